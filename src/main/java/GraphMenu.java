/*
 * Draws a pop-up list of Commands anchored to the bottom-right of the screen and forwards the
 * highlighted one to a CommandListener. The menu's size follows the widest label and the number of
 * commands, and the highlight wraps at both ends. select passes the displayable field as the
 * source of the command.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GraphMenu
{
	Displayable displayable;

	Vector vCommands;
	CommandListener commandListener;

        int menuIndex;
        int menuX;
        int menuY;
        int menuW;
        int menuH;
        int menuBarH;

        Font linesFont;

        int width;
        int height;

	public void setProperty()
	{
	 // Recomputes the geometry from every command: the width is 14 pixels more than the widest
	 // label, and the right edge stays at width. E.g. a 12-pixel font and 3 commands give menuH
	 // 4+3*13=43 and menuBarH 14, so with height 316 the top is at 259. With no commands the menu
	 // has zero size at (width,height).
	 menuX = width;
    menuY = height;
	 menuW = 0;
    menuH = 0;
		menuBarH = linesFont.getHeight() + 2;
    menuIndex = 0;

		Enumeration ee = vCommands.elements();
            	while(ee.hasMoreElements())
            	{
			Command c = (Command)ee.nextElement();
		 			if (menuW-14 < linesFont.stringWidth(c.getLabel()))
  				{
        			menuW = 14 + linesFont.stringWidth(c.getLabel());
        			menuX = width - menuW;
    				}
				menuH = 4 + vCommands.size() * (linesFont.getHeight() + 1);
				menuY = height - menuBarH - menuH;
           	}

	}

        public void setCommandListener(CommandListener commandListener)
	{
		this.commandListener = commandListener;
	}
	
	public void addCommand(Command c)
	{
        // Duplicates are ignored; otherwise the geometry grows with the same formulas as
        // setProperty.
        if (!vCommands.contains(c))
        {
            vCommands.addElement(c);

    	if (menuW-14 < linesFont.stringWidth(c.getLabel()))
  			{
        menuW = 14 + linesFont.stringWidth(c.getLabel());
        menuX = width - menuW;
    		}
				menuH = 4 + vCommands.size() * (linesFont.getHeight() + 1);
				menuY = height - menuBarH - menuH;
        }
	}
    
	public void moveUp()
	{
		menuIndex--;

                if (menuIndex < 0)
                menuIndex = vCommands.size()-1;
	}
		
    public void moveDown()
	{
		menuIndex++;

                if (menuIndex >= vCommands.size())
                menuIndex = 0;
	}

	public void select()
	{
		if (commandListener != null)
		{

                        commandListener.commandAction( (Command)vCommands.elementAt(menuIndex),displayable);

		}
	}

    public void drawMenu(Graphics g, boolean menuActive)
    {
        if (menuActive)
        {
		g.setFont(linesFont);
		int y;
        g.setColor(0xcecece);  //bg
        g.fillRect(menuX,menuY,menuW,menuH);
	    g.setColor(0x656565);  //edge
        g.drawRect(menuX,menuY,menuW,menuH);

        g.setColor(0x7199ce);
        // The highlight uses the same origin and row step (font height plus 1) as the labels drawn
        // below, so it lines up with entry menuIndex.
        g.fillRect(menuX + 1, menuY+3+(linesFont.getHeight()+1) * menuIndex, menuW-1, linesFont.getHeight());

        y =  menuY + 3;
        int i = 0;
        Enumeration ee = vCommands.elements();
        while(ee.hasMoreElements())
        {
		Command c = (Command)ee.nextElement();
        String t = c.getLabel();
		if (i == menuIndex)
        {
            g.setColor(0xeeeeee);
        }
        else g.setColor(0x000000);
		g.drawString(t, menuX + 7, y,Graphics.LEFT|Graphics.TOP);
        y += linesFont.getHeight() + 1;
            i++;
        }
        }
    }
    
    GraphMenu(int wwidth, int wheight)
    {
		// These insets keep the menu 7 pixels from the right edge and 4 from the bottom.
		width = wwidth-7;
		height = wheight - 4;
		vCommands =  new Vector();

		linesFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		setProperty();

    }
}
