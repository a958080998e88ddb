/*
 * Drives the editor screens with simulated keys and menu choices, then checks fields of the MIDlet
 * and the canvas and the resulting pixels. The MIDlet is shared across the suite, so a test that
 * changes global settings restores them in a finally block.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Start, moving, text, Adjust and Edit. */
public class EditorTest extends Phone {
	@Test
	public void startsWithEnglishTextsAndTheGraphicsFolders() {
		assertEquals("Open", midlet.lng.getString(Language.TXT_MENU_OPEN_NEW));
		assertEquals("Matrix", midlet.lng.getString(Language.TXT_CORE_MATRIX));
		assertEquals("photos/", midlet.path_new);
		assertEquals("photos/Icons/", midlet.path_icon);
		assertEquals("photos/Frames/", midlet.path_frame);
		assertEquals("photos/", midlet.path_save);
		assertSame(canvas, midlet.display.getCurrent());
	}

	@Test
	public void withoutTheGraphicsFolderPropertyTheFoldersStartAtTheRoot() {
		// Without the property, init falls back to the root. The finally block restores both the
		// property and the folders so that later tests see photos/ again.
		System.clearProperty("fileconn.dir.graphics");
		try {
			midlet.init();
			assertEquals("/", midlet.path);
		} finally {
			System.setProperty("fileconn.dir.graphics", "file:///photos/");
			midlet.init();
		}
	}

