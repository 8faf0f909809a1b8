/*
 * Offers route-planning navigation, direct navigation or cancel as a plain Dialog with a custom
 * layout. Each button tells the listener given to the constructor, then closes the dialog. When
 * isUg() is false, onCreate replaces the layout's title and button texts with fixed Chinese
 * strings. When it is true, the layout's texts stay as they are.
 */
package com.jalroza.rawanyol.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

/**
 * 导航方式选择弹窗
 * 提供多种导航方式选择
 */
public class NavigationChoiceDialog extends Dialog {
    
    /**
     * This may be null. The buttons then only close the dialog.
     */
    private NavigationChoiceListener mListener;
    
    public interface NavigationChoiceListener {
        void onRoutePlanning();
        void onDirectNavigation(); 
        void onCancel();
    }
    
    public NavigationChoiceDialog(Context context, NavigationChoiceListener listener) {
        super(context);
        this.mListener = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置窗口属性：无标题、透明背景
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_navigation_choice);
        
        // A transparent window background makes only the layout's own background visible, not the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        // 根据语言模式更新弹窗文本
        updateDialogTextForLanguage();
        
        // 线路规划导航按钮点击事件
        TextView btnRoutePlanning = findViewById(R.id.btn_route_planning);
        if (btnRoutePlanning != null) {
            btnRoutePlanning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss(). Closing the dialog any other way,
                    // such as the back key, calls none of the three methods.
                    if (mListener != null) {
                        mListener.onRoutePlanning();
                    }
                    dismiss();
                }
            });
        }
        
        // 直接导航按钮点击事件
        TextView btnDirectNavigation = findViewById(R.id.btn_direct_navigation);
        if (btnDirectNavigation != null) {
            btnDirectNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDirectNavigation();
                    }
                    dismiss();
                }
            });
        }
        
        // 取消按钮点击事件
        TextView btnCancel = findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
            });
        }
    }
    
    /**
     * Adds nothing beyond the base Dialog behaviour.
     */
    @Override
    public void show() {
        super.show();
    }
    
    /**
     * 根据语言模式更新弹窗文本
     * 非UG模式：只显示中文
     * UG模式：保留布局中的双语文本
     */
    private void updateDialogTextForLanguage() {
        try {
            if (!MapApplication.getStatic().isUg()) {
                // 非UG模式：只显示中文
                // 找到标题TextView并修改为中文
                ViewGroup titleParent = (ViewGroup) findViewById(R.id.btn_route_planning).getParent();
                if (titleParent != null && titleParent.getChildCount() > 0) {
                    View titleView = titleParent.getChildAt(0);
                    if (titleView instanceof TextView) {
                        ((TextView) titleView).setText("选择导航方式");
                    }
                }
                
                // 更新按钮文本为中文
                TextView btnRoutePlanning = findViewById(R.id.btn_route_planning);
                TextView btnDirectNavigation = findViewById(R.id.btn_direct_navigation);
                TextView btnCancel = findViewById(R.id.btn_cancel);
                
                if (btnRoutePlanning != null) {
                    btnRoutePlanning.setText("线路规划导航");
                }
                if (btnDirectNavigation != null) {
                    btnDirectNavigation.setText("直接导航");
                }
                if (btnCancel != null) {
                    btnCancel.setText("取消");
                }
                Log.d("NavigationChoiceDialog", "Dialog texts set to Chinese only");
            } else {
                // UG模式：保留双语文本
                Log.d("NavigationChoiceDialog", "Dialog texts set to bilingual");
            }
            
        } catch (Exception e) {
            Log.e("NavigationChoiceDialog", "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }
}
