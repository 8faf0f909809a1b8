/*
 * Places a layer-control ImageView just above the map's zoom buttons or another reference view,
 * and shows or hides the zoom control built into a MapView. Each align entry point posts the same
 * work three times, at 0, 250 and 700 ms, and setBuiltinZoomVisible does so at 0, 300 and 900 ms,
 * so the work runs again after later layout passes. Positions come from measured sizes and
 * on-screen locations converted to parent coordinates, with dp-based fallbacks while a view is
 * unmeasured. Margins are applied only when the ImageView carries ConstraintLayout.LayoutParams;
 * otherwise a run returns without changes.
 */
package app.map2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.MapView;

import static app.core.DensityUtils.dp2px;

public final class ZoomControlAligner {

    public static void alignAboveZoomStackAtBottom(
            ImageView layerCtrl,
            int bottomMarginDp,
            int rightMarginDp,
            Context ctx
    ) {
        if (layerCtrl == null || ctx == null) {
            return;
        }
        // Views report zero sizes before layout; the delayed re-runs overwrite the same values so
        // the result follows the final layout.
        final Runnable align = () -> runAboveZoomStack(layerCtrl, bottomMarginDp, rightMarginDp, ctx);
        layerCtrl.post(align);
        layerCtrl.postDelayed(align, 250);
        layerCtrl.postDelayed(align, 700);
    }

    /**
     * Thin wrapper with no null checks of its own; alignAboveZoomStackAtBottom checks before
     * posting it.
     */
    public static void runAboveZoomStack(
            ImageView layerCtrl,
            int bottomMarginDp,
            int rightMarginDp,
            Context ctx
    ) {
        placeAboveZoomStack(layerCtrl, bottomMarginDp, rightMarginDp, ctx);
    }

    public static void alignAboveBuiltinZoom(ImageView layerCtrl, MapView mapView, Context ctx) {
        if (layerCtrl == null || mapView == null || ctx == null) {
            return;
        }

        final Runnable align = () -> runAboveBuiltinZoom(layerCtrl, mapView, ctx);
        mapView.post(align);
        mapView.postDelayed(align, 250);
        mapView.postDelayed(align, 700);
    }

    public static void alignAboveView(ImageView layerCtrl, View topReference, Context ctx) {
        if (layerCtrl == null || topReference == null || ctx == null) {
            return;
        }

        final Runnable align = () -> runAboveView(layerCtrl, topReference, ctx);
        topReference.post(align);
        topReference.postDelayed(align, 250);
        topReference.postDelayed(align, 700);
    }

    public static void runAboveBuiltinZoom(ImageView layerCtrl, MapView mapView, Context ctx) {
        positionAboveBuiltinZoom(layerCtrl, mapView, ctx);
    }

    public static void runAboveView(ImageView layerCtrl, View topReference, Context ctx) {
        positionAboveView(layerCtrl, topReference, ctx);
    }

