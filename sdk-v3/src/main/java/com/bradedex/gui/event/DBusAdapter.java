/*
 * Gives an empty dbusEventHandler, so a subclass overrides only what it needs.
 */
package com.bradedex.gui.event;

public abstract class DBusAdapter implements DBusListener {
    public void dbusEventHandler(DBusEvent e) {

    }
}
