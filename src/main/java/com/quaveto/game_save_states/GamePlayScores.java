/*
 * Keeps a persisted list of score records waiting to be sent, each either a leaderboard score or
 * an achievement unlock, created with mScoreSubmitted false. The list is transient: writeObject
 * writes a count and then each PlayScore, and readObject reads the count and, only when it is
 * positive, clears and refills the list. addAchievement and addLeaderboard append entries after
 * checking existing ones, and free empties the list.
 */
package com.quaveto.game_save_states;

import com.zenneTia.s_s.GSState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GamePlayScores extends GSState
{
	private static final long serialVersionUID = -5492547865394647412L;
	
	
	/**
	 * Values of PlayScore.mScoreType; type 0 uses mScore and mLeaderboardID, type 1 uses
	 * mAchievementID.
	 */
	public static final int SCORE_TYPE_LEADERBOARDS = 0;
	public static final int SCORE_TYPE_ACHIEVEMENTS = 1;
	
	static public final class PlayScore implements Serializable
	{
		private static final long serialVersionUID = -4173425599650431756L;
		
		public int mScoreType;
		public int mScore;
		public String mLeaderboardID;
		public int mAchievementID;
		public boolean mScoreSubmitted;
	}
	
	public transient ArrayList mScoreList;
	
	public boolean mPlayScoreFirstTimeUpdated;
	
	public GamePlayScores()
	{
		super();
		
		filename = "playsc.sav";
		
		mScoreList = new ArrayList(10);
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		// Default deserialization does not run this class's constructor, so the transient list is
		// null here and must be created before it is filled.
		if (mScoreList == null)
		{
			mScoreList = new ArrayList(10);
		}
		
		int count = in.readInt();
		
		// A count of zero leaves the list empty as just created.
		if (count > 0)
		{
			mScoreList.clear();
			
			for (int i = 0; i < count; i++)
			{
				mScoreList.add((PlayScore)in.readObject());
			}
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		
		if (mScoreList == null)
		{
			mScoreList = new ArrayList(10);
		}
		
		// An empty list is written as a count of 0, which readObject reads back as no entries.
		if (!mScoreList.isEmpty())
		{
			int count = mScoreList.size();
			out.writeInt(count);
		
			for (int i = 0; i < count; i++)
			{
        		out.writeObject(mScoreList.get(i));
			}
		}
		else
		{
			out.writeInt(0);
		}
    }
	
	@SuppressWarnings("unchecked")
	public void addAchievement(int achievementID)
	{
		// An achievement whose ID is already queued is not added again.
		for (int i = 0; i < mScoreList.size(); i++)
		{
			PlayScore li = (PlayScore)mScoreList.get(i);
			
			if (li.mScoreType == SCORE_TYPE_ACHIEVEMENTS)
			{
				if (li.mAchievementID == achievementID)
				{
					return;
				}
			}
		}
		
		PlayScore ps = new PlayScore();
		ps.mScoreType = SCORE_TYPE_ACHIEVEMENTS;
		ps.mAchievementID = achievementID;
		ps.mScoreSubmitted = false;
		mScoreList.add(ps);
	}
	
	@SuppressWarnings("unchecked")
	public void addLeaderboard(String leaderboardID, int score)
	{
		// Returns early only when an entry for the same board, compared ignoring case, holds a
		// strictly higher score; otherwise a new entry is appended beside any older ones. For
		// example, with 500 queued, adding 400 does nothing, while adding 500 or 600 adds a second
		// record.
		for (int i = 0; i < mScoreList.size(); i++)
		{
			PlayScore li = (PlayScore)mScoreList.get(i);
			
			if (li.mScoreType == SCORE_TYPE_LEADERBOARDS)
			{
				if (li.mLeaderboardID.equalsIgnoreCase(leaderboardID))
				{
					if (li.mScore > score)
					{
						return;
					}
				}
			}
		}
		
		PlayScore ps = new PlayScore();
		ps.mScoreType = SCORE_TYPE_LEADERBOARDS;
		ps.mScore = score;
		ps.mLeaderboardID = new String(leaderboardID);
		ps.mScoreSubmitted = false;
		mScoreList.add(ps);
	}
	
	public void free()
	{
		mScoreList.clear();
	}
}
