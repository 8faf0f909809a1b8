/*
 * Offers the version described by the host's Latest object and, on request, downloads either a
 * patch or the full APK before handing off to the host's installer. onAttach takes Latest from an
 * UpdateActivity host, and onCreateDialog wires the action buttons only when it exists.
 * onActivityCreated jumps to the installed state when a valid APK is already on disk. A download
 * runs through beginDownload, falls back from patch to full APK when the patch fails or cannot be
 * applied, and ends in launchInstaller or resetDownloadButton; requests are tagged with the
 * fragment so onDismiss can cancel them.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Latest;
import app.core.FontManager;
import com.jalroza.rawanyol.util.LocaleUtils;
import app.map.UpdateManifest;

import java.io.File;

public class UpgradeDialogFragment extends DialogFragment implements View.OnClickListener {
  public static final String TAG = "UpgradeDialogFragment";

  /**
   * Argument keys written by newInstance and read back in onCreateDialog, so the two flags come
   * from the fragment's arguments rather than fields.
   */
  private static final String ARG_IS_PATCH_OK = "isPatchOk";
  private static final String ARG_IS_FULL_APK_OK = "isFullApkOk";
  private Latest mLatest;

  private TextView mSize;
  private TextView mBtnDownload;
  private TextView mBtnLater;
  private View mDownloaded;
  private boolean mIsFullApkOk;
  private boolean mIsPatchOk;

  private ProgressBar mProgressBar;

  private UpdateActivity mUpdateActivity;
  /**
   * Becomes true only in setInstallUI; until then the install button ignores taps.
   */
  private boolean mIsOkToInstall;

  public UpgradeDialogFragment() {
  }

  public static UpgradeDialogFragment newInstance(boolean isPatchOk, boolean isFullApkOk) {
    Bundle args = new Bundle();
    args.putBoolean(ARG_IS_PATCH_OK, isPatchOk);
    args.putBoolean(ARG_IS_FULL_APK_OK, isFullApkOk);
    UpgradeDialogFragment f = new UpgradeDialogFragment();
    f.setArguments(args);
    return f;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    FragmentActivity activity = getActivity();
    if (activity instanceof UpdateActivity) {
      mUpdateActivity = (UpdateActivity) activity;
      mLatest = mUpdateActivity.getLatest();
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade, null, false);
    mIsFullApkOk = getArguments().getBoolean(ARG_IS_FULL_APK_OK);
    mIsPatchOk = getArguments().getBoolean(ARG_IS_PATCH_OK);
    FontManager.get(getActivity()).setFontRecursive((ViewGroup) customView);
    mSize = customView.findViewById(R.id.size);
    mBtnDownload = customView.findViewById(R.id.download);
    mBtnLater = customView.findViewById(R.id.later);
    mDownloaded = customView.findViewById(R.id.downloaded);
    mProgressBar = customView.findViewById(R.id.download_progress);

    mBtnLater.setOnClickListener(this);

    // Without Latest only the later button gets a listener, so download, install and quit do
    // nothing; this is also why beginDownload is only reached with mLatest set.
    if (mLatest != null) {
      if (mLatest.isForce) {
        mBtnLater.setVisibility(View.GONE);
      }
      customView.findViewById(R.id.please_install).setOnClickListener(this);
      customView.findViewById(R.id.quit).setOnClickListener(this);
      mBtnDownload.setOnClickListener(this);

      TextView vn = customView.findViewById(R.id.vn);
      vn.setText(mLatest.vn);

      // With a patch the label shows the patch size with a leading plus; patchDownloaded switches
      // it back to the full size if the patch cannot be applied.
      mSize.setText(mIsPatchOk ?
          ("+" + app.core.AppUtils.getRoundSizeText(mLatest.patchSize)) :
          app.core.AppUtils.getRoundSizeText(mLatest.size));

      if (LocaleUtils.isKk(getActivity())) {
        if (mBtnDownload != null) {
          mBtnDownload.setVisibility(View.GONE);
        }
      }
    }

    //noinspection ConstantConditions
    AlertDialog dialog = new AlertDialog.Builder(getActivity()).
        setTitle("").
        setView(customView).
        create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    setCancelable(false);
    // On a forced update, back goes to the activity instead of dismissing the dialog; either way
    // the key is consumed, and only the press-down event reacts, so one press acts once.
    dialog.setOnKeyListener((dialog1, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        if (mLatest != null && mLatest.isForce) {
          getActivity().onBackPressed();
        } else {
          dismiss();
        }
        return true;
      } else {
        return false;
      }
    });
    return dialog;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (mLatest == null) {
      return;
    }
    // A forced update launches the installer at once if a valid APK is on disk; otherwise the
    // dialog only switches to the installed look and waits for a tap.
    if (mLatest.isForce) {
      installIfLocalValid();
    } else {
      if (isLocalValid()) {
        setInstallUI();
      }
    }
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // Cancels every request tagged with this fragment, so no download keeps running for a dialog
    // that is gone.
    OkGo.getInstance().cancelTag(this);
    super.onDismiss(dialog);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.download) {

      mBtnDownload.setEnabled(false);
      mBtnDownload.setText(R.string.downloading);
      beginDownload();
    } else if (id == R.id.please_install) {
      // Guarded by mIsOkToInstall, so a tap before the APK is ready does nothing.
      if (mIsOkToInstall) {
        launchInstaller();
      }
    } else if (id == R.id.quit) {
      FragmentActivity activity = getActivity();
      if (activity instanceof MapActivity) {
        ((MapActivity) activity).suicide();
      }
    } else if (id == R.id.later) {
      dismiss();
    }
  }

  private void toast(String message) {
    if (getActivity() instanceof BaseCompatActivity) {
      ((BaseCompatActivity) getActivity()).showToast(message);
    } else {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * It starts downloading an update. First of all it determines what type of upgrade you want,
   * and then the process is different accordingly.
   * @see Latest#url
   * @see Latest#patchUrl
   */
  private void beginDownload() {
    // If a valid APK is already on disk, the installer is launched instead.
    if (isLocalValid()) {
      launchInstaller();
      return;
    }
    if (mIsPatchOk) {
      boolean justDownloadIt = true;
      // A patch file left from an earlier run is reused if isPatchValid accepts it; an invalid one
      // is deleted before downloading again.
      String patchFileName = mLatest.getPatchFileName(getContext());
      File partialFile = mLatest.getFile(patchFileName, getContext());
      if (partialFile.isFile()) {
        if (mLatest.isPatchValid(partialFile)) {
          justDownloadIt = false;
          patchDownloaded();
        } else {
          partialFile.delete();
        }
      }
      if (justDownloadIt) {
        File dir = mLatest.getDir(getContext());
        // A null folder ends the attempt with a toast and a re-enabled download button.
        if (dir == null) {
          toast("چۈشۈرۈش مۇندەرىجىسىنى قۇرالمىدى");
          resetDownloadButton();
          return;
        }

        OkGo.<File>get(mLatest.patchUrl)
            .tag(this)
            .execute(new FileCallback(dir.getAbsolutePath(), patchFileName) {

              @Override public void onSuccess(Response<File> response) {
                patchDownloaded();
              }

              @Override public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                updateProgress(progress);
              }

              // A failed patch download is not final: after the toast the full APK is downloaded
              // instead, on the UI thread.
              @Override public void onError(final Response<File> response) {
                super.onError(response);
                if (getActivity() != null) {
                  getActivity().runOnUiThread(() -> {
                    UpgradeDialogFragment.this.toast("Patch چۈشۈرۈش مەغلۇپ بولدى، تولۇق APK چۈشۈرىلىدۇ");
                    fullDownload();
                  });
                }
              }
            });
      }
    } else {
      fullDownload();
    }
  }

  private void installIfLocalValid() {
    if (isLocalValid()) {
      launchInstaller();
    }
  }

  /**
   * Both checks must pass, the APK existing and isLocalApkValid accepting it; fullDownload repeats
   * this check after its download.
   */
  private boolean isLocalValid() {
    return mLatest.isLocalApkExists(getContext()) && mLatest.isLocalApkValid(getContext());
  }

  private void updateProgress(Progress progress) {
    mProgressBar.setProgress((int) (progress.fraction * 100));
  }

  private void patchDownloaded() {
    // When patch returns true the installer is launched; on false the size label reverts to the
    // full size and the full APK is fetched.
    if (mLatest.patch(getActivity())) {
      launchInstaller();
    } else {
      if (getActivity() != null) {
        getActivity().runOnUiThread(() -> mSize.setText(app.core.AppUtils.getRoundSizeText(mLatest.size)));
      }
      // Patch apk is broken, download the full one
      fullDownload();
    }
  }

  private void launchInstaller() {
    setInstallUI();
    if (mUpdateActivity != null) {
      if (getActivity() != null) {
        // The host starts the actual install on the UI thread; without an UpdateActivity host only
        // the UI changes.
        getActivity().runOnUiThread(() -> mUpdateActivity.launchInstaller());
      }
    }
  }

  private void setInstallUI() {
    mIsOkToInstall = true;
    // Shows the finished state with a full bar, a grey disabled download button and the downloaded
    // view, and unlocks the install button.
    mProgressBar.setProgress(100);
    mBtnDownload.setText(R.string.downloaded);
    mBtnDownload.setEnabled(false);
    mBtnDownload.setBackgroundResource(R.drawable.key_bg_gray);
    mDownloaded.setVisibility(View.VISIBLE);
  }

  private void fullDownload() {
    File dir = mLatest.getDir(getContext());
    if (dir == null) {
      toast("چۈشۈرۈش مۇندەرىجىسىنى قۇرالمىدى");
      resetDownloadButton();
      return;
    }

    OkGo.<File>get(mLatest.url)
        .tag(this)
        .execute(new FileCallback(dir.getAbsolutePath(), mLatest.getFileName()) {
          @Override public void onSuccess(Response<File> response) {
            // Download seems to be fine, verify it and then try to setup an installer
            if (isLocalValid()) {
              launchInstaller();
            } else if (getActivity() != null) {
              UpgradeDialogFragment.this.toast(getActivity().getString(R.string.general_error));
              resetDownloadButton();
            }
          }

          @Override public void downloadProgress(Progress progress) {
            super.downloadProgress(progress);
            updateProgress(progress);
          }

          @Override public void onError(final Response<File> response) {
            super.onError(response);
            if (getActivity() != null) {
              getActivity().runOnUiThread(() -> {
                // The toast falls back to a fixed text when the response carries no exception.
                UpgradeDialogFragment.this.toast("چۈشۈرۈش مەغلۇپ بولدى: " + (response.getException() != null ?
                    response.getException().getMessage() :
                    "نامەلۇم خاتالىق"));
                resetDownloadButton();
              });
            }
          }
        });
  }

  /**
   * Returns the download button to its start state after a failed attempt, so another tap calls
   * beginDownload again.
   */
  private void resetDownloadButton() {
    if (mBtnDownload != null) {
      mBtnDownload.setEnabled(true);
      mBtnDownload.setText(R.string.download_now);
    }
  }

  /**
   * Host contract used by both dialogs: this one calls getLatest and launchInstaller,
   * UpdateDialogFragment calls getUpdateInfo; a host that does not implement it leaves those
   * fields null.
   */
  public interface UpdateActivity {
    Latest getLatest();

    void launchInstaller();

    UpdateManifest getUpdateInfo();
  }
}
