/*
 * Common base for the app's screens. onCreate runs a fixed chain of gates: orientation, toast
 * view, location, database and speech readiness, then login and account validity. Only when every
 * gate passes does it read intent data, apply full screen, inflate the subclass layout and set
 * onCreateOk. Subclasses steer that chain by overriding the boolean hooks and getLayoutId.
 * onResume recreates the screen when the stored locale differs from the resource locale; otherwise
 * it refreshes the ug flag, checks shared clipboard content, records the screen and starts a
 * 2-second group ping loop. onPause and onDestroy stop that loop and the repeating account
 * warning.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;

import java.util.Timer;
import java.util.TimerTask;

import app.bridge2.ScreenTracker;
import app.core.DeviceMode;
import app.core.FontManager;
import app.core.GroupTripPrefs;
import app.core.LocaleManager;
import app.core.AppLog;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.SessionManager;
import app.core.ShareHandler;
import app.tracker.ScreenSession;
import tts.TtsPlayer;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Log tag passed to AppLog when onCreate bails out for an unready database.
     */
    public static final String TAG = "a";
    public ProgressBar loadingBar;
    public TextView toastText;
    public View toastView;
    public ScreenSession screenTracker;
    /**
     * Set to true only as the last step of onCreate, so a subclass can call isOnCreateOk() to tell
     * whether the layout and fields were actually set up.
     */
    public boolean onCreateOk;
    /**
     * Non-null from showAccountInUseWarning until cancelAccountWarningTimer; its task runs on the
     * timer's own thread, not the UI thread.
     */
    public Timer accountWarningTimer;

    // Apply the app locale to this activity
    public BaseActivity(){
        // Runs at construction, before onCreate, so it reaches the application through the static
        // accessor rather than getApplication().
        final MapApplication mapApplication = MapApplication.getStatic();
        LocaleManager.initLocale(mapApplication , this);
    }

    /**
     * whether this screen needs location permission and GPS
     */
    public boolean needLocationAndGps(){
        // Defaults to false, so the location and GPS step in onCreate is skipped unless a subclass
        // overrides this.
        return false;
    }

    /**
     * These hooks are read in onCreate, and allowTabletLandscapeRotation is read again on every
     * onResume; a subclass overrides them to switch individual gates on or off.
     */
    public boolean shouldBeFullScreen(){
        return true;
    }

    public boolean shouldLogin(){
        return true;
    }

    public boolean shouldUserBeValid(){
        return true;
    }

    public boolean shouldDbBeReady(){
        return true;
    }

    /**
     * Defaults to false, so the speech-data check in onCreate only runs for screens that opt in.
     */
    public boolean shouldTtsBePrepared(){
        return false;
    }

    public boolean isDayMode(){
        return true;
    }

    /**
     * Only consulted on tablets; phones get sensor portrait whatever this returns.
     */
    public boolean allowTabletLandscapeRotation(){
        return true;
    }

    /**
     * onCreate
     * 1. lock rotation
     * 2. init toast
     * 3. check loc and gps
     * 4. check db and tts preparations
     * 5. check log-in status and user's valid state
     * 6. get data from intent
     * 7. init full screen if needed
     * 8. set layout view, toolbar, and loading view
     * 9. set the ug flag
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Step 1 lock rotation
        lockOrientation();
        // Step 2 init the toast from resource
        initToastView();

        //Step 3 check loc and gps
        if (needLocationAndGps()){
            // GPS is checked only once location permission is already granted.
            if (PermissionHelper.isLocationGranted(this)){
                PermissionHelper.isGpsEnabled(this);
            }
        }
        // Step 4 check db and tts preparations
        if (shouldDbBeReady() && !MapApplication.getStatic().isDbReady()) {
            // Hands off to PrepActivity and finishes, so no later step runs: no layout is set, and
            // loadingBar and the toolbar stay unset.
            this.onCreateOk = false ;
            PrepActivity.start(this);
            AppLog.d(TAG, "onCreate db not ready, so finish");
            finish();
            return;
        }
        // This branch finishes and returns without setting onCreateOk. On a first create the
        // field still holds its default of false.
        if (shouldTtsBePrepared() && TtsPlayer.getPrefFileName(this) == null){
            // Speech data counts as prepared once a pref file name is stored; a null name sends
            // the user to PrepActivity.
            PrepActivity.start(this);
            finish();
            return;
        }

        // Step 5 check log-in status and user's valid state
        if (shouldLogin() && !this.getMapApplication().isLoggedIn()){
            // Not logged in: open MapActivity, finish this screen and return.
            this.onCreateOk = false;
            MapActivity.start(this);
            finish();
            return;
        }
        // At this point, whenever shouldLogin() is true, isLoggedIn() was already true at the
        // check above, so in practice the condition tests shouldUserBeValid() together with an
        // invalid user state.
        if (shouldLogin()
                && shouldUserBeValid()
                && !(getMapApplication().isLoggedIn() && getMapApplication().user.isStateValid())
        ){

            this.onCreateOk = false;
            // Logs out first, then starts the repeating warning; finish() follows, and the
            // onDestroy hook stops the timer.
            SessionManager.getInstance().logout(getMapApplication());
            showAccountInUseWarning();
            finish();
            return;
        }

        //Step 6 Get Intent Data
        getIntentData();

        //Step 7 init full screen if needed
        if (shouldBeFullScreen()){
            // isDayMode() decides whether the status bar gets dark icons.
            supportFullScreen(isDayMode());
        }

        //Step 8 Get layout view
        if(getLayoutId()!=0){
            setContentView(getLayoutId());
            setToolbar();
            // 绑定加载View控件
            bindLoadingView();
            FontManager.setFontRecursive(this);
        }
        //Step 9 set the ug flag
        boolean ug = LocaleManager.isUg(this) || LocaleManager.isKk(this);
        MapApplication.getStatic().setUg(ug);
        onCreateOk = true;
    }

    /**
     * Warn that the account is being used on another device, repeating every 10 seconds
     */
    public final void showAccountInUseWarning(){
        showToast("\u06be\u06d0\u0633\u0627\u0628\u0627\u062a\u0649\u06ad\u0649\u0632 \u0628\u0627\u0634\u0642\u0627 \u0626\u06c8\u0633\u0643\u06c8\u0646\u0649\u062f\u06d5 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7.\nYour account is being used on another device.\n\n\u0634\u0649\u0631\u0643\u06d5\u062a \u0628\u0649\u0644\u06d5\u0646 \u0626\u0627\u0644\u0627\u0642\u0649\u0644\u0649\u0634\u0649\u06ad\nPlease contact support",
                Toast.LENGTH_LONG);
        // Cancelling any running timer first keeps only one warning loop alive when this method is
        // called again.
        if (accountWarningTimer != null) {
            accountWarningTimer.cancel();
        }
        accountWarningTimer = new Timer();
        // The first toast shows at once above; the timer then repeats it after 10000 ms and every
        // 10000 ms after that.
        accountWarningTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Toasts must be shown from the UI thread, so the timer task posts there and skips
                // the toast once the screen is finishing or destroyed.
                runOnUiThread(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        showToast("\u06be\u06d0\u0633\u0627\u0628\u0627\u062a\u0649\u06ad\u0649\u0632 \u0628\u0627\u0634\u0642\u0627 \u0626\u06c8\u0633\u0643\u06c8\u0646\u0649\u062f\u06d5 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7.\nYour account is being used on another device.\n\n\u0634\u0649\u0631\u0643\u06d5\u062a \u0628\u0649\u0644\u06d5\u0646 \u0626\u0627\u0644\u0627\u0642\u0649\u0644\u0649\u0634\u0649\u06ad\nPlease contact support",
                                Toast.LENGTH_LONG);
                    }
                });
            }
        }, 10000L, 10000L);
    }

    public abstract int getLayoutId();

    public void getIntentData(){
    }

    /**
     * Creates the database on first use through the application. Any exception is printed and null
     * is returned, so callers must handle a null result.
     */
    public Database getDatabase(){
        try {
            Database db= MapApplication.database();
            if (db==null){
                // Database not initialised yet, initialise it now
                MapApplication mapApplication = getMapApplication();
                mapApplication.initDatabase();

                return MapApplication.database();
            }
            return db;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public MapApplication getMapApplication(){
        return (MapApplication) getApplication();
    }
    // Tablets may rotate freely, phones stay in portrait
    public final void lockOrientation(){
        try{
            // Example: on a tablet that allows landscape, the screen follows the full sensor; on a
            // phone, it is sensor portrait. Failures are swallowed, so the screen keeps its
            // current orientation.
            setRequestedOrientation(DeviceMode.isTablet(this) && allowTabletLandscapeRotation() ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }catch (Exception exception){
        }
    }

    public final void initToastView(){
        final Context context = this;
        // Get the service from layout inflator
        toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout,null,false);
        // If the toast has a text view, apply the app font to it
        if ((toastText = (TextView)toastView.findViewById(R.id.tv_toast))!= null ){
            FontManager.get(this).setFont(toastText);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Any failure while updating the locale config is swallowed, and the screen keeps its
            // current configuration.
            LocaleManager.updateConfig(getMapApplication(), this , newConfig);
        }catch (Exception exception){
        }
    }

    public final void bindLoadingView() {
        loadingBar = findViewById(R.id.loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        lockOrientation();
        final String currentLocale = LocaleManager.getLocale(this , null);
        // Example: if the stored locale is "ug" but the resources are still on "zh", the screen is
        // recreated and this call returns early, skipping tracking and pinging; the new instance
        // runs onResume again.
        if (!getResources().getConfiguration().locale.getLanguage().equals( currentLocale)){
            recreate();
            return;
        }
        // Refresh the ug flag
        MapApplication.getStatic().setUg(LocaleManager.isUg(this) || LocaleManager.isKk(this));
        handleClipboard();
        final String screenName = getClass().getSimpleName();

        ScreenTracker.setCurrentScreen(screenName);
        screenTracker = ScreenSession.onResume(screenName);
        // removeCallbacks before postDelayed keeps repeated resumes from starting a second ping
        // loop.
        if (GroupTripPrefs.isInGroup()) {
            mainHandler.removeCallbacks(groupPingTask);
            mainHandler.postDelayed(groupPingTask, 2000);
        }
    }

    /**
     * Bound to the main looper, so groupPingTask runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable groupPingTask = new Runnable() {
        @Override
        public void run() {
            // Each run re-posts itself after 2000 ms for as long as the user stays in a group and
            // the screen is not finishing; onPause removes it from the handler.
            if (isFinishing() || !GroupTripPrefs.isInGroup()) return;
            String groupId = GroupTripPrefs.getGroupId();
            String memberId = GroupTripPrefs.getMemberId();
            // Without both ids, this round's ping is skipped but the loop keeps going.
            if (groupId != null && memberId != null) {
                RemoteApi.groupTripPing(groupId, memberId);
            }
            if (!isFinishing() && GroupTripPrefs.isInGroup()) {
                mainHandler.postDelayed(this, 2000);
            }
        }
    };

    public void handleClipboard() {
        // Only logged-in users are checked, with a new ShareHandler on each resume.
        if (!MapApplication.getStatic().isLoggedIn()) return;
        ShareHandler shareHandler = new ShareHandler(this);
        shareHandler.check();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the ping loop while the screen is not in the foreground; onResume restarts it if
        // the user is still in a group.
        mainHandler.removeCallbacks(groupPingTask);
        if (screenTracker != null) {
            screenTracker.onPause();
        }
        // Pausing also ends the repeating account warning.
        cancelAccountWarningTimer();
    }

    @Override
    protected void onDestroy() {
        // A screen that finishes in onCreate (invalid user) is never paused: its warning goes with it.
        cancelAccountWarningTimer();
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly; it clears the field so the next warning starts a fresh timer.
     */
    public final void cancelAccountWarningTimer() {
        if (accountWarningTimer != null) {
            accountWarningTimer.cancel();
            accountWarningTimer = null;
        }
    }


    /**
     * On M and later the status bar is transparent, and light icons are added in day mode. Earlier
     * versions get a translucent black bar and only the layout flags.
     */
    public boolean supportFullScreen(boolean isDay) {
        int sdk = Build.VERSION.SDK_INT;
        final Window window = getWindow();

        int color = sdk >= Build.VERSION_CODES.M ? Color.TRANSPARENT : 0x2D000000;
        window.setStatusBarColor(color);
        if (sdk >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Reads back the flags just set so the light-status flag is added on top of them, not
            // in their place.
            int visi = window.getDecorView().getSystemUiVisibility();
            if (isDay) {
                visi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(visi);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The status bar colour set above only takes effect with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Returns true on every path.
        return true;
    }


    // Toasts with the custom toast layout
    public void showToast(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(final int resId) {
        String text = getString(resId);
        showToast(text);
    }

    /**
     * Lazily builds the shared toast view if needed, then puts the text into it. The toast is
     * centred and shifted 200 pixels down.
     */
    public void showToast(final String text, final int length) {
        if (toastView == null) {
            initToastView();
        }
        final Toast toast = Toast.makeText(this, text, length);
        toastText.setText(text);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
    }

    public void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    // immediate and delay
    public void immediateAgentWeb() {
        // Runs initAgentWeb on the UI thread right away.
        runOnUiThread(this::initAgentWeb);
    }
    public void delayedAgentWeb() {
        // Runs initAgentWeb on the UI thread after 500 ms; the task cancels its own timer, so the
        // timer's thread ends after that single run.
        Timer tt = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                tt.cancel();
                runOnUiThread(() -> {
                    initAgentWeb();
                });
            }
        };
        tt.schedule(task, 500);
    }

    public boolean isOnCreateOk() {
        return onCreateOk;
    }

    public void initAgentWeb(){
        // overridden by subclasses
    }

    public void setToolbar() {
        // A layout without a toolbar view leaves the action bar untouched. Tablets also get a
        // custom back icon.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (MapApplication.isTablet()) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, acts as back; returning true marks the selection as
        // handled.
        onBackPressed();
        return true;
    }
}
