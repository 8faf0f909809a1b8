/*
 * Manages the local login session. login saves the user as the local user row and binds it to this
 * device's id. autoLogin restores that row at startup only when its stored device id agrees with
 * the current one. logout drops the server link but keeps the row. A default-preferences flag
 * records whether the last logout was manual, and VipUntilCache fills in a missing VIP expiry.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.util.Uuid;

import app.bridge2.FavoritesBridge;
import app.bridge2.LogoutBridge;
import app.data.UserDao;

/**
 * 登录、登出、自动登录及设备 UUID 绑定（无 Activity/UI 依赖）。
 */
public class SessionManager {

    public static SessionManager inst;
    /**
     * Device id shared by getUuid, bindDevice, autoLogin and isUserDbFromSameDevice. Once it is
     * set, getUuid returns it without asking Uuid again.
     */
    public Uuid uuid;

    public interface SessionListener {
        void serverLoginOk(User user);
        void serverLoginFailed();
        void serverLoggedOutElsewhere(String title, String msg);
    }


    public SessionManager() {}

    public static SessionManager getInstance() {
        if (inst == null) {
            inst = new SessionManager();
        }
        return inst;
    }

    /**
     * Copies the device id and its hash onto user and caches the id. A null or invalid id leaves
     * user unchanged.
     */
    public final void bindDevice(Context ctx, User user) {
        if (user == null) {
            return;
        }
        Uuid id = getUuid(ctx);
        if (id != null && id.isValid()) {
            user.device = id.toString();
            user.hash = id.hashCode;
            uuid = id;
        }
    }

    /**
     * Acts only on a server-linked user (remoteId > 0) whose stored device is missing or invalid:
     * it writes the current device id into the row. A valid stored id is kept even if it differs
     * from this device's, so autoLogin can still see the mismatch.
     */
    public static void refreshDeviceUuid(MapApplication app, User u, UserDao dao) {
        if (u != null && u.remoteId > 0) {
            Uuid id = Uuid.from(u.device, u.hash);
            if (id != null && id.isValid()) {
                return;
            }
            id = Uuid.getUuid(app, null);
            if (id != null && id.isValid()) {
                u.device = id.toString();
                u.hash = id.hashCode;
                dao.update(u);
            }
        }
    }

    /** 记录本机已手动登出。 */
    public static void markManualLogout(Context ctx) {
        // wasManualLogout reads this key. logout sets it and login clears it through
        // clearManualLogout.
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean("login.manual_logout", true)
                .apply();
    }

    public static void clearManualLogout(Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean("login.manual_logout", false)
                .apply();
    }

    public boolean wasManualLogout(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("login.manual_logout", false);
    }

