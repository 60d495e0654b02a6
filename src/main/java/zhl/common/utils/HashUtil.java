/*
 * Hashes the text's UTF-8 bytes and turns the digest into text through DesUtils.bytesToHex.
 */
package zhl.common.utils;

import java.security.MessageDigest;

/**
 * 摘要
 */
public class HashUtil {

    /**
     * MD5, 小写十六进制
     */
    public static String md5(String text) {
        try {
            return DesUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Checked failures come back unchecked.
            throw new RuntimeException(e);
        }
    }
}
