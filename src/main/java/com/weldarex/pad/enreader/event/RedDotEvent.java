/*
 * Event for the has_unget_gold or has_un_read_msg case, with an untyped data payload.
 */
package com.weldarex.pad.enreader.event;

public class RedDotEvent {
	public static enum Type{
		has_unget_gold,has_un_read_msg,
	}
	public RedDotEvent(Object data, Type type){
		this.data=data;
		this.type=type;
	}
	public Object data;
	public Type type;
}
