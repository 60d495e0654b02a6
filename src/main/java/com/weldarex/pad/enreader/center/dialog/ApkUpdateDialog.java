/*
 * Shows a centered, dimmed dialog for an APK update held in the cache, with its version name and
 * its size in megabytes. The dialog is built once and then reused. onCreateDialog and onResume
 * both wire the two buttons and reload the text from CacheDao, and the dialog dismisses itself
 * when no APK info is cached. Update passes the cached entity to DownloadDialog and then closes.
 * Cancel stores a preference flag and then closes.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.entity.ApkEntity;
import com.weldarex.pad.enreader.service.ApkUpdateService;
import com.weldarex.pad.enreader.service.DownloadDialog;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayDialogFragment;

public class ApkUpdateDialog extends OverlayDialogFragment {
    /**
     * Built lazily in onCreateDialog and kept, so later calls return the same instance with the
     * same injected views.
     */
    private Dialog dialog;

    @ViewInject(R.id.tv_new_version)
    private TextView newVersionText;

    @ViewInject(R.id.tv_size)
    private TextView sizeText;

    @ViewInject(R.id.update_btn)
    private Button updateButton;

    @ViewInject(R.id.cancel_btn)
    private Button cancelButton;

    private ApkEntity apkEntity;

    /**
     * Two decimals, applied to megabytes: a size of 5242880 bytes divided by 1048576 gives 5.00MB.
     */
    private String sizeFormat = "%.2fMB";

    public static ApkUpdateDialog newInstance() {
        ApkUpdateDialog apkUpdateDialog = new ApkUpdateDialog();
        return apkUpdateDialog;
    }

    @Override
    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "DD");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_new_apk_version);
            dialog.setCanceledOnTouchOutside(true);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            // Injection has to happen first, because the next two calls read the @ViewInject
            // fields.
            ViewUtils.inject(this, win.getDecorView());
            onShowLoading();
            onHideLoading();
        }
        return dialog;
    }


    @Override
    public void onShowLoading() {
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onHideLoading() {
        // Reloaded on every call, so apkEntity matches the current cache when onClick builds the
        // download from it.
        apkEntity = CacheDao.getInstance(getActivity()).loadApkInfo();
        if (apkEntity != null) {
            newVersionText.setText(apkEntity.getVersion_name());

            // size is in bytes, shown in MB
            sizeText.setText(String.format(sizeFormat, apkEntity.getSize() / 1048576f));
        } else {
            // With no cached APK info there is nothing to show or download, so the dialog closes
            // at once.
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShowLoading();
        onHideLoading();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.update_btn:
                // The download info is built from the same entity the dialog shows, and this
                // dialog then closes so only the download dialog stays.
                DownloadDialog.getInstance(ApkUpdateService.buildDownloadInfo(apkEntity), true).show(getActivity());
                dismiss();
                break;

            case R.id.cancel_btn:
                // Stores true under this key before closing, so the user's choice to postpone is
                // kept in preferences.
                Preferences.putBoolean(getActivity(), "KEY_APK_UPDATE_NEXT_TIME", true);
                dismiss();
                break;


        }
    }

    /**
     * Returns false before onCreateDialog has run: the null dialog throws, the exception is
     * swallowed, and the initial false is returned.
     */
    public boolean isDialogShowing() {
        boolean isShowing = false;

        try {
            isShowing = dialog.isShowing();
        } catch (Exception e) {
        }

        return isShowing;
    }

}
