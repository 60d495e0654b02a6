package com.weldarex.pad.enreader.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

/**
 * Extends PageControlEntity, so every record also carries page_no and page_size.
 */
public class DiffSubjectEntity extends PageControlEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int STATUS_DEL = 1;
    public static final int STATUS_NOR = 0;
    public static final int SYNSTATUS_NO = 0;
    public static final int SYNSTATUS_YES = 1;

    @SerializedName("id")
    public int real_id;// "id": 1,
    @Id
    public int loacal_id;
    public String english_text;// "english_text": "Language lab is great…",
    public String chinese_text;// "chinese_text"
    public long audio_id;// "audio_id": 1

    public String manual_code;

    public int book_id;// "book_id": 1
    public int page_index;// "page_index": 1
    public long add_user_id;// "add_user_id"

    @JsonHp.JsonExclude
    public int type;// "type": 1 //上课时的类型
    /**
     * Private, so writes from outside pass through setAdd_time's conversion.
     */
    private int add_time;// "add_time"
    public String book_name = "";

    public int status = STATUS_NOR;//0正常1删除
    public int synchroedStatus = SYNSTATUS_NO;//是否同步到网络0表示未同步1表示已同步


    public int getAdd_time() {
        return add_time;
    }

    // values beyond the int range are taken as milliseconds and stored as seconds
    public void setAdd_time(long add_time) {
        // For example, 1500000000000 becomes 1500000000.
        if (add_time > Integer.MAX_VALUE) {
            this.add_time = (int) (add_time / 1000);
        } else {
            this.add_time = (int) add_time;
        }
    }
}
