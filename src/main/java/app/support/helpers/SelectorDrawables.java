/*
 * Builds plain rectangular color fills and a selector background that swaps between two of them on
 * the checked state.
 */
package app.support.helpers;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawables {

    public static GradientDrawable createSolidDrawable(int color) {
        GradientDrawable button = new GradientDrawable();
        button.setShape(GradientDrawable.RECTANGLE);
        button.setColor(color);
        return button;
    }

    /*
     * Solid background that switches to checkedColor while the view is checked
     * */
    public static StateListDrawable createCheckableBackground(int normalColor, int checkedColor) {
        StateListDrawable checkable = new StateListDrawable();
        checkable.addState(new int[] {android.R.attr.state_checked }, createSolidDrawable(checkedColor));
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // everything. It must therefore come after the checked entry, or the normal color would
        // always show.
        checkable.addState(new int[] {}, createSolidDrawable(normalColor));
        return checkable;
    }
}
