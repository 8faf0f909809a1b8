/*
 * A checkbox that can tint its button with colors taken from the theme's activated, surface and
 * on-surface colors. The constructor applies any explicit buttonTint and records the
 * useMaterialThemeColors flag. onAttachedToWindow applies the theme tint only when no tint is set,
 * and setUseMaterialThemeColors switches it on or off.
 */
package app.ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import resources.ResourceColors;

import material.Attrs;
import material.Styles;
import material.Styleables;

import internal.StyledAttributes;

import theme.ThemeOverlays;

import color.ThemeColors;

public class MaterialCheckBox extends AppCompatCheckBox {
   public static final int defaultStyleRes;
   public static final int[][] enabledCheckedStates;
   public ColorStateList materialTintList;
   public boolean useMaterialThemeColors;

   public MaterialCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, Attrs.checkboxStyle);
   }

   public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      // The context is wrapped with a theme overlay before super runs, so getContext() below
      // returns the wrapped one and attributes resolve against it.
      super(ThemeOverlays.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
      Context themedContext = this.getContext();
      TypedArray attributes = StyledAttributes.obtainStyledAttributes(themedContext, attrs, Styleables.MaterialCheckBox, defStyleAttr, defaultStyleRes);
      int buttonTintIndex = Styleables.MaterialCheckBox_buttonTint;
      if (attributes.hasValue(buttonTintIndex)) {
         CompoundButtonCompat.setButtonTintList(this, ResourceColors.getColorStateList(themedContext, attributes, buttonTintIndex));
      }

      // Only records the flag; the tint is applied later, in onAttachedToWindow.
      this.useMaterialThemeColors = attributes.getBoolean(Styleables.MaterialCheckBox_useMaterialThemeColors, false);
      attributes.recycle();
   }

   /**
    * Built once per instance and cached. colors[i] pairs with row i of enabledCheckedStates: 1.0
    * for the first state, 0.54 for the second and 0.38 for the last two.
    */
   private ColorStateList getMaterialThemeColorsTintList() {
      if (this.materialTintList == null) {
         int[][] states = enabledCheckedStates;
         int[] colors = new int[states.length];
         int controlActivated = ThemeColors.getColor(this, Attrs.colorControlActivated);
         int surface = ThemeColors.getColor(this, Attrs.colorSurface);
         int onSurface = ThemeColors.getColor(this, Attrs.colorOnSurface);
         colors[0] = ThemeColors.layer(surface, controlActivated, 1.0F);
         colors[1] = ThemeColors.layer(surface, onSurface, 0.54F);
         colors[2] = ThemeColors.layer(surface, onSurface, 0.38F);
         colors[3] = ThemeColors.layer(surface, onSurface, 0.38F);
         this.materialTintList = new ColorStateList(states, colors);
      }

      return this.materialTintList;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // An existing tint, such as a buttonTint from attributes, takes precedence over the theme
      // colors.
      if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      if (useMaterialThemeColors) {
         CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
      } else {
         // Passing false clears the button tint entirely, including one that came from buttonTint.
         CompoundButtonCompat.setButtonTintList(this, (ColorStateList)null);
      }

   }

   static {
      defaultStyleRes = Styles.Widget_MaterialComponents_CompoundButton_CheckBox;
      // {enabled, checked}, {enabled, unchecked}, {disabled, checked}, {disabled, unchecked}
      enabledCheckedStates = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   }
}
