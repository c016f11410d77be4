/*
 * Declares the HTTP endpoints under the rain/ path as a Retrofit interface; ApiClient turns it
 * into a proxy and WalletRepository enqueues the Calls it returns. Every path starts with the
 * member id, substituted from the memberID argument. Request bodies are written as JSON and
 * replies are parsed into the named response types by the Gson converter that ApiClient registers.
 */
package app.network.api;

import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.api.rain.DefaultErrorsActionDetailResponse;
import com.melvilia.core.api.rain.SelectEmployerResponse;
import com.melvilia.core.api.rain.StringDataResponse;
import com.melvilia.core.api.rain.StringResponse;
import com.melvilia.core.api.rain.TransactionResponse;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.api.rain.UserOnlyResponse;
import com.melvilia.core.api.rain.UserResponse;
import com.melvilia.core.api.rain.WithdrawResponse;
import com.melvilia.core.webservice.request.rain.ConnectCardRequest;
import com.melvilia.core.webservice.request.rain.SecondaryInfoRequest;
import com.melvilia.core.webservice.request.rain.SelectEmployerRequest;
import com.melvilia.core.webservice.request.rain.SingUpRequest;
import com.melvilia.core.webservice.request.rain.VerificationRequest;
import com.melvilia.core.webservice.request.rain.WithdrawRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RainApi {

    /**
     * Each method call builds a new Call, and a Call can be executed or enqueued only once, so
     * each repeat request needs a fresh call to the method.
     */
    @GET("rain/{memberId}/validate-user")
    Call<DefaultErrorsActionDetailResponse> validateUser(@Path("memberId") String memberID);

    /**
     * Gson writes the body and by default leaves null fields out of the JSON, so an unset field in
     * a request object is absent rather than sent as null.
     */
    @POST("rain/{memberId}/register")
    Call<UserResponse> register(@Path("memberId") String memberID,
                                @Body SingUpRequest singUpRequest);

    /**
     * A null name makes Retrofit drop the name parameter; otherwise it is URL-encoded, e.g. name
     * "A&B" goes out as name=A%26B.
     */
    @GET("rain/{memberId}/employers")
    Call<SelectEmployerResponse> getEmployers(@Path("memberId") String memberID,
                                              @Query("name") String name);
    @GET("rain/{memberId}/users")
    Call<UserOnlyResponse> getUsers(@Path("memberId") String memberID);

    @POST("rain/{memberId}/users/employees")
    Call<ActionDetailResponse> selectEmployer(@Path("memberId") String memberID,
                                              @Body SelectEmployerRequest selectEmployerRequest);
    @POST("rain/{memberId}/users/secondary-info")
    Call<ActionDetailResponse> submitSecondaryInfo(@Path("memberId") String memberID,
                                                   @Body SecondaryInfoRequest secondaryInfoRequest);
    @POST("rain/{memberId}/users/verify-secondary-info")
    Call<ActionDetailResponse> verifySecondaryInfo(@Path("memberId") String memberID,
                                                   @Body VerificationRequest verificationRequest);

    @POST("rain/{memberId}/employees/connect/debit-card")
    Call<UserDataResponse> connectDebitCard(@Path("memberId") String memberID,
                                            @Body ConnectCardRequest connectCardRequest);

    /**
     * Path values are URL-encoded before substitution, so a cardId containing a slash stays one
     * path segment, sent as %2F.
     */
    @DELETE("rain/{memberId}/employees/cards/{cardId}")
    Call<StringResponse> deleteCard(@Path("memberId") String memberID,
                                    @Path("cardId") String cardID);

    /**
     * status is sent as a query parameter; WalletRepository only ever passes "VERIFIED" here.
     */
    @GET("rain/{memberId}/employees/cards")
    Call<UserDataResponse> getCards(@Path("memberId") String memberID,
                                            @Query("status") String status);

    @GET("rain/{memberId}/employees/balance")
    Call<WithdrawResponse> getBalance(@Path("memberId") String memberID);

    @POST("rain/{memberId}/employees/withdraw")
    Call<StringDataResponse> withdraw(@Path("memberId") String memberID,
                                      @Body WithdrawRequest withdrawRequest);

    /**
     * pageSize is a primitive int, so it is always sent, while a null lastEvaluatedKey is dropped;
     * e.g. getTransactions("m1", 20, null) requests rain/m1/employees/transactions?pageSize=20.
     */
    @GET("rain/{memberId}/employees/transactions")
    Call<TransactionResponse> getTransactions(@Path("memberId") String memberID,
                                              @Query("pageSize") int pageSize,
                                              @Query("lastEvaluatedKey") String lastEvaluatedKey);
}
