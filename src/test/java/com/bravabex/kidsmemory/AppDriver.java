package com.bravabex.kidsmemory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as the launcher does and plays it as a player would. */
public class AppDriver {
    /**
     * Every controller is kept so close() can end each launched activity and its countdown before
     * the next test.
     */
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<ActivityController<MainActivity>>();

    /** Launches MainActivity and waits the second after which the menu is shown. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        // The main looper's clock moves only here; the menu appears after one second of it.
        idle(1000);
        return controller;
    }

    /** Closes the app as the system does, so that no countdown goes on after it. */
    public static void close() {
        for (ActivityController<MainActivity> controller : launched) {
            // A test may have destroyed the activity itself; it is not destroyed a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time for the next tick of the countdown. */
    public static void waitForTick(MainActivity activity) throws InterruptedException {
        int before = activity.mat.timeValue;
        // The countdown runs on its own thread, so real time must pass; after 60 × 50 ms = 3 s
        // this returns without failing.
        for (int i = 0; i < 60 && activity.mat.timeValue == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The cards of the board, two by two as they match. */
    public static List<Card[]> pairs(Matrix mat) {
        // LinkedHashMap keeps the order in which pictures first appear, so index 0 is the pair
        // whose first card comes first.
        Map<Integer, List<Card>> byPicture = new LinkedHashMap<Integer, List<Card>>();
        for (Card card : mat.getMat()) {
            byPicture.computeIfAbsent(card.getResourceId(), k -> new ArrayList<Card>()).add(card);
        }
        List<Card[]> pairs = new ArrayList<Card[]>();
        for (List<Card> cards : byPicture.values()) {
            pairs.add(cards.toArray(new Card[0]));
        }
        return pairs;
    }

    /** Taps both cards of a pair and waits until they are judged. */
    public static void turn(Card first, Card second) {
        first.getImg().performClick();
        second.getImg().performClick();
        // One second is long enough for the pair to be judged and for either removal or turning
        // back.
        idle(1000);
    }
}
