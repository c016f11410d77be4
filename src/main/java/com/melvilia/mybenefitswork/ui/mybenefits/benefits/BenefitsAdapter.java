package com.melvilia.mybenefitswork.ui.mybenefits.benefits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.CTA;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.CoachMarkFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's benefits: icon, name and the benefit's dashboard CTA buttons.
 */
public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitHolder> {

    public interface BenefitClickListener {
        void onBenefitClick(Benefit benefit, int position);

        void onCtaClick(CTA cta, int position);

        /** Called when a new list is set, so the host can decide on the CTA coach mark. */
        void refreshBenefitCtas();
    }

    private final Activity activity;
    private final BenefitClickListener listener;
    private ArrayList<Benefit> benefits = new ArrayList<>();
    /** Set by enableCoachMarks; the first row's first CTA gets a coach mark when it is bound. */
    private boolean coachMarksEnabled;

    public BenefitsAdapter(Activity activity, BenefitClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setBenefits(ArrayList<Benefit> benefits) {
        this.benefits = benefits != null ? benefits : new ArrayList<Benefit>();
        listener.refreshBenefitCtas();
    }

    public void enableCoachMarks() {
        coachMarksEnabled = true;
    }

    @Override
    public BenefitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BenefitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_benefit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BenefitHolder holder, int position) {
        final Benefit benefit = benefits.get(position);
        final int index = position;
        holder.name.setText(benefit.getName());
        ImageUtils.loadImageWithPlaceholder(activity, benefit.getMobileIconImageURL(), holder.icon, R.drawable.benefit_palceholder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBenefitClick(benefit, index);
            }
        });
        holder.ctaLayout.removeAllViews();
        for (final CTA cta : benefit.getDashboardCtaList()) {
            TextView button = (TextView) LayoutInflater.from(activity).inflate(R.layout.benefit_cta_button, holder.ctaLayout, false);
            button.setText(cta.getTitle());
            if (AppManager.getInstance().getBranding() != null) {
                button.setBackgroundColor(AppManager.getInstance().getBranding().getSecondaryColor());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCtaClick(cta, index);
                }
            });
            holder.ctaLayout.addView(button);
        }
        if (position == 0 && coachMarksEnabled && holder.ctaLayout.getChildCount() > 0) {
            coachMarksEnabled = false;
            List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();
            coachMarks.add(CoachMarkFactory.createCoachMark(holder.ctaLayout.getChildAt(0), 2, 1, 0.3, R.string.coach_benefit_cta));
            new com.myntra.coachmarks.a_2(activity, coachMarks, new com.myntra.coachmarks.a_2.a_3() {
                @Override
                public void E() {
                }

                @Override
                public void T2() {
                }
            }).l();
        }
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    static class BenefitHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final LinearLayout ctaLayout;

        BenefitHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.benefit_icon);
            name = itemView.findViewById(R.id.benefit_name);
            ctaLayout = itemView.findViewById(R.id.benefit_cta_layout);
        }
    }
}
