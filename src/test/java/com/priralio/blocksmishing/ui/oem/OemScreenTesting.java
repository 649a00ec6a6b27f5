/*
 * Static helpers shared by both screen tests. They answer a pending permission request with chosen
 * results, drive the main looper until a condition holds, tell when loading is done, lay out the
 * list so its rows exist, and read label, dialog text and the currently showing dialog.
 */
package com.priralio.blocksmishing.ui.oem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.blocksmishing.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the call log and message list screens' tests share. */
final class OemScreenTesting {

    private OemScreenTesting() {
    }

    /** Answers the activity's pending permission request the way the system does. */
    static void answerPermissionRequest(Activity activity, int... results) {
        // The permission request appears as an activity started for a result. Sending back the
        // same names with the given results delivers them as the permission answer, so the results
        // must follow the order of the names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Polls up to 100 times, each time advancing the main looper by 100 ms and sleeping 10 ms so
     * background work can progress. If the condition never holds it returns quietly and later
     * assertions fail.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static BooleanSupplier listed(Activity activity) {
        // A hidden loading layout is taken to mean the list has been filled.
        return () -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
    }

    /**
     * The looper is drained first so pending adapter updates land, and then a fixed 480 x 800
     * layout makes the ListView create its row views.
     */
    static ListView laidOut(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    static Dialog shownDialog() {
        // Returns null when the latest dialog has been dismissed, so callers can assert that no
        // dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
