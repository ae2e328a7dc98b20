/*
 * Do-nothing TimerListener. Its interval of 0 makes EventPump fire onTimer every second pass.
 */
package com.bradedex.gui.event;

/**
 * 定时器监听接口实现
 *
 *
 */
public abstract class TimerAdapter implements TimerListener {

    /**
     * 处理定时器的事件.
     *
     */
    public void onTimer() {

    }

    /**
     * 获取定时器的时间间隔.
     *
     * @return 获取定时器的时间间隔
     */
    public int getInterval() {
        return 0;
    }

}
