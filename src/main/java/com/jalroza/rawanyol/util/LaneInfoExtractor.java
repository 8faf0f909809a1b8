/*
 * Collects lane-related text from a view tree: extract walks the children of the given ViewGroup
 * depth-first through traverse, keeps each non-empty trimmed TextView text that isLaneLike
 * accepts, and joins the matches in layout order with newlines.
 */
package com.jalroza.rawanyol.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class LaneInfoExtractor {
    private static final int MAX_DEPTH = 10;

    private LaneInfoExtractor() {
    }

    public static String extract(View view) {
        if (view == null) return null;
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            traverse((ViewGroup) view, sb, 0);
        }
        // A root that is not a ViewGroup, or a tree with no matching text, yields null rather than
        // an empty string.
        return sb.length() > 0 ? sb.toString().trim() : null;
    }

    private static void traverse(ViewGroup vg, StringBuilder sb, int depth) {
        // The root is depth 0, so children are read down to nested depth 10 and anything deeper is
        // skipped.
        if (vg == null || depth > MAX_DEPTH) return;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                String text = ((TextView) child).getText().toString().trim();
                if (!text.isEmpty() && isLaneLike(text)) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(text);
                }
            } else if (child instanceof ViewGroup) {
                traverse((ViewGroup) child, sb, depth + 1);
            }
        }
    }

    private static boolean isLaneLike(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase();
        // Any digit qualifies on its own, so text such as "3" passes without any keyword.
        return lower.contains("lane")
                || lower.contains("线")
                || lower.contains("道")
                || lower.matches(".*[0-9]+.*")
                || lower.contains("左")
                || lower.contains("右")
                || lower.contains("中");
    }
}
