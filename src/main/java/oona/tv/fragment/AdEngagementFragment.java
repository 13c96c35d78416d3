package oona.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.tv.ads.VideoAdsHelper;
import oona.tv.api.AdInfo;
import oona.tv.callback.RewardRequestCallback;

/**
 * Plays the video ads of a display ad the viewer engaged with, for T-coins, or a stream's pre-roll
 * or mid-roll (no T-coins). The ads run through
 * VideoAdsHelper, which reports to the host fragment (opened, reward requested, finished through
 * onAdPlayed, after which the host removes this fragment). adType is one of
 * "display_ad_engagement", "game_ad_engagement", "game_continue_ad", "video_ad_pre_roll" or
 * "video_ad_mid_roll".
 */
public class AdEngagementFragment extends Fragment {
    private String adType;
    private AdInfo adInfo;
    private Long eventCode;
    private RewardRequestCallback callback;
    private VideoAdsHelper videoAdsHelper;

    public static AdEngagementFragment newInstance(String adType, AdInfo adInfo, Long eventCode,
            RewardRequestCallback callback) {
        AdEngagementFragment fragment = new AdEngagementFragment();
        fragment.adType = adType;
        fragment.adInfo = adInfo;
        fragment.eventCode = eventCode;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_engagement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoAdsHelper = new VideoAdsHelper(getContext(), adType, adInfo, eventCode, view, callback);
        videoAdsHelper.fetchNextAd();
        // The ad starts once it is loaded and the view is laid out.
        view.post(videoAdsHelper::setViewReady);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoAdsHelper != null) videoAdsHelper.resumeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoAdsHelper != null) videoAdsHelper.pauseAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoAdsHelper != null) {
            videoAdsHelper.release();
            videoAdsHelper = null;
        }
    }
}
