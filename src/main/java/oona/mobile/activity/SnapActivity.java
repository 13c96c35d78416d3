/*
 * Photo editor screen for a captured image, with a movable display ad and a logo overlay. onCreate
 * binds the views, puts two code-created image views into the top-left corner, sizes and places
 * the ad from the "ad" extra, sizes the logo, then starts ImageLoadTask, which reads the image and
 * other extras and builds photoEditor and editorHelper, before the sticker pager is set up. Button
 * handlers and the b_2 callbacks then drive photoEditor and editorHelper and switch between the
 * main-button, drawing and sticker states. save and share hide the child-1 overlays around each
 * photoEditor.a export call. hideHandler and hideRequested are package-visible for
 * HideAnimatorListener.
 */
package oona.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ahmedadeltito.photoeditorsdk.b_2;
import com.ahmedadeltito.photoeditorsdk.c_2;
import com.ahmedadeltito.photoeditorsdk.freedraw.FreeDrawView;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import oona.mobile.adapter.ColorPickerAdapter;
import oona.mobile.adapter.FragmentListPagerAdapter;
import oona.mobile.fragment.editor.EmojiFragment;
import oona.mobile.fragment.editor.StickerFragment;
import oona.mobile.reward.Promotion;
import oona.mobile.ui.TextEditorHelper;
import oona.tv.base.BaseActivity;
import oona.tv.util.CommonUtils;

