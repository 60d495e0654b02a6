// Stand-in for umeng social's SocializeListeners (the share result listener).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /**
         * @param eCode 200 when shared
         */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
