/*
 * Fills the level-select menu for the current page, once per onShow. It loads and positions the
 * four map previews, reads the saved survival stats for the current difficulty into the slot bars
 * and count labels, lays those out against each preview, and dims the previews of locked levels.
 * It writes straight into the menu's fields and sets loaded so the menu's draw begins rendering.
 * It relies on createControls having built the controls and on onShow having already counted
 * unlockedLevels.
 */
package com.quaveto.levelselect;

import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameSurvivalInfoSave;
import com.quaveto.game_save_states.GameSurvivalInfoSave.GameSurvivalMapInfo;
import com.zenneTia.gl.texture.TextureCache;

class SurvivalLevelStarter implements Runnable {
	/**
	 * The menu whose public fields this runnable fills in.
	 */
	final SurvivalLevelMenu owner;
	
	SurvivalLevelStarter(SurvivalLevelMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// The first absolute level on the page, counted from 1: page 3 gives 9, so the previews
		// show levels 9 to 12.
		int levelStart = (Levels.getCurrentPage() - 1) * 4 + 1;

		// Mipmaps are switched on only for the four preview loads and turned off again after the
		// last one.
		TextureCache.getInstance().useMipmaps = true;
		owner.mapPreview1.loadTexture("s_" + Levels.levelName(levelStart));
		owner.mapPreview1.fitToTexture();
		// Each preview sits at offset (33, 30) inside its panel; panel 1 at (81, -2) puts it at
		// (114, 28).
		owner.mapPreview1.setPosition(owner.panel1.left + 33, owner.panel1.top + 30);
		owner.mapPreview1.setFiltered(true);
		
		owner.mapPreview2.loadTexture("s_" + Levels.levelName(levelStart + 1));
		owner.mapPreview2.fitToTexture();
		owner.mapPreview2.setPosition(owner.panel2.left + 33, owner.panel2.top + 30);
		owner.mapPreview2.setFiltered(true);

		owner.mapPreview3.loadTexture("s_" + Levels.levelName(levelStart + 2));
		owner.mapPreview3.fitToTexture();
		owner.mapPreview3.setPosition(owner.panel3.left + 33, owner.panel3.top + 30);
		owner.mapPreview3.setFiltered(true);

		owner.mapPreview4.loadTexture("s_" + Levels.levelName(levelStart + 3));
		owner.mapPreview4.fitToTexture();
		owner.mapPreview4.setPosition(owner.panel4.left + 33, owner.panel4.top + 30);
		owner.mapPreview4.setFiltered(true);
		
		// Set once all four previews have positions, since draw places icons relative to them.
		owner.loaded = true;
		TextureCache.getInstance().useMipmaps = false;
		
		int firstIndex = (Levels.getCurrentPage() - 1) * 4;

		owner.slotButton1.resetLayout();
		owner.slotButton2.resetLayout();
		owner.slotButton3.resetLayout();
		owner.slotButton4.resetLayout();
		
		// These defaults stay in place for any slot whose map has no saved stats, and the eaten
		// counts likewise stay 0.
		owner.slotButton1.showTime();
		owner.slotButton2.showTime();
		owner.slotButton3.showTime();
		owner.slotButton4.showTime();
		
		owner.slotButton1.setPointsText("0");
		owner.slotButton2.setPointsText("0");
		owner.slotButton3.setPointsText("0");
		owner.slotButton4.setPointsText("0");
		
		owner.eatenCount1 = 0;
		owner.eatenCount2 = 0;
		owner.eatenCount3 = 0;
		owner.eatenCount4 = 0;
		
		// Levels.highest picks which saved fields are used: 0 reads the Easy fields, 1 Medium and
		// 2 Hard. Any other value leaves the defaults.
		int difficulty = Levels.highest;
		GameSaveManager.loadSurvivalInfo();
		GameSurvivalInfoSave survivalInfo = GameSaveManager.getSurvivalInfo();
		// The map stats index starts at 0, unlike levelStart, so the four slots read entries
		// firstIndex to firstIndex + 3.
		GameSurvivalMapInfo info1 = survivalInfo.mapStats[firstIndex];
		GameSurvivalMapInfo info2 = survivalInfo.mapStats[firstIndex + 1];
		GameSurvivalMapInfo info3 = survivalInfo.mapStats[firstIndex + 2];
		GameSurvivalMapInfo info4 = survivalInfo.mapStats[firstIndex + 3];
		
		if (info1 != null) {
			// GameClock's time limit is set from each map before that map's best time is
			// formatted; after run it holds the limit of the last slot that had stats.
			GameClock.setTimeLimit(info1.maxTimeInSec);
			switch(difficulty) {
			case 0:
				owner.slotButton1.setTimeText(GameClock.formatTime(info1.bestTimeEasy));
				owner.eatenCount1 = info1.eatedObjCountEasy;
				break;
			case 1:
				owner.slotButton1.setTimeText(GameClock.formatTime(info1.bestTimeMedium));
				owner.eatenCount1 = info1.eatedObjCountMedium;
				break;
			case 2:
				owner.slotButton1.setTimeText(GameClock.formatTime(info1.bestTimeHard));
				owner.eatenCount1 = info1.eatedObjCountHard;
				break;
			}
		}
		if (info2 != null) {
			GameClock.setTimeLimit(info2.maxTimeInSec);
			switch(difficulty) {
			case 0:
				owner.slotButton2.setTimeText(GameClock.formatTime(info2.bestTimeEasy));
				owner.eatenCount2 = info2.eatedObjCountEasy;
				break;
			case 1:
				owner.slotButton2.setTimeText(GameClock.formatTime(info2.bestTimeMedium));
				owner.eatenCount2 = info2.eatedObjCountMedium;
				break;
			case 2:
				owner.slotButton2.setTimeText(GameClock.formatTime(info2.bestTimeHard));
				owner.eatenCount2 = info2.eatedObjCountHard;
				break;
			}
		}
		if (info3 != null) {
			GameClock.setTimeLimit(info3.maxTimeInSec);
			switch(difficulty) {
			case 0:
				owner.slotButton3.setTimeText(GameClock.formatTime(info3.bestTimeEasy));
				owner.eatenCount3 = info3.eatedObjCountEasy;
				break;
			case 1:
				owner.slotButton3.setTimeText(GameClock.formatTime(info3.bestTimeMedium));
				owner.eatenCount3 = info3.eatedObjCountMedium;
				break;
			case 2:
				owner.slotButton3.setTimeText(GameClock.formatTime(info3.bestTimeHard));
				owner.eatenCount3 = info3.eatedObjCountHard;
				break;
			}
		}
		if (info4 != null) {
			GameClock.setTimeLimit(info4.maxTimeInSec);
			switch(difficulty) {
			case 0:
				owner.slotButton4.setTimeText(GameClock.formatTime(info4.bestTimeEasy));
				owner.eatenCount4 = info4.eatedObjCountEasy;
				break;
			case 1:
				owner.slotButton4.setTimeText(GameClock.formatTime(info4.bestTimeMedium));
				owner.eatenCount4 = info4.eatedObjCountMedium;
				break;
			case 2:
				owner.slotButton4.setTimeText(GameClock.formatTime(info4.bestTimeHard));
				owner.eatenCount4 = info4.eatedObjCountHard;
				break;
			}
		}

		
		owner.slotButton1.setPointsText("" + 0);
		owner.slotButton2.setPointsText("" + 0);
		owner.slotButton3.setPointsText("" + 0);
		owner.slotButton4.setPointsText("" + 0);

		owner.countLabel1.setText("" + owner.eatenCount1);
		owner.countLabel2.setText("" + owner.eatenCount2);
		owner.countLabel3.setText("" + owner.eatenCount3);
		owner.countLabel4.setText("" + owner.eatenCount4);

		// The text height of the first label is used for all four. It centres each count on the
		// food icon: y = top + 4 + iconHeight / 2 - halfTextHeight, so top 28, icon height 20 and
		// text height 16 give 34. x starts 7 pixels past the preview's left edge plus the icon
		// width, to the right of the icon drawn at offset 2.
		float halfTextHeight = owner.countLabel1.getRenderer().getTextHeight() / 2.0f;

		owner.countLabel1.set(owner.mapPreview1.left + 7 + owner.foodIcon.width,
				(int)(owner.mapPreview1.top + 4 + owner.foodIcon.height / 2 - halfTextHeight),
				(int) owner.countLabel1.getTextWidth(),
				30);
		owner.countLabel1.resizeToImage();

		owner.countLabel2.set(owner.mapPreview2.left + 7 + owner.foodIcon.width,
				(int)(owner.mapPreview2.top + 4 + owner.foodIcon.height / 2 - halfTextHeight),
				(int) owner.countLabel2.getTextWidth(),
				30);
		owner.countLabel2.resizeToImage();

		owner.countLabel3.set(owner.mapPreview3.left + 7 + owner.foodIcon.width,
				(int)(owner.mapPreview3.top + 4 + owner.foodIcon.height / 2 - halfTextHeight),
				(int)owner.countLabel3.getTextWidth(),
				30);
		owner.countLabel3.resizeToImage();

		owner.countLabel4.set(owner.mapPreview4.left + 7 + owner.foodIcon.width,
				(int)(owner.mapPreview4.top + 4 + owner.foodIcon.height / 2 - halfTextHeight),
				(int)owner.countLabel4.getTextWidth(),
				30);
		owner.countLabel4.resizeToImage();


		
		// Each stats bar sits 88 below its preview's top, left-aligned with it, 147 wide and 30
		// high.
		owner.slotButton1.set(owner.mapPreview1.left, owner.mapPreview1.top + 88, 147, 30);
		owner.slotButton2.set(owner.mapPreview2.left, owner.mapPreview2.top + 88, 147, 30);
		owner.slotButton3.set(owner.mapPreview3.left, owner.mapPreview3.top + 88, 147, 30);
		owner.slotButton4.set(owner.mapPreview4.left, owner.mapPreview4.top + 88, 147, 30);

		// Slot 1 is always fully opaque, and each slot beyond unlockedLevels is dimmed, matching
		// the lock icons that draw places over those previews.
		owner.mapPreview1.setAlpha(1);
		if (owner.unlockedLevels < 2) {
			owner.mapPreview2.setAlpha(0.14117648f);
		} else {
			owner.mapPreview2.setAlpha(1);
		}

		if (owner.unlockedLevels < 3) {
			owner.mapPreview3.setAlpha(0.14117648f);
		} else {
			owner.mapPreview3.setAlpha(1);
		}

		if (owner.unlockedLevels < 4) {
			owner.mapPreview4.setAlpha(0.14117648f);
		} else {
			owner.mapPreview4.setAlpha(1);
		}

	}
}
