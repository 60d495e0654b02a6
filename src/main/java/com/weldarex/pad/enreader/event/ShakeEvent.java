/*
 * Shake event whose Type has one value; WebViewFragment reloads its page when it receives one.
 */
package com.weldarex.pad.enreader.event;

public class ShakeEvent {
	public static enum Type {
		SHAKE_SUCESS
	}
	public ShakeEvent(Type type){
		this.type=type;
	}
	public Type type;
}
