/*
 * Lets the user adjust a photo on a full-screen canvas before the midlet applies the change. The
 * constructor scales the image once to fit the screen. It then starts a thread that repaints and,
 * about every 50 ms, folds held up/down keys into valueX. Left and right cycle mode through 1 to
 * 8, and nextMode loads that mode's saved value, limits and label into valueX, valMin, valMax and
 * type. processKeyState writes valueX back into the current mode's field each tick, so switching
 * modes keeps earlier settings. paint builds the preview through ImageChanels, and select hands
 * the chosen values to the midlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PhotoAdjust extends Canvas implements Runnable
{
    /**
     * Supplies localized strings through lng and receives the result in select or closeAdjust.
     */
    PhotoEditorMIDlet midlet;
    /**
     * Read after full-screen mode is switched on in the constructor.
     */
    int width,height;
    boolean started=false;
    Thread prThread;
    /**
     * valueX is the number the up/down keys change; histX is the sideways shift of the histogram
     * preview, shared by modes 5 and 6.
     */
    int valueX=0,histX=0;
    /**
     * Inclusive limits for valueX, reset by nextMode for each mode.
     */
    int valMin=-128;
    int valMax=128;
    /**
     * Saved per-mode values: processKeyState copies valueX into the current mode's field and
     * nextMode copies it back.
     */
    int saturation=0;
    int contrast=0;
    int brightness=0;
    int alpha=255;
    int histwhite=0;
    int histblack=0;
    int rotate=0;
    Image image,show;
    /**
     * Fit size from the constructor, left at 128 when no scaling is needed.
     */
    int newW=128,newH=128;
    int mode=1;
    String type;
    /**
     * graph is toggled by key 1 in modes 5 and 6; histmove, toggled by key 3 only while graph is
     * on, makes up/down move the preview instead of the range.
     */
    boolean graph=false;
    boolean histmove=false;
    /**
     * Channels to invert in mode 8, toggled by keys 1, 3 and 9.
     */
    boolean red=false,green=false,blue=false;
    int histmode=0;
    /**
     * Set on press and cleared on release, then polled by the thread so a held key keeps stepping.
     */
    boolean PRESS_UP=false;
    boolean PRESS_DOWN=false;
    boolean PRESS_LEFT=false;
    boolean PRESS_RIGHT=false;
    
    Font small_bold_Font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);    
    /**
     * Height of one text bar; the title bar and the soft-key bar each take one.
     */
    int font_small_bold_Height=small_bold_Font.getHeight();
    
    public void paint(Graphics g)
    {
        //backgraund
        g.setColor(0x222426);
        g.fillRect(0,0,width,height);
        
        //image
        if(mode==5||mode==6)
        {            
            // In modes 5 and 6 the preview is rebuilt on every paint from the fitted image and the
            // current range.
            show=ImageChanels.histogram(image,histwhite,histblack,graph);
            // Turning graph off while histmove is on drops histmove and reloads valueX and the
            // label, so up/down go back to the range value.
            if(!graph&&histmove)
            {
                histmove=false;
                nextMode();
            }
            if(histmove&&graph)g.drawImage(show,width/2+histX,height/2,Graphics.HCENTER|Graphics.VCENTER);
            else g.drawImage(show,width/2,height/2,Graphics.HCENTER|Graphics.VCENTER);
        }
        else
        {
            // Mode 7 rotates by valueX and mode 8 inverts the chosen channels; every other mode
            // passes valueX and mode to ImageChanels.chanel.
            if(mode==7)show=ImageChanels.rotateImage(image,valueX);
            else if(mode==8)show=ImageChanels.invertChanels(image,red,green,blue);
                 else show=ImageChanels.chanel(image,valueX,mode);
            g.drawImage(show,width/2,height/2,Graphics.HCENTER|Graphics.VCENTER);
        }
        
        g.setColor(0x656565);
        
        // The frame sits one pixel outside the preview and follows the same histX shift as the
        // image.
        if((mode==5||mode==6)&&histmove&&graph)g.drawRect(histX+width/2-show.getWidth()/2-1,height/2-show.getHeight()/2-1,show.getWidth()+1,show.getHeight()+1);
        else g.drawRect(width/2-show.getWidth()/2-1,height/2-show.getHeight()/2-1,show.getWidth()+1,show.getHeight()+1);
        
        // Outlines the working area between the two text bars.
        g.drawRect(1,font_small_bold_Height-1,width-3,height-font_small_bold_Height*2);
        
// edge -------------------------------------------------------------------
        g.setColor(0xcecbce);
        g.drawLine(0,0,0,height);
        g.drawLine(width-1,0,width-1,height);       
        
// top and bottom gradients --------------------------------------
        drawGradient(g, 0, 0, width, font_small_bold_Height, 0x000000,0xcecece);
        // The bottom bar is one pixel taller and runs the gradient the other way.
        drawGradient(g, 0, height-font_small_bold_Height, width, font_small_bold_Height+1, 0xcecece, 0x000000);
        
        g.setFont(small_bold_Font);

        g.setColor(0xeeeeee);        

        g.drawString(midlet.lng.getString(Language.TXT_ADJUST_TITLE),2,0,Graphics.TOP|Graphics.LEFT);
        // Mode 8 has no number to show.
        if(mode==8)g.drawString(type,width/2,height-font_small_bold_Height-2,Graphics.BOTTOM|Graphics.HCENTER);
        else g.drawString(type+Integer.toString(valueX),width/2,height-font_small_bold_Height-2,Graphics.BOTTOM|Graphics.HCENTER);
        // The corner labels match keyPressed: the left soft key applies and the right one closes.
        g.drawString(midlet.lng.getString(Language.TXT_ADJUST_OK),2,height,Graphics.BOTTOM|Graphics.LEFT);
        g.drawString(midlet.lng.getString(Language.TXT_ADJUST_CANCEL),width-2,height,Graphics.BOTTOM|Graphics.RIGHT);
    }

