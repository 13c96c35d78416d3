/*
 * A test of the photo editor, which is started directly with an intent naming a PNG saved in the
 * app's private files and a message to share. It draws a stroke, undoes and redoes it, then adds a
 * text, a sticker and an emoji while counting the picture's child views. Finally it saves the
 * result to the public Pictures folder and shares it. Helpers find the clickable view of a list
 * item and send a three-event touch stroke.
 */
package oona.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oonatv.mobile.R;

import java.io.File;
import java.io.FileOutputStream;

import oona.mobile.activity.SnapActivity;
import oona.mobile.fragment.editor.EmojiFragment;
import oona.mobile.fragment.editor.StickerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * G3: the photo editor. Nothing in the app opens it (see the report), so it is started here as a caller
 * would: with a snapshot saved in the app's private files.
 */
public class SnapTest extends SocialTest {

    /**
     * Depth-first search for the first view, the given one included, that has a click listener,
     * since list items may keep it on a child; returns null when none has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks among the activity's fragments for one of the given class, whose root view is a
     * RecyclerView, then waits for its first item and taps it; if no such fragment is found, the
     * test fails.
     */
    private static void tapFirstItem(SnapActivity snap, Class<? extends Fragment> page) {
        for (Fragment fragment : snap.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = (RecyclerView) fragment.getView();
                settle(() -> list.getChildCount() > 0);
                tap(clickable(list.getChildAt(0)));
                return;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * One stroke: down at (10, 10), move to (60, 40), up at (90, 60), 10 ms apart, all sharing the
     * same down time t.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 60, 0));
    }

    @Test
    public void drawTextEmojiAndStickerThenSaveAndShare() throws Exception {
        galleryTakesPictures();
        try (FileOutputStream out = app.openFileOutput("snap.png", Context.MODE_PRIVATE)) {
            // A blank 320 by 180 picture is enough, because only its loading into the image view
            // is checked.
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SnapActivity.class).putExtra("image", "snap.png").putExtra("message", "Look at this");
        SnapActivity snap = Robolectric.buildActivity(SnapActivity.class, intent).setup().get();
        assertNotNull(((android.widget.ImageView) snap.findViewById(R.id.photo_edit_iv)).getDrawable());
        // The editor helper is set after setup, so its buttons are used only once the field holds
        // a value.
        settle(() -> ReflectionHelpers.getField(snap, "editorHelper") != null);
        ViewGroup picture = snap.findViewById(R.id.parent_image_rl);
        // The text, the sticker and the emoji each add one child view to the picture, hence layers
        // + 3 below.
        int layers = picture.getChildCount();

        tap(snap.findViewById(R.id.btn_draw));
        assertTrue(snap.findViewById(R.id.layout_draw).isShown());
        stroke(snap.findViewById(R.id.free_draw_view));
        // The undo and redo buttons show their state by alpha: after the single stroke is undone,
        // undo dims to 0.5 and redo stands at 1.
        assertEquals(1f, snap.findViewById(R.id.btn_undo).getAlpha(), 0f);
        tap(snap.findViewById(R.id.btn_undo));
        assertEquals(0.5f, snap.findViewById(R.id.btn_undo).getAlpha(), 0f);
        assertEquals(1f, snap.findViewById(R.id.btn_redo).getAlpha(), 0f);
        tap(snap.findViewById(R.id.btn_redo));
        assertEquals(1f, snap.findViewById(R.id.btn_undo).getAlpha(), 0f);
        tap(snap.findViewById(R.id.done_drawing_tv));
        assertTrue(snap.findViewById(R.id.layout_main).isShown());

        tap(snap.findViewById(R.id.btn_text));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.add_text_edit_text)).setText("Hello");
        tap(popup.getContentView().findViewById(R.id.add_text_done_tv));
        assertNotNull(find(picture, "Hello"));

        tapFirstItem(snap, StickerFragment.class);
        ((ViewPager) snap.findViewById(R.id.pager_sticker)).setCurrentItem(3);
        tapFirstItem(snap, EmojiFragment.class);
        assertEquals(layers + 3, picture.getChildCount());

        tap(snap.findViewById(R.id.btn_save));
        // The saved file lands in a folder named after the app under Pictures. Its name is IMG_,
        // eight digits, an underscore, six digits and .jpg, and it is the only file there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

        tap(snap.findViewById(R.id.btn_share));
        // The chooser's EXTRA_INTENT holds the send intent, whose text is the message extra given
        // at start.
        Intent chooser = shadowOf(snap).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
