package com.priralio.blocksmishing;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.network.NetworkCallback;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.usimlib.AgentStateListener;
import com.priralio.usimlib.CommonApiRequestListener;
import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmClientConnectListener;
import com.priralio.usimlib.TsmUtil;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements NetworkCallback, so network results are delivered to this activity.
 */
public class HybridMainActivity extends AppCompatActivity implements NetworkCallback {

    private WebView webView;
    private WebView backupWebView;
    TelephonyManager telephonyManager;
    View contentView;
    private SimInfo esimDetector;
    private HybridBridge mainBridge;
    private List<SubscriptionInfo> subscriptionInfos;
    private ContentResolver contentResolver;
    private Context appContext;
    private RelativeLayout loadingLayout;
    private FrameLayout frameLayout;
    private Handler workHandler;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Declared final with no initializer, so every constructor must assign it exactly once, before
     * the bridge is registered under this name.
     */
    final String bridgeName;
    private final Handler uiHandler;

    /**
     * These request codes are final and must be assigned in the constructor; they must stay
     * distinct from each other so a result can be matched to the request that caused it.
     */
    final int firstRequestCode;
    final int secondRequestCode;
    final int thirdRequestCode;
    final int fourthRequestCode;
    final int fifthRequestCode;
    final int sixthRequestCode;
    final int seventhRequestCode;

    /**
     * Starts false, so nothing resets cookies unless code sets this flag.
     */
    private boolean cookieResetNeeded = false;
    private boolean loadingShown;
    private boolean pageLoaded;
    private boolean simChecked;
    private boolean tsmConnected;
    private boolean versionChecked;
    private boolean updatePending;

    private TsmClient tsmClient;
    private MessageDialog dialog;
    private ProgressDialog progressDialog;
    private HybridBridge hybridBridge;

    final Handler mainHandler;
    final Handler callbackHandler;

    /**
     * Counts steps completed since the activity was created; it starts at zero for each new
     * instance.
     */
    private int completedSteps = 0;
    private boolean checkPending = false;
    private boolean blackListLoaded = false;
    private long lastTimestamp;

    /**
     * These limits are fixed per instance once the constructor sets them.
     */
    private final int firstLimit;
    private final int secondLimit;
    private final int thirdLimit;
    private final int fourthLimit;

    private String iccId;
    private String notiUrl;
    private String lastAction;

    private TsmClientConnectListener connectListener;
    private CommonApiRequestListener apiRequestListener;
    private TsmUtil.VersionCheckListener versionCheckListener;
    private AgentStateListener agentStateListener;

    private FirebaseInstanceId firebaseInstanceId;
    private ActivityResultLauncher<Intent> activityResultLauncher;

    private BroadcastReceiver stateReceiver;
    BroadcastReceiver receiver;

    static {
        // The static initializer loads the native library once, when the class is first
        // initialized and before any instance exists; if the library is missing for the device's
        // ABI, this throws UnsatisfiedLinkError and the activity class cannot be used at all.
        System.loadLibrary("native-lib");
    }
}
