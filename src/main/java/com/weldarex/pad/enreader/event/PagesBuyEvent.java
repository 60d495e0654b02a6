/*
 * Event telling whether the last pages are bought; the constructor stores the status in the field
 * named type.
 */
package com.weldarex.pad.enreader.event;

/**购买单页事件*/
public class PagesBuyEvent {
public static enum Status{
	LAST_PAGES_NOT_BUY,
	LAST_PAGES_HAS_BUY
}
public PagesBuyEvent(Status status){
	this.type=status;
}
public Status type;

}
