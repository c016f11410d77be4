/*
 * Shows a consultation's message thread as a list. Header action rows come from the
 * messageHeaderView field's data, followed by one read-only row per message, with a details header
 * inserted above them. A refresh requests a fixed thread-details URL; on completion it swaps in
 * the returned MessageCenterDetail screen, calls refreshThreads and re-adds the header. Pause,
 * hide, resume, cancel and document actions all restore the row actions that onRowClicked hid on
 * the row stored in selectedRow2. The printData command draws the content layout into a single
 * letter-size PDF page and opens it.
 */
package com.gardafen.members.sdk.controllers;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FieldData;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.TDTextView;
import com.gardafen.members.sdk.views.rows.DetailsRow;
import com.gardafen.members.sdk.views.rows.TableRow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ConsultDetailController extends MessageCenterController {
    /**
     * Header text of the most recently added details row; it gets accessibility focus on resume.
     */
    private TDTextView headerView2;

    /**
     * Uses the sender as the title, the full timestamp as the subtitle and the body as the detail
     * text, with the short date as the right label. Rows are disabled and already viewed.
     */
    private TableRowData addThreadRow(JSONObject json)
    {
        String title =json.optString("sender_name");
        String detailText = json.optString("body");
        // An empty body, or the text "null", becomes a single space.
        if(detailText.isEmpty() || detailText.equals("null")) {
            detailText = " ";
        }
        String timeText = json.optString("updated_at", "");
        String time = formatTimestamp(timeText);
        TableRowData rowData = new TableRowData(title, new SpannableString(time), new SpannableString(detailText), json, true, this);
        rowData.showCarrot = false;
        rowData.enabled = false;
        rowData.viewed = true;
        rowData.disableEllipsize = true;
        rowData.rightLabel = formatShortDate(timeText);
        rowData.useHTMLBody = json.optBoolean("html", false);
        rows.add(rowData);
        return rowData;
    }

    /**
     * Empty or null input returns "" without a parse attempt.
     */
    private static String formatTimestamp(String inStr) {
        if(inStr == null || inStr.isEmpty()) {
            return "";
        }

        return formatMcv2Date(inStr, "hh:mm a z 'on' MM/dd/yy");
    }

    private static String formatShortDate(String inStr) {
        if(inStr == null || inStr.isEmpty()) {
            return "";
        }

        return formatMcv2Date(inStr, "MM/dd/yy");
    }

    /**
     * Parses a timestamp carrying its own offset and reformats it in the device's zone. On any
     * failure, including an unknown zone ID, it logs and returns the input unchanged.
     */
    private static String formatMcv2Date(String inStr, String format)
    {
        String tzStr = TimeZone.getDefault().getID();
        String str = inStr;

        try {
            // Parsing Date in this format: "YYYY-MM-dd'T'HH:mm:ssZ" and formatting it in the default zone (UTC if unknown)
            DateTimeZone zone = tzStr != null && !tzStr.toLowerCase().equals("null") ? DateTimeZone.forID(tzStr) : DateTimeZone.UTC;
            // withOffsetParsed keeps the offset from the string; withZone converts only the
            // output.
            str = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ssZ").withOffsetParsed().parseDateTime(inStr)
                    .toString(DateTimeFormat.forPattern(format).withZone(zone));
        }
        catch(Exception e) {
            Logger.log(ConsultDetailController.class, "Failed to parse MCV2 date." );
            return str;
        }

        return str;
    }

    @Override
    public void onBind(Screen screen)
    {
        // Set before base binding runs.
        pageSize = 9999;

        FormField printButton = FormField.getFieldByName(screen.footerFields, "emailPrintButton");
        // Printing uses KitKat (API 19) PDF classes, so the button is removed on older versions.
        if(printButton != null && Build.VERSION.SDK_INT < 19) {
            screen.footerFields.remove(printButton);
        }

        // The header is added after base binding and is inserted at index 0, above the rows.
        super.onBind(screen);

        addMessageHeader(screen);

        if(refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
        }
    }

    @Override
    public void onPauseCleanup() {
        // Restores the actions onRowClicked hid, so they are not left hidden after leaving.
        if(selectedRow2 != null) {
            RowListController.restoreRowActions(selectedRow2);
        }

        super.onPauseCleanup();
    }

    @Override
    public void handleDocumentAction(FieldAction action, FormField field, Runnable callback) {
        // The Runnable given to the base class restores the selected row's actions once it runs.
        super.handleDocumentAction(action, field, new Runnable() {
            @Override
            public void run() {
                if(selectedRow2 != null) {
                    RowListController.restoreRowActions(selectedRow2);
                }
            }
        });
    }

    @Override
    public void onHideCleanup()
    {
        if(selectedRow2 != null) {
            RowListController.restoreRowActions(selectedRow2);
        }

        super.onHideCleanup();
    }

    @Override
    public void onResumeScreen()
    {
        super.onResumeScreen();

        if(refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
        }

        if(selectedRow2 != null) {
            RowListController.restoreRowActions(selectedRow2);
        }

        // Moves screen-reader focus to the header when resuming while SdkState.started is false.
        if(!SdkState.started && SdkState.isScreenReaderOn()) {
            if(headerView2 != null) {
                headerView2.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }
    }

    @Override
    public void onRowClicked(TableRow row) {
        // Row taps do nothing unless SdkState.debugEnabled is set. A link-type action clears that
        // flag and hides the row's actions before it runs.
        if(!SdkState.debugEnabled) {
            return;
        }

        resetRowActions();
        selectedRow2 = row;
        TableRowData rowData = (TableRowData)row.getTag(ViewIds.rowDataTag);
        // Rows without raw data are ignored after being recorded as selected.
        if(rowData.rawData == null) {
            return;
        }

        if(rowData.cellAction != null) {
            if(RowListController.isLinkType(rowData.cellAction)) {
                SdkState.debugEnabled = false;
                RowListController.hideRowActions(row);
            }

            handleAction(rowData.cellAction, null);
        }
        else {
            super.onRowClicked(row);
        }
    }

    @Override
    public void onCancel(ApiError error) {
        if(selectedRow2 != null) {
            RowListController.restoreRowActions(selectedRow2);
        }

        super.onCancel(error);
    }

    @Override
    public void onComplete(ScreenResponse response) {
        /// Check if this is a refresh and process differently
        if(refreshLayout != null && refreshLayout.isRefreshing()) {
            // Refresh - Just need to reset rows
            for (Screen s: response.screens) {
                // If several screens match, the last one wins; if none match, the current screen
                // is kept.
                if (s.name.equals("MessageCenterDetail")) {
                    screen = s;
                }
            }

            refreshThreads();
            addMessageHeader(screen);
        }
        else {
            // Standard response
            super.onComplete(response);
        }

    }

    /**
     * Adds one enabled, caret-marked row per action in the header field's field_data. These rows
     * are hidden from printing and shown in the header cell style.
     */
    private void addHeaderActions()
    {
        FormField messageHeaderView = FormField.getFieldByName(screen.fields, "messageHeaderView");
        if(messageHeaderView != null) {
            Object fDataJSON = messageHeaderView.data.get("field_data");
            if (fDataJSON != null && fDataJSON instanceof JSONObject) {
                FieldData infoData = new FieldData((JSONObject)fDataJSON, messageHeaderView);
                if(infoData.actions != null && infoData.actions.size() > 0)
                {
                    for (FieldData.ConsultationAction action: infoData.actions)
                    {
                        String title = action.getTitle();
                        TableRowData rowData = new TableRowData(title, "", action.getJsonObject(), this);
                        rowData.showCarrot = true;
                        rowData.enabled = true;
                        rowData.useMessageHeaderExtraCell = true;
                        rowData.hideFromPrinting = true;

                        if(action.getLeftImage() != null && !action.getLeftImage().isEmpty()) {
                            // The image name is lowercased with hyphens turned into underscores,
                            // so "Chat-Icon" looks up drawable "chat_icon". An unknown name yields
                            // ID 0.
                            int imgID = context.getResources().getIdentifier(
                                    action.getLeftImage().toLowerCase().replace("-", "_"),
                                    "drawable",
                                    context.getPackageName());

                            rowData.storedImageID = imgID;
                        }

                        rowData.cellAction = action.getAction();
                        rows.add(rowData);
                    }
                }
            }
        }
    }

    @Override
    public void onCommand(String command)
    {
        // Only printData is handled here; other commands go to the base class.
        if(command.equals("printData")) {
            this.printDetails();
        }
        else {
            super.onCommand(command);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printDetails()
    {
        try {
            // Creating file for saving pdf
            File file = new File(AppUtils.getSharedDirectory(context), "consult_details.pdf");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);

            // Defing the print options for this controller

            PrintAttributes options = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER).setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMinMargins(new PrintAttributes.Margins(5, 5, 5, 5)).
                    setResolution(new PrintAttributes.Resolution("blank", "blank", 600, 600)).build();

            //Builds a pdf doument from the layout of the contentLayout view.
            int pageCount = contentLayout.getChildCount();
            PrintedPdfDocument doc = new PrintedPdfDocument(activity, options);
            ArrayList<View> viewsForPrinting = new ArrayList<View>();
            for(int i = 0; i < pageCount; i++) {
                View v = contentLayout.getChildAt(i);
                boolean canPrint = false;
                Object visObj = v.getTag(ViewIds.printTag);
                if(visObj != null && ((Boolean)visObj)) {
                    canPrint = true;
                }

                if(canPrint) {
                    viewsForPrinting.add(v);
                }
            }

            // Exactly one page is produced, however long the content is.
            for (int pgCount = 0; pgCount < 1; pgCount++) {
                PdfDocument.Page pg = doc.startPage(pgCount);
                pg.getCanvas().setDensity(pg.getCanvas().getDensity()*4);

                View view = contentLayout;
                // Uses the smaller of the two ratios so the whole layout fits while keeping its
                // proportions. A 600-wide, 800-high canvas and a 1200-by-3200 view give hf 0.25
                // and wf 0.5, so the scale is 0.25.
                float hf = ((float)pg.getCanvas().getHeight()) / (float)view.getHeight();
                float wf = ((float)pg.getCanvas().getWidth()) / (float)view.getWidth();
                float scaleVal = hf <= wf ? hf : wf;
                Canvas c = pg.getCanvas();
                c.scale(scaleVal, scaleVal);
                view.draw(c);

                doc.finishPage(pg);
            }

            // The document must be written before it is closed.
            doc.writeTo(fos);
            doc.close();

            AppUtils.openPdf(activity, file, "application/pdf", null);
        }
        catch(Exception e) {
            // Any failure only logs, and no PDF is opened.
            Logger.log(this,"Error creating message PDF" );
        }
    }

    /**
     * Each view is inserted at index 0, so the final order from the top is the spaced separator,
     * the details row, then the first separator.
     */
    private void addMessageHeader(Screen newScreen)
    {
        FormField messageHeaderView = FormField.getFieldByName(newScreen.fields, "messageHeaderView");
        if(messageHeaderView != null) {
            DetailsRow view2 = new DetailsRow(activity, messageHeaderView, this);

            View separator = createSeparator(false, true);
            contentLayout.addView(separator, 0);

            // Insert at the top of the screen
            contentLayout.addView(view2, 0);

            // The top margin is four times the base font size.
            View separator2 = createSeparator(false, true);
            ((LinearLayout.LayoutParams)separator2.getLayoutParams()).topMargin = Math.round(SdkState.baseFontSize * 4.0f);

            contentLayout.addView(separator2, 0);

            headerView2 = view2.headerText;
        }
    }

    @Override
    public void buildRowData() {
        // Rows are cleared first. Header actions are added before thread rows so they appear
        // first.
        rows.clear();

        JSONArray listData = getListData();
        addHeaderActions();

        for (int i = 0; i < listData.length(); i++) {
            JSONObject threadJson = listData.optJSONObject(i);

            addThreadRow(threadJson);
        }
    }

    @Override
    public void openRefreshScreen(boolean showSpinner) {
        // The response comes back through onComplete, which takes the refresh path while
        // refreshLayout is refreshing.
        String url = "/screens/message_center/thread_details_for_consult";
        FieldAction action = new FieldAction();
        action.type = "url";
        action.value = url;
        handleAction(action, null);

        if(showSpinner) {
            showProgress();
        }
    }
}
