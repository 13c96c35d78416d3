/*
 * Drives an ad object of type c_2 through the e_2 callback interface. loadAd configures and starts
 * it with the ad's publisher and unit ids, and show calls b() on it. Callbacks a, d and e map to
 * onLoadStarted, to a reward result followed by onEmpty, and to onRetry.
 */
package oona.tv.ads;

import android.content.Context;

import com.g.a.e.c_2;
import com.g.a.e.e_2;

import oona.tv.api.displayad.Ad;

public class NetworkAdHandler extends AbstractAdHandler implements e_2 {
    private c_2 adSdk;

    @Override
    public void a() {
        if(destroyed) {
            return;
        }

        listener.onLoadStarted();
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        // Unlike a and e, this does not check destroyed, and after reporting it destroys the
        // handler, which calls adSdk.a().
        listener.onRewardResult(true, rewardBody);
        listener.onEmpty();

        destroy();
    }

    @Override
    public void e() {
        if(destroyed) {
            return;
        }

        listener.onRetry();
    }

    @Override
    public void destroy() {
        super.destroy();

        if(adSdk!=null) {
            adSdk.a();
        }
    }

    public void show()
    {

        if(adSdk!=null) {
            adSdk.b();
        }
    }

    public void loadAd (Context context, Ad saved_current_ad)
    {
        final Ad inst_ad = saved_current_ad;
        // setRewardBody must have run first, because adPlatformParam is created there.
        adPlatformParam.setAdChannelId(inst_ad.getChannelId());

        long publisherId = saved_current_ad.getPublisherId();
        long adUnitId = 0;

        // A channel id that does not parse is reported as a failed load, and no load is started.
        try {
            adUnitId = Long.valueOf(saved_current_ad.getChannelId());
        } catch(NumberFormatException e) {
            e.printStackTrace();
            listener.onRetry();
            return;
        }

        // A new c_2 is created on each load and any earlier adSdk reference is dropped.
        adSdk = new c_2(context);
        adSdk.getAdSettings().a(publisherId);
        adSdk.getAdSettings().b(adUnitId);
        adSdk.a(this);
        adSdk.g();
    }

}
