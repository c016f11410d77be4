/*
 * Shows saved medicine-cabinet entries in a RecyclerView, one card per item. Each item's data
 * string is parsed from JSON into a request, and that request's fields fill the card with either a
 * tablet layout or a liquid layout. Taps on a card's search and delete buttons go out through an
 * ItemListener set by the host. So does binding the last position. The host supplies the list with
 * setCabinets and must trigger a redraw itself.
 */
package app.zenvilio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ZenviLioItemViewBinding;

import com.google.gson.Gson;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.pharmacy.ZenviLioRequest;
import com.melvilia.mybenefitswork.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ZenviLioAdapter extends RecyclerView.Adapter<ZenviLioAdapter.ZenviLioViewHolder> {

    /**
     * Empty until setCabinets runs, so getItemCount returns 0 before then; setCabinets swaps in
     * the caller's list reference rather than copying it.
     */
    private ArrayList<ZenviLio> cabinets = new ArrayList<>();

    /**
     * Null until setListener is called; every callback site checks for null, so taps before then
     * do nothing.
     */
    private ItemListener listener;

    private Context context;

    private AppManager appManager;

    public ZenviLioAdapter(Context c) {
        context = c;
        appManager = AppManager.getInstance();
    }

    /**
     * Forwards the cabinet's id with the adapter position captured when the row was bound.
     */
    private void onDeleteClick(ZenviLio cabinet, int position, View v) {
        if (listener != null) {
            listener.onDeleteClick(cabinet.getId(), position);
        }
    }

    /**
     * Converts a timestamp in year-month-day T hour:minute:second.millis form to month/day/year;
     * text that does not match the parser pattern yields an empty string after the stack trace is
     * printed.
     */
    private String formatDate(String date) {
        String formatted = "";
        // Both formats use a fixed English locale, so parsing and output do not vary with the
        // device language.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        try {
            Date dd = parser.parse(date);
            formatted = formatter.format(dd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Decodes the cabinet's stored JSON string with Gson into the request object whose fields
     * drive the card contents.
     */
    private ZenviLioRequest parseRequest(String request) {
        return new Gson().fromJson(request, ZenviLioRequest.class);
    }

    private void onDetailsClick(ZenviLio cabinet, View view) {
        if (listener != null) listener.onDetailsClick(cabinet.getData());
    }

    @Override
    public void onBindViewHolder(@NonNull ZenviLioViewHolder holder, int position) {

        // The search button takes the branding's secondary color only when branding exists; the
        // delete button is passed a fixed color resource, but tintBackground still returns early
        // without branding.
        if (appManager.getBranding() != null) {
            tintBackground(holder.binding.searchNow, appManager.getBranding().getSecondaryColor());
        }
        tintBackground(holder.binding.deleteButton, context.getResources().getColor(R.color.medicine_btn_bg));

        ZenviLio cabinet = cabinets.get(position);
        ZenviLioRequest request = parseRequest(cabinet.getData());

        holder.binding.nickname.setText(cabinet.getName());
        holder.binding.createdDate.setText(formatDate(cabinet.getCreatedOn()));
        holder.binding.drugName.setText(request.getDrugName());
        holder.binding.zipCode.setText(request.getZipCode());

        String miles = request.getMileRadius() + " " + context.getString(R.string.rx_miles);
        holder.binding.radius.setText(miles);

        // A nonzero times-per-day value selects the tablet layout and zero selects the liquid
        // layout; both visibilities are set each time because a recycled view may carry the other
        // layout's state.
        if (request.getTimesPerDay() != 0) {
            //tablet
            holder.binding.tabletLayout.setVisibility(View.VISIBLE);
            holder.binding.liquidLayout.setVisibility(View.GONE);

            holder.binding.tabNoOfDay.setText(String.valueOf(request.getDaySupply()));
            holder.binding.tabTimePerDay.setText(String.valueOf(request.getTimesPerDay()));

        } else {
            int type = request.getDrugType();

            holder.binding.tabletLayout.setVisibility(View.GONE);
            holder.binding.liquidLayout.setVisibility(View.VISIBLE);

            // Drug type 3 gets an mg suffix and every other type gets ml, so a package size of 5
            // with type 3 reads "5 mg".
            String appender = type == 3 ? "mg" : "ml";
            String packSize = request.getPackageSize() + " " + appender;
            holder.binding.liquidPackageSize.setText(packSize);

            holder.binding.liquidNoOfPackage.setText(String.valueOf(request.getNoOfPackages()));
            holder.binding.liquidNoOfDay.setText(String.valueOf(request.getDayPackages()));
        }

        // Listeners are reset on every bind so a recycled holder acts on its current cabinet, not
        // the one it showed before.
        holder.binding.searchNow.setOnClickListener(v -> onDetailsClick(cabinet, v));
        holder.binding.deleteButton.setOnClickListener(v -> onDeleteClick(cabinet, position, v));

        // Binding the final position signals the host to page in more items; it fires again
        // whenever that row is rebound, for example after scrolling back to it.
        if (position == cabinets.size() - 1 && listener != null) {
            listener.onLastItemShown();
        }
    }

    @NonNull
    @Override
    public ZenviLioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZenviLioViewHolder(ZenviLioItemViewBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    // Fills and outlines the view's shape background with the given color when branding is set.
    public void tintBackground(View background, int primaryColor) {

        if (appManager.getBranding() == null) return;

        Drawable backgroundDrawable = background.getBackground();
        // Backgrounds that are not GradientDrawable shapes are left untouched; a shape gets a
        // 4-pixel stroke and a fill in the same color, so its border merges with the fill.
        if (backgroundDrawable instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) backgroundDrawable;
            bgShape.setStroke(4, primaryColor);
            bgShape.setColor(primaryColor);
        }
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setCabinets(ArrayList<ZenviLio> cabinets) {
        this.cabinets = cabinets;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cabinets.size();
    }

    /**
     * Implemented by the host to receive detail taps with the cabinet's raw data string, delete
     * taps with id and position, and the last-row signal used for paging.
     */
    public interface ItemListener {
        void onDetailsClick(String data);

        void onDeleteClick(int cabinetId, int position);

        void onLastItemShown();
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can reach the card's child views directly.
     */
    class ZenviLioViewHolder extends RecyclerView.ViewHolder {

        private final ZenviLioItemViewBinding binding;

        public ZenviLioViewHolder(ZenviLioItemViewBinding b) {
            super(b.getRoot());
            this.binding = b;
        }
    }
}
