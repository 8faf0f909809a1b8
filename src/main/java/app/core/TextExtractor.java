/*
 * Gathers lane-hint text from a view hierarchy. extract walks the tree depth-first through
 * collectText and joins the trimmed text of each matching TextView with newlines.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TextExtractor {


    /**
     * Whether the text looks like a lane hint (lane keywords, digits or direction characters).
     */
    public static boolean isLaneLabel(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase();
        // One digit is enough, so "3" or "100m" counts. Lowercasing only affects the "lane" check;
        // the other keywords are single characters matched as is.
        if (lower.contains("lane") || lower.contains("线") || lower.contains("道") || lower.matches(".*[0-9]+.*")
                || lower.contains("左") || lower.contains("右") || lower.contains("中")) {
            return true;
        }
        return false;
    }

    public static void collectText(ViewGroup group, StringBuilder builder, int depth) {
        // Children of the root are at depth 0, and recursion stops past depth 10, so deeper
        // TextViews are left out.
        if (group == null || depth > 10) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                String text = ((TextView) child).getText().toString().trim();
                // Text that is empty after trimming is skipped. A newline goes only between
                // entries, never before the first one.
                if (!text.isEmpty() && isLaneLabel(text)) {
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(text);
                }
            } else if (child instanceof ViewGroup) {
                collectText((ViewGroup) child, builder, depth + 1);
            }
        }
    }

    /**
     * Collects lane-like text from the view tree, one line per TextView; null if none is found.
     */
    public static String extract(View view) {
        if (view == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // A root that is not a ViewGroup, including a lone TextView, is never read and gives null.
        if (view instanceof ViewGroup) {
            collectText((ViewGroup) view, builder, 0);
        }
        return builder.length() > 0 ? builder.toString().trim() : null;
    }
}
