/*
 * Carries a user id and a verification code to be checked together.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class MessageValidateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int uid;//是 用户id
    public String code;//是 验证码
}
