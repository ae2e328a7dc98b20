/*
 * Owns one native window and its Graphics, and holds at most one listener of each kind for the
 * event pump to read. The constructor starts the native GUI and creates the window. It builds a
 * Graphics only when the returned window id is nonzero; otherwise it prints "Error" and leaves gc
 * null. Setting a key, window, error or mouse listener also turns on the matching native event
 * mask, while timer and DBus listeners are only stored. beginUIThread starts an EventPump that
 * polls events and calls these listeners. The flush methods pass the window id, and optionally a
 * region, to natives.
 */
package com.bradedex.gui;

import com.bradedex.gui.event.DBusListener;
import com.bradedex.gui.event.ErrorListener;
import com.bradedex.gui.event.EventListener;
import com.bradedex.gui.event.EventPump;
import com.bradedex.gui.event.KeyListener;
import com.bradedex.gui.event.MouseListener;
import com.bradedex.gui.event.TimerListener;
import com.bradedex.gui.event.WindowListener;

public class Window {
    /**
     * True only when createGUI succeeded and createWindow returned a nonzero id.
     */
    private boolean valid;
    private int windowID;
    protected Graphics gc;
    private ErrorListener errorListener;
    private WindowListener windowListener;
    private KeyListener keyListener;
    private TimerListener timerListener;
    private MouseListener mouseListener;
    private DBusListener dbusListener;

    public native void sync();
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
    private native void flush_v30(int windowID);
    private native void blockFlush_v30(int windowID, int x, int y, int width, int height);
    private native void fastBlockFlush_v30(int windowID, int x, int y, int width, int height);

    public Window(int x, int y, int width, int height) {
        errorListener = null;
        windowListener = null;
        keyListener = null;
        timerListener = null;
        mouseListener = null;
        dbusListener = null;
        valid = false;
        // If createGUI fails, windowID keeps its default of 0, so valid stays false and no
        // Graphics is made.
        if (createGUI()) {
            windowID = createWindow(x, y, width, height);
        }
        if (windowID != 0) {
            valid = true;
        }
        if (valid) {
            gc = new Graphics(this);
        } else {
            System.out.println("Error");
        }
    }
    private int createWindow(Rectangle rectangle) {
        return createWindow(rectangle.top, rectangle.left, rectangle.width, rectangle.height);
    }
    /**
     * Ends the whole JVM with System.exit(0) after destroying the window and the GUI, so no caller
     * code after this call runs.
     */
    public void closeWindow() {
        destroyWindow();
        destroyGUI();
        System.exit(0);
    }
    public int getWindowID() {
        return windowID;
    }
    public Graphics getGraphics() {
        return gc;
    }
    public synchronized void setVisible(boolean visible) {
        setVisible(windowID, visible);
    }
    public synchronized void setSize(int width, int height) {
        setSize(windowID, width, height);
    }
    public synchronized void setLocation(int x, int y) {
        setLocation(windowID, x, y);
    }
    public synchronized boolean isVisible() {
        return isVisible(windowID);
    }
    /**
     * Each call creates and starts its own EventPump thread for this window.
     */
    public synchronized void beginUIThread() {
        (new EventPump(this)).start();
    }
    /**
     * Replaces any earlier key listener, because only one is kept. The mask is turned on even when
     * the argument is null.
     */
    public void addKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
        addEventMask(windowID, EventListener.KEYMASK);
    }
    /**
     * The argument is ignored: whatever key listener is set gets cleared.
     */
    public void removeKeyListener(KeyListener l) {
        keyListener = null;
        removeEventMask(windowID, EventListener.KEYMASK);
    }
    public KeyListener getKeyListener() {
        return keyListener;
    }
    public void addWindowListener(WindowListener windowListener) {
        this.windowListener = windowListener;
        addEventMask(windowID, EventListener.WINMASK);
    }
    public void removeWindowListener() {
        windowListener = null;
        removeEventMask(windowID, EventListener.WINMASK);
    }
    public WindowListener getWindowListener() {
        return windowListener;
    }
    
    public void addErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        addEventMask(windowID, EventListener.ERRMASK);
    }
    public void removeErrorListener() {
        errorListener = null;
        removeEventMask(windowID, EventListener.ERRMASK);
    }
    public ErrorListener getErrorListener() {
        return errorListener;
    }
    
    /**
     * No event mask is set; EventPump fires timers from its own pass counter instead.
     */
    public void addTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }
    public void removeTimerListener() {
        timerListener = null;
    }
    public TimerListener getTimerListener() {
        return timerListener;
    }
    public void addMouseListener(MouseListener mouseListener) {
        this.mouseListener = mouseListener;
        addEventMask(windowID, EventListener.MSEMASK);
    }
    public void removeMouseListener() {
        mouseListener = null;
        removeEventMask(windowID, EventListener.MSEMASK);
    }
    public MouseListener getMouseListener() {
        return mouseListener;
    }
    /**
     * No mask is set. EventPump sets up the DBus side only if a listener is already present when
     * its run begins, so call this before beginUIThread.
     */
    public void addDBusListener(DBusListener dbusListener) {
        this.dbusListener = dbusListener;
    }
    public void removeDBusListener() {
        dbusListener = null;
    }
    public DBusListener getDBusListener() {
        return dbusListener;
    }
    /**
     * Holds the thread most recently started by invokerLater; threads from earlier calls are no
     * longer referenced here.
     */
    public Thread idle = null;
    /**
     * Starts the runnable at once on a new thread, separate from the event pump thread.
     */
    public void invokerLater(Runnable runnable) {
        idle = new Thread(runnable);
        idle.start();
    }
    /**
     * Does the same native teardown as closeWindow but does not exit the process.
     */
    protected void finalize() {
        destroyWindow();
        destroyGUI();
    }
    public void flush() {
        flush_v30(windowID);
    }
    public void blockFlush(int x, int y, int w, int h) {
        blockFlush_v30(windowID, x, y, w, h);
    }
    public void fastBlockFlush(int x, int y, int w, int h) {
        fastBlockFlush_v30(windowID, x, y, w, h);
    }
}
