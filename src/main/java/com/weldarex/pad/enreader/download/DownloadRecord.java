/*
 * Tracks a download's progress and state per id in a static map. Constructing a record registers
 * it, replacing any earlier record with the same id. get looks records up by id until clearAll
 * empties the map.
 */
package com.weldarex.pad.enreader.download;

import com.weldarex.pad.enreader.event.LoadStateEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载进度记录者
 */
public class DownloadRecord {
	/** 静态注册中心 key书本id  value下载记录 */
	private static Map<Long, DownloadRecord> registry = new HashMap<Long, DownloadRecord>();
	/** 下载任务ID */
	private long id;
	/** 下载进度 */
	private int progress;
	/** 下载状态 */
	private LoadStateEvent.State state;

	public DownloadRecord(long id, int percent) {
		this.id = id;
		this.progress = percent;
		registry.put(id, this);
	}

	/**
	 * 获取下载记录
	 * @param bookId 书本id
	 */
	public static DownloadRecord get(Long bookId) {
		return registry.get(bookId);
	}

	/**
	 * 清空所有下载记录
	 */
	public static void clearAll() {
		if (registry != null) {
			registry.clear();
		}
	}

	public long getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public LoadStateEvent.State getState() {
		return state;
	}

	/**
	 * Changes only the field; the registry still holds the record under its original id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setState(LoadStateEvent.State state) {
		this.state = state;
	}
}
