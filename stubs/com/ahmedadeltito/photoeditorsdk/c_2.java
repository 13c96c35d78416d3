// Stand-in for the photo-editor SDK's editor (obfuscated name com.ahmedadeltito.photoeditorsdk.c_2,
// built with c_2.b_2), a library no registry serves. Over a parent RelativeLayout holding the
// picture it adds draggable text, image (emoji) and sticker views, drives the FreeDrawView brush
// (on/off, colour, undo/redo), drops dragged views on the delete view to remove them, and saves
// the parent as a JPEG, reporting to its listener b_2 as described there.
package com.ahmedadeltito.photoeditorsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ahmedadeltito.photoeditorsdk.freedraw.FreeDrawView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class c_2 {

    /** Builder: parent, picture, delete view, drawing view and the logo drawable used by saving. */
    public static class b_2 {

        private final Context context;
        private RelativeLayout parentView;
        private ImageView imageView;
        private ViewGroup deleteView;
        private FreeDrawView freeDrawView;
        private int logoRes;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 a(RelativeLayout parentView) {
            this.parentView = parentView;
            return this;
        }

        public b_2 a(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public b_2 a(ViewGroup deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        public b_2 a(FreeDrawView freeDrawView) {
            this.freeDrawView = freeDrawView;
            return this;
        }

        public b_2 a(int logoRes) {
            this.logoRes = logoRes;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }

    private final Context context;
    private final RelativeLayout parentView;
    private final ImageView imageView;
    private final ViewGroup deleteView;
    private final FreeDrawView freeDrawView;
    private final int logoRes;
    private com.ahmedadeltito.photoeditorsdk.b_2 listener;

    private c_2(b_2 builder) {
        context = builder.context;
        parentView = builder.parentView;
        imageView = builder.imageView;
        deleteView = builder.deleteView;
        freeDrawView = builder.freeDrawView;
        logoRes = builder.logoRes;
        if (freeDrawView != null) {
            freeDrawView.setUndoRedoCountListener((undos, redos) -> {
                if (listener != null) {
                    listener.b(undos, redos);
                }
            });
        }
    }

    public void a(com.ahmedadeltito.photoeditorsdk.b_2 listener) {
        this.listener = listener;
    }

    /** Brush drawing on or off. */
    public void a(boolean brushDrawing) {
        if (freeDrawView != null) {
            freeDrawView.setDrawingEnabled(brushDrawing);
        }
        if (listener != null) {
            listener.a(brushDrawing);
        }
    }

    /** Brush colour. */
    public void a(int color) {
        if (freeDrawView != null) {
            freeDrawView.setPaintColor(color);
        }
    }

    /** Adds a text in the given colour. */
    public void a(final String text, final int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        addView(textView, g_2.TEXT, () -> {
            parentView.removeView(textView);
            if (listener != null) {
                listener.a(text, color);
            }
        });
    }

    /** Adds an image (emoji). */
    public void a(Bitmap bitmap) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap);
        addView(view, g_2.IMAGE, null);
    }

    /** Adds a sticker loaded from the given url. */
    public void a(String stickerUrl) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        int size = Math.round(120 * context.getResources().getDisplayMetrics().density);
        view.setMaxWidth(size);
        view.setMaxHeight(size);
        Glide.with(context).load(stickerUrl).into(view);
        addView(view, g_2.STICKER, null);
    }

    /** Undoes the last brush stroke. */
    public void c() {
        if (freeDrawView != null) {
            freeDrawView.undoLast();
        }
    }

    /** Redoes the last undone brush stroke. */
    public void d() {
        if (freeDrawView != null) {
            freeDrawView.redoLast();
        }
    }

    /**
     * Saves the parent view (picture, drawing and added views) as a JPEG named imageName in the
     * public Pictures/folderName directory, with the builder's logo in the lower right corner when
     * addLogo is set. Returns the file path, or null when nothing could be saved.
     */
    public String a(String folderName, String imageName, boolean addLogo) {
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parentView.draw(canvas);
        if (addLogo && logoRes != 0) {
            Drawable logo = context.getResources().getDrawable(logoRes, context.getTheme());
            int logoWidth = width / 4;
            int logoHeight = logo.getIntrinsicWidth() > 0 && logo.getIntrinsicHeight() > 0
                    ? logoWidth * logo.getIntrinsicHeight() / logo.getIntrinsicWidth() : logoWidth / 4;
            int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
            logo.setBounds(width - margin - logoWidth, height - margin - logoHeight, width - margin, height - margin);
            logo.draw(canvas);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        dir.mkdirs();
        File file = new File(dir, imageName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    private void addView(final View view, final g_2 type, final Runnable onTap) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(view, params);
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private float startTx;
            private float startTy;
            private int oldX;
            private int oldY;
            private boolean dragging;
            private int deleteVisibility;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startTx = v.getTranslationX();
                        startTy = v.getTranslationY();
                        oldX = Math.round(v.getX());
                        oldY = Math.round(v.getY());
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            if (deleteView != null) {
                                deleteVisibility = deleteView.getVisibility();
                                deleteView.setVisibility(View.VISIBLE);
                            }
                            if (listener != null) {
                                listener.a();
                                listener.a(type);
                            }
                        }
                        if (dragging) {
                            v.setTranslationX(startTx + dx);
                            v.setTranslationY(startTy + dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            if (event.getActionMasked() == MotionEvent.ACTION_UP
                                    && overDeleteView(event.getRawX(), event.getRawY())) {
                                parentView.removeView(v);
                            } else if (listener != null) {
                                listener.a(type, oldX, oldY);
                            }
                            if (deleteView != null) {
                                deleteView.setVisibility(deleteVisibility);
                            }
                            if (listener != null) {
                                listener.af_();
                                listener.b(type);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && onTap != null) {
                            onTap.run();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private boolean overDeleteView(float rawX, float rawY) {
        if (deleteView == null) {
            return false;
        }
        int[] location = new int[2];
        deleteView.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + deleteView.getWidth(), location[1] + deleteView.getHeight());
        return rect.contains(Math.round(rawX), Math.round(rawY));
    }
}
