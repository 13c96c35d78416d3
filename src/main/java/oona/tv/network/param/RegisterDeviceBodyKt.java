/*
 * Builds the multipart form sent to register a device, describing the device, OS, app, locale,
 * time zone, carrier and screen. Fields fall into two groups. Required fields are sent on every
 * call and fall back to an empty string when null. Optional fields are sent only when they are
 * non-null and not blank. The server therefore receives every required key even when it has no
 * value, and never receives an optional key with no content.
 */
package oona.tv.network.param;

import kotlin.text.StringsKt;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class RegisterDeviceBodyKt {
    public static final RequestBody buildBody(RegisterDeviceBody registerDeviceBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String udidKey = "udid";
        String udid = registerDeviceBody.getUdid();
        // Null becomes an empty string so the udid key is still present; an empty or blank value
        // is sent as it is.
        if (udid == null) {
            udid = "";
        }
        requestBody.addFormDataPart(udidKey, udid);
        String pushNotificationToken = registerDeviceBody.getPushNotificationToken();
        // isBlank also rejects whitespace-only values, so a token of two spaces is left out
        // entirely, just like a null token.
        if (!(pushNotificationToken == null || StringsKt.isBlank(pushNotificationToken))) {
            requestBody.addFormDataPart("pushNotificationToken", pushNotificationToken);
        }
        String deviceOSKey = "deviceOS";
        // The required fields from here on use the same null-to-empty fallback as udid, each with
        // its own key.
        String deviceOS = registerDeviceBody.getDeviceOS();
        if (deviceOS == null) {
            deviceOS = "";
        }
        requestBody.addFormDataPart(deviceOSKey, deviceOS);
        String deviceBrandKey = "deviceBrand";
        String deviceBrand = registerDeviceBody.getDeviceBrand();
        if (deviceBrand == null) {
            deviceBrand = "";
        }
        requestBody.addFormDataPart(deviceBrandKey, deviceBrand);
        String deviceModelKey = "deviceModel";
        String deviceModel = registerDeviceBody.getDeviceModel();
        if (deviceModel == null) {
            deviceModel = "";
        }
        requestBody.addFormDataPart(deviceModelKey, deviceModel);
        String osVersionKey = "osVersion";
        String osVersion = registerDeviceBody.getOsVersion();
        if (osVersion == null) {
            osVersion = "";
        }
        requestBody.addFormDataPart(osVersionKey, osVersion);
        String osLanguageKey = "osLanguage";
        String osLanguage = registerDeviceBody.getOsLanguage();
        if (osLanguage == null) {
            osLanguage = "";
        }
        requestBody.addFormDataPart(osLanguageKey, osLanguage);
        // Latitude and longitude are checked separately, so one can be sent without the other.
        String latitude = registerDeviceBody.getLatitude();
        if (!(latitude == null || StringsKt.isBlank(latitude))) {
            requestBody.addFormDataPart("latitude", latitude);
        }
        String longitude = registerDeviceBody.getLongitude();
        if (!(longitude == null || StringsKt.isBlank(longitude))) {
            requestBody.addFormDataPart("longitude", longitude);
        }
        String appVersionKey = "appVersion";
        String appVersion = registerDeviceBody.getAppVersion();
        if (appVersion == null) {
            appVersion = "";
        }
        requestBody.addFormDataPart(appVersionKey, appVersion);
        String appLanguageKey = "appLanguage";
        String appLanguage = registerDeviceBody.getAppLanguage();
        if (appLanguage == null) {
            appLanguage = "";
        }
        requestBody.addFormDataPart(appLanguageKey, appLanguage);
        String timeZoneKey = "timeZone";
        String timeZone = registerDeviceBody.getTimeZone();
        if (timeZone == null) {
            timeZone = "";
        }
        requestBody.addFormDataPart(timeZoneKey, timeZone);
        String timeZoneNameKey = "timeZoneName";
        String timeZoneName = registerDeviceBody.getTimeZoneName();
        if (timeZoneName == null) {
            timeZoneName = "";
        }
        requestBody.addFormDataPart(timeZoneNameKey, timeZoneName);
        String carrierKey = "carrier";
        String carrier = registerDeviceBody.getCarrier();
        if (carrier == null) {
            carrier = "";
        }
        requestBody.addFormDataPart(carrierKey, carrier);
        String carrierIdKey = "carrierId";
        String carrierId = registerDeviceBody.getCarrierId();
        if (carrierId == null) {
            carrierId = "";
        }
        requestBody.addFormDataPart(carrierIdKey, carrierId);
        String screenWidthKey = "screenWidth";
        // Screen width and height arrive as strings, so the caller formats the numbers before
        // building the form.
        String screenWidth = registerDeviceBody.getScreenWidth();
        if (screenWidth == null) {
            screenWidth = "";
        }
        requestBody.addFormDataPart(screenWidthKey, screenWidth);
        String screenHeightKey = "screenHeight";
        String screenHeight = registerDeviceBody.getScreenHeight();
        if (screenHeight == null) {
            screenHeight = "";
        }
        requestBody.addFormDataPart(screenHeightKey, screenHeight);
        // The last three fields are all optional and follow the same non-blank rule as the push
        // token.
        String inviteCode = registerDeviceBody.getInviteCode();
        if (!(inviteCode == null || StringsKt.isBlank(inviteCode))) {
            requestBody.addFormDataPart("inviteCode", inviteCode);
        }
        String confirmSwitch = registerDeviceBody.getConfirmSwitch();
        if (!(confirmSwitch == null || StringsKt.isBlank(confirmSwitch))) {
            requestBody.addFormDataPart("confirmSwitch", confirmSwitch);
        }
        // isRooted is a string here, so the caller chooses its textual form, and a blank value
        // drops the part.
        String isRooted = registerDeviceBody.isRooted();
        if (!(isRooted == null || StringsKt.isBlank(isRooted))) {
            requestBody.addFormDataPart("isRooted", isRooted);
        }
        // Parts are written in the order they were added; required and optional keys are
        // interleaved, and a dropped optional key leaves no empty part behind.
        MultipartBody build = requestBody.build();
        return build;
    }
}
