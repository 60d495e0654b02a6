/*
 * Stores a purchased book as a local database row and converts it into the catalogue form,
 * BookEntity. The row's key is its own id, declared with @NoAutoIncrement, so the stored key is
 * whatever value the caller assigns. The catalogue book id is kept separately in book_id.
 * convertToBookEn and BookEntity.convertToBookBuyEn move the shared descriptive fields between the
 * two classes. Purchase-only data has no place in the result: gold, sort, add_time, add_time_str
 * and user_id are not carried over. Everything else in the class is plain accessors.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class BookBuyEntity implements Serializable {
    /**
     * Record key, separate from book_id. It stays 0 until setId runs, and because it is not
     * auto-incremented the database keeps it as given, so rows left unset all carry key 0.
     */
    @Id
    @NoAutoIncrement
    private int id;
    private int book_id;
    private String book_name;
    private int volume;
    private int publisher_id;
    private String publisher_name;
    private int subject_id;
    private String subject_name;
    private int grade;
    private int gold;
    private String version;
    private long cover_image;
    private long cover_image_thum;
    private String cover_image_url;
    private String cover_image_thum_url;
    /**
     * Starts at 1, as in BookEntity, so a round trip through either converter keeps 1 when neither
     * side has assigned a version.
     */
    private int book_version=1;
    private String introduction;
    private int sort;
    private int type;
    private long add_time;
    private int total_page_count;
    private String add_time_str;
    private long user_id;

    /**
     * Builds a new BookEntity: book_id becomes its id, book_name becomes its name, and the other
     * shared fields copy across by name. This record's own id, gold, sort, add_time, add_time_str
     * and user_id are dropped, and the result's discount and if_free stay 0. Example: a row with
     * id 7 and book_id 42 yields a BookEntity with id 42.
     */
    public BookEntity convertToBookEn() {
        BookEntity bookEntity = new BookEntity();
        bookEntity.id = book_id;
        bookEntity.name = book_name;
        bookEntity.volume = volume;
        bookEntity.publisher_id = publisher_id;
        bookEntity.publisher_name = publisher_name;
        bookEntity.subject_id = subject_id;
        bookEntity.subject_name = subject_name;
        bookEntity.grade = grade;
        bookEntity.version = version;
        bookEntity.cover_image = cover_image;
        bookEntity.cover_image_thum = cover_image_thum;
        bookEntity.cover_image_url = cover_image_url;
        bookEntity.cover_image_thum_url = cover_image_thum_url;
        bookEntity.book_version = book_version;
        bookEntity.introduction = introduction;
        bookEntity.total_page_count = total_page_count;
        bookEntity.type = type;
        return bookEntity;
    }

    public int getId() {

        return id;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public int getVolume() {
        return volume;
    }

    public int getPublisher_id() {
        return publisher_id;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public int getGrade() {
        return grade;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public long getCover_image_thum() {
        return cover_image_thum;
    }

    public long getCover_image() {
        return cover_image;
    }

    public String getCover_image_thum_url() {
        return cover_image_thum_url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public int getBook_version() {
        return book_version;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getGold() {
        return gold;
    }

    public int getSort() {
        return sort;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * Kept exactly as assigned; nothing in this class derives it from add_time.
     */
    public String getAdd_time_str() {
        return add_time_str;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * Sets the database key directly, since the table does not generate one for this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPublisher_id(int publisher_id) {
        this.publisher_id = publisher_id;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public int getTotal_page_count() {
        return total_page_count;
    }

    public void setTotal_page_count(int total_page_count) {
        this.total_page_count = total_page_count;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCover_image_thum(long cover_image_thum) {
        this.cover_image_thum = cover_image_thum;
    }

    public void setCover_image(long cover_image) {
        this.cover_image = cover_image;
    }

    public void setCover_image_thum_url(String cover_image_thum_url) {
        this.cover_image_thum_url = cover_image_thum_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public void setBook_version(int book_version) {
        this.book_version = book_version;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }

    /**
     * user_id is not part of the key, so it does not separate two rows that share an id.
     */
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
