/*
 * Base event type holding an integer type code. The constants name the codes that EventPump
 * switches on.
 */
package com.bradedex.gui.event;

public class Event {
    /**
     * EventPump treats NONE as a timeout. It has no case for FDINPUT, so that code is ignored.
     */
    public static final int ERROR = -1;
    public static final int NONE = 0;

    // Window events.
    public static final int EXPOSURE = 1;

    // Input events.
    public static final int KEY_DOWN = 8;
    public static final int KEY_UP = 9;
    public static final int FDINPUT = 12;

    // Special event
    public static final int REFRESH = 256;

    private int eventType;	/**< 事件类型 */

    /**
     * 获取事件类型.
     *
     * @return 返回事件类型
     */
    public int getEventType() {
        return eventType;
    }

}
