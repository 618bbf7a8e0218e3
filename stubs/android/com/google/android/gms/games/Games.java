// Stand-in for Google Play services' games.Games: the Games API and scope, and the two parts the
// app uses. There is no Play Games service here: submitted scores (best per leaderboard id) and
// achievement steps (summed per achievement id) are kept in memory in Leaderboards.scores and
// Achievements.steps; the "show" calls return Intents for the Play Games screens
// ("com.google.android.gms.games.SHOW_LEADERBOARD" with extra "leaderboard_id",
// "com.google.android.gms.games.SHOW_ACHIEVEMENTS").
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {
	}

	public static final class LeaderboardsApi {
		public final Map<String, Long> scores = new HashMap<String, Long>();

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Long best = scores.get(leaderboardId);
			if (best == null || score > best) {
				scores.put(leaderboardId, score);
			}
		}

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
		}
	}

	public static final class AchievementsApi {
		public final Map<String, Integer> steps = new HashMap<String, Integer>();

		public void increment(GoogleApiClient apiClient, String id, int numSteps) {
			Integer done = steps.get(id);
			steps.put(id, (done == null ? 0 : done) + numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
