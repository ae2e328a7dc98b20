/*
 * Runs a background loop that pulls event codes from native code and hands them to whichever
 * listeners the Window holds at that moment. Each pass first advances a software timer, counted in
 * loop passes rather than clock time, and fires the window's timer listener when it is due. A NONE
 * code counts as a timeout: the thread sleeps 100 ms, drains and retries. The same three event
 * objects are passed on every dispatch. drainEvent runs after every pass, handled or not.
 */
package com.bradedex.gui.event;

import com.bradedex.gui.Window;

/**
 * 事件引擎，运行在另外的线程，向其它事件监听器分发事件。
 *
 *
 */
public class EventPump extends Thread {
	private Window w;	/**< 窗口 */

    private native int getNextEvent();

    private native void drainEvent();

    private KeyEvent keyEvent = new KeyEvent();
    private WindowEvent windowEvent = new WindowEvent();
    private ErrorEvent errorEvent = new ErrorEvent();

	/**
	 * 构造一个EventPump对象。
	 *
	 * @param w 窗口
	 */
    public EventPump(Window w) {
        this.w = w;
    }

    public void run() {
        int type;
        KeyListener kl = null;
        WindowListener wl = null;
        ErrorListener el = null;

        TimerListener tl = null;
        // Counts loop passes since the current timer listener last fired.
        int old_interval_count = 0;

        while (true) {
            type = getNextEvent();

            // The outer catch discards any exception from the window getters or listeners, so the
            // loop never ends and drainEvent below still runs.
            try {
                // Resets the count when a different listener is installed, so a new timer starts
                // counting from zero.
                if (tl != w.getTimerListener()) {
                    old_interval_count = 0;
                }

                tl = w.getTimerListener();

                // 处理timer.
                if (tl != null) {
                    // The listener fires on the pass after the count reaches interval/100 + 1. For
                    // interval 500 the target is 6: passes one to six raise the count to 6, the
                    // seventh fires and resets it.
                    if (old_interval_count == tl.getInterval()/100 + 1) {
                        try {
                            tl.onTimer();
                        } catch (Exception e) {
                        }
                        old_interval_count = 0;
                    } else {
                        old_interval_count++;
                    }
                } else {
                    old_interval_count = 0;
                }

                // Timeout.
                if (type == Event.NONE) {
                    sleep(100);
                    drainEvent();
                    continue;
                }

                // 分发事件.
                switch (type) {
                case Event.KEY_UP:
                    kl = w.getKeyListener();
                    if (kl != null)
                        kl.keyReleased(keyEvent);
                    break;

                case Event.KEY_DOWN:
                    kl = w.getKeyListener();
                    if (kl != null)
                        kl.keyPressed(keyEvent);
                    break;

                case Event.EXPOSURE:
                    wl = w.getWindowListener();
                    if (wl != null)
                        wl.exposure(windowEvent);
                    break;

              case Event.REFRESH:
                    System.out.println("REFRESH");
                  wl = w.getWindowListener();
                  if (wl != null)
                        wl.refresh();
                break;

                case Event.ERROR:
                    el = w.getErrorListener();
                    if (el != null)
                        el.handleError(errorEvent);
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
            }
            drainEvent();
        }
    }
}
