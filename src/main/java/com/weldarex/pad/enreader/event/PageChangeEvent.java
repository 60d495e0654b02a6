package com.weldarex.pad.enreader.event;

/**页面切换，选择事件*/
public class PageChangeEvent {
public static enum Type{
	PAGECHANGE,PAGSELECTFINISH
}
/**
 * This constructor leaves index at 0.
 */
public PageChangeEvent(Type type2){
	this.type=type2;
}
public PageChangeEvent(Type type2,int index){
	this.type=type2;
	this.index=index;
}
public Type type;
public int index;
}
