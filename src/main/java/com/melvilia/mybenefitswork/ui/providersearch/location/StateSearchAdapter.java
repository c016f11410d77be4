/*
 * Searchable list adapter for states. setAllStates supplies the full list. The Filter keeps each
 * state whose getState() text contains the query, ignoring case, and publishResults swaps that
 * result into visibleStates. getCount and getView both read visibleStates for the row count and
 * the row text.
 */
package com.melvilia.mybenefitswork.ui.providersearch.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melvilia.core.model.State;

import java.util.ArrayList;

public class StateSearchAdapter extends ArrayAdapter<State> implements Filterable
{
    private Context context;
    /**
     * Full source list; setAllStates must be called before any filtering, because performFiltering
     * iterates this list directly.
     */
    private ArrayList<State> allStates;
    private ArrayList<State> filteredStates = new ArrayList<>();
    /**
     * Rows currently displayed; it starts empty, so no rows appear until a filter pass publishes.
     */
    private ArrayList<State> visibleStates = new ArrayList<>();

    public StateSearchAdapter(Context context, int resource, int textViewResourceId)
    {
        super(context, resource, textViewResourceId);
        this.context = context;
    }

    public void setAllStates(ArrayList<State> arrayList)
    {
        allStates = arrayList;
    }

    @Override
    public int getCount()
    {
        // Counting visibleStates rather than the superclass list keeps the row count in step with
        // the list that getView indexes.
        return visibleStates.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                // A fresh list is built for every pass, so the list that publishResults assigned
                // to visibleStates is never changed while it is shown.
                final ArrayList<State> filteredStates = new ArrayList<>();

                final FilterResults filterResults = new FilterResults();

                if (charSequence == null || charSequence.length() == 0) // no filter
                {
                    filteredStates.addAll(allStates);
                }
                else
                {
                    //do filter
                    String text = charSequence.toString().toLowerCase().trim();

                    // The query is lowercased and trimmed, while each name is only lowercased. For
                    // example, input " NE " becomes "ne" and keeps every entry whose getState()
                    // text contains "ne" in any case.
                    for (State state : allStates)
                    {
                        String stateName = state.getState().toLowerCase();

                        if (stateName.contains(text))
                        {
                            filteredStates.add(state);
                        }
                    }
                }

                filterResults.values = filteredStates;
                filterResults.count = filteredStates.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // visibleStates is replaced even when the result is empty, so a query with no
                // match leaves getCount at 0. The superclass list is cleared and refilled only
                // when there is at least one match.
                visibleStates = (ArrayList<State>) filterResults.values;

                if (filterResults.count > 0)
                {
                    clear();

                    for (State state : visibleStates)
                    {
                        add(state);
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        // inflate the row when there is no view to reuse
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows use the platform simple_list_item_1 layout, whose text view is the
            // android.R.id.text1 looked up below.
            view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }

        // position indexes visibleStates, the same list that getCount measures.
        State state = visibleStates.get(position);

        if (state != null)
        {
            TextView customerNameLabel = (TextView) view.findViewById(android.R.id.text1);
            if (customerNameLabel != null)
            {
                customerNameLabel.setText(state.getState());
            }
        }

        return view;
    }
}
