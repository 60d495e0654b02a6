package com.weldarex.pad.enreader.event;

/**页面切换，选择事件*/
public class PageChangeEvent {
public static enum Type2{
	PAGECHANGE,PAGSELECTFINISH
}
/**
 * This constructor leaves index at 0.
 */
public PageChangeEvent(Type2 type2){
	this.type=type2;
}
public PageChangeEvent(Type2 type2,int index){
	this.type=type2;
	this.index=index;
}
public Type2 type;
public int index;
}
