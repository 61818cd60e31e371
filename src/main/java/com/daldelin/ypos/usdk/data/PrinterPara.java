/*
 * Turns a JSON print job into one monochrome bitmap and streams it to the printer through
 * NativeLib, switching print head power by writing bytes to a device node. print reports onStart,
 * then myPrint draws each item into a slot: text via StaticLayout or a bordered TextView, CODE_128
 * and QR codes via ZXing, and supplied images for "jpg" items. buildBmp stacks the slots on a
 * 384-pixel white canvas, and printBitmap packs it to one bit per pixel and sends it in chunks,
 * reporting through mListener. hasPaper separately reads a status bit from the firmware version
 * string.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterPara extends AidlPrinter.Stub{

    /**
     * fontsize, isbold and content are scratch values that myPrint overwrites for each text item,
     * so nothing carries over between items.
     */
    int fontsize = 0;
    int counter = 0;
    int pendingCount = 0;
    boolean isbold = false;
    private TextView textView;
    private LayoutInflater inflater;
    private View view;
    String content;
    Context context;
    /**
     * A character's index in this string is its value as a hex digit; only uppercase digits are
     * found.
     */
    private static String hexStr = "0123456789ABCDEF";  
    /**
     * Four-digit binary text for each nibble value 0 to 15, indexed by that value.
     */
    private static String[] binaryArray = { "0000", "0001", "0010", "0011",  
            "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",  
            "1100", "1101", "1110", "1111" };
    /**
     * Set by each print call and used by myPrint and printBitmap to report, so an instance reports
     * to one caller at a time.
     */
    AidlPrinterListener mListener;
    //提供文件节点：
    private String  pos_fileName = "/dev/mtk_pos_power_ctrl";
    private final  byte POWER_OPEN=1;    //给POS上电,同时给NFRC,Z32上电
    private final  byte POWER_CLOSED=0;  //给pos 下电,同时NFRC、Z32下电
    private final  byte PRINT_OPEN=2;    //给Z32上电
    private final byte PRINT_CLOSED=3;   //给Z32下电

    /**
     * Filled by hasPaper, which resets it to null and polls until the firmware returns a usable
     * value.
     */
    public String Z32Info = null;
	
	public PrinterPara(Context context){
		this.context = context;
	}

	@Override
	public void print(String printData, List<Bitmap> bitmap ,AidlPrinterListener listener)
			throws RemoteException {
		// A null listener fails at onStart with a NullPointerException before any power switching
		// or printing.
		mListener = listener;
		Log.d("SHUJIANQIANG","进入打印，检查状态");
		// onStart is reported before the JSON is parsed; a malformed payload then gives onError 1.
		mListener.onStart();
		// Runs the whole job on the calling thread, so print returns only after every chunk is
		// sent or an error is reported; myPrint reports through mListener, not its listener
		// argument.
		myPrint(printData, bitmap, mListener);
	}

	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size with no 384-pixel limit;
	 * buildBmp centres the result, so a wider view loses equal amounts at both edges.
	 */
	public Bitmap convertViewToBitmap(View view){
		  view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
		            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	     view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	     view.buildDrawingCache();
	     Bitmap bitmap = view.getDrawingCache();

	     return bitmap;
	 }
	
	public void myPrint(String printData, List<Bitmap> bitmap ,AidlPrinterListener listener){
    	
    	controlPower(PRINT_OPEN);       //给打印头上电
		try {
			   	JSONArray jsonArray = new JSONArray(printData);
			   	Bitmap lastBitmap[] = null;
			   	// Items after a "jpg" item move on by the number of images it placed.
			   	int shift = 0;
			   	// When images are supplied, the array gets extra slots so the images of each "jpg"
			   	// item can take their own positions.
			  	if(bitmap != null){
				  	// For example 3 items and 2 images give 9 slots, enough even when every item
				  	// is "jpg": their images then fill slots 0 to 5.
				  	lastBitmap = new Bitmap[jsonArray.length() * (bitmap.size() + 1)];
			  	}else{
				  	lastBitmap = new Bitmap[jsonArray.length()];
			  	}
			  	for(int i=0;i<jsonArray.length();i++){
				 	JSONObject jsonObject = jsonArray.getJSONObject(i);
				 	// Each item needs "content-type"; a missing key throws JSONException and
				 	// cancels the whole print with onError 1.
				 	if(jsonObject.getString("content-type").equals("txt")){
					 	// Every key of a text item is required; a missing one throws JSONException
					 	// and ends the job with onError 1.
					 	int size = jsonObject.getInt("size");
					 	int bold = jsonObject.getInt("bold");
					 	String position = jsonObject.getString("position");
					 	content = jsonObject.getString("content");
					 	int border = jsonObject.getInt("border");
					 	// size 1 to 5 maps to 15, 18, 22, 26 or 30 pixels; any other value prints
					 	// as size 1.
					 	if(size == 1){
						  	fontsize = 15;
					 	}else if(size == 2){
						  	fontsize = 18;
					 	}else if(size == 3){
						  	fontsize = 22;
					 	}else if(size == 4){
						  	fontsize = 26;
					 	}else if(size == 5){
						  	fontsize = 30;
					 	}else{
						  fontsize = 15;
					 	}
					 	// Only 1 means bold; any other value draws plain text.
					 	if(bold == 1){
						   isbold = true;
					 	}else{
						   isbold = false;
					 	}
					 	// border 0 draws through drawTextBmp; any other value uses the border
					 	// layout, whose TextView.setTextSize takes scaled pixels, hence the
					 	// smaller table below, where other sizes give 14.
					 	if(border == 0){
						   // position "center" or "right" picks that alignment; anything else
						   // aligns left.
						   lastBitmap[i + shift] = drawTextBmp(content,fontsize,1.0f,isbold,position);
					 	}else{
						   if(size == 1){
							   fontsize = 10;
						   }else if(size == 2){
							   fontsize = 12;
						   }else if(size == 3){
							   fontsize = 14;
						   }else if(size == 4){
							   fontsize = 17;
						   }else if(size == 5){
							   fontsize = 20;
						   }else{
							   fontsize = 14;
						   }
						 	// A fresh view per bordered item, so a bold typeface set for one item
						 	// never leaks into the next.
						 	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 	view = inflater.inflate(R.layout.border, null);
						 	textView = view.findViewById(R.id.textView1);
						 	if(bold == 1){
							   textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						 	}
						 	textView.setTextSize(fontsize);
						 	textView.setText(content);
						 	Log.d("shujianqiang", "内容：" + textView.getText().toString());
						 	lastBitmap[i + shift] = convertViewToBitmap(view);
					 	}
					 	Log.d("===","size= "+size+"\n"+"bold= "+bold+"\n"+"position= "+position+"\n"+"content= "+content);
				 	}else if(jsonObject.getString("content-type").equals("one-dimension")){
					 	int size = jsonObject.getInt("size");
					 	String barcodeStr = jsonObject.getString("content");
					 	// Width and height are the size requested from ZXing; the matrix it
					 	// returns decides the bitmap's real size.
					 	int barcodewidth = jsonObject.getInt("width");
					 	int barcodeheight = jsonObject.getInt("height");
					 	Log.d("SHUJIANQIANG", "one-dimension :"+barcodewidth+","+barcodeheight);
					 	try {
						  	Bitmap b1 = CreateOneDCode(barcodeStr,barcodewidth,barcodeheight);
						  	Log.d("SHUJIANQIANG", ""+b1);
						  	lastBitmap[i + shift] = b1;
					 	} catch (WriterException e) {
						  e.printStackTrace();
					 	}
				 	}else if(jsonObject.getString("content-type").equals("two-dimension")){
					 	int size = jsonObject.getInt("size");
					 	String qrcodeStr = jsonObject.getString("content");
					 	int qrcodewidth = jsonObject.getInt("width");
					 	int qrcodeheight = jsonObject.getInt("height");
					 	Log.d("SHUJIANQIANG", "two-dimension :"+qrcodewidth+","+qrcodeheight);
					 	try {
						  	Bitmap b1 = CreateTwoDCode(qrcodeStr,qrcodewidth,qrcodeheight);
						  	Log.d("SHUJIANQIANG", ""+b1);
						  	lastBitmap[i + shift] = b1;
					 	} catch (WriterException e) {
						  e.printStackTrace();
					 	}
				 	}else if(jsonObject.getString("content-type").equals("jpg")){
					// Images fill the slots from the "jpg" item's own one on, and the items after
					// it move past them.
					if(bitmap != null){
					 	for(int j=0;j<bitmap.size();j++){
						  Log.d("SHUJIANQIANG","第"+j+"张图片");
						  lastBitmap[i+shift+j] = bitmap.get(j);
					 	}
					 	// With 2 images shift grows by 1, so in [txt, jpg, txt] the images take
					 	// slots 1 and 2 and the last text slot 3. An empty list lowers shift by 1,
					 	// letting the next item reuse the jpg item's slot, and with no list the
					 	// slot stays null.
					 	shift += bitmap.size() - 1;
					}
				}
                        }
    		// Null slots add nothing, so only items that produced a bitmap appear, in slot order.
    		Bitmap bmp = buildBmp(lastBitmap);
    		int newResult = printBitmap(bmp);
    		// Only a 0 result reports onFinish; result 2 was already reported by printBitmap as
    		// onError 2.
    		if(newResult == 0){
    			try {
					mListener.onFinish();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
    		controlPower(PRINT_CLOSED);       //给打印头下电
	    	} catch (JSONException | IllegalArgumentException e) {
	    			// Malformed data, or a job with nothing to print (a picture of height 0)
	    			e.printStackTrace();
	    			controlPower(PRINT_CLOSED);       //给打印头下电
	    			try {
	    				mListener.onError(1, "Print data error: " + e.getMessage());
	    			} catch (RemoteException re) {
	    				re.printStackTrace();
	    			}
	    	}
    }
    
    /**
     * Opens the node anew on every call and writes one byte; if the node is missing or the write
     * fails the error is only logged, and printing goes on without power switching.
     */
    public void controlPower(byte status) {  
		BufferedOutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(pos_fileName));
			out.write(status);
			Log.d("controlPower111 =", "nfc + pos + z32= " + status);
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
  //生成一维码
   public Bitmap CreateOneDCode(String str,int mwidth,int mheight) throws WriterException {    
       // 生成一维码    
       MultiFormatWriter writer = new MultiFormatWriter();    
       BitMatrix matrix = writer.encode(str,    BarcodeFormat.CODE_128,mwidth,mheight);    
       int width = matrix.getWidth();    
       int height = matrix.getHeight();    
       // Pixels left at 0 are fully transparent, not white; they print white because buildBmp
       // draws the code onto its white canvas.
       int[] pixels = new int[width * height];    
       for (int y = 0; y < height; y++) {    
          for (int x = 0; x < width; x++) {    
             if (matrix.get(x, y)) {    
                pixels[y * width + x] = 0xff000000;    
             }    
                
          }    
       }    
       Bitmap bitmap = Bitmap.createBitmap(width, height,    
              Bitmap.Config.ARGB_8888);    
       bitmap.setPixels(pixels, 0, width, 0, 0, width, height);    
       return bitmap;    
    }    
   
   //生成二维码    
   public Bitmap CreateTwoDCode(String str,int twidth,int theight) throws WriterException {    
       // 生成二维码    
	   String content=null;
	   try {
		// Keeps the original text if the conversion below throws.
		content = str;
	    // Re-reads the UTF-8 bytes as ISO-8859-1 characters, one per byte, so ZXing's default byte
	    // mode writes the UTF-8 bytes into the QR code: "é" becomes two characters with codes C3
	    // and A9.
	    content = new String(str.getBytes("UTF-8"), "ISO-8859-1"); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
	   
       MultiFormatWriter writer = new MultiFormatWriter();    
       BitMatrix matrix = writer.encode(content,    BarcodeFormat.QR_CODE,twidth,theight);    
       int width = matrix.getWidth();    
       int height = matrix.getHeight();    
       int[] pixels = new int[width * height];    
       for (int y = 0; y < height; y++) {    
          for (int x = 0; x < width; x++) {    
             if (matrix.get(x, y)) {    
                pixels[y * width + x] = 0xff000000;    
             }    
                
          }    
       }    
       Bitmap bitmap = Bitmap.createBitmap(width, height,    
              Bitmap.Config.ARGB_8888);    
       bitmap.setPixels(pixels, 0, width, 0, 0, width, height);    
       return bitmap;    
    } 
   
	@Override
	public void printBottomFeedLine(int line) throws RemoteException {
    	Log.d("===","============sherry AidlPrinter================");
    	if(line > 50){
    		Log.d("SHUJIANQIANG", "行数超过50行，出错。");
    	}else{
    		Log.d("SHUJIANQIANG", "底部空余行数为：" + line + "行");
    	}
	}

	@Override
	public void setGray(int gray) throws RemoteException {   
		Log.d("SHUJIANQIANG", "设置的灰度值为：" + gray);
	}

	/**
	 * Lays out text at the fixed 384-pixel paper width, wrapping long lines, and returns a white
	 * bitmap exactly as tall as the layout; fontsize is in pixels and linespace is the line
	 * spacing multiplier, 1.0 from myPrint.
	 */
	private Bitmap drawTextBmp(String str,int fontsize,float linespace,boolean isbold,String isAlignment){
		
		int allWidth =(int)(linespace*fontsize);
		
		int cashwidth = 384;
		 TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	      mTextPaint.setTextSize(fontsize);
	      mTextPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
	      mTextPaint.setColor(Color.BLACK);
	      mTextPaint.setAlpha(255);
	      mTextPaint.setStyle(Paint.Style.FILL);
	      mTextPaint.setFakeBoldText(isbold);
	      ColorMatrix ma = new ColorMatrix();
	      ma.setSaturation(0);
	      mTextPaint.setColorFilter(new ColorMatrixColorFilter(ma));
	      StaticLayout myStaticLayout ;
	      // "center" gives ALIGN_CENTER, "right" gives ALIGN_OPPOSITE, and null or any other
	      // string gives ALIGN_NORMAL.
	      if("center".equals(isAlignment)){ 
	    	  myStaticLayout = new StaticLayout(str, mTextPaint, cashwidth, Layout.Alignment.ALIGN_CENTER, linespace, 0, false);
	    	  Log.d("testfont", "print str = " + str + "\nAlignment = ALIGN_CENTER");
	      }else if("right".equals(isAlignment)){
	    	  myStaticLayout = new StaticLayout(str, mTextPaint, cashwidth, Layout.Alignment.ALIGN_OPPOSITE, linespace, 0, false);
	    	  Log.d("testfont", "print str = " + str + "\nAlignment = ALIGN_OPPOSITE");
	      }else{  
	    	  myStaticLayout = new StaticLayout(str, mTextPaint, cashwidth, Layout.Alignment.ALIGN_NORMAL, linespace, 0, false);
	    	  Log.d("testfont", "print str = " + str + "\nAlignment = ALIGN_NORMAL");
	      }
	      int textheight = myStaticLayout.getHeight();  
	      Log.d("testfont", "print str="+str);
	      Log.d("testfont", "width ="+cashwidth);
	      Log.d("testfont", "textheight ="+textheight);
	      Bitmap bitmap  =  Bitmap.createBitmap(cashwidth, textheight, Bitmap.Config.ARGB_8888);  
	      Canvas canvas = new Canvas(bitmap); 
	      canvas.drawColor(Color.WHITE); 
	      myStaticLayout.draw(canvas);
	      canvas.save(Canvas.ALL_SAVE_FLAG);
	      canvas.restore();
	      return bitmap;
	}
	
	
	/**
	 * Packs the bitmap row by row to one bit per pixel and sends it to NativeLib in fixed chunks,
	 * returning the last native result.
	 */
	public int printBitmap(Bitmap mbitmap){
		int result = 0 ;
	      int nWidth=mbitmap.getWidth();           
	      int nHeight=mbitmap.getHeight();           
	      int[] pixels = new int[nWidth * nHeight];          
	      // Rows pack into whole bytes only when the width is a multiple of 8; buildBmp always
	      // gives 384, so a row is 48 bytes.
	      byte[] imgbuf = new byte[nWidth * nHeight /8];
	      byte value =0;
	      int lintwidth = (nWidth /8);
	      
	      Log.d("testfont", "lintwidth="+lintwidth);
	          
	  	      mbitmap.getPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);          
	  	      for (int i = 0; i < nHeight; i++) {               
	  	    	  for (int j = 0; j < nWidth; j++) {                     
	  	    		   int clr = pixels[i * nWidth + j];                     

	  	    		  // dark pixels (low blue channel) become set bits, MSB first
	  	    		  if((clr & 0x000000ff)<=128){
	  	    			  value=(byte) (value | (1<<(7-(j%8))));
	  	    		  }

					// After every 8th pixel the byte is stored at its row-major position and
					// cleared; e.g. row 1, pixels 0 to 7 go to byte (1*384+7)/8 = 48.
					if((j+1)%8 == 0){
	                         imgbuf[(i*nWidth +j)/8]=value;                         
	                         value=0;
	                    }
	               }          
	          }		
	  	      // 1152 bytes are three 48-byte rows.
	  	      int bytesperchunk = 384*3;
	  	      int bytesall = imgbuf.length;
	  	      int currpos = 0;
	  	      byte[] dataperchunk = new byte[bytesperchunk];
	  	      byte[] dataperchunkzero = new byte[bytesperchunk];
	  	      while(bytesall>0){

	  	    	  // Clearing the chunk first zero-pads the last, shorter chunk, and the full 1152
	  	    	  // bytes are always sent: 100 rows make 4800 bytes, sent as four full chunks and
	  	    	  // a fifth with 192 bytes then blank.
	  	    	  System.arraycopy(dataperchunkzero, 0, dataperchunk, 0, bytesperchunk);
	  	    	  if(bytesall>bytesperchunk){
	  	    		  System.arraycopy(imgbuf, currpos, dataperchunk, 0, bytesperchunk);
	  	    		  currpos+=bytesperchunk;
	  	    		  bytesall-=bytesperchunk;
	  	    	  }else{
	  	    		  System.arraycopy(imgbuf, currpos, dataperchunk, 0, bytesall);
	  	    		  currpos+=bytesall;
	  	    		  bytesall-=bytesall;

	  	    	  }
	  	    	  try {
	    	    	  Log.d("testfont","sleep");
	    	    	   Thread.sleep(5);
	    	    	  } catch (InterruptedException e) {
	    	    	        e.printStackTrace();
	    	    	  }
	  	    	  result = NativeLib.PrinterBufferNew(dataperchunk,bytesperchunk);
	  	    	// Result 2 reports onError 2, power-cycles the POS and reinitialises the native
	  	    	// device, then returns without sending the remaining chunks; myPrint still
	  	    	// switches the print head off afterwards.
	  	    	if(result == 2){
	  	    		try {
						mListener.onError(2, "Paper runs out dring printing or the printer cover didn't cover well");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					controlPower(POWER_CLOSED);       //给pos下电
					NativeLib.deinitDevice(null);
					controlPower(POWER_OPEN);         //给pos上电
					NativeLib.initDevice(null);
					return result;
	  	    		}
	  	    	Log.d("testfont", "zzy printer end result = " + result);
	  	      }
		 return result;
	}


	/**
	 * Stacks the non-null slots on a 384-pixel white canvas, each centred: a 200-pixel code starts
	 * at (384 - 200) / 2 = 92. The height is the sum of their heights, so all-null slots give
	 * height 0 and createBitmap throws IllegalArgumentException.
	 */
	private Bitmap buildBmp(Bitmap[] bmp){
	      if(bmp == null){
	    	  return null;
	      }
	      int[] allBmpHeight = new int[bmp.length];
	      int height = 0;
	      Bitmap bmpcache = null;
	      int bmpWidth = 384;
	      for(int i=0;i<bmp.length;i++){
		    if(bmp[i]!=null){
		          int	bmph =bmp[i].getHeight();
		  	  	height +=bmph;
			  allBmpHeight[i]=bmph;
         	    }
              }
	     bmpcache  =  Bitmap.createBitmap(bmpWidth,height, Bitmap.Config.ARGB_8888);  
         Canvas canvas = new Canvas(bmpcache);  
         canvas.drawColor(Color.WHITE); 
         int top = 0;
         Paint paint;
	     if(bmp != null){         
		  // Zero saturation draws every slot in grey, so the blue channel that printBitmap tests
		  // carries the pixel's brightness.
		  ColorMatrix ma = new ColorMatrix();
          ma.setSaturation(0);
	      paint = new Paint();   
      	      paint.setColorFilter(new ColorMatrixColorFilter(ma));

	       for(int i=0;i<bmp.length;i++){
		       // The top offset adds the previous slot's height for every slot, and a null slot
		       // adds 0 because its entry stays 0.
		       if(i>0){
		        	top+=allBmpHeight[i-1];
		        }
	    	   if(bmp[i]!=null){
 	    	       int bmpw=bmp[i].getWidth();
 	    	       int left = (bmpWidth - bmpw) / 2;
	    	   	 canvas.drawBitmap(bmp[i], left, top, paint);
               }
          }
       }
	     canvas.save(Canvas.ALL_SAVE_FLAG);
         canvas.restore();
         return bmpcache;
    }

	@Override
	public boolean hasPaper() throws RemoteException {
		Log.d("SHUJIANQIANG","进入打印，检查状态");
		controlPower(PRINT_OPEN);     //给打印头上电
		// Each call reads the version afresh, polling once per second with no time limit until the
		// firmware returns one that is neither empty nor "FFFFFF".
		Z32Info = null;
		while (Z32Info == null || "".equals(Z32Info) || "FFFFFF".equals(Z32Info)) {
			Log.d("SHUJIANQIANG","进入循环，读取版本信息。");
			Z32Info = NativeLib.GetSwVersion();
			Log.d("SHUJIANQIANG", "读取到的版本信息：Z32Info = " + Z32Info);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
		}
		// The print head is switched off as soon as a version is read, before it is parsed.
		controlPower(PRINT_CLOSED);     //给打印头下电
		Log.d("SHUJIANQIANG","获取到版本号，进行打印状态判断");
		// The version string must have at least 10 characters; characters 8 and 9 are read as one
		// hex byte.
		String status = Z32Info.substring(8, 10);
		Log.d("SHUJIANQIANG", "Z32Info =" + status);
	    status = hexStr2BinStr(status);
	    Log.d("SHUJIANQIANG", "Z32Info = " + status);
	    // The third binary digit is bit 0x20 of that byte, and 0 means paper: "85" gives 10000101
	    // and true, "A5" gives 10100101 and false.
	    status = status.substring(2, 3);
	    Log.d("SHUJIANQIANG", "Z32Info = " + status);
	    if("0".equals(status)){
	    	return true;
	    }else{
	    	return false;
	    }	   
	}
	
	/**
	 * Hex text to binary text, e.g. "3C" to 00111100.
	 */
	public static String hexStr2BinStr(String hexString) {  
	        return bytes2BinStr(hexStr2BinArr(hexString));  
	 }
	
	/**
	 * Turns each pair of hex digits into a byte, high digit first, dropping a trailing odd digit;
	 * a digit outside hexStr, lowercase included, has index -1, which sets every bit of the high
	 * nibble, or of the whole byte when it is the low digit.
	 */
	public static byte[] hexStr2BinArr(String hexString) {  
        int len = hexString.length() / 2;  
        byte[] bytes = new byte[len];  
        byte high = 0;  
        byte low = 0;  
  
        for (int i = 0; i < len; i++) {  
            high = (byte) (hexStr.indexOf(hexString.charAt(2 * i)) << 4);  
            low = (byte) hexStr.indexOf(hexString.charAt(2 * i + 1));  
            bytes[i] = (byte) (high | low);  
        }  
        return bytes;  
    }
	
	
	/**
	 * Appends eight binary digits per byte, high nibble first; masking before shifting keeps
	 * negative bytes in the range 0 to 15.
	 */
	public static String bytes2BinStr(byte[] bArray) {  
        String outStr = "";  
        int pos = 0;  
        for (byte b : bArray) {  
            pos = (b & 0xF0) >> 4;  
            outStr += binaryArray[pos];  
            pos = b & 0x0F;  
            outStr += binaryArray[pos];  
        }  
        return outStr;  
    } 
}
