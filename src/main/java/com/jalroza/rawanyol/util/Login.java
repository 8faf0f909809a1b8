package com.jalroza.rawanyol.util;

import android.content.Context;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.User;
import app.data.UserDao;

/**
 * This is where the user login stuff happens.
 */
public class Login {
    private static final String TAG = "Login";
    private static Login sThis;

    public Uuid uuid;

    /**
     * Lazy singleton with no locking; the first call creates it.
     */
    public static Login getInstance() {
        if (sThis == null) {
            sThis = new Login();
        }
        return sThis;
    }

    /**
     * Auto-login based on stored UUID.
     *
     * Important: The uuid is checked.
     */
    public boolean autoLogin(MapApplication app) {
        // Every path leaves this.uuid set, when generation succeeds, even when login fails.
        try {
            Database database = MapApplication.database();
            
            if (database == null) {
                // No database available, handle gracefully
                this.uuid = Uuid.getUuid(app, null);
                return false;
            }
            
            UserDao dao = database.userDao();
            User user = dao.find();
            // A missing user row means no stored identity, so getUuid receives null.
            Uuid uuid = user == null ? null : Uuid.from(user.device, user.hash);
            this.uuid = Uuid.getUuid(app, uuid);
            if (user == null) {
                return false;
            }
            
            // Reference comparison: this branch is skipped only when getUuid returned the very
            // instance it was given.
            if (uuid != this.uuid) {
                if (user.remoteId > 0) {
                    ServerAPI.reportLoginError(app, user.tel,
                            user.device, user.hash);
                }
                // Clearing the stored identity and remoteId stops the next start from logging in
                // automatically.
                user.device = null;
                user.hash = 0;
                user.remoteId = 0;
                dao.update(user);
            } else {
                if (user.remoteId > 0) {
                    app.user = user;
                }
            }
            // Result depends on app.user, which is set above only for a confirmed user (remoteId >
            // 0).
            return app.isLoggedIn();
        } catch (Exception e) {
            e.printStackTrace();
            // If database fails, ensure we still have a UUID and return false
            try {
                this.uuid = Uuid.getUuid(app, null);
            } catch (Exception ueException) {
                // If UUID generation also fails, we'll handle this gracefully
                // but at least prevent app crashes
            }
            return false;
        }
    }

    /**
     * After successful login, put the user data into DB,
     * so we don't have to login again next time.
     */
    public void login(MapApplication app, User user) {
        try {
            Database database = MapApplication.database();
            
            if (database == null) {
                // No database available, just set the user for the session
                app.user = user;
                return;
            }
            
            UserDao dao = database.userDao();
            User oldUser = dao.find();
            if (oldUser != null) {
                // Single-row table: an existing row is overwritten under its own id, otherwise id
                // 1 is used. There is never more than one user row.
                user.id = oldUser.id;
                dao.update(user);
            } else {
                user.id = 1;
                dao.insert(user);
            }
            app.user = user;
            int remoteId = user.remoteId;
        } catch (Exception e) {
            e.printStackTrace();
            // If database operations fail, still set the user for the session
            app.user = user;
        }
    }

    /**
     * After logout we have to clear the user's login info in db,
     * so that it can't be autologged in.
     */
    public void logout(MapApplication app) {
        try {
            Database database = MapApplication.database();
            
            if (database == null) {
                // No database available, just clear the session user
                app.user = null;
                return;
            }
            
            UserDao dao = database.userDao();
            User user = dao.find();
            if (user != null && user.remoteId > 0) {  // the user is confirmed
                // The row, with its device and hash, is kept. Clearing remoteId and tel is what
                // blocks auto-login.
                user.remoteId = 0; // this is to make sure it's not automatically used
                user.tel = null;
                dao.update(user);
                // app.user stays set to the cleared row, not null.
                app.user = user;
            } else {
                app.user = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If database operations fail, still clear the session user
            app.user = null;
        }
    }

    public Uuid getUuid(Context context) {
        if (uuid == null) {
            uuid = Uuid.getUuid(context, null);
        }
        return uuid;
    }

    public boolean isUserDbFromSameDevice(Database database) {
        if (database == null) {
            return false;
        }
        try {
            User user = database.userDao().find();
            if (user != null) {
                Uuid uuid = Uuid.from(user.device, user.hash);
                // Compares against the cached this.uuid without loading it, so autoLogin or
                // getUuid must have run first for a match.
                return uuid != null && uuid.isValid() && uuid.equals(this.uuid);
            }
            return false;
        } catch (Exception e) {
            // If database is corrupted or inaccessible, return false
            e.printStackTrace();
            return false;
        }
    }

    public interface ServerLoginResultListener {
        void serverLoginOk(User user);

        void serverLoginFailed();
    }
}
