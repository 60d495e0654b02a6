/*
 * Serializable record of one audio recording, keyed for the xUtils database by id, holding its
 * name, creation time, duration, file path, animation frame states, playback progress, user and
 * paper id.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class RecordEntity implements Serializable
{
	@Id
	public long id;
	
	public String recordName;// 录音名称
	
	public long recordDate;// 录音创建时间
	
	public int recordDuration;// 录音时长
	
	public String recordFileName;// 录音文件路径
	
	public int playIconSelected;// 播放动画时用到 1代表动画第一帧，2代表动画第二帧，3代表动画第三帧
	
	public int musicIconSelected;// 播放动画时用到 1代表动画第一帧，2代表动画第二帧，3代表动画第三帧
	
	public int progress;// 播放到的进度（比如12秒）
	
	public long userId;
	
	public long sid;// 试卷id
}
