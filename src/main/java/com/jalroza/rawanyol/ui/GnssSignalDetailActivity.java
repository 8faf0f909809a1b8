package com.jalroza.rawanyol.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.ActivityGnssSignalDetailBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.GnssData;
import app.ui.CompassFragment;
import app.ui.GnssOverviewFragment;
import app.ui.MapStatusViewModel;
import app.ui.SatelliteAdapter;

/**
 * GNSS signal detail page (opened from the me page): compass, signal overview with sky plot and
 * per-constellation counts, and the satellite list. GnssData and the rotation sensor feed the
 * activity-scoped MapStatusViewModel, whose observers fill the views.
 */
public class GnssSignalDetailActivity extends AppCompatActivity implements SensorEventListener {

    public static final int REQUEST_LOCATION = 41;

    public ActivityGnssSignalDetailBinding binding;
    public MapStatusViewModel viewModel;
    public GnssData gnssData;
    public SatelliteAdapter satelliteAdapter;
    public SensorManager sensorManager;
    /** Holds the stat views only, to reuse its per-constellation counting. */
    public final GnssOverviewFragment constellationStats = new GnssOverviewFragment();
    public final float[] rotationMatrix = new float[9];
    public final float[] orientation = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGnssSignalDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        satelliteAdapter = new SatelliteAdapter(this);
        binding.gnssSatelliteList.setLayoutManager(new LinearLayoutManager(this));
        binding.gnssSatelliteList.setAdapter(satelliteAdapter);
        constellationStats.cnStatView = binding.gnssStatCn;
        constellationStats.usStatView = binding.gnssStatUs;
        constellationStats.ruStatView = binding.gnssStatRu;
        constellationStats.euStatView = binding.gnssStatEu;
        constellationStats.jpStatView = binding.gnssStatJp;

        viewModel = new ViewModelProvider(this).get(MapStatusViewModel.class);
        viewModel.getCompassAzimuth().observe(this, this::showHeading);
        viewModel.getCompassLocation().observe(this, loc -> binding.gnssCompassLocation.setText(loc));
        viewModel.getGnssStatus().observe(this, this::showStatus);
        viewModel.getNeedLocationPermission().observe(this, need -> showStatus(viewModel.getGnssStatus().getValue()));

        gnssData = new GnssData(this, viewModel::updateGnssStatus);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (!gnssData.hasLocationPermission()) {
            viewModel.setNeedLocationPermission(true);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gnssData.hasLocationPermission()) {
            gnssData.start();
            showLastLocation();
        }
        Sensor rotation = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        gnssData.stop();
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.setNeedLocationPermission(false);
            gnssData.start();
            showLastLocation();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        viewModel.updateCompassAzimuth((float) Math.toDegrees(orientation[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void showHeading(Float az) {
        if (az == null) return;
        binding.gnssCompass.setHeading(az);
        int deg = (int) ((az + 360) % 360);
        binding.gnssCompassBearing.setText(deg + "° " + CompassFragment.directionName(deg));
    }

    /** The last GPS (else network) fix as "lat, lon"; nothing when there is none. */
    public final void showLastLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        try {
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null) {
                viewModel.updateCompassLocation(String.format(Locale.US, "%.6f, %.6f", loc.getLatitude(), loc.getLongitude()));
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }

    /** A null status (no signal or monitoring stopped) and a missing permission show the empty state. */
    public final void showStatus(GnssData.GnssStatus status) {
        boolean needPermission = Boolean.TRUE.equals(viewModel.getNeedLocationPermission().getValue());
        if (needPermission) status = null;
        List<GnssData.SatelliteInfo> satellites = status != null && status.satellites != null
                ? status.satellites : new ArrayList<>();
        if (status == null) {
            binding.gnssDetailStatus.setText(needPermission ? R.string.gnss_need_location_permission : R.string.gnss_signal_state_none);
            binding.gnssDetailStatus.setTextColor(ContextCompat.getColor(this,
                    needPermission ? R.color.gnss_signal_weak : R.color.gnss_signal_none));
            binding.gnssDetailTotal.setText("--");
            binding.gnssDetailUsed.setText("--");
        } else {
            binding.gnssDetailStatus.setText(String.format(Locale.US, "%s | CN0 %.1f dB-Hz",
                    getString(levelText(status.level)), status.averageCn0));
            binding.gnssDetailStatus.setTextColor(ContextCompat.getColor(this, GnssSkyPlotView.colorFor(status.level)));
            binding.gnssDetailTotal.setText(String.valueOf(status.totalSatellites));
            binding.gnssDetailUsed.setText(String.valueOf(status.usedInFix));
        }
        int used = status != null ? status.usedInFix : 0;
        int total = status != null ? status.totalSatellites : 0;
        binding.gnssSkyPlot.setSatellites(satellites);
        binding.gnssSkyUsed.setText(getString(R.string.gnss_sky_used, used));
        binding.gnssSkyTotal.setText(getString(R.string.gnss_sky_total, total));
        constellationStats.updateConstellationStats(satellites);
        satelliteAdapter.setList(satellites);
        binding.gnssSatelliteListHint.setVisibility(satellites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static int levelText(GnssData.SignalLevel level) {
        switch (level) {
            case STRONG: return R.string.gnss_signal_state_strong;
            case FAIR: return R.string.gnss_signal_state_fair;
            case WEAK: return R.string.gnss_signal_state_weak;
            default: return R.string.gnss_signal_state_none;
        }
    }
}
