/*
 * Creates AppFrame with a Robolectric activity so that FileStore has a context, then saves a score
 * list and reads it back.
 */
package com.zenneTia.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenneTia.appframe.AppFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

	@Test
	public void savedObjectIsReadBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		AppFrame.getInstance().onCreate(activity, null);
		// The Robolectric sandbox starts with no saved file.
		assertFalse(FileStore.fileExists("scores.sav"));

		ArrayList<Integer> scores = new ArrayList<>(List.of(120, 45, 7));
		assertTrue(FileStore.saveObject("scores.sav", scores));

		// A lookup in upper case still finds the file, so name matching must ignore case.
		assertTrue(FileStore.fileExists("SCORES.SAV"));
		// The loaded object must equal the saved list element by element.
		assertEquals(scores, FileStore.loadObject("scores.sav"));
	}
}
