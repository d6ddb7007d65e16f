/*
 * Rebuilds the four level cards of one level-select page from saved results. It loads a thumbnail
 * for each of the page's four maps, clears every result field on the shared LevelSelectScreen2,
 * then fills those fields from the save record for the mode in Levels.selected. ResultsRefresher
 * holds only the screen, and run does all its work by writing straight into that screen's buttons,
 * selectors, labels and counters. Story, time battle, free play and survival each read their own
 * per-map stats array at the page's four indices and pick the easy, medium or hard fields by
 * Levels.highest. Score text, selector layout and lock dimming are applied after the mode switch,
 * so they cover every mode.
 */
package com.quaveto.levelselect;

import com.zenneTia.gl.texture.TextureCache;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameFreePlayInfoSave;
import com.quaveto.game_save_states.GameFreePlayInfoSave.GameFreePlayMapInfo;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.game_save_states.GameStoryInfoSave.GamePlayerMapInfo;
import com.quaveto.game_save_states.GameSurvivalInfoSave;
import com.quaveto.game_save_states.GameSurvivalInfoSave.GameSurvivalMapInfo;
import com.quaveto.game_save_states.GameTimeBattleInfoSave;
import com.quaveto.game_save_states.GameTimeBattleInfoSave.GameTimeBattleMapInfo;

/**
 * Runnable whose single run call rewrites the visible state of the screen it was built with; it
 * keeps no results of its own, so running it again simply redoes the whole refresh from the
 * current page and mode.
 */
class ResultsRefresher implements Runnable {
    /**
     * The screen whose public fields run reads for layout (panel corners, food icon, unlocked
     * count) and overwrites with thumbnails, texts, medals, stars and counts.
     */
    final LevelSelectScreen2 screen;