//---------------------- Gradient ---------------------------------------
     public void drawGradient(Graphics g, int x, int y, int w, int h,
            int fromColor, int toColor) {
        
        // color channels kept shifted by 8 bits for fractional steps
        int r = (fromColor >> 8) & 0xFF00;
        // Green already sits in bits 8 to 15; red is shifted down and blue up to the same place,
        // so each holds its value times 256.
        int green = fromColor & 0xFF00;
        int b = (fromColor << 8) & 0xFF00;
        // Per-row step in the same 8.8 fixed point; an h of zero throws ArithmeticException. For
        // example, black to 0xcecece over h=12 gives dr = 0xCE00/12 = 4394.
        int dr = (((toColor >> 8) & 0xFF00) - r) / h;
        int dg = ((toColor  & 0xFF00) - green) / h;
        int db = (((toColor  << 8) & 0xFF00) - b) / h;
        
        int x2 = x+w-1;
        int y2 = y+h-1;

        // Draws rows y to y2-1, so h-1 rows; with h=12 that is 11 rows, and the last red is
        // 10*4394>>8 = 171.
        while (y < y2) {
            // The fractions are dropped: red moves up to bits 16 to 23, and blue comes down to
            // bits 0 to 7.
            g.setColor(((r & 0xFF00) << 8) | ((green & 0xFF00)) | (b >> 8));
            g.drawLine(x, y, x2, y);

            r += dr;  
            green += dg;
            b += db;
            y++;
        }
    }
     
     
