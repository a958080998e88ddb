/*
 * Checks each effect by its pixel results on tiny pictures. Every check goes through the menus, so
 * the effect, the preview flag and key 5 confirming it are all exercised together.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** ImageEffects and ImageResizeForm: the effects, the matrix, the lens and resize. */
public class EffectsTest extends Phone {
	static int[] effect(String name, int w, int h, int... argb) throws Exception {
		open(w, h, argb);
		menu("Effects", name);
		// Fails early if the menu entry didn't set up a preview before key 5 applies it.
		assertTrue(canvas.preveffect);
		press(Canvas.KEY_NUM5);
		return picture();
	}

	@Test
	public void grayInvertSepiaAndStaticChangeEveryPixel() throws Exception {
		int gray = effect("Gray scale", 1, 1, 0xFF4080C0)[0];
		// 0x40, 0x80 and 0xC0, weighted and truncated, give 115 in every channel.
		assertEquals(0xFF000000 | (int) (0.3 * 0x40 + 0.59 * 0x80 + 0.11 * 0xC0) * 0x010101, gray);
		// Inversion takes each channel from 255: 0x40 becomes 0xBF.
		assertEquals(0xFFBF7F3F, effect("Invert colours", 1, 1, 0xFF4080C0)[0]);
		int sepia = effect("Sepia", 1, 1, 0xFF4080C0)[0];
		// From a gray of 115, offsets of +40, +20 and -20 give 155, 135 and 95.
		assertTrue((sepia >> 16 & 255) >= (sepia >> 8 & 255) && (sepia >> 8 & 255) > (sepia & 255));
		int[] noise = effect("Static", 8, 8, fill(64, 0xFF808080));
		assertEquals(8, canvas.screen.getWidth());
		int changed = 0;
		for (int p : noise) if (p != 0xFF808080) changed++;
		// Zero noise has a 1 in 129 chance per pixel, so far more than 32 of the 64 pixels are
		// expected to change.
		assertTrue(changed > 32);

		open(1, 1, 0xFF4080C0);
		menu("Effects", "Invert colours");
		// Key 9 drops the preview, and the pixel stays as it was.
		press(Canvas.KEY_NUM9);
		assertFalse(canvas.preveffect);
		assertEquals(0xFF4080C0, picture()[0]);
	}

	@Test
	public void softenAndEmbossGoThroughTheMatrix() throws Exception {
		int[] dot = fill(9, 0xFF000000);
		dot[4] = 0xFFFFFFFF;
		// Each pixel's clamped 3×3 neighbourhood holds the white centre exactly once, so the
		// average is 255/9 = 28, or 0x1C. The emboss weights cancel on a flat picture, leaving 0 +
		// 128 = 0x80.
		assertArrayEquals(fill(9, 0xFF1C1C1C), effect("Soften", 3, 3, dot));
		assertArrayEquals(fill(16, 0xFF808080), effect("Emboss", 4, 4, fill(16, 0xFF606060)));
	}

	@Test
	public void coreFormFiltersWithTheMatrixItIsGiven() throws Exception {
		int[] argb = {0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0};
		// The cases are a centre-only identity, commas and newlines used as separators, a 1×1
		// kernel, and divisor 0 with a short matrix whose index 4 is the centre.
		for (String[] matrix : new String[][] {{"3 3 1 0", "0 0 0 0 1 0 0 0 0", "102030"}, {"3 3 1 0", "0,0,0\n0,2,0\n0,0,0", "204060"},
				{"1 1 1 0", "2", "204060"}, {"3 3 0 0", "0 0 0 0 2", "204060"}}) { // a small kernel, a short matrix, divisor 0
			open(2, 2, argb);
			menu("Tools", "Core");
			CoreForm form = (CoreForm) midlet.display.getCurrent();
			form.tf_param.setString(matrix[0]);
			form.tf_core.setString(matrix[1]);
			command(form.saveCommand, form);
			assertSame(canvas, midlet.display.getCurrent());
			press(Canvas.KEY_NUM5);
			assertEquals(0xFF000000 | Integer.parseInt(matrix[2], 16), picture()[0]);
		}
		// 0xA0B0C0 doubled exceeds 255 in every channel, so all three clamp to 0xFF.
		assertEquals(0xFFFFFFFF, picture()[3]);
	}

	@Test
	public void lensShowsThePixelUnderTheCursorAtItsCentre() throws Exception {
		int[] argb = new int[100 * 100];
		for (int i = 0; i < argb.length; i++) argb[i] = 0xFF000000 | i;
		open(100, 100, argb);
		menu("Tools", "Lens");
		assertTrue(canvas.prevlens);
		press(Canvas.KEY_NUM3);
		assertEquals(41, canvas.lensR);
		press(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
		// Key 3 raised the radius to 41, and each key 1 takes one off.
		assertEquals(39, canvas.lensR);
		int[] lens = pixels(canvas.lens);
		assertEquals(80 * 80, lens.length);
		// The centre of the lens maps to itself, so it shows the pixel under the cursor at
		// (50,50).
		assertEquals(argb[50 + 50 * 100], lens[40 + 40 * 80]);
		assertEquals(0, lens[0] >>> 24);
		assertEquals(0, lens[80 * 80 - 1] >>> 24);
		press(Canvas.KEY_NUM5);
		assertEquals(argb[50 + 50 * 100], picture()[50 + 50 * 100]);
		// 20 rows below the centre lies inside radius 39. There initLens gives k = 59/78 and reads
		// the row 15 below the centre, so this pixel changes.
		assertNotEquals(argb[50 + 70 * 100], picture()[50 + 70 * 100]);
	}

	@Test
	public void resizeFormGivesKeptAspectAndExactSizes() throws Exception {
		open(8, 4, fill(32, 0xFF336699));
		menu("Tools", "Resize");
		ImageResizeForm form = (ImageResizeForm) midlet.display.getCurrent();
		assertEquals("8", form.tf_width.getString());
		// An empty width gives 0, so the form stays open. With the aspect kept, 8×4 into 4×4
		// becomes 4×2. Without it, 3×5 is exact, and a uniform picture keeps its colour wherever
		// it samples.
		form.tf_width.setString("");
		command(form.saveCommand, form);
		assertSame(form, midlet.display.getCurrent());
		assertEquals(8, canvas.screen.getWidth());

		form.tf_width.setString("4");
		form.tf_height.setString("4");
		form.cg_options.setSelectedIndex(0, true);
		command(form.saveCommand, form);
		assertSame(canvas, midlet.display.getCurrent());
		assertEquals(4, canvas.screen.getWidth());
		assertEquals(2, canvas.screen.getHeight());

		menu("Tools", "Resize");
		form = (ImageResizeForm) midlet.display.getCurrent();
		form.tf_width.setString("3");
		form.tf_height.setString("5");
		command(form.saveCommand, form);
		assertEquals(3, canvas.screen.getWidth());
		assertEquals(5, canvas.screen.getHeight());
		assertEquals(0xFF336699, picture()[14]);
	}
}
