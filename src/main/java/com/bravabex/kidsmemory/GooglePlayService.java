package com.bravabex.kidsmemory;

import android.app.Fragment;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Headless fragment that keeps the connection to Google Play Games while the activity is started.
 * A score or leaderboard asked for before the connection is made waits for it, and asks the user
 * to sign in when that is what the connection needs.
 */
public class GooglePlayService extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final int REQUEST_LEADERBOARD = 1;
    private static final int REQUEST_SIGN_IN = 2;
    GoogleApiClient googleApiClient;
    String pendingLeaderboardId;
    String pendingScoreLeaderboardId;
    int pendingScore;
    /**
     * Set only by a score or leaderboard request, so a failed connect from onStart alone never
     * opens the sign-in screen.
     */
    boolean signInAsked;

    /** The system re-creates the fragment with this constructor when it restores the activity. */
    public GooglePlayService() {
    }

    /** Environment adds the fragment for the activity that it sets up; the client is built in onCreate. */
    public GooglePlayService(Context ctx) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(Games.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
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

    @Override
    public void onConnected(Bundle connectionHint) {
        // The score goes first, so a leaderboard waiting in the same connection is opened after
        // the score was sent.
        if (pendingScoreLeaderboardId != null) {
            submitscore(pendingScoreLeaderboardId, pendingScore);
            pendingScoreLeaderboardId = null;
        }
        if (pendingLeaderboardId != null) {
            showLeaderboard(pendingLeaderboardId);
            pendingLeaderboardId = null;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (signInAsked && result.hasResolution()) {
            // Cleared before the resolution starts, so a later failure asks the user to sign in
            // only after a new request.
            signInAsked = false;
            try {
                result.startResolutionForResult(getActivity(), REQUEST_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // signInAsked is already false here, so a second failure of this retry does not
                // start the sign-in again.
                googleApiClient.connect();
            }
        }
    }

    public void submitscore(String leaderboardId, int score) {
        if (googleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(googleApiClient, leaderboardId, score);
        } else {
            // Only one score waits: a second score sent before the connection replaces the first,
            // which is then never submitted.
            pendingScoreLeaderboardId = leaderboardId;
            pendingScore = score;
            signInAsked = true;
            googleApiClient.connect();
        }
    }

    public void showLeaderboard(String leaderboardId) {
        if (googleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId), REQUEST_LEADERBOARD);
        } else {
            pendingLeaderboardId = leaderboardId;
            signInAsked = true;
            googleApiClient.connect();
        }
    }
}
