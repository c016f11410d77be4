/*
 * A clickable text span that draws in a normal colour, or in the contrast colour of black once
 * setSelected(true) is called. It always drops the underline and uses bold regular type.
 * Subclasses must supply the click handling.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;

public abstract class ToggleClickableSpan extends ClickableSpan {
    private int normalColor = Color.BLACK;
    private int selectedColor = ColorUtils.toContrastColor(Color.BLACK);
    private boolean selected;

    public ToggleClickableSpan () {}

    public ToggleClickableSpan(int normalColor) {
        this.normalColor = normalColor;
    }
    
    /**
     * Only stores the flag; the new colour shows the next time the text is drawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        tp.setColor(selected ? selectedColor : normalColor);
        tp.setUnderlineText(false);
        tp.setTypeface(FontFactory.regularFont().inBold().getTypeface());
    }
}
