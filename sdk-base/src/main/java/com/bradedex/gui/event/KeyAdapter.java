package com.bradedex.gui.event;

/**
 * 按键监听接口实现类
 *
 *
 */
public abstract class KeyAdapter implements KeyListener {

    /**
     * 处理按键按下事件.
     *
     * @param event 按键按下事件
     */
    public void keyPressed(KeyEvent event) {

    }

    /**
     * 处理按键抬起事件.
     *
     * @param event 按键抬起事件
     */
    public void keyReleased(KeyEvent event) {

    }

}
