/*
 * Runs and shows one file download inside a fragment. The download info, title and target
 * directory come in as arguments; begin() either accepts a good copy already in the target
 * directory or starts an OkGo GET that writes the file there. Every outcome goes through the
 * private progress, fail and success methods, which update the status, percent, byte and
 * progress-bar views and then call the Listener. mState blocks a second start while a download
 * runs, and every outcome and onDestroy set it back to IDLE.
 */
package com.jalroza.rawanyol.util.downloader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.tts.SimpleTts;
import app.core.FontManager;
import app.download.DownloadInfo;

import java.io.File;

/**
 * 下载界面
 */
public class DownloadFragment extends Fragment {
    /**
     * Compared with the title argument. Only when they are equal can a missing target file be
     * replaced by the old TTS file that SimpleTts supplies.
     */
    public static final String TTS_TITLE = "DAT2";
    private static final String ARG_DOWNLOAD_INFO = "downloadInfo";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESTINATION_DIR = "destDir";

    /**
     * Set through setListener; begin() does nothing while this is null.
     */
    private Listener mListener;

    private DownloadInfo mDownloadInfo;    //下载信息
    private String mTitleText;            //标题
    private String mDestDir;            //存放地址

    //标题
    private TextView mTitle;
    //状态
    private TextView mStatus;
    //百分比
    private TextView mPercent;
    //大小
    private TextView mBytes;
    //进度条
    private ProgressBar mProgressBar;

    //状态
    private State mState;
    //旧的tts文件
    private File mOldTtsFile;

    public DownloadFragment() {
        mState = State.IDLE;
    }

