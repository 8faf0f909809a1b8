/*
 * PrepActivity is the startup screen that runs between launch and MapActivity. It gates everything
 * on the privacy agreement, then decides from the storage permission and the database state
 * whether to open the map directly or download the DAT1 file first. The DAT1 download runs through
 * a DownloadFragment and is turned into a database by MapApplication.prepareDb on a worker thread.
 * The same flow then checks, downloads and initialises the DAT2 speech data. Shared flags
 * (mIsDownloadingDatabase, mIsProcessingPermission, mHasProceededWithoutPermission,
 * mAnnouncementsChecked) stop repeated onResume calls and late callbacks from starting a second
 * download or a second map launch. Most failures fall through to proceedToMapActivityAfterDelay,
 * so the user still reaches the map after a toast.
 */
package com.jalroza.rawanyol.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Announcement;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.downloader.DownloadFragment;
import app.core.AppUtils;
import app.core.RemoteApi;
import app.data.AnnouncementDao;
import app.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A single onClick handles every button on the screen, dispatching on the clicked view's id.
 */
public class PrepActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "PrepActivity";

    private static final int REQ_WRITE_ALL = 1024;
    private boolean mShouldShowPermissionDialog = false;
    /**
     * Set just before database preparation starts; continueFlow returns early while it is true, so
     * a later resume cannot start a second preparation.
     */
    private boolean mIsProcessingPermission = false;
    /**
     * continueFlow reads this together with the grant button's visibility and stops while both say
     * the button is on screen.
     */
    private boolean mHasShownGrantButton = false;

    /**
     * Directory returned by Util's checkDir; both the DAT1 and DAT2 downloads are written here,
     * and the existing speech file is looked up here.
     */
    private File mAppDir;

    /**
     * Descriptor of the DAT1 file from the last successful ServerAPI.getDat1 call, handed to the
     * DownloadFragment.
     */
    private DownloadInfo mDbDownloadInfo;

    private View mGrant;

    /**
     * Shows download percent on a 0–100 scale, then stays visible while prepareDb builds the
     * database.
     */
    private ProgressBar mPreparingDb;
    /**
     * Shown when the DAT1 descriptor could not be fetched; its click calls
     * prepareDbDownloadFragment to ask the server again, whereas db_retry only restarts an
     * existing fragment.
     */
    private TextView mRetryDownloadFromStart;
    private TextView mDbMessage;
    private View mDbRetry;

    private TextView mTtsMessage;
    private View mTtsRetry;
    private View mQuit;

    /**
     * First entry of the list returned by getDat2; prepareTts and the checksum comparison read it.
     */
    private TtsInfo mTtsInfo;

    /**
     * Re-entry guard for the DAT1 download. It is set before the download starts and cleared on a
     * null descriptor, onFailed or onSuccess. proceedToMapActivity also refuses to run while it is
     * true, so the map is not opened in the middle of a download.
     */
    private boolean mIsDownloadingDatabase = false;

    /**
     * Once true, continueFlow and writeNotPermitted return early. proceedToMapActivity sets it
     * when leaving, and dbReady clears it.
     */
    private boolean mHasProceededWithoutPermission = false;
    /**
     * Makes the first proceedToMapActivity call detour through the announcement check; the call
     * coming back from that check then opens the map.
     */
    private boolean mAnnouncementsChecked = false;

    private int mBackPressedCount = 0;

    /**
     * Main-thread handler for the delayed map launch, kept in a field so the TTS retry button can
     * cancel pending launches with removeCallbacksAndMessages(null).
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies the caller's intent data URI onto the new intent; proceedToMapActivity forwards the
     * same URI on to MapActivity.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, PrepActivity.class);
        intent.setData(context.getIntent().getData());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base-class check fails, no views are bound and nothing else in onCreate runs.
        if (!isOnCreateOk()) {
            return;
        }

        mAppDir = Util.getInstance(this).checkDir();

        TextView mVn = findViewById(R.id.vn);

        // The label shows the app name and the version name on two lines.
        mVn.setText(getString(R.string.app_name) + "\n" + AppUtils.getVersionName(this));

        mGrant = findViewById(R.id.grant);

        mPreparingDb = findViewById(R.id.preparing_db);
        mRetryDownloadFromStart = findViewById(R.id.retry_download_from_start);
        mDbMessage = findViewById(R.id.db_message);
        mDbRetry = findViewById(R.id.db_retry);

        mTtsMessage = findViewById(R.id.tts_message);
        mTtsRetry = findViewById(R.id.tts_retry);

        if (MapApplication.isTablet()) {
            // On tablets this label's text is replaced with the literal "PAD".
            TextView mSpace = findViewById(R.id.space);
            mSpace.setText("PAD");
        }

        mQuit = findViewById(R.id.quit);

        // The grant button is made fully interactive here; its click goes to
        // promptForWritePermission.
        mGrant.setEnabled(true);
        mGrant.setClickable(true);
        mGrant.setFocusable(true);
        mGrant.setOnClickListener(this);

        mRetryDownloadFromStart.setOnClickListener(this);
        mDbRetry.setOnClickListener(this);

        mTtsRetry.setOnClickListener(this);
        mQuit.setOnClickListener(this);

        View mSettings = findViewById(R.id.settings);
        mSettings.setOnClickListener(this);

        // Without prior agreement, the privacy dialog is shown and onCreate stops. The dialog's
        // agree listener later runs initializePermissions and continueFlow, so nothing
        // permission-related happens before agreement.
        if (!LauncherActivity.isAgreed(this)) {
            showPrivacyPolicyDialog();
            return;
        }

        initializePermissions();
    }

    /**
     * Whether or not storage is granted, the grant button ends up hidden and
     * mShouldShowPermissionDialog ends up false. In the denied case the button is still left
     * enabled, clickable and focusable, so it works if it is shown again.
     */
    private void initializePermissions() {
        if (PermissionUtil.isStorageGranted(this)) {
            mShouldShowPermissionDialog = false;
            mGrant.setVisibility(View.GONE);
        } else {
            boolean hasShownRationale = shouldShowStoragePermissionRationale();

            mGrant.setVisibility(View.GONE);
            mGrant.setEnabled(true);
            mGrant.setClickable(true);
            mGrant.setFocusable(true);

            if (hasShownRationale) {
                mShouldShowPermissionDialog = false;
            } else {
                mShouldShowPermissionDialog = false;
            }
        }
    }

    /**
     * On agreement the listener stores the choice, then runs the same permission setup and flow
     * that onCreate would have run. If the dialog cannot be created or shown, the activity
     * finishes instead of continuing without agreement.
     */
    private void showPrivacyPolicyDialog() {
        try {
            PrivacyNoticeDialogFragment dialog = PrivacyNoticeDialogFragment.newInstance();
            dialog.setOnAgreedListener(() -> {
                LauncherActivity.setAgreed(this, true);
                initializePermissions();
                continueFlow();
            });
            dialog.show(getSupportFragmentManager(), PrivacyNoticeDialogFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing starts before the privacy notice is answered; its agree listener goes on.
        if (LauncherActivity.isAgreed(this)) {
            // This runs on every resume, including the return from the settings screen or the
            // system permission dialog, so each guard in continueFlow must make repeated calls
            // harmless.
            continueFlow();
        }
    }

    /**
     * Guards run in order: an open YesNo dialog, a preparation already started, a visible grant
     * button, a download in progress, and a flow that already moved on without permission. Any one
     * of them stops the call. Example: on a first launch with storage denied on the non-isUg path,
     * mHasProceededWithoutPermission is set and the map is reached through
     * proceedWithoutStoragePermission; the next resume returns at the guard for that flag.
     */
    private void continueFlow() {
        YesNoDialogFragment existingDialog = (YesNoDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(YesNoDialogFragment.TAG);
        if (existingDialog != null && existingDialog.isAdded() &&
            existingDialog.getDialog() != null && existingDialog.getDialog().isShowing()) {
            return;
        }

        if (mIsProcessingPermission) {
            return;
        }

        if (mHasShownGrantButton && mGrant != null && mGrant.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mIsDownloadingDatabase) {
            return;
        }

        if (mHasProceededWithoutPermission) {
            return;
        }

        if (PermissionUtil.isStorageGranted(this)) {
            if (mIsDownloadingDatabase) {
                return;
            }
            // With storage granted and the database already prepared, no download is needed, so
            // the flow heads straight to the map, through the announcement detour.
            if (MapApplication.getStatic().isDbReady()) {
                proceedToMapActivity();
                return;
            }
            // The flag is set before preparation starts, so a resume that arrives during the work
            // returns at the earlier guard.
            mIsProcessingPermission = true;
            startDatabasePreparation();
        } else {
            // The isUg path moves on without setting mHasProceededWithoutPermission, while the
            // other path sets it first.
            if (MapApplication.getStatic().isUg()) {
                proceedWithoutStoragePermission();
            } else {
                if (PermissionUtil.isStorageGranted(this)) {
                    mIsProcessingPermission = true;
                    startDatabasePreparation();
                } else {
                    mHasProceededWithoutPermission = true;
                    proceedWithoutStoragePermission();
                }
            }
        }
    }

    /**
     * Does nothing while the activity is going away or while a YesNo dialog is already attached,
     * so repeated taps on the grant button do not stack dialogs.
     */
    private void promptForWritePermission() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        YesNoDialogFragment existingDialog = (YesNoDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(YesNoDialogFragment.TAG);
        if (existingDialog != null && existingDialog.isAdded()) {
            return;
        }

        try {
            // The trailing arguments are passed through to YesNoDialogFragment unchanged.
            final YesNoDialogFragment dialog = YesNoDialogFragment.show(
                    this,
                    getString(R.string.request_permission_title),
                    getString(R.string.explain_storage_perm),
                    false,
                    false,
                    2);
            // The answer is handled in a message posted to the main looper, so it runs after the
            // dialog's own callback has returned. Yes leads to the system permission request; no
            // continues without storage.
            dialog.yesNoListener = b -> new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (b) {
                        requestWritePermission();
                    } else {
                        runOnUiThread(() -> {
                            try {
                                if (!isFinishing() && !isDestroyed()) {
                                    proceedWithoutStoragePermission();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (!isFinishing() && !isDestroyed()) {
                                        proceedWithoutStoragePermission();
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // If handling the answer throws, the code falls back to continuing without
                    // permission, and then to a direct map launch if that also throws.
                    e.printStackTrace();
                    if (!isFinishing() && !isDestroyed()) {
                        runOnUiThread(() -> {
                            try {
                                mHasProceededWithoutPermission = true;
                                proceedWithoutStoragePermission();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                try {
                                    proceedToMapActivity();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // If the explanation dialog cannot be shown, the code skips the question and goes on
            // to prepare the database.
            e.printStackTrace();
            startDatabasePreparation();
        }
    }

    private void requestWritePermission() {
        try {
            // Only a full grant counts as permitted; any denied permission, or an exception thrown
            // while building the request, goes to writeNotPermitted.
            PermissionUtil.storagePermissions(this).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    writePermitted();
                } else {
                    writeNotPermitted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            writeNotPermitted();
        }
    }

    /**
     * Below Android 6.0 (API 23) there are no runtime permission prompts, so no rationale applies.
     * Otherwise the result is true when either the read or the write permission has a pending
     * rationale, and any exception counts as false.
     */
    private boolean shouldShowStoragePermissionRationale() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            boolean readStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean writeStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readStorageRationale || writeStorageRationale;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the grant button, then continues without storage unless the flow has already moved on
     * or a download is running. The flag is set before continuing so that the next resume stops in
     * continueFlow.
     */
    private void writeNotPermitted() {
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (mGrant != null) {
                mGrant.setVisibility(View.GONE);
                mGrant.setEnabled(true);
                mGrant.setClickable(true);
                mGrant.setFocusable(true);
            }

            if (mHasProceededWithoutPermission) {
                return;
            }

            if (mIsDownloadingDatabase) {
                return;
            }

            mHasProceededWithoutPermission = true;
            proceedWithoutStoragePermission();
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the code still attempts the no-permission path, so a
            // denial never leaves the user stuck on this screen.
            try {
                if (!isFinishing() && !isDestroyed()) {
                    proceedWithoutStoragePermission();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void proceedWithoutStoragePermission() {
        try {
            // A failure in MapApplication's initialisation call is swallowed here, so it cannot
            // block navigation to the map.
            try {
                MapApplication app = MapApplication.getStatic();
                if (app != null) {
                    app.initBaiduSdk();
                }
            } catch (Exception e) {
            }
            
            // The map is requested first. If storage has since been granted, a DAT1 download is
            // still scheduled 2000 ms later, but only if no download is running and the database
            // is not ready.
            proceedToMapActivity();

            if (PermissionUtil.isStorageGranted(this)) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!mIsDownloadingDatabase && !MapApplication.getStatic().isDbReady()) {
                        prepareDbDownloadFragment();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                proceedToMapActivity();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Runs after a full grant. A download already in progress wins; a ready database goes to the
     * map; otherwise both flags are set and the DAT1 download begins.
     */
    private void writePermitted() {
        try {
            mGrant.setVisibility(View.GONE);

            if (mIsDownloadingDatabase) {
                return;
            }

            if (MapApplication.getStatic().isDbReady()) {
                proceedToMapActivity();
                return;
            }

            final MapApplication app = MapApplication.getStatic();
            app.initBaiduSdk();

            mIsProcessingPermission = true;
            mIsDownloadingDatabase = true;
            prepareDbDownloadFragment();
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the flow retries through startDatabasePreparation, and falls back to
            // the denied path if that throws as well.
            try {
                startDatabasePreparation();
            } catch (Exception e2) {
                e2.printStackTrace();
                writeNotPermitted();
            }
        }
    }

    /**
     * Each branch ends in startDatabasePreparation. The system location request is made only when
     * location is not granted and no rationale is pending; a pending rationale skips the request.
     */
    private void checkAndRequestLocationPermission() {
        if (PermissionUtil.isLocationGranted(this)) {
            startDatabasePreparation();
        } else {
            boolean hasShownRationale = shouldShowLocationPermissionRationale();
            if (hasShownRationale) {
                startDatabasePreparation();
            } else {
                requestLocationPermission();
            }
        }
    }

    /**
     * Uses the same rule as the storage check: false below API 23 or on exception, otherwise true
     * when either the fine or the coarse location rationale applies.
     */
    private boolean shouldShowLocationPermissionRationale() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            boolean fineLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarseLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION);
            return fineLocationRationale || coarseLocationRationale;
        } catch (Exception e) {
            return false;
        }
    }

    private void requestLocationPermission() {
        try {
            if (isFinishing() || isDestroyed()) {
                startDatabasePreparation();
                return;
            }

            // The outcome does not change the next step, since both granted and denied results
            // continue to database preparation.
            PermissionUtil.locationPermissions(this).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    startDatabasePreparation();
                } else {
                    startDatabasePreparation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startDatabasePreparation();
        }
    }

    /**
     * A ready database runs the initialisation call and moves on to the speech stage through
     * dbReady. Otherwise it runs the initialisation call and starts the DAT1 download, unless one
     * is already running. Any exception sends the user to the map.
     */
    private void startDatabasePreparation() {
        try {
            if (MapApplication.getStatic().isDbReady()) {
                final MapApplication app = MapApplication.getStatic();
                app.initBaiduSdk();
                dbReady();
                return;
            }

            final MapApplication app = MapApplication.getStatic();
            app.initBaiduSdk();

            if (mIsDownloadingDatabase) {
                return;
            }

            mIsDownloadingDatabase = true;
            prepareDbDownloadFragment();
        } catch (Exception e) {
            e.printStackTrace();
            proceedToMapActivity();
        }
    }

    /**
     * Resets the screen for a fresh DAT1 attempt: the retry-from-start button is hidden, a ready
     * database short-circuits to dbReady, and the progress bar and status text start at 0%.
     */
    private void prepareDbDownloadFragment() {
        mRetryDownloadFromStart.setVisibility(View.GONE);

        if (MapApplication.getStatic().isDbReady()) {
            dbReady();
            return;
        }

        if (mPreparingDb != null) {
            mPreparingDb.setVisibility(View.VISIBLE);
            mPreparingDb.setProgress(0);
            mPreparingDb.setMax(100);
        }
        if (mDbMessage != null) {
            mDbMessage.setVisibility(View.VISIBLE);
            // Both the initial status text and the progress text are chosen between two strings
            // according to MapApplication's isUg flag.
            String progressText = MapApplication.getStatic().isUg()
                    ? "DAT1 \u06be\u06c6\u062c\u062c\u0649\u062a\u0649 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7... 0%"
                    : "正在下载DAT1文件... 0%";
            mDbMessage.setText(progressText);
        }

        // The flag is set again here because this method is also called directly, from the retry
        // button and from the delayed job in proceedWithoutStoragePermission.
        mIsDownloadingDatabase = true;

            // A null descriptor clears the download flag, hides progress and shows
            // retry_download_from_start; db_retry would have nothing to restart because no
            // fragment has been attached yet.
            ServerAPI.getDat1(downloadInfo -> {
                if (downloadInfo == null) {
                    mIsDownloadingDatabase = false;
                    if (mPreparingDb != null) {
                        mPreparingDb.setVisibility(View.GONE);
                    }
                    if (mDbMessage != null) {
                        mDbMessage.setText("\u062a\u0648\u0631\u0649\u06ad\u0649\u0632\u0646\u0649 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u067e \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad");
                    }
                    mRetryDownloadFromStart.setVisibility(View.VISIBLE);
                    return;
                }

                mDbDownloadInfo = downloadInfo;

                // The fragment downloads the described file into mAppDir; "DAT1" is the label it
                // is given.
                DownloadFragment downloadFragment = DownloadFragment.newInstance(mDbDownloadInfo,
                        "DAT1", mAppDir.getAbsolutePath());
                downloadFragment.setListener(new DownloadFragment.Listener() {
                    @Override
                    public void onFailed(DownloadFragment.Err err, File file) {
                        mIsDownloadingDatabase = false;
                        runOnUiThread(() -> {
                            if (mPreparingDb != null) {
                                mPreparingDb.setVisibility(View.GONE);
                            }
                            if (mDbMessage != null) {
                                String errorText = MapApplication.getStatic().isUg()
                                        ? "\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649: " + err.name()
                                        : "下载失败: " + err.name();
                                mDbMessage.setText(errorText);
                            }
                            if (mDbRetry != null) {
                                mDbRetry.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onProgress(float percent, long sofar, long total) {
                        runOnUiThread(() -> {
                            if (mPreparingDb != null) {
                                mPreparingDb.setProgress((int) percent);
                                mPreparingDb.setVisibility(View.VISIBLE);
                            }
                            if (mDbMessage != null) {
                                String progressText = MapApplication.getStatic().isUg()
                                        ? String.format("DAT1 \u06be\u06c6\u062c\u062c\u0649\u062a\u0649 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7... %.1f%%", percent)
                                        : String.format("正在下载DAT1文件... %.1f%%", percent);
                                mDbMessage.setText(progressText);
                                mDbMessage.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Clearing the flag first means a later proceedToMapActivity is no longer
                        // blocked by this download.
                        mIsDownloadingDatabase = false;
                        if (isFinishing() || isDestroyed()) {
                            // The screen is gone: prepare the database and fetch the TTS data in the background
                            new Thread(() -> {
                                try {
                                    // The speech data is fetched only when the database was
                                    // prepared and speech is not initialised yet. The file is
                                    // downloaded only when it is missing or its length differs
                                    // from the expected size; a correctly sized existing file is
                                    // left untouched on this path.
                                    if (MapApplication.getStatic().prepareDb(file) != null
                                            && !MapApplication.getStatic().isTtsInitialized()) {
                                        ServerAPI.getDat2(ttsInfoList -> {
                                            if (ttsInfoList != null && ttsInfoList.size() > 0) {
                                                TtsInfo ttsInfo = ttsInfoList.get(0);
                                                if (ttsInfo != null && ttsInfo.downloadInfo != null && mAppDir != null) {
                                                    File ttsFile = new File(mAppDir, ttsInfo.downloadInfo.name);
                                                    if (!ttsFile.exists() || ttsFile.length() != ttsInfo.downloadInfo.size) {
                                                        try {
                                                            // The request tag joins a fixed prefix with the
                                                            // expected crc32 (for example crc32 12345 gives
                                                            // TTS_DOWNLOAD_12345), which names this request to
                                                            // OkGo.
                                                            OkGo.<File>get(ttsInfo.downloadInfo.url)
                                                                    .tag("TTS_DOWNLOAD_" + ttsInfo.downloadInfo.crc32)
                                                                    .execute(new FileCallback(mAppDir.getAbsolutePath(), ttsInfo.downloadInfo.name) {
                                                                        @Override
                                                                        public void onSuccess(Response<File> response) {
                                                                            try {
                                                                                if (response != null && response.body() != null) {
                                                                                    File ttsFile = response.body();
                                                                                    // A body whose length differs from the expected size
                                                                                    // is dropped without configuring speech.
                                                                                    if (ttsFile.length() != ttsInfo.downloadInfo.size) {
                                                                                        return;
                                                                                    }
                                                                                    // A crc32 of zero or less means there is no checksum
                                                                                    // to compare, so the size match alone is accepted
                                                                                    // (the else branch). Otherwise the checksum is
                                                                                    // computed on another thread.
                                                                                    if (ttsInfo.downloadInfo.crc32 > 0) {
                                                                                        new Thread(() -> {
                                                                                            try {
                                                                                                long crc32 = Util.checksumCrc32(ttsFile);
                                                                                                // Speech is configured only when the computed
                                                                                                // checksum is positive and equal to the expected
                                                                                                // one; a computed zero is rejected as well.
                                                                                                if (crc32 > 0 && crc32 == ttsInfo.downloadInfo.crc32 && ttsInfo != null) {
                                                                                                    try {
                                                                                                        MapApplication basicApp = MapApplication.getStatic();
                                                                                                        if (basicApp != null) {
                                                                                                            SimpleTts.setPref(basicApp, ttsInfo);
                                                                                                            MapApplication.getStatic().initTTS();
                                                                                                        }
                                                                                                    } catch (Exception e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }).start();
                                                                                    } else {
                                                                                        try {
                                                                                            if (ttsInfo != null) {
                                                                                                MapApplication basicApp = MapApplication.getStatic();
                                                                                                if (basicApp != null) {
                                                                                                    SimpleTts.setPref(basicApp, ttsInfo);
                                                                                                    MapApplication.getStatic().initTTS();
                                                                                                }
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        // Download errors and progress on this background
                                                                        // path are ignored, so the activity, which is
                                                                        // already closing, gets no report.
                                                                        @Override
                                                                        public void onError(Response<File> response) {
                                                                        }
                                                                        
                                                                        @Override
                                                                        public void downloadProgress(Progress progress) {
                                                                        }
                                                                    });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).start();
                            return;
                        }

                        // On the normal path the bar is set to 100 and a completion message is
                        // shown before prepareDb takes over the same views.
                        runOnUiThread(() -> {
                            if (mPreparingDb != null) {
                                mPreparingDb.setProgress(100);
                            }
                            if (mDbMessage != null) {
                                String successText = MapApplication.getStatic().isUg()
                                        ? "DAT1 \u06be\u06c6\u062c\u062c\u0649\u062a\u0649 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u062a\u0627\u0645\u0627\u0645\u0644\u0627\u0646\u062f\u0649. \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7..."
                                        : "DAT1文件下载完成。正在准备...";
                                mDbMessage.setText(successText);
                            }
                        });
                        prepareDb(file);
                    }
                });

                // commitNowAllowingStateLoss attaches the fragment synchronously, even after the
                // state has been saved, so begin() on the next line acts on a fragment that is
                // already added.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.db_download_container, downloadFragment)
                        .commitNowAllowingStateLoss();
                downloadFragment.begin();
            });
    }

    /**
     * The lock covers only the UI setup and the starting of the worker thread; the database work
     * itself runs outside it. A null result from MapApplication.prepareDb or an exception shows a
     * red error and db_retry, whose click restarts the download fragment that eventually calls
     * back here.
     */
    private synchronized void prepareDb(final File file) {
        mPreparingDb.setVisibility(View.VISIBLE);
        mDbMessage.setText(R.string.preparing_db);

        new Thread(() -> {
            try {
                if (MapApplication.getStatic().prepareDb(file) == null) {
                    runOnUiThread(() -> {
                        mPreparingDb.setVisibility(View.GONE);
                        mDbMessage.setText(MapApplication.getStatic().isUg() 
                                ? "\u0633\u0627\u0646\u0644\u0649\u0642 \u0645\u06d5\u0644\u06c7\u0645\u0627\u062a \u0628\u0627\u0632\u0649\u0633\u0649 \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0627\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649. \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad."
                                : "数据库准备失败，请重试");
                        mDbMessage.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        mDbRetry.setVisibility(View.VISIBLE);
                    });
                    return;
                }

                // Success goes back to the main thread because dbReady changes views and may start
                // the next activity.
                runOnUiThread(() -> dbReady());
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    mPreparingDb.setVisibility(View.GONE);
                    mDbMessage.setText(MapApplication.getStatic().isUg() 
                            ? "\u0633\u0627\u0646\u0644\u0649\u0642 \u0645\u06d5\u0644\u06c7\u0645\u0627\u062a \u0628\u0627\u0632\u0649\u0633\u0649 \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0627\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649. \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad."
                            : "数据库准备失败，请重试");
                    mDbMessage.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    mDbRetry.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    /**
     * Marks the database stage as done on screen and clears mHasProceededWithoutPermission. Speech
     * that is already initialised goes straight to the map; otherwise the speech data is checked
     * and, if needed, downloaded. Any exception uses the delayed map launch.
     */
    private void dbReady() {
        try {
            mPreparingDb.setVisibility(View.GONE);
            mDbMessage.setText(R.string.successful);
            mDbMessage.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            mHasProceededWithoutPermission = false;

            if (MapApplication.getStatic().isTtsInitialized()) {
                proceedToMapActivity();
                return;
            }

            checkAndResumeTtsDownload();
        } catch (Exception e) {
            e.printStackTrace();
            proceedToMapActivityAfterDelay();
        }
    }

    /**
     * Fetches the speech descriptor list and keeps the first entry. Empty lists, missing download
     * info or a missing directory each show an English error and fall back to the delayed map
     * launch.
     */
    private void checkAndResumeTtsDownload() {
        try {
            ServerAPI.getDat2(tts -> {
                try {
                    if (tts == null || tts.size() == 0) {
                        mTtsMessage.setText("Error: No DATA");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    mTtsInfo = tts.get(0);
                    if (mTtsInfo == null || mTtsInfo.downloadInfo == null) {
                        mTtsMessage.setText("Error: Invalid TTS data");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    if (mAppDir == null) {
                        mTtsMessage.setText("Error: App directory not available");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    File ttsFile = new File(mAppDir, mTtsInfo.downloadInfo.name);

                    // A correctly sized existing file is reused. Example: an expected size of 1000
                    // with a 900-byte file on disk means a fresh download.
                    if (ttsFile.exists() && ttsFile.length() == mTtsInfo.downloadInfo.size) {
                        if (mTtsInfo.downloadInfo.crc32 > 0) {
                            mTtsMessage.setText(MapApplication.getStatic().isUg() 
                                    ? "\u062a\u06d5\u0643\u0634\u06c8\u0631\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7..." 
                                    : "正在验证...");
                            // The checksum runs on a worker thread and the comparison happens on
                            // the main thread. A match prepares the speech engine; a mismatch
                            // deletes the file and downloads it again, and a checksum exception
                            // also downloads again.
                            new Thread(() -> {
                                try {
                                    long crc32 = Util.checksumCrc32(ttsFile);
                                    runOnUiThread(() -> {
                                        if (isFinishing() || isDestroyed()) {
                                            return;
                                        }
                                        if (crc32 > 0 && crc32 == mTtsInfo.downloadInfo.crc32) {
                                            mTtsMessage.setText(R.string.preparing_tts);
                                            try {
                                                prepareTts();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                proceedToMapActivityAfterDelay();
                                            }
                                        } else {
                                            ttsFile.delete();
                                            prepareTtsDownloadFragment();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(() -> {
                                        if (isFinishing() || isDestroyed()) {
                                            return;
                                        }
                                        prepareTtsDownloadFragment();
                                    });
                                }
                            }).start();
                        } else {
                            // Without a positive expected checksum, a size match is enough to
                            // prepare the speech engine directly.
                            mTtsMessage.setText(R.string.preparing_tts);
                            try {
                                prepareTts();
                            } catch (Exception e) {
                                e.printStackTrace();
                                proceedToMapActivityAfterDelay();
                            }
                        }
                    } else {
                        prepareTtsDownloadFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mTtsMessage.setText("Error: " + e.getMessage());
                    proceedToMapActivityAfterDelay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mTtsMessage.setText("Error: " + e.getMessage());
            proceedToMapActivityAfterDelay();
        }
    }

    /**
     * Does nothing once the activity is going away, if the privacy notice is not agreed, or while
     * DAT1 is downloading. The first allowed call only starts the announcement check; the check's
     * completion calls back here, and that second call starts MapActivity with the same data URI
     * and finishes this screen.
     */
    private void proceedToMapActivity() {
        try {
            if (isFinishing() || isDestroyed() || !LauncherActivity.isAgreed(this)) {
                return;
            }

            if (mIsDownloadingDatabase) {
                return;
            }
            if (!mAnnouncementsChecked) {
                mAnnouncementsChecked = true;
                checkAndShowAnnouncementsBeforeMapActivity();
                return;
            }

            // Set before launching so that a resume between startActivity and finish stops in
            // continueFlow.
            mHasProceededWithoutPermission = true;

            Intent intent = new Intent(this, MapActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // If building the intent fails, the launch falls back to MapActivity.start and still
            // finishes this screen.
            try {
                MapActivity.start(this);
                finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Stores the server's new announcements and shows the first one not seen yet; the map follows when it closes. */
    private void checkAndShowAnnouncementsBeforeMapActivity() {
        // The network result is handled on a new thread because the DAO reads and writes happen
        // there; the decision about what to show then goes back to the main thread.
        RemoteApi.getAnnouncements(list -> new Thread(() -> {
            Announcement unread = null;
            try {
                AnnouncementDao dao = MapApplication.database().announcementDao();
                // HashSet.add returns false for an id already stored or already seen in the server
                // list, so each server id is inserted once. Example: stored ids {1, 2} and a
                // server list [2, 3, 3] insert only [3].
                Set<Long> known = new HashSet<>();
                for (Announcement a : dao.getAll()) known.add(a.serverId);
                List<Announcement> fresh = new ArrayList<>();
                if (list != null) for (Announcement a : list) if (known.add(a.serverId)) fresh.add(a);
                dao.insertAll(fresh);
                List<Announcement> all = dao.getUnread();
                // Only the first unread item is shown on each pass; any database exception leaves
                // it null, which means going straight on to the map.
                if (!all.isEmpty()) unread = all.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Announcement shown = unread;
            runOnUiThread(() -> {
                // Showing a DialogFragment after the state has been saved throws, so a saved state
                // is treated like having nothing to show.
                if (shown == null || isFinishing() || getSupportFragmentManager().isStateSaved()) {
                    proceedToMapActivity();
                    return;
                }
                AnnouncementDialogFragment dialog = AnnouncementDialogFragment.newInstance(shown);
                // Any way of closing the dialog ends in ON_DESTROY, which calls
                // proceedToMapActivity again; mAnnouncementsChecked is already true by then, so
                // that call opens the map.
                dialog.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) proceedToMapActivity();
                });
                dialog.show(getSupportFragmentManager(), AnnouncementDialogFragment.TAG);
            });
        }).start());
    }

    /**
     * Fetches the speech list again, overwriting mTtsInfo, and validates the entry, its url and
     * its name before building a DownloadFragment labelled "DAT2". Every failure shows an English
     * message and schedules the delayed map launch.
     */
    private void prepareTtsDownloadFragment() {
        if (isFinishing() || isDestroyed()) {
            proceedToMapActivityAfterDelay();
            return;
        }

        try {
            ServerAPI.getDat2(tts -> {
                try {
                    if (tts == null || tts.size() == 0) {
                        mTtsMessage.setText("Error: No DATA");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    mTtsInfo = tts.get(0);
                    if (mTtsInfo == null || mTtsInfo.downloadInfo == null) {
                        mTtsMessage.setText("Error: Invalid TTS data");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    if (mAppDir == null) {
                        mTtsMessage.setText("Error: App directory not available");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    if (mTtsInfo.downloadInfo.url == null || mTtsInfo.downloadInfo.name == null) {
                        mTtsMessage.setText("Error: Invalid download URL or filename");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    DownloadFragment downloadFragment = null;
                    try {
                        downloadFragment = DownloadFragment.newInstance(mTtsInfo.downloadInfo, "DAT2",
                                mAppDir.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mTtsMessage.setText("Error: Cannot create download fragment");
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    if (downloadFragment == null) {
                        mTtsMessage.setText("Error: Download fragment is null");
                        proceedToMapActivityAfterDelay();
                        return;
                    }
                    // A failed download shows tts_retry and also schedules the map launch in 3 s;
                    // pressing retry cancels that pending launch before restarting the download.
                    downloadFragment.setListener(new DownloadFragment.Listener() {
                        @Override
                        public void onFailed(DownloadFragment.Err err, File file) {
                            mTtsMessage.setText("Failed: " + err.name());
                            mTtsRetry.setVisibility(View.VISIBLE);
                            proceedToMapActivityAfterDelay();
                        }

                        @Override
                        public void onProgress(float percent, long sofar, long total) {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // A success that arrives after the activity has closed is ignored;
                            // otherwise the speech engine is prepared from the new file.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            try {
                                prepareTts();
                            } catch (Exception e) {
                                e.printStackTrace();
                                proceedToMapActivityAfterDelay();
                            }
                        }
                    });

                    // The finishing check is repeated just before the transaction, because the
                    // server callback can arrive after the activity has started closing.
                    if (isFinishing() || isDestroyed()) {
                        proceedToMapActivityAfterDelay();
                        return;
                    }

                    try {
                        if (isFinishing() || isDestroyed()) {
                            proceedToMapActivityAfterDelay();
                            return;
                        }

                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.tts_download_container, downloadFragment)
                                .commitNowAllowingStateLoss();

                        try {
                            downloadFragment.begin();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTtsMessage.setText("Error: " + e.getMessage());
                            proceedToMapActivityAfterDelay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mTtsMessage.setText("Error: " + e.getMessage());
                        proceedToMapActivityAfterDelay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mTtsMessage.setText("Error: " + e.getMessage());
                    proceedToMapActivityAfterDelay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mTtsMessage.setText("Error: " + e.getMessage());
            proceedToMapActivityAfterDelay();
        }
    }

    /**
     * Shows a toast chosen by isUg, then opens the map 3000 ms later if the activity is still
     * alive. Callbacks go through mDelayHandler, so tts_retry can cancel them; when several are
     * queued, the first one to run finishes the activity and the rest stop at the finishing check.
     */
    private void proceedToMapActivityAfterDelay() {
        showToast(MapApplication.getStatic().isUg()
                ? "\u0626\u0627\u06cb\u0627\u0632 \u06be\u06c6\u062c\u062c\u0649\u062a\u0649 \u0686\u06c8\u0634\u0645\u0649\u062f\u0649\u060c \u0626\u06d5\u0645\u0645\u0627 \u0626\u06d5\u067e \u0626\u0649\u0634\u0644\u06d5\u067e \u062a\u06c7\u0631\u06c7\u067e\u062a\u0649\u0643.\n\u0626\u06d5\u06af\u06d5\u0631 \u0626\u0627\u06cb\u0627\u0632 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649 \u0643\u06d0\u0631\u06d5\u0643 \u0628\u0648\u0644\u0633\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad."
                : "语音文件下载失败，但应用可以正常使用。\n如需语音功能，请重试。",
                1);

        mDelayHandler.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                proceedToMapActivity();
            }
        }, 3000);
    }

    /**
     * Stores mTtsInfo as the speech preference, then re-initialises the engine on a worker thread.
     * unInitTts and initTTS each have their own try, so a failing teardown does not stop
     * initialisation. The result is read back on the main thread: initialised means ttsReady, and
     * anything else means the delayed launch with its toast.
     */
    private void prepareTts() {
        try {
            if (mTtsInfo == null) {
                proceedToMapActivityAfterDelay();
                return;
            }

            try {
                SimpleTts.setPref(this, mTtsInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTtsMessage.setText(R.string.preparing_tts);

            new Thread(() -> {
                try {
                    MapApplication app = MapApplication.getStatic();
                    if (app == null) {
                        runOnUiThread(() -> proceedToMapActivityAfterDelay());
                        return;
                    }

                    try {
                        app.unInitTts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        app.initTTS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        try {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }

                            if (app.isTtsInitialized()) {
                                ttsReady();
                            } else {
                                proceedToMapActivityAfterDelay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            proceedToMapActivityAfterDelay();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        mTtsMessage.setText("Error: " + e.getMessage());
                        proceedToMapActivityAfterDelay();
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            mTtsMessage.setText("Error: " + e.getMessage());
            proceedToMapActivityAfterDelay();
        }
    }

    /**
     * Shows the failure toast, and the delayed launch then adds its own toast before opening the
     * map.
     */
    private void ttsFailed() {
        showToast(R.string.tts_failed);
        proceedToMapActivityAfterDelay();
    }

    /**
     * Starts MapActivity without forwarding the data URI and without finishing this screen.
     */
    private void gotoMain() {
        MapActivity.start(this);
    }

    /**
     * A ready speech engine goes to the map through proceedToMapActivity, so the announcement
     * detour still applies.
     */
    private void ttsReady() {
        proceedToMapActivity();
    }

    @Override
    protected boolean shouldDbBeReady() {
        return false;
    }

    @Override
    protected boolean shouldLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.grant) {
            promptForWritePermission();
        } else if (id == R.id.db_retry) {
            DownloadFragment dbFrag = (DownloadFragment) getSupportFragmentManager().
                    findFragmentById(R.id.db_download_container);
            if (dbFrag != null) {
                dbFrag.begin();
                mDbRetry.setVisibility(View.GONE);
            }
        } else if (id == R.id.tts_retry) {
            DownloadFragment fd = (DownloadFragment) getSupportFragmentManager().
                    findFragmentById(R.id.tts_download_container);
            if (fd != null) {
                mDelayHandler.removeCallbacksAndMessages(null);
                fd.begin();
                mTtsRetry.setVisibility(View.GONE);
            }
        } else if (id == R.id.retry_download_from_start) {
            prepareDbDownloadFragment();
        } else if (id == R.id.quit) {
            suicide();
        } else if (id == R.id.settings) {
            AppUtils.goToAppSettings(this);
        }
    }

    /**
     * Finishes the screen, then calls the application's release method.
     */
    private void suicide() {
        finish();
        getMapApplication().release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prep;
    }
}
