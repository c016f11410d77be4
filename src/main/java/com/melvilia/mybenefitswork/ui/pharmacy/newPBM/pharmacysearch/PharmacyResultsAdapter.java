/*
 * Lists pharmacy price results, one card per pharmacy with name, address, phone, distance, and
 * brand and generic prices. Each bound row wires its own actions. Tapping the address asks the
 * listener for details, long-pressing it copies the address, tapping the phone opens the dialer,
 * and the card button reports the chosen result. sortBy orders the list by the same keys
 * FilterAdapter produces, reversing it when the current key is picked again and otherwise sorting
 * afresh with ResultComparator. It also tracks the direction that isAscending reports. Results and
 * sort key are set from outside without refreshing the view.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.PharmacyListViewItemBinding;

import com.google.android.material.snackbar.Snackbar;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.model.pharmacy.PharmacyResults;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.ResultComparator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PharmacyResultsAdapter extends RecyclerView.Adapter<PharmacyResultsAdapter.ResultViewHolder> {

    private final AppManager appManager;
    /**
     * Holds the last key used to order results. It stays empty until sortBy or setSortKey sets it,
     * so the first sortBy does a full sort.
     */
    private String sortKey = "";

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private final PharmacyListViewItemBinding binding;

        public ResultViewHolder(PharmacyListViewItemBinding listItemBinding) {
            super(listItemBinding.getRoot());
            binding = listItemBinding;
        }
    }

    private Context context;
    private ArrayList<PharmacyResults> results = new ArrayList<>();
    private OnResultActionListener listener;

    /**
     * Fetched in onBindViewHolder, so it is set by the time a bound row's long-press reaches
     * copyAddress.
     */
    private ClipboardManager clipboard;
    private ClipData clipData;
    /**
     * Becomes true after a fresh sort, then flips with each reversal on the same key.
     */
    private boolean ascending = false;

    public interface OnResultActionListener {
        void onItemSelected(PharmacyResults results, int position);
        void onDetailsSelected(ProviderDetails details);
    }

    public PharmacyResultsAdapter(Context context) {
        this.context = context;
        this.appManager = AppManager.getInstance();
    }

    /**
     * Returns true so the long press is consumed and does not also fire the address click.
     */
    private boolean copyAddress(PharmacyResults result,View v) {
        clipData = ClipData.newPlainText("text", result.getProviderDetails().getAddress());
        clipboard.setPrimaryClip(clipData);

        Snackbar.make(v, "Text Copied", Snackbar.LENGTH_LONG).show();
        return true;
    }

    /**
     * Uses the formatted phone text already shown in the row. ACTION_DIAL opens the dialer with
     * the number filled in but does not place the call, and an empty field does nothing.
     */
    private void dialPhone(ResultViewHolder holder, View v) {
        if (holder.binding.phone.getText() != null) {
            if (!TextUtils.isEmpty(holder.binding.phone.getText())) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:"+(holder.binding.phone.getText())));
                context.startActivity(dialIntent);
            }
        }
    }


    private void onItemClick(final int position, View v) {
        if (listener != null) {
            listener.onItemSelected(results.get(position), position);
        }
    }

    private void onDetailsClick(PharmacyResults result, View v) {
        if (listener != null) {
            listener.onDetailsSelected(result.getProviderDetails());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // US symbols keep a period as the decimal separator on any device locale; "0.00" turns
        // 12.5 into "12.50" and 3 into "3.00".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", symbols);

        PharmacyResults result = results.get(position);

        holder.binding.pharmacyName.setText(result.getProviderDetails().getFacilityName());
        holder.binding.address.setPaintFlags(holder.binding.address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.binding.address.setText(result.getProviderDetails().getAddress());
        String formattedPhone = "";
        if (result.getProviderDetails().getPhone() != null) {
            formattedPhone = AndroidUtils.formatPhoneNumber(result.getProviderDetails().getPhone());
        }
        holder.binding.phone.setPaintFlags(holder.binding.phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.binding.phone.setText(formattedPhone);
        // The distance value is printed as it comes from the details, followed by a space and the
        // rx_miles string.
        String miles = result.getProviderDetails().getDistance() + " " + context.getString(R.string.rx_miles);
        holder.binding.distance.setText(miles);
        if (result.getBrandName() != null) {
            holder.binding.brandName.setText(result.getBrandName());
        }
        // A price of exactly 0 is shown as "N/A" rather than "$0.00".
        if (result.getPrice() != 0) {
            String brandPrice = "$" + decimalFormat.format(result.getPrice());
            holder.binding.brandPrice.setText(brandPrice);
        } else {
            holder.binding.brandPrice.setText("N/A");
        }
        // A null or blank generic name hides the whole generic section, including its price.
        if (result.getGenericName() == null || result.getGenericName().trim().isEmpty()) {
            holder.binding.genericLayout.setVisibility(View.GONE);
        } else {
            String genericPrice = "$" + decimalFormat.format(result.getGenericPrice());
            holder.binding.genericName.setText(result.getGenericName());
            holder.binding.genericLayout.setVisibility(View.VISIBLE);
            if (result.getGenericPrice() != 0) {
                holder.binding.genericPrice.setText(genericPrice);
            } else {
                holder.binding.genericPrice.setText("N/A");
            }
        }
        // Refreshed on every bind, and copyAddress reads it from this shared field.
        clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        holder.binding.address.setOnClickListener(v -> onDetailsClick(result, v));
        holder.binding.address.setOnLongClickListener(v -> copyAddress(result, v));
        holder.binding.phone.setOnClickListener(v -> dialPhone(holder, v));
        // The bound position is used as is; sortBy rebinds every row, so it keeps matching the
        // reordered list.
        holder.binding.viewCardButton.setOnClickListener(v -> onItemClick(position, v));

        applyBranding(holder.binding.viewCardButton);
    }


    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        PharmacyListViewItemBinding binding = PharmacyListViewItemBinding.inflate(inflater, viewGroup, false);

        return new ResultViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Recolours the button's background shape, setting both its 4-pixel stroke and its fill to the
     * bottom-bar selected-item colour. Nothing changes without branding or when the background is
     * not a GradientDrawable.
     */
    public void applyBranding(View v) {
        if (appManager.getBranding() != null) {
            Drawable bg = v.getBackground();
            if (bg instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable)bg;
                shapeDrawable.setStroke(4, (appManager.getColorFor(AppManager.BrandingElements.APP_BOTTOM_BAR_SELECTED_ITEM)));
                shapeDrawable.setColor((appManager.getColorFor(AppManager.BrandingElements.APP_BOTTOM_BAR_SELECTED_ITEM)));
            }
        }
    }

    public void setListener(OnResultActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored without copying, so sortBy reorders the caller's list in place, and the
     * caller must refresh the view after setting it.
     */
    public void setResults(ArrayList<PharmacyResults> results) {
        this.results = results;
    }

    /**
     * Makes the next sortBy with the same key treat the list as already in that order and reverse
     * it instead of sorting.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    // Picking the current key again reverses the list; a new key sorts it afresh.
    public void sortBy(String key) {
        // Each branch checks the stored key and the new one. With sortKey "Distance", key
        // "Distance" flips ascending from true to false and reverses the list, while key
        // "Pharmacy" falls through to the final branch.
        if (sortKey.equals("Brand Name") && key.equals("Brand Name")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else if (sortKey.equals("Brand Price") && key.equals("Brand Price")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else if (sortKey.equals("Generic Name") && key.equals("Generic Name")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else if (sortKey.equals("Generic Price") && key.equals("Generic Price")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else if (sortKey.equals("Pharmacy") && key.equals("Pharmacy")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else if (sortKey.equals("Distance") && key.equals("Distance")) {
            ascending = !ascending;
            Collections.reverse(results);
        } else {
            // Reset to true on each fresh sort, so the comparator's order is what counts as
            // ascending.
            ascending = true;
            Collections.sort(results, new ResultComparator(key));
        }
        // Stored after either branch so the next call can tell a repeat from a new key.
        sortKey = key;
        notifyDataSetChanged();
    }

    public boolean isAscending() {
        return ascending;
    }
}
