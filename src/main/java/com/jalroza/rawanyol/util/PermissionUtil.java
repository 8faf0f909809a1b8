/*
 * Wraps PermissionX to build runtime permission requests for storage, location, audio, SMS and
 * camera, and to check whether those permissions are already granted. Every request helper goes
 * through setForwardToSettings, which adds a dialog sending the user to system settings for
 * permissions that can only be granted there. The returned builder asks nothing of the user until
 * the caller launches it with its request method. Two more helpers check whether any location
 * provider is on and open the location settings screen.
 */
package com.jalroza.rawanyol.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.jalroza.rawanyol.R;

/**
 * 权限工具类
 */
public class PermissionUtil {
    /**
     * 权限被拒绝去设置权限弹框
     *
     * @param activity 活动
     * @param perms    权限组名
     * @return 请求权限生成器
     */
    public static PermissionBuilder setForwardToSettings(FragmentActivity activity, String... perms) {
        // The dialog gets the denied list plus three resource strings: the message, the positive
        // button that goes to settings and the negative button that dismisses it. The strings are
        // read when the callback runs, not when the builder is made.
        return PermissionX.init(activity)
                .permissions(perms)
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, activity.getResources().getString(
                                        R.string.grant_ungranted_permissions), activity.getResources().getString(R.string.go_now),
                                activity.getResources().getString(R.string.understood)));

    }

    /**
     * 申请存储权限
     */
    public static PermissionBuilder storagePermissions(FragmentActivity activity) {
        // Read and write are asked for together, matching isStorageGranted, which needs both.
        return setForwardToSettings(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * 申请位置权限
     */
    public static PermissionBuilder locationPermissions(FragmentActivity activity) {
        return setForwardToSettings(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 申请音频权限
     */
    public static PermissionBuilder audioPermissions(FragmentActivity activity) {
        return setForwardToSettings(activity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 申请短信权限
     */
    public static PermissionBuilder smsPermissions(FragmentActivity activity) {
        return setForwardToSettings(activity, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    /**
     * 申请相机权限
     */
    public static PermissionBuilder cameraPermissions(FragmentActivity activity) {
        return setForwardToSettings(activity, Manifest.permission.CAMERA);
    }

    /**
     * 检查存储权限
     *
     * @param context 上下文
     * @return 权限是否已授予
     */

    public static boolean isStorageGranted(Context context) {
        // Both must be granted: read granted with write denied gives false.
        return PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 检查位置权限
     *
     * @param context 上下文
     * @return 权限是否已授予
     */
    public static boolean isLocationGranted(Context context) {
        // Unlike storage, either one is enough: coarse granted with fine denied gives true.
        return PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 检查音频权限
     *
     * @param context 上下文
     * @return 权限是否已授予
     */
    public static boolean isAudioGranted(Context context) {
        return PermissionX.isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 检查相机权限
     *
     * @param context 上下文
     * @return 权限是否已授予
     */
    public static boolean isCameraGranted(Context context) {
        return PermissionX.isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * 检查定位功能（gps 或网络定位）是否开启
     */
    public static boolean isGpsEnabled(Context context) {
        // 使用定位服务
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled rather than throwing.
        if (lm == null) {
            return false;
        }
        // 检查 gps 与网络定位提供者是否开启
        boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider suffices: GPS off with network location on returns true.
        if (isGpsEnabled || isNetWorkEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开定位设置页面
     */
    public static void enableGps(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Only opens the screen and returns nothing, so whether the user turned location on has to
        // be checked again with isGpsEnabled.
        activity.startActivity(intent);
    }

}
