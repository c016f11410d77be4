/*
 * Draws a status entry as a coloured circle at the left of the row, with a title or an icon
 * centred on it and detail text plus an optional status-change date to its right. The constructor
 * reads optional field_data for the date and the sub-status flag, then adds children in a fixed
 * order: title, detail, date, icon. onDraw paints the circle behind the children in the field's
 * colour. The entry holds no value, and its reset and validate hooks do nothing.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.FontFactory;

import org.json.JSONObject;

public final class StatusItemView extends RelativeLayout implements FormFieldView {

    private TextView titleView;
    private TextView detailView;
    private FormField field = null;
    private Paint circlePaint;
    /**
     * Pixel size of the circle's box, taken from the icon size dimension; the title, icon and text
     * offsets all depend on it.
     */
    private int circleSize;
    /**
     * Field initialisers run after the super constructor, so getResources is already usable here.
     */
    private int horizontalPadding = this.getResources().getDimensionPixelSize(Dimens.standardPadding);
    private JSONObject fieldData = null;
    /**
     * Stays false unless field_data is a JSON object with isSubStatus set to true.
     */
    private boolean subStatus;



    public StatusItemView(Context context, FormField field) {
        super(context);

        this.titleView = new TextView(this.getContext());
        this.detailView = new TextView(this.getContext());
        this.circlePaint = new Paint();

        this.field = field;
        field.view = this;

        this.circleSize = this.getResources().getDimensionPixelSize(Dimens.iconSize);

        // field_data is optional. When it is missing or not a JSON object, fieldData stays null
        // and the status date is skipped.
        Object fieldDataObj = field.data.get("field_data");
        if (fieldDataObj != null && fieldDataObj instanceof JSONObject ) {
            this.fieldData = (JSONObject) fieldDataObj;
            this.subStatus = this.fieldData.optBoolean("isSubStatus");
        }

        // ViewGroups skip onDraw by default; clearing this flag lets the circle be drawn.
        this.setWillNotDraw(false);
        float density = this.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.horizontalPadding + Math.round(field.padding.left * density),
                Math.round(field.padding.top * density),
                this.horizontalPadding + Math.round(field.padding.right * density),
                Math.round(field.padding.bottom * density));
        this.setLayoutParams(layoutParams);

        this.addTitle();
        this.addDetail();
        // The date must come after addDetail because it is positioned below the detail view's id.
        // The icon is added last, so it draws above the title it replaces.
        this.addStatusDate();
        this.addIconImage();

        // The circle's colour is resolved from the colour name held in field.color.
        int color = ColorUtils.getColorByName(context, field.color);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(color);
    }



    private void addIconImage() {
        if ( field.image.isEmpty() ) {
            return;
        }

        // Image names are normalised to resource form, so "Check-Circle" looks up drawable
        // check_circle. An unknown name returns 0 and leaves the title visible.
        String imageName = field.image.toLowerCase().replace("-","_");
        int resId = this.getResources().getIdentifier( imageName, "drawable", this.getContext().getPackageName());
        if ( resId == 0 ) {
            return;
        }
        // the icon replaces the title text inside the circle
        this.titleView.setVisibility(GONE);

        ImageView imageView = new ImageView(this.getContext());
        LayoutParams imageParams = new LayoutParams(this.circleSize, this.circleSize);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(resId);
        // The white tint keeps the icon visible against the coloured circle, matching the white
        // title text.
        imageView.setColorFilter(Color.WHITE);

        this.addView(imageView);


    }



    private void addTitle() {
        LayoutParams layoutParams = new LayoutParams(this.circleSize, this.circleSize);
        // centred in the row's height, as onDraw centres the circle and addIconImage the icon
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.titleView.setLayoutParams(layoutParams);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setGravity(Gravity.CENTER);
        TextStyle.setFont(this.titleView, FontFactory.fieldHeaderFont());

        if ( ! field.title.isEmpty() ) {
            this.titleView.setText(field.title);
        }

        this.addView(this.titleView);
    }



    private void addDetail() {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Text starts 12 dp to the right of the circle; with a 40 px circle at density 2, the left
        // margin is 64 px.
        layoutParams.leftMargin = this.circleSize + Math.round(12 * getResources().getDisplayMetrics().density);
        layoutParams.topMargin = Math.round(5 * getResources().getDisplayMetrics().density);
        this.detailView.setLayoutParams(layoutParams);

        this.detailView.setTextColor(Color.BLACK);
        TextStyle.setFont(this.detailView, FontFactory.fieldBodyFont());

        if ( ! field.text.isEmpty() ) {
            this.detailView.setText(field.text);
        }

        this.addView(this.detailView);
    }



    private void addStatusDate() {

        if ( this.fieldData == null ) return;

        String statusDate = this.fieldData.optString("formattedStatusChangeDate");
        // optString returns an empty string for a missing key, so absent and blank dates are both
        // skipped.
        if ( statusDate.isEmpty() ) return;


        TextView statusView = new TextView(this.getContext());
        statusView.setText(statusDate);
        statusView.setTextColor(Color.BLACK);
        TextStyle.setFont(statusView, FontFactory.lightFont());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The detail view gets an id only here, because the BELOW rule needs one to anchor the
        // date line.
        this.detailView.setId(View.generateViewId());
        layoutParams.addRule(RelativeLayout.BELOW, this.detailView.getId());

        layoutParams.leftMargin = this.circleSize + Math.round(12 * getResources().getDisplayMetrics().density);
        layoutParams.topMargin = Math.round(5 * getResources().getDisplayMetrics().density);
        statusView.setLayoutParams(layoutParams);

        this.addView(statusView);

    }



    @Override
    public FormField getField() {
        return this.field;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // sub-statuses are drawn as a fixed-size circle without the title text
        float radius = (circleSize / 2f);
        if ( this.subStatus ) {
            // Sub-statuses use an 18 dp radius, e.g. 54 px at density 3, in place of half the
            // circle size.
            radius = 18 * getResources().getDisplayMetrics().density;
            this.titleView.setVisibility(GONE);
        }

        // The circle is centred vertically in the whole row, matching the CENTER_VERTICAL rule on
        // the title and icon. Its horizontal centre stays at half circleSize, so it fills the same
        // box as the title.
        float centerY = getHeight() / 2F;
        canvas.drawCircle( (circleSize / 2f), centerY, radius, this.circlePaint);
    }



    @Override
    public void validate() {

    }



    @Override
    public void reset() {
    }



    @Override
    public int getBottomMargin() {
        return 0;
    }



    /**
     * A status entry reports no value.
     */
    @Override
    public Object getFieldValue() {
        return null;
    }



    @Override
    public void setFieldValue(Object value) {

    }

}
