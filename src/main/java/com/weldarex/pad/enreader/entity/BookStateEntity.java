/*
 * Holds reading and download state for one book, keyed by bookId. It tracks progress, flags and
 * finish times for the full download and the trial download.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class BookStateEntity implements Serializable {


    @Id
    @NoAutoIncrement
    public int bookId;
    public int lastReadPage;
    public float readProgress;
    public long addTime;
    /**
     * Flags start at 0; the one-argument constructor sets only bookId.
     */
    public int isBeginAllDown = 0;
    public int isAllDownFinish = 0;
    public int allDownProgress;
    public long allDownFinishTime;
    public int isShiDuDownFinish = 0;
    public int shiDuDownProgress;
    public long shiDuFinishTime;
    public long userId;// 用户id


    public BookStateEntity() {
    }

    public BookStateEntity(int bookId) {
        this.bookId = bookId;
    }

}
