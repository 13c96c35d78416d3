/*
 * Tests for sharing from the right menu. Sharing needs a channel that plays, so the first test
 * loads the TV list from DataManager, posts a preview click for its first channel, and waits until
 * EpisodeQueue holds it. The share item then asks for storage and opens a panel showing the
 * channel's name. The panel's button starts a chooser around an ACTION_SEND that carries text and
 * a picture.
 */
package oona.social;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.event.ContentBuilder;
import oona.tv.api.Channel;
import oona.tv.api.DataManager;
import oona.tv.util.EpisodeQueue;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** G2: sharing the picture of the channel that plays, from the right menu. */
public class ShareTest extends SocialTest {

    @Test
    public void shareSendsThePlayingChannelsPictureAndClosesThePanel() {
        galleryTakesPictures();
        Activity main = startApp();
        // A channel of the TV list plays, as a tap on its preview starts it.
        List<Channel> channels = new ArrayList<>();
        // The list arrives through the callback; a failure leaves it empty, so the wait below does
        // not end.
        DataManager.Companion.getInstance().getChannelList("category", "2", new DataManager.OnDataManagerGetDataListener<Channel>() {
            @Override
            public void onGetDataSuccess(ArrayList<Channel> list, Object headers) {
                channels.addAll(list);
            }

            @Override
            public void onGetDataFail(int errCode) {
            }
        });
        waitFor(() -> !channels.isEmpty());
        EventBus.getDefault().post(ContentBuilder.create("preview_clicked").setInfo(channels.get(0)));
        // The channel counts as playing once EpisodeQueue's getPreview2 returns a value.
        settle(() -> EpisodeQueue.getInstance().getPreview2() != null);

        EventBus.getDefault().post(ContentBuilder.create("right_menu_item_clicked").setTitle("share"));
        allowStorage(main);
        View panel = main.findViewById(R.id.share_fragment_container);
        assertTrue(panel.isShown());
        shown(panel, "Test News 24");
        // The right menu has a "Share" item too: the panel's button is meant.
        tap(shown(panel, app.getString(R.string.right_menu_share)));
        Intent[] chooser = new Intent[1];
        settle(() -> (chooser[0] = nextStarted(main)) != null);
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text joins "Check it out
        // " with the channel's name.
        Intent sent = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Check it out Test News 24", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        settle(() -> !panel.isShown());
    }

    @Test
    public void refusedStorageLeavesThePanelClosedAndAsksAgain() {
        Activity main = startApp();
        EventBus.getDefault().post(ContentBuilder.create("right_menu_item_clicked").setTitle("share"));
        // A denied storage request shows a dialog and leaves the panel closed, and the dialog's
        // positive button makes a new request.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        dialogShows("You need to allow access permissions");
        assertFalse(main.findViewById(R.id.share_fragment_container).isShown());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
    }
}
