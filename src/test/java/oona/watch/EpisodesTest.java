/*
 * Robolectric tests for episode playback and the media controller. They check the episode queue's
 * next and previous behaviour against the streaming-info requests the server logs, and the season
 * tabs and back navigation for a picked series. They also check the play and pause toggle and
 * seeking on the progress bar. Checks on what is playing go through media file names, so the
 * server's fixture episodes fix the expected order.
 */
package oona.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brightcove.player.view.BaseVideoView;
import com.oonatv.mobile.R;

import java.util.List;

import org.junit.Test;

/** C3 series and episodes with the episode queue, C5 the media controller. */
public class EpisodesTest extends WatchTest {
    @Test
    public void episodesPlayInQueueWithNextAndPrevious() {
        // The helper leaves e5 playing; previous is disabled because e5 is at the head of the
        // queue.
        playKidsEpisode();
        assertEquals(media("e5.m3u8"), playing(R.id.brightcove_player));
        assertEquals(app.getString(R.string.VOD), text(R.id.mobile_media_controller_channel_type_textview));
        assertFalse(root.findViewById(R.id.mobile_media_controller_prevvideo).isEnabled());
        assertTrue(root.findViewById(R.id.mobile_media_controller_nextvideo).isEnabled());

        // Next fetches the following episode's streaming info, so the test waits for that exact
        // request before checking what plays.
        root.findViewById(R.id.mobile_media_controller_nextvideo).performClick();
        waitForRequest("POST /api/v1/channel/102/episode/306/streaming-info");
        assertEquals(media("e6.m3u8"), playing(R.id.brightcove_player));
        assertEquals("Sing Along: Numbers", text(R.id.streaming_name));
        assertTrue(root.findViewById(R.id.mobile_media_controller_prevvideo).isEnabled());

        // Only idles here instead of waiting for a request, so the check relies on e5 being back
        // in the player once the looper is idle.
        root.findViewById(R.id.mobile_media_controller_prevvideo).performClick();
        idle();
        assertEquals(media("e5.m3u8"), playing(R.id.brightcove_player));
        assertEquals("Sing Along: Colours", text(R.id.streaming_name));
        assertFalse(root.findViewById(R.id.mobile_media_controller_prevvideo).isEnabled());

        // Next stays enabled on the last episode and wraps to the first.
        root.findViewById(R.id.mobile_media_controller_nextvideo).performClick();
        idle();
        // From e5, the first next reaches e6 and this second one wraps back to e5, which shows the
        // queue holds these two episodes.
        root.findViewById(R.id.mobile_media_controller_nextvideo).performClick();
        idle();
        assertEquals(media("e5.m3u8"), playing(R.id.brightcove_player));
    }

    @Test
    public void pickedSeriesPlaysItsEpisodesBySeason() {
        // The channel is opened through its category, and the wait is for the series request and
        // the "City Stories" row.
        openCategory("Drama", "Drama Mix", "POST /api/v1/channel/103/series", "City Stories");
        assertEquals(List.of("Harbour Lights", "City Stories"), texts(R.id.channel_view));

        // The picked series lists its first season's episodes, with a tab for each season.
        click(R.id.channel_view, "Harbour Lights");
        // A tap on the preview starts the picked series, and its episode request is awaited before
        // the double tap brings the list back.
        tapPreview();
        waitForRequest("POST /api/v1/channel/103/episode");
        doubleTapForList();
        waitForRow(R.id.channel_view, "Harbour Lights: Storm");
        assertEquals(List.of("Harbour Lights: Arrival", "Harbour Lights: Storm"), texts(R.id.channel_view));
        assertEquals(List.of("Season 1", "Season 2"), texts(R.id.season_view));

        // Picking the first episode plays e1; next goes to episode 302 (e2) and previous returns
        // to e1.
        click(R.id.channel_view, "Harbour Lights: Arrival");
        tapPreview();
        waitForRequest("POST /api/v1/channel/103/episode/301/streaming-info");
        assertEquals(media("e1.m3u8"), playing(R.id.brightcove_player));
        root.findViewById(R.id.mobile_media_controller_nextvideo).performClick();
        waitForRequest("POST /api/v1/channel/103/episode/302/streaming-info");
        assertEquals(media("e2.m3u8"), playing(R.id.brightcove_player));
        root.findViewById(R.id.mobile_media_controller_prevvideo).performClick();
        idle();
        assertEquals(media("e1.m3u8"), playing(R.id.brightcove_player));

        doubleTapForList();
        // The second season's tab replaces the rows with that season's single episode.
        click(R.id.season_view, "Season 2");
        waitForRow(R.id.channel_view, "Harbour Lights: Return");
        assertEquals(List.of("Harbour Lights: Return"), texts(R.id.channel_view));

        // Back leads from the episodes to the channel's series.
        root.findViewById(R.id.tv_back).performClick();
        waitForRow(R.id.channel_view, "City Stories");
        assertEquals(List.of("Harbour Lights", "City Stories"), texts(R.id.channel_view));
        // The season tabs clear once the list shows series instead of episodes.
        assertEquals(List.of(), texts(R.id.season_view));
    }

    @Test
    public void mediaControllerPausesPlaysAndSeeks() {
        playKidsEpisode();
        BaseVideoView player = videoView(R.id.brightcove_player);
        // The pause icon showing first means playback is already running.
        assertTrue(shown(R.id.mobile_media_controller_pause_imageview));

        root.findViewById(R.id.mobile_media_controller_button).performClick();
        idle();
        assertPlays(false, player);
        assertTrue(shown(R.id.mobile_media_controller_play_imageview));
        root.findViewById(R.id.mobile_media_controller_button).performClick();
        idle();
        assertPlays(true, player);
        assertTrue(shown(R.id.mobile_media_controller_pause_imageview));

        // The player learns the episode's length and reports progress; a drag on the bar seeks.
        player.getCurrentVideo().getProperties().put("duration", 600_000);
        // Worked number: the drag runs from 0.1 to 0.5 of the bar, and half of the 600_000 length
        // is 300_000, so the check above 250_000 leaves a margin for touch rounding.
        player.getEventEmitter().emit("progress");
        idle();
        drag(root.findViewById(R.id.mobile_media_controller_vod_progressbar), 0.1f, 0.5f);
        assertTrue(player.getCurrentPosition() > 250_000);
    }
}
