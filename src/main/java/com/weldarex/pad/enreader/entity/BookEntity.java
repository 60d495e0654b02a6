package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class BookEntity implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;// "id": 1,
    public String name;// "name": "人教版初中一年级上册",
    public int volume;// "volume": 1,
    public int publisher_id;// "publisher_id": 1,
    public String publisher_name;// "publisher_name": "人教版",
    public int total_page_count;// 总页数
    public int subject_id;// "subject_id": 1,
    public String subject_name;// "subject_name": "英语",
    public int grade;// "grade": 0,
    public String version;// "version": "",
    public long cover_image;// "cover_image": 1,
    public long cover_image_thum;// "cover_image_thum": 2,
    public String cover_image_url;// "cover_image_url"
    public String cover_image_thum_url;// "cover_image_thum_url"
    /**
     * Starts at 1 unless it is assigned.
     */
    public int book_version = 1;
    public String introduction;
    public int gold;
    public int discount;
    public int sort;
    public int type;
    public int if_free;

    /**
     * Copies the shared descriptive fields into a new BookBuyEntity, with id going into book_id
     * and name into book_name. gold, discount, sort and if_free are not copied. The result's own
     * key id stays 0, so a caller has to set it before rows can be told apart by key.
     */
    public BookBuyEntity convertToBookBuyEn() {
        BookBuyEntity bookBuyEntity = new BookBuyEntity();
        bookBuyEntity.setBook_id(id);
        bookBuyEntity.setBook_name(name);
        bookBuyEntity.setVolume(volume);
        bookBuyEntity.setPublisher_id(publisher_id);
        bookBuyEntity.setPublisher_name(publisher_name);
        bookBuyEntity.setSubject_id(subject_id);
        bookBuyEntity.setSubject_name(subject_name);
        bookBuyEntity.setGrade(grade);
        bookBuyEntity.setVersion(version);
        bookBuyEntity.setCover_image(cover_image);
        bookBuyEntity.setCover_image_thum(cover_image_thum);
        bookBuyEntity.setCover_image_url(cover_image_url);
        bookBuyEntity.setCover_image_thum_url(cover_image_thum_url);
        bookBuyEntity.setBook_version(book_version);
        bookBuyEntity.setIntroduction(introduction);
        bookBuyEntity.setTotal_page_count(total_page_count);
        bookBuyEntity.setType(type);
        return bookBuyEntity;
    }
}
