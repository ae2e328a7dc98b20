/*
 * Base event type holding the integer codes that EventPump compares with the result of
 * getNextEvent. NONE makes the pump sleep, ERROR goes to the error listener, REFRESH to the window
 * listener's refresh, and FDINPUT to the DBus listener. MOUSE_MOTION has no case in the pump, so
 * it is ignored.
 */
package com.bradedex.gui.event;

public class Event {
    public final static int  ERROR          = -1;
    public final static int  NONE           = 0;
    public final static int  EXPOSURE       = 1;
    public final static int  BUTTON_DOWN    = 2;
    public final static int  BUTTON_UP      = 3;
    public final static int  MOUSE_ENTER    = 4;
    public final static int  MOUSE_EXIT     = 5;
    public final static int  MOUSE_MOTION   = 6;
    public final static int  MOUSE_POSITION = 7;
    public final static int  KEY_DOWN  = 8;
    public final static int  KEY_UP    = 9;
    public final static int  FDINPUT   = 12;
    public final static int  REFRESH      = 256;

    private int eventType;
    public int getEventType() {
        return eventType;
    }
}
