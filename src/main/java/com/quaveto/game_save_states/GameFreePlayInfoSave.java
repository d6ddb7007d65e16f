/*
 * Stores free-play progress: twenty per-map stat records, a running score and a submitted flag,
 * saved through Java serialization with a hand-written encoding for the map array. The map array
 * is transient, so writeObject emits its length followed by each record after the default fields,
 * and readObject must read them back in that same order. commitScore sends a positive score to
 * Snake3DRevenge.submitScore on the board that getLeaderboardIDForDifficulty picks for
 * Levels.highest.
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

public class GameFreePlayInfoSave extends GSState
{
	public class GameFreePlayMapInfo implements Serializable
	{
		private static final long serialVersionUID = -7403754635694161386L;
		
		
		// map stats for Easy difficulty
		public int maxTimeInSec;
		public int maxScoreEasy;		
		public int eatedObjCountEasy;
		public int bestTimeEasy;
		
		// map stats for Medium difficulty
		public int maxScoreMedium;		
		public int eatedObjCountMedium;
		public int bestTimeMedium;
		
		// map stats for Hard difficulty
		public int maxScoreHard;		
		public int eatedObjCountHard;
		public int bestTimeHard;
		
		public boolean levelPlayed;
		
		public GameFreePlayMapInfo()
		{
			super();
		}
		
		
	}
	
	private static final long serialVersionUID = 7875087581819375441L;
	
	/**
	 * Skipped by default serialization; writeObject and readObject carry it as an int count
	 * followed by each record.
	 */
	public transient GameFreePlayMapInfo[] mapStats;
	
	// score of the player
	public int score;
	
	// true if score has been submitted to Leader Board
	public boolean scoreSubmitted;
	
	// leader board IDs
	public static final String LeaderBoardEasyID = "FREE_PLAY_EASY_LEADERBOARD_ID";
	public static final String LeaderBoardMediumID = "FREE_PLAY_MEDIUM_LEADERBOARD_ID";
	public static final String LeaderBoardHardID = "FREE_PLAY_HARD_LEADERBOARD_ID";
	
	public GameFreePlayInfoSave()
	{
		super();
		
		filename = "s3drev_gfpi.sav";
		
		// Each of the twenty slots gets a zeroed record, so callers can index any map from 0 to 19
		// without a null check.
		mapStats = new GameFreePlayMapInfo[20];
		
		for (int i = 0; i < mapStats.length; i++)
		{
			mapStats[i] = new GameFreePlayMapInfo();
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		// The array is sized from the stream, so a save written with another count gives an array
		// of that length rather than twenty.
		int l = in.readInt();
		
		mapStats = new GameFreePlayMapInfo[l];
		
		for (int i = 0; i < l; i++)
		{
			mapStats[i] = (GameFreePlayMapInfo)in.readObject();
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		
		// The count must come before the records so readObject can size the array before reading
		// them.
		out.writeInt(mapStats.length);
		
		for (int i = 0; i < mapStats.length; i++)
		{
			out.writeObject(mapStats[i]);
		}
	}
	
	public void commitScore()
	{
		// Zero or negative scores are never submitted; the flag is cleared before the call, and
		// the board comes from Levels.highest.
		if (score > 0)
		{
			scoreSubmitted = false;
			
			Snake3DRevenge.submitScore(getLeaderboardIDForDifficulty(Levels.highest), score);
		}
	}
	
	/**
	 * Difficulties 0, 1 and 2 map to localized board ids; any other value, for example 3, falls
	 * back to the LeaderBoardEasyID constant string.
	 */
	public String getLeaderboardIDForDifficulty(int difficulty)
	{
		String val;
		
		switch(difficulty)
		{
			case 0:
				val = AppFrame.getString(R.string.leaderboard_free_play_easy);
				break;
			case 1:
				val = AppFrame.getString(R.string.leaderboard_free_play_medium);
				break;
			case 2:
				val = AppFrame.getString(R.string.leaderboard_free_play_hard);
				break;
			default:
				val = LeaderBoardEasyID;
		}
		
		return val;
	}
}
