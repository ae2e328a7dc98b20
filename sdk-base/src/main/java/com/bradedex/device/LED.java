/*
 * Native LED wrapper: the constructor creates it, resume posts, destroy releases.
 */
package com.bradedex.device;

public class LED {
	private native void createLED();
	private native void destroyLED();
	private native void post();
	
	public LED() {
		createLED();
	}
	
	public void resume() {
		post();
	}
	
	public void destroy() {
		destroyLED();
	}
}
