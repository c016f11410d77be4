/*
 * Describes a mutable text style, a typeface plus a size in pixels, and applies it to labels and
 * paints. The size methods read dimension resources, and the weight methods pick one of the shared
 * SdkState fonts. Each returns the same object so that calls can chain. A separate isItalic flag
 * makes weight changes choose the italic variant. limitFontScale reports whether a field's text
 * should be capped, and the three-argument setFont applies such a cap.
 */
package com.gardafen.members.sdk.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;

public final class TextStyle {
  private Typeface typeface;
  private float size;
  private boolean isItalic = false;

  /**
   * Passed as adjustmentValue to setFont, this lets text grow to at most 1.2 times its size at the
   * base font scale.
   */
  public final static float MAX_FONT_SCALE_RATIO = 1.2f;

  public TextStyle(Typeface typeface) {
    this.typeface = typeface;
    this.size = 10;
  }

  public TextStyle(Typeface typeface, float size) {
    this.typeface = typeface;
    this.size = size;
  }

  /**
   * Returns false for a null field. It returns true when the field just before this one in the
   * same list has addedToRoot false, or when the field carries one of the single-line or
   * fractional-width options. Footer fields are looked up in screenFooter.footerFields and other
   * fields in screen.fields, and the first field of a list has no predecessor.
   */
  public static boolean limitFontScale(FormField field) {

    if (field == null) {
      return false;
    }

    boolean previousFieldAddedToRoot = false;

    if (field.isFooter() && field.screenFooter != null) {

      int fieldIndex = field.screenFooter.footerFields.indexOf(field);
      if (fieldIndex > 0) {
        FormField previousField = field.screenFooter.footerFields.get(fieldIndex - 1);
        if (previousField != null && !previousField.addedToRoot) {
          previousFieldAddedToRoot = true;
        }
      }
    }
    else if (field.screen != null) {

      int fieldIndex = field.screen.fields.indexOf(field);
      if (fieldIndex > 0) {
        FormField previousField = field.screen.fields.get(fieldIndex - 1);
        if (previousField != null && !previousField.addedToRoot) {
          previousFieldAddedToRoot = true;
        }
      }
    }

    return previousFieldAddedToRoot ||
      field.params.contains("TDFieldOptionSingleLine") ||
      field.params.contains("TDFieldOptionThirdSize") ||
      field.params.contains("TDFieldOptionHalfSize") ||
      field.params.contains("TDFieldOptionTwoThirdsSize");
  }

