package com.weldarex.pad.enreader.util;

import android.os.Environment;

/**
 * Paths on the device's shared storage.
 */
public class StorageUtils {

    /** Root of the external storage. */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