public class SnapActivity extends BaseActivity implements b_2 {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.pager_sticker)
    ViewPager pager_stickers;
    @BindView(R.id.tabDots)
    TabLayout tab_dots;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.layout_main)
    LinearLayout layout_main_btns;
    @BindView(R.id.layout_draw)
    RelativeLayout layout_draw;
    @BindView(R.id.btn_undo)
    ImageButton btn_undo;
    @BindView(R.id.btn_redo)
    ImageButton btn_redo;
    @BindView(R.id.btn_draw)
    RoundedImageView btn_draw;
    @BindView(R.id.btn_text)
    RoundedImageView btn_text;
    @BindView(R.id.drawing_view_color_picker_recycler_view)
    RecyclerView drawingViewColorPickerRecyclerView;
    @BindView(R.id.delete_rl)
    RelativeLayout deleteRelativeLayout;
    @BindView(R.id.photo_edit_iv)
    ImageView photoEditImageView;
    @BindView(R.id.parent_image_rl)
    RelativeLayout parentImageRelativeLayout;
    @BindView(R.id.free_draw_view)
    FreeDrawView freeDrawView;
    @BindView(R.id.displayad_layout)
    RelativeLayout displayAdLayout;
    /**
     * Created in onCreate rather than bound from the layout, and put in the top-left
     * logo_container; hideLogos and showLogos reach its frame through getParent.
     */
    private ImageView logoImage;
    /**
     * Also created in onCreate and first placed in the top-left displayad_container; placeAdView
     * may move it to another corner.
     */
    private RoundedImageView adImage;
    private CallbackManager eventLogger;
    /**
     * True between enterStickerMode and exitStickerMode; back only leaves this mode while it is
     * set.
     */
    private boolean stickerMode = false;
    private TextEditorHelper editorHelper;

    private c_2 photoEditor;
    private Bitmap sourceBitmap;
    private Promotion adItem;
    private boolean isLoaded = false;

    private String message;
    private long currentTime = 0L;
    private int channelId = 0;
    private int episodeId = 0;

    private int logoHeight = 0;
    private int logoWidth = 0;
    private boolean stickersEnabled = false;
    /**
     * This class never assigns it; HideAnimatorListener replaces it at each animation end and
     * clears its queue.
     */
    Handler hideHandler;
    /**
     * Read by HideAnimatorListener's delayed check; nothing in this class changes it from false.
     */
    boolean hideRequested = false;
    private TvContract.Channels.Logo channelLogo;
    /**
     * Set by a() when it hides a visible panel, so af_() knows which panel to show again.
     */
    private boolean drawingPaused = false;
    private boolean mainButtonsPaused = false;

    /**
     * Adds a close icon at the top-right of the frame holding adImageView; tapping it hides that
     * whole frame, ad included. The parent must be a FrameLayout for both the cast and the layout
     * params. If the frame held only the ad, the icon becomes child 1, the slot that hideLogos,
     * showLogos and placeAdView act on.
     */
    private void addCloseButton(View adImageView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.button_close_circle);
        closeButton.setLayoutParams(params);
        closeButton.setPadding(4, 4, 4, 4);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v.getParent()).setVisibility(View.GONE);
            }
        });
        ((FrameLayout) adImageView.getParent()).addView(closeButton);
    }

    /**
     * Moves view to the corner named by position and shows it. The view must sit in a FrameLayout
     * inside a RelativeLayout corner container, and that grandparent is the default. Names map to
     * 0 to 4 and anything else to -1, which matches no case and leaves the view where it is; a
     * null position skips moving entirely. Either way the ad is still shown and a close button
     * added.
     */
    private void placeAdView(String position, View view)
    {
        RelativeLayout defaultAdContainerRelativeLayout=(RelativeLayout) view.getParent().getParent();
        int originalContainerId = defaultAdContainerRelativeLayout.getId();
        RelativeLayout adContainerRelativeLayout = (RelativeLayout) defaultAdContainerRelativeLayout;
        if(position != null)
        {
            int count = 1;
            // Example: onCreate puts adImage in top_left_container, so "bottomRight" gives 3, and
            // since the ids differ the target becomes bottom_right_container inside
            // displayAdLayout.
            switch ((position))
            {
                case "topLeft":
                    count = 0;
                    break;
                case "topRight":
                    count = 1;
                    break;
                case "bottomLeft":
                    count = 2;
                    break;
                case "bottomRight":
                    count = 3;
                    break;
                case "none":
                    count = 4;
                    break;
                default:
                    count = -1;
            }
            switch (count)
            {
                case 0:
                    if(originalContainerId!=R.id.top_left_container)
                    {
                        adContainerRelativeLayout=(RelativeLayout) displayAdLayout.findViewById(R.id.top_left_container);
                    }
                    else
                    {
                        // Already in the requested corner: nothing moves, and the corner is only
                        // made visible.
                        defaultAdContainerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if(originalContainerId!=R.id.top_right_container)
                    {
                        adContainerRelativeLayout=(RelativeLayout) displayAdLayout.findViewById(R.id.top_right_container);
                    }
                    else
                    {
                        defaultAdContainerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if(originalContainerId!=R.id.bottom_left_container)
                    {
                        adContainerRelativeLayout=(RelativeLayout) displayAdLayout.findViewById(R.id.bottom_left_container);
                    }
                    else
                    {
                        defaultAdContainerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if(originalContainerId!=R.id.bottom_right_container)
                    {
                        adContainerRelativeLayout=(RelativeLayout) displayAdLayout.findViewById(R.id.bottom_right_container);
                    }
                    else
                    {
                        defaultAdContainerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // "none" hides the default corner without moving the view, so the view stays
                    // inside that hidden container.
                    defaultAdContainerRelativeLayout.setVisibility(View.GONE);
            }
            // Move the view into the container of the requested corner.
            if(defaultAdContainerRelativeLayout!=adContainerRelativeLayout)
            {
                FrameLayout containerFrameLayout = (FrameLayout) view.getParent();
                ViewGroup.LayoutParams params = containerFrameLayout.getLayoutParams();
                // The old frame is collapsed to 0 by 0 and hidden so it takes no space in its
                // corner; a previous close button at child 1 is dropped before the view is
                // detached.
                params.width = 0;
                params.height = 0;
                containerFrameLayout.setVisibility(View.GONE);
                // The kind of frame decides the target: a view from logo_container goes to the new
                // corner's logo_container, anything else to its displayad_container, and the old
                // ad frame loses its click listener.
                boolean isLogo = containerFrameLayout.getId()==R.id.logo_container?true:false;
                if (containerFrameLayout.getChildAt(1) != null)
                    containerFrameLayout.removeView(containerFrameLayout.getChildAt(1));
                containerFrameLayout.removeView(view);
                FrameLayout newContainer;
                if(isLogo)
                {
                    newContainer = adContainerRelativeLayout.findViewById(R.id.logo_container);
                }
                else
                {
                    containerFrameLayout.setOnClickListener(null);
                    newContainer = adContainerRelativeLayout.findViewById(R.id.displayad_container);
                }
                newContainer.addView(view);
                newContainer.setVisibility(View.VISIBLE);
                // Child 0 is view itself only if the new frame was empty before addView.
                newContainer.getChildAt(0).setVisibility(View.VISIBLE);

            }

        }

        // These two lines act on adImage and its current frame, whatever view was passed in.
        adImage.setVisibility(View.VISIBLE);
        ((View) adImage.getParent()).setVisibility(View.VISIBLE);
        addCloseButton(view);
    }

    /**
     * Sizes, places, loads and styles the ad image from adItem. Height is the screen height times
     * the ad's height ratio and width keeps the ad's aspect: a 2000 px screen with ratio 0.1 gives
     * 200 px, and a 300 by 100 ad then gets width 600.
     */
    private void removeItem(Promotion adItem) {
        int height = CommonUtils.getScreenHeight(this);
        int adHeight = Math.round(height * adItem.getHeightRatio());
        int adWidth = Math.round(adHeight * ((float) adItem.getWidth() / (float) adItem.getHeight()));

        String url = adItem.getImageUrl();

        placeAdView(adItem.getPosition(), adImage);

        // Read after placeAdView, so the size goes to the frame the ad ended up in, not the one it
        // left.
        FrameLayout container = (FrameLayout) adImage.getParent();

        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = adHeight;
        params.width = adWidth;

        // No image load is started once the activity is finishing. Child 0 of the frame must be a
        // RoundedImageView; it gets a white background and a corner radius of 20.
        if (!isFinishing())
            Glide.with(this).load(adItem.getImageUrl()).into(adImage);
        ((RoundedImageView) container.getChildAt(0)).mutateBackground(true);
        ((RoundedImageView) container.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
        ((RoundedImageView) container.getChildAt(0)).setCornerRadius(20);
    }

    /**
     * Switches between the main buttons and the drawing panel and passes the flag to
     * photoEditor.a. Turning it on builds a new horizontal color picker each time from
     * editorHelper's colors, marks entry 0 as selected and forwards each picked index to
     * photoEditor.a(int). Turning it off resets the draw button icon and shows the close button
     * again.
     */
    private void setDrawingMode(boolean on) {
        photoEditor.a(on);
        if (on) {
            btn_close.setVisibility(View.GONE);
            layout_draw.setVisibility(View.VISIBLE);
            layout_main_btns.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(SnapActivity.this, RecyclerView.HORIZONTAL, false);

            drawingViewColorPickerRecyclerView.setLayoutManager(layoutManager);
            drawingViewColorPickerRecyclerView.setHasFixedSize(true);
            ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(SnapActivity.this, editorHelper.getColors());
            colorPickerAdapter.setSelectedPosition(0);
            colorPickerAdapter.setOnColorSelectedListener(new ColorPickerAdapter.ColorSelectionListener() {
                @Override
                public void onColorSelected(int position) {
                    photoEditor.a(position);
                }
            });
            drawingViewColorPickerRecyclerView.setAdapter(colorPickerAdapter);
        } else {
            btn_draw.setImageResource(R.drawable.ic_adddrawing);
            btn_close.setVisibility(View.VISIBLE);
            layout_draw.setVisibility(View.GONE);
            layout_main_btns.setVisibility(View.VISIBLE);
        }
    }

    private void setupStickers() {


        // Ten pages: EmojiFragment sits at index 3, and each of the others is a StickerFragment
        // given one sticker array resource.
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_horror));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_independence));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_asian_games));
        pages.add(new EmojiFragment());
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_indo));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_english));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_emoji));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_cloud));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_general));
        pages.add(new StickerFragment().setArrayResId(R.array.photo_editor_stickers_line));

        FragmentListPagerAdapter stickerPages = new FragmentListPagerAdapter(getSupportFragmentManager(), pages);
        pager_stickers.setAdapter(stickerPages);
        // Keeps up to five pages on each side of the current one alive, so most of the ten stay
        // created while swiping.
        pager_stickers.setOffscreenPageLimit(5);
        // Passing true makes the dots refresh when the adapter changes.
        tab_dots.setupWithViewPager(pager_stickers, true);
    }

    /**
     * Hides child 1 of the logo frame and of the ad frame when present; in the ad frame that slot
     * holds the close button when adImage was its only earlier child. showLogos undoes this.
     */
    private void hideLogos() {
        ImageView tvLogoImageView = (ImageView) ((FrameLayout) logoImage.getParent()).getChildAt(1);
        if (tvLogoImageView != null)
            tvLogoImageView.setVisibility(View.GONE);
        ImageView adLogoImageView = (ImageView) ((FrameLayout) adImage.getParent()).getChildAt(1);
        if (adLogoImageView != null)
            adLogoImageView.setVisibility(View.GONE);
    }

    private void showLogos() {
        ImageView tvLogoImageView = (ImageView) ((FrameLayout) logoImage.getParent()).getChildAt(1);
        if (tvLogoImageView != null)
            tvLogoImageView.setVisibility(View.VISIBLE);
        ImageView adLogoImageView = (ImageView) ((FrameLayout) adImage.getParent()).getChildAt(1);
        if (adLogoImageView != null)
            adLogoImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides whichever of the drawing panel and the main buttons is visible and records it; af_()
     * shows them again.
     */
    @Override
    public void a() {
        if (layout_draw.getVisibility() == View.VISIBLE) {
            drawingPaused = true;
            layout_draw.setVisibility(View.GONE);
        }
        if (layout_main_btns.getVisibility() == View.VISIBLE) {
            mainButtonsPaused = true;
            layout_main_btns.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(int undos, int redos) {

    }

    /**
     * Both this and addSticker hand their input to editorHelper and then leave sticker mode.
     */
    public void applyBitmap(Bitmap bitmap) {
        editorHelper.setBitmap(bitmap);
        exitStickerMode();
    }

    @Override
    public void a(com.ahmedadeltito.photoeditorsdk.g_2 stickerTag) {

    }

    @Override
    public void a(com.ahmedadeltito.photoeditorsdk.g_2 stickerTag, int oldX, int oldY) {

    }

    public void addSticker(String url) {
        editorHelper.addSticker(url);
        exitStickerMode();
    }

    @Override
    public void a(String text, int textColor) {
        editorHelper.showAddTextPopup(text, textColor);
    }

    /**
     * The inherited applyLocale runs only when the flag is true.
     */
    @Override
    public void a(boolean started) {
        if (started)
            applyLocale();
    }

    @OnClick
    void addText() {
        editorHelper.showAddTextPopup("", -1);
    }

    /**
     * Restores one panel per call, main buttons first: if a() hid both, the first af_() shows the
     * main buttons and the second shows the drawing panel.
     */
    @Override
    public void af_() {
        if (mainButtonsPaused) {
            mainButtonsPaused = false;
            layout_main_btns.setVisibility(View.VISIBLE);
        } else if (drawingPaused) {
            drawingPaused = false;
            layout_draw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void b(int undos, int redos) {
        updateUndoRedo(undos, redos);
    }

    @Override
    public void b(com.ahmedadeltito.photoeditorsdk.g_2 stickerTag) {

    }


    /**
     * Only the alpha changes: a count above zero gives full opacity, zero or less gives half;
     * clickability is not touched here.
     */
    public void updateUndoRedo(int undo, int redo) {
        if (undo > 0)
            btn_undo.setAlpha(1f);
        else
            btn_undo.setAlpha(.5f);
        if (redo > 0)
            btn_redo.setAlpha(1f);
        else
            btn_redo.setAlpha(.5f);
    }

    @OnClick
    void close() {
        finish();
    }

    @OnClick
    void doneDrawing() {
        setDrawingMode(false);
    }

    public void hideLogosBeforeShare() {
        hideLogos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back first leaves sticker mode; only a second back, with the mode off, reaches the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (stickerMode) {
            exitStickerMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.mobile_activity_photo_editor);
        ButterKnife.bind(this);
        eventLogger = CallbackManager.Factory.create();
        logoImage = new ImageView(this);
        // adImage and logoImage are made in code and added at full size to the top-left corner's
        // frames; removeItem may later move the ad.
        adImage = new RoundedImageView(this);
        adImage.setCornerRadius(20);
        RelativeLayout topLeftRelativeLayout = displayAdLayout.findViewById(R.id.top_left_container);
        FrameLayout logo = topLeftRelativeLayout.findViewById(R.id.logo_container);
        logo.addView(logoImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout displayAd = topLeftRelativeLayout.findViewById(R.id.displayad_container);
        displayAd.addView(adImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adItem = getIntent().getParcelableExtra("ad");
        // getParcelableExtra is generic, so the cast goes through Object.
        channelLogo = (TvContract.Channels.Logo) (Object) getIntent().getParcelableExtra("logo");

        // Without an "ad" extra, adImage is never placed, sized or loaded.
        if (adItem != null)
            removeItem(adItem);

        disableShareClick();

        computeLogoSize();


        ImageLoadTask task = new ImageLoadTask();
        // On Honeycomb and later the task runs on a new cached thread pool instead of the default
        // serial executor.
        if (CommonUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(Executors.newCachedThreadPool());
        else
            task.execute();
        // onPreExecute has already run by now, because execute and executeOnExecutor call it
        // synchronously on the calling thread.
        setupStickers();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Closes the soft keyboard on every resume, using the decor view's window token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

    }

    @OnClick
    void openDraw() {
        setDrawingMode(true);
    }

    @OnClick
    void openStickers() {
        enterStickerMode();
    }

    /**
     * Gives the parent of layout_share an empty click listener, which makes it clickable, so taps
     * on it are consumed and do nothing.
     */
    public void disableShareClick() {
        ((View) findViewById(R.id.layout_share).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reads the image named by the "image" extra, then the other extras into fields and
     * editorHelper. Any failure opening or decoding is printed and leaves sourceBitmap as it was;
     * missing numeric extras default to 0.
     */
    public void loadEditorData() {
        String imagePath = getIntent().getStringExtra("image");

        try {
            // openFileInput takes a bare file name inside the app's private files directory.
            FileInputStream is = this.openFileInput(imagePath);
            sourceBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = getIntent().getStringExtra("message");
        episodeId = getIntent().getIntExtra("episodeId",0);
        channelId = getIntent().getIntExtra("channelId",0);
        currentTime = getIntent().getLongExtra("currentTime",0);

        editorHelper.minTextLength = channelId;
        editorHelper.maxTextLength = episodeId;

        editorHelper.lastEditMillis=currentTime;

    }

    /**
     * Passes parentImageRelativeLayout, photoEditImageView, deleteRelativeLayout, freeDrawView and
     * the oona_logo_small drawable to the c_2 builder, hands this activity to photoEditor.a, and
     * links a new editorHelper to the result. Every click handler that uses photoEditor or
     * editorHelper depends on this having run.
     */
    public void initEditor() {
        photoEditor = new c_2.b_2(this)
                .a(parentImageRelativeLayout)
                .a(photoEditImageView)
                .a((ViewGroup) deleteRelativeLayout)
                .a(freeDrawView)
                .a(R.drawable.oona_logo_small)
                .a();
        photoEditor.a(this);
        editorHelper = new TextEditorHelper(this);
        editorHelper.setPhotoEditor(photoEditor);
    }

    @OnClick
    void redo() {
        photoEditor.d();
    }

    /**
     * Works on the bound logo field, not onCreate's local frame of the same name. Height is one
     * twelfth of the screen height and width keeps a 265 to 60 ratio: 1920 px gives 160, and
     * round(160 * 265 / 60) = 707.
     */
    public void computeLogoSize() {
        logoHeight = getResources().getDisplayMetrics().heightPixels / 12;
        logoWidth = Math.round((logoHeight * (265f) / (60f)));

        logo.getLayoutParams().height = logoHeight;
        logo.getLayoutParams().width = logoWidth;
    }

    @OnClick
    void save() {
        // The child-1 overlays are hidden only for the duration of the photoEditor.a call and
        // shown again right after it.
        hideLogos();
        photoEditor.a(getString(R.string.app_name), editorHelper.generateImageName(), true);
        showLogos();
    }

    @OnClick
    void share() {
        hideLogosBeforeShare();
        // Saved as by save, then sent with the message through the chooser.
        String path = photoEditor.a(getString(R.string.app_name), editorHelper.generateImageName(), true);
        showLogos();
        // A null path shares nothing. Otherwise the file is decoded, inserted into MediaStore, and
        // its content URI is sent with message through a chooser titled share_via.
        if (path != null)
            startActivity(Intent.createChooser(ShareCompat.IntentBuilder.from(this).setType("image/*").setText(message)
                    .setStream(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(path), null, null)))
                    .getIntent(), getString(R.string.share_via)));
    }

    /**
     * Only sets the flag, with no view changes; applyBitmap, addSticker or back clear it again.
     */
    public void enterStickerMode() {
        stickerMode = true;
    }

    public void exitStickerMode() {
        stickerMode = false;
    }

    @OnClick
    void undo() {
        photoEditor.c();
    }

    /**
     * onPreExecute runs on the UI thread, shows the decoded image and builds the editor, so the
     * buttons find it. doInBackground reads the intent data again on a worker thread.
     */
    private class ImageLoadTask extends AsyncTask<Object, Object, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadEditorData();
            photoEditImageView.setImageBitmap(sourceBitmap);
            initEditor();
        }

        @Override
        protected Void doInBackground(Object... params) {
            loadEditorData();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
