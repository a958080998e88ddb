/*
 * Draws a scrollable picker of folders and image files and, when an image is chosen, loads it and
 * hands it to the canvas as the main image, an icon or a frame, according to Type. setType picks
 * the start folder from the midlet's paths and lists it; select enters folders or loads images,
 * and back goes to the parent. Each rebuild of the list resets the cursor. The chosen entry is
 * menu[MI+CMVI]: MI is the first visible entry and CMVI the cursor row inside a window of MVI+1
 * rows, and MVI is computed only while drawing, so fileBrowser must run before moveDown relies on
 * it.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FileBrowser
{
	int Type;
	int OPEN_IMAGE=1;
	int ADD_ICON=2;
	int ADD_FRAME=3;

	PhotoCanvas canvas;
	PhotoEditorMIDlet midlet;
	ImageProperty ip;

	Graphics g;
	String currDirName;
	FileConnection fc = null;
	Enumeration enumeration;
	Vector menu;
	int menuSize; //menu size

	int MI; //menu index
	int WIDTH;
	int HEIGHT;

	Font linesFont; //font
	int FMH;  //fontmaxheight
	int FSH;  //fontmaxheight

	int X;
	int Y;
	int W;
	int H;

	int MVI; //menu visible indexes
	int CMVI; //Current menu visible index

	boolean dirIndexIsImage=false;
	boolean dirIndexIsFolder=false;

	public void init(int width,int height)
	{
		HEIGHT=height; WIDTH=width;
		X=0;	Y=0; W=WIDTH; H=HEIGHT;

	}

	public void setType(int type)
	{
		Type=type;

		if(Type==OPEN_IMAGE)
		{
			currDirName = midlet.path_new;
		}
		if(Type==ADD_ICON)
		{
			currDirName = midlet.path_icon;
		}
		if(Type==ADD_FRAME)
		{
			currDirName = midlet.path_frame;
		}

		CMVI=0; MI=0;
		try
		{
			menu.removeAllElements();
			int dirs=0;
			// At the root the list is the file system roots with no ".." entry; elsewhere ".."
			// comes first. Folders are inserted at position dirs so they keep listing order
			// between ".." and the images, which are appended; any other file is skipped. An
			// IOException leaves whatever was listed up to that point.
			if ("/".equals(currDirName))
			{
				enumeration = FileSystemRegistry.listRoots();
			}
			else
			{
				fc = (FileConnection) Connector.open("file:///"+currDirName );
				menu.addElement("..");
				dirs++;
				enumeration = fc.list();
			}
			while (enumeration.hasMoreElements())
			{
				String fl = (String) enumeration.nextElement();
				dirIndexIsImage=false; dirIndexIsFolder=false;
				// The extension test is case-sensitive: only .JPG and .JPEG are accepted in upper
				// case.
				if(fl.endsWith(".jpg") || fl.endsWith(".bmp") || fl.endsWith(".png") || fl.endsWith(".gif") || fl.endsWith(".jpeg") || fl.endsWith(".wbmp")|| fl.endsWith(".JPEG")|| fl.endsWith(".JPG"))dirIndexIsImage=true;
				if(fl.endsWith("/"))dirIndexIsFolder=true;
				if(fl.endsWith("/")){menu.insertElementAt(fl, dirs++);}
				else{if(dirIndexIsImage){menu.addElement(fl);}}
			}
		}
		catch (IOException ioe) {}
		finally
		{
			try { if (fc != null) fc.close(); } catch (IOException ioe) {}
		}
		menuSize=menu.size();
	}

	public void fileBrowser(Graphics g,int x,int y,int w,int h)
	{
		this.g=g;
		X = x;	Y = y; W = w;	H = h;

		// Gives the rows available below the header, minus two; e.g. H=200 with a 14-pixel font
		// gives 12. It is capped at menuSize-1 so the cursor cannot pass the last entry of a short
		// list.
		MVI=H/FSH-2; //max menu visible indexes
		if(MVI>=menuSize)MVI=menuSize-1;

		g.setClip(X,Y,W,H);

		int mi=0;

		for (int i=0;i<menu.size();i++)
		{
			if(MI==i)
			{
				g.setColor(0x7199ce);
				// With i equal to MI this evaluates to Y+FMH+CMVI*FSH, which is the row of entry
				// MI+CMVI.
				g.fillRoundRect(X,Y+FMH+(mi+1+CMVI)*FSH-(MI+1)*FSH,WIDTH,FSH,4,2);
			}
			g.setColor(0xeeeeee);
			// Entry i is drawn (i-MI) rows below Y+FMH, so entries before MI fall above the clip.
			g.drawString((String)menu.elementAt(i), X+7, Y+FMH+(mi+1)*FSH-(MI+1)*FSH,0);
			mi++;
		}

		g.setColor(0x656565);
		// Painted after the entries so the header bar with the current path covers the top strip.
		g.fillRect(X,Y, W, FSH); //ruler
		g.setColor(0xcecece);
		g.drawString(currDirName,X+3,Y,Graphics.TOP|Graphics.LEFT);

		g.setClip(0,0,WIDTH,HEIGHT);

	}

	public void moveUp()
	{
		// The window scrolls only when the cursor is already on the top row; MI is floored at 0
		// before the cursor row is decremented and floored.
		if(CMVI==0){	MI--;}

		if(MI<=0 && CMVI==0){CMVI=0; MI=0;}

		CMVI--;
		CMVI=CMVI<=0?0:CMVI;
	}
	public void moveDown()
	{
		// Scrolls when the cursor sits on the last visible row; if that goes past the end, MI is
		// set back so the last entry stays on the bottom row. E.g. menuSize 5, MVI 4, CMVI 4, MI
		// 0: MI becomes 1, exceeds 5-1-4=0, is reset to 0, and CMVI stays capped at 4.
		if(CMVI==MVI){	MI++; }
		 if(MI>menuSize-1-CMVI){CMVI=MVI; MI=menuSize-1-CMVI;}

		CMVI++;
		CMVI=CMVI>MVI?MVI:CMVI;
	}

public void select()
	{
	String item=(String) menu.elementAt(MI+CMVI);
		if(item.endsWith("/") || item.equals("..")) // если выделен каталог - по нему нажали
		{
			if(currDirName.equals("/")) // если корневой каталог
				currDirName = item;     // полным именем каталога становится обычное его имя.
			else
			if(item.equals(".."))   // если выбран пункт верхнего уровня
			{
			// The search starts at length-2 to skip the trailing slash: "E:/photos/" becomes
			// "E:/", and "E:/" has no earlier slash, so it becomes "/", the roots list.
			int i=currDirName.lastIndexOf('/', currDirName.length() - 2); // индекс последнего вхождения
			if(i != -1) currDirName = currDirName.substring(0, i + 1); // получаем корень - как полное имя папки
			else currDirName= "/";
			}else currDirName += item; // получаем полное имя каталога

			CMVI=0; MI=0; // показываем с пунктов 0 и первый пункт делаем текущим

			try
			{
				menu.removeAllElements();
				int dirs=0;
				if ("/".equals(currDirName))
				{
					enumeration = FileSystemRegistry.listRoots();
				}
				else
				{
					fc = (FileConnection) Connector.open("file:///"+currDirName );
					menu.addElement("..");
					dirs++;
					enumeration = fc.list();
				}
				while (enumeration.hasMoreElements())
				{
					String fl = (String) enumeration.nextElement();
					dirIndexIsImage=false; dirIndexIsFolder=false;
					if(fl.endsWith(".jpg") || fl.endsWith(".bmp") || fl.endsWith(".png") || fl.endsWith(".gif") || fl.endsWith(".jpeg") || fl.endsWith(".wbmp")|| fl.endsWith(".JPEG")|| fl.endsWith(".JPG"))dirIndexIsImage=true;
					if(fl.endsWith("/"))dirIndexIsFolder=true;
					if(fl.endsWith("/")){menu.insertElementAt(fl, dirs++);}
					else{if(dirIndexIsImage){menu.addElement(fl);}}
				}
			}
			catch (IOException ioe) {}
			finally
			{
				try { if (fc != null) fc.close(); } catch (IOException ioe) {}
			}
			menuSize=menu.size();

		}

		else // если не каталог, то попытка загрузки изображения
		{
			if(item.endsWith(".jpg") || item.endsWith(".bmp") || item.endsWith(".png") || item.endsWith(".gif") || item.endsWith(".jpeg") || item.endsWith(".wbmp") || item.endsWith(".JPEG") || item.endsWith(".JPG"))
			{Image temp_image=null;
			// The path is the current folder followed by the entry name, e.g. "E:/photos/" plus
			// "a.jpg".
			temp_image=ip.getImage(currDirName+item);

			if(Type==OPEN_IMAGE){canvas.newimage=true;canvas.srcImage(temp_image);}
			if(Type==ADD_ICON)canvas.srcIcon(temp_image);
			if(Type==ADD_FRAME)canvas.srcFrame(temp_image);

			temp_image=null;System.gc();
			}
		}  

	}

	public void back()
	{
		// Uses the same parent computation as the ".." entry in select, followed by the same
		// rebuild of the list.
		int i=currDirName.lastIndexOf('/', currDirName.length() - 2); // индекс последнего вхождения
		if(i != -1) currDirName = currDirName.substring(0, i + 1); // получаем корень - как полное имя папки
		else currDirName= "/";

		CMVI=0; MI=0; // показываем с пунктов 0 и первый пункт делаем текущим

		try
		{
			menu.removeAllElements();
			int dirs=0;
			if ("/".equals(currDirName))
			{
				enumeration = FileSystemRegistry.listRoots();
			}
			else
			{
				fc = (FileConnection) Connector.open("file:///"+currDirName );
				menu.addElement("..");
				dirs++;
				enumeration = fc.list();
			}
			while (enumeration.hasMoreElements())
			{
				String fl = (String) enumeration.nextElement();
				dirIndexIsImage=false; dirIndexIsFolder=false;
				if(fl.endsWith(".jpg") || fl.endsWith(".bmp") || fl.endsWith(".png") || fl.endsWith(".gif") || fl.endsWith(".jpeg") || fl.endsWith(".wbmp")|| fl.endsWith(".JPEG")|| fl.endsWith(".JPG"))dirIndexIsImage=true;
				if(fl.endsWith("/"))dirIndexIsFolder=true;
				if(fl.endsWith("/")){menu.insertElementAt(fl, dirs++);}
				else{if(dirIndexIsImage){menu.addElement(fl);}}
			}
		}
		catch (IOException ioe) {}
		finally
		{
			try { if (fc != null) fc.close(); } catch (IOException ioe) {}
		}
		menuSize=menu.size();
	}

	public FileBrowser(PhotoEditorMIDlet midlet,PhotoCanvas canvas)
	{
		this.midlet=midlet;
		this.canvas=canvas;

		currDirName = "/";
		menu= new Vector();
		ip = new ImageProperty(midlet);
		linesFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		FSH = linesFont.getHeight();
		FMH = linesFont.getHeight();
	}



}
