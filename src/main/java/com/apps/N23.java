package com.apps;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.jni.NEJni;

import java.io.InputStream;

/**
 * Entry screen that shows a full-screen asset image while the native runtime runs. The runtime
 * reports back through the static methods s, s2 and s3, which act on the most recently created
 * instance.
 */
public class N23 extends Activity {

    private static final String MAIN_ACTIVITY = "com.priralio.blocksmishing.HybridMainActivity";

    private static final String ERROR_MESSAGE_UNSAFE_ENVIRONMENT = "The app cannot run because the device is rooted or in an unsafe environment.";
    private static final String ERROR_MESSAGE_COMPROMISED = "The app cannot be launched because it has been forged or corrupted.";
    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown error occurred";
    private static final String ERROR_MESSAGE_NOT_PERMITTED_TIME = "This is the time when the app is not allowed to run.";
    private static final String ERROR_MESSAGE_FRIDA_DETECTED = "A dangerous hacking tool is detected and the app is closed.";

    private static final String BACKGROUND_IMAGE = "e3b3cc9169174564ad387a84256d3b6c/ada46e7d141e45588e4f92fe9b91fd4c.png";

    private static final String ALERT_EXIT_BUTTON_TITLE = "Exit";
    private static final String ALERT_TITLE = "Warning";

    private static final String TITLE = "@TITLE";
    private static final String SHOW = "show";
    private static String SHOW_ALERT = "";

    private static N23 instance = null;

    private static boolean canProceed = true;
    private static int activityCount;
    private static boolean inForeground;

    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String topActivity = getTopActivity();

        if (inForeground && !topActivity.equals("com.apps.N23")) {

            finish();
            // Counted so that the decrement in onDestroy stays paired.
            activityCount++;
            return;
        }

        // This must be set before call_process, because the static callbacks dereference instance
        // and may be invoked from that call.
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(TITLE);

        setupLayout();
        // The layout is set before native processing starts, so any alert raised from a callback
        // appears over the background image.
        NEJni.call_process(this);
        activityCount++;
    }

    private String getTopActivity(){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningTasks(1).get(0).topActivity.getShortClassName().toString();
    }


    @Override
    protected void onResume() {
        super.onResume();

        inForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the last counted instance, with an alert still visible, relaunches itself when
        // hidden, so leaving the screen does not get past the warning. inForeground is cleared
        // first so that onCreate does not finish the relaunched copy.
        if (activityCount < 2 && inForeground) {
            if (dialog != null && dialog.isShowing()) {
                inForeground = false;
                s3(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // This pairs with the increment in onCreate. exitApp also decrements, so the count can
        // drop below the number of live instances.
        activityCount--;
    }

    private void setupLayout () {
        LinearLayout   linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        ImageView background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        background.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        background.setImageDrawable(loadAssetDrawable(BACKGROUND_IMAGE));
        linearLayout.addView(background);
        setContentView(linearLayout);
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private Drawable loadAssetDrawable(String filePath) {

        Drawable drawable = null;
        try {
            // Any failure yields null, and setImageDrawable(null) then leaves the view empty
            // instead of stopping the launch.
            InputStream inputStream = getAssets().open(filePath);
            drawable = Drawable.createFromStream(inputStream, null);
            return drawable;
        } catch (Exception e) {
        }
        return drawable;
    }

    public void showAlert(final String message) {
        // The dialog appears only when SHOW_ALERT equals "show". With any other value, the app
        // exits without showing the message.
        if (SHOW_ALERT.equals(SHOW)) {

            canProceed = false;
            dialog = new AlertDialog.Builder(this)
                    .setTitle(ALERT_TITLE)
                    .setMessage(message)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(ALERT_EXIT_BUTTON_TITLE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            inForeground = false;
                            exitApp();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            inForeground = false;
                            exitApp();
                        }
                    })
                    .create();

            // Cancelling is disabled on both the builder and the created dialog, so back presses
            // and outside touches cannot dismiss it. The Exit button is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        activityCount--;
        inForeground = false;

        // finishAffinity needs API 16 and finishAndRemoveTask needs API 21. Older versions finish
        // this activity and kill the process directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        moveTaskToBack(true);
        // This ends the process even if the finish calls above left other activities of the app
        // running.
        System.exit(0);
    }

    public static void s(int securityErrorCode) {

        try {
            // Codes 0 to 3 map to fixed messages. Any other value, including a negative one, shows
            // the unknown-error text.
            String message = securityErrorCode == 0 ? ERROR_MESSAGE_UNSAFE_ENVIRONMENT :
                    securityErrorCode == 1 ? ERROR_MESSAGE_COMPROMISED :
                            securityErrorCode == 2 ? ERROR_MESSAGE_FRIDA_DETECTED :
                                    securityErrorCode == 3 ? ERROR_MESSAGE_NOT_PERMITTED_TIME : ERROR_MESSAGE_UNKNOWN;
            // If no instance has been created yet, this throws NullPointerException, which is
            // caught and printed below.
            instance.showAlert(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void s2() {
        try {
            // The class is loaded by name through the application class loader. If that lookup
            // fails, the exception is logged and this screen stays open.
            Class clazz = instance.getApplicationContext().getClassLoader().loadClass(MAIN_ACTIVITY);
            Intent intent = new Intent(instance, clazz);
            instance.startActivity(intent);
            instance.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void s3(Context context) {
        try {
            Intent intent = new Intent(context, N23.class);
            intent.setAction(Intent.ACTION_MAIN);
            // CLEAR_TASK together with NEW_TASK discards the current task, so the relaunched
            // screen becomes the only activity in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