    /**
     * 从本地数据库恢复会话（按设备 hash 校验）。
     *
     * @return {@link MapApplication#isLoggedIn()} 的结果；出错时返回 false。
     */
    public boolean autoLogin(MapApplication app) {
        try {
            Database db = MapApplication.database();
            if (db == null) {
                uuid = Uuid.getUuid(app, null);
                return false;
            }
            UserDao dao = db.userDao();
            User u = dao.find();
            if (u == null) {
                uuid = Uuid.getUuid(app, null);
                return false;
            }
            // Runs before the comparison, so a linked row with no usable device id is compared
            // using this device's freshly written id.
            refreshDeviceUuid(app, u, dao);

            Uuid dbUUID = Uuid.from(u.device, u.hash);
            uuid = Uuid.getUuid(app, dbUUID);
            // A stored id that differs from this device's id is reported to the server when the
            // row was linked. The device binding and remoteId are then wiped, and app.user is not
            // set from this row.
            if (dbUUID != null && null != uuid && !uuid.equals(dbUUID)) {
                if (u.remoteId > 0) {
                    RemoteApi.reportLoginError(app, u.tel, u.device, u.hash);
                }
                u.device = null;
                u.hash = 0;
                u.remoteId = 0;
                dao.update(u);
            } else {
                if (u.remoteId > 0) {
                    // State 2 is kept. Any other state becomes 1 before the row becomes app.user.
                    if (u.state != 2) {
                        u.state = 1;
                    }
                    app.user = u;
                    VipUntilCache.hydrate(app, u);
                }
            }
            return app.isLoggedIn();
        } catch (Exception e) {
            // On any failure the method still tries to cache a device id, so later getUuid calls
            // have one, and it reports not logged in.
            e.printStackTrace();
            try {
                uuid = Uuid.getUuid(app, null);
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public Uuid getUuid(Context ctx) {
        if (uuid == null) {
            uuid = Uuid.getUuid(ctx, null);
        }
        return uuid;
    }

    /**
     * 本地库是否可作为“同设备 / 可直接恢复”的会话（无远端 token 校验）。
     *
     * @return 通过返回 true；库为空或校验失败返回 false（不抛异常）。
     */
    public boolean isUserDbFromSameDevice(Database db) {
        if (db == null) {
            return false;
        }
        try {
            User u = db.userDao().find();
            if (uuid == null && MapApplication.getStatic() != null) {
                uuid = getUuid(MapApplication.getStatic());
            }
            if (u == null) {
                return false;
            }
            // 已登录但尚未记录设备时视为同设备
            if (u.remoteId > 0 && TextUtils.isEmpty(u.device)) {
                return true;
            }
            // Otherwise the stored id must be valid and equal to the cached device id.
            Uuid dbUUID = Uuid.from(u.device, u.hash);
            return dbUUID != null && dbUUID.isValid() && dbUUID.equals(uuid);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将 user 持久化到本地库、设为 {@link MapApplication#user} 并绑定设备 uuid。
     */
    public void login(MapApplication app, User user) {
        try {
            bindDevice(app, user);
            // States 1 and 2 are kept. Any other state of a server-linked user becomes 1.
            if (user != null && user.remoteId > 0
                    && user.state != 1
                    && user.state != 2) {
                user.state = 1;
            }
            Database db = MapApplication.database();
            // Without a database the user lives only in memory. The presence session in finally
            // still starts, because finally runs on this return too.
            if (db == null) {
                app.user = user;
                return;
            }
            UserDao dao = db.userDao();
            User auser = dao.find();
            if (auser != null) {
                // Switching between two different server accounts clears the previous account's
                // local favorites.
                if (auser.remoteId > 0 && user.remoteId > 0 && auser.remoteId != user.remoteId) {
                    FavoritesBridge.clearLocalFavorites(db.favoriteDao());
                }
                if (TextUtils.isEmpty(user.tel) && !TextUtils.isEmpty(auser.tel)) {
                    user.tel = auser.tel;
                }
                // Reusing the found row's id makes update overwrite that row instead of adding a
                // second user. A first login inserts with id 1.
                user.id = auser.id;
                dao.update(user);
            } else {
                user.id = 1;
                dao.insert(user);
            }
            app.user = user;
            clearManualLogout(app);
            if (user.remoteId > 0 && !TextUtils.isEmpty(user.tel)) {
                SourceBadgeHelper.saveLastLoginTelDigits(app, user.tel);
            }
            // hydrate fills vipUntil from the cache only when the user has none. A non-empty value
            // is then written back, so a later restore can use it.
            if (user.remoteId > 0) {
                VipUntilCache.hydrate(app, user);
                if (!TextUtils.isEmpty(user.vipUntil)) {
                    VipUntilCache.save(app, user.remoteId, user.vipUntil);
                }
            }
            RemoteApi.syncVipUntilFromDb(null);
        } catch (Exception e) {
            e.printStackTrace();
            // The user is still kept in memory, whether or not the save succeeded.
            app.user = user;
        } finally {
            // A user who logs in on a shown screen gets the presence session the start gave none.
            if (PresenceTracker.instance != null) {
                PresenceTracker.instance.startSession();
            }
        }
    }

    public void logout(MapApplication app) {
        // Server-driven display policies are reset before the try, so they are cleared even if the
        // database steps below fail.
        app.setServerMapCruisePolicyVisible(null);
        app.setServerOverspeedBadgePolicyVisible(null);
        app.setServerMapDouyinPolicy(null, null);
        app.setServerCruiseReplayAtRecordedForce(0);
        app.setServerOverspeedVoiceForce(0);
        app.setServerCompactSourceDebugVisible(false);
        try {
            LogoutBridge.notifyLogoutFromApp();
            Database db = MapApplication.database();
            if (db == null) {
                app.user = null;
                return;
            }
            UserDao dao = db.userDao();
            User auser = dao.find();
            FavoritesBridge.clearLocalFavorites(db.favoriteDao());
            markManualLogout(app);
            // The row is kept with remoteId and state set to zero. app.user becomes a signed-out
            // user that still carries its phone number and device binding. Without a linked row,
            // app.user is null.
            if (auser != null && auser.remoteId > 0) {
                auser.remoteId = 0;
                auser.state = 0;
                dao.update(auser);
                app.user = auser;
            } else {
                app.user = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            app.user = null;
        }
    }


}
