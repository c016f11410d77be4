/*
 * Declares Retrofit calls for drug lookup, drug pricing and pharmacy search, each returning a Call
 * that runs only when executed or enqueued. Every method takes the caller's token and sends it as
 * a header named token; Retrofit leaves a header out when its value is null. All methods except
 * getFeaturedDrugAttestation POST a request object as the body, while that one is a GET carrying
 * only the header.
 */
package com.melvilia.core.api;

import com.melvilia.core.api2.EsiDrugPriceResponse;
import com.melvilia.core.api2.PharmacyPriceListResponse;
import com.melvilia.core.model.Pharmacy;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.webservice.request.DrugPriceRequestList;
import com.melvilia.core.webservice.request.GetDrugDetailsRequest;
import com.melvilia.core.webservice.request.PartialDrugNameSearchRequest;
import com.melvilia.core.webservice.request.PharmacySearchRequest;
import com.melvilia.core.webservice.request.pharmacy.oldPBM.OldPBMHomeDeliveryRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import java.util.ArrayList;

public interface ExpressScriptsService {
    /****Pharmacy endpoints */
    @POST("Drugs/GetPackageSizeByLabelName")
    Call<ArrayList<OldPBMDrugDetails>> getPackageSizesByLabelName(@Header("token") String token, @Body GetDrugDetailsRequest drugDetailRequest);

    @POST("Drugs/GetDrugByNDC")
    Call<OldPBMDrugDetails> getDrugByNdc(@Header("token") String token, @Body GetDrugDetailsRequest drugDetailRequest);

    @POST("Drugs/PriceMultiple")
    Call<PharmacyPriceListResponse> priceMultiple(@Header("token") String token, @Body DrugPriceRequestList drugPriceRequest);

    @GET("ExpressScripts/FeaturedDrugAttestation")
    Call<OldPBMDrugAttestation> getFeaturedDrugAttestation(@Header("token") String token);

    /**
     * The zip and coordinate searches send the same PharmacySearchRequest type, so only the path
     * tells the two apart.
     */
    @POST("Provider/ProvidersByZip")
    Call<ArrayList<Pharmacy>> getProvidersByZip(@Header("token") String token, @Body PharmacySearchRequest request);

    @POST("Provider/ProvidersByCoords")
    Call<ArrayList<Pharmacy>> getProvidersByCoords(@Header("token") String token, @Body PharmacySearchRequest request);

    /**
     * Takes the same request list as priceMultiple but yields one EsiDrugPriceResponse instead of
     * a PharmacyPriceListResponse.
     */
    @POST("Drugs/CallExpressScripts")
    Call<EsiDrugPriceResponse> callExpressScripts(@Header("token") String token, @Body DrugPriceRequestList drugPriceRequest);

    @POST("Drugs/TopDrugsPartialName")
    Call<ArrayList<OldPBMDrugDetails>> searchTopDrugsByPartialName(@Header("token") String token, @Body PartialDrugNameSearchRequest searchRequest);

    /**
     * The response body is a bare Boolean rather than an object.
     */
    @POST("Drugs/GetFeaturedNDC")
    Call<Boolean> getFeaturedNdc(@Header("token") String token, @Body GetDrugDetailsRequest drugDetailsRequest);

    /**
     * Yields a list of the EsiDrugPriceResponse type that the other request-list pricing call
     * returns as one object.
     */
    @POST("ExpressScripts/HomeDelivery")
    Call<ArrayList<EsiDrugPriceResponse>> getHomeDelivery(@Header("token") String token, @Body OldPBMHomeDeliveryRequest drugDetailsRequest);
}
