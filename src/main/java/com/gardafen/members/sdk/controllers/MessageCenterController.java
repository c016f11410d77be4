package com.gardafen.members.sdk.controllers;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.ConsultationMessage;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.TDTextView;
import com.gardafen.members.sdk.views.rows.TableRow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of message threads. It tracks the tapped row and its thread so the unread state can be
 * cleared once the thread loads.
 */
public class MessageCenterController extends RowListController {
    private ArrayList<ConsultationMessage> threads = new ArrayList<ConsultationMessage>();
    private ConsultationMessage selectedThread;
    TableRow selectedRow2;

    @Override
    public void onBind(Screen screen) {
        pageSize = 9999;
        super.onBind(screen);
    }

    /**
     * Always clears outThreads first. A null array leaves the list empty, and entries that are not
     * objects are skipped.
     */
    public static void parseThreads(Context context, JSONArray threadsArray, ArrayList<ConsultationMessage> outThreads)
    {
        outThreads.clear();

        if(threadsArray == null) {
            return;
        }

        for (int i = 0; i < threadsArray.length(); i++) {
            JSONObject threadJson = threadsArray.optJSONObject(i);
            if (threadJson != null) {
                ConsultationMessage message = new ConsultationMessage(threadJson);
                outThreads.add(message);
            }
        }
    }

    @Override
    public boolean usesListData() {
        return false;
    }

    @Override
    public JSONArray getListData() {
        // thread_details takes priority over threads_list. The method returns null when neither
        // screen_data nor a JSON object is present.
        if(this.screen != null && this.screen.data.containsKey("screen_data")) {
            Object dData = this.screen.data.get("screen_data");
            if(dData instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject)dData;
                if(jsonObj.has("thread_details")) {
                    return jsonObj.optJSONArray("thread_details");
                }
                else {
                    return jsonObj.optJSONArray("threads_list");
                }
            }
        }

