/*
 * Runnable that onShow posts to the main thread to fill the level-select screen for the current
 * page. It loads the four preview textures with mipmaps on, places each image inside its panel,
 * and sets isLoaded. It then resets every slot's time, points and stars to defaults and overwrites
 * them from the time-battle save for the current difficulty. Finally it moves the stats bars under
 * the images and dims the images of locked slots, reading the unlockedCount that onShow computed
 * before posting.
 */
package com.quaveto.levelselect;

import com.zenneTia.gl.texture.TextureCache;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameTimeBattleInfoSave;
import com.quaveto.game_save_states.GameTimeBattleInfoSave.GameTimeBattleMapInfo;

class LevelSelectSetup implements Runnable 
{
	/**
	 * The screen whose public fields this setup fills in; it is written to directly rather than
	 * through methods.
	 */
	final LevelSelectScreen levelScreen;

	LevelSelectSetup(LevelSelectScreen screen) 
	{
		levelScreen = screen;
	}

	@Override
	public void run() 
	{
		// First global level on the page: page 3 gives (3 - 1) * 4 + 1 = 9, so the previews are
		// levels 9 to 12.
		int levelNum = ((Levels.getCurrentPage()-1)*4)+1;
		// Mipmaps are enabled only while the four preview textures load and are switched off again
		// right after.
		TextureCache.getInstance().useMipmaps = true;
		
		levelScreen.levelImage1.loadTexture("s_"+ Levels.levelName(levelNum));
		levelScreen.levelImage1.fitToTexture();
		levelScreen.levelImage1.setPosition(levelScreen.levelPanel1.left+33, levelScreen.levelPanel1.top+30);
		levelScreen.levelImage1.setFiltered(true);
		levelScreen.levelImage2.loadTexture("s_"+ Levels.levelName(levelNum+1));
		levelScreen.levelImage2.fitToTexture();
		levelScreen.levelImage2.setPosition(levelScreen.levelPanel2.left+33, levelScreen.levelPanel2.top+30);
		levelScreen.levelImage2.setFiltered(true);
		levelScreen.levelImage3.loadTexture("s_"+ Levels.levelName(levelNum+2));
		levelScreen.levelImage3.fitToTexture();
		levelScreen.levelImage3.setPosition(levelScreen.levelPanel3.left+33, levelScreen.levelPanel3.top+30);
		levelScreen.levelImage3.setFiltered(true);
		levelScreen.levelImage4.loadTexture("s_"+ Levels.levelName(levelNum+3));
		levelScreen.levelImage4.fitToTexture();
		levelScreen.levelImage4.setPosition(levelScreen.levelPanel4.left+33, levelScreen.levelPanel4.top+30);
		levelScreen.levelImage4.setFiltered(true);
		// isLoaded is set only after all four images have textures and positions, since draw reads
		// their bounds.
		levelScreen.isLoaded = true;
		TextureCache.getInstance().useMipmaps = false;
		// Zero-based index into the save's map stats, one less than levelNum: page 3 gives 8,
		// covering entries 8 to 11.
		int firstIndex =(Levels.getCurrentPage()-1)*4;
		
		
		levelScreen.levelButton1.showPoints();
		levelScreen.levelButton2.showPoints();
		levelScreen.levelButton3.showPoints();
		levelScreen.levelButton4.showPoints();
		// Defaults stay in place for a slot whose save entry is null or when the difficulty is not
		// 0, 1 or 2.
		levelScreen.levelButton1.setTimeText("00:00");
		levelScreen.levelButton2.setTimeText("00:00");
		levelScreen.levelButton3.setTimeText("00:00");
		levelScreen.levelButton4.setTimeText("00:00");
		levelScreen.levelButton1.setPointsText("0");
		levelScreen.levelButton2.setPointsText("0");
		levelScreen.levelButton3.setPointsText("0");
		levelScreen.levelButton4.setPointsText("0");
		
		levelScreen.levelOneScore=0;
		levelScreen.levelTwoScore=0;
		levelScreen.levelThreeScore=0;
		levelScreen.levelFourScore=0;
		levelScreen.levelOneStars = 0;
		levelScreen.levelTwoStars = 0;
		levelScreen.levelThreeStars =0;
		levelScreen.levelFourStars = 0;
		// Difficulty 0, 1 and 2 read the Easy, Medium and Hard fields; 3 and any other value keep
		// the defaults.
		int difficulty = Levels.highest;
		GameSaveManager.loadTimeBattleInfo();
	   	GameTimeBattleInfoSave timeInfo = GameSaveManager.getTimeBattleInfo();
	   	// The save must hold at least firstIndex + 4 entries, or these array reads throw.
	   	GameTimeBattleMapInfo mapInfo1 = timeInfo.mapStats[0+firstIndex];
	   	GameTimeBattleMapInfo mapInfo2 = timeInfo.mapStats[1+firstIndex];
	   	GameTimeBattleMapInfo mapInfo3 = timeInfo.mapStats[2+firstIndex];
	   	GameTimeBattleMapInfo mapInfo4 = timeInfo.mapStats[3+firstIndex];
	   	
		if(mapInfo1!=null)
		{
			// Each map's time limit is set before its best time is formatted; after the four
			// blocks, the last non-null map's call is the last one made.
			GameClock.setTimeLimit(mapInfo1.maxTimeInSec);
			switch(difficulty)
			{
				case 0:
					levelScreen.levelButton1.setTimeText(GameClock.formatTime(mapInfo1.bestTimeEasy));
					levelScreen.levelOneStars = mapInfo1.timeStarsCountEasy;
					break;
				case 1:
					levelScreen.levelButton1.setTimeText(GameClock.formatTime(mapInfo1.bestTimeMedium));
					levelScreen.levelOneStars = mapInfo1.timeStarsCountMedium;
					break;
				case 2:
					levelScreen.levelButton1.setTimeText( GameClock.formatTime(mapInfo1.bestTimeHard));
					levelScreen.levelOneStars = mapInfo1.timeStarsCountHard;
					break;
				case 3:
					break;
			}
			
		}
		if(mapInfo2!=null)
		{
			GameClock.setTimeLimit(mapInfo2.maxTimeInSec);
			switch(difficulty)
			{
				case 0:
					levelScreen.levelButton2.setTimeText(GameClock.formatTime(mapInfo2.bestTimeEasy));
					levelScreen.levelTwoStars = mapInfo2.timeStarsCountEasy;
					break;
				case 1:
					levelScreen.levelButton2.setTimeText(GameClock.formatTime(mapInfo2.bestTimeMedium));
					levelScreen.levelTwoStars = mapInfo2.timeStarsCountMedium;
					break;
				case 2:
					levelScreen.levelButton2.setTimeText( GameClock.formatTime(mapInfo2.bestTimeHard));
					levelScreen.levelTwoStars = mapInfo2.timeStarsCountHard;
					break;
				case 3:
					break;
			}
		}
		if(mapInfo3!=null)
		{
			GameClock.setTimeLimit(mapInfo3.maxTimeInSec);
			switch(difficulty)
			{
				case 0:
					levelScreen.levelButton3.setTimeText( GameClock.formatTime(mapInfo3.bestTimeEasy));
					levelScreen.levelThreeStars = mapInfo3.timeStarsCountEasy;
					break;
				case 1:
					levelScreen.levelButton3.setTimeText( GameClock.formatTime(mapInfo3.bestTimeMedium));
					levelScreen.levelThreeStars = mapInfo3.timeStarsCountMedium;
					break;
				case 2:
					levelScreen.levelButton3.setTimeText( GameClock.formatTime(mapInfo3.bestTimeHard));
					levelScreen.levelThreeStars = mapInfo3.timeStarsCountHard;
					break;
				case 3:
					break;
			}
		}
		if(mapInfo4!=null)
		{
			GameClock.setTimeLimit(mapInfo4.maxTimeInSec);
			switch(difficulty)
			{
				case 0:
					levelScreen.levelButton4.setTimeText( GameClock.formatTime(mapInfo4.bestTimeEasy));
					levelScreen.levelFourStars = mapInfo4.timeStarsCountEasy;
					break;
				case 1:
					levelScreen.levelButton4.setTimeText( GameClock.formatTime(mapInfo4.bestTimeMedium));
					levelScreen.levelFourStars = mapInfo4.timeStarsCountMedium;
					break;
				case 2:
					levelScreen.levelButton4.setTimeText( GameClock.formatTime(mapInfo4.bestTimeHard));
					levelScreen.levelFourStars = mapInfo4.timeStarsCountHard;
					break;
				case 3:
					break;
			}
		}
		levelScreen.levelButton1.resetLayout();
		levelScreen.levelButton2.resetLayout();
		levelScreen.levelButton3.resetLayout();
		levelScreen.levelButton4.resetLayout();
		
		levelScreen.levelButton1.setPointsText(""+0);
		levelScreen.levelButton2.setPointsText(""+0);
		levelScreen.levelButton3.setPointsText(""+0);
		levelScreen.levelButton4.setPointsText(""+0);
		
		// Each stats bar is moved to its image's left edge and 88 below its top, replacing the
		// provisional bounds from initControls.
		levelScreen.levelButton1.set(levelScreen.levelImage1.left,levelScreen.levelImage1.top+88,147,30);
    	levelScreen.levelButton2.set(levelScreen.levelImage2.left,levelScreen.levelImage2.top+88,147,30);
    	levelScreen.levelButton3.set(levelScreen.levelImage3.left,levelScreen.levelImage3.top+88,147,30);
    	levelScreen.levelButton4.set(levelScreen.levelImage4.left,levelScreen.levelImage4.top+88,147,30);
		
    	// Slot 1 is always fully opaque; slots 2 to 4 get the low alpha when locked, matching the
    	// locker that draw puts over them.
    	levelScreen.levelImage1.setAlpha(1.0f);
    	if(levelScreen.unlockedCount<2)
		{
			levelScreen.levelImage2.setAlpha(0.14117648f);
		}
		else
		{
			levelScreen.levelImage2.setAlpha(1.0f);
		}
		
		if(levelScreen.unlockedCount<3)
		{
			levelScreen.levelImage3.setAlpha(0.14117648f);
		}
		else
		{
			levelScreen.levelImage3.setAlpha(1.0f);
		}
		
		if(levelScreen.unlockedCount<4)
		{
			levelScreen.levelImage4.setAlpha(0.14117648f);
		}
		else
		{
			levelScreen.levelImage4.setAlpha(1.0f);
		}
    	
	
	}



	
	
}
