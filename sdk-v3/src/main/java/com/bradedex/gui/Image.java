/*
 * Pairs an image source with the decoder the source supplies. Width and height are read from that
 * decoder, and createImage builds the source from a file stream, letting IOException through.
 * destroy releases the source and then the decoder.
 */
package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;
import com.bradedex.gui.image.ImageSource;
import com.bradedex.io.FileInputStream;

import java.io.IOException;

public class Image {
    ImageSource src;
    ImageDecoder decoder;
    public Image(ImageSource src) {
        this.src = src;
        // The decoder is fetched once here; getDecoder returns this same object, and Graphics
        // checks it for null before drawing.
        this.decoder = src.getDecoder();
    }

    public static Image createImage(String fileName) throws IOException{
        return new Image(new ImageSource(new FileInputStream(fileName)));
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
