/*
 * Shows one RecyclerView over a flat list that mixes header strings, an Integer marker and
 * Procedure objects, and picks each row's type from the element's runtime class. A caller passes
 * the list in through setItems. getItemViewType picks the row type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it through the shared ProcedureRowViewHolder
 * methods. Tapping a procedure row records its position, reports the procedure to the listener and
 * rebinds every row, so only that row shows the selected icon. The AppManager singleton, fetched
 * when holders are created, supplies the branding colour for header and sub-category text.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Procedure;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ProcedureAdapter extends RecyclerView.Adapter<ProcedureAdapter.ProcedureRowViewHolder> {

    private Context context;
    private ProcedureSelectionListener listener;
    /**
     * Starts empty, so getItemCount returns 0 until setItems supplies a list. setItems keeps the
     * caller's list object by reference.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * -1 means no row is highlighted, and the value is reset when setItems replaces the list.
     */
    private int selectedPosition = -1;
    /**
     * Assigned in onCreateViewHolder, so it is set before any bind, because RecyclerView creates a
     * holder before binding it.
     */
    private AppManager appManager;

    public ProcedureAdapter(Context context, ProcedureSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ProcedureRowViewHolder holder, final int position) {

        // Any exception thrown while casting or binding an element is printed and swallowed, and
        // the row keeps whatever its views showed before.
        try {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader((String) items.get(position));
            } else if (holder instanceof PlaceholderViewHolder) {
                ((PlaceholderViewHolder) holder).bindProcedure((Procedure) items.get(position), position);
            } else if (holder instanceof ProcedureItemViewHolder) {
                ((ProcedureItemViewHolder) holder).bindProcedure((Procedure) items.get(position), position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProcedureRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fetched again on every holder creation so the bind methods read the current singleton.
        appManager = AppManager.getInstance();
        // Header rows and procedure rows use different layouts. The placeholder type gets its own
        // empty-text layout but uses the same holder class as procedure rows.
        if (viewType == ROW_HEADER) {

            final View headerView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.procedure_header, parent, false);
            return new HeaderViewHolder(headerView);

        } else if (viewType == ROW_PLACE_HOLDER) {

            final View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.procedure_empty_text, parent, false);
            return new ProcedureItemViewHolder(itemView);

        } else if (viewType == ROW_PROCEDURE) {

            final View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.procedure_list_item, parent, false);
            return new ProcedureItemViewHolder(itemView);

        }
        // Not reached for types from getItemViewType, which only returns the three constants
        // declared at the bottom.
        return null;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
        // Old positions no longer point at the same procedures, so the highlight is cleared before
        // the full redraw.
        selectedPosition = -1;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loader builds lists from category-name strings, an Integer empty marker and
        // Procedure objects. For example, ["Cleaning", p1, p2] gives a header row followed by two
        // procedure rows.
        if (items.get(position) instanceof String) {
            return ROW_HEADER;
        } else if (items.get(position) instanceof Integer) {
            return ROW_PLACE_HOLDER;
        } else if (items.get(position) instanceof Procedure) {
            return ROW_PROCEDURE;
        }

        // Any other element class, and null, is treated as a header row.
        return ROW_HEADER;
    }

    /**
     * One holder class serves every row type. The constructor looks up all row views, and ids
     * missing from a given layout leave their fields null. So bindHeader only suits header layouts
     * and bindProcedure only suits procedure layouts.
     */
    class ProcedureRowViewHolder extends RecyclerView.ViewHolder {
        private TextView procedureCodeText;
        private TextView procedureNameText;
        private ImageView selectedIcon;
        private TextView categoryNameText;
        private TextView subCategoryNameText;
        private LinearLayout subCategoryLayout;
        private TextView headerText;

        public ProcedureRowViewHolder(View itemView) {
            super(itemView);
            procedureCodeText = itemView.findViewById(R.id.pr_procedure_code);
            procedureNameText = itemView.findViewById(R.id.pr_procedure_name);
            selectedIcon = itemView.findViewById(R.id.pr_procedure_selected);
            categoryNameText = itemView.findViewById(R.id.pr_category_name);
            subCategoryNameText = itemView.findViewById(R.id.pr_subCategory_name);
            subCategoryLayout = itemView.findViewById(R.id.pr_subCategory_lay);
            TextView relatedEmptyText = itemView.findViewById(R.id.pro_relatedlist_text_empty_msg);
            headerText = itemView.findViewById(R.id.pro_header);
        }

        private void onItemClick(int position, View view) {
            // Set before notifying so each rebind compares its own position with the new
            // selection. The position is the one captured when this row was last bound.
            selectedPosition = position;
            // Casts the element at that position, so the click handler is only installed by
            // bindProcedure.
            listener.onProcedureSelected((Procedure) items.get(position), position);
            notifyDataSetChanged();
        }


        public void bindHeader(String text) {
            // This literal is the one ProcedureDataLoader inserts before the similar results. It
            // is shown as a localized string in black, while category headers take the branding
            // secondary colour when branding exists.
            if (text.equals("Similar Results")) {
                headerText.setTextColor(context.getResources().getColor(R.color.text_black));
                headerText.setText(context.getString(R.string.procedure_similarresult));
            } else {
                if (appManager.getBranding() != null) {
                    headerText.setTextColor(appManager.getBranding().getSecondaryColor());
                }
                headerText.setText(text);
            }
        }

        public void bindProcedure(Procedure procedure, int position) {


            String code = procedure.getProcedureCode();
            procedureCodeText.setText(code);
            procedureNameText.setText(procedure.getProcedureName());

            // The rebind after a tap runs this check for every row, so the icon moves from the old
            // row to the new one.
            if (selectedPosition == position) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
            String categoryName = procedure.getCategoryName();
            String subCategoryName = procedure.getSubCategoryName();

            // The category text is written only when a non-empty name is present; otherwise the
            // view keeps its earlier text.
            if (categoryName != null && !categoryName.isEmpty()) {
                categoryNameText.setText(categoryName);
            }
            // A null or blank sub-category hides its whole layout rather than showing empty text.
            if (subCategoryName != null && !subCategoryName.isEmpty()) {
                subCategoryLayout.setVisibility(View.VISIBLE);
                if (appManager.getBranding() != null) {
                    subCategoryNameText.setTextColor(appManager.getBranding().getSecondaryColor());
                }
                subCategoryNameText.setText(subCategoryName);
            } else {
                subCategoryLayout.setVisibility(View.GONE);
            }

            // Replaced on every bind so a recycled view reports its current position, not the one
            // it had before.
            itemView.setOnClickListener(view -> onItemClick(position, view));
        }
    }


    /**
     * Implemented by the dialog, which keeps the tapped procedure for its Continue button.
     */
    public interface ProcedureSelectionListener {
        void onProcedureSelected(Procedure procedure, int position);
    }

    private class ProcedureItemViewHolder extends ProcedureRowViewHolder {
        public ProcedureItemViewHolder(View view) {
            super(view);
        }
    }


    private class HeaderViewHolder extends ProcedureRowViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PlaceholderViewHolder extends ProcedureRowViewHolder {
        protected PlaceholderViewHolder() {
            super(null);
        }
    }

    /**
     * The values only need to be distinct. onCreateViewHolder compares against them using what
     * getItemViewType returned.
     */
    private static final int ROW_HEADER = 2;
    private static final int ROW_PROCEDURE = 1;
    private static final int ROW_PLACE_HOLDER = 3;

}
