/*
 * Registers the device with the backend and stores the settings the server sends back.
 * registerDevice builds a multipart form. The device details in it are AES-encrypted with a fresh
 * random key, and that key is RSA-encrypted next to them; if either step yields null, it sends the
 * details as plain form fields instead. postRegister runs the request on an IO thread, and
 * handleRegisterResponse refreshes the token and resends the same body on two server codes.
 * saveRegisterResponse is called separately to write the returned settings to preferences, where
 * the public getters read them back.
 */
package oona.tv.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import oona.tv.OonaApplication;
import oona.tv.api.DataManager;
import oona.tv.network.Request;
import oona.tv.network.RetrofitService;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.endpoint.GeneralEndpoint;
import oona.tv.network.model.Bid;
import oona.tv.network.model.Brightcove;
import oona.tv.network.model.Store;
import oona.tv.network.model.WatchButton;
import oona.tv.network.response.RefreshTokenResponse;
import oona.tv.network.response.RegisterDeviceResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class DeviceRegistrar {
    private boolean loading = false;
    private boolean registered = false;
    private static DeviceRegistrar instance = null;

    /**
     * Set by initRetrofit. endpoint is always created from the current retrofit, so the two are
     * replaced together after a token refresh or logout.
     */
    private Retrofit retrofit;
    private GeneralEndpoint endpoint;
    private UUID defaultUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
    /**
     * Building the network client happens at construction, so the application instance must be
     * available by the first getInstance call.
     */
    private DeviceRegistrar() {
        initRetrofit();
    }

    private void initRetrofit(){
        RetrofitService rs = new RetrofitService();
        this.retrofit = rs.createRetrofit(OonaApplication.Companion.getInstance());
        createEndpoint();
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object and its
     * endpoint.
     */
    public static DeviceRegistrar getInstance(){
        if (instance == null){
            instance = new DeviceRegistrar();
        }
        return instance;
    }

    /**
     * The form takes one of two shapes: the parts key and encryptedData, or one plain part per
     * device-info field when the key or the encrypted data could not be produced.
     */
    public void registerDevice(Context context, RegisterDeviceCallback.OnPostRegisterDevice listener) {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // A new AES key is generated on every call and Base64-encoded. trim drops the trailing
        // newline that Base64.DEFAULT appends.
        String keyString = generateKeyString().trim();
        // The key string is RSA-encrypted and sent as the key part, next to the data it was used
        // to encrypt.
        String encrypted = encrypt(keyString);
        try {
            String deviceInfo = buildDeviceInfoJson(context, keyString);
            if (encrypted == null || deviceInfo == null) {
                // A null key makes buildDeviceInfoJson return plain JSON text. Each top-level
                // field becomes its own form part with its value turned into a string, e.g.
                // screenWidth is sent as "1080".
                JSONObject params = new JSONObject(buildDeviceInfoJson(context, null));
                Iterator iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (params.get(key) == null) continue;
                    requestBodyBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
                }
            } else {
                requestBodyBuilder.addFormDataPart("key", encrypted);
                requestBodyBuilder.addFormDataPart("encryptedData", deviceInfo);
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        postRegister(requestBodyBuilder.build(), listener);
    }

    /**
     * subscribeOn moves the network call to an IO thread, and observeOn delivers the response and
     * error handlers, and so the listener callbacks, on the main thread. The same RequestBody is
     * reused when handleRegisterResponse retries.
     */
    private void postRegister(RequestBody registerData, RegisterDeviceCallback.OnPostRegisterDevice listener) {
        Request searchTask = new Request(endpoint.postRegisterDevice(registerData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            handleRegisterResponse(registerData, listener, response);
                        }, err -> {
                            onRegisterError(listener, err);
                        }
                ));
        searchTask.execute();
    }

    private void handleRegisterResponse(RequestBody registerData, RegisterDeviceCallback.OnPostRegisterDevice listener, RegisterDeviceResponse response) throws Exception {
        // These codes trigger a token refresh (or logout on failure) and a retry of the registration
        if(response.getCode() != null && (1009 == response.getCode() || 1004 == response.getCode())){
            // The retry comes back through this method, so a repeated 1009 or 1004 answer starts
            // another refresh.
            DataManager.Companion.getInstance().refreshToken(new NetworkCallbackInterface.OnPostNetworkListener<RefreshTokenResponse>() {

                @Override
                public void onSuccess(RefreshTokenResponse response) {
                    SessionManager.getInstance(OonaApplication.Companion.getInstance()).saveAccessToken(response.getAccessToken());
                    // initRetrofit replaces both the Retrofit instance and the endpoint before
                    // resending, so the retry uses a client created after the new token was saved.
                    initRetrofit();
                    postRegister(registerData, listener);
                }

                @Override
                public void onFailed(int errorNumber, String errorData) {
                    // A failed refresh still resends the same body, after logout has cleared the
                    // stored session.
                    SessionManager.getInstance(OonaApplication.Companion.getInstance()).logout();
                    initRetrofit();
                    postRegister(registerData, listener);
                }

            });
            return;
        }
        // code stays 0 for any status other than "error", and for "error" without a code. For
        // example, status "error" with code 1010 reaches onFailed(1010, null).
        int code = 0;
        switch (response.getStatus()) {
            case "success":
                listener.onSuccess(response);
                break;
            case "error":
                if (response.getCode() != null) {
                    code = response.getCode();
                }
                // fall through
            default:
                listener.onFailed(code, null);
                break;
        }
    }

    /**
     * Any transport or parsing error is reported as code 0; the throwable itself is not passed to
     * the listener.
     */
    private static void onRegisterError(RegisterDeviceCallback.OnPostRegisterDevice listener, Throwable err) throws Exception {
        listener.onFailed(0, null);
    }

    /**
     * Starts a form with only the model and the app version. If the package lookup throws, the
     * form holds just deviceModel.
     */
    private MultipartBody.Builder newFormBuilder(Context context) {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        try {
            requestBodyBuilder.addFormDataPart("deviceModel", Build.MODEL);
            requestBodyBuilder.addFormDataPart("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBodyBuilder;
    }

    /**
     * Stored as a string preference; a null id leaves the previous value in place.
     */
    private void saveDeviceId(Context context, Integer deviceId) {
        if (deviceId != null) {
            CommonUtils.putPrefString(context, "deviceId", String.valueOf(deviceId));
        }
    }

    /**
     * Moves the Firebase subscription from the last saved topic to the new one. An unchanged topic
     * does nothing, and an empty previous topic is not unsubscribed. The topic must be non-null,
     * since equals is called on it.
     */
    private void updateFcmTopic(Context context, String fcmTopic) {
        String lastTopic = CommonUtils.getPrefString(context, "fcmTopic", null);
        if (fcmTopic.equals(lastTopic)) return;
        if (!TextUtils.isEmpty(lastTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTopic);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(fcmTopic);
        CommonUtils.putPrefString(context, "fcmTopic", fcmTopic);
    }

    /**
     * A null bid leaves all bid preferences untouched. A bid without a watch button clears the
     * stored button by writing null.
     */
    private void saveBid(Context context, Bid bid) {
        if (bid != null) {
            CommonUtils.putPrefString(context, "bidImageUrl", bid.getImageUrl());
            CommonUtils.putPrefString(context, "bidThumbnailUrl", bid.getThumbnailUrl());
            if (bid.getWatchButton() == null) {
                CommonUtils.putPrefString(context, "bidWatchButton", null);
            } else {
                CommonUtils.putPrefString(context, "bidWatchButton", JsonUtils.toJson(bid.getWatchButton()));
            }
        }
    }

    /**
     * Parses the JSON written by saveBid with Gson. Returns null when no button has been stored or
     * it was cleared.
     */
    public WatchButton getBidWatchButton(Context context) {
        String watch = CommonUtils.getPrefString(context, "bidWatchButton", null);
        if (watch != null) {
            return new Gson().fromJson(watch, WatchButton.class);
        }
        return null;
    }

    private void saveBrightcove(Context context, Brightcove brightcove) {
        if (brightcove != null) {
            CommonUtils.putPrefString(context, "bcAccountId", brightcove.getAccountId());
            CommonUtils.putPrefString(context, "bcPolicyKey", brightcove.getPolicyKey());
        }
    }

    /**
     * Same rules as saveBid: a null store writes nothing, and a missing watch button is cleared
     * with null.
     */
    private void saveStore(Context context, Store store) {
        if (store != null) {
            CommonUtils.putPrefString(context, "storeImageUrl", store.getImageUrl());
            if (store.getWatchButton() == null) {
                CommonUtils.putPrefString(context, "storeWatchButton", null);
            } else {
                CommonUtils.putPrefString(context, "storeWatchButton", JsonUtils.toJson(store.getWatchButton()));
            }
        }
    }

    /**
     * A missing value is stored as 0, the getter's default, so an absent value and zero read the
     * same.
     */
    private void saveAllowInputTransferCode(Context context, Integer allowInputTransferCode) {
        CommonUtils.putPrefInt(context, "allowInputTransferCode", allowInputTransferCode == null ? 0 : allowInputTransferCode);
    }

    private void saveGeoBlock(Context context, Integer geoBlock) {
        CommonUtils.putPrefInt(context, "geoBlock", geoBlock == null ? 0 : geoBlock);
    }

    public int getAllowInputTransferCode(Context context) {
        return CommonUtils.getPrefInt(context, "allowInputTransferCode", 0);
    }

    public int getGeoBlock(Context context) {
        return CommonUtils.getPrefInt(context, "geoBlock", 0);
    }

    /**
     * Sends a shorter, unencrypted form than registerDevice: model, app version and language. A
     * saved "in" is sent as appLanguage "id".
     */
    public void registerDeviceWithLanguage(Context context, RegisterDeviceCallback.OnPostRegisterDevice listener) {
        MultipartBody.Builder requestBodyBuilder = newFormBuilder(context);
        String lang = LocaleManager.from(context).getSavedLanguage();
        if (lang.equals("in")) {
            lang = "id";
        } else if (lang.equals("en")) {
            lang = "en";
        }
        requestBodyBuilder.addFormDataPart("appLanguage", lang);

        postRegister(requestBodyBuilder.build(), listener);
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Writes each section of the response to preferences in turn. Null sections are skipped by
     * their save methods, except the two integer flags, which fall back to 0.
     */
    public void saveRegisterResponse(Context context, RegisterDeviceResponse response) {
        if (response == null) return;
        saveDeviceId(context, response.getDeviceId());
        saveBid(context, response.getBid());
        saveStore(context, response.getStore());
        saveAllowInputTransferCode(context, response.getAllowInputTransferCode());
        saveGeoBlock(context, response.getGeoBlock());
        updateFcmTopic(context, response.getFcmTopic());
        saveBrightcove(context, response.getBrightcove());
        PointsManager.of(context).savePoints(response.getPoints());
        PointsManager.of(context).saveDailyPoints(response.getDailyPoints());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Uses the provider's default AES key size. Returns null only when AES is unavailable.
     */
    private String generateKeyString() {
        SecretKey key = null;
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            key = keygen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key != null ? Base64.encodeToString(key.getEncoded(), android.util.Base64.DEFAULT) : null;
    }

    /**
     * Each listed crypto failure is printed and turned into null, which registerDevice takes as
     * the cue to send plain fields.
     */
    private String encrypt(String data) {
        if (data == null) return null;
        try {
            RsaEncryptor encryptor = new RsaEncryptor();
            return encryptor.encrypt(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private String buildDeviceInfoJson(Context context, String keyString) {
        JSONObject result = new JSONObject();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            result.put("udid", DeviceIdentity.from(context).getDeviceId());
            int playServicesStatus = getPlayServicesStatus(context);
            boolean isGooglePlayServicesAvailable = playServicesStatus == ConnectionResult.SUCCESS;
            // Availability is sent as 1 or 0. The Play Services status code is added only when the
            // status is not SUCCESS.
            result.put("isGooglePlayServicesAvailable", isGooglePlayServicesAvailable ? 1 : 0);
            if (!isGooglePlayServicesAvailable) {
                result.put("googlePlayServicesAvailableErrorCode", playServicesStatus);
            }
            result.put("secondUdid", DeviceIdentity.from(context).getDrmId());
            String serialNumber = DeviceIdentity.from(context).getSerial();
            if (serialNumber != null) {
                result.put("serialNumber", serialNumber);
            }
            String fb = CommonUtils.getPrefString(context, "firebaseToken", null);
            Log.i(this.getClass().getName(), "fireBaseToken present:" + (fb != null));
            if (fb != null) {
                result.put("pushNotificationToken", fb);
            }
            result.put("deviceOS", "android");
            result.put("deviceBrand", Build.MANUFACTURER);
            result.put("deviceModel", Build.MODEL);
            // "0" is both the default and the skip value, so location is sent only when both
            // coordinates are stored and neither equals "0".
            String lastLat = CommonUtils.getPrefString(context, "lastLat", "0");
            String lastLng = CommonUtils.getPrefString(context, "lastLng", "0");
            if (!lastLat.equals("0") && !lastLng.equals("0")) {
                result.put("latitude", lastLat);
                result.put("longitude", lastLng);
            }
            try {
                result.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.put("timeZone", getTimeZoneOffset());
            result.put("timeZoneName", TimeZone.getDefault().getID());
            result.put("osVersion", Build.VERSION.RELEASE);
            String lang;
            // getLocales exists from API 24. Older versions read the single locale field instead.
            if (CommonUtils.getSdkVersion() >= Build.VERSION_CODES.N) {
                lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            result.put("osLanguage", lang);
            String savedLang = LocaleManager.from(context).getSavedLanguage();
            // The saved language code "in" is sent as "id"; other codes pass through unchanged.
            if (savedLang.equals("in")) {
                savedLang = "id";
            }
            result.put("appLanguage", savedLang);
            // With no SIM, only carrier "noSim" is sent. Otherwise the SIM operator name and code
            // are used, with the network operator values taken when they are empty.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                result.put("carrier", "noSim");
            } else {
                String carrier = telephonyManager.getSimOperatorName();
                if (TextUtils.isEmpty(carrier)) carrier = telephonyManager.getNetworkOperatorName();
                String carrierId = telephonyManager.getSimOperator();
                if (TextUtils.isEmpty(carrierId)) carrierId = telephonyManager.getNetworkOperator();
                result.put("carrier", carrier);
                result.put("carrierId", carrierId);
            }
            result.put("screenWidth", String.valueOf(CommonUtils.getScreenWidth(context)));
            result.put("screenHeight", String.valueOf(CommonUtils.getScreenHeight(context)));

            // isRooted is sent only as "1"; a device that is not rooted omits the field.
            if (oona.tv.util.CommonUtils.isRooted(context)) result.put("isRooted", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A GeneralSecurityException falls through to the final return null.
        if (keyString != null) {
            try {
                String encrypted = com.scottyab.aescrypt.AESCrypt.encrypt(keyString, result.toString());
                return encrypted;
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            return result.toString();
        }

        return null;
    }

    private int getPlayServicesStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * SimpleDateFormat uses the default zone, so the GMT calendar only supplies the current
     * instant. Pattern Z gives an offset such as "+0530", converted to decimal hours: "+" +
     * (5*60+30)/60.0 gives "+5.5". A whole-hour offset such as "+0700" gives "+7.0", and the ".0"
     * is removed, leaving "+7".
     */
    private String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        SimpleDateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);
        String result = localTime.substring(0, 1) + ((Integer.valueOf(localTime.substring(1, 3)) * 60) + Integer.valueOf(localTime.substring(3, 5))) / 60.0f;
        return result.endsWith(".0") ? result.replace(".0", "") : result;
    }

    private void createEndpoint(){
        endpoint = retrofit.create(GeneralEndpoint.class);
    }


}
