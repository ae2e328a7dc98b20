package com.bradedex.gui.event;

/**
 * Error event; errCode is public, so any holder can overwrite it, and getErrCode returns it
 * unchanged.
 */
public class ErrorEvent extends Event {
    public short errCode;	/**< error code */

    /**
     * 获取错误代码.
     *
     * @return 返回错误代码
     */
    public short getErrCode() {
        return errCode;
    }
}