        return null;
    }

    @Override
    public void onResumeScreen()
    {
        super.onResumeScreen();

        if(refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
            refreshLayout.setOnRefreshListener(() -> {
                openRefreshScreen(false);
            });
        }

        // The unread badge is recomputed from the threads currently held each time the screen
        // resumes.
        int unreadCount = 0;
        if(threads != null) {
            for (ConsultationMessage message : threads) {
                if(!message.viewed) {
                    unreadCount++;
                }
            }
        }

        if(activity.sessionTimer != null) {
            activity.sessionTimer.setUnviewedMessages(unreadCount);
        }
    }

    public void openRefreshScreen(boolean showSpinner) {
        String url = "/screens/message_center/refresh";
        FieldAction action = new FieldAction();
        action.type = "url";
        action.value = url;
        handleAction(action, null);

        if(showSpinner) {
            showProgress();
        }
    }

    @Override
    public void onRowClicked(TableRow row) {
        if(!SdkState.debugEnabled) {
            return;
        }

        // The debugEnabled flag is cleared at once, so a second tap returns early until the flag
        // is set again.
        SdkState.debugEnabled = false;

        TableRowData rowData = (TableRowData)row.getTag(ViewIds.rowDataTag);
        if(rowData.rawData != null) {
            selectedRow2 = row;
            prepareRowSelection(row);

            // rowIndex equals the thread's position, because buildRowData adds one row per parsed
            // thread in the same order.
            int index = rowData.rowIndex;
            selectedThread = threads.get(index);
        }

        super.onRowClicked(row);
    }

    private void prepareRowSelection(TableRow row) {
        RowListController.hideRowActions(row);

        View unreadLabel = (View)row.findViewById(ViewIds.unreadLabel);
        if(unreadLabel != null) {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRowState(TableRow row, boolean selected) {
        RowListController.restoreRowActions(row);

        // When a load fails or is cancelled, the unread label comes back only if the selected
        // thread is still unviewed.
        if(!selected) {
            View unreadLabel2 = (View)row.findViewById(ViewIds.unreadLabel);
            if(unreadLabel2 != null) {
                if(selectedThread != null && !selectedThread.viewed) {
                    unreadLabel2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCancel(ApiError error) {
        refreshLayout.setRefreshing(false);

        if(selectedRow2 != null) {
            updateRowState(selectedRow2,false);
        }

        super.onCancel(error);
    }

    @Override
    public void processResponse(ScreenResponse response, ScreenController.CompletionCallback callback) {
        super.processResponse(response, callback);

        if(selectedRow2 != null) {
            TableRowData rowData = (TableRowData)selectedRow2.getTag(ViewIds.rowDataTag);

            updateRowState(selectedRow2, true);

            if(rowData.rawData != null) {
                rowData.viewed = true;
                if(selectedThread != null) {
                    selectedThread.viewed = true;
                }
            }
        }
    }

    @Override
    public void onComplete(ScreenResponse response) {
        // Standard response
        super.onComplete(response);

        for (Screen s: response.screens) {
            if (s.name.equals("MessageCenter")) {
                screen = s;
            }
        }

        // A refresh is detected from the layout's refreshing state after the MessageCenter screen
        // has been picked out of the response.
        if(refreshLayout != null && refreshLayout.isRefreshing()) {
            // Refresh - Just need to reset rows
            refreshThreads();
        }

        if(selectedRow2 != null) {
            updateRowState(selectedRow2,true);
            markThreadViewed(this.selectedRow2);
        }
    }

    /**
     * Shows the row as read and sets viewed to true on the matching thread JSON, so the change
     * survives a rebuild from the stored screen.
     */
    private void markThreadViewed(TableRow row)
    {
        if(row == null || selectedThread == null || screen == null) {
            return;
        }

        // Set viewed and remove UNREAD icon
        View unreadLabel = (View)row.findViewById(ViewIds.unreadLabel);
        unreadLabel.setVisibility(View.INVISIBLE);
        TDTextView threadTitle = (TDTextView)row.findViewById(ViewIds.threadTitle);
        TextStyle.setFont(threadTitle, FontFactory.messageThreadNameFont());
        TDTextView threadLabel = (TDTextView)row.findViewById(ViewIds.threadSubLabel);
        TextStyle.setFont(threadLabel, FontFactory.messageThreadSublabelFont());

        // Update values in screen response
        JSONArray threadListData = null;
        if(screen.data.containsKey("screen_data")) {
            Object dData = screen.data.get("screen_data");
            JSONObject jsonObj = (JSONObject)dData;
            threadListData = jsonObj.optJSONArray("threads_list");
        }
        if(threadListData == null) {
            threadListData = listData;
        }
        if(threadListData != null) {
            for(int x = 0; x<threadListData.length(); x++) {
                JSONObject json = threadListData.optJSONObject(x);
                // Entries are matched with equals against the thread's raw JSON.
                if(json != null && json.equals(selectedThread.rawData)) {
                    try {
                        json.put("viewed", true);
                    }
                    catch(JSONException e) {
                    }
                }
            }
        }
        // listData may hold objects separate from the ones in screen_data, so both lists are
        // updated.
        if(listData != null) {
            for(int x = 0; x<listData.length(); x++) {
                JSONObject json = listData.optJSONObject(x);
                if(json != null && json.equals(selectedThread.rawData)) {
                    try {
                        json.put("viewed", true);
                    }
                    catch(JSONException e) {
                    }
                }
            }
        }

        // Pushes the edited screen back to the session manager so later use of the screen sees the
        // thread as viewed.
        SdkState.sessionManager.applyScreen(screen);
        this.screen = screen;
    }

    @Override
    public void buildRowData() {
        JSONArray listData = null;
        if(screen.data.containsKey("screen_data")) {
            Object dData = screen.data.get("screen_data");
            JSONObject jsonObj = (JSONObject)dData;
            listData = jsonObj.optJSONArray("threads_list");
        }
        if(listData == null) {
            listData = this.listData;
        }

        parseThreads(activity, listData, threads);
        rows.clear();
        int unreadCount = 0;
        for (ConsultationMessage sc:threads) {
            String subject = sc.rawData.optString("thread_title", sc.rawData.optString("subject"));
            sc.subject = subject;
            TableRowData rowData = new TableRowData(subject, new SpannableString(sc.updatedAtCleanStr), new SpannableString(sc.latestMessage), sc, true, this);
            rowData.rowIndex = rows.size();
            rows.add(rowData);

            // A placeholder row (the no-messages subject, or no message ID) is disabled and
            // counted as viewed, so it never adds to the unread badge.
            if(sc.subject.equals("YOU HAVE NO MESSAGES") || sc.messageID == null || sc.messageID.isEmpty()) {
                rowData.showCarrot = false;
                rowData.viewed = true;
                rowData.enabled = false;
                rowData.hideBottomDivider = true;
                rowData.subLabelLower = new SpannableString(" ");
            }

            if(rowData.viewed == false) {
                unreadCount++;
            }
        }

        if(activity.sessionTimer != null) {
            activity.sessionTimer.setUnviewedMessages(unreadCount);
        }
    }

    @Override
    public void setListData(JSONArray listData) {
        super.setListData(listData);
    }

    public void refreshThreads() {
        // The spinner is stopped before the rows are rebuilt and redrawn.
        refreshLayout.setRefreshing(false);
        buildRowData();
        refresh();
    }

    @Override
    public void populatePayload(RequestParams params)
    {
        super.populatePayload(params);

        // Carries consultation_id from the extra params into every request from this screen.
        if(extraParams.containsKey("consultation_id")) {
            params.params.put("consultation_id", extraParams.get("consultation_id"));
        }
    }
}
