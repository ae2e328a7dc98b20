/*
 * Wraps a native graphics context tied to one window. The constructor copies the window's id and
 * allocates a context id, and each drawing method passes both ids with its arguments to a native
 * routine. The colour and font setters store the Java object in a field and then call a native
 * that receives only the context id; the getters return those fields. Text methods draw nothing
 * until a font with a nonzero id is set. destroy frees the context once and zeroes its id, and
 * finalize calls destroy.
 */
package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;

import java.io.UnsupportedEncodingException;

public class Graphics {
    /**
     * Copied from the window at construction, so every drawing call from this object targets that
     * window.
     */
    private int windowID;
    /**
     * Native context handle; it becomes 0 after destroy, which makes any later destroy do nothing.
     */
    private int gcID;

    private Color fc;
    private Color bc;
    private Font f;

    private native int createGC();
    private native void destroyGC(int gcID);
    private native void drawPoint(int windowID, int gcID, int x, int y);
    private native void drawLine(int windowID, int gcID, int x1, int y1, int x2, int y2);
    private native void drawRect(int windowID, int gcID, int x, int y, int width, int height);
    private native void drawEllipse(int windowID, int gcID, int x, int y, int width, int height);
    private native void drawString(int windowID, int gcID, byte[] text, int x, int y);
    private native void drawStringArea(int windowID, int gcID, byte[] text, int x, int y, int width);
    private native void drawChar(int windowID, int gcID, char c, int x, int y);
    private native void fillRect(int windowID, int gcID, int x, int y, int width, int height);
    private native void fillEllipse(int windowID, int gcID, int x, int y, int width, int height);
    private native void drawImage(int windowID, int gcID, int[][] pixels, int x, int y);
    private native void drawBufferedImage(int windowID, int gcID, int buffer, int x, int y, int w, int h);
    private native void drawArc(int windowID, int gcID, int x, int y, int w, int h, int startAngle, int arcAngle);
    private native void clear(int windowID, int gcID, int x, int y, int width, int height);
    /**
     * These natives take only the context id, never the colour or font itself; the public setters
     * assign the matching field before calling them.
     */
    private native void setForeColor(int gcID);
    private native void setBackColor(int gcID);
    private native void setFont(int gcID);
    private native int getForeColor(int gcID);
    private native int getBackColor(int gcID);
    private native int getFont(int gcID);

    /**
     * Window builds its Graphics only after it has a nonzero window id.
     */
    public Graphics(Window window){
        windowID = window.getWindowID();
        gcID = createGC();
        // Sets black foreground and white background and leaves the font unset, so text calls draw
        // nothing until setFont is called.
        defailtSetup();
    }
    private void defailtSetup(){
        setForeColor(Color.BLACK);
        setBackColor(Color.WHITE);
        f = null;
    }

   /*
    * draw basic graphics functions
    */
    public void drawPoint(int x, int y) {
        drawPoint(windowID, gcID, x, y);
    }
    public void drawLine(int x1, int y1, int x2, int y2) {
        drawLine(windowID, gcID, x1, y1, x2, y2);
    }
    public void drawRect(int x, int y, int width, int height) {
        drawRect(windowID, gcID, x, y, width, height);
    }
    public void drawEllipse(int x, int y, int width, int height) {
        drawEllipse(windowID, gcID, x, y, width, height);
    }
    /**
     * Returns silently when no font is set or the font's id is 0. The text goes to native as UTF-8
     * bytes with no terminator added, so "é" is sent as 2 bytes, not 1.
     */
    public void drawString(String text, int x, int y) {
        if (f == null || f.getFontID() == 0) {
            return;
        }
        try{
            drawString(windowID, gcID, text.getBytes("UTF-8"), x, y);
        }catch(UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }
    /**
     * Uses the same font guard and UTF-8 encoding as the three-argument form, but calls
     * drawStringArea with the extra width.
     */
    public void drawString(String text, int x, int y, int width) {
        if (f == null || f.getFontID() == 0) {
            return;
        }
        try{
            drawStringArea(windowID, gcID, text.getBytes("UTF-8"), x, y, width);
        }catch(UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }
    /**
     * Has the same font guard, but passes the char as one UTF-16 unit instead of encoded bytes.
     */
    public void drawChar(char c, int x, int y) {
        if (f == null || f.getFontID() == 0) {
            return;
        }
        drawChar(windowID, gcID, c, x, y);
    }
    public void fillRect(int x, int y, int width, int height) {
        fillRect(windowID, gcID, x, y, width, height);
    }
    public void fillEllipse(int x, int y, int width, int height) {
        fillEllipse(windowID, gcID, x, y, width, height);
    }

   /*
    * field getter & setter
    */
    public void setForeColor(Color fc) {
        if (fc != null) {
            this.fc = fc;
            setForeColor(gcID);
        }
    }
    public void setBackColor(Color bc) {
        if (bc != null) {
            this.bc = bc;
            setBackColor(gcID);
        }
    }
    /**
     * Passing null does not clear the font, so once a font is set it can only be replaced.
     */
    public void setFont(Font f) {
        if (f != null) {
            this.f = f;
            setFont(gcID);
        }
    }
    public Color getForeColor() {
        return fc;
    }
    public Color getBackColor() {
        return bc;
    }
    public Font getFont() {
        return f;
    }
    /**
     * Runs on garbage collection; if destroy was already called, gcID is 0 and nothing more
     * happens.
     */
    protected void finalize() {
        destroy();
    }

   /*
    * draw images
    */
    public void drawImage(Image image, int x, int y) {
        ImageDecoder decoder = image.getDecoder();
        if (decoder == null) {
            return;
        }
        if (decoder.pImage == 0) { // image is NULL
            return;
        }
        drawImage(windowID, gcID, decoder.getPixelMetrix(), x, y);
    }
    /**
     * Takes the buffer handle, width and height from the image; there is no null check here.
     */
    public void drawBufferedImage(BufferedImage image, int x, int y) {
        drawBufferedImage(windowID, gcID, image.getBuffer(), x, y, image.getWidth(), image.getHeight());
    }
    /**
     * Uses the same two guards as drawImage, then resamples the image's own decoder to w by h
     * before drawing its pixel matrix at x, y.
     */
    public void drawStrenchImage(Image image, int x, int y, int w, int h) {
        ImageDecoder decoder = image.getDecoder();
        if (decoder == null) {
            return;
        }
        if (decoder.pImage == 0) {
            return;
        }
        decoder.resample(w, h);
        drawImage(windowID, gcID, decoder.getPixelMetrix(), x, y);
    }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        drawArc(windowID, gcID, x, y, width, height, startAngle, arcAngle);
    }

    public void clear(int x, int y, int width, int height) {
        clear(windowID, gcID, x, y, width, height);
    }
    /**
     * Because of the zero check, the context is freed at most once, even when both an explicit
     * call and finalize reach it.
     */
    public void destroy() {
        if (gcID != 0) {
            destroyGC(gcID);
            gcID = 0;
        }
    }
}
