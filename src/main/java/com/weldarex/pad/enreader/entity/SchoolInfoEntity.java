/*
 * Serializable pair of a school id and its name.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class SchoolInfoEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
}
