import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Menu, Interface, Exit: last, since the MIDlet is gone after it. */
public class ExitTest extends Phone {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		menu("Interface");
		moveTo("Exit");
		display().keyPressed(Canvas.KEY_NUM5);
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(100);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
