/*
 * A dialog that cannot be cancelled and offers an app update described by the Latest object it
 * gets from the host activity. The arguments say whether an incremental patch and a full APK are
 * available. The download button calls startDownload, which installs a valid APK already on disk,
 * otherwise tries the patch: it uses a valid patch file on disk or downloads one, then applies it.
 * Any patch failure falls back to downloadFullApk, and a finished download is installed only if it
 * passes the local validity check. onReadyToInstall switches the UI to the downloaded state and
 * asks the host to launch the installer. For forced updates, the "later" button is hidden and the
 * back key goes to the activity.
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

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Latest;

import java.io.File;

import app.bridge2.FileDownloadBridge;
import app.core.AppUtils;
import app.core.FontManager;
import app.core.LocaleManager;
import app.http2.FileCallback;
import app.http2.Progress;
import app.http2.Response;

public class UpgradeDialog extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "d0";

	/**
	 * Set only in onAttach when the activity implements UpgradeHost; most methods below
	 * dereference it.
	 */
	public Latest latest;
	public View downloadedView;
	public ProgressBar progressBar;
	public TextView downloadButton, laterButton, sizeText;
	public UpgradeHost host;
	/**
	 * isDownloaded is set only by showDownloaded, and it gates the please_install button.
	 */
	public boolean isFullApkOk, isPatchOk, isDownloaded;

	public static UpgradeDialog newInstance(boolean isPatchOk, boolean isFullApkOk) {
		UpgradeDialog fragment = new UpgradeDialog();
		Bundle args = new Bundle();
		args.putBoolean("isPatchOk", isPatchOk);
		args.putBoolean("isFullApkOk", isFullApkOk);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade, null, false);
		// Read before the size text is filled, since that text depends on isPatchOk.
		isFullApkOk = getArguments().getBoolean("isFullApkOk");
		isPatchOk = getArguments().getBoolean("isPatchOk");

		FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);
		sizeText = view.findViewById(R.id.size);
		downloadButton = view.findViewById(R.id.download);
		laterButton = view.findViewById(R.id.later);
		downloadedView = view.findViewById(R.id.downloaded);
		progressBar = view.findViewById(R.id.download_progress);
		laterButton.setOnClickListener(this);

		if (latest != null) {
			if (latest.isForce) {
				laterButton.setVisibility(View.GONE);
			}
			// 弹框显示提示：立即安装或退出app
			view.findViewById(R.id.please_install).setOnClickListener(this);
			view.findViewById(R.id.quit).setOnClickListener(this);

			downloadButton.setOnClickListener(this);
			((TextView) view.findViewById(R.id.vn)).setText(latest.vn);
			// When a patch is available, its size is shown with a "+" prefix. If applying the
			// patch fails, updateSizeText switches this to the full size.
			sizeText.setText(isPatchOk ? "+" + AppUtils.getRoundSizeText(latest.patchSize) : AppUtils.getRoundSizeText(latest.size));

			if (LocaleManager.isKk(getActivity())){
				if (downloadButton != null){
					downloadButton.setVisibility(View.GONE);
				}
			}
		}

		AlertDialog ad = new AlertDialog
				.Builder(getActivity())
				.setTitle("")
				.setView(view)
				.create();
		// Both the dialog and the fragment are made non-cancelable, so outside taps and back
		// cannot close it directly; back is routed to onDialogKey instead.
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(false);
		setCancelable(false);
		// 拦截返回键
		ad.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
		return ad;
	}


	@Override
	@SuppressWarnings("ConstantConditions")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A forced update installs at once if a valid APK is already on disk. A non-forced one
		// only shows the downloaded state and waits for a tap.
		if (latest.isForce) {
			installIfLocalValid();
		} else if (hasValidLocalApk()) {
			showDownloaded();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity ac = getActivity();

		if (ac instanceof UpgradeHost) {
			host = (UpgradeHost) ac;
			latest = host.getLatest();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download) {
			// Disabled while downloading so that repeated taps cannot start parallel downloads;
			// resetDownloadButton re-enables it on failure.
			downloadButton.setEnabled(false);
			downloadButton.setText(R.string.upgrade_dialog_downloading);
			startDownload();
		} else if (id == R.id.please_install) {  // 弹框显示提示：立即安装或退出app
			if (isDownloaded) {
				// Only possible after showDownloaded has run.
				onReadyToInstall();
			}
		} else if (id == R.id.quit) {  // 弹框退出app
			FragmentActivity ac = getActivity();
			if (ac instanceof MapActivity) {
				((MapActivity) ac).suicide();
			}
		} else if (id == R.id.later) {
			dismiss();
		}
	}

	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the down event of back is consumed. A forced update hands it to the activity's back
		// handling; otherwise the dialog is dismissed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (latest.isForce) {
				getActivity().onBackPressed();
			} else {
				dismiss();
			}
			return true;
		}
		return false;
	}

	/**
	 * Downloads an incremental patch first when one is offered, otherwise the full APK.
	 *
	 * If the patch download fails or the patch cannot be applied, the full APK is
	 * downloaded instead.
	 */
	public final void startDownload() {
		// 已经完整下载并验签通过就直接安装。
		if (hasValidLocalApk()) {
			onReadyToInstall();
			return;
		}
		// Starts true and becomes false only when a valid patch file already on disk was applied.
		boolean needFullApk = true;

		if (isPatchOk) {
			String patchFileName = latest.getPatchFileName(getContext());
			File patchApk = latest.getFile(patchFileName, getContext());

			// A patch file left from an earlier run is reused if valid; an invalid one is deleted
			// so a fresh copy is downloaded.
			if (patchApk.isFile()) {
				if (latest.isPatchValid(patchApk)) {
					applyPatch();
					needFullApk = false;
				} else {
					patchApk.delete();
				}
			}

			// True here means no usable patch file was on disk, so the patch itself is downloaded;
			// the full APK is fetched only by the fallbacks.
			if (needFullApk) {
				File dir = latest.getDir(getContext());
				// With no download directory, the user sees a message and the button is
				// re-enabled.
				if (dir == null) {
					showMessage("\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u0645\u06c7\u0646\u062f\u06d5\u0631\u0649\u062c\u0649\u0633\u0649\u0646\u0649 \u0642\u06c7\u0631\u0627\u0644\u0645\u0649\u062f\u0649");
					resetDownloadButton();
					return;
				}

				FileDownloadBridge.download(latest.patchUrl, dir.getAbsolutePath(), patchFileName, new FileCallback(dir.getAbsolutePath(), patchFileName) {
					@Override
					public void downloadProgress(Progress p) {
						super.downloadProgress(p);
						updateProgress(p);
					}

					@Override
					public void onSuccess(Response<File> response) {
						// applyPatch falls back to the full APK itself if patching fails.
						applyPatch();
					}

					@Override
					public void onError(Response<File> response) {
						super.onError(response);
						FragmentActivity ac = getActivity();
						if (ac != null) {
							// A failed patch download shows a message and then starts the full APK
							// download on the UI thread.
							ac.runOnUiThread(this::onPatchApplied);
						}
					}

					private void onPatchApplied() {
						showMessage("Patch \u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649\u060c \u062a\u0648\u0644\u06c7\u0642 APK \u0686\u06c8\u0634\u06c8\u0631\u0649\u0644\u0649\u062f\u06c7");
						downloadFullApk();
					}
				});
			}
		} else {
			downloadFullApk();
		}
	}

	/** Downloads the full APK and installs it once the download succeeds. */
	public final void downloadFullApk() {
		File dir = latest.getDir(getContext());
		if (dir == null) {
			showMessage("\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u0645\u06c7\u0646\u062f\u06d5\u0631\u0649\u062c\u0649\u0633\u0649\u0646\u0649 \u0642\u06c7\u0631\u0627\u0644\u0645\u0649\u062f\u0649");
			resetDownloadButton();
			return;
		}
		FileDownloadBridge.download(latest.url, dir.getAbsolutePath(), latest.getFileName(), new FileCallback(dir.getAbsolutePath(),
				latest.getFileName()) {
			@Override
			public void downloadProgress(Progress p) {
				super.downloadProgress(p);
				updateProgress(p);
			}

			@Override
			public void onSuccess(Response<File> response) {
				// The downloaded file is installed only after the validity check. An invalid file
				// is deleted so that a later attempt downloads it again instead of reusing it.
				if (hasValidLocalApk()) {
					onReadyToInstall();
				} else {
					File apk = latest.getFile(latest.getFileName(), getContext());
					if (apk != null && apk.isFile()) {
						apk.delete();
					}
					if (getActivity() != null) {
						getActivity().runOnUiThread(UpgradeDialog.this::resetDownloadButton);
					}
				}
			}

			@Override
			public void onError(Response<File> response) {
				super.onError(response);
				if (getActivity() != null) {
					getActivity().runOnUiThread(() -> showFailure(response));
				}
			}

			private void showFailure(Response response) {
				// Used when the failed response carries no exception.
				String message = response.getException() != null ? response.getException().getMessage() : "\u0646\u0627\u0645\u06d5\u0644\u06c7\u0645 \u062e\u0627\u062a\u0627\u0644\u0649\u0642";
				showMessage("\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649: " + message);
				resetDownloadButton();
			}
		});
	}

	public final boolean hasValidLocalApk() {
		// The existence check runs first, so validity is checked only for a file that exists.
		return latest.isLocalApkExists(getContext()) && latest.isLocalApkValid(getContext());
	}

	public final void installIfLocalValid() {
		if (hasValidLocalApk()) {
			onReadyToInstall();
		}
	}

	public final void updateProgress(Progress p) {
		// The fraction is scaled to 0–100 and truncated, e.g. 0.427 becomes 42.
		progressBar.setProgress((int) (p.fraction * 100));
	}

	public final void showMessage(String message) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showToast(message);
		} else {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public final void showDownloaded() {
		isDownloaded = true;
		progressBar.setProgress(100);
		downloadButton.setText(R.string.upgrade_dialog_downloaded);
		downloadButton.setEnabled(false);
		downloadButton.setBackgroundResource(R.drawable.key_bg_gray);
		downloadedView.setVisibility(View.VISIBLE);
	}

	public final void resetDownloadButton() {
		if (downloadButton != null) {
			downloadButton.setEnabled(true);
			downloadButton.setText(R.string.upgrade_dialog_download_now);
		}
	}

	public final void applyPatch() {
		// Success needs both a successful patch and a valid resulting APK. Otherwise the size text
		// switches to the full size and the full download starts.
		if (latest.patch(getActivity()) && hasValidLocalApk()) {
			onReadyToInstall();
		} else {
			if (getActivity() != null)
				getActivity().runOnUiThread(this::updateSizeText);
			downloadFullApk();
		}
	}

	private void updateSizeText() {
		sizeText.setText(AppUtils.getRoundSizeText(latest.size));
	}

	public final void onReadyToInstall() {
		showDownloaded();
		// The downloaded state is shown even without a host; the installer starts only when a host
		// is set and the fragment is still attached.
		if (host != null && getActivity() != null) {
			getActivity().runOnUiThread(() -> installUpdate());
		}
	}

	private void installUpdate() {
		host.launchInstaller();
	}

	public interface UpgradeHost {
		void launchInstaller();

		Latest getLatest();

	}
}
