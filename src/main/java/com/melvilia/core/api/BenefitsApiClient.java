/*
 * One shared client builds four Retrofit services the first time it is used: the main API, the old
 * pharmacy-benefit API and the place search parse JSON with the shared Gson, and the eDoc service
 * parses XML. All four run their callbacks on the main looper. Each public method makes a single
 * service call and enqueues a Reply that hands the parsed body, or an error, to the caller's
 * callback. Main-API tokens get a "Bearer " prefix first, while the old pharmacy-benefit calls
 * read the stored session token instead. The service method called inside, not the public method's
 * own name, tells which endpoint is reached.
 */
package com.melvilia.core.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.R;
import com.melvilia.core.api.pharmacy.BooleanResponse;
import com.melvilia.core.api.pharmacy.DrugAttestationResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsListResponse;
import com.melvilia.core.api.pharmacy.DrugDetailsResponse;
import com.melvilia.core.api.pharmacy.FlagResponse;
import com.melvilia.core.api.pharmacy.HomeDeliveryResponse;
import com.melvilia.core.api.pharmacy.PharmacyResultsResponse;
import com.melvilia.core.api.pharmacy.PharmacySearchResponse;
import com.melvilia.core.api.pharmacy.ZenviLioListResponse;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitCollectionResponse;
import com.melvilia.core.api2.BenefitDetailsResponse;
import com.melvilia.core.api2.BenefitSpecialityListResponse;
import com.melvilia.core.api2.DashboardResponse;
import com.melvilia.core.api2.DependentListResponse;
import com.melvilia.core.api2.EsiDrugPriceResponse;
import com.melvilia.core.api2.MemberResponse;
import com.melvilia.core.api2.MembershipRenewalInfoResponse;
import com.melvilia.core.api2.MyInsuranceFlexCardListResponse;
import com.melvilia.core.api2.NotificationListResponse;
import com.melvilia.core.api2.PaymentInformationResponse;
import com.melvilia.core.api2.PaymentNonceResponse;
import com.melvilia.core.api2.PharmacyPriceListResponse;
import com.melvilia.core.api2.ProfileResponse;
import com.melvilia.core.api2.ProviderDetailsListResponse;
import com.melvilia.core.api2.ProviderSearchResponse;
import com.melvilia.core.api2.RatingResponse;
import com.melvilia.core.api2.SearchDentalProcedureResponse;
import com.melvilia.core.api2.SimpleResponse;
import com.melvilia.core.api2.StateListResponse;
import com.melvilia.core.api2.StringDataResponse;
import com.melvilia.core.model.AllProcedures;
import com.melvilia.core.model.Card;
import com.melvilia.core.model.CompassBenefitDetails;
import com.melvilia.core.model.FAQ;
import com.melvilia.core.model.Pharmacy;
import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.model.oldPBM.OldPBMDrugAttestation;
import com.melvilia.core.model.oldPBM.OldPBMDrugDetails;
import com.melvilia.core.model.pharmacy.ZenviLio;
import com.melvilia.core.oldpbm.callback.OldPBMDrugAttestationCallback;
import com.melvilia.core.oldpbm.callback.OldPBMDrugDetailsCallback;
import com.melvilia.core.oldpbm.callback.OldPBMDrugDetailsListCallback;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.service.callback.AccountCallback;
import com.melvilia.core.service.callback.AppointmentCallback;
import com.melvilia.core.service.callback.BenefitDetailsCallback;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.BooleanCallback;
import com.melvilia.core.service.callback.CardCallback;
import com.melvilia.core.service.callback.ClaimCallback;
import com.melvilia.core.service.callback.ClaimDetailCallback;
import com.melvilia.core.service.callback.ClaimsListCallback;
import com.melvilia.core.service.callback.ClinicCallback;
import com.melvilia.core.service.callback.ContactCallback;
import com.melvilia.core.service.callback.ContactListCallback;
import com.melvilia.core.service.callback.CoverageCallback;
import com.melvilia.core.service.callback.DependentCallback;
import com.melvilia.core.service.callback.DrugDetailsListCallback;
import com.melvilia.core.service.callback.DrugPriceCallback;
import com.melvilia.core.service.callback.EligibilityCallback;
import com.melvilia.core.service.callback.ExpressScriptsCallback;
import com.melvilia.core.service.callback.ExpressScriptsListCallback;
import com.melvilia.core.service.callback.FaqListCallback;
import com.melvilia.core.service.callback.LabCallback;
import com.melvilia.core.service.callback.MemberCallback;
import com.melvilia.core.service.callback.MessageCallback;
import com.melvilia.core.service.callback.MessageHeaderCallback;
import com.melvilia.core.service.callback.OrderCallback;
import com.melvilia.core.service.callback.PharmacyListCallback;
import com.melvilia.core.service.callback.ProcedureCategoryCallback;
import com.melvilia.core.service.callback.ProceduresCallback;
import com.melvilia.core.service.callback.ProfileCallback;
import com.melvilia.core.service.callback.ProviderCallback;
import com.melvilia.core.service.callback.ProviderDetailCallback;
import com.melvilia.core.service.callback.RatingCallback;
import com.melvilia.core.service.callback.ReferralCallback;
import com.melvilia.core.service.callback.RewardCallback;
import com.melvilia.core.service.callback.SavedVisitCallback;
import com.melvilia.core.service.callback.ScheduleCallback;
import com.melvilia.core.service.callback.SearchCallback;
import com.melvilia.core.service.callback.VisitCallback;
import com.melvilia.core.webservice.exceptions.CustomThrowable;
import com.melvilia.core.webservice.exceptions.UnKnownNetworkException;
import com.melvilia.core.webservice.request.BenefitOrderRequest;
import com.melvilia.core.webservice.request.AddAccountRequest;
import com.melvilia.core.webservice.request.ChangePasswordRequest;
import com.melvilia.core.webservice.request.CompassFieldValuesRequest;
import com.melvilia.core.webservice.request.CustomCTALinkRequest;
import com.melvilia.core.webservice.request.DashboardRequest;
import com.melvilia.core.webservice.request.DrugPriceRequestList;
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
import com.melvilia.core.webservice.request.PharmacySearchRequest;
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
import com.melvilia.core.webservice.request.pharmacy.oldPBM.OldPBMHomeDeliveryRequest;
import com.melvilia.core.webservice.request.edoc.EDocGetMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocInboxInfoRequest;
import com.melvilia.core.webservice.request.edoc.EDocLoginRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageDeleteRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageHeadersRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageWithImageRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetRatingRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetSavedVisitRequest;
import com.melvilia.core.webservice.response.edoc.EDocDeleteMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocGetMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocInboxInfoServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocLoginServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeadersServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageWithImagesServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocSetRatingServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocSetSavedVisitServiceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The app's client for its backends: the main JSON API ({@link BenefitsApiService}), the eDoc
 * messaging SOAP service ({@link EDocService}), the old pharmacy-benefit API
 * ({@link ExpressScriptsService}) and the place search ({@link GooglePlacesService}).
 * Each reply is handed to the caller's callback on the main thread (Retrofit's enqueue); a reply the
 * server refuses with an HTTP error, or a failed connection, goes to onError.
 */
