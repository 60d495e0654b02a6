/*
 * One clickable area of a book page, stored under a fixed id that the database does not generate.
 * The four edges are pixel coordinates in the page image. book_id is the only field with a setter,
 * because BookDownloadChain writes it onto each area before saving.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 书页的点读区域(图片像素坐标)及其音频、文本
 */
public class BookPageDataEntity implements Serializable {
    @Id
    @NoAutoIncrement
    private int id;
    private int page_id;
    private int book_id;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private long audio_id;
    private String english_text;
    private String chinese_text;
    private int sort;

    public int getId() {
        return id;
    }

    public int getPage_id() {
        return page_id;
    }

    public int getBook_id() {
        return book_id;
    }

    /**
     * BookDownloadChain sets this to the book being downloaded before PageDataDao saves the areas.
     */
    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public long getAudio_id() {
        return audio_id;
    }

    public String getEnglish_text() {
        return english_text;
    }

    public String getChinese_text() {
        return chinese_text;
    }
}