    public static void placeAboveZoomStack(
            ImageView layerCtrl,
            int bottomMarginDp,
            int rightMarginDp,
            Context ctx
    ) {
        View parent = (View) layerCtrl.getParent();
        if (parent == null) {
            return;
        }

        // Two stacked zoom buttons plus the gap between them
        int zoomButtonSize = dp2px(ctx, 47);
        // At density 2 the buttons are 94 px, the stack 94 * 2 + 4 = 192 px and the gap 8 px, so a
        // 16 dp bottom margin gives 32 + 192 + 8 = 232 px.
        int zoomStackHeight = zoomButtonSize * 2 + dp2px(ctx, 2);
        int buttonGap = dp2px(ctx, 4);
        int targetRight = dp2px(ctx, rightMarginDp);
        int targetSize = zoomButtonSize;
        int targetBottom = dp2px(ctx, bottomMarginDp) + zoomStackHeight + buttonGap;

        if (!(layerCtrl.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layerCtrl.getLayoutParams();
        params.width = targetSize;
        params.height = targetSize;
        params.bottomMargin = targetBottom;
        params.rightMargin = targetRight;
        layerCtrl.setLayoutParams(params);

        // Padding leaves a 24 dp content box but never drops under 6 dp per side: a 94 px view at
        // density 2 gets (94 - 48) / 2 = 23 px.
        int padding = Math.max(dp2px(ctx, 6), (targetSize - dp2px(ctx, 24)) / 2);
        layerCtrl.setPadding(padding, padding, padding, padding);
        // Raising elevation and bringing the view to the front keep it drawn over its siblings.
        layerCtrl.setElevation(dp2px(ctx, 12));
        layerCtrl.bringToFront();
    }

    public static void positionAboveBuiltinZoom(ImageView layerCtrl, MapView mapView, Context ctx) {
        View parent = (View) layerCtrl.getParent();
        if (parent == null) {
            return;
        }

        // Only visible zoom-named views count as anchors. When none has a size, the fallback
        // assumes two 47 dp buttons stacked at the parent's bottom, 5 dp from its right edge.
        View zoomAnchor = findBaiduZoomControlAnchor(mapView);
        int zoomWidth;
        int zoomTop;
        int zoomRight;

        if (zoomAnchor != null && zoomAnchor.getWidth() > 0 && zoomAnchor.getHeight() > 0) {
            zoomWidth = zoomAnchor.getWidth();
            int zoomHeight = zoomAnchor.getHeight();
            // A tall anchor holds both zoom buttons; use the height of one
            if (zoomHeight > zoomWidth * 1.35f) {
                zoomWidth = Math.round(zoomHeight / 2f);
            }
            int[] zoomPos = new int[2];
            int[] parentPos = new int[2];
            zoomAnchor.getLocationOnScreen(zoomPos);
            parent.getLocationOnScreen(parentPos);
            // Subtracting the parent's screen position gives coordinates relative to the parent,
            // where the margins apply.
            zoomTop = zoomPos[1] - parentPos[1];
            zoomRight = zoomPos[0] - parentPos[0] + zoomAnchor.getWidth();
        } else {
            zoomWidth = dp2px(ctx, 47);
            zoomRight = parent.getWidth() - dp2px(ctx, 5);
            zoomTop = parent.getHeight() - zoomWidth * 2 - dp2px(ctx, 2);
        }

        // The control is 90% of one zoom button and at least 32 dp; a 50 px button at density 1
        // gives 45 px.
        int targetSize = Math.max(dp2px(ctx, 32), Math.round(zoomWidth * 0.9f));
        if (!(layerCtrl.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layerCtrl.getLayoutParams();
        int yOffset = dp2px(ctx, 1);
        params.width = targetSize;
        params.height = targetSize;
        // The bottom margin spans from the zoom top to the parent's bottom plus the offset: a 1000
        // px parent, zoom top at 800 and an offset of 2 give 202. The right margin lines up the
        // right edges; both are clamped at 0.
        params.bottomMargin = Math.max(0, parent.getHeight() - zoomTop + yOffset);
        params.rightMargin = Math.max(0, parent.getWidth() - zoomRight);
        layerCtrl.setLayoutParams(params);

        int padding = Math.max(dp2px(ctx, 6), (targetSize - dp2px(ctx, 24)) / 2);
        layerCtrl.setPadding(padding, padding, padding, padding);
    }

    public static View findBaiduZoomControlAnchor(ViewGroup mapView) {
        return findZoomAnchor(mapView, false);
    }

    private static int screenTop(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1];
    }

    /**
     * Depth-first search of the view tree for views whose class name contains "zoom" and that have
     * a positive height, returning the one with the smallest screen top, or null. Unless
     * includeHidden is set, a non-visible child is skipped together with its whole subtree; on
     * equal tops the first match found is kept.
     */
    private static View findZoomAnchor(ViewGroup mapView, boolean includeHidden) {
        View bestAnchor = null;
        int bestTop = Integer.MAX_VALUE;

        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (!includeHidden && child.getVisibility() != View.VISIBLE) {
                continue;
            }

            String className = child.getClass().getName().toLowerCase();
            if (className.contains("zoom") && child.getHeight() > 0) {
                int top = screenTop(child);
                if (top < bestTop) {
                    bestTop = top;
                    bestAnchor = child;
                }
            }

            if (child instanceof ViewGroup) {
                View nestedAnchor = findZoomAnchor((ViewGroup) child, includeHidden);
                // A nested match competes with matches at this level by its own screen top.
                if (nestedAnchor != null && screenTop(nestedAnchor) < bestTop) {
                    bestTop = screenTop(nestedAnchor);
                    bestAnchor = nestedAnchor;
                }
            }
        }

        return bestAnchor;
    }

    public static void positionAboveView(ImageView layerCtrl, View topReference, Context ctx) {
        View parent = (View) layerCtrl.getParent();
        if (parent == null) {
            return;
        }

        int referenceWidth;
        int referenceHeight;
        int referenceTop;
        int referenceRight;
        int targetSize;

        if (topReference.getWidth() > 0 && topReference.getHeight() > 0) {
            referenceWidth = topReference.getWidth();
            referenceHeight = topReference.getHeight();
            // Using the smaller side keeps the square control within a non-square reference.
            targetSize = Math.max(dp2px(ctx, 32), Math.round(Math.min(referenceWidth, referenceHeight) * 0.9f));
            int[] refPos = new int[2];
            int[] parentPos = new int[2];
            topReference.getLocationOnScreen(refPos);
            parent.getLocationOnScreen(parentPos);
            referenceTop = refPos[1] - parentPos[1];
            referenceRight = refPos[0] - parentPos[0] + topReference.getWidth();
        } else {
            // For an unmeasured reference, a 47 dp control is placed as if above two 47 dp
            // buttons, 14 dp from the right edge.
            targetSize = dp2px(ctx, 47);
            referenceRight = parent.getWidth() - dp2px(ctx, 14);
            referenceTop = parent.getHeight() - targetSize * 2 - dp2px(ctx, 2);
        }

        if (!(layerCtrl.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layerCtrl.getLayoutParams();
        // Unlike the zoom-based placement, this keeps a 4 dp gap above the reference.
        int yOffset = dp2px(ctx, 4);
        params.width = targetSize;
        params.height = targetSize;
        params.bottomMargin = Math.max(0, parent.getHeight() - referenceTop + yOffset);
        params.rightMargin = Math.max(0, parent.getWidth() - referenceRight);
        layerCtrl.setLayoutParams(params);

        int padding = Math.max(dp2px(ctx, 6), (targetSize - dp2px(ctx, 24)) / 2);
        layerCtrl.setPadding(padding, padding, padding, padding);
        layerCtrl.setElevation(dp2px(ctx, 12));
        layerCtrl.bringToFront();
    }

    public static void setBuiltinZoomVisible(MapView mapView, boolean visible) {
        if (mapView == null) {
            return;
        }

        final Runnable update = () -> setBuiltinZoomVisibleNow(mapView, visible);
        mapView.post(update);
        mapView.postDelayed(update, 300);
        mapView.postDelayed(update, 900);
    }

    public static void setBuiltinZoomVisibleNow(MapView mapView, boolean visible) {
        // When showing, hidden children are searched too so a previously hidden control can be
        // found; when hiding, only visible ones are.
        View zoomAnchor = findZoomAnchor(mapView, visible);
        if (zoomAnchor != null) {
            zoomAnchor.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
