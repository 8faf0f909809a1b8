/*
 * Lets the user set a home address by picking a place through PoiSuggestActivity or by taking the
 * current device location, and stores it with HomeAddressStore. The map path starts the picker in
 * selectFromMap with request code 514 and finishes in onActivityResult, which saves, notifies and
 * dismisses. The current-location path saves at once, then opens a second dialog where the user
 * can keep the name or save again under an edited one. Each save is followed by a call to
 * homeAddressListener when set, and by a toast whose language follows MapApplication's isUg
 * setting.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.HomeAddressStore;
import app.core.LocationHelper;
import app.map2.MapFragment2;
import app.map2.MapPoint;

/**
 * 设置家庭地址对话框
 * 提供两种选择：地图选择位置或选择当前位置
 */
public class SetHomeAddressDialog extends DialogFragment {
    
    public Button selectFromMapButton;
    public Button selectCurrentLocationButton;
    public Button cancelButton;
    /**
     * Set in onAttach when the host implements the interface, or through
     * setHomeAddressSetListener; it may stay null, and every notification checks for that.
     */
    public HomeAddressListener homeAddressListener;
    
    public interface HomeAddressListener {
        void onHomeAddressSet(String name, String address);
    }
    
    public static SetHomeAddressDialog newInstance() {
        return new SetHomeAddressDialog();
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the host implements HomeAddressListener, this replaces any listener passed to the
        // setter before attachment.
        if (context instanceof HomeAddressListener) {
            homeAddressListener = (HomeAddressListener) context;
        }
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_home_address, container, false);
        
        cancelButton = view.findViewById(R.id.cancel_button);
        selectFromMapButton = view.findViewById(R.id.select_from_map_button);
        selectCurrentLocationButton = view.findViewById(R.id.select_current_location_button);
        
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        selectFromMapButton.setOnClickListener(v -> onSelectFromMapClick(v));
        selectCurrentLocationButton.setOnClickListener(v -> onSelectCurrentLocationClick(v));
        
