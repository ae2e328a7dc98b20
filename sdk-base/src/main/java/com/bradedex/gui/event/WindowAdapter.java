package com.bradedex.gui.event;

/**
 * 窗口事件监听接口实现
 *
 *
 */
public abstract class WindowAdapter implements WindowListener {

    /**
     * 处理窗口事件.
     *
     * @param event 窗口事件
     */
    public void exposure(WindowEvent event) {
    }

    /**
     * 处理刷新窗口事件.
     *
     */
    public void refresh() {
    }

}
