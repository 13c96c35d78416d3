/*
 * Reads the subject-to-GDPR flag and consent string from the host's consent preferences, returning
 * null when either key is unset.
 */
package com.brarevio.internal.identity;

import android.content.SharedPreferences;

import com.brarevio.internal.SdkContext;

public class GdprConsent {

    private SharedPreferences prefs;

    public GdprConsent(SdkContext host) {
        prefs = host.getConsentPrefs();
    }

    public String getSubjectToGdpr() {
        return prefs.getString("IABConsent_SubjectToGDPR", null);
    }

    public String getConsentString() {
        return prefs.getString("IABConsent_ConsentString", null);
    }
}
