/*
 * Keeps one pending deep link in a lazily created singleton. handleIntent stores the intent's
 * "action" extra, or failing that its data URI, then asks Firebase for a dynamic link whose
 * success callback may later overwrite it with a link rewritten to the oonatv scheme.
 */
package oona.tv.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DeepLinkHandler {

    private static DeepLinkHandler instance;
    private String link = null;


    public static DeepLinkHandler getInstance(){
        if(instance == null){
            instance = new DeepLinkHandler();
        }

        return instance;
    }


    // Rewrites web-style dynamic links into the app's own scheme.
    private void normalizeDynamicLink(PendingDynamicLinkData data) {
        if (data != null) {
            String dynamicLink = data.getLink().toString();
            if (dynamicLink.startsWith("http://app.example/")) {
                dynamicLink = dynamicLink.replace("http://app.example/", "oonatv://");
            } else if (dynamicLink.startsWith("https://app.example/")) {
                dynamicLink = dynamicLink.replace("https://app.example/", "oonatv://");
            }

            // A null result skips this, so the link taken from the intent stays.
            this.link = dynamicLink;
        }
    }

    public void handleIntent(Activity activity){
        // The "action" extra wins over the data URI when both are present.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("action"))) {
            this.link = activity.getIntent().getStringExtra("action");
        } else if (activity.getIntent().getData() != null && !TextUtils.isEmpty(activity.getIntent().getData().toString())) {
            this.link = activity.getIntent().getData().toString();
        }

         // The callback runs asynchronously, so getLink called right after this may still return
         // the intent value.
         FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                 .addOnSuccessListener(activity, pendingDynamicLinkData -> normalizeDynamicLink(pendingDynamicLinkData));

    }

    public String getLink(){
        return this.link;
    }

    public void reset(){
        // The next getInstance call builds a fresh handler whose link starts as null.
        instance = null;
        this.link = null;
    }
}
