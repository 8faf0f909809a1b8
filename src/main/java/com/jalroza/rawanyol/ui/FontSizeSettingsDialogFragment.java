/*
 * Shows a dialog with two seek bars for two text sizes. The app text size runs from 12 to 50sp and
 * is saved through FontSizePrefs only when Complete is pressed. The map POI text size runs from 16
 * to 50sp and is saved through MapSettingsManager, and pushed to MapActivity, while the user
 * drags. Each slider's progress is its size minus a fixed offset (12 or 16), and that offset is
 * used both when loading and when saving. onAttach must run before onCreateDialog, because it
 * fills the two managers and the optional listener that the dialog's handlers use.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;
import app.core.FontSizePrefs;
import com.jalroza.rawanyol.util.MapSettingsManager;

/**
 * 字体大小设置对话框
 */
public class FontSizeSettingsDialogFragment extends DialogFragment {
    /**
     * Log tag for the messages written by updateDialogTextForLanguage.
     */
    public static final String TAG = "FontSizeSettingsDialogFragment";
    
    /**
     * Holds the app text size. It is read once to position the first slider, and written by
     * Complete and by the quick-set button.
     */
    private app.core.FontSizePrefs fontSizeManager;
    private MapSettingsManager mapSettingsManager;
    /**
     * Stays null unless the hosting context implements the interface, so every call through it is
     * guarded.
     */
    private OnFontSizeChangedListener listener;
    
    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int newFontSize);
    }
    
    public static FontSizeSettingsDialogFragment newInstance() {
        return new FontSizeSettingsDialogFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both managers are resolved here because onCreateDialog reads them right away.
        fontSizeManager = app.core.FontSizePrefs.getInstance(context);
        mapSettingsManager = MapSettingsManager.getInstance(context);
        
        if (context instanceof OnFontSizeChangedListener) {
            listener = (OnFontSizeChangedListener) context;
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 使用自定义布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_font_size_settings, null, false);
        
        // 应用字体
        app.core.FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);
        
        // 根据语言设置对话框文本（维文模式双语，否则只显示中文）
        updateDialogTextForLanguage(view);
        
        // 应用卡片字号 SeekBar
        SeekBar fontSizeSeekBar = view.findViewById(R.id.font_size_seekbar);
        // Label that echoes the first slider's value in sp. It is updated on every progress
        // change.
        TextView currentFontSizeText = view.findViewById(R.id.current_font_size_text);
        
        // 地图字号 SeekBar
        SeekBar poiFontSizeSeekBar = view.findViewById(R.id.poi_font_size_seekbar);
        TextView currentPoiFontSizeText = view.findViewById(R.id.current_poi_font_size_text);
        
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        TextView completeButton = view.findViewById(R.id.complete_button);
        TextView quickSet18spButton = view.findViewById(R.id.quick_set_18sp_button);
        
        // 获取当前字体大小
        int currentFontSize = fontSizeManager.getFontSize();
        int progress = Math.max(0, Math.min(38, currentFontSize - 12)); // 12sp -> 50sp
        
        currentFontSizeText.setText(currentFontSize + "sp");
        // The listener is attached only after this call, so the initial setProgress saves nothing.
        fontSizeSeekBar.setProgress(progress);
        
        // 获取当前 POI 字体大小
        int currentPoiFontSize = mapSettingsManager.getPoiFontSize();
        // The same conversion with offset 16, clamped to 0..34. A stored 18 gives progress 2, and
        // a stored 10 clamps to 0 (16sp).
        int poiProgress = Math.max(0, Math.min(34, currentPoiFontSize - 16)); // 16sp -> 50sp
        
        currentPoiFontSizeText.setText(currentPoiFontSize + "sp");
        poiFontSizeSeekBar.setProgress(poiProgress);
        
        // 卡片字号 SeekBar 进度变化监听
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the preview only. Complete reads the slider again and saves that value.
                int fontSize = progress + 12; // 12sp -> 50sp
                currentFontSizeText.setText(fontSize + "sp");
                // 只更新界面预览，不立即保存
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        
        // 地图字号 SeekBar 进度变化监听
        poiFontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int poiFontSize = progress + 16; // 16sp -> 50sp
                currentPoiFontSizeText.setText(poiFontSize + "sp");
                
                // Only user drags save here. The quick-set button's setProgress also reaches this
                // callback with fromUser false, and it saves its own values explicitly.
                if (fromUser) {
                    // 立即保存并应用地图字号更改
                    mapSettingsManager.savePoiFontSize(poiFontSize);
                    
                    // 立即刷新地图显示
                    if (getActivity() instanceof MapActivity) {
                        // The live refresh happens only when the host is a MapActivity. Otherwise
                        // the new size is just stored.
                        MapActivity mapActivity = (MapActivity) getActivity();
                        mapActivity.applyPoiFontSizeImmediately(poiFontSize);
                    }
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        
        // 取消按钮
        cancelButton.setOnClickListener(v -> dismiss());
        
        // 快速设置默认字号按钮
        quickSet18spButton.setOnClickListener(v -> {
            // 设置卡片字号为14sp
            fontSizeSeekBar.setProgress(14 - 12); // 14sp
            // The setProgress calls already refresh both labels through the listeners, without
            // saving, because fromUser is false. The persisting happens in the explicit save calls
            // below.
            currentFontSizeText.setText("14sp");
            
            // 设置地图字号为18sp
            poiFontSizeSeekBar.setProgress(18 - 16); // 18sp
            currentPoiFontSizeText.setText("18sp");
            
            // 立即保存并应用设置
            fontSizeManager.saveFontSize(14);
            // Both sizes are saved at once, but the dialog stays open, unlike with Complete.
            mapSettingsManager.savePoiFontSize(18);
            
            // 立即应用地图字号更改
            if (getActivity() instanceof MapActivity) {
                ((MapActivity) getActivity()).applyPoiFontSizeImmediately(18);
            }
            
            // 通知监听器
            if (listener != null) {
                // The listener receives the fixed 14, matching the value just saved.
                listener.onFontSizeChanged(14);
            }
            
            // 显示提示信息
            if (getActivity() != null && MapApplication.getStatic().isUg()) {
                // The confirmation toast appears only in Ug mode. In the other mode the button
                // gives no message.
                android.widget.Toast.makeText(getActivity(), 
                    "ئەپ خەت ھەجمى 14sp، خەرىتە خەت ھەجمى 18sp غا تەڭشەلدى", 
                    android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        
        // 完成按钮
        completeButton.setOnClickListener(v -> {
            // Reverses the offset: progress 2 gives 14sp, and progress 38 gives 50sp.
            int fontSize = fontSizeSeekBar.getProgress() + 12;
            // 应用卡片字号设置
            fontSizeManager.saveFontSize(fontSize);
            
            // Saves the POI size again, so the final slider value is stored even if the last
            // change did not come from a drag.
            int poiFontSize = poiFontSizeSeekBar.getProgress() + 16;
            // 应用地图字号设置（已经在拖拽时保存，这里确保保存）
            mapSettingsManager.savePoiFontSize(poiFontSize);
            
            if (listener != null) {
                listener.onFontSizeChanged(fontSize);
            }
            
            // 显示成功提示
            if (getActivity() != null && MapApplication.getStatic().isUg()) {
                android.widget.Toast.makeText(getActivity(), "خەت ھەجمى تەڭشەكلىرى ساقلاندى", android.widget.Toast.LENGTH_SHORT).show();
            }
            
            // Dismisses only after both saves and the listener call have finished.
            dismiss();
        });
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view);
        
        return builder.create();
    }
    
    /**
     * 根据语言设置更新对话框文本
     */
    private void updateDialogTextForLanguage(View view) {
        // Any failure while relabelling is only logged. The dialog is still built and keeps the
        // texts from the layout.
        try {
            // 如果不是维文模式，只保留中文
            if (!MapApplication.getStatic().isUg()) {
                // 找到所有需要双语的文本并只保留中文
                TextView currentFontSizeText = view.findViewById(R.id.current_font_size_text);
                // The section titles have no IDs here. They are found as the first child of the
                // parent that holds each value label.
                TextView currentPoiFontSizeText = view.findViewById(R.id.current_poi_font_size_text);
                
                // 找到卡片字号标题所在的布局并只显示中文
                android.view.ViewGroup fontSizeParent = (android.view.ViewGroup) currentFontSizeText.getParent();
                android.view.ViewGroup poiFontSizeParent = (android.view.ViewGroup) currentPoiFontSizeText.getParent();
                
                // 更新卡片字号标题
                if (fontSizeParent != null && fontSizeParent.getChildCount() > 1) {
                    // The title is rewritten only if that parent has more than one child and its
                    // first child is a TextView.
                    View fontSizeTitle = fontSizeParent.getChildAt(0);
                    if (fontSizeTitle instanceof TextView) {
                        ((TextView) fontSizeTitle).setText("应用程序字体大小");
                    }
                }
                
                // 更新地图字号标题
                if (poiFontSizeParent != null && poiFontSizeParent.getChildCount() > 1) {
                    View poiFontSizeTitle = poiFontSizeParent.getChildAt(0);
                    if (poiFontSizeTitle instanceof TextView) {
                        ((TextView) poiFontSizeTitle).setText("地图界面字体大小");
                    }
                }
                
                // 更新快速设置按钮
                TextView quickSet18spButton = view.findViewById(R.id.quick_set_18sp_button);
                if (quickSet18spButton != null) {
                    quickSet18spButton.setText("默认设置 (14sp/18sp)");
                }
                
                // 更新按钮文本
                Button cancelButton = view.findViewById(R.id.cancel_button);
                // Only this branch relabels the cancel and complete buttons. In Ug mode they keep
                // their layout text.
                Button completeButton = view.findViewById(R.id.complete_button);
                if (cancelButton != null) {
                    cancelButton.setText("取消");
                }
                if (completeButton != null) {
                    completeButton.setText("完成");
                }
                
                Log.d(TAG, "Font size dialog texts set to Chinese only");
            } else {
                // 维文模式显示中维双语文本
                TextView currentFontSizeText = view.findViewById(R.id.current_font_size_text);
                // The Ug branch sets two-line titles: the Chinese text, a newline, then a second
                // line in the Ug-mode language.
                TextView currentPoiFontSizeText = view.findViewById(R.id.current_poi_font_size_text);
                
                android.view.ViewGroup fontSizeParent = (android.view.ViewGroup) currentFontSizeText.getParent();
                android.view.ViewGroup poiFontSizeParent = (android.view.ViewGroup) currentPoiFontSizeText.getParent();
                
                // 更新卡片字号标题
                if (fontSizeParent != null && fontSizeParent.getChildCount() > 1) {
                    View fontSizeTitle = fontSizeParent.getChildAt(0);
                    if (fontSizeTitle instanceof TextView) {
                        ((TextView) fontSizeTitle).setText("应用程序字体大小\nئەپ خەت ھەجمى");
                    }
                }
                
                // 更新地图字号标题
                if (poiFontSizeParent != null && poiFontSizeParent.getChildCount() > 1) {
                    View poiFontSizeTitle = poiFontSizeParent.getChildAt(0);
                    if (poiFontSizeTitle instanceof TextView) {
                        ((TextView) poiFontSizeTitle).setText("地图界面字体大小\nخەرىتە يۈزىدىكى خەت ھەجمى");
                    }
                }
                
                // 更新快速设置按钮
                TextView quickSet18spButton = view.findViewById(R.id.quick_set_18sp_button);
                if (quickSet18spButton != null) {
                    quickSet18spButton.setText("默认设置 (14sp/18sp)\nئەسلى تەڭشەك (14sp/18sp)");
                }
                
                Log.d(TAG, "Font size dialog texts set to bilingual");
            }
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            Log.e(TAG, "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }
}
