package com.jalroza.rawanyol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.data.AppDatabaseManager;
import app.data.FavoriteWithArea;

/** The queries the jobs rest on, against a real SQLite file opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseQueriesTest {
    private final AppDatabaseManager manager = new AppDatabaseManager();
    private Database db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        db = manager.open(context, "queries.db");
        assertEquals(AppDatabaseManager.DbState.READY, manager.getState());
    }

    @After
    public void close() {
        manager.closeDbIfOpen();
    }

    private static Pcas pcas(int id, String zh, String ug, int level, int parent, int cityCode) {
        Pcas p = new Pcas();
        p.id = id; p.nameZh = zh; p.nameUg = ug; p.pcas = level; p.parentId = parent;
        p.cityCode = cityCode; p.lat = 43.8; p.lon = 87.6;
        return p;
    }

    private static Baidupoi poi(int id, String zh, String ug, double lat, double lon) {
        Baidupoi b = new Baidupoi();
        b.id = id; b.name = zh; b.nameUg = ug; b.lat = lat; b.lon = lon; b.state = 1;
        return b;
    }

    @Test
    public void areaLookups() {
        db.pcasDao().insertAll(Arrays.asList(
                pcas(1, "新疆维吾尔自治区", "شىنجاڭ", 0, 0, 0),
                pcas(2, "乌鲁木齐市", "ئۈرۈمچى", 1, 1, 92),
                pcas(3, "天山区", "تەڭرىتاغ", 2, 2, 92)));

        assertEquals(1, db.pcasDao().findProvinces().size());
        assertEquals(2, db.pcasDao().findByParent(1).get(0).id);
        assertEquals(2, db.pcasDao().findCityByNameZh("乌鲁木齐市").id);
        assertEquals(2, db.pcasDao().findCityByCityCode(92).id);
        assertEquals(3, db.pcasDao().findAreaByName("乌鲁木齐市", "天山区").id);
        assertEquals(3, db.pcasDao().findArea(92, "天山区").id);
        assertEquals(2, db.pcasDao().findZh("乌鲁").get(0).id);
        assertEquals(3, db.pcasDao().count());
    }

    @Test
    public void searchByNameAndPinyin() {
        db.baidupoiDao().insertAll(Arrays.asList(
                poi(10, "国际大巴扎", "خەلقئارا چوڭ بازار", 43.786, 87.624),
                poi(11, "红山公园", "قىزىلتاغ باغچىسى", 43.80, 87.60)));
        Pinyin py = new Pinyin();
        py.id = 1; py.zh = "巴扎"; py.pinyin = "bazha"; py.ug = "بازار";
        db.pinyinDao().insertAll(Arrays.asList(py));

        List<Baidupoi> byZh = db.baidupoiDao().searchByKeyword("大巴扎", 43.8, 87.6, 10);
        assertEquals(10, byZh.get(0).id);
        // The full-text table is filled by the triggers on Baidupoi.
        List<Baidupoi> byUg = db.baidupoiDao().suggestUg("بازار", 0, 10, 43.8, 87.6);
        assertEquals(10, byUg.get(0).id);
        assertEquals(1, db.baidupoiDao().countSuggestUg("بازار"));
        assertEquals("bazha", db.pinyinDao().findByZh("巴扎").pinyin);
        assertEquals(1, db.pinyinDao().findAll().size());
    }

    @Test
    public void nearbyByDistance() {
        db.baidupoiDao().insertAll(Arrays.asList(
                poi(20, "近处", "يېقىن بازار", 43.801, 87.601),
                poi(21, "远处", "يىراق بازار", 43.85, 87.50),
                poi(22, "框外", "سىرتتىكى بازار", 45.0, 90.0)));

        List<Baidupoi> inBox = db.baidupoiDao().findByRadius(43.7, 43.9, 87.4, 87.7);
        assertEquals(2, inBox.size());
        List<Baidupoi> page = db.baidupoiDao().nearbyUgPaged("بازار", 43.8, 87.6, 43.7, 43.9, 87.4, 87.7, 0, 10);
        assertEquals(Arrays.asList(20, 21), Arrays.asList(page.get(0).id, page.get(1).id));
    }

    @Test
    public void localTables() {
        db.pcasDao().insertAll(Arrays.asList(pcas(2, "乌鲁木齐市", "ئۈرۈمچى", 1, 1, 92), pcas(3, "天山区", "تەڭرىتاغ", 2, 2, 92)));
        History.update(db.historyDao(), "大巴扎");
        History.update(db.historyDao(), "大巴扎");
        assertEquals(1, db.historyDao().findAll().size());

        Favorite fav = new Favorite();
        fav.nameZh = "大巴扎"; fav.lat = 43.786; fav.lon = 87.624; fav.areaId = 3;
        db.favoriteDao().insert(fav);
        List<FavoriteWithArea> favs = db.favoriteDao().findAllWithArea();
        assertEquals("天山区", favs.get(0).area.nameZh);

        CruiseAlertRecord alert = new CruiseAlertRecord();
        alert.text = "限速60"; alert.speedLimitKmh = 60; alert.timestampMs = 1000;
        db.cruiseAlertDao().insert(alert);
        assertEquals(1, db.cruiseAlertDao().findUnsynced().size());
        assertEquals(1, db.cruiseAlertDao().findRecent(5).size());

        ToastNotification toast = new ToastNotification();
        toast.serverId = 7; toast.message = "hi"; toast.maxShowCount = 1;
        db.toastNotificationDao().insert(toast);
        assertNotNull(db.toastNotificationDao().findByServerId(7));

        assertNull(db.latestDao().find());
        Latest latest = new Latest();
        latest.id = 1; latest.localDbTime = "2024-01-01 00:00:00";
        db.latestDao().insert(latest);
        assertTrue(manager.isDbNotOld());

        User user = new User();
        user.id = 1; user.name = "u";
        db.userDao().insert(user);
        assertEquals("u", db.userDao().find().name);

        Video video = new Video();
        video.id = 5; video.title = "v";
        db.videoDao().insertAll(Arrays.asList(video));
        assertEquals(1, db.videoDao().count());
    }
}
