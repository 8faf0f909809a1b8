/*
 * Bundles the views of a microphone control: the button, a mask view, a ripple animation and a
 * guide view that positions the group inside a ConstraintLayout. The guide's starting bottom
 * margin is captured at construction, so moveMicUp offsets from it instead of adding to earlier
 * shifts. The button is hidden at construction when the application's isUg returns false.
 */
package com.jalroza.rawanyol.util.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.BitmapUtil;
import com.skyfishjy.library.RippleBackground;

public class MicGroup {

    public final ImageView mic;
    public final View micMask, micGuide;
    public final RippleBackground micRipple;

    private final int micGuideOriginalMargin;

    public MicGroup(ImageView mic, View micMask, RippleBackground micRipple, View micGuide) {

        this.mic = mic;
        this.micMask = micMask;
        this.micRipple = micRipple;
        this.micGuide = micGuide;

        {   // store original margin to recover later
            // The cast requires the guide to sit in a ConstraintLayout; under any other parent
            // layout this throws ClassCastException.
            ConstraintLayout.LayoutParams micGuideParams = (ConstraintLayout.LayoutParams) micGuide.getLayoutParams();
            this.micGuideOriginalMargin = micGuideParams.bottomMargin;
        }

        if(!MapApplication.getStatic().isUg())
            mic.setVisibility(View.GONE);

    }

    /**
     * Ids must point to views of the types the first constructor takes, or construction throws.
     */
    public MicGroup(Activity activity, int micId, int micMaskId, int micRippleId, int micGuideId){
        this(
                activity.findViewById(micId),
                activity.findViewById(micMaskId),
                activity.findViewById(micRippleId),
                activity.findViewById(micGuideId)
        );
    }

    public MicGroup(Activity activity){
        this(activity, R.id.mic, R.id.mic_mask, R.id.mic_ripple, R.id.mic_guide);
    }

    public void moveMicUp(Context context, int dp) {
        ConstraintLayout.LayoutParams micGuideParams = (ConstraintLayout.LayoutParams) micGuide.getLayoutParams();
        int bottomMarginPx = BitmapUtil.dp2px(context, dp);
        // Adds to the saved margin, not the current one, so repeated calls replace the offset
        // instead of adding to it: with a 16px original margin and dp converting to 40px, each
        // call sets 56px, and dp 0 restores the original.
        micGuideParams.bottomMargin = micGuideOriginalMargin + bottomMarginPx;
        micGuide.setLayoutParams(micGuideParams);

    }
}
