package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.FontManager;
import app.core.LocaleManager;

/**
 * Language selection dialog.
 * 
 * Shows a bilingual title and one colored, rounded option per language.
 * The dialog cannot be cancelled; it closes once a language is chosen.
 */
public class LanguageDialogFragment extends androidx.fragment.app.DialogFragment {
    
    /**
     * Interface for handling language selection events
     */
    public interface OnLanguageSelectedListener {
        /**
         * Called when a language is selected
         * @param languageCode The selected language code
         */
        void onLanguageSelected(String languageCode);
    }
    
    /**
     * Not saved in the arguments, so a recreated fragment has no listener and applyLanguage skips
     * the callback.
     */
    public OnLanguageSelectedListener listener;
    
    /**
     * Factory method to create a new dialog instance
     */
    public static LanguageDialogFragment newInstance() {
        return new LanguageDialogFragment();
    }
    
    /**
     * Set the listener for language selection events
     */
    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = buildContentView();
        
        androidx.appcompat.app.AlertDialog.Builder builder = 
            new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        builder.setCancelable(false);
        
        Dialog dialog = builder.create();
        
        // Cannot be dismissed by touching outside
        dialog.setCanceledOnTouchOutside(false);
        
        // Cannot be dismissed by pressing the back button
        setCancelable(false);
        
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            
            // Width: screen width minus a margin, capped at 78% of the screen
            android.util.DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            // Width is the smaller of screen minus a margin and 78% of the screen. On a 1080 px
            // screen that is min(1080 - 29, 842) = 842.
            int dialogWidth = Math.min(deviceWidth - dp(48), (int)(deviceWidth * 0.78f));
            int dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
        
        return dialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    /**
     * Build the content view for the dialog
     */
    public final View buildContentView() {
        // Main container layout
        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Padding becomes 24 px horizontal and 22 px vertical after scaling.
        container.setPadding(dp(40), dp(36), dp(40), dp(36));
        container.setGravity(Gravity.CENTER);
        
        // White background with rounded corners
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(40));
        container.setBackground(background);
        
        // Bilingual title and subtitle
        TextView title = createTitle("\u062a\u0649\u0644 \u062a\u0627\u0644\u0644\u0627\u06ad", true);
        TextView subtitle = createTitle("\u9009\u62e9\u8bed\u8a00 / Select Language", false);
        container.addView(title);
        container.addView(subtitle);
        
        // Spacing between the titles and the options
        View spacer = new View(requireContext());
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(24)
        ));
        container.addView(spacer);
        
        // Language options (Uyghurche first)
        container.addView(createLanguageOption("\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5", "Uyghurche (\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5)", "#4CAF50", LocaleManager.Language.en.name()));
        
        // Spacer between options
        View spacer2 = new View(requireContext());
        spacer2.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(20)
        ));
        container.addView(spacer2);
        
        // Second option
        container.addView(createLanguageOption("\u7b80\u4f53\u4e2d\u6587", "Simplified Chinese (\u7b80\u4f53\u4e2d\u6587)", "#2196F3", LocaleManager.Language.zh.name()));
        
        return container;
    }
    
    /**
     * Create a language option view
     */
    public final View createLanguageOption(String nativeName, String englishName, String color, String languageCode) {
        LinearLayout option = new LinearLayout(requireContext());
        option.setOrientation(LinearLayout.VERTICAL);
        option.setPadding(dp(40), dp(30), dp(40), dp(30));
        option.setGravity(Gravity.CENTER);
        
        // Colored background with rounded corners
        GradientDrawable background = new GradientDrawable();
        // color must be a string Color.parseColor accepts, or it throws.
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(dp(30));
        option.setBackground(background);
        
        // Native language name
        TextView nativeText = new TextView(requireContext());
        nativeText.setText(nativeName);
        nativeText.setTextSize(dpFloat(22));
        nativeText.setTextColor(Color.WHITE);
        nativeText.setGravity(Gravity.CENTER);
        
        // English description
        TextView englishText = new TextView(requireContext());
        englishText.setText(englishName);
        englishText.setTextSize(dpFloat(14));
        englishText.setTextColor(Color.parseColor("#E0E0E0")); // Light gray for contrast
        englishText.setGravity(Gravity.CENTER);
        
        // Apply the app font to both texts for the en and kk options
        if (languageCode.equals(LocaleManager.Language.en.name()) || languageCode.equals(LocaleManager.Language.kk.name())) {
            FontManager.get(requireContext()).setFont(nativeText);
            FontManager.get(requireContext()).setFont(englishText);
        }
        
        option.addView(nativeText);
        option.addView(englishText);
        
        // Set click listener
        option.setOnClickListener(v -> onLanguageItemClick(languageCode, v));
        
        option.setClickable(true);
        option.setFocusable(true);
        
        // Symmetrical horizontal margins
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = dp(20);
        params.rightMargin = dp(20);
        option.setLayoutParams(params);
        
        // Ripple touch feedback over the colored background
        ColorStateList rippleColor = ColorStateList.valueOf(Color.parseColor("#40FFFFFF"));
        RippleDrawable ripple = new RippleDrawable(rippleColor, background, null);
        option.setBackground(ripple);
        
        return option;
    }
    
    /**
     * Create a title or subtitle text view
     */
    public final TextView createTitle(String text, boolean isMain) {
        TextView title = new TextView(requireContext());
        title.setText(text);
        // Main title 24 becomes 14.4 sp, subtitle 18 becomes 10.8 sp.
        title.setTextSize(dpFloat(isMain ? 24 : 18));
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        
        // Apply FontManager to main title only
        if (isMain) {
            FontManager.get(requireContext()).setFont(title);
        }
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        // The main title has margins 0 above and 5 below. The subtitle has 6 above and 8 below.
        params.topMargin = isMain ? 0 : dp(10); // Subtle offset from main title
        params.bottomMargin = dp(isMain ? 8 : 14);  // Spacing below the title
        title.setLayoutParams(params);
        
        return title;
    }
    
    /**
     * Handle language selection item click
     */
    private void onLanguageItemClick(String languageCode, View view) {
        applyLanguage(languageCode);
    }
    
    public final void applyLanguage(String languageCode) {
        // Apply the selected locale
        LocaleManager.setLocale(requireContext(), languageCode);
        
        // Notify listener
        if (listener != null) {
            listener.onLanguageSelected(languageCode);
        }
        
        dismiss();
    }
    
    /**
     * Scale a size by 0.6 and round to the nearest integer
     */
    public static int dp(int dp) {
        return Math.round(dp * 0.6f);
    }
    
    /**
     * Scale a size by 0.6
     */
    public static float dpFloat(int dp) {
        return dp * 0.6f;
    }
}
