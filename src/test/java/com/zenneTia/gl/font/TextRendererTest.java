/*
 * Builds a Font's glyph lookup from a character string without its sheet, then checks two things.
 * The special glyph ids must be indices into that string, and TextRenderer must lay out text and
 * integers as those ids.
 */
package com.zenneTia.gl.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {

	/** A font whose glyph lookup is built; its sheet is not loaded here. */
	private static Font font(String chars) {
		Font font = new Font();
		try {
			// The sheet name does not exist, so build may throw; the tests rely on the lookup
			// already being filled before that failure.
			font.build('~', chars.toCharArray(), "no_such_sheet", 8, 8);
		} catch (Exception noSheet) {
		}
		return font;
	}

	@Test
	public void glyphIdsAreIndicesOfTheFontsCharacters() {
		Font font = font("ABC/_~");
		// '~' is the default character and sits at index 5 of "ABC/_~"; backslash is absent, so
		// its id is -1.
		assertEquals(5, font.defaultCharId);
		assertEquals(3, font.slashId);
		assertEquals(4, font.underscoreId);
		assertEquals(-1, font.backslashId);
	}

	@Test
	public void textAndNumbersAreLaidOutAsGlyphIds() {
		TextRenderer renderer = new TextRenderer();
		renderer.setFont(font("0123456789-ABC"));

		ImageData text = renderer.layoutText("CAB?", null);
		// "CAB?" maps to 13, 11 and 12 in "0123456789-ABC"; '?' is not in the font and gives -1.
		// memory.get(0) holds the glyph count, 4.
		assertArrayEquals(new int[] {13, 11, 12, -1}, text.pixels);
		assertEquals(4, text.memory.get(0));

		ImageData number = renderer.layoutInt(-305, null);
		// -305 lays out as '-' at index 10, then 3, 0 and 5; only the first four entries are
		// compared.
		assertArrayEquals(new int[] {10, 3, 0, 5}, Arrays.copyOf(number.pixels, 4));
		assertEquals(4, number.memory.get(0));
	}
}
