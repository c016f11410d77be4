/*
 * Binds a list of Pills into pill views, with a per-row choice of dropdown arrow or clear icon,
 * tinted from AppManager branding when it is present. Position 0 always shows the advanced-search
 * button in place of a named pill. Each click records selectedPosition, reports the pill name
 * through PillListener, then calls notifyDataSetChanged so every row rebinds against the new
 * selection. During a bind, the fields pillEnabled, pillSelected, imageTag and appManager are set
 * for the current row and then read by the helper methods, so those fields must be assigned before
 * the helpers run.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Pills;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class PillsAdapter extends RecyclerView.Adapter<PillsAdapter.PillViewHolder> {
    /**
     * Replaced by reference in setPills, and click handlers index into whichever list is current
     * when they fire.
     */
    private ArrayList<Pills> pills;
    private Context context;
    private PillsAdapter.PillListener listener;
    /**
     * Holds the default 0 until a click, so the advanced-search item at position 0 starts out as
     * the selected one.
     */
    private int selectedPosition;
    /**
     * Per-row values written in onBindViewHolder; bindDropdownIcon reads these fields rather than
     * taking them as arguments.
     */
    private boolean pillEnabled;
    private boolean pillSelected;
    /**
     * When above zero, position 1 shows it as a badge, for example 3 becomes "(3)", and its text
     * takes the branded color.
     */
    private int count = 0;
    private boolean windowAvailable = false;
    private AppManager appManager;
    private String imageTag;

    public PillsAdapter(Context context, PillsAdapter.PillListener listener) {
        this.pills = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PillsAdapter.PillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root layout params are not applied to the
        // row.
        View row = LayoutInflater.from(context).inflate(R.layout.provider_pills_item, null, false);
        return new PillsAdapter.PillViewHolder(row);
    }

    @Override
    public void onBindViewHolder(PillsAdapter.PillViewHolder holder, int position) {
        // applySelectedBackground and applyTextColor dereference this field, so it is assigned
        // before either of them can run.
        appManager = AppManager.getInstance();

        final String pillName = pills.get(position).getPillName();
        String benefitPillValue = pills.get(position).getSelectedPillValue();
        imageTag =  pills.get(position).getImageTag();

        // A non-empty chosen value takes the place of the pill's name, for example showing the
        // chosen option instead of the generic label.
        if (benefitPillValue != null && !benefitPillValue.isEmpty()) {
            holder.pillNameView.setText(benefitPillValue);
        }
        else {
            holder.pillNameView.setText(pillName);
        }
        // These flags must be set before bindDropdownIcon is called below, because it reads them
        // from the fields.
        pillEnabled = pills.get(position).isEnabled();
        pillSelected = pills.get(position).isPillSelected();
        // Every row sets both layouts' visibility, so a recycled holder never keeps the other row
        // type's layout.
        if (position == 0) {
            holder.advancedSearchLayout.setVisibility(View.VISIBLE);
            holder.pillNameLayout.setVisibility(View.GONE);
        }

        else {
            holder.advancedSearchLayout.setVisibility(View.GONE);
            holder.pillNameLayout.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
        }
        // The badge needs both conditions; with count 0, or on any other position, the badge is
        // hidden.
        if(count>0 && position ==1) {
            applyTextColor(holder, position);

                holder.filterValueView.setVisibility(View.VISIBLE);
                holder.filterValueView.setText("(" + count + ")");
        }
        else {
            holder.filterValueView.setVisibility(View.GONE);

        }
        bindDropdownIcon(holder,imageTag,pillName);
        // An enabled pill gets the selected background, white text, and the secondary-color tint
        // on the search icon, whatever the current selection.
        if(pillEnabled){
            showDropdownArrow(holder,pillName);
            holder.pillNameLayout.setBackgroundResource(R.drawable.provider_pills_selected_bg);
            applySelectedBackground(holder.pillNameLayout);
            holder.pillNameView.setTextColor(Color.parseColor("#ffffff"));
            if (appManager.getBranding() != null) {
                // mutate() gives this ImageView its own copy of the drawable state, so the
                // MULTIPLY color filter does not tint other views loaded from the same resource.
                holder.advanceSearchImage.getDrawable().mutate().setColorFilter(appManager.getBranding().getSecondaryColor(), PorterDuff.Mode.MULTIPLY);
            }
        }
        else {
            applyTextColor(holder, position);
            holder.clearImage.setVisibility(View.GONE);
			holder.pillNameLayout.setBackgroundResource(R.drawable.provider_pills_bg);
            holder.advanceSearchImage.getDrawable().mutate().setColorFilter(context.getColor(R.color.pill_color), PorterDuff.Mode.MULTIPLY);
        }
        // Runs after the enabled/disabled styling and overwrites its background, text color and
        // icons, so for the selected row pillSelected decides the final look.
        if(selectedPosition==position){
            if(pillSelected){
                holder.pillNameLayout.setBackgroundResource(R.drawable.provider_pills_selected_bg);
                applySelectedBackground(holder.pillNameLayout);
                holder.pillNameView.setTextColor(Color.parseColor("#ffffff"));
                if (appManager.getBranding() != null) {
                    holder.advanceSearchImage.getDrawable().mutate().setColorFilter(appManager.getBranding().getSecondaryColor(), PorterDuff.Mode.MULTIPLY);
                }
            }
            else {
                if(pillEnabled){
                    showDropdownArrow(holder,pillName);
                }
                else{
                    holder.clearImage.setVisibility(View.GONE);
                }
                applyTextColor(holder, position);
                holder.pillNameLayout.setBackgroundResource(R.drawable.provider_pills_bg);
                holder.advanceSearchImage.getDrawable().mutate().setColorFilter(context.getColor(R.color.pill_color), PorterDuff.Mode.MULTIPLY);
            }
            // Called again because the branch above may have changed the visibility of clearImage
            // or dropdownImage.
            bindDropdownIcon(holder,imageTag,pillName);
        }
        // Each lambda captures the bind-time position; every click handler ends with
        // notifyDataSetChanged, which rebinds the rows so the captured positions stay current.
        holder.pillNameLayout.setOnClickListener(v -> onDropdownClicked(position, v));
        holder.clearImage.setOnClickListener(v -> onClearClicked(position, v));
        holder.advancedSearchLayout.setOnClickListener(v -> onPillNameClicked(position, v));
    }

    /**
     * Used for the advanced-search item, which is shown only at position 0.
     */
    private void onPillNameClicked(int position, View v) {
        selectedPosition = position;
        listener.onPillNameSelected(pills.get(position).getPillName());
        notifyDataSetChanged();
    }

    private void onDropdownClicked(int position,  View v) {
        // A dropdown click on position 1 stores 2 as selectedPosition; every other position stores
        // itself.
        if(position == 1) {
            selectedPosition = position+1;
        }
        else {
            selectedPosition = position;
        }
        windowAvailable = pills.get(position).isWindowAvailable();
        imageTag = pills.get(position).getImageTag();
        // The listener hears about the pill only when its Pills item reports no window available;
        // otherwise only the selection and the redraw happen.
        if (!windowAvailable) {
            listener.onPillNameSelected(pills.get(position).getPillName());
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the row, then passes the pill's name to onPillCleared; the listener is the one that
     * changes the data.
     */
    private void onClearClicked(int position,  View v) {
        selectedPosition = position;
        windowAvailable = pills.get(position).isWindowAvailable();
        listener.onPillCleared(pills.get(position).getPillName());
        notifyDataSetChanged();
    }

    public void setCount(int count) {
        this.count = count;
    }


    /**
     * The pill whose name matches the benefit_pill string gets a white arrow and no clear icon;
     * every other pill shows the clear icon and no arrow.
     */
    private void showDropdownArrow(PillViewHolder holder, String pillName) {
        if (pillName.equals(context.getString(R.string.benefit_pill))) {
            holder.dropdownImage.setVisibility(View.VISIBLE);
            holder.dropdownImage.setImageResource(R.drawable.drop_down_white);
            holder.clearImage.setVisibility(View.GONE);
        }
        else {
            holder.clearImage.setVisibility(View.VISIBLE);
            holder.dropdownImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only items tagged "dropdownImg" show an arrow at all. Enabled ones defer to
     * showDropdownArrow; disabled ones show a white arrow when selected or a dark one otherwise,
     * with the clear icon hidden.
     */
    private void bindDropdownIcon(PillsAdapter.PillViewHolder holder, String imageTag, String pillName) {
        if (imageTag != null && imageTag.equals("dropdownImg")) {
            if (pillEnabled) {
                showDropdownArrow(holder, pillName);
            }
            else {
                if(pillSelected){
                    holder.dropdownImage.setImageResource(R.drawable.drop_down_white);
                }else {
                    holder.dropdownImage.setImageResource(R.drawable.drop_down);
                }
                holder.dropdownImage.setVisibility(View.VISIBLE);
                holder.clearImage.setVisibility(View.GONE);
            }
        }
        else{
            holder.dropdownImage.setVisibility(View.GONE);
        }
    }
    /**
     * Recolors only a GradientDrawable background with the branding's secondary color. It must
     * follow setBackgroundResource, which installs the drawable being recolored.
     */
    private void applySelectedBackground(View view) {
        if (appManager.getBranding() != null) {
            Drawable drwable = view.getBackground();
            if (drwable instanceof GradientDrawable) {
                ((GradientDrawable)drwable).setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    private void applyTextColor(PillViewHolder holder, int position) {
        // The branded color is applied only when branding exists; otherwise the previous text
        // color stays. Every other row gets black text.
        if (count>0 && position == 1) {
           if (appManager.getBranding() != null) {
               holder.pillNameView.setTextColor(appManager.getBranding().getSecondaryColor());
               holder.filterValueView.setTextColor(appManager.getBranding().getSecondaryColor());
           }
        }
        else {
            holder.pillNameView.setTextColor(Color.parseColor("#000000"));
        }
    }



    @Override
    public int getItemCount() {
        return pills.size();
    }

    /**
     * Sends no change notification, so the caller must refresh the adapter after swapping the
     * list.
     */
    public void setPills(ArrayList<Pills> items) {
        pills = items;
    }

    /**
     * The next dropdown click overwrites this value with the item's own isWindowAvailable.
     */
    public void setWindowAvailable(boolean windowAvailable) {
        this.windowAvailable = windowAvailable;
    }

    /**
     * Both callbacks receive the pill's name, not its position.
     */
    public interface PillListener {
        void onPillNameSelected(String pill);
        void onPillCleared(String pill);
    }

    public class PillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView pillNameView;
        private LinearLayout advancedSearchLayout;
        private ImageView advanceSearchImage;
        private LinearLayout pillNameLayout;
        private ImageView clearImage;
        private ImageView dropdownImage;
        private TextView filterValueView;

        public PillViewHolder(View v) {
            super(v);
            pillNameView = v.findViewById(R.id.pillsName);
            advancedSearchLayout = v.findViewById(R.id.advanced_search);
            advanceSearchImage = v.findViewById(R.id.advance_search_img);
            pillNameLayout = v.findViewById(R.id.pills_name_lay);
            filterValueView = v.findViewById(R.id.text_filtervalue);
            clearImage = v.findViewById(R.id.pill_selected_clear);
            dropdownImage = v.findViewById(R.id.pill_dropdown);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
