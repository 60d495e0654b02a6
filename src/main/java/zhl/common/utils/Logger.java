/*
 * Static helpers with no shared state, each a thin wrapper over one platform or JDK call. Several
 * swallow failures and return a fallback instead: encode gives back its input, readText an empty
 * string, getSdCardPath an empty string when storage is not mounted, getVersionCode 0 and
 * getMetaValue null. toInt and formatDate throw on bad input instead.
 */
package zhl.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具: 字符串、路径、屏幕、提示
 */
public class Logger {

    /**
     * Goes through toString, so any object whose text is empty counts, such as an empty
     * StringBuilder; a string of spaces does not.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || "".equals(obj.toString());
    }

    public static String toText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Trims first, so " 42 " gives 42; null becomes "null" through String.valueOf, and that or any
     * other non-number throws NumberFormatException.
     */
    public static int toInt(Object obj) {
        return Integer.parseInt(String.valueOf(obj).trim());
    }

    public static String encode(String text) {
        try {
            // Form encoding, so a space becomes +; any exception returns the text unencoded.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 读取assets下的文本文件
     */
    public static String readText(String path, Context context) {
        try {
            // Any failure, such as a missing asset, is printed and turns into "", so a missing
            // file reads the same as an empty one.
            return ApiClient.readStream(context.getAssets().open(path));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 秒数格式化为 分:秒
     */
    public static String formatDuration(int seconds) {
        // 125 gives "02:05"; minutes do not roll into hours, so 3725 gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** 外部存储根目录 */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 没有挂载SD卡时返回"" */
    public static String getSdCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getRootPath();
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getMetaValue(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the manifest declares none; getString also yields null for a
            // key whose value is stored as a number.
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void installApk(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isPhoneNumber(String phone) {
        // Whole-string match: eleven digits starting with 1, so "13912345678" passes and
        // "+8613912345678" fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 drops transparency; Base64.DEFAULT breaks lines every 76 characters,
        // unlike the NO_WRAP output of Base64Util.encode.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
