/*
 * Repeatedly walks the guide activity's view tree. For each text view it applies the app font and
 * right-to-left direction once, replaces the text with its navigation translation, and attaches a
 * change watcher to one named button label. scheduleViewTraverse uses a one-shot Timer that
 * retries with the same delay until the activity's view exists, then posts traverse to the UI
 * handler. Each traverse ends by scheduling the next one with the last delay, so the cycle
 * continues until the activity is marked ended. Logging goes through Util only when the guide log
 * flag is on.
 */
package com.jalroza.rawanyol.ui.navi;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.ui.MeActivity;
import app.core.FontManager;
import com.jalroza.rawanyol.util.ViewTraverser;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.Timer;
import java.util.TimerTask;

public class MyViewTraverser {
    private static final String TAG = "MyViewTraverser";
    private final CarGuideActivity mCarGuideActivity;
    Util mUtil;
    private boolean mIsBottomRemainWatched;
    /**
     * Delay in milliseconds reused for each follow-up pass; it becomes the delay of the pass that
     * found the view.
     */
    private int mLastDelay = 3000;

    /**
     * Returns a new instance on each call, so each caller gets its own cycle and delay state.
     */
    public static MyViewTraverser getInstance(CarGuideActivity activity) {
        return new MyViewTraverser(activity);
    }

    public MyViewTraverser(CarGuideActivity activity) {
        mCarGuideActivity = activity;
        // mUtil exists only when logging is on; log checks the same flag before using it.
        if (MeActivity.Flag.LOG_GUIDE.isTrue) mUtil = Util.getInstance(activity);
    }

    private void log(String s) {
        if (!MeActivity.Flag.LOG_GUIDE.isTrue) return;
        mUtil.log(TAG, s);
    }

    public void scheduleViewTraverse(int delay) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the view is missing, retry after the same delay unless the activity has
                // ended. The timer is cancelled on both branches so its thread does not linger.
                if (mCarGuideActivity.view == null) {
                    timer.cancel();
                    if (!mCarGuideActivity.isEnded) scheduleViewTraverse(delay);
                } else {
                    timer.cancel();
                    traverse();
                    mLastDelay = delay;
                }
            }
        }, delay);
    }

    private void traverse() {
        mCarGuideActivity.uiHandler.post(() -> {
            log("tv: traverse begin========|||||||");
            ViewTraverser.build(new ViewTraverser.SimpleViewConsumer() {
                @Override
                protected void handleNonGroupView(View view) {
                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        int id = view.getId();
                        Integer.toHexString(id);
                        String resName;
                        try {
                            // Views without an id, or with ids that have no resource entry, throw
                            // NotFoundException. They get a placeholder name and are still
                            // processed.
                            resName = view.getResources().getResourceEntryName(id);
                        } catch (Resources.NotFoundException e) {
                            resName = "noName";
                        }
                        String str = String.valueOf(tv.getText());

                        // The text view with this resource name gets no font, translation or
                        // watcher.
                        if ("tts_tv".equals(resName))
                            return;

                        setFontIfNotTagged(tv);

                        setTvText(tv, str);

                        watchIfNot(tv, resName, "bn_img_txt_btn_text");

                    }
                }

                @Override
                public boolean isEnded() {
                    return mCarGuideActivity.isEnded;
                }
            }).traverse(mCarGuideActivity.view);
            log("tv: traverse end========*******");
            // Rescheduling from inside the posted work means passes never overlap: the next one is
            // scheduled only after this one finishes.
            if (!mCarGuideActivity.isEnded) scheduleViewTraverse(mLastDelay);
        });
    }

    /**
     * setText is called only when the translation differs, so unchanged text does not fire text
     * watchers.
     */
    private void setTvText(TextView tv, String str) {
        String translated = Translator.getInstance().translateNavi(str);
        if (!str.equals(translated)) {
            tv.setText(translated);
        }
    }

    /**
     * Watches only the view whose resource name equals hexHitStr. The watched flag is stored on
     * the activity under that name, so each activity adds the watcher once.
     */
    private void watchIfNot(TextView tv, String resName, String hexHitStr) {
        if (hexHitStr.equals("" + resName)) {
            if (!mCarGuideActivity.isTextViewWatched(hexHitStr)) {
                mCarGuideActivity.setTextViewWatched(hexHitStr);
                tv.addTextChangedListener(new TextWatcherAfterChanged(hexHitStr));
            }
        }
    }

    /**
     * The tag acts as a done flag. Null means untouched, so font and direction are applied and the
     * tag is set to true, and true skips the view. A false tag gets font and direction on every
     * call but stays false. A non-Boolean tag fails the cast, is treated as null, and is replaced
     * by true.
     */
    public static void setFontIfNotTagged(TextView tv) {
        Boolean tag = null;
        try {
            tag = (Boolean) tv.getTag();
        } catch (Exception ignored) {
        }
        if (tag == null || !tag) {
            FontManager.get(MapApplication.getStatic()).setFont(tv);
            tv.setTextDirection(View.TEXT_DIRECTION_RTL);
            if (tag == null) tv.setTag(true);
        }
    }
}
