/*
 * Backs a RecyclerView of FAQ rows. Binding fills in the question and answer and starts every
 * answer hidden, and a click listener set once per row view flips that answer's visibility.
 * Expanded state lives only in the view, not per position.
 */
package com.melvilia.mybenefitswork.ui.mybenefits.benefits.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.FAQ;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

/**
 * FAQ rows: the question, with its answer shown or hidden by a tap on the row.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * Used only to get the inflater for rows.
     */
    private final Context context;
    /**
     * Held as passed and may be null, which getItemCount reports as zero rows.
     */
    private final ArrayList<FAQ> faqs;

    public FaqAdapter(Context context, ArrayList<FAQ> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.faq_list_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        FAQ faq = faqs.get(position);
        holder.question.setText(faq.getQuestion());
        holder.answer.setText(faq.getAnswer());
        // Reset on each bind, so a recycled view that was expanded never carries that state to
        // another question.
        holder.answer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return faqs == null ? 0 : faqs.size();
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        FaqViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.faq_question);
            answer = itemView.findViewById(R.id.faq_answer);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anything but VISIBLE, such as GONE after binding, turns visible, and VISIBLE
                    // turns GONE.
                    answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
