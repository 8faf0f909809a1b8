package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.util.ClipboardHandler;
import app.core.FontManager;
import com.jalroza.rawanyol.util.LocaleUtils;
import app.core.AppLog;
import com.jalroza.rawanyol.util.Login;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.server.reporter.Stat;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCompatActivity extends AppCompatActivity {
  public static final String XJ = "新疆";
  public static final String NAME_SANTUNBEI = "三屯碑";
  public static final double LAT_SANTUNBEI = 43.767133;
  public static final double LON_SANTUNBEI = 87.616721;
  public static final String NAME_DABAZA = "新疆国际大巴扎";
  public static final double LAT_DABAZA = 43.786131;
  public static final double LON_DABAZA = 87.624421;
  public static final double LAT_PRC = 34.762496061868;
  public static final double LON_PRC = 104.9218645784;
  public static final String NAME_PRC_UG =
      "\u062c\u06c7\u06ad\u062e\u06c7\u0627   \u062e\u06d5\u0644\u0649\u0642    \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649";
  private static final String TAG = BaseCompatActivity.class.getSimpleName();
  private Stat mStat;
  private boolean mIsOnCreateOk;
  private TextView mTvToast;
  private View mToastView;
  private ProgressBar mLoading;
  private Timer mInvalidUserTimer;

  public BaseCompatActivity() {
    // Runs in the constructor, before any lifecycle callback, so the locale is applied before the
    // activity's resources are first used.
    LocaleUtils.initLocale(MapApplication.getStatic(), this);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Exceptions from the locale update are swallowed so a configuration change cannot crash the
    // activity.
    try {
      LocaleUtils.updateConfig(getMapApplication(), this, newConfig);
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Resources res = getResources();
    // Overwrites the current resource configuration with a fresh default one; setToDefaults resets
    // values such as fontScale to 1, so system font scaling is dropped.
    Configuration config = new Configuration();
    config.setToDefaults();
    res.updateConfiguration(config, res.getDisplayMetrics());
    // The toast view is inflated before any redirect check because startInvalidUserReminder shows
    // a toast before a layout exists.
    initToast();
    // The GPS query runs only when a subclass opts in and location permission is already granted.
    if (needLocationAndGps() && PermissionUtil.isLocationGranted(this)) {
      PermissionUtil.isGpsEnabled(this);
    }

    if (shouldDbBeReady() && !MapApplication.getStatic().isDbReady()) {
      // isOnCreateOk() returns false on every early-return path: the field starts false and
      // becomes true only on the last line of onCreate.
      mIsOnCreateOk = false;
      PrepActivity.start(this);
      AppLog.d(TAG, "onCreate db not ready, so finish");
      finish();
      return;
    }
    if (shouldTtsBePrepared()) {
      if (SimpleTts.getPrefFileName(this) == null) {
        PrepActivity.start(this);
        finish();
        return;
      }
    }

    // Sends the user to MapActivity and finishes; no layout or toolbar is set up on this path.
    if (shouldLogin() && !getMapApplication().isLoggedIn()) {
      mIsOnCreateOk = false;
      MapActivity.start(this);
      finish();
      return;
    }

    // When shouldLogin() is true, the block above has already finished the activity for logged-out
    // users, so in practice this test comes down to user.isStateValid().
    if (shouldLogin() && shouldUserBeValid()) {
      if (!(getMapApplication().isLoggedIn() && getMapApplication().user.isStateValid())) {

        mIsOnCreateOk = false;
        // Logs out first, then starts the repeating reminder, then finishes; the reminder toast is
        // shown at once from startInvalidUserReminder.
        Login.getInstance().logout(getMapApplication());
        startInvalidUserReminder();
        finish();
        return;
      }
    }

    getIntentData();
    if (shouldBeFullScreen()) {
      supportFullScreen(isDayMode());
    }

    // A subclass that returns 0 gets no content view, toolbar or mLoading. showLoading and
    // hideLoading need a layout that contains R.id.loading.
    if (getLayoutId() != 0) {
      setContentView(getLayoutId());
      setToolbar();
      initLoading();
      FontManager.setFontRecursive(this);
    }
    // The flag is true for either the Ug or the Kk locale, and onResume sets it again.
    boolean ok = LocaleUtils.isUg(this) || LocaleUtils.isKk(this);
    MapApplication.getStatic().setUg(ok);

    mIsOnCreateOk = true;
  }

  public boolean shouldBeVip(){
    return MapApplication.isTablet();
  }

  public boolean isOnCreateOk() {
    return mIsOnCreateOk;
  }

  private void initLoading() {
    mLoading = findViewById(R.id.loading);
  }

  protected boolean shouldDbBeReady() {
    return true;
  }

  protected boolean shouldTtsBePrepared() {
    return false;
  }

  protected boolean shouldLogin() {
    return true;
  }

  protected boolean shouldUserBeValid() {
    return true;
  }

  void getIntentData() {

  }

  /**
   * Layout resource for setContentView; 0 skips all view setup in onCreate.
   */
  public abstract int getLayoutId();

  @Override
  protected void onResume() {
    super.onResume();
    // Example: if the stored language is "ug" but the resources still report "en", the activity
    // recreates itself and skips the stats and clipboard steps below.
    String lang = LocaleUtils.getLocale(this, null);
    Locale locale = getResources().getConfiguration().locale;
    if (!locale.getLanguage().equals(lang)) {
      recreate();
      return;
    }
    boolean ok = LocaleUtils.isUg(this) || LocaleUtils.isKk(this);
    MapApplication.getStatic().setUg(ok);
    handleClipboard();
    // The Stat returned here is kept so onPause can close the same session.
    mStat = Stat.onResume(getClass().getSimpleName());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // onResume may have returned early (recreate) before mStat was set
    if (mStat != null) {
      mStat.onPause();
    }
    stopInvalidUserReminder();
  }

  @Override
  protected void onDestroy() {
    stopInvalidUserReminder();
    super.onDestroy();
  }

  boolean shouldBeFullScreen() {
    return true;
  }

  boolean isDayMode() {
    return true;
  }

  /**
   * Shows the account-in-use message right away, then repeats it every 10000 ms after a first
   * 10000 ms delay until stopInvalidUserReminder cancels it.
   */
  private void startInvalidUserReminder() {
    showToast("\u06be\u06d0\u0633\u0627\u0628\u0627\u062a\u0649\u06ad\u0649\u0632 \u0628\u0627\u0634\u0642\u0627 \u0626\u06c8\u0633\u0643\u06c8\u0646\u0649\u062f\u06d5 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7.\n"
        + "Your account is being used on another device.\n\n"
        + "\u0634\u0649\u0631\u0643\u06d5\u062a \u0628\u0649\u0644\u06d5\u0646 \u0626\u0627\u0644\u0627\u0642\u0649\u0644\u0649\u0634\u0649\u06ad\nPlease contact support", Toast.LENGTH_LONG);
    // Any earlier timer is cancelled so that only one reminder timer runs at a time.
    if (mInvalidUserTimer != null) {
      mInvalidUserTimer.cancel();
    }
    mInvalidUserTimer = new Timer();
    mInvalidUserTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the Timer's own thread, so the toast is posted to the UI thread, and
        // each tick does nothing once the activity is finishing or destroyed.
        runOnUiThread(() -> {
          if (isFinishing() || isDestroyed()) {
            return;
          }
          showToast(
              "\u06be\u06d0\u0633\u0627\u0628\u0627\u062a\u0649\u06ad\u0649\u0632 \u0628\u0627\u0634\u0642\u0627 \u0626\u06c8\u0633\u0643\u06c8\u0646\u0649\u062f\u06d5 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7.\n"
              + "Your account is being used on another device.\n\n"
              + "\u0634\u0649\u0631\u0643\u06d5\u062a \u0628\u0649\u0644\u06d5\u0646 \u0626\u0627\u0644\u0627\u0642\u0649\u0644\u0649\u0634\u0649\u06ad\nPlease contact support",
              Toast.LENGTH_LONG);
        });
      }
    }, 10000, 10000);
  }

  /**
   * Nulls the field after cancelling, so repeated calls from onPause and onDestroy do nothing.
   */
  private void stopInvalidUserReminder() {
    if (mInvalidUserTimer != null) {
      mInvalidUserTimer.cancel();
      mInvalidUserTimer = null;
    }
  }

  public void handleClipboard() {
    // The clipboard is checked only for logged-in users.
    if (!MapApplication.getStatic().isLoggedIn()) {
      return;
    }
    new ClipboardHandler(this).check();
  }

  /**
   * Returns false and leaves the window unchanged below API 21. On API 21 and higher it lets
   * content draw behind the status bar and returns true.
   */
  public boolean supportFullScreen(boolean dayFlag) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window w = getWindow();
      // Below API 23 the status bar is ARGB semi-transparent black, because light status-bar icons
      // do not exist there. From API 23 it is fully transparent.
      w.setStatusBarColor(
          Build.VERSION.SDK_INT < Build.VERSION_CODES.M
              ? 0x2D000000
              : 0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        w.getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Reads back the flags just set and adds LIGHT_STATUS_BAR in day mode, so the status-bar
        // icons are drawn dark over light content.
        int flags = w.getDecorView().getSystemUiVisibility();
        if (dayFlag) {
          flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        w.getDecorView().setSystemUiVisibility(flags);
      } else {
        w.getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      }
      // This flag is needed for the status-bar color set above to take effect.
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      return true;
    } else {
      return false;
    }
  }

  private void initToast() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent because the view is handed to a Toast rather than added to this
    // activity's hierarchy.
    mToastView = inflater.inflate(R.layout.toast_layout, null, false);
    mTvToast = mToastView.findViewById(R.id.tv_toast);
    if (mTvToast != null) {
      FontManager.get(this).setFont(mTvToast);
    }
  }

  public void showToast(String text) {
    showToast(text, Toast.LENGTH_SHORT);
  }

  public void showToast(int resId) {
    showToast(getString(resId));
  }

  /**
   * Every call reuses the single mToastView. Toast.makeText supplies the duration, and its default
   * view is replaced by the custom one, centred and shifted 200 px down.
   */
  public void showToast(String text, int duration) {
    if (mToastView == null) {
      initToast();
    }
    Toast toast = Toast.makeText(this, text, duration);
    mTvToast.setText(text);
    toast.setView(mToastView);
    toast.setGravity(Gravity.CENTER, 0, 200);
    toast.show();
  }

  /**
   * don't override this method. use superOptionsItemSelected instead.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    onBackPressed();
    return true;
  }

  public boolean superOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  public void showLoading() {
    mLoading.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    mLoading.setVisibility(View.GONE);
  }

  public void setToolbar() {

    Toolbar toolbar = findViewById(R.id.toolbar);
    // Layouts without R.id.toolbar get no action bar setup.
    if (toolbar == null) {
      return;
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Tablets replace the default up arrow with R.mipmap.back.
    if (MapApplication.isTablet()) {
      getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
    }
  }

  public MapApplication getMapApplication() {
    return (MapApplication) getApplication();
  }

  /**
   * Initialises the database lazily when the static instance is still null. Returns null if that
   * throws, after printing the stack trace.
   */
  public Database getDatabase() {
    try {
      // Force to build data base
      getMapApplication();
      Database db = MapApplication.database();
      if (db == null) {
        getMapApplication().initDatabase();
        db = MapApplication.database();
      }
      return db;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * One-shot 500 ms delay. The task cancels its own Timer thread and then runs initAgentWeb, an
   * empty hook by default, on the UI thread.
   */
  public void delayedAgentWeb() {
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        timer.cancel();
        runOnUiThread(() -> initAgentWeb());
      }
    }, 500);
  }

  protected void initAgentWeb() {
  }

  public boolean needLocationAndGps() {
    return false;
  }
}
