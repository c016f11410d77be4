/*
 * Shows the eDoc inbox list and, in the same layout, one opened message, switching between the two
 * by toggling the edoc_inbox and edoc_message views. The list starts from the headers AppManager
 * holds. Scrolling to the last row calls loadNextPage, which fetches page "PageCount" + 1 and
 * appends it, while refresh fetches the inbox info and page 1 again and replaces the list. Both
 * write the paging counters kept in the preference store. openHeader marks whether a message is
 * open and is what the reply, rate and delete handlers act on. refreshOnResume delays a reload
 * until the member returns from the compose screen.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.EDocRequests;
import com.melvilia.core.webservice.response.edoc.EDocDeleteMessageResult;
import com.melvilia.core.webservice.response.edoc.EDocInboxInfoResult;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeadersResult;
import com.melvilia.core.webservice.response.edoc.GetMessageResult;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.edoc.callback.EdocSubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * eDoc inbox: the first page of message headers CTAHandler stored in AppManager after the eDoc
 * login, more pages ("PageCount") as the member scrolls, up to the "TotalInboxCnt" of the inbox
 * info. A tap on a row opens the message (GetMessage, kept in AppManager), which the member can
 * reply to (PostQueriesActivity), rate (SavedVisitRatingDialog) or delete. The list is loaded
 * again after sending, rating or deleting.
 */
public class EDocInboxActivity extends BaseActivity {

