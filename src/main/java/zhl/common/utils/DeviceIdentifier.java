/*
 * Provides two separate device id schemes plus raw hardware readers. The static getDeviceId(ctx)
 * builds a value from telephony, build and Wi-Fi data, but only when PermissionChecker allows. It
 * DES-encrypts that value or falls back to a name-based UUID, then MD5-hashes the result through
 * HashUtil. The instance scheme keeps one UUID in a static field shared by every instance and
 * stores it in a private preferences file. That UUID comes from ANDROID_ID, then from the
 * telephony device id, then from a random value. The two schemes give different strings for the
 * same device.
 */
package zhl.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识
 */
@TargetApi(9)
public class DeviceIdentifier {
    protected static final String PREF_FILE = "device_id.xml";
    protected static final String PREF_KEY_DEVICE_ID = "device_id";

    /**
     * Shared by all instances; set by the first constructor that finds it null and then kept for
     * the life of the process.
     */
    protected static UUID deviceUuid;

    /**
     * 得到deviceid
     *
     * @param ctx 上下文
     * @return deviceid
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = getHashedDeviceId(ctx, "");
        return deviceId;
    }

    /**
     * BUILD.RELEASE:系统版本 Android 2.3.3等 BUILD.MODEL:系统型号 HTC HD2
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * BUILD.RELEASE:系统版本 Android 2.3.3等 BUILD.MODEL:系统型号 HTC HD2
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 得到hash之后的deviceid<br>
     */
    public static String getHashedDeviceId(Context ctx, String productName) {
        String result = buildDeviceId(ctx, productName);
        // Without permissions, buildDeviceId's initial result is returned unhashed; if md5 throws,
        // the unhashed value is returned as well.
        if(!result.equals("")) {
            try {
                result = HashUtil.md5(result);
            } catch(final Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 构建deviceid<br>
     */
    public static String buildDeviceId(Context ctx, String productName) {
        String result = "";
        // When PermissionChecker refuses, no hardware value is read and the initial result is
        // returned.
        if(PermissionChecker.hasPermissions(ctx)) {
            final String origin = String.format("", getImei(ctx), getSerial(), getMacAddress(ctx));
            LogUtils.log("dd", origin);
            try {
                // productName is the DES key, so it must encode to exactly 8 UTF-8 bytes.
                // Otherwise desEncrypt throws, and the id becomes a name-based (MD5, type 3) UUID
                // of origin, or origin itself if the charset is unsupported.
                result = DesUtils.bytesToHex(DesUtils.desEncrypt(origin, productName));
            } catch(final Exception e) {
                try {
                    result = UUID.nameUUIDFromBytes(origin.getBytes("utf8")).toString();
                } catch(final UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    result = origin;
                }
            }
        }
        return result;
    }

    /**
     * 得到Androidid
     *
     * @param ctx 上下文
     * @return androidid, if bug, return null
     */
    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 得到imei
     *
     * @param ctx 上下文
     */
    public static String getImei(Context ctx) {

        final TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // A null IMEI is replaced by the string 0, so callers never receive null here.
        final String imei = tel.getDeviceId();
        if(imei == null) {
            return "0";
        }
        return imei;
    }

    /**
     * 得到sim卡的序列号
     */
    public static String getSimSerial(Context ctx) {
        final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returned as the telephony service gives it, so it may be null.
        String simSerial = telephonyManager.getSimSerialNumber();
        return simSerial;
    }

    /**
     * 得到mac地址
     *
     * @param ctx 上下文
     * @return mac地址
     */
    public static String getMacAddress(Context ctx) {
        final WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = manager.getConnectionInfo();
        // Only a null MAC address is replaced; any non-null value is returned as reported.
        String address = info.getMacAddress();
        if(address == null) {
            return "";
        }
        return address;
    }

    /**
     * 得到序列号
     */
    public static String getSerial() {
        String serialnum = "";
        serialnum = Build.SERIAL;
        if(serialnum == null) {
            serialnum = "";
        }
        return serialnum;
    }

    public DeviceIdentifier(Context context) {
        if(deviceUuid == null) {
            // Double-checked lock: the outer test avoids locking once the UUID is set, and the
            // inner test stops two threads that both saw null from each computing and saving an
            // id.
            synchronized(DeviceIdentifier.class) {
                if(deviceUuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREF_KEY_DEVICE_ID, null);

                    // The stored text must be a valid UUID, since UUID.fromString throws
                    // IllegalArgumentException otherwise.
                    if(id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case
                        // fallback on deviceId,
                        // unless it's not available, then fallback on a random
                        // number which we store
                        // to a prefs file
                        try {
                            if(androidId != null && !
                               "".equals(androidId)
                                    ) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // The name-based UUIDs repeat for the same input, while the random
                                // one stays stable only because it is saved to preferences below.
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch(final UnsupportedEncodingException e) {
                            // UTF-8 support is required of every Java platform, so this wrap into
                            // RuntimeException is not expected to run.
                            throw new RuntimeException(e);
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString(PREF_KEY_DEVICE_ID, deviceUuid.toString()).commit();
                    }
                }
            }
        }
    }

    public String getDeviceId() {
        // Returns the shared static UUID, the same for every instance.
        return deviceUuid.toString();
    }
}