    /**
     * Only stores the screen reference; nothing is loaded or changed until run is called.
     */
    ResultsRefresher(LevelSelectScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Works in a fixed order: thumbnails and positions first, then a full reset of every card to
     * defaults, then the mode-specific fill, then the score text, selector placement and alpha
     * shared by all modes. The reset has to come before the fill so a slot with no saved entry
     * shows defaults rather than values left from the previous page or mode.
     */
    @Override
    public void run() {
        // First map number of the page, counted from 1: page 1 gives 1, and page 3 gives (3 - 1) *
        // 4 + 1 = 9, so the four buttons below load the thumbnails named "s_" plus the level names
        // of maps 9, 10, 11 and 12.
        final int mapId = (Levels.getCurrentPage() - 1) * 4 + 1;
        // The cache's useMipmaps flag is raised only for the span of the four loadTexture calls
        // and dropped again once they are done, so other loads through the shared cache run with
        // it off.
        TextureCache.getInstance().useMipmaps = true;
        // loadTexture has to come before fitToTexture, which sizes the button to the image just
        // loaded; the button then sits 33 right and 30 down from its panel corner, e.g. a top-left
        // panel at (40, 60) puts button 1 at (73, 90).
        screen.levelButton1.loadTexture("s_" + Levels.levelName(mapId));
        screen.levelButton1.fitToTexture();
        screen.levelButton1.setPosition(screen.panelTopLeft.left + 33, screen.panelTopLeft.top + 30);
        screen.levelButton1.setFiltered(true);
        // Slots follow the panels top-left, top-right, bottom-left, bottom-right, so maps on a
        // page read left to right and then top to bottom.
        screen.levelButton2.loadTexture("s_" + Levels.levelName(mapId + 1));
        screen.levelButton2.fitToTexture();
        screen.levelButton2.setPosition(screen.panelTopRight.left + 33, screen.panelTopRight.top + 30);
        screen.levelButton2.setFiltered(true);
        screen.levelButton3.loadTexture("s_" + Levels.levelName(mapId + 2));
        screen.levelButton3.fitToTexture();
        screen.levelButton3.setPosition(screen.panelBottomLeft.left + 33, screen.panelBottomLeft.top + 30);
        screen.levelButton3.setFiltered(true);
        screen.levelButton4.loadTexture("s_" + Levels.levelName(mapId + 3));
        screen.levelButton4.fitToTexture();
        screen.levelButton4.setPosition(screen.panelBottomRight.left + 33, screen.panelBottomRight.top + 30);
        screen.levelButton4.setFiltered(true);
        // Set once all four thumbnails are in place, before the result fields below are reset and
        // filled.
        screen.loaded = true;
        // Switching the flag back off here keeps mipmapping limited to the four thumbnails loaded
        // above.
        TextureCache.getInstance().useMipmaps = false;
        // Zero-based index of the page's first map in each mapStats array, always mapId - 1: page
        // 3 gives 8, so entries 8 to 11 hold the stats for maps 9 to 12. Whichever mode runs needs
        // an array of at least idx + 4 entries, or the read throws ArrayIndexOutOfBoundsException.
        final int idx = (Levels.getCurrentPage() - 1) * 4;
        // Resetting all four selectors first means a slot whose saved entry is null, or whose
        // difficulty matches no case, still shows the defaults set just below.
        screen.levelSelector1.reset();
        screen.levelSelector2.reset();
        screen.levelSelector3.reset();
        screen.levelSelector4.reset();
        // Time is shown by default; free play hides it again at the end of its branch, and
        // survival shows it once more before refreshing.
        screen.levelSelector1.showTime();
        screen.levelSelector2.showTime();
        screen.levelSelector3.showTime();
        screen.levelSelector4.showTime();
        // Picks the branch of the switch below: 0 reads story saves, 1 time battle, 2 free play
        // and 3 survival. Any other value matches no case, so every card keeps "00:00", a score of
        // "0", hidden labels and zero counters.
        screen.displayMode = Levels.selected;
        screen.levelSelector1.setTime("00:00");
        screen.levelSelector2.setTime("00:00");
        screen.levelSelector3.setTime("00:00");
        screen.levelSelector4.setTime("00:00");
        screen.levelSelector1.setScore("0");
        screen.levelSelector2.setScore("0");
        screen.levelSelector3.setScore("0");
        screen.levelSelector4.setScore("0");

        // The extra time labels start hidden; only the free play branch makes them visible and
        // writes best times into them.
        screen.levelLabel1.setText("00:00");
        screen.levelLabel2.setText("00:00");
        screen.levelLabel3.setText("00:00");
        screen.levelLabel4.setText("00:00");
        screen.levelLabel1.setVisible(false);
        screen.levelLabel2.setVisible(false);
        screen.levelLabel3.setVisible(false);
        screen.levelLabel4.setVisible(false);
        // Each mode writes only its own kind of value: story sets medals, time battle sets star
        // counts, and free play and survival set the eaten-object counts in extraValueA to
        // extraValueD. Zeroing all of them here keeps a value from another mode from showing.
        screen.medal1 = 0;
        screen.medal2 = 0;
        screen.medal3 = 0;
        screen.medal4 = 0;
        screen.starCount1 = 0;
        screen.starCount2 = 0;
        screen.starCount3 = 0;
        screen.starCount4 = 0;
        screen.extraValueA = 0;
        screen.extraValueB = 0;
        screen.extraValueC = 0;
        screen.extraValueD = 0;

        // Bonus labels appear only in free play (2) and survival (3), the two branches that fill
        // extraValueA to extraValueD and lay these labels out.
        final boolean displayNumberOfFoodEaten = screen.displayMode == 2
                || screen.displayMode == 3;
        screen.bonusLabel1.setVisible(displayNumberOfFoodEaten);
        screen.bonusLabel2.setVisible(displayNumberOfFoodEaten);
        screen.bonusLabel3.setVisible(displayNumberOfFoodEaten);
        screen.bonusLabel4.setVisible(displayNumberOfFoodEaten);
        // Local scores stay 0 unless a branch reads one from a non-null entry, and they are
        // written to the selectors only after the switch.
        int score1 = 0;
        int score2 = 0;
        int score3 = 0;
        int score4 = 0;
        // Selects which set of saved fields each branch reads: 0 the easy fields, 1 medium, 2
        // hard. Any other value matches no inner case, so every card keeps its defaults even
        // though setTimeLimit is still called for each non-null entry.
        final int difficulty = Levels.highest;
        switch (screen.displayMode) {
            case 0:
                // Story stats are read with getStoryInfo alone, while the other three branches
                // call their load method before the matching getter.
                final GameStoryInfoSave saveData = GameSaveManager.getStoryInfo();
                final GamePlayerMapInfo info1 = saveData.mapStats[idx];
                final GamePlayerMapInfo info2 = saveData.mapStats[idx + 1];
                final GamePlayerMapInfo info3 = saveData.mapStats[idx + 2];
                final GamePlayerMapInfo info4 = saveData.mapStats[idx + 3];

                if (info1 != null) {
                    // setTimeLimit runs with this map's limit before GameClock.timeLimit is read
                    // on the next line, so the read comes after this map's update and not the
                    // previous card's. The value left in GameClock after run comes from the last
                    // non-null entry handled.
                    GameClock.setTimeLimit(info1.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector1.setTime(GameClock.formatRange(info1.bestTimeEasy, GameClock.timeLimit));
                            score1 = info1.maxScoreEasy;
                            // Story cards carry a cup value per difficulty, copied into the
                            // screen's medal field for this slot.
                            screen.medal1 = info1.cupForTimeEasy;
                            break;
                        case 1:
                            screen.levelSelector1.setTime(GameClock.formatRange(info1.bestTimeMedium, GameClock.timeLimit));
                            score1 = info1.maxScoreMedium;
                            screen.medal1 = info1.cupForTimeMedium;
                            break;
                        case 2:
                            screen.levelSelector1.setTime(GameClock.formatRange(info1.bestTimeHard, GameClock.timeLimit));
                            score1 = info1.maxScoreHard;
                            screen.medal1 = info1.cupForTimeHard;
                            break;
                    }
                }
                if (info2 != null) {
                    GameClock.setTimeLimit(info2.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector2.setTime(GameClock.formatRange(info2.bestTimeEasy, GameClock.timeLimit));
                            score2 = info2.maxScoreEasy;
                            screen.medal2 = info2.cupForTimeEasy;
                            break;
                        case 1:
                            screen.levelSelector2.setTime(GameClock.formatRange(info2.bestTimeMedium, GameClock.timeLimit));
                            score2 = info2.maxScoreMedium;
                            screen.medal2 = info2.cupForTimeMedium;
                            break;
                        case 2:
                            screen.levelSelector2.setTime(GameClock.formatRange(info2.bestTimeHard, GameClock.timeLimit));
                            score2 = info2.maxScoreHard;
                            screen.medal2 = info2.cupForTimeHard;
                            break;
                    }
                }
                if (info3 != null) {
                    GameClock.setTimeLimit(info3.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector3.setTime(GameClock.formatRange(info3.bestTimeEasy, GameClock.timeLimit));
                            score3 = info3.maxScoreEasy;
                            screen.medal3 = info3.cupForTimeEasy;
                            break;
                        case 1:
                            screen.levelSelector3.setTime(GameClock.formatRange(info3.bestTimeMedium, GameClock.timeLimit));
                            score3 = info3.maxScoreMedium;
                            screen.medal3 = info3.cupForTimeMedium;
                            break;
                        case 2:
                            screen.levelSelector3.setTime(GameClock.formatRange(info3.bestTimeHard, GameClock.timeLimit));
                            score3 = info3.maxScoreHard;
                            screen.medal3 = info3.cupForTimeHard;
                            break;
                    }

                }
                if (info4 != null) {
                    GameClock.setTimeLimit(info4.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector4.setTime(GameClock.formatRange(info4.bestTimeEasy, GameClock.timeLimit));
                            score4 = info4.maxScoreEasy;
                            screen.medal4 = info4.cupForTimeEasy;
                            break;
                        case 1:
                            screen.levelSelector4.setTime(GameClock.formatRange(info4.bestTimeMedium, GameClock.timeLimit));
                            score4 = info4.maxScoreMedium;
                            screen.medal4 = info4.cupForTimeMedium;
                            break;
                        case 2:
                            screen.levelSelector4.setTime(GameClock.formatRange(info4.bestTimeHard, GameClock.timeLimit));
                            score4 = info4.maxScoreHard;
                            screen.medal4 = info4.cupForTimeHard;
                            break;
                    }
                }

                // In story mode only cards whose chosen score is still 0 are refreshed in this
                // branch; this includes slots with a null entry and slots whose saved best score
                // is 0.
                if (score1 == 0) {
                    screen.levelSelector1.refresh();
                }
                if (score2 == 0) {
                    screen.levelSelector2.refresh();
                }
                if (score3 == 0) {
                    screen.levelSelector3.refresh();
                }
                if (score4 == 0) {
                    screen.levelSelector4.refresh();
                }

                break;
            case 1:
                // Loads the time battle save before reading it, so the stats below come from that
                // load rather than from an earlier in-memory copy.
                GameSaveManager.loadTimeBattleInfo();
                final GameTimeBattleInfoSave td = GameSaveManager.getTimeBattleInfo();
                final GameTimeBattleMapInfo info5 = td.mapStats[idx];
                final GameTimeBattleMapInfo info6 = td.mapStats[idx + 1];
                final GameTimeBattleMapInfo info7 = td.mapStats[idx + 2];
                final GameTimeBattleMapInfo info8 = td.mapStats[idx + 3];

                if (info5 != null) {
                    GameClock.setTimeLimit(info5.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            // Time battle formats the best time with formatTime alone, without the
                            // limit that story passes to formatRange, and stores a per-difficulty
                            // star count instead of a medal.
                            screen.levelSelector1.setTime(GameClock.formatTime(info5.bestTimeEasy));
                            score1 = info5.maxScoreEasy;
                            screen.starCount1 = info5.timeStarsCountEasy;
                            break;
                        case 1:
                            screen.levelSelector1.setTime(GameClock.formatTime(info5.bestTimeMedium));
                            score1 = info5.maxScoreMedium;
                            screen.starCount1 = info5.timeStarsCountMedium;
                            break;
                        case 2:
                            screen.levelSelector1.setTime(GameClock.formatTime(info5.bestTimeHard));
                            score1 = info5.maxScoreHard;
                            screen.starCount1 = info5.timeStarsCountHard;
                            break;
                    }
                }
                if (info6 != null) {
                    GameClock.setTimeLimit(info6.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector2.setTime(GameClock.formatTime(info6.bestTimeEasy));
                            score2 = info6.maxScoreEasy;
                            screen.starCount2 = info6.timeStarsCountEasy;
                            break;
                        case 1:
                            screen.levelSelector2.setTime(GameClock.formatTime(info6.bestTimeMedium));
                            score2 = info6.maxScoreMedium;
                            screen.starCount2 = info6.timeStarsCountMedium;
                            break;
                        case 2:
                            screen.levelSelector2.setTime(GameClock.formatTime(info6.bestTimeHard));
                            score2 = info6.maxScoreHard;
                            screen.starCount2 = info6.timeStarsCountHard;
                            break;
                    }
                }
                if (info7 != null) {
                    GameClock.setTimeLimit(info7.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector3.setTime(GameClock.formatTime(info7.bestTimeEasy));
                            score3 = info7.maxScoreEasy;
                            screen.starCount3 = info7.timeStarsCountEasy;
                            break;
                        case 1:
                            screen.levelSelector3.setTime(GameClock.formatTime(info7.bestTimeMedium));
                            score3 = info7.maxScoreMedium;
                            screen.starCount3 = info7.timeStarsCountMedium;
                            break;
                        case 2:
                            screen.levelSelector3.setTime(GameClock.formatTime(info7.bestTimeHard));
                            score3 = info7.maxScoreHard;
                            screen.starCount3 = info7.timeStarsCountHard;
                            break;
                    }

                }
                if (info8 != null) {
                    GameClock.setTimeLimit(info8.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector4.setTime(GameClock.formatTime(info8.bestTimeEasy));
                            score4 = info8.maxScoreEasy;
                            screen.starCount4 = info8.timeStarsCountEasy;
                            break;
                        case 1:
                            screen.levelSelector4.setTime(GameClock.formatTime(info8.bestTimeMedium));
                            score4 = info8.maxScoreMedium;
                            screen.starCount4 = info8.timeStarsCountMedium;
                            break;
                        case 2:
                            screen.levelSelector4.setTime(GameClock.formatTime(info8.bestTimeHard));
                            score4 = info8.maxScoreHard;
                            screen.starCount4 = info8.timeStarsCountHard;
                            break;
                    }
                }
                // All four selectors are refreshed here, before the scores are reset below,
                // whatever the saved values were.
                screen.levelSelector1.refresh();
                screen.levelSelector2.refresh();
                screen.levelSelector3.refresh();
                screen.levelSelector4.refresh();
                // time battle always displays a score of zero
                score1 = 0;
                score2 = 0;
                score3 = 0;
                score4 = 0;

                break;
            case 2:
                // Free play loads its save first, like time battle, and then reads the page's four
                // entries.
                GameSaveManager.loadFreePlayInfo();
                final GameFreePlayInfoSave fd = GameSaveManager.getFreePlayInfo();
                final GameFreePlayMapInfo info9 = fd.mapStats[idx];
                final GameFreePlayMapInfo info10 = fd.mapStats[idx + 1];
                final GameFreePlayMapInfo info11 = fd.mapStats[idx + 2];
                final GameFreePlayMapInfo info12 = fd.mapStats[idx + 3];
                // In free play the best time goes into these labels rather than into the
                // selectors, whose own time display is hidden at the end of this branch.
                screen.levelLabel1.setVisible(true);
                screen.levelLabel2.setVisible(true);
                screen.levelLabel3.setVisible(true);
                screen.levelLabel4.setVisible(true);

                if (info9 != null) {
                    GameClock.setTimeLimit(info9.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelLabel1.setText(GameClock.formatTime(info9.bestTimeEasy));
                            score1 = info9.maxScoreEasy;
                            // The eaten-object count for the chosen difficulty is kept in
                            // extraValueA and later shown as the text of bonusLabel1.
                            screen.extraValueA = info9.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelLabel1.setText(GameClock.formatTime(info9.bestTimeMedium));
                            score1 = info9.maxScoreMedium;
                            screen.extraValueA = info9.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelLabel1.setText(GameClock.formatTime(info9.bestTimeHard));
                            score1 = info9.maxScoreHard;
                            screen.extraValueA = info9.eatedObjCountHard;
                            break;
                    }
                }
                if (info10 != null) {
                    GameClock.setTimeLimit(info10.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelLabel2.setText(GameClock.formatTime(info10.bestTimeEasy));
                            score2 = info10.maxScoreEasy;
                            screen.extraValueB = info10.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelLabel2.setText(GameClock.formatTime(info10.bestTimeMedium));
                            score2 = info10.maxScoreMedium;
                            screen.extraValueB = info10.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelLabel2.setText(GameClock.formatTime(info10.bestTimeHard));
                            score2 = info10.maxScoreHard;
                            screen.extraValueB = info10.eatedObjCountHard;
                            break;
                    }
                }
                if (info11 != null) {
                    GameClock.setTimeLimit(info11.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelLabel3.setText(GameClock.formatTime(info11.bestTimeEasy));
                            score3 = info11.maxScoreEasy;
                            screen.extraValueC = info11.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelLabel3.setText(GameClock.formatTime(info11.bestTimeMedium));
                            score3 = info11.maxScoreMedium;
                            screen.extraValueC = info11.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelLabel3.setText(GameClock.formatTime(info11.bestTimeHard));
                            score3 = info11.maxScoreHard;
                            screen.extraValueC = info11.eatedObjCountHard;
                            break;
                    }

                }
                if (info12 != null) {
                    GameClock.setTimeLimit(info12.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelLabel4.setText(GameClock.formatTime(info12.bestTimeEasy));
                            score4 = info12.maxScoreEasy;
                            screen.extraValueD = info12.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelLabel4.setText(GameClock.formatTime(info12.bestTimeMedium));
                            score4 = info12.maxScoreMedium;
                            screen.extraValueD = info12.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelLabel4.setText(GameClock.formatTime(info12.bestTimeHard));
                            score4 = info12.maxScoreHard;
                            screen.extraValueD = info12.eatedObjCountHard;
                            break;
                    }
                }

                // Texts are set before the layout below because each label's width is taken from
                // getTextWidth of the new text, e.g. a count of 7 gives "7" and a box as wide as
                // that one digit.
                screen.bonusLabel1.setText("" + screen.extraValueA);
                screen.bonusLabel2.setText("" + screen.extraValueB);
                screen.bonusLabel3.setText("" + screen.extraValueC);
                screen.bonusLabel4.setText("" + screen.extraValueD);
                // Half the font line height, taken once from bonusLabel1's renderer and applied to
                // all four labels, is used to centre the text vertically on the food icon.
                final float fontOffset = screen.bonusLabel1.getRenderer().getLineHeight() / 2.0F;
                // Places the count just right of the food icon and centres it on the icon's
                // middle. With a 24 by 24 icon, a line height of 20 and a button at (100, 50), x
                // is 100 + 7 + 24 = 131 and y is 50 + 4 + 12 - 10 = 56, with a height of 30.
                screen.bonusLabel1.set(screen.levelButton1.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton1.top + 4
                                + screen.foodIcon.height / 2 - fontOffset),
                        (int) screen.bonusLabel1.getTextWidth(), 30);
                screen.bonusLabel1.refresh();
                screen.bonusLabel2.set(screen.levelButton2.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton2.top + 4
                                + screen.foodIcon.height / 2 - fontOffset),
                        (int) screen.bonusLabel2.getTextWidth(), 30);
                screen.bonusLabel2.refresh();
                screen.bonusLabel3.set(screen.levelButton3.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton3.top + 4
                                + screen.foodIcon.height / 2 - fontOffset),
                        (int) screen.bonusLabel3.getTextWidth(), 30);
                screen.bonusLabel3.refresh();
                screen.bonusLabel4.set(screen.levelButton4.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton4.top + 4
                                + screen.foodIcon.height / 2 - fontOffset),
                        (int) screen.bonusLabel4.getTextWidth(), 30);
                screen.bonusLabel4.refresh();
                // Hiding selector time here leaves the free play best time visible only in the
                // level labels filled above.
                screen.levelSelector1.hideTime();
                screen.levelSelector2.hideTime();
                screen.levelSelector3.hideTime();
                screen.levelSelector4.hideTime();
                break;
            case 3:
                // Survival loads its save first, and then reads the page's four entries.
                GameSaveManager.loadSurvivalInfo();
                final GameSurvivalInfoSave sd = GameSaveManager.getSurvivalInfo();
                final GameSurvivalMapInfo info13 = sd.mapStats[idx];
                final GameSurvivalMapInfo info14 = sd.mapStats[idx + 1];
                final GameSurvivalMapInfo info15 = sd.mapStats[idx + 2];
                final GameSurvivalMapInfo info16 = sd.mapStats[idx + 3];

                // The time limit is set for each non-null entry, as in the other modes, although
                // survival formats its time with formatTime alone.
                if (info13 != null) {
                    GameClock.setTimeLimit(info13.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            // Survival never assigns score1 to score4, so every selector shows a score of
                            // "0" in this mode.
                            screen.levelSelector1.setTime(GameClock.formatTime(info13.bestTimeEasy));
                            screen.extraValueA = info13.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelSelector1.setTime(GameClock.formatTime(info13.bestTimeMedium));
                            screen.extraValueA = info13.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelSelector1.setTime(GameClock.formatTime(info13.bestTimeHard));
                            screen.extraValueA = info13.eatedObjCountHard;
                            break;
                    }
                }
                if (info14 != null) {
                    GameClock.setTimeLimit(info14.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector2.setTime(GameClock.formatTime(info14.bestTimeEasy));
                            screen.extraValueB = info14.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelSelector2.setTime(GameClock.formatTime(info14.bestTimeMedium));
                            screen.extraValueB = info14.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelSelector2.setTime(GameClock.formatTime(info14.bestTimeHard));
                            screen.extraValueB = info14.eatedObjCountHard;
                            break;
                    }
                }
                if (info15 != null) {
                    GameClock.setTimeLimit(info15.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector3.setTime(GameClock.formatTime(info15.bestTimeEasy));
                            screen.extraValueC = info15.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelSelector3.setTime(GameClock.formatTime(info15.bestTimeMedium));
                            screen.extraValueC = info15.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelSelector3.setTime(GameClock.formatTime(info15.bestTimeHard));
                            screen.extraValueC = info15.eatedObjCountHard;
                            break;
                    }
                }
                if (info16 != null) {
                    GameClock.setTimeLimit(info16.maxTimeInSec);
                    switch (difficulty) {
                        case 0:
                            screen.levelSelector4.setTime(GameClock.formatTime(info16.bestTimeEasy));
                            screen.extraValueD = info16.eatedObjCountEasy;
                            break;
                        case 1:
                            screen.levelSelector4.setTime(GameClock.formatTime(info16.bestTimeMedium));
                            screen.extraValueD = info16.eatedObjCountMedium;
                            break;
                        case 2:
                            screen.levelSelector4.setTime(GameClock.formatTime(info16.bestTimeHard));
                            screen.extraValueD = info16.eatedObjCountHard;
                            break;
                    }
                }
                // Uses the same layout as free play: texts first, then sizes taken from them, so
                // each count sits beside the food icon on its button.
                screen.bonusLabel1.setText("" + screen.extraValueA);
                screen.bonusLabel2.setText("" + screen.extraValueB);
                screen.bonusLabel3.setText("" + screen.extraValueC);
                screen.bonusLabel4.setText("" + screen.extraValueD);
                // Recomputed from bonusLabel1's renderer for this branch; it is the same half line
                // height used in the free play layout.
                final float fontOffset2 = screen.bonusLabel1.getRenderer().getLineHeight() / 2.0F;
                screen.bonusLabel1.set(screen.levelButton1.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton1.top + 4
                                + screen.foodIcon.height / 2 - fontOffset2),
                        (int) screen.bonusLabel1.getTextWidth(), 30);
                screen.bonusLabel1.refresh();
                screen.bonusLabel2.set(screen.levelButton2.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton2.top + 4
                                + screen.foodIcon.height / 2 - fontOffset2),
                        (int) screen.bonusLabel2.getTextWidth(), 30);
                screen.bonusLabel2.refresh();
                screen.bonusLabel3.set(screen.levelButton3.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton3.top + 4
                                + screen.foodIcon.height / 2 - fontOffset2),
                        (int) screen.bonusLabel3.getTextWidth(), 30);
                screen.bonusLabel3.refresh();
                screen.bonusLabel4.set(screen.levelButton4.left + 7
                        + screen.foodIcon.width,
                        (int) (screen.levelButton4.top + 4
                                + screen.foodIcon.height / 2 - fontOffset2),
                        (int) screen.bonusLabel4.getTextWidth(), 30);
                screen.bonusLabel4.refresh();
                // Survival keeps the best time on the selectors, unlike free play, and refreshes
                // all four after that.
                screen.levelSelector1.showTime();
                screen.levelSelector2.showTime();
                screen.levelSelector3.showTime();
                screen.levelSelector4.showTime();
                screen.levelSelector1.refresh();
                screen.levelSelector2.refresh();
                screen.levelSelector3.refresh();
                screen.levelSelector4.refresh();
                break;
        }
        // Converts each score to a decimal string, e.g. 1250 gives "1250"; after time battle
        // zeroes its scores, and with survival never setting them, both modes always show "0"
        // here.
        screen.levelSelector1.setScore("" + score1);
        screen.levelSelector2.setScore("" + score2);
        screen.levelSelector3.setScore("" + score3);
        screen.levelSelector4.setScore("" + score4);
        // Each selector sits 88 below its button's top, 147 wide and 30 high; a button at (100,
        // 50) gets its selector at (100, 138). The selectors follow wherever the buttons were
        // placed at the start.
        screen.levelSelector1.set(screen.levelButton1.left,
                screen.levelButton1.top + 88, 147, 30);
        screen.levelSelector2.set(screen.levelButton2.left,
                screen.levelButton2.top + 88, 147, 30);
        screen.levelSelector3.set(screen.levelButton3.left,
                screen.levelButton3.top + 88, 147, 30);
        screen.levelSelector4.set(screen.levelButton4.left,
                screen.levelButton4.top + 88, 147, 30);
        // The first card is always drawn fully opaque, and cards 2 to 4 are dimmed below by the
        // unlocked count.
        screen.levelButton1.setAlpha(1.0f);
        // A card is dimmed to 36/255, about 0.14, when unlockedLevels is below its slot number;
        // with unlockedLevels of 2, cards 1 and 2 are opaque and cards 3 and 4 dimmed. The test
        // uses the slot number 2 to 4, not mapId, so the same thresholds apply on every page.
        if (screen.unlockedLevels < 2) {
            screen.levelButton2.setAlpha(36.0f / 255.0f);
        } else {
            screen.levelButton2.setAlpha(1.0f);
        }
        // Card 3 needs unlockedLevels of at least 3 to be drawn fully opaque.
        if (screen.unlockedLevels < 3) {
            screen.levelButton3.setAlpha(36.0f / 255.0f);
        } else {
            screen.levelButton3.setAlpha(1.0f);
        }
        // Card 4 needs unlockedLevels of at least 4 to be drawn fully opaque.
        if (screen.unlockedLevels < 4) {
            screen.levelButton4.setAlpha(36.0f / 255.0f);
        } else {
            screen.levelButton4.setAlpha(1.0f);
        }
    }
}
