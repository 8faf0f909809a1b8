/*
 * Lifts line-count, ellipsis and fixed-height limits on a TextView in place, then asks for a new
 * layout and redraw so the change shows on screen.
 */
package app.i18n;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 放宽 TextView 的单行、省略与固定高度限制，
 * 便于阿拉伯字母书写的文本（维语/哈语）完整显示。
 */
public final class ArabicScriptHelper {

    public static void relaxForArabicScriptI18n(TextView view) {
        if (view == null) {
            return;
        }
        view.setSingleLine(false);
        view.setHorizontallyScrolling(false);
        view.setMaxLines(24);
        view.setEllipsize(null);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a positive pixel height is replaced; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and stay unchanged.
        if (lp != null && lp.height > 0) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }
        view.requestLayout();
        view.invalidate();
    }
}
