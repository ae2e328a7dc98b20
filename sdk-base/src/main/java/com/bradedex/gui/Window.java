/*
 * Creates a native GUI and one window at construction and forwards show, size and position calls
 * with its window ID. A Graphics is made only when creation succeeded, so getGraphics returns null
 * otherwise. Each listener kind holds a single listener: add replaces it and, except for the
 * timer, turns on that kind's native event mask, while remove clears both. The visibility, size
 * and location methods synchronize on the window.
 */
package com.bradedex.gui;

import com.bradedex.gui.event.ErrorListener;
import com.bradedex.gui.event.EventListener;
import com.bradedex.gui.event.EventPump;
import com.bradedex.gui.event.KeyListener;
import com.bradedex.gui.event.TimerListener;
import com.bradedex.gui.event.WindowListener;

/**
 * 窗口类
 */
public class Window {
    private boolean valid;
    /**
     * Stays 0 when createGUI fails or createWindow returns 0; the native calls below still receive
     * it.
     */
    private int windowID;

    protected Graphics gc;

    private ErrorListener errorListener = null;
    private WindowListener windowListener = null;
    private KeyListener keyListener = null;
    private TimerListener timerListener = null;

    public static native void flush();
    public static native void blockFlush(int x, int y, int width, int height);
    private native boolean createGUI();

    private native int createWindow(int x, int y, int width, int height);

    private native void setVisible(int windowID, boolean visible);

    private native void setSize(int windowID, int width, int height);

    private native void setLocation(int windowID, int x, int y);

    private native boolean isVisible(int windowID);

    private native void addEventMask(int windowID, int mask);

    private native void removeEventMask(int windowID, int mask);

    private native void destroyGUI();

    private native void destroyWindow();

    /**
     * 构造函数
     * @param x      窗口的x位置
     * @param y      窗口的y位置
     * @param width  窗口宽度
     * @param height 窗口高度
     */
    public Window(int x, int y, int width, int height) {
        valid = false;
        // createWindow runs only after createGUI reports success; otherwise windowID keeps its
        // default 0 and valid stays false.
        if (createGUI())
            windowID = createWindow(x, y, width, height);

        if (windowID != 0)
            valid = true;

        if(valid) gc = new Graphics(this);
        else System.out.println("Error");
    }

    private int createWindow(Rectangle rect) {
        return createWindow(rect.top, rect.left, rect.width, rect.height);
    }

    /**
     * Tears down the window before the GUI, then System.exit ends the whole process, so no caller
     * code after this runs.
     */
    public void closeWindow() {
        destroyWindow();
        destroyGUI();
        System.exit(0);
    }

    /**
     * 得到窗口ID
     * @return int
     */
    public int getWindowID() {
        return windowID;
    }

    /**
     * 得到Graphics
     * @return Graphics
     */
    public Graphics getGraphics() {
        return gc;
    }

    /**
     * 设置显示与否
     * @param visible 是否显示
     */
    public synchronized void setVisible(boolean visible) {
        setVisible(windowID, visible);
    }

    /**
     * 设置窗口尺寸
     * @param width  宽度
     * @param height 高度
     */
    public synchronized void setSize(int width, int height) {
        setSize(windowID, width, height);
    }

    /**
     * 设置窗口位置
     * @param x      x
     * @param y      y
     */
    public synchronized void setLocation(int x, int y) {
        setLocation(windowID, x, y);
    }

    /**
     * 获取窗口是否显示
     * @return boolean 窗口是否显示
     */
    public synchronized boolean isVisible() {
        return isVisible(windowID);
    }

    /**
     * 启动UI线程
     */
    public synchronized void beginUIThread() {
        (new EventPump(this)).start();
    }

    /**
     * 添加按键监听器EventListener
     * @param l              键盘监听器
     */
    public void addKeyListener(KeyListener l) {
        // Only one key listener is kept; a later add replaces the earlier one.
        keyListener = l;
        // 按键事件掩码
        addEventMask(windowID, EventListener.KEYMASK);
    }

    /**
     * 删除按键监听器
     * @param l 按键监听器
     */
    public void removeKeyListener(KeyListener l) {
        // The argument is ignored: any call clears the current listener and disables key events.
        keyListener = null;
        removeEventMask(windowID, EventListener.KEYMASK);
    }

    /**
     * 获得按键监听器
     * @return 返回按键监听器
     */
    public KeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * 添加窗口监听器windowlistener
     * @param l              窗口监听器
     */
    public void addWindowListener(WindowListener l) {
        windowListener = l;
        // 窗口事件掩码
        addEventMask(windowID, EventListener.WINMASK);
    }

    /**
     * 删除窗口监听器
     */
    public void removeWindowListener() {
        windowListener = null;
        removeEventMask(windowID, EventListener.WINMASK);
    }

    /**
     * 获得窗口监听器
     * @return 返回窗口监听器
     */
    public WindowListener getWindowListener() {
        return windowListener;
    }

    /**
     * 添加错误监听器errorlistener
     * @param l                错误监听器
     */
    public void addErrorListener(ErrorListener l) {
        errorListener = l;
        // 错误事件掩码
        addEventMask(windowID, EventListener.ERRMASK);
    }

    /**
     * 删除错误监听器errorlistener
     */
    public void removeErrorListener() {
        errorListener = null;
        removeEventMask(windowID, EventListener.ERRMASK);
    }

    /**
     * 获得错误监听器errorlistener
     * @return 返回错误监听器
     */
    public ErrorListener getErrorListener() {
        return errorListener;
    }


    /**
     * Unlike the other listeners, no event mask is set for the timer.
     */
    public void addTimerListener(TimerListener l) {
        timerListener = l;
    }

    public void removeTimerListener() {
        timerListener = null;
    }

    public TimerListener getTimerListener() {
        return timerListener;
    }
    
    public Thread idle = null;
    /**
     * Starts r at once on a new thread rather than queuing it; idle refers only to the latest
     * thread started.
     */
    public void invokerLater(Runnable r) {
    	idle = new Thread(r);
    	idle.start();
    }

    /**
     * 销毁资源
     */
    protected void finalize() {
        // Same teardown as closeWindow, without exiting the process.
        destroyWindow();
        destroyGUI();
    }
}
