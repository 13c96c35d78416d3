// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.g_2 =
// InMobiNative). There is no ad network here: a() (load) answers "no fill" through the listener's
// a(ad, status), on the main thread. With no ad, the content getters b()..f() give nothing.
package com.c.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.c.b.g.c_2;

public class g_2 {
    private final long placementId;
    private final c_2 listener;
    private com.c.b.g.d_2 videoEventListener;

    public g_2(Context context, long placementId, c_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(g_2.this, new d_2(d_2.StatusCode.NO_FILL, "No fill"));
            }
        });
    }

    /** Set the video event listener. */
    public void a(com.c.b.g.d_2 videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    /** Title. */
    public String b() {
        return null;
    }

    /** Description. */
    public String c() {
        return null;
    }

    /** Icon URL. */
    public String d() {
        return null;
    }

    /** Call-to-action text. */
    public String e() {
        return null;
    }

    /** Rating; 0 when there is none. */
    public float f() {
        return 0f;
    }

    /** Report a click and open the landing page. */
    public void g() {
    }

    /** Destroy. */
    public void h() {
        videoEventListener = null;
    }

    /** The ad's primary view at the given width: an empty view, as there is no ad. */
    public View a(Context context, View convertView, ViewGroup parent, int width) {
        return new View(context);
    }
}
