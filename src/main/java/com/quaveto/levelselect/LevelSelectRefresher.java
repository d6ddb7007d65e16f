/*
 * Fills LevelSelectMenu's four slots for the current page when onShow posts it. It loads each
 * slot's thumbnail with mipmaps on, places it relative to its panel and sets the menu's loaded
 * flag. It then reads the free-play records of the four levels at the stored difficulty into the
 * points bars, time labels and eaten counts. Finally it lays out the labels beside the menu's
 * shared icons and dims the slots beyond unlockedCount, so loadWidgets and onShow must both have
 * run first.
 */
package com.quaveto.levelselect;

import com.zenneTia.gl.texture.TextureCache;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameFreePlayInfoSave;
import com.quaveto.game_save_states.GameSaveManager;

class LevelSelectRefresher implements Runnable {

	/**
	 * The menu whose public widgets and counters this runnable writes.
	 */
	final LevelSelectMenu menu;
	
	LevelSelectRefresher(LevelSelectMenu levelMenu) {
		menu = levelMenu;
	}
	
	@Override
	public void run() {
		// First global level on the page: page 3 gives (3 - 1) * 4 + 1 = 9, so the slots show
		// levels 9 to 12.
		int reachedLevel1 = (Levels.getCurrentPage() - 1) * 4 + 1;
		
		// Mipmaps are enabled only around the four thumbnail loads and switched off right after
		// them, so later texture loads are not mipmapped by this flag.
		TextureCache.getInstance().useMipmaps = true;
		
		menu.levelSlot1.loadTexture("s_" + Levels.levelName(reachedLevel1));
        menu.levelSlot1.fitToTexture();
        // Each slot's top-left corner is 33 right of and 30 below its panel's: a panel at left 81,
        // top -2 puts the slot at 114, 28.
        menu.levelSlot1.setPosition(menu.topLeftPanel.left + 33, menu.topLeftPanel.top + 30);
        menu.levelSlot1.setFiltered(true);
        
        menu.levelSlot2.loadTexture("s_" + Levels.levelName(reachedLevel1 + 1));
        menu.levelSlot2.fitToTexture();
        menu.levelSlot2.setPosition(menu.topRightPanel.left + 33, menu.topRightPanel.top + 30);
        menu.levelSlot2.setFiltered(true);
        
        menu.levelSlot3.loadTexture("s_" + Levels.levelName(reachedLevel1 + 2));
        menu.levelSlot3.fitToTexture();
        menu.levelSlot3.setPosition(menu.bottomLeftPanel.left + 33, menu.bottomLeftPanel.top + 30);
        menu.levelSlot3.setFiltered(true);
        
        menu.levelSlot4.loadTexture("s_" + Levels.levelName(reachedLevel1 + 3));
        menu.levelSlot4.fitToTexture();
        menu.levelSlot4.setPosition(menu.bottomRightPanel.left + 33, menu.bottomRightPanel.top + 30);
        menu.levelSlot4.setFiltered(true);
        
        // Set once the slots have textures and positions, which draw needs to place the icons and
        // labels.
        menu.loaded = true;
        TextureCache.getInstance().useMipmaps = false;
        
        // Zero-based index into mapStats for slot 1, one less than reachedLevel1; page 3 gives
        // indexes 8 to 11.
        int levelIndex = (Levels.getCurrentPage() - 1) * 4;
        
        menu.levelButton1.showPoints();
        menu.levelButton2.showPoints();
        menu.levelButton3.showPoints();
        menu.levelButton4.showPoints();
        
        menu.levelButton1.hideTime();
        menu.levelButton2.hideTime();
        menu.levelButton3.hideTime();
        menu.levelButton4.hideTime();
        
        // These defaults stay for any slot with no saved record, or when the difficulty is not 0,
        // 1 or 2.
        menu.levelButton1.setPointsText("0");
        menu.levelButton2.setPointsText("0");
        menu.levelButton3.setPointsText("0");
        menu.levelButton4.setPointsText("0");
        
        menu.timeLabel3.setText("00:00");
        menu.timeLabel4.setText("00:00");
        menu.timeLabel1.setText("00:00");
        menu.timeLabel2.setText("00:00");
        
        menu.eatenCount1 = 0;
        menu.eatenCount2 = 0;
        menu.eatenCount3 = 0;
        menu.eatenCount4 = 0;
        
        int difficulty = Levels.highest;
        
        int maxPoints1 = 0;
        int maxPoints2 = 0;
        int maxPoints3 = 0;
        int maxPoints4 = 0;
        
        GameSaveManager.loadFreePlayInfo();
        
        GameFreePlayInfoSave free_play = GameSaveManager.getFreePlayInfo();
        GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo1 = free_play.mapStats[levelIndex];
        GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo2 = free_play.mapStats[levelIndex + 1];
        GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo3 = free_play.mapStats[levelIndex + 2];
        GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo4 = free_play.mapStats[levelIndex + 3];
        
        // Each present record sets the clock's time limit before its time is formatted. After the
        // four blocks, the limit of the last non-null record stays set. In this block timeLabel3
        // receives slot 1's time.
        if(mapInfo1 != null) {
        	GameClock.setTimeLimit(mapInfo1.maxTimeInSec);
        	
        	switch(difficulty) {
        		case 0: {
        			menu.timeLabel3.setText(GameClock.formatTime(mapInfo1.bestTimeEasy));
        			maxPoints1 = mapInfo1.maxScoreEasy;
        			menu.eatenCount1 = mapInfo1.eatedObjCountEasy;
        			break;
        		}
        		case 1: {
        			menu.timeLabel3.setText(GameClock.formatTime(mapInfo1.bestTimeMedium));
        			maxPoints1 = mapInfo1.maxScoreMedium;
        			menu.eatenCount1 = mapInfo1.eatedObjCountMedium;
        			break;
        		}
        		case 2: {
        			menu.timeLabel3.setText(GameClock.formatTime(mapInfo1.bestTimeHard));
        			maxPoints1 = mapInfo1.maxScoreHard;
        			menu.eatenCount1 = mapInfo1.eatedObjCountHard;
        			break;
        		}
        	}
        }
        
        if(mapInfo2 != null) {
        	GameClock.setTimeLimit(mapInfo2.maxTimeInSec);
        	
        	switch(difficulty) {
        		case 0: {
        			menu.timeLabel4.setText(GameClock.formatTime(mapInfo2.bestTimeEasy));
        			maxPoints2 = mapInfo2.maxScoreEasy;
        			menu.eatenCount2 = mapInfo2.eatedObjCountEasy;
        			break;
        		}
        		case 1: {
        			menu.timeLabel4.setText(GameClock.formatTime(mapInfo2.bestTimeMedium));
        			maxPoints2 = mapInfo2.maxScoreMedium;
        			menu.eatenCount2 = mapInfo2.eatedObjCountMedium;
        			break;
        		}
        		case 2: {
        			menu.timeLabel4.setText(GameClock.formatTime(mapInfo2.bestTimeHard));
        			maxPoints2 = mapInfo2.maxScoreHard;
        			menu.eatenCount2 = mapInfo2.eatedObjCountHard;
        			break;
        		}
        	}
        }
        
        if(mapInfo3 != null) {
        	GameClock.setTimeLimit(mapInfo3.maxTimeInSec);
        	
        	switch(difficulty) {
        		case 0: {
        			menu.timeLabel1.setText(GameClock.formatTime(mapInfo3.bestTimeEasy));
        			maxPoints3 = mapInfo3.maxScoreEasy;
        			menu.eatenCount3 = mapInfo3.eatedObjCountEasy;
        			break;
        		}
        		case 1: {
        			menu.timeLabel1.setText(GameClock.formatTime(mapInfo3.bestTimeMedium));
        			maxPoints3 = mapInfo3.maxScoreMedium;
        			menu.eatenCount3 = mapInfo3.eatedObjCountMedium;
        			break;
        		}
        		case 2: {
        			menu.timeLabel1.setText(GameClock.formatTime(mapInfo3.bestTimeHard));
        			maxPoints3 = mapInfo3.maxScoreHard;
        			menu.eatenCount3 = mapInfo3.eatedObjCountHard;
        			break;
        		}
        	}
        }
        
        if(mapInfo4 != null) {
        	GameClock.setTimeLimit(mapInfo4.maxTimeInSec);
        	
        	switch(difficulty) {
        		case 0: {
        			menu.timeLabel2.setText(GameClock.formatTime(mapInfo4.bestTimeEasy));
        			maxPoints4 = mapInfo4.maxScoreEasy;
        			menu.eatenCount4 = mapInfo4.eatedObjCountEasy;
        			break;
        		}
        		case 1: {
        			menu.timeLabel2.setText(GameClock.formatTime(mapInfo4.bestTimeMedium));
        			maxPoints4 = mapInfo4.maxScoreMedium;
        			menu.eatenCount4 = mapInfo4.eatedObjCountMedium;
        			break;
        		}
        		case 2: {
        			menu.timeLabel2.setText(GameClock.formatTime(mapInfo4.bestTimeHard));
        			maxPoints4 = mapInfo4.maxScoreHard;
        			menu.eatenCount4 = mapInfo4.eatedObjCountHard;
        			break;
        		}
        	}
        }
        
        menu.levelButton1.setPointsText("" + maxPoints1);
        menu.levelButton2.setPointsText("" + maxPoints2);
        menu.levelButton3.setPointsText("" + maxPoints3);
        menu.levelButton4.setPointsText("" + maxPoints4);
        
        menu.countLabel1.setText("" + menu.eatenCount1);
        menu.countLabel2.setText("" + menu.eatenCount2);
        menu.countLabel3.setText("" + menu.eatenCount3);
        menu.countLabel4.setText("" + menu.eatenCount4);
        
        // Half the line height, used to centre each count's text line on the middle of the food
        // icon. A slot top of 28, icon height of 20 and line height of 16 give y 28 + 4 + 10 - 8 =
        // 34.
        float textHeight = menu.countLabel1.getRenderer().getLineHeight() / 2.0f;
        
        menu.countLabel1.set(menu.levelSlot1.left + 7 + menu.foodIcon.width, (int)(menu.levelSlot1.top + 4 + (menu.foodIcon.height / 2) - textHeight), (int)menu.countLabel1.getTextWidth(), 30);
        menu.countLabel1.resizeToImage();
        
        menu.countLabel2.set(menu.levelSlot2.left + 7 + menu.foodIcon.width, (int)(menu.levelSlot2.top + 4 + (menu.foodIcon.height / 2) - textHeight), (int)menu.countLabel2.getTextWidth(), 30);
        menu.countLabel2.resizeToImage();
        
        menu.countLabel3.set(menu.levelSlot3.left + 7 + menu.foodIcon.width, (int)(menu.levelSlot3.top + 4 + (menu.foodIcon.height / 2) - textHeight), (int)menu.countLabel3.getTextWidth(), 30);
        menu.countLabel3.resizeToImage();
        
        menu.countLabel4.set(menu.levelSlot4.left + 7 + menu.foodIcon.width, (int)(menu.levelSlot4.top + 4 + (menu.foodIcon.height / 2) - textHeight), (int)menu.countLabel4.getTextWidth(), 30);
        menu.countLabel4.resizeToImage();
        
        // The level buttons sit 88 below their slot's top, with size arguments 147 and 30.
        menu.levelButton1.set(menu.levelSlot1.left, menu.levelSlot1.top + 88, 147, 30);
        
        menu.levelButton2.set(menu.levelSlot2.left, menu.levelSlot2.top + 88, 147, 30);
        
        menu.levelButton3.set(menu.levelSlot3.left, menu.levelSlot3.top + 88, 147, 30);
        
        menu.levelButton4.set(menu.levelSlot4.left, menu.levelSlot4.top + 88, 147, 30);
        
        // The time labels get a fixed width of 147 here; draw lays them out again to their text
        // width on each frame.
        int textHeightCount = (int)menu.timeLabel3.getRenderer().getLineHeight();
        
        menu.timeLabel3.set(menu.levelSlot1.left + 7 + menu.timeIcon.width, menu.levelSlot1.top + menu.levelSlot1.height - textHeightCount - 5, 147, 30);
        menu.timeLabel4.set(menu.levelSlot2.left + 7 + menu.timeIcon.width, menu.levelSlot2.top + menu.levelSlot2.height - textHeightCount - 5, 147, 30);
        menu.timeLabel1.set(menu.levelSlot3.left + 7 + menu.timeIcon.width, menu.levelSlot3.top + menu.levelSlot3.height - textHeightCount - 5, 147, 30);
        menu.timeLabel2.set(menu.levelSlot4.left + 7 + menu.timeIcon.width, menu.levelSlot4.top + menu.levelSlot4.height - textHeightCount - 5, 147, 30);
        
        // Slot 1 is always opaque. Slot n from 2 to 4 is dimmed to the fixed alpha when
        // unlockedCount is below n, which matches where draw puts the lock icon.
        menu.levelSlot1.setAlpha(1.0f);
        
        if(menu.unlockedCount < 2) {
        	menu.levelSlot2.setAlpha(0.1411764705882353f);
        } else {
        	menu.levelSlot2.setAlpha(1.0f);
        }
        
        if(menu.unlockedCount < 3) {
        	menu.levelSlot3.setAlpha(0.1411764705882353f);
        } else {
        	menu.levelSlot3.setAlpha(1.0f);
        }
        
        if(menu.unlockedCount < 4) {
        	menu.levelSlot4.setAlpha(0.1411764705882353f);
        } else {
        	menu.levelSlot4.setAlpha(1.0f);
        }
	}
}
