/*
 * Checks and requests runtime permissions with PermissionX for audio, camera, location, phone
 * state and storage. It also reports whether a location provider is on. Each request method
 * returns a PermissionBuilder that already holds its permissions and a callback for permissions
 * the system will no longer prompt for; the caller still starts the request. That callback shows
 * the generic settings dialog through PermissionX or, for storage, a custom dialog whose positive
 * button opens the app's settings page.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.R;

import java.util.List;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;

/**
 * 权限检查与请求的可复用工具。
 * 功能：录音、相机、定位、电话、存储 五类权限的检查与请求。
 */
public class PermissionHelper {

    // ===================== 录音权限 =====================

    public static boolean isAudioGranted(Context context) {
        return PermissionX.isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static PermissionBuilder audioPermissions(FragmentActivity fragment) {
        // Goes through setForwardToSettings, so a microphone permission the system will no longer
        // prompt for leads to the generic settings dialog.
        return setForwardToSettings(fragment, Manifest.permission.RECORD_AUDIO);
    }

    // ===================== 相机权限 =====================

    public static boolean isCameraGranted(Context context) {
        return PermissionX.isGranted(context, Manifest.permission.CAMERA);
    }

    public static PermissionBuilder cameraPermissions(FragmentActivity fragment) {
        return setForwardToSettings(fragment, Manifest.permission.CAMERA);
    }

    // ===================== 定位权限 =====================

    public static boolean isLocationGranted(Context context) {
        // Either coarse or fine access counts as granted, so an app with only approximate location
        // passes this check.
        return PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static PermissionBuilder locationPermissions(FragmentActivity fragment) {
        // Both location permissions are requested in one call; the check above accepts whichever
        // of them is granted.
        return setForwardToSettings(fragment,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is on, so network-only location counts;
        // a null LocationManager gives false.
        return gpsEnabled || networkEnabled;
    }

    public static void enableGps(Activity activity) {
        // Only opens the system location settings screen; nothing reports back whether the user
        // turned a provider on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    // ===================== 电话权限 =====================
    public static boolean isPhoneStateGranted(Context context) {
        return PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static PermissionBuilder phoneStatePermissions(FragmentActivity fragment) {
        return setForwardToSettings(fragment, Manifest.permission.READ_PHONE_STATE);
    }

    // ===================== 存储权限 =====================

    /**
     * 按系统版本返回所需存储/媒体权限列表。
     * Android 13+：音频需 READ_MEDIA_AUDIO，图片/视频用 READ_MEDIA_IMAGES、READ_MEDIA_VIDEO；
     * 13 以下：READ_EXTERNAL_STORAGE、WRITE_EXTERNAL_STORAGE。
     */
    public static String[] storagePermissionNames() {
        // The array returned here is what storagePermissions requests, so a change here must be
        // matched in isStorageGranted, which checks the same names one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        }
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 检查当前系统版本所需的存储/媒体权限是否全部已授予。
     */
    public static boolean isStorageGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Every name must be granted, unlike location where one is enough; a single missing
            // media type makes the whole check false.
            return PermissionX.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
                    && PermissionX.isGranted(context, Manifest.permission.READ_MEDIA_VIDEO)
                    && PermissionX.isGranted(context, Manifest.permission.READ_MEDIA_AUDIO);
        }
        return PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static PermissionBuilder storagePermissions(FragmentActivity fragment) {
        // Storage uses its own how-to dialog instead of the generic one set up by
        // setForwardToSettings.
        return PermissionX.init(fragment)
                .permissions(storagePermissionNames())
                .onForwardToSettings((requester, forwardList) ->
                        showStorageHowToDialog(fragment, requester, forwardList));
    }

    // ===================== 通用 =====================

    /**
     * 统一设置 onForwardToSettings 回调。
     */
    public static PermissionBuilder setForwardToSettings(FragmentActivity fragment, String... permissions) {
        // The varargs array goes straight to PermissionX, and the builder is returned without
        // starting the request.
        return PermissionX.init(fragment)
                .permissions(permissions)
                .onForwardToSettings((requester, forwardList) ->
                        showGrantInSettingsDialog(fragment, requester, forwardList));
    }

    /**
     * 显示"前往设置"对话框
     */
    public static void showGrantInSettingsDialog(FragmentActivity fragment, ForwardScope requester,
                                                 List<String> forwardList) {
        // Each text is given in three forms to LocaleManager.uiText: a Chinese literal, a string
        // resource and a third-language literal. When the wording changes, edit all three
        // together.
        requester.showForwardToSettingsDialog(forwardList,
                LocaleManager.uiText(fragment, "在设置中打开\n《权限》\n并开启相关权限", fragment.getString(R.string.grant_ungranted_permissions
                ), "قولدانبا تەڭشەۋىدە\n《权限》\nنى تاللاپ، رۇحساتلاردى قوسىڭىز"),
                LocaleManager.uiText(fragment, "前往",  fragment.getString(R.string.go_now), "وتىپ كەتۋ"),
                LocaleManager.uiText(fragment, "知道了",   fragment.getString(R.string.understood), "تىساندىم"));
    }

    /**
     * 引导用户在应用设置中找到「存储」/「照片和视频」并开启。
     */
    public static void showStorageHowToDialog(FragmentActivity fragment, ForwardScope requester,
                                              List<String> forwardList) {
        // The message lists steps for finding the storage, media or files entry in the app's
        // permission settings. It includes looking under a further permissions menu when that
        // entry is not on the first page.
        String msg = LocaleManager.uiText(fragment,
                "点「前往」打开应用设置，按下列步骤操作：\n\n"
                        + "1. 打开「权限」或「应用权限」。\n\n"
                        + "2. 若未见「文件与媒体」「存储」或「照片和视频」：下滑点「其他权限」或「更多」，再找到「存储」「照片」「音频」或「文件」并允许。\n\n"
                        + "3. 然后返回本应用。",
                fragment.getString(R.string.grant_storage_how_to_find),
                "«حازىر اشاي» نى باسساڭىز قولدانبا تەڭشەۋى اشىلادى. تۆمەندەگىلەردى ىستەڭ:\n\n"
                        + "1. «رۇحساتتار» ياكى «ىجازەتتەر» نى تاپىپ باسىڭىز.\n\n"
                        + "2. ەگەر بىر بەتتە «حۋججەت جانە مەدىيا»، «ساقلاش» ياكى «سۋرەت جانە بىنە» كورىنمەسە:\n"
                        + "   → استىعا سۇيرەپ «باشقا رۇحساتتار» ياكى «كوب» نى باسىڭىز.\n"
                        + "   → سول بەتتە «ساقلاش» / «سۋرەت» / «ىست» / «حۋججەت» دى تاپىپ اشىڭىز (ياكى «رۇحسات بەرۋ»).\n\n"
                        + "3. سوڭىنان قولدانباعا قايتىڭىز.");
        // The button labels reuse the texts of the generic settings dialog.
        String getWords = LocaleManager.uiText(fragment, "前往", fragment.getString(R.string.go_now), "وتىپ كەتۋ");
        String checkWords = LocaleManager.uiText(fragment, "知道了",   fragment.getString(R.string.understood), "تىساندىم");

        // The dialog is not cancelable, so back or outside taps do not dismiss it; the negative
        // button only closes it and does nothing else.
        new AlertDialog.Builder(fragment)
                .setMessage(msg)
                .setPositiveButton(getWords, (dialog, which) -> onGoToSettingsClicked(fragment, dialog, which))
                .setNegativeButton(checkWords, null)
                .setCancelable(false)
                .show();
    }



    /**
     * 处理"前往"按钮点击
     */
    public static void onGoToSettingsClicked(FragmentActivity fragment, DialogInterface dialog, int which) {
        // Delegates to AppUtils.goToAppSettings, with the activity as the context.
        AppUtils.goToAppSettings(fragment);
    }
}
