// Stand-in for umeng social's UMImage: an image given by URL or by drawable id (nothing is shared here, so it keeps none).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
