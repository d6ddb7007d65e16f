/*
 * Shows the end-of-level summary for the four game modes chosen by Levels.selected. saveResults
 * takes time, stars, cups and score from GameClock and the snake stats, writes records into each
 * mode's save data and grants achievement ids, then calls refreshLabels to start a TrailWalker
 * animation. The walker reports each stage back through onStep and onPoint, which count the labels
 * up from zero and finally reveal the restart and next buttons. buildMenu must run first, because
 * saveResults, the callbacks and draw use the controls and images it creates; update drives the
 * animation and draw paints a cup or stars. onSelect moves on to the next level or, through
 * onBack, resets game logic and pops the menu.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.media.SoundEmitter;
import com.zenneTia.media.SoundManager;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.menu.base.MenuControl;
import com.quaveto.GameScene;
import com.quaveto.GameScreen;
import com.quaveto.R;
import com.quaveto.game_core.Achievements;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_core.PathListener;
import com.quaveto.game_core.TrailWalker;
import com.quaveto.game_core.ValueHolder;
import com.quaveto.player.SnakeStats;
import com.quaveto.game_save_states.GameFreePlayInfoSave;
import com.quaveto.game_save_states.GameFreePlayInfoSave.GameFreePlayMapInfo;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GamePlayScores;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.game_save_states.GameStoryInfoSave.GamePlayerMapInfo;
import com.quaveto.game_save_states.GameSurvivalInfoSave;
import com.quaveto.game_save_states.GameSurvivalInfoSave.GameSurvivalMapInfo;
import com.quaveto.game_save_states.GameTimeBattleInfoSave;
import com.quaveto.game_save_states.GameTimeBattleInfoSave.GameTimeBattleMapInfo;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.level2.GameWorld;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.IconButton;
import com.quaveto.menu.OnOffSwitch;
import com.quaveto.menu.ScrollPanel;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own PathListener so the effects walker can call back into onStep and onPoint. Nearly
 * all state below is filled by saveResults and read by the callbacks and by draw.
 */
public final class SummaryMenu extends Menu implements PathListener {

		/**
		 * Set by checkStoryAchievements when the final level is finished and cleared at the start
		 * of every saveResults. onSelect reads it to choose a GameScene over a GameScreen for the
		 * next level. Being static, it is shared by all instances.
		 */
		public static boolean gameEnded;
		
        /**
         * Cup images centred on cupPanel in buildMenu; draw shows at most one of them, picked by
         * cupLevel.
         */
        protected RotatingImage goldCup;
        protected RotatingImage silverCup;

        /**
         * Star count from 0 to 3 taken from the remaining-time bands; draw shows stars only when
         * cupLevel is 0, which saveResults arranges for time battle.
         */
        public int starCount;
        /**
         * Cup level from 0 to 3; story mode keeps it and zeroes starCount, so a story run shows a
         * cup while a time battle run shows stars.
         */
        public int cupLevel;
        
        /**
         * Elapsed seconds in modes 0 to 2 but elapsed cycles in survival; onStep and onPoint
         * format it as a time either way.
         */
        public int timeInSec;
        /**
         * Time limit in modes 0 to 2; in survival it holds the same cycle count as timeInSec. Each
         * mode stores it as maxTimeInSec in its map record.
         */
        public int maxTime;
        
        /**
         * Copied from stats.idCount and shown by the points label; forced to 0 in survival.
         */
        public int pointsBonus;
        /**
         * Copied from stats.moveCount and shown as a fraction of GameWorld.ai.activeCount.
         */
        public int eatenCount;
        public int snakeLength;
        /**
         * Final score for the current mode; the animation reveals it in quarters.
         */
        public int score;
        
        /**
         * True when the story run recorded any seen ids; draw shows the achievements bubble only
         * then.
         */
        public boolean showAchievements;
        /**
         * Set when this run beat the stored best for its difficulty; the record caption is
         * revealed with it at the last animation stage.
         */
        public boolean newRecord;
  
        /**
         * Emitter created once in buildMenu and replayed at each counting stage; destroy releases
         * it.
         */
        public SoundEmitter scoreCounter;

        /**
         * Panel behind the cup or stars, made visible only when there is a cup or a star to draw.
         */
        public MenuControl cupPanel;
        
        public MenuBackground summaryPanel;
        /**
         * Rows of the stats list; each has a caption and a value label that the animation
         * rewrites.
         */
        public OnOffSwitch levelLabel;
        public OnOffSwitch timeLabel;
        public OnOffSwitch pointsLabel;
        public OnOffSwitch eatenLabel;
        public OnOffSwitch lengthLabel;
        public OnOffSwitch scoreLabel;
        /**
         * Record caption; refreshLabels sets its text, and it becomes visible only at the final
         * stage.
         */
        public IconButton newRecordText;

        public ScrollPanel statsList;
        /**
         * Both buttons stay hidden until the last animation stage, so the player cannot leave
         * while the values are still counting.
         */
        public DirectionButtons  restartButton;
        public DirectionButtons  nextButton;
        public GLSnakeVerticalTextBubble bubble;
        /**
         * Separator drawn directly by draw rather than added as a child.
         */
        protected RotatingImage splitterImage;
        protected RotatingImage bronzeCup;
        protected RotatingImage achievementsBubble;
        protected RotatingImage starImage;
        
		/** Steps through the summary counting animation */
        private TrailWalker effects = new TrailWalker();
        
