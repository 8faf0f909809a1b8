package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalroza.rawanyol.databinding.ActivityRateBinding;

import app.core.FontManager;
import app.core.RemoteApi;

/**
 * Asks the user to rate the app with one of three faces and sends the choice to the server
 * (access point "rate", the ordinal of the choice).
 */
public class RateActivity extends BaseActivity {
    /** The three faces, in the order the server counts them. */
    public enum Rating { BAD, OK, GREAT }

    /** The same choice as the older ServerAPI sends it. */
    public enum Rate { BAD, OK, GREAT }

    public ActivityRateBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RateActivity.class));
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
        binding = ActivityRateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        FontManager.setFontRecursive(this);
        binding.thanksForRating.setVisibility(View.GONE);
        binding.back.setOnClickListener(v -> finish());
        binding.rateBad.setOnClickListener(v -> rate(Rating.BAD));
        binding.rateOk.setOnClickListener(v -> rate(Rating.OK));
        binding.rateGreat.setOnClickListener(v -> rate(Rating.GREAT));
    }

    public final void rate(Rating rating) {
        RemoteApi.rate(rating);
        binding.rateOptions.setVisibility(View.GONE);
        binding.thanksForRating.setVisibility(View.VISIBLE);
    }
}
