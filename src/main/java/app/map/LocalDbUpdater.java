package app.map;

import android.text.TextUtils;
import android.util.Log;

import app.data.AdDao;
import app.data.BaidupoiDao;
import app.data.DictDao;
import app.data.KindDao;
import app.data.LatestDao;
import app.data.PathlineDao;
import app.data.PcasDao;
import app.data.PoiDao;
import app.data.VideoDao;

import com.jalroza.rawanyol.data.Ad;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.Pathline;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Video;

import java.util.ArrayList;
import java.util.List;

public class LocalDbUpdater {
    public static final String LOG_TAG = "y0";

    /**
     * Server-sent Latest record; when set, updateLocalDb writes it over the stored row after
     * copying the stored id, time and markers into it.
     */
    public Latest latest;
    /**
     * Ids to delete per table; each non-empty D list goes straight to that DAO's deleteByIds.
     */
    public List<Integer> dictD;
    public List<Integer> kindD;
    public List<Integer> pcasD;
    public List<Integer> poiD;
    public List<Integer> videoD;
    public List<Ad> adU;
    public List<Dict> dictU;
    public List<Kind> kindU;
    public List<Pcas> pcasU;
    public List<Poi> poiU;
    public List<Video> videoU;
    public List<Ad> adI;
    public List<Dict> dictI;
    public List<Kind> kindI;
    public List<Pcas> pcasI;
    public List<Poi> poiI;
    public List<Video> videoI;
    /**
     * Only the sum matters, e.g. [3, 0, 2] gives 5 and makes hasUpdate true.
     */
    public List<Integer> updateCount;
    public List<Integer> adD;
    public List<Integer> pathlineD;
    public List<Pathline> pathlineU;
    public List<Pathline> pathlineI;
    public List<Integer> baidupoiD;
    public List<Baidupoi> baidupoiU;
    public List<Baidupoi> baidupoiI;
    /**
     * Non-empty tillLarge and tillSmall become lastLargeUpdate and lastSmallUpdate of the stored
     * Latest row.
     */
    public String tillLarge;
    public String tillSmall;
    public String sinceLarge;
    public String sinceSmall;

    // Copies the set fields of msg onto src
    public static void mergeBaidupoi(Baidupoi src, Baidupoi msg) {
        // Set means non-empty for name and nameUg (trimmed before storing), non-zero for numbers
        // and non-null for tag and tel, so an empty tag does overwrite while a zero never clears a
        // number.
        if (!TextUtils.isEmpty(msg.name)) src.name = msg.name.trim();
        if (!TextUtils.isEmpty(msg.nameUg)) src.nameUg = msg.nameUg.trim();

        if (msg.cityId != 0) src.cityId = msg.cityId;
        if (msg.areaId != 0) src.areaId = msg.areaId;

        if (msg.lat != 0) src.lat = msg.lat;
        if (msg.lon != 0) src.lon = msg.lon;

        if (msg.tag != null) src.tag = msg.tag;
        if (msg.tel != null) src.tel = msg.tel;

        if (msg.state != 0) src.state = msg.state;
        if (msg.kindId != 0) src.kindId = msg.kindId;
        if (msg.isRecommend != 0) src.isRecommend = msg.isRecommend;
    }

    public int getTotalUpdateCount() {
        // A null list gives 0, so hasUpdate is false.
        if (updateCount == null) return 0;
        int sum = 0;
        for (int i = 0; i < updateCount.size(); i++) {
            sum += updateCount.get(i);
        }
        return sum;
    }

    /**
     * Reads the single Latest row, inserting one with id 1 and a default localDbTime when none
     * exists, so callers always get a stored record.
     */
    public final Latest getOrCreateLatest(LatestDao dao) {
        Latest latest = dao.find();
        if (latest == null) {
            latest = new Latest();
            latest.id = 1;
            latest.localDbTime = "2023-09-14 12:37:00";
            dao.insert(latest);
        }
        return latest;
    }

