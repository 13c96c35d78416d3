/*
 * Plays a fixed list of six live radio streams through the bound RadioNotificationService and
 * keeps a player-control screen in step with it. Channel data lives in three parallel lists that
 * are handed to the service once the connection callback fires. Button clicks are forwarded to the
 * service, and each handler does nothing until the service is connected. The service reports state
 * back as ValueHolder events on EventBus, which onRadioEvent turns into button visibility, enabled
 * state and status text on the main thread. Events are received only between onStart and onStop.
 */
package oona.mobile.fragment.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.tv.base.UserProfileFragment;
import oona.tv.event.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioFragment extends UserProfileFragment {

    ImageView playButton;
    ImageView pauseButton;
    TextView channelTypeView;
    ImageView channelIconView;
    ImageView nextButton;
    ImageView prevButton;
    DefaultTimeBar liveProgressBar;
    TextView titleView;
    TextView descriptionView;
    TextView statusView;

    /**
     * Parallel lists where one index means one channel, so all three must stay the same length;
     * the service's index is used to read channelNames and channelTitles when details are shown.
     */
    private ArrayList<String> streamUrls, channelNames, channelTitles;

    /**
     * Builds new lists on every call, six entries each, so an earlier call's entries are never
     * duplicated. Every channel gets the same subtitle, and only the URL and title differ per
     * index.
     */
    private void loadChannels() {
        streamUrls = new ArrayList<>();
        channelNames = new ArrayList<>();
        channelTitles = new ArrayList<>();
        streamUrls.add("http://stm2.rthk.hk/radio1");
        streamUrls.add("http://stm2.rthk.hk/radio2");
        streamUrls.add("http://stm2.rthk.hk/radio3");
        streamUrls.add("http://stm2.rthk.hk/radio4");
        streamUrls.add("http://stm2.rthk.hk/radio5");
        streamUrls.add("http://stm2.rthk.hk/radio6");
        // The count of 6 must match the six URLs added above, or a lookup by service index would
        // go past the end of channelNames.
        for (int i = 0; i < 6; i++) {
            channelNames.add("RTHK");
        }

        channelTitles.add("RTHK1");
        channelTitles.add("RTHK2");
        channelTitles.add("RTHK3");
        channelTitles.add("RTHK4");
        channelTitles.add("RTHK5");
        channelTitles.add("RTHK6");
    }

    /**
     * Runs asynchronously some time after bindService returns, so the lists must already be
     * filled. initValue is called only after all three lists have been handed over.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioNotificationService.LocalBinder) binder).getService();
            service.setUrls(streamUrls);
            service.setSubtitles(channelNames);
            service.setTitles(channelTitles);
            service.initValue();
            Log.d("RadioFragment", "MainActivity onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference turns every button handler into a no-op until the service
            // connects again.
            service = null;
            Log.d("RadioFragment", "MainActivity onServiceFailed");
        }
    };

    public RadioNotificationService service;

    /**
     * Playback is stopped explicitly before unbinding, because the service was also started with
     * startService and unbinding alone does not end a started service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.stopMediaPlayerCompletely();
        }
        getContext().unbindService(serviceConnection);
    }



    @Override
    public void initViews() {

        // Must run before bindService, since onServiceConnected passes these lists on and they
        // would still be null otherwise.
        loadChannels();
        Intent intent = new Intent(getContext(), RadioNotificationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The extra startService keeps
        // it alive apart from this binding.
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        getContext().startService(intent);

        playButton = (ImageView) findView(R.id.mobile_media_controller_play_imageview);
        pauseButton = (ImageView) findView(R.id.mobile_media_controller_pause_imageview);
        channelTypeView = (TextView) findView(R.id.mobile_media_controller_channel_type_textview);
        liveProgressBar = (DefaultTimeBar) findView(R.id.mobile_media_controller_live_progressbar);
        nextButton = (ImageView) findView(R.id.mobile_media_controller_nextvideo);
        prevButton = (ImageView) findView(R.id.mobile_media_controller_prevvideo);
        channelIconView = (ImageView) findView(R.id.mobile_media_controller_channel_icon_imageview);
        titleView = (TextView) findView(R.id.fragment_radio_title_textview);
        descriptionView = (TextView) findView(R.id.fragment_radio_description_textview);
        statusView = (TextView) findView(R.id.fragment_radio_status_textview);

        {
            // The on-demand progress bar is hidden because only live streams are played here.
            View v = findView(R.id.mobile_media_controller_vod_progressbar);
            v.setVisibility(View.GONE);
        }

        {
            // The live bar is shown with duration and position both 0, so it shows no seek range.
            channelTypeView.setText(getString(R.string.LIVE));
            channelTypeView.setBackgroundResource(R.drawable.bg_mobile_media_con_type_live);
            liveProgressBar.setVisibility(View.VISIBLE);
            liveProgressBar.setDuration(0);
            liveProgressBar.setPosition(0);
        }
        // Next and previous start dimmed and disabled, and only the play_next and play_prev events
        // can enable them.
        nextButton.setAlpha(0.5f);
        nextButton.setEnabled(false);
        prevButton.setAlpha(0.5f);
        prevButton.setEnabled(false);
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.placeholder_channel)).apply(new RequestOptions().centerInside()).into(channelIconView);
        // Clicks can arrive before onServiceConnected has run, so every handler checks service for
        // null first.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.resumeMedia();
                }
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.pauseMedia();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.nextMedia();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.prevMedia();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_radio_testing;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Updates the player controls and labels for events posted by the radio service.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioEvent(ValueHolder valueHolder) {
        // Values not listed below match no case and are ignored.
        switch (valueHolder.value) {
            case "play":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                statusView.setText("Radio Status: Playing");
                return;
            case "pause":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                statusView.setText("Radio Status: On Pause");
                // Play is re-enabled here because the play_next and play_prev branches leave it
                // disabled.
                playButton.setEnabled(true);
                return;
            case "on_buffering":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                statusView.setText("Radio Status: Buffering");
                return;
            case "show_detail":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                // Reads the channel at the service's current index, for example index 2 shows the
                // third title and description.
                titleView.setText(channelNames.get(service.index));
                descriptionView.setText(channelTitles.get(service.index));
                return;
            case "play_next":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                // Next is enabled only when a later channel exists. With six URLs, index 0 to 4
                // enables it and index 5 dims it. Both branches show the play button but leave it
                // disabled.
                if (service != null && service.urls != null && service.index < service.urls.size() - 1) {
                    nextButton.setAlpha(1f);
                    nextButton.setEnabled(true);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setEnabled(false);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setEnabled(false);
                }
                return;
            case "play_prev":
                Log.i("RadioFragment", "onRadioEvent eventName=" + valueHolder.value);
                // Previous is enabled for any index above 0. At index 0 it is dimmed and disabled,
                // and as with next the play button is shown but disabled.
                if (service != null && service.urls != null && service.index > 0) {
                    prevButton.setAlpha(1f);
                    prevButton.setEnabled(true);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setEnabled(false);
                } else {
                    prevButton.setAlpha(0.5f);
                    prevButton.setEnabled(false);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setEnabled(false);
                }
                return;
        }
    }
}
