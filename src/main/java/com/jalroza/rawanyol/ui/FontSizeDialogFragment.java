/*
 * Shows a dialog in which the user picks two font sizes, one for the app and one for the map's
 * point labels, each with a SeekBar, a size label and a sample text. onAttach loads the two
 * settings stores and the optional listener. onCreateDialog then inflates the layout, rewrites its
 * texts for the current language, loads the stored sizes into the bars, and wires the bars and
 * buttons. The map size is saved and pushed to MapActivity on every user drag. The app size is
 * saved only by the complete or reset buttons, which also notify the listener. onStart limits the
 * dialog width.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;

import app.core.FontManager;
import app.core.FontSizePrefs;
import app.core.LocaleManager;
import app.core.SettingsStore;

/**
 * 字体大小设置对话框
 * 支持应用程序字体和地图界面字体的独立设置
 */
public class FontSizeDialogFragment extends DialogFragment {

    public static final String TAG = "h";

    /**
     * Receives only the app font size: 14 after a reset, or the chosen size after the complete
     * button; the map size is never passed here.
     */
    public interface FontSizeListener {
        void onFontSizeChanged(int newSize);
    }

    /**
     * Filled in onAttach and read in onCreateDialog and the button handlers, so attachment must
     * come first or those calls fail on null.
     */
    public FontSizePrefs appSettings;
    public SettingsStore mapSettings;
    public FontSizeListener listener;

    /**
     * 根据当前语言刷新对话框中的所有文本
     */
    public final void updateDialogTexts(View dialogView) {
        // Any exception here, such as a ClassCastException when the root view is not a ViewGroup,
        // is only logged, and the dialog keeps whatever texts were set before the failure.
        try {
            Context ctx = dialogView.getContext();

            // 当前字号文本所在的容器，其第一个子视图为区域标签
            TextView currentSizeText = dialogView.findViewById(R.id.current_font_size_text);
            TextView currentPoiText = dialogView.findViewById(R.id.current_poi_font_size_text);
            // Each section label is found as child 0 of the parent that holds the current-size
            // TextView, so the layout must keep the label first in that same container.
            ViewGroup appLabelGroup = null;
            ViewGroup poiLabelGroup = null;
            if (currentSizeText != null) {
                appLabelGroup = (ViewGroup) currentSizeText.getParent();
            }
            if (currentPoiText != null) {
                poiLabelGroup = (ViewGroup) currentPoiText.getParent();
            }

            // The Chinese check runs before the Kazakh check, so a context that passes both gets
            // the Chinese-only texts.
            if (LocaleManager.isZh(ctx)) {
                // 纯中文模式
                ViewGroup parent = (ViewGroup) dialogView;
                // The title is assumed to be the root's first child; if it is any other view type,
                // the title is left as inflated.
                if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof TextView) {
                    ((TextView) parent.getChildAt(0)).setText("📝 字体大小设置");
                }

                // 更新区域标签
                if (appLabelGroup != null && appLabelGroup.getChildCount() > 0) {
                    View label = appLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("应用程序字体大小");
                    }
                }
                if (poiLabelGroup != null && poiLabelGroup.getChildCount() > 0) {
                    View label = poiLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("地图界面字体大小");
                    }
                }

                // 更新示例文本
                TextView appSample = dialogView.findViewById(R.id.app_font_sample_text);
                TextView poiSample = dialogView.findViewById(R.id.poi_font_sample_text);
                if (appSample != null) appSample.setText("字体大小示例 Aa");
                if (poiSample != null) poiSample.setText("地图字体示例 Aa");

                // 更新按钮文本
                TextView quickSetBtn = dialogView.findViewById(R.id.quick_set_18sp_button);
                // The numbers in this button text must match the 14sp and 18sp written by
                // resetToDefaultFontSizes.
                if (quickSetBtn != null) quickSetBtn.setText("恢复默认 (14sp/18sp)");

                Button cancelBtn = dialogView.findViewById(R.id.cancel_button);
                Button saveBtn = dialogView.findViewById(R.id.complete_button);
                if (cancelBtn != null) cancelBtn.setText("取消");
                if (saveBtn != null) saveBtn.setText("完成");