//---------------------- переключатель режимов adjust -------------------------
    public void nextMode()
    {       
        // Runs after every mode change or toggle, so the next tick writes back this mode's own
        // value rather than the previous mode's.
        if(mode==ImageChanels.CHANEL_CONTRAST)
        {
            valueX=contrast;
            valMin=-128;
            valMax=128;
            type=midlet.lng.getString(Language.TXT_ADJUST_CONTRAST);
        }
        else if(mode==ImageChanels.CHANEL_BRIGHTNESS)
        {
            valueX=brightness;
            valMin=-128;
            valMax=128;
            type=midlet.lng.getString(Language.TXT_ADJUST_BRIGHTNESS);
        }
        else if(mode==ImageChanels.CHANEL_SATURATION)
        {
            valueX=saturation;
            valMin=-128;
            valMax=128;
            type=midlet.lng.getString(Language.TXT_ADJUST_SATURATION);
        }
        else if(mode==ImageChanels.CHANEL_ALPHA)
        {
            valueX=alpha;
            valMin=0;
            valMax=255;
            type=midlet.lng.getString(Language.TXT_ADJUST_ALPHA);
        }
        else if(mode==5)
        {
            valMin=-128;
            valMax=128;
            // With histmove the same keys move the preview, so valueX comes from histX.
            if(histmove)
            {
                valueX=histX;
                type=midlet.lng.getString(Language.TXT_ADJUST_HISTOGRAM);
            }
            else
            {
                valueX=histwhite;
                type=midlet.lng.getString(Language.TXT_ADJUST_RANGE_WHITE);
            }
        }
        else if(mode==6)
        {
            valMin=-128;
            valMax=128;
            if(histmove)
            {
                valueX=histX;
                type=midlet.lng.getString(Language.TXT_ADJUST_HISTOGRAM);
            }
            else
            {
                valueX=histblack;
                type=midlet.lng.getString(Language.TXT_ADJUST_RANGE_BLACK);
            }
        }
        else if(mode==7)
        {
            valueX=rotate;
            valMin=0;
            valMax=360;
            type=midlet.lng.getString(Language.TXT_ADJUST_ROTATE);
        }
        else if(mode==8)
        {
            // Mode 8 keeps valueX and the limits of the previous mode, and processKeyState stores
            // nothing for it.
            type=midlet.lng.getString(Language.TXT_ADJUST_INVERS);
        }
    }
    
