/*
 * Tests for the referral and invite flows. Codes are entered through the sponsor dialog and the
 * code input screen, and rewards are read from the balances the test server keeps per device uuid.
 * A friend's code is obtained by asking the server for that uuid's profile. Sharing the invite
 * goes through a storage permission request and then an app choice, whose package must be
 * installed, and the sent intent is read back with nextStarted.
 */
package oona.social;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.oonatv.mobile.R;

import oona.mobile.activity.CodeInputActivity;
import oona.mobile.activity.InviteToWinActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.event.ContentBuilder;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** G1: the sponsor and invite dialogs, entering a code, and sending the invite code and image to another app. */
public class InviteTest extends SocialTest {

    /**
     * Path to the code screen: the "Sponsor" item opens InviteToWinActivity with its sponsor
     * dialog, and the enter-code icon finishes that screen and starts CodeInputActivity from it.
     */
    private CodeInputActivity openCodeInput(Activity main) {
        tap(shown(main, "Sponsor"));
        InviteToWinActivity sponsor = follow(main);
        assertTrue(sponsor.findViewById(R.id.sponsor_dialog).isShown());
        tap(sponsor.findViewById(R.id.iv_enter_code));
        assertTrue(sponsor.isFinishing());
        return follow(sponsor);
    }

    private static void submit(CodeInputActivity input, String code) {
        ((EditText) input.findViewById(R.id.et_referral)).setText(code);
        tap(input.findViewById(R.id.btn_submit));
    }

    @Test
    public void enteredSponsorCodeRewardsBothAndTheMilestoneChatOpensTheInvite() throws Exception {
        // Worked balance: the device starts at 450 and the accepted code adds 100 to reach 550,
        // while the friend also gets 100. Passing 500 brings the milestone chat, and the tutorial
        // clip's reward takes the balance to 1050, so that reward is 500.
        server.state().settings().addProperty("startBalance", 450);
        String friendCode = inviteCodeOf("friend-phone");
        int friendBefore = server.state().balance("friend-phone");
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        CodeInputActivity input = openCodeInput(main);
        // The main screen is paused and stopped, as it would be behind the code screen. Restarting
        // it below brings it back to the front, where the acceptance text and the 100-coin
        // congratulation clip must then appear.
        controller.pause().stop();
        submit(input, friendCode);
        waitFor(input::isFinishing);
        assertEquals(550, server.state().balance(CommonUtils.getOrCreateUuid(app)));
        assertEquals(friendBefore + 100, server.state().balance("friend-phone"));

        controller.restart().resume();
        shown(main, "Referral code accepted");
        assertTrue(nextStarted(main).getStringExtra("video_path").endsWith("/raw/congrats_1080_100"));
        // Past 500 T-coins the chatbot brings the sponsor tutorial: its clip plays, then the invite asks
        // for storage and the tutorial's reward is paid.
        shown(main, "You have earned 500 T-coins!");
        tap(shown(main, "Invite friends"));
        Intent clip = nextStarted(main);
        assertTrue(clip.getStringExtra("video_path").endsWith("/raw/explainer_by_vloger_500"));
        // Returning RESULT_OK for the clip stands for it being watched to the end. The reward is
        // then paid, and the local balance is polled before the server's balance is checked.
        shadowOf(main).receiveResult(clip, Activity.RESULT_OK, null);
        waitFor(() -> PointsManager.of(app).getPointsBalance() == 1050);
        assertEquals(1050, server.state().balance(CommonUtils.getOrCreateUuid(app)));
        // The invite asks for storage only after the reward; once storage is allowed, the main
        // screen starts an activity with the "show_invite_dialog" action.
        allowStorage(main);
        assertEquals("show_invite_dialog", nextStarted(main).getStringExtra("action"));
    }

    @Test
    public void inviteCodeAndImageGoToTheChosenApp() throws Exception {
        // The invite image is written to the gallery, so its output streams have to be in place
        // before the app starts.
        galleryTakesPictures();
        Activity main = startApp();
        // Posting the right menu's "referral" click on the EventBus opens the invite screen
        // directly.
        EventBus.getDefault().post(ContentBuilder.create("right_menu_item_clicked").setTitle("referral"));
        InviteToWinActivity invite = follow(main);
        tap(invite.findViewById(R.id.iv_share_code));
        // Refused once: the dialog's OK asks again.
        PermissionsRequest refused = shadowOf(invite).getLastRequestedPermission();
        invite.onRequestPermissionsResult(refused.requestCode, refused.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotSame(refused, shadowOf(invite).getLastRequestedPermission());
        allowStorage(invite);
        assertTrue(invite.findViewById(R.id.invite_to_win_dialog).isShown());
        // The share options are used only once the loading bar is gone, which marks the invite
        // image as ready.
        settle(() -> invite.findViewById(R.id.loading_bar).getVisibility() == View.GONE);

        // Without the app's package installed, the option only shows a toast. After the install,
        // the same tap sends an ACTION_SEND aimed at that package, carrying the device's own
        // invite code as the server reports it and the image, and the invite screen closes.
        tap(invite.findViewById(R.id.dialog_option_whatsapp));
        assertEquals(app.getString(R.string.app_is_not_installed), ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        tap(invite.findViewById(R.id.dialog_option_whatsapp));
        Intent sent = nextStarted(invite);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        String message = "Join me and use my invite code " + inviteCodeOf(CommonUtils.getOrCreateUuid(app));
        assertEquals(message, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void messengerGetsTheCodeOnTheClipboardFirst() {
        galleryTakesPictures();
        Activity main = startApp();
        EventBus.getDefault().post(ContentBuilder.create("right_menu_item_clicked").setTitle("referral"));
        InviteToWinActivity invite = follow(main);
        // Storage is granted up front here, so the share tap goes on without a permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(invite.findViewById(R.id.iv_share_code));
        settle(() -> invite.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        install("com.facebook.orca");
        // This option puts the message on the clipboard first and starts the app afterwards, so
        // the started intent is polled with settle; the one-element array carries it out of the
        // lambda.
        tap(invite.findViewById(R.id.dialog_option_facebook));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Join me and use my invite code "));
        Intent[] sent = new Intent[1];
        settle(() -> (sent[0] = nextStarted(invite)) != null);
        assertEquals("com.facebook.orca", sent[0].getPackage());
    }

    @Test
    public void wrongMissingAndSecondCodesAreRefused() throws Exception {
        String friendCode = inviteCodeOf("friend-phone");
        String otherCode = inviteCodeOf("other-phone");
        Activity main = startApp();
        CodeInputActivity input = openCodeInput(main);
        // A code made only of blanks counts as missing and an unknown one as invalid; the friend's
        // code is then accepted and closes the screen.
        submit(input, "   ");
        dialogShows("Please enter a referral code");
        submit(input, "NOSUCH");
        dialogShows("The referral code is not valid");
        submit(input, friendCode);
        waitFor(input::isFinishing);

        CodeInputActivity again = openCodeInput(main);
        // A second code is refused once one was accepted: the screen stays open, the friend keeps
        // the single 100 reward, and the other device gets nothing.
        submit(again, otherCode);
        shown(again, "A referral code was already entered");
        assertFalse(again.isFinishing());
        assertEquals(100, server.state().balance("friend-phone"));
        assertEquals(0, server.state().balance("other-phone"));
    }
}
