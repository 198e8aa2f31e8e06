/*
 * Launches MainActivity straight through Robolectric, not AppDriver, and checks the splash text,
 * the menu shown after one second with a high score of 0 and the ad request built at launch, and
 * that a recreated activity reaches the menu again.
 */
package com.bravabex.kidsmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSplashThenMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView loading = activity.findViewById(R.id.txtLoading);
        assertNotNull(loading);
        // The loading text is given a typeface of its own.
        assertNotNull(loading.getTypeface());
        assertNotNull(activity.findViewById(R.id.txtLoading));

        // The menu appears after one second of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMenu).getVisibility());
        // With no score kept yet the menu shows 0.
        assertEquals("High score 0", ((TextView) activity.findViewById(R.id.txtHighScoreMessage)).getText().toString());
        assertNotNull(activity.adRequest);
    }

    @Test
    public void recreatedActivityStartsAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layoutMenu).getVisibility());
        // No @After closes this activity, so it is ended here.
        controller.pause().stop().destroy();
    }
}
