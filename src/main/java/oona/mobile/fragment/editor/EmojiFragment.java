/*
 * Builds the emoji grid in code, with no layout file: emojiCodes turns each code point of the
 * range into a "U+" string for EmojiAdapter, and a tap turns that string back into a code point,
 * which drawEmoji renders. The bitmap goes to SnapActivity.applyBitmap only when the host activity
 * is a SnapActivity; any other host ignores taps.
 */
package oona.mobile.fragment.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.activity.SnapActivity;
import oona.mobile.adapter.EmojiAdapter;

/**
 * Emoji page of the photo editor: a grid of the emoticons U+1F600 to U+1F64F, given to
 * EmojiAdapter as "U+" codes. A tap draws the chosen emoji into a bitmap and adds it to the
 * picture in SnapActivity, like a sticker.
 */
public class EmojiFragment extends Fragment {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    /**
     * The range holds 0x1F64F - 0x1F600 + 1 = 80 code points, so eight columns give ten full rows.
     */
    private static final int COLUMNS = 8;
    /**
     * This is in dp and is scaled by screen density at drawing time: at density 2.0 the text size
     * is 128 px.
     */
    private static final float EMOJI_SIZE_DP = 64f;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));

        EmojiAdapter adapter = new EmojiAdapter(requireContext(), emojiCodes());
        adapter.setOnEmojiClickListener(new EmojiAdapter.EmojiSelectionListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                // Also false when the fragment is detached and getActivity() is null, so a late
                // tap does nothing.
                if (getActivity() instanceof SnapActivity) {
                    ((SnapActivity) getActivity()).applyBitmap(drawEmoji(emoji));
                }
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    private static List<String> emojiCodes() {
        List<String> codes = new ArrayList<>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            // toHexString gives lowercase digits ("1f600"), so the code is upper-cased to
            // "U+1F600".
            codes.add("U+" + Integer.toHexString(codePoint).toUpperCase());
        }
        return codes;
    }

    /**
     * Draws the emoji of a "U+" code centred in a square bitmap.
     */
    private Bitmap drawEmoji(String code) {
        // Expects the "U+" form from emojiCodes: the prefix is cut and the rest parsed as hex.
        // These code points lie above U+FFFF, so toChars returns a surrogate pair.
        String emoji = new String(Character.toChars(Integer.parseInt(code.substring(2), 16)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(EMOJI_SIZE_DP * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The side is the larger of the glyph's width and its line height (ascent is negative, so
        // descent - ascent is positive), rounded up, so the emoji fits both ways.
        int size = (int) Math.ceil(Math.max(paint.measureText(emoji), metrics.descent - metrics.ascent));
        // Bitmap.createBitmap rejects a zero size, so the side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the ascent-to-descent box vertically: with ascent -100, descent 20 and a height
        // of 120, baseline = 60 - (-80 / 2) = 100, so the glyph spans 0 to 120.
        float baseline = bitmap.getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(emoji, bitmap.getWidth() / 2f, baseline, paint);
        return bitmap;
    }
}
