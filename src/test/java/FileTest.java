/*
 * Exercises ImageProperty and the file browser using files written onto the emulated card. It
 * covers listing and opening pictures, stamping icons and frames, rotating, and saving. Saved
 * files are read back with ImageIO to check the encoders' bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** ImageProperty through the file browser: open, icon, frame, rotate and save. */
public class FileTest extends Phone {
	@Test
	public void browserListsFoldersThenPicturesAndOpensTheChosenOne() throws Exception {
		write("b.png", 2, 1, 0xFFFF0000, 0xFF0000FF);
		// The listing starts with .., then folder names ending in /, then pictures; notes.txt is
		// left out. bad.jpg is empty, so getImage returns null and the picture stays.
		new FileOutputStream(new File(card, "notes.txt")).close();
		new FileOutputStream(new File(card, "bad.jpg")).close();
		menu("Open");
		assertTrue(canvas.fileexplo);
		assertEquals("photos/", canvas.fb.currDirName);
		assertEquals("..", canvas.fb.menu.elementAt(0));
		assertTrue(((String) canvas.fb.menu.elementAt(1)).endsWith("/"));
		assertTrue(((String) canvas.fb.menu.elementAt(2)).endsWith("/"));
		assertTrue(canvas.fb.menu.contains("b.png"));
		assertFalse(canvas.fb.menu.contains("notes.txt"));

		pick("..");
		assertEquals("/", canvas.fb.currDirName);
		assertTrue(canvas.fb.menu.contains("photos/"));
		pick("photos/");
		press(Canvas.KEY_NUM7);
		assertEquals("/", canvas.fb.currDirName);
		pick("photos/");
		pick("b.png");
		assertFalse(canvas.fileexplo);
		assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, picture());

		menu("Open");
		pick("bad.jpg"); // not decoded: the picture stays
		assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, picture());

		// path_new is shared with later tests, so the finally block puts it back.
		midlet.path_new = "photos/missing/";
		try {
			menu("Open"); // a folder that can't be listed still offers the way up
			assertEquals("[..]", canvas.fb.menu.toString());
			pick("..");
			assertEquals("photos/", canvas.fb.currDirName);
			press(-7);
		} finally {
			midlet.path_new = "photos/";
		}
	}

	@Test
	public void browserStopsAtTheLastItemWhenTheyAllFitOnTheScreen() throws Exception {
		new File(card, "few").mkdirs();
		menu("Open");
		// rows is the number of entries that fit on the screen. rows-1 pictures plus .. make
		// exactly that many, so pressing 8 rows times must stop on the last entry.
		int rows = canvas.fb.H / canvas.fb.FSH - 2;
		for (int i = 1; i < rows; i++) write("few/" + i + ".png", 1, 1, 0xFF000000 | i);
		pick("few/");
		assertEquals(rows, canvas.fb.menuSize);
		for (int i = 0; i < rows; i++) press(Canvas.KEY_NUM8);
		assertEquals(rows - 1, canvas.fb.MI + canvas.fb.CMVI);
		String last = (String) canvas.fb.menu.lastElement();
		press(Canvas.KEY_NUM5);
		assertEquals(0xFF000000 | Integer.parseInt(last.substring(0, last.indexOf('.'))), picture()[0]);
	}

	@Test
	public void iconIsStampedAtTheCursor() throws Exception {
		write("Icons/dot.png", 1, 1, 0xFF00FF00);
		open(5, 5, fill(25, 0xFFFFFFFF));
		// From the centre (2,2), one right moves to (3,2), which is index 13; its neighbour at
		// index 12 stays white.
		press(game(Canvas.RIGHT));
		menu("Add", "Icon");
		assertEquals("photos/Icons/", canvas.fb.currDirName);
		pick("dot.png");
		assertTrue(canvas.previcon);
		press(Canvas.KEY_NUM5);
		assertEquals(0xFF00FF00, picture()[3 + 2 * 5]);
		assertEquals(0xFFFFFFFF, picture()[2 + 2 * 5]);
	}

	@Test
	public void frameIsFittedToThePictureAndKeepsItsTransparency() throws Exception {
		write("Frames/f.png", 2, 1, 0xFF0000FF, 0);
		open(4, 2, fill(8, 0xFFFFFFFF));
		menu("Add", "Frame");
		assertEquals("photos/Frames/", canvas.fb.currDirName);
		pick("f.png");
		assertTrue(canvas.prevframe);
		press(Canvas.KEY_NUM5);
		// The 2×1 frame is stretched to 4×2. Its blue half covers columns 0–1, and its transparent
		// half leaves the white, -1, showing.
		assertArrayEquals(new int[] {0xFF0000FF, 0xFF0000FF, -1, -1, 0xFF0000FF, 0xFF0000FF, -1, -1}, picture());
	}

	@Test
	public void rotateAndFlipMoveThePixels() throws Exception {
		open(3, 2, 0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005, 0xFF000006);
		menu("Tools", "Rotate", "Rotate 90° right");
		// The 3×2 picture 1 2 3 / 4 5 6, rotated right, becomes the 2×3 picture 4 1 / 5 2 / 6 3.
		// Each later step works on the previous result, and the final 180° turn brings back the
		// start.
		assertArrayEquals(rgb(4, 1, 5, 2, 6, 3), picture());
		menu("Tools", "Rotate", "Flip horizontal");
		assertArrayEquals(rgb(1, 4, 2, 5, 3, 6), picture());
		menu("Tools", "Rotate", "Flip vertical");
		assertArrayEquals(rgb(3, 6, 2, 5, 1, 4), picture());
		menu("Tools", "Rotate", "Rotate 90° left");
		assertArrayEquals(rgb(6, 5, 4, 3, 2, 1), picture());
		menu("Tools", "Rotate", "Rotate 180°");
		assertArrayEquals(rgb(1, 2, 3, 4, 5, 6), picture());
	}

	static int[] rgb(int... blue) {
		// Sets full alpha in place and returns the same array.
		for (int i = 0; i < blue.length; i++) blue[i] |= 0xFF000000;
		return blue;
	}

	@Test
	public void savesJpegAndBmpUnderTheFirstFreeNumber() throws Exception {
		int[] argb = new int[16 * 8];
		// 16×8 is exactly two 8×8 blocks, so no edge repetition is involved. Each JPEG channel may
		// differ by up to 8, while the 24-bit BMP must match exactly.
		for (int i = 0; i < argb.length; i++) argb[i] = 0xFF000000 | (i % 16) * 0x100000 | (i / 16) * 0x1000 | 0x80;
		open(16, 8, argb);
		menu("Save", "to JPEG");
		BufferedImage jpeg = ImageIO.read(new File(card, "psm_1.jpg"));
		assertEquals(16, jpeg.getWidth());
		assertEquals(8, jpeg.getHeight());
		for (int i = 0; i < argb.length; i++)
			for (int shift = 0; shift < 24; shift += 8)
				assertEquals(argb[i] >> shift & 255, jpeg.getRGB(i % 16, i / 16) >> shift & 255, 8);

		menu("Save", "to BMP");
		BufferedImage bmp = ImageIO.read(new File(card, "psm_1.bmp"));
		assertArrayEquals(argb, bmp.getRGB(0, 0, 16, 8, null, 0, 16));

		// psm_1.jpg now exists, so this JPEG takes number 2; the BMP could take 1 because its
		// extension differs.
		menu("Save", "to JPEG");
		assertTrue(new File(card, "psm_2.jpg").exists());
	}
}
