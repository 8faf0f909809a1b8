/*
 * ViewModel that holds observable map status: GNSS status, compass azimuth, a compass location
 * string, and whether location permission is needed. Writers call the update methods, which use
 * setValue and so must run on the main thread. Observers subscribe through the read-only LiveData
 * getters.
 */
package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.core.GnssData;

public class MapStatusViewModel extends ViewModel {

    public final MutableLiveData<GnssData.GnssStatus> gnssStatus;
    public final MutableLiveData<Float> compassAzimuth;
    public final MutableLiveData<String> compassLocation;
    public final MutableLiveData<Boolean> needLocationPermission;

    public MapStatusViewModel() {
        gnssStatus = new MutableLiveData<>();
        compassAzimuth = new MutableLiveData<>();
        compassLocation = new MutableLiveData<>();
        // Only this field starts with a value (false). The others stay empty until their first
        // update, so observers receive nothing from them before that.
        needLocationPermission = new MutableLiveData<>(false);
    }

    public LiveData<Float> getCompassAzimuth() {
        return compassAzimuth;
    }

    public LiveData<String> getCompassLocation() {
        return compassLocation;
    }

    public LiveData<GnssData.GnssStatus> getGnssStatus() {
        return gnssStatus;
    }

    public LiveData<Boolean> getNeedLocationPermission() {
        return needLocationPermission;
    }

    public void setNeedLocationPermission(boolean needed) {
        this.needLocationPermission.setValue(needed);
    }

    public void updateCompassAzimuth(float azimuth) {
        compassAzimuth.setValue(azimuth);
    }

    public void updateCompassLocation(String location) {
        // Null is stored as an empty string, so observers never get null through this method.
        compassLocation.setValue(location == null ? "" : location);
    }

    public void updateGnssStatus(GnssData.GnssStatus gnssStatus) {
        this.gnssStatus.setValue(gnssStatus);
    }
}
