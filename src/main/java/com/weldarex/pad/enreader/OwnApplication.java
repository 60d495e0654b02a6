/*
 * Application class that wires up the request layer and starts the alarm service on creation. It
 * also offers static helpers over the session user held by TokenStore: getCurrentUser casts it,
 * and the other helpers build on that cast.
 */
package com.weldarex.pad.enreader;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.RequestServiceFactory;
import com.weldarex.pad.enreader.service.AlarmService;
import com.pelbelor.recharge.api.ApiKeys;

import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.oauth.TokenStore;

public class OwnApplication extends TokenStore {
    public static final String PRODUCT_TYPE = "8";
    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    public static final long ALARM_INTERVAL_MS = 10 * 60 * 1000;
    public static final int PAGE_SIZE = 20;
    
    public static long startTime=0;
    public static UserEntity getCurrentUser() {
        return (UserEntity)getSessionUser();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // RequestServiceFactory is set as the fallback lookup and ApiKeys is registered before the
        // alarm service is started.
        RequestServiceImpl.setFallbackLookup(new RequestServiceFactory());
        RequestServiceImpl.registerComponent(ApiKeys.class);
        Intent alarmServiceIntent = new Intent(this, AlarmService.class);
        startService(alarmServiceIntent);
        MobclickAgent.openActivityDurationTrack(false );
    }

    /**
     * Returns false when there is no session user, or when seniority or post is 0. For example,
     * seniority 5 with post 0 gives false.
     */
    public static boolean isProfileComplete() {
    UserEntity user = getCurrentUser();
    if (user == null) {
    return false;
    } else if (user.seniority == 0 || user.post == 0) {
    return false;
    }
    return true;
    }
    public static long getCurrentUserId() {
        // Returns 0 when no user is logged in, instead of reading user_id from the session user.
        return isLoggedIn()?getCurrentUser().user_id:0;
    }
}
