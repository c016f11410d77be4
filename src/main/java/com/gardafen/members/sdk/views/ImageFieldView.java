/*
 * Shows a form image picked by name from the app's drawables, laid out either at full width or at
 * an "image_size" given in dp, and can later swap in a square thumbnail read from a file. The
 * constructor sets the layout params and margins. onMeasure forces a square size and records the
 * width. The preview file loads once both a non-zero width and a path are known, from whichever of
 * onMeasure and setPreviewImage happens second.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.GlUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.io.File;

public final class ImageFieldView extends ImageView implements FormFieldView {

    String previewPath;
    int viewWidth;
    /**
     * Set from the thumbnail loader's result; while it is false, each measure pass with a width
     * tries the load again.
     */
    boolean imageLoaded;
    private com.gardafen.members.sdk.model.FormField field;

    public ImageFieldView(Context context, com.gardafen.members.sdk.model.FormField field) {
        super(context);

        this.field = field;
        this.field.view = this;

        this.setScaleType(ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int fieldMargin =  this.getResources().getDimensionPixelSize(Dimens.fieldHorizontalMargin);

        // Resource names are looked up lowercased with hyphens turned into underscores, so
        // "Logo-Main" looks for drawable logo_main; an id of 0 means no match, and the view stays
        // empty.
        int id = context.getResources().getIdentifier(field.image.toLowerCase().replace("-","_"), "drawable", context.getPackageName());
        if ( id != 0 ) {
            this.setImageResource(id);
        }

        float density = this.getResources().getDisplayMetrics().density;

        // image_size is given as "{width,height}" in dp
        if (this.field.action != null && this.field.action.data != null && !field.action.data.optString("image_size").isEmpty()) {
            String originalSize = this.field.action.data.optString("image_size");
            try {
                String size = originalSize.replace("{", "").replace("}","");
                String[] components = size.split(",");
                // Throwing here sends malformed sizes to the catch below, which logs them and
                // keeps the full-width params and CENTER_CROP.
                if (components.length != 2) {
                    throw new Exception();
                }
                float width = Float.parseFloat(components[0]);
                float height = Float.parseFloat(components[1]);

                // Example: "{120,80}" on a density-2 screen gives 240 by 160 pixels.
                int finalWidth = Math.round(width * density);
                int finalHeight = Math.round(height * density);
                layoutParams = new LinearLayout.LayoutParams(finalWidth, finalHeight);

                this.setScaleType(ScaleType.FIT_CENTER);

            } catch (Exception e) {
                Logger.log(this," error parsing image_size: " + originalSize + " | " + e.getMessage());
            }
        }
        // Footer images drop the horizontal field margin and keep only their own padding.
        if (this.field.isFooter()) {
            fieldMargin = 0;
        }
        // The top margin is a fixed 10 dp plus padding; the bottom margin is padding alone.
        int topMargin = Math.round(10 * density);
        layoutParams.setMargins(fieldMargin + Math.round(this.field.padding.left * density),
                                topMargin + Math.round(this.field.padding.top * density),
                                fieldMargin + Math.round(this.field.padding.right * density),
                                Math.round(this.field.padding.bottom * density));


        this.setLayoutParams(layoutParams);
    }

    private void loadPreview() {
        if (previewPath == null) {
            return;
        }

        File file = new File(previewPath);
        if (!file.exists()) {
            return;
        }
        // A false result leaves imageLoaded false, so the next measure pass or setPreviewImage
        // call tries again.
        imageLoaded = GlUtils.loadSquareThumbnail(viewWidth, previewPath, this);
    }

    @Override
    public int getBottomMargin() {
        return this.getResources().getDimensionPixelSize(Dimens.imageFieldBottomMargin);
    }

    @Override
    public com.gardafen.members.sdk.model.FormField getField() {
        return field;
    }

    /**
     * Image fields hold no form value: this returns null, and the setter, validate and reset below
     * do nothing.
     */
    @Override
    public Object getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object value) {

    }

    @Override
    public void validate() {

    }

    @Override
    public void reset() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        this.viewWidth = width;
        // The measured height is replaced by the measured width, so the view is square whatever
        // height the layout params ask for.
        setMeasuredDimension(width, width);

        if (!imageLoaded && viewWidth > 0) {
            loadPreview();
        }
    }

    public void setPreviewImage(String previewPath) {
        // The path is stored, and loaded at once if a width is already known; otherwise onMeasure
        // loads it.
        this.previewPath = previewPath;
        if (!imageLoaded && viewWidth > 0) {
            loadPreview();
        }
    }
}
