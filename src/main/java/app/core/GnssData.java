/*
 * Gathers satellite and fix data from the platform LocationManager into mutable fields and hands
 * immutable GnssStatus snapshots to a listener on the main thread. start checks fine-location
 * permission, then registers a satellite callback (GnssStatus.Callback on API 24+, the legacy
 * GpsStatus.Listener below that) and location updates. Each satellite callback rebuilds the
 * satellite list and averages, and each location update sets the fix state; both then call
 * publish. publish copies the current fields into a GnssStatus and posts it to the main-thread
 * handler, but only while started is true. stop unregisters both and passes null to the listener,
 * as does a start that lacks permission or a LocationManager.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper around {@link LocationManager} that aggregates raw GPS satellite
 * information (CN0 / SNR averages, count, fix state, accuracy) and exposes it
 * through a single {@link #start()}/{@link #stop()} lifecycle so UI code can
 * remain simple.
 *
 * Design notes:
 *   - Uses {@link android.location.GnssStatus.Callback} on API 24+ and falls back to the legacy
 *     {@link GpsStatus.Listener} below that threshold.
 *   - {@link #start()} is idempotent and {@link #stop()} unregisters cleanly.
 */
public class GnssData {

    /** Quality buckets surfaced to UI */
    public enum SignalLevel {
        /**
         * GnssStatus writes each value's ordinal into a Parcel, so reordering or inserting values
         * changes how existing parcels decode; an ordinal out of range decodes as NONE.
         */
        NONE, WEAK, FAIR, STRONG
    }

    /**
     * One satellite's entry; the Parcel constructor must read fields in exactly the order
     * writeToParcel writes them.
     */
    public static class SatelliteInfo implements Parcelable {
        public final int svid;
        public final float azimuthDegrees;
        public final float elevationDegrees;
        public final float cn0DbHz;
        public final boolean usedInFix;
        public final int constellationType;

        public static final Creator<SatelliteInfo> CREATOR = new Creator<SatelliteInfo>() {
            @Override
            public SatelliteInfo createFromParcel(Parcel in) {
                return new SatelliteInfo(in);
            }

            @Override
            public SatelliteInfo[] newArray(int size) {
                return new SatelliteInfo[size];
            }
        };

        public SatelliteInfo(int svid, float azimuthDegrees, float elevationDegrees,
                             float cn0DbHz, boolean usedInFix, int constellationType) {
            this.svid = svid;
            this.azimuthDegrees = azimuthDegrees;
            this.elevationDegrees = elevationDegrees;
            this.cn0DbHz = cn0DbHz;
            this.usedInFix = usedInFix;
            this.constellationType = constellationType;
        }

        public SatelliteInfo(Parcel in) {
            this.svid = in.readInt();
            this.azimuthDegrees = in.readFloat();
            this.elevationDegrees = in.readFloat();
            this.cn0DbHz = in.readFloat();
            // Any nonzero byte decodes as true, matching the 1/0 written by writeToParcel.
            this.usedInFix = in.readByte() != 0;
            this.constellationType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(svid);
            dest.writeFloat(azimuthDegrees);
            dest.writeFloat(elevationDegrees);
            dest.writeFloat(cn0DbHz);
            dest.writeByte((byte) (usedInFix ? 1 : 0));
            dest.writeInt(constellationType);
        }
    }

    /**
     * Snapshot passed to the listener; level is derived from the other fields when it is built,
     * never supplied by the caller.
     */
    public static class GnssStatus implements Parcelable {
        public final int totalSatellites;
        public final int usedInFix;
        public final float averageCn0;
        public final boolean hasFix;
        public final float accuracyMeters;
        public final long lastFixTimeMs;
        public final SignalLevel level;
        public final List<SatelliteInfo> satellites;

        public static final Creator<GnssStatus> CREATOR = new Creator<GnssStatus>() {
            @Override
            public GnssStatus createFromParcel(Parcel in) {
                return new GnssStatus(in);
            }

            @Override
            public GnssStatus[] newArray(int size) {
                return new GnssStatus[size];
            }
        };

        public GnssStatus(int totalSatellites, int usedInFix, float averageCn0,
                          boolean hasFix, float accuracyMeters, long lastFixTimeMs,
                          List<SatelliteInfo> satellites) {
            this.totalSatellites = totalSatellites;
            this.usedInFix = usedInFix;
            this.averageCn0 = averageCn0;
            this.hasFix = hasFix;
            this.accuracyMeters = accuracyMeters;
            this.lastFixTimeMs = lastFixTimeMs;
            // computeLevel reads hasFix, usedInFix and averageCn0, so this call must stay after
            // those assignments.
            this.level = computeLevel();
            // A null list becomes an empty one, so writeToParcel's size() call and listeners never
            // see null; a non-null list is stored as given.
            this.satellites = satellites == null ? new ArrayList<>() : satellites;
        }

