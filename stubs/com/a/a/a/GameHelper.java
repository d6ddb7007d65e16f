package com.a.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the sign-in service behind the activity's gameHelper (no vendor library here, no
 * network). Signing in always succeeds, locally; scores submitted and achievements unlocked while
 * signed in are kept in memory (the best score per leaderboard) so a run can show them.
 * Listeners are told of each sign-in with f_, on the calling thread; as no attempt fails here,
 * e_ is never called.
 */
public class GameHelper {

	private final ArrayList<c> listeners = new ArrayList<c>(2);
	private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	private final Set<String> achievements = new LinkedHashSet<String>();
	private boolean signedIn;

	public synchronized void addListener(c listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public synchronized void removeListener(c listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * The sign-in the user asks for.
	 */
	public void signIn() {
		connect();
	}

	/**
	 * The quiet sign-in check made at start.
	 */
	public void checkSignIn() {
		connect();
	}

	/**
	 * A new attempt after a failed one.
	 */
	public void retry() {
		connect();
	}

	/**
	 * Signs out; no listener is told.
	 */
	public synchronized void signOut() {
		signedIn = false;
	}

	/**
	 * Kept only while signed in; a leaderboard keeps its best score.
	 */
	public synchronized void submitScore(String leaderboardId, int score) {
		if (!signedIn || leaderboardId == null) return;
		Integer best = scores.get(leaderboardId);
		if (best == null || score > best) scores.put(leaderboardId, score);
	}

	/**
	 * Kept only while signed in.
	 */
	public synchronized void unlockAchievement(String achievementId) {
		if (signedIn && achievementId != null) achievements.add(achievementId);
	}

	/**
	 * The best score of each leaderboard, in the order they were first submitted.
	 */
	public synchronized Map<String, Integer> getScores() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, Integer>(scores));
	}

	/**
	 * The achievements unlocked, in the order they were unlocked.
	 */
	public synchronized Set<String> getAchievements() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(achievements));
	}

	private void connect() {
		ArrayList<c> copy;
		synchronized (this) {
			signedIn = true;
			copy = new ArrayList<c>(listeners);
		}
		for (int i = 0; i < copy.size(); i++) {
			copy.get(i).f_();
		}
	}
}
