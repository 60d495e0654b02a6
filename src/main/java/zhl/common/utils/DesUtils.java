/*
 * DES in CBC mode with PKCS5 padding, plus hex conversion, keyed by a caller-supplied key string.
 * The key string's UTF-8 bytes serve as both the DES key and the IV, so decrypting needs the same
 * key string that was used to encrypt. desEncryptHex URL-encodes its input before encrypting and
 * returns upper-case hex. desDecrypt takes hex and returns the decrypted text without
 * URL-decoding, so text from desEncryptHex comes back still URL-encoded.
 */
package zhl.common.utils;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des加密和解密
 */
public class DesUtils {

    public static final String ALGORITHM = "DES";

    /**
     * 使用DES对传递的密码进行解密
     *
     * @param src 加密后的字符串
     * @return 返回未加密的字符串
     */
    public static String desDecrypt(String src, String dePublicKey) throws Exception {

        // src为被加密的数据缓冲区（源）
        byte[] src_b = hexToBytes(src);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(dePublicKey.getBytes("UTF-8"));

        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // DESKeySpec needs at least 8 key bytes and CBC needs an IV of exactly 8 bytes, so the key
        // string must encode to exactly 8 UTF-8 bytes or the key spec or init throws.
        IvParameterSpec iv = new IvParameterSpec(dePublicKey.getBytes("UTF-8"));

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

        // 正式执行解密操作
        byte[] data = cipher.doFinal(src_b);

        // Decodes with the platform default charset, while desEncrypt used UTF-8; a wrong key
        // usually makes doFinal throw BadPaddingException, which propagates.
        return new String(data);
    }

    /**
     * 使用DES对传递的密码进行加密
     *
     * @param data 待加密的字符串
     * @return 返回加密后的字符串
     * @throws Exception
     */
    public static byte[] desEncrypt(String data, String enPublicKey) throws Exception {

        // 注意：cipher对象加密时只能用ENCRYPT_MODE模式,为使用解密时用DECRYPT_MODE模式,应另外创建一个cipher对象
        // 创建一个Cipher对象
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        // 创建一个DESKeySpec
        DESKeySpec desKey = new DESKeySpec(enPublicKey.getBytes("UTF-8"));

        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey key = keyFactory.generateSecret(desKey);

        IvParameterSpec iv = new IvParameterSpec(enPublicKey.getBytes("UTF-8"));

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        // 现在，获取数据并加密
        byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
        return result;
    }

    /**
     * 使用DES对传递的数据加密并转为大写的HEX,
     *
     * @param data
     * @param enPublicKey
     * @return 如果加密过程出错,则返回空字符串("")
     */
    public static String desEncryptHex(String data, String enPublicKey) {
        String result = "";
        try {
            // Any failure, including a key of the wrong length, is printed and the initial result
            // documented above is returned instead of an exception.
            byte[] desEncryptData = desEncrypt(URLEncoder.encode(data, "utf-8"), enPublicKey);
            result = bytesToHex(desEncryptData).toUpperCase();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将hex字符串两两解析为byte
     *
     * @return hex数据对应的byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        // An odd-length string drops its last character and a non-hex pair throws
        // NumberFormatException; parsing ignores case, so the upper-case output of desEncryptHex
        // reads back.
        byte[] bytes = new byte[hexString.length() / 2];
        for(int i = 0; i < bytes.length; i++) {
            // 16代表int是十六进制,i*2是从每位开始,i*2+1是从每位结束
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * byte数据转为hex
     *
     * @return hex string
     */
    public static String bytesToHex(byte[] b) {
        final StringBuffer sb = new StringBuffer();
        for(int i = 0; i < b.length; i++) {
            // & 0xFF makes the byte unsigned, e.g. -1 becomes ff, and single digits are padded,
            // e.g. 10 becomes 0a; output is lower case.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if(hex.length() < 2) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
