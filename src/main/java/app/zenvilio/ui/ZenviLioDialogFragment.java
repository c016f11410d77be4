/*
 * Presents the cabinet list inside a dialog and manages paging and deletion for it. onCreateDialog
 * takes the first page from the arguments and builds the adapter and a presenter. From then on the
 * adapter's callbacks drive the work: reaching the last row may request the next page of ten, and
 * a delete tap asks for confirmation before the presenter's delete call. The presenter reports
 * back through the ZenviLioView methods, which hide the progress dialog and update the shared
 * list. Detail taps and an emptied list are handed to the DialogListener set by the host.
 */
package app.zenvilio.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ZenviLioDialogFragmentBinding;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ZenviLioDialogFragment extends DialogFragment implements ZenviLioView {

    /**
     * Same list object the adapter holds after setupRecyclerView, so additions and removals made
     * here are what the adapter shows once notified.
     */
    private ArrayList<ZenviLio> cabinets = new ArrayList<>();
    private ZenviLioAdapter adapter;
    private ZenviLioPresenter presenter;
    private AppPreferences pageTracker;
    private DialogListener listener;
    protected ProgressDialog progressDialog;
    private ZenviLioDialogFragmentBinding binding;
    /**
     * Position of the row whose delete was tapped; onDeleted removes this index once the server
     * confirms.
     */
    private int selectedPosition;
    private AppManager appManager;

    /**
     * List size at which another page is requested. It grows by 10 for each non-empty page and
     * drops by one for each deletion, so it tracks the size while pages come back full. Example:
     * 10 initial items reach the threshold, and a full page brings both to 20. A page of 7 instead
     * leaves 17 against 20, so no further loads follow.
     */
    private int loadThreshold = 10;

    /**
     * Places the first page under the key that onCreateDialog reads back.
     */
    private static Bundle createArguments(ArrayList<ZenviLio> cabinets) {
        Bundle b = new Bundle();
        b.putSerializable("rxMedicineCabinets", cabinets);
        return b;
    }

    private void setupRecyclerView() {

        binding.cabinetList.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new ZenviLioAdapter(requireContext());

        adapter.setListener(new ZenviLioAdapter.ItemListener() {
            @Override
            public void onDetailsClick(String data) {
                if (listener != null)
                    listener.onDetailsClick(data);
            }

            @Override
            public void onDeleteClick(int cabinetId, int position) {
                // Saved before the confirmation prompt because the result arrives later in
                // onDeleted, which needs this index.
                selectedPosition = position;
                confirmDelete(cabinetId);
            }

            @Override
            public void onLastItemShown() {
                loadNextPageIfNeeded();
            }
        });

        adapter.setCabinets(cabinets);

        binding.cabinetList.setAdapter(adapter);

        binding.progressClose.setOnClickListener(v -> onCloseClick(v));
    }

    private void setupProgressDialog() {

        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_loading));

        // Without branding the default spinner is kept. With branding, a throwaway ProgressBar
        // supplies a spinner drawable, which is mutated so the color filter stays off the drawable
        // state shared with other progress bars.
        if(appManager.getBranding() != null) {
            ProgressBar progressBar = new ProgressBar(requireContext());
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable().mutate();
            indeterminateDrawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), android.graphics.PorterDuff.Mode.SRC_IN);

            progressDialog.setIndeterminateDrawable(indeterminateDrawable);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void loadNextPageIfNeeded() {
        int allListCount = cabinets.size();
        // The check uses exact equality, so a short page leaves the size below the threshold and
        // no request follows; the offset is the current size, so the next page starts after the
        // items already held.
        if (allListCount == loadThreshold) {
            showProgress();
            presenter.loadCabinets(pageTracker.getBearerToken(), allListCount, 10);
            Log.i("ZenviLio", "Reached last item" + cabinets.size());
        }
    }

    public static ZenviLioDialogFragment newInstance(ArrayList<ZenviLio> cabinets) {
        ZenviLioDialogFragment fragment = new ZenviLioDialogFragment();
        fragment.setArguments(createArguments(cabinets));
        return fragment;
    }

    /**
     * The delete request only goes out after the user confirms; cancelling just closes the prompt.
     */
    private void confirmDelete(int cabinetId) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithCancel(
                "alert_dialog",
                null,
                getString(R.string.rx_medicine_delete_title),
                getString(R.string.btn_yes),
                getString(R.string.action_no)
        );

        dialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                showProgress();
                presenter.deleteCabinet(pageTracker.getBearerToken(), cabinetId);
                MyBenefitsApplication.getInstance().trackEvent(
                        "Medicine_Cabinet",
                        String.format("%s", "delete"),
                        "delete_medicine"
                );
                dialog.dismiss();
            }

            @Override
            public void onCancel(String tag) {
                dialog.dismiss();
            }
        });

        dialog.show(getParentFragmentManager(), "dialogDelete");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Order matters here: appManager must be set before setupProgressDialog reads branding.
        // The binding, the argument list, the presenter and pageTracker must all exist before
        // setupRecyclerView wires the adapter to them.
        appManager = AppManager.getInstance();

        setupProgressDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        binding = ZenviLioDialogFragmentBinding.inflate(requireActivity().getLayoutInflater());

        builder.setView(binding.getRoot());

        // Reads back the list stored by createArguments, which relies on the fragment having been
        // built through newInstance.
        cabinets = (ArrayList) getArguments().getSerializable("rxMedicineCabinets");

        presenter = new ZenviLioPresenter(this);

        pageTracker = AppPreferences.getInstance(requireActivity());

        setupRecyclerView();

        Dialog dialog = builder.create();
        // Taps outside do not close the dialog; only the close button's dismiss does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onError(String err) {
        // Only the spinner is cleared; the list and loadThreshold stay as they were.
        hideProgress();
    }

    @Override
    public void onCabinetsLoaded(ArrayList<ZenviLio> cabinets) {
        hideProgress();
        // A non-empty page raises the threshold by 10 and extends the shared list; an empty page
        // resets the threshold to 10 and leaves the list unchanged.
        if (!cabinets.isEmpty()) {
            loadThreshold += 10;
            this.cabinets.addAll(cabinets);
            adapter.setCabinets(this.cabinets);
            adapter.notifyDataSetChanged();
        } else {
            loadThreshold = 10;
        }
    }

    public void setListener(DialogListener l) {
        this.listener = l;
    }

    public void showProgress() {
        // Skipped once the fragment is no longer added; the progress dialog is rebuilt if it does
        // not exist yet.
        if (isAdded()) {
            if (progressDialog == null) {
                setupProgressDialog();
            }
            progressDialog.show();
        }
    }

    public void hideProgress() {

        // Null-checked, so result callbacks can call this even if no progress dialog was ever
        // built.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDeleted(boolean b) {
        hideProgress();
        if (b) {
            // Removes the saved index, then lowers the threshold by one so the paging comparison
            // still lines up; with 20 items and a threshold of 20, one delete leaves 19 and 19.
            cabinets.remove(selectedPosition);
            loadThreshold--;
            // An emptied list goes to the host instead of being redrawn.
            if (cabinets.size() == 0) {
                if (listener != null) {
                    listener.onListEmpty(cabinets);
                }
            } else {
                adapter.setCabinets(cabinets);
                adapter.notifyDataSetChanged();

                // With a single item left, another page is fetched starting at offset 1.
                if (cabinets.size() == 1) {
                    showProgress();
                    presenter.loadCabinets(pageTracker.getBearerToken(), cabinets.size(), 10);
                }
            }

            Toast.makeText(requireContext(), getString(R.string.rx_medicine_delete_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window changes apply only when the dialog and its window exist: a transparent
        // background, top gravity shifted 130 pixels down, and no title bar.
        if (getDialog() != null && getDialog().getWindow() != null) {

            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.y = 130;
            getDialog().getWindow().setAttributes(layoutParams);

            //remove title from dialog
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface DialogListener {
        void onDetailsClick(String data);

        void onListEmpty(ArrayList<ZenviLio> cabinets);
    }
}
