/*
 * Callbacks through which ProcedureDataLoader hands flattened procedure lists, or an error
 * message, back to the dialog.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList;

import java.util.ArrayList;

public interface ProcedureResultListener {

    void onError(String errorMessage);

    void onAllProceduresLoaded(ArrayList<Object> procedures);

    void onRelatedProceduresLoaded(ArrayList<Object> procedures);
}
