/*
 * Streams a list of audio URLs through one MediaPlayer and mirrors its state in a media-style
 * notification and a media session. Clients bind through LocalBinder, fill urls, subtitles and
 * titles, then call initValue, which registers a receiver, creates the session and player, and
 * resumes. Notification buttons send PendingIntents back to onStartCommand, which routes the
 * action through the session's transport controls to callbacks that call pauseMedia, resumeMedia,
 * nextMedia or prevMedia. Each of these rebuilds the notification and posts ValueHolder events on
 * the default EventBus. Audio focus and call state listeners pause and resume playback, and
 * stopMediaPlayerCompletely tears everything down; API 26 and above use the platform session and
 * Notification.Builder, older versions the compat classes.
 */
package oona.mobile.fragment.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.tv.event.ValueHolder;

/**
 * The player registers this service for error, buffering and info callbacks; only onError changes
 * any state.
 */
public class RadioNotificationService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * These strings serve both as Intent actions for the notification buttons and as the
     * playbackStatus values that buildNotification compares by reference.
     */
    public final static String RADIO_ACTION_PLAY = "RADIO_ACTION_PLAY";
    public final static String RADIO_ACTION_STOP = "RADIO_ACTION_STOP";
    public final static String RADIO_ACTION_NEXT = "RADIO_ACTION_NEXT";
    public final static String RADIO_ACTION_PREVIOUS = "RADIO_ACTION_PREVIOUS";
    public final static String RADIO_ACTION_PAUSE = "RADIO_ACTION_PAUSE";

    /**
     * Returned from onBind so in-process clients can reach this instance through getService.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Replaced on every track change and set to null by clearMediaPlayer, onError and
     * stopMediaPlayerCompletely; most playback methods return early while it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holds the getCurrentPosition value from the last pauseMedia call; nothing else writes it, so
     * it carries over across track changes.
     */
    private int pausePosition;
    /**
     * Position in the three parallel lists; initValue resets it to 0, and nextMedia and prevMedia
     * keep it between 0 and urls.size() - 1.
     */
    public int index = 0;
    /**
     * prepared is false from setDataSource until onPrepared and again after an error.
     * audioFocusGranted turns true on a granted request and false on a successful abandon.
     * pausedByCall marks a pause caused by a phone call, so that only such a pause is undone when
     * the call ends.
     */
    private boolean prepared = false, started = false, audioFocusGranted = false, filePlayed = false, pausedByCall=false;
    private AudioManager audioManager;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;

    /**
     * Exactly one session pair is created, chosen by SDK level in initMediaSession: this platform
     * pair on API 26 and above, the compat pair below.
     */
    private MediaSession mediaSession;
    private MediaController.TransportControls transportControls;

    private MediaSessionCompat sessionCompat;
    private MediaControllerCompat.TransportControls transportCompatControls;
    private MediaSessionManager sessionManager;

    /**
     * Built by requestAudioFocus on API 26 and above and cleared by removeAudioFocus, so a
     * non-null value means a request may still be held.
     */
    private AudioFocusRequest focusRequest;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioAttributes audioAttributes;

    /**
     * Parallel lists read at the same index: the URL to play, the notification content text and
     * the notification title.
     */
    public ArrayList<String> urls, subtitles, titles;

    /**
     * Copied from the lists at index by initMediaPlayer and initValue, then read by the player and
     * the notification builders.
     */
    private String contentText, currentUrl, currentTitle;
    /**
     * Cached large icon; initValue clears it, and buildNotification decodes it again on the next
     * call.
     */
    private Bitmap icon;
    /**
     * The application context, set in onCreate; removeAudioFocus and removeNotification depend on
     * it being set first.
     */
    private Context context;

    /**
     * Registered for MEDIA_BUTTON broadcasts by registerPlayNewAudio; it only redraws the
     * notification in the playing state and does not itself start the player.
     */
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("RadioNotification", "radio playNewAudio");
            try {
                buildNotification(RADIO_ACTION_PLAY);
            }

            catch (Exception e) {
                Log.e("RadioNotification", "radio fail playNewAudio " + e.getMessage());
            }
        }
    };

    /**
     * Maps a button code to a PendingIntent that restarts this service with an action: 0 play, 1
     * pause, 2 next, 3 previous, and null for any other code. The code also serves as the request
     * code, so each of the four PendingIntents stays distinct.
     */
    private PendingIntent getActionPendingIntent(int action2) {

        PendingIntent action = null;
        Intent intent = null;

        switch (action2) {
            case 0:
                intent = new Intent(this, RadioNotificationService.class);
                intent.setAction(RADIO_ACTION_PLAY);
                action = PendingIntent.getService(this, action2, intent, 0);
                break;
            case 1:
                intent = new Intent(this, RadioNotificationService.class);
                intent.setAction(RADIO_ACTION_PAUSE);
                action = PendingIntent.getService(this, action2, intent, 0);
                break;
            case 2:
                intent = new Intent(this, RadioNotificationService.class);
                intent.setAction(RADIO_ACTION_NEXT);
                action = PendingIntent.getService(this, action2, intent, 0);
                break;
            case 3:
                intent = new Intent(this, RadioNotificationService.class);
                intent.setAction(RADIO_ACTION_PREVIOUS);
                action = PendingIntent.getService(this, action2, intent, 0);
                break;
            default:
                break;
        }

        return action;
    }

    /**
     * Turns an action delivered to onStartCommand into a transport control call. The session
     * callback then runs the matching media method, so a notification tap on pause ends in
     * pauseMedia. Actions match case-insensitively, and unknown actions do nothing.
     */
    private void handleIncomingActions(Intent intent) {
        Log.d("RadioNotification", "radio handleIncomingActions()");
        // A restarted service can receive a null intent, and some start requests carry no action;
        // both are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String incomingAction = intent.getAction();
        // The branch must match the one in initMediaSession, because only the controls created
        // there for this SDK level exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PLAY)) {
                transportControls.play();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_STOP)) {
                transportControls.stop();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_NEXT)) {
                transportControls.skipToNext();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PREVIOUS)) {
                transportControls.skipToPrevious();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PAUSE)) {
                transportControls.pause();
            }
        }

        else {
            if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PLAY)) {
                transportCompatControls.play();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_STOP)) {
                transportCompatControls.stop();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_NEXT)) {
                transportCompatControls.skipToNext();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PREVIOUS)) {
                transportCompatControls.skipToPrevious();
            } else if (incomingAction.equalsIgnoreCase(RADIO_ACTION_PAUSE)) {
                transportCompatControls.pause();
            }
        }
    }

    /**
     * Makes sure a session exists, because its token is needed for the media style, then picks the
     * middle button from playbackStatus and posts the notification. For example, PAUSE shows the
     * play icon with code 0, so tapping it sends RADIO_ACTION_PLAY back to the service.
     */
    private void buildNotification(String playbackStatus) {
        Log.d("RadioNotification", "radio buildNotification()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mediaSession == null) {
                try {
                    initMediaSession();
                }

                catch (Exception e) {
                    Log.e("RadioNotification", "radio fail initMediaSession()" + e.getMessage());
                }
            }
        }

        else {
            if (sessionCompat == null) {
                try {
                    initMediaSession();
                }

                catch (Exception e) {
                    Log.e("RadioNotification", "radio fail initMediaSession()" + e.getMessage());
                }
            }
        }


        // A status matching no branch, such as STOP, keeps the pause icon with a null
        // PendingIntent. The == comparisons match because every caller passes one of the constants
        // itself.
        int notificationAction = R.drawable.exo_icon_pause;//needs to be initialized
        PendingIntent play_pauseAction = null;

        // While playing, the middle button offers pause.
        if (playbackStatus == RADIO_ACTION_PLAY) {
            notificationAction = R.drawable.exo_icon_pause;
            play_pauseAction = getActionPendingIntent(1);
        }

        else if (playbackStatus == RADIO_ACTION_PAUSE) {
            notificationAction = R.drawable.exo_icon_play;
            play_pauseAction = getActionPendingIntent(0);
        }

        else if (playbackStatus == RADIO_ACTION_NEXT || playbackStatus == RADIO_ACTION_PREVIOUS) {
            notificationAction = R.drawable.exo_icon_pause;
            play_pauseAction = getActionPendingIntent(1);
        }

        try {
            // Decoded only when the cache is empty, so the bitmap is read once after each
            // initValue.
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_channel);
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail Glide icon" + e.getMessage());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("RadioNotification", "radio Glide icon");
            // API 26 and above needs the channel before posting; creating it again with the same
            // package-name id does not add a second channel.
            String CHANNEL_ID = getPackageName();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Background Service",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            assert manager != null;

            manager.createNotificationChannel(channel);

            // Compact-view indices 0, 1 and 2 refer to the three actions in the order added:
            // previous, play or pause, next.
            Notification.Builder notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                    .setShowWhen(false)
                    .setStyle(new Notification.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2))
                    .setColor(getColor(R.color.soft_black))
                    .setSmallIcon(R.drawable.oona_message_icon)
                    .setLargeIcon(icon)
                    .setContentText(contentText)
                    .setContentTitle(currentTitle)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setCategory("android.mediaSession")
                    .addAction(R.drawable.exo_icon_previous, "previous", getActionPendingIntent(3))
                    .addAction(notificationAction, "pause", play_pauseAction)
                    .addAction(R.drawable.exo_icon_next, "next", getActionPendingIntent(2));
            NotificationManagerCompat.from(this);
            Log.d("RadioNotification", "radio startForeground()");
            // Id 123 matches the notify and cancel calls elsewhere, so each rebuild replaces the
            // same notification; on this path the service also becomes a foreground service.
            startForeground(123, notificationBuilder.build());
        }

        else {
            Log.d("RadioNotification", "radio notificationBuilder");
            // Below API 26 the notification is only posted with notify and the service is not made
            // a foreground service.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setShowWhen(false)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(sessionCompat.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2))
                    .setColor(getResources().getColor(R.color.soft_black))
                    .setLargeIcon(icon)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(contentText)
                    .setContentTitle((CharSequence) "")
                    .addAction(R.drawable.exo_icon_previous, "previous", getActionPendingIntent(3))
                    .addAction(notificationAction, "pause", play_pauseAction)
                    .addAction(R.drawable.exo_icon_next, "next", getActionPendingIntent(2));
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(123, notificationBuilder.build());
        }

        // Each rebuild posts both play_prev and play_next, in that order, whatever the status.
        ValueHolder valueHolder = new ValueHolder("play_prev");
        org.greenrobot.eventbus.EventBus.getDefault().post(valueHolder);

        valueHolder = new ValueHolder("play_next");
        org.greenrobot.eventbus.EventBus.getDefault().post(valueHolder);
    }

    /**
     * Loads the track at index, releases any old player, then builds a new one and prepares it
     * asynchronously; onPrepared starts playback. The list reads sit outside the try, so an index
     * past the end of any list throws to the caller. For example, with index 2 it plays
     * urls.get(2) under titles.get(2).
     */
    private void initMediaPlayer(boolean shouldPlay) {

        Log.d("RadioNotification", "radio initMediaPlayer()");

        if (urls != null) {
            currentUrl = urls.get(index);
            contentText = subtitles.get(index);
            currentTitle = titles.get(index);
        }

        try {
            // Releasing first ensures at most one native player exists at a time.
            clearMediaPlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);

            if (audioAttributes == null) {
                initAudioAttributes();
            }

            // Audio attributes are applied on API 26 and above; older versions use the music
            // stream type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.setAudioAttributes(audioAttributes);
            }

            else mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Cleared before loading so that playMedia and resumeMedia do not start a player that
            // is still preparing.
            prepared = false;
            mediaPlayer.setDataSource(currentUrl);
            // on_buffering goes out before preparation begins; play follows only once the player
            // has actually started.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("on_buffering"));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {

                    // Focus is asked for only when not already held, and start runs even if the
                    // request is refused.
                    if (!audioFocusGranted) {
                        requestAudioFocus();
                    }

                    prepared = true;
                    mediaPlayer.start();

                    org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("play"));
                }
            });

            mediaPlayer.prepareAsync();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    Log.d("RadioNotification", "radio onCompletion()");
                }
            });
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail initMediaPlayer() " + e.getMessage());
        }
    }

    /**
     * Media usage and music content type, shared by the player and the focus request.
     */
    private void initAudioAttributes() {

        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
    }

    /**
     * GAIN plays or rebuilds the player and restores full volume after ducking. LOSS abandons
     * focus and pauses. LOSS_TRANSIENT pauses but keeps focus, and CAN_DUCK drops a playing player
     * to 0.2 volume.
     */
    private void initAudioFocusListener() {

        focusListener = new AudioManager.OnAudioFocusChangeListener() {

            public void onAudioFocusChange(int focusChange) {
                Log.d("RadioNotification", "radio onAudioFocusChange()");
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:// resume playback
                        Log.d("RadioNotification", "radio AUDIOFOCUS_GAIN");
                        // A Handler bound to this thread's looper with a delay of 0 runs playback
                        // after this callback returns.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer == null) {
                                    initMediaPlayer(false);
                                }
                                else {
                                    playMedia();
                                }
                            }
                        }, 0);

                        if (mediaPlayer == null) {
                            return;
                        }
                        else {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }

                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:// Lost focus for an unbounded amount of time: give up the focus request and pause playback
                        Log.d("RadioNotification", "radio AUDIOFOCUS_LOSS");

                        // On API 26 and above focus is abandoned only when a request exists; below
                        // that focusRequest is always null, so the SDK test lets the call through.
                        if (focusRequest != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            removeAudioFocus();
                        }

                        pauseMedia();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:// Lost focus for a short time, but we have to stop playback. We don't release the media player because playback is likely to resume
                        Log.d("RadioNotification", "radio AUDIOFOCUS_LOSS_TRANSIENT");
                        pauseMedia();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:/*Lost focus for a short time, but we are allowed to keep playing if we lower the volume*/
                        Log.d("RadioNotification", "radio AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                        if (mediaPlayer == null) {
                            return;
                        }

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.setVolume(0.2f, 0.2f);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Requests full AUDIOFOCUS_GAIN and creates the attributes and listener if missing. It returns
     * true only on an immediate grant. A delayed grant, allowed on API 26 and above, returns false
     * here and arrives later as a GAIN callback. onStartCommand stops the service when this
     * returns false.
     */
    private boolean requestAudioFocus() {

        Log.d("RadioNotification", "radio requestAudioFocus()");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

        if (audioAttributes == null) {
            initAudioAttributes();
        }

        if (focusListener == null) {
            initAudioFocusListener();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each call builds a new request and replaces the previous one in focusRequest.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();

            result = audioManager.requestAudioFocus(focusRequest);
        }

        else {
            result = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        Log.d("RadioNotification", "radio result: " + result);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusGranted = true;
            return true;
        }
        else {
            return false;
        }//Could not gain focus
    }

    /**
     * Abandons focus through the request or the listener, depending on SDK level. focusRequest is
     * cleared even when abandoning fails, while audioFocusGranted changes only on success. It
     * reads context, so it must not run before onCreate.
     */
    private void removeAudioFocus() {

        Log.d("RadioNotification", "radio removeAudioFocus()");

        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioAttributes == null) {
            initAudioAttributes();
        }

        if (focusListener == null) {
            initAudioFocusListener();
        }

        if (focusRequest != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = audioManager.abandonAudioFocusRequest(focusRequest);
            }

            else {
                result = audioManager.abandonAudioFocus(focusListener);
            }

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusGranted = false;
            }

            else {
                Log.d("RadioNotification", "result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
            }

            focusRequest = null;
        }
    }

    /**
     * While the phone rings or a call is active, focus is abandoned and the player paused, and
     * pausedByCall records whether it was playing. When the line goes idle, only such a pause is
     * resumed. For example, if the stream was already paused before the call, isPlaying is false,
     * so it stays paused afterwards.
     */
    private void registerCallStateListener() {
        //Handle incoming phone calls
        Log.d("RadioNotification", "radio callStateListener()");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        if (mediaPlayer != null && pausedByCall) {
                            pausedByCall = false;
                            resumeMedia();
                            Log.d("RadioNotification", "radio TelephonyManager.CALL_STATE_IDLE");
                        }
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {

                            if (focusRequest != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                removeAudioFocus();
                            }

                            // pauseMedia runs even when nothing was playing, which still redraws
                            // the notification in the paused state.
                            if (mediaPlayer.isPlaying()) pausedByCall = true;
                            pauseMedia();
                            Log.d("RadioNotification", "radio TelephonyManager.CALL_STATE_RINGING");
                        }
                        break;
                }
            }
        };

        // Register the listener with the telephony manager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Creates the session for this SDK level and maps its transport commands to pauseMedia,
     * resumeMedia, nextMedia, prevMedia and removeNotification.
     */
    private void initMediaSession() {
        Log.d("RadioNotification", "radio initMediaSession()");

        // Returns while a session exists, so a session is created again only after release.
        if (mediaSession != null || sessionCompat != null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            mediaSession = new MediaSession(getApplicationContext(), "AudioPlayer");
            // These controls come from the session's own controller, so calling them dispatches
            // straight back into the callback set below.
            transportControls = mediaSession.getController().getTransportControls();
            mediaSession.setActive(true);
            // Lets the session receive media buttons and transport control commands.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPause() {
                    super.onPause();

                    // The platform callback abandons focus only when a request exists; the compat
                    // callback below also does so under API 26.
                    if (focusRequest != null) {
                        removeAudioFocus();
                    }

                    pauseMedia();
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    resumeMedia();
                }

                @Override
                public void onSeekTo(long position) {
                    // Seeking has no effect beyond the base call.
                    super.onSeekTo(position);
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    nextMedia();
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    prevMedia();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    Log.d("RadioNotification", "radio onStop()");
                    // Stop only cancels the notification; the player and focus are left unchanged.
                    removeNotification();
                }
            });
        }

        else {
            sessionCompat = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
            transportCompatControls = sessionCompat.getController().getTransportControls();
            sessionCompat.setActive(true);
            sessionCompat.setFlags(3);

            sessionCompat.setCallback(new MediaSessionCompat.Callback() {

                @Override
                public void onPlay() {
                    super.onPlay();
                    resumeMedia();
                }

                @Override
                public void onSeekTo(long position) {
                    super.onSeekTo(position);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (focusRequest != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        removeAudioFocus();
                    }

                    pauseMedia();
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    nextMedia();
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    prevMedia();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    removeNotification();
                }
            });
        }
    }

    /**
     * Cancels notification 123 through the application context stored in onCreate.
     */
    private void removeNotification() {
        Log.d("RadioNotification", "radio removeNotification()");
        NotificationManager manager = (NotificationManager)
                context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(123);
    }

    /**
     * Registers the MEDIA_BUTTON receiver, then the session, then a fresh player. An exception at
     * any step is logged, and the remaining steps are skipped.
     */
    private void registerPlayNewAudio() {
        Log.d("RadioNotification", "radio register_playNewAudio()");

        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_BUTTON");

        try {
            registerReceiver(playNewAudio, filter);
            initMediaSession();
            initMediaPlayer(false);
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail register_playNewAudio " +e.getMessage());
        }
    }

    /**
     * Entry point once the lists are set: it starts again at the first track and publishes
     * details. It clears the icon, rebuilds the focus helpers, then sets up receiver, session and
     * player before calling resumeMedia. Because preparation is asynchronous, resumeMedia finds
     * prepared false and only redraws the notification and posts play; the start itself happens in
     * onPrepared.
     */
    public void initValue() {
        Log.d("RadioNotification", "radio initValue()");

        index = 0;

        if (urls != null) {
            currentUrl = urls.get(index);
            contentText = subtitles.get(index);
            currentTitle = titles.get(index);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("show_detail"));
        icon = null;
        started = false;

        initAudioAttributes();
        initAudioFocusListener();
        registerPlayNewAudio();
        resumeMedia();
    }

    /**
     * The list itself is stored, not copied, so later changes to it show up in index reads.
     */
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    /**
     * Teardown in this order: stop and release the player, abandon focus, stop listening for
     * calls, cancel the notification, unregister the receiver, then stop the service. onDestroy
     * calls this again, where the second unregister throws and is caught.
     */
    public void stopMediaPlayerCompletely() {
        Log.d("RadioNotification", "radio stopMediaPlayerCompletely()");
        stopMedia();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            removeAudioFocus();
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail removeAudioFocus()");
        }

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        removeNotification();

        try {
            if (playNewAudio != null) {
                unregisterReceiver(playNewAudio);
                Log.d("RadioNotification", "radio unregisterReceiver(playNewAudio)");
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail unregisterReceiver() " + e.getMessage());
        }

        stopSelf();
        stopForeground(true);
    }

    public void setSubtitles(ArrayList<String> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Requests focus, then starts a prepared, idle player if focus was granted. If there is no
     * player, it builds one that starts itself once prepared. In every case the notification is
     * then redrawn as playing.
     */
    public void playMedia() {
        Log.d("RadioNotification", "radio playMedia()");
        try {
            if (!filePlayed) {
                requestAudioFocus();
                Log.d("RadioNotification", "radio !filePlayed");
                if (mediaPlayer != null) {

                    if (prepared && !mediaPlayer.isPlaying() && audioFocusGranted) {
                        Log.d("RadioNotification", "radio !mediaPlayer.isPlaying() && audioFocusGranted");
                        started = true;
                        mediaPlayer.start();
                    }
                }

                else {
                    Log.d("RadioNotification", "radio filePlayed");
                    initMediaPlayer(true);
                }
            }

            else {
                resumeMedia();
            }

            buildNotification(RADIO_ACTION_PLAY); // Update notification
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail playMedia() " + e.getMessage());
        }
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    /**
     * Stops only a playing player; a stopped MediaPlayer must be prepared again before it can
     * start, which initMediaPlayer does by building a new one.
     */
    public void stopMedia() {
        Log.d("RadioNotification", "radio stopMedia()");
        try {
            if (mediaPlayer == null) {
                return;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            filePlayed = false;
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail stopMedia() " + e.getMessage());
        }
    }

    /**
     * When mediaPlayer is null, the return inside the try leaves the method, so neither the
     * notification nor the pause event is updated. Otherwise both go out even if nothing was
     * playing.
     */
    public void pauseMedia() {
        Log.d("RadioNotification", "radio pauseMedia()");
        try {
            if (mediaPlayer == null) {
                return;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausePosition = mediaPlayer.getCurrentPosition();
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail pauseMedia() " + e.getMessage());
        }

        buildNotification(RADIO_ACTION_PAUSE);

        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("pause"));
    }

    /**
     * As in pauseMedia, a null player returns before the notification and event.
     */
    public void resumeMedia() {
        Log.d("RadioNotification", "radio resumeMedia()");
        try {
            if (mediaPlayer == null) {
                return;
            }

            // Starts only when prepared and pausePosition is non-zero. A player that is still preparing, or one
            // paused at position 0, is not started here. In both cases the notification and the
            // play event still go out.
            if (prepared && !mediaPlayer.isPlaying() && pausePosition != 0) {
                mediaPlayer.start();
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail resumeMedia() " + e.getMessage());
        }

        buildNotification(RADIO_ACTION_PLAY);

        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("play"));
    }

    /**
     * Advances only while a later track exists. For example, with three URLs and index 2, the
     * index stays 2 and no new player is built, yet the notification and show_detail still go out.
     * A null urls list throws inside the try and is logged the same way.
     */
    public void nextMedia() {
        Log.d("RadioNotification", "radio nextMedia()");
        try {
            if (mediaPlayer == null) {
                return;
            }
            if (index < urls.size() - 1) {
                index ++;
                initMediaPlayer(true);
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail nextMedia() "+ e.getMessage());
        }

        buildNotification(RADIO_ACTION_NEXT);

        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("show_detail"));
    }

    /**
     * Steps back only while index is above 0; at index 0 the current player keeps playing, and the
     * notification and show_detail are still sent.
     */
    public void prevMedia() {
        Log.d("RadioNotification", "radio prevMedia()");
        try {
            if (mediaPlayer == null) {
                return;
            }

            if (index > 0) {
                index --;
                initMediaPlayer(true);
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail prevMedia() " + e.getMessage());
        }

        buildNotification(RADIO_ACTION_PREVIOUS);

        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder("show_detail"));
    }

    /**
     * Stops a playing player, then resets and releases it and drops the reference. It returns
     * false if any step threw, in which case mediaPlayer may still hold the old instance.
     */
    public boolean clearMediaPlayer() {
        Log.d("RadioNotification", "radio clearMediaPlayer()");
        try {
            if (mediaPlayer != null) {

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        catch (Exception e) {
            Log.e("RadioNotification", "radio fail clearMediaPlayer " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("RadioNotification", "radio onBind()");
        return binder;
    }

    /**
     * Buffering progress is ignored.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {}

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RadioNotification", "radio onCreate()");
        context = getApplicationContext();
        registerCallStateListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RadioNotification", "radio onDestroy()");
        stopMediaPlayerCompletely();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("RadioNotification", "radio onError");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("RadioNotification", "radio MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("RadioNotification", "radio MEDIA_ERROR_SERVER_DIED");
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("RadioNotification", "radio MEDIA_ERROR_UNKNOWN");
                break;

            default:
                break;
        }

        mediaPlayer.reset();
        mediaPlayer.release();
        prepared = false;
        mediaPlayer = null;

        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("RadioNotification", "radio onStartCommand()");

        if (requestAudioFocus() == false) {
            stopSelf();
        }

        handleIncomingActions(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("RadioNotification", "radio onUnbind()");

        // Both sessions are released on unbind. The notification is cancelled either way.
        if (sessionCompat != null) {
            sessionCompat.release();
            sessionCompat = null;
        }

        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        removeNotification();
        return super.onUnbind(intent);
    }

    /**
     * Gives clients in the same process a direct reference to this service instance.
     */
    public class LocalBinder extends Binder {
        public RadioNotificationService getService() {
            Log.d("RadioNotification", "radio getService()");
            return RadioNotificationService.this;
        }
    }
}