        public GnssStatus(Parcel in) {
            this.totalSatellites = in.readInt();
            this.usedInFix = in.readInt();
            this.averageCn0 = in.readFloat();
            this.hasFix = in.readByte() != 0;
            this.accuracyMeters = in.readFloat();
            this.lastFixTimeMs = in.readLong();
            // The level is restored from its written ordinal, not recomputed from the fields read
            // above.
            int levelOrdinal = in.readInt();
            this.level = (levelOrdinal >= 0 && levelOrdinal < SignalLevel.values().length)
                    ? SignalLevel.values()[levelOrdinal] : SignalLevel.NONE;
            this.satellites = new ArrayList<>();
            // The satellite count and entries are read only when bytes remain after the fixed
            // fields; otherwise the list stays empty.
            if (in.dataAvail() > 0) {
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    this.satellites.add(SatelliteInfo.CREATOR.createFromParcel(in));
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalSatellites);
            dest.writeInt(usedInFix);
            dest.writeFloat(averageCn0);
            dest.writeByte((byte) (hasFix ? 1 : 0));
            dest.writeFloat(accuracyMeters);
            dest.writeLong(lastFixTimeMs);
            // The field order here must mirror the Parcel constructor: the level ordinal, then the
            // satellite count, then each satellite.
            dest.writeInt(level.ordinal());
            dest.writeInt(satellites.size());
            for (SatelliteInfo s : satellites) {
                s.writeToParcel(dest, flags);
            }
        }

        /**
         * A fix with 5 satellites in use and an average CN0 of 36 misses STRONG, which needs 6,
         * and gets FAIR (at least 25 and at least 4). Three satellites at 40 give WEAK, and no fix
         * gives NONE whatever the other values are.
         */
        public final SignalLevel computeLevel() {
            if (!hasFix || usedInFix == 0) return SignalLevel.NONE;
            if (averageCn0 >= 35 && usedInFix >= 6) return SignalLevel.STRONG;
            if (averageCn0 >= 25 && usedInFix >= 4) return SignalLevel.FAIR;
            return SignalLevel.WEAK;
        }
    }

    /** Receives status updates on the main thread. */
    public interface SignalListener {
        void onStatusChanged(GnssStatus status);
    }

    public final Context context;
    public final LocationManager locationManager;
    public final SignalListener listener;
    /**
     * Bound to the main looper, so satellite callbacks and posted listener notifications both run
     * on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only by a successful start and cleared by stop; publish does nothing while it is false.
     */
    public boolean started;
    public android.location.GnssStatus.Callback gnssCallback;
    @SuppressWarnings("deprecation")
    public GpsStatus.Listener gpsListener;
    public final LocationListener locationListener;

    /**
     * These aggregates are overwritten by the satellite and location callbacks and read by
     * publish.
     */
    public int satelliteCount;
    public int usedInFixCount;
    public float averageCn0;
    public boolean hasFix;
    /**
     * Stays NaN until a location that reports accuracy arrives.
     */
    public float accuracyMeters = Float.NaN;
    public long lastFixTimeMs;
    public final List<SatelliteInfo> satellites = new ArrayList<>();

