/*
 * Runs the home-address flow for a screen. A home-button tap either opens the set-address dialog,
 * when no address is stored, or an options dialog to navigate home, change the address, rename it
 * or delete it. Text shown in these dialogs is adapted to the active UI language through
 * LocaleManager: values that hold several languages, split by newlines or " / ", are cut down to
 * one segment, and the options dialog's labels are trimmed or rewritten. Writes go through
 * HomeAddressStore, and HomeAddressChangeListener.onChanged reports a set or a delete back to the
 * caller. Navigation finds a start point, builds a two-language destination MapPoint and launches
 * LineActivity.
 */
package app.core;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.SetHomeAddressDialog;

import app.map2.MapPoint;

/**
 * Holds no state of its own; every member is static and works only on the activity, views and
 * store passed to or reached from it.
 */
public final class HomeAddressUiHelper {
    /**
     * Called after the stored home address is set or deleted, so the caller can refresh its UI;
     * renaming does not call it.
     */
    public interface HomeAddressChangeListener {
        void onChanged();
    }

    /**
     * Null or empty input returns "" and is never split. The Chinese locale takes the Chinese
     * segment, the Uyghur locale takes the Uyghur segment, and any other locale, Kazakh included,
     * gets the whole trimmed string. Example: "A / ئۆي" gives "A" under Chinese and "ئۆي" under
     * Uyghur.
     */
    public static String pickTextForLanguage(AppCompatActivity activity, String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        if (LocaleManager.isZh(activity)) {
            return pickChineseSegment(raw);
        } else if (LocaleManager.isUg(activity)) {
            return pickUyghurSegment(raw);
        } else {
            return raw.trim();
        }
    }

    /**
     * Needs a non-null argument. A newline wins over " / ": the first line is returned trimmed,
     * whatever script it is in. A lone "\n" splits into an empty array, so the length guard lets
     * it fall through to the final trim and return "". With " / ", parts are scanned left to
     * right, and the first non-empty part with none of the listed letters is returned. Example:
     * "北京 / بېيجىڭ" gives "北京". If every part has such letters, the whole trimmed string comes
     * back.
     */
    public static String pickChineseSegment(String raw) {
        if (raw.contains("\n")) {
            String[] lines = raw.split("\n");
            if (lines.length > 0) {
                return lines[0].trim();
            }
        }
        if (raw.contains(" / ")) {
            for (String part : raw.split(" / ")) {
                String v = part.trim();
                if (!v.isEmpty() && !containsUyghurLetter(v)) {
                    return v;
                }
            }
        }
        return raw.trim();
    }

    /**
     * Needs a non-null argument. Unlike the Chinese picker, lines without a listed letter are
     * skipped: "Home\nئۆي" gives "ئۆي". If no line qualifies, the " / " check still runs. There,
     * parts are scanned from the last one backwards, so the rightmost matching part wins. The
     * fallback is the whole trimmed string.
     */
    public static String pickUyghurSegment(String raw) {
        if (raw.contains("\n")) {
            String[] lines = raw.split("\n");
            for (String line : lines) {
                String v = line.trim();
                if (!v.isEmpty() && containsUyghurLetter(v)) {
                    return v;
                }
            }
        }
        if (raw.contains(" / ")) {
            String[] parts = raw.split(" / ");
            for (int i = parts.length - 1; i >= 0; i--) {
                String v = parts[i].trim();
                if (!v.isEmpty() && containsUyghurLetter(v)) {
                    return v;
                }
            }
        }
        return raw.trim();
    }

    public static boolean containsUyghurLetter(String text) {
        // matches() must cover the whole string, so the leading and trailing .* turn it into a
        // contains test. Because . does not match a line break here, text spanning several lines
        // never matches. Null returns false.
        return text != null && text.matches(".*[ئابپتجچخدرزژسشغفقكگڭلمنوۇۆۈۋهىي].*");
    }

    /**
     * The store is read once. A non-null address opens the options dialog with that snapshot; null
     * opens the set-address dialog.
     */
    public static void handleHomeButtonClick(AppCompatActivity activity, HomeAddressChangeListener changeListener) {
        HomeAddressStore.HomeAddress homeAddress = HomeAddressStore.getInstance(activity).getHomeAddress();
        if (homeAddress != null) {
            showHomeOptionsDialog(activity, homeAddress, changeListener);
        } else {
            showSetHomeAddressDialog(activity, changeListener);
        }
    }

