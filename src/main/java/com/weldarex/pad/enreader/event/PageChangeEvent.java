/*
 * Page-change or selection-finished event; the one-argument constructor leaves index at its
 * default of 0.
 */
package com.weldarex.pad.enreader.event;

/**页面切换，选择事件*/
public class PageChangeEvent {
public static enum Type{
	PAGECHANGE,PAGSELECTFINISH
}
public PageChangeEvent(Type type){
	this.type=type;
}
public PageChangeEvent(Type type,int index){
	this.type=type;
	this.index=index;
}
public Type type;
public int index;
}
