/*
 * Presenter for the location screen: it turns a device location into a ZIP code through the
 * Android Geocoder and loads a state list from the benefits API. Each result reaches the screen
 * only through calls on the LocationView given to the constructor.
 */
package com.melvilia.mybenefitswork.ui.providersearch.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.ContactListCallback;
import com.melvilia.core.api2.StateListResponse;

import java.io.IOException;
import java.util.List;

public class LocationPresenter
{
    private LocationView view;

    public LocationPresenter(LocationView locationView)
    {
        view = locationView;
    }

    /**
     * Looks at up to 10 geocoder results in order and shows the postal code of the first one that
     * also has a locality, then stops. If the list is null or no entry qualifies, the view is not
     * called. A null location goes straight to onLocationUnavailable.
     */
    public void resolveZipFromLocation(Location location, Geocoder geocoder)
    {
        // get ZIP-code based on latitude & longitude
        if (location != null)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            try
            {
                // get address
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 10);
                if (addresses == null)
                {
                    return;
                }

                for (Address address : addresses)
                {
                    if (address.getLocality() != null && address.getPostalCode() != null)
                    {
                        view.showZipCode(address.getPostalCode());
                        break;
                    }
                }
            }
            catch (IOException ex)
            {
                // The geocoder throws IOException when the lookup cannot be done; on that path the
                // progress dialog is hidden and nothing else is shown.
                ex.printStackTrace();
                view.hideProgressDialog();
            }
        }
        else
        {
            view.onLocationUnavailable();
        }
    }

    public void loadStates(String agreementId)
    {
        // Progress is shown before the asynchronous request, and each of the two callbacks below
        // hides it before showing its result.
        view.showProgress();

        BenefitsApiClient.getInstance().getPharmacyHistory(agreementId, new ContactListCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                view.hideProgressDialog();
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(StateListResponse response)
            {
                view.hideProgressDialog();
                view.showStates(response.getStates());
            }
        });
    }
}
