/*
 * Sends delete and list requests through the shared BenefitsApiClient and reports results to the
 * view passed in the constructor. Failures reach onError with the throwable's message. Successful
 * responses go to onDeleted or onCabinetsLoaded, and a response whose isSuccess is false calls no
 * view method.
 */
package app.zenvilio.ui;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.ClaimDetailCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api.pharmacy.ZenviLioListResponse;
import com.melvilia.core.model.pharmacy.ZenviLio;

import java.util.ArrayList;

public class ZenviLioPresenter {
    private ZenviLioView view;

    public ZenviLioPresenter(ZenviLioView v) {
        this.view = v;
    }

    /**
     * Deletes by id via activateCard; onDeleted is only reached when the response reports success,
     * so it receives true.
     */
    public void deleteCabinet(String token, int id) {
        BenefitsApiClient.getInstance().activateCard(token, id, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.onError(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSuccess()) {
                    view.onDeleted(response.isSuccess());
                }
            }
        });
    }

    /**
     * Requests count items starting at offset, for example offset 10 and count 10 for the second
     * page.
     */
    public void loadCabinets(String token, int offset, int count) {
        BenefitsApiClient.getInstance().getProcedures(token, offset, count,
                new ClaimDetailCallback() {
                    @Override
                    public void onError(Throwable e) {
                        view.onError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ZenviLioListResponse response) {
                        if (response.isSuccess()) {
                            ArrayList<ZenviLio> cabinets = response.getData();
                            view.onCabinetsLoaded(cabinets);
                        }
                    }
                });
    }
}
