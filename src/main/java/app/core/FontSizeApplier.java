/*
 * Sets the saved font size, in sp, on every text view in a view tree except two that are
 * identified by id. applyFontSizeToViewGroup fetches the shared FontSizePrefs and starts the walk.
 * The walk hands each TextView to applyFontSizeToTextView and recurses into every other ViewGroup.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

public class FontSizeApplier {

    /**
     * 递归遍历 ViewGroup，给所有 TextView 应用字体大小。
     * 跳过百度版权文字以及 small_buttons_container 中的按钮文字。
     */
    public static void applyFontSizeRecursive(ViewGroup parent, FontSizePrefs fontSizePrefs) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Buttons and edit fields are TextView subclasses and take this branch; a TextView is
            // not a ViewGroup, so the walk never descends into one.
            if (child instanceof TextView) {
                applyFontSizeToTextView((TextView) child, fontSizePrefs);
            } else if (child instanceof ViewGroup) {
                applyFontSizeRecursive((ViewGroup) child, fontSizePrefs);
            }
        }
    }

    /**
     * 给单个 TextView 应用字体大小。
     */
    public static void applyFontSizeToTextView(TextView textView, FontSizePrefs fontSizePrefs) {
        try {
            int viewId = textView.getId();

            // 跳过百度版权文字
            if (viewId == R.id.baidu_copyright_text) {
                return;
            }

            // 跳过祖父容器为 small_buttons_container 的按钮文字
            ViewGroup parent = (ViewGroup) textView.getParent();
            if (parent != null && parent.getParent() != null) {
                View grandParent = (View) parent.getParent();
                if (grandParent.getId() == R.id.small_buttons_container) {
                    return;
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }

        // Reached when neither skip check returns, including when a check throws, e.g. a failed
        // cast; a stored 18 sets 18 sp, which Android then multiplies by the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizePrefs.getDirectFontSize());
    }

    /**
     * 给布局应用字体大小（递归所有 TextView）
     */
    public static void applyFontSizeToViewGroup(Context context, ViewGroup parent) {
        FontSizePrefs fontSizePrefs = FontSizePrefs.getInstance(context);
        applyFontSizeRecursive(parent, fontSizePrefs);
    }

    /**
     * 给单个 TextView 应用字体大小（scaleFactor 未使用）
     */
    public static void applyFontSizeToTextView(TextView textView, FontSizePrefs fontSizePrefs, float scaleFactor) {
        applyFontSizeToTextView(textView, fontSizePrefs);
    }
}
