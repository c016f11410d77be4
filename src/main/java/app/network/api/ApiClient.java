/*
 * Builds the Retrofit setup for the web service and hands out the RainApi proxy made from it.
 * Retrofit is built once and kept in a static field. Its OkHttp client adds a token header and
 * long timeouts, and it uses a Gson converter. getInstance lazily creates and caches one
 * ApiClient, whose getApi returns the proxy.
 */
package app.network.api;

import android.os.Handler;
import android.os.Looper;

import com.melvilia.core.api.BenefitStrings;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    /**
     * Static, so an ApiClient made through the public constructor reuses the Retrofit and OkHttp
     * client already built rather than building another.
     */
    private static Retrofit retrofit;
    private RainApi rainApi;



    public ApiClient(){

        if(retrofit==null){
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(buildHttpClient());
            // RainApi paths have no leading slash, so they are resolved under this base URL's
            // path; Retrofit rejects a base URL whose path does not end with a slash.
            builder.baseUrl(BenefitStrings.baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            // replies reach the screens on the main thread, as Retrofit's Android platform posts them
            builder.callbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    new Handler(Looper.getMainLooper()).post(command);
                }
            });
            retrofit = builder.build();
        }
        // Runs on every construction, even when Retrofit already exists, so each ApiClient gets
        // its own proxy over the shared Retrofit.
        rainApi = retrofit.create(RainApi.class);
    }

    public static ApiClient getInstance(){
        if(instance==null){
            instance = new ApiClient();
        }
        return instance;
    }

    private OkHttpClient buildHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each wait up to 180 seconds, so a stalled call can take minutes
        // before the repository's onFailure runs.
        builder.connectTimeout(180, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        builder.writeTimeout(180, TimeUnit.SECONDS);

        // attaches the session token to every request
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder req = chain.request().newBuilder();
                // header replaces any token header the request already had instead of adding a
                // second one; BenefitStrings.token is read here, as each request passes through.
                req.header("token", BenefitStrings.token);
                return chain.proceed(req.build());
            }
        });

        return builder.build();
    }

    public RainApi getApi(){
        return rainApi;
    }
}
