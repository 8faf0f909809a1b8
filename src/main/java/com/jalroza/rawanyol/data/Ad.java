package com.jalroza.rawanyol.data;

import java.util.ArrayList;
import java.util.List;

import app.data.AdDao;
import app.data.LatestDao;

public class Ad {

    public int id;

    // Picture url
    public String picture;

    // Url of the ad
    public String url;

    // To which pcas to show - display this ad in specified Pcas id
    public int pcasId;

    // To which pcas to show - display this ad in specified Pcas number and all of its children
    public int pcas;

    // Displays ad in a poi pop. Specified Poi id
    public int poiId;

    // [seconds] If current time is larger than this value, the ad will not be shown
    public long till;

    // [seconds] Interval between ad shows
    public int duration;

    // [since 1970, seconds] Last shown timestamp.
    public long lastShown;

    public static void appendAll(List<Ad> items, List<Ad> append) {
        if(append != null && append.size() > 0)
            items.addAll(append);
    }

    // Store ad candidates descending according to priority
    public static List<Ad> listCandidates(Database db, String city, String district) {
        long time = System.currentTimeMillis() / 1000;

        // High. exactly on your own district
        List<Ad> items = new ArrayList<>();
        AdDao dao = db.adDao();
        appendAll(items, dao.findByPcasZh(district, time));

        // Middle. exactly on your own city/prefecture
        appendAll(items, dao.findByPcasZh(city, time));

        // Low. anywhere in your own province
        appendAll(items, dao.findForProvinceByCityZh(city, time));

        // Lowest. country wide
        appendAll(items, dao.findForCountry(time));
        return items;
    }

    // Select the ad following the last shown one
    public static Ad nextAdFor(Database db, String city, String district) {
        Ad ad = null;

        try {
            List<Ad> items = listCandidates(db, city, district);
            if (items.size() == 0) return null;

            LatestDao latestDao = db.latestDao();
            Latest latest = latestDao.find();

            int lastAdId = latest == null ? 0 : latest.lastAdId;

            // If lastAdId == 0 then start from the first one
            int lastItemIndex = lastAdId == 0 ? items.size() : 0;
            while (lastItemIndex < items.size()) {
                // Find last ad
                Ad item = items.get(lastItemIndex);
                if (item.id != lastAdId) {
                    lastItemIndex++;
                } else {
                    break;
                }
            }
            // Wrap around after the last item
            lastItemIndex = lastItemIndex < (items.size() - 1) ? lastItemIndex : -1;

            // Pick next one
            ad = items.get(lastItemIndex + 1);

            // Update ad lastShown and store it to latest
            ad.lastShown = System.currentTimeMillis() / 1000;
            db.adDao().update(ad);
            if (latest != null) {
                latest.lastAdId = ad.id;
                latestDao.update(latest);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return ad;
    }

    @Override
    public String toString() {
        return "Ad{" +
                "id=" + id +
                ", picture='" + picture + '\'' +
                ", pcasId=" + pcasId +
                ", pcas=" + pcas +
                ", poiId=" + poiId +
                ", till=" + till +
                ", duration=" + duration +
                ", lastShown=" + lastShown +
                '}';
    }
}
