/*
 * Starts the app the way the launcher does. The launch intent is resolved from the package
 * manager, its class is built through setup(), and the main looper's clock is advanced by 500 ms
 * so that the splash's delayed start can run. The test then checks the next started activity and
 * that the splash finishes. It also prints the launcher class and the screen that follows it.
 */
package com.evsatec.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evsatec.voice.VoiceApi.SkipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start, as Android does it: the manifest's launcher activity is launched and let run. Also
 * the README's start command, which prints the screen the app goes on to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityGoesOnToTheSkipScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launch component, so the test follows whatever
        // the manifest declares. asSubclass fails if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Only tasks due within 500 ms of the fake clock run here. A longer splash delay would
        // leave no next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Started " + launcher.getSimpleName() + ", which went on to "
                + next.getComponent().getShortClassName());
        assertEquals(IT_SplashActivity.class, launcher);
        assertEquals(SkipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
