/*
 * Reverses the byte transform on encrypted images as BitmapHelper's decrypting loader reads them,
 * copying the stream to the output.
 */
package com.weldarex.pad.enreader.util;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.FileInputStream;
import java.io.OutputStream;

class DecryptLoadListener implements BitmapDisplayConfig.LoadDataListener {
    DecryptLoadListener() {}

    @Override public void BufferLoaded(FileInputStream ins, OutputStream outs) {
        try {
            // 首字节决定解密范围，只对前 1024 字节内的数据异或 0x38 还原
            byte[] seed = new byte[1];
            ins.read(seed);
            byte[] b = new byte[1024];
            int k = 0;
            long len = 0L;
            while ((k = ins.read(b)) >= 0) {
                len += k;
                if (len <= 0x400) {
                    for (int i = 0; i < b.length; i++) {
                        // The seed byte itself is not written; with a seed of 9 and a first read
                        // of 1024 bytes, bytes 0 to 9 of that chunk are XORed, later chunks pass
                        // through because len then exceeds 0x400, and a negative seed changes
                        // nothing.
                        if (i <= seed[0]) {
                            b[i] ^= 0x38;
                        }
                    }
                }
                outs.write(b, 0, k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
