// Stand-in for the games sign-in and leaderboard service: in memory, sign-in always succeeds.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardService {
    private static final LeaderboardService instance = new LeaderboardService();

    private boolean signedIn = false;
    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public static LeaderboardService getInstance() {
        return instance;
    }

    public void signIn() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Keeps the best score submitted for the leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /**
     * The best score submitted for the leaderboard, or -1 when none was.
     */
    public long getBestScore(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return best == null ? -1 : best;
    }
}
