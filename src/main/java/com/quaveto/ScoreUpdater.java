/*
 * Runs a background thread that drains the saved play-score queue. run loads the scores, then
 * takes each unsubmitted entry and marks it submitted. A type 1 entry shows an achievement and a
 * type 0 entry submits a leaderboard score. A remove helper then drops the first submitted entry
 * of that type and saves. When the queue is missing or empty, or the activity cannot submit, the
 * thread sleeps 5 seconds. pause, resumeUpdates and shutdown coordinate with the loop through
 * lock.
 */
package com.quaveto;

import android.util.Log;

import com.zenneTia.appframe.AppFrame;
import com.quaveto.game_core.Achievements;
import com.quaveto.game_save_states.GamePlayScores;
import com.quaveto.game_save_states.GameSaveManager;

import java.util.ArrayList;

public class ScoreUpdater extends Thread implements Runnable {
    private boolean paused;
    private Object lock;
    private boolean stopRequested;
    private long lastSubmitTime;

    public ScoreUpdater() {
        this.lock = new Object();
        this.lastSubmitTime = 0L;
        this.setName("ScoreUpdater");
        this.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Removes only the first entry that is both submitted and of type 0, then saves whenever the
     * list was non-empty, even if nothing was removed.
     */
    public void removeSubmittedLeaderboardScore() {
        GamePlayScores scores = GameSaveManager.getPlayScores();
        int scoresSize = scores.mScoreList.size();
        ArrayList<GamePlayScores.PlayScore> scoreList = scores.mScoreList;
        if (scoresSize > 0) {
            GamePlayScores.PlayScore playScoreItem;
            int i = 0;
            while (i < scoresSize) {
                playScoreItem = scoreList.get(i);
                if (playScoreItem.mScoreSubmitted && playScoreItem.mScoreType == 0) {
                    long now = System.currentTimeMillis();
                    // Stamps lastSubmitTime only when more than 10,000 ms have passed since the
                    // stored value: with 50,000 stored, a now of 58,000 keeps it and 61,000
                    // replaces it.
                    if (now - this.lastSubmitTime > 10000L) {
                        this.lastSubmitTime = now;
                    }
                    scoreList.remove(i);
                    break;
                }
                ++i;
            }
            GameSaveManager.savePlayScores();
        }
    }

    /**
     * InterruptedException is swallowed, so only stopRequested, checked after waking, can cut the
     * loop short from here.
     */
    public void sleepFor(int millis) {
        try {
            sleep(millis);
        } catch (Exception ex) {
        }
        if (this.stopRequested) {
            // thrown unchecked so that the update loop in run() ends
            throw ScoreUpdater.<RuntimeException>sneakyThrow(new Exception());
        }
    }

    /**
     * Same scan as removeSubmittedLeaderboardScore, but for submitted type 1 entries.
     */
    public void removeSubmittedAchievement() {
        GamePlayScores scores = GameSaveManager.getPlayScores();
        int scoresSize = scores.mScoreList.size();
        ArrayList<GamePlayScores.PlayScore> scoreSubmitQue = scores.mScoreList;
        if (scoresSize > 0) {
            GamePlayScores.PlayScore playScoreItem;
            int i = 0;
            while (i < scoresSize) {
                playScoreItem = scoreSubmitQue.get(i);
                if (playScoreItem.mScoreSubmitted) {
                    if (playScoreItem.mScoreType == 1) {
                        scoreSubmitQue.remove(i);
                        break;
                    }
                }
                ++i;
            }
            GameSaveManager.savePlayScores();
        }
    }

    /**
     * Takes effect at the wait at the end of the current pass, not in the middle of one.
     */
    public void pause() {
        if (this.lock != null) {
            synchronized (this.lock) {
                this.paused = true;
            }
        }
    }

    public void resumeUpdates() {
        if (this.lock != null) {
            synchronized (this.lock) {
                this.paused = false;
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Clears paused as well, so a thread waiting in run wakes and then sees stopRequested.
     */
    public void shutdown() {
        if (this.lock != null) {
            synchronized (this.lock) {
                this.paused = false;
                this.stopRequested = true;
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Sets and saves the first-time flag once; later calls save nothing, and no call does anything
     * after shutdown.
     */
    public void markFirstTimeUpdated() {
        if (!this.stopRequested) {
            GamePlayScores scores = GameSaveManager.getPlayScores();
            if (!scores.mPlayScoreFirstTimeUpdated) {
                scores.mPlayScoreFirstTimeUpdated = true;
                GameSaveManager.savePlayScores();
            }
        }
    }

    @Override
    public void run() {
        // Resetting the flags here discards a shutdown made before start, so shutdown must be
        // called after the thread has started.
        this.stopRequested = false;
        this.paused = false;
        GameSaveManager.loadPlayScores();
        try {
            while (!this.stopRequested && !this.isInterrupted()) {
                GamePlayScores scores = GameSaveManager.getPlayScores();
                if (scores.mScoreList == null) {
                    sleepFor(5000);
                    continue;
                }
                // The activity must be a Snake3DRevenge; any other type throws ClassCastException,
                // and the catch below then ends the thread.
                Snake3DRevenge currentActivity = (Snake3DRevenge) AppFrame.getInstance().getActivity();
                int scoreListSize = scores.mScoreList.size();
                ArrayList<GamePlayScores.PlayScore> scoreSubmitQue = scores.mScoreList;
                if (scoreListSize > 0 && currentActivity.canSubmitScores()) {
                    int i = 0;
                    GamePlayScores.PlayScore playScoreItem;
                    // Reads the size on every pass because the remove helpers shrink the list
                    // during this loop.
                    while (i < scoreSubmitQue.size()) {
                        playScoreItem = scoreSubmitQue.get(i);
                        if (!playScoreItem.mScoreSubmitted) {
                            playScoreItem.mScoreSubmitted = true;
                            if (playScoreItem.mScoreType == 1) {
                                Achievements.showAchievement(playScoreItem.mAchievementID);
                                removeSubmittedAchievement();
                            } else if (playScoreItem.mScoreType == 0) {
                                Snake3DRevenge.submitScore(playScoreItem.mLeaderboardID, playScoreItem.mScore);
                                removeSubmittedLeaderboardScore();
                            }
                        }
                        ++i;
                    }
                } else {
                    sleepFor(5000);
                }
                synchronized (this.lock) {
                    // Loops on paused so a wake-up without resumeUpdates or shutdown waits again;
                    // interrupting the wait throws and ends the thread.
                    while (this.paused) {
                        this.lock.wait();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including the stop signal from sleepFor, ends the thread after this
            // log line.
            Log.e("err", "score update thread exception");
        }
    }

    /**
     * The cast to T is erased at runtime and callers bind T to RuntimeException, so a checked
     * exception escapes without a throws clause; the method always throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