    public GnssData(Context ctx, SignalListener listener) {
        this.context = ctx.getApplicationContext();
        this.listener = listener;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // hasFix only ever becomes true; nothing in this class sets it back to false,
                // including stop.
                hasFix = true;
                // A location without accuracy keeps the previous accuracy value.
                if (location.hasAccuracy()) {
                    accuracyMeters = location.getAccuracy();
                }
                lastFixTimeMs = System.currentTimeMillis();
                publish();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                /* not used */
            }
        };
    }

    public void start() {
        if (started) return;
        // started stays false here, so a later start call tries again after permission is granted.
        if (!hasLocationPermission() || locationManager == null) {
            listener.onStatusChanged(null);
            return;
        }
        // started is set before registering, so the publish below and any early callback are not
        // dropped.
        started = true;
        registerSatelliteCallback();
        startLocationUpdates();
        publish();
    }

    public void stop() {
        if (!started || locationManager == null) return;
        started = false;
        try {
            // Only one branch runs: the API 24+ callback when it exists, otherwise the legacy
            // listener.
            if (Build.VERSION.SDK_INT >= 24 && gnssCallback != null) {
                locationManager.unregisterGnssStatusCallback(gnssCallback);
            } else if (gpsListener != null) {
                locationManager.removeGpsStatusListener(gpsListener);
            }
        } catch (Exception ignored) {
        }
        try {
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException ignored) {
        }
        // Clearing the references lets the next start register fresh objects.
        gnssCallback = null;
        gpsListener = null;
        listener.onStatusChanged(null);
    }

    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void registerSatelliteCallback() {
        // Registration failures are logged or ignored, and start still goes on to request location
        // updates.
        if (!hasLocationPermission() || locationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new android.location.GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(android.location.GnssStatus status) {
                    GnssData.this.onGnssStatus(status);
                }
            };
            try {
                // Passing the handler delivers the callback on the main thread.
                locationManager.registerGnssStatusCallback(gnssCallback, this.handler);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w("GnssSignalMonitor", "registerGnssStatusCallback failed", e);
            }
        } else {
            gpsListener = new GpsStatus.Listener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onGpsStatusChanged(int event) {
                    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && locationManager != null) {
                        // Passing null lets the platform allocate the GpsStatus object.
                        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                        GnssData.this.onGpsStatus(gpsStatus);
                    }
                }
            };
            try {
                //noinspection deprecation
                locationManager.addGpsStatusListener(gpsListener);
            } catch (SecurityException ignored) {
            }
        }
    }

    public final void startLocationUpdates() {
        if (!hasLocationPermission() || locationManager == null) return;
        // Prefer GPS_PROVIDER, then NETWORK_PROVIDER, then FUSED_PROVIDER (API 31+).
        String provider = pickProvider();
        if (provider == null) {
            Log.w("GnssSignalMonitor", "No location provider available (GPS/network missing)");
            return;
        }
        try {
            // At most one update every 1000 ms, with no minimum distance, delivered on the main
            // looper.
            locationManager.requestLocationUpdates(provider, 1000, 0f, locationListener,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("GnssSignalMonitor", "requestLocationUpdates failed for " + provider, e);
        }
    }

    /**
     * Returns the first provider the manager reports as present, in the order GPS, network, then
     * fused on API 31+; it does not check whether the provider is enabled.
     */
    public final String pickProvider() {
        if (locationManager == null) return null;
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            return LocationManager.GPS_PROVIDER;
        }
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (Build.VERSION.SDK_INT >= 31 &&
                locationManager.getProvider(LocationManager.FUSED_PROVIDER) != null) {
            return LocationManager.FUSED_PROVIDER;
        }
        return null;
    }

    /**
     * The list is rebuilt on each callback. Satellites with CN0 at or below 0 stay in the list but
     * are left out of the average: CN0 values of 30, 0 and 40 give satelliteCount 3 and averageCn0
     * 35 (70 over 2).
     */
    public final void onGnssStatus(android.location.GnssStatus status) {
        int count = status.getSatelliteCount();
        satellites.clear();
        int used = 0;
        float cn0Sum = 0;
        int cn0Contributors = 0;
        for (int i = 0; i < count; i++) {
            boolean inFix = status.usedInFix(i);
            if (inFix) used++;
            float cn0 = status.getCn0DbHz(i);
            if (cn0 > 0) {
                cn0Sum += cn0;
                cn0Contributors++;
            }
            int constellation = Build.VERSION.SDK_INT >= 24 ? status.getConstellationType(i) : 1;
            float azimuth = Build.VERSION.SDK_INT >= 24 ? status.getAzimuthDegrees(i) : 0f;
            float elevation = Build.VERSION.SDK_INT >= 24 ? status.getElevationDegrees(i) : 0f;
            int svid = Build.VERSION.SDK_INT >= 24 ? status.getSvid(i) : 0;
            satellites.add(new SatelliteInfo(svid, azimuth, elevation, cn0, inFix, constellation));
        }
        this.satelliteCount = count;
        this.usedInFixCount = used;
        // With no positive CN0 values the average is 0 instead of dividing by zero.
        this.averageCn0 = cn0Contributors > 0 ? (cn0Sum / cn0Contributors) : 0;
        publish();
    }

    @SuppressWarnings("deprecation")
    public final void onGpsStatus(GpsStatus gpsStatus) {
        satellites.clear();
        // A null status still publishes, with zero counts and an empty list.
        if (gpsStatus == null) {
            this.satelliteCount = 0;
            this.usedInFixCount = 0;
            this.averageCn0 = 0;
            publish();
            return;
        }
        int count = 0;
        int used = 0;
        float cn0Sum = 0;
        int cn0Contributors = 0;
        for (GpsSatellite sat : gpsStatus.getSatellites()) {
            boolean inFix = sat.usedInFix();
            if (inFix) used++;
            float snr = sat.getSnr();
            if (snr > 0) {
                cn0Sum += snr;
                cn0Contributors++;
            }
            // The legacy API supplies the PRN as svid, and the constellation is the same constant
            // 1 used as the fallback in onGnssStatus.
            satellites.add(new SatelliteInfo(sat.getPrn(), sat.getAzimuth(), sat.getElevation(), snr, inFix, 1));
            count++;
        }
        this.satelliteCount = count;
        this.usedInFixCount = used;
        this.averageCn0 = cn0Contributors > 0 ? (cn0Sum / cn0Contributors) : 0;
        publish();
    }

    public final void publish() {
        if (!started) return;
        // The snapshot is a separate list, so a later satellites.clear() in a callback cannot
        // change a list the listener already holds.
        final List<SatelliteInfo> snapshot = new ArrayList<>(satellites);
        final GnssStatus status = new GnssStatus(
                satelliteCount,
                usedInFixCount,
                averageCn0,
                hasFix,
                accuracyMeters,
                lastFixTimeMs,
                snapshot
        );
        // Posting defers the listener call to a later pass of the main looper, even when publish
        // already runs on the main thread.
        handler.post(() -> notifyListener(status));
    }

    private void notifyListener(GnssStatus status) {
        listener.onStatusChanged(status);
    }
}
