/*
 * An ImageView that, each time its measured height changes, shifts the top margin of its
 * LinearLayout parent. The margin centres the image against a fixed reference height from the
 * dimension resources, and the field's top padding is added on top.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FormField;

/**
 * Captures the layout of the image measured in the view, and adds a top margin spacing to a parent
 * LinearLayout wraper.
 */
public final class AlignedImageView extends ImageView {
    private int lastHeight;
    private FormField field;

    public AlignedImageView(Context context, FormField field) {
        super(context);

        this.field = field;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a change in height triggers the update. lastHeight starts at 0, so the first
        // nonzero measurement always does. The parent's params are changed in place.
        if (getMeasuredHeight() != lastHeight) {
            this.lastHeight = getMeasuredHeight();

            ViewParent treeParent = getParent();
            if (treeParent != null) {
                if (treeParent instanceof LinearLayout) {
                    LinearLayout containerLayout = (LinearLayout) treeParent;
                    if (containerLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();

                        float height = getResources().getDimension(Dimens.alignedImageHeight);
                        // Half of the excess over the reference height is pulled upward. For
                        // example, 140 px measured against 100 px gives -20, and a shorter image
                        // gives a positive margin.
                        int calculatedMargin = -Math.round((lastHeight - height) / 2f);
                        // The field's top padding is in dp, so it is scaled by density and added
                        // to the centring offset.
                        containerLayoutParams.topMargin = calculatedMargin + Math.round(field.padding.top * getResources().getDisplayMetrics().density);
                    }
                }
            }
        }
    }
}
