/*
 * Keeps static level-selection state for 20 levels split into 5 episodes of 4. A level's episode
 * is (level-1)/4+1, and its file name is the episode base name, its position in the episode and
 * ".ms", for example "river2.ms". The setters and getters clamp currentLevel to 1..20 and
 * currentPage to 1..5.
 */
package com.quaveto.game_core;

public class Levels 
{
	
	public static int highest = 0;
	private static int currentLevel = 1;
	/**
	 * Computed once when the class is initialised: (1-1)/4+1 = 1. setCurrentLevel does not update
	 * it later.
	 */
	private static int currentPage = (currentLevel - 1) / 4 + 1;
	public static int selected = 0;
	//methods
	public static int getCurrentLevel()
	{
	   if ( currentLevel < 1 ) 
		   currentLevel = 1;
	   if ( currentLevel > 20 )
		   currentLevel = 20;
	   return currentLevel;
	}
	
	public static void setCurrentLevel( int v )
	{
		if ( v < 1 ) 
			v = 1;
		if ( v > 20 )
			v = 20;
		currentLevel = v;
	}
	
	public static int getCurrentPage()
	{
	   if ( currentPage < 1 ) 
		   currentPage = 1;
	   if ( currentPage > 5 )
		   currentPage = 5;
	   return currentPage;
	}
	
	public static void setCurrentPage( int v )
	{
		if ( v < 1 ) 
			v = 1;
		if ( v > 5 )
			v = 5;
		currentPage = v;
	}

	public static int getCurrentEpisode()
	{
	    // Reads currentLevel directly without clamping. Level 8 gives (7)/4+1 = 2.
	    return (currentLevel - 1) / 4 + 1;
	}
	
	public static int episodeOf( int level )
	{
		return (level - 1) / 4 + 1;
	}

	public static int firstLevelOf( int episode )
	{
		return (episode - 1) * 4 + 1;
	}
	
	public static boolean isFirstInEpisode()
	{
		return getPositionInEpisode() == 1;
	}
	
	public static String levelName( int level )
	{
		// For level 10, episode = 9/4+1 = 3, first = 9 and n = 2, so the result is "river2". Level
		// 21 falls in episode 6, which has no base name, so the result is just "1".
		int episode = (level - 1) / 4 + 1;
		int  first = (episode - 1) * 4 + 1;
		int     n  = level - first + 1;
		
		String base = "";
		
		switch ( episode )
		{
		case 1:   base = "egypt";
			break;		
		case 2:   base = "kidroom";
			break;	
		case 3:   base = "river";
			break;	
		case 4:   base = "spaceship";
			break;	
		case 5:   base = "lava";
			break;	
		}
						
		return base + n;
	}
	
	public static boolean isLastInEpisode()
	{
		// True for levels 4, 8, 12, 16 and 20.
		return currentLevel % 4 == 0;
	}

	public static String episodeName( int level )
	{
		int episode = (level - 1) / 4 + 1;
		String base = "";
		
		switch ( episode )
		{
		case 1:   base = "egypt";
			break;		
		case 2:   base = "kidroom";
			break;	
		case 3:   base = "river";
			break;	
		case 4:   base = "spaceship";
			break;	
		case 5:   base = "lava";
			break;	
		}
		
		return base;
	}
	
	public static boolean isFinalLevel()
	{
		// Also true for any currentLevel above 20 that was stored without clamping.
		return  20 <= currentLevel;
	}
	
	public static int getMaxLevel()
	{
		return 20;
	}
	
	public static String getLevelFile( int level )
	{
		String base = levelName( level );
		if ( base == null )
			return base;
		
		return base + ".ms";
	}

	public static String getCurrentLevelFile()
	{
		String base = getLevelFile( currentLevel );
		if ( base == null )
			return getLevelFile( 1 );
		return base;
	}	

	public static String getCurrentEpisodeName()
	{
		return episodeName( currentLevel );
	}	
	
	public static String getCurrentLevelName()
	{
		return levelName( currentLevel );
	}
	
	public static int getPositionInEpisode()
	{
		// Rounds down to the episode's first level. For level 7, (6)/4*4+1 = 5, so the position is
		// 3.
		int first = ( currentLevel - 1 ) / 4 * 4 + 1;
		return currentLevel - first + 1;
	}
}