        /**
         * Both constructors register this menu as the walker's listener and size it to the whole
         * view before any controls exist; buildMenu adds the controls later.
         */
        public SummaryMenu() {
        	super();
    		effects.setListener(this);
            setBounds(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        }
        
        public SummaryMenu(String name, int id) {
                super(name, id);
                
        		effects.setListener(this);
                setBounds(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        }
        
        /**
         * Opens the time battle next-level menu by its control name. With no menu manager the app
         * is finished instead, and a name that is not found does nothing.
         */
        public static void openTimeBattleNextLevel() {
        	final MenuManager menuManager = AppFrame.getInstance().getMenuManager();
        	if (menuManager == null) {
        		AppFrame.finishApp();
        		return;
        	}
            final Menu menuToOpen = (Menu)menuManager.findControl("IN_TIME_BATTLE_GAME_NEXT_LEVEL");
            if (menuToOpen != null) {
            	menuManager.pushMenu(menuToOpen);
            }
        }

        /**
         * Same pattern as openTimeBattleNextLevel, for the free play next-level menu.
         */
        public static void openFreePlayNextLevel() {
        	final MenuManager menuManager = AppFrame.getInstance().getMenuManager();
        	if (menuManager == null) {
        		AppFrame.finishApp();
        		return;
        	}
            final Menu menuToOpen = (Menu)menuManager.findControl("IN_FREE_PLAY_GAME_NEXT_LEVEL");
            if (menuToOpen != null) {
            	menuManager.pushMenu(menuToOpen);
            }
        } 

        /**
         * Same pattern as openTimeBattleNextLevel, for the survival next-level menu.
         */
        public static void openSurvivalNextLevel() {
        	final MenuManager menuManager = AppFrame.getInstance().getMenuManager();
        	if (menuManager == null) {
        		AppFrame.finishApp();
        		return;
        	}
            final Menu menuToOpen = (Menu)menuManager.findControl("IN_SURVIVAL_GAME_NEXT_LEVEL");
            if (menuToOpen != null) {
            	menuManager.pushMenu(menuToOpen);
            }
        }
        
        private void playScoreSound() {
        	// Replays the counter sound, positioned against the game camera with the collision
        	// grid reach; does nothing if buildMenu could not create the sound.
        	if (scoreCounter != null) 
        		scoreCounter.playSpatial(GameWorld.getCamera(), GameWorld.collisionGrid.reach);
        	
        }

        /**
         * Grants a time battle episode id when the current level closes an episode and every level
         * of that episode has at least three stars on the difficulty in Levels.highest.
         */
        public void checkTimeBattleAchievements() {

        	final SnakeStats stats = GameLogic.getInstance().state.stats;
        	final GameTimeBattleInfoSave gameInfo = GameSaveManager.getTimeBattleInfo();
        	
        	final int currentLevel = Levels.getCurrentLevel();
        	final int currentEpisodeIndex = Levels.getCurrentEpisode();
	    	// Only the level that closes an episode triggers the check.
	    	if (Levels.isLastInEpisode()) {
	    		/**
	    		 * Complete all levels of the episode on the current difficulty with at least 3 stars.
	    		 * */
	    		boolean all3Stars = true;
	    		// Scans the four map indices that end at the current level's index. For current
	    		// level 8 that is indices 4 to 7, which includes the zero-based index saveResults
	    		// just marked as played.
	    		for (int i = currentLevel - 4; i < currentLevel; ++i) {
	    			GameTimeBattleInfoSave.GameTimeBattleMapInfo map = gameInfo.mapStats[i];
	    			// An unplayed level blocks the award; continue only skips reading its stars.
	    			if (map.levelPlayed == false) {
	    				all3Stars = false;
	    				continue;
	    			}
	    			int stars = 0;
	    			// A difficulty outside 0 to 2 leaves stars at 0, which also blocks the award.
	    			switch (Levels.highest) {
	    			case 0:
	    				stars = map.timeStarsCountEasy;
	    				break;
	    			case 1:
	    				stars = map.timeStarsCountMedium;
	    				break;
	    			case 2:
	    				stars = map.timeStarsCountHard;
	    				break;
	    			}
	    			// Fewer than three stars on any single level of the episode is enough to block
	    			// the award.
	    			if (stars < 3)
	    				all3Stars = false;
	    		}
	    		if (all3Stars) {
	    			final int id;
	        		// The episode index picks the id; an episode outside 1 to 5 grants nothing.
	        		switch (currentEpisodeIndex) {
	        			case 1:		
	        				id = 36;
	        				stats.addIdOnce(id);
	        				break;
	        			case 2:		
	        				id = 38;
	        				stats.addIdOnce(id);
	        				break;
	        			case 3:		
	        				id = 40;
	        				stats.addIdOnce(id);
	        				break;
	        			case 4:		
	        				id = 42;
	        				stats.addIdOnce(id);
	        				break;
	        			case 5:		
	        				id = 44;
	        				stats.addIdOnce(id);
	        				break;
	        		} 
	    		}
	    	}
        }

        /**
         * Runs four independent story checks: a no-death check over all levels, a no-death check
         * over the current episode, a last-life-only episode check and, on the final level,
         * whole-game checks that also mark the game as ended. It reads gameInfo.lastLevelID before
         * saveResults raises it, and it changes gameInfo without saving; saveResults saves it
         * afterwards.
         */
        public void checkStoryAchievements() {
        	
         	final SnakeStats stats = GameLogic.getInstance().state.stats;
        	final GameStoryInfoSave gameInfo = GameSaveManager.getStoryInfo();

        	final int currentEpisodeIndex = Levels.getCurrentEpisode();
        	// The highest level reached so far, as stored before this run was counted.
        	final int currentLastLevelID = gameInfo.lastLevelID;
        	
			final int maxLevel = Levels.getMaxLevel();
        	// All levels are considered only once lastLevelID has reached the maximum level.
        	if (currentLastLevelID >= maxLevel) {
				/** Complete all levels on any difficulty level without losing a life */
				int dyingCount = 0;
		    	// Each unplayed level counts as one death, so a gap anywhere blocks the award, and
		    	// lost lives are summed for the saved difficulty. Example: levels with 0, 0 and 1
		    	// lost lives give a total of 1, and nothing is granted.
		    	for (int i = 0, e = gameInfo.lastLevelID; i < e; ++i) {
		    		final GamePlayerMapInfo mapStats = gameInfo.mapStats[i];
		    		if (mapStats.levelPlayed == false) {
		    			++dyingCount;
		    			continue;
		    		} 
		    		switch (gameInfo.difficulty) {
		    		case 0:
		    			dyingCount += mapStats.lostLivesEasy;
		    			break;
		    		case 1:
		    			dyingCount += mapStats.lostLivesMedium;
		    			break;
		    		case 2:
		    			dyingCount += mapStats.lostLivesHard;
		    			break;
		    		}
		    	}
		    	if (dyingCount == 0) {
		    		// The granted id is chosen by Levels.highest.
		    		switch (Levels.highest) {
		    		case 0:
		    			stats.addIdOnce(13);
		    			break;
		    		case 1:
		    			stats.addIdOnce(14);
		    			break;
		    		case 2:
		    			stats.addIdOnce(15);
		    			break;
		    		}
		    	}
        	}
    		
	    	// The episode covers four levels starting at firstLevelOf, with the end bound
	    	// exclusive. The check runs only once lastLevelID has reached that end; for example, a
	    	// first level of 4 covers indices 4 to 7 and needs lastLevelID to be at least 8.
	    	final int firstLevel = Levels.firstLevelOf(currentEpisodeIndex);
	    	final int lastLevel  = firstLevel + 4;
        	if (currentLastLevelID >= lastLevel) {
	    		int myDyingCount = 0;
	    		for (int i = firstLevel; i < lastLevel; ++i) {
		    		GamePlayerMapInfo mapStats = gameInfo.mapStats[i];
		    		if (mapStats.levelPlayed == false) {
		    			++myDyingCount;
		    			continue;
		    		} 
		    		switch (gameInfo.difficulty) {
		    		case 0:
		    			myDyingCount += mapStats.lostLivesEasy;
		    			break;
		    		case 1:
		    			myDyingCount += mapStats.lostLivesMedium;
		    			break;
		    		case 2:
		    			myDyingCount += mapStats.lostLivesHard;
		    			break;
		    		}
		    	}
	    		// A clean episode grants one id picked by difficulty and another picked by episode
	    		// index, each through addIdOnce.
	    		if (myDyingCount == 0) {
	    			final int id1;
		    		switch (Levels.highest) {
		    		case 0:
		    			id1 = 10;
		    			stats.addIdOnce(id1);
		    			break;
		    		case 1:
		    			id1 = 11;
		    			stats.addIdOnce(id1);
		    			break;
		    		case 2:
		    			id1 = 12;
		    			stats.addIdOnce(id1);
		    			break;
		    		} 

	    			int id;
	        		switch (currentEpisodeIndex) {
	        			case 1:		
	        				id = 35;
	        				stats.addIdOnce(id);
	        				break;
	        			case 2:		
	        				id = 37;
	        				stats.addIdOnce(id);
	        				break;
	        			case 3:		
	        				id = 39;
	        				stats.addIdOnce(id);
	        				break;
	        			case 4:		
	        				id = 41;
	        				stats.addIdOnce(id);
	        				break;
	        			case 5:		
	        				id = 43;
	        				stats.addIdOnce(id);
	        				break;
	        		} 
	    		}
	    	}
	    		
	    	final int currentLevel = Levels.getCurrentLevel();
	    	if (Levels.isLastInEpisode()) {
	    		/** Complete whole episode using only your last life */
	    		int lastLifeCount = 0;
	    		// Counts levels among the four indices ending at the current level's index that
	    		// were played and flagged isLastLife; all four are needed.
	    		for (int i = currentLevel - 4; i < currentLevel; ++i) {
	    			GamePlayerMapInfo mapStats = gameInfo.mapStats[i];
	    			if (mapStats.levelPlayed == true && mapStats.isLastLife == true) {
	    				++lastLifeCount;
	    			}
	    		}
	    		if (lastLifeCount == 4) {
	    			final int id;
	        		// This id is picked by the saved difficulty, not by Levels.highest.
	        		switch (gameInfo.difficulty) {
	        			case 0:		
	        				id = 23;
	        				stats.addIdOnce(id);
	        				break;
	        			case 1:		
	        				id = 24;
	        				stats.addIdOnce(id);
	        				break;
	        			case 2:		
	        				id = 25;
	        				stats.addIdOnce(id);
	        				break;
	        		}
	    		} 
	    	}
		    
	    	// Final-level block: it grants an id by difficulty, checks that the game was never
	    	// closed, grades the cups across all levels and then records the end state.
	    	if (Levels.isFinalLevel()) { 
	    		/** Complete whole game on any difficulty */
	    		int id;
	    		switch (Levels.highest) {
	    		case 0:
	    			id = 7;
	    			stats.addIdOnce(id);
	    			break;
	    		case 1:
	    			id = 8;
	    			stats.addIdOnce(id);
	    			break;
	    		case 2:
	    			id = 9;
	    			stats.addIdOnce(id);
	    			break;
	    		} 
	    		/** Complete the whole game without exiting it */
	    		if (gameInfo.gameHasBeenClosed == false) 
	    			stats.addIdOnce(22);
	    		
	    		/** Complete the whole game with at least a bronze, silver or gold cup on every level */
	    		{
	    			// Walks map indices 19 down to 0; because of the pre-decrement, index 20
	    			// itself is never read.
	    			int mapIndex  = 20;
	    			boolean gold   = true;
	    			boolean silver = true;
	    			boolean tmpBronze = true;
	    			int bronze = 0;
	    			while (--mapIndex >= 0) {
	    				final GamePlayerMapInfo mapStats = gameInfo.mapStats[mapIndex];
	    				// An unplayed level clears all three grades and stops the scan.
	    				if (mapStats.levelPlayed == false) {
	    					silver = tmpBronze = false;
	    					gold = false;
	    					break;
	    				}
	    				int cup = 0;
		    			switch (gameInfo.difficulty) {
		    			case 0:
		    				cup = mapStats.cupForTimeEasy;
		    				break;
		    			case 1:
		    				cup = mapStats.cupForTimeMedium;
		    				break;
		    			case 2:
		    				cup = mapStats.cupForTimeHard;
		    				break;
		    			}
		    			// Each grade follows the lowest cup seen: gold needs every cup at 3,
		    			// silver needs at least 2 and bronze at least 1. Example: cups of 3
		    			// everywhere except a single 2 keep silver and bronze but not gold, while
		    			// a single 0 clears all three.
		    			if (cup < 3) {
		    				gold = false;
		    				if (cup < 2) {
		    					if (cup < 1) {
		    						tmpBronze = silver = false;
		    					} else
			    					silver = false;
		    				}
		    			}
	    			}
	    			bronze = tmpBronze ? 1 : 0;
	    			// Higher grades are granted alongside lower ones, so a gold run also receives
	    			// the silver and bronze ids.
	    			if (bronze != 0)
	    				stats.addIdOnce(45);
	    			if (silver)
	    				stats.addIdOnce(46);
	    			if (gold)
	    				stats.addIdOnce(47);
	    		}
	    		// onSelect reads this later, so the next button leads to a GameScene.
	    		gameEnded = true;
	    		
	    		/** Store finished state in slot info */
	    		switch (gameInfo.difficulty) {
	    		case 0:
	    			gameInfo.gameEndedEasy = true;
	    			break;
	    		case 1:
	    			gameInfo.gameEndedMedium = true;
	    			break;
	    		case 2:
	    			gameInfo.gameEndedHard = true;
	    			break;
	    		}
	    	}
        }
        
        /**
         * Runs after a level ends and needs buildMenu to have run first. It hides the buttons,
         * resets the per-run results, marks the level as played and derives time and stars. It
         * then computes the mode's score, updates the mode's save record and leaderboard, forwards
         * the seen achievement ids, and finally starts the counting animation through
         * refreshLabels.
         */
        public void saveResults() {
        	restartButton.setVisible(false);
        	nextButton.setVisible(false);
        	
        	cupLevel = 0;
        	starCount = 0;
        	showAchievements = false;
        	// Cleared on every run; only checkStoryAchievements sets it again.
        	gameEnded = false;

        	/** Mark the current level as played */
        	final int lastLevelIndex = Levels.getCurrentLevel()  - 1;
        	// game types: 0 story, 1 time battle, 2 free play, 3 survival
        	if (lastLevelIndex >= 0 && lastLevelIndex <= Levels.getMaxLevel() - 1) {
        		// The one-based current level is turned into an index, and the played flag is set
        		// only when that index lies inside the map range. Each mode saves its own slot
        		// straight away.
        		switch (Levels.selected) {
        		case 0:
        			GameSaveManager.getStoryInfo().mapStats[lastLevelIndex].levelPlayed = true;
        			GameSaveManager.saveStoryInfo();
        			break;
        		case 1:
        			GameSaveManager.getTimeBattleInfo().mapStats[lastLevelIndex].levelPlayed = true;
        			GameSaveManager.saveTimeBattleInfo();
        			break;
        		case 2:
        			GameSaveManager.getFreePlayInfo().mapStats[lastLevelIndex].levelPlayed = true;
        			GameSaveManager.saveFreePlayInfo();
        			break;
        		case 3:
        			GameSaveManager.getSurvivalInfo().mapStats[lastLevelIndex].levelPlayed = true;
        			GameSaveManager.saveSurvivalInfo();
        			break;
        		}
        	} 
        	// Modes 0 to 2 grade the remaining time; survival only records elapsed cycles and
        	// leaves stars and cups at 0.
        	switch (Levels.selected) {
        	case 0:
        	case 1:
        	case 2:
        		timeInSec = GameClock.getElapsedSeconds();
        		maxTime   = GameClock.getTimeLimit(); 
        		final int timeLeftInSec = GameClock.getRemaining();
        		int oneStarTime = 60;
        		int twoStarsTime = 80;
        		int threeStarsTime   = 100;
        		// difficulties: 0 easy, 1 medium, 2 hard
        		switch (Levels.highest) {
        		// Easy keeps the default bands set above, and any other difficulty value falls
        		// back to them too.
        		case 1:
        			oneStarTime = 40;
        			twoStarsTime = 55;
        			threeStarsTime = 70;
        			break;
        		case 2:
        			oneStarTime = 20;
        			twoStarsTime = 35;
        			threeStarsTime = 50;
        			break;
        		}
        		// Star thresholds compare remaining seconds, so finishing faster scores higher.
        		// Bands are easy 60/80/100, medium 40/55/70 and hard 20/35/50; for example, 70
        		// seconds left on easy gives one star and cup 1. Exactly oneStarTime seconds left
        		// gives nothing, because the lower bound is strict.
        		if  (timeLeftInSec > oneStarTime && timeLeftInSec < twoStarsTime) {
        			cupLevel  = 1;
        			starCount = 1;
        		} else {
        			// Example on hard: 40 seconds left is at least 35 and below 50, which gives
        			// two stars and cup 2; 55 seconds left gives three.
        			if  (timeLeftInSec >= twoStarsTime && timeLeftInSec < threeStarsTime) {
        				starCount = 2;
            			cupLevel = 2;
        			} else if (timeLeftInSec >= threeStarsTime) {
        				starCount = 3;
        				cupLevel = 3;
        			}
        		}
        		break;
        	case 3:
        		// Survival stores the same cycle count in both fields, so the time and the limit
        		// match.
        		timeInSec = GameClock.getElapsedCycles();
        		maxTime   = GameClock.getElapsedCycles();
        		break;
        	}
        	// Shows the position in the episode, then the episode, separated by a slash.
        	levelLabel.setLabelText((Levels.getPositionInEpisode() + "/" + Levels.getCurrentEpisode()));
        	
        	final SnakeStats stats = GameLogic.getInstance().state.stats;
        	// These copies feed the animation; survival later zeroes pointsBonus.
        	pointsBonus = stats.idCount;
        	eatenCount = stats.moveCount;
        	snakeLength = GameLogic.getInstance().state.getCount();
        	
        	final GamePlayScores scores = GameSaveManager.getPlayScores();
        	// Remaining time is read again for the score formulas; in survival it does not enter
        	// the score.
        	final int timeLeftInSec = GameClock.getRemaining();
        	newRecord = false;
        	switch (Levels.selected) {
        	case 0:
        		// Story score is 10 per remaining second, plus the id count, plus 5 per move, plus
        		// 10 per length unit. Example: 50 seconds, 3 ids, 4 moves and length 6 give 500 +
        		// 3 + 20 + 60 = 583.
        		score = timeLeftInSec * 10 + stats.idCount + stats.moveCount * 5 + 10 * snakeLength; 
        		// Clearing the stars here makes draw show the cup for story runs.
        		starCount = 0;
        		final GameStoryInfoSave gameInfo = GameSaveManager.getStoryInfo();
        		final GamePlayerMapInfo mapInfo  = gameInfo.mapStats[Levels.getCurrentLevel() - 1];
        		// Set when exactly one turn was counted, since 2 - 1 == 1; the last-life episode
        		// check reads this flag.
        		mapInfo.isLastLife = (2 - stats.turnCount == 1) ? true : false; 
        		mapInfo.maxTimeInSec = maxTime;
        		switch (gameInfo.difficulty) {
        		case 0:
        			// A record needs a strictly higher score, so a tie keeps the old cup, time and
        			// loss counts.
        			if (score > mapInfo.maxScoreEasy) {
        				mapInfo.maxScoreEasy   = score;
        				mapInfo.cupForTimeEasy = cupLevel;
        				mapInfo.bestTimeEasy = timeInSec;
        				mapInfo.lostEnergyEasy = stats.wallCount;
        				mapInfo.lostLivesEasy = stats.turnCount;
        				newRecord = true;
        			}
        			break;
        		case 1:
        			if (score > mapInfo.maxScoreMedium) {
        				mapInfo.maxScoreMedium   = score;
        				mapInfo.cupForTimeMedium = cupLevel;
        				mapInfo.bestTimeMedium = timeInSec;
        				mapInfo.lostEnergyMedium = stats.wallCount;
        				mapInfo.lostLivesMedium = stats.turnCount;
        				newRecord = true;
        			}
        			break;
        		case 2:
        			if (score > mapInfo.maxScoreHard) {
        				mapInfo.maxScoreHard = score;
        				mapInfo.cupForTimeHard = cupLevel;
        				mapInfo.bestTimeHard = timeInSec;
        				mapInfo.lostEnergyHard = stats.wallCount;
        				mapInfo.lostLivesHard = stats.turnCount;
        				newRecord = true;
        			}
        			break;
        		}
        		// commitScore runs even without a record, and the slot's score is then offered to
        		// the leaderboard for the difficulty.
        		gameInfo.commitScore();
        		scores.addLeaderboard(gameInfo.getLeaderboardIDForDifficulty(), gameInfo.score);
        		cupPanel.setVisible((cupLevel > 0) ? true : false);
        		// Runs before lastLevelID is raised below, so the achievement checks see the value
        		// stored before this run.
        		checkStoryAchievements();
        		// Unlocks the following level, capped at the maximum, and the saved value only
        		// ever rises. Example: finishing level 5 of 20 gives 6, while finishing level 20
        		// stays at 20.
        		int lastLevelID = Levels.getCurrentLevel() + 1;
        		if (lastLevelID > Levels.getMaxLevel())
        			lastLevelID = Levels.getMaxLevel();
    			if (lastLevelID > gameInfo.lastLevelID) {
    				gameInfo.lastLevelID = lastLevelID; /** <<-- mark on to the next level */
    			}
        		GameSaveManager.saveStoryInfo();
        		// Global menu info is reloaded before the comparison and written only when its own
        		// lastLevelID would rise.
        		GameSaveManager.loadGlobalMenuInfo();
				final GlobalMenuInfoSave menuInfo = GameSaveManager.getGlobalMenuInfo();
        		if (menuInfo.lastLevelID < lastLevelID) {
        			menuInfo.lastLevelID = lastLevelID;
        			GameSaveManager.saveGlobalMenuInfo();
        		}
    			// Decided before the seen ids are cleared at the end of this method.
    			showAchievements = stats.seenIds.isEmpty() ? false : true;
        		break;
        	case 1:
        		// Time battle score leaves out the id count. cupLevel is zeroed so that draw shows
        		// the stars earned above.
        		score = timeLeftInSec * 10 + stats.moveCount * 5 + snakeLength * 10;   
        		cupLevel = 0;
        		final GameTimeBattleInfoSave gameTimeInfo = GameSaveManager.getTimeBattleInfo();
        		final GameTimeBattleMapInfo mapTimeInfo   = gameTimeInfo.mapStats[Levels.getCurrentLevel() - 1];
        		mapTimeInfo.maxTimeInSec = maxTime; 
        		switch (Levels.highest) {
        		case 0:		
        			// A stored best time of 0 means no time has been recorded yet. Otherwise only
        			// a strictly faster time counts, and the stars are saved together with it.
        			if (mapTimeInfo.bestTimeEasy == 0 || timeInSec < mapTimeInfo.bestTimeEasy) {
        				newRecord = true;
        				mapTimeInfo.maxScoreEasy = score;		
	        			mapTimeInfo.timeStarsCountEasy = starCount;
	        			mapTimeInfo.bestTimeEasy = timeInSec;
	        			mapTimeInfo.bestTimeLeftEasy = timeLeftInSec;
	        		}
        			break;
        		case 1:		
        			if (mapTimeInfo.bestTimeMedium == 0 || timeInSec < mapTimeInfo.bestTimeMedium) {
        				newRecord = true;
        				mapTimeInfo.timeStarsCountMedium = starCount;
	        			mapTimeInfo.maxScoreMedium = score;			
	        			mapTimeInfo.bestTimeMedium = timeInSec;
	        			mapTimeInfo.bestTimeLeftMedium = timeLeftInSec;
	        		}
        			break;
        		case 2:		
        			if (mapTimeInfo.bestTimeHard == 0 || timeInSec < mapTimeInfo.bestTimeHard) {
        				newRecord = true;
        				mapTimeInfo.maxScoreHard = score;				
	        			mapTimeInfo.timeStarsCountHard = starCount;
	        			mapTimeInfo.bestTimeHard = timeInSec;
	        			mapTimeInfo.bestTimeLeftHard = timeLeftInSec;
	        		}
        			break;
        		}
        		gameTimeInfo.commitScore();
        		scores.addLeaderboard(gameTimeInfo.getLeaderboardIDForDifficulty(Levels.highest), gameTimeInfo.score);
        		// Runs after the current map's stars are stored, because the episode check reads
        		// them.
        		checkTimeBattleAchievements();
        		cupPanel.setVisible((starCount > 0) ? true : false);
        		GameSaveManager.saveTimeBattleInfo();
        		break;
        	case 2:
        		// Free play score ignores time: the id count plus 5 per move plus 10 per length
        		// unit. Stars and cups are zeroed, so no cup panel appears.
        		score = stats.idCount + stats.moveCount * 5 + snakeLength * 10;   
        		cupLevel = 0;
        		starCount = 0;
        		final GameFreePlayInfoSave gameFreeInfo = GameSaveManager.getFreePlayInfo();
        		final GameFreePlayMapInfo mapFreeInfo   = gameFreeInfo.mapStats[Levels.getCurrentLevel() - 1];
        		mapFreeInfo.maxTimeInSec = maxTime;
        		switch (Levels.highest) {
        		case 0:		
        			// Only a strictly higher score replaces the stored record.
        			if (score > mapFreeInfo.maxScoreEasy) {
	        			mapFreeInfo.eatedObjCountEasy = eatenCount;
	        			mapFreeInfo.maxScoreEasy = score;				 
	        			mapFreeInfo.bestTimeEasy =  timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		case 1:		
        			if (score > mapFreeInfo.maxScoreMedium) {
	        			mapFreeInfo.eatedObjCountMedium = eatenCount;
	        			mapFreeInfo.maxScoreMedium = score;				 
	        			mapFreeInfo.bestTimeMedium =  timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		case 2:		
        			if (score > mapFreeInfo.maxScoreHard) {
	        			mapFreeInfo.eatedObjCountHard = eatenCount;
	        			mapFreeInfo.maxScoreHard =  score;				 
	        			mapFreeInfo.bestTimeHard = timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		}
        		/** 
        		 * Calculating sum of high scores of the first four levels on given difficulty. Then checking 
        		 * for leaderboard update. 
        		 */
        		{
        			int tmpMax = 0;
        			// Visits indices 3 down to 0. Example: best scores of 100, 0, 250 and 50 sum
        			// to 400, and the slot score and leaderboard change only if 400 beats the
        			// stored total.
        			int index  = 4;
        			while (--index >= 0) {
        				final GameFreePlayMapInfo map =  gameFreeInfo.mapStats[index]; 
        				switch (Levels.highest) {
		        		case 0:		
		        			tmpMax += map.maxScoreEasy;
		        			break;
		        		case 1:		
		        			tmpMax += map.maxScoreMedium;
		        			break;
		        		case 2:		
		        			tmpMax += map.maxScoreHard;
		        			break;
        				}
        			}
        			if (tmpMax > 0 && tmpMax > gameFreeInfo.score) {
        				gameFreeInfo.score = tmpMax;
	        			/** Updating leaderboard info */
		        		gameFreeInfo.commitScore();
	        			scores.addLeaderboard(gameFreeInfo.getLeaderboardIDForDifficulty(Levels.highest), gameFreeInfo.score);
        			}
        		} 
        		cupPanel.setVisible((starCount > 0) ? true : false);
        		GameSaveManager.saveFreePlayInfo();
        		break;
        	case 3:
        		// Survival has no score or points; its ranking rests on the cycle count alone.
        		score = pointsBonus = 0;   
        		cupLevel = 0;
        		starCount = 0;
        		final GameSurvivalInfoSave gameSurvivalInfo = GameSaveManager.getSurvivalInfo();
        		final GameSurvivalMapInfo mapSurvivalInfo   = gameSurvivalInfo.mapStats[Levels.getCurrentLevel() - 1];
        		mapSurvivalInfo.maxTimeInSec = maxTime;
        		switch (Levels.highest) {
        		case 0:		
        			// A longer survival, measured in cycles, is what counts as the record.
        			if (timeInSec > mapSurvivalInfo.bestTimeEasy) {
	        			mapSurvivalInfo.eatedObjCountEasy = eatenCount;
	        			mapSurvivalInfo.bestTimeEasy =  timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		case 1:		
        			if (timeInSec > mapSurvivalInfo.bestTimeMedium) {
	        			mapSurvivalInfo.eatedObjCountMedium = eatenCount;
	        			mapSurvivalInfo.bestTimeMedium =  timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		case 2:		
        			if (timeInSec > mapSurvivalInfo.bestTimeHard) {
	        			mapSurvivalInfo.eatedObjCountHard = eatenCount;
	        			mapSurvivalInfo.bestTimeHard = timeInSec;	
	        			newRecord = true;
        			}
        			break;
        		}
        		/** Updating leaderboard info */
        		gameSurvivalInfo.commitScore();
        		// The slot score is offered to the leaderboard even when no record was set.
        		scores.addLeaderboard(gameSurvivalInfo.getLeaderboardIDForDifficulty(Levels.highest),
        				              gameSurvivalInfo.score);
        		cupPanel.setVisible((starCount > 0) ? true : false);
        		GameSaveManager.saveSurvivalInfo();
        		break;
        	}
        	// Every id seen during the run is added to the play scores and shown, then the list is
        	// emptied so the next run starts fresh.
        	if (stats.seenIds.isEmpty() == false) {
	        	for (int i = 0, e = stats.seenIds.size(); i < e; ++i) {
	        		final int id = ((Integer)stats.seenIds.get(i)).intValue();
	        		scores.addAchievement(id);
	        		Achievements.showAchievement(id);
	        	}
	        	stats.seenIds.clear();
        	}
        	// Saved after the leaderboard and achievement changes so that they persist together.
        	GameSaveManager.savePlayScores();
        	// Starts the counting animation only after every value it reveals has been computed.
        	refreshLabels();
        }

		/**
		 * Resets every value label to zero and queues counting stages on the walker; the numbers 2
		 * to 10 match the value.count cases in onStep and onPoint. Story and free play run stages
		 * 2 to 9, while time battle and survival skip 8 and 9, whose points and final score labels
		 * are hidden in those modes. Stage 10, queued last with 0, reveals the buttons.
		 */
		public void refreshLabels() {
			timeLabel.setLabelText("00:00");
	       	pointsLabel.setLabelText("0");
	   		eatenLabel.setLabelText("0/" + GameWorld.ai.activeCount);
	        lengthLabel.setLabelText("0");
	        scoreLabel.setLabelText("0");
	        
			// Clears any stages left over from a previous run before new ones are queued.
			effects.reset();
			switch (Levels.selected) {
        	case 0:
        	case 2:
        		effects.setPosition(2, 400);
    			effects.enqueue(3, 400);
    			effects.enqueue(4, 400);
    			effects.enqueue(5, 400);
    			effects.enqueue(6, 400);
    			effects.enqueue(7, 400);
    			effects.enqueue(8, 400);
    			effects.enqueue(9, 400);		
    			effects.enqueue(10, 0);
    			break;
        	case 1:
        	case 3:
    			effects.setPosition(2, 400);
    			effects.enqueue(3, 400);
    			effects.enqueue(4, 400);
    			effects.enqueue(5, 400);
    			effects.enqueue(6, 400);
    			effects.enqueue(7, 400);
    			effects.enqueue(10, 0);
        		break;
			}
			effects.start();
			playScoreSound();
			// Cleared first, so a run without a record shows no caption text.
			newRecordText.setText("");
        	switch (Levels.selected) {
        	case 0:
            	if (newRecord)
            		newRecordText.setText(AppFrame.getString(R.string.str_summary_new_score));
        		// Story labels the time row as time left; the other modes label it as elapsed time
        		// or time survived.
        		timeLabel.setText(AppFrame.getString(R.string.str_summary_time_left));
        		break;  
        	case 1:
            	if (newRecord)
            		newRecordText.setText(AppFrame.getString(R.string.str_summary_new_time));
        		timeLabel.setText(AppFrame.getString(R.string.str_summary_time));
        		break;
        	case 2:
        		if (newRecord)
        			newRecordText.setText(AppFrame.getString(R.string.str_summary_new_score));
        		timeLabel.setText(AppFrame.getString(R.string.str_summary_time) );
        		break;
        	case 3:
        		if (newRecord)
        			newRecordText.setText(AppFrame.getString(R.string.str_summary_new_time));
        		timeLabel.setText(AppFrame.getString(R.string.str_summary_survived_for) );
        		break;
        	}
		}
        
        /**
         * Releases the walker, the sound and the images and nulls each one; nulling effects stops
         * update from advancing it afterwards. The parent destroy runs last.
         */
        @Override
        public void destroy() {
        	if (effects != null) {
        		effects.dispose();
        		effects = null;
        	}
            if (scoreCounter != null) {
            	scoreCounter.release();
            	scoreCounter = null;
            }
            if (splitterImage != null) {
            	splitterImage.release();
            	splitterImage = null;
            }
            if (bronzeCup != null) {
            	bronzeCup.release();
            	bronzeCup = null;
            }
            if (silverCup != null){
            	silverCup.release();
            	silverCup = null;
            }
            if (goldCup != null) {
            	goldCup.release();
            	goldCup = null;
            }
            if (achievementsBubble != null) {
            	achievementsBubble.release();
            	achievementsBubble = null;
            }
            if (starImage != null) {
            	starImage.release();
            	starImage = null;
            }
            super.destroy();
        }

		/**
		 * Handles a stage in progress, where k scales the value the label shows. Score stages each
		 * add a quarter: in stage 5 with a score of 400 and k of 0.5, the label shows 100 + 50 =
		 * 150.
		 */
		@Override
		public void onStep(float k, ValueHolder value) {
			if (value != null) {
				switch (value.count) {
				case 2: 
	            	switch (Levels.selected) {
	            	case 0:
	            		// Story shows the scaled elapsed time against the clock limit; the other
	            		// modes show the time alone.
	            		timeLabel.setLabelText(GameClock.formatRange((int)(timeInSec * k), GameClock.timeLimit));
	            		break;  
	            	case 1:
	            		timeLabel.setLabelText(GameClock.formatTime((int)(timeInSec * k)));
	            		break;
	            	case 2:
	            		timeLabel.setLabelText(GameClock.formatTime((int)(timeInSec * k)));
	            		break;
	            	case 3:
	            		timeLabel.setLabelText(GameClock.formatTime((int)(timeInSec * k)));
	            		break;
	            	}
					break;
				case 3:
					// Score stages only touch the score label when it is visible, which buildMenu
					// arranges for story and free play only.
					if (scoreLabel.isVisible())
	            		scoreLabel.setLabelText("" + (int)(score * 0.25f * k));
					break;
				case 4:
	            	// Counts the eaten objects up against the active count.
	            	eatenLabel.setLabelText(((int)(eatenCount * k) + "/" + GameWorld.ai.activeCount));
					break;
				case 5:
					if (scoreLabel.isVisible())
	            		scoreLabel.setLabelText("" + (int)(score * 0.25f + score * 0.25f * k));
					break;
				case 6:
	            	lengthLabel.setLabelText("" + (int)(snakeLength * k));
					break;
				case 7:
					if (scoreLabel.isVisible())
	            		scoreLabel.setLabelText("" + (int)(score * 0.5f + score * 0.25f * k));
					break;
				case 8:
	            	pointsLabel.setLabelText("" + (int)(pointsBonus * k));
					break;
				case 9:
					if (scoreLabel.isVisible())
	            		scoreLabel.setLabelText("" + (int)(score * 0.75f + score * 0.25f * k));
					break;
				// Reveals the buttons; the visibility checks avoid setting them again once they
				// are shown.
				case 10:
					if (restartButton.isVisible() == false)
						restartButton.setVisible(true);
					if (nextButton.isVisible() == false)
						nextButton.setVisible(true);
					break;
				}
			}
		}
		
		/**
		 * Advances the summary animation by the frame time after the menu's own update; the null
		 * check covers calls that arrive after destroy.
		 */
		@Override
        public void update (long deltaTime) {    
                super.update(deltaTime);
                if (effects != null)
                	effects.advance(deltaTime);
        }
		
        /**
         * Left empty because button presses are handled in onSelect.
         */
        @Override
        public void onControlSelected (GLControl control) {
        }

        @Override
        public void onInput (GLControl control, InputState input) {
        }

        @Override
        public void onToggle (GLControl control, boolean isChecked) {
        }

		/**
		 * Handles the walker's stage points by writing the exact final value for each stage, so
		 * rounding from onStep does not stay on screen. It plays the counter sound at the time,
		 * eaten, length and points stages. Stage 0 resets the score label, and stage 10 also shows
		 * the record caption when newRecord is set.
		 */
		@Override
		public void onPoint(ValueHolder value) {
			if (value != null) {
				switch (value.count) {
				 case 0:
					if (scoreLabel.isVisible())
						scoreLabel.setLabelText("0"); 
					break;
				 case 2: 
					playScoreSound();
	            	switch (Levels.selected) {
	            	case 0:
	            		timeLabel.setLabelText(GameClock.formatRange(timeInSec, GameClock.timeLimit));
	            		break;  
	            	case 1:
	            		timeLabel.setLabelText(GameClock.formatTime(timeInSec));
	            		break;
	            	case 2:
	            		timeLabel.setLabelText(GameClock.formatTime(timeInSec));
	            		break;
	            	case 3:
	            		timeLabel.setLabelText(GameClock.formatTime(timeInSec));
	            		break;
	            	}
	            	// Resets the score to 0 as the time stage finishes, before the quarter steps
	            	// begin.
	            	if (scoreLabel.isVisible())
	            		scoreLabel.setLabelText("0");
					break;
				 case 3:
					 // First quarter of the score; a score of 583 shows 145 here.
					 scoreLabel.setLabelText("" + (int)(score * 0.25f));
					break;
				 case 4:
					playScoreSound();
	            	eatenLabel.setLabelText((eatenCount + "/" + GameWorld.ai.activeCount));
					break;
				 case 5:
	            	if (scoreLabel.isVisible())
						scoreLabel.setLabelText("" + (int)(score * 0.5f));
					break;
				 case 6:
					playScoreSound();
	            	lengthLabel.setLabelText("" + snakeLength);
					break;
			     case 7:
				    if (scoreLabel.isVisible())
				    	scoreLabel.setLabelText("" + (int)(score * 0.75f));
				    break;
				 case 8:
					playScoreSound();
	            	pointsLabel.setLabelText("" + pointsBonus);
		            break
		            ;
			     case 9:
					if (scoreLabel.isVisible())
						scoreLabel.setLabelText("" + score);
					break;
				 case 10:
					if (restartButton.isVisible() == false)
						restartButton.setVisible(true);
					if (nextButton.isVisible() == false)
						nextButton.setVisible(true);
					newRecordText.setVisible((newRecord) ? true : false);
					break;
				}
			}
		}

        /**
         * Draws the menu children and the separator. It then draws either the cup for cupLevel or,
         * when there is no cup, starCount stars near x 420 to 444, and last the achievements
         * bubble when showAchievements is set.
         */
        @Override
        public void draw(GL10 gl) {
            super.draw(gl);   
            if (splitterImage != null)
            	splitterImage.draw(gl);
            if (cupLevel > 0) {
            	switch (cupLevel) {
            	case 1:
            		if (bronzeCup != null)
            			bronzeCup.draw(gl);
            		break;
            	case 2:
            		if (silverCup != null)
            			silverCup.draw(gl);
            		break;
            	case 3:
            		if (goldCup != null)
            			goldCup.draw(gl);
            		break;
            	}
            } else {
            	// Star positions are given as centres; subtracting half the texture size turns
            	// each one into the top-left corner.
            	int px = starImage.width  / 2;
            	int py = starImage.height / 2;
            	switch (starCount) {
    			case 1:
    				starImage.setPosition(433 - px, 61 - py);
    				starImage.draw(gl);
    				break;
    			case 2: 
    				starImage.setPosition(420 - px, 61 - py);
    				starImage.draw(gl);
    				starImage.setPosition(444 - px, 61 - py);
    				starImage.draw(gl);
    				break;
    			case 3:
    				// Three stars form a triangle, with one raised at y 49 and two at y 69.
    				starImage.setPosition(432 - px, 49 - py);
    				starImage.draw(gl);
    				starImage.setPosition(420 - px, 69 - py);
    				starImage.draw(gl);
    				starImage.setPosition(444 - px, 69 - py);
    				starImage.draw(gl);
    				break;
    			}
            }
            if (showAchievements && achievementsBubble != null) {
            	achievementsBubble.draw(gl);
            }
        }

        /**
         * In story mode, Next first advances the level, then starts a GameScene when the game has
         * ended or the new level opens an episode, and a GameScreen otherwise; the other modes
         * push their named next-level menu. Restart goes through onBack. With no menu manager
         * nothing happens.
         */
        @Override
        public void onSelect(GLControl control) {
        	final MenuManager manager = AppFrame.getInstance().getMenuManager();
        	if (manager != null) {
	        	if (nextButton == control) {
	        		final SnakeStats stats = GameLogic.getInstance().state.stats;
	            	switch (Levels.selected) {
	            	case 0:
	            		Levels.setCurrentLevel(Levels.getCurrentLevel() + 1);
	            		if (gameEnded || Levels.isFirstInEpisode()) {
	            			AppFrame.getInstance().setScreen(new GameScene());
	            		} else {
	            			AppFrame.getInstance().setScreen(new GameScreen());
	            		}
	            		break;  
	            	case 1:
	            		openTimeBattleNextLevel();
	            		break;
	            	case 2:
	            		openFreePlayNextLevel();
	            		break;
	            	case 3:
	            		openSurvivalNextLevel();
	            		break;
	            	}
	            }
	        	if (restartButton == control)
	        		onBack();
        	}
        }
        
        /**
         * Creates every control and image the rest of the class uses, so it must run before
         * saveResults. The layout depends on the mode: the summaryPanel height, the rows in the
         * stats list and whether points and score are visible.
         */
        public void buildMenu(final GL10 gl) throws IOException, IllegalAccessException {
        	
        	  bubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
              bubble.setTextTexture(FontCache.getFont(1));
              bubble.setText(AppFrame.getString(R.string.str_summary_bubble));
              bubble.setColumnHeight(5, -5);
              bubble.setBounds(-(bubble.getLeft() << 1), 2, (bubble.getLeft() << 1) + bubble.getWidth(), 259);
              addChild(bubble);

              cupPanel = new MenuControl();
              cupPanel.loadPanel("loading_bubble", "loading_bubble.cpl");
              cupPanel.fitToPanel();
              cupPanel.setPosition(395, 26);
              addChild(cupPanel);
              
              summaryPanel = new MenuBackground();
              summaryPanel.setBounds(100, 0, 282, 310);
              // These bounds are replaced for every known mode; story and free play get the taller
              // panel for their extra rows.
              switch (Levels.selected) {
          		case 0:
          		case 2:
          			summaryPanel.setBounds(100, 0, 282, 305);
          			break;
          		case 1:
          		case 3:
          			summaryPanel.setBounds(100, 20, 282, 265);
          			break;
              }
              addChild(summaryPanel);

              levelLabel = new OnOffSwitch();
              levelLabel.setFocusable(false);
              levelLabel.setTextTexture(FontCache.getFont(0));
              levelLabel.setText(AppFrame.getString(R.string.str_summary_level));
              // Placeholder text that saveResults replaces with the real position and episode.
              levelLabel.setLabelText("3 / 1");
              levelLabel.setColor(1, 1, 0);
              levelLabel.setLabelColor(1, 1, 0);
              // Insets the row by the panel's left margin on each side; shifting left by one
              // doubles that margin.
              levelLabel.setBounds(summaryPanel.left + summaryPanel.getLeft(), summaryPanel.top + summaryPanel.getTop(), summaryPanel.width - (summaryPanel.getLeft() << 1), 10);
              addChild(levelLabel);
              levelLabel.setSpacing(10);
              
              splitterImage = new RotatingImage();
              splitterImage.loadTexture("window_splitter", null);
              splitterImage.fitToTexture();
              splitterImage.setBounds(levelLabel.left + 10, levelLabel.top + levelLabel.height + 2, summaryPanel.width -  (summaryPanel.getLeft() << 1) - 20, splitterImage.height);
              
              // The list fills the space from just under the splitter down to the panel's bottom
              // margin.
              final int listTop = splitterImage.top + splitterImage.height + 2;
              final int listHeight = summaryPanel.top + summaryPanel.height - summaryPanel.getTop() - listTop;
              
              statsList = new ScrollPanel();
              statsList.setBounds(summaryPanel.left + summaryPanel.getLeft(), listTop, summaryPanel.width - (summaryPanel.getLeft() << 1), listHeight);
              
              // Its caption is set per mode in refreshLabels.
              timeLabel = new OnOffSwitch();
              timeLabel.setFocusable(false);
              timeLabel.setTextTexture(FontCache.getFont(0));
              timeLabel.setLabelText("00:00");        
              timeLabel.setSpacing(10);
              
              pointsLabel = new OnOffSwitch();
              pointsLabel.setFocusable(false);
              pointsLabel.setTextTexture(FontCache.getFont(0));
              pointsLabel.setText(AppFrame.getString(R.string.str_summary_points));
              pointsLabel.setLabelText("0");
              pointsLabel.setSpacing(10);
            
              eatenLabel = new OnOffSwitch();
              eatenLabel.setFocusable(false);
              eatenLabel.setTextTexture(FontCache.getFont(0));
              eatenLabel.setText(AppFrame.getString(R.string.str_summary_eaten_objects));
              eatenLabel.setLabelText("0");
              eatenLabel.setSpacing(10);

              lengthLabel = new OnOffSwitch();
              lengthLabel.setFocusable(false);
              lengthLabel.setTextTexture(FontCache.getFont(0));
              lengthLabel.setText(AppFrame.getString(R.string.str_summary_snake_length));
              lengthLabel.setLabelText("0");
              lengthLabel.setSpacing(10);

              scoreLabel = new OnOffSwitch();
              scoreLabel.setFocusable(false);
              scoreLabel.setTextTexture(FontCache.getFont(0));
              scoreLabel.setText(AppFrame.getString(R.string.str_summary_score));
              scoreLabel.setLabelText("0");
              scoreLabel.setSpacing(10);

              newRecordText = new IconButton(); 
              newRecordText.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
              newRecordText.setFocusable(false);
              newRecordText.setTextTexture(FontCache.getFont(0));
              newRecordText.setText(AppFrame.getString(R.string.str_summary_new_score));
              newRecordText.setColor(0.8f, 1, 0);
              newRecordText.setBounds(summaryPanel.left + summaryPanel.getLeft(), summaryPanel.top + summaryPanel.getTop(), summaryPanel.width - (summaryPanel.getLeft() << 1), 20);

              // Negative spacers pull the rows closer together. Time battle and survival keep the
              // points and score rows in the list but hidden, and the visibility guards in onStep
              // depend on that.
              switch (Levels.selected) {
          		case 0:
          		case 2:
          			statsList.setSpacing(0);
                    statsList.addChild(timeLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(eatenLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(lengthLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(pointsLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(scoreLabel);   
                    statsList.addSpacer(5, 0);
                    statsList.addChild(newRecordText);        
                    pointsLabel.setVisible(true);
                    scoreLabel.setVisible(true);
          			break;
          		case 1:
          			statsList.setSpacing(0);
                    statsList.addChild(timeLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(eatenLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(lengthLabel);
                    statsList.addChild(pointsLabel);
                    statsList.addChild(scoreLabel);   
                    statsList.addSpacer(10, 0);
                    statsList.addChild(newRecordText);    
                    pointsLabel.setVisible(false);
                    scoreLabel.setVisible(false);
          			break;
          		case 3:
          			statsList.setSpacing(0);
                    statsList.addChild(timeLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(eatenLabel);
                    statsList.addSpacer(-9, 0);
                    statsList.addChild(lengthLabel);
                    statsList.addChild(pointsLabel);
                    statsList.addChild(scoreLabel);   
                    statsList.addSpacer(10, 0);
                    statsList.addChild(newRecordText);    
                    pointsLabel.setVisible(false);
                    scoreLabel.setVisible(false);
          			break;
              }
              addChild(statsList);

              restartButton = new DirectionButtons(true);
              restartButton.setPosition(0, 261);
              restartButton.setOrder(1);
              restartButton.setTextTexture(FontCache.getFont(0));
              restartButton.setText(AppFrame.getString(R.string.str_soft_restart));
              restartButton.setVisible(false);
              addChild(restartButton);
              
              nextButton = new DirectionButtons(false);
              nextButton.setPosition(0, 261);
              // The first position is replaced: the next button sits flush with the right edge, at
              // the same height as restart.
              nextButton.setPosition(ScreenConfig.getViewWidth() - nextButton.width, 261);
              nextButton.setOrder(2);
              nextButton.setTextTexture(FontCache.getFont(0));
              nextButton.setText(AppFrame.getString(R.string.str_soft_next));
              // Pre-selected so that it has focus once the buttons appear.
              nextButton.select();
              nextButton.setVisible(false);
              addChild(nextButton);
              
              // Centre of the cup panel; each cup is centred on this point.
              final int px = cupPanel.left + cupPanel.width / 2;
              final int py = cupPanel.top + cupPanel.height / 2;
              
              bronzeCup = new RotatingImage();
              bronzeCup.loadTexture("cup_bronze", null);
              bronzeCup.fitToTexture();
              bronzeCup.setPosition(px - bronzeCup.width / 2, py - bronzeCup.height / 2);
              
              silverCup = new RotatingImage();
              silverCup.loadTexture("cup_silver", null);
              silverCup.fitToTexture();
              silverCup.setPosition(px - silverCup.width / 2, py - silverCup.height / 2);
              
              goldCup = new RotatingImage();
              goldCup.loadTexture("cup_gold", null);
              goldCup.fitToTexture();
              goldCup.setPosition(px - goldCup.width / 2, py - goldCup.height / 2);
              
              achievementsBubble = new RotatingImage();
              achievementsBubble.loadTexture("bubble_achievements", null);
              achievementsBubble.fitToTexture();
              achievementsBubble.setPosition(428 - achievementsBubble.width / 2, 
            		                         168 - achievementsBubble.height / 2);
              
              starImage = new RotatingImage();
              // Positioned for each star in draw rather than here.
              starImage.loadTexture("star_filled", null);
              starImage.fitToTexture();
              
              final SoundManager sounds = SoundManager.getInstance();
              if (sounds != null) {
            	  // The emitter is kept for replaying; without a SoundManager it stays null and
            	  // playScoreSound does nothing.
            	  scoreCounter = sounds.playSound("score_cnt", null);
              }
        }

		/**
		 * Resets game logic before popping this menu; with no menu manager the app is finished
		 * instead.
		 */
		@Override
		public void onBack() {
        	final MenuManager menuManager = AppFrame.getInstance().getMenuManager();
        	if (menuManager == null) {
        		AppFrame.finishApp();
        		return;
        	}
	        GameLogic.getInstance().reset();
	        menuManager.popMenu();
		}
		
		@Override
		public void onShow() {
		}

		@Override
		public void onHide() {
		}
}
