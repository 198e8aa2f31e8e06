/*
 * Tests a round of play: the board each difficulty deals, how taps on cards are judged, the
 * countdown's text and colour and its timeout, and the Timer thread behind the countdown, which
 * must end when a game is replaced, the activity is destroyed, or stop counting while paused.
 * State is read straight from activity.mat and activity.level, and timeValue is set directly to
 * jump the countdown to its edge cases.
 */
package com.bravabex.kidsmemory;

import static com.bravabex.kidsmemory.AppDriver.idle;
import static com.bravabex.kidsmemory.AppDriver.launch;
import static com.bravabex.kidsmemory.AppDriver.pairs;
import static com.bravabex.kidsmemory.AppDriver.turn;
import static com.bravabex.kidsmemory.AppDriver.waitForTick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @After
    public void closeApp() {
        // Ends every launched activity so no countdown thread outlives the test.
        AppDriver.close();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDifficultyDealsAFaceDownBoardOfPairsFromOneTheme() {
        MainActivity activity = launch().get();
        // The three arrays line up by index: Easy deals 6 cards with 60 seconds, Normal 12 with
        // 120, Hard 20 with 120.
        int[] buttons = {R.id.btnEasy, R.id.btnNormal, R.id.btnHard};
        int[] sizes = {6, 12, 20};
        int[] timeouts = {60, 120, 120};
        for (int d = 0; d < buttons.length; d++) {
            activity.findViewById(buttons[d]).performClick();

            assertEquals(timeouts[d], activity.level.getTimeout());
            assertEquals(sizes[d], ((GridLayout) activity.findViewById(R.id.gridGame)).getChildCount());
            List<Card[]> pairs = pairs(activity.mat);
            assertEquals(sizes[d] / 2, pairs.size());
            String theme = null;
            for (Card[] pair : pairs) {
                assertEquals(2, pair.length);
                // Every picture on a board must come from one theme: with trailing digits
                // stripped, a name like abc12 becomes abc, and each pair's base must equal the one
                // before.
                String name = activity.getResources().getResourceEntryName(pair[0].getResourceId());
                String base = name.replaceAll("[0-9]+$", "");
                assertTrue(theme == null || theme.equals(base));
                theme = base;
                // Every card is dealt face down.
                assertTrue(pair[0].isHole() && pair[1].isHole());
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutScore).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutMenu).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutTitle).getVisibility());
            // Back returns to the menu so the next difficulty button can be tapped.
            activity.onBackPressed();
        }
    }

    @Test
    public void matchingPairIsRemovedAndOtherCardsTurnBack() throws InterruptedException {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnNormal).performClick();
        List<Card[]> pairs = pairs(activity.mat);
        Card[] a = pairs.get(0), b = pairs.get(1);

        // the open card tapped again, then a second card that does not match
        a[0].getImg().performClick();
        // A second tap on the one open card is ignored, so the game still waits for a second card.
        a[0].getImg().performClick();
        assertEquals(Matrix.enum_game_state.first_card, activity.mat.getGame_state());
        b[0].getImg().performClick();
        // While the two open cards are judged, a further tap does nothing, so a[1] stays face
        // down.
        a[1].getImg().performClick(); // a third tap while the pair is judged
        assertFalse(a[0].isHole() || b[0].isHole());
        assertTrue(a[1].isHole());
        // After a second the mismatched pair turns face down and no points are given.
        idle(1000);
        assertTrue(a[0].isHole() && b[0].isHole());
        assertEquals(0, activity.level.getScore());

        // A matching pair is removed, adds 10 points and lets the game wait for a new first card.
        turn(a[0], a[1]);
        assertTrue(a[0].isRemoved() && a[1].isRemoved());
        assertEquals(10, activity.level.getScore());
        assertEquals(Matrix.enum_game_state.nothing, activity.mat.getGame_state());
        // The score label changes only on the next tick.
        waitForTick(activity);
        assertEquals("Score: 10", text(activity, R.id.txtScore));
    }

    @Test
    public void countdownTurnsRedThenTimesOutToTheMenu() throws InterruptedException {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnEasy).performClick();
        waitForTick(activity);
        // The countdown starts at 60 on Easy, so the first tick shows 59.
        assertEquals("Time 59", text(activity, R.id.txtTime));
        assertEquals("Level 1", text(activity, R.id.txtLevel));

        // From 11 the next tick gives 10, where the time turns red.
        activity.mat.timeValue = 11;
        waitForTick(activity);
        assertEquals("Time 10", text(activity, R.id.txtTime));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.txtTime)).getCurrentTextColor());

        // From 1 the next tick reaches 0 and the game times out.
        activity.mat.timeValue = 1;
        waitForTick(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gridGame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMessage).getVisibility());
        assertEquals(activity.getString(R.string.msg_timeout), text(activity, R.id.txtMessage));

        activity.findViewById(R.id.btnCloseMessage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMenu).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutMessage).getVisibility());
    }

    /** The countdown thread that the tap starts. */
    private static Thread countdownStartedBy(View button) {
        // Threads alive before the tap are left out, so a thread named as java.util.Timer names
        // its threads can only be the countdown this tap started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        button.performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                return thread;
            }
        }
        throw new AssertionError("no countdown started");
    }

    @Test
    public void aGameReplacedOrClosedEndsItsCountdown() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The first game times out and its message is closed before a Normal game replaces it.
        Thread first = countdownStartedBy(activity.findViewById(R.id.btnEasy));
        activity.mat.timeValue = 1;
        waitForTick(activity);
        activity.findViewById(R.id.btnCloseMessage).performClick();
        Thread second = countdownStartedBy(activity.findViewById(R.id.btnNormal));
        // Waits up to two seconds for the first countdown thread to end.
        first.join(2000);
        assertFalse(first.isAlive());

        // Destroying the activity must end the countdown of the game still running.
        controller.pause().stop().destroy();
        second.join(2000);
        assertFalse(second.isAlive());
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOn() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btnHard).performClick();
        waitForTick(activity);
        controller.pause();
        int left = activity.mat.timeValue;
        // Sleeps longer than one tick; idle(0) then runs any tick already posted.
        Thread.sleep(1500);
        idle(0);
        assertEquals(left, activity.mat.timeValue);

        controller.resume();
        waitForTick(activity);
        // Resumed, the countdown goes on from where it stopped, one second per tick.
        assertEquals(left - 1, activity.mat.timeValue);
    }
}
