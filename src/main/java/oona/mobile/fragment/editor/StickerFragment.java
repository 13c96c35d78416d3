/*
 * Each page reads one array resource of drawables whose id is stored in its arguments by the
 * chainable setArrayResId. onCreateView decodes all of those drawables into bitmaps at once, every
 * time the view is built, and hands them to StickerAdapter in a four-column grid. A picked bitmap
 * reaches SnapActivity.applyBitmap only when the host is a SnapActivity.
 */
package oona.mobile.fragment.editor;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import oona.mobile.adapter.StickerAdapter;

/**
 * One sticker page of the photo editor: a grid of the drawables listed in an array resource
 * (read with obtainTypedArray). A tap adds the sticker's bitmap to the picture in SnapActivity.
 */
public class StickerFragment extends Fragment {

    private static final String ARG_ARRAY_RES_ID = "arrayResId";
    private static final int COLUMNS = 4;

    /**
     * Kept in the arguments, so a page restored by the pager still knows its stickers.
     */
    public StickerFragment setArrayResId(int arrayResId) {
        // Existing arguments are reused so any other entries already in them are kept.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt(ARG_ARRAY_RES_ID, arrayResId);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));

        StickerAdapter adapter = new StickerAdapter(requireContext(), loadStickers(), requireContext());
        adapter.setOnStickerClickListener(new StickerAdapter.StickerSelectionListener() {
            @Override
            public void onStickerSelected(Bitmap bitmap) {
                // Fails when the fragment is detached or hosted elsewhere, and the tap is then
                // dropped.
                if (getActivity() instanceof SnapActivity) {
                    ((SnapActivity) getActivity()).applyBitmap(bitmap);
                }
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    private List<Bitmap> loadStickers() {
        List<Bitmap> stickers = new ArrayList<>();
        // getInt gives 0 when the key was never set, and 0 is never a valid resource id, so a page
        // without an array shows an empty grid.
        int arrayResId = getArguments() != null ? getArguments().getInt(ARG_ARRAY_RES_ID) : 0;
        if (arrayResId == 0) {
            return stickers;
        }
        TypedArray drawables = getResources().obtainTypedArray(arrayResId);
        try {
            for (int i = 0; i < drawables.length(); i++) {
                // An entry that is not a resource reference gives 0 and is skipped. So is a
                // drawable that BitmapFactory can't decode, so the list can be shorter than the
                // array.
                int drawableId = drawables.getResourceId(i, 0);
                Bitmap bitmap = drawableId != 0 ? BitmapFactory.decodeResource(getResources(), drawableId) : null;
                if (bitmap != null) {
                    stickers.add(bitmap);
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a decode throws. It must not be
            // read after this.
            drawables.recycle();
        }
        return stickers;
    }
}
