/*
 * Event naming one of six store or message pages, together with an untyped data payload.
 */
package com.weldarex.pad.enreader.event;

/**页面事件*/
public class PageEvent {
public static enum Page{
	store_main,store_search_step1,store_search_step2,store_book_detail,message_read_step1,message_read_step2
}
public Page page;
public Object data;
public PageEvent(Page page,Object data){
	this.page=page;
	this.data=data;
}
}
