/*
 * A thread that polls native events for one window and sends each one to the listener now
 * registered on it. Each pass fetches one event code, calls drainEvent, advances a timer counter
 * and then dispatches on the code. Listeners are read from the Window again on every pass, so
 * adding or removing one takes effect on the next event. The constructor makes one event object of
 * each kind, and the same instance is passed to every callback. Exceptions are printed and the
 * loop goes on; run never returns.
 */
package com.bradedex.gui.event;

import com.bradedex.gui.Window;

public class EventPump extends Thread {

    private Window w;
    private KeyEvent keyEvent;
    private WindowEvent windowEvent;
    private ErrorEvent errorEvent;
    private MouseEvent mouseEvent;
    private DBusEvent dbusEvent;

    private native int getNextEvent();
    private native void drainEvent();
    
    public EventPump(Window w) {
        this.keyEvent = new KeyEvent();
        this.windowEvent = new WindowEvent();
        this.errorEvent = new ErrorEvent();
        this.mouseEvent = new MouseEvent();
        this.dbusEvent = new DBusEvent();
        this.w = w;
    }

    public void run() {
        int event;
        KeyListener keyListener;
        WindowListener windowListener;
        ErrorListener errorListener;
        MouseListener mouseListener;
        DBusListener dbusListener;
        TimerListener timerListener = null;
        int timerEventCount = 0;
        // DBus is set up once, and only if a DBus listener is already registered when the thread
        // starts.
        if (w.getDBusListener() != null) {
            this.dbusEvent.dbusInitial();
        }
        while(true) {
            event = getNextEvent();
            drainEvent();
            try {
                // A change of timer listener, including to or from null, restarts the count so the
                // new interval starts fresh.
                if (timerListener != w.getTimerListener()) {
                    timerEventCount = 0;
                }
                timerListener = w.getTimerListener();
                if (timerListener != null) {
                    // The counter counts loop passes, and only idle passes sleep 100 ms. With an
                    // interval of 500 the threshold is 500/100+1 = 6: the counter goes from 0 to 6
                    // over six passes, onTimer runs on the seventh, and the count resets. With an
                    // interval of 0 the threshold is 1, so onTimer runs every second pass.
                    if (timerEventCount == (timerListener.getInterval() / 100 + 1)) {
                        // Exceptions from the timer callback are swallowed so the timer cannot
                        // stop the pump.
                        try {timerListener.onTimer();}catch(Exception exception){/*nothing*/}
                        timerEventCount = 0;
                    } else {
                        timerEventCount++;
                    }
                } else {
                    timerEventCount = 0;
                }
                // On an idle pass the pump sleeps 100 ms and skips dispatch, and this sleep gives
                // the timer counter its rough time scale. An InterruptedException from sleep is
                // caught by the outer handler and printed.
                if (event == Event.NONE) {
                    sleep(100);
                    continue;
                }
                // Each case reads its listener again and does nothing when it is null.
                switch (event) {
                    case Event.ERROR:
                        errorListener = w.getErrorListener();
                        if (errorListener != null) {
                            errorListener.handleError(errorEvent);
                        }
                        break;
                    case Event.EXPOSURE:
                        windowListener = w.getWindowListener();
                        if (windowListener != null) {
                            windowListener.exposure(windowEvent);
                        }
                        break;
                    case Event.REFRESH:
                        windowListener = w.getWindowListener();
                        if (windowListener != null) {
                            windowListener.refresh();
                        }
                        break;
                    // MOUSE_POSITION goes to mouseMoved.
                    case Event.MOUSE_POSITION:
                        mouseListener = w.getMouseListener();
                        if (mouseListener != null) {
                            mouseListener.mouseMoved(mouseEvent);
                        }
                        break;
                    case Event.KEY_DOWN:
                        keyListener = w.getKeyListener();
                        if (keyListener != null) {
                            keyListener.keyPressed(keyEvent);
                        }
                        break;
                    case Event.KEY_UP:
                        keyListener = w.getKeyListener();
                        if (keyListener != null) {
                            keyListener.keyReleased(keyEvent);
                        }
                        break;
                    case Event.BUTTON_DOWN:
                        mouseListener = w.getMouseListener();
                        if (mouseListener != null) {
                            mouseListener.mousePressed(mouseEvent);
                        }
                        break;
                    case Event.BUTTON_UP:
                        mouseListener = w.getMouseListener();
                        if (mouseListener != null) {
                            mouseListener.mouseReleased(mouseEvent);
                        }
                        break;
                    case Event.MOUSE_ENTER:
                        mouseListener = w.getMouseListener();
                        if (mouseListener != null) {
                            mouseListener.mouseEntered(mouseEvent);
                        }
                        break;
                    case Event.MOUSE_EXIT:
                        mouseListener = w.getMouseListener();
                        if (mouseListener != null) {
                            mouseListener.mouseExited(mouseEvent);
                        }
                        break;
                    // FDINPUT passes the shared DBusEvent to the DBus listener; the pump itself
                    // never calls dbusRead or dbusPopMsg.
                    case Event.FDINPUT:
                        dbusListener = w.getDBusListener();
                        if (dbusListener != null)
                            dbusListener.dbusEventHandler(dbusEvent);
                        break;
                    default:
                        break;
                }
            }catch(Exception e) {
                // A listener exception ends only the current pass; the loop keeps running.
                System.out.println("EventPump:"+e);
            }
        }
    }
}