        // Update dialog text based on language
        updateDialogTexts(view);
        
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Widens the window to full screen width while keeping the height to its content; the
            // null check covers a fragment shown without a dialog, where there is no window to
            // size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    private void onCancelClick(View v) {
        dismiss();
    }
    
    private void onSelectFromMapClick(View v) {
        selectFromMap();
    }
    
    private void onSelectCurrentLocationClick(View v) {
        selectCurrentLocation();
    }
    
    /**
     * 从地图选择位置
     */
    public final void selectFromMap() {
        // 获取MapFragment来打开POI搜索
        if (getActivity() instanceof MapActivity) {
            // Works only inside MapActivity with a map fragment; in any other host the click does
            // nothing and the dialog stays open.
            MapActivity mapActivity = (MapActivity) getActivity();
            MapFragment2 mapFragment = mapActivity.getMapFragment();
            if (mapFragment != null) {
                // 使用地图当前点作为默认点
                MapPoint currentPoint = mapFragment.getMapViewCenterPoint();
                // The map's current centre is passed for all three point arguments, and 514 is the
                // request code that onActivityResult matches.
                PoiSuggestActivity.startForResult(
                    this, 
                    currentPoint, 
                    currentPoint, 
                    currentPoint, 
                    514
                );
            }
        }
    }
    
    /**
     * 选择当前位置
     */
    public final void selectCurrentLocation() {
        LocationHelper.getCurrentLocationWithName(getContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(double latitude, double longitude, String address, String name) {
                // The location arrives asynchronously, so the fragment may already be detached;
                // with no context, nothing is saved or shown.
                if (getContext() != null) {
                    // Joins address and name with a slash, e.g. "A" and "B" give "A / B"; this
                    // joined string is both the stored address and the rename dialog's starting
                    // text.
                    String formattedAddress = address + " / " + name;
                    
                    // 保存家庭地址
                    HomeAddressStore.getInstance(getContext()).saveHomeAddress(name, latitude, longitude, formattedAddress);
                    
                    // 通知监听器
                    if (homeAddressListener != null) {
                        homeAddressListener.onHomeAddressSet(name, formattedAddress);
                    }

                    // 根据语言提示
                    if (!MapApplication.getStatic().isUg()) {
                        Toast.makeText(getContext(), "当前位置已设置为家庭地址", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "ھازىرقى ئورۇن ئۆي ئادرېسى قىلىپ ساقلاندى", Toast.LENGTH_SHORT).show();
                    }
                    
                    // 显示名称更新对话框
                    showUpdateNameDialog(name, latitude, longitude, formattedAddress);
                }
            }
            
            @Override
            public void onLocationError(String error) {
                // An error only shows a toast with its text; nothing is saved and the dialog stays
                // open.
                if (getContext() != null) {
                    if (!MapApplication.getStatic().isUg()) {
                        Toast.makeText(getContext(), "获取位置失败: " + error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "ئورۇن ئېلىش مەغلۇپ بولدى: " + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    
    public void setHomeAddressSetListener(HomeAddressListener listener) {
        // If the host also implements HomeAddressListener, call this after attachment, or onAttach
        // replaces the listener set here.
        this.homeAddressListener = listener;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a successful result for request code 514 with data is handled; a cancelled picker
        // leaves the dialog open with nothing saved.
        if (requestCode == 514 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            // The chosen place is read from the "_TARGET" extra, and a missing point is ignored
            // the same way.
            MapPoint selectedLocation = MapPoint.get(data, "_TARGET");
            if (selectedLocation != null) {
                // 获取地址名称
                String name = selectedLocation.getUg().getName();
                if (TextUtils.isEmpty(name)) {
                    name = selectedLocation.getZh().getName();
                }
                
                // 获取格式化地址
                String address = selectedLocation.getUg().getAddress();
                if (TextUtils.isEmpty(address)) {
                    address = selectedLocation.getZh().getAddress();
                }
                
                // 保存家庭地址
                HomeAddressStore.getInstance(getContext()).saveHomeAddress(name, selectedLocation.getLat(), selectedLocation.getLon(), address);
                
                // 通知监听器
                if (homeAddressListener != null) {
                    homeAddressListener.onHomeAddressSet(name, address);
                }

                // 根据语言提示
                if (!MapApplication.getStatic().isUg()) {
                    Toast.makeText(getContext(), "家庭地址已保存: " + name, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "ئۆي ئادرېسى ساقلاندى: " + name, Toast.LENGTH_SHORT).show();
                }
                // Unlike the current-location path, no rename step follows; the dialog closes
                // right after the toast.
                dismiss();
            }
        }
    }
    
    /**
     * Opens after the home address is already saved under the location's name, so closing it with
     * the keep button leaves that record as it is.
     */
    public final void showUpdateNameDialog(String originalName, double latitude, double longitude, String address) {
        // 创建自定义对话框
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_update_home_name, null);
        EditText nameEditText = dialogView.findViewById(R.id.home_name_edit_text);
        
        // 设置默认名称为地址
        nameEditText.setText(address);
        // The field starts with the joined address rather than the name, with the cursor after the
        // last character so typing appends to it.
        nameEditText.setSelection(nameEditText.getText().length());
        
        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        
        // 设置按钮点击事件
        View keepButton = dialogView.findViewById(R.id.cancel_button);
        // The keep button uses the cancel_button id inside dialog_update_home_name; because the
        // dialog is not cancelable, back presses and outside touches do not close it.
        View saveButton = dialogView.findViewById(R.id.save_button);
        
        keepButton.setOnClickListener(v -> onKeepNameClick(originalName, dialog, v));
        saveButton.setOnClickListener(v -> onSaveNameClick(nameEditText, latitude, longitude, address, dialog, v));
        
        dialog.show();
    }
    
    private void onKeepNameClick(String originalName, AlertDialog dialog, View v) {
        // 保留原名称，直接关闭对话框
        if (!MapApplication.getStatic().isUg()) {
            // Nothing is saved again here; the record written under originalName before this
            // dialog opened stays.
            Toast.makeText(getContext(), "已保留原名称: " + originalName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "ئەسلى ئىسىم ساقلاندى: " + originalName, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
    
    private void onSaveNameClick(EditText nameEditText, double latitude, double longitude, String address, AlertDialog dialog, View v) {
        // 保存新名称
        String newName = nameEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            // 保存新名称
            HomeAddressStore.getInstance(getContext()).saveHomeAddress(newName, latitude, longitude, address);
            
            // 通知监听器
            if (homeAddressListener != null) {
                homeAddressListener.onHomeAddressSet(newName, address);
            }

            // 根据语言提示
            if (!MapApplication.getStatic().isUg()) {
                Toast.makeText(getContext(), "家庭地址名称已更改: " + newName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "ئۆي ئادرېسىنىڭ ئىسمى ئۆزگەرتىلدى: " + newName, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        } else {
            if (!MapApplication.getStatic().isUg()) {
                Toast.makeText(getContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "ئىسىم بوش بولسا بولمايدۇ", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 根据语言设置更新对话框文本
     */
    public final void updateDialogTexts(View view) {
        try {
            // 只在中文模式下使用，UG模式保持原有双语显示
            if (!MapApplication.getStatic().isUg()) {
                TextView title = view.findViewById(R.id.home_dialog_title);
                TextView description = view.findViewById(R.id.home_dialog_description);
                if (title != null) {
                    title.setText("设置家庭地址");
                }
                if (description != null) {
                    description.setText("请选择设置家庭地址的方式:");
                }
                // 更新按钮文本
                Button selectFromMapButton = view.findViewById(R.id.select_from_map_button);
                Button selectCurrentLocationButton = view.findViewById(R.id.select_current_location_button);
                Button cancelButton = view.findViewById(R.id.cancel_button);
                if (selectFromMapButton != null) {
                    selectFromMapButton.setText("🗺️ 从地图选择");
                }
                if (selectCurrentLocationButton != null) {
                    selectCurrentLocationButton.setText("📍 选择当前位置");
                }
                if (cancelButton != null) {
                    cancelButton.setText("取消");
                }
                android.util.Log.d("SetHomeAddressDialog", "Home address dialog texts set to Chinese only");
            } else {
                android.util.Log.d("SetHomeAddressDialog", "Home address dialog texts set to bilingual");
            }
        } catch (Exception e) {
            // Any failure is only logged, so the dialog still shows with the layout's text.
            android.util.Log.e("SetHomeAddressDialog", "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }
}
