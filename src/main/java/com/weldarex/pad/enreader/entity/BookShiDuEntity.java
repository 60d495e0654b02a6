/*
 * Records when a book was added for trial reading, keyed in the local database by bookId alone.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class BookShiDuEntity implements Serializable {

    @Id
    @NoAutoIncrement
    private int bookId;
    private long shiDuAddTime;
    private long userId;

    public int getBookId() {
        return bookId;
    }

    public long getShiDuAddTime() {
        return shiDuAddTime;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setShiDuAddTime(long shiDuAddTime) {
        this.shiDuAddTime = shiDuAddTime;
    }

    /**
     * userId is set only here and has no accessor. Because it is not part of the key, the same
     * bookId under different users shares one key.
     */
    public BookShiDuEntity(long userId, int bookId, long shiDuAddTime) {
        this.bookId = bookId;
        this.shiDuAddTime = shiDuAddTime;
        this.userId = userId;
    }


    public BookShiDuEntity() {
    }

}
