/*
 * Checks the record-audio permission and reports one boolean through the caller's Consumer2. The
 * result is true at once if the permission is already granted. Otherwise it comes from a yes/no
 * prompt and, on yes, a system permission request whose all-granted flag becomes the result.
 */
package com.jalroza.rawanyol.ui;

import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.Consumer2;
import app.core.PermissionHelper;
import app.voice.MicController;

public class AudioPermissionHelper {
    public final BaseActivity activity;
    public final MicController permissionSupport;

    public AudioPermissionHelper(BaseActivity delegate, MicController permissionSupport) {
        this.activity = delegate;
        this.permissionSupport = permissionSupport;
    }

    /** 申请录音权限 */
    private void requestAudioPermission(Consumer2<Boolean> onResult, boolean yes) {
        // Declining the prompt answers false without ever showing the system request.
        if (!yes) {
            onResult.accept(false);
            return;
        }
        // The request result is forwarded to onPermissionResult, which reduces it to the
        // callback's single boolean.
        PermissionHelper.audioPermissions(activity).request((allGranted, grantedList, deniedList) ->
                onPermissionResult(onResult, allGranted, grantedList, deniedList));
    }

    public static void onPermissionResult(Consumer2<Boolean> onResult, boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
        // Only the all-granted flag matters, so a partial grant still yields false and the granted
        // and denied lists are ignored.
        onResult.accept(Boolean.TRUE.equals(allGranted));
    }

    /**
     * 判断录音权限是否已授予，未授予时询问并申请
     */
    public void isRecordAudioPermitted(Consumer2<Boolean> onResult) {
        boolean ok = PermissionHelper.isAudioGranted(activity);
        if (ok) {
            onResult.accept(true);
        } else {
            YesNoDialog.show(activity, activity.getString(R.string.grant_audio_permission)).yesNoListener =
                    yes -> requestAudioPermission(onResult, yes);
        }
    }

}
