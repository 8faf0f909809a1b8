/*
 * Shows a dialog with two ways to set a home address: picking a point through a search screen
 * started for a result, or using the device's current location. Either path saves a name,
 * coordinates and an address through HomeAddressManager, notifies mListener and shows a toast
 * whose text depends on MapApplication.getStatic().isUg(). The current-location path then opens a
 * second, non-cancelable dialog where the user can rename the entry, and a rename saves it again.
 * When isUg() is false, updateDialogTextForLanguage cuts multi-line layout texts down to one line
 * that has no characters from a fixed escaped-character class.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.MapFragment;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.HomeAddressManager;
import com.jalroza.rawanyol.util.LocationUtil;

/**
 * Both onAttach and setHomeAddressSetListener write mListener, so whichever of them runs last
 * decides which listener is notified.
 */
public class SetHomeAddressDialogFragment extends DialogFragment {

    private static final String TAG = "SetHomeAddressDialog";

    private Button mSelectFromMapButton;
    private Button mSelectCurrentLocationButton;
    private Button mCancelButton;

    // 监听器，用于通知主界面家庭地址已设置
    public interface OnHomeAddressSetListener {
        /**
         * Called after each save, so the current-location path can call it twice: once with the
         * default name and again after a rename.
         */
        void onHomeAddressSet(String name, String address);
    }

    /**
     * Null when the host does not implement the interface and the setter was never called; every
     * notification checks for null first.
     */
    private OnHomeAddressSetListener mListener;

    /**
     * Sets no arguments Bundle, so the fragment carries no argument state across recreation.
     */
    public static SetHomeAddressDialogFragment newInstance() {
        return new SetHomeAddressDialogFragment();
    }

