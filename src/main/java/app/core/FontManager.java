/*
 * Loads a font file from the app's assets and sets it as the typeface of TextViews, either on one
 * view or on every TextView in a view tree walked depth first, with an optional text color. A
 * lazily created shared instance holds the application context and the default asset name. Static
 * helpers find an activity's or fragment's root view and apply that default.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Applies a font from the assets folder to TextViews.
 *
 */
public class FontManager {

    public static FontManager instance;

    public String fontName = "ALKATIPUI.ttf";
    public final Context appContext;

    public static FontManager get(Context context) {
        // Created on the first call only, and later calls return the same object whatever context
        // they pass.
        if (instance == null) instance = new FontManager(context);
        return instance;
    }

    public FontManager(Context context) {
        // The application context is kept, not the one passed in, so assets are read through a
        // context that outlives any one activity.
        this.appContext = context.getApplicationContext();
    }

    public String getDefaultFont() {
        return fontName;
    }

    public static void setFontRecursive(Activity activity) {
       FontManager fontManager = get(activity);
       View root = activity.findViewById(android.R.id.content).getRootView();
       fontManager.setFontRecursive((ViewGroup) root);
    }

    public static void setFontRecursive(Fragment fragment) {
        View root = fragment.getView();
        // Also false when the fragment has no view yet, and then nothing happens.
        if (root instanceof ViewGroup) {
            FontManager fontManager = get(fragment.getContext());
            fontManager.setFontRecursive((ViewGroup) root);
        }
    }

    public void setFont(TextView textView) {
        setFont(textView, fontName);
    }

    public void setFont(TextView textView, String assetFontName) {
        applyFont(textView, assetFontName, -100);
    }

    public void setFontRecursive(ViewGroup parent) {
        applyFontRecursive(parent, fontName);
    }

    public Typeface typeface() {
        return createTypeface(fontName);
    }

    public final void applyFontToTree(ViewGroup parent, String assetFontName, int textColor) {
        // Nested ViewGroups are recursed into, and children that are neither a ViewGroup nor a
        // TextView are skipped.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyFontToTree((ViewGroup) child, assetFontName, textColor);
            } else if (child instanceof TextView) {
                applyFont((TextView) child, assetFontName, textColor);
            }
        }
    }

    public final void applyFontRecursive(ViewGroup parent, String assetFontName) {
        applyFontToTree(parent, assetFontName, -100);
    }

    // textColor -100 keeps the current text color
    public final void applyFont(TextView textView, String assetFontName, int textColor) {
        if (textView == null) return;

        // A new Typeface is created from the asset for every view, because this class keeps no
        // cache.
        Typeface tf = createTypeface(assetFontName);
        textView.setTypeface(tf);

        if (textColor != -100) {
            textView.setTextColor(textColor);
        }
    }

    public final Typeface createTypeface(String assetFontName) {
        return Typeface.createFromAsset(appContext.getAssets(), assetFontName);
    }
}
