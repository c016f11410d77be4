package com.melvilia.mybenefitswork.ui.edoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.edoc.callback.EdocSubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * eDoc inbox: the message headers CTAHandler stored in AppManager after the eDoc login. A tap on a
 * message opens its rating / saved-visit dialog; "New message" opens the compose screen.
 */
public class EDocInboxActivity extends BaseActivity {

    private final List<EDocMessageHeader> headers = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edoc_inbox);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.edoc_inbox_title));
        if (AppManager.getInstance().getEDocMessageHeaders() != null) {
            headers.addAll(AppManager.getInstance().getEDocMessageHeaders());
        }
        findViewById(R.id.edoc_inbox_empty).setVisibility(headers.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView list = findViewById(R.id.edoc_inbox_list);
        list.setLayoutManager(new LinearLayoutManager(this));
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
                        showRating(header);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return headers.size();
            }
        };
        list.setAdapter(adapter);

        findViewById(R.id.edoc_inbox_compose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EDocInboxActivity.this, PostQueriesActivity.class));
            }
        });
    }

    private void showRating(final EDocMessageHeader header) {
        Bundle args = new Bundle();
        args.putString("MessageId", header.getId());
        args.putInt("Rating", header.getRating());
        args.putString("SetSavedVisit", header.getSavedVisit());
        args.putString("Comments", header.getComment());
        SavedVisitRatingDialog dialog = new SavedVisitRatingDialog();
        dialog.setArguments(args);
        dialog.setSavedVisitListener(new EdocSubmitListener() {
            @Override
            public void onSubmitted(String messageId, int rating, String comments, String savedVisit) {
                header.setRating(rating);
                header.setComment(comments);
                header.setSavedVisit(savedVisit);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(getSupportFragmentManager(), "SavedVisitRatingDialog");
    }
}
