package com.zaltevio.barnuminterface;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravanor.kazhu.KaZhuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZaltevioBarNumInterface {
	public static native String sdBarCode(byte[] srcData, int w, int h, int type, int rotateDegree);
	public static native int[] sdBarcodeInt(String saomaUrlPath, String organize, int rotateDegree, int type);
	static {
		System.loadLibrary("sdBarcode");
		System.loadLibrary("zint");
		System.loadLibrary("sdBarcodeInt");
	}
	
	// Copies an asset file into the given local directory.
	public static void writeFile(String localPath, String localFileName)
	{
		try {
			 InputStream is = KaZhuApplication.getContext().getResources().getAssets().open(localFileName);
			 
			 // This makes sure the directory at localPath exists, since the copy is written inside it
			 // as a child path.
			 File file=new File(localPath);
	         file.mkdirs();
		
			 FileOutputStream fos = new FileOutputStream(localPath + "/" + localFileName);
			 byte[] buffer = new byte[8192];
			 int count = 0;
			 
			 // read returns -1 at end of stream, so the loop stops there; an empty asset yields an
			 // empty file.
			 while((count = is.read(buffer)) > 0) {
				 fos.write(buffer, 0, count);
			 }
			 
			 fos.close();
			 is.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String judgeType(String str)
	{
		String strJudge = null;
		
		// Appends ";25" to every input regardless of content; a null str gives "null;25".
		strJudge = str + ";25";
		
		return strJudge;
	}
	// Adjusts the scanned text depending on the barcode type: some types drop the last character, one is wrapped in "A".
	public static String BarFormatConvert(int type, String strScan)
	{
		String strTemp = strScan;
		int bit[]={0x22,0x25,0x8,0x19,0x14,0xd,0xd,0x12,0x59,0x1d,0x1f,0x3a};
		switch(type) 
		{
			case 29:
				break;
			case 58:
				break;
			case 34:
				// Throws StringIndexOutOfBoundsException when strScan is empty.
				strTemp = strScan.substring(0, strScan.length()-1);
				break;
			case 37:
				strTemp = strScan.substring(0, strScan.length()-1);
				break;
			case 8:
				break;
			case 25:
				break;
			case 20:
				break;
			case 31:
				break;
			case 89:
				strTemp = strScan.substring(0, strScan.length()-1);
				break;
			case 13:
				strTemp = strScan.substring(0, strScan.length()-1);
				break;
			case 18:
				strTemp = "A" + strScan + "A";
				break;
		}
		
		return strTemp;
	}
	
	// Builds a bitmap from pixel data starting at index 2; non-zero entries get the given background color.
	public static Bitmap ClearBackground(int[] currentImageShuzu, int w, int h, int bR, int bG, int bB, int bA)
	{
		Bitmap newImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The native array carries two leading ints before the pixels, so it must hold at least
		// w*h+2 entries; pixel i is read at i+2.
		int len = w * h + 2;
		int x, y, argb;
		for (int i = 0; i < len - 2; i++)
		{
			// Row-major layout: with w=4, i=9 gives x=1, y=2.
			x = i % w;
			y = (i - x) / w;
			if (currentImageShuzu[i + 2] != 0)
			{
				argb = Color.argb(bA, bR, bG, bB);
			}
			else
			{
				int curA = 255;
				// Zero entries become opaque black, since all three channels take the value 0.
				argb = Color.argb(curA, currentImageShuzu[i + 2], currentImageShuzu[i + 2], currentImageShuzu[i + 2]);
			}
			newImage.setPixel(x, y, argb);
		}
		return newImage;
	}
}
