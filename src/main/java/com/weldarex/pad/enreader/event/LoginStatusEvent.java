/*
 * Event for a missing or invalid login; the one-argument constructor leaves message null.
 */
package com.weldarex.pad.enreader.event;

/**未登录或登录已失效事件*/
public class LoginStatusEvent {
public static enum Type{
	UNLOGIN,
	LOGIN_INVALID,
}
public String message;
public Type type;
public LoginStatusEvent(Type type,String message){
	this.type=type;
	this.message=message;
}
public LoginStatusEvent(Type type){
	this.type=type;
}
}
