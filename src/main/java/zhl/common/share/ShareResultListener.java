package zhl.common.share;

import android.content.Context;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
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
    public void a() {
        // 开始分享.
        ShareHelper.postCount = 0;
    }

    @Override
    public void a(h platform, int eCode, n entity) {
        // 分享结束.
        if(ShareHelper.postCount <= 0) {
            if(eCode == 200) {
            } else {
                if(eCode < 0) {
                    Logger.showMessage(context, "");
                }
            }
            ShareHelper.postCount++;
        }
    }
}
