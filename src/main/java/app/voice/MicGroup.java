/*
 * Groups the mic button, its mask, its ripple view and a guide view whose bottom margin places the
 * mic in a ConstraintLayout. Two margins are kept: the initial one read from the layout and a
 * resting one used when no keyboard shows, equal at first and changeable in dp. Each move edits
 * the guide's layout params and reapplies them.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.skyfishjy.library.RippleBackground;

import app.core.DensityUtils;

public class MicGroup {
    public final ImageView mic;
    public final View micMask;
    public final RippleBackground micRipple;
    public final View micGuide;
    public final int initialBottomMargin;
    public int restingBottomMargin;

    public MicGroup(ImageView mic, View micMask, RippleBackground micRipple, View micGuide) {
        this.mic = mic;
        this.micMask = micMask;
        this.micRipple = micRipple;
        this.micGuide = micGuide;
        // The guide must carry ConstraintLayout.LayoutParams, or this cast throws
        // ClassCastException.
        this.initialBottomMargin = ((ConstraintLayout.LayoutParams) micGuide.getLayoutParams()).bottomMargin;
        this.restingBottomMargin = this.initialBottomMargin;
        // The mic is hidden unless the application's isUg() is true; the other views are left as
        // they are.
        if (!MapApplication.getStatic().isUg()) {
            mic.setVisibility(View.GONE);
        }
    }

    public MicGroup(Activity context) {
        this(context, R.id.mic, R.id.mic_mask, R.id.mic_ripple, R.id.mic_guide);
    }

    public MicGroup(Activity context, int micId, int micMaskId, int micRippleId, int micGuideId) {
        // Each id must resolve to a view in the activity; without the guide view the constructor
        // throws when it reads its layout params.
        this(context.findViewById(micId), context.findViewById(micMaskId), context.findViewById(micRippleId), context.findViewById(micGuideId));
    }

    public void alignMicAboveKeyboard(Context c, int keyboardHeight) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.micGuide.getLayoutParams();
        // A zero or negative height means no keyboard: the guide goes back to the resting margin
        // and the ripple drops to elevation 0.
        if (keyboardHeight <= 0) {
            lp.bottomMargin = this.restingBottomMargin;
            this.micRipple.setTranslationZ(0.0f);
        } else {
            // With a keyboard the margin is its height plus the pixel values of 12 dp and 150 dp;
            // raising the ripple's elevation to 24 and bringing the ripple, then the mic, to front
            // keeps the mic drawn on top.
            lp.bottomMargin = (keyboardHeight + DensityUtils.dp2px(c, 12.0f)) + DensityUtils.dp2px(c, 150.0f);
            this.micRipple.setTranslationZ(24.0f);
            this.micRipple.bringToFront();
            this.mic.bringToFront();
        }
        // Setting the params again is what makes the layout apply the changed margin.
        this.micGuide.setLayoutParams(lp);
    }

    public void moveMicUp(Context c, int dp) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.micGuide.getLayoutParams();
        // The offset is added to the initial margin, not the current one, so repeated calls do not
        // add up.
        lp.bottomMargin = this.initialBottomMargin + DensityUtils.dp2px(c, dp);
        this.micGuide.setLayoutParams(lp);
    }

    public void resetMicPosition() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.micGuide.getLayoutParams();
        lp.bottomMargin = this.restingBottomMargin;
        this.micRipple.setTranslationZ(0.0f);
        this.micGuide.setLayoutParams(lp);
    }

    public void setRestingBottomMarginDp(Context c, int dp) {
        // Only stores the new resting margin; it takes effect at the next resetMicPosition or
        // keyboard-hidden alignMicAboveKeyboard call.
        this.restingBottomMargin = DensityUtils.dp2px(c, dp);
    }
}
