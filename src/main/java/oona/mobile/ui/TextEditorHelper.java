/*
 * Connects an Activity to the editor object held in photoEditor for adding text, stickers and a
 * base bitmap. The constructor builds a fixed palette of 22 resolved colors. showAddTextPopup
 * opens a full-screen popup with a text field and a horizontal color picker over that palette,
 * tracking the chosen color in selectedColor. On done it passes the text and color on through
 * addTextToEditor. The editor must be supplied with setPhotoEditor before setBitmap, addSticker or
 * the popup's done button are used, since each calls it.
 */
package oona.mobile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import oona.mobile.adapter.ColorPickerAdapter;

public class TextEditorHelper {
    public static long lastEditMillis;
    public static int minTextLength;
    public static int maxTextLength;
    /**
     * Null until setPhotoEditor is called; setBitmap, addSticker and the popup's done action all
     * call into it.
     */
    private com.ahmedadeltito.photoeditorsdk.c_2 photoEditor;
    private int selectedColor;
    private Activity activity;
    private ArrayList<Integer> colors;

    public TextEditorHelper(Activity activity) {
        this.selectedColor = R.color.black;
        this.activity = activity;
        initColors();
    }

    /**
     * Linear search returning the first matching position. A color not in the palette falls back
     * to position 1, the entry resolved from the white resource, so black gives 0 and any unknown
     * color gives 1.
     */
    private int indexOfColor(int color) {
        for (int i = 0; i < this.colors.size(); i++) {
            if (this.colors.get(i).intValue() == color) {
                return i;
            }
        }
        return 1;
    }

    private void addTextToEditor(String addedText, int textColor) {
        this.photoEditor.a(addedText, textColor);
    }

    /**
     * Rejects null, the literal string "null" and whitespace-only text, so "  " is not prefilled.
     */
    private boolean isValidText(String string) {
        return string != null && !string.equals("null") && !string.trim().equals("");
    }

    public void initColors() {
        // A new list on each call, so calling initColors again replaces the palette rather than
        // appending to it.
        this.colors = new ArrayList<>();
        // Order matters: indexOfColor and the picker address colors by these positions, with black
        // at 0 and white at 1.
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.black)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(com.just.agentweb.R.color.white)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.oona_red)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_pink1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_pink2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_red1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_red2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_purple1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_purple2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_tosca1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_tosca2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_blue1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_blue2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_blue3)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_blue4)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_green1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_green2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_green3)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_yellow1)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_yellow2)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_yellow3)));
        this.colors.add(Integer.valueOf(this.activity.getResources().getColor(R.color.color_picker_yellow4)));
    }

    public void setBitmap(Bitmap bitmap) {
        this.photoEditor.a(bitmap);
    }

    public void setPhotoEditor(com.ahmedadeltito.photoeditorsdk.c_2 photoEditor) {
        this.photoEditor = photoEditor;
    }

    public void addSticker(String stickerUrl) {
        this.photoEditor.a(stickerUrl);
    }

    public void showAddTextPopup(String text, int textColor) {
        // selectedColor starts at the caller's color, so pressing done without touching the picker
        // applies textColor.
        this.selectedColor = textColor;
        View layout = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.add_text_popup_window, null);
        final EditText editText = (EditText) layout.findViewById(R.id.add_text_edit_text);
        editText.setImeOptions(268435456);
        TextView done = (TextView) layout.findViewById(R.id.add_text_done_tv);
        RecyclerView rvColors = (RecyclerView) layout.findViewById(R.id.add_text_color_picker_recycler_view);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, laying the swatches out in one
        // scrolling row.
        rvColors.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        rvColors.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this.activity, this.colors);
        colorPickerAdapter.setSelectedPosition(indexOfColor(textColor));
        // Picking a swatch updates both the field's visible color and selectedColor, which done
        // reads later.
        colorPickerAdapter.setOnColorSelectedListener(new ColorPickerAdapter.ColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                editText.setTextColor(color);
                TextEditorHelper.this.selectedColor = color;
            }
        });
        rvColors.setAdapter(colorPickerAdapter);
        // Prefill happens only for valid text; otherwise the field starts empty in the layout's
        // color while selectedColor still holds textColor. A textColor of -1 is shown as the white
        // resource color.
        if (isValidText(text)) {
            editText.setText(text);
            editText.setTextColor(textColor == -1 ? this.activity.getResources().getColor(com.just.agentweb.R.color.white) : textColor);
        }
        final PopupWindow pwindo = new PopupWindow(this.activity);
        pwindo.setContentView(layout);
        // MATCH_PARENT in both directions, and focusable so the text field can take keyboard
        // input.
        pwindo.setWidth(-1);
        pwindo.setHeight(-1);
        pwindo.setFocusable(true);
        pwindo.setBackgroundDrawable(null);
        // 48 is Gravity.TOP, anchoring the popup at the top of the window.
        pwindo.showAtLocation(layout, 48, 0, 0);
        ((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text goes to the editor as it stands, then the keyboard is
                // hidden before the popup closes.
                TextEditorHelper.this.addTextToEditor(editText.getText().toString(), TextEditorHelper.this.selectedColor);
                ((InputMethodManager) TextEditorHelper.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                pwindo.dismiss();
            }
        });
    }

    /**
     * Returns the live palette list, so changes by a caller affect indexOfColor and later popups.
     */
    public ArrayList<Integer> getColors() {
        return this.colors;
    }

    public String generateImageName() {
        // Names carry second resolution in the default time zone, so two calls within the same
        // second return the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }
}
