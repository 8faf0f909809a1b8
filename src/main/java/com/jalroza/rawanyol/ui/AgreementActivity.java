/*
 * Runs the intro and agreement screen: a ViewPager2 of intro pages whose enter buttons show the
 * agreement dialog. A short automatic fake drag hints that the pages can be swiped. The locale is
 * set up in the constructor, rechecked on every resume (the activity is recreated on a mismatch)
 * and can be switched by the second enter button. Once agreed() runs, the flag is stored through
 * LauncherActivity and PrepActivity starts. Static helpers open the privacy and user agreement
 * pages for other screens.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.p.indicator.P2Indicator;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.ui.AgreementDialog;
import app.ui.EnterPageAdapter;

import app.map.ServerApi;

import app.core.DelayedTask;
import app.core.LocaleManager;

public class AgreementActivity extends AppCompatActivity {

    public static void browse(Activity from, String url, String label) {
        WebActivity.start(from, url, label);
    }

    public static void showPrivacyPolicy(Activity from) {
        browse(from, ServerApi.getUrl("static/privacy"), from.getString(R.string.privacy));
    }

    public static void showUserAgreement(Activity from) {
        browse(from, ServerApi.getUrl("static/agreement"), from.getString(R.string.agreement));
    }

    public AgreementActivity() {
        // Runs at construction, before onCreate.
        LocaleManager.initLocale(MapApplication.getStatic(), this);
    }

    public ViewPager2 viewPager;
    public EnterPageAdapter introAdapter;
    public DelayedTask autoScrollTimer;
    public boolean isAgreed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset the resource configuration to defaults
        Resources resources = this.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);

        setContentView(R.layout.activity_agreement);
        viewPager = findViewById(R.id.viewPager);
        introAdapter = new EnterPageAdapter();
        final AgreementActivity that = this;
        introAdapter.setOnEnterClickListener(that::onEnterClick);
        introAdapter.setOnEnterUgClickListener(that::onEnterUgClick);
        viewPager.setAdapter(introAdapter);
        P2Indicator indicator = findViewById(R.id.indicator);
        indicator.bindViewPager2(viewPager);
        // The fake drag starts now but moves only once scheduleAutoScroll runs after the 1000
        // delay. Each step then re-arms autoScrollTimer.
        viewPager.beginFakeDrag();
        autoScrollTimer = new DelayedTask(19, that::postFakeDragStep);
        new DelayedTask(1000, that::scheduleAutoScroll).schedule();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            LocaleManager.updateConfig(MapApplication.getStatic(), this, newConfig);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops further drag steps once the screen is no longer visible.
        autoScrollTimer.cancel();
    }

    /**
     * Counts fake-drag steps. The test below uses the value before the increment, so steps 0 to 25
     * move by -9 and steps 26 to 32 by +9. That gives 26 × -9 = -234, then 7 × 9 = 63, a net -171
     * before endFakeDrag. If fakeDragBy returns false, the chain stops without ending the drag.
     */
    int dragged = 0;
    private void stepFakeDrag() {
        int direction = dragged++ > 25 ? 1 : -1;
        boolean ok = viewPager.fakeDragBy(direction * 9);
        if (ok) {
            if (dragged >= 33) viewPager.endFakeDrag();
            else autoScrollTimer.schedule();
        }
    }

    private void postFakeDragStep() {
        // Moves the step onto the main thread, where views must be driven, whatever thread the
        // timer fires on.
        runOnUiThread(this::stepFakeDrag);
    }

    private void scheduleAutoScroll() {
        autoScrollTimer.schedule();
    }

    private void onEnterClick(View v) {
        showAgreementReminder();
    }

    private void onEnterUgClick(View v) {
        // The reminder is shown first. If isUg is already true, no restart is needed; otherwise
        // the locale is switched and the activity recreated.
        showAgreementReminder();
        if (LocaleManager.isUg(this)) return;
        MeActivity.setLocaleToUg(this);
        recreate();
    }

    public void agreed() {
        isAgreed = true;
        LauncherActivity.setAgreed(this, true);
        PrepActivity.start(this);
    }

    public final void showAgreementReminder() {
        // After agreed() has run, no further dialog is shown.
        if (isAgreed) return;
        AgreementDialog.show(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        final String systemLanguage = LocaleManager.getLocale(this, null);
        Configuration configuration = getResources().getConfiguration();
        final String currentLanguage = configuration.locale.getLanguage();
        // A mismatch between the stored locale and the resources' language recreates the activity.
        // Only a consistent state updates the application's ug flag, which is set for either the
        // ug or the kk locale.
        boolean langIniconsistent = !currentLanguage.equals(systemLanguage);
        if (langIniconsistent) {
            recreate();
        } else {
            MapApplication.getStatic().setUg(LocaleManager.isUg(this) || LocaleManager.isKk(this));
        }
    }

}
