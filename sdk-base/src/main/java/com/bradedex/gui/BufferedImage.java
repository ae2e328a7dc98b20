/*
 * Keeps an off-screen pixel buffer held natively under the int handle buf, and each public wrapper
 * returns early while buf is 0, as after failed allocation or destroy. Native draws get buf plus
 * this buffer's own width and height as bounds. Text uses the BufferedFont set beforehand, and
 * shapes use the color field, so setColor must come before the draw it should affect.
 */
package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;

import java.io.UnsupportedEncodingException;

public class BufferedImage {
	int buf;		//存放缓冲区地址
	int width;
	int height;		//显示区域的长度和宽度
	BufferedFont f=null;
	int color;
	
	public final static byte[] mask1 = {
		(byte)0xc0, (byte)0x39, (byte)0x0c, (byte)0x03
	};
	
	protected native int getBuffer(int width, int height);
	public BufferedImage(int width, int height) {
		this.width = width;
		this.height = height;
		
		buf = getBuffer(width, height);
	}
	
	public native void clear(int buf, int width, int height);
	public void clear() {
		if(buf==0) return;
		clear(buf, width, height);
	}
	
	public int getBuffer() {
		return buf;
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	public void setFont(BufferedFont f) {
		this.f = f;
	}
	
	public BufferedFont getFont() {
		return f;
	}
	
	public native void drawChars(int f, int b, char chars[], int x, int y, int w, int h, int size);
	public void drawString(String str, int x, int y) {
		drawChars(str.toCharArray(), x, y);
	}
	public void drawChars(char chars[], int x, int y) {
		if(buf==0) return;
		if(f==null) return;
		if(f.ft==0) return;
		
		// Nothing is drawn until setFont supplies a font whose ft is nonzero; the font's stored
		// size is passed along.
		drawChars(f.ft, buf, chars, x, y, getWidth(), getHeight(), f.size);
	}
	
	public native void drawImage(int buf, int pImage, int x, int y, int width, int height);
	public void drawImage(Image image, int x, int y) {
		ImageDecoder decoder = image.getDecoder();
		
		if(decoder==null) return;
		if(decoder.pImage==0) return;
		
		if(buf==0) return;
		
		// The width and height passed are this buffer's own dimensions, not the image's.
		drawImage(buf, decoder.pImage, x, y, width, height);
	}
	

	/*
	 * 2d
	 *
	 */
	public void setColor(int color) {
		this.color = color;
	}
	public int getColor() {
		return color;
	}
	
	public native void fillRect(int buf, int x, int y, int width, int height, int color, int mw, int mh);
	public void fillRect(int x, int y, int width, int height) {
		if(buf==0) return;
		// The parameters shadow the fields, so this.width and this.height supply the buffer bounds
		// mw and mh.
		fillRect(buf, x, y, width, height, color, this.width, this.height);
	}
	
	protected native void drawPoint(int buf, int x, int y, int mw, int mh, int color);
	public void drawPoint(int x, int y) {
		if(buf==0) return;
		drawPoint(buf, x, y, width, height, color);
	}
	
	public void drawRect(int x, int y, int width, int height) {
		// Each edge covers width+2 or height+2 points, so the outline lies outside the given area:
		// x=0, width=2 plots columns 0 to 3.
		for(int k=x;k<=x+width+1;k++)
			drawPoint(k,y);
		for(int k=x;k<=x+width+1;k++)
			drawPoint(k,y+height+1);
		for(int k=y;k<=y+height+1;k++)
			drawPoint(x,k);
		for(int k=y;k<=y+height+1;k++)
			drawPoint(x+width+1,k);
	}
	
	public void drawLine(int x1, int y1, int x2, int y2) {
		if(x1==x2) {
			for(int k=Math.min(y1,y2);k<=Math.max(y1,y2);k++)
				drawPoint(x1, k);
			return;
		}
		// Midpoint stepping: x rises by one each pass and y by one when d is negative, so it
		// traces lines with x1 < x2 and 0 <= y2-y1 <= x2-x1; if x1 > x2 only the first point is
		// drawn. From (0,0) to (2,2): d=-2, d2=0, giving (1,1) then (2,2).
		int x = x1;
		int y = y1;
		int a = y1 - y2;
		int b = x2 - x1;
		int d = 2 * a + b;
		int d1 = 2 * a;
		int d2 = 2 * (a + b);
		
		drawPoint(x, y);
		while(x<x2) {
			if(d < 0) {
			   y++;
			   x++;
			   d += d2;
		    } else {
			   x++;
			   d += d1;
		    }
			drawPoint(x, y);
		}
	}
	
	/**
	 * Walks one quadrant from (0,r) with error term d, mirroring each step into four points, or
	 * with in true drawing two vertical spans to fill. Mode 1 steps right, 2 diagonally, 3 down;
	 * for r=1, mode 2 reaches (1,0) with d=4, then mode 3 sets dy=-1 and ends.
	 */
	public void circle(int x, int y, int r, boolean in) {
	    int dx, dy, d, mode=0;
	    dx = 0;  
	    dy = r;
	    d = 2 * (1 - r);
	    while (dy >= 0) {
	    	if(!in) {
		        drawPoint(x+dx, y+dy);
		        drawPoint(x-dx, y+dy);
		        drawPoint(x-dx, y-dy);
		        drawPoint(x+dx, y-dy);
	    	} else {
	    		drawLine(x+dx, y+dy, x+dx, y-dy);
	    		drawLine(x-dx, y+dy, x-dx, y-dy);
	    	}
	        if (d<0) {
	            if (2*(d+dy)-1<0) mode = 1;		//通过水平线和对角线中点的左边的点画成 
	            else mode = 2;				//通过对角线中点的点画成
	        } else if (d>0) {
	            if (2*(d-dx)-1<=0) mode = 2;	//通过对角线中点的点画成
	            else mode = 3; 				//通过水平线和对角线中点的下边接着的点画成
	        } else
	            mode = 2;			//通过对角线中点的点画成
	        switch (mode) {
	        	case 1:	dx++;
	                    d+=2*dx+1;
	                    break;
	        	case 2:	dx++;
	        			dy--;
	                    d+=2*(dx-dy+1);
	                    break;
	        	case 3:	dy--;
	                    d+=-2*dy+1;
	                    break;
	        }
	    }
	}
	
	public native void destroy(int buf);
	public void destroy() {
		if(buf==0) return;
		destroy(buf);
		// Zeroing buf makes a later destroy or finalize stop at the guard instead of passing the
		// freed address again.
		buf = 0;
	}
	protected void finalize() {
		destroy();
	}
	

	public static class BufferedFont {
		public int ft = 0;
		protected String fontname;
		protected int size;
		
		protected native void initial();
		protected native int createFont(byte[] bytes);
		protected native void destroy(int ft);
		protected native void setSize(int ft, int size);
		protected native int getCharsWidth(int ft, char[] cs, int size);
		
		/**
		 * If encoding fails or createFont returns 0, ft stays 0 and setSize, getStringWidth and
		 * destroy do nothing.
		 */
		public BufferedFont(String name) {
			initial();
			
			fontname = name;
			try {
				ft = createFont(name.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		public void setSize(int size) {
			if(ft==0) return;
			
			this.size = size;
			
			setSize(ft, this.size);
		}
		
		public int getSize() {
			return size;
		}
		
		public int getStringWidth(String str) {
			if(ft==0) return 0;
			
			return getCharsWidth(ft, str.toCharArray(), size);
		}
		
		public String getName() {
			return fontname;
		}
		
		public static native void clearBuffer();
		
		public void destroy() {
			if(ft==0) return;
			destroy(ft);
			ft = 0;
		}
		
		protected void finalize() {
			destroy();
		}
	}
}
