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
    public static final int NOT_SHARED = 40000;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
    private final List<UMediaObject> medias = new ArrayList<UMediaObject>();
    private String shareContent;
    private String appWebSite;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        medias.add(media);
    }

    public void setAppWebSite(String url) {
        appWebSite = url;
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