    /**
     * True if the batch would change anything: a marker to advance, a positive update count, any
     * delete ids, or any rows to update or insert in any table.
     */
    public boolean hasEffectivePayload() {
        if (!TextUtils.isEmpty(tillLarge) || !TextUtils.isEmpty(tillSmall)) {
            return true;
        }
        if (hasUpdate()) return true;
        if (hasIds(adD)
                || hasIds(dictD)
                || hasIds(kindD)
                || hasIds(pathlineD)
                || hasIds(pcasD)
                || hasIds(poiD)
                || hasIds(baidupoiD)
                || hasIds(videoD)) {
            return true;
        }
        if (hasAnyItems(adU, adI)
                || hasAnyItems(dictU, dictI)
                || hasAnyItems(kindU, kindI)
                || hasAnyItems(pathlineU, pathlineI)
                || hasAnyItems(pcasU, pcasI)
                || hasAnyItems(poiU, poiI)
                || hasAnyItems(baidupoiU, baidupoiI)
                || hasAnyItems(videoU, videoI)) {
            return true;
        }
        return false;
    }

    public boolean hasUpdate() {
        return getTotalUpdateCount() > 0;
    }

    /**
     * isNotEmpty and hasIds apply the same test; a null list counts as empty.
     */
    public final boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    public final boolean hasAnyItems(List<?> updateItems, List<?> insertItems) {
        return isNotEmpty(updateItems) || isNotEmpty(insertItems);
    }

    public final boolean hasIds(List<Integer> ids) {
        return ids != null && ids.size() > 0;
    }

    /**
     * Each row is written as sent: an update replaces the stored row whole and carries no fields
     * over.
     */
    public final void upsertAds(AdDao dao, List<Ad> updateItems, List<Ad> insertItems) {
        List<Ad> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        for (Ad item : all) {
            Ad existing = dao.findById(item.id);
            if (existing != null) {
                dao.update(item);
            } else {
                dao.insert(item);
            }
        }
    }

    /**
     * Returns how many rows were written. Invalid rows are skipped and not counted; a row whose
     * write throws does not stop the others, and is rethrown after them so the marker is not moved.
     */
    public final int upsertBaidupois(BaidupoiDao dao, List<Baidupoi> updateItems, List<Baidupoi> insertItems) {
        // Updates come first, then inserts; a row present in both lists is processed twice, and
        // the second pass finds the first as existing.
        List<Baidupoi> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        if (all.isEmpty()) return 0;

        int applied = 0;
        RuntimeException failure = null;
        for (Baidupoi item : all) {
            // See isValidBaidupoi for the id, name and coordinate bounds.
            if (!isValidBaidupoi(item)) {
                continue;
            }
            try {
                // Trimming before the lookup means both the inserted row and the merge input carry
                // trimmed text.
                trimBaidupoiText(item);
                Baidupoi existing = dao.findById(item.id);
                if (existing != null) {
                    // Merging into the stored row and writing that row keeps stored fields the
                    // message leaves unset; writing item directly would blank them.
                    mergeBaidupoi(existing, item);
                    dao.update(existing);
                } else {
                    // Only new rows are activated; an update changes state only if the message
                    // carries a non-zero one.
                    activateIfNamed(item);
                    dao.insert(item);
                }
                applied++;
            } catch (Exception e) {
                // Only the first failure is kept, wrapped; later ones are dropped but still do not
                // stop the loop. E.g. 5 rows, 1 invalid, 1 throwing: applied is 3, the log shows 3
                // / 5, then the first error is thrown.
                if (failure == null) failure = new RuntimeException(e);
            }
        }
        Log.i(LOG_TAG, "updateOrInsertBaidupoi applied " + applied + " / " + all.size());
        if (failure != null) throw failure;
        return applied;
    }