  public static void setFont(TextView label, TextStyle style) {
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getSize());
    label.setTypeface(style.getTypeface());
  }

  public static void setFont(Paint paint, TextStyle style) {
    paint.setTextSize(style.getSize());
    paint.setTypeface(style.getTypeface());
  }

  /**
   * Caps system font scaling. When the ratio of current to base size exceeds adjustmentValue, the
   * size is rescaled to the base size times adjustmentValue. With base 16, current 32 and
   * adjustmentValue 1.2, the ratio 2 is above 1.2, so a 30 px style becomes 30 / 32 × 19.2 = 18
   * px. At or below the cap, the style's size is used unchanged.
   */
  public static void setFont(TextView label, TextStyle style, float adjustmentValue) {
    float fontSize = style.getSize();
    float currentFontRatio = SdkState.currentFontSize / SdkState.baseFontSize;

    if (currentFontRatio > adjustmentValue) {
      fontSize = fontSize / SdkState.currentFontSize * (SdkState.baseFontSize * adjustmentValue);
    }

    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    label.setTypeface(style.getTypeface());
  }

  // ======================================
  // Size
  // ======================================

  public TextStyle withHeaderSize(Context context) {

    // getDimensionPixelSize returns a whole pixel count, and the large header dimension is chosen
    // only when the density reading is above 100.
    if (context.getResources().getDisplayMetrics().density > 100) {
      setSize(context.getResources().getDimensionPixelSize(Dimens.header_size_large));
    } else {
      setSize(context.getResources().getDimensionPixelSize(Dimens.header_size));
    }

    return this;
  }

  public TextStyle withMediumBodySize(Context context) {
    setSize(context.getResources().getDimensionPixelSize(Dimens.body_size_medium));
    return this;
  }

  public TextStyle withRegularBodySize(Context context) {
    setSize(context.getResources().getDimensionPixelSize(Dimens.body_size_regular));
    return this;
  }

  public TextStyle withSmallBodySize(Context context) {
    setSize(context.getResources().getDimensionPixelSize(Dimens.body_size_small));
    return this;
  }

  public TextStyle fontWithSize(Context context, int dimenResId) {
    return setSize(context.getResources().getDimensionPixelSize(dimenResId));
  }

  // ======================================
  // Font weight
  // ======================================

  public static TextStyle inRegular(TextStyle style) {

    // Unlike the other weight methods, this one is static and takes the style to change, but it
    // still mutates and returns that same object.
    if (style.isItalic()) {
      return style.setTypeface(SdkState.fontItalic);
    }

    return style.setTypeface(SdkState.fontRegular);
  }

  /**
   * The weight methods read the flag, not the typeface, so calling inItalics and then inBold gives
   * fontBoldItalic.
   */
  public TextStyle inBold() {
    if (isItalic()) {
      return setTypeface(SdkState.fontBoldItalic);
    }
    return setTypeface(SdkState.fontBold);
  }

  public TextStyle inMedium() {
    if (isItalic()) {
      return setTypeface(SdkState.fontMediumItalic);
    }
    return setTypeface(SdkState.fontMedium);
  }

  public TextStyle inLight() {
    if (isItalic()) {
      return setTypeface(SdkState.fontLightItalic);
    }
    return setTypeface(SdkState.fontLight);
  }

  /**
   * Maps each plain SdkState font to its italic counterpart by equals; any other typeface becomes
   * the regular italic. The flag is set afterwards so that later weight changes stay italic.
   */
  public TextStyle inItalics() {

    if (this.getTypeface().equals(SdkState.fontLight)) {
      this.setTypeface(SdkState.fontLightItalic);
    } else if (this.getTypeface().equals(SdkState.fontBold)) {
      this.setTypeface(SdkState.fontBoldItalic);
    } else if (this.getTypeface().equals(SdkState.fontRegular)) {
      this.setTypeface(SdkState.fontItalic);
    } else if(this.getTypeface().equals(SdkState.fontMedium)) {
      this.setTypeface(SdkState.fontMediumItalic);
    } else {
      this.setTypeface(SdkState.fontItalic);
    }

    this.setItalic(true);
    return this;
  }

  /**
   * Reverses inItalics. An unrecognised typeface falls back to the regular font, which replaces
   * any custom typeface.
   */
  public TextStyle notItalics() {

    if (this.getTypeface().equals(SdkState.fontLightItalic)) {
      this.setTypeface(SdkState.fontLight);
    } else if (this.getTypeface().equals(SdkState.fontBoldItalic)) {
      this.setTypeface(SdkState.fontBold);
    } else if (this.getTypeface().equals(SdkState.fontItalic)) {
      this.setTypeface(SdkState.fontRegular);
    } else if(this.getTypeface().equals(SdkState.fontMediumItalic)) {
      this.setTypeface(SdkState.fontMedium);
    } else {
      this.setTypeface(SdkState.fontRegular);
    }

    this.setItalic(false);
    return this;
  }

  // ======================================
  // Getters & setters
  // ======================================

  public float getSize() {
    return size;
  }

  public TextStyle setSize(float size) {
    this.size = size;
    return this;
  }

  public Typeface getTypeface() {
    return typeface;
  }

  public TextStyle setTypeface(Typeface typeface) {
    this.typeface = typeface;
    return this;
  }

  public boolean isItalic() {
    return isItalic;
  }

  public TextStyle setItalic(boolean italic) {
    isItalic = italic;
    return this;
  }
}
