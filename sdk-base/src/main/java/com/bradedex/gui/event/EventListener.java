/*
 * Common parent of the listener interfaces, declaring three mask constants.
 */
package com.bradedex.gui.event;

/**
 * 事件监听器接口
 *
 *
 */
public interface EventListener {

    public final static int ERRMASK = 0;
    public final static int WINMASK = 1;
    public final static int KEYMASK = 2;

}
