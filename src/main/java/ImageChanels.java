/*
 * Static pixel filters for MIDP images. Each copies the ARGB pixels out with getRGB, edits the
 * red, green and blue values, clamps them where needed and builds a new image with createRGBImage
 * with alpha processing on. chanel adjusts saturation, contrast, brightness or alpha by one
 * amount. changeHistogram stretches levels, and histogram can instead return a luminance graph
 * drawn by drawHistogram. rotateImage turns an image about its centre using integer sine and
 * cosine from the sint table, and invertChanels inverts the chosen channels.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageChanels
{
public static int CHANEL_SATURATION 	= 1;
public static int CHANEL_CONTRAST 	= 2;
public static int CHANEL_BRIGHTNESS 	= 3;
public static int CHANEL_ALPHA 	= 4;


/**
 * Indexed by angle/5 for 0 to 90 degrees; the values are in thousandths, matching the scale of
 * 1000 that rotateImage divides by.
 */
static int sint[]={0,87,174,259,342,423,500,574,643,707,766,819,866,906,940,966,985,996,1000};

public static Image chanel(Image src,int percent,int mode)
{
	Image temp_image=null;
	int width = src.getWidth();
	int height = src.getHeight();
	int[] rgbData = new int[width * height];
	src.getRGB(rgbData, 0, width, 0, 0, width, height);
	temp_image=null;System.gc();

	int alpha;
	int r;
	int g;
	int b;
	int gray;


	for ( int i=0;i<rgbData.length;i++){

		alpha = (rgbData[i]&0xFF000000)>>>24;
		r = (rgbData[i]&0xFF0000)>>16;
		g = (rgbData[i]&0xFF00)>>8;
		b = (rgbData[i]&0xFF);



		if(CHANEL_SATURATION==mode)
		{

			// Saturation moves each channel away from the grey mean by percent/128 of the gap;
			// e.g. r,g,b of 200,100,0 with percent 64 give 250,100,-50, and the last is then
			// clamped to 0.
			gray= (r+g+b)/3;
			r += (r-gray)*percent/128;
			g += (g-gray)*percent/128;
			b += (b-gray)*percent/128;
		}

		if(CHANEL_BRIGHTNESS==mode)
		{
			r = r+percent;
			g = g+percent;
			b = b+percent;
		}

		if(CHANEL_ALPHA==mode)
		{
			// A percent of 255 leaves alpha unchanged and lower values reduce it, so 0 makes an
			// opaque pixel fully transparent.
			alpha=alpha+percent-255;
			if(alpha>255)alpha = 255;
			if(alpha<0)alpha = 0;
		}

		if(CHANEL_CONTRAST==mode)
		{

			// Contrast pivots about 159: values above it are pushed up, and values below it down,
			// by percent/128 of their distance.
			r += (r-159)*percent/128;
			g += (g-159)*percent/128;
			b += (b-159)*percent/128;
		}
			if(r>255)r = 255;
			if(g>255)g = 255;
			if(b>255)b = 255;

			if(r<0)r = 0;
			if(g<0)g = 0;
			if(b<0)b = 0;

			rgbData[i] = (alpha<<24)|(r << 16) | (g << 8) | b;
		}

		temp_image = Image.createRGBImage(rgbData,width, height, true);
		rgbData=null;System.gc();

		return temp_image;
	}

public static Image histogram(Image srcImage,int cutLow, int cutHigh,boolean graph)
{

	// Both branches stretch the levels first. The graph branch then counts each pixel's luminance,
	// 0.3r+0.59g+0.11b, whose weights add to 1, so the index stays within 0..255.
	if(graph==false) return changeHistogram(srcImage,cutLow,cutHigh);
	else
	{
		Image changed=changeHistogram(srcImage,cutLow,cutHigh);

		int y=0;
		int w =0;
		int h =0;
		int[] rgbData = null;
		int[] levels = new int[256];

		w = changed.getWidth();
		h = changed.getHeight();




		rgbData = new int[w * h];
		changed.getRGB(rgbData, 0, w, 0, 0, w, h);
		changed=null;System.gc();

		int alpha;
		int rr;
		int gg;
		int bb;
		for(int hi=0;hi<256;hi++){levels[hi]=0;}
		int i=0;
		while(i<rgbData.length){
			alpha = (rgbData[i]&0xFF000000)>>24;
			rr = (rgbData[i]&0xFF0000)>>16;
			gg = (rgbData[i]&0xFF00)>>8;
			bb = (rgbData[i]&0xFF);
			y = (int)(0.3*rr+0.59*gg+0.11*bb);
			levels[y]++;
			i++;
		}

		rgbData=null;System.gc();

		return drawHistogram(levels);
	}
}


