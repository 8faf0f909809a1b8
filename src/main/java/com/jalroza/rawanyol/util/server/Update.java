/*
 * Holds one change set for eight local tables, as ids to delete plus rows to update and insert,
 * and writes it into the local database through updateLocalDb. For every table, deletes run before
 * upserts. Ad, dict, kind, pcas and video rows are upserted one at a time by id lookup. Pathline
 * rows are replaced by delete-then-bulk-insert, while poi and baidupoi rows are validated,
 * bulk-replaced and retried row by row if the bulk path throws. The single Latest row is written
 * last, carrying the new sync watermarks.
 */
package com.jalroza.rawanyol.util.server;

import android.text.TextUtils;

import com.jalroza.rawanyol.data.Ad;
import app.data.AdDao;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import app.data.DictDao;
import com.jalroza.rawanyol.data.Kind;
import app.data.KindDao;
import com.jalroza.rawanyol.data.Latest;
import app.data.LatestDao;
import com.jalroza.rawanyol.data.Pathline;
import com.jalroza.rawanyol.data.PathlineDao;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.data.Poi;
import app.data.PoiDao;
import com.jalroza.rawanyol.data.Video;
import app.data.VideoDao;

import java.util.ArrayList;
import java.util.List;

public class Update {

    private static final String TAG = "Update";

    /**
     * Incoming Latest; updateLocalDb overwrites its id and local bookkeeping fields with the
     * stored row's values before saving it.
     */
    public Latest latest;

    /**
     * When tillLarge or tillSmall is non-empty, updateLocalDb stores it as lastLargeUpdate or
     * lastSmallUpdate on the Latest row.
     */
    public String tillLarge;
    public String sinceLarge;
    public String tillSmall;
    public String sinceSmall;

    /**
     * Per-batch counts that getTotalUpdateCount sums; null means no updates.
     */
    public List<Integer> updateCount;

    public List<Integer> adD;
    public List<Ad> adU;
    public List<Ad> adI;

    public List<Integer> dictD;
    public List<Dict> dictU;
    public List<Dict> dictI;

    public List<Integer> kindD;
    public List<Kind> kindU;
    public List<Kind> kindI;

    public List<Integer> pcasD;
    public List<Pcas> pcasU;
    public List<Pcas> pcasI;

    public List<Integer> poiD;
    public List<Poi> poiU;
    public List<Poi> poiI;

    public List<Integer> pathlineD;
    public List<Pathline> pathlineU;
    public List<Pathline> pathlineI;

    public List<Integer> baidupoiD;
    public List<Baidupoi> baidupoiU;
    public List<Baidupoi> baidupoiI;

    public List<Integer> videoD;
    public List<Video> videoU;
    public List<Video> videoI;

    public void updateLocalDb(Database db) {
        AdDao adDao = db.adDao();
        DictDao dictDao = db.dictDao();
        KindDao kindDao = db.kindDao();
        PcasDao pcasDao = db.pcasDao();
        PoiDao poiDao = db.poiDao();
        VideoDao videoDao = db.videoDao();
        // Deletes come before upserts, so an id in both adD and adU (say id 5) is removed and then
        // written back, ending up present.
        if (nonEmptyList(adD)) adDao.deleteByIds(adD);
        if (nonEmptyList(dictD)) dictDao.deleteByIds(dictD);
        if (nonEmptyList(kindD)) kindDao.deleteByIds(kindD);
        if (nonEmptyList(pcasD)) pcasDao.deleteByIds(pcasD);
        if (nonEmptyList(poiD)) poiDao.deleteByIds(poiD);
        if (nonEmptyList(videoD)) videoDao.deleteByIds(videoD);

        if (nonEmpty(adU, adI)) updateOrInsertAd(adDao, adU, adI);
        if (nonEmpty(dictU, dictI)) updateOrInsertDict(dictDao, dictU, dictI);
        if (nonEmpty(kindU, kindI)) updateOrInsertKind(kindDao, kindU, kindI);
        if (nonEmpty(pcasU, pcasI)) updateOrInsertPcas(pcasDao, pcasU, pcasI);
        if (nonEmpty(poiU, poiI)) updateOrInsertPoi(poiDao, poiU, poiI);
        if (nonEmpty(videoU, videoI)) updateOrInsertVideo(videoDao, videoU, videoI);

        // 路线和百度兴趣点数据处理
        PathlineDao pathlineDao = db.pathlineDao();
        BaidupoiDao baidupoiDao = db.baidupoiDao();

        // 删除路线和百度兴趣点数据
        if (nonEmptyList(pathlineD)) pathlineDao.deleteByIds(pathlineD);
        if (nonEmptyList(baidupoiD)) baidupoiDao.deleteByIds(baidupoiD);

        // 更新路线和百度兴趣点数据
        if (nonEmpty(pathlineU, pathlineI)) updateOrInsertPathline(pathlineDao, pathlineU, pathlineI);
        if (nonEmpty(baidupoiU, baidupoiI)) updateOrInsertBaidupoi(baidupoiDao, baidupoiU, baidupoiI);

        // Latest is saved only after every table step has returned, so an exception anywhere above
        // leaves the stored watermarks unchanged.
        LatestDao latestDao = db.latestDao();
        Latest storedLatest = makeSureDbLatest(latestDao);
        Latest updatedLatest = this.latest;

        // Server values such as v, size and isForce come from the incoming object, while local
        // fields (id, localDbTime, lastAdId and both watermarks) are kept from the stored row so
        // the update hits the existing record.
        if (updatedLatest != null) {
            updatedLatest.id = storedLatest.id;
            updatedLatest.localDbTime = storedLatest.localDbTime;
            updatedLatest.lastAdId = storedLatest.lastAdId;
            updatedLatest.lastLargeUpdate = storedLatest.lastLargeUpdate;
            updatedLatest.lastSmallUpdate = storedLatest.lastSmallUpdate;
        } else {
            // Without an incoming Latest, the stored row is reused with v, size and isForce
            // cleared.
            updatedLatest = storedLatest;
            updatedLatest.v = 0;
            updatedLatest.size = 0;
            updatedLatest.isForce = false;
        }

        // An empty or null tillSmall keeps the previous watermark; the same holds for tillLarge
        // below.
        if (!TextUtils.isEmpty(tillSmall)) {
            updatedLatest.lastSmallUpdate = tillSmall;
        }
        if (!TextUtils.isEmpty(tillLarge)) {
            updatedLatest.lastLargeUpdate = tillLarge;
        }

        latestDao.update(updatedLatest);
    }