    public void setHomeAddressSetListener(OnHomeAddressSetListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is only overwritten when the context implements the interface, so a listener
        // set earlier through the setter survives attaching to a host that does not.
        if (context instanceof OnHomeAddressSetListener) {
            mListener = (OnHomeAddressSetListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because DialogFragment places the returned view in its
        // dialog itself.
        View view = inflater.inflate(R.layout.dialog_set_home_address, container, false);

        mCancelButton = view.findViewById(R.id.cancel_button);
        mSelectFromMapButton = view.findViewById(R.id.select_from_map_button);
        mSelectCurrentLocationButton = view.findViewById(R.id.select_current_location_button);

        // Cancel only dismisses and saves nothing; the other two buttons start the two ways of
        // setting the address.
        mCancelButton.setOnClickListener(v -> dismiss());

        mSelectFromMapButton.setOnClickListener(v -> selectFromMap());

        mSelectCurrentLocationButton.setOnClickListener(v -> selectCurrentLocation());

        // 根据当前语言更新对话框文本
        updateDialogTextForLanguage(view);

        return view;
    }

    /**
     * 从地图选择
     */
    private void selectFromMap() {
        // Does nothing unless the host is a MapActivity with a map fragment; the map's mMapPoint
        // is passed as all three points, and request code 514 must match the check in
        // onActivityResult.
        if (getActivity() instanceof MapActivity) {
            MapFragment mapFragment = ((MapActivity) getActivity()).getMapFragment();
            if (mapFragment != null) {
                // 获取地图当前的点作为起点和终点，让用户在地图上选择位置
                MapPoint centerPoint = mapFragment.mMapPoint;

                // 启动搜索页面，使用该点作为起点和终点
                PoiSuggestActivity.startForResult(getActivity(), centerPoint, centerPoint, centerPoint,
                        514);
            }
        }
    }

    /**
     * 选择当前位置
     */
    private void selectCurrentLocation() {
        // 获取当前位置信息
        LocationUtil.getCurrentLocationWithName(getContext(), new LocationUtil.LocationWithNameCallback() {
            @Override
            public void onLocationReceived(double latitude, double longitude, String nameZh, String nameUg) {
                // The callback may arrive after the fragment is detached; getContext() is then
                // null and the whole result is dropped without saving.
                if (getContext() != null) {
                    // fullAddress joins both names, so nameZh "A" and nameUg "B" give "A / B"; if
                    // either is null, string concatenation puts the text "null" in its place.
                    String finalName = nameUg; // 使用维语地名称作为默认值

                    // 拼接中文和维语名称作为完整地址
                    String fullAddress = nameZh + " / " + nameUg;

                    // 保存地址名称和完整地址信息
                    HomeAddressManager.getInstance(getContext()).saveHomeAddress(finalName, latitude, longitude,
                            fullAddress);

                    // 通知监听器
                    if (mListener != null) {
                        // The listener is told before the rename dialog opens, so a later rename
                        // produces a second call with the new name.
                        mListener.onHomeAddressSet(finalName, fullAddress);
                    }

                    // 显示设置成功
                    if (!MapApplication.getStatic().isUg()) {
                        // The toast language follows isUg(); the same two-branch choice is
                        // repeated for every message in this class.
                        Toast.makeText(getContext(), "当前位置已设置为家庭地址", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(),
                                "\u06be\u0627\u0632\u0649\u0631\u0642\u0649 \u0626\u0648\u0631\u06c7\u0646 \u0626\u06c6\u064a \u0626\u0627\u062f\u0631\u06d0\u0633\u0649 \u0642\u0649\u0644\u0649\u067e \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649",
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    // 先显示成功提示，然后弹出输入框供用户修改
                    showUpdateHomeNameDialog(finalName, latitude, longitude, fullAddress);
                }
            }

            @Override
            public void onLocationError(String error) {
                // On failure only a toast with the error text appears; nothing is saved and this
                // dialog stays open.
                if (getContext() != null) {
                    if (!MapApplication.getStatic().isUg()) {
                        Toast.makeText(getContext(), "获取位置失败: " + error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(),
                                "\u0626\u0648\u0631\u06c7\u0646 \u0626\u06d0\u0644\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649: "
                                        + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 显示更新家庭地址名称的对话框
     */
    private void showUpdateHomeNameDialog(String currentName, double latitude, double longitude, String address) {
        // 创建一个自定义对话框，包含输入框
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_update_home_name, null);
        // The edit box is filled with the full address, not with currentName, so saving it
        // unchanged stores the address text as the name, while cancel keeps the name saved
        // earlier.
        EditText nameEditText = dialogView.findViewById(R.id.home_name_edit_text);

        // 以完整地址作为初始名称
        nameEditText.setText(address);
        // Moves the cursor after the last character so typing extends the prefilled text.
        nameEditText.setSelection(nameEditText.getText().length());

        // 构建对话框
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        // 设置取消按钮点击事件
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            // 保留原名称
            if (!MapApplication.getStatic().isUg()) {
                Toast.makeText(getContext(), "已保留原名称: " + currentName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(),
                        "\u0626\u06d5\u0633\u0644\u0649 \u0626\u0649\u0633\u0649\u0645 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649: "
                                + currentName, Toast.LENGTH_SHORT).show();
            }
            // The explicit dismiss is needed because setCancelable(false) blocks back-press and
            // outside-touch dismissal, which leaves these buttons as the only way to close the
            // dialog.
            dialog.dismiss();
        });

        // 设置保存按钮点击事件
        dialogView.findViewById(R.id.save_button).setOnClickListener(v -> {
            // 保存更新后的名称
            String updatedName = nameEditText.getText().toString().trim();
            // The input is trimmed first, so whitespace-only text counts as empty and keeps the
            // dialog open with an error toast; otherwise the entry is overwritten with the new
            // name and the same coordinates and address.
            if (!TextUtils.isEmpty(updatedName)) {
                HomeAddressManager.getInstance(getContext()).saveHomeAddress(updatedName, latitude, longitude,
                        address);

                // 通知监听器
                if (mListener != null) {
                    // Second notification for the same location, now carrying the edited name.
                    mListener.onHomeAddressSet(updatedName, address);
                }

                if (!MapApplication.getStatic().isUg()) {
                    Toast.makeText(getContext(), "家庭地址名称已更改: " + updatedName, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            "\u0626\u06c6\u064a \u0626\u0627\u062f\u0631\u06d0\u0633\u0649\u0646\u0649\u06ad \u0626\u0649\u0633\u0645\u0649 \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u0649\u0644\u062f\u0649: "
                                    + updatedName, Toast.LENGTH_SHORT)
                            .show();
                }
                // Only the success branch closes the rename dialog; this fragment's own dialog
                // stays open on the current-location path.
                dialog.dismiss();
            } else {
                if (!MapApplication.getStatic().isUg()) {
                    Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            "\u0626\u0649\u0633\u0649\u0645 \u0628\u0648\u0634 \u0628\u0648\u0644\u0633\u0627 \u0628\u0648\u0644\u0645\u0627\u064a\u062f\u06c7",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shown as a separate dialog on top of this fragment's own dialog.
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 增加对话框宽度
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, so the window is
        // only resized when one exists.
        if (dialog != null) {
            // Done in onStart because the dialog window exists by then; MATCH_PARENT width
            // replaces the narrower default window width.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 处理从地图选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 514 with RESULT_OK and a non-null Intent; any other result is
        // ignored.
        if (requestCode == 514 && resultCode == Activity.RESULT_OK && data != null) {
            // Reads the chosen point from the extras under "_TARGET"; a null point leaves
            // everything unchanged and the dialog open.
            MapPoint mapPoint = MapPoint.get(data, "_TARGET");
            if (mapPoint != null) {
                // 优先使用维语名称，否则使用中文名称
                String name = mapPoint.getUg().getName();
                // The name falls back from the getUg() entry to the getZh() entry when it is null
                // or empty, and the address follows the same order on its own, so the two values
                // can come from different entries.
                if (TextUtils.isEmpty(name)) {
                    name = mapPoint.getZh().getName();
                }

                // 优先使用维语地址，否则使用中文地址
                String fullAddress = mapPoint.getUg().getAddress();
                if (TextUtils.isEmpty(fullAddress)) {
                    fullAddress = mapPoint.getZh().getAddress();
                }

                // Saves before notifying and showing the toast, as the current-location path does,
                // but with no rename step.
                HomeAddressManager.getInstance(getContext()).saveHomeAddress(name, mapPoint.getLat(),
                        mapPoint.getLon(), fullAddress);

                // 通知监听器
                if (mListener != null) {
                    mListener.onHomeAddressSet(name, fullAddress);
                }

                if (!MapApplication.getStatic().isUg()) {
                    Toast.makeText(getContext(), "家庭地址已保存: " + name, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            "\u0626\u06c6\u064a \u0626\u0627\u062f\u0631\u06d0\u0633\u0649 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649: "
                                    + name, Toast.LENGTH_SHORT).show();
                }
                // Unlike the current-location path, this path closes the dialog after saving.
                dismiss();
            }
        }
    }

    /**
     * 根据语言更新对话框文本 - 非维语环境下移除维语部分，只显示中文
     */
    private void updateDialogTextForLanguage(View rootView) {
        // The whole rewrite sits inside a catch, so a layout that does not fit, such as a root
        // that is not a ViewGroup, only logs an error instead of breaking onCreateView; texts
        // changed before the exception stay changed.
        try {
            // When isUg() is true the texts from the layout are left exactly as they are.
            if (MapApplication.getStatic().isUg()) {
                // 如果当前是维语，不做任何处理
                Log.d(TAG, "Home address dialog texts set to bilingual");
                return;
            }

            // 移除所有维语文本，仅保留中文
            ViewGroup container = (ViewGroup) rootView;
            // Scans only two levels: the root's direct children and, for LinearLayout children,
            // their direct children; deeper TextViews are not visited here.
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                // 处理文本所在的线性布局
                if (child instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) child;
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        View grandChild = layout.getChildAt(j);
                        // 处理所有TextView，移除维语部分
                        if (grandChild instanceof TextView) {
                            TextView textView = (TextView) grandChild;
                            String originalText = textView.getText().toString();

                            // 检查是否为标题或说明文本，如果是，只保留中文部分
                            if (originalText.contains("设置家庭地址")
                                    || originalText.contains("\u0626\u06c6\u064a \u0626\u0627\u062f\u0631\u06d0\u0633\u0649\u0646\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0634")) {
                                // 只保留中文部分
                                String[] parts = originalText.split("\n");
                                // The text is split on newlines, and the first non-empty trimmed
                                // line with no character from the class replaces the whole text;
                                // "设置家庭地址" followed by a line holding a class character becomes
                                // just "设置家庭地址", and if every line holds one the text stays
                                // unchanged.
                                for (String part : parts) {
                                    part = part.trim();
                                    // 保留不包含任何维语字符的部分（即中文部分）
                                    if (!part.isEmpty()
                                            && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                                        // break keeps only the first qualifying line.
                                        textView.setText(part);
                                        break;
                                    }
                                }
                            } else if (originalText.contains("请选择设置家庭地址的方式")
                                    || originalText.contains("\u0626\u06c6\u064a \u0626\u0627\u062f\u0631\u06d0\u0633\u0649\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u0634 \u0626\u06c7\u0633\u06c7\u0644\u0649\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad")) {
                                // 只保留中文部分
                                String[] parts = originalText.split("\n");
                                // Same line-picking rule as the title branch, applied to the
                                // prompt text.
                                for (String part : parts) {
                                    part = part.trim();
                                    // 保留不包含任何维语字符的部分（即中文部分）
                                    if (!part.isEmpty()
                                            && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                                        textView.setText(part);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 特别处理所有按钮，确保它们只显示中文
            // 使用findViewById查找特定ID的按钮
            Button selectFromMapBtn = rootView.findViewById(R.id.select_from_map_button);
            // Buttons are looked up by id, so they are handled wherever they sit in the tree; a
            // null result just skips that button.
            if (selectFromMapBtn != null) {
                String btnText = selectFromMapBtn.getText().toString();
                // 移除维语部分，只保留中文
                if (btnText.contains("从地图选择") || btnText.contains("\u062e\u06d5\u0631\u0649\u062a\u0649\u062f\u0649\u0646 \u062a\u0627\u0644\u0644\u0627\u0634")) {
                    // Same rule as above: the first clean line wins, and a button without a marker
                    // phrase keeps its text.
                    String[] parts = btnText.split("\n");
                    for (String part : parts) {
                        part = part.trim();
                        // 保留不包含任何维语字符的部分（即中文部分）
                        if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                            selectFromMapBtn.setText(part);
                            break;
                        }
                    }
                }
            }

            // The current-location button is handled the same way, keyed on its own marker
            // phrases.
            Button selectCurrentLocationBtn = rootView.findViewById(R.id.select_current_location_button);
            if (selectCurrentLocationBtn != null) {
                String btnText = selectCurrentLocationBtn.getText().toString();
                // 移除维语部分，只保留中文
                if (btnText.contains("选择当前位置") || btnText.contains("\u06be\u0627\u0632\u0649\u0631\u0642\u0649 \u0626\u0648\u0631\u06c7\u0646\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u0634")) {
                    String[] parts = btnText.split("\n");
                    for (String part : parts) {
                        part = part.trim();
                        // 保留不包含任何维语字符的部分（即中文部分）
                        if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                            selectCurrentLocationBtn.setText(part);
                            break;
                        }
                    }
                }
            }

            // The cancel button follows the same rule; the rename dialog's cancel_button belongs
            // to a separately inflated layout and is not touched here.
            Button cancelBtn = rootView.findViewById(R.id.cancel_button);
            if (cancelBtn != null) {
                String btnText = cancelBtn.getText().toString();
                // 移除维语部分，只保留中文
                if (btnText.contains("取消") || btnText.contains("\u06cb\u0627\u0632 \u0643\u06d5\u0686")) {
                    String[] parts = btnText.split("\n");
                    for (String part : parts) {
                        part = part.trim();
                        // 保留不包含任何维语字符的部分（即中文部分）
                        if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                            cancelBtn.setText(part);
                            break;
                        }
                    }
                }
            }

            // Reached only when no exception was thrown above.
            Log.d(TAG, "Home address dialog texts set to Chinese only");
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            Log.e(TAG, "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }

    /**
     * 递归更新所有TextView和Button中的多行文本，只保留中文部分
     */
    private void updateAllTextViews(View view) {
        // Recursive variant covering the whole tree: it only touches texts that contain a newline,
        // and when no line is free of class characters it uses the trimmed first line instead of
        // leaving the text as it is.
        if (view == null)
            return;

        // 处理Button
        if (view instanceof Button) {
            // Button and EditText both extend TextView, so they are tested before the plain
            // TextView branch to get their own handling.
            Button btn = (Button) view;
            String text = btn.getText().toString();
            // Only multi-line texts change: in "A\nB", where A holds a class character and B does
            // not, the text becomes "B", and if both hold one it becomes "A".
            if (text != null && text.contains("\n")) {
                String[] parts = text.split("\n");
                String chinesePart = "";
                for (String part : parts) {
                    part = part.trim();
                    if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                        // 找到中文部分
                        chinesePart = part;
                        break;
                    }
                }
                // A text of just "\n" splits into an empty array, which is why the length is
                // checked before parts[0] is read.
                if (chinesePart.isEmpty() && parts.length > 0) {
                    // 如果找不到纯中文部分，使用第一行
                    chinesePart = parts[0].trim();
                }
                // An empty result, for example a blank first line, leaves the original text in
                // place.
                if (!chinesePart.isEmpty()) {
                    btn.setText(chinesePart);
                }
            }
        }
        // 处理EditText的提示文本
        else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            // getHint() is null when no hint is set; only the hint is rewritten, never the text
            // the user typed.
            if (editText.getHint() != null) {
                String hint = editText.getHint().toString();
                if (hint.contains("\n")) {
                    String[] parts = hint.split("\n");
                    String chinesePart = "";
                    for (String part : parts) {
                        part = part.trim();
                        if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                            // 找到中文部分
                            chinesePart = part;
                            break;
                        }
                    }
                    if (chinesePart.isEmpty() && parts.length > 0) {
                        // 如果找不到纯中文部分，使用第一行
                        chinesePart = parts[0].trim();
                    }
                    if (!chinesePart.isEmpty()) {
                        editText.setHint(chinesePart);
                    }
                }
            }
        }
        // 处理TextView
        else if (view instanceof TextView) {
            // Plain TextViews get the same line choice and first-line fallback as buttons.
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text != null && text.contains("\n")) {
                String[] parts = text.split("\n");
                String chinesePart = "";
                for (String part : parts) {
                    part = part.trim();
                    if (!part.isEmpty() && !part.matches(".*[\u0626\u0627\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0631\u0632\u0698\u0633\u0634\u063a\u0641\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u0648\u06c7\u06c6\u06c8\u06cb\u0647\u0649\u064a].*")) {
                        // 找到中文部分
                        chinesePart = part;
                        break;
                    }
                }
                if (chinesePart.isEmpty() && parts.length > 0) {
                    // 如果找不到纯中文部分，使用第一行
                    chinesePart = parts[0].trim();
                }
                if (!chinesePart.isEmpty()) {
                    tv.setText(chinesePart);
                }
            }
        }

        // 递归处理子视图
        if (view instanceof ViewGroup) {
            // Recursion runs after the view's own text is handled and goes into every ViewGroup,
            // so every nesting depth is covered.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateAllTextViews(viewGroup.getChildAt(i));
            }
        }
    }
}