    /**
     * Rows shown by the adapter: refresh replaces them and loadNextPage adds to them, both from
     * inside network callbacks.
     */
    private final List<EDocMessageHeader> headers = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Header of the message on screen, or null while the list is shown; onBackPressed,
     * onRateClicked and onDeleteClicked read it.
     */
    private EDocMessageHeader openHeader;
    /**
     * True while a page request is in flight, so the bursts of scroll events at the list's end do
     * not ask for the same page twice.
     */
    private boolean loading;
    /**
     * Set before opening the compose screen so that onResume reloads once on return; onResume
     * resets it before reloading.
     */
    private boolean refreshOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edoc_inbox);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.edoc_inbox_title));
        // AppManager may hold no headers; the list then starts empty and showHeaders shows the
        // empty view.
        if (AppManager.getInstance().getEDocMessageHeaders() != null) {
            headers.addAll(AppManager.getInstance().getEDocMessageHeaders());
        }

        final RecyclerView list = findViewById(R.id.edoc_inbox_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.edoc_inbox_item, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final EDocMessageHeader header = headers.get(position);
                ((TextView) holder.itemView.findViewById(R.id.edoc_inbox_subject)).setText(header.getSubject());
                ((TextView) holder.itemView.findViewById(R.id.edoc_inbox_from)).setText(header.getFromName());
                ((TextView) holder.itemView.findViewById(R.id.edoc_inbox_date)).setText(header.getReceivedDate());
                ((TextView) holder.itemView.findViewById(R.id.edoc_inbox_summary)).setText(header.getSummary());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMessage(header);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return headers.size();
            }
        };
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on each scroll event while the last row is visible; loadNextPage
                // itself drops repeats and stops once the inbox's total is reached.
                if (layoutManager.findLastVisibleItemPosition() >= headers.size() - 1) {
                    loadNextPage();
                }
            }
        });
        // First bind of the AppManager headers, which also sets the empty view.
        showHeaders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open message and returns to the list, and leaves the screen only
        // from the list.
        if (openHeader != null) {
            closeMessage();
        } else {
            super.onBackPressed();
        }
    }

    public void onComposeClicked(View view) {
        refreshOnResume = true;
        startActivity(new Intent(this, PostQueriesActivity.class));
    }

    public void onReplyClicked(View view) {
        refreshOnResume = true;
        Intent intent = new Intent(this, PostQueriesActivity.class);
        // Passes the message that openMessage last stored, which is the one on screen.
        intent.putExtra("EDocMessage", AppManager.getInstance().getMessageResult());
        startActivity(intent);
    }

    public void onRateClicked(View view) {
        Bundle args = new Bundle();
        // Reads openHeader, so the rate action only works while a message is open; the dialog
        // starts from the header's current values, with "N" and "" standing in when the saved
        // visit or the comment is unset.
        args.putString("MessageId", openHeader.getId());
        args.putInt("Rating", openHeader.getRating());
        args.putString("SetSavedVisit", openHeader.getSavedVisit() == null ? "N" : openHeader.getSavedVisit());
        args.putString("Comments", openHeader.getComment() == null ? "" : openHeader.getComment());
        SavedVisitRatingDialog dialog = new SavedVisitRatingDialog();
        dialog.setArguments(args);
        dialog.setSavedVisitListener(new EdocSubmitListener() {
            @Override
            public void onSubmitted(String messageId, int rating, String comments, String savedVisit) {
                // the open message keeps what was sent, wherever it is in the list (refresh reloads only the first page)
                openHeader.setRating(rating);
                openHeader.setComment(comments.trim());
                openHeader.setSavedVisit(savedVisit);
                refresh();
            }
        });
        dialog.show(getSupportFragmentManager(), "SavedVisitRatingDialog");
    }

    public void onDeleteClicked(View view) {
        showProgress();
        BenefitsApiClient.getInstance().deleteEDocMessage(EDocRequests.createDeleteMessageRequest(openHeader.getId()),
                new BenefitPlanListCallback() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        hideProgressDialog();
                        // A result saying the message was not deleted is reported with the same
                        // text as a failed call.
                        if (((EDocDeleteMessageResult) result).isDeleted()) {
                            // Closing before refresh puts the list back on screen while it
                            // reloads.
                            closeMessage();
                            refresh();
                        } else {
                            showAlertDialog(getString(R.string.edoc_delete_failed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        showAlertDialog(getString(R.string.edoc_delete_failed));
                    }
                });
    }

    private void openMessage(final EDocMessageHeader header) {
        showProgress();
        BenefitsApiClient.getInstance().getEDocMessage(EDocRequests.createGetMessageRequest(header.getId()),
                new BenefitPlanListCallback() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        hideProgressDialog();
                        // The message is kept in AppManager so onReplyClicked can hand it to the
                        // compose screen.
                        GetMessageResult message = (GetMessageResult) result;
                        AppManager.getInstance().setMessageResult(message);
                        // openHeader is set only once the message has arrived, so a failed open
                        // leaves both the list view and the state unchanged.
                        openHeader = header;
                        ((TextView) findViewById(R.id.edoc_message_subject)).setText(message.getSubject());
                        ((TextView) findViewById(R.id.edoc_message_from)).setText(message.getFromName());
                        ((TextView) findViewById(R.id.edoc_message_date)).setText(message.getReceived());
                        ((TextView) findViewById(R.id.edoc_message_body)).setText(Html.fromHtml(message.getBody()));
                        // The message and the list share one screen; showing one hides the other,
                        // and closeMessage reverses this.
                        findViewById(R.id.edoc_message).setVisibility(View.VISIBLE);
                        findViewById(R.id.edoc_inbox).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        showAlertDialog(e.getLocalizedMessage());
                    }
                });
    }

    private void closeMessage() {
        openHeader = null;
        findViewById(R.id.edoc_message).setVisibility(View.GONE);
        findViewById(R.id.edoc_inbox).setVisibility(View.VISIBLE);
    }

    /** The next page of headers, while the list holds fewer than the inbox's total. */
    private void loadNextPage() {
        // For example, with 20 headers loaded and TotalInboxCnt at 20, nothing more is requested.
        if (loading || headers.size() >= getPreferenceStore().getInt("TotalInboxCnt")) {
            return;
        }
        loading = true;
        // Pages count from 1; after refresh stores PageCount 1, the first scroll to the end asks
        // for page 2.
        final int page = getPreferenceStore().getInt("PageCount") + 1;
        BenefitsApiClient.getInstance().getEDocMessageHeaders(EDocRequests.createMessageHeadersRequest(page),
                new BenefitPlanListCallback() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The guard is cleared in both callbacks, so after a failure the next
                        // scroll to the end tries the same page again.
                        loading = false;
                        List<EDocMessageHeader> more = EDocRequests.filterValidHeaders(
                                ((EDocMessageHeadersResult) result).geteDocMessageHeaderList());
                        // An empty page, counted after filterValidHeaders, lowers the total to
                        // what is loaded: if the info said 25 but 20 are loaded, TotalInboxCnt
                        // becomes 20 and paging stops.
                        if (more.isEmpty()) {
                            // the inbox holds no more than the list shows
                            getPreferenceStore().putInt("TotalInboxCnt", headers.size());
                        } else {
                            // PageCount moves on only when a page brought headers, so an error
                            // leaves it in place for a retry.
                            getPreferenceStore().putInt("PageCount", page);
                            headers.addAll(more);
                            showHeaders();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        showToastMessage(e.getLocalizedMessage());
                    }
                });
    }

    /** Loads the inbox info and its first page of headers again. */
    private void refresh() {
        BenefitsApiClient.getInstance().getEDocInboxInfo(EDocRequests.createInboxInfoRequest(), new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Both counters are reset before page 1 is requested, so the next loadNextPage
                // after a refresh asks for page 2.
                getPreferenceStore().putInt("TotalInboxCnt", ((EDocInboxInfoResult) result).getTotalCount());
                getPreferenceStore().putInt("PageCount", 1);
                BenefitsApiClient.getInstance().getEDocMessageHeaders(EDocRequests.createMessageHeadersRequest(1),
                        new BenefitPlanListCallback() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                List<EDocMessageHeader> first = EDocRequests.filterValidHeaders(
                                        ((EDocMessageHeadersResult) result).geteDocMessageHeaderList());
                                // AppManager receives the new first page, so a later onCreate of
                                // this screen starts from it.
                                AppManager.getInstance().setEDocMessageHeaders(first);
                                for (EDocMessageHeader header : first) {
                                    // the open message's header as refreshed (its rating, comment, saved visit)
                                    if (openHeader != null && openHeader.getId().equals(header.getId())) {
                                        openHeader = header;
                                    }
                                }
                                // Any pages loaded beyond the first are dropped here, which
                                // matches the PageCount of 1 stored above.
                                headers.clear();
                                headers.addAll(first);
                                showHeaders();
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToastMessage(e.getLocalizedMessage());
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                showToastMessage(e.getLocalizedMessage());
            }
        });
    }

    private void showHeaders() {
        // Called after each change to headers, to toggle the empty view and rebind every row.
        findViewById(R.id.edoc_inbox_empty).setVisibility(headers.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
