package com.bradedex.gui.event;

import com.bradedex.gui.Rectangle;

/**
 * 窗口事件
 *
 *
 */
public class WindowEvent extends Event {
    public int x;	/**< 原点x */
    public int y;	/**< 原点y */
    public int w;	/**< 宽度 */
    public int h;	/**< 高度 */

    /**
     * 获取当前窗口的大小和原点坐标.
     *
     * @return 返回当前窗口的大小和原点坐标
     */
    public Rectangle getRect() {
        // Builds a new Rectangle per call, copying the four fields as they are now.
        return new Rectangle(x, y, w, h);
    }

}