public static Image drawHistogram(int [] levels)
{

	Image his_bg = null;

	try
	{
		his_bg = Image.createImage("/res/mask_histogram.png");
	}
	catch (IOException e)
	{
		System.out.println(e.getMessage());
	}

	Image img= Image.createImage(his_bg.getWidth(), his_bg.getHeight());

	Graphics g=img.getGraphics();

	int X=10;
	int Y=2;

	g.setColor(0,150,0);
	g.drawImage(his_bg,0,0,Graphics.TOP|Graphics.LEFT);


	// the tallest bar fills the 156 pixels of the graph
	int max=1;
	for(int i=0;i<256;i++ ){
		if(levels[i]>max)max=levels[i];
	}
	// Bar i sits at x=10+i and rises from y=158; e.g. a count of 250 with max 500 gives 78 pixels.
	// max starts at 1, so an all-zero count does not divide by zero.
	for(int i=0;i<256;i++ ){
		g.drawLine( X+i,Y+156,X+i,Y+156-levels[i]*156/max);
	}

	return  img;
}


public static Image changeHistogram(Image srcImage,int cutLow, int cutHigh)
{
	Image temp_image=null;

	// Luminance above 256-cutHigh turns a pixel white and luminance below cutLow turns it black.
	// When the test at the scaling step holds, the channels are multiplied by
	// 256/(256-cutLow-cutHigh) and rounded; e.g. cuts of 28 each give 1.28, mapping 100 to 128
	// before clamping to 255.
	int ih=256-cutHigh;
	int il=cutLow;
	double cutdelta=256-(cutLow+cutHigh);
	double filter=256/cutdelta;

	double y=0;
	int w =0;
	int h =0;
	int[] rgbData = null;
	int rr;
	int gg;
	int bb;

	w = srcImage.getWidth();
	h = srcImage.getHeight();



	rgbData = new int[w * h];
	srcImage.getRGB(rgbData, 0, w, 0, 0, w, h);
	srcImage=null;System.gc();



	int alpha;
	for (int x = 0; x < w; x++)
	{

		for (int yy = 0; yy < h; yy++)
		{

			int i = x + yy * w;

			// The signed shift makes alpha negative above 127, but shifting it left by 24 on store
			// restores the same top byte.
			alpha = (rgbData[i]&0xFF000000)>>24;
			rr = (rgbData[i]&0xFF0000)>>16;
			gg = (rgbData[i]&0xFF00)>>8;
			bb = (rgbData[i]&0xFF);

			y=0.3*rr+0.59*gg+0.11*bb;

			if((int)y>ih){rr=255;gg=255;bb=255;}
			if((int)y<il){rr=0;gg=0;bb=0;}
			if((int)y<ih || (int)y>il){
				rr=(int)(rr*filter+0.5);
				gg=(int)(gg*filter+0.5);
				bb=(int)(bb*filter+0.5);
			}


			if(rr>255)rr = 255;
			if(gg>255)gg = 255;
			if(bb>255)bb = 255;

			if(rr<0)rr = 0;
			if(gg<0)gg = 0;
			if(bb<0)bb = 0;

			rgbData[i] = (alpha<<24)|(rr << 16) | (gg << 8) | bb;
		}

	}

			temp_image = Image.createRGBImage(rgbData,w, h, true);
			rgbData=null;System.gc();
			return temp_image;
	}

            static int cos(int angle)
            {
                // Cosine is even, so the sign of the angle is dropped; each quadrant maps onto
                // sinus, e.g. cos(120) is -sinus(30).
                int tmpangle =angle % 360;
                if (tmpangle < 0)tmpangle = -tmpangle;

				if (tmpangle<=90)return sinus(90 - tmpangle);
				if (tmpangle<=180)return -sinus(tmpangle - 90);
				if (tmpangle<=270)return -sinus(270 - tmpangle);
				return sinus(tmpangle - 270);
            }


            static int sin(int angle)
            {
                int tmpangle = angle % 360;
                int sign = 1;
                if (tmpangle < 0)
                {
                    tmpangle = - tmpangle;
                    sign = -1;
                }

                if (tmpangle<=90)return sign * sinus(tmpangle);
				if (tmpangle<=180)return sign * sinus(180 - tmpangle);
				if (tmpangle<=270)return -sign * sinus(tmpangle - 180);
				return -sign * sinus(360 - tmpangle);
            }


            static int sinus(int alpha)
            {
                // alpha must be 0..90, which sin and cos ensure. Angles off a 5-degree step
                // interpolate linearly between neighbouring entries with integer division; e.g.
                // sinus(32) is (sint[7]-sint[6])*2/5+sint[6].
                int ang = alpha / 5;

                if (alpha % 5 == 0)return sint[ang];

                return ((sint[ang + 1] - sint[ang]) * (alpha % 5) / 5 + sint[ang]);
            }

