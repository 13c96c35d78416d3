package oona.mobile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oonatv.mobile.R;

import oona.mobile.event.ContentBuilder;
import oona.tv.api.BaseInfoObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Preview slot of the search and Xplore screens. The preview itself plays in MainActivity's
 * preview container; this view keeps the item shown there, shows its name, and shows the item's
 * picture while the preview is paused. A tap posts the click event name with the item
 * ("explore_preview_clicked" unless setClickEventNAME changed it); taps before any item is set do
 * nothing.
 */
public class PreviewView extends FrameLayout {

    private final ImageView stillImage;
    private final TextView titleView;
    private String clickEventName = "explore_preview_clicked";
    private BaseInfoObject item;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stillImage = new ImageView(context);
        stillImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        stillImage.setVisibility(View.GONE);
        addView(stillImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        titleView.setSingleLine(true);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    EventBus.getDefault().post(ContentBuilder.create(clickEventName).setInfo(item));
                }
            }
        });
    }

    public void setClickEventNAME(String clickEventName) {
        this.clickEventName = clickEventName;
    }

    /**
     * Shows the item and makes the view visible.
     */
    public void showItem(BaseInfoObject item) {
        setPreviewInfo(item);
        setVisibility(View.VISIBLE);
    }

    /**
     * Takes the item whose preview now plays, without changing the visibility. The picture of a
     * previous pause is hidden again.
     */
    public void setPreviewInfo(BaseInfoObject item) {
        this.item = item;
        titleView.setText(item != null ? item.getName() : "");
        stillImage.setVisibility(View.GONE);
    }

    /**
     * The player is paused by its own event; this covers the slot with the item's picture until
     * the next item is shown.
     */
    public void pause() {
        if (item == null) {
            return;
        }
        Glide.with(getContext())
                .load(item.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_episode))
                .into(stillImage);
        stillImage.setVisibility(View.VISIBLE);
    }
}
