package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.ActivityLauncherBinding;

/**
 * The launcher (splash) screen and the keeper of the user-agreement flag. A user who has not
 * agreed yet goes to AgreementActivity; one who has goes to PrepActivity, which prepares the data
 * and opens the map. Intent data (deep links) is passed on.
 */
public class LauncherActivity extends AppCompatActivity {
    private static final String PREFS = "launcher";
    private static final String KEY_AGREED = "agreed";
    /** How long the splash stays before the next screen opens. */
    private static final long SPLASH_MILLIS = 800L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::openNext;

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLauncherBinding binding = ActivityLauncherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String vn = "";
        try {
            vn = " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // No version to show.
        }
        binding.vVc.setText(getString(R.string.app_name) + vn);
        handler.postDelayed(next, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    private void openNext() {
        if (isFinishing()) return;
        if (isAgreed(this)) {
            PrepActivity.start(this);
        } else {
            startActivity(new Intent(this, AgreementActivity.class).setData(getIntent().getData()));
        }
        finish();
    }
}
