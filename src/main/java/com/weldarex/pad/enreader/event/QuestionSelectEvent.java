/*
 * Option-selection event pairing an untyped data payload with a Type whose only value is
 * question_selected.
 */
package com.weldarex.pad.enreader.event;

/**
 * 选项选中事件
 */
public class QuestionSelectEvent {
public static enum Type{
	question_selected
}
public QuestionSelectEvent(Object data,Type type){
	this.data=data;
	this.type=type;
}
public Object data;
public Type type;
}
