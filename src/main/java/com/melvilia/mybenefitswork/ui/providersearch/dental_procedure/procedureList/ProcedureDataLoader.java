/*
 * Fetches dental procedures through the API client and flattens each grouped response into one
 * list of mixed elements that ProcedureAdapter can draw. Each group contributes its category name
 * as a String, followed by its Procedure objects. The finished list goes to the
 * ProcedureResultListener given at construction, and failures pass only the throwable's message to
 * that same listener.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.ProceduresCallback;
import com.melvilia.core.service.callback.ContactCallback;
import com.melvilia.core.api2.SearchDentalProcedureResponse;
import com.melvilia.core.model.AllProcedures;
import com.melvilia.core.model.Procedure;
import com.melvilia.core.webservice.request.SearchDentalProcedureRequest;

import java.util.ArrayList;

public class ProcedureDataLoader {
    /**
     * Receives every result and error from both requests; the loader keeps no other state.
     */
    private ProcedureResultListener callback;

    public ProcedureDataLoader (ProcedureResultListener callback) {
        this.callback = callback;
    }

    /**
     * The bearer string and request are handed to the API client unchanged.
     */
    public void searchProcedures(String baerer, SearchDentalProcedureRequest searchDentalProcedureRequest) {
        BenefitsApiClient.getInstance().searchDentalProcedures(baerer, searchDentalProcedureRequest, new ContactCallback() {
            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onSuccess(SearchDentalProcedureResponse j) {
                ArrayList<Object> procedures = new ArrayList<>();
                // Related groups come first. For example, groups A{p1,p2} and B{p3} give ["A", p1,
                // p2, "B", p3].
                for (int i = 0; i < j.getSearchDentalProcedure().getRelatedResultsList().size(); i++) {
                    procedures.add(j.getSearchDentalProcedure().getRelatedResultsList().get(i).getCategoryName());
                    for (int j1 = 0; j1 < j.getSearchDentalProcedure().getRelatedResultsList().get(i).getProcedureslist().size(); j1++) {
                        procedures.add(j.getSearchDentalProcedure().getRelatedResultsList().get(i).getProcedureslist().get(j1));
                    }
                }
                // Integer marker is shown as the empty-result row
                if (j.getSearchDentalProcedure().getRelatedResultsList().isEmpty()) {
                    // Added before any similar results. With no related groups and one similar
                    // group C{p4}, the list reads [1, "Similar Results", "C", p4].
                    procedures.add(1);
                }
                if (!j.getSearchDentalProcedure().getSimilarResultsList().isEmpty()) {
                    // Must match the text ProcedureAdapter.bindHeader checks, which gives this
                    // header its localized label and black colour.
                    procedures.add("Similar Results");
                }
                for (int k = 0; k < j.getSearchDentalProcedure().getSimilarResultsList().size(); k++) {
                    procedures.add(j.getSearchDentalProcedure().getSimilarResultsList().get(k).getCategoryName());
                    for (int k1 = 0; k1 < j.getSearchDentalProcedure().getSimilarResultsList().get(k).getProcedureslist().size(); k1++) {
                        procedures.add(j.getSearchDentalProcedure().getSimilarResultsList().get(k).getProcedureslist().get(k1));
                    }
                }
                // Reported through the related callback even when the list holds only similar
                // results or the marker.
                callback.onRelatedProceduresLoaded(procedures);
            }
        });
    }

    /**
     * The id is whichever category or sub-category id the dialog chose as its load key.
     */
    public void loadProcedures(final String baerer, int id) {
        BenefitsApiClient.getInstance().getAllProcedures(baerer, id, new ProceduresCallback() {
            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onSuccess(AllProcedures j) {
                ArrayList<Object> procedures = new ArrayList<>();
                // Uses the same grouping as the search but adds no marker, so an empty response
                // yields an empty list, which the dialog shows as its no-result message.
                for (int i = 0; i < j.getData().size(); i++) {
                    procedures.add(j.getData().get(i).getCategoryName());
                    for (int j1 = 0; j1 < j.getData().get(i).getProcedureslist().size(); j1++) {
                        procedures.add(j.getData().get(i).getProcedureslist().get(j1));
                    }
                }
                callback.onAllProceduresLoaded(procedures);
            }
        });
    }
}