//--------------------- Key Events ---------------------------------------
    // synchronized with processKeyState, so a mode change and its nextMode are seen as one step
    public synchronized void keyPressed(int keyCode) 
    {
        if(getGameAction(keyCode)==Canvas.FIRE)select();
        else if(getGameAction(keyCode)==Canvas.UP)PRESS_UP=true;
        else if(getGameAction(keyCode)==Canvas.DOWN)PRESS_DOWN=true;
        else if(getGameAction(keyCode)==Canvas.LEFT)
        {
            mode--;
            // Wraps both ways, so mode 1 goes to 8 and mode 8 goes to 1.
            if(mode<1)mode=8;
            nextMode();
        }
        else if(getGameAction(keyCode)==Canvas.RIGHT)
        {
            mode++;
            if(mode>8)mode=1;
            nextMode();
        }
        else if(midlet.LEFT_SOFT_KEY(keyCode))select();
        else if(midlet.RIGHT_SOFT_KEY(keyCode))midlet.closeAdjust();
        else if(midlet.CLEAR_KEY(keyCode))valueX=0;
        else if(midlet.BACK_KEY(keyCode))midlet.closeAdjust();
        else if(keyCode==Canvas.KEY_NUM1)
        {
            if(mode==5||mode==6)
            {               
                // Key 1 means graph in the histogram modes and red in mode 8.
                if(!graph)graph=true;
                else graph=false;
                nextMode();
            }
            else if(mode==8)
            {
                if(!red)red=true;
                else red=false;
                nextMode();
            }
        }
        else if(keyCode==Canvas.KEY_NUM3)
        {
            // Toggling histmove reruns nextMode, which swaps valueX between histX and the range
            // value.
            if((mode==5||mode==6)&&graph)
            {
                if(!histmove)histmove=true;
                else histmove=false;
                nextMode();
            }
            else if(mode==8)
            {
                if(!green)green=true;
                else green=false;
                nextMode();
            }
        }
        else if(keyCode==Canvas.KEY_NUM9)
        {
            if(mode==8)
            {
                if(!blue)blue=true;
                else blue=false;
                nextMode();
            }
        }
    }
    
    
    /**
     * Only up and down are tracked as held; every other key acts once on press.
     */
    public void keyReleased(int keyCode) {
        if(getGameAction(keyCode)==Canvas.UP)PRESS_UP=false;
        else if(getGameAction(keyCode)==Canvas.DOWN)PRESS_DOWN=false;
    }
    
    /**
     * Steps valueX by one per tick while a key is held; holding both keys cancels out. Example:
     * valueX 128 with valMax 128 and up held gives 129, clamped back to 128.
     */
    synchronized void processKeyState() 
    {
        if(PRESS_UP)
        {
            valueX++;
            if(valueX>valMax)valueX=valMax;
        }
        if(PRESS_DOWN)
        {
            valueX--;
            if(valueX<valMin)valueX=valMin;
        }
        
        // Runs on every tick even with no key held. In modes 5 and 6 the value goes to histX or
        // the range field, depending on histmove.
        if(mode==ImageChanels.CHANEL_SATURATION)saturation=valueX;
        else if(mode==ImageChanels.CHANEL_CONTRAST)contrast=valueX;
        else if(mode==ImageChanels.CHANEL_BRIGHTNESS)brightness=valueX;
        else if(mode==ImageChanels.CHANEL_ALPHA)alpha=valueX;
        else if(mode==5)
        {
            if(histmove)histX=valueX;
            else histwhite=valueX;
        }
        else if(mode==6)
        {
            if(histmove)histX=valueX;
            else histblack=valueX;
        }
        else if(mode==7)rotate=valueX;
    }

//----------------------------------------------------------------------------
    public void select()
    {
        // The histogram modes send both range values whichever of the two is shown. Mode 7 sends
        // valueX, which equals rotate after a tick.
        if(mode==5||mode==6)midlet.setHistogram(histwhite,histblack);
        else if(mode==8) midlet.invertChanels(red,green,blue);
             else if(mode==7)  midlet.rotateImage(valueX);
                  else midlet.setAdjust(valueX,mode);
    }

//-------- поток для управления паузой на клавиатуре --------------------------
    public void run()
    {
        while (started)
        {
            // repaint only queues a paint, so values changed by processKeyState show on a later
            // one.
            repaint();
            processKeyState();
      
            try 
            {
                // This sleep sets the key repeat rate.
                Thread.sleep(50);
            } catch (InterruptedException ie) {}
        }
    }
