package com.weldarex.pad.enreader.event;

/**登录成功事件*/
public class LoginSuccessEvent {
/**
 * WebViewFragment reloads its page only for LOGIN_SUCC.
 */
public static enum Type2{
	LOGIN_SUCC
}
public Type2 type;
public LoginSuccessEvent(Type2 type2){
	this.type=type2;
}
}
