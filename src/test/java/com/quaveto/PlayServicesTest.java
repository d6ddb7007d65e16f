/*
 * Opens the play-services menu signed out, with only the sign-in and disabled buttons showing. It
 * queues a leaderboard score and an achievement in the saved play scores and signs in. It then
 * waits until gameHelper has received both, and checks that the leaderboards and achievements
 * buttons show dialogs naming them. Signing out must bring back the signed-out buttons, and back
 * returns to the main menu.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.quaveto.game_save_states.GamePlayScores;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.levelselect.GooglePlayMenu;
import com.quaveto.levelselect.MainMenu;
import com.zenneTia.appframe.AppFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The play-services menu: sign in and out through the stand-in switch its buttons; a queued score
 * and achievement reach the stand-in through ScoreUpdater; leaderboards and achievements open it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayServicesTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private String dialogAfterTap(int x, int y) {
		run.tap(x, y);
		run.frames(500);
		// Idling the main looper runs the posted work that shows the dialog, so the latest dialog
		// can be read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null" rather than throwing. The dialog is
		// dismissed so the next call reads a new one.
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		return message;
	}

	@Test
	public void signInQueuedScoresAndSignOut() {
		run = RunGame.toMainMenu(80);
		run.tap(410, 189);
		assertTrue(run.await(GooglePlayMenu.class, 2000));
		GooglePlayMenu menu = (GooglePlayMenu) run.menu();
		assertTrue(menu.signInButton.isVisible());
		assertTrue(menu.leaderboardsDisabledButton.isVisible());
		assertFalse(menu.leaderboardsButton.isVisible());

		// a score and an achievement queued as the summary queues them, then sign in
		GamePlayScores queue = GameSaveManager.getPlayScores();
		queue.addLeaderboard(AppFrame.getString(R.string.leaderboard_survival_easy), 1234);
		queue.addAchievement(5);
		// Saved before sign-in, so the queue is in the save when the sign-in is handled.
		GameSaveManager.savePlayScores();
		run.tap(435, 213);
		run.frames(300);
		assertTrue(run.activity().isSignedIn());
		assertTrue(menu.signOutButton.isVisible());
		assertTrue(menu.leaderboardsButton.isVisible());
		assertTrue(menu.achievementsButton.isVisible());
		assertFalse(menu.signInButton.isVisible());
		String achievement = AppFrame.getString(R.string.achievement_grandfathers_bless);
		// Polls for up to 15 s in 200 ms frame steps until gameHelper holds both a score and an
		// achievement.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& (run.activity().gameHelper.getScores().isEmpty() || run.activity().gameHelper.getAchievements().isEmpty()); ) {
			run.frames(200);
		}
		// The scores map is keyed by leaderboard id, the same string resource the queue was given.
		assertEquals(Integer.valueOf(1234), run.activity().gameHelper.getScores().get(AppFrame.getString(R.string.leaderboard_survival_easy)));
		assertTrue(run.activity().gameHelper.getAchievements().contains(achievement));

		// The leaderboards dialog must show the score, and the achievements dialog the
		// achievement's id.
		assertTrue(dialogAfterTap(357, 207).contains("1234"));
		assertTrue(dialogAfterTap(357, 285).contains(achievement));

		run.tap(537, 357); // sign out
		run.frames(300);
		assertFalse(run.activity().isSignedIn());
		assertTrue(menu.signInButton.isVisible());
		// After sign-out the achievements button is shown in its disabled form.
		assertTrue(menu.achievementsDisabledButton.isVisible());
		assertFalse(menu.signOutButton.isVisible());
		run.key("back");
		assertTrue(run.await(MainMenu.class, 2000));
	}
}
