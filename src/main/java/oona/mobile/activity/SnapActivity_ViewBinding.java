/*
 * Binds the views of a photo-editing screen's layout to fields of the given SnapActivity and
 * routes clicks on nine views to its methods. The constructor looks up each view by ID and stores
 * the views that get click listeners in its own fields, so unbind can later clear those listeners.
 * unbind nulls every target field and listener. The constructor runs once per binding; a second
 * unbind throws.
 */
package oona.mobile.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ahmedadeltito.photoeditorsdk.freedraw.FreeDrawView;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

public class SnapActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind, so a null value marks a binding that has
     * already been cleared.
     */
    private SnapActivity target;

    /**
     * Each of these nine fields holds a view whose click listener unbind must remove. Four of them
     * (share, done drawing, save, stickers) are kept only here and have no matching field on the
     * target.
     */
    private View btnCloseView;
    private View btnSaveView;
    private View btnTextView;
    private View btnShareView;
    private View doneDrawingView;
    private View btnDrawView;
    private View btnUndoView;
    private View btnStickersView;
    private View btnRedoView;

    public SnapActivity_ViewBinding(SnapActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at once if the ID is missing from the layout or the view
        // has a different type. The quoted text is used only to name the field in that failure
        // message.
        target.parentImageRelativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_image_rl, "field 'parentImageRelativeLayout'", RelativeLayout.class);
        target.deleteRelativeLayout = Utils.findRequiredViewAsType(source, R.id.delete_rl, "field 'deleteRelativeLayout'", RelativeLayout.class);
        target.layout_draw = Utils.findRequiredViewAsType(source, R.id.layout_draw, "field 'layout_draw'", RelativeLayout.class);


        // Views that are both fields and click targets are found once as plain Views. The
        // description names both the field and the method, so a missing ID reports both.
        view = Utils.findRequiredView(source, R.id.btn_text, "field 'btn_text' and method 'addText'");
        // castView checks the already-found view against the field's type instead of looking it up
        // a second time.
        target.btn_text = Utils.castView(view, R.id.btn_text, "field 'btn_text'", RoundedImageView.class);
        btnTextView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap runs addText
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addText();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_draw, "field 'btn_draw' and method 'openDraw'");
        target.btn_draw = Utils.castView(view, R.id.btn_draw, "field 'btn_draw'", RoundedImageView.class);
        btnDrawView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDraw();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btn_redo' and method 'redo'");
        target.btn_redo = Utils.castView(view, R.id.btn_redo, "field 'btn_redo'", ImageButton.class);
        btnRedoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redo();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btn_undo' and method 'undo'");
        target.btn_undo = Utils.castView(view, R.id.btn_undo, "field 'btn_undo'", ImageButton.class);
        btnUndoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.undo();
            }
        });


        // These views are only assigned to fields and get no listener, so unbind nulls them and
        // keeps no reference to them here.
        target.photoEditImageView = Utils.findRequiredViewAsType(source, R.id.photo_edit_iv, "field 'photoEditImageView'", ImageView.class);
        target.layout_main_btns = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout_main_btns'", LinearLayout.class);
        target.drawingViewColorPickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.drawing_view_color_picker_recycler_view, "field 'drawingViewColorPickerRecyclerView'", RecyclerView.class);
        target.freeDrawView = Utils.findRequiredViewAsType(source, R.id.free_draw_view, "field 'freeDrawView'", FreeDrawView.class);
        target.pager_stickers = Utils.findRequiredViewAsType(source, R.id.pager_sticker, "field 'pager_stickers'", ViewPager.class);
        target.tab_dots = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tab_dots'", TabLayout.class);


        view = Utils.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'close'");
        target.btn_close = Utils.castView(view, R.id.btn_close, "field 'btn_close'", ImageView.class);
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });


        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.displayAdLayout = Utils.findRequiredViewAsType(source, R.id.displayad_layout, "field 'displayAdLayout'", RelativeLayout.class);


        // The view is found only to attach the listener. Nothing on the target is assigned, and
        // only btnShareView keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'share'");
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });


        view = Utils.findRequiredView(source, R.id.done_drawing_tv, "method 'doneDrawing'");
        doneDrawingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doneDrawing();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_stickers, "method 'openStickers'");
        btnStickersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openStickers();
            }
        });


    }

    /**
     * Clears the fields and click listeners set by the constructor. A second call throws.
     */
    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before any other clearing, so a
        // second call hits the null check even if a later line throws.
        SnapActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentImageRelativeLayout = null;
        target.deleteRelativeLayout = null;
        target.layout_draw = null;
        target.btn_text = null;
        target.btn_draw = null;
        target.btn_redo = null;
        target.btn_undo = null;
        target.photoEditImageView = null;
        target.layout_main_btns = null;
        target.drawingViewColorPickerRecyclerView = null;
        target.freeDrawView = null;
        target.pager_stickers = null;
        target.tab_dots = null;
        target.btn_close = null;
        target.logo = null;
        target.displayAdLayout = null;

        // Removing each listener stops the anonymous listeners, which capture target, from calling
        // into the activity after unbind, and releases their hold on it.
        btnTextView.setOnClickListener(null);
        btnTextView = null;
        btnDrawView.setOnClickListener(null);
        btnDrawView = null;
        btnRedoView.setOnClickListener(null);
        btnRedoView = null;
        btnUndoView.setOnClickListener(null);
        btnUndoView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnShareView.setOnClickListener(null);
        btnShareView = null;
        doneDrawingView.setOnClickListener(null);
        doneDrawingView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        btnStickersView.setOnClickListener(null);
        btnStickersView = null;
    }

}
