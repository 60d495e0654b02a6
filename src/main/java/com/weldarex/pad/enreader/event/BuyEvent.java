package com.weldarex.pad.enreader.event;

/**购买成功事件*/
public class BuyEvent {
public static enum Type2{
	BUY_SUCCESS
}
public Type2 type;
public BuyEvent(Type2 type2){
	this.type=type2;
}
}
