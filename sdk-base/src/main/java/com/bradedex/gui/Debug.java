/*
 * Sends a string's UTF-8 bytes to native output, printing err if that fails.
 */
package com.bradedex.gui;

public class Debug {
	public static native void output(byte out[]);
	
	public static void output(String str) {
		try {
			output(str.getBytes("UTF-8"));
		} catch (Exception e) {
			System.out.println("err");
		}
	}
}
