/*
 * Overlays an image notice on an Activity. showNotice parses the notice JSON and skips it when its
 * id equals the id last saved as seen. Otherwise it wires the close and image clicks, then loads
 * the image with Glide. When the image arrives and the Activity is still alive, resizeView fits
 * the container to the screen, the notice becomes visible and its id is saved. A notice whose
 * image never loads is therefore tried again on the next call.
 */
package oona.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import oona.tv.network.response.Notice;
import oona.tv.util.CommonUtils;

public class NoticeManager {
    private final String noticeKey;
    private final String lastSeenKey;
    private final String biddingKey;
    private Context context;

    private NoticeManager(Context context) {
        this.noticeKey = "notice_obj";
        // Same key that getLastSeenNoticeId reads as a literal; the two must stay equal.
        this.lastSeenKey = "last_seen_notice_id";
        this.biddingKey = "bidding_result";
        this.context = context;
    }

    public static NoticeManager create(Context context) {
        return new NoticeManager(context);
    }

    // Fits the view into the screen margins while keeping the image's aspect ratio
    private void resizeView(View view, int w, int h) {
        int maxWidth = CommonUtils.getScreenWidth(this.context) - CommonUtils.dpToPxInt(60, this.context);
        // nw is the height the image needs at the full allowed width, wd the width it needs at the
        // full allowed height.
        int nw = Math.round(((float) maxWidth) * (((float) h) / ((float) w)));
        int nh = CommonUtils.getScreenHeight(this.context) - CommonUtils.dpToPxInt(30, this.context);
        int wd = Math.round(((float) nh) * (((float) w) / ((float) h)));
        boolean contentWidthValid = false;
        // Fit to width when that height stays within the height limit. With limits 900 by 1830, an
        // 800x600 image needs 675, so the view becomes 900x675. A 400x1200 image needs 2700, so it
        // becomes 610x1830 instead.
        if (nw <= nh) {
            contentWidthValid = true;
        }
        view.getLayoutParams().width = contentWidthValid ? maxWidth : wd;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (contentWidthValid) {
            nh = nw;
        }
        layoutParams.height = nh;
    }

    public String getLastSeenNoticeId() {
        return CommonUtils.getPrefString(this.context, "last_seen_notice_id", null);
    }

    public void showNotice(final Activity activity, final String notice, final View.OnClickListener clickListener) {
        View existingLayout = activity.findViewById(R.id.noticeLayout);
        // Reuses the notice layout if an earlier call already added it, so repeated calls do not
        // stack overlays; otherwise it is added over the content at MATCH_PARENT size.
        if (existingLayout == null) {
            existingLayout = View.inflate(this.context, R.layout.layout_notice, null);
            activity.addContentView(existingLayout, new ViewGroup.LayoutParams(-1, -1));
        }
        final View layout = existingLayout;
        final FrameLayout frameLayout = layout.findViewById(R.id.noticeImageViewContainer);
        final Notice obj = new Gson().fromJson(notice, Notice.class);
        String id = obj.getId();
        String lastSeen = getLastSeenNoticeId();
        // A null stored id never matches, so the first notice always proceeds; a match ends the
        // call with nothing shown or loaded.
        if (!(lastSeen != null && lastSeen.equals(id))) {
            String imageUrl = obj.getImageUrl();
            final String action = obj.getAction();
            layout.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);
                }
            });
            final ImageView imgView = (ImageView) layout.findViewById(R.id.noticeImageView);
            // clickListener receives this image view, so it can read the action from the tag.
            imgView.setTag(action);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs only for a non-empty action, but the notice hides on every
                    // image click.
                    if (!TextUtils.isEmpty(action) && clickListener != null) {
                        clickListener.onClick(v);
                    }
                    layout.setVisibility(View.GONE);
                }
            });
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // If the Activity finished while the image loaded, all UI work is skipped and
                    // the id stays unsaved.
                    if (!activity.isFinishing()) {
                        NoticeManager.this.resizeView(frameLayout, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        imgView.setImageDrawable(drawable);
                        layout.setVisibility(View.VISIBLE);
                        // Saving the id only here makes a notice count as seen once it has
                        // actually been displayed.
                        CommonUtils.putPrefString(context, lastSeenKey, id);
                    }
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    super.onLoadCleared(drawable);
                }
            };
            Glide.with(this.context).load(imageUrl).into(target);
        }
    }
}
