/*
 * Models one page of a book: stored metadata, plus a list of tappable regions (click_data) given
 * in the page image's own pixel size, plus view state attached at runtime. Once setPhotoView and
 * setmAttacher have supplied the view and its attacher, getRealScale compares realWidth with the
 * on-screen display rect. Both getHotRectF overloads use that ratio to map regions into view
 * coordinates, one by tap position and one by list position. Buttons added through addBtn are kept
 * on the page alongside.
 */
package com.weldarex.pad.enreader.entity;

import android.graphics.RectF;
import android.widget.Button;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.weldarex.pad.enreader.ui.photoview.PhotoAttacher;
import com.weldarex.pad.enreader.ui.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtils;

public class BookPageEntity implements Serializable {
    @NoAutoIncrement
    @Id
    private int id;// "id": 2,
    private int book_id;// "book_id": 1,
    private int natural_code;// "natural_code": 200,
    private String manual_code;// "manual_code": "0003",
    private long image;// "image": 2,
    /**
     * Gson reads this from the JSON key "width". It is the full pixel width of the image that
     * getRealScale divides by the displayed width.
     */
    @SerializedName("width")
    private int realWidth;
    @SerializedName("height")
    private int realHeight;
    private long image_thum;// "image_thum": 3,
    private int type;// 1点读 2跟读
    private int if_read_more;// 1文字2多媒体3视频4流媒体
    private int all_audio_id;
    /**
     * The view fields are transient, so Java serialization of a page skips them. They must be set
     * again after deserialization before any scale or hit lookup.
     */
    @JsonHp.JsonExclude
    private transient PhotoView photoView;
    @JsonHp.JsonExclude
    private transient PhotoAttacher mAttacher;
    @JsonHp.JsonExclude
    private transient List<Button> listBtns;
    /**
     * Regions are in image pixel coordinates. The field may be null; getClick_data turns null into
     * an empty list.
     */
    private List<BookPageDataEntity> click_data;

    /**
     * 得到真实放大倍数
     */
    public float getRealScale() throws Exception {
        // Returns the real width divided by the displayed width. Example: realWidth 1200 shown in
        // a display rect from 100 to 700 gives 1200 / 600 = 2.0. It throws if the view or attacher
        // is unset, and a zero-width rect makes the ratio infinite or NaN.
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        float ws = rectF.right - rectF.left;
        return realWidth / ws;
    }


    /**
     * Turns x into view space (view width divided by the attacher scale, times x), truncates it,
     * and shifts it by the display rect's left edge to get tapX. Each region is divided by
     * getRealScale and offset by the rect origin. The first region whose left and right edges
     * strictly bracket tapX wins, so y is not used and a tap exactly on an edge misses. Example:
     * at scale 2 with rect left 100, a region from 200 to 400 spans 200 to 300 on screen.
     */
    public RectF getHotRectF(float x, float y) throws Exception {
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        float cx = photoView.getWidth() / mAttacher.getScale() * x;

        int tapX = (int) ((int) cx + rectF.left);
        RectF hotRectF = null;
        // Sizes the loop through getClick_data, so a page without click data matches nothing and
        // returns null.
        for (int i = 0; i < getClick_data().size(); i++) {
            BookPageDataEntity entity = click_data.get(i);
            RectF r = new RectF(entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom());
            r = new RectF(
                    (r.left / getRealScale()) + rectF.left,
                    (r.top / getRealScale()) + rectF.top,
                    (r.right / getRealScale()) + rectF.left,
                    (r.bottom / getRealScale()) + rectF.top);
            if (tapX > r.left && tapX < r.right) {
                hotRectF = r;
                break;
            }
        }
        return hotRectF;
    }


    /**
     * Maps the region at list position index the same way as the tap lookup, with no hit test. A
     * negative or too-large index leaves the result null and logs the index and list size.
     */
    public RectF getHotRectF(int index) throws Exception {
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        RectF hotRectF = null;
        for (int i = 0; i < getClick_data().size(); i++) {
            if (index == i) {
                BookPageDataEntity entity = click_data.get(i);
                RectF r = new RectF(entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom());
                r = new RectF(
                        (r.left / getRealScale()) + rectF.left,
                        (r.top / getRealScale()) + rectF.top,
                        (r.right / getRealScale()) + rectF.left,
                        (r.bottom / getRealScale()) + rectF.top);
                hotRectF = r;
                break;

            }
        }

        if (null == hotRectF) {
            LogUtils.log("null_index=" + index + " index=  click_data.size()=" + getClick_data().size());
        }
        return hotRectF;
    }

    /**
     * Creates the list on first use, so getListBtns returns null until a button has been added.
     */
    public void addBtn(Button b) {
        if (listBtns == null) {
            listBtns = new ArrayList<Button>();
        }
        listBtns.add(b);
    }

    public List<Button> getListBtns() {
        return listBtns;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getNatural_code() {
        return natural_code;
    }

    public void setNatural_code(int natural_code) {
        this.natural_code = natural_code;
    }

    public String getManual_code() {
        return manual_code;
    }

    public void setManual_code(String manual_code) {
        this.manual_code = manual_code;
    }

    public long getImage() {
        return image;
    }

    public void setImage(long image) {
        this.image = image;
    }

    public long getImage_thum() {
        return image_thum;
    }

    public void setImage_thum(long image_thum) {
        this.image_thum = image_thum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIf_read_more() {
        return if_read_more;
    }

    public void setIf_read_more(int if_read_more) {
        this.if_read_more = if_read_more;
    }

    public int getAll_audio_id() {
        return all_audio_id;
    }

    public void setAll_audio_id(int all_audio_id) {
        this.all_audio_id = all_audio_id;
    }

    /**
     * When click_data is null this returns a fresh empty list, so anything added to that list is
     * not kept on the page.
     */
    public List<BookPageDataEntity> getClick_data() {
        return click_data == null ? new ArrayList<BookPageDataEntity>() : click_data;
    }

    public void setClick_data(List<BookPageDataEntity> click_data) {
        this.click_data = click_data;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }


    public PhotoView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = photoView;
    }

    public PhotoAttacher getmAttacher() {
        return mAttacher;
    }

    public void setmAttacher(PhotoAttacher mAttacher) {
        this.mAttacher = mAttacher;
    }
}
