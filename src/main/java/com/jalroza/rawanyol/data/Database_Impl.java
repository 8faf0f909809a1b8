/*
 * Defines the Room database: it creates, validates, observes and empties a fixed SQLite schema of
 * twenty entity tables, one FTS4 table and Room's master table, and hands out one lazily built DAO
 * per interface. Room calls createOpenHelper, and the RoomOpenHelper built there drives the
 * anonymous delegate: createAllTables for a new file, onPreMigrate and onPostMigrate around
 * migrations, onValidateSchema to compare the tables on disk with the expected layout, and onOpen
 * to record the connection and start change tracking. createInvalidationTracker names the same
 * tables so observers hear about writes to them. The DAO getters share this instance as their lock
 * and each caches its DAO in a volatile field.
 */
package com.jalroza.rawanyol.data;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.AdDao;
import app.data.AnnouncementDao;
import app.data.AnnouncementDaoImpl;
import app.data.BaidupoiDao;
import app.data.CruiseAlertDao;
import app.data.CruiseAlertDaoImpl;
import app.data.ConverterDaoImpl;
import app.data.DictDao;
import app.data.DictDaoImpl;
import app.data.FavoriteDao;
import app.data.FavoriteDaoImpl;
import app.data.HistoryDao;
import app.data.HistoryDaoImpl;
import app.data.KindDao;
import app.data.KindDaoImpl;
import app.data.LatestDao;
import app.data.ParkingInfoDao;
import app.data.PathlineDaoImpl;
import app.data.PoiDao;
import app.data.RoomUsageStore;
import app.data.ToastDao;
import app.data.ToastNotificationDaoImpl;
import app.data.TransitPointDao;
import app.data.UsageDao;
import app.data.UserDao;
import app.data.UserDaoImpl;
import app.data.VideoDao;
import app.data.VideoDaoImpl;
import app.data.VisitedDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // The DAO fields start null and are filled at most once by their getters, under the lock on this
  // instance. Being volatile, a DAO written by one thread is fully visible to the unlocked null
  // check another thread runs first in the same getter.
  public volatile UserDao _userDaoImpl;

  public volatile VideoDao _videoDaoImpl;

  // Declared as the UsageDao interface. usageDao() fills it with a RoomUsageStore, so the concrete
  // class is decided only inside that getter.
  public volatile UsageDao _usageDaoImpl;

  public volatile CruiseAlertDao _cruiseAlertDaoImpl;

  public volatile AdDao _adDaoImpl;

  public volatile AnnouncementDao _announcementDaoImpl;

  // Typed ToastDao although its name mentions notifications. toastNotificationDao() fills it with
  // a ToastNotificationDaoImpl.
  public volatile ToastDao _toastNotificationDaoImpl;

  public volatile DictDao _dictDaoImpl;

  public volatile FavoriteDao _favoriteDaoImpl;

  public volatile VisitedDao _visitedDaoImpl;

  public volatile HistoryDao _historyDaoImpl;

  public volatile KindDao _kindDaoImpl;

  public volatile LatestDao _latestDaoImpl;

  public volatile PathlineDao _pathlineDaoImpl;

  public volatile PcasDao _pcasDaoImpl;

  public volatile PinyinDao _pinyinDaoImpl;

  // Like the other DAO fields, this stays null until poiDao() runs for the first time.
  public volatile PoiDao _poiDaoImpl;

  // Filled by baidupoiDao(). Writes made through that DAO to Baidupoi also reach BaidupoiFTS
  // through the sync triggers.
  public volatile BaidupoiDao _baidupoiDaoImpl;

  // Room calls this during initialization to get the helper behind every connection. The helper is
  // only built here; the file is opened later, when the first readable or writable database is
  // requested, and the delegate callbacks run at that point.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 40 passed to the delegate is the schema version. When a file is at an older version,
    // RoomOpenHelper runs the migrations registered in the configuration until it reaches 40, then
    // validates the schema. For example, a file at 38 with migrations 38→39 and 39→40 runs both,
    // in that order. If no path exists and destructive migration is allowed, dropAllTables and
    // createAllTables run instead.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(40) {
      // Runs only when the file has no schema yet, and the table checks in onValidateSchema run
      // right after it. Statement order matters: Baidupoi must exist before BaidupoiFTS names it
      // as content, and both must exist before the triggers that reference them. The master-table
      // row is written last.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A single INTEGER column declared as PRIMARY KEY becomes SQLite's rowid alias, so Ad ids
        // come from the inserted values. Inserting an id that already exists conflicts with the
        // key. Only picture and url may hold NULL, matching the notNull=false entries for Ad in
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ad` (`id` INTEGER NOT NULL, `picture` TEXT, `pcasId` INTEGER NOT NULL, `pcas` INTEGER NOT NULL, `poiId` INTEGER NOT NULL, `till` INTEGER NOT NULL, `lastShown` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite keep the highest id issued in sqlite_sequence and never hand
        // out a lower one again, even after rows are deleted. displayTime is the only nullable
        // INTEGER column here, and validation expects exactly that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `url` TEXT, `imageUrl` TEXT, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `displayTime` INTEGER, `viewedAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
        // With 22 columns this is the widest notification table; the validation map for it is
        // sized 22 as well. Any column change here has to be made in onValidateSchema too and
        // needs a new version and identity hash, or validation on existing installs will report a
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ToastNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `message` TEXT, `imageUrl` TEXT, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `audioUrl` TEXT, `type` TEXT, `actionType` TEXT, `actionData` TEXT, `duration` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `displayTime` INTEGER, `shownAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, `showInterval` INTEGER NOT NULL, `targetRegion` TEXT, `targetCity` TEXT, `shakeToClick` INTEGER NOT NULL, `currentShowCount` INTEGER NOT NULL, `lastShownAt` INTEGER NOT NULL)");
        // Dict ids are caller-assigned through the rowid alias. The three text columns zh, ug and
        // kk may be NULL, while category and type may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dict` (`id` INTEGER NOT NULL, `category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `zh` TEXT, `ug` TEXT, `kk` TEXT, PRIMARY KEY(`id`))");
        // SQLite index names are unique across the whole database, not per table. Because of IF
        // NOT EXISTS, a new index that reused a name already taken, such as zh, nameZh or name,
        // would be skipped silently, and validation would then report it missing.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `zh` ON `Dict` (`zh`)");
        // By SQLite's leftmost-prefix rule, this composite index helps queries that constrain
        // category, or category and type, optionally with zh. A query filtering on type or zh
        // alone cannot seek into it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `category_type_zh` ON `Dict` (`category`, `type`, `zh`)");
        // Favorite has a generated id and REAL lat/lon columns that must not be NULL. Validation
        // compares the declared types, so a REAL column redeclared as INTEGER would fail the
        // check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nameUg` TEXT, `nameZh` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `areaId` INTEGER NOT NULL, `categoryKey` TEXT)");
        // isUg is a NOT NULL INTEGER, which SQLite uses to store a boolean as 0 or 1. lastTyped is
        // a NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `isUg` INTEGER NOT NULL, `lastTyped` INTEGER NOT NULL)");
        // Kind rows carry caller-assigned ids plus parentId, which lets rows point at other Kind
        // rows as parents. The no column is used together with parentId by the ordering index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Kind` (`id` INTEGER NOT NULL, `nameZh` TEXT, `nameUg` TEXT, `nameKk` TEXT, `aliasZh` TEXT, `aliasUg` TEXT, `longer` TEXT, `parentId` INTEGER NOT NULL, `icon` INTEGER NOT NULL, `no` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `parent` ON `Kind` (`parentId`)");
        // This index is named nameUg but covers nameZh followed by nameUg. Validation compares
        // both the name and the column list exactly as written here.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `nameUg` ON `Kind` (`nameZh`, `nameUg`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `aliasUg` ON `Kind` (`nameZh`, `aliasUg`)");
        // Because the index is sorted by parentId, then no, then id, rows for one parentId come
        // out of it already ordered by no with id as the tie-break. A query that orders that way
        // needs no separate sort step.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ordering` ON `Kind` (`parentId`, `no`, `id`)");
        // Latest has a caller-assigned id. All its text columns are nullable, while v, size,
        // patchSize, lastAdId and isForce may not be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Latest` (`id` INTEGER NOT NULL, `localDbTime` TEXT, `lastLargeUpdate` TEXT, `lastSmallUpdate` TEXT, `v` INTEGER NOT NULL, `vn` TEXT, `url` TEXT, `patchUrl` TEXT, `size` INTEGER NOT NULL, `patchSize` INTEGER NOT NULL, `lastAdId` INTEGER NOT NULL, `isForce` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Pathline has one index, pl_nameZh. The prefix keeps its name apart from the nameZh index
        // defined on Pcas.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pathline` (`id` INTEGER NOT NULL, `nameZh` TEXT, `nameUg` TEXT, `nameKk` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `pl_nameZh` ON `Pathline` (`nameZh`)");
        // Pcas carries six indexes, the most of any table here. Each of them must also appear,
        // name for name, in the index set that onValidateSchema builds for Pcas.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pcas` (`id` INTEGER NOT NULL, `nameZh` TEXT, `nameUg` TEXT, `pcas` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `cityCode` INTEGER NOT NULL, `minZoom` INTEGER NOT NULL, `maxZoom` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `nameZh` ON `Pcas` (`nameZh`)");
        // city_pcas leads with cityCode, so it helps lookups by cityCode, or by cityCode and pcas
        // together. It does not help lookups by pcas alone; pcas_Zh and pcas_ug lead with pcas for
        // that.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `city_pcas` ON `Pcas` (`cityCode`, `pcas`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `pcas_Zh` ON `Pcas` (`pcas`, `nameZh`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `pcas_ug` ON `Pcas` (`pcas`, `nameUg`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `parent_zh` ON `Pcas` (`parentId`, `nameZh`)");
        // SQLite seeks on leading columns that are compared for equality, and stops narrowing at
        // the first column compared with a range. A filter such as minZoom <= 10 therefore uses
        // only minZoom for seeking, and the lat and lon tests are checked row by row within that
        // range.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `zoom_lat_lon` ON `Pcas` (`minZoom`, `maxZoom`, `lat`, `lon`)");
        // Pinyin has no secondary index, so any lookup that isn't by id scans the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pinyin` (`id` INTEGER NOT NULL, `zh` TEXT, `pinyin` TEXT, `ug` TEXT, PRIMARY KEY(`id`))");
        // Poi has sixteen columns and one index, mark. Boolean-like flags such as isMark and
        // isRecommend are stored as NOT NULL INTEGER values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Poi` (`id` INTEGER NOT NULL, `cityCode` INTEGER NOT NULL, `pcasId` INTEGER NOT NULL, `nameZh` TEXT, `nameUg` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `minZoom` INTEGER NOT NULL, `maxZoom` INTEGER NOT NULL, `color` TEXT, `size` INTEGER NOT NULL, `icon` INTEGER NOT NULL, `rotate` INTEGER NOT NULL, `isMark` INTEGER NOT NULL, `isRecommend` INTEGER NOT NULL, `kindId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The mark index leads with isMark, so it serves queries that fix isMark first and then
        // filter on zoom and coordinates.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `mark` ON `Poi` (`isMark`, `minZoom`, `maxZoom`, `lat`, `lon`)");
        // Baidupoi is the content table for BaidupoiFTS: the FTS index refers to Baidupoi rows by
        // rowid, which is the id column here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Baidupoi` (`id` INTEGER NOT NULL, `name` TEXT, `nameUg` TEXT, `cityId` INTEGER NOT NULL, `areaId` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `tag` TEXT, `tel` TEXT, `state` INTEGER NOT NULL, `kindId` INTEGER NOT NULL, `isRecommend` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // All three Baidupoi indexes begin with state, so each one helps only queries that
        // constrain state.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `name` ON `Baidupoi` (`state`, `name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `lat_lon` ON `Baidupoi` (`state`, `lat`, `lon`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `rec_kind_lat_lon` ON `Baidupoi` (`state`, `isRecommend`, `kindId`, `lat`, `lon`)");
        // content=`Baidupoi` makes this an external-content FTS4 table. It stores only the
        // full-text index and reads the text columns from Baidupoi by docid, which equals the
        // Baidupoi rowid. It is not updated by itself, so the four triggers below keep it in step.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `BaidupoiFTS` USING FTS4(`nameUg` TEXT, `name` TEXT, content=`Baidupoi`)");
        // The delete triggers run BEFORE the change because an external-content FTS table needs
        // the old column values, still present in Baidupoi at that moment, to remove the matching
        // index terms.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_BEFORE_UPDATE BEFORE UPDATE ON `Baidupoi` BEGIN DELETE FROM `BaidupoiFTS` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_BEFORE_DELETE BEFORE DELETE ON `Baidupoi` BEGIN DELETE FROM `BaidupoiFTS` WHERE `docid`=OLD.`rowid`; END");
        // The insert triggers run AFTER the change, so NEW holds the stored values. Example:
        // renaming the row with rowid 7 first removes docid 7's terms (BEFORE UPDATE), then
        // indexes docid 7 with the new nameUg and name (AFTER UPDATE).
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_AFTER_UPDATE AFTER UPDATE ON `Baidupoi` BEGIN INSERT INTO `BaidupoiFTS`(`docid`, `nameUg`, `name`) VALUES (NEW.`rowid`, NEW.`nameUg`, NEW.`name`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_AFTER_INSERT AFTER INSERT ON `Baidupoi` BEGIN INSERT INTO `BaidupoiFTS`(`docid`, `nameUg`, `name`) VALUES (NEW.`rowid`, NEW.`nameUg`, NEW.`name`); END");
        // User has a caller-assigned id. hash, remoteId and deviceId are NOT NULL integers, while
        // name, device and tel may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `name` TEXT, `device` TEXT, `tel` TEXT, `hash` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Video rows have a caller-assigned id. poiId and weight may not be NULL, and the three
        // text columns may.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`id` INTEGER NOT NULL, `title` TEXT, `picture` TEXT, `video` TEXT, `poiId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Visited has the same columns as Favorite except that it has an integer type in place of
        // categoryKey, and its id is also AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Visited` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nameUg` TEXT, `nameZh` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `areaId` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        // Usage ids are AUTOINCREMENT. Columns named start and end are quoted with backticks
        // because end is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Usage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activity` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL)");
        // ParkingInfo has a caller-assigned id. pricePerHour is REAL NOT NULL, and distance is
        // INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ParkingInfo` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `totalSpaces` INTEGER NOT NULL, `availableSpaces` INTEGER NOT NULL, `pricePerHour` REAL NOT NULL, `priceInfo` TEXT, `phone` TEXT, `openHours` TEXT, `distance` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))");
        // TransitPoint stores most of its fields as nullable TEXT. Only the id, lat, lon and
        // distance columns may not be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransitPoint` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `type` TEXT, `lineName` TEXT, `direction` TEXT, `nextArrival` TEXT, `status` TEXT, `distance` INTEGER NOT NULL, `operatingHours` TEXT, `phone` TEXT, `facilities` TEXT, PRIMARY KEY(`id`))");
        // This is the only table with a lowercase snake_case name, and its columns mix camelCase
        // and snake_case. Validation matches column names literally, so renaming any of them means
        // changing this statement, the validation map and the schema version together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cruise_alert_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `type` TEXT, `speedLimitKmh` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `paramS1` TEXT, `paramI` INTEGER NOT NULL, `paramS2` TEXT, `timestampMs` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `speed_kmh` REAL NOT NULL, `bearing_deg` REAL NOT NULL, `road_name` TEXT, `distance_m` INTEGER NOT NULL, `city_name` TEXT, `district_name` TEXT, `app_version` TEXT, `lane_marking` TEXT, `source` TEXT, `direction_rel` TEXT, `icon_left` TEXT, `icon_right` TEXT, `icon_radar` TEXT, `alert_audio` TEXT)");
        // Room's bookkeeping table, which holds the identity hash of the schema that created or
        // last migrated the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps a single row. The stored hash has to equal
        // the first hash string passed to RoomOpenHelper below; on open, RoomOpenHelper compares
        // the two and refuses a file whose hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70e6ce16e5e4e8e7519d1293424fb16f')");
      }

      // Used for destructive migration: every entity table and the FTS table is dropped before
      // createAllTables rebuilds them. SQLite removes a table's triggers along with the table, so
      // the sync triggers disappear with Baidupoi. room_master_table is not dropped;
      // createAllTables rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Ad`");
        _db.execSQL("DROP TABLE IF EXISTS `Announcement`");
        _db.execSQL("DROP TABLE IF EXISTS `ToastNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `Dict`");
        _db.execSQL("DROP TABLE IF EXISTS `Favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `History`");
        _db.execSQL("DROP TABLE IF EXISTS `Kind`");
        _db.execSQL("DROP TABLE IF EXISTS `Latest`");
        _db.execSQL("DROP TABLE IF EXISTS `Pathline`");
        _db.execSQL("DROP TABLE IF EXISTS `Pcas`");
        _db.execSQL("DROP TABLE IF EXISTS `Pinyin`");
        _db.execSQL("DROP TABLE IF EXISTS `Poi`");
        // Dropping Baidupoi first removes its four sync triggers with it. The drop of BaidupoiFTS
        // that follows then clears the FTS index, which is linked to Baidupoi only by name.
        _db.execSQL("DROP TABLE IF EXISTS `Baidupoi`");
        _db.execSQL("DROP TABLE IF EXISTS `BaidupoiFTS`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
        _db.execSQL("DROP TABLE IF EXISTS `Visited`");
        _db.execSQL("DROP TABLE IF EXISTS `Usage`");
        _db.execSQL("DROP TABLE IF EXISTS `ParkingInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `TransitPoint`");
        // The destructive-migration callbacks run only after every drop has finished. A callback
        // therefore sees an empty schema, which createAllTables then rebuilds.
        _db.execSQL("DROP TABLE IF EXISTS `cruise_alert_record`");
        // mCallbacks stays null when the builder registered no callbacks. The loop uses indexes
        // and reads the size once instead of creating an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, and only forwards to the registered callbacks.
      // That lets them seed rows once the full schema, triggers included, is in place.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time a connection is opened, after any creation, migration and hash check. The
      // order matters: mDatabase and the tracker are ready before any callback runs, so a callback
      // that queries or observes tables finds a working database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up the invalidation tracker's change-logging on this connection. Without it,
        // observers of the tables named in createInvalidationTracker would not be told about
        // writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops Room's FTS sync triggers before any migration runs. Migration SQL that rebuilds,
      // copies or drops Baidupoi then doesn't fire triggers against an FTS table that may itself
      // be changing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Recreates the four triggers removed in onPreMigrate. These statements must match the ones
      // in createAllTables word for word, so that migrated and freshly created files sync the FTS
      // table the same way.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_BEFORE_UPDATE BEFORE UPDATE ON `Baidupoi` BEGIN DELETE FROM `BaidupoiFTS` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_BEFORE_DELETE BEFORE DELETE ON `Baidupoi` BEGIN DELETE FROM `BaidupoiFTS` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_AFTER_UPDATE AFTER UPDATE ON `Baidupoi` BEGIN INSERT INTO `BaidupoiFTS`(`docid`, `nameUg`, `name`) VALUES (NEW.`rowid`, NEW.`nameUg`, NEW.`name`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_BaidupoiFTS_AFTER_INSERT AFTER INSERT ON `Baidupoi` BEGIN INSERT INTO `BaidupoiFTS`(`docid`, `nameUg`, `name`) VALUES (NEW.`rowid`, NEW.`nameUg`, NEW.`name`); END");
      }

      // Checks each table in turn: builds the expected TableInfo, reads the live one with
      // TableInfo.read, and compares them. The first mismatch returns false with a message naming
      // the table, its entity class, and the expected and found layouts, and the tables after it
      // are not checked. RoomOpenHelper then stops the open with an error, so the app cannot run
      // against a mismatched schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized to the column count, nine for Ad. The Column arguments are the name,
        // the declared type, whether it is NOT NULL, its position in the primary key (1 for id, 0
        // for every other column), no default value, and a marker that the column comes from the
        // entity.
        final HashMap<String, TableInfo.Column> _columnsAd = new HashMap<String, TableInfo.Column>(9);
        // This entry makes id both NOT NULL and the first primary-key column, mirroring PRIMARY
        // KEY(`id`). Setting the position to 0 here would make the expected key differ from what
        // TableInfo.read finds.
        _columnsAd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("pcasId", new TableInfo.Column("pcasId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("pcas", new TableInfo.Column("pcas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("poiId", new TableInfo.Column("poiId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("till", new TableInfo.Column("till", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("lastShown", new TableInfo.Column("lastShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets are also compared. An index added to Ad by hand,
        // outside this class, would therefore show up in the found layout and fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAd = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAd = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAd = new TableInfo("Ad", _columnsAd, _foreignKeysAd, _indicesAd);
        final TableInfo _existingAd = TableInfo.read(_db, "Ad");
        if (!_infoAd.equals(_existingAd)) {
          // The message puts the table name, the entity class in parentheses, and then the
          // Expected and Found dumps on separate lines, so a maintainer can see which column or
          // index differs.
          return new RoomOpenHelper.ValidationResult(false, "Ad(com.jalroza.rawanyol.data.Ad).\n"
              + " Expected:\n" + _infoAd + "\n"
              + " Found:\n" + _existingAd);
        }
        final HashMap<String, TableInfo.Column> _columnsAnnouncement = new HashMap<String, TableInfo.Column>(11);
        _columnsAnnouncement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("displayTime", new TableInfo.Column("displayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("viewedAt", new TableInfo.Column("viewedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnouncement.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnouncement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnouncement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnouncement = new TableInfo("Announcement", _columnsAnnouncement, _foreignKeysAnnouncement, _indicesAnnouncement);
        final TableInfo _existingAnnouncement = TableInfo.read(_db, "Announcement");
        if (!_infoAnnouncement.equals(_existingAnnouncement)) {
          return new RoomOpenHelper.ValidationResult(false, "Announcement(com.jalroza.rawanyol.data.Announcement).\n"
              + " Expected:\n" + _infoAnnouncement + "\n"
              + " Found:\n" + _existingAnnouncement);
        }
        // Twenty-two entries follow, one for each column in the ToastNotification CREATE
        // statement. A column that exists in the table but not here, or here but not in the table,
        // makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsToastNotification = new HashMap<String, TableInfo.Column>(22);
        _columnsToastNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("actionData", new TableInfo.Column("actionData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("displayTime", new TableInfo.Column("displayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("shownAt", new TableInfo.Column("shownAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("maxShowCount", new TableInfo.Column("maxShowCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("showInterval", new TableInfo.Column("showInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("targetRegion", new TableInfo.Column("targetRegion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("targetCity", new TableInfo.Column("targetCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("shakeToClick", new TableInfo.Column("shakeToClick", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("currentShowCount", new TableInfo.Column("currentShowCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToastNotification.put("lastShownAt", new TableInfo.Column("lastShownAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysToastNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesToastNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoToastNotification = new TableInfo("ToastNotification", _columnsToastNotification, _foreignKeysToastNotification, _indicesToastNotification);
        final TableInfo _existingToastNotification = TableInfo.read(_db, "ToastNotification");
        if (!_infoToastNotification.equals(_existingToastNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "ToastNotification(com.jalroza.rawanyol.data.ToastNotification).\n"
              + " Expected:\n" + _infoToastNotification + "\n"
              + " Found:\n" + _existingToastNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsDict = new HashMap<String, TableInfo.Column>(6);
        _columnsDict.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDict.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDict.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDict.put("zh", new TableInfo.Column("zh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDict.put("ug", new TableInfo.Column("ug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDict.put("kk", new TableInfo.Column("kk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDict = new HashSet<TableInfo.ForeignKey>(0);
        // Dict expects exactly two indexes. Their names, column lists and ASC orders must equal
        // what the CREATE INDEX statements produced.
        final HashSet<TableInfo.Index> _indicesDict = new HashSet<TableInfo.Index>(2);
        // The Index arguments are the name, whether it is unique (false here), the indexed columns
        // in order, and their sort orders. Swapping the column order in either place breaks the
        // match.
        _indicesDict.add(new TableInfo.Index("zh", false, Arrays.asList("zh"), Arrays.asList("ASC")));
        _indicesDict.add(new TableInfo.Index("category_type_zh", false, Arrays.asList("category","type","zh"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoDict = new TableInfo("Dict", _columnsDict, _foreignKeysDict, _indicesDict);
        final TableInfo _existingDict = TableInfo.read(_db, "Dict");
        if (!_infoDict.equals(_existingDict)) {
          return new RoomOpenHelper.ValidationResult(false, "Dict(com.jalroza.rawanyol.data.Dict).\n"
              + " Expected:\n" + _infoDict + "\n"
              + " Found:\n" + _existingDict);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(7);
        _columnsFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("areaId", new TableInfo.Column("areaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorite.put("categoryKey", new TableInfo.Column("categoryKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(_db, "Favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "Favorite(com.jalroza.rawanyol.data.Favorite).\n"
              + " Expected:\n" + _infoFavorite + "\n"
              + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("isUg", new TableInfo.Column("isUg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("lastTyped", new TableInfo.Column("lastTyped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.jalroza.rawanyol.data.History).\n"
              + " Expected:\n" + _infoHistory + "\n"
              + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsKind = new HashMap<String, TableInfo.Column>(10);
        _columnsKind.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("nameKk", new TableInfo.Column("nameKk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("aliasZh", new TableInfo.Column("aliasZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("aliasUg", new TableInfo.Column("aliasUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("longer", new TableInfo.Column("longer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKind.put("no", new TableInfo.Column("no", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKind = new HashSet<TableInfo.ForeignKey>(0);
        // Kind expects four indexes. Set order doesn't matter, but each index's column order does;
        // for example, ordering must read parentId, no, id.
        final HashSet<TableInfo.Index> _indicesKind = new HashSet<TableInfo.Index>(4);
        _indicesKind.add(new TableInfo.Index("parent", false, Arrays.asList("parentId"), Arrays.asList("ASC")));
        _indicesKind.add(new TableInfo.Index("nameUg", false, Arrays.asList("nameZh","nameUg"), Arrays.asList("ASC","ASC")));
        _indicesKind.add(new TableInfo.Index("aliasUg", false, Arrays.asList("nameZh","aliasUg"), Arrays.asList("ASC","ASC")));
        _indicesKind.add(new TableInfo.Index("ordering", false, Arrays.asList("parentId","no","id"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoKind = new TableInfo("Kind", _columnsKind, _foreignKeysKind, _indicesKind);
        final TableInfo _existingKind = TableInfo.read(_db, "Kind");
        if (!_infoKind.equals(_existingKind)) {
          return new RoomOpenHelper.ValidationResult(false, "Kind(com.jalroza.rawanyol.data.Kind).\n"
              + " Expected:\n" + _infoKind + "\n"
              + " Found:\n" + _existingKind);
        }
        final HashMap<String, TableInfo.Column> _columnsLatest = new HashMap<String, TableInfo.Column>(12);
        _columnsLatest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("localDbTime", new TableInfo.Column("localDbTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("lastLargeUpdate", new TableInfo.Column("lastLargeUpdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("lastSmallUpdate", new TableInfo.Column("lastSmallUpdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("v", new TableInfo.Column("v", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("vn", new TableInfo.Column("vn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("patchUrl", new TableInfo.Column("patchUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("patchSize", new TableInfo.Column("patchSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("lastAdId", new TableInfo.Column("lastAdId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatest.put("isForce", new TableInfo.Column("isForce", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLatest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLatest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLatest = new TableInfo("Latest", _columnsLatest, _foreignKeysLatest, _indicesLatest);
        final TableInfo _existingLatest = TableInfo.read(_db, "Latest");
        if (!_infoLatest.equals(_existingLatest)) {
          return new RoomOpenHelper.ValidationResult(false, "Latest(com.jalroza.rawanyol.data.Latest).\n"
              + " Expected:\n" + _infoLatest + "\n"
              + " Found:\n" + _existingLatest);
        }
        final HashMap<String, TableInfo.Column> _columnsPathline = new HashMap<String, TableInfo.Column>(4);
        _columnsPathline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPathline.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPathline.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPathline.put("nameKk", new TableInfo.Column("nameKk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPathline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPathline = new HashSet<TableInfo.Index>(1);
        _indicesPathline.add(new TableInfo.Index("pl_nameZh", false, Arrays.asList("nameZh"), Arrays.asList("ASC")));
        final TableInfo _infoPathline = new TableInfo("Pathline", _columnsPathline, _foreignKeysPathline, _indicesPathline);
        final TableInfo _existingPathline = TableInfo.read(_db, "Pathline");
        if (!_infoPathline.equals(_existingPathline)) {
          return new RoomOpenHelper.ValidationResult(false, "Pathline(com.jalroza.rawanyol.data.Pathline).\n"
              + " Expected:\n" + _infoPathline + "\n"
              + " Found:\n" + _existingPathline);
        }
        final HashMap<String, TableInfo.Column> _columnsPcas = new HashMap<String, TableInfo.Column>(10);
        _columnsPcas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("pcas", new TableInfo.Column("pcas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("cityCode", new TableInfo.Column("cityCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("minZoom", new TableInfo.Column("minZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPcas.put("maxZoom", new TableInfo.Column("maxZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPcas = new HashSet<TableInfo.ForeignKey>(0);
        // Pcas expects six non-unique indexes. A new index added to the CREATE statements but not
        // here would show up only in the Found layout, and validation would fail.
        final HashSet<TableInfo.Index> _indicesPcas = new HashSet<TableInfo.Index>(6);
        _indicesPcas.add(new TableInfo.Index("nameZh", false, Arrays.asList("nameZh"), Arrays.asList("ASC")));
        _indicesPcas.add(new TableInfo.Index("city_pcas", false, Arrays.asList("cityCode","pcas"), Arrays.asList("ASC","ASC")));
        _indicesPcas.add(new TableInfo.Index("pcas_Zh", false, Arrays.asList("pcas","nameZh"), Arrays.asList("ASC","ASC")));
        _indicesPcas.add(new TableInfo.Index("pcas_ug", false, Arrays.asList("pcas","nameUg"), Arrays.asList("ASC","ASC")));
        _indicesPcas.add(new TableInfo.Index("parent_zh", false, Arrays.asList("parentId","nameZh"), Arrays.asList("ASC","ASC")));
        _indicesPcas.add(new TableInfo.Index("zoom_lat_lon", false, Arrays.asList("minZoom","maxZoom","lat","lon"), Arrays.asList("ASC","ASC","ASC","ASC")));
        final TableInfo _infoPcas = new TableInfo("Pcas", _columnsPcas, _foreignKeysPcas, _indicesPcas);
        final TableInfo _existingPcas = TableInfo.read(_db, "Pcas");
        if (!_infoPcas.equals(_existingPcas)) {
          return new RoomOpenHelper.ValidationResult(false, "Pcas(com.jalroza.rawanyol.data.Pcas).\n"
              + " Expected:\n" + _infoPcas + "\n"
              + " Found:\n" + _existingPcas);
        }
        final HashMap<String, TableInfo.Column> _columnsPinyin = new HashMap<String, TableInfo.Column>(4);
        _columnsPinyin.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinyin.put("zh", new TableInfo.Column("zh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinyin.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPinyin.put("ug", new TableInfo.Column("ug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPinyin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPinyin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPinyin = new TableInfo("Pinyin", _columnsPinyin, _foreignKeysPinyin, _indicesPinyin);
        final TableInfo _existingPinyin = TableInfo.read(_db, "Pinyin");
        if (!_infoPinyin.equals(_existingPinyin)) {
          return new RoomOpenHelper.ValidationResult(false, "Pinyin(com.jalroza.rawanyol.data.Pinyin).\n"
              + " Expected:\n" + _infoPinyin + "\n"
              + " Found:\n" + _existingPinyin);
        }
        final HashMap<String, TableInfo.Column> _columnsPoi = new HashMap<String, TableInfo.Column>(16);
        _columnsPoi.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("cityCode", new TableInfo.Column("cityCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("pcasId", new TableInfo.Column("pcasId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("minZoom", new TableInfo.Column("minZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("maxZoom", new TableInfo.Column("maxZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("rotate", new TableInfo.Column("rotate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("isMark", new TableInfo.Column("isMark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("isRecommend", new TableInfo.Column("isRecommend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoi.put("kindId", new TableInfo.Column("kindId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoi = new HashSet<TableInfo.Index>(1);
        _indicesPoi.add(new TableInfo.Index("mark", false, Arrays.asList("isMark","minZoom","maxZoom","lat","lon"), Arrays.asList("ASC","ASC","ASC","ASC","ASC")));
        final TableInfo _infoPoi = new TableInfo("Poi", _columnsPoi, _foreignKeysPoi, _indicesPoi);
        final TableInfo _existingPoi = TableInfo.read(_db, "Poi");
        if (!_infoPoi.equals(_existingPoi)) {
          return new RoomOpenHelper.ValidationResult(false, "Poi(com.jalroza.rawanyol.data.Poi).\n"
              + " Expected:\n" + _infoPoi + "\n"
              + " Found:\n" + _existingPoi);
        }
        final HashMap<String, TableInfo.Column> _columnsBaidupoi = new HashMap<String, TableInfo.Column>(12);
        _columnsBaidupoi.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("areaId", new TableInfo.Column("areaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("tel", new TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("kindId", new TableInfo.Column("kindId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBaidupoi.put("isRecommend", new TableInfo.Column("isRecommend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBaidupoi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBaidupoi = new HashSet<TableInfo.Index>(3);
        _indicesBaidupoi.add(new TableInfo.Index("name", false, Arrays.asList("state","name"), Arrays.asList("ASC","ASC")));
        _indicesBaidupoi.add(new TableInfo.Index("lat_lon", false, Arrays.asList("state","lat","lon"), Arrays.asList("ASC","ASC","ASC")));
        _indicesBaidupoi.add(new TableInfo.Index("rec_kind_lat_lon", false, Arrays.asList("state","isRecommend","kindId","lat","lon"), Arrays.asList("ASC","ASC","ASC","ASC","ASC")));
        final TableInfo _infoBaidupoi = new TableInfo("Baidupoi", _columnsBaidupoi, _foreignKeysBaidupoi, _indicesBaidupoi);
        final TableInfo _existingBaidupoi = TableInfo.read(_db, "Baidupoi");
        if (!_infoBaidupoi.equals(_existingBaidupoi)) {
          return new RoomOpenHelper.ValidationResult(false, "Baidupoi(com.jalroza.rawanyol.data.Baidupoi).\n"
              + " Expected:\n" + _infoBaidupoi + "\n"
              + " Found:\n" + _existingBaidupoi);
        }
        // The FTS table is checked differently: FtsTableInfo compares the column-name set and the
        // options taken from the CREATE VIRTUAL TABLE text, not column types or indexes.
        final HashSet<String> _columnsBaidupoiFtsRef = new HashSet<String>(2);
        _columnsBaidupoiFtsRef.add("nameUg");
        _columnsBaidupoiFtsRef.add("name");
        // The options parsed from this statement include content=`Baidupoi`. Pointing the live
        // table at a different content table, or none, would fail validation even when the columns
        // match.
        final FtsTableInfo _infoBaidupoiFts = new FtsTableInfo("BaidupoiFTS", _columnsBaidupoiFtsRef, "CREATE VIRTUAL TABLE IF NOT EXISTS `BaidupoiFTS` USING FTS4(`nameUg` TEXT, `name` TEXT, content=`Baidupoi`)");
        // FtsTableInfo.read reads the stored definition of BaidupoiFTS from the live file. It is
        // compared only after Baidupoi itself has passed its check.
        final FtsTableInfo _existingBaidupoiFts = FtsTableInfo.read(_db, "BaidupoiFTS");
        if (!_infoBaidupoiFts.equals(_existingBaidupoiFts)) {
          return new RoomOpenHelper.ValidationResult(false, "BaidupoiFTS(com.jalroza.rawanyol.data.BaidupoiFTS).\n"
              + " Expected:\n" + _infoBaidupoiFts + "\n"
              + " Found:\n" + _existingBaidupoiFts);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(7);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("device", new TableInfo.Column("device", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("tel", new TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hash", new TableInfo.Column("hash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.jalroza.rawanyol.data.User).\n"
              + " Expected:\n" + _infoUser + "\n"
              + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(6);
        _columnsVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("poiId", new TableInfo.Column("poiId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideo.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(_db, "Video");
        if (!_infoVideo.equals(_existingVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "Video(com.jalroza.rawanyol.data.Video).\n"
              + " Expected:\n" + _infoVideo + "\n"
              + " Found:\n" + _existingVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsVisited = new HashMap<String, TableInfo.Column>(7);
        _columnsVisited.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("nameUg", new TableInfo.Column("nameUg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("nameZh", new TableInfo.Column("nameZh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("areaId", new TableInfo.Column("areaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisited.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisited = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisited = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisited = new TableInfo("Visited", _columnsVisited, _foreignKeysVisited, _indicesVisited);
        final TableInfo _existingVisited = TableInfo.read(_db, "Visited");
        if (!_infoVisited.equals(_existingVisited)) {
          return new RoomOpenHelper.ValidationResult(false, "Visited(com.jalroza.rawanyol.data.Visited).\n"
              + " Expected:\n" + _infoVisited + "\n"
              + " Found:\n" + _existingVisited);
        }
        final HashMap<String, TableInfo.Column> _columnsUsage = new HashMap<String, TableInfo.Column>(4);
        _columnsUsage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("activity", new TableInfo.Column("activity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsage.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsage = new TableInfo("Usage", _columnsUsage, _foreignKeysUsage, _indicesUsage);
        final TableInfo _existingUsage = TableInfo.read(_db, "Usage");
        if (!_infoUsage.equals(_existingUsage)) {
          return new RoomOpenHelper.ValidationResult(false, "Usage(com.jalroza.rawanyol.data.Usage).\n"
              + " Expected:\n" + _infoUsage + "\n"
              + " Found:\n" + _existingUsage);
        }
        final HashMap<String, TableInfo.Column> _columnsParkingInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsParkingInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("totalSpaces", new TableInfo.Column("totalSpaces", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("availableSpaces", new TableInfo.Column("availableSpaces", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("pricePerHour", new TableInfo.Column("pricePerHour", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("priceInfo", new TableInfo.Column("priceInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("openHours", new TableInfo.Column("openHours", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkingInfo = new TableInfo("ParkingInfo", _columnsParkingInfo, _foreignKeysParkingInfo, _indicesParkingInfo);
        final TableInfo _existingParkingInfo = TableInfo.read(_db, "ParkingInfo");
        if (!_infoParkingInfo.equals(_existingParkingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ParkingInfo(com.jalroza.rawanyol.data.ParkingInfo).\n"
              + " Expected:\n" + _infoParkingInfo + "\n"
              + " Found:\n" + _existingParkingInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTransitPoint = new HashMap<String, TableInfo.Column>(14);
        _columnsTransitPoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("nextArrival", new TableInfo.Column("nextArrival", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("operatingHours", new TableInfo.Column("operatingHours", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransitPoint.put("facilities", new TableInfo.Column("facilities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransitPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransitPoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransitPoint = new TableInfo("TransitPoint", _columnsTransitPoint, _foreignKeysTransitPoint, _indicesTransitPoint);
        final TableInfo _existingTransitPoint = TableInfo.read(_db, "TransitPoint");
        if (!_infoTransitPoint.equals(_existingTransitPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "TransitPoint(com.jalroza.rawanyol.data.TransitPoint).\n"
              + " Expected:\n" + _infoTransitPoint + "\n"
              + " Found:\n" + _existingTransitPoint);
        }
        // cruise_alert_record is the widest table here, with 25 columns. Its error message names
        // the entity class CruiseAlertRecord, because the table name differs from the class name.
        final HashMap<String, TableInfo.Column> _columnscruise_alert_record = new HashMap<String, TableInfo.Column>(25);
        _columnscruise_alert_record.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("speedLimitKmh", new TableInfo.Column("speedLimitKmh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("paramS1", new TableInfo.Column("paramS1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("paramI", new TableInfo.Column("paramI", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("paramS2", new TableInfo.Column("paramS2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("speed_kmh", new TableInfo.Column("speed_kmh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("bearing_deg", new TableInfo.Column("bearing_deg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("road_name", new TableInfo.Column("road_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("distance_m", new TableInfo.Column("distance_m", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("city_name", new TableInfo.Column("city_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("district_name", new TableInfo.Column("district_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("lane_marking", new TableInfo.Column("lane_marking", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("direction_rel", new TableInfo.Column("direction_rel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("icon_left", new TableInfo.Column("icon_left", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("icon_right", new TableInfo.Column("icon_right", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("icon_radar", new TableInfo.Column("icon_radar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnscruise_alert_record.put("alert_audio", new TableInfo.Column("alert_audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeyscruise_alert_record = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicescruise_alert_record = new HashSet<TableInfo.Index>(0);
        final TableInfo _infocruise_alert_record = new TableInfo("cruise_alert_record", _columnscruise_alert_record, _foreignKeyscruise_alert_record, _indicescruise_alert_record);
        final TableInfo _existingcruise_alert_record = TableInfo.read(_db, "cruise_alert_record");
        if (!_infocruise_alert_record.equals(_existingcruise_alert_record)) {
          return new RoomOpenHelper.ValidationResult(false, "cruise_alert_record(com.jalroza.rawanyol.data.CruiseAlertRecord).\n"
              + " Expected:\n" + _infocruise_alert_record + "\n"
              + " Found:\n" + _existingcruise_alert_record);
        }
        // Reached only when every table and the FTS table matched, so the result carries no
        // message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "70e6ce16e5e4e8e7519d1293424fb16f", "a36018d3b8476a21c27ae05db4ee8e6c");
    // The builder passes the configured context and file name, with RoomOpenHelper as the
    // callback. A null name makes SupportSQLiteOpenHelper use an in-memory database instead of a
    // file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the helper's class is chosen by whoever built
    // the database. The helper is returned unopened; opening, and with it the delegate's work,
    // starts on the first connection request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that maps table writes to observer notifications. The names given here are
  // the only tables it can report on.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Maps the FTS table to its content table. SQLite allows no triggers on virtual tables, so the
    // tracker watches Baidupoi instead, and an observer of BaidupoiFTS is notified when Baidupoi
    // changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("BaidupoiFTS", "Baidupoi");
    // No database views are defined, so no view needs mapping to the tables it reads from.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly, including the lowercase
    // cruise_alert_record. Twenty-one are listed; BaidupoiFTS is among them and is resolved
    // through the shadow map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Ad","Announcement","ToastNotification","Dict","Favorite","History","Kind","Latest","Pathline","Pcas","Pinyin","Poi","Baidupoi","BaidupoiFTS","User","Video","Visited","Usage","ParkingInfo","TransitPoint","cruise_alert_record");
  }

  // Empties every entity table in one transaction, then shrinks the file. The schema, indexes,
  // triggers and room_master_table stay as they are.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Getting the writable database may open the file for the first time, which runs the
    // delegate's creation or migration before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through Database rather than on the raw connection, so the
      // invalidation tracker's bookkeeping runs and observers are notified once it commits.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Ad`");
      _db.execSQL("DELETE FROM `Announcement`");
      _db.execSQL("DELETE FROM `ToastNotification`");
      _db.execSQL("DELETE FROM `Dict`");
      _db.execSQL("DELETE FROM `Favorite`");
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `Kind`");
      _db.execSQL("DELETE FROM `Latest`");
      _db.execSQL("DELETE FROM `Pathline`");
      _db.execSQL("DELETE FROM `Pcas`");
      _db.execSQL("DELETE FROM `Pinyin`");
      _db.execSQL("DELETE FROM `Poi`");
      // No separate DELETE targets BaidupoiFTS. Deleting each Baidupoi row fires its BEFORE DELETE
      // trigger, which removes the matching docid, so the FTS index empties along with its content
      // table.
      _db.execSQL("DELETE FROM `Baidupoi`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Video`");
      _db.execSQL("DELETE FROM `Visited`");
      _db.execSQL("DELETE FROM `Usage`");
      _db.execSQL("DELETE FROM `ParkingInfo`");
      _db.execSQL("DELETE FROM `TransitPoint`");
      _db.execSQL("DELETE FROM `cruise_alert_record`");
      // Marks the transaction to commit. If any delete above throws, this is skipped and
      // endTransaction rolls back every delete, leaving all tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, committing or rolling back. The cleanup after it also
      // runs when a delete has failed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller wrapped clearAllTables in an outer
      // transaction, endTransaction closes only the inner level, inTransaction stays true, and
      // VACUUM is skipped while the deletes commit with the outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Room reads this map during initialization to match converter instances given to the builder
  // with the DAOs that declare a need for them.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs. The
    // implementation chosen for each key must be the same class its getter builds.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdDao.class, AdDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ToastDao.class, ToastNotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DictDao.class, DictDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VisitedDao.class, VisitedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(KindDao.class, KindDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LatestDao.class, LatestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PathlineDao.class, PathlineDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PcasDao.class, PcasDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PinyinDao.class, PinyinDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PoiDao.class, PoiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BaidupoiDao.class, BaidupoiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    // The UsageDao key uses RoomUsageStore's list, the same class usageDao() builds.
    _typeConvertersMap.put(UsageDao.class, RoomUsageStore.getRequiredConverters());
    // ParkingInfoDao and TransitPointDao both take their converter list from ConverterDaoImpl. The
    // map keys differ, so both entries are kept even though their values come from the same
    // method.
    _typeConvertersMap.put(ParkingInfoDao.class, ConverterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TransitPointDao.class, ConverterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CruiseAlertDao.class, CruiseAlertDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so an empty set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Arrays.asList() with no arguments gives an empty fixed-size list. Upgrades to version 40
  // therefore depend only on the migrations registered with the builder, or on destructive
  // fallback.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. The unlocked read returns a DAO that already exists without
  // locking. When two threads both see null, one builds the UserDaoImpl under the lock; the other
  // then sees the field set by the second null check and returns the same instance, so only one
  // DAO exists per database.
  @Override
  public UserDao userDao() {
    if (_userDaoImpl != null) {
      return _userDaoImpl;
    } else {
      // Every DAO getter locks this same instance, so creating one DAO briefly blocks the first
      // call of any other getter, and any other code that synchronizes on the database.
      synchronized(this) {
        if(_userDaoImpl == null) {
          // The DAO receives this database, so its queries run on connections from the open helper
          // built in createOpenHelper.
          _userDaoImpl = new UserDaoImpl(this);
        }
        // Returned while the lock is still held, so the value comes from the field the second
        // check just confirmed or set.
        return _userDaoImpl;
      }
    }
  }

  // Same lazy pattern: the first call builds a VideoDaoImpl bound to this database, and later
  // calls return it from the volatile field.
  @Override
  public VideoDao videoDao() {
    if (_videoDaoImpl != null) {
      return _videoDaoImpl;
    } else {
      synchronized(this) {
        if(_videoDaoImpl == null) {
          _videoDaoImpl = new VideoDaoImpl(this);
        }
        return _videoDaoImpl;
      }
    }
  }

  // Same lazy pattern. The UsageDao returned is a RoomUsageStore, the same class whose converter
  // list the map uses for this interface.
  @Override
  public UsageDao usageDao() {
    if (_usageDaoImpl != null) {
      return _usageDaoImpl;
    } else {
      synchronized(this) {
        if(_usageDaoImpl == null) {
          _usageDaoImpl = new RoomUsageStore(this);
        }
        return _usageDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a CruiseAlertDaoImpl. It works with the lowercase
  // cruise_alert_record table created and validated above.
  @Override
  public CruiseAlertDao cruiseAlertDao() {
    if (_cruiseAlertDaoImpl != null) {
      return _cruiseAlertDaoImpl;
    } else {
      synchronized(this) {
        if(_cruiseAlertDaoImpl == null) {
          _cruiseAlertDaoImpl = new CruiseAlertDaoImpl(this);
        }
        return _cruiseAlertDaoImpl;
      }
    }
  }

  // Same lazy pattern. An AdDao_Impl is built on first use, the same class paired with AdDao in
  // the converter map.
  @Override
  public AdDao adDao() {
    if (_adDaoImpl != null) {
      return _adDaoImpl;
    } else {
      synchronized(this) {
        if(_adDaoImpl == null) {
          _adDaoImpl = new AdDao_Impl(this);
        }
        return _adDaoImpl;
      }
    }
  }

  // Same lazy pattern, building an AnnouncementDaoImpl bound to this database.
  @Override
  public AnnouncementDao announcementDao() {
    if (_announcementDaoImpl != null) {
      return _announcementDaoImpl;
    } else {
      synchronized(this) {
        if(_announcementDaoImpl == null) {
          _announcementDaoImpl = new AnnouncementDaoImpl(this);
        }
        return _announcementDaoImpl;
      }
    }
  }

  // Same lazy pattern. The ToastDao is backed by ToastNotificationDaoImpl, matching the converter
  // entry.
  @Override
  public ToastDao toastNotificationDao() {
    if (_toastNotificationDaoImpl != null) {
      return _toastNotificationDaoImpl;
    } else {
      synchronized(this) {
        if(_toastNotificationDaoImpl == null) {
          // Constructed at most once per database instance, because both the null check and the
          // assignment happen under the shared lock.
          _toastNotificationDaoImpl = new ToastNotificationDaoImpl(this);
        }
        return _toastNotificationDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a DictDaoImpl. Its lookups can use the zh and category_type_zh
  // indexes created above.
  @Override
  public DictDao dictDao() {
    if (_dictDaoImpl != null) {
      return _dictDaoImpl;
    } else {
      synchronized(this) {
        if(_dictDaoImpl == null) {
          _dictDaoImpl = new DictDaoImpl(this);
        }
        return _dictDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a FavoriteDaoImpl on the first call.
  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDaoImpl != null) {
      return _favoriteDaoImpl;
    } else {
      synchronized(this) {
        if(_favoriteDaoImpl == null) {
          _favoriteDaoImpl = new FavoriteDaoImpl(this);
        }
        return _favoriteDaoImpl;
      }
    }
  }

  // Same lazy pattern. The VisitedDao is a VisitedDao_Impl, matching its converter entry.
  @Override
  public VisitedDao visitedDao() {
    if (_visitedDaoImpl != null) {
      return _visitedDaoImpl;
    } else {
      synchronized(this) {
        if(_visitedDaoImpl == null) {
          _visitedDaoImpl = new VisitedDao_Impl(this);
        }
        return _visitedDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a HistoryDaoImpl bound to this database.
  @Override
  public HistoryDao historyDao() {
    if (_historyDaoImpl != null) {
      return _historyDaoImpl;
    } else {
      synchronized(this) {
        if(_historyDaoImpl == null) {
          _historyDaoImpl = new HistoryDaoImpl(this);
        }
        return _historyDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a KindDaoImpl. The four Kind indexes serve its lookups by parent,
  // name and alias.
  @Override
  public KindDao kindDao() {
    if (_kindDaoImpl != null) {
      return _kindDaoImpl;
    } else {
      synchronized(this) {
        if(_kindDaoImpl == null) {
          _kindDaoImpl = new KindDaoImpl(this);
        }
        return _kindDaoImpl;
      }
    }
  }

  // Same lazy pattern. A LatestDao_Impl is built on first use, matching its converter entry.
  @Override
  public LatestDao latestDao() {
    if (_latestDaoImpl != null) {
      return _latestDaoImpl;
    } else {
      synchronized(this) {
        if(_latestDaoImpl == null) {
          _latestDaoImpl = new LatestDao_Impl(this);
        }
        return _latestDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a PathlineDaoImpl for the Pathline table.
  @Override
  public PathlineDao pathlineDao() {
    if (_pathlineDaoImpl != null) {
      return _pathlineDaoImpl;
    } else {
      synchronized(this) {
        if(_pathlineDaoImpl == null) {
          _pathlineDaoImpl = new PathlineDaoImpl(this);
        }
        return _pathlineDaoImpl;
      }
    }
  }

  // Same lazy pattern. The PcasDao is a PcasDao_Impl, the same class paired with it in the
  // converter map.
  @Override
  public PcasDao pcasDao() {
    if (_pcasDaoImpl != null) {
      return _pcasDaoImpl;
    } else {
      synchronized(this) {
        if(_pcasDaoImpl == null) {
          _pcasDaoImpl = new PcasDao_Impl(this);
        }
        return _pcasDaoImpl;
      }
    }
  }

  // Same lazy pattern, building a PinyinDao_Impl. Pinyin has no secondary index, so lookups it
  // runs that are not by id read every row.
  @Override
  public PinyinDao pinyinDao() {
    if (_pinyinDaoImpl != null) {
      return _pinyinDaoImpl;
    } else {
      synchronized(this) {
        if(_pinyinDaoImpl == null) {
          _pinyinDaoImpl = new PinyinDao_Impl(this);
        }
        return _pinyinDaoImpl;
      }
    }
  }

  // Same lazy pattern. poiDao() is backed by PoiDao_Impl, and the converter map uses the same
  // pairing.
  @Override
  public PoiDao poiDao() {
    // The DAO is built with this database, so it shares the open helper and invalidation tracker
    // set up above.
    if (_poiDaoImpl != null) {
      return _poiDaoImpl;
    } else {
      synchronized(this) {
        if(_poiDaoImpl == null) {
          _poiDaoImpl = new PoiDao_Impl(this);
        }
        return _poiDaoImpl;
      }
    }
  }

  // Same lazy pattern. baidupoiDao() is backed by BaidupoiDao_Impl, paired the same way. Its
  // writes to Baidupoi also update BaidupoiFTS through the triggers from 139 to 142.
  @Override
  public BaidupoiDao baidupoiDao() {
    if (_baidupoiDaoImpl != null) {
      return _baidupoiDaoImpl;
    } else {
      synchronized(this) {
        if(_baidupoiDaoImpl == null) {
          // Only this line writes the field, and only under the lock, so callers never receive two
          // different BaidupoiDao objects from one database.
          _baidupoiDaoImpl = new BaidupoiDao_Impl(this);
        }
        return _baidupoiDaoImpl;
      }
    }
  }
}
