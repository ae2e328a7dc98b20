package com.bradedex.gui;

/**             颜色类
 */
public class Color {
    /**
     * These are shared mutable instances: calling setColor on Color.BLACK changes it everywhere.
     */
    public final static Color BLACK = new Color(0);
    public final static Color WHITE = new Color(0x00FFFFFF);
    /**
     * Packing runs blue, green, red from the high byte to the low byte, so red is 0x0000FF and
     * blue is 0xFF0000.
     */
    public final static Color RED = new Color(0x000000FF);
    public final static Color GREEN = new Color(0x0000FF00);
    public final static Color BLUE = new Color(0x00FF0000);
    /**
     * 红
     */
    public short red;
    /**
     * 绿
     */
    public short green;
    /**
     * 蓝
     */
    public short blue;

    /**
     * 默认构造函数
     */
    public Color() {
        setColor((short) 0x0, (short) 0x0, (short) 0x0);
    }

    /**
     * 带参数的构造函数
     * @param red   红
     * @param green 绿
     * @param blue  蓝
     */
    public Color(short red, short green, short blue) {
        setColor(red, green, blue);
    }

    /**
     * 带参数的构造函数
     * @param rgb        rgb颜色
     */
    public Color(int rgb) {
        setColor(rgb);
    }

    /**
     * 设置颜色
     * @param red   red
     * @param green green
     * @param blue  blue
     */
    public void setColor(short red, short green, short blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * 设置颜色
     * @param rgb rgb颜色
     */
    public void setColor(int rgb) {
        // Only the low 24 bits count: 0x123456 gives red 0x56, green 0x34 and blue 0x12.
        blue = (short) ((rgb >>> 16) & 0xFF);
        green = (short) ((rgb >>> 8) & 0xFF);
        red = (short) (rgb & 0xFF);
    }

    /**
     * 获取颜色
     * @return 返回rgb颜色
     */
    public int getColor() {
        // Channels are OR'd unmasked, so values set through the short setter must stay in 0..255
        // to round-trip.
        return ((blue << 16) | (green << 8) | (red));
    }

    /**
     * 得red
     * @return 返回red
     */
    public short getRed() {
        return red;
    }

    /**
     * 得green
     * @return 返回green
     */
    public short getGreen() {
        return green;
    }

    /**
     * 得blue
     * @return 返回blue
     */
    public short getBlue() {
        return blue;
    }

}