    public static int sizeOrZero(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Bounds are inclusive: lat 90 and lon -180 pass, lat 90.5 fails, and 0,0 passes. The name
     * must contain a non-whitespace character.
     */
    public final boolean isValidBaidupoi(Baidupoi item) {
        if (item == null) return false;
        if (item.id <= 0) return false;
        if (item.name == null || item.name.trim().isEmpty()) return false;
        if (item.lat < -90 || item.lat > 90) return false;
        if (item.lon < -180 || item.lon > 180) return false;

        return true;
    }

    public static void trimBaidupoiText(Baidupoi item) {
        if (item.name != null) {
            item.name = item.name.trim();
        }
        if (item.nameUg != null) {
            item.nameUg = item.nameUg.trim();
        }
        if (item.tel != null) {
            item.tel = item.tel.trim();
        }
        if (item.tag != null) {
            item.tag = item.tag.trim();
        }
    }

    public static void activateIfNamed(Baidupoi item) {
        // Only state 0 with a non-empty nameUg becomes 1; any other state is kept.
        if (item.state == 0 && !TextUtils.isEmpty(item.nameUg)) {
            item.state = 1;
        }
    }

    /**
     * Stored kk survives when the incoming row has null kk; an empty string is written as sent.
     * Every other field is replaced by the incoming row.
     */
    public final void upsertDicts(DictDao dao, List<Dict> updateItems, List<Dict> insertItems) {
        List<Dict> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        for (Dict item : all) {
            Dict existing = dao.findById(item.id);
            if (existing != null) {
                if (item.kk == null && existing.kk != null) {
                    item.kk = existing.kk;
                }
                dao.update(item);
            } else {
                dao.insert(item);
            }
        }
    }

    public final void upsertKinds(KindDao dao, List<Kind> updateItems, List<Kind> insertItems) {
        List<Kind> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        for (Kind item : all) {
            Kind existing = dao.findById(item.id);
            if (existing != null) {
                // Unlike upsertDicts, both null and empty incoming name_kk count as missing here.
                if (TextUtils.isEmpty(item.name_kk) && !TextUtils.isEmpty(existing.name_kk)) {
                    item.name_kk = existing.name_kk;
                }
                dao.update(item);
            } else {
                dao.insert(item);
            }
        }
    }

    /**
     * Replaces the given rows wholesale: delete by id, then insert them all in one batch.
     */
    public final void replacePathlines(PathlineDao dao, List<Pathline> updateItems, List<Pathline> insertItems) {
        List<Pathline> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        // The name_kk carry-over must run before deleteByIds, while the stored rows still exist to
        // be read.
        for (Pathline item : all) {
            Pathline existing = dao.findById(item.id);
            if (existing != null && TextUtils.isEmpty(item.name_kk) && !TextUtils.isEmpty(existing.name_kk)) {
                item.name_kk = existing.name_kk;
            }
        }
        List<Integer> ids = new ArrayList<>();
        for (Pathline item : all) {
            ids.add(item.id);
        }
        dao.deleteByIds(ids);
        dao.insertAll(all);
    }

    /**
     * Skips null rows and ids at or below zero, and returns how many rows were updated or
     * inserted; updateLocalDb adds that to its applied count.
     */
    public final int upsertPcas(PcasDao dao, List<Pcas> updateItems, List<Pcas> insertItems) {
        List<Pcas> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        int applied = 0;
        for (Pcas item : all) {
            if (item == null || item.id <= 0) {
                continue;
            }
            Pcas existing = dao.findById(item.id);
            if (existing != null) {
                mergePcas(existing, item);
                dao.update(existing);
            } else {
                dao.insert(item);
            }
            applied++;
        }
        return applied;
    }

    /**
     * The fast path deletes every valid row's id and bulk inserts the valid rows; invalid rows are
     * dropped silently. If nothing is valid, the table is left untouched.
     */
    public final void replacePois(PoiDao dao, List<Poi> updateItems, List<Poi> insertItems) {
        List<Poi> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        if (all.isEmpty()) return;

        try {
            List<Integer> ids = new ArrayList<>();
            List<Poi> validItems = new ArrayList<>();
            for (Poi item : all) {
                if (isValidPoi(item)) {
                    validItems.add(item);
                    ids.add(item.id);
                }
            }
            if (validItems.isEmpty()) return;
            dao.deleteByIds(ids);
            dao.insertAll(validItems);
        } catch (Exception e) {
            // On any error from the batch, the whole original list, not only the valid rows, is
            // retried row by row, and upsertPoisIndividually filters out invalid rows again. If
            // the fallback also fails, its exception propagates.
            e.printStackTrace();
            // Batch replace failed: fall back to row-by-row upsert.
            try {
                upsertPoisIndividually(dao, all);
            } catch (Exception e2) {
                throw e2;
            }
        }
    }

    public final void upsertPoisIndividually(PoiDao dao, List<Poi> items) {
        // Same failure rule as upsertBaidupois: keep going, then rethrow the first error wrapped
        // after the loop. Updates write the incoming row whole.
        RuntimeException failure = null;
        for (Poi item : items) {
            try {
                if (!isValidPoi(item)) continue;
                Poi existing = dao.findById(item.id);
                if (existing != null) {
                    dao.update(item);
                } else {
                    dao.insert(item);
                }
            } catch (Exception e) {
                if (failure == null) failure = new RuntimeException(e);
            }
        }
        if (failure != null) throw failure;
    }

    /**
     * Same checks as isValidBaidupoi, but the name tested is nameZh.
     */
    public final boolean isValidPoi(Poi item) {
        if (item == null) return false;
        if (item.id <= 0) return false;
        if (item.nameZh == null || item.nameZh.trim().isEmpty()) return false;
        if (item.lat < -90 || item.lat > 90) return false;
        if (item.lon < -180 || item.lon > 180) return false;
        return true;
    }

    public final void upsertVideos(VideoDao dao, List<Video> updateItems, List<Video> insertItems) {
        List<Video> all = new ArrayList<>();
        if (updateItems != null) all.addAll(updateItems);
        if (insertItems != null) all.addAll(insertItems);
        for (Video item : all) {
            Video existing = dao.findById(item.id);
            if (existing != null) {
                dao.update(item);
            } else {
                dao.insert(item);
            }
        }
    }

    /**
     * Within each table, deletes run before upserts, so an id both deleted and sent for update
     * ends up present. Any exception from a DAO call or from the pcas, poi or baidupoi steps ends
     * the method before the Latest row is written, leaving the markers where they were.
     */
    public void updateLocalDb(Database db) {
        int expected = getTotalUpdateCount();
        // Counts rows sent for baidupoi, valid or not; the log compares it with baidupoiApplied to
        // show how many were skipped.
        int baidupoiPayload = sizeOrZero(baidupoiU) + sizeOrZero(baidupoiI);
        if (baidupoiPayload > 0) {
            Log.i(LOG_TAG, "baidupoi-only batch payload=" + baidupoiPayload + " expected=" + expected + " tillLarge=" + tillLarge);
        }

        AdDao adDao = db.adDao();
        DictDao dictDao = db.dictDao();
        KindDao kindDao = db.kindDao();
        PcasDao pcasDao = db.pcasDao();
        PoiDao poiDao = db.poiDao();
        VideoDao videoDao = db.videoDao();

        if (hasIds(adD)) {
            adDao.deleteByIds(adD);
        }
        if (hasIds(dictD)) {
            dictDao.deleteByIds(dictD);
        }
        if (hasIds(kindD)) {
            kindDao.deleteByIds(kindD);
        }
        if (hasIds(pcasD)) {
            pcasDao.deleteByIds(pcasD);
        }
        if (hasIds(poiD)) {
            poiDao.deleteByIds(poiD);
        }
        if (hasIds(videoD)) {
            videoDao.deleteByIds(videoD);
        }
        if (hasAnyItems(adU, adI)) {
            upsertAds(adDao, adU, adI);
        }
        if (hasAnyItems(dictU, dictI)) {
            upsertDicts(dictDao, dictU, dictI);
        }
        if (hasAnyItems(kindU, kindI)) {
            upsertKinds(kindDao, kindU, kindI);
        }
        // applied counts only pcas and baidupoi rows; the other tables' writers return nothing.
        int applied = 0;
        applied += upsertPcas(pcasDao, pcasU, pcasI);
        if (hasAnyItems(poiU, poiI)) {
            replacePois(poiDao, poiU, poiI);
        }
        if (hasAnyItems(videoU, videoI)) {
            upsertVideos(videoDao, videoU, videoI);
        }

        // Pathline and baidupoi deletes run here, after the other tables, but still before their
        // own upserts.
        PathlineDao pathlineDao = db.pathlineDao();
        BaidupoiDao baidupoiDao = db.baidupoiDao();
        if (hasIds(pathlineD)) {
            pathlineDao.deleteByIds(pathlineD);
        }
        if (hasIds(baidupoiD)) {
            baidupoiDao.deleteByIds(baidupoiD);
        }
        if (hasAnyItems(pathlineU, pathlineI)) {
            replacePathlines(pathlineDao, pathlineU, pathlineI);
        }
        int baidupoiApplied = upsertBaidupois(baidupoiDao, baidupoiU, baidupoiI);
        applied += baidupoiApplied;
        if (baidupoiPayload > 0) {
            Log.i(LOG_TAG, "baidupoi batch applied=" + baidupoiApplied + "/" + baidupoiPayload);
        }

        LatestDao latestDao = db.latestDao();
        Latest record = getOrCreateLatest(latestDao);
        // A server Latest replaces the stored row, but id, localDbTime, lastAdId and both markers
        // are first copied from the stored row, so only the remaining fields come from the server.
        if (latest != null) {
            latest.id = record.id;
            latest.localDbTime = record.localDbTime;
            latest.lastAdId = record.lastAdId;
            latest.lastLargeUpdate = record.lastLargeUpdate;
            latest.lastSmallUpdate = record.lastSmallUpdate;
            record = latest;
        } else {
            // Without a server Latest, the stored row keeps its markers and has v, size and
            // isForce reset to 0 and false.
            record.v = 0;
            record.size = 0;
            record.isForce = false;
        }
        // A marker advances only when the batch names a new value; an empty value leaves the
        // stored marker.
        if (!TextUtils.isEmpty(tillSmall)) {
            record.lastSmallUpdate = tillSmall;
        }
        if (!TextUtils.isEmpty(tillLarge)) {
            record.lastLargeUpdate = tillLarge;
            Log.i(LOG_TAG, "lastLargeUpdate -> " + tillLarge
                    + " (expected=" + expected + ", applied=" + applied
                    + ", baidupoi=" + baidupoiApplied + "/" + baidupoiPayload + ")");
        }
        latestDao.update(record);
    }

    /**
     * Same rule as mergeBaidupoi: non-empty names are trimmed and copied, non-zero numbers are
     * copied, and zero or empty fields keep the stored value.
     */
    public final void mergePcas(Pcas src, Pcas msg) {
        if (!TextUtils.isEmpty(msg.nameZh)) {
            src.nameZh = msg.nameZh.trim();
        }
        if (!TextUtils.isEmpty(msg.nameUg)) {
            src.nameUg = msg.nameUg.trim();
        }
        if (msg.pcas != 0) {
            src.pcas = msg.pcas;
        }
        if (msg.parentId != 0) {
            src.parentId = msg.parentId;
        }
        if (msg.lat != 0) {
            src.lat = msg.lat;
        }
        if (msg.lon != 0) {
            src.lon = msg.lon;
        }
        if (msg.cityCode != 0) {
            src.cityCode = msg.cityCode;
        }
        if (msg.minZoom != 0) {
            src.minZoom = msg.minZoom;
        }
        if (msg.maxZoom != 0) {
            src.maxZoom = msg.maxZoom;
        }
    }
}
