/*
 * Spinner adapter that labels each State in the list with its getState() text. The closed spinner
 * and its drop-down both go through bindState, so they share one layout and one look.
 */
package com.melvilia.mbwlogin.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.core.model.State;

import java.util.ArrayList;

/**
 * Shows each state by its name, in the given one-TextView layout.
 */
public class StateSpinnerAdapter extends ArrayAdapter<State> {

    private final int layoutRes;

    public StateSpinnerAdapter(Context context, int layoutRes, ArrayList<State> states) {
        super(context, layoutRes, states);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindState(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindState(position, convertView, parent);
    }

    /**
     * Reuses convertView when the spinner offers one, else inflates layoutRes without attaching it
     * to parent; the layout's root must be a TextView or the cast fails.
     */
    private View bindState(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false));
        textView.setText(getItem(position).getState());
        return textView;
    }
}
