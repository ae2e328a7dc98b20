package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;
import com.bradedex.io.FileInputStream;

public class Image {
    com.bradedex.gui.image.ImageSource src;
    ImageDecoder decoder;
    public Image(com.bradedex.gui.image.ImageSource src) {
        this.src = src;
        this.decoder = src.getDecoder();
    }

    public static Image createImage(String fileName) throws java.io.IOException{
        return new Image(new com.bradedex.gui.image.ImageSource(new FileInputStream(fileName)));
    }

    public int getWidth() {
        return decoder.getWidth();
    }
    public int getHeight() {
        return decoder.getHeight();
    }
    public com.bradedex.gui.image.ImageSource getSource() {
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
