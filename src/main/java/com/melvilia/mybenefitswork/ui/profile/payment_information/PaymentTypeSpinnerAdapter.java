/*
 * Spinner adapter that shows each PaymentType by its getPaymentTypeName() text, using the same row
 * builder for the closed spinner and for the dropdown list.
 */
package com.melvilia.mybenefitswork.ui.profile.payment_information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.core.model.PaymentType;

import java.util.ArrayList;

public class PaymentTypeSpinnerAdapter extends ArrayAdapter<PaymentType> {
    private Context context;
    private ArrayList<PaymentType> paymentTypes;
    private LayoutInflater inflater;

    /**
     * The given list is passed to ArrayAdapter and also kept here. createItemView reads it by
     * position, so a position outside its size makes get throw IndexOutOfBoundsException.
     */
    public PaymentTypeSpinnerAdapter(Context context, int resource, ArrayList<PaymentType> paymentTypes) {
        super(context, resource, paymentTypes);
        this.context = context;
        this.paymentTypes = paymentTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call with attachToRoot false, which leaves attaching it to
        // the spinner. The platform layout supplies the text1 TextView that is filled below.
        View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        final String name = paymentTypes.get(position).getPaymentTypeName();
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(name);
        return view;
    }
}
