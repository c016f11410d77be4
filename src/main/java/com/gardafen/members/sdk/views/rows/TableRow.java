/*
 * Renders one list row from a TableRowData and places it in a RowListController's screen. Callers
 * run the protected bind methods: each looks up its child view by id, fills it from the row data
 * and caches text views in fields. applyFonts later styles those cached views, so it only reaches
 * views bound before it runs. Link text takes two paths: JSON "links" entries put ActionLinkSpans
 * onto the row data's own label spannables, while HTML sub-labels are parsed by buildLinkText into
 * new text carrying ExternalLinkSpans. attachToLayout then inserts the row and its divider into a
 * given layout or the controller's content layout.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.tablerows.ProviderRow;
import com.gardafen.members.sdk.tablerows.SectionRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.TDTextView;
import com.gardafen.members.sdk.views.TagLabel;
import com.gardafen.members.sdk.views.ToggleClickableSpan;
import com.gardafen.members.sdk.views.WebImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableRow extends RelativeLayout {

    /**
     * Read by sendAccessibilityEvent for the label it announces.
     */
    protected TableRowData rowData;
    /**
     * Target of applyRowBackground and applyHeaderBackground; it must be assigned before either
     * runs, since both use it without a null check.
     */
    public View rowBackground;
    TagLabel tagLabel;
    /**
     * These text views are cached by the bind methods and read back by applyFonts; each stays null
     * until its bind method runs and finds the view.
     */
    TextView nameView;
    TextView senderView;
    TextView rightLabelView;
    TextView subLabelView;
    TextView subLabelLowerView;
    TextView badgeView;

    /**
     * Starts true and is changed only through enableSelection and disableSelection; isExpanded
     * reads it.
     */
    public boolean expanded = true;

    public TableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRow(Context context) {
        super(context);
    }

    /**
     * Searches labelObject for linkStr from linkStart and, if it is found and the url is
     * non-empty, covers it with an ActionLinkSpan plus a matching text color. It returns the
     * position just past the match, so repeated calls mark successive occurrences. In "tap here or
     * here" with linkStr "here" and start 0, the match is at 4 and 8 is returned, so the next call
     * finds 12. When nothing is found, indexOf gives -1 and the return is linkStr.length() - 1,
     * e.g. 3 for "here".
     */
    private int applyLinkSpan(String url, RowListController controller, Spannable labelObject, String linkStr, int linkStart) {
        int indexOfLink = labelObject.toString().indexOf(linkStr, linkStart);

        int newLinkStart = indexOfLink + linkStr.length();

        // Only a string found at or after linkStart reaches setSpan.
        if(!url.isEmpty() && indexOfLink >= 0){
            labelObject.setSpan(new ActionLinkSpan(this, url, controller), indexOfLink, indexOfLink + linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The link color falls back like the modal buttons but ends in purple: an empty or
            // white bar on a white or clear background gives purple, otherwise the background
            // color.
            String color = controller.screen.barColor;

            if(color.isEmpty() || color.equalsIgnoreCase("white")){
                if (controller.screen.backgroundColor.equalsIgnoreCase("white") || controller.screen.backgroundColor.equalsIgnoreCase("clear")) {
                    color = "purple";
                } else {
                    color = controller.screen.backgroundColor;
                }
            }

            labelObject.setSpan(new ForegroundColorSpan(ColorUtils.getColorByName(controller.context, color)), indexOfLink, indexOfLink + linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return newLinkStart;
    }

    /**
     * Turns an HTML string into styled text whose anchors become ExternalLinkSpans; null or empty
     * input gives an empty builder.
     */
    private Spanned buildLinkText(String htmlString, RowListController controller) {
        String tempToken = "{td link}";
        String tempTokenEnd = "{link}";

        if (htmlString == null || htmlString.isEmpty()) return new SpannableStringBuilder();

        // Anchor tags are swapped for plain tokens before Html.fromHtml, so the href and the link
        // bounds survive parsing as literal text that the loop below can find and cut out.
        htmlString = htmlString.replaceAll("<a href=", tempToken);
        htmlString = htmlString.replaceAll("</a>", tempTokenEnd);

        if (htmlString.contains(tempToken)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(htmlString));

            while (ssb.toString().contains(tempToken)) {
                int linkStartIndex = ssb.toString().lastIndexOf(tempToken);
                int hrefEndIndex = ssb.toString().indexOf(">", linkStartIndex) - 1;

                int linkEndIndex = ssb.toString().lastIndexOf(tempTokenEnd);

                // The extra 1 skips the opening quote after the token, and the - 1 before ">"
                // drops the closing quote; both assume quoted hrefs such as "<a href='url'>" or
                // "<a href="url">".
                int tempTokenLength = tempToken.length() + 1;
                String linkURL = ssb.toString().substring(linkStartIndex + tempTokenLength, ssb.toString().indexOf(">", linkStartIndex) - 1);
                ExternalLinkSpan clickable = new ExternalLinkSpan(this, linkURL, controller);

                ssb.setSpan(clickable, linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColorByName(MainActivity.instance, "purple")), linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The end token is removed first because it lies after the start token and the
                // href, so linkStartIndex and hrefEndIndex stay valid for the second removal. The
                // 6 is the length of {link}.
                ssb.replace(linkEndIndex, linkEndIndex + 6, "");
                // hrefEndIndex + 2 removes the token, the URL, the closing quote and ">" so only
                // the visible link text remains under the span.
                ssb.replace(linkStartIndex, hrefEndIndex + 2, "");
            }
            return ssb;
        } else {
            // Without anchors the string is parsed as plain HTML, and no clickable spans are added
            // here.
            return Html.fromHtml(htmlString);
        }
    }

    // ----------------------------------
    // ----------------------------------
    // Supported bindings
    // ----------------------------------
    // ----------------------------------

    public static TagLabel show24x7Label(View row, boolean shouldShow24x7Label, String providerTagBrandColor) {
        // Works on any row view passed in, not only a TableRow. Nothing changes unless the row has
        // a tag label and the flag is set, and the returned label may be null.
        TagLabel tagLabel = (TagLabel)row.findViewById(ViewIds.tagLabel);

        if (tagLabel != null && shouldShow24x7Label) {
            // A null or empty brand color falls back to green.
            String color = (providerTagBrandColor!=null && !providerTagBrandColor.isEmpty()) ? providerTagBrandColor : "green";
            tagLabel.setColor(ColorUtils.getColorByName(row.getContext(), color));
            tagLabel.setText("24/7");
            row.setTag("24/7");
            tagLabel.setVisibility(VISIBLE);

            // The name label must be a TDTextView with RelativeLayout params; wrapping its width
            // and dropping its LEFT_OF rule lets it size to its text.
            RelativeLayout.LayoutParams providerLabelParams = (RelativeLayout.LayoutParams) ((TDTextView) row.findViewById(ViewIds.nameLabel)).getLayoutParams();
            providerLabelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            providerLabelParams.removeRule(RelativeLayout.LEFT_OF);
        }

        return tagLabel;
    }

    protected void styleHeader(RowListController controller) {
        // Shows the row icon and bolds the name and sender labels. These lookups use locals, so
        // the nameView and senderView fields read by applyFonts are not set here.
        ImageView iconImg = (ImageView) findViewById(ViewIds.iconImage);
        iconImg.setImageDrawable(controller.context.getResources().getDrawable(DrawableRes.rowIcon));
        iconImg.setVisibility(View.VISIBLE);

        TextView nameView = (TDTextView) findViewById(ViewIds.nameLabel);
        TextStyle.setFont(nameView, FontFactory.messageThreadNameFont().inBold());
        TextView senderView = (TDTextView) findViewById(ViewIds.senderLabel);
        TextStyle.setFont(senderView, FontFactory.messageThreadSublabelFont().inBold());
    }

    public void enableSelection() {
        // expanded is changed while SdkState.debugEnabled is switched off, and debugEnabled is
        // left true afterwards whatever its earlier value; disableSelection follows the same
        // pattern.
        SdkState.debugEnabled = false;
        this.expanded = true;
        SdkState.debugEnabled = true;
    }

    public void disableSelection() {
        SdkState.debugEnabled = false;
        this.expanded = false;
        SdkState.debugEnabled = true;
    }

    protected void applyRowBackground(RowListController controller, TableRowData rowData, int rowIndex) {
        // Colors the row only for data that carries both background_color and updated_at and is
        // not the consult summary subject; the header check below runs either way and, when it
        // applies, overrides this color.
        if (rowData.rawData.has("background_color") && rowData.rawData.has("updated_at") && !rowData.rawData.optString("subject", "").equals("Your consult summary:")) {
            String colorName = rowData.rawData.optString("background_color", "white");

            // Gray rows, and the first row of a detail screen, get the message cell colors
            if ((colorName.equals("gray") && (rowIndex != 0 || !controller.screen.name.toLowerCase().contains("detail"))) || (rowIndex == 0 && controller.screen.name.toLowerCase().contains("detail"))) {
                // Worked cases: row 0 on a detail screen, or a gray row 0 elsewhere, ends as
                // messageCellGray; a gray row at index 2 on any screen ends as white; any other
                // name, such as blue at index 2, passes through unchanged.
                colorName = "messageCellGray";
                if (rowIndex != 0) colorName = "white";
            }

            int color = ColorUtils.getColorByName(controller.context, colorName);
            rowBackground.setBackgroundColor(color);
        }

        applyHeaderBackground(controller, rowData);
    }

    protected void applyHeaderBackground(RowListController controller, TableRowData rowData) {
        // Marked header rows always get messageCellGray, replacing any color applyRowBackground
        // just set.
        if(rowData.useMessageHeaderExtraCell){
            String colorName = "messageCellGray";
            int color = ColorUtils.getColorByName(controller.context, colorName);
            rowBackground.setBackgroundColor(color);
        }
    }

    protected void addBottomDivider(RowListController controller, TableRowData rowData, LinearLayout layout){
        // Adds a separator after the row unless the data is null or asks for no divider; the
        // separator's second flag is true only under a ConsultDetailController.
        if (rowData == null || rowData.hideBottomDivider) {return;}

        View separator = controller.createSeparator(false, (controller instanceof ConsultDetailController));
        if(controller.screen.name.equalsIgnoreCase("MessageCenter")){
            // On the MessageCenter screen the divider is inset on the left by the
            // messageCellMargin dimension and reaches the right edge; its params must be
            // LinearLayout params for this cast.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) separator.getLayoutParams();
            params.rightMargin = 0;
            params.leftMargin = Math.round(controller.context.getResources().getDimension(Dimens.messageCellMargin));
            separator.setLayoutParams(params);
        }
        if(layout != null) {
            layout.addView(separator);
        } else {
            // Without a layout the divider goes at childCount - 1, just before the content
            // layout's last child: with 5 children it lands at index 4 and the old last child
            // moves to 5.
            controller.contentLayout.addView(separator, controller.contentLayout.getChildCount() - 1);
        }
    }

    protected void bindBrandedBadge(TableRowData rowData){
        // This method only shows the badge and never hides it, so a badge that is already visible
        // stays visible for unbranded data.
        View thirdPartyLabel = findViewById(ViewIds.brandedBadge);

        if(rowData.isBranded
                && thirdPartyLabel != null) {
            thirdPartyLabel.setVisibility(View.VISIBLE);
        }
    }

    protected void bindCarrot(TableRowData rowData){
        // Tints the carrot with the brand color when one is given. When showCarrot is false it
        // hides the carrot as INVISIBLE, which keeps its layout space. Nothing here makes it
        // visible again.
        ImageView carrotImg = (ImageView) findViewById(ViewIds.carrotImage);

        if (carrotImg != null) {
            if (rowData.brandColor != null && !rowData.brandColor.isEmpty()) {
                carrotImg.setColorFilter(ColorUtils.getColorByName(getContext(), rowData.brandColor));
            }

            if (!rowData.showCarrot) {
                carrotImg.setVisibility(INVISIBLE);
            }
        }
    }

    protected void bindEllipsizedLabel(TableRowData rowData) {
        // With ellipsizing off, plain-text lower labels are capped at 12 lines; HTML bodies keep
        // their limit here and get 99 lines in bindSubLabelLower.
        if (rowData.disableEllipsize) {
            subLabelLowerView = (TextView)findViewById(ViewIds.subLabelLower);

            if(subLabelLowerView != null){
                subLabelLowerView.setEllipsize(null);

                if(!rowData.useHTMLBody){
                    subLabelLowerView.setMaxLines(12);
                }
            }
        }
    }

    protected void bindLinksV1(RowListController controller, TableRowData rowData){
        // Each "links" entry pairs a "string" with an array of URLs, one URL per occurrence.
        // subLabel must be non-null whenever a URL is non-empty, and subLabelLower too when
        // subLabel lacks the string; for each URL, subLabel is tried first.
        if(rowData.rawData == null || !rowData.rawData.has("links")) return;
        try {
            JSONArray subLabelLinks = rowData.rawData.getJSONArray("links");

            if (subLabelLinks.length() > 0) {
                for(int linkIndex = 0; linkIndex < subLabelLinks.length(); linkIndex++) {
                    String linkStr = subLabelLinks.getJSONObject(linkIndex).getString("string");
                    JSONArray linkURLArr = subLabelLinks.getJSONObject(linkIndex).getJSONArray("url");
                    // The search start resets for each entry, so an entry's URLs mark successive
                    // occurrences: the string "here" with two URLs over "see here and here" links
                    // the first "here", then the second.
                    int linkStart = 0;
                    for(int linkURLIndex = 0; linkURLIndex < linkURLArr.length(); linkURLIndex++) {
                        String url = linkURLArr.optString(linkURLIndex, "");

                        if(!url.isEmpty() && rowData.subLabel.toString().contains(linkStr)){
                            linkStart = applyLinkSpan(url, controller, rowData.subLabel, linkStr, linkStart);
                        } else if (!url.isEmpty() && rowData.subLabelLower.toString().contains(linkStr)){
                            linkStart = applyLinkSpan(url, controller, rowData.subLabelLower, linkStr, linkStart);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop; spans already applied stay on the labels.
            Logger.error(this, "Error parsing link V1.");
        }
    }

    protected void bindLinksV2(RowListController controller, TableRowData rowData) {
        if(rowData.rawData == null || !rowData.rawData.has("links")) return;
        try {
            JSONArray subLabelLinks = rowData.rawData.getJSONArray("links");

            if (subLabelLinks.length() > 0) {
                // Unlike V1, the search start carries over between entries, so an entry without a
                // range searches from the end of the previous entry's match.
                int linkStart = 0;
                for(int linkIndex = 0; linkIndex < subLabelLinks.length(); linkIndex++){
                    String url = subLabelLinks.getJSONObject(linkIndex).getString("url");

                    String linkStr = subLabelLinks.getJSONObject(linkIndex).getString("string");

                    String linkRange = subLabelLinks.getJSONObject(linkIndex).optString("range", "");

                    // A range such as {12,5} has its outer characters stripped to 12,5, and the
                    // part before the comma, 12, becomes the search start. Text that fails to
                    // parse, or has no comma, gives 0.
                    if(!linkRange.isEmpty()) {
                        linkRange = linkRange.substring(1, linkRange.length() - 1);
                        try{
                            linkStart = Integer.parseInt(linkRange.substring(0, linkRange.indexOf(",")));
                        } catch(Exception e) {
                            linkStart = 0;
                        }
                    }

                     if(!url.isEmpty() && rowData.subLabel.toString().contains(linkStr)){
                            linkStart = applyLinkSpan(url, controller, rowData.subLabel, linkStr, linkStart);
                    } else if (!url.isEmpty() && rowData.subLabelLower.toString().contains(linkStr)){
                            linkStart = applyLinkSpan(url, controller, rowData.subLabelLower, linkStr, linkStart);
                    }
                }
            }
        }catch (JSONException e) {
            // Malformed JSON stops the remaining entries; spans already applied stay.
            Logger.error(this, "Error parsing link V2.");
        }
    }

    protected void bindSubLabelLower(TableRowData rowData, RowListController controller){
        // Fills the lower label only when the data has non-empty text; otherwise the view keeps
        // whatever state it had.
        if (rowData.subLabelLower != null && !rowData.subLabelLower.toString().isEmpty()) {
            subLabelLowerView = (TextView)findViewById(ViewIds.subLabelLower);

            if (subLabelLowerView != null) {
                subLabelLowerView.setVisibility(View.VISIBLE);

                if (rowData.useHTMLBody) {

                    boolean changed;
                    String t = rowData.subLabelLower.toString().trim();

                    // Strips trailing <br>, <br/> and <br /> tags until none is left, trimming
                    // after each pass, and acts only while the text ends in >. For "Hi<br/> <br>",
                    // the <br> goes first, the text trims to "Hi<br/>", then the <br/> goes,
                    // leaving "Hi".
                    do {
                        changed = false;

                        if (t.lastIndexOf(">") == t.length() - 1) {
                            if (t.endsWith("<br>")) {
                                t = t.substring(0, t.length() - 4);
                                changed = true;
                            }

                            if (t.endsWith("<br/>")) {
                                t = t.substring(0, t.length() - 5);
                                changed = true;
                            }

                            if (t.endsWith("<br />")) {
                                t = t.substring(0, t.length() - 6);
                                changed = true;
                            }

                            t = t.trim();
                        }
                    } while (changed);

                    // A run of eight spaces becomes one em space entity, which survives HTML
                    // parsing as a wide space where plain spaces would be collapsed.
                    t = t.replaceAll("        ", "&emsp;").trim();

                    subLabelLowerView.setMaxLines(99);

                    Spanned spannedHTML = buildLinkText(t, controller);

                    subLabelLowerView.setText(spannedHTML);
                    // LinkMovementMethod is what delivers taps to the ExternalLinkSpans built
                    // above.
                    subLabelLowerView.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    // Plain text is shown as stored, carrying any ActionLinkSpans that bindLinksV1
                    // or bindLinksV2 put on it.
                    subLabelLowerView.setText(rowData.subLabelLower);
                }

                // Set toggle function if you should
                ToggleClickableSpan[] clickSpans = rowData.subLabelLower.getSpans(0, rowData.subLabelLower.toString().length() - 1, ToggleClickableSpan.class);

                // The check reads rowData.subLabelLower, not the displayed HTML result. It
                // therefore sees spans placed on the data itself, such as those from bindLinksV1
                // or V2 when they ran first, but not the ExternalLinkSpans from buildLinkText. A
                // hit requires the view to be a TDTextView.
                if (clickSpans.length > 0) {
                    subLabelLowerView.setMovementMethod(LinkMovementMethod.getInstance());
                    ((TDTextView) subLabelLowerView).bindRow(controller, rowData);
                }
            }
        }
    }

    protected void bindThumbnail(RowListController controller, TableRowData rowData) {
        // Picks the image source from the thumbnail string: null, empty or the literal Gardafen
        // shows the bundled placeholder, a leading slash loads a local path, and anything else is
        // fetched remotely.
        WebImageView thumb = (WebImageView) findViewById(ViewIds.thumbnailImage);

        if (thumb != null) {
            thumb.reset();
            thumb.setVisibility(View.VISIBLE);

            // don't look for thumb if we don't have one.
            if (rowData.thumbnail == null || rowData.thumbnail.isEmpty()) {
                // show the placeholder
                Bitmap bm = BitmapFactory.decodeResource(getResources(), DrawableRes.placeholderImage);
                thumb.hasImage = true;
                thumb.setImage(bm);
                thumb.refresh();
            }
            else if (rowData.thumbnail.startsWith("/")) {
                thumb.loadFromPath(rowData.thumbnail, false);
            } else if (rowData.thumbnail.equals("Gardafen")) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), DrawableRes.placeholderImage);
                thumb.hasImage = true;
                thumb.setImage(bm);
                thumb.refresh();
            }

            else {
                // A 1x1 blank bitmap fills the view while the remote load runs with the
                // controller's status code.
                Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                thumb.setImage(bm);
                thumb.hasImage = true;
                thumb.isRemote = true;
                thumb.loadRemote(rowData.thumbnail, controller.statusCode);
                thumb.refresh();
            }
        }
    }

    protected void bindMessageCount(TableRowData rowData) {
        // The badge view must be a TDTextView for this cast.
        badgeView = (TDTextView) findViewById(ViewIds.messageCount);
        if (badgeView == null) return;

        // Don't show message counts for providers
        // or when there are no messages
        if (rowData instanceof ProviderRow || rowData.nameLabel.equals("YOU HAVE NO MESSAGES")) {
            return;
        }

        // Provider rows and the no-messages row have already returned without touching visibility.
        // Other rows show numThreads when it is above zero and hide the badge with GONE otherwise,
        // including when tdMessage is null.
        if (rowData.tdMessage != null && (rowData.tdMessage.numThreads > 0)) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(String.format("%d", rowData.tdMessage.numThreads));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    protected TextView bindNameLabel(TableRowData rowData){
        // Returns the name view, or null when the layout has none.
        nameView = (TextView) findViewById(ViewIds.nameLabel);

        if (nameView != null) {
            nameView.setText(rowData.nameLabel);

            String name = nameView.getText().toString();

            // An empty name is replaced by the Gardafen token and the localized Auto Response,
            // joined by a space.
            if (name.isEmpty()) {
                nameView.setText(SdkState.baseHelper.getGardafenToken() + " " + SdkState.baseHelper.getLocalizedString("Auto Response"));
            }

            if (this instanceof ActionRow) {
                // CENTER VERTICALLY
                ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            }

            if (rowData instanceof ProviderRow) {
                    // Providers flagged as not accepting new patients get the unavailable text
                    // color; other rows keep their current color, which is not reset here.
                    if (((ProviderRow) rowData).bhNotAcceptingNewPatients) {
                        nameView.setTextColor(MainActivity.instance.getResources().getColor(ColorRes.unavailableText));
                    }
            }
        }
        return nameView;
    }


    protected void bindRightLabel(TableRowData rowData){
        rightLabelView = (TextView)findViewById(ViewIds.rightLabel);
        if(rightLabelView == null) {
            return;
        }

         // A null or empty right label hides the view with GONE, so it takes no space.
         if(rowData.rightLabel != null && !rowData.rightLabel.isEmpty()){
             rightLabelView.setText(rowData.rightLabel);
             rightLabelView.setVisibility(View.VISIBLE);
         } else {
             rightLabelView.setVisibility(View.GONE);
         }
    }

    protected void bindSenderLabel(TableRowData rowData){
        senderView = (TextView) findViewById(ViewIds.senderLabel);

        if (senderView != null) {
            senderView.setText(rowData.messageSenderLabel);
        }
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // While a screen reader is on and SdkState.started is false, accessibility focus on a row
        // with a label becomes a spoken announcement of that label plus a double-tap hint. In that
        // case the focus event itself is not passed on; all other cases fall through to the normal
        // event.
        if(eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started){
            if(rowData != null && rowData.getAccessibilityLabel() != null && !rowData.getAccessibilityLabel().isEmpty()){
                this.announceForAccessibility(rowData.accessibilityLabel + ". Double tap to activate.");
                return;
            }
        }

        super.sendAccessibilityEvent(eventType);
    }

    // ----------------------------------
    // ----------------------------------
    // Bind TableRowData to ViewData
    // ----------------------------------
    // ----------------------------------

    public void setSelectableStatus(TableRowData rowData){
        // A selectable flag in cell_data sets both showCarrot and enabled to the same value, and
        // without it both keep their values; run this before bindCarrot and bindClickListener for
        // the flag to reach them.
        if (rowData.rawData == null) return;

        // Selectable property from the cell data
        JSONObject cellData = rowData.rawData.optJSONObject("cell_data");
        if (cellData != null && cellData.has("selectable")) {
            rowData.showCarrot = cellData.optBoolean("selectable");
            rowData.enabled = rowData.showCarrot;
        }
    }

    protected void bindSubLabel(TableRowData rowData){
        subLabelView = (TextView) findViewById(ViewIds.subLabel);

        if (subLabelView != null) {
            if (this instanceof ActionRow) {
                // HIDE SUBLABEL
                subLabelView.setVisibility(View.GONE);
            } else {
                if (rowData.subLabel != null) {
                    // Provider rows and the no-messages row keep the layout's text, yet spans on
                    // their data still turn on link movement below.
                    if (!(rowData instanceof ProviderRow) && !rowData.nameLabel.equals("YOU HAVE NO MESSAGES"))
                        subLabelView.setText(rowData.subLabel);

                    // Set toggle function if you should
                    ToggleClickableSpan[] clickSpans = rowData.subLabel.getSpans(0, rowData.subLabel.toString().length() - 1, ToggleClickableSpan.class);

                    if (clickSpans.length > 0) {
                        subLabelView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
    }

    protected void bindRemoteImage(RowListController controller, TableRowData rowData){
        // Loads an attachment image only when both memberID and attachmentID differ from -1 and
        // the layout has an image container.
        if(rowData.memberID != -1 && rowData.attachmentID != -1 && findViewById(ViewIds.imageContainer) != null) {
            findViewById(ViewIds.imageContainer).setVisibility(View.VISIBLE);

            String imageURL = GardafenAPI.serverUrl + "//get_image/large?member_id=" + rowData.memberID + "&member_attachment_id=" + rowData.attachmentID;

            String authToken = "";

            // Auth header precedence is basic auth first, then the access token as Bearer, then
            // the JWT as Bearer in standalone mode only; with none of them the header is sent
            // empty.
            if (SdkState.gardafenApi != null) {
                if(AppUtils.isSdkStandalone()){
                    if(SdkState.gardafenApi.jwtSession != null && SdkState.gardafenApi.jwtSession.jwtToken != null ) {
                        authToken = "Bearer " + SdkState.gardafenApi.jwtSession.jwtToken;
                    }
                }

                // prioritize Basic auth
                if (SdkState.gardafenApi.basicAuth != null) {
                    authToken = SdkState.gardafenApi.basicAuth;
                } else if (SdkState.gardafenApi.accessToken != null) {
                    authToken = "Bearer " + SdkState.gardafenApi.accessToken;
                }
            }

            Headers imageHeaders = new LazyHeaders.Builder()
                    .addHeader("Gardafen-API-Request-Token", GardafenAPI.requestToken)
                    .addHeader("Mobile-APP-Request", AppUtils.buildDeviceInfoJson(controller.context))
                    .addHeader("Authorization", authToken)
                    .build();

            // Glide requests the URL with these headers and loads the result as a bitmap.
            GlideUrl glideImageURL = new GlideUrl(imageURL, imageHeaders);

            Glide.with(controller.context)
                    .load(glideImageURL)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation transition) {

                    // When the bitmap arrives it replaces the row icon and the progress spinner,
                    // if any, is hidden; both views are looked up only when the callback runs.
                    if(bitmap == null){
                        return;
                    }
                    ImageView imgView = (ImageView) findViewById(ViewIds.iconImage);
                    imgView.setImageBitmap(bitmap);
                    View progressSpinnerView = findViewById(ViewIds.progressSpinner);
                    if(progressSpinnerView != null){
                        progressSpinnerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected void bindStoredImages(RowListController controller, TableRowData rowData){
        // storedImageID and storedImageID2 are drawable resource ids, with -1 meaning none; the
        // second image is set only when the first one is.
        if(rowData.storedImageID != -1 && findViewById(ViewIds.imageContainer) != null){
            findViewById(ViewIds.imageContainer).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(ViewIds.iconImage)).setImageDrawable(controller.context.getResources().getDrawable(rowData.storedImageID));

            if(rowData.storedImageID2 != -1 && findViewById(ViewIds.secondImageContainer) != null){
                findViewById(ViewIds.secondImageContainer).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(ViewIds.secondImage)).setImageDrawable(controller.context.getResources().getDrawable(rowData.storedImageID2));
            }
        }
    }

    // ----------------------------------
    // ----------------------------------
    // Attach To RowList
    // ----------------------------------
    // ----------------------------------

    protected void attachToLayout(RowListController controller, TableRowData rowData, int index, LinearLayout layout) {
        // Content descriptions are set only while the screen reader is off. Rows hidden from
        // printing get noprint plus the index. Once the SDK has started, other rows get a tag such
        // as _ListRow_3|Inbox for index 3 and name Inbox. With the screen reader on, the
        // description is left alone.
        if (rowData != null && rowData.hideFromPrinting && !SdkState.isScreenReaderOn()) {
            setContentDescription("noprint" + index);
        } else {
            if (SdkState.started && !SdkState.isScreenReaderOn()) {
                StringBuilder desc = new StringBuilder();
                desc.append("_ListRow_");
                desc.append(index);

                if (rowData != null && rowData.nameLabel != null && !rowData.nameLabel.isEmpty()) {
                    desc.append("|");
                    desc.append(rowData.nameLabel);
                }

                setContentDescription(desc.toString());
            }
        }

        // Rows marked doNotAddView get neither the row nor a divider added. With no layout the row
        // goes just before the content layout's last child, and the divider added next takes the
        // following slot, which keeps the order row, divider, last child.
        if (rowData == null || !rowData.doNotAddView) {
            if(layout != null) {
                layout.addView(this);
            } else {
                controller.contentLayout.addView(this, controller.contentLayout.getChildCount() - 1);
            }
        }

        if (rowData == null || !rowData.doNotAddView) addBottomDivider(controller, rowData, layout);
    }

    public boolean isExpanded(){
        return this.expanded;
    }

    public void applyFonts() {
        // Styles only the views cached by earlier bind calls; the name gets the bold
        // message-thread font when the icon view is visible and the list title font otherwise.
        if (rightLabelView != null){ TextStyle.setFont(rightLabelView, FontFactory.listCellSubtitleFont());}

        ImageView iconImg = (ImageView) findViewById(ViewIds.iconImage);

        boolean mViewMessage = false;
        if (iconImg != null && iconImg.getVisibility() == VISIBLE) mViewMessage = true;

        if (nameView != null) {
            if (mViewMessage) {
                TextStyle.setFont(nameView, FontFactory.messageThreadNameFont().inBold());
            } else {
                TextStyle.setFont(nameView, FontFactory.listCellTitleFont());
            }
        }

        if (subLabelView != null){TextStyle.setFont(subLabelView, FontFactory.fieldBodyFont());}
        if (tagLabel != null) {tagLabel.refresh();}
    }

    protected void bindClickListener(RowListController controller, TableRowData rowData, TableRow row) {
        // Only enabled rows that are neither filter nor section rows get a listener, and other
        // rows keep any listener already set. The click reports the row argument to the
        // controller, and that argument need not be this view.
        if (rowData.enabled && !(rowData instanceof FilterRow) && !(rowData instanceof SectionRow)) {
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onRowClicked(row);
                }
            });
        }
    }
}
