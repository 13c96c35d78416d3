package oona.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oonatv.mobile.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import oona.mobile.fragment.brightcove.YoutubeFragment;

import org.junit.Test;

/** C4 YouTube videos: the served player's page loads nothing here, so its callbacks are driven as it would call them. */
public class YoutubeTest extends WatchTest {
    @Test
    public void musicChannelPlaysOnYoutubeAndSkipsAnUnplayableVideo() {
        start("music");
        waitForRow(R.id.channel_view, "Music Hits");
        waitFor(() -> fragment(R.id.fl_preview_yt) instanceof YoutubeFragment);
        tapPreview();
        waitForRow(R.id.channel_view, "Summer Song");
        YoutubeFragment full = (YoutubeFragment) fragment(R.id.fl_youtube_container);
        Player player = new Player();
        // Ready: it plays the channel's video (its first episode's) and asks for its streaming info.
        full.onReady(player);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.matches("POST /api/v1/channel/104/(episode/307/)?streaming-info")));
        assertEquals("yt-hit-1", player.video);

        full.onStateChange(player, PlayerConstants.PlayerState.PLAYING);
        idle();
        assertTrue(shown(R.id.mobile_media_controller_pause_imageview));

        full.onError(player, PlayerConstants.PlayerError.VIDEO_NOT_FOUND);
        waitFor(() -> server.state().unplayableVideos().contains("yt-hit-1"));
        assertEquals("yt-hit-2", player.video);
    }

    @Test
    public void singleTapWithAYoutubeChannelListedReplaysIt() {
        start("music");
        waitForRow(R.id.channel_view, "Music Hits");
        waitFor(() -> fragment(R.id.fl_preview_yt) instanceof YoutubeFragment);
        // A tap closes the list and plays its preview in the main player, which then loads; a tap on
        // the list shown again replays the preview there before the player is ready.
        main.gestureListener.onSingleTapConfirmed(null);
        idle();
        YoutubeFragment full = (YoutubeFragment) fragment(R.id.fl_youtube_container);
        doubleTapForList();
        main.gestureListener.onSingleTapConfirmed(null);
        idle();
        assertSame(full, fragment(R.id.fl_youtube_container));
    }

    /** The served player as the fragment sees it once ready: it records the video it was told to load. */
    static final class Player implements YouTubePlayer {
        String video;

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            video = videoId;
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            video = videoId;
        }

        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void mute() {
        }

        @Override
        public void unMute() {
        }

        @Override
        public void setVolume(int volume) {
        }

        @Override
        public void seekTo(float time) {
        }

        @Override
        public void setPlaybackRate(PlayerConstants.PlaybackRate rate) {
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return true;
        }

        @Override
        public boolean removeListener(YouTubePlayerListener listener) {
            return true;
        }
    }
}
