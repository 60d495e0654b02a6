/*
 * Event reporting a user-info case (sex, grade and class, phone, or set success) with untyped
 * data.
 */
package com.weldarex.pad.enreader.event;

/**修改用户信息回调*/
public class UserInfoEvent {
	public static enum Type{
		SEX, GRADE_CLASS, PHONE, SET_SUCCESS
	};
	public UserInfoEvent(Type type, Object data){
		this.type = type;
		this.data = data;
	}
	public Type type;
	public Object data;
}
