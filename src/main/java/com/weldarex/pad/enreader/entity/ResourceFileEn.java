/*
 * Serializable file descriptor whose database key _id is kept apart from the server-side id,
 * alongside url, md5, type and size.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * Content : File系列实体
 */
public class ResourceFileEn implements Serializable
{
	@Id
	public long _id;
	// 加入数据库 端口id
	public long id;
	
	public String url;
	
	public String md5;
	
	public int type;
	
	public long size;
}
