/*
 * Runs N23 from a launcher intent under Robolectric, with a faked running-task list. The test
 * expects N23 to start HybridMainActivity and finish when N23 itself is on top. When the main
 * screen is already on top, it expects N23 to finish without starting anything.
 */
package com.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priralio.blocksmishing.HybridMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class N23Test {

    @Test
    public void launcherHandsOverToTheMainScreenThroughTheProtectionRuntime() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The faked task list puts N23 on top, which is the state in which a hand-over is
        // expected.
        task.topActivity = new ComponentName(app, N23.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so everything the activity does up to onResume has
        // happened before the assertions.
        N23 n23 = Robolectric.buildActivity(N23.class, launcher).setup().get();

        assertEquals(new ComponentName(app, HybridMainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(true, n23.isFinishing());

        // Launched again while the main screen is on top: it closes without a second hand-over.
        task.topActivity = new ComponentName(app, HybridMainActivity.class);
        // Only create runs here, so the finish must already have happened during onCreate.
        N23 again = Robolectric.buildActivity(N23.class, launcher).create().get();
        assertEquals(true, again.isFinishing());
        // The first hand-over was already taken from the queue above, so null means this second
        // launch started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
