/*
 * Callbacks through which the presenter returns delete, error and page-load results.
 */
package app.zenvilio.ui;

import com.melvilia.core.model.pharmacy.ZenviLio;

import java.util.ArrayList;

public interface ZenviLioView {

    void onDeleted(boolean b);

    void onError(String err);

    void onCabinetsLoaded(ArrayList<ZenviLio> cabinets);
}
