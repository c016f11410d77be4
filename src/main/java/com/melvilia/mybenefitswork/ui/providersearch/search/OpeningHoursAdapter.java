/*
 * Lists opening-hours strings in a RecyclerView, each shown with its words capitalised, and shows
 * in bold the entry that contains today's weekday name in the default locale. setHours supplies
 * the list and onCreateViewHolder inflates a row whose text view HoursHolder looks up.
 * onBindViewHolder then formats and styles that text on every bind.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OpeningHoursAdapter extends RecyclerView.Adapter<OpeningHoursAdapter.HoursHolder> {

    /**
     * Empty until setHours, which keeps the caller's list object rather than a copy.
     */
    private ArrayList<String> hours = new ArrayList<>();
    private Context context;

    public OpeningHoursAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each word has its first letter capitalised and a space added, so the text ends with a
     * trailing space. An empty word, as from two spaces in a row, is kept as is.
     */
    private void capitalizeWords(TextView texview, String name) {
        String[] strArray = name.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            // Only the first character changes, so "monday 9AM" becomes "Monday 9AM " with the
            // rest of each word's case kept.
            String cap = s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
            builder.append(cap).append(" ");
        }

        texview.setText(builder.toString());
    }

    public void setHours(ArrayList<String> hours) {
        this.hours = hours;
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    @Override
    public void onBindViewHolder(HoursHolder holder, int position) {
        String hour = hours.get(position);
        capitalizeWords(holder.hourText, hour);

        // Taken fresh on each bind, such as "Monday" in an English locale, so the bold row follows
        // the current day.
        String currentDay = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        // Today's entry is shown in bold
        Typeface brandonLight = ResourcesCompat.getFont(context, R.font.brandon_light);
        // The match is case-sensitive and runs on the raw string, before any capitalising.
        if (hour.contains(currentDay)) {
            // Both branches set the typeface because holders are reused; without the NORMAL branch
            // a recycled row could stay bold from an earlier match.
            holder.hourText.setTypeface(brandonLight, Typeface.BOLD);
        } else {
            holder.hourText.setTypeface(brandonLight, Typeface.NORMAL);
        }
    }

    @Override
    public HoursHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View reviewView = inflater.inflate(R.layout.opening_hours_item, null, false);
        return new HoursHolder(reviewView);
    }

    public class HoursHolder extends RecyclerView.ViewHolder {

        TextView hourText;

        public HoursHolder(View itemView) {
            super(itemView);

            hourText = itemView.findViewById(R.id.hour);
        }
    }
}
