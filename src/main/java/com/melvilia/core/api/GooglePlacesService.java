/*
 * Declares two Google Places GET calls, nearby search and place details, on JSON paths relative to
 * the Retrofit base URL; every argument, the API key included, becomes a query parameter, and
 * Retrofit drops any parameter whose value is null.
 */
package com.melvilia.core.api;

import com.melvilia.core.model.GooglePlaceDetailsResponse;
import com.melvilia.core.model.GooglePlacesListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GooglePlacesService {

    @GET("nearbysearch/json")
    Call<GooglePlacesListResponse> searchNearbyPlaces(
            @Query("location") String latlng,
            @Query("radius") String radius,
            @Query("keyword") String keyword,
            @Query("key") String apiKey);

    @GET("details/json")
    Call<GooglePlaceDetailsResponse> getPlaceDetails(
            @Query("placeid") String placeId,
            @Query("key") String apiKey,
            @Query("language") String language);
}
