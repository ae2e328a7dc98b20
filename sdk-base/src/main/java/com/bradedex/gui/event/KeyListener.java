package com.bradedex.gui.event;

/**
 * 按键监听接口
 *
 *
 */
public interface KeyListener extends EventListener {
    
    /**
     * 处理按键按下事件.
     *
     * @param event 按键按下事件
     */
    void keyPressed(KeyEvent event);

    /**
     * 处理按键抬起事件.
     *
     * @param event 按键抬起事件
     */
    void keyReleased(KeyEvent event);
}
