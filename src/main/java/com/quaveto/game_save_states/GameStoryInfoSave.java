/*
 * Holds story-mode progress: per-map stats for twenty maps, the highest unlocked level, score,
 * rank and completion flags, saved with a hand-written encoding of the transient map array. The
 * constructor allocates the array and calls newGame, which resets progress and fills every slot
 * with a fresh record. commitScore sums the best scores of the maps below lastLevelID for the
 * current difficulty and submits that sum when it beats the stored score. isLevelUnlocked turns a
 * world and level pair into one linear level number, counting four levels per world, and compares
 * it with lastLevelID.
 */
package com.quaveto.game_save_states;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.s_s.GSState;
import com.quaveto.R;
import com.quaveto.Snake3DRevenge;
import com.quaveto.game_core.Levels;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GameStoryInfoSave extends GSState
{
	/**
	 * Static nested, so a record serializes without an enclosing instance; it keeps one group of
	 * stats for each of the three difficulties.
	 */
	static public class GamePlayerMapInfo implements Serializable
	{
		private static final long serialVersionUID = -8853155333514072105L;
		
		// map stats for Easy difficulty
		public int maxTimeInSec;
		public int maxScoreEasy;
		public int scoreStarsCountEasy;
		public int lostLivesEasy;
		public int lostEnergyEasy;
		public int bestTimeEasy;
		public int cupForTimeEasy;
		
		// map stats for Medium difficulty
		public int maxScoreMedium;
		public int scoreStarsCountMedium;
		public int lostLivesMedium;
		public int lostEnergyMedium;
		public int bestTimeMedium;
		public int cupForTimeMedium;
		
		// map stats for Hard difficulty
		public int maxScoreHard;
		public int scoreStarsCountHard;
		public int lostLivesHard;
		public int lostEnergyHard;
		public int bestTimeHard;
		public int cupForTimeHard;
		
		public boolean levelPlayed;
		public boolean isLastLife;
		
		public GamePlayerMapInfo()
		{
			super();
		}
		
		
	}
	
	private static final long serialVersionUID = -2488606361191929439L;
	
	/**
	 * Skipped by default serialization; writeObject and readObject carry it as an int count
	 * followed by each record.
	 */
	public transient GamePlayerMapInfo[] mapStats;
	
	// unlocked map ID for maps
	public int lastLevelID;
	
	// score of the player
	public int score;
	
	public int scoreRank;
	
	// indicates game progress
	public boolean gameHasBeenClosed;
	public boolean gameEndedEasy;
	public boolean gameEndedMedium;
	public boolean gameEndedHard;
	
	// set for this current profile
	public int difficulty;
	
	// true if score has been submitted to Leader Board
	public boolean scoreSubmitted;
	
	// leader board IDs
	public static final String LeaderBoardEasyID = "STORY_EASY_LEADERBOARD_ID";
	public static final String LeaderBoardMediumID = "STORY_MEDIUM_LEADERBOARD_ID";
	public static final String LeaderBoardHardID = "STORY_HARD_LEADERBOARD_ID";
	
	public GameStoryInfoSave()
	{
		super();
		
		filename = "s3drev_gpi.sav";
		
		// The array must exist before newGame runs, because newGame fills every slot.
		mapStats = new GamePlayerMapInfo[20];
		
		newGame();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		// The array takes its length from the stream, not the twenty used by the constructor.
		int l = in.readInt();
		
		mapStats = new GamePlayerMapInfo[l];
		
		for (int i = 0; i < l; i++)
		{
			mapStats[i] = (GamePlayerMapInfo)in.readObject();
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		
		out.writeInt(mapStats.length);
		
		for (int i = 0; i < mapStats.length; i++)
		{
			out.writeObject(mapStats[i]);
		}
	}
	
	public void commitScore()
	{
		// Only maps 0 to lastLevelID-1 are summed; for example, lastLevelID 3 on difficulty 1 adds
		// maxScoreMedium of maps 0, 1 and 2. A difficulty outside 0 to 2 adds nothing, so the sum
		// stays 0 and nothing is submitted.
		int playerScore = 0;
		
		// compute player score
		for (int i = 0; i < lastLevelID; i++)
		{
			GamePlayerMapInfo mapInfo = mapStats[i];
			
			switch (difficulty)
			{
				case 0:
					
					playerScore += mapInfo.maxScoreEasy;
					
					break;
				case 1:

					playerScore += mapInfo.maxScoreMedium;
					
					break;
				case 2:

					playerScore += mapInfo.maxScoreHard;
					
					break;
			}
		}
		
		// The stored score only grows here: it is replaced and sent only when the new sum is
		// positive and larger, and the submitted flag is cleared first.
		if (playerScore > 0 && score < playerScore)
		{
			score = playerScore;
			scoreSubmitted = false;
			
			// The board id comes from the difficulty field used for the sum, as the summary menu
			// queues it; the int overload only has placeholder ids.
			Snake3DRevenge.submitScore(getLeaderboardIDForDifficulty(), score);
		}
	}
	
	/**
	 * Chooses the board from the difficulty field, returning localized resource strings for 0 to 2
	 * and the easy constant for anything else.
	 */
	public String getLeaderboardIDForDifficulty()
	{
		String val;
		
		switch(difficulty)
		{
			case 0:
				val = AppFrame.getString(R.string.leaderboard_story_easy);
				break;
			case 1:
				val = AppFrame.getString(R.string.leaderboard_story_medium);
				break;
			case 2:
				val = AppFrame.getString(R.string.leaderboard_story_hard);
				break;
			default:
				val = LeaderBoardEasyID;
		}
		
		return val;
	}
	
	/**
	 * Returns the constant id strings rather than resource strings, taking the difficulty as a
	 * parameter instead of the field.
	 */
	public String getLeaderboardIDForDifficulty(int difficulty)
	{
		String val;
		
		switch(difficulty)
		{
			case 0:
				val = LeaderBoardEasyID;
				break;
			case 1:
				val = LeaderBoardMediumID;
				break;
			case 2:
				val = LeaderBoardHardID;
				break;
			default:
				val = LeaderBoardEasyID;
		}
		
		return val;
	}
	
	public int getMaxUnlockedWorldID()
	{
		return Levels.episodeOf(lastLevelID);
	}
	
	public boolean isLevelUnlocked(int worldID, int levelID)
	{
		// Worlds hold four levels each; for example, world 2 level 3 gives (2-1)*4+3 = 7, which is
		// unlocked once lastLevelID is at least 7.
		return (worldID - 1) * 4 + levelID <= lastLevelID;
	}
	
	public void newGame()
	{
		// Starts the player at level 1; difficulty and the gameEnded flags are left unchanged.
		lastLevelID = 1;
		score = 0;
		
		gameHasBeenClosed = false;
		
		scoreSubmitted = false;
		scoreRank = 0;
		
		// Replaces every map record with a fresh zeroed one, discarding earlier stats.
		for (int i = 0; i < mapStats.length; i++)
		{
			mapStats[i] = new GamePlayerMapInfo();
		}
	}
}
