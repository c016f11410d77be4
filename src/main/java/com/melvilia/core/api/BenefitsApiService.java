/*
 * Declares the Retrofit contract for the member app's backend: each abstract method maps one HTTP
 * verb and relative path to a typed response, and Retrofit.create builds the implementation at
 * runtime. Calling a method sends nothing; it returns a Call that runs once through execute or
 * enqueue and must be cloned to retry. The paths have no leading slash, so they resolve under the
 * base URL's own path, which Retrofit requires to end in a slash. The interface holds no state;
 * the caller passes the session token and any ids into each call.
 */
package com.melvilia.core.api;

import com.melvilia.core.api.pharmacy.BooleanResponse;
import com.melvilia.core.api.pharmacy.DrugAttestationResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsListResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsResponse;
import com.melvilia.core.api.pharmacy.FlagResponse;
import com.melvilia.core.api.pharmacy.HomeDeliveryResponse;
import com.melvilia.core.api.pharmacy.PharmacyResultsResponse;
import com.melvilia.core.api.pharmacy.PharmacySearchResponse;
import com.melvilia.core.api.pharmacy.ZenviLioListResponse;
import com.melvilia.core.api.response.CardUpdateResponse;
import com.melvilia.core.api2.AccountListResponse;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitCollectionResponse;
import com.melvilia.core.api2.BenefitDetailsResponse;
import com.melvilia.core.api2.BenefitSpecialityListResponse;
import com.melvilia.core.api2.BenefitSpecificDetailsListResponse;
import com.melvilia.core.api2.CardListResponse;
import com.melvilia.core.api2.CompassBenefitDetailsResponse;
import com.melvilia.core.api2.CompassFieldValuesResponse;
import com.melvilia.core.api2.CustomCtaLinkResponse;
import com.melvilia.core.api2.DashboardResponse;
import com.melvilia.core.api2.DependentListResponse;
import com.melvilia.core.api2.DependentResponse;
import com.melvilia.core.api2.EmptyResponse;
import com.melvilia.core.api2.GardafenAuthTokenResponse;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.api2.MembershipRenewalInfoResponse;
import com.melvilia.core.api2.MyInsuranceFlexCardListResponse;
import com.melvilia.core.api2.NotificationListResponse;
import com.melvilia.core.api2.PaymentInformationResponse;
import com.melvilia.core.api2.PaymentNonceResponse;
import com.melvilia.core.api2.ProfileResponse;
import com.melvilia.core.api2.ProviderDetailsListResponse;
import com.melvilia.core.api2.ProviderSearchResponse;
import com.melvilia.core.api2.RatingResponse;
import com.melvilia.core.api2.ResultResponse;
import com.melvilia.core.api2.SearchDentalProcedureResponse;
import com.melvilia.core.api2.SimpleResponse;
import com.melvilia.core.api2.StateListResponse;
import com.melvilia.core.api2.StringDataResponse;
import com.melvilia.core.webservice.request.BenefitOrderRequest;
import com.melvilia.core.model.AllProcedures;
import com.melvilia.core.model.Card;
import com.melvilia.core.model.CompassBenefitDetails;
import com.melvilia.core.model.FAQ;
import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.webservice.request.AddAccountRequest;
import com.melvilia.core.webservice.request.ChangePasswordRequest;
import com.melvilia.core.webservice.request.CompassFieldValuesRequest;
import com.melvilia.core.webservice.request.CustomCTALinkRequest;
import com.melvilia.core.webservice.request.DashboardRequest;
import com.melvilia.core.webservice.request.FavoriteProviderRequest;
import com.melvilia.core.webservice.request.GetDrugDetailsRequest;
import com.melvilia.core.webservice.request.GetFavoriteProvidersRequest;
import com.melvilia.core.webservice.request.HomeDeliveryRequest;
import com.melvilia.core.webservice.request.InsuranceChangePlanRequest;
import com.melvilia.core.webservice.request.AddDependentRequest;
import com.melvilia.core.webservice.request.InviteDependentRequest;
import com.melvilia.core.webservice.request.LoginRequest;
import com.melvilia.core.webservice.request.NominateProviderRequest;
import com.melvilia.core.webservice.request.NotificationRequest;
import com.melvilia.core.webservice.request.OTPValidationRequest;
import com.melvilia.core.webservice.request.PartialDrugNameSearchRequest;
import com.melvilia.core.webservice.request.PaymentRequest;
import com.melvilia.core.webservice.request.ProfileRequest;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.core.webservice.request.RateProviderRequest;
import com.melvilia.core.webservice.request.RegistrationRequest;
import com.melvilia.core.webservice.request.ReportBugRequest;
import com.melvilia.core.webservice.request.ResendOTPRequest;
import com.melvilia.core.webservice.request.ResetPasswordRequest;
import com.melvilia.core.webservice.request.SaveInsuranceCardFieldRequest;
import com.melvilia.core.webservice.request.SearchDentalProcedureRequest;
import com.melvilia.core.webservice.request.UpdateMemberPaymentRequest;
import com.melvilia.core.webservice.request.UpdatePasswordRequest;
import com.melvilia.core.webservice.request.VerifyPasswordRequest;
import com.melvilia.core.webservice.request.pharmacy.SearchPharmacyRequest;
import com.melvilia.core.webservice.request.pharmacy.ShareSavingCardRequest;

