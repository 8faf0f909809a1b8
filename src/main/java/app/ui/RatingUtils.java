package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Star rows for place ratings on a 5-point scale.
 */
public final class RatingUtils {
    public static final int STAR_COLOR = 0xFFFFA000;

    private RatingUtils() {
    }

    /**
     * A row with the rating number and five stars: full stars for the whole points, a half star
     * from .5 up and empty stars for the rest. A value that is not a number shows only the text.
     */
    public static LinearLayout buildRatingRow(Context context, String ratingValue) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView number = new TextView(context);
        number.setText(ratingValue == null ? "" : ratingValue.trim());
        number.setTextColor(STAR_COLOR);
        number.setTextSize(11f);
        row.addView(number);
        float rating;
        try {
            rating = Float.parseFloat(ratingValue.trim());
        } catch (Exception e) {
            return row;
        }
        TextView stars = new TextView(context);
        stars.setText(stars(rating));
        stars.setTextColor(STAR_COLOR);
        stars.setTextSize(11f);
        stars.setPadding((int) (context.getResources().getDisplayMetrics().density * 4), 0, 0, 0);
        row.addView(stars);
        return row;
    }

    /** Example: 3.6 gives "★★★½☆" (no font on the device draws a half-star sign). */
    public static String stars(float rating) {
        float r = Math.max(0f, Math.min(5f, rating));
        int full = (int) r;
        boolean half = r - full >= 0.5f;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (i < full) sb.append('★');
            else if (i == full && half) sb.append('½');
            else sb.append('☆');
        }
        return sb.toString();
    }
}
