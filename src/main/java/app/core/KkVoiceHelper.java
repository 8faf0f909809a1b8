/*
 * Makes sure a navigation voice matched by name is installed and selected when LocaleManager.isKk
 * holds. ensureForKkNav fetches the voice list through DatBridge, and applyVoiceList picks the
 * first matching entry. If that entry's file is present with the expected size, it switches the
 * TTS preference and restarts TTS on a new thread. When the voice is absent or its file is
 * incomplete, a missing callback runs. From ensureForKkNav, that callback posts a dialog to the UI
 * thread whose positive button opens TtsActivity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.bridge2.DatBridge;
import app.data.AppUtils;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.TtsActivity;

import tts.TtsInfo;
import tts.TtsPlayer;

import java.io.File;
import java.util.List;

public final class KkVoiceHelper {

    /**
     * If current locale is KK, ensure voice is available. If not, prompt user to go download.
     */
    public static void ensureForKkNav(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!LocaleManager.isKk(activity)) {
            // Other languages: do nothing
            return;
        }
        // Checked before the fetch, and again in showDownloadDialog, because the activity can
        // close before the dialog is shown.
        if (!isActivityAlive(activity)) {
            return;
        }
        // The missing callback keeps the activity reference so the prompt can be attached to it
        // later.
        applyNewVoice1FromServer(activity, () -> postDownloadPrompt(activity));
    }

    public static void applyNewVoice1FromServer(Context context, Runnable missingCallback) {
        // The voice check receives the application context, not the caller's context.
        Context appContext = context.getApplicationContext();
        DatBridge.getDat2(list -> applyVoiceList(appContext, missingCallback, list));
    }

    public static TtsInfo findNewVoiceInfo(List<TtsInfo> list) {
        if (list == null) {
            return null;
        }
        // Returns the first entry whose name matches, so of two matches the earlier one wins. Null
        // entries are skipped, and a null or empty list gives null.
        for (TtsInfo info : list) {
            if (info != null && isNewVoice1Name(info.name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Switches TTS to the new voice when its file is downloaded; otherwise runs missingCallback.
     */
    public static void applyVoiceList(Context appContext, Runnable missingCallback, List list) {
        TtsInfo newVoice = findNewVoiceInfo(list);
        // A missing entry and a file not yet fully downloaded are treated alike: both run
        // missingCallback, which may be null.
        if (newVoice == null || !isVoiceReady(appContext, newVoice)) {
            if (missingCallback != null) {
                missingCallback.run();
            }
            return;
        }
        // Stops here when the preference already holds this file name and size, so a repeated call
        // does not restart TTS.
        if (isSameAsPrefVoice(appContext, newVoice)) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        // Without the application instance nothing is switched, and missingCallback is not run
        // either.
        if (app == null) {
            return;
        }
        // TTS is shut down before the preference is written and started only afterwards. Start-up
        // runs on a separate thread named kk-tts, so this method returns without waiting for it.
        app.unInitTts();
        TtsPlayer.setPref(appContext, newVoice);
        new Thread(new Runnable() {
            @Override
            public void run() {
                app.initTTS();
            }
        }, "kk-tts").start();
    }

    public static void promptDownload(Activity activity) {
        showDownloadDialog(activity);
    }

    public static void postDownloadPrompt(Activity activity) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so the dialog is always
        // built on the UI thread, whichever thread delivered the list.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptDownload(activity);
            }
        });
    }

    public static void onDownloadClicked(Activity activity, DialogInterface dialog, int which) {
        // dialog and which are ignored. The click only opens TtsActivity, and AlertDialog closes
        // itself.
        TtsActivity.start(activity);
    }

    public static boolean isNewVoice1Name(String name) {
        if (name == null) {
            return false;
        }
        // Removes U+FEFF marks and all whitespace first, so a name with spaces or a leading
        // byte-order mark still matches. The last test accepts the two parts anywhere in the name,
        // in either order.
        String normalized = name.replace("\uFEFF", "").replaceAll("\\s+", "");
        return normalized.contains("新语音1")
                || normalized.contains("يېڭىئاۋاز1")
                || (normalized.contains("يېڭى") && normalized.contains("ئاۋاز1"));
    }

    public static boolean isVoiceReady(Context context, TtsInfo info) {
        if (info == null || info.downloadInfo == null || info.downloadInfo.name == null) {
            return false;
        }
        // Any AppUtils error code other than NO_ERROR, whether from the permission check or the
        // directory check, counts as not ready.
        AppUtils app = AppUtils.getInstance(context).checkPermission();
        File ttsDir = app.checkDir();
        if (app.getError() != AppUtils.ErrorCode.NO_ERROR) {
            return false;
        }
        File localFile = new File(ttsDir, info.downloadInfo.name);
        // Size must match exactly: with downloadInfo.size 1000 and a local file of 600 bytes, the
        // voice is not ready and the download prompt follows.
        return localFile.isFile() && localFile.length() == info.downloadInfo.size;
    }

    public static boolean isSameAsPrefVoice(Context context, TtsInfo info) {
        if (info == null || info.downloadInfo == null) {
            return false;
        }
        TtsInfo prefInfo = TtsPlayer.getPrefTtsInfo(context);
        // Two entries count as the same voice only when both file name and size match. A
        // preference without download info never matches.
        return prefInfo.downloadInfo != null
                && prefInfo.downloadInfo.name != null
                && prefInfo.downloadInfo.name.equals(info.downloadInfo.name)
                && prefInfo.downloadInfo.size == info.downloadInfo.size;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    public static void showDownloadDialog(Activity activity) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // Message and button text come from LocaleManager.uiText, which takes three variants of
        // each. The negative button has no listener and only dismisses the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(LocaleManager.uiText(activity, "请先下载「新语音1」，用于哈萨克语导航语音。", 
                        "قازاقچە يول باشلاش ئۈچۈن «يېڭى ئاۋاز1» نى چۈشۈرۈڭ.",
                        "قازاقشا جول جەتەكتەۋ ۇشىن «يېڭى اۋاز1» نى جۇكتىرىڭىز."))
                .setPositiveButton(LocaleManager.uiText(activity, "去下载", "چۈشۈرۈش", "جۇكتەۋ"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDownloadClicked(activity, dialog, which);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }
}
