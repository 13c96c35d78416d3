/*
 * Drives a player control bar from EventBus traffic. It registers on the default bus once
 * initViews has bound its views, and unregisters in onDestroyView. Incoming InfoHolder and
 * PlayerOptions events switch the bar between live and VOD layouts, swap the play/pause icon, move
 * the VOD time bar and refresh episode navigation. Taps are turned back into PlayerOptions
 * commands or a BookmarkClickEvent for other subscribers. The playing flag holds the last reported
 * state and decides which command the control button sends, and one scrub listener is shared by
 * both time bars.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.oonatv.mobile.R;

import oona.mobile.event.BookmarkClickEvent;
import oona.mobile.event.InfoHolder;
import oona.tv.api.BaseInfoObject;
import oona.tv.api.Channel;
import oona.tv.base.UserProfileFragment;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.PlayerOptions;
import oona.tv.util.ActivityHelper;
import oona.tv.util.EpisodeQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaControllerFragment extends UserProfileFragment {

    private ImageView channelIconView;

    private View controlButton;
    private ImageView playView;
    private ImageView pauseView;
    private TextView channelTypeView;

    /**
     * Only one of these two bars is visible at a time, and the live bar's visibility is the test
     * updateDuration and updatePosition use to decide whether the VOD bar gets updates.
     */
    private DefaultTimeBar liveProgressBar;
    private DefaultTimeBar vodProgressBar;


    private ImageView prevButton;
    private ImageView nextButton;

    private ImageView bookmarkView;
    private ImageView epgView;
    /**
     * Last state reported by the player through on_play or on_pause, not by taps; false until such
     * an event arrives.
     */
    private boolean playing = false;
    private BaseInfoObject videoInfo;
    /**
     * Kept as a field so the same listener can be detached from both bars when it is replaced.
     */
    private TimeBar.OnScrubListener timeBarListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        channelIconView = (ImageView) findView(R.id.mobile_media_controller_channel_icon_imageview);

        controlButton = findView(R.id.mobile_media_controller_button);
        playView = (ImageView) findView(R.id.mobile_media_controller_play_imageview);
        pauseView = (ImageView) findView(R.id.mobile_media_controller_pause_imageview);

        channelTypeView = (TextView) findView(R.id.mobile_media_controller_channel_type_textview);

        liveProgressBar = (DefaultTimeBar) findView(R.id.mobile_media_controller_live_progressbar);
        vodProgressBar = (DefaultTimeBar) findView(R.id.mobile_media_controller_vod_progressbar);


        prevButton = (ImageView) findView(R.id.mobile_media_controller_prevvideo);
        nextButton = (ImageView) findView(R.id.mobile_media_controller_nextvideo);

        bookmarkView = (ImageView) findView(R.id.mobile_media_controller_bookmark_imageview);
        epgView = (ImageView) findView(R.id.mobile_media_controller_epg_imageview);

        // Stays disabled until onVideoSet receives a Channel, so bookmark taps do nothing before
        // then.
        bookmarkView.setEnabled(false);

        // Registered after every view is looked up, so bus handlers never run against unbound
        // fields; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        setupClickListeners();
    }

    private void setBookmarked(boolean bookmarked) {
        bookmarkView.setSelected(bookmarked);
    }

    public BaseInfoObject getVideoInfo() {
        return videoInfo;
    }


    /**
     * Resets the bar for a new item. Live shows the live bar at duration 0 and position 0 and
     * hides the VOD bar and both navigation buttons. VOD shows the VOD bar and the navigation
     * buttons, then enables them from the episode queue. Both paths then show the play icon, set
     * playing to false and load the icon. They also call updatePosition(1), which only moves the
     * VOD bar because the live bar's visibility gates it.
     */
    private void updateContentType(boolean isLive, String imageUrl) {
        if (isLive) {
            liveProgressBar.setVisibility(View.VISIBLE);
            liveProgressBar.setDuration(0);
            liveProgressBar.setPosition(0);
            vodProgressBar.setVisibility(View.GONE);
            channelTypeView.setBackgroundResource(R.drawable.bg_mobile_media_con_type_live);
            channelTypeView.setText(R.string.LIVE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            liveProgressBar.setVisibility(View.GONE);
            vodProgressBar.setVisibility(View.VISIBLE);
            channelTypeView.setBackgroundResource(R.drawable.bg_mobile_media_con_type_vod);
            channelTypeView.setText(R.string.VOD);
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);

            updateNavigationButtons();
        }
        updatePlayState(false);
        loadChannelIcon(imageUrl);
        updatePosition(1);

    }

    private void setupClickListeners() {
        controlButton.setOnClickListener(v -> togglePlayback(v));
        prevButton.setOnClickListener(v -> playPrevClick(v));
        nextButton.setOnClickListener(v -> playNextClick(v));
        // Flips the selected state at once for visual feedback; the posted event carries no data
        // about the new state.
        bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                EventBus.getDefault().post(new BookmarkClickEvent());
            }
        });
        epgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing to do
            }
        });

    }

    /**
     * Worked cases: a queue of 0 or 1 episodes dims and disables both buttons; a queue of 3 at
     * index 0 enables next only; at any other index both are enabled. Next is never disabled by
     * position, even at the last index.
     */
    private void updateNavigationButtons() {
        Log.d("ControllerFragment", "CurrentIndex: " + EpisodeQueue.getInstance().findCurrentIndex());
        if (EpisodeQueue.getInstance().getEpisodes().size() <= 1) {
            prevButton.setAlpha(0.5f);
            prevButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
            nextButton.setEnabled(false);
            return;
        } else {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }

        if (EpisodeQueue.getInstance().findCurrentIndex() != 0) {
            prevButton.setAlpha(1f);
            prevButton.setEnabled(true);
        } else {
            prevButton.setAlpha(0.5f);
            prevButton.setEnabled(false);
        }
    }

    /**
     * The null checks cover calls made before initViews binds the bars; onViewCreated attaches the
     * current listener later.
     */
    private void unregisterTimeBarListener() {
        if (liveProgressBar != null && vodProgressBar != null) {
            liveProgressBar.removeListener(timeBarListener);
            vodProgressBar.removeListener(timeBarListener);
        }
    }

    private void registerTimeBarListener() {
        if (liveProgressBar != null && vodProgressBar != null) {
            liveProgressBar.addListener(timeBarListener);
            vodProgressBar.addListener(timeBarListener);
        }
    }

    /**
     * Only posts a command; nothing in this fragment changes until a later status event arrives.
     */
    private static void playNextClick(View v) {
        EventBus.getDefault().post(new PlayerOptions("play_next"));
    }

    private void loadChannelIcon(String imageUrl) {
        Glide.with(getActivity())
                .load(imageUrl)
                .into(channelIconView);
    }

    private static void playPrevClick(View v) {
        EventBus.getDefault().post(new PlayerOptions("play_prev"));
    }

    /**
     * Ignored while the live bar is showing, so live content keeps the duration of 0 set in
     * updateContentType.
     */
    private void updateDuration(int duration) {
        if (liveProgressBar.getVisibility() != View.VISIBLE) vodProgressBar.setDuration(duration);
    }

    /**
     * Picks the command from the last reported state. The icon is not changed here; it changes
     * when on_play or on_pause comes back through onYoutubeEvent.
     */
    private void togglePlayback(View v) {
        if (playing) {
            EventBus.getDefault().post(new PlayerOptions("pause"));
        } else {
            EventBus.getDefault().post(new PlayerOptions("play"));
        }
    }

    private void updatePosition(int progress) {
        if (liveProgressBar.getVisibility() != View.VISIBLE) vodProgressBar.setPosition(progress);
    }

    private void updatePlayState(boolean playing) {
        if (playing) {
            pauseView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
        } else {
            pauseView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
        }
        this.playing = playing;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, so later bus events no longer
        // update this fragment's widgets.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches a listener that was set before the view existed, because setTimeBarListener
        // skips registration while the bars are still null.
        registerTimeBarListener();
    }

    /**
     * Detaches the old listener from both bars first, so a replaced listener stops getting scrub
     * callbacks; passing null only detaches.
     */
    public void setTimeBarListener(TimeBar.OnScrubListener l) {
        unregisterTimeBarListener();
        this.timeBarListener = l;

        if (l != null) {
            registerTimeBarListener();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_media_controller;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent model) {

    }

    /**
     * Live means the item has a preview whose episode id is empty; an item with no preview, or a
     * preview with an episode id, gets the VOD layout. A Channel also enables the bookmark button
     * and marks it selected when getIsFavourite returns 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSet(InfoHolder infoHolder) {
        this.videoInfo = infoHolder.getInfo();
        if (videoInfo instanceof Channel) {
            bookmarkView.setEnabled(true);
            setBookmarked(1 == ((Channel) videoInfo).getIsFavourite());
        }

        if (videoInfo.getPreview() != null && TextUtils.isEmpty(videoInfo.getPreview().getEpisodeId())) {
            updateContentType(true, videoInfo.getImageUrl());
        } else {
            updateContentType(false, videoInfo.getImageUrl());
        }
    }

    /**
     * Dispatches on the event's url field as a status code. Commands this fragment posts itself
     * (play, pause, play_next, play_prev) also arrive here, but they match no case and are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeEvent(PlayerOptions model) {
        boolean muted = model.isMuted();

        switch (model.url) {
            case "on_set":
                // on_set reuses the event's auto-play flag as the live flag and its quality string
                // as the icon URL.
                updateContentType(model.isAutoPlay(), model.getQuality());
                break;
            case "on_play":
                // When the inherited resumed flag is false, the current activity is bound to
                // ActivityHelper again before the UI is updated.
                if (!resumed) {
                    ActivityHelper.getInstance().bindActivity(getActivity());
                }

                // Muted status events leave both the icon and the playing flag unchanged.
                if (!muted) {
                    updatePlayState(true);
                }
                break;
            case "on_pause":
                if (!muted) {
                    updatePlayState(false);
                }
                break;
            case "on_duration":
                // The duration travels in the event's width field.
                updateDuration(model.getWidth());
                break;

            case "on_progress":
                if (!resumed) {
                    ActivityHelper.getInstance().bindActivity(getActivity());
                }


                if (!muted) {
                    // The position travels in the height field and reaches only the VOD bar.
                    updatePosition(model.getHeight());
                }

                break;
            case "on_playlist_set":
                updateNavigationButtons();
                break;
        }
    }
}
