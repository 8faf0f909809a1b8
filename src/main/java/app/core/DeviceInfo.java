/*
 * Gathers screen width, height and density from the activity's display metrics when constructed.
 * It also collects the latest and user records from the app database, the in-memory user, counts,
 * the version code and name, supported ABIs, the 64-bit flag and the channel into public fields.
 */
package app.core;

import android.os.Build;
import android.util.DisplayMetrics;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.map.ServerApi;

/**
 * Snapshot of device, app and user state.
 */

public class DeviceInfo {
    public String DB_TIME = "2023-09-14 12:37:00";

    public int v; // version code
    public String vn; // version name

    public final int width;
    public final int height;
    public final float density;

    public String counts;
    public Latest latest;
    public User user;
    /**
     * userDb is read from the local database, while user is the object held by the application, so
     * the two may differ.
     */
    public User userDb; // from local DB
    public String cnl; // channel
    public String[] abis;
    public boolean is64;


    public DeviceInfo(BaseActivity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;

        latest = MapApplication.database().latestDao().find();
        user = MapApplication.getStatic().user;
        userDb = MapApplication.database().userDao().find();

        counts = MapApplication.getStatic().getCounts();
        v = AppUtils.getVersionCode(activity);
        vn = AppUtils.getVersionName(activity);

        // 支持的 ABI 列表
        abis = Build.SUPPORTED_ABIS;
        is64 = AppUtils.isCpu64();
        cnl = ServerApi.getCNL();

    }
}
