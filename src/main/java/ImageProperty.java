/*
 * Loads pictures from the file system, crops or transforms them, and encodes them as uncompressed
 * 24-bit BMP or baseline JPEG. The bytes are then written under the first free numbered name. Both
 * encoders build their output in the shared out stream through writeWord, writeInt and writeBits.
 * The JPEG path also uses bitBuffer and bitCount, which writeBits fills most significant bit
 * first. Each save creates out, passes its bytes to saveFile and drops it, so two saves must not
 * run at once.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class ImageProperty
{
	PhotoEditorMIDlet midlet;

	// стандартные таблицы JPEG: квантование яркости и цветности
	static int LUMINANCE[]={16,11,10,16,24,40,51,61,12,12,14,19,26,58,60,55,14,13,16,24,40,57,69,56,14,17,22,29,51,87,80,62,
		18,22,37,56,68,109,103,77,24,35,55,64,81,104,113,92,49,64,78,87,103,121,120,101,72,92,95,98,112,100,103,99};
	/**
	 * Only the first 32 chroma entries are listed; saveJpeg uses 99 for every later position.
	 */
	static int CHROMINANCE[]={17,18,24,47,99,99,99,99,18,21,26,66,99,99,99,99,24,26,56,99,99,99,99,99,47,66,99,99,99,99,99,99};
	/**
	 * Maps each zigzag position to a row-major index in the 8×8 block. It is used both to write
	 * DQT and to scan the coefficients.
	 */
	static int ZIGZAG[]={0,1,8,16,9,2,3,10,17,24,32,25,18,11,4,5,12,19,26,33,40,48,41,34,27,20,13,6,7,14,21,28,
		35,42,49,56,57,50,43,36,29,22,15,23,30,37,44,51,58,59,52,45,38,31,39,46,53,60,61,54,47,55,62,63};
	// таблицы Хаффмана: число кодов каждой длины 1..16 и значения; у AC после первых значений идут все остальные по порядку
	static int DC_BITS[][]={{0,1,5,1,1,1,1,1,1,0,0,0,0,0,0,0},{0,3,1,1,1,1,1,1,1,1,1,0,0,0,0,0}};
	static int AC_BITS[][]={{0,2,1,3,3,2,4,3,5,5,4,4,0,0,1,0x7d},{0,2,1,2,4,4,3,4,7,5,4,4,0,1,2,0x77}};
	static int AC_FIRST[][]={{0x01,0x02,0x03,0x00,0x04,0x11,0x05,0x12,0x21,0x31,0x41,0x06,0x13,0x51,0x61,0x07,0x22,0x71,0x14,
		0x32,0x81,0x91,0xa1,0x08,0x23,0x42,0xb1,0xc1,0x15,0x52,0xd1,0xf0,0x24,0x33,0x62,0x72,0x82},
		{0x00,0x01,0x02,0x03,0x11,0x04,0x05,0x21,0x31,0x06,0x12,0x41,0x51,0x07,0x61,0x71,0x13,0x22,0x32,0x81,0x08,0x14,
		0x42,0x91,0xa1,0xb1,0xc1,0x09,0x23,0x33,0x52,0xf0,0x15,0x62,0x72,0xd1,0x0a,0x16,0x24,0x34,0xe1,0x25,0xf1}};

	ByteArrayOutputStream out;
	int bitBuffer, bitCount;

	public ImageProperty(PhotoEditorMIDlet midlet)
	{
		this.midlet=midlet;
	}

	/** Загружаем рисунок с файловой системы */
	public Image getImage(String path)
	{
		Image image=null;
		// Any failure, including a file that can't be decoded, is printed and returns null.
		try
		{
			FileConnection fc=(FileConnection)Connector.open("file:///"+path,Connector.READ);
			InputStream is=fc.openInputStream();
			try
			{
				image=Image.createImage(is);
			}
			finally
			{
				is.close();
				fc.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println("Open image:"+ex.toString());
		}
		return image;
	}

	public Image rotateImage(Image image,int x,int y,int w,int h,int transform)
	{
		return Image.createImage(image,x,y,w,h,transform);
	}

	/** Сохраняем в первый свободный psm_N */
	void saveFile(byte[] data,String folder,String ext)
	{
		try
		{
			FileConnection fc=null;
			// Probes psm_1, psm_2 and so on, stopping at the first name that doesn't exist. folder
			// is joined directly, so it must end with a separator. Each extension counts on its
			// own: a second JPEG becomes psm_2.jpg even while psm_1.bmp is free.
			for(int n=1;fc==null;n++)
			{
				fc=(FileConnection)Connector.open("file:///"+folder+"psm_"+n+ext);
				if(fc.exists()){fc.close();fc=null;}
			}
			fc.create();
			OutputStream os=fc.openOutputStream();
			os.write(data);
			os.close();
			fc.close();
		}
		catch(Exception ex)
		{
			System.out.println("Save image:"+ex.toString());
		}
	}

	int[] pixels(Image image)
	{
		int[] rgbData=new int[image.getWidth()*image.getHeight()];
		image.getRGB(rgbData,0,image.getWidth(),0,0,image.getWidth(),image.getHeight());
		return rgbData;
	}

	void writeWord(int w,boolean littleEndian)
	{
		// ByteArrayOutputStream keeps only the low 8 bits of each write, so only the low 16 bits
		// of w reach the output.
		if(littleEndian){out.write(w);out.write(w>>8);}
		else {out.write(w>>8);out.write(w);}
	}

	void writeInt(int i)
	{
		writeWord(i,true);
		writeWord(i>>16,true);
	}

	/** BMP 24 бита без сжатия, строки снизу вверх */
	public void saveBmp(Image image,String folder)
	{
		int w=image.getWidth();
		int h=image.getHeight();
		int[] rgbData=pixels(image);
		// Each row is padded to a multiple of 4 bytes: w = 5 gives 15 bytes, so pad is 1.
		int pad=(4-w*3%4)%4;
		out=new ByteArrayOutputStream();
		out.write('B');out.write('M');
		// 54 is the 14-byte file header plus the 40-byte info header; pixel data starts right
		// after them.
		writeInt(54+(w*3+pad)*h);
		writeInt(0);
		writeInt(54);
		writeInt(40);
		writeInt(w);
		// A positive height marks the rows as stored bottom-up, which matches the loop from h-1
		// down to 0.
		writeInt(h);
		writeWord(1,true);
		writeWord(24,true);
		writeInt(0);
		writeInt((w*3+pad)*h);
		writeInt(2835);
		writeInt(2835);
		writeInt(0);
		writeInt(0);
		for(int y=h-1;y>=0;y--)
		{
			for(int x=0;x<w;x++)
			{
				int p=rgbData[x+y*w];
				// Bytes go out blue, green, red, and alpha is dropped.
				out.write(p);out.write(p>>8);out.write(p>>16);
			}
			for(int i=0;i<pad;i++)out.write(0);
		}
		saveFile(out.toByteArray(),folder,".bmp");
		out=null;rgbData=null;System.gc();
	}

	/** Базовый JPEG: YCbCr без прореживания, стандартные таблицы */
	public void saveJpeg(Image image,int quality,String folder)
	{
		int w=image.getWidth();
		int h=image.getHeight();
		int[] rgbData=pixels(image);
		// Quality sets the scale of the tables. Quality 75 gives 50 and halves each entry:
		// (16*50+50)/100 = 8. Quality 25 gives 200 and doubles it. Results are clamped to 1..255
		// so each entry fits in one byte.
		int scale=quality<50?5000/quality:200-quality*2;
		int[][] qt=new int[2][64];
		for(int i=0;i<64;i++)
		{
			qt[0][i]=Math.min(255,Math.max(1,(LUMINANCE[i]*scale+50)/100));
			qt[1][i]=Math.min(255,Math.max(1,((i<32?CHROMINANCE[i]:99)*scale+50)/100));
		}
		int[][] acVals=new int[2][];
		int[][][] dcCodes=new int[2][][];
		int[][][] acCodes=new int[2][][];
		for(int t=0;t<2;t++)
		{
			acVals[t]=new int[162];
			int n=0;
			// Each AC list starts with AC_FIRST. The loop then appends, in ascending order, every
			// run/size byte with a size of 1 to 10 that isn't already listed. Together they fill
			// the 162 slots that DHT writes.
			for(int i=0;i<AC_FIRST[t].length;i++)acVals[t][n++]=AC_FIRST[t][i];
			for(int rs=1;rs<256;rs++)
			{
				boolean listed=false;
				for(int i=0;i<AC_FIRST[t].length;i++)if(AC_FIRST[t][i]==rs)listed=true;
				if(!listed && (rs&15)>0 && (rs&15)<=10)acVals[t][n++]=rs;
			}
			dcCodes[t]=huffmanCodes(DC_BITS[t],null);
			acCodes[t]=huffmanCodes(AC_BITS[t],acVals[t]);
		}

		out=new ByteArrayOutputStream();
		writeWord(0xFFD8,false); // SOI
		writeWord(0xFFE0,false); // APP0 JFIF
		writeWord(16,false);
		out.write('J');out.write('F');out.write('I');out.write('F');out.write(0);
		writeWord(0x0101,false);
		out.write(0);
		writeWord(1,false);
		writeWord(1,false);
		writeWord(0,false);
		writeWord(0xFFDB,false); // DQT
		// 132 is the 2-byte length plus two tables, each one id byte and 64 entries.
		writeWord(132,false);
		for(int t=0;t<2;t++)
		{
			out.write(t);
			for(int i=0;i<64;i++)out.write(qt[t][ZIGZAG[i]]);
		}
		writeWord(0xFFC0,false); // SOF0
		// 17 is 8 bytes plus 3 per component. Sampling 0x11 means no subsampling; Y uses
		// quantisation table 0 and chroma uses table 1.
		writeWord(17,false);
		out.write(8);
		writeWord(h,false);
		writeWord(w,false);
		out.write(3);
		for(int c=1;c<=3;c++){out.write(c);out.write(0x11);out.write(c==1?0:1);}
		writeWord(0xFFC4,false); // DHT
		// Each table is an id byte, 16 counts and its values: 12 values for DC and 162 for AC.
		writeWord(2+2*(17+12)+2*(17+162),false);
		for(int t=0;t<2;t++)
		{
			out.write(t);
			for(int i=0;i<16;i++)out.write(DC_BITS[t][i]);
			// The DC values are simply 0..11, the same order that huffmanCodes assumes when vals
			// is null.
			for(int i=0;i<12;i++)out.write(i);
			out.write(0x10|t);
			for(int i=0;i<16;i++)out.write(AC_BITS[t][i]);
			for(int i=0;i<162;i++)out.write(acVals[t][i]);
		}
		writeWord(0xFFDA,false); // SOS
		writeWord(12,false);
		out.write(3);
		for(int c=1;c<=3;c++){out.write(c);out.write(c==1?0:0x11);}
		out.write(0);out.write(63);out.write(0);

		// This is the orthonormal DCT basis, sqrt(1/8) for u = 0 and 1/2 otherwise. Each 2-D
		// coefficient is then a sum of pixels times two table lookups.
		double[] cosTable=new double[64];
		for(int u=0;u<8;u++)
			for(int x=0;x<8;x++)
				cosTable[u*8+x]=Math.cos((2*x+1)*u*Math.PI/16)*(u==0?Math.sqrt(0.125):0.5);
		double[][] block=new double[3][64];
		int[] prevDC=new int[3];
		bitBuffer=0;bitCount=0;
		// Tiles are taken in row order with no restart markers. At the edges the last column and
		// row repeat: with w = 10 the second tile reads x = 8, 9, 9 and so on.
		for(int by=0;by<h;by+=8)
			for(int bx=0;bx<w;bx+=8)
			{
				for(int i=0;i<64;i++)
				{
					// за краем повторяем крайний пиксель
					int p=rgbData[Math.min(bx+i%8,w-1)+Math.min(by+i/8,h-1)*w];
					int r=(p>>16)&0xFF,g=(p>>8)&0xFF,b=p&0xFF;
					// Y is level-shifted by 128; Cb and Cr are already centred on 0.
					block[0][i]=0.299*r+0.587*g+0.114*b-128;
					block[1][i]=-0.168736*r-0.331264*g+0.5*b;
					block[2][i]=0.5*r-0.418688*g-0.081312*b;
				}
				for(int c=0;c<3;c++)
				{
					int t=c==0?0:1;
					int[] coef=new int[64];
					for(int v=0;v<8;v++)
						for(int u=0;u<8;u++)
						{
							double sum=0;
							for(int y=0;y<8;y++)
								for(int x=0;x<8;x++)
									sum+=block[c][y*8+x]*cosTable[u*8+x]*cosTable[v*8+y];
							double q=sum/qt[t][v*8+u];
							// Rounds half away from zero, so -2.5 becomes -3.
							coef[v*8+u]=(int)(q<0?q-0.5:q+0.5);
						}
					// DC is coded as the difference from the previous block of the same component,
					// starting from 0.
					int diff=coef[0]-prevDC[c];
					prevDC[c]=coef[0];
					writeCode(dcCodes[t],bitLength(diff));
					writeValue(diff);
					int run=0;
					for(int k=1;k<64;k++)
					{
						int a=coef[ZIGZAG[k]];
						if(a==0){run++;continue;}
						// A run of more than 15 zeros needs one 0xF0 code per 16 zeros. For
						// example, 20 zeros before a 3 emit 0xF0 and then (4<<4)|2 = 0x42.
						for(;run>15;run-=16)writeCode(acCodes[t],0xF0);
						writeCode(acCodes[t],(run<<4)|bitLength(a));
						writeValue(a);
						run=0;
					}
					// Trailing zeros collapse into the end-of-block code 0.
					if(run>0)writeCode(acCodes[t],0);
				}
			}
		if(bitCount>0)writeBits(0xFF,8-bitCount); // добиваем байт единицами
		writeWord(0xFFD9,false); // EOI
		saveFile(out.toByteArray(),folder,".jpg");
		out=null;rgbData=null;System.gc();
	}

	/** [значение] -> {код, длина} */
	int[][] huffmanCodes(int[] bits,int[] vals)
	{
		int[][] codes=new int[256][];
		int code=0,k=0;
		for(int len=1;len<=16;len++)
		{
			// These are canonical codes: values of one length get consecutive codes, and the code
			// doubles before the next length. With vals null a value is its position, so DC codes
			// are indexed 0..11. Unused slots stay null.
			for(int i=0;i<bits[len-1];i++,k++)
				codes[vals==null?k:vals[k]]=new int[]{code++,len};
			code<<=1;
		}
		return codes;
	}

	int bitLength(int a)
	{
		// Returns the magnitude category: 0 gives 0, and both 5 and -5 give 3.
		if(a<0)a=-a;
		int n=0;
		for(;a>0;a>>=1)n++;
		return n;
	}

	void writeCode(int[][] codes,int value)
	{
		writeBits(codes[value][0],codes[value][1]);
	}

	void writeValue(int a)
	{
		int n=bitLength(a);
		// A negative value is sent as a + 2^n - 1: -5 with n = 3 becomes 2, bits 010. A value of 0
		// writes no bits.
		if(a<0)a+=(1<<n)-1;
		writeBits(a,n);
	}

	void writeBits(int bits,int n)
	{
		for(int i=n-1;i>=0;i--)
		{
			// A full byte is flushed and the buffer is reset. The final padding goes through here
			// too, so it is also followed by a zero if it comes out as 0xFF.
			bitBuffer=(bitBuffer<<1)|((bits>>i)&1);
			if(++bitCount==8)
			{
				out.write(bitBuffer);
				if(bitBuffer==0xFF)out.write(0); // байт 0xFF дополняем нулем
				bitBuffer=0;bitCount=0;
			}
		}
	}
}
