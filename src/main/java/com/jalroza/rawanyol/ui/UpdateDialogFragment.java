/*
 * Shows a non-cancelable progress dialog that downloads each package listed in the host activity's
 * UpdateManifest one after another and writes it into the local database. onResume starts a
 * half-second timer whose task begins the chain once. beginDownload fetches the package at
 * mCurrent and persist applies it on a worker thread. The UI thread then advances mCurrent and
 * calls beginDownload again until the list ends or a stop was requested. mUpdated and mCurrent are
 * shared across these steps, and a failure toasts an error and dismisses.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;
import com.jalroza.rawanyol.util.server.JsonCallback2;
import com.jalroza.rawanyol.util.server.Update;
import app.map.UpdateManifest;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
  public static final String TAG = "UpdateDialogFragment";
  private UpdateManifest mUpdateInfo;
  private Timer mTimer;

  /**
   * Set by stopDownload once the chain has started; it is checked at the top of beginDownload, so
   * a stop takes effect only after the package in flight has been persisted.
   */
  private boolean mExistOnComplete;
  private boolean mIsBegan;

  private TextView mMessage;
  private ProgressBar mTotalProgressBar;
  private ProgressBar mDownloadProgressBar;
  private ProgressBar mPreparingProgressBar;

  private TextView mBtnClose;
  private TextView mBtnStop;

  private UpgradeDialogFragment.UpdateActivity mUpdateActivity;

  /**
   * mCurrent indexes infoList for the package being fetched; mUpdated sums the counts of packages
   * already written, e.g. counts 90 and 30 give 90 after the first and 120 after the second.
   */
  private int mCurrent;
  private int mUpdated;

  public UpdateDialogFragment() {
  }

  public static UpdateDialogFragment newInstance() {
    Bundle args = new Bundle();
    UpdateDialogFragment f = new UpdateDialogFragment();
    f.setArguments(args);
    return f;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    FragmentActivity activity = getActivity();
    if (activity instanceof UpgradeDialogFragment.UpdateActivity) {
      mUpdateActivity = (UpgradeDialogFragment.UpdateActivity) activity;
      mUpdateInfo = mUpdateActivity.getUpdateInfo();
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedState) {
    View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_update, null, false);
    FontManager.get(getActivity()).setFontRecursive((ViewGroup) customView);
    mMessage = customView.findViewById(R.id.message);
    mBtnClose = customView.findViewById(R.id.close);
    mBtnStop = customView.findViewById(R.id.stop);
    mDownloadProgressBar = customView.findViewById(R.id.download_progress);
    mTotalProgressBar = customView.findViewById(R.id.total_progress);
    mPreparingProgressBar = customView.findViewById(R.id.preparing);

    mBtnStop.setOnClickListener(this);
    mBtnClose.setOnClickListener(this);

    mUpdated = 0;
    refreshMessage();

    //noinspection ConstantConditions
    AlertDialog dialog = new AlertDialog.Builder(getActivity()).
        setTitle("").
        setView(customView).
        create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    setCancelable(false);
    return dialog;
  }

  private void refreshMessage() {
    if (mUpdateInfo == null) {
      return;
    }
    // Shows done/total and the matching percentage, e.g. 30 of 120 gives the text 30/120 and a
    // total bar at 25.
    mMessage.setText(mUpdated + "/" + mUpdateInfo.getTotalCount());
    mTotalProgressBar.setProgress(toPercent(mUpdated, mUpdateInfo.getTotalCount()));
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (getActivity() instanceof MapActivity) {
      ((MapActivity) getActivity()).updateDialogDone();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Without a manifest there is nothing to download, so the dialog closes instead of scheduling
    // the timer.
    if (mUpdateInfo == null) {
      dismiss();
      return;
    }
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {
      @Override public void run() {
        // mIsBegan keeps a later resume from starting a second chain; the flag is set on the timer
        // thread before the UI work is posted.
        if (mIsBegan) {
          return;
        }
        mIsBegan = true;
        getActivity().runOnUiThread(() -> {
          mBtnClose.setVisibility(View.GONE);
          mBtnStop.setVisibility(View.VISIBLE);
          mCurrent = 0;
          beginDownload();
        });
      }
    }, 500);
  }

  @Override public void onPause() {
    super.onPause();
    clearTimeout();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Close is visible only until the timer task runs, so here it cancels the pending start; Stop
    // replaces it once the chain is running.
    if (id == R.id.close) {
      clearTimeout();
      stopDownload();
    } else if (id == R.id.stop) {
      mBtnStop.setEnabled(false);
      mBtnStop.setText(getResources().getString(R.string.stopping));
      stopDownload();
    }
  }

  private void stopDownload() {
    if (mIsBegan) {
      mExistOnComplete = true;
    } else {
      dismiss();
    }
  }

  private void beginDownload() {
    clearTimeout();
    if (mExistOnComplete) {
      dismiss();
      return;
    }
    if (mUpdateInfo == null) {
      dismiss();
      return;
    }
    if (mUpdateInfo.infoList == null) {
      dismiss();
      return;
    }
    if (mCurrent >= mUpdateInfo.infoList.size()) {
      dismiss();
      return;
    }
    UpdateManifest.UpdatePackage info = mUpdateInfo.infoList.get(mCurrent);

    mPreparingProgressBar.setVisibility(View.GONE);
    // The bar is set to 10 before the request; downloadProgress then overwrites it with the
    // fraction times 100, e.g. 0.42 shows 42.
    mDownloadProgressBar.setProgress(10);
    OkGo.<Update>get(info.url)
        .execute(new JsonCallback2<Update>() {
          @Override public void onSuccess(Response<Update> response) {
            Update update = response.body();
            if (update == null) {
              failed();
              return;
            }
            mDownloadProgressBar.setProgress(97);
            mPreparingProgressBar.setVisibility(View.VISIBLE);
            // While the package is written, the counter briefly shows a third of its count
            // (integer division, so count 10 adds 3) and is rolled back so persist can add the
            // full count; e.g. count 90 and mUpdated 100 display 130 while mUpdated stays 100.
            int factor = mUpdateInfo.infoList.get(mCurrent).count / 3;
            mUpdated += factor;
            refreshMessage();
            mUpdated -= factor;
            // The database write runs off the UI thread; persist posts its results back to the UI
            // thread.
            new Thread(() -> persist(response.body())).start();
          }

          @Override public void onError(Response<Update> response) {
            super.onError(response);
            if (response != null) {
              response.getException();
            }
            failed();
          }

          @Override public void downloadProgress(Progress progress) {
            int percent = (int) (progress.fraction * 100f);
            mDownloadProgressBar.setProgress(percent);
          }
        });
  }

  private void failed() {
    mBtnStop.setVisibility(View.GONE);
    toast(getResources().getString(R.string.general_error));
    dismiss();
  }

  /** Do in background job directly when updating a local db*/
  private void persist(Update update) {
    try {
      if (update == null) {
        // A null body is reported on the UI thread because failed touches views and dismisses the
        // dialog.
        getActivity().runOnUiThread(this::failed);
        return;
      }
      update.updateLocalDb(MapApplication.database());
      // Counting, advancing mCurrent and starting the next package all run on the UI thread, so
      // mCurrent changes only there before the next request reads it.
      getActivity().runOnUiThread(() -> {
        mUpdated += mUpdateInfo.infoList.get(mCurrent).count;
        refreshMessage();
        mCurrent++;
        beginDownload();
      });
    } catch (final Exception e) {
      e.printStackTrace();
      getActivity().runOnUiThread(
          () -> showErrorDialog(getString(R.string.poi_update_error) + ": " + e.getMessage(),
              update));
    }
  }

  /**
   * Retry reruns persist on a new thread with the same already-downloaded Update, so nothing is
   * fetched again; cancel ends the whole run through failed.
   */
  private void showErrorDialog(String message, Update update) {
    //noinspection ConstantConditions
    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.general_error))
        .setMessage(message)
        .setPositiveButton(getString(R.string.update_retry_button),
            (dialog, which) -> new Thread(() -> persist(update)).start())
        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> failed())
        .setCancelable(false)
        .show();
  }

  private void clearTimeout() {
    if (mTimer == null) {
      return;
    }
    mTimer.cancel();
    mTimer = null;
  }

  private void toast(String message) {
    if (getActivity() instanceof BaseCompatActivity) {
      ((BaseCompatActivity) getActivity()).showToast(message);
    } else {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The 100. literal makes the division floating-point before the cast truncates, so 2 of 3 gives
   * 66 rather than 0.
   */
  private int toPercent(int numerator, int denominator) {
    return (int) (numerator * 100. / denominator);
  }
}