                Log.d(TAG, "Font size dialog texts set to Chinese only");
            } else if (LocaleManager.isKk(ctx)) {
                // 哈萨克语+中文：哈萨克语在前，中文在后
                ViewGroup parent = (ViewGroup) dialogView;
                if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof TextView) {
                    ((TextView) parent.getChildAt(0)).setText("\ud83d\udcdd \u0642\u0627\u0631\u0649\u067e \u06c7\u0644\u0634\u0649\u0645\u0649\u0646 \u062a\u06d5\u06ad\u0634\u06d5\u06cb\n\u5b57\u4f53\u5927\u5c0f\u8bbe\u7f6e");
                }

                // 更新区域标签
                if (appLabelGroup != null && appLabelGroup.getChildCount() > 0) {
                    View label = appLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("\u0642\u0648\u0644\u062f\u0627\u0646\u0628\u0627 \u0642\u0627\u0631\u0649\u067e\u0649\u0646\u0649\u06ad \u06c7\u0644\u0634\u0649\u0645\u0649\n\u5e94\u7528\u7a0b\u5e8f\u5b57\u4f53\u5927\u5c0f");
                    }
                }
                if (poiLabelGroup != null && poiLabelGroup.getChildCount() > 0) {
                    View label = poiLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("\u0643\u0627\u0631\u062a\u0627 \u0628\u06d5\u062a\u0649 \u0642\u0627\u0631\u0649\u067e \u06c7\u0644\u0634\u0649\u0645\u0649\n\u5730\u56fe\u754c\u9762\u5b57\u4f53\u5927\u5c0f");
                    }
                }

                // 更新示例文本
                TextView appSample = dialogView.findViewById(R.id.app_font_sample_text);
                TextView poiSample = dialogView.findViewById(R.id.poi_font_sample_text);
                if (appSample != null) appSample.setText("\u0642\u0627\u0631\u0649\u067e \u06c7\u0644\u06af\u0649\u0633\u0649 Aa\n\u5b57\u4f53\u5927\u5c0f\u793a\u4f8b Aa");
                if (poiSample != null) poiSample.setText("\u0643\u0627\u0631\u062a\u0627 \u0642\u0627\u0631\u0649\u067e \u06c7\u0644\u06af\u0649\u0633\u0649 Aa\n\u5730\u56fe\u5b57\u4f53\u793a\u4f8b Aa");

                // 更新按钮文本
                TextView quickSetBtn = dialogView.findViewById(R.id.quick_set_18sp_button);
                if (quickSetBtn != null) quickSetBtn.setText("\u0674\u0627\u0644\u062f\u0674\u0649\u0646\u0639\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0643 (14sp/18sp)\n\u6062\u590d\u9ed8\u8ba4 (14sp/18sp)");

                Button cancelBtn = dialogView.findViewById(R.id.cancel_button);
                Button saveBtn = dialogView.findViewById(R.id.complete_button);
                if (cancelBtn != null) cancelBtn.setText("\u0628\u0627\u0633\u0627\u0631\u062a\u06cb\n\u53d6\u6d88");
                if (saveBtn != null) saveBtn.setText("\u0674\u0628\u0649\u062a\u062a\u0649\n\u5b8c\u6210");

                Log.d(TAG, "Font size dialog texts set to Chinese + Kazakh");
            } else {
                // 默认双语模式
                ViewGroup parent = (ViewGroup) dialogView;
                if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof TextView) {
                    ((TextView) parent.getChildAt(0)).setText("\ud83d\udcdd \u5b57\u4f53\u5927\u5c0f\u8bbe\u7f6e\n\u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0634");
                }

                // 更新区域标签
                if (appLabelGroup != null && appLabelGroup.getChildCount() > 1) {
                    View label = appLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("\u5e94\u7528\u7a0b\u5e8f\u5b57\u4f53\u5927\u5c0f\n\u0626\u06d5\u067e \u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649");
                    }
                }
                if (poiLabelGroup != null && poiLabelGroup.getChildCount() > 1) {
                    View label = poiLabelGroup.getChildAt(0);
                    if (label instanceof TextView) {
                        ((TextView) label).setText("\u5730\u56fe\u754c\u9762\u5b57\u4f53\u5927\u5c0f\n\u062e\u06d5\u0631\u0649\u062a\u06d5 \u064a\u06c8\u0632\u0649\u062f\u0649\u0643\u0649 \u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649");
                    }
                }

                // 更新示例文本
                TextView appSample = dialogView.findViewById(R.id.app_font_sample_text);
                TextView poiSample = dialogView.findViewById(R.id.poi_font_sample_text);
                if (appSample != null) appSample.setText("\u062e\u06d5\u062a \u0686\u0648\u06ad\u0644\u0649\u0642\u0649 \u0626\u06c6\u0631\u0646\u0649\u0643\u0649 Aa");
                if (poiSample != null) {
                    poiSample.setText("\u062e\u06d5\u0631\u0649\u062a\u06d5 \u062e\u06d5\u062a \u0626\u06c6\u0631\u0646\u0649\u0643\u0649 Aa");
                }

                // 更新按钮文本
                TextView quickSetBtn = dialogView.findViewById(R.id.quick_set_18sp_button);
                if (quickSetBtn != null) quickSetBtn.setText("\u0626\u06d5\u0633\u0644\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0643 (14sp/18sp)");

                Button cancelBtn = dialogView.findViewById(R.id.cancel_button);
                Button saveBtn = dialogView.findViewById(R.id.complete_button);
                if (cancelBtn != null) cancelBtn.setText("\u06cb\u0627\u0632 \u0643\u06d5\u0686\n\u53d6\u6d88");
                if (saveBtn != null) saveBtn.setText("\u2705 \u5b8c\u6210\n\u062a\u0627\u0645\u0627\u0645");

                Log.d(TAG, "Font size dialog texts set to bilingual");
            }
        } catch (Exception e) {
            Log.e(TAG, "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }

    /**
     * Takes no arguments and sets no Bundle; all state comes from the settings stores in onAttach.
     */
    public static FontSizeDialogFragment newInstance() {
        return new FontSizeDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // 获取字体设置
        appSettings = FontSizePrefs.getInstance(context);
        mapSettings = SettingsStore.getInstance(context);

        // When the host does not implement the interface, listener stays null and both notify
        // calls below are skipped.
        if (context instanceof FontSizeListener) {
            this.listener = (FontSizeListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root size parameters do not apply; the width is
        // set later in onStart.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_font_size_settings, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) dialogView);

        // === 动态更新对话框中的所有文本 ===
        updateDialogTexts(dialogView);

        // 获取应用字体控件
        SeekBar appSeekBar = dialogView.findViewById(R.id.font_size_seekbar);
        TextView appCurrentText = dialogView.findViewById(R.id.current_font_size_text);
        TextView appSampleText = dialogView.findViewById(R.id.app_font_sample_text);

        // 获取地图字体控件
        SeekBar poiSeekBar = dialogView.findViewById(R.id.poi_font_size_seekbar);
        TextView poiCurrentText = dialogView.findViewById(R.id.current_poi_font_size_text);
        TextView poiSampleText = dialogView.findViewById(R.id.poi_font_sample_text);

        // 获取按钮
        TextView cancelBtn = dialogView.findViewById(R.id.cancel_button);
        TextView completeBtn = dialogView.findViewById(R.id.complete_button);
        TextView quickSet18spBtn = dialogView.findViewById(R.id.quick_set_18sp_button);

        // === 初始化应用字体 ===
        int currentAppSize = appSettings.getFontSize();
        // Progress is size minus 12, clamped to 0..38, e.g. stored 20 gives progress 8; stored 10
        // gives progress 0 while the label still reads 10sp.
        int appProgress = Math.max(0, Math.min(38, currentAppSize - 12));
        appCurrentText.setText(currentAppSize + "sp");
        // The bars are set before their listeners are attached, so this initial load neither fires
        // preview code nor saves anything.
        appSeekBar.setProgress(appProgress);
        if (appSampleText != null) {
            appSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentAppSize);
        }

        // === 初始化地图字体 ===
        int currentPoiSize = mapSettings.getPoiFontSize();
        // Progress is size minus 16, clamped to 0..34, e.g. stored 18 gives progress 2; stored 12
        // gives progress 0 while the label still reads 12sp.
        int poiProgress = Math.max(0, Math.min(34, currentPoiSize - 16));
        poiCurrentText.setText(currentPoiSize + "sp");
        poiSeekBar.setProgress(poiProgress);
        if (poiSampleText != null) {
            poiSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentPoiSize);
        }

        // === 应用字体 SeekBar 监听 ===
        appSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label and sample change here; the app size is not stored until the
                // complete or reset button is pressed.
                int newSize = progress + 12;
                appCurrentText.setText(newSize + "sp");
                if (appSampleText != null) {
                    appSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // === 地图字体 SeekBar 监听 ===
        poiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int newSize = progress + 16;
                poiCurrentText.setText(newSize + "sp");
                if (poiSampleText != null) {
                    poiSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
                }

                // Only real drags save; the programmatic setProgress in the reset handler reaches
                // here with fromUser false. During a drag, each step writes the new size and
                // applies it to MapActivity at once, e.g. dragging to progress 4 saves and applies
                // 20sp.
                if (fromUser) {
                    mapSettings.savePoiFontSize(newSize);
                    if (getActivity() instanceof MapActivity) {
                        ((MapActivity) getActivity()).applyPoiFontSizeImmediately(newSize);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // === 事件监听 ===
        cancelBtn.setOnClickListener(this::onCancelClicked);
        // The lambdas capture the views found above, so the handlers act on this dialog's own bars
        // and labels.
        quickSet18spBtn.setOnClickListener(v -> resetToDefaultFontSizes(appSeekBar, appCurrentText, poiSeekBar, poiCurrentText, v));
        completeBtn.setOnClickListener(v -> saveFontSizes(appSeekBar, poiSeekBar, v));

        // No builder buttons are added; cancel, reset and complete all come from buttons inside
        // the inflated layout.
        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    /**
     * Only dismisses the dialog. App size changes are dropped, but any map size already saved by
     * dragging stays saved.
     */
    private void onCancelClicked(View view) {
        // 取消：关闭对话框
        dismiss();
    }

    private void resetToDefaultFontSizes(SeekBar appSeekBar, TextView appCurrentText,
                                        SeekBar poiSeekBar, TextView poiCurrentText, View rootView) {
        // 重置应用字体为默认大小 (14sp)
        int defaultAppProgress = 14 - 12; // 14sp -> progress 2
        // setProgress reports to the listener only when the value actually changes, so the label
        // is also set directly for the case where the bar was already at progress 2.
        appSeekBar.setProgress(defaultAppProgress);
        appCurrentText.setText(14 + "sp");

        // 重置地图字体为默认大小 (18sp)
        int defaultPoiProgress = 18 - 16; // 18sp -> progress 2
        poiSeekBar.setProgress(defaultPoiProgress);
        poiCurrentText.setText(18 + "sp");

        // 立即应用设置
        appSettings.saveFontSize(14);
        mapSettings.savePoiFontSize(18);

        // 立即应用地图字体
        if (getActivity() instanceof MapActivity) {
            ((MapActivity) getActivity()).applyPoiFontSizeImmediately(18);
        }

        // 通知监听器应用字体更改
        if (listener != null) {
            listener.onFontSizeChanged(14);
        }

        // The toast appears only when LocaleManager.isUgOrKk matches; its message comes from
        // LocaleManager.uiText, given three text variants.
        if (getActivity() != null && LocaleManager.isUgOrKk(getActivity())) {
            Toast.makeText(getActivity(),
                    LocaleManager.uiText(getActivity(),
                            "已恢复默认：应用字体 14sp，地图字体 18sp",
                            "\u0626\u06d5\u067e \u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649 14sp\u060c \u062e\u06d5\u0631\u0649\u062a\u06d5 \u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649 18sp \u063a\u0627 \u062a\u06d5\u06ad\u0634\u06d5\u0644\u062f\u0649",
                            "\u0642\u0648\u0644\u062f\u0627\u0646\u0628\u0627 \u0642\u0627\u0631\u0649\u067e\u0649 14sp\u060c \u0643\u0627\u0631\u062a\u0627 \u0642\u0627\u0631\u0649\u067e\u0649 18sp \u0642\u0627 \u0642\u0627\u064a\u062a\u0627 \u062a\u06d5\u06ad\u0634\u06d5\u0644\u062f\u0649"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void saveFontSizes(SeekBar appSeekBar, SeekBar poiSeekBar, View rootView) {
        // 保存应用字体设置
        int appNewSize = appSeekBar.getProgress() + 12;
        appSettings.saveFontSize(appNewSize);

        // 保存地图字体设置
        int poiNewSize = poiSeekBar.getProgress() + 16;
        // The map size is saved again here, even though drags have already saved it, so the final
        // bar position is what stays stored.
        mapSettings.savePoiFontSize(poiNewSize);

        // 通知监听器应用字体更改
        if (listener != null) {
            // The listener is called after both saves, so a listener that reloads from the stores
            // sees the new values.
            listener.onFontSizeChanged(appNewSize);
        }

        if (getActivity() != null && LocaleManager.isUgOrKk(getActivity())) {
            Toast.makeText(getActivity(),
                    LocaleManager.uiText(getActivity(),
                            "字体大小设置已保存",
                            "\u062e\u06d5\u062a \u06be\u06d5\u062c\u0645\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0643\u0644\u0649\u0631\u0649 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649",
                            "\u0642\u0627\u0631\u0649\u067e \u06c7\u0644\u0634\u0649\u0645\u0649 \u062a\u06d5\u06ad\u0634\u06d5\u0643\u062a\u06d5\u0631\u0649 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649"),
                    Toast.LENGTH_SHORT).show();
        }

        // Dismissal comes after the toast, which is built on the activity context and so is not
        // tied to this dialog.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 限制对话框宽度
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // 设置最大宽度为屏幕宽度的 88%，最大 340dp
            if (getActivity() != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // For example, 1080px wide at density 3 gives 0.88 × 1080 = 950 against 340 × 3 =
                // 1020, so the width is 950px.
                int maxWidth = (int) (metrics.widthPixels * 0.88f);
                int dpMaxWidth = (int) (340 * metrics.density);
                int width = Math.min(maxWidth, dpMaxWidth);
                // Only the width is capped; the height wraps the content.
                window.setLayout(width, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
