/*
 * Arguments from newInstance are copied into fields in onCreateView, which builds the whole panel
 * in code. That panel is a full-screen root holding a centred column of picture, name and share
 * button, plus a close button in the top end corner. Sharing loads the picture again through Glide
 * as a Bitmap. startShare then saves it to the media store, builds a ShareCompat intent carrying
 * the saved image or only text, opens the chooser and posts the close event. shareText and
 * startShare read the fields, so they depend on onCreateView having run first.
 */
package oona.mobile.fragment.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oonatv.mobile.R;

import oona.mobile.event.ContentBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Share panel over the player, shown by MainActivity in share_fragment_container. It shows the
 * picture and name of what is playing; the share button sends the picture (saved to the
 * gallery, for which MainActivity holds the storage permission) and a text through the system
 * chooser. Both the close button and a finished share post "share_close_clicked", on which
 * MainActivity removes the panel and resumes playback.
 */
public class ShareFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_CHANNEL_NAME = "channelName";
    private static final String ARG_MESSAGE = "message";

    /**
     * Null until onCreateView reads them from the arguments. Any argument that is missing stays
     * null.
     */
    private String imageUrl;
    private String channelName;
    private String message;

    /**
     * An empty message shares "Check it out" with the channel name instead.
     */
    public static ShareFragment newInstance(String imageUrl, String channelName, String message) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_CHANNEL_NAME, channelName);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so all three fields are null and the name is
        // blank.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        imageUrl = args.getString(ARG_IMAGE_URL);
        channelName = args.getString(ARG_CHANNEL_NAME);
        message = args.getString(ARG_MESSAGE);

        float density = getResources().getDisplayMetrics().density;
        // Sixteen dp in pixels: at density 2.75 this is 44 px. It serves as the gap between items,
        // the close button's margin and the share button's padding, which is doubled sideways (88
        // px) and halved top and bottom (22 px).
        int margin = Math.round(16 * density);

        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(0xCC000000);
        // A clickable root takes the touches, so taps on the dimmed area don't reach the views
        // beneath the panel.
        root.setClickable(true);

        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView picture = new ImageView(requireContext());
        picture.setAdjustViewBounds(true);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fixed 240 x 135 dp box (16:9). FIT_CENTER keeps the whole picture visible inside it.
        panel.addView(picture, new LinearLayout.LayoutParams(Math.round(240 * density), Math.round(135 * density)));
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_channel))
                .load(imageUrl)
                .into(picture);

        TextView name = new TextView(requireContext());
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setText(channelName);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = margin;
        panel.addView(name, nameParams);

        TextView shareButton = new TextView(requireContext());
        shareButton.setText(R.string.right_menu_share);
        shareButton.setTextColor(Color.WHITE);
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setBackgroundResource(R.drawable.button_red_fill_rounded);
        shareButton.setPadding(margin * 2, margin / 2, margin * 2, margin / 2);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareParams.topMargin = margin;
        panel.addView(shareButton, shareParams);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ImageView closeButton = new ImageView(requireContext());
        closeButton.setImageResource(R.drawable.button_close_circle);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                Math.round(32 * density), Math.round(32 * density), Gravity.TOP | Gravity.END);
        closeParams.setMargins(margin, margin, margin, margin);
        root.addView(closeButton, closeParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return root;
    }

    private String shareText() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // With no message and the channel "News", the text is the check_it_out string, a space,
        // then "News". With no channel name it is the string alone.
        return getString(R.string.check_it_out) + (TextUtils.isEmpty(channelName) ? "" : " " + channelName);
    }

    /**
     * The picture is fetched first; if it can't be had, the text is shared alone.
     */
    private void share() {
        // This load is separate from the one shown in the panel. Glide.with(this) ties it to the
        // fragment's lifecycle, so a request cleared before it finishes ends in onLoadCleared, and
        // no share starts.
        Glide.with(this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                startShare(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // When the picture fails to load, the text is shared alone.
                startShare(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void startShare(Bitmap picture) {
        // The bitmap arrives asynchronously, and the fragment may have detached meanwhile. Then
        // nothing is shared and no close event is posted.
        if (getActivity() == null) {
            return;
        }
        ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(getActivity()).setText(shareText());
        // insertImage stores the bitmap in the gallery, titled with the channel name, and returns
        // its content URI as a string, or null when the insert fails.
        String savedPicture = picture != null
                ? MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), picture, channelName, null)
                : null;
        // Only a saved picture makes the share an image share. Otherwise the intent is plain text.
        if (savedPicture != null) {
            builder.setType("image/*").setStream(Uri.parse(savedPicture));
        } else {
            builder.setType("text/plain");
        }
        startActivity(Intent.createChooser(builder.getIntent(), getString(R.string.share_via)));
        // The close event is posted as soon as the chooser opens, without waiting for the user's
        // choice.
        close();
    }

    private void close() {
        // The fragment never removes itself. Taking it away is left to whoever subscribes to this
        // event on the default bus.
        EventBus.getDefault().post(ContentBuilder.create("share_close_clicked"));
    }
}
