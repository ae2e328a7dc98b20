package com.bradedex.gui;

import com.bradedex.gui.image.ImageDecoder;

import java.io.UnsupportedEncodingException;

/**
 * 图形基类
 */
public class Graphics {
    /**
     * Native window id, copied at construction; this GC draws only into that window.
     */
    private int windowID;
    /**
     * Native GC handle. It is 0 after destroy, and later calls pass the 0 on.
     */
    private int gcID;
    private Color fc;
    private Color bc;
    private Font f;

    private native int createGC();

    private native void destroyGC(int gcID);

    private native void drawPoint(int windowID, int gcID, int x, int y);

    private native void drawLine(int windowID, int gcID, int x1, int y1,
            int x2, int y2);

    private native void drawRect(int windowID, int gcID, int x, int y,
            int width, int height);

    private native void drawEllipse(int windowID, int gcID, int x, int y,
            int width, int height);

    private native void drawString(int windowID, int gcID, byte[] s, int x,
            int y);

    private native void drawStringArea(int windowID, int gcID, byte[] s, int x,
            int y, int width);

    private native void drawChar(int windowID, int gcID, char c, int x, int y);

    private native void fillRect(int windowID, int gcID, int x, int y,
            int width, int height);

    private native void fillEllipse(int windowID, int gcID, int x, int y,
            int width, int height);

    private native void drawImage(int windowID, int gcID, int[][] i, int x,
            int y);

    private native void drawBufferedImage(int windowID, int gcID, int i, int x,
            int y, int width, int height);

    //画弧
    private native void drawArc(int windowID, int gcId, int x, int y, int width, int height,int startAngle , int arcAngle);

    private native void clear(int windowID, int gcID, int x, int y, int width, int height);

    /**
     * The native setters get only the GC handle, never the colour or font. The Java field is
     * assigned before each call.
     */
    private native void setForeColor(int gcID);

    private native void setBackColor(int gcID);

    private native void setFont(int gcID);

    private native int getForeColor(int gcID);

    private native int getBackColor(int gcID);

    private native int getFont(int gcID);

    /**
     * 构造函数
     * @param win   窗口
     */
    public Graphics(Window win) {
        // The window must already hold its id. Window builds its Graphics only after createWindow
        // has succeeded.
        windowID = win.getWindowID();
        gcID = createGC();
        // Every new GC starts black on white with no font.
        defailtSetup();
    }

    /**
     * 默认的GC
     */
    private void defailtSetup() {
        setForeColor(Color.BLACK);
        setBackColor(Color.WHITE);
        f = null;
    }

    /**
     * 画点
     * @param x     x
     * @param y     y
     */
    public void drawPoint(int x, int y) {
        drawPoint(windowID, gcID, x, y);
    }

    /**
     * 画线
     * @param x1    x1
     * @param y1    y1
     * @param x2    x2
     * @param y2    y2
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        drawLine(windowID, gcID, x1, y1, x2, y2);
    }

    /**
     * 画矩形
     * @param x     x
     * @param y     y
     * @param width  矩形的宽度
     * @param height 矩形的高度
     */
    public void drawRect(int x, int y, int width, int height) {
        drawRect(windowID, gcID, x, y, width, height);
    }

    /**
     * 画椭圆
     * @param x     x
     * @param y     y
     * @param width  外切矩形的宽度
     * @param height 外切矩形的高度
     */
    public void drawEllipse(int x, int y, int width, int height) {
        drawEllipse(windowID, gcID, x, y, width, height);
    }

