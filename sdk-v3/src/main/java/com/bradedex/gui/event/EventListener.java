/*
 * Base for listener interfaces. Window passes these constants to addEventMask and removeEventMask
 * for error, window, key and mouse listeners.
 */
package com.bradedex.gui.event;

public interface EventListener {
    public final static int  ERRMASK  = 0;
    public final static int  WINMASK  = 1;
    public final static int  KEYMASK  = 2;
    public final static int  MSEMASK  = 3;
    public final static int  DBUMASK  = 4;
}
