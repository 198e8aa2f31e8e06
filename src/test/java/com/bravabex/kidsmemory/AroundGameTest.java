/*
 * Tests what surrounds a round of play, driving MainActivity through AppDriver as a player would:
 * muting, the high score and mute setting kept across restarts, the back key on the game, message
 * and menu screens, the rate dialog and store page, the leaderboard, and the ad and analytics
 * lifecycle. Each test launches its own activity, and closeApp ends every activity launched, so no
 * countdown runs on into the next test. Settings and the rate count persist across launches within
 * a test, which several tests rely on.
 */
package com.bravabex.kidsmemory;

import static com.bravabex.kidsmemory.AppDriver.idle;
import static com.bravabex.kidsmemory.AppDriver.launch;
import static com.bravabex.kidsmemory.AppDriver.pairs;
import static com.bravabex.kidsmemory.AppDriver.turn;
import static com.bravabex.kidsmemory.AppDriver.waitForTick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravabex.kidsmemory.effects.Environment;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class AroundGameTest {

    /**
     * Runs after each test, also when it fails, so a game left running does not keep its countdown
     * going.
     */
    @After
    public void closeApp() {
        AppDriver.close();
    }

    /**
     * Sends a whole press, down then up, as the hardware key would.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * INVISIBLE and GONE both count as not shown; only VISIBLE counts.
     */
    private static boolean menuShown(MainActivity activity) {
        return activity.findViewById(R.id.layoutMenu).getVisibility() == View.VISIBLE;
    }

    /** Answers the rate dialog shown last with the given button. */
    private static void answerRateDialog(int button) {
        // The latest dialog may already be closed, so the assert stops a test from clicking a
        // button of a dismissed dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs what the button's handler posted to the main looper without moving the clock.
        AppDriver.idle(0);
    }

    /** Scores the given number of pairs on an Easy board and waits until the score is shown. */
    private static void score(MainActivity activity, int numPairs) throws InterruptedException {
        // Easy deals three pairs, so numPairs must be 3 or less; each pair is worth 10 points.
        activity.findViewById(R.id.btnEasy).performClick();
        for (int i = 0; i < numPairs; i++) {
            Card[] pair = pairs(activity.mat).get(i);
            turn(pair[0], pair[1]);
        }
        // The score label only changes on a countdown tick, so the round is left after a tick has
        // shown it.
        waitForTick(activity);
        // Back ends the round and goes to the menu; the restart test shows the score is kept as
        // the high score by then.
        pressBack(activity);
    }

    @Test
    public void muteSilencesEverySound() {
        MainActivity activity = launch().get();
        // The shadow records each sound the app's SoundPool plays, so after clearPlayed,
        // wasResourcePlayed tells whether a sound played since.
        ShadowSoundPool sounds = shadowOf(Environment.getInstance().getSoundManager().sp);
        activity.findViewById(R.id.chkMute).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.chkMute)).isChecked());
        // Drops the sounds played before muting, so only the muted game's sounds are checked.
        sounds.clearPlayed();
        activity.findViewById(R.id.btnEasy).performClick();
        activity.mat.getMat().get(0).getImg().performClick();
        assertFalse(sounds.wasResourcePlayed(R.raw.startgame));
        assertFalse(sounds.wasResourcePlayed(R.raw.flipcard));

        // Back to the menu and unmuted, the next game must play its start sound again.
        pressBack(activity);
        activity.findViewById(R.id.chkMute).performClick();
        activity.findViewById(R.id.btnEasy).performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.startgame));
    }

    @Test
    public void highScoreAndMuteBothSurviveARestart() throws InterruptedException {
        MainActivity activity = launch().get();
        score(activity, 1);
        activity.findViewById(R.id.chkMute).performClick();
        // Closing the app makes the next launch read the settings back as a new start of the app
        // would.
        AppDriver.close();

        activity = launch().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.chkMute)).isChecked());
        // One Easy pair gives 10 points, so the kept high score is 10.
        assertEquals(10, Environment.getInstance().getSettings().getHighScore());
        score(activity, 2);
        AppDriver.close();

        activity = launch().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.chkMute)).isChecked());
        // Two pairs on the second launch give 20, which beats 10 and is what the menu shows after
        // the next restart.
        assertEquals("High score 20", ((TextView) activity.findViewById(R.id.txtHighScoreMessage)).getText().toString());
    }

    @Test
    public void backFromGameAndMessagesReturnsToTheMenu() throws InterruptedException {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnNormal).performClick();
        pressBack(activity);
        assertTrue(menuShown(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gridGame).getVisibility());

        activity.findViewById(R.id.btnEasy).performClick();
        // With one second left, the next tick times out and shows the timeout message in place of
        // the menu.
        activity.mat.timeValue = 1;
        waitForTick(activity);
        assertFalse(menuShown(activity));
        pressBack(activity);
        assertTrue(menuShown(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutMessage).getVisibility());
        // Back from a message returns to the menu; it must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheMenuAsksToQuitAndCloseEndsTheApp() {
        MainActivity activity = launch().get();
        // Back on the menu shows the Quit message instead of leaving.
        pressBack(activity);
        assertFalse(menuShown(activity));
        assertEquals("Quit", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMessage).getVisibility());

        activity.findViewById(R.id.btnCloseMessage).performClick();
        // No rate dialog comes up on the first run, so closing the message finishes the app
        // directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogFromTheThirdCountOpensTheStore() {
        MainActivity activity = launch().get();
        pressBack(activity);
        activity.findViewById(R.id.btnCloseMessage).performClick();
        AppDriver.close();

        activity = launch().get();
        // The rate count kept from the first launch carries over the restart, so this back press
        // brings up the rate dialog.
        pressBack(activity);
        answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.bravabex.kidsmemory", store.getDataString());
        assertTrue(activity.isFinishing());
        // After the player chose to rate, the dialog is never offered again.
        assertFalse(AppRater.showUnobtrusiveRateDialog(activity));
    }

    @Test
    public void rateDialogAnswersLaterAndNever() {
        MainActivity activity = launch().get();
        // Later starts the count again
        for (int count = 1; count <= 3; count++) {
            // The first two calls return false and the third shows the dialog and returns true.
            assertEquals(count == 3, AppRater.showUnobtrusiveRateDialog(activity));
        }
        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        // Later sets the count back, so it again takes three calls, here the third, before the
        // dialog shows.
        assertFalse(AppRater.showUnobtrusiveRateDialog(activity));
        assertFalse(AppRater.showUnobtrusiveRateDialog(activity));
        assertTrue(AppRater.showUnobtrusiveRateDialog(activity));

        // Never stops asking
        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        // After Never, no call shows the dialog.
        for (int count = 1; count <= 3; count++) {
            assertFalse(AppRater.showUnobtrusiveRateDialog(activity));
        }
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.imgRateus).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bravabex.kidsmemory", market.getDataString());
    }

    @Test
    public void leaderboardShowsTheSubmittedHighScore() throws InterruptedException {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.imgLeaderboard).performClick();
        // The client is connected by now, so the tap starts the leaderboard activity for a result
        // at once.
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.getAction());
        assertEquals("YOUR_LEADERBOARD_ID", shown.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        score(activity, 2);
        activity.findViewById(R.id.imgLeaderboard).performClick();
        shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Two Easy pairs give 20, submitted as the best score the leaderboard shows.
        assertEquals(20, shown.getLongExtra(Leaderboards.EXTRA_BEST_SCORE, 0));
    }

    @Test
    public void leaderboardTappedBeforeTheConnectionShowsOnceConnected() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // GooglePlayService disconnects on stop and connects on start, so the tap can come before
        // the new connection; showLeaderboard then keeps the id as pending.
        controller.pause().stop().restart().start().resume();
        activity.findViewById(R.id.imgLeaderboard).performClick();
        // Lets the connection callback run, and onConnected shows the pending leaderboard.
        idle(0);
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.getAction());
    }

    @Test
    public void adsAndAnalyticsFollowTheLifecycle() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        activity.showInterstitial();
        activity.displayInterstitial();
        // Pauses, resumes and destroys the activity so each ad and analytics hook runs once with
        // an interstitial loaded and shown.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
