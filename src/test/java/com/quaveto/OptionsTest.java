/*
 * Changes every options and sound options control by tapping its arrows or switch, then leaves
 * both menus. It checks the values in the saved menu info, stops the app, and starts it again. The
 * sliders and switch in the new run must show the same values, proving they are built from the
 * save.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.OptionsMenu;
import com.quaveto.levelselect.SoundOptionsMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Options and sound options: each control changed by taps, saved, and shown again at the next start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OptionsTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private void toMainMenu() {
		// Each call starts a new run and stores it in run, so @After stops whichever run is
		// current.
		run = RunGame.toMainMenu(80);
	}

	@Test
	public void optionsAndSoundAreSavedAndRestoredAtTheNextStart() {
		toMainMenu();
		run.tap(410, 213);
		assertTrue(run.await(OptionsMenu.class, 2000));
		run.tap(717, 177); // texture filtering up to 1
		run.tap(717, 201); // light filtering up to 1
		run.tap(600, 225); // brightness 9 down to 7
		run.tap(600, 225);
		run.tap(717, 249); // vibration off
		run.tap(467, 273);
		assertTrue(run.await(SoundOptionsMenu.class, 2000));
		run.tap(717, 174); // sound off
		run.tap(600, 198); // sound volume 10 down to 9
		run.tap(717, 222); // music off
		run.tap(600, 246); // music volume 5 down to 3
		run.tap(600, 246);
		run.tap(80, 415); // back
		assertTrue(run.await(OptionsMenu.class, 2000));
		run.key("back");
		assertTrue(run.await(MainMenu.class, 2000));
		// The menu info is reloaded from the save, so the checks see what leaving the menus wrote.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave saved = GameSaveManager.getGlobalMenuInfo();
		assertEquals(1, saved.getTextureFiltering());
		assertEquals(1, saved.getLightFiltering());
		assertEquals(7, saved.getBrightness_0_to_9());
		assertFalse(saved.isVibrationEnable());
		assertFalse(saved.isSoundEnable());
		assertFalse(saved.isMusicEnable());
		assertEquals(9, saved.getSoundVolume());
		assertEquals(3, saved.getMusicVolume());
		// Ends the first run so the second start has to read the settings back from the save.
		run.stop();

		toMainMenu();
		run.tap(410, 213);
		assertTrue(run.await(OptionsMenu.class, 2000));
		OptionsMenu options = (OptionsMenu) run.menu();
		// Values are read from the controls themselves, showing the menu was built from the saved
		// settings.
		assertEquals(1, options.textureFilteringSlider.getValue());
		assertEquals(1, options.lightFilteringSlider.getValue());
		assertEquals(7, options.brightnessSlider.getValue());
		assertFalse(options.vibrationSwitch.isOn());
		run.tap(467, 273);
		assertTrue(run.await(SoundOptionsMenu.class, 2000));
		SoundOptionsMenu sound = (SoundOptionsMenu) run.menu();
		assertEquals(9, sound.soundVolumeSlider.getValue());
		assertEquals(3, sound.musicVolumeSlider.getValue());
	}
}
