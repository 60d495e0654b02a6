/*
 * Static helpers that build and show dialogs and toasts. The three book dialogs share one recipe:
 * a Dialog in the dim_dialog style with a content layout and centered window gravity. Their
 * buttons are found in the window's decor view and bound to this package's small click-listener
 * classes, each of which holds the dialog so a click can dismiss it. The AlertDialog helpers build
 * a titled message box with fixed button labels. The last three methods are standalone text,
 * version and password utilities that touch no dialog.
 */
package com.weldarex.pad.enreader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.wb.enreader.R;

import zhl.common.utils.HashUtil;

/**
 * Static builders for dim_dialog-styled dialogs centered on screen, plus the app's toasts,
 * message boxes and small text/version helpers.
 */
public class DialogUtils {

    /**
     * Shown at once, and touching outside closes it. The back button only dismisses, while the
     * download button dismisses and opens the detail screen for entity.
     */
    public static void showGotoDownloadDialog(final FragmentActivity activity, BookEntity entity) {
        final Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_goto_down_book);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Buttons are looked up only after setContentView. The layout must define btn_down and
        // back; otherwise findViewById returns null and setOnClickListener throws.
        View view = dialog.getWindow().getDecorView();
        Button btnDown = (Button) view.findViewById(R.id.btn_down);
        Button btnBack = (Button) view.findViewById(R.id.back);

        btnBack.setOnClickListener(new DismissClickListener(dialog));
        btnDown.setOnClickListener(new OpenDetailClickListener(dialog, entity, activity));
        dialog.show();
    }

    /**
     * Unlike the other two book dialogs, this returns the dialog without showing it, so the caller
     * must call show(). downloadBookName becomes the tip text.
     */
    public static Dialog showChangeBookDialog(FragmentActivity activity, String downloadBookName) {
        Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_change_book);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = dialog.getWindow().getDecorView();
        Button btnChange = (Button) view.findViewById(R.id.btn_change);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        tvTip.setText(downloadBookName);

        cancelButton.setOnClickListener(new CancelClickListener(dialog));
        return dialog;
    }

    public static void showGotoBuyDialog(FragmentActivity activity, BookEntity entity) {
        Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_goto_buy_book);
        // Touching outside does not close this one, so the buy button or the back key closes it,
        // since a Dialog is cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = dialog.getWindow().getDecorView();
        Button btnBuy = (Button) view.findViewById(R.id.btn_buy);

        btnBuy.setOnClickListener(new BuyClickListener(dialog, entity, activity));
        dialog.show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must be a string resource id; an int passed here is never shown as a number.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast, usable from any context. */
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** A message box with an OK button that only closes it. */
    public static void showTip(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    /**
     * Two-argument form: delegates to the four-argument overload with no cancel listener.
     */
    public static void showConfirmDialog(Context context, String msg,
            DialogInterface.OnClickListener okListener) {
        showConfirmDialog(context, msg, okListener, null);
    }

    /** OK and cancel buttons; a null cancel listener just closes the dialog. */
    public static void showConfirmDialog(Context context, String msg,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener).show();
    }

    /** OK button, plus a cancel button only when cancelListener is given. */
    public static void showDialog(Context context, String msg,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener, Boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage(msg).setPositiveButton("确定", okListener);
        if (cancelListener != null) {
            builder.setNegativeButton("取消", cancelListener);
        }
        // cancelable is auto-unboxed, so it must not be null. false also stops the back key from
        // closing the box.
        builder.setCancelable(cancelable);
        builder.show();
    }

    /** True for null or blank text. */
    public static boolean isEmpty(Object value) {
        // toString() is trimmed before the length test. For example, "  " gives true, while the
        // Integer 0 becomes "0" and gives false.
        return value == null || value.toString().trim().length() == 0;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details. A NameNotFoundException yields an empty
            // string instead of propagating.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The form a password is sent in: upper-case MD5 hex, as the sign-in sends it. */
    public static String encryptPassword(String password) {
        return HashUtil.md5(password).toUpperCase();
    }

}
