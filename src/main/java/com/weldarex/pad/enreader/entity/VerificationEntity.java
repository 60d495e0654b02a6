/*
 * Serializable holder of an integer result and a sign string.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

/**
 * 腾迅内容
 */
public class VerificationEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int result;
	public String sign;
}
