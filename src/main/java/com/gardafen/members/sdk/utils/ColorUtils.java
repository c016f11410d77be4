/*
 * Resolves the SDK's theme colors and builds view backgrounds and cursor tints from them. The
 * primary, secondary, accent and green colors each come from a value cached in SdkState when one
 * is set, and from a bundled color resource otherwise. getColorByName maps the name strings used
 * in screen data to concrete colors. Some names go through those getters, strings containing "0x"
 * go to parseHexColor, and the light blue resource is the fallback. setRoundedBackground and
 * setStateBackground turn a fill color and a highlight color into a pressed-state background, and
 * setCursorColor picks one of three cursor drawables by name.
 */
package com.gardafen.members.sdk.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.internal.TextureUtils;

import java.lang.reflect.Field;

/**
 * Color parsing, blending, and theme color lookup helpers.
 */
public final class ColorUtils
{
    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                          Color helpers                                   //
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Blends two colors linearly by the given weight.  A weight of 0
     * yields the first color while a weight of 1 yields the second.
     */
    public static int blendColors(int color1, int color2, float weight)
    {
        // Only the red, green and blue channels are read, so any alpha in either input is dropped
        // and the result is always opaque.
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        
        float weight1 = 1.0f - weight;
        float weight2 = weight;
        
        // Each channel is a weighted sum truncated by the int cast; blending red 255 with red 0 at
        // weight 0.25 gives 255 × 0.75 = 191.25, stored as 191.
        int red = (int)((r1*weight1) + (r2*weight2));
        int green = (int)((g1*weight1) + (g2*weight2));
        int blue = (int)((b1*weight1) + (b2*weight2));
        
        return Color.rgb(red, green, blue);
    }
    
    
    /**
     * Retrieves the primary color.  This can be the default color or one that
     * was cached in the SDK state.
     */
    public static int getPrimaryColor(Context context)
    {
        // The cached option is a nullable Integer; null means no primary color was set, so the
        // purple resource is returned instead.
        if (SdkState.integerOptionPrimary == null)
        {
            return context.getResources().getColor(ColorRes.purple);
        }
        
        return SdkState.integerOptionPrimary;
    }
    
    /** Retrieves a color by its name. */
    public static int getColorByName(Context context, String colorName)
    {
        // The light blue resource is read first because it is the result for a null or empty name,
        // for an unmatched name without "0x", and for a hex string that fails to parse.
        int companyColor = context.getResources().getColor(ColorRes.lightBlue);
        
        if (colorName == null || colorName.isEmpty())
        {
            return companyColor;
        }
        
        // Matching is exact and case-sensitive, so "LightBlue" falls through to the final checks.
        // The names "lightBlue", "purple" and "green" go through the accent, primary and green
        // getters, so a cached theme color overrides the resource for them.
        if (colorName.equals("lightBlue"))
        {
            return getAccentColor(context);
        }
        else if (colorName.equals("gray"))
        {
            return context.getResources().getColor(ColorRes.gray);
        }
        else if (colorName.equals("lightGray"))
        {
            return context.getResources().getColor(ColorRes.lightGray);
        }
        else if (colorName.equals("lighterGray"))
        {
            return context.getResources().getColor(ColorRes.lighterGray);
        }
        else if (colorName.equals("darkGray"))
        {
            return context.getResources().getColor(ColorRes.darkGray);
        }
        else if (colorName.equals("messageCellGray"))
        {
            return context.getResources().getColor(ColorRes.messageCellGray);
        }
        else if (colorName.equals("semiTransparentWhite"))
        {
            return 0x33ffffff;
        }
        else if (colorName.equals("purple"))
        {
            return getPrimaryColor(context);
        }
        else if (colorName.equals("green"))
        {
            return getGreenColor(context);
        }
        else if (colorName.equals("white"))
        {
            return Color.WHITE;
        }
        else if (colorName.equals("black"))
        {
            return Color.BLACK;
        }
        else if (colorName.equals("clear"))
        {
            return 0x00ffffff;
        }
        else if (colorName.equals("cvsRed"))
        {
            return context.getResources().getColor(ColorRes.partnerRed);
        }
        else if (colorName.equals("red"))
        {
            return Color.RED;
        }
        else if (colorName.equals("partner_healthiestyou_orange"))
        {
            return 0xfff57c00;
        }
        else if (colorName.equals("fieldTitleLabelTextColor"))
        {
            return context.getResources().getColor(ColorRes.fieldTitleLabelText);
        }
        else if (!colorName.contains("0x"))
        {
            return companyColor;
        }
        
        return parseHexColor(colorName, companyColor);
    }
    
    
    /**
     * Reads two hex digits each for red, green and blue at fixed positions 2–3, 4–5 and 6–7, so
     * the digits must follow a two-character prefix. For example, "0x1A2B3C" yields red 26, green
     * 43 and blue 60. Characters after position 8 are ignored and alpha is never read, so the
     * color is opaque.
     */
    public static int parseHexColor(String colorName, int companyColor)
    {
        try
        {
            int r = Integer.valueOf(colorName.substring(2, 4), 16);
            int g = Integer.valueOf(colorName.substring(4, 6), 16);
            int b = Integer.valueOf(colorName.substring(6, 8), 16);
            
            return Color.rgb(r, g, b);
        }
        catch (Exception e)
        {
            // A string shorter than eight characters or with non-hex digits lands here; for
            // example, "0x1A" throws on the green substring. The error is logged and the caller's
            // fallback color is returned.
            String error = e.getMessage();
            Logger.logError(ColorUtils.class, "error parsing HEX color: " + error);
            
            return companyColor;
        }
    }
    
    
    /**
     * Retrieves the secondary color.  This can be the default color or one that
     * was cached in the SDK state.
     */
    public static int getSecondaryColor(Context context)
    {
        // Same cached-or-resource rule as the primary color, with defaultSecondary as the
        // resource.
        if (SdkState.integerOptionSecondary == null)
        {
            return context.getResources().getColor(ColorRes.defaultSecondary);
        }
        
        return SdkState.integerOptionSecondary;
    }
    
    
    public static int toContrastColor(int color)
    {
        // The result comes entirely from TextureUtils.shiftBrightness; nothing is added here.
        return TextureUtils.shiftBrightness(color);
    }
    
