package com.weldarex.pad.enreader.event;

/**未登录或登录已失效事件*/
public class LoginStatusEvent {
public static enum Type2{
	UNLOGIN,
	LOGIN_INVALID,
}
public String message;
public Type2 type;
/**
 * The one-argument constructor leaves message null.
 */
public LoginStatusEvent(Type2 type,String message){
	this.type=type;
	this.message=message;
}
public LoginStatusEvent(Type2 type){
	this.type=type;
}
}