public class BenefitsApiClient {
    /**
     * Created on the first getInstance call and kept for the life of the process, so the services
     * and their converters are built only once.
     */
    private static BenefitsApiClient instance;

    /**
     * The models' Bitmaps (a wallet card's images) are the app's own and never part of the JSON;
     * Gson leaves them out rather than reflect into the platform's Bitmap class.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Only the declared type is compared, so a field declared as a list of Bitmaps is
            // still serialized; a field typed Bitmap is skipped both when writing and when
            // reading.
            return field.getDeclaredClass() == Bitmap.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No class is excluded as a whole; only Bitmap-typed fields are dropped.
            return false;
        }
    }).create();

    /** Replies reach the callbacks on the main thread, where the screens take them. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each reply is posted to the main looper's queue, so the callback runs after the
            // main-thread work already queued, in the order the replies were posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Service proxies, each tied to its own base URL and converter; they are final, so changing a
     * base URL needs a new client.
     */
    private final BenefitsApiService api;
    private final EDocService eDoc;
    private final ExpressScriptsService expressScripts;
    private final GooglePlacesService places;

    private BenefitsApiClient() {
        // The main API's base URL is a constant. The other three base URLs are read from string
        // resources through the application context while the constructor runs.
        api = new Retrofit.Builder()
                .baseUrl(BenefitStrings.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(BenefitsApiService.class);
        // The eDoc service speaks SOAP, so its requests and replies go through the XML converter
        // instead of Gson.
        eDoc = new Retrofit.Builder()
                .baseUrl(string(R.string.edoc_base_url))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(EDocService.class);
        // The old pharmacy-benefit API shares the Gson instance, so the Bitmap rule applies to its
        // models too.
        expressScripts = new Retrofit.Builder()
                .baseUrl(string(R.string.express_scripts_base_url))
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(ExpressScriptsService.class);
        places = new Retrofit.Builder()
                .baseUrl(string(R.string.places_base_url))
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(GooglePlacesService.class);
    }

    /**
     * Synchronized so that two threads calling at once still build only one client.
     */
    public static synchronized BenefitsApiClient getInstance() {
        if (instance == null) {
            instance = new BenefitsApiClient();
        }
        return instance;
    }

    /**
     * Uses the application context, so resources can be read without an Activity.
     */
    private static String string(int id) {
        return MyBenefitsApplication.getAppContext().getString(id);
    }

    /** Callers hand the token over raw or as "Bearer …"; the API takes it as "Bearer …". */
    private static String bearer(String token) {
        // Null is returned as is; "abc" becomes "Bearer abc", and "Bearer abc" is left alone, so a
        // prefixed token is not prefixed twice. The check is case-sensitive: "bearer abc" would
        // become "Bearer bearer abc".
        if (token == null || token.startsWith("Bearer ")) {
            return token;
        }
        return "Bearer " + token;
    }

    /** The old pharmacy-benefit API takes the raw session token in its "token" header. */
    private static String sessionToken() {
        // Read from preferences on each call, so a token saved after sign-in is used by the next
        // request without rebuilding the service.
        return AppPreferences.getInstance(MyBenefitsApplication.getAppContext()).getAccessToken();
    }

    /** Passes a reply's body to {@link #onSuccess}, a refusal or a failure to {@link #onError}. */
    private abstract static class Reply<T> implements Callback<T> {
        /**
         * Gets the converted body of a 2xx reply; Retrofit gives null when a 2xx reply has no
         * content, so every handler passes that null on.
         */
        abstract void onSuccess(T body);

        abstract void onError(Throwable error);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Any status outside 200 to 299, for example 401, takes the error path even when the
            // server sent a body.
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                onError(new CustomThrowable(errorMessage(response)));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // An IOException, such as a timeout or a failed connection, becomes
            // UnKnownNetworkException; any other throwable is passed on unchanged.
            onError(t instanceof IOException ? new UnKnownNetworkException() : t);
        }

        private static String errorMessage(Response<?> response) {
            try {
                // string() consumes the error body, so it is read once and the text is reused for
                // both checks below.
                String body = response.errorBody().string();
                // the eDoc service's SOAP fault gives its reason in faultstring
                Matcher fault = Pattern.compile("<faultstring>(.*?)</faultstring>", Pattern.DOTALL).matcher(body);
                if (fault.find()) {
                    return fault.group(1);
                }
                // A body that is not JSON makes the parser throw, and so does a message that is
                // not a plain value; both end in the catch below, as does a missing error body.
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    if (object.has("message") && !object.get("message").isJsonNull()) {
                        return object.get("message").getAsString();
                    }
                }
            } catch (Exception ignored) {
                // neither a SOAP fault nor the API's envelope: the status line says what went wrong
            }
            // Fallback built from the status, e.g. code 503 with reason "Service Unavailable"
            // gives "503 Service Unavailable".
            return response.code() + " " + response.message();
        }
    }

    /** Hands a reply of the main API to a callback that takes any BaseResponse. */
    private static <T extends BaseResponse> Reply<T> toBaseResponse(final BenefitPlanListCallback callback) {
        // Generic over T so that every BaseResponse subtype can use one callback type; the
        // callback gets the body typed only as BaseResponse, and the concrete class is the one
        // noted on each calling method.
        return new Reply<T>() {
            @Override
            void onSuccess(T body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    // member: sign-in, password, accounts

    /** A granted sign-in goes to onUpdate, a refused one (statusCode ERR-…) to onSuccess. */
    public void login(LoginRequest request, final OrderCallback callback) {
        // No token header; the request body alone carries the credentials.
        api.login(request).enqueue(memberReply(callback));
    }

    /** Signs in as one of the member's linked accounts. */
    public void loginWithCredentials(String token, String accountId, final OrderCallback callback) {
        // The signed-in member's token authorises the switch, and the account id names the target
        // account.
        api.switchAccount(bearer(token), accountId).enqueue(memberReply(callback));
    }

    private static Reply<MemberResponse> memberReply(final OrderCallback callback) {
        return new Reply<MemberResponse>() {
            @Override
            void onSuccess(MemberResponse body) {
                // A null body, from an empty 2xx reply, also goes to onSuccess, so that handler
                // must accept null.
                if (body != null && body.isSuccess()) {
                    callback.onUpdate(body);
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    public void resetPassword(ResetPasswordRequest request, BenefitPlanListCallback callback) {
        // No token header; the request alone identifies the member.
        api.resetPassword(request).enqueue(toBaseResponse(callback));
    }

    /** Sets a new password with the one-time code the member was sent. */
    public void updatePassword(UpdatePasswordRequest request, BenefitPlanListCallback callback) {
        api.updatePassword(request).enqueue(toBaseResponse(callback));
    }

    /** Checks the signed-in member's current password. */
    public void verifyPassword(String token, VerifyPasswordRequest request, BenefitPlanListCallback callback) {
        // The token goes through bearer, so a raw or an already prefixed token both work here.
        api.verifyPassword(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** Sets a new password in place of the current one. */
    public void changePassword(String token, ChangePasswordRequest request, BenefitPlanListCallback callback) {
        api.changePassword(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** Checks a group member may register; the reply's data is the email the group has on file. */
    public void checkRegistration(RegistrationRequest request, final CardCallback callback) {
        // The reply type is StringDataResponse, not a BaseResponse callback, so this uses its own
        // Reply rather than toBaseResponse.
        api.checkRegistration(request).enqueue(new Reply<StringDataResponse>() {
            @Override
            void onSuccess(StringDataResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Registers the member; the server sends a verification code. */
    public void register(RegistrationRequest request, BenefitPlanListCallback callback) {
        // No token header, since the member has no session yet.
        api.register(request).enqueue(toBaseResponse(callback));
    }

    public void sendVerificationCode(ResendOTPRequest request, BenefitPlanListCallback callback) {
        // No token header; it asks for a verification code using the details in the request alone.
        api.sendVerificationCode(request).enqueue(toBaseResponse(callback));
    }

    /** Verifies the account with the code it was sent. */
    public void verifyCode(OTPValidationRequest request, BenefitPlanListCallback callback) {
        // No token header; the code in the request ties the call to the account.
        api.verifyCode(request).enqueue(toBaseResponse(callback));
    }

    /** The linked accounts (an AccountListResponse). */
    public void getPlanDetails(String token, BenefitPlanListCallback callback) {
        // Calls getAccounts; only the token identifies the member.
        api.getAccounts(bearer(token)).enqueue(toBaseResponse(callback));
    }

    /** Links an account, or unlinks it when the request names one already linked. */
    public void addAccount(String token, AddAccountRequest request, BenefitPlanListCallback callback) {
        // A single endpoint both links and unlinks; the server decides which from the request.
        api.saveAccount(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** Saves the order the member put the dashboard's benefits in. */
    public void saveBenefitOrder(String token, BenefitOrderRequest request, BenefitPlanListCallback callback) {
        api.saveBenefitOrder(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The server's current time (data: an ISO timestamp in UTC). */
    public void getServerTime(String token, final CardCallback callback) {
        // The timestamp comes back as text in the reply's data; nothing here parses it.
        api.getServerTime(bearer(token)).enqueue(new Reply<StringDataResponse>() {
            @Override
            void onSuccess(StringDataResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The telehealth sign-on token (a GardafenAuthTokenResponse). */
    public void getNotificationPreferences(String token, BenefitPlanListCallback callback) {
        // Calls getTelehealthToken, so the reply holds a token and not preferences.
        api.getTelehealthToken(bearer(token)).enqueue(toBaseResponse(callback));
    }

    public void updateProfile(String token, ProfileRequest request, final ProviderCallback callback) {
        // The reply arrives as ProfileResponse through a ProviderCallback; no token is stored
        // here.
        api.updateProfile(bearer(token), request).enqueue(new Reply<ProfileResponse>() {
            @Override
            void onSuccess(ProfileResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The member's payment information. */
    public void getMemberDetails(String token, final AccountCallback callback) {
        // Calls getPaymentInformation; the reply goes to an AccountCallback.
        api.getPaymentInformation(bearer(token)).enqueue(new Reply<PaymentInformationResponse>() {
            @Override
            void onSuccess(PaymentInformationResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The outcome of a payment-nonce request. */
    public void getPaymentStatus(String token, String requestId, final ProfileCallback callback) {
        // Polls by the request id of an earlier nonce request; it shares paymentNonceReply with
        // makePayment, so both replies reach the same kind of callback.
        api.getPaymentStatus(bearer(token), requestId).enqueue(paymentNonceReply(callback));
    }

    /** Asks for a payment nonce for the encrypted payment data. */
    public void makePayment(String token, PaymentRequest request, final ProfileCallback callback) {
        // The request carries payment data already encrypted by the caller; this method sends it
        // unchanged.
        api.requestPaymentNonce(bearer(token), request).enqueue(paymentNonceReply(callback));
    }

    private static Reply<PaymentNonceResponse> paymentNonceReply(final ProfileCallback callback) {
        return new Reply<PaymentNonceResponse>() {
            @Override
            void onSuccess(PaymentNonceResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    public void updateMemberPayment(String token, UpdateMemberPaymentRequest request, BenefitPlanListCallback callback) {
        // Token-authorised update; the callback gets the body as a plain BaseResponse.
        api.updateMemberPayment(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The membership renewal information of a member. */
    public void getMemberCards(String memberId, final ProviderDetailCallback callback) {
        // Sends the member id alone, with no bearer header, and reads the renewal information
        // through getMembership.
        api.getMembership(memberId).enqueue(new Reply<MembershipRenewalInfoResponse>() {
            @Override
            void onSuccess(MembershipRenewalInfoResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Renews a member's membership. */
    public void getInsuranceCards(String memberId, BenefitPlanListCallback callback) {
        // Calls renewMembership with the member id only; this method changes the membership and
        // does not read any cards.
        api.renewMembership(memberId).enqueue(toBaseResponse(callback));
    }

    /** The list of US states. */
    public void getPharmacyHistory(String key, final ContactListCallback callback) {
        // The key goes to getStates as it is, without the bearer prefix.
        api.getStates(key).enqueue(new Reply<StateListResponse>() {
            @Override
            void onSuccess(StateListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void getFaqs(final FaqListCallback callback) {
        // No authorisation is sent; the reply's body is the FAQ list itself, with no response
        // envelope.
        api.getFaqs().enqueue(new Reply<ArrayList<FAQ>>() {
            @Override
            void onSuccess(ArrayList<FAQ> body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void reportBug(String token, ReportBugRequest request, BenefitPlanListCallback callback) {
        // Sends the report with the member's token; the callback gets a BaseResponse.
        api.reportBug(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    // dashboard, benefits, cards

    /** The request carries the session token in its body. */
    public void getDashboard(DashboardRequest request, final MemberCallback callback) {
        // The request carries the session token in its body, so no header is added.
        api.getDashboard(request).enqueue(new Reply<DashboardResponse>() {
            @Override
            void onSuccess(DashboardResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The member's benefits; callers name the member by id or by session token. */
    public void getBenefits(String memberId, final DependentCallback callback) {
        // The argument is passed to getBenefits as it is, without the bearer prefix.
        api.getBenefits(memberId).enqueue(new Reply<BenefitCollectionResponse>() {
            @Override
            void onSuccess(BenefitCollectionResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The details of one benefit. */
    public void getLookupData(String token, String benefitCode, final ClaimCallback callback) {
        // Calls getBenefitDetails for the given benefit code; the reply goes to a ClaimCallback.
        api.getBenefitDetails(bearer(token), benefitCode).enqueue(new Reply<BenefitDetailsResponse>() {
            @Override
            void onSuccess(BenefitDetailsResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The specialities a benefit's providers are searched by. */
    public void getFormDetails(String token, String benefitCode, final EligibilityCallback callback) {
        // Calls getSpecialities; the reply goes to an EligibilityCallback.
        api.getSpecialities(bearer(token), benefitCode).enqueue(new Reply<BenefitSpecialityListResponse>() {
            @Override
            void onSuccess(BenefitSpecialityListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** A CustomCtaLinkResponse. */
    public void getCustomCtaLink(String token, CustomCTALinkRequest request, BenefitPlanListCallback callback) {
        // The reply is typed only as BaseResponse when it reaches the callback.
        api.getCustomCtaLink(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The member's wallet cards (a CardListResponse). */
    public void getUserAccount(String token, BenefitPlanListCallback callback) {
        // Calls getCards; the wallet cards arrive as a BaseResponse.
        api.getCards(bearer(token)).enqueue(toBaseResponse(callback));
    }

    /** Adds a wallet card from a multipart body (a CardUpdateResponse). */
    public void addCard(String token, RequestBody body, BenefitPlanListCallback callback) {
        // The caller builds the multipart body, including any card images, since Gson leaves
        // Bitmaps out of the JSON.
        api.addCard(bearer(token), body).enqueue(toBaseResponse(callback));
    }

    /** Changes a wallet card from a multipart body (a CardUpdateResponse). */
    public void editCard(String token, RequestBody body, BenefitPlanListCallback callback) {
        // Same multipart form as addCard, sent to the edit endpoint.
        api.editCard(bearer(token), body).enqueue(toBaseResponse(callback));
    }

    /** Deletes a wallet card (a ResultResponse). */
    public void updateCard(String token, Card card, BenefitPlanListCallback callback) {
        // Calls deleteCard with the whole card object as the request, so the card's fields name
        // the card to delete.
        api.deleteCard(bearer(token), card).enqueue(toBaseResponse(callback));
    }

    /** The member's insurance cards. */
    public void getMyInsurance(String token, AppointmentCallback callback) {
        // Same endpoint and reply handler as getMyInsuranceCards; the two differ only in their
        // callers.
        api.getInsuranceCards(bearer(token)).enqueue(insuranceCardsReply(callback));
    }

    /** The member's insurance cards, for the benefit directory. */
    public void getMyInsuranceCards(String token, AppointmentCallback callback) {
        api.getInsuranceCards(bearer(token)).enqueue(insuranceCardsReply(callback));
    }

    /**
     * Shared by both insurance-card methods, so a change here affects both of them.
     */
    private static Reply<MyInsuranceFlexCardListResponse> insuranceCardsReply(final AppointmentCallback callback) {
        return new Reply<MyInsuranceFlexCardListResponse>() {
            @Override
            void onSuccess(MyInsuranceFlexCardListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    public void saveInsuranceCardField(String token, SaveInsuranceCardFieldRequest request, BenefitPlanListCallback callback) {
        // Saves one field of an insurance card, as the request names it.
        api.saveInsuranceCardField(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    public void changeInsurancePlan(String token, InsuranceChangePlanRequest request, BenefitPlanListCallback callback) {
        // Token-authorised change; the callback gets a BaseResponse.
        api.changeInsurancePlan(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The benefits that take person-specific details (a BenefitSpecificDetailsListResponse). */
    public void getBenefitSpecificDetails(String token, BenefitPlanListCallback callback) {
        // The reply arrives as a BaseResponse; the concrete type is the one noted above.
        api.getBenefitSpecificDetails(bearer(token)).enqueue(toBaseResponse(callback));
    }

    /** A CompassFieldValuesResponse. */
    public void getCompassFieldValues(CompassFieldValuesRequest request, String token, BenefitPlanListCallback callback) {
        // The request comes before the token here, the reverse of most other methods in this
        // class.
        api.getCompassFieldValues(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The saved details that fill the form (a CompassBenefitDetailsResponse). */
    public void updateBenefitDetails(String token, CompassBenefitDetails details, BenefitPlanListCallback callback) {
        // Calls getCompassDetails and sends the given details as the query, so this reads the
        // saved values; saveCompassBenefitDetails below writes them.
        api.getCompassDetails(bearer(token), details).enqueue(toBaseResponse(callback));
    }

    public void saveCompassBenefitDetails(String token, CompassBenefitDetails details, BenefitPlanListCallback callback) {
        // Writes the details that updateBenefitDetails reads back.
        api.saveCompassDetails(bearer(token), details).enqueue(toBaseResponse(callback));
    }

    // notifications, dependents

    /** The member's notifications. */
    public void getLanguageStrings(String token, final SavedVisitCallback callback) {
        // Calls getNotifications; the reply reaches a SavedVisitCallback.
        api.getNotifications(bearer(token)).enqueue(new Reply<NotificationListResponse>() {
            @Override
            void onSuccess(NotificationListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Deletes a notification. */
    public void sendNotification(String token, NotificationRequest request, final ClaimsListCallback callback) {
        // Calls deleteNotification, so the request's notification is removed rather than sent.
        api.deleteNotification(bearer(token), request).enqueue(new Reply<SimpleResponse>() {
            @Override
            void onSuccess(SimpleResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Marks a notification read. */
    public void registerNotifications(String token, NotificationRequest request, BenefitPlanListCallback callback) {
        // Calls markNotificationRead with the same request type as the delete above.
        api.markNotificationRead(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** The member's dependents. */
    public void getMemberInfo(String token, final MessageCallback callback) {
        // Calls getDependents; the reply reaches a MessageCallback.
        api.getDependents(bearer(token)).enqueue(new Reply<DependentListResponse>() {
            @Override
            void onSuccess(DependentListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Invites a dependent or changes an invitation (an EmptyResponse). */
    public void inviteDependent(String token, InviteDependentRequest request, BenefitPlanListCallback callback) {
        // One endpoint handles both a new invitation and a change to an existing one.
        api.inviteDependent(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** Adds a dependent, or saves the one whose uniqueId the request carries (a DependentResponse). */
    public void addDependent(String token, AddDependentRequest request, BenefitPlanListCallback callback) {
        // Whether this adds or saves depends on the request's uniqueId, and the server decides.
        api.addDependent(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    public void deleteDependent(String token, AddDependentRequest request, BenefitPlanListCallback callback) {
        // Uses the same request type as addDependent; the request's fields name the dependent to
        // delete.
        api.deleteDependent(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    // providers, dental procedures

    public void searchProviders(String token, ProviderSearchRequest request, final BenefitDetailsCallback callback) {
        // The search criteria travel in the request body and the token in the header.
        api.searchProviders(bearer(token), request).enqueue(new Reply<ProviderDetailsListResponse>() {
            @Override
            void onSuccess(ProviderDetailsListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void getFavoriteProviders(GetFavoriteProvidersRequest request, String token, final MessageHeaderCallback callback) {
        // The request comes before the token here, the reverse of searchProviders.
        api.getFavoriteProviders(bearer(token), request).enqueue(new Reply<ProviderSearchResponse>() {
            @Override
            void onSuccess(ProviderSearchResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Marks a provider a favourite or not, as the request says. */
    public void saveFavoriteProvider(String token, FavoriteProviderRequest request, BenefitPlanListCallback callback) {
        // Same endpoint as updateFavoriteProvider; the request's flag sets or clears the
        // favourite.
        api.setFavoriteProvider(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    /** Marks a provider a favourite or not, as the request says. */
    public void updateFavoriteProvider(String token, FavoriteProviderRequest request, BenefitPlanListCallback callback) {
        api.setFavoriteProvider(bearer(token), request).enqueue(toBaseResponse(callback));
    }

    public void rateProvider(String token, RateProviderRequest request, final ReferralCallback callback) {
        // The reply is a RatingResponse, passed to a ReferralCallback.
        api.rateProvider(bearer(token), request).enqueue(new Reply<RatingResponse>() {
            @Override
            void onSuccess(RatingResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void nominateProvider(String memberId, NominateProviderRequest request, BenefitPlanListCallback callback) {
        // Sends the member id instead of a bearer token.
        api.nominateProvider(memberId, request).enqueue(toBaseResponse(callback));
    }

    /** The dental procedure categories. */
    public void getProcedureCategories(String token, ProcedureCategoryCallback callback) {
        // Shares procedureCategoryReply with the subcategory call below, since both return a
        // ProcedureCategory.
        api.getProcedureCategories(bearer(token)).enqueue(procedureCategoryReply(callback));
    }

    /** The subcategories of a dental procedure category. */
    public void getProcedureCategoriesByType(String token, int categoryId, ProcedureCategoryCallback callback) {
        // The category id picks whose subcategories are returned.
        api.getProcedureSubCategories(bearer(token), categoryId).enqueue(procedureCategoryReply(callback));
    }

    private static Reply<ProcedureCategory> procedureCategoryReply(final ProcedureCategoryCallback callback) {
        return new Reply<ProcedureCategory>() {
            @Override
            void onSuccess(ProcedureCategory body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    /** The procedures of a dental (sub)category. */
    public void getAllProcedures(String token, int categoryId, final ProceduresCallback callback) {
        // The category id may name a category or a subcategory; the body is the AllProcedures
        // model with no response envelope.
        api.getAllProcedures(bearer(token), categoryId).enqueue(new Reply<AllProcedures>() {
            @Override
            void onSuccess(AllProcedures body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void searchDentalProcedures(String token, SearchDentalProcedureRequest request, final ContactCallback callback) {
        // Search terms travel in the request body, and the reply reaches a ContactCallback.
        api.searchDentalProcedures(bearer(token), request).enqueue(new Reply<SearchDentalProcedureResponse>() {
            @Override
            void onSuccess(SearchDentalProcedureResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    // pharmacy (new PBM) and the medicine cabinet

    /** The featured-drug attestation. */
    public void getDrugNames(String token, final ScheduleCallback callback) {
        // Calls getDrugAttestation; the reply reaches a ScheduleCallback.
        api.getDrugAttestation(bearer(token)).enqueue(new Reply<DrugAttestationResponse>() {
            @Override
            void onSuccess(DrugAttestationResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** A drug by its NDC. */
    public void getDrugDetails(String token, GetDrugDetailsRequest request, final VisitCallback callback) {
        // The drug is looked up by the NDC carried in the request.
        api.getDrugDetails(bearer(token), request).enqueue(new Reply<DrugDetailsResponse>() {
            @Override
            void onSuccess(DrugDetailsResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The package sizes of a drug by its label name. */
    public void getDrugPrices(String token, GetDrugDetailsRequest request, SearchCallback callback) {
        // Calls getPackageSizes; shares drugListReply with the name search.
        api.getPackageSizes(bearer(token), request).enqueue(drugListReply(callback));
    }

    /** Drugs whose name starts with the partial name. */
    public void searchDrugsByName(String token, PartialDrugNameSearchRequest request, SearchCallback callback) {
        // Takes a partial name and returns a list of matching drugs.
        api.searchDrugs(bearer(token), request).enqueue(drugListReply(callback));
    }

    /**
     * Shared by the package-size and name searches, so both deliver a DrugDetailsListResponse.
     */
    private static Reply<DrugDetailsListResponse> drugListReply(final SearchCallback callback) {
        return new Reply<DrugDetailsListResponse>() {
            @Override
            void onSuccess(DrugDetailsListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    /** Whether a drug is featured (needs the attestation). */
    public void getDrugInfo(String token, GetDrugDetailsRequest request, final RatingCallback callback) {
        // Calls isFeaturedDrug; the yes or no answer is wrapped in a BooleanResponse.
        api.isFeaturedDrug(bearer(token), request).enqueue(new Reply<BooleanResponse>() {
            @Override
            void onSuccess(BooleanResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Home-delivery prices. */
    public void requestHomeDelivery(String token, HomeDeliveryRequest request, final ClinicCallback callback) {
        // Calls getHomeDelivery; the prices reach a ClinicCallback.
        api.getHomeDelivery(bearer(token), request).enqueue(new Reply<HomeDeliveryResponse>() {
            @Override
            void onSuccess(HomeDeliveryResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void searchPharmacyByLocation(String token, SearchPharmacyRequest request, final CoverageCallback callback) {
        // The location travels in the request body.
        api.searchPharmacies(bearer(token), request).enqueue(new Reply<PharmacySearchResponse>() {
            @Override
            void onSuccess(PharmacySearchResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** A savings card: one pharmacy result. */
    public void getProviderById(String token, String id, final RewardCallback callback) {
        // Calls getSavingCard with the id passed as it is.
        api.getSavingCard(bearer(token), id).enqueue(new Reply<PharmacyResultsResponse>() {
            @Override
            void onSuccess(PharmacyResultsResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void shareSavingCard(String token, ShareSavingCardRequest request, final LabCallback callback) {
        // The reply is a FlagResponse, passed to a LabCallback.
        api.shareSavingCard(bearer(token), request).enqueue(new Reply<FlagResponse>() {
            @Override
            void onSuccess(FlagResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** One page of the member's saved cabinet searches. */
    public void getProcedures(String token, int offset, int count, final ClaimDetailCallback callback) {
        // Offset and count are passed straight to getCabinet; this method does no paging
        // arithmetic of its own.
        api.getCabinet(bearer(token), offset, count).enqueue(new Reply<ZenviLioListResponse>() {
            @Override
            void onSuccess(ZenviLioListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void saveZenviLio(String token, ZenviLio cabinet, BenefitPlanListCallback callback) {
        // Saves the ZenviLio object as the request body.
        api.saveCabinet(bearer(token), cabinet).enqueue(toBaseResponse(callback));
    }

    /** Records the chosen pharmacy result on the last saved cabinet search. */
    public void updateUserCredentials(String token, String pharmacyResultId, BenefitPlanListCallback callback) {
        // Sends only the pharmacy result id; the server picks the last saved search.
        api.setCabinetPharmacy(bearer(token), pharmacyResultId).enqueue(toBaseResponse(callback));
    }

    /** Deletes a cabinet entry. */
    public void activateCard(String token, int id, BenefitPlanListCallback callback) {
        // Calls deleteCabinet with the entry's numeric id.
        api.deleteCabinet(bearer(token), id).enqueue(toBaseResponse(callback));
    }

    // eDoc messaging: each reply's envelope is unwrapped to the result inside it

    /** An EDocLoginResult. */
    public void loginEDoc(EDocLoginRequest request, final BenefitPlanListCallback callback) {
        eDoc.login(request).enqueue(new Reply<EDocLoginServiceResponse>() {
            @Override
            void onSuccess(EDocLoginServiceResponse body) {
                // Walks from the parsed reply through its body and response wrappers to the
                // result; the callback gets only that innermost object.
                callback.onSuccess(body.geteDocLoginResponseBody().geteDocLoginResponse().getEDocLoginResult());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocInboxInfoResult. */
    public void getEDocInboxInfo(EDocInboxInfoRequest request, final BenefitPlanListCallback callback) {
        eDoc.getInboxInfo(request).enqueue(new Reply<EDocInboxInfoServiceResponse>() {
            @Override
            void onSuccess(EDocInboxInfoServiceResponse body) {
                // Same unwrapping as loginEDoc, down to the inbox information result.
                callback.onSuccess(body.geteDocInboxInfoResponseBody().getEDocInboxInfoResponse().getInboxInfoResult());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocMessageHeadersResult. */
    public void getEDocMessageHeaders(EDocMessageHeadersRequest request, final BenefitPlanListCallback callback) {
        eDoc.getMessageHeaders(request).enqueue(new Reply<EDocMessageHeadersServiceResponse>() {
            @Override
            void onSuccess(EDocMessageHeadersServiceResponse body) {
                // Unwraps body, then response, then result.
                callback.onSuccess(body.geteDocMessageHeadersResponseBody().geteDocMessageHeadersResponse().getResult());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocPostMessageResponse. */
    public void postEDocMessage(EDocPostMessageRequest request, final BenefitPlanListCallback callback) {
        eDoc.postMessage(request).enqueue(new Reply<EDocPostMessageServiceResponse>() {
            @Override
            void onSuccess(EDocPostMessageServiceResponse body) {
                // This reply has one wrapper fewer: the response sits straight under the body.
                callback.onSuccess(body.geteDocPostMessageResponseBody().getResponse());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocPostMessageWithImagesResponse. */
    public void postEDocMessageWithImage(EDocPostMessageWithImageRequest request, final BenefitPlanListCallback callback) {
        eDoc.postMessageWithImages(request).enqueue(new Reply<EDocPostMessageWithImagesServiceResponse>() {
            @Override
            void onSuccess(EDocPostMessageWithImagesServiceResponse body) {
                // Unwraps only the body wrapper, like postEDocMessage.
                callback.onSuccess(body.geteDocPostMessageWithImagesResponseBody().getResponse());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocSetRatingResponse. */
    public void setEDocRating(EDocSetRatingRequest request, final BenefitPlanListCallback callback) {
        eDoc.setRating(request).enqueue(new Reply<EDocSetRatingServiceResponse>() {
            @Override
            void onSuccess(EDocSetRatingServiceResponse body) {
                // The rating response sits directly under the body.
                callback.onSuccess(body.geteDocSetRatingResponseBody().getRatingResponse());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocSetSavedVisitResponse. */
    public void setEDocSavedVisit(EDocSetSavedVisitRequest request, final BenefitPlanListCallback callback) {
        eDoc.setSavedVisit(request).enqueue(new Reply<EDocSetSavedVisitServiceResponse>() {
            @Override
            void onSuccess(EDocSetSavedVisitServiceResponse body) {
                // The saved-visit response sits directly under the body.
                callback.onSuccess(body.geteDocSetSavedVisitResponseBody().getSavedVisitResponse());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** A GetMessageResult. */
    public void getEDocMessage(EDocGetMessageRequest request, final BenefitPlanListCallback callback) {
        eDoc.getMessage(request).enqueue(new Reply<EDocGetMessageServiceResponse>() {
            @Override
            void onSuccess(EDocGetMessageServiceResponse body) {
                // Unwraps body, then response, then the message result.
                callback.onSuccess(body.geteDocGetMessageResponseBody().geteDocGetMessageResponse().getGetMessageResult());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** An EDocDeleteMessageResult. */
    public void deleteEDocMessage(EDocMessageDeleteRequest request, final BenefitPlanListCallback callback) {
        eDoc.deleteMessage(request).enqueue(new Reply<EDocDeleteMessageServiceResponse>() {
            @Override
            void onSuccess(EDocDeleteMessageServiceResponse body) {
                // The delete result sits directly under the body wrapper.
                callback.onSuccess(body.geteDocDeleteMessageResponseBody().geteDocDeleteMessageResult());
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    // the old pharmacy-benefit API

    public void getOldPbmDrugAttestation(final OldPBMDrugAttestationCallback callback) {
        // The raw session token goes in the header, without the bearer prefix.
        expressScripts.getFeaturedDrugAttestation(sessionToken()).enqueue(new Reply<OldPBMDrugAttestation>() {
            @Override
            void onSuccess(OldPBMDrugAttestation body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                // This callback type reports errors through onFailure, not onError.
                callback.onFailure(error);
            }
        });
    }

    public void getOldPbmDrugDetails(GetDrugDetailsRequest request, final OldPBMDrugDetailsCallback callback) {
        // Looks the drug up by the NDC in the request, with the raw session token.
        expressScripts.getDrugByNdc(sessionToken(), request).enqueue(new Reply<OldPBMDrugDetails>() {
            @Override
            void onSuccess(OldPBMDrugDetails body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** The package sizes of a drug by its label name. */
    public void getOldPbmAlternatives(GetDrugDetailsRequest request, final DrugDetailsListCallback callback) {
        // The body is a plain list of drug details; this callback reports errors through onError,
        // unlike the other old drug callbacks.
        expressScripts.getPackageSizesByLabelName(sessionToken(), request).enqueue(new Reply<ArrayList<OldPBMDrugDetails>>() {
            @Override
            void onSuccess(ArrayList<OldPBMDrugDetails> body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void searchOldPbmDrugs(PartialDrugNameSearchRequest request, final OldPBMDrugDetailsListCallback callback) {
        // Errors reach onFailure, as they do for the other OldPBM callbacks.
        expressScripts.searchTopDrugsByPartialName(sessionToken(), request).enqueue(new Reply<ArrayList<OldPBMDrugDetails>>() {
            @Override
            void onSuccess(ArrayList<OldPBMDrugDetails> body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** Whether the drug is a featured one. */
    public void isDrugCovered(GetDrugDetailsRequest request, final BooleanCallback callback) {
        // The body is a bare Boolean, which can be null on an empty 2xx reply.
        expressScripts.getFeaturedNdc(sessionToken(), request).enqueue(new Reply<Boolean>() {
            @Override
            void onSuccess(Boolean body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void getDrugPriceList(DrugPriceRequestList request, final DrugPriceCallback callback) {
        // Prices several drugs in one request, using the raw session token.
        expressScripts.priceMultiple(sessionToken(), request).enqueue(new Reply<PharmacyPriceListResponse>() {
            @Override
            void onSuccess(PharmacyPriceListResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void getDrugPriceComparison(DrugPriceRequestList request, final ExpressScriptsCallback callback) {
        // Same request type as getDrugPriceList, but sent to a different endpoint that returns a
        // single price response.
        expressScripts.callExpressScripts(sessionToken(), request).enqueue(new Reply<EsiDrugPriceResponse>() {
            @Override
            void onSuccess(EsiDrugPriceResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void getOldPbmHomeDelivery(OldPBMHomeDeliveryRequest request, final ExpressScriptsListCallback callback) {
        // The body is a plain list of price responses, with no envelope.
        expressScripts.getHomeDelivery(sessionToken(), request).enqueue(new Reply<ArrayList<EsiDrugPriceResponse>>() {
            @Override
            void onSuccess(ArrayList<EsiDrugPriceResponse> body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** Pharmacies near a zip code (called when the request has one). */
    public void searchPharmacies(PharmacySearchRequest request, PharmacyListCallback callback) {
        // Calls getProvidersByZip; shares pharmacyListReply with the coordinate search.
        expressScripts.getProvidersByZip(sessionToken(), request).enqueue(pharmacyListReply(callback));
    }

    /** Pharmacies near a point (called when the request has no zip code). */
    public void searchPharmaciesByZip(PharmacySearchRequest request, PharmacyListCallback callback) {
        // Calls getProvidersByCoords despite its name, so pick between the two methods by the
        // request's contents.
        expressScripts.getProvidersByCoords(sessionToken(), request).enqueue(pharmacyListReply(callback));
    }

    /**
     * Shared by both pharmacy searches; the body is a bare list of pharmacies.
     */
    private static Reply<ArrayList<Pharmacy>> pharmacyListReply(final PharmacyListCallback callback) {
        return new Reply<ArrayList<Pharmacy>>() {
            @Override
            void onSuccess(ArrayList<Pharmacy> body) {
                callback.onSuccess(body);
            }

            @Override
            void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    // place search

    /** Places near "lat,lng" that match the keyword (a GooglePlacesListResponse). */
    public void searchNearbyPharmacies(String location, String keyword, BenefitPlanListCallback callback) {
        // Radius and API key are read from string resources on each call, and the location is
        // passed on as the caller's text.
        places.searchNearbyPlaces(location, string(R.string.places_search_radius), keyword, string(R.string.places_api_key))
                .enqueue(toBaseResponse(callback));
    }

    /** A place's details, in the language given (a GooglePlaceDetailsResponse). */
    public void getPlaceDetails(String placeId, String language, BenefitPlanListCallback callback) {
        // The API key comes from resources, and the language code is passed as the caller gave it.
        places.getPlaceDetails(placeId, string(R.string.places_api_key), language).enqueue(toBaseResponse(callback));
    }
}
