package com.bradedex.gui.event;

/**
 * EventPump calls handleError on its own thread for each Event.ERROR.
 */
public interface ErrorListener extends EventListener {
    /**
     * 处理错误事件.
     *
     * @param event 错误事件
     */
    void handleError(ErrorEvent event);
}
