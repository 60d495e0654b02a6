/*
 * One message stored in the local database under a fixed id that is not generated. is_read holds
 * the read flag, and isSynReadState records separately whether that flag has reached the server.
 * Only userId, is_read and isSynReadState can be set here; the rest is read-only.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageEn implements Serializable {
    @Id
    @NoAutoIncrement
    private int id;
    /** 所属用户(本地) */
    private long userId;
    private int type;
    private String title;
    private String content;
    private int add_time;
    private String add_time_str;
    private int is_read;
    /** 已读状态是否已同步到服务器(本地) */
    private int isSynReadState;

    public int getId() {
        return id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAdd_time() {
        return add_time;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * This leaves isSynReadState unchanged; the two flags are set independently.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setIsSynReadState(int isSynReadState) {
        this.isSynReadState = isSynReadState;
    }
}
