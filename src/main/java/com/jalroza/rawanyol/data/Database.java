/*
 * Declares the Room database as a list of abstract DAO accessors, one per table group, which Room
 * implements. The data classes reach their tables through these accessors; for example,
 * Ad.nextAdFor uses adDao to read and update ads and latestDao to remember the last shown ad.
 */
package com.jalroza.rawanyol.data;

import androidx.room.RoomDatabase;

import app.data.AdDao;
import app.data.AnnouncementDao;
import app.data.BaidupoiDao;
import app.data.CruiseAlertDao;
import app.data.DictDao;
import app.data.FavoriteDao;
import app.data.HistoryDao;
import app.data.KindDao;
import app.data.LatestDao;
import app.data.PoiDao;
import app.data.ToastDao;
import app.data.UsageDao;
import app.data.UserDao;
import app.data.VideoDao;
import app.data.VisitedDao;

public abstract class Database extends RoomDatabase {

    public abstract PoiDao poiDao();

    public abstract BaidupoiDao baidupoiDao();

    public abstract PcasDao pcasDao();

    public abstract PinyinDao pinyinDao();

    public abstract DictDao dictDao();

    public abstract LatestDao latestDao();

    public abstract UsageDao usageDao();

    public abstract HistoryDao historyDao();

    public abstract VisitedDao visitedDao();

    public abstract AdDao adDao();

    public abstract PathlineDao pathlineDao();

    public abstract FavoriteDao favoriteDao();

    /**
     * The method is named toastNotificationDao even though it returns ToastDao, so callers must
     * use this name.
     */
    public abstract ToastDao toastNotificationDao();

    public abstract VideoDao videoDao();

    public abstract KindDao kindDao();

    public abstract UserDao userDao();

    public abstract CruiseAlertDao cruiseAlertDao();

    public abstract AnnouncementDao announcementDao();

}
