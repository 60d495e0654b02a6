/*
 * Login event tagged by a Type whose only value is LOGIN_SUCC.
 */
package com.weldarex.pad.enreader.event;

/**登录成功事件*/
public class LoginSuccessEvent {
public static enum Type{
	LOGIN_SUCC
}
public Type type;
public LoginSuccessEvent(Type type){
	this.type=type;
}
}
