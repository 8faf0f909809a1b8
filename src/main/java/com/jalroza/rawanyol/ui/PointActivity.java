package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalroza.rawanyol.R;

import app.core.LocaleManager;
import app.map2.MapFragment;
import app.map2.MapPoint;

/**
 * Picks a point on the map. The map fragment reports the point under the screen center through
 * updateTarget; the OK button returns it to the caller under "_TARGET".
 */
public class PointActivity extends BaseActivity {
    public static final String EXTRA_USER = "_USER";
    public static final String EXTRA_TARGET = "_TARGET";

    public MapPoint myLocation;
    public MapPoint target;

    /**
     * Both points must be non-null. A negative request code opens the page without a result.
     */
    public static void startForResult(Activity activity, MapPoint user, MapPoint target, int requestCode) {
        Intent intent = new Intent(activity, PointActivity.class);
        user.putInto(intent, EXTRA_USER);
        target.putInto(intent, EXTRA_TARGET);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void getIntentData() {
        myLocation = MapPoint.get(getIntent(), EXTRA_USER);
        target = MapPoint.get(getIntent(), EXTRA_TARGET);
        if (myLocation == null) myLocation = target;
        if (target == null) target = myLocation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk() || target == null) {
            finish();
            return;
        }
        updateTarget(target);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map_container, MapFragment.newInstance(myLocation, target, false))
                    .commit();
        }
    }

    /** Called by the map fragment whenever the point under the screen center changes. */
    public void updateTarget(MapPoint mapPoint) {
        if (mapPoint == null) return;
        target = mapPoint;
        if (getSupportActionBar() != null) {
            MapPoint.PointData data = LocaleManager.isZh(this) ? mapPoint.getZh() : mapPoint.getUg();
            if (data == null) data = LocaleManager.isZh(this) ? mapPoint.getUg() : mapPoint.getZh();
            getSupportActionBar().setTitle(data == null ? "" : data.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.point_pick_ok, Menu.NONE, R.string.ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.point_pick_ok) {
            setResult(RESULT_OK, target.putInto(new Intent(), EXTRA_TARGET));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
