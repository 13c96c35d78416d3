/*
 * Drives the TV screen through WatchTest's helpers against the test server. A channel picked in
 * the list plays in the preview container, and a tap on the preview moves it to the full
 * Brightcove player once its streaming-info request is made. One test skips the list and posts a
 * preview_clicked event to the EventBus, with a channel parsed from JSON, to check that an mp4
 * delivery type reaches the player. The bookmark test checks the favourite toggle against both the
 * server's stored favourites and the flag the preview fragment keeps, reopening the channel after
 * each change.
 */
package oona.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brightcove.player.model.DeliveryType;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.tv.TVPreviewFragment;
import oona.tv.api.Channel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** C2 channel preview and full playback, C7 favourite channel. */
public class PlaybackTest extends WatchTest {
    @Test
    public void channelPreviewOpensInTheFullPlayer() {
        start("tv");
        waitForRow(R.id.channel_view, "Late Night Talk");
        // Before any click the preview plays ch101; clicking the card switches it to this
        // channel's ch106 stream.
        assertEquals(media("ch101.m3u8"), playing(R.id.fl_preview_yt));
        click(R.id.channel_view, "Late Night Talk");
        assertEquals(media("ch106.m3u8"), playing(R.id.fl_preview_yt));

        tapPreview();
        waitForRequest("POST /api/v1/channel/106/streaming-info");
        // Once the full player opens, the preview container holds no fragment, so the stream is
        // only in the brightcove_player container.
        assertNull(fragment(R.id.fl_preview_yt));
        assertEquals(media("ch106.m3u8"), playing(R.id.brightcove_player));
        assertPlays(true, videoView(R.id.brightcove_player));
        assertEquals("Late Night Talk", text(R.id.streaming_name));
        assertEquals(app.getString(R.string.LIVE), text(R.id.mobile_media_controller_channel_type_textview));
        assertTrue(shown(R.id.mobile_media_controller_pause_imageview));

        // A double tap brings the channel list and its preview back.
        doubleTapForList();
        assertTrue(((TVPreviewFragment) fragment(R.id.fragment_preview)).isExpanded());
        assertTrue(texts(R.id.channel_view).contains("Late Night Talk"));
    }

    @Test
    public void progressiveFilePlaysAsMp4() {
        start("tv");
        // The channel is built from JSON rather than taken from the served list, so its preview
        // can carry an mp4 url and an mp4 delivery type.
        Channel channel = new Gson().fromJson("{\"id\":\"101\",\"preview\":{\"channelId\":\"101\",\"streamingUrl\":\""
                + media("clip.mp4") + "\",\"deliveryType\":\"mp4\"}}", Channel.class);
        // Posting preview_clicked on the default bus stands in for a tap on the preview, and
        // idle() lets the main looper deliver it.
        EventBus.getDefault().post(ContentBuilder.create("preview_clicked").setInfo(channel));
        idle();
        assertEquals(media("clip.mp4"), playing(R.id.brightcove_player));
        assertEquals(DeliveryType.MP4, videoView(R.id.brightcove_player).getCurrentVideo().getProperties().get("deliveryType"));
    }

    @Test
    public void bookmarkKeepsTheFavouriteChannel() {
        start("tv");
        waitForRow(R.id.channel_view, "Late Night Talk");
        click(R.id.channel_view, "Late Night Talk");
        tapPreview();
        waitForRequest("POST /api/v1/channel/106/streaming-info");
        View bookmark = root.findViewById(R.id.mobile_media_controller_bookmark_imageview);
        assertTrue(bookmark.isEnabled());
        assertFalse(bookmark.isSelected());

        // Played again, the channel shows the state that the server keeps.
        bookmark.performClick();
        // Both conditions must hold: the server stores 106 for this device's uuid, and the app's
        // own flag for the channel reads 1. waitFor polls until they do.
        waitFor(() -> server.state().favourites(uuid()).contains("106") && favourite() == 1);
        replay("Late Night Talk");
        assertTrue(bookmark.isSelected());
        bookmark.performClick();
        waitFor(() -> server.state().favourites(uuid()).isEmpty() && favourite() == 0);
        replay("Late Night Talk");
        assertFalse(bookmark.isSelected());

        // An add that the server refuses (the favourites limit) turns the icon back.
        server.state().settings().addProperty("favouriteLimit", 0);
        bookmark.performClick();
        waitFor(() -> !bookmark.isSelected());
    }

    /** The favourite flag of the channel that the preview last showed, as the app keeps it. */
    private int favourite() {
        // Reads the preview fragment's current item, so the value only refers to the channel that
        // the list last showed there.
        return ((Channel) ((TVPreviewFragment) fragment(R.id.fragment_preview)).getCurrentItem()).getIsFavourite();
    }

    /**
     * Opens the list again, picks the channel and opens it in the full player, so the bookmark
     * icon is set again from the channel's current state.
     */
    private void replay(String channel) {
        doubleTapForList();
        click(R.id.channel_view, channel);
        tapPreview();
    }
}
