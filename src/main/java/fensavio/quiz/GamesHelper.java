/*
 * Wraps the leaderboard service obtained when the helper is built. connect and disconnect sign in
 * and out, and the two submit methods send the points and the best perfect streak to named
 * leaderboards while signed in. handleActivityResult connects again when the sign-in request code
 * comes back with RESULT_OK.
 */
package fensavio.quiz;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.LeaderboardService;

/**
 * Signs in to the games service and submits the scores to its leaderboards.
 */
public class GamesHelper {
    public static final String LEADERBOARD_POINTS = "leaderboard_points";
    public static final String LEADERBOARD_PERFECT_IN_ROW = "leaderboard_perfect_in_row";
    /**
     * Request code that handleActivityResult matches.
     */
    public static final int RC_SIGN_IN = 9001;

    private final LeaderboardService service = LeaderboardService.getInstance();

    /**
     * The activity would host a sign-in screen; the stand-in service signs in without one.
     */
    public GamesHelper(Activity activity) {
    }

    public void connect() {
        service.signIn();
    }

    public void disconnect() {
        service.signOut();
    }

    public boolean isSignedIn() {
        return service.isSignedIn();
    }

    /**
     * Scores are only sent while signed in.
     */
    public void submitPoints(int points) {
        // While signed out the score is dropped, not queued.
        if (isSignedIn()) service.submitScore(LEADERBOARD_POINTS, points);
    }

    public void submitPerfectInRow(int count) {
        if (isSignedIn()) service.submitScore(LEADERBOARD_PERFECT_IN_ROW, count);
    }

    /**
     * A sign-in screen that ended well connects again.
     */
    public void handleActivityResult(int request, int response, Intent data) {
        if (request == RC_SIGN_IN && response == Activity.RESULT_OK) connect();
    }
}
