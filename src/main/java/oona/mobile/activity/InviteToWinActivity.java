/*
 * An activity that shows one of two full-screen panels, chosen by the "action" extra that the two
 * static launchers set. The sponsor panel has share-code and enter-code buttons. The invite panel
 * has two share options and a close button. Both panels start downloading the profile's invite
 * image into inviteBitmap through Glide. Once their height is known, each panel sizes itself to a
 * 16:9 box and places its children on a 1920-wide design grid. Sharing from the sponsor panel
 * first needs write-storage permission, and share requests then open a chooser, send the image
 * straight to one package, or copy the text to the clipboard first.
 */
package oona.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oonatv.mobile.R;

import java.io.File;

import oona.tv.base.BaseActivity;
import oona.tv.event.StatusEvent;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;

public class InviteToWinActivity extends BaseActivity implements View.OnClickListener {

    private View closeButton;
    private View whatsappOption;
    private View facebookOption;
    private View inviteDialog;
    /**
     * Stays null until the Glide download in loadInviteImage decodes the file. Until then
     * shareToApp returns at once, so a tap on a share option before the download finishes does
     * nothing.
     */
    private Bitmap inviteBitmap;
    private boolean isBusy = false;
    private View rootView;
    private View loadingBar;
    private View optionDivider;
    private View optionsLayout;
    private View sponsorDialog; // Sponsor dialog view
    /**
     * The same field is passed to requestPermissions and matched again in
     * onRequestPermissionsResult, so both places must keep using it.
     */
    private final int PERMISSION_REQUEST_CODE = 1051;

    private int mShareState = 0;
    /**
     * Any callbacks still queued on this handler are dropped in onPause.
     */
    private Handler mHandler = new Handler();

    /**
     * SPONSOR: Show sponsor dialog to allow user to enter a sponsor code
     */
    public static void showSponsorDialog(Activity activity) {
        // The "action" value must match the strings compared in onCreate; any other value sets up
        // neither panel.
        Intent intent = new Intent(activity, InviteToWinActivity.class);
        intent.putExtra("action","show_sponsor_dialog");
        activity.startActivity(intent);
    }

    /**
     * SPONSOR: Show invite dialog for sharing app with friends
     */
    public static void showInviteDialog(Activity activity) {
        Intent intent = new Intent(activity, InviteToWinActivity.class);
        intent.putExtra("action","show_invite_dialog");
        activity.startActivity(intent);
    }


