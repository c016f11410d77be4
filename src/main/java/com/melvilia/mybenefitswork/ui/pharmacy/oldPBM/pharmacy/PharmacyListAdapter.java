/*
 * Shows priced pharmacy providers in a RecyclerView, one row per provider with address, distance,
 * hours, phone and brand and generic prices. Taps on a row or its address go to a
 * ProviderClickListener, a long press copies the address, and tapping the phone opens the dialer.
 * The caller supplies the list through setProviders and reorders it through sortBy, which
 * refreshes the rows after sorting.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.helpers.NameFormatter;

import com.google.android.material.snackbar.Snackbar;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.Collections;

public class PharmacyListAdapter extends RecyclerView.Adapter<PharmacyListAdapter.PharmacyViewHolder> {

    /**
     * The list shown by the adapter; setProviders replaces the reference and sortBy reorders it in
     * place.
     */
    private ArrayList<ProviderDetails> providers;
    private Context context;
    /**
     * The last order applied by sortBy. It starts as Distance, though the list is not sorted until
     * sortBy is called.
     */
    private OldPBMPharmacyListComparator.Order sortOrder;
    private ProviderClickListener listener;
    private AppManager appManager;
    private ClipData clipData;
    /**
     * Obtained in onBindViewHolder, so it is set before any row exists that could be long-pressed.
     */
    private ClipboardManager clipboardManager;

    public PharmacyListAdapter(Context context, ProviderClickListener listener) {
        this.providers = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.appManager = AppManager.getInstance();
        sortOrder = OldPBMPharmacyListComparator.Order.Distance;
    }

    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.old_pharmacy_list_item, null, false);
        return new PharmacyViewHolder(view);
    }

    /**
     * Holds a row's views. Clicks on the row and on the address go to the listener with the
     * provider at the holder's current adapter position.
     */
    public class PharmacyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView pharmacyName;
        private TextView address;
        private TextView openTime;
        private TextView drugName;
        private TextView genericDrugName;
        private TextView drugPrice;
        private TextView phone;
        private TextView genericDrugPrice;
        private TextView distance;
        private TextView drugIcon;
        private TextView genericDrugIcon;

        public PharmacyViewHolder(@NonNull View itemView) {
            super(itemView);
            pharmacyName = itemView.findViewById(R.id.pharmacy_name);
            address = itemView.findViewById(R.id.address);
            openTime = itemView.findViewById(R.id.open_time);
            drugName = itemView.findViewById(R.id.drug_name);
            genericDrugName = itemView.findViewById(R.id.generic_drug_name);
            drugPrice = itemView.findViewById(R.id.drug_price);
            phone = itemView.findViewById(R.id.phone);
            genericDrugPrice = itemView.findViewById(R.id.generic_drug_price);
            distance = itemView.findViewById(R.id.distance);
            drugIcon = itemView.findViewById(R.id.drug_icon);
            genericDrugIcon = itemView.findViewById(R.id.generic_drug_icon);

            itemView.setOnClickListener(this);
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer bound to an item, so there is no
                    // provider to report.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onAddressClick(providers.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemClick(providers.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    /**
     * Copies the provider's address as plain text and confirms with a snackbar; returning true
     * marks the long press as handled.
     */
    private boolean onCopyAddress(ProviderDetails detail, View v) {
        clipData = ClipData.newPlainText("text", detail.getAddress());
        clipboardManager.setPrimaryClip(clipData);
        Snackbar.make(v,"Text Copied", Snackbar.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {

        ProviderDetails item = providers.get(position);
        if (appManager.getBranding() != null) {
            holder.drugName.setTextColor(appManager.getColorFor(AppManager.BrandingElements.DRUG_SEARCH_NAME));
            holder.genericDrugName.setTextColor(appManager.getColorFor(AppManager.BrandingElements.DRUG_SEARCH_NAME));
        }
        holder.pharmacyName.setText(item.getProviderName());
        // OR-ing in the underline flag keeps the paint's other flags while marking the address as
        // tappable.
        holder.address.setPaintFlags(holder.address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.address.setText(item.getAddress());

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        holder.address.setOnLongClickListener((v)->onCopyAddress(item, v));


        holder.distance.setText(item.getDistance() + " " + context.getString(R.string.provider_search_list_distance_text));

        if (item.getOpenTime() != null && !item.getOpenTime().isEmpty()) {
            holder.openTime.setText(item.getOpenTime());
            holder.openTime.setVisibility(View.VISIBLE);
        } else {
            holder.openTime.setVisibility(View.GONE);
        }

        String phone = "";
        if (item.getPhone() != null) {
            phone = AndroidUtils.formatPhoneNumber(item.getPhone());
        }
        holder.phone.setText(phone);
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.phone.getText() != null && !TextUtils.isEmpty(holder.phone.getText())) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; the number is the formatted text shown in the row.
                    Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
                    dialerIntent.setData(Uri.parse("tel:"+holder.phone.getText()));
                    context.startActivity(dialerIntent);
                }
            }
        });

        String drugNameText = item.getFullDrugName() != null ? NameFormatter.capitalizeWords(item.getFullDrugName()) : "";
        String price = item.getPrice() != null ? item.getPrice() : "";

        // The brand line shows only with a non-empty name and a price that is neither empty nor
        // "0.0". For example, a price of "12.5" shows as "$12.5", while "0.0" hides the name, the
        // price and the icon.
        if (drugNameText.length() > 0 && price.length() > 0 && !price.equals("0.0")) {
            holder.drugName.setText(drugNameText);
            holder.drugPrice.setText(item.getPrice() != null ? "$" + item.getPrice() : "");
            holder.drugName.setVisibility(View.VISIBLE);
            holder.drugPrice.setVisibility(View.VISIBLE);
            holder.drugIcon.setVisibility(View.VISIBLE);
        } else {
            holder.drugName.setVisibility(View.GONE);
            holder.drugPrice.setVisibility(View.GONE);
            holder.drugIcon.setVisibility(View.GONE);

        }

        String genericDrugNameText = item.getFullGenericDrugName() != null ? NameFormatter.capitalizeWords(item.getFullGenericDrugName()) : "";
        String genericPrice = item.getGenericPrice() != null ? item.getGenericPrice() : "";

        // The generic line follows the same rule, using the generic name and price.
        if (genericDrugNameText.length() > 0 && genericPrice.length() > 0 && !genericPrice.equals("0.0")) {
            holder.genericDrugName.setText(genericDrugNameText);
            holder.genericDrugPrice.setText(!TextUtils.isEmpty(item.getGenericPrice()) ? "$" + item.getGenericPrice() : "");
            holder.genericDrugName.setVisibility(View.VISIBLE);
            holder.genericDrugPrice.setVisibility(View.VISIBLE);
            holder.genericDrugIcon.setVisibility(View.VISIBLE);
        } else {
            holder.genericDrugName.setVisibility(View.GONE);
            holder.genericDrugPrice.setVisibility(View.GONE);
            holder.genericDrugIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    /**
     * Keeps the given list itself and sends no change notification, so the caller must refresh the
     * adapter; later sorting reorders that same list.
     */
    public void setProviders(ArrayList<ProviderDetails> providers) {
        this.providers = providers;
    }

    /**
     * Choosing Name when Name is already the current order reverses the list, switching between
     * the two directions; any other choice sorts with the comparator for that order. For example,
     * Name then Name gives the reverse of name order, and Distance then Name sorts by name.
     */
    public void sortBy(OldPBMPharmacyListComparator.Order order) {
        if (sortOrder == OldPBMPharmacyListComparator.Order.Name && order == OldPBMPharmacyListComparator.Order.Name) {
            Collections.reverse(providers);
        } else {
            Collections.sort(providers, new OldPBMPharmacyListComparator(order));
        }

        sortOrder = order;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row taps, each given the provider and its adapter position.
     */
    public interface ProviderClickListener {
        void onItemClick(ProviderDetails provider, int position);
        void onAddressClick(ProviderDetails provider, int position);
    }
}
