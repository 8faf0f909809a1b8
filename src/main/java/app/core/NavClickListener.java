package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.a_2;

/**
 * 点击时调用 {@link HomeAddressUiHelper#onDeleteAddressOptionClick}。
 */
public final class NavClickListener implements View.OnClickListener {
    public final a_2 drawerToggle;
    public final AppCompatActivity activity;

    public NavClickListener(a_2 drawerToggle, AppCompatActivity activity, HomeAddressUiHelper.HomeAddressChangeListener listener) {
        this.drawerToggle = drawerToggle;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HomeAddressUiHelper.onDeleteAddressOptionClick(drawerToggle, activity, null, v);
    }
}
