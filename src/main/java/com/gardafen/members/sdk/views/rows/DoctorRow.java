/*
 * Builds one provider list row. The constructor inflates the doctor row layout, tags the view with
 * its row data and runs bindData. bindData first fills the provider-specific views from a
 * ProviderRow, then hands the same data to the shared TableRow binders and attaches the row to the
 * list. Provider flags decide what shows: video and prescribing badges, and a profile photo whose
 * layout rules change on tablet or large screens. They also decide the sub-label styling with bold
 * captions. When the sub-label holds the not-accepting notice, the row is marked disabled with no
 * carrot before the shared binders run.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.BoolRes;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.ProviderRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.TDTextView;
import com.gardafen.members.sdk.views.WebImageView;

public final class DoctorRow extends TableRow {
    private MainActivity activity;
    private RowListController controller;
    private LinearLayout container;
    private int position;
    /**
     * These are assigned only in applyIconTint, and showBadges reads them, so they stay null until
     * that method has run.
     */
    private ImageView videoIcon, prescribeIcon, secondaryIcon;
    /**
     * These are set only when their text is bound (the action link is always bound), and
     * applyFonts uses null to skip any view that was never looked up.
     */
    private TextView graySubtitleView, locationSubtitleView, actionLinkView;

    public DoctorRow(final MainActivity context, final TableRowData data, final RowListController controller, final LinearLayout container, final int position) {
        super(context);
        rowData = data;
        activity = context;
        this.controller = controller;
        this.container = container;
        this.position = position;

        // Inflation must come first because every later findViewById in bindData searches the
        // inflated layout.
        addRowView();
        setTag(ViewIds.rowDataTag ,rowData);
        bindData();
    }

    /**
     * This only turns badges on; a false flag leaves that icon's visibility as it already was.
     */
    private void showBadges(final ProviderRow row) {
        if (row.bhAcceptsVideo) {
            videoIcon.setVisibility(VISIBLE);
        }

        if (row.bhCanPrescribe) {
            prescribeIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * With an image URL, the photo and location subtitle are shown and the image is loaded. On
     * tablet or large-screen resources, the sub-label and gray subtitle are placed right of the
     * photo, and the photo gets a bottom margin of 20 times the base font size, e.g. 1.5 gives 30
     * pixels. Without a URL, the photo is hidden and the title is pinned to the parent's left
     * edge.
     */
    private void bindProfileImage(final ProviderRow row) {
        if (row.profileImage != null && !row.profileImage.isEmpty()) {
            TextView tv = (TextView)findViewById(ViewIds.subLabelText);
            TextView tv2 = (TextView)findViewById(ViewIds.graySubtitle);
            TextView tv3 = (TextView)findViewById(ViewIds.locationSubtitle);
            WebImageView imageView = (WebImageView)findViewById(ViewIds.profileImage);
            tv3.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            imageView.loadImage(row.profileImage, false);

           if (controller.context.getResources().getBoolean(BoolRes.isTablet) || controller.context.getResources().getBoolean(BoolRes.isLargeScreen)) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                lp1.addRule(RelativeLayout.RIGHT_OF, imageView.getId());

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
                lp2.addRule(RelativeLayout.RIGHT_OF, imageView.getId());

                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp3.bottomMargin = Math.round(SdkState.baseFontSize * 20);
            }
        } else {
            WebImageView imageView = (WebImageView)findViewById(ViewIds.profileImage);
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            TDTextView tv = (TDTextView) findViewById(ViewIds.titleLabel);
            if (tv != null) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
    }

    private void bindGraySubtitle(final ProviderRow row) {
        if (row.graySubtitle != null && !row.graySubtitle.isEmpty()) {
            graySubtitleView = (TextView)findViewById(ViewIds.graySubtitle);
            graySubtitleView.setVisibility(VISIBLE);
            graySubtitleView.setText(row.graySubtitle);
            TextStyle.setFont(graySubtitleView, FontFactory.fieldBodyFont());
        }
    }

    private void bindLocationSubtitle(final ProviderRow row) {
        if (row.locationSubtitle != null && !row.locationSubtitle.isEmpty()) {

            locationSubtitleView = (TextView)findViewById(ViewIds.locationSubtitle);
            locationSubtitleView.setVisibility(VISIBLE);
            locationSubtitleView.setText(row.locationSubtitle);
            TextStyle.setFont(locationSubtitleView, FontFactory.listCellSubtitleFont());

            // Only the text color changes for providers not accepting new patients; the subtitle
            // text itself is kept.
            if (row.bhNotAcceptingNewPatients) {
                locationSubtitleView.setTextColor(activity.getResources().getColor(ColorRes.colorNotAccepting));
            }
        }
    }

    /**
     * Builds the styled sub-label. A regular-weight span covers the whole text, then medium bold
     * covers the first match of each localized caption (Specialties:, Title:, Cost:). E.g. if the
     * captions localize unchanged, 'Specialties: Cardiology' is bolded from 0 to 12. indexOf finds
     * only the first match, so a repeated caption is bolded once.
     */
    private void bindProviderSubLabel(final ProviderRow row) {
        if (row.subLabel != null && !row.subLabel.toString().isEmpty()) {

            String subLabelCopy = row.subLabel.toString().trim();

            if (row.bhNotAcceptingNewPatients) {
                // Prepending the notice puts it at offset 0, so the red-phrase search below finds
                // it and disables the row.
                subLabelCopy = SdkState.baseHelper.getLocalizedString("Not accepting new patients") + "\n\n" + subLabelCopy;
            }

            // The spannable is built from the localized text, and every offset below is taken
            // from that same text.
            subLabelCopy = SdkState.baseHelper.getLocalizedString(subLabelCopy);
            SpannableStringBuilder spannable = new SpannableStringBuilder(subLabelCopy);

            String toBold = SdkState.baseHelper.getLocalizedString("Specialties") + ":";
            String cost = SdkState.baseHelper.getLocalizedString("Cost") + ":";
            String title = SdkState.baseHelper.getLocalizedString("Title") + ":";
            String toRed = SdkState.baseHelper.getLocalizedString("Not accepting new patients");

            CustomTypefaceSpan c = new CustomTypefaceSpan(FontFactory.fieldBodyFont().inBold().getTypeface());
            CustomTypefaceSpan t = new CustomTypefaceSpan(FontFactory.fieldBodyFont().getTypeface());
            ForegroundColorSpan cFont = new ForegroundColorSpan(activity.getResources().getColor(ColorRes.colorNotAccepting));
            ForegroundColorSpan tFont = new ForegroundColorSpan(ColorUtils.getColorByName(MainActivity.instance, "black"));

            spannable.setSpan(t, 0, subLabelCopy.length(), 0);

            int boldStart = subLabelCopy.indexOf(toBold);
            int boldEnd = boldStart + toBold.length();
            if (boldStart != -1) {
                spannable.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().inMedium().inBold().getTypeface()), boldStart, boldEnd, 0);
            }

            int boldStart2 = subLabelCopy.indexOf(title);
            int boldEnd2 = boldStart2 + title.length();
            if (boldStart2 != -1) {
                spannable.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().inMedium().inBold().getTypeface()), boldStart2, boldEnd2, 0);
            }

            int boldStart3 = subLabelCopy.indexOf(cost);
            int boldEnd3 = boldStart3 + cost.length();
            if (boldStart3 != -1) {
                spannable.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().inMedium().inBold().getTypeface()), boldStart3, boldEnd3, 0);
            }

            // Any occurrence of the notice, whether prepended above or already in the sub-label,
            // triggers the disabled styling.
            int redStart = subLabelCopy.indexOf(toRed);

            if (redStart != -1) {
                // The whole text gets the not-accepting color first, then the notice phrase alone
                // gets the black color span and the bold typeface layered over it.
                spannable.setSpan(cFont, 0, subLabelCopy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(tFont, redStart, redStart + toRed.length(), 0);
                spannable.setSpan(c, redStart, redStart + toRed.length(), 0);
                //rows of providers not accepting new patients are disabled
                row.showCarrot = false;
                // Both the passed ProviderRow and the base rowData are updated, because
                // bindClickListener and bindCarrot run after this method in bindData and receive
                // rowData.
                super.rowData.showCarrot = false;
                super.rowData.enabled = false;
            }

            ((TextView)findViewById(ViewIds.subLabelText)).setText(spannable);
        }
    }

    /**
     * The layout is inflated without a parent and then added, so it is this row's child;
     * rowBackground is the base-class field that later binders and applyHeaderBackground use.
     */
    private void addRowView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowBackground = inflater.inflate(LayoutIds.layoutDoctorRow, null);
        addView(rowBackground);
    }

    /**
     * The clicked view is ignored; the controller receives the row's raw JSON.
     */
    private void onActionClick(final View view) {
        controller.onExtraData(rowData.rawData);
    }

    private void applyIconTint() {
        int primaryColor = ColorUtils.getPrimaryColor(activity);

        //tint the badge icons with the primary color
        videoIcon = rowBackground.findViewById(ViewIds.videoIcon);
        videoIcon.setColorFilter(primaryColor);

        secondaryIcon = rowBackground.findViewById(ViewIds.secondaryIcon);
        secondaryIcon.setColorFilter(primaryColor);

        prescribeIcon = rowBackground.findViewById(ViewIds.prescribeIcon);
        prescribeIcon.setColorFilter(primaryColor);
    }

    /**
     * The link always gets the primary color and the click handler, whether or not it has text;
     * its font is set only in applyFonts.
     */
    private void bindActionLink() {
        actionLinkView = (TextView) findViewById(ViewIds.actionLink);
        actionLinkView.setTextColor(ColorUtils.getPrimaryColor(activity));
        actionLinkView.setOnClickListener((view -> onActionClick(view)));
    }

    /**
     * Order matters here. Icons are looked up before showBadges uses them, and the sub-label is
     * bound before the shared binders so any disabled flags are already in rowData. The cast
     * throws ClassCastException if rowData is not a ProviderRow, and a null rowData skips the
     * provider steps but still reaches the shared binders.
     */
    protected void bindData() {
        applyIconTint();

        ProviderRow row = (ProviderRow)rowData;
        if (row != null) {
            showBadges(row);
            bindLocationSubtitle(row);
            bindProfileImage(row);
            bindGraySubtitle(row);
            bindActionLink();
            bindProviderSubLabel(row);
        }

        bindClickListener(controller, rowData, this);
        bindCarrot(rowData);
        bindRemoteImage(controller, rowData);
        bindRightLabel(rowData);
        bindLinksV1(controller, rowData);
        bindNameLabel(rowData);
        bindSubLabel(rowData);
        applyRowBackground(controller, rowData, position);
        bindStoredImages(controller, rowData);
        bindEllipsizedLabel(rowData);
        attachToLayout(controller, rowData, position, container);
    }

    /**
     * A gray background marks providers not accepting new patients; every other row keeps whatever
     * background it already had.
     */
    @Override
    protected void applyHeaderBackground(RowListController rlc, TableRowData row) {
        if (row instanceof ProviderRow) {
            ProviderRow pRow = (ProviderRow) row;
            if (pRow.bhNotAcceptingNewPatients) {
                rowBackground.setBackgroundColor(ColorUtils.getColorByName(rlc.context, "messageCellGray"));
            }
        }
    }

    /**
     * Fonts are re-applied after the base class only on views that were bound and are visible. The
     * sub-label spans are not rebuilt here.
     */
    @Override
    public void applyFonts() {
        super.applyFonts();
        if (graySubtitleView != null && graySubtitleView.getVisibility() == VISIBLE) {
            TextStyle.setFont(graySubtitleView, FontFactory.fieldBodyFont());
        }

        if (locationSubtitleView != null && locationSubtitleView.getVisibility() == VISIBLE) {
            TextStyle.setFont(locationSubtitleView, FontFactory.listCellSubtitleFont());
        }

        if (actionLinkView != null && actionLinkView.getVisibility() == VISIBLE) {
            TextStyle.setFont(actionLinkView, FontFactory.fieldBodyFont().inBold());
        }
    }
}
