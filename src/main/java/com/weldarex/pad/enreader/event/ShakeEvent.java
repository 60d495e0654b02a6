package com.weldarex.pad.enreader.event;

/**
 * WebViewFragment reloads its page on any ShakeEvent, whatever its type.
 */
public class ShakeEvent {
	public static enum Type2 {
		SHAKE_SUCESS
	}
	public ShakeEvent(Type2 type2){
		this.type=type2;
	}
	public Type2 type;
}
