import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The MIDlet, started once in MicroEmulator's headless mode, and the hands that press its keys. */
public class Phone {
	static PhotoEditorMIDlet midlet;
	static PhotoCanvas canvas;
	static File card = new File(System.getProperty("user.home"), ".microemulator/filesystem/photos");

	@BeforeClass
	public static synchronized void start() throws Exception {
		if (midlet != null) return;
		new File(card, "Icons").mkdirs();
		new File(card, "Frames").mkdirs();
		for (File f : card.listFiles()) if (f.getName().startsWith("psm_")) f.delete();
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "PhotoEditorMIDlet"});
		for (int i = 0; i < 100 && (midlet == null || midlet.display == null || midlet.display.getCurrent() != midlet.canvas); i++) {
			Thread.sleep(100);
			midlet = (PhotoEditorMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		canvas = midlet.canvas;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Waits until the event thread has handled what was sent before, and the 40 ms timer has polled the keys. */
	static void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		Thread.sleep(120);
	}

	static void press(int... keys) throws Exception {
		for (int key : keys) {
			synchronized (canvas) { // getKeyStates locks the canvas: the timer sees one whole press
				display().keyPressed(key);
				display().keyReleased(key);
			}
			sync();
		}
	}

	/** Holds the key down for 300 ms, long enough for a screen that polls it to repeat. */
	static void hold(int key) throws Exception {
		display().keyPressed(key);
		Thread.sleep(300);
		display().keyReleased(key);
		sync();
	}

	static int game(int action) {
		return canvas.getKeyCode(action);
	}

	static void command(Command c, Displayable d) throws Exception {
		display().commandAction(c, d);
		sync();
	}

	/** Walks the canvas menus by their labels, pressing 8 to move and 5 to select. */
	static void menu(String... labels) throws Exception {
		if (!canvas.showmenu) press(Canvas.KEY_POUND);
		for (String label : labels) {
			moveTo(label);
			press(Canvas.KEY_NUM5);
		}
	}

	static void moveTo(String label) throws Exception {
		GraphMenu m = new GraphMenu[] {canvas.editormenu, canvas.itemsmenu, canvas.effectmenu, canvas.mainmenu,
				canvas.rotatemenu, canvas.toolsmenu, canvas.savemenu, canvas.editmenu}[canvas.menumode];
		for (int i = 0; !((Command) m.vCommands.elementAt(m.menuIndex)).getLabel().equals(label); i++) {
			assertTrue(label, i < m.vCommands.size());
			press(Canvas.KEY_NUM8);
		}
	}

	/** Moves the file browser to the item and selects it. */
	static void pick(String item) throws Exception {
		for (int i = 0; !item.equals(canvas.fb.menu.elementAt(canvas.fb.MI + canvas.fb.CMVI)); i++) {
			assertTrue(item + " in " + canvas.fb.menu, i < canvas.fb.menuSize);
			press(Canvas.KEY_NUM8);
		}
		press(Canvas.KEY_NUM5);
	}

	static void write(String path, int w, int h, int... argb) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, argb, 0, w);
		ImageIO.write(image, "png", new File(card, path));
	}

	/** Writes a picture on the memory card and opens it through Menu, Open. */
	static void open(int w, int h, int... argb) throws Exception {
		write("test.png", w, h, argb);
		menu("Open");
		pick("test.png");
	}

	static int[] fill(int n, int argb) {
		int[] pixels = new int[n];
		java.util.Arrays.fill(pixels, argb);
		return pixels;
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	static int[] picture() {
		return pixels(canvas.screen);
	}
}
