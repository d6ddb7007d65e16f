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
 * Класс инфы о некотоырх характеристиках всех уровней режима игры Выживание (Survival)
 * кол-во очков которые можно поставить находятся здесь
 *
 */
public class GameSurvivalInfoSave extends GSState
{
	private static final long serialVersionUID = 7875087581819375441L;
	public static final String LeaderBoardEasyID 	= "1086767";
	public static final String LeaderBoardMediumID 	= "1086777";
	public static final String LeaderBoardHardID 	= "1086787";
	
	
	/**
	 * Информация о данном игровом уровне
	 *
	 */
	public class GameSurvivalMapInfo implements Serializable
	{
		private static final long serialVersionUID = -7403754635694161386L;
		
		public int bestTimeEasy;			// лучшее время на уровне
		public int bestTimeMedium;			// лучшее время на уровне
		public int bestTimeHard;			// лучшее время на уровне
		public boolean levelPlayed;		// статус играл/непроходил или проходил уровень
		
		public int eatedObjCountEasy;		// сколько всего объектов съел
		public int eatedObjCountMedium;	// сколько всего объектов съел
		public int eatedObjCountHard;	// сколько всего объектов съел
		public int maxTimeInSec;		// макс время выживания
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
	public transient GameSurvivalMapInfo [] mapStats;	//  статистика
	
	/**
	 * Конструктор
	 */
	public GameSurvivalInfoSave()
	{
		filename 	= "s3drev_gsvi.sav";
		// Twenty slots are created so a fresh save has non-null stats for every map; readObject
		// replaces this array with whatever length was written.
		mapStats 	= new GameSurvivalMapInfo[20];
		
		for (int i = 0; i < mapStats.length; i++) mapStats[i] = new GameSurvivalMapInfo(); 
	}
	
	/**
	 * Специфичные функции чтения и записи для массива статистики
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
        // The default fields must be read first, in the same order writeObject wrote them, or the
        // count read next would be misaligned.
        in.defaultReadObject();
		int num = in.readInt();
		// The array length comes from the file, not the constructor, so an older save with fewer
		// maps yields a shorter array.
		mapStats = new GameSurvivalMapInfo[num];
		
		for (int i = 0; i < num; i++)
		{ 
			mapStats[i] = (GameSurvivalMapInfo)in.readObject();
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
		
		// Visits indices 3, 2, 1, 0, so only the first four maps count toward the score and
		// mapStats must hold at least four entries.
		for (int i = 4; --i >= 0;)
		{
			GameSurvivalMapInfo stats = mapStats[i];
			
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
		
		// A zero or negative total never reaches the leaderboard and leaves score untouched.
		if (tempScore <= 0) return;

		// Only a strict improvement is sent; for example, best times of 30, 0, 45 and 25 give 100,
		// which is submitted only if score is below 100.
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
			case 0:    return AppFrame.getString(R.string.leaderboard_survival_easy);
			case 1:    return AppFrame.getString(R.string.leaderboard_survival_medium);
			case 2:    return AppFrame.getString(R.string.leaderboard_survival_hard);
		}
		
		// Any difficulty outside 0 to 2 falls back to the constant easy ID rather than a string
		// resource.
		return LeaderBoardEasyID;
	}
	
	
	/**
	 * Информация о сохранении гугл сервиса
	 *
	 */
	public static class PlayServiceInfoSave extends GSState
	{
		private static final long serialVersionUID = -7281925954825119490L;		
		public boolean mUserSigned;
		
		public PlayServiceInfoSave()
		{
			filename = "s3drev_ofgi.sav";
		}
	}
}
