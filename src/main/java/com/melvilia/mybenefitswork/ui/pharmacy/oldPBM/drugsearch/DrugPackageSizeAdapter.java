/*
 * Supplies the rows of a spinner of drug package sizes. Each row shows a size's package-size text
 * in Android's stock dropdown row layout, and the first row is greyed as a hint. The list passed
 * to the constructor is kept and read by position, both for the closed spinner and for its
 * dropdown.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class DrugPackageSizeAdapter extends ArrayAdapter<DrugPackageSize> {
	private ArrayList sizes;
	LayoutInflater inflater;
	private Context context;
	private DrugPackageSize selectedSize;
	private String formattedName;
	
	public DrugPackageSizeAdapter(Context context, int textViewResourceId,
			ArrayList<DrugPackageSize> sizes) {
		super(context, textViewResourceId, sizes);
		this.context = context;
		this.sizes = sizes;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Inflates a new row on every call, sets its text from the size at position, and colours row 0
	 * with the secondary text colour. selectedSize and formattedName end up holding whichever row
	 * was drawn last, not the user's choice.
	 */
	private View createItemView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent,false);
		
		selectedSize = null;
	    selectedSize = (DrugPackageSize) sizes.get(position);
	    formattedName = selectedSize.getPackagesize();
	    TextView label = (TextView) view.findViewById(android.R.id.text1);
	    label.setText(formattedName);
	    if (position == 0) {
	        // hinting first item
	        label.setTextColor(context.getResources().getColor(R.color.text_secondary_dark));
	    }
	    return view;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return createItemView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return createItemView(position, convertView, parent);
	}
}
