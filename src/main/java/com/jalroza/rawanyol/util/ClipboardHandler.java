/*
 * Detects a share link copied to the clipboard, loads the shared route from the server and offers
 * to open it, and also creates outgoing shares. check() runs isShare(), which reads plain
 * clipboard text and extracts a positive id into mShareId, then promptOnReady(), whose callback
 * stores mTo and mFrom and shows the dialog on the UI thread. The dialog's action button calls
 * handleAction(), which clears the clipboard and opens a screen from those stored points, so the
 * steps only work in that order.
 */
package com.jalroza.rawanyol.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import app.map2.MapPoint;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.ui.HandleShareDialogFragment;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.ShareDialog;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.GeneralResponse;
import com.jalroza.rawanyol.util.server.Share;
import com.jalroza.rawanyol.util.translator.PatternIndex;

public class ClipboardHandler implements HandleShareDialogFragment.ActionButtonListener {
  private static final String TAG = "ClipboardHandler";

  /**
   * Label on clips this class writes; retrievePrimaryText skips clips carrying it, so a message
   * copied by shareWithClipboard is not read back as an incoming share.
   */
  private static final CharSequence SHARE_LABEL = "RawanYol";
  private final BaseCompatActivity mActivity;
  private final PatternIndex mSharePattern;
  private String mPrimaryText;
  private int mShareId;
  private MapPoint mFrom;
  private MapPoint mTo;

  public ClipboardHandler(BaseCompatActivity activity) {
    mActivity = activity;
    mSharePattern = new PatternIndex(".+[\\?&](s=(\\d+)&).*", new int[]{2});
  }

  public boolean isShare() {
    retrievePrimaryText();
    // Cleared on every call so a failed match leaves no id or points from an earlier check.
    mShareId = 0;
    mTo = mFrom = null;
    if (Api.hasShareUrl(mPrimaryText)) {
      mSharePattern.match(mPrimaryText, (String[] match) -> mShareId = Util.parseInt(match[0]));
    }
    return mShareId > 0;
  }

  private void retrievePrimaryText() {
    mPrimaryText = null;
    try {
      ClipboardManager cb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
      if (cb == null || !cb.hasPrimaryClip()) {
        return;
      }
      // Without window focus the clipboard is not read and mPrimaryText stays null.
      if (!mActivity.hasWindowFocus()) {
        return;
      }
      ClipDescription desc = cb.getPrimaryClipDescription();
      if (!desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
        return;
      }
      ClipData.Item item = cb.getPrimaryClip().getItemAt(0);
      // Text comes only from the first item, and only when the clip's label differs from
      // SHARE_LABEL.
      if (!TextUtils.equals(cb.getPrimaryClip().getDescription().getLabel(), SHARE_LABEL)) {
        if (item.getText() != null) {
          mPrimaryText = item.getText().toString();
        }
      }
    } catch (SecurityException ignore) {
    }
  }

  @Override
  public void handleAction() {
    // mTo is set only by a successful promptOnReady lookup; without it there is nothing to open.
    if (mTo == null) {
      return;
    }
    try {
      ClipboardManager cb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
      if (cb != null) {
        // Replaces the clip so the handled link no longer sits on the clipboard for the next
        // check.
        cb.setPrimaryClip(ClipData.newPlainText("", ""));
      }
    } catch (SecurityException ignore) {
    }

    closeDialog();
    // With a start point a route between both points opens; otherwise the destination opens from
    // the current location.
    if (mFrom != null) {
      LineActivity.startFor(mActivity, mFrom, mTo);
    } else {
      PoiDetailActivity.start(mActivity, MapApplication.getStatic().getMyLocation(), mTo);
    }
  }

  @Override
  public boolean cancelAction() {
    return false;
  }

  private void closeDialog() {
    final DialogFragment dialogFragment = getDialogFragment();
    if (dialogFragment != null) {
      dialogFragment.dismiss();
    }
  }

  /**
   * Must run on the UI thread; the tag lookup keeps a second dialog from stacking over one already
   * shown.
   */
  public void promptHandleAction() {
    final DialogFragment dialogFragment = getDialogFragment();
    if (dialogFragment == null) {
      HandleShareDialogFragment fragment = new HandleShareDialogFragment(this);
      fragment.setData(mTo, mFrom);
      fragment.show(mActivity.getSupportFragmentManager(), "HandleShare");
    }
  }

  private DialogFragment getDialogFragment() {
    final FragmentManager fm = mActivity.getSupportFragmentManager();
    return (HandleShareDialogFragment) fm.findFragmentByTag("HandleShare");
  }

  /**
   * Targets other than the two chat destinations get no action here; a missing or non-positive id
   * shows an error toast instead.
   */
  public void share(MapPoint to, MapPoint from, ShareDialog.To shareTo) {
    ServerAPI.share(to, from, (GeneralResponse<Share> r) -> {
      if (r.data != null && r.data.id > 0) {
        Share data = r.data;
        if (shareTo == ShareDialog.To.WX_CHAT) {
          WxUtil.shareWebToWxChat(mActivity, data.getUrl(), data.getTitle(), data.getDescription(mActivity), R.mipmap.share_route);
        } else if (shareTo == ShareDialog.To.WX_TIMELINE) {
          WxUtil.shareWebToWxTimeline(mActivity, data.getUrl(), data.getTitle(), data.getDescription(mActivity), R.mipmap.share_route);
        }
      } else {
        mActivity.runOnUiThread(() -> mActivity.showToast(mActivity.getResources().getString(R.string.error)));
      }
    });
  }

  private void shareWithClipboard(Share share) {
    ClipboardManager cb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    cb.setPrimaryClip(ClipData.newPlainText(SHARE_LABEL, makeShareMessage(share.id)));
    mActivity.runOnUiThread(() -> mActivity.showToast(mActivity.getResources().getString(R.string.paste_as_text_to_share)));
  }

  private String makeShareMessage(int id) {
    return mActivity.getResources().getString(R.string.long_press_copy_then_open_rawanyol)
            + Api.getShareUrl(id);
  }

  public void promptOnReady() {
    ServerAPI.getShare(mShareId, (GeneralResponse<Share> r) -> {
      // Responses without a destination are dropped, so no prompt appears.
      if (r.data != null && r.data.getTo() != null) {
        mTo = r.data.getTo();
        mFrom = r.data.getFrom();
        mActivity.runOnUiThread(() -> promptHandleAction());
      }
    });
  }

  public void check() {
    if (isShare()) {
      promptOnReady();
    }
  }
}