//-------------------- включаем поток --------------------------------------
    public PhotoAdjust(PhotoEditorMIDlet midlet,Image image)
    {
        this.midlet=midlet;
        // Set before reading getWidth and getHeight so the size covers the whole screen.
        this.setFullScreenMode(true);
        width=this.getWidth();
        height=this.getHeight();
        
        type=midlet.lng.getString(Language.TXT_ADJUST_SATURATION);
        
        //resize
        this.image=image;
        // Scales only when the image exceeds the width minus 4 or the height minus both bars.
        if(this.image.getWidth()>width-4||this.image.getHeight()>height-font_small_bold_Height*2)
        {
            // A landscape image is fitted to the width, otherwise to the height, keeping the
            // aspect ratio. Example: on a 240-wide screen a 640x480 photo becomes newW 236, newH
            // 480*236/640 = 177.
            if(this.image.getWidth()>this.image.getHeight())
            {
                newW=width-4;
                newH=this.image.getHeight()*newW/this.image.getWidth();
            }
            else
            {
                newH=height-font_small_bold_Height*2;
                newW=this.image.getWidth()*newH/this.image.getHeight();                
            }
            this.image=resizeImage(image,newW,newH);
        }
        // Gives paint an image to frame before the first preview exists.
        show=this.image;
        
        // The thread starts last, once every field it reads is set, and loops while started is
        // true.
        started=true;
        prThread=new Thread(this);
        prThread.start();
    }
    
    
    
    public Image resizeImage(Image origImg,int newWidth,int newHeight) 
    {

        if(origImg == null) 
            return null;     
     
        int origHeight = origImg.getHeight();
        int origWidth = origImg.getWidth();
 
        // ratio = origHeight * 2^8 / newHeight, xratio the same for the columns
        int ratio = (origHeight<<8) / newHeight;
        // A zero newWidth throws ArithmeticException here, outside the try, as does a zero
        // newHeight on the line above.
        int xratio = (origWidth<<8) / newWidth;
        
        int[] pixels = new int[0];
        // Any failure in here, including running out of memory for the arrays, prints a message
        // and returns origImg unscaled.
        try{
            int[] srcPixels = new int[origWidth * origHeight];
            pixels = new int[newWidth * newHeight];
     
            origImg.getRGB(srcPixels,
                           0,
                           origWidth,
                           0,
                           0,
                           origWidth,
                           origHeight);

            // Example, 640 to 236 wide: xratio = 163840/236 = 694, so x=235 gives 163090>>8 = 637
            // and xFrac = 18, mostly column 637 with a little of 638.
            for(int y=0; y<newHeight;y++)
            {
                // get whole pixel part of the original row Y pos
                int yg = clamp((y*ratio)>>8,origHeight);
     
                // get fractional part of the original row Y pos
                int yFrac = y*ratio-(yg<<8);
     
                for(int x=0;x<newWidth;x++) {
                    // get whole pixel part of the original pixel column position
                    int xg = clamp((x*xratio)>>8,origWidth);
     
                    // get fractional part of original pixel column X pos
                    int xFrac = x*xratio-(xg<<8);
     
                    // using bilinear interpolation
                    int i1 = clamp(xg + 1,origWidth-1);
                    // The neighbours are capped at the last column and row, so the right and
                    // bottom edges reuse the edge pixel.
                    int j1 = clamp(yg+1, origHeight - 1);
                    
                    int p1 = srcPixels[origWidth*yg+xg];
                    int p2 = srcPixels[origWidth*yg+i1];
                    int p3 = srcPixels[origWidth*j1+xg];
                    int p4 = srcPixels[origWidth*j1+i1];
                    
                    int index = newWidth*y+x;
                    // The four weights always add up to exactly 255*255, so dividing by that gives
                    // a weighted average of the channel.
                    pixels[index] = 0;
                    // Offsets 0, 8 and 16 are blue, green and red; the alpha byte is not carried
                    // over.
                    for(int offset=0; offset<=16; offset+=8) {
                        // Division binds before the shift, so each channel is averaged and then
                        // moved into place; the products stay below about 255*65025, within int
                        // range.
                        pixels[index] +=
                        (component(p1, offset) * (255 - xFrac) * (255 - yFrac) +
                         component(p2, offset) * xFrac * (255 - yFrac) +
                         component(p3, offset) * (255 - xFrac) * yFrac +
                         component(p4, offset) * xFrac * yFrac) / 
                         (255 * 255) << offset;
                    }
                }
            }
        }
        
        catch(Throwable e){
            System.out.println("Resize image:"+e.toString());
            return origImg;
        }

        // With processAlpha false, every pixel comes out opaque.
        return Image.createRGBImage(pixels, newWidth, newHeight, false);     
    }
    
    /**
     * Caps from above only; negative values pass through unchanged.
     */
    public int clamp(int value, int max) {

        if (value > max)
            return max;
            
        return value;
    }
    
    /**
     * Returns the 8-bit channel that starts at bit offset.
     */
    static int component(int nums, int offset) {
        return (nums >> offset) & 0xff;
    }
}
