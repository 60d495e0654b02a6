/*
 * Purchase event tagged by a Type enum whose only value is BUY_SUCCESS.
 */
package com.weldarex.pad.enreader.event;

/**购买成功事件*/
public class BuyEvent {
public static enum Type{
	BUY_SUCCESS
}
public Type type;
public BuyEvent(Type type){
	this.type=type;
}
}