    /**
     * The name and address passed to the set listener are ignored, and only onChanged is
     * forwarded. A null changeListener is allowed. The tag identifies the dialog fragment in the
     * activity's fragment manager.
     */
    public static void showSetHomeAddressDialog(FragmentActivity activity,
                                                HomeAddressChangeListener changeListener) {
        SetHomeAddressDialog dialog = SetHomeAddressDialog.newInstance();
        dialog.setHomeAddressSetListener((name, address) -> {
            if (changeListener != null) {
                changeListener.onChanged();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "set_home_address");
    }

    public static void showHomeOptionsDialog(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress,
                                             HomeAddressChangeListener changeListener) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_home_options, null);
        // Sizes are set first, then language text. For Chinese the language step trims every
        // TextView to its first line.
        applyHomeOptionsDialogTypography(dialogView);
        applyDialogTextForLanguage(activity, dialogView);

        // The address text is set after the language pass, so the Chinese trim does not cut the
        // name-and-address text, which holds two lines.
        TextView tvHomeAddress = dialogView.findViewById(R.id.home_address_text);
        tvHomeAddress.setText(buildHomeAddressDisplayText(activity, homeAddress));

        // The dialog is created before the click listeners are attached, so each lambda can
        // capture it and dismiss it before starting the next step.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setView(dialogView)
                .create();

        dialogView.findViewById(R.id.option_go_home).setOnClickListener(v -> onGoHomeClick(dialog, activity, homeAddress, v));
        dialogView.findViewById(R.id.option_change_address)
                .setOnClickListener(v -> onChangeAddressClick(dialog, activity, changeListener, v));
        dialogView.findViewById(R.id.option_change_name).setOnClickListener(v -> onChangeNameClick(dialog, activity, homeAddress, v));
        dialogView.findViewById(R.id.option_delete_address)
                .setOnClickListener(v -> onDeleteAddressClick(dialog, activity, changeListener, v));
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> onCancelHomeOptions(dialog, v));
        dialog.show();
    }

    /**
     * The field is filled with the stored full name, and the cursor is placed at its end so the
     * user can type on directly.
     */
    public static void showUpdateHomeNameDialog(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_update_home_name, null);
        EditText etHomeName = dialogView.findViewById(R.id.home_name_edit_text);
        etHomeName.setText(homeAddress.getName());
        etHomeName.setSelection(etHomeName.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> onCancelUpdateName(dialog, v));
        dialogView.findViewById(R.id.save_button).setOnClickListener(v -> onSaveHomeName(etHomeName, activity, dialog, v));
        // The window is widened to full width before show(). getWindow() is checked because the
        // dialog has no window to size until it has one.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * A confirmation step only: nothing is removed unless the delete button reaches
     * onConfirmDeleteHomeAddress.
     */
    public static void showDeleteHomeAddressDialog(AppCompatActivity activity,
                                                   HomeAddressChangeListener changeListener) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_delete_home_address, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setView(dialogView)
                .create();
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> onCancelDeleteHomeAddress(dialog, v));
        dialogView.findViewById(R.id.delete_button).setOnClickListener(v -> onConfirmDeleteHomeAddress(dialog, activity, changeListener, v));
        dialog.show();
    }

    /**
     * If no location is found, a failure toast is shown and LineActivity is not started. Any
     * exception from finding the location, building the destination or starting the activity is
     * caught, shown as a failure toast and logged with its message.
     */
    public static void startNavigationToHome(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress) {
        try {
            MapPoint myLoc = getCurrentOrFallbackLocation();
            if (myLoc == null) {
                showToast2(activity, LocaleManager.uiText(activity, "获取当前位置失败", "ھازىرقى ئورۇن ئېلىش مەغلۇپ بولدى", "حازىرعى ورىن الۋ مۇيۇم بولدى"), Toast.LENGTH_SHORT);
                return;
            }
            MapPoint toPoint = buildHomeLineDestinationMapPoint(activity, homeAddress);
            LineActivity.startFor(activity, myLoc, toPoint);
            // The success toast shows the raw stored name, not a segment picked for the language.
            showToast2(activity, LocaleManager.uiText(activity, "回家路线已开始: " + homeAddress.getName(), "ئۆيگە قايتىش يولى باشلاندى: " + homeAddress.getName(), "ۇيگە قايتىش جولى باستالدى: " + homeAddress.getName()), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            showToast2(activity, LocaleManager.uiText(activity, "启动回家路线失败", "ئۆيگە قايتىش يولى باشلاش مەغلۇپ بولدى", "ۇيگە قايتىش جولىن باستاۋ مۇيۇم بولدى"), Toast.LENGTH_SHORT);
            AppLog.e("HomeAddressUiHelper", "startNavigationToHome detail: " + e.getMessage());
        }
    }

    /**
     * Walks the view tree depth first. Buttons and other non-editable TextViews are trimmed, and
     * EditText is left alone so that user input is never cut.
     */
    public static void trimTextToFirstLineRecursively(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof Button) {
            trimToFirstLine((TextView) view);
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            trimToFirstLine((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trimTextToFirstLineRecursively(group.getChildAt(i));
            }
        }
    }

    /**
     * Text without a newline is left untouched. Otherwise the whole text is replaced by its first
     * line, trimmed, as plain text. Example: "🏠 回家\nۇيگە قايتىش" becomes "🏠 回家". A text of just
     * "\n" splits into an empty array and stays unchanged.
     */
    public static void trimToFirstLine(TextView tv) {
        CharSequence cs = tv.getText();
        if (cs == null) {
            return;
        }
        String full = cs.toString();
        if (!full.contains("\n")) {
            return;
        }
        String[] lines = full.split("\n");
        if (lines.length > 0) {
            tv.setText(lines[0].trim());
        }
    }

    /**
     * Goes through BaseActivity.showToast when the activity is one; any other activity gets a
     * plain Toast.
     */
    public static void showToast2(AppCompatActivity activity, String message, int duration) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(message, duration);
        } else {
            Toast.makeText(activity, message, duration).show();
        }
    }

    /**
     * Each option handler dismisses the options dialog before opening the next one, so dialogs
     * never stack. The view argument is not used.
     */
    public static void onGoHomeClick(AlertDialog dialog, AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress, View view) {
        dialog.dismiss();
        startNavigationToHome(activity, homeAddress);
    }

    public static void onChangeAddressClick(AlertDialog dialog, AppCompatActivity activity,
                                            HomeAddressChangeListener changeListener, View view) {
        dialog.dismiss();
        if (activity instanceof FragmentActivity) {
            showSetHomeAddressDialog(activity, changeListener);
        }
    }

    public static void onChangeNameClick(AlertDialog dialog, AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress, View view) {
        dialog.dismiss();
        showUpdateHomeNameDialog(activity, homeAddress);
    }

    public static void onDeleteAddressClick(AlertDialog dialog, AppCompatActivity activity,
                                            HomeAddressChangeListener changeListener, View view) {
        dialog.dismiss();
        showDeleteHomeAddressDialog(activity, changeListener);
    }

    public static void onCancelHomeOptions(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCancelUpdateName(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The name is trimmed before it is checked. An empty name keeps the dialog open and shows a
     * toast. A valid name is saved, then the dialog closes. No change listener is called here.
     */
    public static void onSaveHomeName(EditText etHomeName, AppCompatActivity activity, AlertDialog dialog, View view) {
        String newName = etHomeName.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            HomeAddressStore.getInstance(activity).updateHomeName(newName);
            dialog.dismiss();
            showToast2(activity, LocaleManager.uiText(activity, "家庭地址名称已更改: " + newName, "ئۆي ئادرېسىنىڭ ئىسمى ئۆزگەرتىلدى: " + newName, "ۇي مەنزىلى اتى وزگەرتىلدى: " + newName), Toast.LENGTH_SHORT);
        } else {
            showToast2(activity, LocaleManager.uiText(activity, "名称不能为空", "ئىسىم بوش بولسا بولمايدۇ", "ات بوس بولمايدى"), Toast.LENGTH_SHORT);
        }
    }

    public static void onCancelDeleteHomeAddress(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The store is cleared before the listener runs, so onChanged is called after clearHomeAddress
     * has returned. The dialog is dismissed first.
     */
    public static void onConfirmDeleteHomeAddress(AlertDialog dialog, AppCompatActivity activity,
                                                  HomeAddressChangeListener changeListener, View view) {
        dialog.dismiss();
        HomeAddressStore.getInstance(activity).clearHomeAddress();
        if (changeListener != null) {
            changeListener.onChanged();
        }
        showToast2(activity, LocaleManager.uiText(activity, "家庭地址已删除", "ئۆي ئادرېسى ئۆچۈرۈلدى", "ۇي مەنزىلى ۅشىرىلدى"), Toast.LENGTH_SHORT);
    }

    /**
     * Only one branch runs. Chinese trims the layout's texts to their first line, Uyghur replaces
     * the labels, and Kazakh replaces them with two-line labels. Any other language leaves the
     * layout text as inflated. Exceptions are logged and not rethrown, so a missing or mistyped
     * view never stops the dialog from opening.
     */
    public static void applyDialogTextForLanguage(AppCompatActivity activity, View dialogView) {
        try {
            if (LocaleManager.isZh(activity)) {
                trimTextToFirstLineRecursively(dialogView);
                return;
            }
            if (LocaleManager.isUg(activity)) {
                applyUyghurDialogLabels(dialogView);
                return;
            }
            if (LocaleManager.isKk(activity)) {
                applyKazakhDialogLabels(dialogView);
            }
        } catch (Exception e) {
            AppLog.e("HomeAddressUiHelper", "applyHomeOptionsDialogTextForLanguage: " + e.getMessage());
        }
    }

    /**
     * Sets fixed sp sizes: 18 for the title, 15 for the address, and 14 for the option labels and
     * the cancel button. Views that are missing are skipped. An option is only resized when it is
     * a ViewGroup whose first child is a TextView.
     */
    public static void applyHomeOptionsDialogTypography(View dialogView) {
        if (dialogView == null) {
            return;
        }
        TextView title = dialogView.findViewById(R.id.home_options_dialog_title);
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        TextView address = dialogView.findViewById(R.id.home_address_text);
        if (address != null) {
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        int[] optionIds = {
                R.id.option_go_home,
                R.id.option_change_address,
                R.id.option_change_name,
                R.id.option_delete_address
        };
        for (int id : optionIds) {
            View option = dialogView.findViewById(id);
            if (option instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) option;
                if (group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView) {
                    ((TextView) group.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
        }
        Button cancel = dialogView.findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Public entry that adds nothing to applyDialogTextForLanguage.
     */
    public static void applyHomeOptionsDialogTextForLanguagePublic(AppCompatActivity activity, View dialogView) {
        applyDialogTextForLanguage(activity, dialogView);
    }

    /**
     * Public entry that adds nothing to buildHomeAddressDisplayText.
     */
    public static String formatHomeAddressDisplayForLanguagePublic(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress) {
        return buildHomeAddressDisplayText(activity, homeAddress);
    }

    /**
     * Uses single-language labels, so no trimming is needed. Options follow the same first-child
     * rule as setFirstChildText.
     */
    public static void applyUyghurDialogLabels(View dialogView) {
        TextView title = dialogView.findViewById(R.id.home_options_dialog_title);
        if (title != null) {
            title.setText("🏠 ئۆي ئادرېسى");
        }
        setFirstChildText(dialogView, R.id.option_go_home, "🏠 ئۆيگە قايتىش");
        setFirstChildText(dialogView, R.id.option_change_address, "🔄 ئۆي ئادرېسىنى ئۆزگەرتىش");
        setFirstChildText(dialogView, R.id.option_change_name, "✏️ ئۆي ئادرېسىنىڭ ئىسمىنى ئۆزگەرتىش");
        setFirstChildText(dialogView, R.id.option_delete_address, "🗑️ ئۆي ئادرېسىنى ئۆچۈرۈش");
        Button cancel = dialogView.findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setText("❌ ۋاز كەچ");
        }
    }

    /**
     * Each label holds two lines joined by "\n", and this branch never trims, so both lines stay
     * visible.
     */
    public static void applyKazakhDialogLabels(View dialogView) {
        TextView title = dialogView.findViewById(R.id.home_options_dialog_title);
        if (title != null) {
            title.setText("🏠 家庭地址\nۇي مەنزىلى");
        }
        setFirstChildText(dialogView, R.id.option_go_home, "🏠 回家\nۇيگە قايتىش");
        setFirstChildText(dialogView, R.id.option_change_address, "🔄 更改地址\nۇي مەنزىلىن وزگەرتىش");
        setFirstChildText(dialogView, R.id.option_change_name, "✏️ 修改地址名称\nۇي مەنزىلى اتىن وزگەرتىش");
        setFirstChildText(dialogView, R.id.option_delete_address, "🗑️ 删除地址\nۇي مەنزىلىن ۅشىرىش");
        Button cancel = dialogView.findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setText("❌ 取消\nباس تارتۋ");
        }
    }

    /** Name and address picked for the current language, joined by a newline when they differ. */
    public static String buildHomeAddressDisplayText(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress) {
        String nameRaw = homeAddress.getName();
        String addrRaw = homeAddress.getAddress();
        String name = pickTextForLanguage(activity, nameRaw);
        String addr = pickTextForLanguage(activity, addrRaw);
        // Example: name "Home" and address "Main St" give "Home\nMain St". An empty address, or
        // one whose picked segment equals the name's, gives the name alone. Null fields become ""
        // through pickTextForLanguage.
        if (!TextUtils.isEmpty(addr) && !TextUtils.equals(name, addr)) {
            return name + "\n" + addr;
        }
        return name;
    }

    /**
     * Sets the text of the first direct child TextView inside the given option view.
     */
    public static void setFirstChildText(View dialogView, int optionViewId, String text) {
        // Does nothing if the id is not found, if the view is not a ViewGroup, or if its child at
        // index 0 is not a TextView. Later children are never checked.
        View option = dialogView.findViewById(optionViewId);
        if (option instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) option;
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView) {
                ((TextView) group.getChildAt(0)).setText(text);
            }
        }
    }

    /** Current location first, then fallback to the tracker's position. */
    public static MapPoint getCurrentOrFallbackLocation() {
        MapPoint current = MapApplication.getStatic().getMyLocation();
        // The application's location is used only when its Chinese part is present. Otherwise the
        // tracker is asked.
        if (current != null && current.getZh() != null) {
            return current;
        }
        LocationTracker tracker = LocationTracker.instance;
        // When isXj() is false, current is returned as it is. It may be null, which makes
        // startNavigationToHome show its failure toast.
        if (tracker.isXj()) {
            // No place name.
            return new MapPoint("", tracker.lat, tracker.lon);
        }
        return current;
    }

    /**
     * Needs a non-null name, since both pickers call contains() on it. Each picked name falls back
     * to the full name when the picker returns "".
     */
    public static MapPoint buildHomeLineDestinationMapPoint(AppCompatActivity activity, HomeAddressStore.HomeAddress homeAddress) {
        String zhDisplay = pickChineseSegment(homeAddress.getName());
        if (TextUtils.isEmpty(zhDisplay)) {
            zhDisplay = homeAddress.getName();
        }
        String ugDisplay = pickUyghurSegment(homeAddress.getName());
        if (TextUtils.isEmpty(ugDisplay)) {
            ugDisplay = homeAddress.getName();
        }
        MapPoint p = new MapPoint(zhDisplay, homeAddress.getLatitude(), homeAddress.getLongitude());
        p.getUg().setName(ugDisplay);
        // A non-empty address is copied unchanged to both parts; it is not split by language.
        if (!TextUtils.isEmpty(homeAddress.getAddress())) {
            p.getZh().setAddress(homeAddress.getAddress());
            p.getUg().setAddress(homeAddress.getAddress());
        }
        // Example: a Chinese display of "Home" becomes "Home (回家)".
        String zhLabel = zhDisplay + " (回家)";
        p.getZh().setDisplayName(zhLabel);
        // The suffix for the Uyghur part is picked by isKk, so Kazakh users see their own go-home
        // text in the same slot.
        String ugKkSuffix = LocaleManager.isKk(activity) ? "ۇيگە قايتىش" : "ئۆيگە قايتىش";
        p.getUg().setDisplayName(ugDisplay + " (" + ugKkSuffix + ")");
        return p;
    }
}
