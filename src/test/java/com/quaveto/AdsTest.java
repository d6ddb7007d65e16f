/*
 * Robolectric drives the whole app on an 800 by 480 screen with the looper paused. It checks that
 * the single banner sits in bannersLayout, is hidden and recorded as failed before any ad loads,
 * that no load is attempted while in the menus, and that the manager retries once a level runs. A
 * wrapper listener counts the attempts and forwards failures only while noFill is set. The level's
 * fallback sprite is swapped for a counting one to show it is drawn during no-fill and no longer
 * drawn after a retry stops failing.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.quaveto.ads.BannerManager;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.FadeScreen;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.SoundSettingsScreen;
import com.quaveto.levelselect.StageSelectScreen;
import com.quaveto.levelselect.TransitionScreen;
import com.zenneTia.menu.TintedSprite;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Ads: the banner is added into bannersLayout, stays hidden on no fill, and is tried again while a level runs, which shows the fallback image meanwhile. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdsTest {
	private RunGame run;
	private int loads, fallbackDraws;
	/**
	 * Starts true, so every load attempt fails until the test flips it.
	 */
	private boolean noFill = true;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void bannerAddedHiddenOnNoFillAndRetriedInGame() {
		// A 500 ms retry interval keeps the waits for retries short.
		BannerManager.retryInterval = 500;
		run = RunGame.start(800, 480);
		assertTrue(run.await(TransitionScreen.class, 20000));
		BannerManager banners = BannerManager.getInstance();
		ViewGroup layout = (ViewGroup) run.activity().findViewById(R.id.bannersLayout);
		assertEquals(layout, banners.bannerLayout);
		assertEquals(1, layout.getChildCount());
		final AdView ad = (AdView) layout.getChildAt(0);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(null, banners.currentBanner);
		assertEquals(1, banners.failedBanners.size());
		// The banner's own listener is taken from failedBanners so the wrapper can still pass
		// failures on to it.
		final AdListener banner = (AdListener) banners.failedBanners.get(0);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				loads++;
				// While noFill is set, the manager sees each failure; once it is cleared, the
				// failure is swallowed and the manager sees none.
				if (noFill) banner.onAdFailedToLoad(errorCode);
			}
		});

		run.tap(400, 240);
		assertTrue(run.await(FadeScreen.class, 3000));
		run.tap(400, 240);
		assertTrue(run.await(SoundSettingsScreen.class, 3000));
		run.tap(80, 400);
		assertTrue(run.await(MainMenu.class, 30000));
		// Zero attempts after the menus shows that retries happen only once a level runs.
		assertEquals(0, loads);
		run.tap(410, 165);
		assertTrue(run.await(GameModeMenu.class, 2000));
		run.tap(410, 205); // time battle
		assertTrue(run.await(DifficultyMenu.class, 2000));
		run.tap(240, 154);
		assertTrue(run.await(StageSelectScreen.class, 2000));
		run.tap(402, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 2000));
		run.tap(311, 120);
		// Frames are pumped until the first attempt is counted or 20 seconds of wall time pass.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && loads == 0; ) run.frames(200);
		assertEquals(GameScreen.class, run.screen().getClass());
		assertTrue(loads > 0);
		assertEquals(View.GONE, ad.getVisibility());

		// no ad: the level draws the fallback banner image; while an ad is loading it does not
		((GameScreen) run.screen()).bannerAd = new TintedSprite() {
			@Override
			public void draw(GL10 gl) {
				fallbackDraws++;
			}
		};
		run.frames(300);
		assertTrue(fallbackDraws > 0);
		noFill = false;
		int tried = loads;
		// After noFill is cleared, wait for one more attempt, whose failure is no longer
		// forwarded. The fallback must then stop being drawn.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && loads == tried; ) run.frames(100);
		assertTrue(loads > tried);
		fallbackDraws = 0;
		run.frames(300);
		assertEquals(0, fallbackDraws);
	}
}