    /**
     * Puts the three values into the arguments bundle, and onCreate reads them back into the
     * fields. Use this factory rather than the empty constructor, or the fields stay null and
     * begin() reports DOWNLOAD_ERROR.
     */
    public static DownloadFragment newInstance(DownloadInfo downloadInfo, String title, String destDir) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DOWNLOAD_INFO, downloadInfo);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESTINATION_DIR, destDir);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDownloadInfo = (DownloadInfo) getArguments().getSerializable(ARG_DOWNLOAD_INFO);
            mTitleText = getArguments().getString(ARG_TITLE);
            mDestDir = getArguments().getString(ARG_DESTINATION_DIR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FontManager.setFontRecursive(this);
        mTitle = view.findViewById(R.id.title);
        mStatus = view.findViewById(R.id.status);
        mPercent = view.findViewById(R.id.percent);
        mBytes = view.findViewById(R.id.bytes);
        mProgressBar = view.findViewById(R.id.progress);

        // The view fields may still be null if begin() runs before this method, so every later use
        // of them checks for null first.
        mTitle.setText(mTitleText);
    }

    @Override
    public void onDestroy() {
        if (mDownloadInfo != null) {
            // Builds the tag the same way begin() does (toString plus crc32), so only this
            // fragment's request is cancelled.
            OkGo.getInstance().cancelTag(this.toString() + mDownloadInfo.crc32);
        }
        mState = State.IDLE;
        super.onDestroy();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    //状态
    public State getState() {
        return mState;
    }

    //开始下载
    public void begin() {
        try {
            // With no listener, begin returns without changing state, so call setListener first.
            if (mListener == null) {
                return;
            }

            // A repeated call while a download runs is ignored rather than starting a second
            // request.
            if (mState == State.DOWNLOADING) {
                //正在下载
                return;
            }

            if (!isAdded() || null == getActivity() || null == getContext()) {
                return;
            }

            String statusText = MapApplication.getStatic().isUg() ? getString(R.string.downloading) : "正在下载";
            try {
                if (mStatus != null) {
                    mStatus.setText(statusText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The state is set before the checks below. Every later exit goes through fail or
            // success, and both set it back to IDLE.
            mState = State.DOWNLOADING;

            if (null == mDownloadInfo || null == mDestDir) {
                fail(Err.DOWNLOAD_ERROR, null);
                return;
            }

            if (null == mDownloadInfo.url || null == mDownloadInfo.name) {
                fail(Err.DOWNLOAD_ERROR, null);
                return;
            }

            File file = new File(mDestDir, mDownloadInfo.name);
            // Passing true deletes an existing file that fails validation, so the request below
            // writes a fresh copy under the same name.
            if (isExistsAndValid(file, true)) {
                success(file);
                return;
            }


            try {
                GetRequest getRequest = OkGo.get(mDownloadInfo.url);
                // This tag must match the one cancelled in onDestroy.
                getRequest.tag(this.toString() + mDownloadInfo.crc32);    //设置tag
                getRequest.execute(new FileCallback(mDestDir, mDownloadInfo.name) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        try {
                            if (null == response || null == response.body()) {
                                fail(Err.DOWNLOAD_ERROR, null);
                                return;
                            }

                            File file = response.body();
                            // A null result means the size and, where given, the CRC matched.
                            // Otherwise the file goes to the listener together with the error.
                            Err err = isValid(file);
                            if (err != null) {
                                fail(err, file);
                                return;
                            }

                            success(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fail(Err.DOWNLOAD_ERROR, null);
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        try {
                            super.downloadProgress(progress);
                            progress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        try {
                            super.onError(response);
                            fail(Err.DOWNLOAD_ERROR, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                fail(Err.DOWNLOAD_ERROR, null);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fail(Err.DOWNLOAD_ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                fail(Err.DOWNLOAD_ERROR, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //进度
    private void progress(Progress progress) {
        try {
            if (!isAdded() || null == getActivity()) {
                return;
            }

            // Cuts the fraction down to one decimal place of a percent. For example, a fraction of
            // 0.4567 gives 456.7, cast to 456, and then 45.6.
            float percent = (int) (progress.fraction * 1000) / 10.0f;
            try {//界面显示
                percentUi(percent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (mBytes != null) {
                    // Shows the current size and the total size, each rounded by AppUtils,
                    // separated by a slash.
                    mBytes.setText(app.core.AppUtils.getRoundSizeText((int) (progress.currentSize)) + "/" + app.core.AppUtils.getRoundSizeText((int) progress.totalSize));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //监听进度改变
            try {
                if (mListener != null) {
                    mListener.onProgress(percent, progress.currentSize, progress.totalSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新百分比界面
    private void percentUi(float percent) {
        try {
            if (!isAdded() || null == getActivity()) {
                return;
            }

            if (mPercent != null) {
                // The text keeps the decimal, as in "45.6%", but the bar gets the value cut to an
                // int, here 45.
                mPercent.setText(percent + "%");
            }

            if (mProgressBar != null) {
                mProgressBar.setProgress((int) percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载失败
    private void fail(Err err, File file) {
        try {
            // If the fragment is detached, only the state is reset; the listener is not told about
            // the failure.
            if (!isAdded() || null == getActivity()) {
                mState = State.IDLE;
                return;
            }

            // The status line shows the enum name of the error, with a prefix in the language
            // chosen by isUg().
            String statusText = MapApplication.getStatic().isUg() ? "خاتالىق: " + err.name() : "错误: " + err.name();
            try {
                if (mStatus != null) {
                    mStatus.setText(statusText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //监听失败
            try {
                if (mListener != null) {
                    // file is the downloaded file only when validation failed after a response;
                    // otherwise it is null.
                    mListener.onFailed(err, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mState = State.IDLE;
        } catch (Exception e) {
            e.printStackTrace();
            mState = State.IDLE;
        }
    }

    //下载成功
    private void success(File file) {
        try {
            // As in fail, a detached fragment gets no status update and no listener call.
            if (!isAdded() || null == getActivity()) {
                mState = State.IDLE;
                return;
            }

            String statusText = MapApplication.getStatic().isUg() ? "چۈشۈپ بولدى" : "下载完成";
            try {
                if (mStatus != null) {
                    mStatus.setText(statusText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (mBytes != null && mDownloadInfo != null) {
                    // Shows the expected size from the download info, not the length of the file.
                    mBytes.setText(app.core.AppUtils.getRoundSizeText((int) (mDownloadInfo.size)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {//界面显示
                // Sets the display to 100 even when no progress event arrived, as for a file that
                // already existed.
                percentUi(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //监听成功
            try {
                if (mListener != null) {
                    mListener.onSuccess(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mState = State.IDLE;
        } catch (Exception e) {
            e.printStackTrace();
            mState = State.IDLE;
        }
    }

    //下载的文件是否正常，比对大小、crc值
    private Err isValid(File file) {
        try {
            // A missing file or missing info is reported as SIZE_MISMATCH.
            if (null == file || null == mDownloadInfo) {
                return Err.SIZE_MISMATCH;
            }

            //比对文件大小
            if (file.length() != mDownloadInfo.size) {
                return Err.SIZE_MISMATCH;
            }

            // When crc32 is zero or negative, only the size is compared.
            if (mDownloadInfo.crc32 <= 0) {//没有crc32比对
                return null;
            }

            //比对crc
            String statusText = MapApplication.getStatic().isUg() ? "تەكشۈرۈۋاتىدۇ" : "正在验证";
            try {
                if (mStatus != null && isAdded() && getActivity() != null) {
                    mStatus.setText(statusText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            long actualVal;
            try {
                actualVal = Util.checksumCrc32(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Err.CHECKSUM_IO_ERROR;
            }

            // A checksum of zero is treated as a read failure rather than compared with the
            // expected value.
            if (actualVal == 0) {
                return Err.CHECKSUM_IO_ERROR;
            }

            if (mDownloadInfo.crc32 != actualVal) {
                return Err.INVALID_CHECKSUM;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception while validating is also reported as SIZE_MISMATCH.
            return Err.SIZE_MISMATCH;
        }
    }

    /**
     * Returns true only for a file that exists and passes isValid, or for an old TTS file that was
     * renamed into place.
     */
    private boolean isExistsAndValid(File file, boolean isDel) {
        if (!file.exists()) {

            if (TTS_TITLE.equals(mTitleText) && isOldTtsFileExistsAndValid()) {//旧文件
                // The old file is checked only by its length, not by CRC. If the rename works,
                // begin() goes straight to success with the target file.
                return mOldTtsFile.renameTo(file);
            }

            return false;
        }

        Err err = isValid(file);
        if (err != null) {
            if (isDel) {
                file.delete();
            }
            return false;
        }

        return true;
    }

    //旧语音文件是否存在且正常
    private boolean isOldTtsFileExistsAndValid() {
        // Saves the file in mOldTtsFile only when it passes the check, because isExistsAndValid
        // reads that field right after this returns true.
        File file = SimpleTts.getOldTtsFile(getContext());
        // mDownloadInfo is not null here, because begin() has already checked it.
        boolean isValid = file != null && file.isFile() && file.length() == mDownloadInfo.size;
        if (isValid) {
            mOldTtsFile = file;
        }
        return isValid;
    }

    public enum Err {
        DOWNLOAD_ERROR,   //下载失败
        CHECKSUM_IO_ERROR,  //获取文件校验和错误
        INVALID_CHECKSUM,   //无效的校验和
        SIZE_MISMATCH;    //文件大小不匹配

        /**
         * True for SIZE_MISMATCH and INVALID_CHECKSUM, where the content was judged wrong, and
         * false for DOWNLOAD_ERROR and CHECKSUM_IO_ERROR.
         */
        public boolean isInvalid() {
            return this == INVALID_CHECKSUM || this == SIZE_MISMATCH;
        }
    }

    /**
     * DOWNLOADING lasts from the start of begin()'s checks until fail or success. Every other time
     * the state is IDLE.
     */
    public enum State {
        IDLE,       //空闲状态
        DOWNLOADING   //下载中
    }

    //下载监听
    public interface Listener {
        /**
         * All listener methods are called from inside try blocks, so an exception thrown here is
         * only printed and the state still returns to IDLE.
         */
        void onFailed(Err err, File file);

        //percent：    0 ~ 100
        void onProgress(float percent, long current, long total);

        /**
         * file is either the copy found already in the target directory or the file that was just
         * downloaded and validated.
         */
        void onSuccess(File file);
    }
}
