/*
 * Key event carrying modifier bits, a character and a scancode, plus named scancode constants. The
 * modifier flags are separate bits that can be ORed together. Short presses use codes from 0x1e
 * and long presses from 0x5e, so each long code is the matching short digit or navigation code
 * plus 0x40. Several names share one code, so a listener that compares scancodes cannot tell those
 * names apart.
 */
package com.bradedex.gui.event;

public class KeyEvent extends Event { 
    public static final int NONE   = 0x0;
    public static final int LSHIFT = 0x1;	/**< 按下了左shift */
    public static final int RSHIFT = 0x2;	/**< 按下了右shift */
    public static final int LCTRL  = 0x40;	/**< 按下了左ctrl */
    public static final int RCTRL  = 0x80;	/**< 按下了右ctrl */
    public static final int LALT   = 0x100;	/**< 按下了左alt */
    public static final int RALT   = 0x200;	/**< 按下了右alt */
    public static final int NUM    = 0x1000;  /**< 数字锁状态 */
    public static final int CAPS   = 0x2000;  /**< 大小写状态 */
    public static final int ALTGR  = 0x4000;  /**< 下了altgr */
    public static final int SCR    = 0x8000;

    /**
     * Each combined mask covers both sides: CTRL is 0xc0, SHIFT is 0x3 and ALT is 0x300, so (mode
     * & CTRL) != 0 holds for either ctrl key.
     */
    public static final int CTRL = (LCTRL | RCTRL);	/**< 同时按了ctrl */
    public static final int SHIFT = (LSHIFT | RSHIFT);	/**< 同时按了shift */
    public static final int ALT = (LALT | RALT);	/**< 同时按了alt */

    public int mode;	/**< 按键模式功能不好使用 */
    public char ch;	/**< The unicode value of the key */
    public int scancode;	/**< 获取的键值 */ 
 
    // ----------  Key Value ----------
    public static final int KEY_BASE = 0x1e;
    public static final int KEY_0 = 0x1e;
    public static final int KEY_1 = 0x1f;
    public static final int KEY_2 = 0x20;
    public static final int KEY_3 = 0x21;
    public static final int KEY_4 = 0x22;
    public static final int KEY_5 = 0x23;
    public static final int KEY_6 = 0x24;
    public static final int KEY_7 = 0x25;
    public static final int KEY_8 = 0x26;
    public static final int KEY_9 = 0x27;
	public static final int KEY_CATALOG = 0x31;
	public static final int KEY_EXPANSION= 0x32;
	public static final int KEY_BOOKMARK = 0x33;
	public static final int KEY_KEY_RETURN = 0x34;

    /**
     * These are the same codes as KEY_9 and KEY_0, so a prev or next press is indistinguishable
     * from those digits.
     */
    public static final int KEY_PREV  = KEY_9;
    public static final int KEY_NEXT  = KEY_0;

    public static final int KEY_CANCEL = 0x28;
    public static final int KEY_OK = 0x29;
    public static final int KEY_DOWN = 0x2a;
    public static final int KEY_UP = 0x2b;
    public static final int KEY_SHORTCUT_PREV = KEY_UP;
	public static final int KEY_SHORTCUT_NEXT = KEY_DOWN;
    public static final int KEY_SHORTCUT_VOLUME_UP = 0x2c;
    public static final int KEY_SHORTCUT_VOLUME_DOWN = 0x2d;
    public static final int KEY_POWEROFF = 0x2e;

 	/**
 	 * KEY_ZOOM, KEY_8 and KEY_PREV_SONG are all 0x26, so only one of them may label a case in a
 	 * switch on scancode.
 	 */
 	public static final int KEY_ZOOM = KEY_8;

	// Player key
	public static final int KEY_PREV_SONG = KEY_8;
	public static final int KEY_NEXT_SONG = KEY_7;
	public static final int KEY_FAST_FORWARD = KEY_3;
	public static final int KEY_FAST_BACKWARD = KEY_4;
	public static final int KEY_VOLUME_UP = KEY_5;
	public static final int KEY_VOLUME_DOWN = KEY_6;
	public static final int KEY_CIRCLE = KEY_1;
	public static final int KEY_STYLE = KEY_2;
	public static final int KEY_STOP = KEY_0;

    // ----------  Long Key Value ----------
    public static final int LONG_KEY_BASE = 0x5e;
    /**
     * The long-press codes run consecutively from 0x5e, in the same order as the short codes from
     * 0x1e.
     */
    public static final int LONG_KEY_0 = 0x5e;
    public static final int LONG_KEY_1 = LONG_KEY_0 + 1;
    public static final int LONG_KEY_2 = LONG_KEY_0 + 2;
    public static final int LONG_KEY_3 = LONG_KEY_0 + 3;
    public static final int LONG_KEY_4 = LONG_KEY_0 + 4;
    public static final int LONG_KEY_5 = LONG_KEY_0 + 5;
    public static final int LONG_KEY_6 = LONG_KEY_0 + 6;
    public static final int LONG_KEY_7 = LONG_KEY_0 + 7;
    public static final int LONG_KEY_8 = LONG_KEY_0 + 8;
    public static final int LONG_KEY_9 = LONG_KEY_0 + 9;
    public static final int LONG_KEY_PREV = LONG_KEY_9;
    public static final int LONG_KEY_NEXT = LONG_KEY_0;
    /**
     * LONG_KEY_CANCEL is 0x5e + 10 = 0x68, which is KEY_CANCEL 0x28 plus 0x40. OK, DOWN and UP
     * follow the same rule.
     */
    public static final int LONG_KEY_CANCEL = LONG_KEY_0 + 10;
    public static final int LONG_KEY_OK = LONG_KEY_0 + 11;
    public static final int LONG_KEY_DOWN = LONG_KEY_0 + 12;
    public static final int LONG_KEY_UP = LONG_KEY_0 + 13;

    /**
     * 获取状态模式.
     *
     * @return 获取状态模式。该功能暂时不可用
     */
    public int getMode() {
		return mode;
    }

    /**
     * 获取按键的unicode值.
     *
     * @return 获取按键的unicode值
     */
    public char getCh() {
        return ch;
    }

    /**
     * 获取按键的键值.
     *
     * @return 获取按键的键值
     */
    public int getScancode() {
        return scancode;
    }
}
