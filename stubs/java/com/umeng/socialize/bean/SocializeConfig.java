// Stand-in for umeng social's SocializeConfig: the platforms offered, in their order.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

    public void removePlatform(SHARE_MEDIA... medias) {
        platforms.removeAll(Arrays.asList(medias));
    }

    /**
     * The given platforms come first, in this order; the others follow.
     */
    public void setPlatformOrder(SHARE_MEDIA... medias) {
        List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA media : medias) {
            if (platforms.contains(media)) {
                ordered.add(media);
            }
        }
        platforms.removeAll(ordered);
        platforms.addAll(0, ordered);
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
