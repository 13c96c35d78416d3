/*
 * Produces two device identifiers from a Context: a persisted UUID string and a DRM-based id.
 * getDeviceId keeps its result in a static field shared by every instance and in private
 * SharedPreferences, so after the first computation it is read back rather than derived again. It
 * derives the UUID from ANDROID_ID when that is usable, and otherwise from hashes of
 * build-property digits and the serial. getDrmId is recomputed on each call from the Widevine
 * device unique id, falling back to hashes of build-property digits and the Firebase instance id.
 */
package oona.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Generates identifiers for the current device.
 * <p>
 * Create instances with {@link #from}.
 */
public class DeviceIdentity {
    private Context context;
    /**
     * Scheme UUID handed to MediaDrm in getDrmId to open the Widevine plugin.
     */
    private UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);

    public static DeviceIdentity from(Context ctx) {
        return new DeviceIdentity(ctx);
    }

    private DeviceIdentity(Context ctx) {
        context = ctx;
    }

    public String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Shared by all instances regardless of which Context created them; once set, getDeviceId
     * returns it without reading preferences.
     */
    protected static volatile UUID cachedId = null;

    public String getDeviceId() {

        if (cachedId == null) {
            if (cachedId == null) {

                // Persisted under key device_id so the same UUID survives process restarts; a
                // stored string that UUID.fromString cannot parse throws IllegalArgumentException.
                SharedPreferences sp = context.getSharedPreferences("device_id.xml", context.MODE_PRIVATE);
                String fromSP = sp.getString("device_id", null);

                if (fromSP != null) {
                    cachedId = UUID.fromString(fromSP);
                } else {
                    final String androidId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    try {
                        // One fixed ANDROID_ID value is handled like a missing one. A usable id
                        // becomes a name-based UUID over its UTF-8 bytes, so the same ANDROID_ID
                        // always maps to the same UUID.
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            cachedId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            // The prefix 35 is followed by seven digits, each a build string's
                            // length mod 10; for example, a BOARD of 12 characters contributes 2.
                            // Its hash fills the high 64 bits (sign-extended from int), and the
                            // serial's hash fills the low 64 bits.
                            String msPhone = "35"
                                    + Build.BOARD.length() % 10
                                    + Build.BRAND.length() % 10
                                    + Build.CPU_ABI.length() % 10
                                    + Build.DEVICE.length() % 10
                                    + Build.MANUFACTURER.length() % 10
                                    + Build.MODEL.length() % 10
                                    + Build.PRODUCT.length() % 10;
                            String deviceId = Build.SERIAL;
                            cachedId = new UUID(msPhone.hashCode(), deviceId.hashCode());
                        }
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);

                    }

                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    sp.edit().putString("device_id", cachedId.toString()).commit();
                }
            }
        }
        return cachedId.toString();
    }

    /**
     * Builds an id from the Widevine device id, falling back to a UUID made from
     * build info and the Firebase instance id.
     *
     * @return device id
     */

    public String getDrmId() {
        // Same digit construction as in getDeviceId but with the prefix 62; it serves as the
        // result prefix and as the high half of fallback UUIDs.
        final String msPhone = "62"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;

        // The Firebase instance id is the starting value and remains the value hashed in every
        // fallback, because the Widevine result is only assigned once fully built.
        String drmId = FirebaseInstanceId.getInstance().getId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MediaDrm widevineDrm = null;
            try {
                // Widevine not support Android's versions < 18
                widevineDrm = new MediaDrm(widevineUuid);
                byte[] widevineId = widevineDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // NO_WRAP keeps the text on one line, and removing / and + leaves only letters,
                // digits and = padding.
                drmId = Base64.encodeToString(widevineId, Base64.NO_WRAP)
                        .replace("/", "")
                        .replace("+", "");
            } catch (UnsupportedSchemeException e) {
                // This fallback returns a bare UUID string without the msPhone prefix, unlike the
                // other two return paths.
                return new UUID(msPhone.hashCode(), drmId.hashCode()).toString();
            } catch (Exception e) {
                return new UUID(msPhone.hashCode(), drmId.hashCode()).toString();
            } finally {
                // Runs on both the success and the fallback paths, so the MediaDrm object is
                // released before any return.
                if (widevineDrm != null) {
                    widevineDrm.release();
                }
            }
        } else {
            drmId = new UUID(msPhone.hashCode(), drmId.hashCode()).toString();
        }

        // The result is the prefix, a dash, then either the stripped Base64 id or, below API 18, a
        // UUID string.
        return msPhone + "-" + drmId;
    }
}
