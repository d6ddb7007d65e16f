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

/**
 * Класс инфы о некотоырх характеристиках всех уровней режима игры Битва со временем (Time Battle)
 * кол-во очков которые можно поставить находятся здесь
 *
 */
public class GameTimeBattleInfoSave extends GSState
{
	private static final long serialVersionUID = 7875087581819375441L;

	public static final String LeaderBoardEasyID    = "1086707";
	public static final String LeaderBoardMediumID  = "1086717";
	public static final String LeaderBoardHardID    = "1086727";
	
	
	/**
	 * Информация о данном игровом уровне
	 *
	 */
	public class GameTimeBattleMapInfo implements Serializable
	{
		private static final long serialVersionUID = -7403754635694161386L;
		
		public int bestTimeLeftEasy;		// лучшее время на уровне
		public int bestTimeLeftMedium;		// лучшее время на уровне
		public int bestTimeLeftHard;		// лучшее время на уровне
		
		public int bestTimeEasy;			// лучшее время на уровне
		public int bestTimeMedium;			// лучшее время на уровне
		public int bestTimeHard;			// лучшее время на уровне

		public boolean levelPlayed;			// статус играл/непроходил или проходил уровень
		
		public int timeStarsCountEasy;		// сколько звезд по времени прошел на уровне
		public int timeStarsCountMedium;	// сколько звезд по времени прошел на уровне
		public int timeStarsCountHard;		// сколько звезд по времени прошел на уровне
		
		public int maxTimeInSec;			// макс время выживания
		public int maxScoreEasy;
		public int maxScoreMedium;
		public int maxScoreHard;
	}
	
	/**
	 * Кол Общих данных в игре
	 */
	public int score;							// очков заработанно (идет в таблицу лидеров)
	public boolean scoreSubmitted;
	/**
	 * Transient because writeObject and readObject store the array by hand as a count followed by
	 * each element.
	 */
	public transient GameTimeBattleMapInfo [] mapStats;	//  статистика
	
	/**
	 * Конструктор
	 */
	public GameTimeBattleInfoSave()
	{
		filename 	= "s3drev_gtbi.sav";
		// Twenty map slots are made up front so every map has non-null stats before any save is
		// loaded.
		mapStats 	= new GameTimeBattleMapInfo[20];
		
		for (int i = 0; i < mapStats.length; i++) mapStats[i] = new GameTimeBattleMapInfo(); 
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
        // The default fields must be read before the count, matching the order writeObject uses.
        in.defaultReadObject();
		int num = in.readInt();
		// The length comes from the stored count, so the loaded array can differ from the twenty
		// built by the constructor.
		mapStats = new GameTimeBattleMapInfo[num];
		
		for (int i = 0; i < num; i++)
		{ 
			mapStats[i] = (GameTimeBattleMapInfo)in.readObject();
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

    
	/**
	 * Отправить счет в таблицу лидеров
	 */
	public void commitScore()
	{
		int tempScore = 0;
		
		// Only indices 3 down to 0 are summed, so the score covers the first four maps and needs
		// at least four entries.
		for (int i = 4; --i >= 0;)
		{
			GameTimeBattleMapInfo stats = mapStats[i];
			
			// 0 - легко, 1 - средне, 2 - сложно
			switch (Levels.highest)
			{
				case 0:
					tempScore += stats.bestTimeEasy;
				break;
					
				case 1:
					tempScore += stats.bestTimeMedium;
				break;
					
				case 2:
					tempScore += stats.bestTimeHard;
				break;
			}
		}
		
		// A total of zero or less is neither stored nor submitted.
		if (tempScore <= 0) return;

		// score only grows; an equal or lower total leaves it and scoreSubmitted unchanged.
		if (tempScore > score)
		{
			score = tempScore;
			scoreSubmitted = false;
			
			// отправляем счет в таблицу лидеров
			Snake3DRevenge.submitScore(getLeaderboardIDForDifficulty(Levels.highest), score);    
		}
	}

	public String getLeaderboardIDForDifficulty(int difficulty)
	{
		switch (difficulty)
		{
			case 0:    return AppFrame.getString(R.string.leaderboard_time_battle_easy);
			case 1:    return AppFrame.getString(R.string.leaderboard_time_battle_medium);
			case 2:    return AppFrame.getString(R.string.leaderboard_time_battle_hard);
		}
		
		// Difficulties other than 0 to 2 fall back to the constant easy ID.
		return LeaderBoardEasyID;
	}
}