import java.util.ArrayList;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The main JSON API (base URL {@link BenefitStrings#API_BASE_URL}). Every reply is the BaseResponse
 * envelope except getFaqs (a bare list). Operations of a signed-in member carry the session token as
 * "Authorization: Bearer &lt;token&gt;", except getDashboard, which carries it in the body.
 */
public interface BenefitsApiService {

    // member: sign-in, password, account

    @POST("member/login")
    Call<MemberResponse> login(@Body LoginRequest request);

    /**
     * Takes no Authorization header, so it can run before any session exists, and only the
     * envelope comes back.
     */
    @POST("member/reset-password")
    Call<BaseResponse> resetPassword(@Body ResetPasswordRequest request);

    /**
     * Also sends no token, so the request body alone has to identify whose password changes.
     */
    @POST("member/update-password")
    Call<BaseResponse> updatePassword(@Body UpdatePasswordRequest request);

    /**
     * Retrofit sends the header string exactly as given and drops the header when the value is
     * null, so a null token reaches the server as an unauthenticated call.
     */
    @POST("member/verify-password")
    Call<BaseResponse> verifyPassword(@Header("Authorization") String token, @Body VerifyPasswordRequest request);

    /**
     * Unlike updatePassword, this one carries the session token as well as the body.
     */
    @POST("member/change-password")
    Call<BaseResponse> changePassword(@Header("Authorization") String token, @Body ChangePasswordRequest request);

    /**
     * Uses the same request type as register, so one filled-in RegistrationRequest can be checked
     * first and then submitted; the answer comes back as a string payload.
     */
    @POST("member/registration/check")
    Call<StringDataResponse> checkRegistration(@Body RegistrationRequest request);

    /**
     * Returns only the envelope, not a MemberResponse, so registering by itself yields no
     * signed-in member.
     */
    @POST("member/register")
    Call<BaseResponse> register(@Body RegistrationRequest request);

    /**
     * Needs no token, since the member is not signed in yet at this point.
     */
    @POST("member/send-code")
    Call<BaseResponse> sendVerificationCode(@Body ResendOTPRequest request);

    @POST("member/verify-code")
    Call<BaseResponse> verifyCode(@Body OTPValidationRequest request);

    /**
     * The account id is URL-encoded into the path segment, so characters such as a slash cannot
     * change the route; like login, the reply is a MemberResponse.
     */
    @POST("member/accounts/{id}/login")
    Call<MemberResponse> switchAccount(@Header("Authorization") String token, @Path("id") String accountId);

    @GET("member/accounts")
    Call<AccountListResponse> getAccounts(@Header("Authorization") String token);

    /**
     * Shares its path with getAccounts; only the verb separates listing accounts from saving one.
     */
    @POST("member/accounts")
    Call<BaseResponse> saveAccount(@Header("Authorization") String token, @Body AddAccountRequest request);

    @POST("benefits/order")
    Call<BaseResponse> saveBenefitOrder(@Header("Authorization") String token, @Body BenefitOrderRequest request);

    /**
     * The time arrives as a string inside StringDataResponse, and any parsing is left to the
     * caller.
     */
    @GET("server-time")
    Call<StringDataResponse> getServerTime(@Header("Authorization") String token);

    @GET("member/telehealth-token")
    Call<GardafenAuthTokenResponse> getTelehealthToken(@Header("Authorization") String token);

    /**
     * Replies with a ProfileResponse rather than the bare envelope, so the updated profile can be
     * read straight from the result.
     */
    @POST("member/profile")
    Call<ProfileResponse> updateProfile(@Header("Authorization") String token, @Body ProfileRequest request);

    /**
     * Reads from the same path that updateMemberPayment writes to; GET returns the stored details
     * and POST replaces them.
     */
    @GET("member/payment-information")
    Call<PaymentInformationResponse> getPaymentInformation(@Header("Authorization") String token);

    @POST("member/payment-information")
    Call<BaseResponse> updateMemberPayment(@Header("Authorization") String token, @Body UpdateMemberPaymentRequest request);

    /**
     * getPaymentStatus returns this same response type for a request id, so a nonce request and
     * its later status check share one shape.
     */
    @POST("member/payment-nonce")
    Call<PaymentNonceResponse> requestPaymentNonce(@Header("Authorization") String token, @Body PaymentRequest request);

    /**
     * The request id goes into the path, so each status check is a separate GET to that resource.
     */
    @GET("member/payment-nonce/{requestId}")
    Call<PaymentNonceResponse> getPaymentStatus(@Header("Authorization") String token, @Path("requestId") String requestId);

    /**
     * Sends no Authorization header, so the member is identified only by the id in the path.
     */
    @GET("members/{memberId}/membership")
    Call<MembershipRenewalInfoResponse> getMembership(@Path("memberId") String memberId);

    /**
     * A POST with only a path parameter, no body and no header.
     */
    @POST("members/{memberId}/membership/renew")
    Call<BaseResponse> renewMembership(@Path("memberId") String memberId);

    /**
     * The key is sent as the query parameter key; Retrofit leaves the parameter out entirely when
     * the value is null.
     */
    @GET("states")
    Call<StateListResponse> getStates(@Query("key") String key);

    /**
     * Sends neither a token nor parameters.
     */
    @GET("faqs")
    Call<ArrayList<FAQ>> getFaqs();

    @POST("support/report-bug")
    Call<BaseResponse> reportBug(@Header("Authorization") String token, @Body ReportBugRequest request);

    // dashboard, benefits, cards

    @POST("dashboard")
    Call<DashboardResponse> getDashboard(@Body DashboardRequest request);

    /** memberId: the member's id, or the session token of the member signed in. */
    @GET("members/{memberId}/benefits")
    Call<BenefitCollectionResponse> getBenefits(@Path("memberId") String memberId);

    /**
     * The benefit code is URL-encoded into the path, for example a code with a space becomes %20
     * in the segment.
     */
    @GET("benefits/{benefitCode}")
    Call<BenefitDetailsResponse> getBenefitDetails(@Header("Authorization") String token, @Path("benefitCode") String benefitCode);

    @GET("benefits/{benefitCode}/specialities")
    Call<BenefitSpecialityListResponse> getSpecialities(@Header("Authorization") String token, @Path("benefitCode") String benefitCode);

    @POST("benefits/custom-cta-link")
    Call<CustomCtaLinkResponse> getCustomCtaLink(@Header("Authorization") String token, @Body CustomCTALinkRequest request);

    @GET("cards")
    Call<CardListResponse> getCards(@Header("Authorization") String token);

    /**
     * Takes a raw OkHttp RequestBody, which Retrofit sends without running its converter, so the
     * caller sets the content type and encoding.
     */
    @POST("cards")
    Call<CardUpdateResponse> addCard(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * Accepts a raw body just like addCard, so both callers build their payloads by hand the same
     * way.
     */
    @POST("cards/edit")
    Call<CardUpdateResponse> editCard(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * Deletes with a POST whose body is the whole Card model serialized by the converter, not with
     * a DELETE and an id.
     */
    @POST("cards/delete")
    Call<ResultResponse> deleteCard(@Header("Authorization") String token, @Body Card card);

    @GET("insurance-cards")
    Call<MyInsuranceFlexCardListResponse> getInsuranceCards(@Header("Authorization") String token);

    /**
     * Saves one field of an insurance card per call and returns only the envelope.
     */
    @POST("insurance-cards/field")
    Call<BaseResponse> saveInsuranceCardField(@Header("Authorization") String token, @Body SaveInsuranceCardFieldRequest request);

    @POST("insurance-cards/plan")
    Call<BaseResponse> changeInsurancePlan(@Header("Authorization") String token, @Body InsuranceChangePlanRequest request);

    /**
     * Needs nothing but the token; the session alone decides which benefits are described.
     */
    @GET("benefits/specific-details")
    Call<BenefitSpecificDetailsListResponse> getBenefitSpecificDetails(@Header("Authorization") String token);

    @POST("compass/field-values")
    Call<CompassFieldValuesResponse> getCompassFieldValues(@Header("Authorization") String token, @Body CompassFieldValuesRequest request);

    /**
     * Posts a CompassBenefitDetails and gets details back; saveCompassDetails takes the same model
     * type, so the object fetched here can be edited and sent back.
     */
    @POST("compass/details")
    Call<CompassBenefitDetailsResponse> getCompassDetails(@Header("Authorization") String token, @Body CompassBenefitDetails details);

    @POST("compass/details/save")
    Call<BaseResponse> saveCompassDetails(@Header("Authorization") String token, @Body CompassBenefitDetails details);

    // notifications, dependents

    @GET("notifications")
    Call<NotificationListResponse> getNotifications(@Header("Authorization") String token);

    /**
     * Shares its request type with markNotificationRead but replies with a SimpleResponse instead
     * of the envelope.
     */
    @POST("notifications/delete")
    Call<SimpleResponse> deleteNotification(@Header("Authorization") String token, @Body NotificationRequest request);

    @POST("notifications/read")
    Call<BaseResponse> markNotificationRead(@Header("Authorization") String token, @Body NotificationRequest request);

    @GET("dependents")
    Call<DependentListResponse> getDependents(@Header("Authorization") String token);

    /**
     * The reply is an EmptyResponse, so an invitation produces no dependent data.
     */
    @POST("dependents/invite")
    Call<EmptyResponse> inviteDependent(@Header("Authorization") String token, @Body InviteDependentRequest request);

    /**
     * Returns the created dependent in a DependentResponse.
     */
    @POST("dependents/add")
    Call<DependentResponse> addDependent(@Header("Authorization") String token, @Body AddDependentRequest request);

    /**
     * Reuses AddDependentRequest for removal, so the same request shape both adds and deletes a
     * dependent.
     */
    @POST("dependents/delete")
    Call<BaseResponse> deleteDependent(@Header("Authorization") String token, @Body AddDependentRequest request);

    // providers, dental procedures

    @POST("providers/search")
    Call<ProviderDetailsListResponse> searchProviders(@Header("Authorization") String token, @Body ProviderSearchRequest request);

    /**
     * Uses POST because its filters travel in the body, and returns a ProviderSearchResponse
     * rather than the ProviderDetailsListResponse that searchProviders gives.
     */
    @POST("providers/favorites")
    Call<ProviderSearchResponse> getFavoriteProviders(@Header("Authorization") String token, @Body GetFavoriteProvidersRequest request);

    @POST("providers/favorite")
    Call<BaseResponse> setFavoriteProvider(@Header("Authorization") String token, @Body FavoriteProviderRequest request);

    @POST("providers/rating")
    Call<RatingResponse> rateProvider(@Header("Authorization") String token, @Body RateProviderRequest request);

    /**
     * Carries the member id in the path and sends no Authorization header.
     */
    @POST("members/{memberId}/nominate-provider")
    Call<BaseResponse> nominateProvider(@Path("memberId") String memberId, @Body NominateProviderRequest request);

    /**
     * The reply is the ProcedureCategory model itself rather than a response wrapper.
     */
    @GET("dental/categories")
    Call<ProcedureCategory> getProcedureCategories(@Header("Authorization") String token);

    /**
     * The int id is written into the path in decimal, so id 12 requests dental/categories/12.
     */
    @GET("dental/categories/{categoryId}")
    Call<ProcedureCategory> getProcedureSubCategories(@Header("Authorization") String token, @Path("categoryId") int categoryId);

    /**
     * Uses the same int category id as the subcategory call, with the procedures segment appended.
     */
    @GET("dental/categories/{categoryId}/procedures")
    Call<AllProcedures> getAllProcedures(@Header("Authorization") String token, @Path("categoryId") int categoryId);

    @POST("dental/procedures/search")
    Call<SearchDentalProcedureResponse> searchDentalProcedures(@Header("Authorization") String token, @Body SearchDentalProcedureRequest request);

    // pharmacy (new PBM) and the medicine cabinet

    @GET("pharmacy/attestation")
    Call<DrugAttestationResponse> getDrugAttestation(@Header("Authorization") String token);

    /**
     * GetDrugDetailsRequest is also the body for getPackageSizes and isFeaturedDrug, so one
     * request object can drive all three calls.
     */
    @POST("pharmacy/drug")
    Call<DrugDetailsResponse> getDrugDetails(@Header("Authorization") String token, @Body GetDrugDetailsRequest request);

    @POST("pharmacy/drug/package-sizes")
    Call<DrugDetailsListResponse> getPackageSizes(@Header("Authorization") String token, @Body GetDrugDetailsRequest request);

    /**
     * Sends a partial drug name and gets a list of matching drug details back.
     */
    @POST("pharmacy/drug/search")
    Call<DrugDetailsListResponse> searchDrugs(@Header("Authorization") String token, @Body PartialDrugNameSearchRequest request);

    /**
     * The answer is a BooleanResponse for the drug described in the request.
     */
    @POST("pharmacy/drug/featured")
    Call<BooleanResponse> isFeaturedDrug(@Header("Authorization") String token, @Body GetDrugDetailsRequest request);

    @POST("pharmacy/home-delivery")
    Call<HomeDeliveryResponse> getHomeDelivery(@Header("Authorization") String token, @Body HomeDeliveryRequest request);

    @POST("pharmacy/search")
    Call<PharmacySearchResponse> searchPharmacies(@Header("Authorization") String token, @Body SearchPharmacyRequest request);

    /**
     * The saving card id goes into the path as a URL-encoded string.
     */
    @GET("pharmacy/saving-cards/{id}")
    Call<PharmacyResultsResponse> getSavingCard(@Header("Authorization") String token, @Path("id") String id);

    @POST("pharmacy/saving-cards/share")
    Call<FlagResponse> shareSavingCard(@Header("Authorization") String token, @Body ShareSavingCardRequest request);

    /**
     * Paging uses two primitive ints, so both query parameters are always sent; offset 20 and
     * count 10 become ?offset=20&count=10.
     */
    @GET("pharmacy/cabinet")
    Call<ZenviLioListResponse> getCabinet(@Header("Authorization") String token, @Query("offset") int offset, @Query("count") int count);

    /**
     * POSTs a single ZenviLio to the same path that getCabinet reads in pages.
     */
    @POST("pharmacy/cabinet")
    Call<BaseResponse> saveCabinet(@Header("Authorization") String token, @Body ZenviLio cabinet);

    /**
     * Sends no body; the pharmacy result id in the path is the whole request.
     */
    @POST("pharmacy/cabinet/pharmacy/{pharmacyResultId}")
    Call<BaseResponse> setCabinetPharmacy(@Header("Authorization") String token, @Path("pharmacyResultId") String pharmacyResultId);

    /**
     * Uses the DELETE verb with an int id in the path, unlike deleteCard, which POSTs a body.
     */
    @DELETE("pharmacy/cabinet/{id}")
    Call<BaseResponse> deleteCabinet(@Header("Authorization") String token, @Path("id") int id);
}
