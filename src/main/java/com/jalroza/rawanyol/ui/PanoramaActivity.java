/*
 * Shows a location passed in the launching intent as a text label, under a toolbar whose up arrow
 * closes the screen. start() stores the point under the "location" extra, and onCreate reads it
 * back with the same key after binding views and setting up the toolbar. Tapping the image or the
 * rotate and zoom buttons only shows a short toast.
 */
package com.jalroza.rawanyol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalroza.rawanyol.R;

import app.map2.MapPoint;

public class PanoramaActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ImageView panoramaView;
    public TextView locationText;

    public MapPoint location;

    private void onPanoramaClick(View view) {
        Toast.makeText(this, "全景功能正在开发中...", Toast.LENGTH_SHORT).show();
    }

    private void onRotateLeft(View view) {
        Toast.makeText(this, "向左旋转", Toast.LENGTH_SHORT).show();
    }

    private void onRotateRight(View view) {
        Toast.makeText(this, "向右旋转", Toast.LENGTH_SHORT).show();
    }

    private void onZoomIn(View view) {
        Toast.makeText(this, "放大", Toast.LENGTH_SHORT).show();
    }

    private void onZoomOut(View view) {
        Toast.makeText(this, "缩小", Toast.LENGTH_SHORT).show();
    }

    private void onNavigateBack(View view) {
        finish();
    }

    /**
     * The location must be non-null, since putInto is called on it. The key must match the one
     * readLocationExtra reads.
     */
    public static void start(AppCompatActivity fromActivity, MapPoint location) {
        Intent intent = new Intent(fromActivity, PanoramaActivity.class);
        location.putInto(intent, "location");

        fromActivity.startActivity(intent);
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        panoramaView = findViewById(R.id.panorama_view);
        locationText = findViewById(R.id.location_text);

        panoramaView.setOnClickListener(this::onPanoramaClick);
        findViewById(R.id.rotate_left_button).setOnClickListener(this::onRotateLeft);
        findViewById(R.id.rotate_right_button).setOnClickListener(this::onRotateRight);
        findViewById(R.id.zoom_in_button).setOnClickListener(this::onZoomIn);
        findViewById(R.id.zoom_out_button).setOnClickListener(this::onZoomOut);
    }

    public final void onNoLocation() {
    }

    public final void readLocationExtra() {
        // Reads the extra written by start(); the label is set only when a point comes back.
        location = MapPoint.get(getIntent(), "location");
        if (location != null) {
            showLocation();
        }
        onNoLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);

        // Views are bound first, because setupToolbar uses the toolbar field.
        bindViews();
        setupToolbar();

        readLocationExtra();
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("全景视图");
        }

        // The up arrow finishes the activity, which returns to whichever screen called start().
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    public final void showLocation() {
        if (location != null) {
            // Uses the getZh name, falling back to the getUg name when the first is null or empty.
            String address = location.getZh().getName();
            if (address == null || address.isEmpty()) {
                address = location.getUg().getName();
            }

            locationText.setText("当前位置: " + address);
        }
    }
}
