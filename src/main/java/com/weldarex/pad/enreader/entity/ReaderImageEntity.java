/*
 * Describes one page image for the reader: a URL, hotspot rectangles in image pixel coordinates,
 * video entries with their titles, and audio buttons. It works like BookPageEntity, but its
 * regions come from hotRectFList as supplied rather than from parsed click data, and it is not
 * Serializable. After photoView and mAttacher are assigned, getRealScale relates realWidth to the
 * on-screen width. The getHotRectF overloads then map stored rectangles into view coordinates.
 */
package com.weldarex.pad.enreader.entity;

import android.graphics.RectF;
import android.widget.Button;

import com.weldarex.pad.enreader.ui.photoview.PhotoAttacher;
import com.weldarex.pad.enreader.ui.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.LogUtils;

public class ReaderImageEntity {
    private int realHeight;//h
    private int realWidth;//w
    private String url;
    private List<RectF> hotRectFList;// 热点
    private List<Integer> videoList;// 视频
    public List<Button> listBtns;// 语音
    private List<String> videoText;// 视频题目


    public PhotoView photoView;
    public PhotoAttacher mAttacher;

    /**
     * The constructor does not set realWidth or realHeight; they stay 0 until their setters run.
     * With realWidth 0, getRealScale returns 0 and the mapped rectangles become infinite or NaN.
     * hotRectFList is used as given, and a null list makes both lookups throw once the view checks
     * pass.
     */
    public ReaderImageEntity(String url, List<RectF> hotRectFList, List<Integer> videoList) {
        this.url = url;
        this.hotRectFList = hotRectFList;
        this.videoList = videoList;
    }

    /**
     * 得到真实放大倍数
     */
    public float getRealScale() throws Exception {
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        // The width is converted to float first, so the ratio keeps its fraction: 1000 real pixels
        // shown over 400 gives 2.5.
        float nw = realWidth;
        float ws = rectF.right - rectF.left;
        float result = nw / ws;
        return result;
    }


    /**
     * Uses the same horizontal hit test as BookPageEntity: only x counts, edges are exclusive and
     * the first match wins. Stored rectangles are copied into new ones, never changed in place.
     */
    public RectF getHotRectF(float x, float y) throws Exception {
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        float cx = photoView.getWidth() / mAttacher.getScale() * x;

        int tapX = (int) ((int) cx + rectF.left);
        RectF hotRectF = null;
        for (int i = 0; i < hotRectFList.size(); i++) {
            RectF r = hotRectFList.get(i);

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
     * Finds the rectangle by list position. An index outside the list returns null after logging
     * the index and the list size.
     */
    public RectF getHotRectF(int index) throws Exception {
        if (photoView == null || mAttacher == null) {
            throw new Exception("photoView and mAttacher must not be null");
        }
        RectF rectF = mAttacher.getDisplayRect();
        RectF hotRectF = null;
        for (int i = 0; i < hotRectFList.size(); i++) {
            if (index == i) {
                RectF r = hotRectFList.get(i);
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
            LogUtils.log("null_index=" + index + " index=  hotRectFList.size()=" + hotRectFList.size());
        }
        return hotRectF;
    }


    public List<RectF> getHotRectFList() {
        return hotRectFList;
    }

    public void setHotRectFList(List<RectF> hotRectFList) {
        this.hotRectFList = hotRectFList;
    }

    public List<Integer> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Integer> videoList) {
        this.videoList = videoList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public List<Button> getListBtns() {
        return listBtns;
    }

    public void setListBtns(List<Button> listBtns) {
        this.listBtns = listBtns;
    }

    /**
     * Creates the list lazily. If setListBtns has replaced it with null, the next addBtn starts a
     * new list.
     */
    public void addBtn(Button b) {
        if (listBtns == null) {
            listBtns = new ArrayList<Button>();
        }
        listBtns.add(b);
    }

    public List<String> getVideoText() {
        return videoText;
    }

    public void setVideoText(List<String> videoText) {
        this.videoText = videoText;
    }
}
