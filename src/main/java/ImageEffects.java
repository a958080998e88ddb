/*
 * Pixel effects on MIDP images: nearest-neighbour resizing, per-pixel colour effects, a
 * convolution filter and a magnifying lens. Each method reads the source into an ARGB array with
 * getRGB and returns a new image built with alpha processing on. initLens fills the shared lensW
 * and lensMap, and imageLens depends on both, so initLens has to run first.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class ImageEffects
{
static int lensW;
static int lensMap[]; // для каждой точки линзы - индекс пикселя источника, -1 вне круга

public static Image resizeImage(Image src,int w,int h,boolean keepAspect)
{
	int width = src.getWidth();
	int height = src.getHeight();
	if(keepAspect)
	{
		// The side that would stretch is the one that shrinks: 8×4 into a 4×4 box gives 32 > 16,
		// so h becomes 4*4/8 = 2. Math.max keeps a very thin result at 1 pixel or more.
		if(width*h>height*w)h=Math.max(1,height*w/width);
		else w=Math.max(1,width*h/height);
	}
	int[] rgbData = new int[width * height];
	src.getRGB(rgbData, 0, width, 0, 0, width, height);
	int[] newData = new int[w * h];

	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			newData[x + y * w] = rgbData[x * width / w + (y * height / h) * width];

	rgbData=null;System.gc();
	return Image.createRGBImage(newData, w, h, true);
}

public static Image setEffect(Image src,int n)
{
	if(n==2)return ImageChanels.invertChanels(src,true,true,true);
	if(n==4)return core(src,new int[][]{{3,3,9,0},{1,1,1,1,1,1,1,1,1}});
	if(n==5)return core(src,new int[][]{{3,3,1,128},{-1,-1,0,-1,0,1,0,1,1}});

	int width = src.getWidth();
	int height = src.getHeight();
	int[] rgbData = new int[width * height];
	src.getRGB(rgbData, 0, width, 0, 0, width, height);
	Random random = new Random();

	int r;
	int g;
	int b;
	int gray;

	for (int i = 0; i < rgbData.length; i++)
	{
		r = (rgbData[i]&0xFF0000)>>16;
		g = (rgbData[i]&0xFF00)>>8;
		b = (rgbData[i]&0xFF);
		gray = (int)(0.3*r+0.59*g+0.11*b);

		if(n==1){r=gray;g=gray;b=gray;}
		if(n==3){r=gray+40;g=gray+20;b=gray-20;}
		if(n==6)
		{
			// One value shared by all three channels keeps the noise colourless.
			int noise = random.nextInt(129)-64; // как шум в телевизоре без сигнала
			r+=noise;g+=noise;b+=noise;
		}

		// Alpha is copied from the source pixel. Clamping stops the sepia offsets and the noise
		// from wrapping into a neighbouring byte. An n with no case here rebuilds the image with
		// its colours unchanged.
		rgbData[i] = (rgbData[i]&0xFF000000)|(clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}
	Image image_new = Image.createRGBImage(rgbData, width, height, true);
	rgbData=null;System.gc();
	return image_new;
}

static int clamp(int c)
{
	if(c>255)return 255;
	if(c<0)return 0;
	return c;
}

// c[0] - ширина, высота, делитель и смещение матрицы, c[1] - сама матрица по строкам;
// делитель 0 считается как 1, недостающие значения матрицы - нули
public static Image core(Image src,int[][] c)
{
	int cw = c[0][0];
	int ch = c[0][1];
	int d = c[0][2]==0 ? 1 : c[0][2];
	int width = src.getWidth();
	int height = src.getHeight();
	int[] rgbData = new int[width * height];
	int[] newData = new int[width * height];
	src.getRGB(rgbData, 0, width, 0, 0, width, height);

	for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++)
		{
			int r=0,g=0,b=0;
			// The kernel is centred at cw/2, ch/2. Sums read rgbData and results go to newData, so
			// a filtered pixel never feeds into the next one.
			for (int j = 0; j < ch; j++)
				for (int i = 0; i < cw; i++)
				{
					// за краем повторяется крайний пиксель
					int sx = Math.min(width-1, Math.max(0, x+i-cw/2));
					int sy = Math.min(height-1, Math.max(0, y+j-ch/2));
					int p = rgbData[sx + sy * width];
					int k = i + j * cw < c[1].length ? c[1][i + j * cw] : 0;
					r += ((p>>16)&0xFF)*k;
					g += ((p>>8)&0xFF)*k;
					b += (p&0xFF)*k;
				}
			// For the all-ones 3×3 kernel with divisor 9, a lone white pixel on black gives 255/9
			// = 28 at each of its neighbours.
			r = clamp(r/d+c[0][3]);
			g = clamp(g/d+c[0][3]);
			b = clamp(b/d+c[0][3]);
			newData[x + y * width] = (rgbData[x + y * width]&0xFF000000)|(r << 16) | (g << 8) | b;
		}

	rgbData=null;System.gc();
	return Image.createRGBImage(newData, width, height, true);
}

// для квадрата w*w: какой пиксель источника показывает каждая точка круга радиуса r
public static void initLens(int r,int w)
{
	lensW = w;
	lensMap = new int[w * w];
	int center = w/2;
	for (int y = 0; y < w; y++)
		for (int x = 0; x < w; x++)
		{
			int dx = x-center;
			int dy = y-center;
			double d = Math.sqrt(dx*dx+dy*dy);
			if(d>r)lensMap[x + y * w] = -1;
			else
			{
				// в центре увеличение вдвое, к краю круга - без увеличения
				double k = (r+d)/(2.0*r);
				// With r = 40, a point 20 away gets k = 0.75 and reads the source 15 pixels from
				// the centre. k never exceeds 1, so the index stays inside the w×w square.
				lensMap[x + y * w] = center+(int)(dx*k) + (center+(int)(dy*k)) * w;
			}
		}
}

public static Image imageLens(Image src)
{
	int[] rgbData = new int[lensW * lensW];
	// Only the top-left lensW×lensW block of src is read, so src must be at least that large.
	src.getRGB(rgbData, 0, lensW, 0, 0, lensW, lensW);
	int[] newData = new int[lensW * lensW];
	// Entries left at 0 have zero alpha, so every point outside the circle is transparent.
	for (int i = 0; i < newData.length; i++)
		if(lensMap[i]>=0)newData[i] = rgbData[lensMap[i]];

	return Image.createRGBImage(newData, lensW, lensW, true);
}
}
