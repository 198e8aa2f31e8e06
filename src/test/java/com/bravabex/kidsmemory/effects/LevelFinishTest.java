/*
 * Tests the end of a level: clearing the board adds confetti views to the workspace and fills
 * WorkspaceView with balloons, a tapped balloon pops for points, and once the sky is empty the
 * next-level panel shows; on Hard the seventh level ends the game with a message.
 */
package com.bravabex.kidsmemory.effects;

import static com.bravabex.kidsmemory.AppDriver.idle;
import static com.bravabex.kidsmemory.AppDriver.launch;
import static com.bravabex.kidsmemory.AppDriver.pairs;
import static com.bravabex.kidsmemory.AppDriver.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravabex.kidsmemory.AppDriver;
import com.bravabex.kidsmemory.Card;
import com.bravabex.kidsmemory.MainActivity;
import com.bravabex.kidsmemory.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelFinishTest {

    @After
    public void closeApp() {
        AppDriver.close();
    }

    /**
     * Each pair is turned and judged in turn, so the board is empty when this returns.
     */
    private static void clearBoard(MainActivity activity) {
        for (Card[] pair : pairs(activity.mat)) {
            turn(pair[0], pair[1]);
        }
    }

    /** Taps the first balloon in the sky. */
    private static void popBalloon(WorkspaceView sky) {
        // Touches one pixel inside the balloon's corner so the touch lands on it.
        GraphicObject balloon = sky.objectList.get(0);
        long now = SystemClock.uptimeMillis();
        sky.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                balloon.getPos().getX() + 1, balloon.getPos().getY() + 1, 0));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void balloonsPopThenTheNextLevelStarts() {
        MainActivity activity = launch().get();
        // A one-element array lets the anonymous listener count the added views.
        final int[] confetti = new int[1];
        ((ViewGroup) activity.findViewById(R.id.layoutWorkspace)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        confetti[0]++;
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        activity.findViewById(R.id.btnEasy).performClick();
        // The time is read before clearing, as it bounds the time bonus.
        int timeLeft = activity.level.getTimeout();

        clearBoard(activity);
        int score = activity.level.getScore();
        // Three Easy pairs give 30, and the bonus adds at most 10 for each second left, always in
        // steps of 10.
        assertTrue(score > 30 && score <= 30 + timeLeft * 10 && score % 10 == 0);
        // Clearing the board adds 100 confetti views and puts 20 balloons in the sky.
        assertEquals(100, confetti[0]);
        WorkspaceView sky = activity.findViewById(R.id.viewWorkspace);
        assertEquals(20, sky.objectList.size());

        popBalloon(sky);
        assertEquals(19, sky.objectList.size());
        // A popped balloon is worth 10 points.
        assertEquals(score + 10, activity.level.getScore());

        // the others fly off the top and pop by themselves
        Canvas canvas = new Canvas();
        // Each draw moves the balloons on; the 5000 cap ends the loop if they never leave.
        for (int i = 0; i < 5000 && !sky.objectList.isEmpty(); i++) {
            sky.draw(canvas);
        }
        assertTrue(sky.objectList.isEmpty());
        // Lets the next-level panel be posted and shown.
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNextLevel).getVisibility());
        assertEquals("Level 1\n\ncompleted", text(activity, R.id.txtNextMessage));

        activity.findViewById(R.id.btnNextLevel).performClick();
        assertEquals(2, activity.level.getLevel());
        // nextLevel adds 100 points to the score after the balloon's 10.
        assertEquals(score + 110, activity.level.getScore());
        // Level 2 on Easy has 60 minus 5 seconds and the same 6 cards.
        assertEquals(55, activity.level.getTimeout());
        assertEquals(6, activity.mat.getMat().size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutNextLevel).getVisibility());
    }

    @Test
    public void lastLevelEndsTheGame() {
        MainActivity activity = launch().get();
        WorkspaceView sky = activity.findViewById(R.id.viewWorkspace);
        activity.findViewById(R.id.btnHard).performClick();
        // Hard has 7 levels, each cleared and its balloons popped one by one.
        for (int level = 1; level <= 7; level++) {
            clearBoard(activity);
            while (!sky.objectList.isEmpty()) {
                popBalloon(sky);
            }
            idle(500);
            assertEquals("Level " + level + "\n\ncompleted", text(activity, R.id.txtNextMessage));
            activity.findViewById(R.id.btnNextLevel).performClick();
        }
        // After the last level the level stays at 7 and the game-completed message shows instead
        // of a new board.
        assertEquals(7, activity.level.getLevel());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMessage).getVisibility());
        assertEquals(activity.getString(R.string.msg_game_completed), text(activity, R.id.txtMessage));

        activity.findViewById(R.id.btnCloseMessage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMenu).getVisibility());
    }
}
