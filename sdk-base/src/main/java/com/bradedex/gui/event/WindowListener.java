package com.bradedex.gui.event;

/**
 * 全局窗口事件监听器
 *
 *
 */
public interface WindowListener extends EventListener {
    
    /**
     * 处理窗口事件.
     *
     * @param event 事件
     */
    void exposure(WindowEvent event);

    /**
     * 处理刷新窗口事件.
     *
     */
    void refresh();
}