    private void setupInviteDialog(View root) {
        /** SPONSOR: Hide sponsor dialog if present */
        if (rootView != null) {
            rootView.findViewById(R.id.sponsor_border).setVisibility(View.GONE);
        }
        if (sponsorDialog != null) {
            sponsorDialog.setVisibility(View.GONE);
        }

        inviteDialog = root.findViewById(R.id.invite_to_win_dialog);
        inviteDialog.setVisibility(View.VISIBLE);
        optionsLayout = root.findViewById(R.id.dialog_option);
        whatsappOption = root.findViewById(R.id.dialog_option_whatsapp);
        facebookOption = root.findViewById(R.id.dialog_option_facebook);
        optionDivider = root.findViewById(R.id.dialog_option_divider);
        closeButton = root.findViewById(R.id.dialog_closs_button);
        loadingBar = root.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        whatsappOption.setOnClickListener(this);
        facebookOption.setOnClickListener(this);
        // Starts the image download early so the bitmap may be ready by the time an option is
        // tapped. The call does nothing when an earlier call already produced a bitmap.
        loadInviteImage();
        // The height is known only after layout, so the resize runs in a one-shot global layout
        // listener. The listener removes itself first so that the layout pass triggered by its own
        // setLayoutParams calls does not run it again.
        inviteDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inviteDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = inviteDialog.getHeight();
                // The width follows from the height at 16:9, and scale maps 1920-wide design units
                // to pixels. For a height of 540 the width is 960 and the scale 0.5, so the
                // options block sits at top 293 and left 660, each button is 210 by 50 and the
                // divider is 20 high.
                int currentWidth = Math.round(height / 9f * 16f);
                float scale = (float) currentWidth / 1920f;
                ViewGroup.LayoutParams lp = inviteDialog.getLayoutParams();
                lp.width = currentWidth;
                inviteDialog.setLayoutParams(lp);

                FrameLayout.LayoutParams optionLp = (FrameLayout.LayoutParams) optionsLayout.getLayoutParams();
                optionLp.topMargin = Math.round(585 * scale);
                optionLp.leftMargin = Math.round(1320 * scale);
                optionsLayout.setLayoutParams(optionLp);

                ViewGroup.LayoutParams whatsappParams = whatsappOption.getLayoutParams();
                ViewGroup.LayoutParams facebookParams = facebookOption.getLayoutParams();
                whatsappParams.width = Math.round(420 * scale);
                whatsappParams.height = Math.round(100 * scale);
                facebookParams.width = Math.round(420 * scale);
                facebookParams.height = Math.round(100 * scale);
                whatsappOption.setLayoutParams(whatsappParams);
                facebookOption.setLayoutParams(facebookParams);

                ViewGroup.LayoutParams optionDividerParams = optionDivider.getLayoutParams();
                optionDividerParams.height = Math.round(40 * scale);
            }
        });
        // Requests a layout pass so the listener above fires.
        inviteDialog.requestLayout();
    }
    /**
     * Shows a modal dialog with a single OK button; the listener passed in runs when OK is
     * pressed.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener closeListen) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", closeListen).create();
        dialog.show();
    }
    /**
     * Runs two seconds after the clipboard copy. It still opens the share intent for the package,
     * then shows the paste hint as a toast, hides the loading bar and posts a StatusEvent with
     * value 1 on the default EventBus.
     */
    private void showShareResult(String packageName, String result) {
        shareImageToApp(packageName);
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        loadingBar.setVisibility(View.GONE);
        StatusEvent status = new StatusEvent(1);
        EventBus.getDefault().post(status);
    }

    /**
     * SPONSOR: Setup the sponsor dialog with code input buttons
     */
    private void setupSponsorDialog(View root) {
        // inviteDialog is looked up here as well so the listener below can give it the same size
        // as the sponsor panel.
        inviteDialog = root.findViewById(R.id.invite_to_win_dialog);
        sponsorDialog = root.findViewById(R.id.sponsor_dialog);
        sponsorDialog.setVisibility(View.VISIBLE);
        root.findViewById(R.id.share_border).setVisibility(View.GONE);
        root.findViewById(R.id.invite_to_win_dialog).setVisibility(View.GONE);
        root.findViewById(R.id.sponsor_border).setVisibility(View.VISIBLE);
        loadingBar = root.findViewById(R.id.loading_bar);
        
        /** SPONSOR: Load the invite image used for sharing */
        loadInviteImage();
        
        sponsorDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sponsorDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = sponsorDialog.getHeight();
                // Uses the same 16:9 rule as the invite panel. With a height of 540 (width 960,
                // scale 0.5), both buttons get left 495, width 390 and height 73; the share button
                // sits at top 175 and the enter button at top 340.
                int currentWidth = Math.round(height / 9f * 16f);
                ViewGroup.LayoutParams sponsorLp = sponsorDialog.getLayoutParams();
                sponsorLp.width = currentWidth;
                sponsorDialog.setLayoutParams(sponsorLp);
                if (inviteDialog != null) {
                    ViewGroup.LayoutParams lp = inviteDialog.getLayoutParams();
                    lp.width = currentWidth;
                    lp.height = height;
                    inviteDialog.setLayoutParams(lp);
                }
                float scale = (float) currentWidth / (float) 1920;
                RelativeLayout.LayoutParams shareCodeParams = (RelativeLayout.LayoutParams) sponsorDialog.findViewById(R.id.iv_share_code).getLayoutParams();
                shareCodeParams.topMargin = Math.round(scale * 350);
                shareCodeParams.leftMargin = Math.round(scale * 990);
                shareCodeParams.width = Math.round(scale * 780);
                shareCodeParams.height = Math.round(scale * 145);
                sponsorDialog.findViewById(R.id.iv_share_code).setLayoutParams(shareCodeParams);

                RelativeLayout.LayoutParams enterCodeParams = (RelativeLayout.LayoutParams) sponsorDialog.findViewById(R.id.iv_enter_code).getLayoutParams();
                enterCodeParams.topMargin = Math.round(scale * 680);
                enterCodeParams.leftMargin = Math.round(scale * 990);
                enterCodeParams.width = Math.round(scale * 780);
                enterCodeParams.height = Math.round(scale * 145);
                sponsorDialog.findViewById(R.id.iv_enter_code).setLayoutParams(enterCodeParams);
            }
        });
        sponsorDialog.requestLayout();
        // Method references send the three sponsor buttons to their own handlers, because the
        // shared onClick switch handles only the invite panel's ids.
        root.findViewById(R.id.iv_enter_code).setOnClickListener(this::onEnterCodeClicked);
        root.findViewById(R.id.iv_sponsor_close).setOnClickListener(this::onDialogCloseClicked);

        root.findViewById(R.id.iv_share_code).setOnClickListener(this::onShareCodeClicked);
    }

    /**
     * A null package opens the system chooser; any other package must be installed first. Three
     * packages get the text copied to the clipboard and are shared after a delay, while the rest
     * get the image and text in one intent.
     */
    private void shareToApp(String packageName) {
        if (this.inviteBitmap == null)
            return;

        if (packageName == null) {
            // insertImage writes the bitmap into the shared image store and returns a content URI
            // string, which becomes the intent's stream. The storage permission is checked before
            // the user reaches this point.
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType("image/*")
                    .setStream(Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    getContentResolver(), this.inviteBitmap, null, null)
                    ))
                    .setText((CharSequence) buildShareMessage())
                    .getIntent();

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));

            finish();
        }
        else {
            if (isAppInstalled(packageName)) {
                if (packageName.equals("com.instagram.android") || packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.orca")) {
                    copyInviteToClipboard(packageName);
                }
                else {
                    shareImageToApp(packageName);
                }
            }
            else {
                Toast.makeText(this, getString(R.string.app_is_not_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The share-code button does not share directly; it checks permission and then opens the
     * invite panel.
     */
    private void onShareCodeClicked(View view) {
        checkStoragePermissionAndShare();
    }

    private void shareImageToApp(String packageName) {
        try {
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType("image/*")
                    .setStream(Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    getContentResolver(), this.inviteBitmap, null, null)
                    ))
                    .setText((CharSequence) buildShareMessage())
                    .getIntent();

            // Limiting the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app has no matching activity. The catch turns
            // that into the not-installed toast.
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);

            finish();
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();

            Toast.makeText(this, getString(R.string.app_is_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDialogCloseClicked(View view) {
        finish();
    }

    /**
     * A package counts as installed when getPackageInfo finds it; a NameNotFoundException or any
     * RuntimeException means not installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    private void onEnterCodeClicked(View view) {
        openCodeInput();
    }

    /**
     * Starts the code input screen through CodeInputActivity's launcher, then finishes this
     * activity so it leaves the back stack.
     */
    private void openCodeInput() {
        CodeInputActivity.launcher.start((Context) this);
        finish();
    }
    //---SPONSOR: Check storage permission and proceed to share
    private void checkStoragePermissionAndShare() {
        // If permission is already granted, the invite panel replaces the sponsor panel at once.
        // Otherwise the answer arrives in onRequestPermissionsResult, which opens the panel on a
        // grant.
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (rootView != null){
                rootView.findViewById(R.id.sponsor_border).setVisibility(View.GONE);
            }
            if (sponsorDialog != null) {
                sponsorDialog.setVisibility(View.GONE);
            }
            // SPONSOR: Show invite dialog to proceed with sharing
            setupInviteDialog(rootView);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    //---SPONSOR: Load invite image from the profile's image URL
    private void loadInviteImage() {
        // Once inviteBitmap is set, later calls do nothing; until then each call shows the loading
        // bar and starts a download from the URL saved in the profile.
        if (this.inviteBitmap == null) {
            loadingBar.setVisibility(View.VISIBLE);
            String imageUrl = SessionManager.getInstance(this).getProfile().getInviteImage();
            Glide.with(this)
                    .downloadOnly()
                    .load(imageUrl)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File pic, Transition<? super File> transition) {
                            // The loading bar is hidden only here, after the downloaded file has
                            // been decoded.
                            inviteBitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            super.onLoadCleared(drawable);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as denied. On a denial the dialog's OK button
            // asks again, and that request's answer comes back to this method.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // SPONSOR: Permission granted, proceed with sharing
                setupInviteDialog(rootView);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        DialogInterface.OnClickListener closeListen = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ActivityCompat.requestPermissions(InviteToWinActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            PERMISSION_REQUEST_CODE);
                                }
                            }
                        };
                        showMessageDialog(getString(R.string.you_need_to_allow_access_permissions_text), closeListen);
                    }
                }
            }
        }
    }

    //---SPONSOR: Share to Facebook Messenger
    private void shareToMessenger() {
        shareToApp("com.facebook.orca");
    }

    //---SPONSOR: Share to WhatsApp
    private void shareToWhatsApp() {
        shareToApp("com.whatsapp");
    }

    /**
     * Build the share message: the invite message from the profile,
     * or the default referral message with the invite code.
     */
    private String buildShareMessage() {
        // applyLocale runs before any string resource is read for the message.
        applyLocale();
        
        // Get invite code from backend DTO
        String inviteCode = SessionManager.getInstance(this).getProfile().getInviteCode();
        
        // Get invite message from backend DTO
        String inviteMessage = SessionManager.getInstance(this).getProfile().getInviteMessage();
        
        // A null code becomes empty so the fallback format does not insert the text "null".
        if (inviteCode == null) inviteCode = "";
        
        String message;
        // A non-empty profile message is used as is, without the code; only the fallback string
        // embeds the code.
        if (!TextUtils.isEmpty(inviteMessage)) {
            // Use message from backend DTO
            message = inviteMessage;
        } else {
            // Fallback to the default message if backend doesn't provide one
            message = getString(R.string.referral_share_message, inviteCode);
        }
        
        return message;
    }

    //---SPONSOR: Copy invite text to clipboard
    public void copyInviteToClipboard(String packageName){
        // The message serves as both the clip label and its text. A StatusEvent with value 0,
        // titled with the paste hint and named "error", is then posted, and after 2000 ms
        // showShareResult opens the share for the package.
        loadingBar.setVisibility(View.VISIBLE);
        String message = buildShareMessage();
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(message, message);
            clipboard.setPrimaryClip(clip);
        }
        String result = getString(R.string.referral_paste_message);

        StatusEvent status = new StatusEvent(0);
        status.setTitle(result);
        status.setName("error");
        EventBus.getDefault().post(status);
        new Handler().postDelayed(() -> {
            showShareResult(packageName, result);
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Only the invite panel's three ids are handled; any other view that calls this listener
        // falls through.
        switch (v.getId()) {
            case R.id.dialog_closs_button:
                finish();
                break;
            case R.id.dialog_option_whatsapp:
                shareToWhatsApp();
                break;
            case R.id.dialog_option_facebook:
                shareToMessenger();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is left unspecified on API 26 exactly and forced to landscape on every other
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The layout is inflated once and kept in rootView so later steps can look up views in it.
        rootView = View.inflate(this,R.layout.activity_mobile_invite_to_win,null);
        setContentView(rootView);
        String action = getIntent().getStringExtra("action");
        // With no matching action, neither setup runs and the layout stays as it was inflated.
        if ("show_sponsor_dialog".equals(action)) {
            setupSponsorDialog(rootView);

        } else if ("show_invite_dialog".equals(action)) {

            setupInviteDialog(rootView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets mShareState and clears mHandler's queue when the activity leaves the foreground.
        mShareState = 0;
        mHandler.removeCallbacksAndMessages(null);
    }
}
