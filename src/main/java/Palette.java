/*
 * A colour picker over a palette image. Its pixels are cached once, a cursor moves over them with
 * clamping, and the pixel under the cursor becomes the current colour that select hands to the
 * canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Palette
{

	PhotoCanvas canvas;
	Image palette = null;
    int[] palaray = null;
	int posX,posY,paletteW,paletteH,thiscol;

	public Palette(PhotoCanvas canvas) {
		this.canvas=canvas;
		init();
	}
	
	public void init(){
	    try {
	        palette=Image.createImage("/res/palette.png");
	    }
	    catch (IOException e) {
	        System.out.println(e.getMessage());
	    }	    

	    paletteW=palette.getWidth();
	    paletteH=palette.getHeight();
	    // The cursor starts nine pixels left of the right edge, at mid-height.
	    posX=paletteW-9;
	    posY=paletteH/2;
	    palaray=new int[paletteW*paletteH];
	    palette.getRGB(palaray, 0, paletteW, 0, 0, paletteW, paletteH);
	    readColor(posX,posY);
	}

	public void readColor(int x, int y){
	    // Keeps only RGB and drops alpha: 0xFF336699 becomes 0x336699.
	    thiscol=((palaray[x+y*paletteW]>>16)&0xFF)<<16|((palaray[x+y*paletteW]>>8)&0xFF)<<8|(palaray[x+y*paletteW]&0xFF);
	}
	
	public int getColor(){
	    return thiscol;
	}
	
	public void drawPalette(Graphics g,int x,int y){
	    g.setColor(0x656565);
	    // Here x is the palette's right edge. The swatch, half the palette height wide, sits to
	    // the left of the image.
	    g.drawImage(palette, x,y, Graphics.TOP|Graphics.RIGHT);
	    g.drawRect(x-paletteW+posX-1,y+posY-1, 2, 2);
	    g.setColor(thiscol);
	    g.fillRect(x-paletteW-paletteH/2, y, paletteH/2, paletteH);
	    g.setColor(0x656565);
	    g.drawRect(x-paletteW-paletteH/2, y, paletteW+paletteH/2, paletteH);
	    g.drawLine(x-paletteW, y, x-paletteW, y+paletteH);
	}
	
	public void select(){
	    canvas.stringColor(thiscol);
	}
	
	public void moveUp(){
	    posY--;
	    // Clamped to 1..paletteH-1, and readColor resamples at the new position.
	    if(posY<1)posY=1;
	    readColor(posX,posY);
	}
	
	public void moveDown(){
	    posY++;
	    if(posY>paletteH-1)posY=paletteH-1;
	    readColor(posX,posY);
     }
	public void moveLeft(){
        posX--;
        if(posX<1)posX=1;
        readColor(posX,posY);
	}
	public void moveRight(){
        posX++;
        if(posX>paletteW-1)posX=paletteW-1;
        readColor(posX,posY);
	}
	
}
