// Stand-in for umeng social's UMediaObject: anything a share can carry.
package com.umeng.socialize.media;

public interface UMediaObject {
}