public static Image rotateImage(Image photo_main,int angle )
	{
		int[] rgbData_src = null;
		int[] rgbData_dst = null;
		int photo_width = photo_main.getWidth();
		int photo_height = photo_main.getHeight();

		int sina, cosa, x, y, sx, sy;
		int color=0x000000;
		final int scale = 1000;
		sina = sin(angle);
                cosa = cos(angle);

		// координата x = cосинус*x1+синус*y1
		// координата y = -(синус*x1)+(косинус*y1)

		int xc = photo_width / 2;
		int yc = photo_height / 2;

		rgbData_src = new int[photo_width * photo_height];
		rgbData_dst = new int[photo_width * photo_height];
		photo_main.getRGB(rgbData_src, 0, photo_width, 0, 0, photo_width, photo_height);

		for(y = 0; y < photo_height; y++)
		{
			for(x = 0; x < photo_width; x++)
			{
				rgbData_dst[(y * photo_width) + x] = color;
				// Each destination pixel is mapped back to one source pixel by the inverse
				// rotation about the centre, truncated by integer division. Destinations whose
				// source falls outside the image keep colour 0, which is transparent with alpha
				// on, and the output keeps the source size, so rotated corners are cut off.
				sx = (cosa * (x - xc) + sina * (y - yc)) / scale + xc;
				sy = -(sina * (x - xc) - cosa * (y - yc)) / scale + yc;

				if(sy > -1 && sx > -1 && sy < photo_height && sx < photo_width)
				{
					rgbData_dst[(y * photo_width) + x] = rgbData_src[(sy * photo_width) + sx];
				}
			}
		}
		return Image.createRGBImage(rgbData_dst,photo_width, photo_height, true);

	}

	public static Image invertChanels( Image srcImage,boolean rr, boolean gg, boolean bb)
	{
		int[] rgbData = null;
		rgbData = new int[srcImage.getWidth() * srcImage.getHeight()];
		srcImage.getRGB(rgbData, 0, srcImage.getWidth(), 0, 0, srcImage.getWidth(), srcImage.getHeight());
		System.gc();

		int alpha;
		int r;
		int g;
		int b;

		for (int i = 0; i < rgbData.length; i++)
		{
			alpha = (rgbData[i]&0xFF000000)>>24;
			r = (rgbData[i]&0xFF0000)>>16;
			g = (rgbData[i]&0xFF00)>>8;
			b = (rgbData[i]&0xFF);

			if(rr)r=255-r;
			if(gg)g=255-g;
			if(bb)b=255-b;


			rgbData[i] = (alpha<<24)|(r << 16) | (g << 8) | b;
		}
		Image image_new = Image.createRGBImage(rgbData,srcImage.getWidth(), srcImage.getHeight(), true);
		rgbData=null;System.gc();
		return image_new;

	}


}
