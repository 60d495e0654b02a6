/*
 * Reports true only when both READ_PHONE_STATE and ACCESS_WIFI_STATE are granted to the caller or
 * this app; either one missing gives false.
 */
package zhl.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取设备信息所需权限
 */
public class PermissionChecker {

    public static boolean hasPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
