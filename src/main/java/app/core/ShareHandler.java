/*
 * Connects route sharing with the clipboard and the server. check() reads the clipboard, takes a
 * share id from a share link, fetches the shared route and offers it in a ShareHandleDialog; the
 * dialog's action opens a route, a travel page or a point detail. share() works the other way: it
 * asks the server to create a share and posts the result to WeChat chat or timeline. The share id,
 * origin, destination and travel place id are instance fields, filled by the fetch and read by
 * handleAction.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import app.map.ApiResponse;
import app.map.RouteItem;
import app.map.ServerApi;
import app.map2.MapPoint;
import app.pay.WeChatUtil;
import app.translate.PatternIndex;
import app.data.AppUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.ShareDialogFragment;
import com.jalroza.rawanyol.ui.ShareHandleDialog;

public class ShareHandler implements ShareHandleDialog.ShareActionListener {
    /**
     * Used as a clipboard label; readClipboardText skips clips that carry it.
     */
    public static final CharSequence TAG = "RawanYol";
    public final BaseActivity activity;
    public int shareId;
    public MapPoint destination;
    public MapPoint origin;
    public Integer travelPlaceId;
    public String clipboardText;

    public final PatternIndex shareUrlMatcher;

    public ShareHandler(BaseActivity activity) {
        this.activity = activity;
        // The share id is the "si" parameter of the app's links ("...?si=42&s=7136" gives 42, see
        // ShareSigner); only its digits are passed on.
        shareUrlMatcher = new PatternIndex(".+[\\?&]si=(\\d+).*", new int[]{1});
    }

    private void parseShareId(String[] groups) {
        this.shareId = AppUtils.parseInt(groups[0]);
    }

    public boolean isShare() {
        readClipboardText();
        // Share state is reset on every check, so a stale destination cannot be acted on.
        shareId = 0;
        destination = null;
        origin = null;
        travelPlaceId = null;
        // The pattern runs only on text that ServerApi accepts as a share link; parseShareId fills
        // shareId through the match callback.
        if (ServerApi.hasShareUrl(clipboardText)) {
            shareUrlMatcher.match(clipboardText,(groups) -> {parseShareId(groups);});
        }
        // An id of 0, or no match, counts as no share.
        return shareId > 0;
    }

    public void check() {
        if (isShare()) {
            promptOnReady();
        }
    }

    public void promptOnReady() {
        RemoteApi.getShare(shareId, (result) -> {
            onShareFetched(result);
        });
    }

    private void onShareFetched(ApiResponse<RouteItem> resp) {
        // Responses without a destination are dropped silently; origin and travel place id may be
        // null.
        if (resp != null && resp.data != null && resp.data.getTo() != null) {
            RouteItem rst = resp.data;
            this.destination = rst.getTo();
            this.origin = rst.getFrom();
            this.travelPlaceId = rst.getTravelPlaceId();
            // runOnUiThread shows the dialog on the UI thread, whichever thread delivers the
            // response.
            activity.runOnUiThread(this::onShareDataReady);
        }
    }

    private void onShareDataReady() {
        promptHandleAction();
    }

    public void promptHandleAction() {
        DialogFragment target = findHandleDialog();
        // If a dialog tagged HandleShare is already attached, no second one is shown and its data
        // is not updated.
        if (target == null) {
            ShareHandleDialog dialog = new ShareHandleDialog(this);
            dialog.setData(this.destination, this.origin);
            dialog.show(activity.getSupportFragmentManager(), "HandleShare");
        }
    }

    @Override
    public boolean cancelAction() {
        return false;
    }

    @Override
    public void handleAction() {
        if (destination == null) return;
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // Replacing the clip with empty text stops the next check from finding the same
                // link again.
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (SecurityException ignored) {
        }
        dismissHandleDialog();
        // Order of choice: an origin opens a route between the two points, otherwise a positive
        // travel place id opens its page, otherwise a point detail is opened from the current
        // location.
        if (this.origin != null) {
            LineActivity.startFor(activity, this.origin, this.destination);
        } else if (this.travelPlaceId != null && this.travelPlaceId > 0) {
            TravelDetailNavigator.openTravelDetailWeb(activity, this.travelPlaceId);
            // Cleared after use, so repeating the action without a new fetch falls through to the
            // point detail.
            travelPlaceId = null;
        } else {
            PoiDetailActivity.start(activity, MapApplication.getStatic().getMyLocation(), this.destination);
        }
    }

    public final void dismissHandleDialog() {
        DialogFragment d = findHandleDialog();
        if (d != null) {
            d.dismiss();
        }
    }

    public final DialogFragment findHandleDialog() {
        // Only ShareHandleDialog may use the tag HandleShare; any other fragment with that tag
        // makes this cast throw.
        return (ShareHandleDialog) activity.getSupportFragmentManager().findFragmentByTag("HandleShare");
    }

    public final void readClipboardText() {
        clipboardText = null;
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Without window focus, with no clip, or with a clip that is not plain text,
            // clipboardText stays null.
            if (cm == null || !cm.hasPrimaryClip()
                    || !activity.hasWindowFocus()
                    || !cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return;
            }
            // Only the first item of the clip is read.
            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            if (!TextUtils.equals(cm.getPrimaryClip().getDescription().getLabel(), TAG) && item.getText() != null) {
                clipboardText = item.getText().toString();
            }
        } catch (SecurityException ignored) {
        }
    }

    public void share(MapPoint from, MapPoint to, ShareDialogFragment.ShareTarget target) {
        RemoteApi.share(from,to, (result) -> {
            onShareResultFetched(target, result);
        });

    }

    private void onShareResultFetched(ShareDialogFragment.ShareTarget target, ApiResponse<RouteItem> result) {
        // A share counts as created only when the server returns a positive route id; any other
        // result shows the error toast.
        if (result != null && result.data != null && result.data.id > 0) {
            RouteItem item = result.data;
            activity.runOnUiThread(() -> {
                shareToWx(target, item);
            });
        } else {
            if (result != null) {
                String message = result.message;
            }
            activity.runOnUiThread(this::showErrorToast);
        }
    }

    private void shareToWx(ShareDialogFragment.ShareTarget target, RouteItem item) {
        // A finishing activity gets no WeChat share, and targets other than chat and timeline do
        // nothing.
        if (activity.isFinishing()) {
            return;
        }
        if (target == ShareDialogFragment.ShareTarget.WX_CHAT) {
            WeChatUtil.shareWebToWxChat(activity, item.getUrl(), item.getTitle(), item.getDescription(activity), R.mipmap.share_route);
        } else if (target == ShareDialogFragment.ShareTarget.WX_TIMELINE) {
            WeChatUtil.shareWebToWxTimeline(activity, item.getUrl(), item.getTitle(), item.getDescription(activity), R.mipmap.share_route);
        }
    }

    private void showErrorToast() {
        activity.showToast(activity.getResources().getString(R.string.error));
    }

}
