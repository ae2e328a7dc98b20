/*
 * Callbacks EventPump polls each pass: the interval, then onTimer once enough passes have gone by.
 */
package com.bradedex.gui.event;

public interface TimerListener extends EventListener {
    /**
     * 处理定时器到时事件.
     *
     */
    void onTimer();

    /**
     * 获取定时值.
     *
     * @return 返回定时间隔
     */
    int getInterval();
}
