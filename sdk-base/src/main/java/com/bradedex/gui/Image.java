/*
 * Pairs an image source with the decoder taken from it once at construction; width and height come
 * from that decoder, and destroy calls destroy on the source, then the decoder.
 */
package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;
import com.bradedex.gui.image.ImageSource;

/**
 * Image
 */
public class Image {
	ImageSource src;
	ImageDecoder decoder;
	
	public Image(ImageSource s) {
		src = s;
		decoder = src.getDecoder();
	}
	
	public int getWidth() {
		return decoder.getWidth();
	}
	public int getHeight() {
		return decoder.getHeight();
	}
	
	public ImageSource getSource() {
		return src;
	}
	
	public ImageDecoder getDecoder() {
		return decoder;
	}
	
	public void destroy() {
		src.destroy();
		decoder.destroy();
	}
}
