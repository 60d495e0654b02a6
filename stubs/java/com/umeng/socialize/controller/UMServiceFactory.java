// Stand-in for umeng social's UMServiceFactory.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        // Descriptor and type are ignored here.
        return new UMSocialService();
    }
}
