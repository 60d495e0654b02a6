/*
 * Maps resource ids to local file paths under the root from Logger, and to remote URLs on the
 * resource host. Book images and media audio sit in separate folders, each file named by its id;
 * the image and avatar paths reuse the book folder, and the audio path reuses the media folder.
 * The URL lookups return the local absolute path when the file is already there, or else a remote
 * URL of the matching kind, so callers get one string either way.
 */
package com.weldarex.pad.enreader.config;

import java.io.File;

import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

/**
 * 
 * @ClassName: AppConfig
 */
public final class AppConfig {
	
	/**
     * debug模式开关
	 */
    public static final boolean DEBUG = false;

    /** 活动页 */
    public static final String ACTIVITY_URL = "http://" + ApiResponse.hostOverride + "api.learning.example/Activity/Index";

    /** 资源文件地址 */
    private static String resUrl(String kind, long id) {
        return "http://" + ApiResponse.hostOverride + "res.learning.example/" + kind + "/" + id;
    }

    /** 本地目录(不存在则创建) */
    private static String dir(String name) {
        File dir = new File(Logger.getRootPath() + "/xxfz/" + name);
        // The mkdirs result is ignored; the folder is made on each path lookup, so callers need no
        // setup step.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 书本文件(页面图片等图片资源), 以id为名 */
    public static String getBookFilePath(long id) {
        return dir("book") + "/" + id;
    }

    /** 书本多媒体资源(音频), 以id为名 */
    public static String getResourceFilePath(long id) {
        return dir("media") + "/" + id;
    }

    public static String getImagePath(long id) {
        return getBookFilePath(id);
    }

    public static String getAvatarPath(long id) {
        return getImagePath(id);
    }

    public static String getAudioPath(long id) {
        return getResourceFilePath(id);
    }

    /** 音频: 已下载则取本地文件 */
    public static String resolveAudioUrl(long audioId) {
        File file = new File(getResourceFilePath(audioId));
        return file.exists() ? file.getAbsolutePath() : resUrl("audio", audioId);
    }

    /** 录音文件 */
    public static String getRecordFilePath(String fileName) {
        // Unlike the book and media paths, the record folder is not created here.
        return Logger.getSdCardPath() + "/xxfz/record/" + fileName;
    }

    /** 页面图片: 已下载则取本地文件 */
    public static String getUrl(long imageId) {
        File file = new File(getBookFilePath(imageId));
        return file.exists() ? file.getAbsolutePath() : resUrl("page", imageId);
    }

    /** 页面缩略图: 已下载则取本地文件 */
    public static String getImageUrl(long imageId) {
        // This checks the same book folder as getUrl, so a downloaded page file also satisfies it;
        // only the remote kind differs.
        File file = new File(getImagePath(imageId));
        return file.exists() ? file.getAbsolutePath() : resUrl("image", imageId);
    }
}
