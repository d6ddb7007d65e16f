/*
 * Builds and runs a full-screen help menu made of seven scrollable pages of localized text,
 * several of whose rows carry an icon named by a sprite key. buildMenu creates every control,
 * computes the inner content rectangle from contentPanel and hands it to the page builders, and
 * each builder leaves its page hidden and laid out. The tab selector's index alone decides which
 * page shows: the arrow buttons step that index, and showCurrentPage hides every page and then
 * reveals the matching one. buildMenu must run before onShow, hideAllPages or showCurrentPage,
 * because those dereference the page and selector fields, which stay null until then. The back
 * button and onBack leave the screen by popping the current menu stack.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.OptionSelector;
import com.quaveto.menu.ScrollPanel2;
import com.quaveto.menu.TitledPanel;
import com.quaveto.menu.ToggleButton;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Seven page fields, a caption selector and two arrows form one paged view; the page fields, the
 * caption array and the switch in showCurrentPage must stay in the same order.
 */
public final class HelpScreen extends Menu {
	/**
	 * Each page field is null until buildMenu calls its builder; pages one to seven map to
	 * selector indexes 0 to 6.
	 */
	public ScrollPanel2 pageOne; 
	public ScrollPanel2 pageTwo;
	public ScrollPanel2 pageThree;
	public ScrollPanel2 pageFour;
	public ScrollPanel2 pageFive;
	public ScrollPanel2 pageSix;
	public ScrollPanel2 pageSeven;
	
	/**
	 * Its current index is the only record of which page is on screen; it shows the caption and is
	 * not stepped by focus, only by the arrows.
	 */
	public OptionSelector tabMenu;
	/**
	 * Steps the selector forward through onControlSelected.
	 */
	public ToggleButton nextArrow;
	/**
	 * Steps the selector backward through onControlSelected.
	 */
	public ToggleButton previousArrow;
	
	public MenuBackground titleBackground;
	public MenuBackground contentPanel;
	/**
	 * Text bubble pinned near the left edge, sized around its own text in buildMenu.
	 */
	public GLSnakeVerticalTextBubble helpBubble;
	
	/**
	 * Only control handled in onSelect; selecting it leaves the screen.
	 */
	public DirectionButtons backButton;
	
	/**
	 * The view width and height are read once here, so the screen covers the whole view as it was
	 * sized at construction.
	 */
	public HelpScreen() {
		super();
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}
	
	/**
	 * Same full-view bounds as the no-argument constructor, with the name and id passed to the
	 * base Menu.
	 */
	public HelpScreen(String name, int id) {
		super(name, id);
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}
	
