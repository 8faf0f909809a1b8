/*
 * Builds the map marker icon for the car and keeps it in a static cache, so the bitmap work runs
 * only until one descriptor has been made. It first tries to decode the bundled "maxinn.png" asset
 * and scale it to a square of 32 dp. If that fails, it draws the vector fallback drawable into a
 * bitmap of the same size.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.jalroza.rawanyol.R;

import java.io.InputStream;

public final class CarMarkerIcons {

    /**
     * Shared by every caller once set; it is never cleared here, so later calls return it even
     * with a null context.
     */
    public static BitmapDescriptor cachedCarIcon;

    /**
     * Returns null when the asset cannot be opened or decoded, because any exception is swallowed.
     */
    public static Bitmap loadAsset(Context ctx, String asset) {
        try (InputStream is = ctx.getAssets().open(asset)) {
	        return BitmapFactory.decodeStream(is);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static BitmapDescriptor carDescriptor(Context context) {
        if (cachedCarIcon != null) {
            return cachedCarIcon;
        }
        if (context == null) {
            return null;
        }
        // The application context is used so that no activity is held by the long-lived cached
        // icon.
        Context appCtx = context.getApplicationContext();
	    // For example, at density 2.75 this gives round(88.0) = 88 px; the max keeps the size at
	    // least 1 px.
	    final int desiredPx = Math.max(1, Math.round(32f * appCtx.getResources().getDisplayMetrics().density));
	    Bitmap raw = loadAsset(appCtx, "maxinn.png");
	    if (raw != null) {
		    Bitmap scaled =
				    Bitmap.createScaledBitmap(raw, desiredPx, desiredPx, true);
		    // createScaledBitmap can hand back the same instance when the size already matches, so
		    // recycling is done only for a distinct copy.
		    if (scaled != raw) {
			    raw.recycle();
		    }
		    cachedCarIcon = BitmapDescriptorFactory.fromBitmap(scaled);
		    return cachedCarIcon;
	    }
        Drawable d = ContextCompat.getDrawable(appCtx, R.drawable.ic_my_location_car_follow);
        if (d == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(desiredPx, desiredPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, desiredPx, desiredPx);
        d.draw(canvas);
        cachedCarIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return cachedCarIcon;
    }
}
