package com.weldarex.pad.enreader.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.wb.enreader.R;

/**
 * Static builders for dim_dialog-styled dialogs centered on screen.
 */
public class DialogUtils {

    /**
     * Tapping outside closes the dialog. Back only dismisses; download dismisses and then opens
     * the book detail screen.
     */
    public static void showGotoDownloadDialog(final FragmentActivity activity, BookEntity entity) {
        final Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_goto_down_book);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = dialog.getWindow().getDecorView();
        Button btnDown = (Button) view.findViewById(R.id.btn_down);
        Button btnBack = (Button) view.findViewById(R.id.back);

        btnBack.setOnClickListener(new DismissClickListener(dialog));
        btnDown.setOnClickListener(new OpenDetailClickListener(dialog, entity, activity));
        dialog.show();
    }

    /**
     * Not shown here; the caller must call show(). Only the cancel button gets a listener, and
     * btn_change has none from this method.
     */
    public static Dialog showChangeBookDialog(FragmentActivity activity, String downloadBookName) {
        Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_change_book);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = dialog.getWindow().getDecorView();
        Button btnChange = (Button) view.findViewById(R.id.btn_change);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        tvTip.setText(downloadBookName);

        btnCancle.setOnClickListener(new CancelClickListener(dialog));
        return dialog;
    }

    /**
     * Tapping outside does not close this dialog, so the buy button is its only control.
     */
    public static void showGotoBuyDialog(FragmentActivity activity, BookEntity entity) {
        Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_goto_buy_book);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = dialog.getWindow().getDecorView();
        Button btnBuy = (Button) view.findViewById(R.id.btn_buy);

        btnBuy.setOnClickListener(new BuyClickListener(dialog, entity, activity));
        dialog.show();
    }

}
