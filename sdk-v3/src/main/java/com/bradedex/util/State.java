package com.bradedex.util;

/**
 * All queries are static native calls; no state is kept on the Java side.
 */
public class State {
	public final static int MP3_STATE_STOP = 0;  //State to play mp3 files
	public final static int MP3_STATE_PLAY = 1;
	 
	public native static int battery();             //call native code to get battery level
	public native static int mp3();                 //get current mp3 file state
	public native static int language();            //get current global language setting
	public native static int charge();
}
