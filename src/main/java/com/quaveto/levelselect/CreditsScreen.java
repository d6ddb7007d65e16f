/*
 * Shows a credits screen with two scrolling lists of credit panels, and only one list is visible
 * at a time, chosen by a two-entry page selector. buildMenu creates every widget, works out the
 * list bounds from the content panel's insets, fills both lists through the two builder methods,
 * and adds everything as children. It must run before onShow or any arrow selection, because
 * showSelectedList, onShow and onControlSelected all read the fields it sets. Selecting an arrow
 * steps the selector and calls showSelectedList, which hides both lists and then reveals the one
 * matching the selector index. The back button and onBack pop the current menu.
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
 * Menu that owns all credits widgets as public fields, each null until buildMenu assigns it.
 */
public final class CreditsScreen extends Menu {
	
	/**
	 * Title artwork loaded by name and file, placed at fixed coordinates that put its top 17 units
	 * above the view.
	 */
	public MenuBackground	titleBackground;
	/**
	 * Its position, size and insets set the area that buildMenu gives to both credit lists.
	 */
	public MenuBackground	contentPanel;
	/**
	 * Selecting it steps pageSelector back one entry; its sprite's right edge sits where the
	 * selector's text starts.
	 */
	public ToggleButton	leftArrow;
	/**
	 * Selecting it steps pageSelector forward one entry; it uses the same sprite as leftArrow,
	 * switched to state 1.
	 */
	public ToggleButton	rightArrow;
	/**
	 * onSelect routes a selection of this control to onBack, which pops the menu.
	 */
	public DirectionButtons backButton;
	public GLSnakeVerticalTextBubble textBubble;
	/**
	 * Its index picks the visible list: 0 shows creditsList, 1 shows fsoCreditsList, and any other
	 * value leaves both hidden.
	 */
	public OptionSelector pageSelector;
	/**
	 * Eight panels with no gap between them; hidden when built and shown only while the selector
	 * index is 0.
	 */
	public ScrollPanel2	creditsList;
	/**
	 * Seventy-four panels spaced 20 apart; hidden when built and shown only while the selector
	 * index is 1.
	 */
	public ScrollPanel2	fsoCreditsList;
	
	
	/**
	 * Fills the whole view from the origin, using the view size that ScreenConfig reports at
	 * construction.
	 */
	public CreditsScreen() {
		super();
		this.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());								
	}
	
	/**
	 * Passes the name and id to Menu and then covers the full view, the same as the no-argument
	 * constructor.
	 */
	public CreditsScreen(final String name, final int id) {
		super(name, id);
		this.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());								
	}
	
	/**
	 * Both lists must already exist, so calling this before buildMenu dereferences null fields.
	 */
	public void hideCreditLists() {
		creditsList.setVisible(false);
		fsoCreditsList.setVisible(false);
	}
	
	/**
	 * Makes exactly one list visible for index 0 or 1. For example, after next() moves the index
	 * from 0 to 1, creditsList stays hidden and fsoCreditsList is shown.
	 */
	public void showSelectedList(){
		hideCreditLists();
		
		// Hiding first means switching pages never leaves the previous list visible alongside the
		// new one, and an index outside 0 and 1 shows nothing.
		switch ( pageSelector.getIndex() ) {
		case 0:
			creditsList.setVisible(true);
			break;
		case 1:
			fsoCreditsList.setVisible(true);
			break;
		}
	}

	
	/**
	 * Adds nothing to Menu's teardown; the screen keeps no resources of its own beyond its
	 * children.
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Builds a new panel on each call and replaces the field; it does not add the panel to the
	 * menu, which buildMenu does afterward. Entries come from str_credits_0 through str_credits_7,
	 * in that order, all in the given font.
	 */
	public void buildCreditsList(final int left, final int top, final int width, final int height, final TextRenderer font){
		creditsList = new ScrollPanel2();
		creditsList.set(left, top, width, height);
		// Order 3 is shared with fsoCreditsList; the arrows take 1 and 2 and the back button takes
		// 4.
		creditsList.setOrder(3);
		// Zero gap stacks these panels edge to edge, unlike the 20-unit gap in the other list.
		creditsList.setGap(0);
		// Starts hidden, so nothing appears until onShow or an arrow selection calls
		// showSelectedList.
		creditsList.setVisible(false);
		
		// Every entry in both lists is set up the same way: left inset 10, the shared font, one
		// string resource, and then it is appended in order.
		TitledPanel background = new TitledPanel();
		background.setLeftInset(10);
		background.setFont(font);
		background.setText(AppFrame.getString(R.string.str_credits_0));
		creditsList.addChild(background);	
		
		TitledPanel background2 = new TitledPanel();
		background2.setLeftInset(10);
		background2.setFont(font);
		background2.setText(AppFrame.getString(R.string.str_credits_1));
		creditsList.addChild(background2);	

		TitledPanel background3 = new TitledPanel();
		background3.setLeftInset(10);
		background3.setFont(font);
		background3.setText(AppFrame.getString(R.string.str_credits_2));
		creditsList.addChild(background3);	
		
		TitledPanel background4 = new TitledPanel();
		background4.setLeftInset(10);
		background4.setFont(font);
		background4.setText(AppFrame.getString(R.string.str_credits_3));
		creditsList.addChild(background4);	

		TitledPanel background5 = new TitledPanel();
		background5.setLeftInset(10);
		background5.setFont(font);
		background5.setText(AppFrame.getString(R.string.str_credits_4));
		creditsList.addChild(background5);	

		TitledPanel background6 = new TitledPanel();
		background6.setLeftInset(10);
		background6.setFont(font);
		background6.setText(AppFrame.getString(R.string.str_credits_5));
		creditsList.addChild(background6);	

		TitledPanel background7 = new TitledPanel();
		background7.setLeftInset(10);
		background7.setFont(font);
		background7.setText(AppFrame.getString(R.string.str_credits_6));
		creditsList.addChild(background7);	

		TitledPanel background8 = new TitledPanel();
		background8.setLeftInset(10);
		background8.setFont(font);
		background8.setText(AppFrame.getString(R.string.str_credits_7));
		creditsList.addChild(background8);	
		
		//Make all the children line up in the proper spots.
		creditsList.layoutChildren();		
	}
	
	/**
	 * Forwards the frame time to Menu unchanged; the screen has no time-based state of its own.
	 */
	@Override
	public void update(final long dt) {
		super.update(dt);
	}

	/**
	 * The two checks are separate, but a control matches at most one arrow, so each selection
	 * moves the selector by at most one step. Whether prev and next wrap at the ends is left to
	 * OptionSelector.
	 */
	@Override
	public void onControlSelected(GLControl control) {
		if ( control == leftArrow ){
			pageSelector.prev();
			showSelectedList();
		}
		if ( control == rightArrow ){
			pageSelector.next();
			showSelectedList();
		}
	}

	/**
	 * Raw input on a control is ignored here; page changes come only from control selection.
	 */
	@Override
	public void onInput(final GLControl control, final InputState input) {}

	/**
	 * Toggle events are ignored, even though both arrows are ToggleButtons; they act through
	 * onControlSelected.
	 */
	@Override
	public void onToggle(final GLControl control, final boolean isSelected) {}

	/**
	 * Adds no drawing of its own beyond Menu's.
	 */
	@Override
	public void draw(final GL10 gl) {
		super.draw(gl);
	}

	/**
	 * Handles only the back button; arrow selection is handled in onControlSelected instead.
	 */
	@Override
	public void onSelect(final GLControl control) {
		if ( backButton == control ){
			onBack();
		}
	}

	/**
	 * Same pattern as buildCreditsList, but it uses a 20-unit gap and 74 entries numbered
	 * str_credits_fso_1 through str_credits_fso_74, starting at 1 rather than 0. buildMenu passes
	 * font 2 here, while the other list gets font 0.
	 */
	public void buildFsoCreditsList(final int left, final int top, final int width, final int height, final TextRenderer font){
		fsoCreditsList = new ScrollPanel2();
		fsoCreditsList.set(left, top, width, height);
		fsoCreditsList.setOrder(3);
		// A 20-unit gap leaves space between each pair of the 74 panels.
		fsoCreditsList.setGap(20);
		// Hidden at build time, the same as creditsList; showSelectedList reveals it when the
		// index is 1.
		fsoCreditsList.setVisible(false);
		
		// Panels appear in the order they are added, so the list reads from entry 1 down to entry
		// 74.
		TitledPanel background = new TitledPanel();
		background.setLeftInset(10);
		background.setFont(font);
		background.setText(AppFrame.getString(R.string.str_credits_fso_1));
		fsoCreditsList.addChild(background);
		
		TitledPanel background2 = new TitledPanel();
		background2.setLeftInset(10);
		background2.setFont(font);
		background2.setText(AppFrame.getString(R.string.str_credits_fso_2));
		fsoCreditsList.addChild(background2);
		
		TitledPanel background3 = new TitledPanel();
		background3.setLeftInset(10);
		background3.setFont(font);
		background3.setText(AppFrame.getString(R.string.str_credits_fso_3));
		fsoCreditsList.addChild(background3);
		
		TitledPanel background4 = new TitledPanel();
		background4.setLeftInset(10);
		background4.setFont(font);
		background4.setText(AppFrame.getString(R.string.str_credits_fso_4));
		fsoCreditsList.addChild(background4);
		
		TitledPanel background5 = new TitledPanel();
		background5.setLeftInset(10);
		background5.setFont(font);
		background5.setText(AppFrame.getString(R.string.str_credits_fso_5));
		fsoCreditsList.addChild(background5);
		
		TitledPanel background6 = new TitledPanel();
		background6.setLeftInset(10);
		background6.setFont(font);
		background6.setText(AppFrame.getString(R.string.str_credits_fso_6));
		fsoCreditsList.addChild(background6);
		
		TitledPanel background7 = new TitledPanel();
		background7.setLeftInset(10);
		background7.setFont(font);
		background7.setText(AppFrame.getString(R.string.str_credits_fso_7));
		fsoCreditsList.addChild(background7);
		
		TitledPanel background8 = new TitledPanel();
		background8.setLeftInset(10);
		background8.setFont(font);
		background8.setText(AppFrame.getString(R.string.str_credits_fso_8));
		fsoCreditsList.addChild(background8);
		
		TitledPanel background9 = new TitledPanel();
		background9.setLeftInset(10);
		background9.setFont(font);
		background9.setText(AppFrame.getString(R.string.str_credits_fso_9));
		fsoCreditsList.addChild(background9);
		
		TitledPanel background10 = new TitledPanel();
		background10.setLeftInset(10);
		background10.setFont(font);
		background10.setText(AppFrame.getString(R.string.str_credits_fso_10));
		fsoCreditsList.addChild(background10);
		
		TitledPanel background11 = new TitledPanel();
		background11.setLeftInset(10);
		background11.setFont(font);
		background11.setText(AppFrame.getString(R.string.str_credits_fso_11));
		fsoCreditsList.addChild(background11);
		
		TitledPanel background12 = new TitledPanel();
		background12.setLeftInset(10);
		background12.setFont(font);
		background12.setText(AppFrame.getString(R.string.str_credits_fso_12));
		fsoCreditsList.addChild(background12);
		
		TitledPanel background13 = new TitledPanel();
		background13.setLeftInset(10);
		background13.setFont(font);
		background13.setText(AppFrame.getString(R.string.str_credits_fso_13));
		fsoCreditsList.addChild(background13);
		
		TitledPanel background14 = new TitledPanel();
		background14.setLeftInset(10);
		background14.setFont(font);
		background14.setText(AppFrame.getString(R.string.str_credits_fso_14));
		fsoCreditsList.addChild(background14);
		
		TitledPanel background15 = new TitledPanel();
		background15.setLeftInset(10);
		background15.setFont(font);
		background15.setText(AppFrame.getString(R.string.str_credits_fso_15));
		fsoCreditsList.addChild(background15);
		
		TitledPanel background16 = new TitledPanel();
		background16.setLeftInset(10);
		background16.setFont(font);
		background16.setText(AppFrame.getString(R.string.str_credits_fso_16));
		fsoCreditsList.addChild(background16);
		
		TitledPanel background17 = new TitledPanel();
		background17.setLeftInset(10);
		background17.setFont(font);
		background17.setText(AppFrame.getString(R.string.str_credits_fso_17));
		fsoCreditsList.addChild(background17);
		
		TitledPanel background18 = new TitledPanel();
		background18.setLeftInset(10);
		background18.setFont(font);
		background18.setText(AppFrame.getString(R.string.str_credits_fso_18));
		fsoCreditsList.addChild(background18);
		
		TitledPanel background19 = new TitledPanel();
		background19.setLeftInset(10);
		background19.setFont(font);
		background19.setText(AppFrame.getString(R.string.str_credits_fso_19));
		fsoCreditsList.addChild(background19);
		
		TitledPanel background20 = new TitledPanel();
		background20.setLeftInset(10);
		background20.setFont(font);
		background20.setText(AppFrame.getString(R.string.str_credits_fso_20));
		fsoCreditsList.addChild(background20);
		
		TitledPanel background21 = new TitledPanel();
		background21.setLeftInset(10);
		background21.setFont(font);
		background21.setText(AppFrame.getString(R.string.str_credits_fso_21));
		fsoCreditsList.addChild(background21);
		
		TitledPanel background22 = new TitledPanel();
		background22.setLeftInset(10);
		background22.setFont(font);
		background22.setText(AppFrame.getString(R.string.str_credits_fso_22));
		fsoCreditsList.addChild(background22);
		
		TitledPanel background23 = new TitledPanel();
		background23.setLeftInset(10);
		background23.setFont(font);
		background23.setText(AppFrame.getString(R.string.str_credits_fso_23));
		fsoCreditsList.addChild(background23);
		
		TitledPanel background24 = new TitledPanel();
		background24.setLeftInset(10);
		background24.setFont(font);
		background24.setText(AppFrame.getString(R.string.str_credits_fso_24));
		fsoCreditsList.addChild(background24);
		
		TitledPanel background25 = new TitledPanel();
		background25.setLeftInset(10);
		background25.setFont(font);
		background25.setText(AppFrame.getString(R.string.str_credits_fso_25));
		fsoCreditsList.addChild(background25);
		
		TitledPanel background26 = new TitledPanel();
		background26.setLeftInset(10);
		background26.setFont(font);
		background26.setText(AppFrame.getString(R.string.str_credits_fso_26));
		fsoCreditsList.addChild(background26);
		
		TitledPanel background27 = new TitledPanel();
		background27.setLeftInset(10);
		background27.setFont(font);
		background27.setText(AppFrame.getString(R.string.str_credits_fso_27));
		fsoCreditsList.addChild(background27);
		
		TitledPanel background28 = new TitledPanel();
		background28.setLeftInset(10);
		background28.setFont(font);
		background28.setText(AppFrame.getString(R.string.str_credits_fso_28));
		fsoCreditsList.addChild(background28);
		
		TitledPanel background29 = new TitledPanel();
		background29.setLeftInset(10);
		background29.setFont(font);
		background29.setText(AppFrame.getString(R.string.str_credits_fso_29));
		fsoCreditsList.addChild(background29);
		
		TitledPanel background30 = new TitledPanel();
		background30.setLeftInset(10);
		background30.setFont(font);
		background30.setText(AppFrame.getString(R.string.str_credits_fso_30));
		fsoCreditsList.addChild(background30);
		
		TitledPanel background31 = new TitledPanel();
		background31.setLeftInset(10);
		background31.setFont(font);
		background31.setText(AppFrame.getString(R.string.str_credits_fso_31));
		fsoCreditsList.addChild(background31);
		
		TitledPanel background32 = new TitledPanel();
		background32.setLeftInset(10);
		background32.setFont(font);
		background32.setText(AppFrame.getString(R.string.str_credits_fso_32));
		fsoCreditsList.addChild(background32);
		
		TitledPanel background33 = new TitledPanel();
		background33.setLeftInset(10);
		background33.setFont(font);
		background33.setText(AppFrame.getString(R.string.str_credits_fso_33));
		fsoCreditsList.addChild(background33);
		
		TitledPanel background34 = new TitledPanel();
		background34.setLeftInset(10);
		background34.setFont(font);
		background34.setText(AppFrame.getString(R.string.str_credits_fso_34));
		fsoCreditsList.addChild(background34);
		
		TitledPanel background35 = new TitledPanel();
		background35.setLeftInset(10);
		background35.setFont(font);
		background35.setText(AppFrame.getString(R.string.str_credits_fso_35));
		fsoCreditsList.addChild(background35);

		// Entries in the middle follow the same settings, so any change to inset or font has to be
		// made on every entry.
		TitledPanel background36 = new TitledPanel();
		background36.setLeftInset(10);
		background36.setFont(font);
		background36.setText(AppFrame.getString(R.string.str_credits_fso_36));
		fsoCreditsList.addChild(background36);
		
		TitledPanel background37 = new TitledPanel();
		background37.setLeftInset(10);
		background37.setFont(font);
		background37.setText(AppFrame.getString(R.string.str_credits_fso_37));
		fsoCreditsList.addChild(background37);
		
		TitledPanel background38 = new TitledPanel();
		background38.setLeftInset(10);
		background38.setFont(font);
		background38.setText(AppFrame.getString(R.string.str_credits_fso_38));
		fsoCreditsList.addChild(background38);
		
		TitledPanel background39 = new TitledPanel();
		background39.setLeftInset(10);
		background39.setFont(font);
		background39.setText(AppFrame.getString(R.string.str_credits_fso_39));
		fsoCreditsList.addChild(background39);
		
		TitledPanel background40 = new TitledPanel();
		background40.setLeftInset(10);
		background40.setFont(font);
		background40.setText(AppFrame.getString(R.string.str_credits_fso_40));
		fsoCreditsList.addChild(background40);
		
		TitledPanel background41 = new TitledPanel();
		background41.setLeftInset(10);
		background41.setFont(font);
		background41.setText(AppFrame.getString(R.string.str_credits_fso_41));
		fsoCreditsList.addChild(background41);
		
		TitledPanel background42 = new TitledPanel();
		background42.setLeftInset(10);
		background42.setFont(font);
		background42.setText(AppFrame.getString(R.string.str_credits_fso_42));
		fsoCreditsList.addChild(background42);
		
		TitledPanel background43 = new TitledPanel();
		background43.setLeftInset(10);
		background43.setFont(font);
		background43.setText(AppFrame.getString(R.string.str_credits_fso_43));
		fsoCreditsList.addChild(background43);
		
		TitledPanel background44 = new TitledPanel();
		background44.setLeftInset(10);
		background44.setFont(font);
		background44.setText(AppFrame.getString(R.string.str_credits_fso_44));
		fsoCreditsList.addChild(background44);
		
		TitledPanel background45 = new TitledPanel();
		background45.setLeftInset(10);
		background45.setFont(font);
		background45.setText(AppFrame.getString(R.string.str_credits_fso_45));
		fsoCreditsList.addChild(background45);
		
		TitledPanel background46 = new TitledPanel();
		background46.setLeftInset(10);
		background46.setFont(font);
		background46.setText(AppFrame.getString(R.string.str_credits_fso_46));
		fsoCreditsList.addChild(background46);
		
		TitledPanel background47 = new TitledPanel();
		background47.setLeftInset(10);
		background47.setFont(font);
		background47.setText(AppFrame.getString(R.string.str_credits_fso_47));
		fsoCreditsList.addChild(background47);
		
		TitledPanel background48 = new TitledPanel();
		background48.setLeftInset(10);
		background48.setFont(font);
		background48.setText(AppFrame.getString(R.string.str_credits_fso_48));
		fsoCreditsList.addChild(background48);
		
		TitledPanel background49 = new TitledPanel();
		background49.setLeftInset(10);
		background49.setFont(font);
		background49.setText(AppFrame.getString(R.string.str_credits_fso_49));
		fsoCreditsList.addChild(background49);
		
		TitledPanel background50 = new TitledPanel();
		background50.setLeftInset(10);
		background50.setFont(font);
		background50.setText(AppFrame.getString(R.string.str_credits_fso_50));
		fsoCreditsList.addChild(background50);
		
		TitledPanel background51 = new TitledPanel();
		background51.setLeftInset(10);
		background51.setFont(font);
		background51.setText(AppFrame.getString(R.string.str_credits_fso_51));
		fsoCreditsList.addChild(background51);
		
		TitledPanel background52 = new TitledPanel();
		background52.setLeftInset(10);
		background52.setFont(font);
		background52.setText(AppFrame.getString(R.string.str_credits_fso_52));
		fsoCreditsList.addChild(background52);
		
		TitledPanel background53 = new TitledPanel();
		background53.setLeftInset(10);
		background53.setFont(font);
		background53.setText(AppFrame.getString(R.string.str_credits_fso_53));
		fsoCreditsList.addChild(background53);
		
		TitledPanel background54 = new TitledPanel();
		background54.setLeftInset(10);
		background54.setFont(font);
		background54.setText(AppFrame.getString(R.string.str_credits_fso_54));
		fsoCreditsList.addChild(background54);
		
		TitledPanel background55 = new TitledPanel();
		background55.setLeftInset(10);
		background55.setFont(font);
		background55.setText(AppFrame.getString(R.string.str_credits_fso_55));
		fsoCreditsList.addChild(background55);
		
		TitledPanel background56 = new TitledPanel();
		background56.setLeftInset(10);
		background56.setFont(font);
		background56.setText(AppFrame.getString(R.string.str_credits_fso_56));
		fsoCreditsList.addChild(background56);
		
		TitledPanel background57 = new TitledPanel();
		background57.setLeftInset(10);
		background57.setFont(font);
		background57.setText(AppFrame.getString(R.string.str_credits_fso_57));
		fsoCreditsList.addChild(background57);
		
		TitledPanel background58 = new TitledPanel();
		background58.setLeftInset(10);
		background58.setFont(font);
		background58.setText(AppFrame.getString(R.string.str_credits_fso_58));
		fsoCreditsList.addChild(background58);
		
		TitledPanel background59 = new TitledPanel();
		background59.setLeftInset(10);
		background59.setFont(font);
		background59.setText(AppFrame.getString(R.string.str_credits_fso_59));
		fsoCreditsList.addChild(background59);
		
		TitledPanel background60 = new TitledPanel();
		background60.setLeftInset(10);
		background60.setFont(font);
		background60.setText(AppFrame.getString(R.string.str_credits_fso_60));
		fsoCreditsList.addChild(background60);
		
		TitledPanel background61 = new TitledPanel();
		background61.setLeftInset(10);
		background61.setFont(font);
		background61.setText(AppFrame.getString(R.string.str_credits_fso_61));
		fsoCreditsList.addChild(background61);
		
		TitledPanel background62 = new TitledPanel();
		background62.setLeftInset(10);
		background62.setFont(font);
		background62.setText(AppFrame.getString(R.string.str_credits_fso_62));
		fsoCreditsList.addChild(background62);
		
		TitledPanel background63 = new TitledPanel();
		background63.setLeftInset(10);
		background63.setFont(font);
		background63.setText(AppFrame.getString(R.string.str_credits_fso_63));
		fsoCreditsList.addChild(background63);
		
		TitledPanel background64 = new TitledPanel();
		background64.setLeftInset(10);
		background64.setFont(font);
		background64.setText(AppFrame.getString(R.string.str_credits_fso_64));
		fsoCreditsList.addChild(background64);
		
		TitledPanel background65 = new TitledPanel();
		background65.setLeftInset(10);
		background65.setFont(font);
		background65.setText(AppFrame.getString(R.string.str_credits_fso_65));
		fsoCreditsList.addChild(background65);
		
		TitledPanel background66 = new TitledPanel();
		background66.setLeftInset(10);
		background66.setFont(font);
		background66.setText(AppFrame.getString(R.string.str_credits_fso_66));
		fsoCreditsList.addChild(background66);
		
		TitledPanel background67 = new TitledPanel();
		background67.setLeftInset(10);
		background67.setFont(font);
		background67.setText(AppFrame.getString(R.string.str_credits_fso_67));
		fsoCreditsList.addChild(background67);
		
		TitledPanel background68 = new TitledPanel();
		background68.setLeftInset(10);
		background68.setFont(font);
		background68.setText(AppFrame.getString(R.string.str_credits_fso_68));
		fsoCreditsList.addChild(background68);
		
		TitledPanel background69 = new TitledPanel();
		background69.setLeftInset(10);
		background69.setFont(font);
		background69.setText(AppFrame.getString(R.string.str_credits_fso_69));
		fsoCreditsList.addChild(background69);
		
		TitledPanel background70 = new TitledPanel();
		background70.setLeftInset(10);
		background70.setFont(font);
		background70.setText(AppFrame.getString(R.string.str_credits_fso_70));
		fsoCreditsList.addChild(background70);
		
		TitledPanel background71 = new TitledPanel();
		background71.setLeftInset(10);
		background71.setFont(font);
		background71.setText(AppFrame.getString(R.string.str_credits_fso_71));
		fsoCreditsList.addChild(background71);
		
		TitledPanel background72 = new TitledPanel();
		background72.setLeftInset(10);
		background72.setFont(font);
		background72.setText(AppFrame.getString(R.string.str_credits_fso_72));
		fsoCreditsList.addChild(background72);
		
		TitledPanel background73 = new TitledPanel();
		background73.setLeftInset(10);
		background73.setFont(font);
		background73.setText(AppFrame.getString(R.string.str_credits_fso_73));
		fsoCreditsList.addChild(background73);
		
		// This is the last entry; a new one must be added before layoutChildren is called below,
		// or it will not be positioned with the rest.
		TitledPanel background74 = new TitledPanel();
		background74.setLeftInset(10);
		background74.setFont(font);
		background74.setText(AppFrame.getString(R.string.str_credits_fso_74));
		fsoCreditsList.addChild(background74);
		
		//Make all the children line up in the proper spots.
		fsoCreditsList.layoutChildren();		
	}
	
	/**
	 * Builds the screen in this order: bubble, backgrounds, selector, arrows, lists, back button.
	 * The list bounds are read from contentPanel after it is set, so contentPanel must be
	 * positioned first. Nothing is caught, so exceptions from the calls it makes pass to the
	 * caller, as the throws clause declares.
	 */
	public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {

		//Setup the credits text bubble
		textBubble = new GLSnakeVerticalTextBubble( ENUM_ALIGN_ROT_TEXT.AT_RIGHT );
		// Font 1 serves only the bubble; the selector, the first list and the back button use font
		// 0.
		textBubble.setFont(FontCache.getFont(1));
		textBubble.setText(AppFrame.getString(R.string.str_credits_bubble));
		
		// Moves the bubble left by twice its getLeft() and widens it by the same amount, so its
		// right edge stays at getWidth(). For example, getLeft() 12 and getWidth() 100 give x =
		// -24 and width 124, so the right edge is at 100. The height is fixed at 204.
		int bubbleX = -textBubble.getLeft() * 2;
		int bubbleY = 25; 
		textBubble.set(bubbleX, bubbleY, textBubble.getLeft() * 2 + textBubble.getWidth(), 204 );
		
		titleBackground = new MenuBackground("title_bg", "title_bg.cpl");
		// Fixed placement: x 126, y -17, width 283, height 110.
		titleBackground.set(126, -17, 283, 110);
		
		contentPanel = new MenuBackground();
		// Fixed placement: x 58, y 42, width 418, height 284; the list bounds below are derived
		// from these numbers.
		contentPanel.set(58, 42, 418, 284);
		
		TextRenderer font = FontCache.getFont(0);
		pageSelector = new OptionSelector();
		pageSelector.setFont(font);
		pageSelector.setOptions( new String[] {
				AppFrame.getString(R.string.str_credits_page_name_1),
				AppFrame.getString(R.string.str_credits_page_name_2)				
		});
		
		// Centers the text on y = 29 (13 + 16) by subtracting half the text height, then truncates
		// to int. For example, text height 20 gives y = 13 + 6 = 19. The selector spans x 149 to
		// 382 and is one line high.
		pageSelector.set(149, (int)(13.0F + (16.0F - font.getTextHeight()/2.0F)), 233, (int)font.getLineHeight());		
		// The selector takes no focus, so it changes only through the arrow buttons.
		pageSelector.setFocusable(false);
		// Starts on page 0, the same index onShow sets again on every show.
		pageSelector.setIndex(0);

		leftArrow = new ToggleButton();
		leftArrow.setFocusable(true);
		leftArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		// Puts the arrow's right edge at x 149, where the selector begins. For example, a sprite
		// 30 wide lands at x 119.
		leftArrow.setPosition(149 - leftArrow.getSpriteWidth(), 16);
		leftArrow.setOrder(1);
		
		rightArrow = new ToggleButton();
		rightArrow.setFocusable(true);
		rightArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		// Both arrows load the same sprite. setState(1) is the only difference given to the right
		// one.
		rightArrow.getSprite().setState(1);
		// Placed 5 units past the selector's right end (149 + 233 = 382).
		rightArrow.setPosition(387, 16);
		rightArrow.setOrder(2);
		
		addChild(textBubble);
		addChild(leftArrow);
		addChild(rightArrow);
		
		addChild(titleBackground);
		addChild(pageSelector);
		addChild(contentPanel);
				
		// getLeft() and getTop() act as insets here. Left adds the inset plus 10, and width
		// removes both side insets plus that 10, so the right edge stays one inset inside the
		// panel. For example, with left inset 8: left = 58 + 8 + 10 = 76, width = 418 - 16 - 10 =
		// 392, right edge = 468 = 58 + 418 - 8.
		final int left = contentPanel.left + contentPanel.getLeft() + 10;
		final int top = contentPanel.top + contentPanel.getTop();
		final int width = contentPanel.width - contentPanel.getLeft() * 2 - 10;
		// Top and bottom use the same inset. For example, with inset 6: top = 42 + 6 = 48, height
		// = 284 - 12 = 272, so the bottom is 320, six units above the panel's 326.
		final int height = contentPanel.height - contentPanel.getTop() * 2;

		// Both lists get identical bounds because only one is visible at a time; they differ only
		// in font, content and gap.
		buildCreditsList(left, top, width, height, FontCache.getFont(0));
		buildFsoCreditsList(left, top, width, height, FontCache.getFont(2));

		// Both lists are added while hidden; onShow then reveals one.
		addChild(creditsList);		
		addChild(fsoCreditsList);		
				
		// Placed at x 0, y 261 with order 4, the last of the ordered controls; select() marks it
		// selected as soon as the menu is built.
		backButton = new DirectionButtons(true);
		backButton.setPosition(0, 261);
		backButton.setOrder(4);
		backButton.setFont(FontCache.getFont(0));
		backButton.setText(AppFrame.getString(R.string.str_soft_back));
		backButton.select();
		addChild(backButton);		
	}

	/**
	 * Pops whichever menu the app frame currently reports; if no manager is returned, nothing
	 * happens.
	 */
	@Override
	public void onBack() {
		MenuManager manager = AppFrame.getInstance().getCurrentMenu();
		if ( manager != null ) manager.popMenu();
	}

	/**
	 * Resets to page 0 on every show, so the screen opens on the first list whatever page was
	 * showing when it was last left.
	 */
	@Override
	public void onShow() {
		pageSelector.setIndex(0);
		showSelectedList();
	}

	/**
	 * Does nothing on hide; the list visibility stays as it was until onShow resets it.
	 */
	@Override
	public void onHide() {}	

}
