package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ToggleButton;

import com.jalroza.rawanyol.databinding.ActivityDevBinding;

import java.io.File;

import app.core.FontManager;
import app.map.ServerApi;

/**
 * Developer menu, opened from MeActivity after the dev password: switches for the process-wide
 * MeActivity.Flag toggles, screen and database facts, and the developer tool screens.
 */
public class DevActivity extends BaseActivity {
    public ActivityDevBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DevActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        binding = ActivityDevBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        FontManager.setFontRecursive(this);

        bindFlag(binding.toggleShowAddPoi, MeActivity.Flag.SHOW_ADD_POI);
        bindFlag(binding.toggleNaviLog, MeActivity.Flag.LOG_GUIDE);
        bindFlag(binding.toggleCarGuideViewTraverse, MeActivity.Flag.CAR_GUIDE_VIEW_TRAVERSE);
        bindFlag(binding.toggleCarGuideViewNotTranslate, MeActivity.Flag.CAR_GUIDE_VIEW_NO_TRANSLATE);
        bindFlag(binding.toggleTtsIgnoreNotFound, MeActivity.Flag.IGNORE_TTS_NOT_FOUND);
        bindFlag(binding.toggleCruiseAnyway, MeActivity.Flag.CRUISE_ANYWAY);
        bindFlag(binding.toggleTtsBoard, MeActivity.Flag.TTS_BOARD);

        binding.btnDevAsrTpl.setOnClickListener(v -> AsrTplActivity.start(this));
        binding.btnDevTr.setOnClickListener(v -> TrActivity.start(this));
        binding.btnDevWeb.setOnClickListener(v -> WebActivity.start(this, ServerApi.getUrl("me/index"), "web"));
        binding.btnLonLat.setOnClickListener(v -> startActivity(new Intent(this, LonlatActivity.class)));
        binding.demoSql.setOnClickListener(v -> startActivity(new Intent(this, SqlActivity.class)));
        binding.demoTts.setOnClickListener(v -> startActivity(new Intent(this, TtsDemoActivity.class)));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        binding.screenInfo.setText(dm.widthPixels + "x" + dm.heightPixels + " px, density " + dm.density
                + ", " + getResources().getConfiguration().smallestScreenWidthDp + " dp");
        StringBuilder db = new StringBuilder();
        for (String name : databaseList()) {
            File f = getDatabasePath(name);
            db.append(name).append(": ").append(f.length() / 1024).append(" KB\n");
        }
        binding.dbInfo.setText(db.toString().trim());
    }

    public static void bindFlag(ToggleButton toggle, MeActivity.Flag flag) {
        toggle.setChecked(flag.isTrue);
        toggle.setOnCheckedChangeListener((b, checked) -> flag.isTrue = checked);
    }
}