	/**
	 * Creates every control, lays out the header, computes the content area and builds all seven
	 * pages, then adds the back button; call once before the screen is shown.
	 */
	public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {
		helpBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		helpBubble.setFont(FontCache.getFont(1));
		helpBubble.setText(AppFrame.getString(R.string.str_help_bubble));
		// The x is moved left by twice the bubble's left inset and the width grows by the same
		// amount, so the right edge stays at the bubble's own width: with a left inset of 12 and
		// width 100, x is -24, width 124, right edge 100.
		helpBubble.set(-helpBubble.getLeft() * 2, 35, 
				       helpBubble.getLeft() * 2 + helpBubble.getWidth(), 
				       184);
		
		titleBackground = new MenuBackground("title_bg","title_bg.cpl");
		// The negative y lets the title background start above the top of the view.
		titleBackground.set(146, -17, 283, 110);
	
		contentPanel = new MenuBackground();
		contentPanel.set(98, 42, 378, 284);
		
		// Font 0 is shared by the selector, the back button and every page's text panels.
		final TextRenderer font = FontCache.getFont(0);
		tabMenu = new OptionSelector();
		tabMenu.setFont(font);
		tabMenu.setOptions(new String[] { AppFrame.getString(R.string.str_help_1_caption),
				      					  AppFrame.getString(R.string.str_help_2_caption),
				      					  AppFrame.getString(R.string.str_help_3_caption),
				      					  AppFrame.getString(R.string.str_help_4_caption),
				      					  AppFrame.getString(R.string.str_help_5_caption),
				      					  AppFrame.getString(R.string.str_help_6_caption),
				      					  AppFrame.getString(R.string.str_help_7_caption),
			 						    });
		// Centres the caption text vertically in a 32-pixel band starting at y 13: with a text
		// height of 20 the y is 13 + (16 - 10) = 19, and the int cast truncates any fraction.
		tabMenu.set(169, (int)(13.0F + (16.0F - font.getTextHeight() / 2.0F)), 
								  233, (int)font.getLineHeight());
		// Kept out of focus so the arrows, not the selector, drive page changes.
		tabMenu.setFocusable(false);
		
		previousArrow = new ToggleButton();
		previousArrow.setFocusable(true);
		previousArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		// Placed so its right edge meets the selector's left edge at x 169.
		previousArrow.setPosition(169 - previousArrow.getSpriteWidth(), 16);
		previousArrow.setOrder(1);
		
		nextArrow = new ToggleButton();
		nextArrow.setFocusable(true);
		nextArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		// Both arrows load the same sprite; setting state 1 here makes this one draw a different
		// state from the previous arrow, which is left untouched.
		nextArrow.getSprite().setState(1);
		// x 407 sits 5 pixels past the selector's right end, 169 + 233 = 402.
		nextArrow.setPosition(407, 16);
		nextArrow.setOrder(2);
		
		addChild(helpBubble);
		addChild(previousArrow);
		addChild(nextArrow);
		addChild(titleBackground);
		addChild(tabMenu);
		addChild(contentPanel);
		
		// Inner content rectangle: the panel's position plus its insets, with an extra 10 pixels
		// taken from the left. With a left inset of 8 the x is 98 + 8 + 10 = 116 and the width 378
		// - 16 - 10 = 352.
		final int contentX = contentPanel.left + contentPanel.getLeft() + 10;
		final int contentY = contentPanel.top + contentPanel.getTop();
		final int contentW = contentPanel.width - contentPanel.getLeft() * 2 - 10;
		// Height loses the top inset twice, once at the top and once at the bottom.
		final int contentH = contentPanel.height - contentPanel.getTop() * 2;
		
		// Every builder gets the same content rectangle; pages three to six widen it again by the
		// 10 pixels removed above.
		buildPageOne(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageTwo(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageThree(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageFour(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageFive(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageSix(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		buildPageSeven(contentX, contentY, contentW, contentH, FontCache.getFont(0));
		
		// The builders only create the pages; each must be added here as a child to become part of
		// the screen.
		addChild(pageOne);
		addChild(pageTwo);
		addChild(pageThree);
		addChild(pageFour);
		addChild(pageFive);
		addChild(pageSix);
		addChild(pageSeven);
		
		backButton = new DirectionButtons(true);
		backButton.setPosition(0, 261);
		backButton.setOrder(4);
		backButton.setFont(FontCache.getFont(0));
		backButton.setText(AppFrame.getString(R.string.str_soft_back));
		// Starts in the selected state when the screen is built.
		backButton.select();
		addChild(backButton);
	}

	/**
	 * Raw input is left to the base Menu and the child controls.
	 */
	@Override
	public void onInput(GLControl target, InputState input) {
	}

	@Override
	public void onSelect(GLControl target) {
		// Only the back button reacts; other selections are ignored here.
		if(backButton == target) {
			onBack();
		} 
	}
	
	@Override
	public void onBack() {
		// When no menu manager is current, nothing is popped and the screen stays.
		final MenuManager manager = AppFrame.getInstance().getCurrentMenu();
		if(manager != null) {
			manager.popMenu();
		}
	}
	
	/**
	 * Each time the screen is shown it resets to the first page, so reopening help never resumes
	 * on a later page.
	 */
	@Override
	public void onShow() {
		// Must come before showCurrentPage, which reads this index.
		tabMenu.setIndex(0);
		showCurrentPage();
	}
	
	@Override
	public void onHide() {
	
	}
	
	@Override
	public void onToggle(GLControl target, boolean pressed) {
	}
	
	/**
	 * The two checks are independent, but a control can match at most one arrow, so one call steps
	 * the selector at most once.
	 */
	@Override
	public void onControlSelected(GLControl control) {
		if(control == previousArrow) {
			// Whether stepping wraps at the first or last caption is decided by the selector;
			// showCurrentPage just follows the resulting index.
			tabMenu.prev();
			showCurrentPage();
		} 
		
		if(control == nextArrow) {
			tabMenu.next();
			showCurrentPage();
		}
	}

	/**
	 * Page for selector index 0: one text-only panel inset 10 pixels, using the content rectangle
	 * unchanged.
	 */
	public void buildPageOne(int x, int y, int width, int height, TextRenderer font) {
		pageOne = new ScrollPanel2();
		pageOne.set(x, y, width, height);
		// All seven pages share order 3, between the arrows (1 and 2) and the back button (4).
		pageOne.setOrder(3);
		pageOne.setGap(20);
		// Hidden until showCurrentPage picks index 0.
		pageOne.setVisible(false);
		
		TitledPanel titledPanel = new TitledPanel();
		titledPanel.setLeftInset(10);
		titledPanel.setTextRenderer(font);
		titledPanel.setText(AppFrame.getString(R.string.str_help_1_1));
		
		pageOne.addChild(titledPanel);
		
		// Runs after every child is added so the layout covers all of them; a panel added later
		// would need another layout pass.
		pageOne.layoutChildren();
	}
	
	/**
	 * Page for index 1: four text-only panels stacked with a 20-pixel gap.
	 */
	public void buildPageTwo(int x, int y, int width, int height, TextRenderer font) {
		pageTwo = new ScrollPanel2();
		pageTwo.set(x, y, width, height);
		pageTwo.setOrder(3);
		pageTwo.setGap(20);
		pageTwo.setVisible(false);
		
		TitledPanel panelTwoH = new TitledPanel();
		panelTwoH.setLeftInset(10);
		panelTwoH.setTextRenderer(font);
		panelTwoH.setText(AppFrame.getString(R.string.str_help_2_1));
		pageTwo.addChild(panelTwoH);
		
		TitledPanel panelTwoH1 = new TitledPanel();
		panelTwoH1.setLeftInset(10);
		panelTwoH1.setTextRenderer(font);
		panelTwoH1.setText(AppFrame.getString(R.string.str_help_2_2));
		pageTwo.addChild(panelTwoH1);
		
		TitledPanel panelTwoH2 = new TitledPanel();
		panelTwoH2.setLeftInset(10);
		panelTwoH2.setTextRenderer(font);
		panelTwoH2.setText(AppFrame.getString(R.string.str_help_2_3));
		pageTwo.addChild(panelTwoH2);
		
		TitledPanel panelTwoV = new TitledPanel();
		panelTwoV.setLeftInset(10);
		panelTwoV.setTextRenderer(font);
		panelTwoV.setText(AppFrame.getString(R.string.str_help_2_4));
		pageTwo.addChild(panelTwoV);
		
		pageTwo.layoutChildren();
	}
	
	/**
	 * Page for index 2: three icon rows and one text-only row.
	 */
	public void buildPageThree(int x, int y, int width, int height, TextRenderer font) {
		pageThree = new ScrollPanel2();
		// Moving x back by 10 and widening by 10 undoes the extra left margin from buildMenu,
		// giving icon rows the full inner width.
		pageThree.set(x - 10, y, width + 10, height);
		pageThree.setOrder(3);
		pageThree.setGap(20);
		pageThree.setVisible(false);

		TitledPanel panelThreeRun = new TitledPanel();
		panelThreeRun.setTitle("help_controls");
		// The 80-pixel inset leaves room on the left for the icon named by the title key.
		panelThreeRun.setLeftInset(80);
		panelThreeRun.setTextRenderer(font);
		panelThreeRun.setText(AppFrame.getString(R.string.str_help_3_1));
		pageThree.addChild(panelThreeRun);
		
		TitledPanel panelThreeSpeed = new TitledPanel();
		panelThreeSpeed.setTitle("hud_speed_up_on");
		panelThreeSpeed.setLeftInset(80);
		panelThreeSpeed.setTextRenderer(font);
		panelThreeSpeed.setText(AppFrame.getString(R.string.str_help_3_2));
		// The speed and pause rows get an extra 10-pixel top offset; the first icon row and the
		// text row do not.
		panelThreeSpeed.setTopOffset(10);
		pageThree.addChild(panelThreeSpeed);
		
		TitledPanel panelThreeStop = new TitledPanel();
		panelThreeStop.setTitle("hud_pause_on");
		panelThreeStop.setLeftInset(80);
		panelThreeStop.setTextRenderer(font);
		panelThreeStop.setText(AppFrame.getString(R.string.str_help_3_3));
		panelThreeStop.setTopOffset(10);
		pageThree.addChild(panelThreeStop);
		
		TitledPanel panelThreeGyro = new TitledPanel();
		// Text-only row, so it returns to the 10-pixel inset used by pages with no icons.
		panelThreeGyro.setLeftInset(10);
		panelThreeGyro.setTextRenderer(font);
		panelThreeGyro.setText(AppFrame.getString(R.string.str_help_3_4));
		pageThree.addChild(panelThreeGyro);
		
		pageThree.layoutChildren();
	}
	
	/**
	 * Page for index 3: seven icon rows with a narrower 15-pixel gap and a 62-pixel inset for the
	 * icons.
	 */
	public void buildPageFour(int x, int y, int width, int height, TextRenderer font) {
		pageFour = new ScrollPanel2();
		pageFour.set(x - 10, y, width + 10, height);
		pageFour.setOrder(3);
		pageFour.setGap(15);
		pageFour.setVisible(false);

		TitledPanel panelFourTime = new TitledPanel();
		panelFourTime.setTitle("hud_icon_time");
		panelFourTime.setLeftInset(62);
		panelFourTime.setTextRenderer(font);
		panelFourTime.setText(AppFrame.getString(R.string.str_help_4_1));
		pageFour.addChild(panelFourTime);
		
		TitledPanel panelFourLives = new TitledPanel();
		panelFourLives.setTitle("hud_icon_life_6-6");
		panelFourLives.setLeftInset(62);
		panelFourLives.setTextRenderer(font);
		panelFourLives.setText(AppFrame.getString(R.string.str_help_4_2));
		pageFour.addChild(panelFourLives);
		
		TitledPanel panelFourPoints = new TitledPanel();
		panelFourPoints.setTitle("hud_icon_points");
		panelFourPoints.setLeftInset(62);
		panelFourPoints.setTextRenderer(font);
		panelFourPoints.setText(AppFrame.getString(R.string.str_help_4_3));
		pageFour.addChild(panelFourPoints);
		
		TitledPanel panelFourSnake = new TitledPanel();
		panelFourSnake.setTitle("hud_icon_length");
		panelFourSnake.setLeftInset(62);
		panelFourSnake.setTextRenderer(font);
		panelFourSnake.setText(AppFrame.getString(R.string.str_help_4_4));
		pageFour.addChild(panelFourSnake);	
		
		TitledPanel panelFourFood = new TitledPanel();
		panelFourFood.setTitle("hud_icon_food");
		panelFourFood.setLeftInset(62);
		panelFourFood.setTextRenderer(font);
		panelFourFood.setText(AppFrame.getString(R.string.str_help_4_5));
		pageFour.addChild(panelFourFood);
		
		TitledPanel panelFourHighscore = new TitledPanel();
		panelFourHighscore.setTitle("hud_icon_hs");
		panelFourHighscore.setLeftInset(62);
		panelFourHighscore.setTextRenderer(font);
		panelFourHighscore.setText(AppFrame.getString(R.string.str_help_4_6));
		pageFour.addChild(panelFourHighscore);
		
		TitledPanel panelFourBonus = new TitledPanel();
		panelFourBonus.setTitle("hud_icon_bt");
		panelFourBonus.setLeftInset(62);
		panelFourBonus.setTextRenderer(font);
		panelFourBonus.setText(AppFrame.getString(R.string.str_help_4_7));
		pageFour.addChild(panelFourBonus);
		
		pageFour.layoutChildren();
	}
	
	/**
	 * Page for index 4: eight icon rows at a 70-pixel inset, string ids 5_1 to 5_8 in order.
	 */
	public void buildPageFive(int x, int y, int width, int height, TextRenderer font) {
		pageFive = new ScrollPanel2();
		pageFive.set(x - 10, y, width + 10, height);
		pageFive.setOrder(3);
		pageFive.setGap(15);
		pageFive.setVisible(false);
		
		TitledPanel panelFiveDescript = new TitledPanel();
		panelFiveDescript.setTitle("help_radar");
		panelFiveDescript.setLeftInset(70);
		panelFiveDescript.setTextRenderer(font);
		panelFiveDescript.setText(AppFrame.getString(R.string.str_help_5_1));
		pageFive.addChild(panelFiveDescript);
		
		TitledPanel panelFiveS = new TitledPanel();
		panelFiveS.setTitle("help_radar_snake");
		panelFiveS.setLeftInset(70);
		panelFiveS.setTextRenderer(font);
		panelFiveS.setText(AppFrame.getString(R.string.str_help_5_2));
		pageFive.addChild(panelFiveS);
		
		TitledPanel panelFivePFOAbove = new TitledPanel();
		panelFivePFOAbove.setTitle("help_radar_pfo_above");
		panelFivePFOAbove.setLeftInset(70);
		panelFivePFOAbove.setTextRenderer(font);
		panelFivePFOAbove.setText(AppFrame.getString(R.string.str_help_5_3));
		pageFive.addChild(panelFivePFOAbove);
		
		TitledPanel panelFivePFOBelow = new TitledPanel();
		panelFivePFOBelow.setTitle("help_radar_pfo_below");
		panelFivePFOBelow.setLeftInset(70);
		panelFivePFOBelow.setTextRenderer(font);
		panelFivePFOBelow.setText(AppFrame.getString(R.string.str_help_5_4));
		pageFive.addChild(panelFivePFOBelow);

		TitledPanel panelFivePFOSame = new TitledPanel();
		panelFivePFOSame.setTitle("help_radar_pfo_same");
		panelFivePFOSame.setLeftInset(70);
		panelFivePFOSame.setTextRenderer(font);
		panelFivePFOSame.setText(AppFrame.getString(R.string.str_help_5_5));
		pageFive.addChild(panelFivePFOSame);
		
		TitledPanel panelFiveSFOAbove = new TitledPanel();
		panelFiveSFOAbove.setTitle("help_radar_sfo_above");
		panelFiveSFOAbove.setLeftInset(70);
		panelFiveSFOAbove.setTextRenderer(font);
		panelFiveSFOAbove.setText(AppFrame.getString(R.string.str_help_5_6));
		pageFive.addChild(panelFiveSFOAbove);
		
		TitledPanel panelFiveSFOBelow = new TitledPanel();
		panelFiveSFOBelow.setTitle("help_radar_sfo_below");
		panelFiveSFOBelow.setLeftInset(70);
		panelFiveSFOBelow.setTextRenderer(font);
		panelFiveSFOBelow.setText(AppFrame.getString(R.string.str_help_5_7));
		pageFive.addChild(panelFiveSFOBelow);
		
		TitledPanel panelFiveSFOSame = new TitledPanel();
		panelFiveSFOSame.setTitle("help_radar_sfo_same");
		panelFiveSFOSame.setLeftInset(70);
		panelFiveSFOSame.setTextRenderer(font);
		panelFiveSFOSame.setText(AppFrame.getString(R.string.str_help_5_8));
		pageFive.addChild(panelFiveSFOSame);
		
		pageFive.layoutChildren();
	}
	
	/**
	 * Page for index 5, the longest: 24 rows in order, eight text-only rows inset 10, nine icon
	 * rows inset 68, one text-only row, then six icon rows, string ids 6_1 to 6_24.
	 */
	public void buildPageSix(int x, int y, int width, int height, TextRenderer font) {
		pageSix = new ScrollPanel2();
		pageSix.set(x - 10, y, width + 10, height);
		pageSix.setOrder(3);
		pageSix.setGap(15);
		pageSix.setVisible(false);
		
		// The first eight rows have no title key, so they use the 10-pixel text-only inset.
		TitledPanel panelSixFRedapple = new TitledPanel();
		panelSixFRedapple.setLeftInset(10);
		panelSixFRedapple.setTextRenderer(font);
		panelSixFRedapple.setText(AppFrame.getString(R.string.str_help_6_1));
		pageSix.addChild(panelSixFRedapple);
		
		TitledPanel panelSixFGoldenapple = new TitledPanel();
		panelSixFGoldenapple.setLeftInset(10);
		panelSixFGoldenapple.setTextRenderer(font);
		panelSixFGoldenapple.setText(AppFrame.getString(R.string.str_help_6_2));
		pageSix.addChild(panelSixFGoldenapple);
	
		TitledPanel panelSixFPlum = new TitledPanel();
		panelSixFPlum.setLeftInset(10);
		panelSixFPlum.setTextRenderer(font);
		panelSixFPlum.setText(AppFrame.getString(R.string.str_help_6_3));
		pageSix.addChild(panelSixFPlum);
		
		TitledPanel panelSixFPineapple = new TitledPanel();
		panelSixFPineapple.setLeftInset(10);
		panelSixFPineapple.setTextRenderer(font);
		panelSixFPineapple.setText(AppFrame.getString(R.string.str_help_6_4));
		pageSix.addChild(panelSixFPineapple);
		
		TitledPanel panelSixFGreenapple = new TitledPanel();
		panelSixFGreenapple.setLeftInset(10);
		panelSixFGreenapple.setTextRenderer(font);
		panelSixFGreenapple.setText(AppFrame.getString(R.string.str_help_6_5));
		pageSix.addChild(panelSixFGreenapple);
		
		TitledPanel panelSixFTangerine = new TitledPanel();
		panelSixFTangerine.setLeftInset(10);
		panelSixFTangerine.setTextRenderer(font);
		panelSixFTangerine.setText(AppFrame.getString(R.string.str_help_6_6));
		pageSix.addChild(panelSixFTangerine);
		
		TitledPanel panelSixFKiwi = new TitledPanel();
		panelSixFKiwi.setLeftInset(10);
		panelSixFKiwi.setTextRenderer(font);
		panelSixFKiwi.setText(AppFrame.getString(R.string.str_help_6_7));
		pageSix.addChild(panelSixFKiwi);
		
		TitledPanel panelSixFWatermelon = new TitledPanel();
		panelSixFWatermelon.setLeftInset(10);
		panelSixFWatermelon.setTextRenderer(font);
		panelSixFWatermelon.setText(AppFrame.getString(R.string.str_help_6_8));
		pageSix.addChild(panelSixFWatermelon);
		
		// From here each row with a title key uses the 68-pixel inset to clear its icon.
		TitledPanel panelSixSSlowdown = new TitledPanel();
		panelSixSSlowdown.setTitle("icon_zwolnienie_czasu");
		panelSixSSlowdown.setLeftInset(68);
		panelSixSSlowdown.setTextRenderer(font);
		panelSixSSlowdown.setText(AppFrame.getString(R.string.str_help_6_9));
		pageSix.addChild(panelSixSSlowdown);
		
		TitledPanel panelSixSSpeedup = new TitledPanel();
		panelSixSSpeedup.setTitle("icon_przyspieszenie_czasu");
		panelSixSSpeedup.setLeftInset(68);
		panelSixSSpeedup.setTextRenderer(font);
		panelSixSSpeedup.setText(AppFrame.getString(R.string.str_help_6_10));
		pageSix.addChild(panelSixSSpeedup);
		
		TitledPanel panelSixSSlowtime = new TitledPanel();
		panelSixSSlowtime.setTitle("icon_zwolnienie_ruchu");
		panelSixSSlowtime.setLeftInset(68);
		panelSixSSlowtime.setTextRenderer(font);
		panelSixSSlowtime.setText(AppFrame.getString(R.string.str_help_6_11));
		pageSix.addChild(panelSixSSlowtime);
		
		TitledPanel panelSixSSpeedtime = new TitledPanel();
		panelSixSSpeedtime.setTitle("icon_przyspieszenie_ruchu");
		panelSixSSpeedtime.setLeftInset(68);
		panelSixSSpeedtime.setTextRenderer(font);
		panelSixSSpeedtime.setText(AppFrame.getString(R.string.str_help_6_12));
		pageSix.addChild(panelSixSSpeedtime);
		
		TitledPanel panelSixSJuggernaut = new TitledPanel();
		panelSixSJuggernaut.setTitle("icon_super_wytrzymalosc");
		panelSixSJuggernaut.setLeftInset(68);
		panelSixSJuggernaut.setTextRenderer(font);
		panelSixSJuggernaut.setText(AppFrame.getString(R.string.str_help_6_13));
		pageSix.addChild(panelSixSJuggernaut);
		
		TitledPanel panelSixMConfused = new TitledPanel();
		panelSixMConfused.setTitle("icon_confused");
		panelSixMConfused.setLeftInset(68);
		panelSixMConfused.setTextRenderer(font);
		panelSixMConfused.setText(AppFrame.getString(R.string.str_help_6_14));
		pageSix.addChild(panelSixMConfused);
		
		TitledPanel panelSixMNightmare = new TitledPanel();
		panelSixMNightmare.setTitle("icon_nightmare");
		panelSixMNightmare.setLeftInset(68);
		panelSixMNightmare.setTextRenderer(font);
		panelSixMNightmare.setText(AppFrame.getString(R.string.str_help_6_15));
		pageSix.addChild(panelSixMNightmare);
		
		TitledPanel panelSixMSweetDreams = new TitledPanel();
		panelSixMSweetDreams.setTitle("icon_sweet_dream");
		panelSixMSweetDreams.setLeftInset(68);
		panelSixMSweetDreams.setTextRenderer(font);
		panelSixMSweetDreams.setText(AppFrame.getString(R.string.str_help_6_16));
		pageSix.addChild(panelSixMSweetDreams);
		
		TitledPanel panelSixMFog = new TitledPanel();
		panelSixMFog.setTitle("icon_fog");
		panelSixMFog.setLeftInset(68);
		panelSixMFog.setTextRenderer(font);
		panelSixMFog.setText(AppFrame.getString(R.string.str_help_6_17));
		pageSix.addChild(panelSixMFog);
		
		// A text-only row between the two icon groups, back at inset 10.
		TitledPanel panelSixOBarrier = new TitledPanel();
		panelSixOBarrier.setLeftInset(10);
		panelSixOBarrier.setTextRenderer(font);
		panelSixOBarrier.setText(AppFrame.getString(R.string.str_help_6_18));
		pageSix.addChild(panelSixOBarrier);
		
		TitledPanel panelSix0SSmaller = new TitledPanel();
		panelSix0SSmaller.setTitle("icon_0s_shorter");
		panelSix0SSmaller.setLeftInset(68);
		panelSix0SSmaller.setTextRenderer(font);
		panelSix0SSmaller.setText(AppFrame.getString(R.string.str_help_6_19));
		pageSix.addChild(panelSix0SSmaller);
		
		TitledPanel panelSix0SSmallest = new TitledPanel();
		panelSix0SSmallest.setTitle("icon_0s_shortest");
		panelSix0SSmallest.setLeftInset(68);
		panelSix0SSmallest.setTextRenderer(font);
		panelSix0SSmallest.setText(AppFrame.getString(R.string.str_help_6_20));
		pageSix.addChild(panelSix0SSmallest);
		
		TitledPanel panelSix0SBigger = new TitledPanel();
		panelSix0SBigger.setTitle("icon_0s_longer");
		panelSix0SBigger.setLeftInset(68);
		panelSix0SBigger.setTextRenderer(font);
		panelSix0SBigger.setText(AppFrame.getString(R.string.str_help_6_21));
		pageSix.addChild(panelSix0SBigger);
		
		TitledPanel panelSix0SEnergy = new TitledPanel();
		panelSix0SEnergy.setTitle("icon_0s_energy");
		panelSix0SEnergy.setLeftInset(68);
		panelSix0SEnergy.setTextRenderer(font);
		panelSix0SEnergy.setText(AppFrame.getString(R.string.str_help_6_22));
		pageSix.addChild(panelSix0SEnergy);
		
		TitledPanel panelSix0SLives = new TitledPanel();
		panelSix0SLives.setTitle("icon_0s_life");
		panelSix0SLives.setLeftInset(68);
		panelSix0SLives.setTextRenderer(font);
		panelSix0SLives.setText(AppFrame.getString(R.string.str_help_6_23));
		pageSix.addChild(panelSix0SLives);
		
		TitledPanel panelSix0STime = new TitledPanel();
		panelSix0STime.setTitle("icon_0s_time");
		panelSix0STime.setLeftInset(68);
		panelSix0STime.setTextRenderer(font);
		panelSix0STime.setText(AppFrame.getString(R.string.str_help_6_24));
		pageSix.addChild(panelSix0STime);
		
		pageSix.layoutChildren();
	}
	
	/**
	 * Page for index 6: one text-only panel with the same geometry and gap as page one.
	 */
	public void buildPageSeven(int x, int y, int width, int height, TextRenderer font) {
		pageSeven = new ScrollPanel2();
		pageSeven.set(x, y, width, height);
		pageSeven.setOrder(3);
		pageSeven.setGap(20);
		pageSeven.setVisible(false);
		
		TitledPanel panelSevenHelp = new TitledPanel();
		panelSevenHelp.setLeftInset(10);
		panelSevenHelp.setTextRenderer(font);
		panelSevenHelp.setText(AppFrame.getString(R.string.str_help_7_1));
		pageSeven.addChild(panelSevenHelp);
		
		pageSeven.layoutChildren();
	}
	
	/**
	 * Throws on a null page, so it is only usable after buildMenu has built all seven.
	 */
	public void hideAllPages() {
		pageOne.setVisible(false);
		pageTwo.setVisible(false);
		pageThree.setVisible(false);
		pageFour.setVisible(false);
		pageFive.setVisible(false);
		pageSix.setVisible(false);
		pageSeven.setVisible(false);
	}
	
	/**
	 * Hides first so at most one page is visible; an index outside 0 to 6 leaves every page
	 * hidden.
	 */
	public void showCurrentPage() {
		hideAllPages();
		// Case n shows page n + 1; adding a page needs a field, a builder, an addChild call, a
		// caption, a line in hideAllPages and a case here, all at the same position.
		switch(tabMenu.getIndex()) {
			case 0:
				pageOne.setVisible(true);
				break;
			case 1:
				pageTwo.setVisible(true);
				break;
			case 2:
				pageThree.setVisible(true);
				break;
			case 3:
				pageFour.setVisible(true);
				break;
			case 4:
				pageFive.setVisible(true);
				break;
			case 5:
				pageSix.setVisible(true);
				break;
			case 6:
				pageSeven.setVisible(true);
				break;
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
	}
	
	/**
	 * The base Menu call is the only drawing done here.
	 */
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);

	}
}
