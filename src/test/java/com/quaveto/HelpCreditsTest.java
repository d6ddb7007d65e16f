package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaveto.levelselect.CreditsScreen;
import com.quaveto.levelselect.HelpScreen;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.menu.ScrollBar;
import com.quaveto.menu.ScrollPanel2;
import com.zenneTia.menu.base.GLControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Help: tabs turned by the arrows show their pages, a long page scrolls by dragging. Credits: both pages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HelpCreditsTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	/** Drags a finger up the view from y0 to y1 at view x. */
	private void drag(int x, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		run.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		run.frames(50);
		for (int i = 1; i <= 5; i++) {
			run.activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
			run.frames(30);
		}
		run.activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y1, 0));
		run.frames(300);
	}

	private static int firstTop(ScrollPanel2 page) {
		return ((GLControl) page.children.get(0)).top;
	}

	@Test
	public void helpTabsScrollAndCreditsPages() {
		run = RunGame.toMainMenu(80);
		// a scroll bar laid out each frame, as the pages lay out theirs, keeps its thumb and scale
		ScrollBar bar = new ScrollBar();
		bar.set(0, 0, 16, 300);
		bar.setMaxValue(100);
		bar.update(16);
		int value = bar.pixelToValue(50);
		bar.update(16);
		assertEquals(value, bar.pixelToValue(50));

		run.tap(410, 237);
		assertTrue(run.await(HelpScreen.class, 2000));
		HelpScreen help = (HelpScreen) run.menu();
		assertTrue(help.pageOne.isVisible());
		for (int i = 0; i < 5; i++) run.tap(698, 48); // next tab, five times
		run.frames(300);
		assertEquals(5, help.tabMenu.getIndex());
		assertTrue(help.pageSix.isVisible());
		assertFalse(help.pageOne.isVisible());
		int top = firstTop(help.pageSix);
		drag(500, 400, 120);
		assertTrue(firstTop(help.pageSix) < top);
		run.tap(262, 48); // previous tab
		run.frames(300);
		assertEquals(4, help.tabMenu.getIndex());
		assertTrue(help.pageFive.isVisible());
		assertFalse(help.pageSix.isVisible());
		run.tap(80, 415);
		assertTrue(run.await(MainMenu.class, 2000));

		run.tap(410, 285);
		assertTrue(run.await(CreditsScreen.class, 2000));
		CreditsScreen credits = (CreditsScreen) run.menu();
		assertTrue(credits.creditsList.isVisible());
		run.tap(665, 48); // second page
		run.frames(300);
		assertEquals(1, credits.pageSelector.getIndex());
		assertTrue(credits.fsoCreditsList.isVisible());
		assertFalse(credits.creditsList.isVisible());
		top = firstTop(credits.fsoCreditsList);
		drag(500, 400, 120);
		assertTrue(firstTop(credits.fsoCreditsList) < top);
		run.tap(228, 48); // back to the first page
		run.frames(300);
		assertTrue(credits.creditsList.isVisible());
		run.key("back");
		assertTrue(run.await(MainMenu.class, 2000));
	}
}
