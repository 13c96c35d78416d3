/*
 * Builds the Retrofit instance used for API calls, backed by an OkHttp client whose interceptor
 * adds a device uuid header, Connection: close and, when a token is stored, a Bearer Authorization
 * header. After a 2xx reply, the interceptor reads the body for an expired-token code. If one is
 * found and a token was present, it calls the refresh-token endpoint, saves the new token and
 * repeats the request; otherwise it repeats the request without a token and signs the session out.
 * The uuid and token are read once per client, so only a new createRetrofit call puts a saved
 * token on later requests.
 */
package oona.tv.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import oona.tv.OonaApplication;
import oona.tv.network.response.RefreshTokenResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;
import oona.tv.util2.AppLog;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitService {
    /**
     * The uuid and token are captured as final locals by the interceptor below, so every request
     * through this client starts with the values read here.
     */
    private final OkHttpClient getOkHttpClient(final Context context) {
        // Routes OkHttp's log lines to AppLog under the "Retrofit" tag. BASIC logs only request
        // and response lines, not headers or bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String str) {
                AppLog.Logger logger = AppLog.logger;
                logger.logInfoTagged("Retrofit", str);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        final String uuid = CommonUtils.getOrCreateUuid(context);
        AppLog.Logger logger = AppLog.logger;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UUID=");
        stringBuilder.append(uuid);
        logger.logError(stringBuilder.toString());
        SessionManager sessionManager = SessionManager.getInstance(context);
        final String accessToken = sessionManager.getAccessToken();
        logger = AppLog.logger;
        stringBuilder = new StringBuilder();
        stringBuilder.append("==== uuid : ");
        stringBuilder.append(uuid);
        logger.logError(stringBuilder.toString());
        AppLog.Logger logger2 = AppLog.logger;
        stringBuilder = new StringBuilder();
        stringBuilder.append("==== accessToken : ");
        // Only whether a token exists is logged. An empty string counts as no token, as it does in
        // the interceptor.
        stringBuilder.append(accessToken == null || accessToken.length() == 0 ? "none" : "<redacted>");
        logger2.logError(stringBuilder.toString());
        // Connection-failure retries are off, so the only repeats are the ones this interceptor
        // makes. The logging interceptor is added after it, so it runs inside each chain.proceed
        // call and also logs the refresh and retry requests.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).readTimeout(60, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // header() replaces any existing value, so a uuid or Connection header set by the
                // caller is overwritten.
                builder.header("uuid", uuid);
                builder.header("Connection", "close");
                boolean noToken = false;
                // A null or empty token sends the request with no Authorization header at all.
                if (accessToken == null || accessToken.length() == 0) {
                    noToken = true;
                }
                if (!noToken) {
                    builder.header("Authorization", "Bearer " + accessToken);
                }
                // The original method is kept for the retries, which rebuild from the original
                // request.
                String method = request.method();
                Response response = chain.proceed(builder.method(request.method(), request.body()).build());
                boolean successful = response.isSuccessful();
                ResponseBody body = response.body();
                String retriedBodyString = null;
                // The content type is kept for rebuilding the body at the end, because string()
                // below consumes the stream and the body can't be read twice.
                MediaType contentType = body != null ? body.contentType() : null;
                ResponseBody body2 = response.body();
                String bodyString;
                if (body2 != null) {
                    bodyString = body2.string();
                } else {
                    bodyString = null;
                }
                // Only 2xx responses are checked for an expired token; others pass on with the
                // body as read.
                if (successful) {
                    // Result codes 1009 and 1004 mean the access token has expired.
                    boolean tokenExpired = false;
                    try {
                        // A null or non-JSON body throws here and is only logged, leaving
                        // tokenExpired false. optString returns a number as text, so both
                        // {"code":1009} and {"code":"1009"} match.
                        JSONObject jSONObject = new JSONObject(bodyString);
                        if (Intrinsics.areEqual((Object) jSONObject.optString("code"), (Object) String.valueOf(1009))) {
                            tokenExpired = true;
                        } else if (Intrinsics.areEqual((Object) jSONObject.optString("code"), (Object) String.valueOf(1004))) {
                            tokenExpired = true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Log.e("Testing", "error " + e2.getMessage());
                    }
                    if (tokenExpired) {
                        // With no stored token, no refresh is tried and the first body is kept,
                        // though refreshRetrofit below still runs.
                        boolean noToken2 = accessToken == null || accessToken.length() == 0;
                        if (!noToken2) {
                            Log.e("Testing", "token expired and accessToken !=null");
                            // The refresh call starts from the original request, so its other
                            // headers carry over. It goes to API_URL + "refresh-token" as a GET
                            // with no body and the old token.
                            builder = request.newBuilder();
                            builder.header("uuid", uuid);
                            builder.header("Connection", "close");
                            builder.header("Authorization", "Bearer " + accessToken);
                            String str = APIDomain.INSTANCE.getAPI_URL();
                            builder.url(str + "refresh-token");
                            builder.method("GET", (RequestBody) null);
                            // The refresh response's HTTP status is not checked; only the status
                            // field parsed from its body decides.
                            ResponseBody refreshBody = chain.proceed(builder.build()).body();
                            String refreshBodyString = null;
                            if (refreshBody != null) {
                                refreshBodyString = refreshBody.string();
                            }
                            Log.e("Testing", "updateTokenResponseBody = " + (refreshBodyString != null ? "<redacted>" : null));
                            RefreshTokenResponse refreshTokenResponse = null;
                            try {
                                // A null body makes fromJson return null, and a parse failure is
                                // caught; both lead to the sign-out branch.
                                refreshTokenResponse = new Gson().fromJson(refreshBodyString, RefreshTokenResponse.class);
                            } catch (Exception e3) {
                                Log.e("Testing", "refresh parse error " + e3.getMessage());
                            }
                            boolean refreshed = false;
                            // A refresh counts only with status "success" and a non-empty token.
                            // For example, "success" with an empty token still falls to the
                            // sign-out branch.
                            if (refreshTokenResponse != null && Intrinsics.areEqual((Object) refreshTokenResponse.getStatus(), (Object) "success")) {
                                String accessToken3 = refreshTokenResponse.getAccessToken();
                                if (!(accessToken3 == null || accessToken3.length() == 0)) {
                                    Log.e("Testing", "refreshTokenObj.status = " + refreshTokenResponse.getStatus());
                                    // The new token is saved and used for this one retry; the
                                    // token captured by the interceptor stays the old one for
                                    // later requests on this client.
                                    SessionManager.getInstance(OonaApplication.Companion.getInstance()).saveAccessToken(refreshTokenResponse.getAccessToken());
                                    Request.Builder retryBuilder = request.newBuilder();
                                    retryBuilder.header("uuid", uuid);
                                    retryBuilder.header("Connection", "close");
                                    retryBuilder.header("Authorization", "Bearer " + refreshTokenResponse.getAccessToken());
                                    retryBuilder.method(method, request.body());
                                    response = chain.proceed(retryBuilder.build());
                                    ResponseBody retriedBody = response.body();
                                    if (retriedBody != null) {
                                        retriedBodyString = retriedBody.string();
                                    }
                                    refreshed = true;
                                }
                            }
                            if (!refreshed) {
                                // Refresh failed: repeat the call without a token and sign out.
                                Log.e("Testing", "failed call logout");
                                // The repeat copies the original request without an Authorization
                                // header. Sign-out errors are only logged, and the repeated
                                // response is returned either way.
                                builder = request.newBuilder();
                                builder.header("uuid", uuid);
                                builder.header("Connection", "close");
                                builder.method(method, request.body());
                                response = chain.proceed(builder.build());
                                ResponseBody retriedBody = response.body();
                                if (retriedBody != null) {
                                    retriedBodyString = retriedBody.string();
                                }
                                try {
                                    SessionManager.getInstance(OonaApplication.Companion.getInstance()).logout();
                                } catch (Exception e4) {
                                    Log.e("Testing", "failed call logout with error " + e4.getMessage());
                                    e4.printStackTrace();
                                }
                            }
                            // After either retry, the caller gets the retried response and body
                            // instead of the first ones.
                            bodyString = retriedBodyString;
                        }
                    }
                    // refreshRetrofit runs whenever an expired-token code was found, with or
                    // without a stored token, and any exception from it is only logged.
                    if (tokenExpired) {
                        try {
                            Repository.Companion.getInstance().refreshRetrofit();
                        } catch (Exception e6) {
                            StringBuilder stringBuilder3 = new StringBuilder();
                            stringBuilder3.append("failed call logout with error ");
                            stringBuilder3.append(e6.getMessage());
                            Log.e("Testing", stringBuilder3.toString());
                            e6.printStackTrace();
                        }
                    }
                }
                // The body is rebuilt from bodyString with the first response's content type,
                // since the string() calls above consumed the streams.
                Response result = response.newBuilder().body(ResponseBody.create(contentType, bodyString)).build();
                return result;
            }
        }).addInterceptor(loggingInterceptor).build();
        return client;
    }

    public final Retrofit createRetrofit(Context context) {
        // Each call builds a new client, reading the uuid and token again. The lenient Gson
        // converter accepts some non-standard JSON, and the RxJava2 adapter subscribes calls on
        // Schedulers.io().
        Retrofit build = new Retrofit.Builder().baseUrl(APIDomain.INSTANCE.getAPI_URL()).client(getOkHttpClient(context)).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())).build();
        return build;
    }
}
