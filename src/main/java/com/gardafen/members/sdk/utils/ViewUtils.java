package com.gardafen.members.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Builds small views for field decorations.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** An image view showing the app drawable of that name; null when there is none. */
    public static ImageView createDrawableView(Context context, String drawableName) {
        int drawableId = AppUtils.getDrawableIdByName(context, drawableName);
        if (drawableId == 0) {
            return null;
        }
        ImageView view = new ImageView(context);
        view.setImageResource(drawableId);
        view.setAdjustViewBounds(true);
        return view;
    }
}
