/*
 * Drives the Interface submenu through the shared Phone harness: menu() walks the canvas menus by
 * label, command() fires a form command and waits for the event thread, and the assertions read
 * the MIDlet's fields and form items. All tests share one running MIDlet, so the settings test
 * restores the default paths before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Menu, Interface: settings, about and heap control. */
public class InterfaceTest extends Phone {
	@Test
	public void settingsAreKeptInTheRecordStoreAndAnEmptyFieldBecomesTheRoot() throws Exception {
		menu("Interface", "Settings");
		assertSame(midlet.form_setting, midlet.display.getCurrent());
		assertEquals("photos/Icons/", midlet.tb_icon.getString());
		midlet.tb_new.setString("pics/");
		midlet.tb_icon.setString("");
		command(midlet.command_save, midlet.form_setting);
		assertSame(canvas, midlet.display.getCurrent());
		// Clearing the fields first proves loadSetting reads the saved values back rather than
		// finding leftovers.
		midlet.path_new = midlet.path_icon = null;
		midlet.loadSetting();
		assertEquals("pics/", midlet.path_new);
		assertEquals("/", midlet.path_icon);
		// The frame field was not edited, so its default survives the save.
		assertEquals("photos/Frames/", midlet.path_frame);

		midlet.tb_new.setString("photos/");
		midlet.tb_icon.setString("photos/Icons/");
		command(midlet.command_save, midlet.form_setting);
		command(midlet.command_default, midlet.form_setting);
		// After the default command no record store is left, yet the new-photo path is back to
		// "photos/".
		assertNull(RecordStore.listRecordStores());
		assertEquals("photos/", midlet.path_new);
	}

	@Test
	public void aboutNamesTheProgramTheAuthorAndTheVersion() throws Exception {
		menu("Interface", "About");
		assertSame(midlet.form_info, midlet.display.getCurrent());
		StringItem item = (StringItem) midlet.form_info.get(0);
		String text = item.getLabel() + item.getText();
		assertTrue(text.contains("Photo Snap Mobile"));
		assertTrue(text.contains("Alex Sample"));
		// Label and text are joined with no separator, so "Version" must sit directly before the
		// property value.
		assertTrue(text.contains("Version" + midlet.getAppProperty("MIDlet-Version")));
		command(midlet.command_web, midlet.form_info);
		assertSame(midlet.form_info, midlet.display.getCurrent());
		command(midlet.command_back, midlet.form_info);
		assertSame(canvas, midlet.display.getCurrent());
	}

	@Test
	public void heapControlProbesCollectsAndRefreshesWhileShown() throws Exception {
		menu("Interface", "Heap control");
		assertSame(midlet.form_heap, midlet.display.getCurrent());
		command(midlet.command_getheap, midlet.form_heap);
		long total = Long.parseLong(((StringItem) midlet.form_heap.get(0)).getText());
		// Item 0 holds the total memory and item 1 the free memory, so the total must be the
		// larger.
		assertTrue(total > Long.parseLong(((StringItem) midlet.form_heap.get(1)).getText()));
		assertEquals("\nGained memory:", ((StringItem) midlet.form_heap.get(2)).getLabel());
		// A blank item 1 lets the next check prove that the clear command rewrites it.
		midlet.form_heap.set(1, new StringItem("", ""));
		command(midlet.command_clearheap, midlet.form_heap);
		assertEquals("\nFree memory:", ((StringItem) midlet.form_heap.get(1)).getLabel());
		midlet.form_heap.set(1, new StringItem("", ""));
		// No command is sent during this wait, so only a refresh while the form is shown can
		// restore the label.
		Thread.sleep(5500);
		assertEquals("\nFree memory:", ((StringItem) midlet.form_heap.get(1)).getLabel());
		command(midlet.command_back, midlet.form_heap);
	}
}
