/*
 * Wraps each RainApi endpoint in a method that enqueues the call and returns a new
 * MutableLiveData, which a callback later sets to a Resource built from the body or from an error
 * message. Most methods set the shared loading flag to true before enqueueing and back to false in
 * both callbacks. getEmployers uses its own employersLoading flag, and validateUser and getUser
 * touch neither flag. Callbacks run on the main thread through ApiClient's callback executor,
 * which allows setValue there. The setValue(true) calls run on the caller's thread, and
 * LiveData.setValue throws off the main thread, so these methods must be called from the main
 * thread.
 */
package app.network.repository;

import androidx.lifecycle.MutableLiveData;

import app.network.api.ApiClient;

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
import com.melvilia.rainnext.utils.Resource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletRepository {

    /**
     * Holds the process-wide ApiClient from getInstance, so every repository shares one Retrofit
     * and OkHttp client.
     */
    private ApiClient apiClient;
    /**
     * One flag shared by every call that sets it; when calls overlap, whichever callback runs last
     * decides the final value.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Kept apart from loading, so observers of loading are not affected by employer lookups.
     */
    private MutableLiveData<Boolean> employersLoading = new MutableLiveData<>();

    public WalletRepository(){
        apiClient = ApiClient.getInstance();
    }

    /**
     * No method here reassigns this field, so an observer attached once keeps seeing every change.
     */
    public MutableLiveData<Boolean> getEmployersLoading() {
        return employersLoading;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Returns before the request completes; the LiveData holds no value until a callback sets it,
     * so a new observer sees nothing until then.
     */
    public MutableLiveData<Resource<DefaultErrorsActionDetailResponse>> validateUser(String memberID){
        MutableLiveData<Resource<DefaultErrorsActionDetailResponse>> result = new MutableLiveData<>();
        apiClient.getApi().validateUser(memberID).enqueue(new Callback<DefaultErrorsActionDetailResponse>() {
            @Override
            public void onResponse(Call<DefaultErrorsActionDetailResponse> call, Response<DefaultErrorsActionDetailResponse> response) {
                // A non-2xx response or empty body is posted as an error;
                // network or conversion failures reach onFailure.
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
                else
                    result.setValue(Resource.error(response.message(),null));
            }

            @Override
            public void onFailure(Call<DefaultErrorsActionDetailResponse> call, Throwable t) {
                // Throwable.getMessage() may return null, so the message handed to Resource.error
                // can be null.
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    public MutableLiveData<Resource<UserResponse>> register(String memberID, SingUpRequest singUpRequest){
        MutableLiveData<Resource<UserResponse>> result = new MutableLiveData<>();
        // From here until either callback runs, observers of getLoading see true.
        loading.setValue(true);
        apiClient.getApi().register(memberID, singUpRequest).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Set before result so that an observer of result already sees loading as false
                // when it reacts.
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
                else
                    result.setValue(Resource.error(response.message(),null));
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    public MutableLiveData<Resource<SelectEmployerResponse>> getEmployers(String memberID, String name){
        MutableLiveData<Resource<SelectEmployerResponse>> result = new MutableLiveData<>();
        // Only employersLoading changes here; loading keeps whatever value other calls gave it.
        employersLoading.setValue(true);
        apiClient.getApi().getEmployers(memberID,name).enqueue(new Callback<SelectEmployerResponse>() {
            @Override
            public void onResponse(Call<SelectEmployerResponse> call, Response<SelectEmployerResponse> response) {
                employersLoading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<SelectEmployerResponse> call, Throwable t) {
                employersLoading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * Calls the users endpoint; like validateUser it changes neither loading flag.
     */
    public MutableLiveData<Resource<UserOnlyResponse>> getUser(String memberID){
        MutableLiveData<Resource<UserOnlyResponse>> result = new MutableLiveData<>();
        apiClient.getApi().getUsers(memberID).enqueue(new Callback<UserOnlyResponse>() {
            @Override
            public void onResponse(Call<UserOnlyResponse> call, Response<UserOnlyResponse> response) {
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<UserOnlyResponse> call, Throwable t) {
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    public MutableLiveData<Resource<ActionDetailResponse>> selectEmployer(String memberID,
                                                                          SelectEmployerRequest selectEmployerRequest){
        MutableLiveData<Resource<ActionDetailResponse>> result = new MutableLiveData<>();
        // Same enqueue-and-wrap steps as register, on the employees endpoint with the chosen
        // employer in the body.
        loading.setValue(true);
        apiClient.getApi().selectEmployer(memberID,selectEmployerRequest).enqueue(new Callback<ActionDetailResponse>() {
            @Override
            public void onResponse(Call<ActionDetailResponse> call, Response<ActionDetailResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<ActionDetailResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * Same flow as selectEmployer, posting the secondary-info body; it shares the loading flag
     * with that call.
     */
    public MutableLiveData<Resource<ActionDetailResponse>> submitSecondaryInfo(String memberID,
                                                                          SecondaryInfoRequest requestData){
        MutableLiveData<Resource<ActionDetailResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        apiClient.getApi().submitSecondaryInfo(memberID,requestData).enqueue(new Callback<ActionDetailResponse>() {
            @Override
            public void onResponse(Call<ActionDetailResponse> call, Response<ActionDetailResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<ActionDetailResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * Same flow again, posting the verification data to the verify-secondary-info endpoint.
     */
    public MutableLiveData<Resource<ActionDetailResponse>> verifySecondaryInfo(String memberID,
                                                                               VerificationRequest requestData){
        MutableLiveData<Resource<ActionDetailResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        apiClient.getApi().verifySecondaryInfo(memberID,requestData).enqueue(new Callback<ActionDetailResponse>() {
            @Override
            public void onResponse(Call<ActionDetailResponse> call, Response<ActionDetailResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<ActionDetailResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * Both callbacks set result, either from the body or from the reason phrase on an empty one,
     * so every completed call posts one value.
     */
    public MutableLiveData<Resource<UserDataResponse>> connectCard(String memberID,
                                                                   ConnectCardRequest requestData){
        MutableLiveData<Resource<UserDataResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        apiClient.getApi().connectDebitCard(memberID,requestData).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
                else
                    result.setValue(Resource.error(response.message(),null));
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * cardID is placed in the URL path, not the body, since the DELETE endpoint takes no body.
     */
    public MutableLiveData<Resource<StringResponse>> deleteCard(String memberID,
                                                               String cardID){
        MutableLiveData<Resource<StringResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        apiClient.getApi().deleteCard(memberID,cardID).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }
    public MutableLiveData<Resource<UserDataResponse>> getVerifiedCards(String memberID){
        MutableLiveData<Resource<UserDataResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        // The status is fixed, so the request is rain/{memberId}/employees/cards?status=VERIFIED;
        // no method here asks for any other status.
        apiClient.getApi().getCards(memberID, "VERIFIED").enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    public MutableLiveData<Resource<WithdrawResponse>> getBalance(String memberID){
        MutableLiveData<Resource<WithdrawResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        // The balance reply is parsed as WithdrawResponse, the type the endpoint declares.
        apiClient.getApi().getBalance(memberID).enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * An empty body or non-2xx reply posts Resource.error with the reason phrase, and a network
     * failure posts the throwable's message.
     */
    public MutableLiveData<Resource<StringDataResponse>> withdraw(String memberID, WithdrawRequest withdrawRequest){
        MutableLiveData<Resource<StringDataResponse>> result = new MutableLiveData<>();
        loading.setValue(true);
        apiClient.getApi().withdraw(memberID, withdrawRequest).enqueue(new Callback<StringDataResponse>() {
            @Override
            public void onResponse(Call<StringDataResponse> call, Response<StringDataResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
                else
                    result.setValue(Resource.error(response.message(),null));
            }

            @Override
            public void onFailure(Call<StringDataResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }

    /**
     * page is sent as pageSize and lastKey as lastEvaluatedKey; e.g. ("m1", 20, "k1") becomes
     * ?pageSize=20&lastEvaluatedKey=k1.
     */
    public MutableLiveData<Resource<TransactionResponse>> getTransactions(String memberID, int page, String lastKey){
        MutableLiveData<Resource<TransactionResponse>> result = new MutableLiveData<>();
        // Paging through transactions drives the same shared loading flag as every other call that
        // uses it.
        loading.setValue(true);
        apiClient.getApi().getTransactions(memberID, page, lastKey).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                loading.setValue(false);
                if(response.body()!=null)
                    result.setValue(Resource.success(response.body()));
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                loading.setValue(false);
                result.setValue(Resource.error(t.getMessage(),null));
            }
        });
        return result;
    }
}
