package com.bravabex.kidsmemory;

import android.app.Fragment;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Headless fragment that keeps the connection to Google Play Games while the activity is started.
 */
public class GooglePlayService extends Fragment {
    private static final int REQUEST_LEADERBOARD = 1;
    GoogleApiClient googleApiClient;

    public GooglePlayService(Context ctx) {
        googleApiClient = new GoogleApiClient.Builder(ctx).addApi(Games.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    public void submitscore(String leaderboardId, int score) {
        Games.Leaderboards.submitScore(googleApiClient, leaderboardId, score);
    }

    public void showLeaderboard(String leaderboardId) {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId), REQUEST_LEADERBOARD);
    }
}
