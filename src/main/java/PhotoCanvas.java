/*
 * Runs the full-screen editing view of a photo editor: the picture lives in the off-screen image
 * screen, which paint draws centred at posX,posY, while a fixed cursor at the canvas centre marks
 * the picture pixel drawX,drawY. Menu commands load or compute an element (text, icon, frame,
 * effect result or lens) and raise its prev flag, so paint shows it over the picture without
 * changing it. selectAction then raises the matching draw flags, draw stamps them into screen
 * through gbuffer, and abort clears every flag. Key handlers send input to the file browser, the
 * active GraphMenu or the palette, chosen by fileexplo, showmenu, menumode and setpalette.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Acts as command listener for every GraphMenu it builds, and as the Runnable of its own cursor
 * thread.
 */
public class PhotoCanvas extends GameCanvas implements CommandListener, Runnable{
	PhotoEditorMIDlet midlet;

	FileBrowser fb;
	Palette palette;
	ImageProperty imageproperty;
	/**
	 * One GraphMenu per menu level; menumode picks the one that paint draws and that the key
	 * actions drive.
	 */
	GraphMenu 	editormenu,
				itemsmenu,
				effectmenu,
				mainmenu,
				rotatemenu,
				toolsmenu,
				savemenu,
				editmenu;
	/**
	 * menumode values for the submenus; menumode 0 selects the top-level editormenu.
	 */
	int ITEMS_MENU   = 1;
	int EFFECTS_MENU = 2;
	int MAIN_MENU    = 3;
	int ROTATE_MENU  = 4;
	int TOOLS_MENU   = 5;
	int SAVE_MENU    = 6;
	int EDIT_MENU    = 7;
	/**
	 * When true, the current menu takes the select and move keys instead of the picture.
	 */
	boolean showmenu = false;
	int menumode     = 0;
	
	Command interfaceCommand,
					itemsCommand,
					effectsCommand,
					openCommand,
					saveCommand,
					toolsCommand,
					itemCommand1,
					itemCommand2,
					itemCommand3,
					effectCommand1,
					effectCommand2,
					effectCommand3,
					effectCommand4,
					effectCommand5,
					effectCommand6,
					effectCommand7,
					mainCommand1,
					mainCommand2,
					mainCommand3,
					mainCommand4,
					rotateCommand2,
					rotateCommand3,
					rotateCommand4,
					rotateCommand5,
					rotateCommand6,
					toolCommand1,
					toolCommand2,
					toolCommand3,
					toolCommand4,
					toolCommand5,
					saveCommand1,
					saveCommand2,
					editCommand1,
					editCommand2,
					editCommand3,
					editCommand4,
					editCommand5,
					editCommand6;

	/**
	 * Read in the constructor after full-screen mode is switched on; the canvas centre is
	 * width/2,height/2.
	 */
	int width, height;//called in constructor

	Thread thread = null;
	/**
	 * Stays true until startThread launches the cursor thread; run loops only while it is false.
	 */
	boolean stopped = true;
        /**
         * Flipped by run every 500 ms; paint draws cursor when false and cursor1 when true.
         */
        boolean invers = false;
        
	/**
	 * Picture waiting for draw to paint it into a newly allocated screen; draw sets it to null
	 * once painted.
	 */
	Image srcimage;
	Image srcicon;
	/**
	 * Frame already scaled to screen's size, so it is drawn over the whole picture.
	 */
	Image srcframe;
	/**
	 * Effect result computed from screen; it is previewed over the picture and stamped in its
	 * place.
	 */
	Image srceffect;
	Image lens;
	/**
	 * Lens radius in pixels; volUp and volDown keep it between 5 and 128.
	 */
	int lensR=40;
	/**
	 * Side of the square the lens samples, (lensR+1)*2, e.g. 82 for radius 40.
	 */
	int lensW;

	String srcstring="";
	int stringcolor=0x000000;
	
	int centerX, centerY;
	/**
	 * Pixels the picture moves per key-state poll in processKeyState.
	 */
	int step = 1;
	/**
	 * Canvas point where screen's centre is drawn; moving it slides the picture under the fixed
	 * cursor.
	 */
	int posX, posY;
	/**
	 * Picture coordinate under the cursor, recomputed from posX,posY at the start of paint and
	 * draw.
	 */
	int drawX, drawY;

	/**
	 * Graphics of screen; commits drawn through it change the picture itself, not just the
	 * display.
	 */
	Graphics gbuffer;
	Image screen;
	Image backup = null;
	Image copybuf;
	Image cursor;
        Image cursor1;

	/**
	 * Starts true, but the constructor's srcImage call clears it, so the browser is hidden at
	 * start.
	 */
	boolean fileexplo = true;
	/**
	 * When set, the next srcImage reallocates screen at the new image's size and draw paints that
	 * image into it.
	 */
	boolean newimage = true;
	/**
	 * Each element has a prev flag, shown by paint, and a draw flag, stamped into screen by draw.
	 */
	boolean previcon = false;
	boolean drawicon = false;
	boolean prevstring = false;
	boolean drawstring = false;
	boolean prevframe = false;
	boolean drawframe = false;
	boolean preveffect = false;
	boolean draweffect = false;
	boolean prevlens = false;
	boolean drawlens = false;
	/**
	 * Set by selectAction whenever any draw flag was raised; draw stamps elements only while it is
	 * set.
	 */
	boolean drawelement = false;
	boolean setpalette = false;
	/**
	 * True while a rectangle is being marked; paint then updates the second corner from the cursor
	 * on each frame.
	 */
	boolean painting = false;
	boolean mark = false;
	boolean cutmark = false;
	/**
	 * x1,y1 is the first marked corner and x2,y2 the second; w1,h1 is their absolute distance.
	 * click counts presses: 0 waits for the first corner, 1 tracks the second, -1 follows abort.
	 */
	int x1, y1, x2, y2,
		x3, y3, w1, h1, r1, click = 0;
	/**
	 * Both start at 0, so marking counts as active while PAINTING equals MARK; nextPoint sets
	 * PAINTING to -1 after copying, and the edit menu's first command sets it back.
	 */
	int PAINTING = 0;
	int MARK     = 0;

