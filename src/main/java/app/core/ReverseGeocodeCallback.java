/*
 * Finishes the save of one alert record after a reverse-geocoding request. It destroys the
 * geocoder that made the request and copies city, district and address from a good result. Every
 * outcome then passes the record to CruiseTtsManager.insertInBackground, falling back to the last
 * known road name.
 */
package app.core;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.CruiseAlertRecord;

import app.data.CruiseAlertDao;

/**
 * Reverse geocode callback: writes city/district/road to record and saves.
 */
public class ReverseGeocodeCallback implements OnGetGeoCoderResultListener {
    /**
     * The same array the manager fills after creating this callback, so the geocoder is destroyed
     * once the result arrives.
     */
    final GeoCoder[] coderRef;
    final CruiseAlertRecord record;
    final MapApplication app;
    final CruiseAlertDao dao;
    final CruiseTtsManager owner;

    public ReverseGeocodeCallback(CruiseTtsManager owner, GeoCoder[] coderRef, CruiseAlertRecord record, MapApplication app, CruiseAlertDao dao) {
        this.coderRef = coderRef;
        this.record = record;
        this.app = app;
        this.dao = dao;
        this.owner = owner;
    }

    /**
     * Only reverse geocoding is requested, so forward results need no handling.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult r) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
        if (coderRef[0] != null) {
            try {
                coderRef[0].destroy();
            } catch (Throwable ignored) {
            }
        }
        // A null result, an error code or missing address details still saves the record, without
        // geocoded fields.
        if (r == null || r.error != SearchResult.ERRORNO.NO_ERROR || r.getAddressDetail() == null) {
            if (record.roadName == null) record.roadName = app.getLastRoadName();
            CruiseTtsManager.insertInBackground(dao, record);
            return;
        }
        ReverseGeoCodeResult.AddressComponent comp = r.getAddressDetail();
        // Empty values from the geocoder never overwrite the city and district set earlier from
        // the location.
        if (comp.city != null && !comp.city.isEmpty()) record.cityName = comp.city;
        if (comp.district != null && !comp.district.isEmpty()) record.districtName = comp.district;
        if (r.getAddress() != null && !r.getAddress().isEmpty()) {
            // Addresses longer than 255 characters are cut; a 300-character address keeps its
            // first 255.
            record.roadName = r.getAddress().length() > 255 ? r.getAddress().substring(0, 255) : r.getAddress();
        }
        if (record.roadName == null) record.roadName = app.getLastRoadName();
        CruiseTtsManager.insertInBackground(dao, record);
    }
}
