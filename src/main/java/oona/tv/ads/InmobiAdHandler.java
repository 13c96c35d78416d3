/*
 * Loads and shows either a native ad rendered into a LinearLayout or an interstitial, chosen by
 * the ad's type, and reports outcomes through the inherited RewardCallback. loadAd passes the ad's
 * key and fixed consent data to com.c.f.a_2, applies optional gender and age targeting, then
 * creates the ad object with callbacks in which load success maps to onLoadStarted and failures
 * map to onRetry. showAd later renders the native ad or calls b() on the interstitial. The
 * interstitial's f callback and the native callback that logs onVideoCompleted hide the container
 * and send onRewardResult(true) and onEmpty.
 */
package oona.tv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oona.tv.api.displayad.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdHandler extends AbstractAdHandler {
    /**
     * loadNativeAd removes the previous native ad before adding a new one, and the completion
     * callback and destroy also remove entries, so the list holds at most the current one.
     */
    private final List<com.c.b.g_2> loadedAds  = new ArrayList<>();

    private LinearLayout adContainer;
    private com.c.b.g_2 nativeAd;
    private com.c.b.f_2 interstitialAd;


    public InmobiAdHandler(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * Fills the layout's icon, title, description and action views from nativeAd.d, b, c and e,
     * then adds the view returned by nativeAd.a into adContent.
     */
    private void renderNativeAd(final Context context, final com.c.b.g_2 nativeAd) {
        View container = adContainer;
        Log.i("InmobiAds", "loadAdIntoView");

        ImageView adIcon = (ImageView) container.findViewById(R.id.adIcon);
        TextView adTitle = (TextView) container.findViewById(R.id.adTitle);
        TextView adDesc = (TextView) container.findViewById(R.id.adDescription);
        Button adAction = (Button) container.findViewById(R.id.adAction);
        FrameLayout content = (FrameLayout) container.findViewById(R.id.adContent);
        RatingBar adRating = (RatingBar) container.findViewById(R.id.adRating);
        Glide.with(context).load(nativeAd.d()).into(adIcon);

        adTitle.setText(nativeAd.b());
        adDesc.setText(nativeAd.c());
        adAction.setText(nativeAd.e());
        // context must be an Activity, because the window width in pixels is read from its display
        // and passed to nativeAd.a.
        DisplayMetrics  dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = nativeAd.a(context, content, adContainer, dm.widthPixels);

        // Each render adds another view; adContent is only emptied by the completion callback in
        // loadNativeAd.
        content.addView(view);

        float rating = nativeAd.f();
        // A rating of 0 hides the bar; any other value is set and shown.
        if (rating != 0) {
            adRating.setRating(rating);
        }
        adRating.setVisibility((rating != 0 ? View.VISIBLE : View.GONE));
        // The action button forwards its click to nativeAd.g.
        adAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.g();
            }
        });
    }

    private void loadNativeAd(final Context context, final Ad ad) {
        // A previous native ad gets h() and leaves loadedAds before the new one replaces it.
        if (nativeAd != null) {
            nativeAd.h();
            loadedAds.remove(nativeAd);
        }
        // The channel id must parse as a long; otherwise Long.valueOf throws NumberFormatException
        // here and nothing is loaded.
        nativeAd = new com.c.b.g_2(context, Long.valueOf(ad
                .getChannelId()), new com.c.b.g.c_2() {
            @Override
            public void a(com.c.b.g_2 inMobiNative) {
                Log.i("InmobiAds", "onAdLoadSucceeded");

                // Load results that arrive after destroy are dropped, for success and failure
                // alike.
                if(destroyed) {
                    return;
                }

                listener.onLoadStarted();
            }

            @Override
            public void a(com.c.b.g_2 inMobiNative, com.c.b.d_2 inMobiAdRequestStatus) {
                Log.i("InmobiAds", "onAdLoadFailed:"+inMobiAdRequestStatus.b());
                Log.i("InmobiAds", "onAdLoadFailed:"+inMobiAdRequestStatus.a().toString());

                if(destroyed) {
                    return;
                }

                listener.onRetry();

            }

            @Override
            public void b(com.c.b.g_2 inMobiNative) {
                Log.i("InmobiAds", "onAdFullScreenDismissed");
            }

            @Override
            public void c(com.c.b.g_2 inMobiNative) {
                Log.i("InmobiAds", "onAdFullScreeNWillDIsplay");
            }

            @Override
            public void d(com.c.b.g_2 inMobiNative) {
                Log.i("InmobiAds", "onAdFullScreenDiplayed");
            }

            @Override
            public void e(com.c.b.g_2 inMobiNative) {

            }

            @Override
            public void f(com.c.b.g_2 inMobiNative) {

            }

            @Override
            public void g(com.c.b.g_2 inMobiNative) {

            }

            @Override
            public void h(com.c.b.g_2 inMobiNative) {
                Log.i("InmobiAds", "onAdStatusChanged");
            }
        });

        nativeAd.a(new com.c.b.g.d_2() {
            @Override
            public void a(com.c.b.g_2 inMobiNative, boolean b) {
                super.a(inMobiNative, b);
            }

            @Override
            public void a(com.c.b.g_2 inMobiNative) {
                super.a(inMobiNative);
                Log.i("InmobiAds", "onVideoCompleted");

                // This callback calls h() on the finished ad, takes it out of the list, clears and
                // hides the layout and reports onRewardResult(true) then onEmpty, without checking
                // destroyed.
                inMobiNative.h();
                loadedAds.remove(inMobiNative);
                // If a newer ad was loaded in the meantime it stays current; only the finished one
                // is cleared.
                if (nativeAd == inMobiNative) {
                    nativeAd = null;
                }

                View container = adContainer;
                FrameLayout content = (FrameLayout) container.findViewById(R.id.adContent);

                content.removeAllViews();
                adContainer.setVisibility(View.GONE);
                listener.onRewardResult(true, rewardBody);
                listener.onEmpty();

            }

            @Override
            public void b(com.c.b.g_2 inMobiNative) {
                super.b(inMobiNative);

            }
        });

        nativeAd.a();

        // The current native ad is kept in this list.
        loadedAds.add(nativeAd);
    }

    /**
     * Replaces interstitialAd without touching nativeAd, so if a native ad is still set, showAd
     * shows that one instead.
     */
    private void loadInterstitialAd(Context context, final Ad ad) {
        interstitialAd = new com.c.b.f_2(context, Long.valueOf(ad.getChannelId()),
                new com.c.b.g.b_2() {
                    @Override
                    public void a(com.c.b.d_2 InMobiAdRequestStatus) {
                        // This callback, a(f_2, d_2) and e(f_2) all end in onRetry unless the
                        // handler is destroyed.
                        super.a(InMobiAdRequestStatus);
                        Log.i("InmobiAds", "arequest playloadcreated failed");

                        if(destroyed) {
                            return;
                        }

                        listener.onRetry();

                    }

                    @Override
                    public void a(com.c.b.f_2 inMobiInterstitial) {
                        super.a(inMobiInterstitial);
                        Log.i("InmobiAds", "onadloadasuccess");

                        if(destroyed) {
                            return;
                        }

                        listener.onLoadStarted();
                    }

                    @Override
                    public void a(com.c.b.f_2 inMobiInterstitial, com.c.b.d_2 InMobiAdRequestStatus) {
                        super.a(inMobiInterstitial, InMobiAdRequestStatus);
                        Log.i("InmobiAds", "onadloadfailed: "+InMobiAdRequestStatus.b());
                        Log.i("InmobiAds", "onadloadfailed: "+inMobiInterstitial.c().toString());

                        if(destroyed) {
                            return;
                        }

                        listener.onRetry();
                    }

                    @Override
                    public void a(com.c.b.f_2 inMobiInterstitial, Map<Object, Object> map) {
                        super.a(inMobiInterstitial, map);
                        Log.i("InmobiAds", "adclick");
                    }

                    @Override
                    public void a(byte[] bytes) {
                        super.a(bytes);
                    }

                    @Override
                    public void b(com.c.b.f_2 inMobiInterstitial) {
                        super.b(inMobiInterstitial);
                        Log.i("InmobiAds", "onadreceived: ");
                    }

                    @Override
                    public void b(com.c.b.f_2 inMobiInterstitial, Map<Object, Object> map) {
                        super.b(inMobiInterstitial, map);

                    }

                    @Override
                    public void c(com.c.b.f_2 inMobiInterstitial) {
                        super.c(inMobiInterstitial);
                        Log.i("InmobiAds", "adwilldsiplay");
                    }

                    @Override
                    public void d(com.c.b.f_2 inMobiInterstitial) {
                        super.d(inMobiInterstitial);
                        Log.i("InmobiAds", "addisplatyed");
                    }

                    @Override
                    public void e(com.c.b.f_2 inMobiInterstitial) {
                        super.e(inMobiInterstitial);
                        Log.i("InmobiAds", "onadfailed: ");

                        if(destroyed) {
                            return;
                        }

                        listener.onRetry();
                    }

                    @Override
                    public void f(com.c.b.f_2 inMobiInterstitial) {
                        super.f(inMobiInterstitial);
                        Log.i("InmobiAds", "onaddismissed: ");

                        // Reached through f(f_2); it hides the layout and reports
                        // onRewardResult(true) and onEmpty without checking destroyed.
                        adContainer.setVisibility(View.GONE);
                        listener.onRewardResult(true, rewardBody);
                        listener.onEmpty();
                    }

                    @Override
                    public void g(com.c.b.f_2 inMobiInterstitial) {
                        super.g(inMobiInterstitial);
                        Log.i("InmobiAds", "onuser left app: ");
                    }
                });



        interstitialAd.a();
    }

    public void showAd(Context context)
    {
        // A native ad wins over an interstitial; with neither loaded, nothing happens and no
        // callback fires.
        if(nativeAd!=null) {
            adContainer.setVisibility(View.VISIBLE);

            // Reports a null points list and a duration of 0 before the ad is shown.
            listener.onRewardsLoaded(null, 0);
            listener.onRewardRequested(rewardBody);

            renderNativeAd(context, nativeAd);
        } else if (interstitialAd != null) {

            listener.onRewardsLoaded(null, 0);
            listener.onRewardRequested(rewardBody);

            interstitialAd.b();
        }
    }



    /**
     * setRewardBody must have run first, because adPlatformParam is created there.
     */
    public void loadAd(Context context, Ad ad) {

        this.ad = ad;

        adPlatformParam.setAdChannelId(ad.getChannelId());

        // The consent data is fixed: gdpr_consent_available is true and gdpr is "0"; a
        // JSONException from put is only printed.
        JSONObject consentObj = new JSONObject();

        try {
            consentObj.put("gdpr_consent_available", true);
            consentObj.put("gdpr", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.c.f.a_2.a(context, ad.getApiKey(), consentObj);

        Map<String, String> params = ad.getCustomParameters();

        if (params != null) {
            // Only the exact values male and female set a gender; any other value is ignored.
            if (params.containsKey("user_gender")) {
                String gender = params.get("user_gender");
                if ("male".equals(gender)) {
                    com.c.f.a_2.a(com.c.f.a_2.a_3.MALE);
                } else if ("female".equals(gender)) {
                    com.c.f.a_2.a(com.c.f.a_2.a_3.FEMALE);
                }
            }

            if (params.containsKey("user_age")) {
                // user_age must be a decimal integer; a value such as "abc" makes Integer.valueOf
                // throw NumberFormatException out of loadAd before any ad loads.
                Integer age = Integer.valueOf(params.get("user_age"));
                com.c.f.a_2.a(age.intValue());
            }
        }

        // Any type other than interstitial, including null, loads a native ad.
        if ("interstitial".equals(ad.getAdType())) {
            loadInterstitialAd(context, ad);
        } else {
            loadNativeAd(context, ad);
        }
    }

    @Override
    protected void destroy() {
        super.destroy();

        // After this both ad references are null, so showAd does nothing until loadAd runs again.
        if(nativeAd!=null) {
            nativeAd.h();
            nativeAd = null;
        }
        loadedAds.clear();

        if(interstitialAd!=null) {
            interstitialAd = null;
        }
    }

}