	/**
	 * Rectangle of the last copied region; clearBuf sets position -1 and size 0 to mean no region.
	 */
	int markX, markY, markW, markH;

	//font
	Font small_Font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	Font small_bold_Font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	Font medium_Font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	Font small_italic_bold_Font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD | Font.STYLE_ITALIC,Font.SIZE_SMALL);
	
	int font_medium_Height, font_small_Height, font_small_bold_Height;
	/**
	 * Top and bottom margin of the file browser overlay, two medium-font lines high.
	 */
	int browser_board;
	
	/**
	 * Sets the browser's mode and shows it; paint draws it and the key actions route to it from
	 * then on.
	 */
	public void openBrowser(int type){
		fb.setType(type);
		fileexplo = true;
	}
	
	/**
	 * Replaces the picture. When img is non-null and newimage is set, screen is reallocated at
	 * img's size and draw paints img centred into it. The view is recentred, the cursor thread is
	 * started if it is not running, and the menu and browser are hidden.
	 */
	public void srcImage(Image img) {
		srcimage = img;
		if(img!=null && newimage)
			screen = Image.createImage (img.getWidth(), img.getHeight());
		gbuffer = screen.getGraphics();
		posX = centerX; posY = centerY;
		draw(gbuffer);
		// Only the parameter is cleared here; draw has already painted the image.
		img = null; System.gc();
		startThread();
		showmenu = false;
		fileexplo = false;
	}
	
	/**
	 * Makes i the previewed icon; paint shows it at the canvas centre until it is committed or
	 * aborted.
	 */
	public void srcIcon(Image i) {
		srcicon = i;
		showmenu = false;
		fileexplo = false;
		previcon = true;
	}
	
	/**
	 * Scales the frame to screen's size, passing true in the slot setResize fills with keepAspect,
	 * then previews it over the whole picture.
	 */
	public void srcFrame(Image i) {
		srcframe = ImageEffects.resizeImage(i, screen.getWidth(), screen.getHeight(), true);
		showmenu = false;
		fileexplo = false;
		prevframe = true;
	}
	
	/**
	 * Previews text at the cursor; unlike srcIcon it leaves fileexplo as it is.
	 */
	public void srcString(String text) {
		srcstring = text;
		showmenu = false;
		prevstring = true;
	}
	
	public void stringColor(int color) {
		stringcolor = color;
		setpalette = false;
	}	
	
	/**
	 * Resizes the previewed icon if there is one; otherwise resizes the whole picture and sets
	 * newimage, so srcImage allocates a screen of the new size.
	 */
	public void setResize(int w, int h, boolean keepAspect) {
		Image newimg = null;
		if(previcon) {
			newimg = ImageEffects.resizeImage(srcicon, w, h, keepAspect);
			srcIcon(newimg);
		} else {
			newimg = ImageEffects.resizeImage(screen, w, h, keepAspect);
			newimage = true;
			srcImage(newimg);
		}
		newimg = null; System.gc();
	}
	
	/**
	 * Applies effect nEffect to the icon preview and replaces it; with no icon, it computes the
	 * effect over screen into srceffect and only previews it, so screen changes when the user
	 * commits.
	 */
	public void setEffect(int nEffect) {
		if(previcon)
			srcIcon(ImageEffects.setEffect(srcicon, nEffect));
		else {
			srceffect = ImageEffects.setEffect(screen, nEffect);
			showmenu = false;
			preveffect = true;
		}
	}
        
        /**
         * Picks its target the same way as setEffect and passes the nEffect matrix to
         * ImageEffects.core; the menu is left as it is.
         */
        public void setCore(int [][] nEffect) {
		if(previcon)
			srcIcon(ImageEffects.core(srcicon, nEffect));
		else {
			srceffect = ImageEffects.core(screen, nEffect);
                        preveffect = true;
		}
	}
        
        /**
         * Same target choice, adjusting by value in the given mode through ImageChanels.chanel.
         */
        public void setAdjust(int value, int mode) {
            if(previcon)
			srcIcon(ImageChanels.chanel(srcicon, value, mode));
		else {
			srceffect = ImageChanels.chanel(screen, value, mode);
                        preveffect = true;
		}	
        }
        
        /**
         * Same target choice, with the histogram cut at cutLow and cutHigh.
         */
        public void setHistogram(int cutLow, int cutHigh) {
            if(previcon)
			srcIcon(ImageChanels.changeHistogram(srcicon, cutLow, cutHigh));
		else {
			srceffect = ImageChanels.changeHistogram(screen, cutLow, cutHigh);
                        preveffect = true;
		}
        }
        
        /**
         * Same target choice, inverting only the channels whose flags are true.
         */
        public void invertChanels(boolean red, boolean green, boolean blue) {
            if(previcon)
			srcIcon(ImageChanels.invertChanels(srcicon, red, green, blue));
            else {
			srceffect = ImageChanels.invertChanels(screen, red, green, blue);
                        preveffect = true;
		}
        }
        
	/**
	 * Maps num to a Sprite transform: 2 gives 90, 3 gives 270, 4 gives 180, 5 mirrors and 6
	 * mirrors then turns 180. Any other num keeps 0, which is Sprite.TRANS_NONE. The transformed
	 * icon or whole picture then replaces the original.
	 */
	public void setRotate(int num) {
		Image newimg = null;
                int value = 0;
                if (num ==2 ) {value=Sprite.TRANS_ROT90;} else
                if (num ==3 ) value=Sprite.TRANS_ROT270; else
                if (num ==4 ) value=Sprite.TRANS_ROT180; else
                if (num ==5 ) value=Sprite.TRANS_MIRROR; else
                if (num ==6 ) value=Sprite.TRANS_MIRROR_ROT180;
		if(previcon) {
			newimg = imageproperty.rotateImage(srcicon, 0, 0, srcicon.getWidth(), srcicon.getHeight(), value);
			srcIcon(newimg);
		} else {
			newimage = true;
			newimg = imageproperty.rotateImage(screen, 0, 0, screen.getWidth(), screen.getHeight(), value);
			srcImage(newimg);
		}
	}
        
	/**
	 * Rotates by an arbitrary angle through ImageChanels; the whole-picture case sets newimage,
	 * because the result can change screen's size.
	 */
	public void rotateImage(int angle) {
		Image newimg = null;
		if(previcon) {
			newimg = ImageChanels.rotateImage(srcicon, angle);
			srcIcon(newimg);
		} else {
			newimage = true;
			newimg = ImageChanels.rotateImage(screen, angle);
			srcImage(newimg);
		}
	}
	
	/**
	 * Drawing screen at -x,-y puts pixel (x,y) at the new image's origin. For example, x=30, y=10,
	 * w=h=20 copies columns 30-49 and rows 10-29, and areas outside screen stay white. Any
	 * exception, such as createImage rejecting a zero width or height, returns null.
	 */
	public Image cutImage(int x, int y, int w, int h) {
		try {
			Image newimg = Image.createImage(w, h);
			newimg.getGraphics().drawImage(screen, -x, -y, Graphics.TOP | Graphics.LEFT);
			return newimg;
		} catch(Exception e) {return null;}
	}
	
	/**
	 * Samples the square centred on the cursor. With lensR 40, lensW is 82 and the cut starts at
	 * drawX-41, covering drawX-41 to drawX+40. Then the lens preview is turned on.
	 */
	public void setLens() {
		lensW = (lensR+1)*2;
		ImageEffects.initLens(lensR, lensW);
		lens = ImageEffects.imageLens(cutImage(drawX-lensR-1, drawY-lensR-1, lensW, lensW));
		prevlens = true;
	}
	
	/**
	 * Copies the marked rectangle, from its top-left corner X1(),Y1() with size w1,h1, into
	 * copybuf and ends marking. A zero-size rectangle leaves copybuf null while mark is still
	 * true.
	 */
	public void copyBuf() {
		markX = X1();
		markY = Y1();
		markW = w1;
		markH = h1;
		copybuf = cutImage(markX, markY, markW, markH);
		mark = true;
		painting = false;
	}
	
	/**
	 * Pastes by treating the buffer as a new icon preview, so the user positions it and commits it
	 * like any icon.
	 */
	public void pasteBuf() {
		if(copybuf!=null)
			srcIcon(copybuf);
	}
	
	public void clearBuf() {
		if(copybuf!=null)
			copybuf = null;
		markX = -1;
		markY = -1;
		markW = 0;
		markH = 0;
		mark =  false;
	}
	
	/**
	 * Copies first; only when a buffer exists does it flag cutmark, so draw fills the region with
	 * grey on screen.
	 */
	public void cutBuf() {
		copyBuf();
		if(mark && copybuf!=null) {
			cutmark = true;
			draw(gbuffer);
		}
	}
	
	/**
	 * At click 0 both corners sit on the cursor; at click 1 the second corner follows it. For
	 * example, x1=10 with the cursor at x=4 gives x2=4, w1=6 and X1()=4.
	 */
	public void setPoints() {
		if(click==0) {
			x1=drawX; y1=drawY;
			x2=drawX; y2=drawY;
			w1 = 0; h1 = 0;
		}
		if(click==1) {
			x2=drawX; y2=drawY;
			w1=Math.abs(x1-x2);
			h1=Math.abs(y1-y2);
		}
	}
	
	/**
	 * Left edge of the marked rectangle, whichever corner is smaller; Y1 gives the top edge the
	 * same way.
	 */
	public int X1() {
		if(x1<x2) return x1;
		else return x2;
	}
	
	public int Y1() {
		if(y1<y2) return y1;
		else return y2;
	}
	
	/**
	 * The second press during marking (click reaches 2) copies the region, rearms click at 0 and
	 * sets PAINTING to -1, so later presses stop copying. After abort, click goes from -1 to 0,
	 * which restarts anchoring.
	 */
	public void nextPoint() {
		click++;
		if(PAINTING==MARK && click==2) {
			copyBuf();
			click = 0;
			PAINTING=-1;
		}
	}
	
	/**
	 * Paints into screen in a fixed order: a new source picture, then the cut fill, then text,
	 * icon, frame, effect and lens. abort then clears every flag, so each element is stamped at
	 * most once per commit.
	 */
	void draw(Graphics g) {
		// For example, with screen 200 wide and posX equal to centerX, drawX is 100; moving posX
		// up by 5 gives 95.
		drawX = screen.getWidth()/2-(posX-centerX);
		drawY = screen.getHeight()/2-(posY-centerY);
		if (newimage && srcimage!=null) {
			g.drawImage(srcimage, screen.getWidth()/2, screen.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
			newimage = false;
			srcimage = null;
		}
		// Fills the copied region with light grey, then clears the flag so the fill is not
		// repeated.
		if(cutmark) {
			g.setColor(200, 200, 200);
			g.fillRect(markX, markY, markW, markH);
			cutmark = false;
		}
		if(drawelement) {
			if(drawstring) {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, midlet.FONT_STYLE, midlet.FONT_SIZE));
				g.setColor(palette.getColor());
				g.drawString(srcstring, drawX, drawY, Graphics.BASELINE | Graphics.HCENTER);
			}
			if(drawicon) {
				g.drawImage(srcicon, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
                                // The icon is released once stamped; showing another one needs a
                                // new srcIcon call.
                                srcicon = null;
                        }
			if(drawframe) {
                                g.drawImage(srcframe, screen.getWidth()/2, screen.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
				srcframe = null;
			}
			if(draweffect) {
                                g.drawImage(srceffect, screen.getWidth()/2, screen.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
				srceffect = null;
			}
			if(drawlens) {
				g.drawImage(lens, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
			}
			abort();
		}
		System.gc();
	}
	/**
	 * Builds each frame from the picture, the previews clipped to its area, the chrome, the menu,
	 * the browser and the status texts, drawn in that order so later layers cover earlier ones.
	 */
	public void paint(Graphics g){
		drawX = screen.getWidth()/2-(posX-centerX);
		drawY = screen.getHeight()/2-(posY-centerY);
		g.setColor(0x222426);
		g.fillRect(0, 0, width, height);
		g.drawImage(screen, posX, posY, Graphics.VCENTER | Graphics.HCENTER);
		
		// width/2-drawX simplifies to posX minus half of screen's width, the picture's left edge
		// on the canvas, so no preview spills outside the picture.
		g.setClip(width/2-drawX, height/2-drawY, screen.getWidth(), screen.getHeight());
		if(painting) {
			setPoints();
			// Turns picture coordinate X1() into canvas x by offsetting from the picture's centre
			// at posX. It draws a solid black rectangle and then a dotted white one, so the
			// outline shows on both dark and light pixels.
			if(PAINTING==MARK && click!=-1) {
				g.setColor(0x000000);
				g.drawRect(posX-(screen.getWidth()/2-X1()), posY-(screen.getHeight()/2-Y1()), w1, h1);
				g.setStrokeStyle(Graphics.DOTTED);
				g.setColor(0xFFFFFF);
				g.drawRect(posX-(screen.getWidth()/2-X1()), posY-(screen.getHeight()/2-Y1()), w1, h1);
				g.setStrokeStyle(Graphics.SOLID);
			}
		}
		// Text and icon previews sit at the canvas centre, the point that maps to drawX,drawY
		// where draw will stamp them.
		if(prevstring) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, midlet.FONT_STYLE, midlet.FONT_SIZE));
			g.setColor(palette.getColor());
			g.drawString(srcstring, width/2, height/2, Graphics.BASELINE | Graphics.HCENTER);
		}
		if(previcon)
			g.drawImage(srcicon, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
		// Frame and effect images are the size of screen, so they are drawn at posX,posY, right
		// over the picture.
		if(prevframe)
			g.drawImage(srcframe, posX, posY, Graphics.VCENTER | Graphics.HCENTER);
		if(preveffect)
			g.drawImage(srceffect, posX, posY, Graphics.VCENTER | Graphics.HCENTER);
		// The lens image is rebuilt from the current pixels under the cursor on every frame, so
		// the preview follows movement.
		if(prevlens){
			lens = ImageEffects.imageLens(cutImage(drawX-lensR-1, drawY-lensR-1, lensW, lensW));
			g.drawImage(lens, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		// Restores the full clip before the chrome, which lies outside the picture.
		g.setClip(0, 0, width, height);
		g.setColor(0x656565);
		// One-pixel border just outside the picture's canvas rectangle.
		g.drawRect(width/2-drawX-1, height/2-drawY-1, screen.getWidth()+1, screen.getHeight()+1);
		
		g.drawRect(1, font_small_bold_Height-1, width-3, height-(font_small_bold_Height*2));
		g.setColor(0xcecbce);
		g.drawLine(0, 0, 0, height);
		g.drawLine(width-1, 0, width-1, height);
		// Top and bottom bars the height of the small bold font; the status and soft-key texts are
		// drawn over them.
		drawGradient(g, 0, 0, width, font_small_bold_Height, 0x000000, 0xcecece);
		drawGradient(g, 0, height-font_small_bold_Height, width, font_small_bold_Height+1, 0xcecece, 0x000000);
		
		if(setpalette)
			palette.drawPalette(g, width-7, font_small_bold_Height+5);
                
                if (invers == false)
                    g.drawImage (cursor, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
                else 
                    g.drawImage (cursor1, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
		
		// Only the menu matching menumode is drawn; showmenu is passed on to it.
		if (menumode == 0) editormenu.drawMenu(g, showmenu);
		if (menumode == ITEMS_MENU) itemsmenu.drawMenu(g, showmenu);
		if (menumode == EFFECTS_MENU) effectmenu.drawMenu(g, showmenu);
		if (menumode == MAIN_MENU) mainmenu.drawMenu(g, showmenu);
		if (menumode == ROTATE_MENU) rotatemenu.drawMenu(g, showmenu);
		if (menumode == TOOLS_MENU) toolsmenu.drawMenu(g, showmenu);
		if (menumode == SAVE_MENU) savemenu.drawMenu(g, showmenu);
		if (menumode == EDIT_MENU) editmenu.drawMenu(g, showmenu);
		
		if(fileexplo) {
			g.setFont(small_italic_bold_Font);
			g.setColor(0x656565);
			// The semi-transparent black layer, alpha 0x77 of 0xFF, is centred and the same size
			// as the browser box, so it dims the picture behind the list.
			drawAlpha(g, width-10, height-browser_board*2, 0x77000000);
			fb.fileBrowser(g, 5, browser_board, width-10, height-browser_board*2);
			g.drawRect(5, browser_board, width-10, height-browser_board*2);
		}
                
		
		g.setFont(small_bold_Font);
		g.setColor(0xeeeeee);
		// Shows the cursor position one-based, so the top-left pixel reads 1x1.
		g.drawString("Pos:"+Integer.toString(drawX+1)+"x"+Integer.toString(drawY+1), 2, 0, Graphics.LEFT | Graphics.TOP);

		// Soft-key labels follow the mode: select and cancel while a menu or the browser is open,
		// otherwise draw and menu.
		if(showmenu || fileexplo) {
			g.drawString(midlet.lng.getString(Language.TXT_LS_SELECT), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(midlet.lng.getString(Language.TXT_RS_CANCEL), width-2, height, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(midlet.lng.getString(Language.TXT_LS_DRAW), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(midlet.lng.getString(Language.TXT_RS_MENU), width-2, height, Graphics.BOTTOM | Graphics.RIGHT);
		}
		g.setFont(medium_Font);
	}
	
	/**
	 * Keeps each channel in bits 8-15, giving 8 fraction bits, so the per-row steps do not round
	 * away. For black to 0xCECECE over 15 rows, r_step is 0xCE00/15 = 3515, and row 13 has r =
	 * 45695, a red byte of 0xB2.
	 */
	public void drawGradient(Graphics g, int x, int y, int width, int height, int start, int end) {
        int r = (start >> 8) & 0x00FF00;
        int gr = start & 0x00FF00;
        int b = (start << 8) & 0x00FF00;
        int r_step = (((end >> 8) & 0x00FF00) - r) / height;
        int g_step = ((end & 0x00FF00) - gr) / height;
        int b_step = (((end << 8) & 0x00FF00) - b) / height;
        // The width and height parameters hide the fields and are reused here as the right edge
        // and the last row.
        width = x + width - 1;
        height = y + height - 1;
        while (y < height) {
            // Moves red back to bits 16-23, keeps green in 8-15 and moves blue down to 0-7.
            g.setColor((r & 0xFF00) << 8 | (gr & 0xFF00) | (b >> 8));
            g.drawLine(x, y, width, y++);
            r += r_step;
            gr += g_step;
            b += b_step;
        }
    }
	
	/**
	 * Fills a width-by-height ARGB buffer with one colour and draws it with alpha centred on the
	 * canvas; this.width and this.height are the canvas fields, not the parameters.
	 */
	public void drawAlpha(Graphics g, int width, int height, int argb) {
		int[] pix = new int[width*height];
		for(int i=0; i<pix.length; i++)
			pix[i] = argb;
		g.drawImage(Image.createRGBImage(pix, width, height, true), this.width/2, this.height/2, Graphics.VCENTER | Graphics.HCENTER);
	}
	
	/**
	 * Picks the menumode whose menu is obj by identity; an unknown object leaves menumode
	 * unchanged.
	 */
	public void setCurrent(Object obj) {
		if(obj == editormenu)	menumode = 0;
		if(obj == itemsmenu)	menumode = ITEMS_MENU;
		if(obj == effectmenu)	menumode = EFFECTS_MENU;
		if(obj == mainmenu)		menumode = MAIN_MENU;
		if(obj == rotatemenu)	menumode = ROTATE_MENU;
		if(obj == toolsmenu)	menumode = TOOLS_MENU;
		if(obj == savemenu)		menumode = SAVE_MENU;
		if(obj == editmenu)		menumode = EDIT_MENU;
	}
	/**
	 * Auto-repeats only movement-like keys; star, pound, back, the soft keys and clear toggle
	 * state, so repeating them would flip it back and forth.
	 */
	public void keyRepeated(int keyCode){
		if( keyCode != Canvas.KEY_STAR && 
			keyCode != Canvas.KEY_POUND &&
			!midlet.BACK_KEY(keyCode) &&
			!midlet.LEFT_SOFT_KEY(keyCode) &&
			!midlet.RIGHT_SOFT_KEY(keyCode) &&
			!midlet.CLEAR_KEY(keyCode)) keyPressed(keyCode);
	}
	
	/**
	 * Polls held keys through GameCanvas. Pressing up moves the picture down, so the cursor moves
	 * up, and only while no menu or browser is open; with the palette open, the keys move its
	 * selection instead.
	 */
	public void processKeyState() {
		int state = getKeyStates();
		if(!fileexplo && !showmenu) {
			if((state & UP_PRESSED)!=0)
				if(setpalette) palette.moveUp();
				else {
					posY+=step;
					// drawY is the value from the last paint, so the test uses the cursor before
					// this step. Leaving an edge wraps to the other side: on a 100-high picture in
					// a 200-high canvas, drawY 1 gives posY 51, which makes drawY 99.
					if(drawY<2) posY = height/2-(screen.getHeight()/2)+1;
				}
			if((state & DOWN_PRESSED)!=0)
				if(setpalette) palette.moveDown();
				else {
					posY-=step;
					if(drawY>screen.getHeight()-2) posY = height/2+(screen.getHeight()/2);
				}
			if((state & LEFT_PRESSED)!=0)
				if(setpalette) palette.moveLeft();
				else {
					posX+=step;
					if(drawX<2) posX = width/2-(screen.getWidth()/2)+1;
				}
			if((state & RIGHT_PRESSED)!=0)
				if(setpalette) palette.moveRight();
				else {
					posX-=step;
					if(drawX>=screen.getWidth()-2) posX = width/2+(screen.getWidth()/2);
				}
		}
	}
	
	/**
	 * Game actions are tested first, so a key mapped to FIRE, UP or DOWN is handled that way
	 * before any soft-key or digit meaning.
	 */
	protected void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == FIRE) selectAction(this);
		else if (getGameAction(keyCode) == UP) moveUpAction(this);
		else if (getGameAction(keyCode) == DOWN) moveDownAction(this);
		else if (midlet.LEFT_SOFT_KEY(keyCode)) selectAction(this);
		else if (midlet.RIGHT_SOFT_KEY(keyCode)) {
			if(fileexplo) fileexplo = false;
			else if (showmenu == false) showmenu = true;
			else showmenu = false;
			menumode = 0;
		}
		else if (midlet.CLEAR_KEY(keyCode)) abort();
		else if (midlet.BACK_KEY(keyCode)) backAction(this);
		else switch(keyCode) {
			case Canvas.KEY_STAR: selectAction(this); break;
			case Canvas.KEY_NUM2: moveUpAction(this); break;
			case Canvas.KEY_NUM8: moveDownAction(this); break;
			case Canvas.KEY_NUM5: selectAction(this); break;
			case Canvas.KEY_NUM1: volDown(); break;
			case Canvas.KEY_NUM3: volUp(); break;
			case Canvas.KEY_NUM9: abort(); break;
                        case Canvas.KEY_NUM7: backAction(this); break;
			// Opens or closes the colour palette only while text is previewed and no menu or
			// browser is open.
			case Canvas.KEY_NUM0:
				if(prevstring && fileexplo == false && showmenu == false) {
					if(!setpalette) setpalette = true;
					else setpalette = false;
				}
				break;
			case Canvas.KEY_POUND:
				if(fileexplo) fileexplo = false;
				else if (showmenu == false) showmenu = true;
				else showmenu = false;
				menumode = 0;
				break;
		}
	}
	
	/**
	 * With no menu, browser or palette open, it raises the draw flag for each active preview and
	 * advances marking. draw then commits them; otherwise the press goes to the browser, the
	 * current menu or the palette.
	 */
	static void selectAction(PhotoCanvas canvas) {
		if(canvas.showmenu==false && canvas.fileexplo==false && !canvas.setpalette) {
			if(canvas.prevstring) {
				canvas.drawelement = true;
				canvas.drawstring  = true;
			}
			if(canvas.previcon) {
				canvas.drawelement = true;
				canvas.drawicon    = true;
			}
			if(canvas.prevframe) {
				canvas.drawelement = true;
				canvas.drawframe   = true;
			}
			if(canvas.preveffect) {
				canvas.drawelement = true;
				canvas.draweffect  = true;
			}
			if(canvas.prevlens) {
				canvas.drawelement = true;
				canvas.drawlens    = true;
			}
			if(canvas.painting == true) {
				canvas.nextPoint();
			}
		}
		// gbuffer is screen's Graphics, so committed elements are written into the picture.
		if(canvas.drawelement) canvas.draw(canvas.gbuffer);
		if(canvas.fileexplo) canvas.fb.select();
		if(canvas.showmenu) {
			if(canvas.menumode == 0) canvas.editormenu.select();
			else if(canvas.menumode == canvas.ITEMS_MENU) canvas.itemsmenu.select();
			else if(canvas.menumode == canvas.EFFECTS_MENU) canvas.effectmenu.select();
			else if(canvas.menumode == canvas.MAIN_MENU) canvas.mainmenu.select();
			else if(canvas.menumode == canvas.ROTATE_MENU) canvas.rotatemenu.select();
			else if(canvas.menumode == canvas.TOOLS_MENU) canvas.toolsmenu.select();
			else if(canvas.menumode == canvas.SAVE_MENU) canvas.savemenu.select();
			else if(canvas.menumode == canvas.EDIT_MENU) canvas.editmenu.select();
		}
		if(canvas.setpalette) {
			if(canvas.fileexplo==false && canvas.showmenu==false) {
				canvas.palette.select();
			}
		}
	}
	
	/**
	 * Backs out one level: from the browser, then from a submenu to the top menu, then closes the
	 * menu, then the palette.
	 */
	static void backAction(PhotoCanvas canvas) {
		if(canvas.fileexplo) canvas.fb.back();
		else if(canvas.showmenu==true && canvas.menumode!=0) canvas.menumode = 0;
		else if(canvas.showmenu==true && canvas.menumode==0) canvas.showmenu = false;
		else if(canvas.setpalette)
			canvas.setpalette = false;
	}
	
	/**
	 * Moves the browser selection and the current menu's selection; both can happen when both are
	 * open.
	 */
	static void moveUpAction(PhotoCanvas canvas) {
		if(canvas.fileexplo) canvas.fb.moveUp();
		if(canvas.showmenu==true) {
			if(canvas.menumode == 0) canvas.editormenu.moveUp();
			if(canvas.menumode == canvas.ITEMS_MENU) canvas.itemsmenu.moveUp();
			if(canvas.menumode == canvas.EFFECTS_MENU) canvas.effectmenu.moveUp();
			if(canvas.menumode == canvas.MAIN_MENU) canvas.mainmenu.moveUp();
			if(canvas.menumode == canvas.ROTATE_MENU) canvas.rotatemenu.moveUp();
			if(canvas.menumode == canvas.TOOLS_MENU) canvas.toolsmenu.moveUp();
			if(canvas.menumode == canvas.SAVE_MENU) canvas.savemenu.moveUp();
			if(canvas.menumode == canvas.EDIT_MENU) canvas.editmenu.moveUp();
		}
	}
	
	static void moveDownAction(PhotoCanvas canvas) {
		if(canvas.fileexplo) canvas.fb.moveDown();
		if(canvas.showmenu==true) {
			if(canvas.menumode == 0) canvas.editormenu.moveDown();
			if(canvas.menumode == canvas.ITEMS_MENU) canvas.itemsmenu.moveDown();
			if(canvas.menumode == canvas.EFFECTS_MENU) canvas.effectmenu.moveDown();
			if(canvas.menumode == canvas.MAIN_MENU) canvas.mainmenu.moveDown();
			if(canvas.menumode == canvas.ROTATE_MENU) canvas.rotatemenu.moveDown();
			if(canvas.menumode == canvas.TOOLS_MENU) canvas.toolsmenu.moveDown();
			if(canvas.menumode == canvas.SAVE_MENU) canvas.savemenu.moveDown();
			if(canvas.menumode == canvas.EDIT_MENU) canvas.editmenu.moveDown();
		}
	}
	
	/**
	 * Cancels every preview and pending commit and closes the palette; click -1 hides the mark
	 * outline, since paint draws it only when click is not -1.
	 */
	public void abort() {
		drawstring = false;
		prevstring = false;
		drawicon   = false;
		previcon   = false;
		drawframe  = false;
		prevframe  = false;
		draweffect = false;
		preveffect = false;
		drawlens   = false;
		prevlens  = false;
		drawelement = false;
		setpalette  = false;
		click = -1;
		System.gc();
	}
	
	
	
	/**
	 * Bound to key 3: grows the lens radius by one up to 128 and rebuilds it; does nothing unless
	 * the lens is previewed.
	 */
	public void volUp() {
		if(prevlens) {
			if(lensR<128) lensR++;
			setLens();
		}
	}
	
	/**
	 * Bound to key 1: shrinks the radius down to 5.
	 */
	public void volDown() {
		if(prevlens) {
			if(lensR>5) lensR--;
			setLens();
		}
	}
	
	/**
	 * Top-level commands only switch menumode. Submenu commands act only while the menu is shown
	 * and menumode matches their menu, so a command is ignored if it arrives from a level that is
	 * not current.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == interfaceCommand) {
			setCurrent(mainmenu);
		}
		if (command == openCommand) {
			openBrowser(fb.OPEN_IMAGE);
			showmenu = false;
		}
		if (command == saveCommand) setCurrent(savemenu);
		if (command == effectsCommand) setCurrent(effectmenu);
		if (command == itemsCommand) setCurrent(itemsmenu);
		if (command == toolsCommand) setCurrent(toolsmenu);
		if (showmenu == true && menumode == SAVE_MENU) {
			if (command == saveCommand1) {
				// Saves the whole picture as JPEG at quality 95 to the folder set in the MIDlet.
				imageproperty.saveJpeg(screen, 95, midlet.path_save);
				showmenu = false;
			}
			if (command == saveCommand2) {
				imageproperty.saveBmp(screen, midlet.path_save);
				showmenu = false;
			}
		}
		if (showmenu == true && menumode == TOOLS_MENU) {
			if (command == toolCommand1) setCurrent(rotatemenu);
			if (command == toolCommand2) {
				// The resize form starts from the icon's size when an icon is previewed, else from
				// the picture's size.
				if(previcon) midlet.display.setCurrent(new ImageResizeForm(midlet, this, srcicon.getWidth(), srcicon.getHeight()));
				else midlet.display.setCurrent(new ImageResizeForm(midlet, this, screen.getWidth(), screen.getHeight()));
				showmenu = false;
			}
			if (command == toolCommand3) {
				setLens();
				showmenu = false;
			}
			if (command == toolCommand4) {
                                midlet.display.setCurrent(new CoreForm(midlet, this));
				showmenu = false;
			}
			if (command == toolCommand5) setCurrent(editmenu);
		}
		if (showmenu == true && menumode == ITEMS_MENU) {
			fileexplo = false;
			if (command == itemCommand1) {
				openBrowser(fb.ADD_ICON);
				showmenu = false;
			}
			if (command == itemCommand2) {
				openBrowser(fb.ADD_FRAME);
				showmenu = false;
			}
			if (command == itemCommand3) {
				midlet.display.setCurrent(midlet.form_text);
				showmenu = false;
			}
		}
		if (showmenu == true && menumode == EFFECTS_MENU) {
			fileexplo = false;
			if (command == effectCommand1) {
				setEffect(1);
				showmenu = false;
			}
			if (command == effectCommand2) {
				setEffect(2);
				showmenu = false;
			}
			if (command == effectCommand3) {
				setEffect(3);
				showmenu = false;
			}
			if (command == effectCommand4) {
				setEffect(4);
				showmenu = false;
			}
			if (command == effectCommand5) {
				setEffect(5);
				showmenu = false;
			}
                        if (command == effectCommand6) {
				setEffect(6);
				showmenu = false;
			}
                        if (command == effectCommand7) {
                                if(previcon) midlet.adjust(srcicon);
                                else midlet.adjust(screen);
				showmenu = false;
			}
		}
		if (showmenu == true && menumode == ROTATE_MENU) {
			if (command == rotateCommand2) {
				setRotate(2);
				showmenu = false;
			}
			if (command == rotateCommand3) {
				setRotate(3);
				showmenu = false;
			}
			if (command == rotateCommand4) {
				setRotate(4);
				showmenu = false;
			}
			if (command == rotateCommand5) {
				setRotate(5);
				showmenu = false;
			}
			if (command == rotateCommand6) {
				setRotate(6);
				showmenu = false;
			}
		}
		if (showmenu == true && menumode == EDIT_MENU) {
			if (command == editCommand1) {
				PAINTING = MARK;
				painting = true;
				click = 0;
				showmenu = false;
			}
			if (command == editCommand2) {
				copyBuf();
				showmenu = false;
			}
			if (command == editCommand3) {
				pasteBuf();
				showmenu = false;
			}
			if (command == editCommand4) {
				clearBuf();
				showmenu = false;
			}
			// Makes the copied region the whole picture; newimage makes srcImage allocate a screen
			// of the buffer's size.
			if (command == editCommand5) {
				if(copybuf!=null) {
					newimage = true;
					srcImage(copybuf);
				}
				showmenu = false;
			}
			if (command == editCommand6) {
				cutBuf();
				showmenu = false;
			}
		}
		if (showmenu == true && menumode == MAIN_MENU) {
			fileexplo = false;
			if (command == mainCommand1) {
				midlet.display.setCurrent(midlet.form_setting);
				showmenu = false;
			}
			if (command == mainCommand2) {
				midlet.display.setCurrent(midlet.form_info);
				showmenu = false;
			}
			if (command == mainCommand3) {
				midlet.destroyApp(true);
				showmenu = false;
			}
			if (command == mainCommand4) {
				midlet.display.setCurrent(midlet.form_heap);
				showmenu = false;
			}
		}
	}

	
        /**
         * Loads both cursor frames; any failure is swallowed and leaves the field null.
         */
        public void loadImage() {
            try {
                cursor  = Image.createImage("/res/cursor.png");
                cursor1 = Image.createImage("/res/cursor1.png");
            } catch (Exception e) {}
        }
        
	/**
	 * Caches font heights for layout; browser_board depends on the medium height, so it is set
	 * after that height.
	 */
	static void setProperties(PhotoCanvas canvas) {
		canvas.font_medium_Height = canvas.medium_Font.getHeight();
		canvas.font_small_Height = canvas.small_Font.getHeight();
		canvas.font_small_bold_Height = canvas.small_bold_Font.getHeight();
		canvas.browser_board = canvas.font_medium_Height * 2;
	}
	
	/**
	 * Starts the cursor thread only when none is running, so repeated srcImage calls do not create
	 * extra threads.
	 */
	void startThread(){
		if(stopped)
		{
			thread = new Thread(this);
			stopped = false;
			thread.start();
		}
	}
	
	/**
	 * Just flips invers twice a second; paint uses it to choose between the two cursor images.
	 */
	public void run() {
		while(!stopped){
                        if (invers==false) invers = true; else invers = false;
                        try {Thread.sleep(500);} catch(InterruptedException e) {}
		}
	}
	
	/**
	 * Builds the view. width and height are read after full-screen mode is set, and the menus and
	 * browser are sized from them.
	 */
	public PhotoCanvas(PhotoEditorMIDlet base){
		super(false);
                loadImage();
		setProperties(this);
		this.setFullScreenMode(true);
	
		midlet = base;
		width = getWidth();	
		height = getHeight();
		editormenu = new GraphMenu(width, height);
		itemsmenu  = new GraphMenu(width, height);
		effectmenu = new GraphMenu(width, height);
		mainmenu   = new GraphMenu(width, height);
		rotatemenu = new GraphMenu(width, height);
		toolsmenu  = new GraphMenu(width, height);
		savemenu   = new GraphMenu(width, height);
		editmenu   = new GraphMenu(width, height);
		interfaceCommand = new Command(midlet.lng.getString(Language.TXT_MENU_INTERFACE), Command.EXIT, 5);
		itemsCommand   = new Command(midlet.lng.getString(Language.TXT_MENU_ADD), Command.ITEM, 1);
		effectsCommand = new Command(midlet.lng.getString(Language.TXT_MENU_EFFECTS), Command.ITEM, 2);
		openCommand    = new Command(midlet.lng.getString(Language.TXT_MENU_OPEN_NEW), Command.ITEM, 1);
		saveCommand    = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_PIC), Command.ITEM, 4);
		toolsCommand   = new Command(midlet.lng.getString(Language.TXT_MENU_TOOLS), Command.ITEM, 6);
		itemCommand1   = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_ICON), Command.ITEM, 1);
		itemCommand2   = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_FRAME), Command.ITEM, 2);
		itemCommand3   = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_TEXT), Command.ITEM, 3);
		effectCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_GRAY_SCALE), Command.ITEM, 1);
		effectCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_INVERT_COLOURS), Command.ITEM, 2);
		effectCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_SEPIA), Command.ITEM, 3);
		effectCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_SOFTEN), Command.ITEM, 4);
		effectCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_EMBOSS), Command.ITEM, 5);
                effectCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_STATIC), Command.ITEM, 6);
		effectCommand7 = new Command(midlet.lng.getString(Language.TXT_MENU_ADJUST), Command.ITEM, 7);
		mainCommand1   = new Command(midlet.lng.getString(Language.TXT_MENU_SETTINGS), Command.ITEM, 1);
		mainCommand2   = new Command(midlet.lng.getString(Language.TXT_MENU_ABOUT), Command.ITEM, 2);
		mainCommand3   = new Command(midlet.lng.getString(Language.TXT_MENU_EXIT), Command.ITEM, 3);
		mainCommand4   = new Command(midlet.lng.getString(Language.TXT_MENU_HEAP_CONTROL), Command.ITEM, 4);
		rotateCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_90_RIGHT), Command.ITEM, 2);
		rotateCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_90_LEFT), Command.ITEM, 3);
		rotateCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_180), Command.ITEM, 4);
		rotateCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_FLIP_HORIZONTAL), Command.ITEM, 5);
		rotateCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_FLIP_VERTICAL), Command.ITEM, 6);
		toolCommand1   = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_PICTURE), Command.ITEM, 1);
		toolCommand2   = new Command(midlet.lng.getString(Language.TXT_MENU_RESIZE_PICTURE), Command.ITEM, 2);
		toolCommand3   = new Command(midlet.lng.getString(Language.TXT_MENU_LENS), Command.ITEM, 3);
		toolCommand4   = new Command(midlet.lng.getString(Language.TXT_MENU_CORE), Command.ITEM, 4);
		toolCommand5   = new Command(midlet.lng.getString(Language.TXT_MENU_EDIT), Command.ITEM, 5);
		saveCommand1   = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_TO_JPEG), Command.ITEM, 1);
		saveCommand2   = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_TO_BMP), Command.ITEM, 2);
		editCommand1   = new Command(midlet.lng.getString(Language.TXT_MENU_MARK), Command.ITEM, 1);
		editCommand2   = new Command(midlet.lng.getString(Language.TXT_MENU_COPY), Command.ITEM, 2);
		editCommand3   = new Command(midlet.lng.getString(Language.TXT_MENU_PASTE), Command.ITEM, 3);
		editCommand4   = new Command(midlet.lng.getString(Language.TXT_MENU_CLEAR_BUF), Command.ITEM, 4);
		editCommand5   = new Command(midlet.lng.getString(Language.TXT_MENU_CLIP), Command.ITEM, 5);
		editCommand6   = new Command(midlet.lng.getString(Language.TXT_MENU_CUT), Command.ITEM, 6);
		
		// Top-level menu entries appear in the order they are added.
		editormenu.addCommand(openCommand);
		editormenu.addCommand(itemsCommand);
		editormenu.addCommand(effectsCommand);
		editormenu.addCommand(toolsCommand);
		editormenu.addCommand(saveCommand);
		editormenu.addCommand(interfaceCommand);
		editormenu.setCommandListener(this);
		
		itemsmenu.addCommand(itemCommand1);
		itemsmenu.addCommand(itemCommand2);
		itemsmenu.addCommand(itemCommand3);
		itemsmenu.setCommandListener(this);
		
		effectmenu.addCommand(effectCommand7);
                effectmenu.addCommand(effectCommand1);
		effectmenu.addCommand(effectCommand2);
		effectmenu.addCommand(effectCommand3);
		effectmenu.addCommand(effectCommand4);
		effectmenu.addCommand(effectCommand5);
                effectmenu.addCommand(effectCommand6);
		effectmenu.setCommandListener(this);
		
		mainmenu.addCommand(mainCommand1);
		mainmenu.addCommand(mainCommand2);
		mainmenu.addCommand(mainCommand4);
		mainmenu.addCommand(mainCommand3);
		mainmenu.setCommandListener(this);
		
		rotatemenu.addCommand(rotateCommand2);
		rotatemenu.addCommand(rotateCommand3);
		rotatemenu.addCommand(rotateCommand4);
		rotatemenu.addCommand(rotateCommand5);
		rotatemenu.addCommand(rotateCommand6);
		rotatemenu.setCommandListener(this);
		
		toolsmenu.addCommand(toolCommand1);
		toolsmenu.addCommand(toolCommand2);
		toolsmenu.addCommand(toolCommand3);
		toolsmenu.addCommand(toolCommand4);
		toolsmenu.addCommand(toolCommand5);
		toolsmenu.setCommandListener(this);
		
		savemenu.addCommand(saveCommand1);
		savemenu.addCommand(saveCommand2);
		savemenu.setCommandListener(this);
		
		editmenu.addCommand(editCommand1);
		editmenu.addCommand(editCommand2);
		editmenu.addCommand(editCommand3);
		editmenu.addCommand(editCommand4);
		editmenu.addCommand(editCommand5);
		editmenu.addCommand(editCommand6);
		editmenu.setCommandListener(this);
		
		// posX and centerX must be set before srcImage, which recentres on centerX and draws using
		// posX.
		centerX = width/2; centerY = height/2;
		posX = centerX; posY = centerY;
		
		fb = new FileBrowser (midlet, this);
		fb.init(width, height);
		// Creates the first screen from the cursor image, since newimage starts true; it also
		// starts the cursor thread and hides the browser.
		srcImage (cursor);
		imageproperty = new ImageProperty(midlet);
		palette  = new Palette(this);
		
                System.out.println("JOHN EXAMPLE");
                System.out.println("EXAMPLE IS NOT FREE SOFTWARE");
	}

}
