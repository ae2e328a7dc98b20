package com.bradedex.gui;

/**
 * 矩形类
 */
public class Rectangle {
    public int top;
    public int left;
    public int width;
    public int height;

    /**
     * 默认构造函数
     */
    public Rectangle() {
        setRect(0, 0, 0, 0);
    }

    /**
     * 构造函数
     * @param top
     * @param left
     * @param width
     * @param height
     */
    public Rectangle(int top, int left, int width, int height) {
        // Order is top before left; width and height are stored without checks, even negative.
        setRect(top, left, width, height);
    }

    /**
     * 复制构造函数
     * @param rect
     */
    public Rectangle(Rectangle rect) {
        // A null source leaves every field zero, same as the no-argument constructor.
        if (rect != null) {
            setRect(rect.top, rect.left, rect.width, rect.height);
        }
    }

    /**
     * 设置矩形
     * @param top
     * @param left
     * @param width
     * @param height
     */
    public void setRect(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }
}
