/*
 * Draws a circular shortcut marker bitmap. A round background fills the square, and the kind's
 * icon is drawn inset over it. Null is returned on bad input or on any failure.
 */
package app.map2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;

public final class ShortcutMarkerBitmaps {

	public static Bitmap createForShortcutMarker(Activity activity, Kind kind) {
		if (activity == null || kind == null) return null;
		// The icon resource comes from the kind, and a result of 0 leads to null in the overload
		// below.
		return createForShortcutMarker(activity, kind.getIconResId(activity));
	}

	public static Bitmap createForShortcutMarker(Activity activity, int drawable) {
		if (activity == null || drawable == 0) return null;
		try {
			float density = activity.getResources().getDisplayMetrics().density;
			int sizeDp = 29;
			int padDp = 2;
			// At density 2.0, size is 58 px and pad is 4 px, so the icon fills a 50 × 50 px square
			// in the middle.
			int size = (int) (sizeDp * density + 0.5f);
			int pad = (int) (padDp * density + 0.5f);

			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Drawable bg = ContextCompat.getDrawable(activity, R.drawable.circle_button_background);
			// A missing drawable is skipped, which leaves that layer transparent instead of
			// failing.
			if (bg != null) {
				bg.setBounds(0, 0, size, size);
				bg.draw(canvas);
			}

			Drawable fg = ContextCompat.getDrawable(activity, drawable);
			if (fg != null) {
				fg.setBounds(pad, pad, size - pad, size - pad);
				fg.draw(canvas);
			}

			return result;
		} catch (Throwable ignored) {
			return null;
		}
	}
}
