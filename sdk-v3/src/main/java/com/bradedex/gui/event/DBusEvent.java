/*
 * Holds a native DBus connection handle and a handle to the current message. dbusInitial opens the
 * connection and dbusRead reads from it. dbusPopMsg loads the next message into msg, and
 * dbusCheckSignal and getStringArgument inspect that message. dbusReleaseMsg frees it. A msg value
 * of 0 means there is no current message.
 */
package com.bradedex.gui.event;

import java.io.UnsupportedEncodingException;

public class DBusEvent extends Event
{
    int hDBus;
    int msg;
    private native int  dbusInit();
    private native void dbusRead(int hDBus);
    private native int  dbusPopMsg(int hDBus);
    private native void dbusReleaseMsg(int msg);
    private native boolean dbusCheckSignal(int msg, byte[] interfaceName, byte[] signalName);
    private native String getStringArgument(int msg);
    /**
     * EventPump calls this before its loop. It returns true no matter what dbusInit returns, and
     * it resets msg to 0.
     */
    boolean dbusInitial()
    {
        hDBus = dbusInit();
        msg   = 0;
        return true;
    }
    public boolean dbusRead()
    {
        dbusRead(this.hDBus);
        return true;
    }
    public boolean dbusPopMsg()
    {
        this.msg = dbusPopMsg(this.hDBus);
        if (this.msg != 0)
           return true;
        return false;
    }
    public void    dbusReleaseMsg()
    {
        if (this.msg != 0)
        {
            dbusReleaseMsg(this.msg);
            this.msg = 0; 
        }
    }
    /**
     * Sends both names as UTF-8 bytes and checks them against the current msg; it returns false if
     * encoding throws.
     */
    public boolean dbusCheckSignal(String interfaceName,
                                   String signalName)
    {
        try
        {
            return dbusCheckSignal(this.msg,
                                   interfaceName.getBytes("UTF-8"),
                                   signalName.getBytes("UTF-8"));
        }catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
    public String getStringArgument()
    {
        return getStringArgument(this.msg);
    }
}
