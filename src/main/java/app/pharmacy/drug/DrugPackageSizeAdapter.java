/*
 * Spinner adapter that shows each DrugPackageSize as its package-size text, using the same
 * single-line dropdown layout for both the closed spinner and its open list.
 */
package app.pharmacy.drug;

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
    /**
     * Overwritten on every row built, so it holds the item of the most recently rendered row, not
     * the user's choice.
     */
    private DrugPackageSize selectedSize;
    private String packageLabel;
    LayoutInflater inflater;
    private Context context;

    public DrugPackageSizeAdapter(Context context, int textViewResourceId, ArrayList<DrugPackageSize> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.sizes = values;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new view on each call without reusing convertView, reads the item at position
     * from the list passed to the constructor, and sets its package-size text.
     */
    private View buildDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        selectedSize = null;
        selectedSize = (DrugPackageSize) sizes.get(position);
        packageLabel = selectedSize.getPackagesize();

        TextView txtPackage = (TextView) view.findViewById(android.R.id.text1);
        txtPackage.setText(packageLabel);

        // Only row 0 gets the secondary text color, whether it is shown collapsed or in the
        // dropdown.
        if (position == 0) {
            int colorCode = context.getResources().getColor(R.color.text_secondary_dark);
            txtPackage.setTextColor(colorCode);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildDropDownView(position, convertView, parent);
    }
}
