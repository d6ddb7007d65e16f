/*
 * Sets one recognisable value in each of the seven save objects the manager holds, saves all of
 * them, loads all of them, and checks that each value came back. AppFrame is first created on a
 * plain Robolectric activity, without the game activity.
 */
package com.quaveto.game_save_states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenneTia.appframe.AppFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every save state the game keeps is written to its file and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class GameSaveManagerTest {

	@Test
	public void everySaveStateIsReadBackFromItsFile() {
		AppFrame.getInstance().onCreate(Robolectric.buildActivity(Activity.class).create().get(), null);
		// Loading before editing gives story its 20 map entries. Levels index from 0, so
		// mapStats[6] belongs to level 7.
		GameSaveManager.loadStoryInfo();
		assertEquals(20, GameSaveManager.getStoryInfo().mapStats.length);

		GameStoryInfoSave story = GameSaveManager.getStoryInfo();
		story.lastLevelID = 7;
		story.mapStats[6].maxScoreMedium = 450;
		GameTimeBattleInfoSave battle = GameSaveManager.getTimeBattleInfo();
		battle.mapStats[19].bestTimeLeftHard = 33;
		GameFreePlayInfoSave free = GameSaveManager.getFreePlayInfo();
		free.mapStats[0].eatedObjCountEasy = 12;
		GameSurvivalInfoSave survival = GameSaveManager.getSurvivalInfo();
		survival.mapStats[4].maxTimeInSec = 95;
		GlobalMenuInfoSave global = GameSaveManager.getGlobalMenuInfo();
		global.setSoundVolume(3);
		global.cutscene_2_showed = true;
		GamePlayScores scores = GameSaveManager.getPlayScores();
		scores.addLeaderboard("board", 1200);
		scores.addAchievement(27);
		GameSaveManager.getPlayServiceInfo().mUserSigned = true;

		// Every save runs before any load, so each load reads its file rather than an object
		// edited here.
		GameSaveManager.saveStoryInfo();
		GameSaveManager.saveTimeBattleInfo();
		GameSaveManager.saveFreePlayInfo();
		GameSaveManager.saveSurvivalInfo();
		GameSaveManager.saveGlobalMenuInfo();
		GameSaveManager.savePlayScores();
		GameSaveManager.savePlayServiceInfo();
		GameSaveManager.loadStoryInfo();
		GameSaveManager.loadTimeBattleInfo();
		GameSaveManager.loadFreePlayInfo();
		GameSaveManager.loadSurvivalInfo();
		GameSaveManager.loadGlobalMenuInfo();
		GameSaveManager.loadPlayScores();
		GameSaveManager.loadPlayServiceInfo();

		// A new object after loading shows the values came from the file, not from the edited
		// object still held in story.
		assertNotSame(story, GameSaveManager.getStoryInfo());
		assertEquals(7, GameSaveManager.getStoryInfo().lastLevelID);
		assertEquals(450, GameSaveManager.getStoryInfo().mapStats[6].maxScoreMedium);
		assertEquals(33, GameSaveManager.getTimeBattleInfo().mapStats[19].bestTimeLeftHard);
		assertEquals(12, GameSaveManager.getFreePlayInfo().mapStats[0].eatedObjCountEasy);
		assertEquals(95, GameSaveManager.getSurvivalInfo().mapStats[4].maxTimeInSec);
		assertEquals(3, GameSaveManager.getGlobalMenuInfo().getSoundVolume());
		assertTrue(GameSaveManager.getGlobalMenuInfo().cutscene_2_showed);
		// Two entries, the leaderboard score and the achievement, queued in one list with the
		// score first.
		assertEquals(2, GameSaveManager.getPlayScores().mScoreList.size());
		GamePlayScores.PlayScore board = (GamePlayScores.PlayScore) GameSaveManager.getPlayScores().mScoreList.get(0);
		assertEquals(1200, board.mScore);
		assertEquals("board", board.mLeaderboardID);
		// A queued score is read back as not yet submitted.
		assertFalse(board.mScoreSubmitted);
		assertTrue(GameSaveManager.getPlayServiceInfo().mUserSigned);
	}
}