    /**
     * True if either list has at least one element; both may be null.
     */
    private boolean nonEmpty(List listU, List listI) {
        return nonEmpty(listU) || nonEmpty(listI);
    }

    private boolean nonEmpty(List list) {
        return list != null && list.size() > 0;
    }

    private boolean nonEmptyList(List<Integer> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Returns the stored Latest, first inserting a row with id 1 when none exists, so the final
     * latestDao.update always has a row to target.
     */
    private Latest makeSureDbLatest(LatestDao latestDao) {
        Latest latest = latestDao.find();
        if (latest == null) {
            latest = new Latest();
            latest.id = 1;
            latest.localDbTime = "2023-09-14 12:37:00";
            latestDao.insert(latest);
        }
        return latest;
    }

    /**
     * Looks each row up by id and updates or inserts it, costing two queries per row. A row
     * arriving in the insert list whose id already exists is updated rather than duplicated.
     */
    private void updateOrInsertAd(AdDao adDao, List<Ad> toU, List<Ad> toI) {
        List<Ad> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        for (Ad ad : list) {
            if (adDao.findById(ad.id) != null) {
                adDao.update(ad);
            } else {
                adDao.insert(ad);
            }
        }
    }

    private void updateOrInsertDict(DictDao dictDao, List<Dict> toU, List<Dict> toI) {
        List<Dict> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        for (Dict dict : list) {
            if (dictDao.findById(dict.id) != null) {
                dictDao.update(dict);
            } else {
                dictDao.insert(dict);
            }
        }
    }

    private void updateOrInsertKind(KindDao kindDao, List<Kind> toU, List<Kind> toI) {
        List<Kind> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        for (Kind kind : list) {
            if (kindDao.findById(kind.id) != null) {
                kindDao.update(kind);
            } else {
                kindDao.insert(kind);
            }
        }
    }

    // 路线数据处理方法
    private void updateOrInsertPathline(PathlineDao pathlineDao, List<Pathline> toU, List<Pathline> toI) {
        List<Pathline> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        // 先删除相同 id 的旧路线数据
        List<Integer> allIds = new ArrayList<>();
        for (Pathline pathline : list) {
            allIds.add(pathline.id);
        }
        pathlineDao.deleteByIds(allIds);
    
        // 然后批量插入新的路线数据
        pathlineDao.insertAll(list);
    }

    private void updateOrInsertPcas(PcasDao pcasDao, List<Pcas> toU, List<Pcas> toI) {
        List<Pcas> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        for (Pcas pcas : list) {
            if (pcasDao.findById(pcas.id) != null) {
                pcasDao.update(pcas);
            } else {
                pcasDao.insert(pcas);
            }
        }
    }

    private void updateOrInsertPoi(PoiDao poiDao, List<Poi> toU, List<Poi> toI) {
        List<Poi> list = new ArrayList<>();

        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        // Nothing to write, so the database is not touched.
        if (list.isEmpty()) return;

        try {
            List<Poi> validPois = new ArrayList<>();
            List<Integer> allIds = new ArrayList<>();

            // Invalid rows are skipped and their ids are not deleted, so an existing local row
            // with such an id stays as it was.
            for (Poi poi : list) {
                if (isValidPoi(poi)) {
                    validPois.add(poi);
                    allIds.add(poi.id);
                }
            }

            // If every row fails validation, the method returns without deleting anything.
            if (validPois.isEmpty()) return;

            // Delete-then-insert replaces existing rows in two bulk calls instead of one lookup
            // per row.
            poiDao.deleteByIds(allIds);
            poiDao.insertAll(validPois);

        } catch (Exception e) {
            e.printStackTrace();

            try {
                // After any bulk failure, the full list is retried row by row. A row that still
                // fails is rethrown after the others are written, so the watermark is not stored.
                fallbackUpdateOrInsertPoi(poiDao, list);
            } catch (Exception e2) {
                throw e2;
            }
        }
    }

    /**
     * Rejects null rows, ids of 0 or below, blank Chinese names, and coordinates outside the
     * inclusive ranges. For example, lat 90 passes and lat 90.5 fails.
     */
    private boolean isValidPoi(Poi poi) {
        if (poi == null) return false;

        if (poi.id <= 0) return false;

        if (poi.nameZh == null || poi.nameZh.trim().isEmpty()) return false;

        if (poi.lat < -90 || poi.lat > 90) return false;
        if (poi.lon < -180 || poi.lon > 180) return false;

        return true;
    }

    /**
     * Each row is tried independently. Only the first exception is kept, wrapped in a
     * RuntimeException and thrown after the loop, so later rows are still written.
     */
    private void fallbackUpdateOrInsertPoi(PoiDao poiDao, List<Poi> list) {
        RuntimeException failure = null;
        for (Poi poi : list) {
            try {
                if (!isValidPoi(poi)) continue;

                if (poiDao.findById(poi.id) != null) {
                    poiDao.update(poi);
                } else {
                    poiDao.insert(poi);
                }
            } catch (Exception e) {
                if (failure == null) failure = new RuntimeException(e);
            }
        }
        if (failure != null) throw failure;
    }

    /**
     * Mirrors updateOrInsertPoi, but checks the baidupoi name field instead of a Chinese name.
     */
    private void updateOrInsertBaidupoi(BaidupoiDao baidupoiDao, List<Baidupoi> toU, List<Baidupoi> toI) {
        List<Baidupoi> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        if (list.isEmpty()) return;

        try {
            List<Baidupoi> validBaidupois = new ArrayList<>();
            List<Integer> allIds = new ArrayList<>();

            for (Baidupoi baidupoi : list) {
                if (isValidBaidupoi(baidupoi)) {
                    validBaidupois.add(baidupoi);
                    allIds.add(baidupoi.id);
                }
            }

            if (validBaidupois.isEmpty()) return;

            baidupoiDao.deleteByIds(allIds);
            baidupoiDao.insertAll(validBaidupois);

        } catch (Exception e) {
            e.printStackTrace();

            try {
                fallbackUpdateOrInsertBaidupoi(baidupoiDao, list);
            } catch (Exception e2) {
                throw e2;
            }
        }
    }

    private boolean isValidBaidupoi(Baidupoi baidupoi) {
        if (baidupoi == null) return false;

        if (baidupoi.id <= 0) return false;

        if (baidupoi.name == null || baidupoi.name.trim().isEmpty()) return false;

        if (baidupoi.lat < -90 || baidupoi.lat > 90) return false;
        if (baidupoi.lon < -180 || baidupoi.lon > 180) return false;

        return true;
    }

    /**
     * Same row-by-row recovery as fallbackUpdateOrInsertPoi: keeps the first failure, writes the
     * remaining rows, then throws.
     */
    private void fallbackUpdateOrInsertBaidupoi(BaidupoiDao baidupoiDao, List<Baidupoi> list) {
        RuntimeException failure = null;
        for (Baidupoi baidupoi : list) {
            try {
                if (!isValidBaidupoi(baidupoi)) continue;

                if (baidupoiDao.findById(baidupoi.id) != null) {
                    baidupoiDao.update(baidupoi);
                } else {
                    baidupoiDao.insert(baidupoi);
                }
            } catch (Exception e) {
                if (failure == null) failure = new RuntimeException(e);
            }
        }
        if (failure != null) throw failure;
    }

    private void updateOrInsertVideo(VideoDao videoDao, List<Video> toU, List<Video> toI) {
        List<Video> list = new ArrayList<>();
        if (toU != null) list.addAll(toU);
        if (toI != null) list.addAll(toI);

        for (Video video : list) {
            if (videoDao.findById(video.id) != null) {
                videoDao.update(video);
            } else {
                videoDao.insert(video);
            }
        }
    }

    // 获取总更新数量
    public int getTotalUpdateCount() {
        // Example: updateCount [3, 0, 2] gives 5, and a null list gives 0.
        if (updateCount == null) return 0;
        int total = 0;
        for (int i = 0; i < updateCount.size(); i++) {
            total += updateCount.get(i);
        }
        return total;
    }

    // 判断是否有更新
    public boolean hasUpdate() {
        return getTotalUpdateCount() > 0;
    }
}
