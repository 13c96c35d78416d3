// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.FirebaseDynamicLinks).
// There is no link service to resolve a short link here: getDynamicLink answers, through a
// completed Task, the intent's data URI when it is a web link (http or https), else null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = (intent != null) ? intent.getData() : null;
        String scheme = (data != null) ? data.getScheme() : null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return Tasks.forResult(new PendingDynamicLinkData(data));
        }
        return Tasks.forResult(null);
    }
}
