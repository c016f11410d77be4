/*
 * Shows the insurance plans of one card and the details of the chosen plan. onViewCreated reads
 * the card list and card data from the arguments, has the presenter build two plan lists with a
 * title entry at index 0, and lets selectPlan pick between the plan selection prompt and the
 * detail view. Picking a plan in either spinner updates the cards' selected flags, sends a
 * change-plan request through the presenter and runs selectPlan again. A field edit is saved in
 * editFieldId, editFieldIndex and editedValue before the save request, and the presenter calls
 * hideLoading on success to write the value into the list. The plan's type-6 field is taken out of
 * the field list and shown through the summary button or the document spinner.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseFragment;
import app.ui.binding.InsuranceBinding;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.BenefitPlan;
import com.melvilia.core.model.BenefitViewDocument;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceCardData;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFieldDetails;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.InsuranceChangePlanRequest;
import com.melvilia.core.webservice.request.SaveInsuranceCardFieldRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the plans of an insurance card, lets the user select or change a plan
 * and shows the details of the selected plan.
 */
public class BenefitDirectoryFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
        BenefitsDirectoryView, View.OnClickListener {

    // Benefit related data lists
    private ArrayList<MyInsuranceCardData> cardList = new ArrayList<>();
    /**
     * Index 0 is the "select plan" title entry from buildPlanList, so spinner positions index this
     * list directly and position 1 is the first card.
     */
    private ArrayList<BenefitPlan> planSelectionPlans = new ArrayList<>();
    /**
     * Same layout as planSelectionPlans but with the change-plan title at index 0; left null until
     * onViewCreated builds it.
     */
    private ArrayList<BenefitPlan> detailPlans;
    /**
     * Gets each type-6 field that showPlanDetails takes out of a card's field list; entries are
     * only added.
     */
    private ArrayList<MyInsuranceFieldDetails> selectedFieldDetails = new ArrayList<>();
    /**
     * Replaced by parseDocuments in showDocuments; with more than one document, index 0 is the
     * title entry, so document spinner positions index it directly.
     */
    private ArrayList<BenefitViewDocument> documents = new ArrayList<>();
    /**
     * The list bound to fieldAdapter; hideLoading writes saved values back into it.
     */
    private ArrayList<MyInsuranceFieldDetails> fields = new ArrayList<>();
    /**
     * Maps a plan id to that plan's type-6 document field. Entries are put and never removed, so a
     * plan that was shown before keeps its document field even after its card list no longer has
     * it.
     */
    private HashMap<Integer, MyInsuranceFieldDetails> fieldsByPlan = new HashMap<>();

    private BenefitDirectoryPresenter presenter;
    private InsuranceBinding binding;

    /**
     * editFieldIndex is set by onFieldSubmitted and read in hideLoading after the save succeeds.
     */
    private int cardType, selectedPlanId, cardId, editFieldIndex;
    /**
     * fileName, fileUrl and fileSize hold the only document when exactly one is parsed, so the
     * summary button can open it directly; a document spinner pick also overwrites them.
     */
    private String cardName, fileName, fileUrl, editedValue, editFieldId;
    private long fileSize;

    /**
     * Set by selectPlan: true once a selected card is found or when there is only one card.
     */
    private boolean hasSelectedPlan;

    private MyInsuranceFieldAdapter fieldAdapter;

    // ------------------------------
    // LIFECYCLE AND INITIALIZATION
    // ------------------------------

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppManager.getInstance();

        // The presenter constructor reads the view's activity context, and it must exist before
        // buildPlanList below.
        presenter = new BenefitDirectoryPresenter(this);

        // Retrieve data from arguments
        cardList = (ArrayList<MyInsuranceCardData>) getArguments().getSerializable("DirectoryCardList");
        // The keys match the ones createArguments writes; the ints are stored as boxed Integers,
        // which getInt reads back.
        cardType = getArguments().getInt("BenefitDirectoryCardType");
        cardId = getArguments().getInt("BenefitDirectoryCardID");
        cardName = getArguments().getString("BenefitDirectoryCardName");

        // Both lists come from the same cardList, so position p in either spinner refers to card p
        // - 1.
        planSelectionPlans = presenter.buildPlanList("planSelection", cardList);
        detailPlans = presenter.buildPlanList("detail", cardList);

        // Runs before the spinner adapters are set because it decides which layout is visible; it
        // needs binding, which onCreateView has already inflated.
        selectPlan(cardList);

        // Set up Plan Selection Spinner
        PlanSpinnerAdapter planSpinnerAdapter = new PlanSpinnerAdapter(getActivityContext(), R.layout.spinner_text_item, planSelectionPlans, "planSelection");
        binding.selectPlan.planSpinner.setAdapter(planSpinnerAdapter);

        // Set up Detail Plan Spinner
        PlanSpinnerAdapter detailSpinnerAdapter = new PlanSpinnerAdapter(getActivityContext(), R.layout.spinner_text_item, detailPlans, "detail");
        // The detail spinner's closed view is hidden by PlanSpinnerAdapter in "detail" mode, so
        // only its dropdown is seen.
        binding.insuranceDetails.changePlanSpinner.setAdapter(detailSpinnerAdapter);

        // Handle Spinner item selection
        binding.selectPlan.planSpinner.setOnItemSelectedListener(this);
        binding.insuranceDetails.changePlanSpinner.setOnItemSelectedListener(this);
        // Both plan spinners go through this fragment's onItemSelected, which tells them apart by
        // view id.
        binding.insuranceDetails.viewSummaryButton.setOnClickListener(this::onViewSummaryClicked);

        binding.insuranceDetails.planDocumentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the title entry that parseDocuments adds when there are several
                // documents, so it opens nothing.
                if (position != 0) {
                    fileUrl = documents.get(position).getBenefitUrl();
                    fileName = documents.get(position).getName();
                    fileSize = documents.get(position).getSize();

                    Intent viewIntent = new Intent(getContext(), BenefitDirectoryViewer.class);
                    viewIntent.putExtra("BenefitDirectoryFileName", fileName);
                    viewIntent.putExtra("BenefitDirectoryFileURL", fileUrl);
                    viewIntent.putExtra("BenefitDirectoryFileSize", fileSize);
                    startActivity(viewIntent, ActivityTransitions.makeFadeAnimationBundle(getContext()));

                    presenter.trackServiceClick("view_summary", "Medical", selectedPlanId, cardName);
                }
                // Going back to the title row lets the same document be picked again, because a
                // spinner reports a selection only when it changes; if this calls the listener
                // again, position 0 does nothing.
                binding.insuranceDetails.planDocumentSpinner.setSelection(0, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Logs the plan selection view only when selectPlan left the prompt showing.
        if (!hasSelectedPlan) {
            MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("view_%s", presenter.getPlanTypeName(cardType)), "my_insurance_plan_selection");
        }
    }

    // ------------------------------
    // FRAGMENT LIFECYCLE METHODS
    // ------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated here, before onViewCreated, which depends on binding.
        binding = InsuranceBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not kept alive.
        binding = null;
    }

    // ------------------------------
    // SPINNER HANDLERS
    // ------------------------------

    /**
     * Handles item selection for plan spinners. Updates the selected plan based on user choice.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both plan spinners use this listener; spinner_select_plan is the plan selection prompt
        // and btn_change_benefit_plan is the change-plan spinner in the detail view.
        if (adapterView.getId() == R.id.spinner_select_plan) {
            if (position != 0) {
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", "select_your_plan", "my_insurance_plan_selection");
                // The plan id is compared with each card's plan id below; position 0 never gets
                // here.
                int planId = planSelectionPlans.get(position).getBenefitDirectoryCardId();

                // Cards before the match are cleared before selectPlan runs, so the match is the
                // first selected card it sees. Example: plan ids [10, 20], position 2 gives 20;
                // card 10 is cleared, card 20 is marked, the request is sent, and selectPlan shows
                // plan 20.
                for (MyInsuranceCardData card : cardList) {
                    if (card.getPlanId() == planId) {
                        selectedPlanId = planId;
                        int index = cardList.indexOf(card);
                        card.setSelected(true);
                        cardList.set(index, card);

                        InsuranceChangePlanRequest request = new InsuranceChangePlanRequest();
                        request.setCardId(cardId);
                        request.setPlanId(selectedPlanId);
                        // The request runs in the background; the UI is redrawn at once by
                        // selectPlan, and a failure only shows an alert through showTitle.
                        presenter.changeInsurancePlan(getCache().getBearerToken(), request);

                        selectPlan(cardList);
                        MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("selected_plan_%s", cardName), "my_insurance_plan_selection");
                    } else {
                        card.setSelected(false);
                    }
                }

                // Back to the title row so the same plan can be chosen again.
                binding.selectPlan.planSpinner.setSelection(0, false);

            }
        } else if (adapterView.getId() == R.id.btn_change_benefit_plan) {
            if (position != 0) {
                // Positions index detailPlans the same way, with index 0 as the title.
                int planId = detailPlans.get(position).getBenefitDirectoryCardId();
                String planName = detailPlans.get(position).getFieldName();

                for (MyInsuranceCardData card : cardList) {
                    if (card.getPlanId() == planId) {
                        // Another plan opens a confirmation dialog; the current plan just shows
                        // its details again.
                        if (selectedPlanId != planId) {
                            int index = cardList.indexOf(card);
                            card.setSelected(true);
                            cardList.set(index, card);

                            // The dialog is asynchronous, so this loop finishes clearing the later
                            // cards before either dialog callback runs.
                            showChangePlanDialog(planId, planName, cardList);
                        } else {
                            // showPlanDetails already took this card's type-6 field out of the
                            // same list, so a repeat call finds none and the documents come from
                            // the entry kept in fieldsByPlan.
                            showPlanDetails(card.getFieldDetails());
                        }
                    } else {
                        card.setSelected(false);
                    }
                }

                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("switch_plan_clicked_%s", cardName), "my_insurance_detail");

            }
            // Reset runs even for position 0, so the spinner always shows the title row again.
            binding.insuranceDetails.changePlanSpinner.setSelection(0, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // ------------------------------
    // HELPER METHODS
    // ------------------------------

    /**
     * Creates arguments to pass data to the fragment.
     */
    private static Bundle createArguments(ArrayList<MyInsuranceCardData> cardList, int benefitType,
                                          int benefitTypeId, String benefitName) {
        // Each value is stored with putSerializable; onViewCreated reads them with the same keys.
        Bundle arguments = new Bundle();
        arguments.putSerializable("DirectoryCardList", cardList);
        arguments.putSerializable("BenefitDirectoryCardType", benefitType);
        arguments.putSerializable("BenefitDirectoryCardID", benefitTypeId);
        arguments.putSerializable("BenefitDirectoryCardName", benefitName);
        return arguments;
    }

    /**
     * Handles "View Summary" button click. Opens a file viewer or shows a document spinner.
     */
    private void onViewSummaryClicked(View view) {
        // The single document's file data was stored by showDocuments; with several, the document
        // spinner is opened instead, and with none nothing happens.
        if (documents.size() == 1) {
            Intent viewIntent = new Intent(getContext(), BenefitDirectoryViewer.class);
            viewIntent.putExtra("BenefitDirectoryFileName", fileName);
            viewIntent.putExtra("BenefitDirectoryFileURL", fileUrl);
            viewIntent.putExtra("BenefitDirectoryFileSize", fileSize);
            startActivity(viewIntent, ActivityTransitions.makeFadeAnimationBundle(getContext()));

            presenter.trackServiceClick("view_summary", presenter.getPlanTypeName(cardType), selectedPlanId, cardName);
        } else if (documents.size() > 1) {
            binding.insuranceDetails.planDocumentSpinner.performClick();
        }
    }

    /**
     * Shows the documents of the selected plan and sets up the document spinner.
     */
    private void showDocuments(HashMap<Integer, MyInsuranceFieldDetails> fieldsByPlan) {
        // The button is hidden first and shown again only if an entry matches selectedPlanId.
        // Example: map {10: field} with selectedPlanId 20 leaves the button hidden.
        if (!fieldsByPlan.isEmpty()) {
            binding.insuranceDetails.viewSummaryButton.setVisibility(View.GONE);
            for (Map.Entry<Integer, MyInsuranceFieldDetails> entry : fieldsByPlan.entrySet()) {
                if (selectedPlanId == entry.getKey()) {
                    MyInsuranceFieldDetails documentViewField = entry.getValue();
                    binding.insuranceDetails.viewSummaryButton.setText(documentViewField.getFieldTitle());
                    binding.insuranceDetails.viewSummaryButton.setVisibility(View.VISIBLE);

                    // Only a list of more than one document gets the title entry, so with one
                    // document its only element is the file itself.
                    documents = presenter.parseDocuments(documentViewField.getValue());
                    if (documents.size() == 1) {
                        // The loop runs once, copying the single document's file data for
                        // onViewSummaryClicked.
                        for (BenefitViewDocument document : documents) {
                            fileUrl = document.getBenefitUrl();
                            fileName = document.getName();
                            fileSize = document.getSize();
                        }
                    } else if (documents.size() > 1) {
                        DocumentSpinnerAdapter spinnerAdapter = new DocumentSpinnerAdapter(getActivityContext(), R.layout.spinner_text_item, documents);
                        binding.insuranceDetails.planDocumentSpinner.setAdapter(spinnerAdapter);
                    }
                }
            }
        } else {
            // The document spinner is only ever hidden here, never restored, when the map is empty.
            binding.insuranceDetails.viewSummaryButton.setVisibility(View.GONE);
            binding.insuranceDetails.planDocumentSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the list of fields for editing benefit details.
     */
    private void setupFieldList(ArrayList<MyInsuranceFieldDetails> fields) {
        // The new list replaces the old one, and a new adapter is made on every call, so a rebind
        // drops the earlier adapter.
        this.fields = fields;

        binding.insuranceDetails.insuranceCardList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        fieldAdapter = new MyInsuranceFieldAdapter(getActivityContext());
        fieldAdapter.setFieldDetails(this.fields);
        binding.insuranceDetails.insuranceCardList.setAdapter(fieldAdapter);

        fieldAdapter.setListener(new MyInsuranceFieldAdapter.FieldEditListener() {
            @Override
            public void onFieldSubmitted(String fieldId, String fieldTitle, String value, int index) {
                // Kept so hideLoading can apply the value once the presenter reports a successful
                // save.
                editFieldId = fieldId;
                editFieldIndex = index;
                editedValue = value;
                hideKeyboard();
                saveFieldValue(value, fieldId, fieldTitle);
            }

            @Override
            public void setEditMode(boolean editMode, EditText mEditText) {
                if (editMode) {
                    showKeyboard(mEditText);
                } else {
                    hideKeyboard();
                }
            }

            @Override
            public void onReadOnlyFieldClicked(String fieldValue, int fieldType) {
                // Any other field type ignores the click.
                switch (fieldType) {
                    case 3: // Phone
                        presenter.dialPhone(fieldValue);
                        presenter.trackServiceClick("service_number", "", selectedPlanId, cardName);
                        break;
                    case 4: // Website
                        presenter.openWebsite(fieldValue);
                        presenter.trackServiceClick("service_website", "", selectedPlanId, cardName);
                        break;
                    case 5: // Email
                        presenter.sendEmail(fieldValue);
                        presenter.trackServiceClick("service_email", "", selectedPlanId, cardName);
                        break;
                }
            }
        });
    }

    /**
     * Saves the field value for editing benefit details.
     */
    private void saveFieldValue(String value, String fieldId, String fieldTitle) {
        // value must not be null; an empty value is not sent and an alert names the field instead.
        if (!value.isEmpty()) {
            SaveInsuranceCardFieldRequest request = new SaveInsuranceCardFieldRequest();
            ArrayList<MyInsuranceFieldDetails> fieldDetailsList = new ArrayList<>();
            MyInsuranceFieldDetails fieldDetails = new MyInsuranceFieldDetails();
            fieldDetails.setFieldId(fieldId);
            fieldDetails.setValue(value);
            // The request holds the plan id and a single field, with no card id.
            request.setPlanId(selectedPlanId);
            fieldDetailsList.add(fieldDetails);
            request.setFieldDetails(fieldDetailsList);

            presenter.saveCardField(getCache().getBearerToken(), request);
        } else {
            showAlertDialog(String.format(getString(R.string.directory_empty_carrierno_msg), fieldTitle));
        }
    }

    /**
     * Selects a plan from the list based on the selection state.
     */
    private void selectPlan(ArrayList<MyInsuranceCardData> cardList) {
        // With several cards, the first selected card wins; each unselected card before it calls
        // showNoPlanState, which is then replaced by showPlanDetails. Example: [A unselected, B
        // selected] shows the prompt, then B's details, and hasSelectedPlan ends true. With none
        // selected it ends false on the prompt.
        if (cardList.size() > 1) {
            for (MyInsuranceCardData card : cardList) {
                if (card.isSelected()) {
                    hasSelectedPlan = true;
                    selectedPlanId = card.getPlanId();
                    binding.insuranceDetails.carrierHeader.setText(card.getPlanName());
                    showPlanDetails(card.getFieldDetails());
                    break;
                } else {
                    hasSelectedPlan = false;
                    showNoPlanState();
                }
            }
        } else if (cardList.size() == 1) {
            // A single card is shown whatever its selected flag, and there is no other plan to
            // change to, so the change spinner is hidden.
            for (MyInsuranceCardData card : cardList) {
                hasSelectedPlan = true;
                selectedPlanId = card.getPlanId();
                binding.insuranceDetails.carrierHeader.setText(card.getPlanName());
                showPlanDetails(card.getFieldDetails());
            }
            binding.insuranceDetails.changePlanSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the details of the selected plan.
     */
    private void showPlanDetails(ArrayList<MyInsuranceFieldDetails> fieldDetails) {
        // Switches from the selection prompt to the detail layout.
        binding.selectPlan.root.setVisibility(View.GONE);
        binding.insuranceDetails.detailLayout.setVisibility(View.VISIBLE);

        presenter.applyTopBarBranding(binding.insuranceDetails.benefitDirHeader);
        presenter.applyCardBranding(binding.insuranceDetails.viewSummaryButton);

        // Field type 6 holds the plan documents; it is shown through the summary button instead of the list
        for (MyInsuranceFieldDetails field : fieldDetails) {
            // Only the first type-6 field is taken; the break also stops the for-each loop right
            // after remove, which would otherwise throw ConcurrentModificationException. The
            // card's own list is changed, so later calls for the same card find no such field.
            if (field.getFieldType() == 6) {
                fieldsByPlan.put(selectedPlanId, field);
                selectedFieldDetails.add(field);
                fieldDetails.remove(field);
                break;
            }
        }

        // The list gets the remaining fields; showDocuments then finds the type-6 field for
        // selectedPlanId in the map.
        setupFieldList(fieldDetails);
        showDocuments(fieldsByPlan);
        MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("view_%s", presenter.getPlanTypeName(cardType)), "my_insurance_detail");
    }


    // ------------------------------
    // UTILITY METHODS
    // ------------------------------

    /**
     * Shows the plan selection prompt when no plan is selected.
     */
    private void showNoPlanState() {
        binding.selectPlan.root.setVisibility(View.VISIBLE);
        binding.insuranceDetails.detailLayout.setVisibility(View.GONE);
        // cardName must not be null, because it is lowercased for the prompt text.
        binding.selectPlan.planTitle.setText(String.format(getString(R.string.benefit_directory_content), cardName.toLowerCase()));
        presenter.applyCardBranding(binding.selectPlan.planSpinner);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Applies the saved field value to the field list.
     */
    @Override
    public void hideLoading() {
        // Called by the presenter when a save succeeds; finds the edited field by id, applies the
        // stored value and rebinds the adapter.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldId().equals(editFieldId)) {
                MyInsuranceFieldDetails field = fields.get(i);
                field.setValue(editedValue);
                fields.set(editFieldIndex, field);
                break;
            }
        }
        fieldAdapter.setFieldDetails(fields);
        fieldAdapter.notifyDataSetChanged();
        MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("edit_carrier_member_number_%s_%s", selectedPlanId, cardName), "my_insurance_detail");
    }

    @Override
    public void showTitle(String title) {
        // The presenter passes error messages here, shown as an alert.
        showAlertDialog(title);
    }

    /**
     * Shows a dialog to confirm the change of insurance plan.
     */
    private void showChangePlanDialog(int planId, String planName, ArrayList<MyInsuranceCardData> cardList) {
        // onConfirm only reopens the change-plan spinner; onCancel sends the change request and
        // redraws the details.
        ChangeBenefitDialogFragment dialogFragment =
                ChangeBenefitDialogFragment.newInstance(String.format(getString(R.string.benefit_change_plan_alert), planName));
        dialogFragment.setListener(new ChangeBenefitDialogFragment.BenefitChangeListener() {
            @Override
            public void onConfirm() {
                binding.insuranceDetails.changePlanSpinner.performClick();
            }

            @Override
            public void onCancel() {
                selectedPlanId = planId;
                InsuranceChangePlanRequest request = new InsuranceChangePlanRequest();
                request.setCardId(cardId);
                request.setPlanId(selectedPlanId);
                presenter.changeInsurancePlan(getCache().getBearerToken(), request);
                // The cards' selected flags were set by onItemSelected before the dialog opened,
                // so selectPlan shows the new plan.
                selectPlan(cardList);
                MyBenefitsApplication.getInstance().trackEvent("My Insurance", String.format("selected_plan_%s", cardName), "my_insurance_detail");
            }
        });
        dialogFragment.show(getParentFragmentManager(), "DialogTag");
    }


    /**
     * Factory method to create a new instance of BenefitDirectoryFragment with the given arguments.
     *
     * @param cardList     List of insurance cards.
     * @param benefitType  The type of benefit.
     * @param benefitId    The ID of the benefit.
     * @param benefitName  The name of the benefit.
     * @return A new instance of BenefitDirectoryFragment.
     */
    public static BenefitDirectoryFragment newInstance(ArrayList<MyInsuranceCardData> cardList,
                                                       int benefitType, int benefitId, String benefitName) {
        // Arguments set through setArguments are available again when the system recreates the
        // fragment, which is why onViewCreated reads everything from them.
        BenefitDirectoryFragment fragment = new BenefitDirectoryFragment();
        Bundle arguments = createArguments(cardList, benefitType, benefitId, benefitName);
        fragment.setArguments(arguments);
        return fragment;
    }
}
