// Stand-in for umeng social's UMSocialService: opens no share panel, reports "not shared".
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /**
     * Result code given to the listeners: the share was cancelled, nothing was shared.
     */
    private static final int NOT_SHARED = 40000;

    private final SocializeEntity entity = new SocializeEntity();
    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void setAppWebSite(String url) {
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    /**
     * Opens nothing: each listener hears the start, then "not shared" for the first platform.
     */
    public void openShare(Activity activity, boolean forceShowPanel) {
        SHARE_MEDIA platform = config.getPlatforms().isEmpty() ? null : config.getPlatforms().get(0);
        for (SocializeListeners.SnsPostListener listener : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
            listener.onStart();
            listener.onComplete(platform, NOT_SHARED, entity);
        }
    }
}
