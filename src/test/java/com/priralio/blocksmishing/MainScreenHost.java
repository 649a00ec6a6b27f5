package com.priralio.blocksmishing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.apps.N23;
import com.google.firebase.provider.FirebaseInitProvider;
import com.priralio.blocksmishing.provider.AppListDatabaseHelper;
import com.priralio.tsmproxy.TsmClientService;
import com.priralio.tsmproxy.TsmVersionServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import stubs.server.StubServer;

/**
 * The host's part of a start, for the start example and the main screen's tests: the phone's state
 * (number, SIM, network, granted permissions), the stand-in filter server and USIM agent, the
 * launcher intent and the system's answers to permission requests. The app's code does the rest.
 */
class MainScreenHost {

    static final String ICC_ID = "8982060000000000001F";

    final Application app = RuntimeEnvironment.getApplication();
    final StubServer server;
    final TsmClientService agent;

    MainScreenHost() throws Exception {
        ReflectionHelpers.setStaticField(AppListDatabaseHelper.class, "instance", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setLine1Number("+821012345678");
        shadowOf(tm).setSubscriberId("450061234567890");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        network(true);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.priralio.blocksmishing.firebaseinitprovider");
        TsmVersionServer.start("1.2.3");
        server = StubServer.start();
        agent = TsmClientService.install(app, "1.2.3");
        agent.iccId = ICC_ID;
    }

    /** Mobile data, validated; or no usable network. */
    void network(boolean up) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the launcher icon: N23 starts, and the activity it hands over to is started. */
    HybridMainActivity launch() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities started before this launch
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, N23.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(N23.class, launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HybridMainActivity.class, next).setup().get();
    }

    /**
     * Lets the given time pass on the main looper in small steps, with real pauses for the work on
     * other threads (server calls, the agent), answering the activity's permission requests as the
     * system would with the permissions granted to the app.
     */
    private ShadowActivity.PermissionsRequest answered;

    void run(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = app.checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED
                            ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