    /**
     * Retrieves the accent color.  This can be the default color or one that
     * was cached in the SDK state.
     */
    public static int getAccentColor(Context context)
    {
        // getColorByName returns this for "lightBlue", so a cached accent color also replaces the
        // named light blue.
        if (SdkState.accentColor == null)
        {
            return context.getResources().getColor(ColorRes.lightBlue);
        }
        
        return SdkState.accentColor;
    }
    
    /**
     * Retrieves the green color.  This can be the default color or one that
     * was cached in the SDK state.
     */
    public static int getGreenColor(Context context)
    {
        // getColorByName routes "green" here, so a cached greenColor replaces the resource there
        // as well.
        if (SdkState.greenColor == null)
        {
            return context.getResources().getColor(ColorRes.green);
        }
        
        return SdkState.greenColor;
    }
    
    
    public static void setRoundedBackground(View view, int color, int textColor, boolean restricted)
    {
        // The corner radius is four times SdkState.baseFontSize, so it scales with the font; a
        // base size of 4 gives a radius of 16.
        setStateBackground(view, color, textColor, restricted, SdkState.baseFontSize*4);
    }
    
    /** Sets a state-dependent background to a view. */
    public static void setStateBackground(View view, int color, int textColor,
                                          boolean restricted, float baseFontSize)
    {
        // On API 21 and later the pressed feedback is a ripple in textColor. On older versions it
        // is a solid textColor fill swapped in while pressed. In both cases the corner radius is
        // applied only when restricted is true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            StateListDrawable background = new StateListDrawable();
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setColor(color);
            if (restricted) colorDrawable.setCornerRadius(baseFontSize);
            
            background.addState(new int[]{android.R.attr.state_enabled}, colorDrawable);
            // The ColorStateList has a single empty state set, which matches every state, so the
            // ripple always uses textColor whatever the view's state.
            view.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}},
                                                                     new int[]{textColor}),
                                                  background, null));
        }
        else
        {
            StateListDrawable background = new StateListDrawable();
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setColor(color);
            
            GradientDrawable highlightDrawable = new GradientDrawable();
            highlightDrawable.setColor(textColor);
            
            if (restricted)
            {
                colorDrawable.setCornerRadius(baseFontSize);
                highlightDrawable.setCornerRadius(baseFontSize);
            }
            
            // StateListDrawable uses the first state set that matches, and a pressed view is
            // normally also enabled. The pressed entry must therefore be added before the enabled
            // one, or the highlight would never show.
            background.addState(new int[]{android.R.attr.state_pressed}, highlightDrawable);
            background.addState(new int[]{android.R.attr.state_enabled}, colorDrawable);
            
            view.setBackground(background);
        }
    }
    
    
    public static void setCursorColor(Object editText, String color)
    {
        try
        {
            // mCursorDrawableRes is a private TextView field reached through reflection; when the
            // field is missing or access is refused, the method returns without changing the
            // cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // editText must be a TextView or subclass for Field.set to accept it. A null or empty
            // color is treated as "lightBlue", and every name other than "purple" or "green" also
            // ends in the light blue cursor drawable.
            if (color == null || color.isEmpty())
            {
                color = "lightBlue";
            }
            if (color.equals("purple"))
            {
                f.set(editText, DrawableRes.cursorPurple);
            }
            else if (color.equals("green"))
            {
                f.set(editText, DrawableRes.cursorGreen);
            }
            else
            {
                f.set(editText, DrawableRes.cursorLightBlue);
            }
        }
        catch (NoSuchFieldException e)
        {
            // Do nothing
            return;
        }
        catch (IllegalAccessException e)
        {
            // Do nothing
            return;
        }
    }
}