    /**
     * 画字符串
     * @param s     字符串
     * @param x     x
     * @param y     y
     */
    public void drawString(String s, int x, int y) {
        try {
            // Java always supports UTF-8, so this catch is not reached.
            drawString(windowID, gcID, s.getBytes("UTF-8"), x, y);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }

    /**
     * 区域内画字符串
     * @param s     字符串
     * @param x      开始画x坐标
     * @param y      开始画y坐标
     * @param width  区域宽度
     */
    public void drawString(String s, int x, int y, int width) {
        try {
            drawStringArea(windowID, gcID, s.getBytes("UTF-8"), x, y, width);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
    }

    /**
     * 画字符
     * @param c     字符
     * @param x     x
     * @param y     y
     */
    public void drawChar(char c, int x, int y) {
        drawChar(windowID, gcID, c, x, y);
    }

    /**
     * 填充矩形
     * @param x     x
     * @param y     y
     * @param width  矩形的宽度
     * @param height 矩形的高度
     */
    public void fillRect(int x, int y, int width, int height) {
        fillRect(windowID, gcID, x, y, width, height);
    }

    /**
     * 填充椭圆
     * @param x     x
     * @param y     y
     * @param width  外切矩形的宽度
     * @param height 外切矩形的高度
     */
    public void fillEllipse(int x, int y, int width, int height) {
        fillEllipse(windowID, gcID, x, y, width, height);
    }

    /**
     * 设置前景色
     * @param c 前景颜色
     */
    public void setForeColor(Color c) {
        if (c != null) {
            // The Color is kept by reference, so later changes to that object show in
            // getForeColor. A null colour is ignored and the previous one stays.
            fc = c;
            setForeColor(gcID);
        }
    }

    /**
     * 设置背景色
     * @param c 背景颜色
     */
    public void setBackColor(Color c) {
        if (c != null) {
            bc = c;
            setBackColor(gcID);
        }
    }

    /**
     * 设置字体
     * @param f 字体
     */
    public void setFont(Font f) {
        // A null font is ignored, keeping the previous one.
        if (f != null) {
            this.f = f;
            setFont(gcID);
        }
    }

    /**
     * 获得前景色
     * @return  前景色
     */
    public Color getForeColor() {
        return fc;
    }

    /**
     * 获得背景色
     * @return  返回背景色
     */
    public Color getBackColor() {
        return bc;
    }

    /**
     * 获得字体
     * @return  返回字体
     */
    public Font getFont() {
        return f;
    }

    /**
     * 销毁资源
     */
    protected void finalize() {
        // Releases the native GC if destroy() was never called.
        destroy();
    }

    /**
     * 画图像
     * @param im 图像
     * @param x  x
     * @param y  y
     */
    public void drawImage(Image im, int x, int y) {
        //解码
        ImageDecoder id = im.getDecoder();
        // Draws nothing when the image has no decoder or no decoded pixels.
        if(id==null) return;
        if(id.pImage==0) return;
        drawImage(windowID, gcID, id.getPixelMetrix(), x, y);
    }

    /**
     * 画一个内存图像
     * @param bi
     * @param x
     * @param y
     */
    public void drawBufferedImage(BufferedImage bi, int x, int y) {
        // Passes the buffer handle as it is; a destroyed BufferedImage passes 0.
        drawBufferedImage(windowID, gcID, bi.getBuffer(), x, y, bi.getWidth(), bi.getHeight());
    }

    /**
     * 画一个缩放后的图像
     * @param im
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void drawStrenchImage(Image im, int x, int y, int width, int height){
        //解码
        ImageDecoder id = im.getDecoder();
        if(id==null) return;
        if(id.pImage==0) return;
        // drawImage takes no size, so scaling is done here before the pixel matrix is read.
        id.resample(width, height);
        drawImage(windowID, gcID, id.getPixelMetrix(), x, y);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle , int arcAngle) {
        drawArc(windowID, gcID, x, y, width, height,startAngle,arcAngle);
    }

    public void clear(int x, int y, int width, int height) {
        clear(windowID, gcID, x, y, width, height);
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        // gcID is 0 after the first call, so calling again never reaches destroyGC.
        if (gcID != 0)
            destroyGC(gcID);
        gcID = 0;
    }

}