	@Test
	public void aResumeAfterAPauseKeepsThePictureAndTheOneTimer() throws Exception {
		open(2, 1, 0xFFFF0000, 0xFF0000FF);
		java.util.Timer timer = midlet.timer;
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		access.startApp();
		sync();
		// assertSame checks identity: resuming must reuse the same canvas and timer, not new ones,
		// and keep the pixels.
		assertSame(canvas, midlet.canvas);
		assertSame(timer, midlet.timer);
		assertSame(canvas, midlet.display.getCurrent());
		assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, picture());
	}

	@Test
	public void arrowsMoveTheCursorAndWrapAtTheEdge() throws Exception {
		open(6, 4, fill(24, 0xFFFFFFFF));
		// The cursor starts at the centre, 6/2 and 4/2. One step right and one down give 4,3, and
		// the next step right comes back to 0.
		assertEquals(3, canvas.drawX);
		assertEquals(2, canvas.drawY);
		press(game(Canvas.RIGHT));
		press(game(Canvas.DOWN));
		assertEquals(4, canvas.drawX);
		assertEquals(3, canvas.drawY);
		press(game(Canvas.RIGHT));
		assertEquals(0, canvas.drawX);
	}

	@Test
	public void textTakesThePaletteColourAndIsStampedAtTheCursor() throws Exception {
		open(60, 30, fill(1800, 0xFFFFFFFF));
		menu("Add", "Text");
		assertSame(midlet.form_text, midlet.display.getCurrent());
		command(midlet.command_cancel, midlet.form_text);
		assertSame(canvas, midlet.display.getCurrent());
		// Cancel must leave no text preview. The second pass picks size index 2 and style index 0,
		// which should give a bold FONT_STYLE. Key 0 opens the palette, three downs pick a colour,
		// the first 5 confirms it into stringcolor and the second 5 stamps the text.
		assertFalse(canvas.prevstring);

		menu("Add", "Text");
		midlet.wordtext.setString("HHHH");
		midlet.cg_fontsize.setSelectedIndex(2, true);
		midlet.cg_fontstyle.setSelectedIndex(0, true);
		command(midlet.command_add_text, midlet.form_text);
		assertTrue(canvas.prevstring);
		assertEquals(javax.microedition.lcdui.Font.STYLE_BOLD, midlet.FONT_STYLE);
		press(Canvas.KEY_NUM0);
		assertTrue(canvas.setpalette);
		press(game(Canvas.DOWN), game(Canvas.DOWN), game(Canvas.DOWN));
		int colour = canvas.palette.getColor();
		press(Canvas.KEY_NUM5);
		assertFalse(canvas.setpalette);
		assertEquals(colour, canvas.stringcolor);
		press(Canvas.KEY_NUM5);
		int found = 0;
		// More than 10 opaque pixels in that colour show that the text was drawn.
		for (int p : picture()) if (p == (0xFF000000 | colour)) found++;
		assertTrue(found > 10);
	}

	@Test
	public void adjustHandsTheBrightnessToThePictureAsAPreview() throws Exception {
		open(2, 2, fill(4, 0xFF404040));
		menu("Effects", "Adjust");
		press(-7); // cancel returns
		assertSame(canvas, midlet.display.getCurrent());
		assertFalse(canvas.preveffect);

		// Two rights reach mode 3. The test expects valueX to be added to each channel: with
		// valueX 16, gray 0x40 becomes 0xFF505050, since multiplying by 0x010101 repeats the value
		// in all three bytes.
		menu("Effects", "Adjust");
		PhotoAdjust adjust = (PhotoAdjust) midlet.display.getCurrent();
		press(game(Canvas.RIGHT), game(Canvas.RIGHT));
		assertEquals(3, adjust.mode);
		hold(game(Canvas.UP));
		int value = adjust.valueX;
		assertTrue(value > 0);
		press(game(Canvas.FIRE));
		assertSame(canvas, midlet.display.getCurrent());
		assertTrue(canvas.preveffect);
		press(Canvas.KEY_NUM5);
		assertEquals(0xFF000000 | (0x40 + value) * 0x010101, picture()[0]);
	}

	@Test
	public void adjustAlphaFadesAnIconThatIsThenStampedTranslucent() throws Exception {
		write("Icons/fade.png", 2, 1, 0xFFFF0000, 0);
		open(3, 1, fill(3, 0xFFFFFFFF));
		menu("Add", "Icon");
		pick("fade.png");
		menu("Effects", "Adjust");
		PhotoAdjust adjust = (PhotoAdjust) midlet.display.getCurrent();
		press(game(Canvas.RIGHT), game(Canvas.RIGHT), game(Canvas.RIGHT));
		assertEquals(4, adjust.mode);
		hold(game(Canvas.DOWN));
		press(game(Canvas.FIRE));
		int[] icon = pixels(canvas.srcicon);
		// The icon's red pixel should carry the lowered alpha while its transparent pixel stays at
		// 0. Stamping then lets the white picture show through.
		assertEquals(adjust.valueX, icon[0] >>> 24);
		assertTrue(adjust.valueX < 255);
		assertEquals(0, icon[1] >>> 24);
		press(Canvas.KEY_NUM5);
		int[] stamped = picture();
		assertTrue((stamped[0] & 0xFF) > 0); // the white picture shows through the red
		assertEquals(0xFFFFFFFF, stamped[1]);
	}

	@Test
	public void adjustHistogramScalesTheTallestBarToTheGraph() throws Exception {
		int[] argb = fill(300, 0xFF000000);
		for (int i = 0; i < 100; i++) argb[i] = 0xFFFFFFFF;
		// The picture has 300 pixels: 100 white and 200 black. Each column holding more than one
		// pixel of the bar colour counts as a bar.
		open(20, 15, argb);
		menu("Effects", "Adjust");
		PhotoAdjust adjust = (PhotoAdjust) midlet.display.getCurrent();
		press(game(Canvas.RIGHT), game(Canvas.RIGHT), game(Canvas.RIGHT), game(Canvas.RIGHT), Canvas.KEY_NUM1);
		assertTrue(adjust.graph);
		int w = adjust.show.getWidth();
		int[] graph = pixels(adjust.show);
		java.util.List<Integer> bars = new java.util.ArrayList<>();
		for (int x = 0; x < w; x++) {
			int bar = 0;
			for (int y = 0; y < adjust.show.getHeight(); y++) if (graph[x + y * w] == 0xFF009600) bar++;
			if (bar > 1) bars.add(bar);
		}
		// Leaving the screen before the assert means a failure here doesn't leave Adjust open for
		// the next test.
		press(-7);
		assertEquals(java.util.Arrays.asList(157, 79), bars); // 200 black pixels to the top, 100 white half as high
	}

	@Test
	public void adjustInvertsTheChannelsPickedWith1And9() throws Exception {
		open(1, 1, 0xFF102030);
		menu("Effects", "Adjust");
		PhotoAdjust adjust = (PhotoAdjust) midlet.display.getCurrent();
		// One left gives mode 8. After 1, 9 and -6, 0x102030 becomes 0xEF20CF: red and blue become
		// 255 minus themselves and green is kept.
		press(game(Canvas.LEFT));
		assertEquals(8, adjust.mode);
		press(Canvas.KEY_NUM1, Canvas.KEY_NUM9, -6);
		press(Canvas.KEY_NUM5);
		assertEquals(0xFFEF20CF, picture()[0]);
	}

	@Test
	public void editMarksCopiesPastesCutsClipsAndClears() throws Exception {
		int[] argb = new int[64];
		// Every pixel is unique: column i%8 sets red and row i/8 sets green, each in steps of
		// 0x20. From the centre (4,4), the first mark falls at (3,3) and the second at (6,5). The
		// copied area is columns 3..5 and rows 3..4, which are indices 27–29 and 35–37.
		for (int i = 0; i < 64; i++) argb[i] = 0xFF000000 | (i % 8) * 0x200000 | (i / 8) * 0x2000;
		open(8, 8, argb);
		menu("Tools", "Edit", "Mark");
		press(game(Canvas.LEFT), game(Canvas.UP), Canvas.KEY_NUM5);
		press(game(Canvas.RIGHT), game(Canvas.RIGHT), game(Canvas.RIGHT), game(Canvas.DOWN), game(Canvas.DOWN), Canvas.KEY_NUM5);
		int[] area = {argb[27], argb[28], argb[29], argb[35], argb[36], argb[37]};
		assertArrayEquals(area, pixels(canvas.copybuf));

		menu("Tools", "Edit", "Paste");
		assertTrue(canvas.previcon);
		press(Canvas.KEY_NUM5);
		// The buffer's top-left lands at (5,4).
		assertEquals(argb[27], picture()[5 + 4 * 8]);

		int[] before = picture();
		menu("Tools", "Edit", "Cut");
		// Cut fills the marked area with 0xFFC8C8C8 and leaves index 26 alone.
		assertEquals(0xFFC8C8C8, picture()[27]);
		assertEquals(argb[26], picture()[26]);
		menu("Tools", "Edit", "Clip");
		assertEquals(3, canvas.screen.getWidth());
		// Clip leaves a 3×2 picture equal to that area as it was before Cut.
		assertArrayEquals(new int[] {before[27], before[28], before[29], before[35], before[36], before[37]}, picture());

		menu("Tools", "Edit", "Clear buffer");
		assertNull(canvas.copybuf);
		menu("Tools", "Edit", "Paste");
		assertFalse(canvas.previcon);
	}
}
