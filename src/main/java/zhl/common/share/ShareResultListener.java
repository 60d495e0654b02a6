/*
 * Receives Umeng share callbacks and uses ShareHelper.postCount as a shared counter so it reacts
 * only to the first completion after each start. onStart resets the counter, and onComplete acts
 * only while the counter is at most 0, then increments it. A negative error code shows a toast
 * through the context stored at construction.
 */
package zhl.common.share;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import zhl.common.utils.Logger;

/**
 * 分享结果通知
 */
class ShareResultListener implements SocializeListeners.SnsPostListener {

    private final Context context;

    ShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // 开始分享.
        ShareHelper.postCount = 0;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        // 分享结束.
        if(ShareHelper.postCount <= 0) {
            if(eCode == 200) {
            } else {
                if(eCode < 0) {
                    Logger.showToast(context, "");
                }
            }
            ShareHelper.postCount++;
        }
    }
}
