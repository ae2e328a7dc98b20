package com.bradedex.gui;

import java.io.UnsupportedEncodingException;

/**
 * 字体
 */
public class Font {
    /**
     * Style values are bit flags and may be combined, e.g. BOLD | UNDERLINE gives 0x5.
     */
    public static final int NONE = 0x0;

    /**
     * 粗体
     */
    public static final int BOLD = 0x1;

    /**
     * 斜体
     */
    public static final int ITALIC = 0x2;

    /**
     * 下划线
     */
    public static final int UNDERLINE = 0x4;

    /**
     * Zero means no native font is held; destroy and finalize skip it.
     */
    private int fontID;


    public native int createFont(byte[] fontName, int size);

    public native void destoryFont(int fontID);

    public native int getSize(int fontID);

    public native int getBaseLine(int fontID);

    public native int getDescent(int fontID);

    public native void setSize(int fontID, short size);

    public native void setRotation(int fontID, short rotation);

    public native void setAttribute(int fontID, int attribute);

    public native int getStringWidth(int fontID, String str);


    public native int setInvert(int fontID, boolean invert);
    /**
     * 构造函数
     * @param fontID 字体ID
     */
    public Font(int fontID) {
        // The wrapped ID becomes owned here: destroy and finalize will free it.
        this.fontID = fontID;
    }

    /**
     * 构造函数
     * @param name 字体名字
     * @param size 字体尺寸大小
     * @param style 字体风格
     */
    public Font(String name, int size, int style) {
        if(name!=null) {
            try {
                this.fontID = createFont(name.getBytes("UTF-8"), size);
                // Style is applied after createFont, since it acts on the new ID.
                setAttribute(style);
            } catch (UnsupportedEncodingException e) {
                // On encoding failure the ID stays zero and the style is not applied.
                e.printStackTrace();
            }
        } else {
            // A null name creates no native font.
            this.fontID = 0;
            return;
        }
    }

    /**
     * 得到fontID
     * @return fontID Id
     */
    public int getFontID() {
        return fontID;
    }

    /**
     * 得到字体尺寸
     * @return 字体尺寸大小
     */
    public int getSize() {
        return getSize(fontID);
    }

    /**
     * 设置字体尺寸
     * @param size 字体尺寸大小
     */
    public void setSize(short size) {
        setSize(fontID, size);
    }

    /**
     * 设置旋转角度
     * @param rotation 旋转角度
     */
    public void setRotation(short rotation) {
        setRotation(fontID, rotation);
    }

    /**
     * 设置字体风格
     * @param attribute 字体风格
     */
    public void setAttribute(int attribute) {
        setAttribute(fontID, attribute);
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        if(fontID != 0)
            destoryFont(fontID);
        // Reset so a later destroy or finalize cannot free the ID twice.
        fontID = 0;
    }

    /**
     * 销毁资源
     */
    protected void finalize() {
        if(fontID != 0)
            destoryFont(fontID);
    }

    /**
     * 获取字符串宽度
     * @param str         字符串
     * @return int     宽度
     */
    public int getStringWidth(String str) {
        return getStringWidth(fontID, str);
    }

    /**
     * 获取字体基线
     * @return int  基线
     */
    public int getBaseLine() {
        return getBaseLine(fontID);
    }
    /**
     * 获取字体下沉
     * @return int  下沉
     */
    public int getDescent() {
        return getDescent(fontID);
    }

    /**
     * 设置反色
     * @param invert 是否反色
     */
    public void setInvert(boolean invert) {
        setInvert(fontID, invert);
    }
}
