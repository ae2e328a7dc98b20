/*
 * EventPump calls this on FDINPUT events and passes its one shared DBusEvent.
 */
package com.bradedex.gui.event;

public interface DBusListener extends EventListener {
    public void dbusEventHandler(DBusEvent e);
}
