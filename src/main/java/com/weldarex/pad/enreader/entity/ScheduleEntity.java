/*
 * Schedule record that is stored through xUtils under loacal_id and also read from JSON, where
 * Gson maps the JSON key id into real_id. New instances start with status normal and sync status
 * not synced.
 */
package com.weldarex.pad.enreader.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import zhl.common.utils.JsonHp;

public class ScheduleEntity extends PageControlEntity
{
	private static final long serialVersionUID = 1L;

	public static final int STATUS_NOR = 0;
	public static final int STATUS_DEL = 1;
	
	public static final int SYNSTATUS_NO  = 0;//未同步
	public static final int SYNSTATUS_YES = 1;//已同步
	
	@Id
	public int loacal_id;

	@SerializedName("id")
	public int real_id;

	/**
	 * Uses STATUS_NOR or STATUS_DEL.
	 */
	public int status = STATUS_NOR;

	/**
	 * Uses SYNSTATUS_NO or SYNSTATUS_YES.
	 */
	public int synchroedStatus = SYNSTATUS_NO;

	public String pick_uri;

	public String music;
	
	public String schedule_name;

	public String weeks;

	@JsonHp.JsonExclude
	public int type;

	public int if_valid;

	public int hour;

	public int minute;

	public int if_repeat;

	public long add_user_id;

	public String add_user_real_name;

	private int add_time;

	public int getAdd_time()
	{
		return add_time;
	}

	/**
	 * Accepts seconds or milliseconds: a value above Integer.MAX_VALUE is divided by 1000, so
	 * 1700000000000 is stored as 1700000000, while 1700000000 is stored unchanged.
	 */
	public void setAdd_time(long add_time)
	{
		if (add_time > Integer.MAX_VALUE)
			this.add_time = (int) (add_time / 1000);
		else
			this.add_time = (int) add_time;
	}

}
