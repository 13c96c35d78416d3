/*
 * Shows a row of color swatches from a list of color ints and tracks one selected index. Tapping a
 * swatch stores its position, passes its color to the optional listener and redraws every swatch,
 * and bindColorCircle draws the selected one differently. setSelectedPosition only stores the
 * index, so a caller who wants it shown must refresh the list.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

  private Context context;
  private LayoutInflater inflater;

  private List<Integer> colors;
  /**
   * -1 means no swatch is selected, because no position matches it.
   */
  private int selectedPosition = -1;
  private ColorSelectionListener listener;

  public interface ColorSelectionListener {
    void onColorSelected(int colorCode);
  }

  class ColorViewHolder extends RecyclerView.ViewHolder {


    View colorView;

    public ColorViewHolder(View itemView) {
      super(itemView);


      colorView = itemView.findViewById(R.id.color_picker_view);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Stored before the listener is called, so both the listener and the redraw see the new
          // selection.
          selectedPosition = getAdapterPosition();
          if(listener != null) {
            listener.onColorSelected(colors.get(getAdapterPosition()));
          }
          // A full refresh, so the previously selected swatch also loses its highlight.
          notifyDataSetChanged();
        }
      });
    }
  }
  public ColorPickerAdapter(Context context, List<Integer> colors) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.colors = colors;
  }

  public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
    return new ColorViewHolder(view);
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  public void setOnColorSelectedListener(ColorSelectionListener listener) {
    this.listener = listener;
  }

  public void bindColor(ColorViewHolder holder, int position){
    bindColorCircle(holder.colorView, colors.get(position), position);
  }

  /**
   * Builds a two-layer drawable: a white circle underneath and the color circle on top. In
   * LayerDrawable's default nested padding mode, the white layer's padding insets the color layer,
   * so the white shows as a ring. The ring is 10 px and fully opaque for the selected position,
   * and 5 px at alpha 76 of 255 otherwise. The bounds set here are replaced by the layer bounds
   * once the drawable is laid out as the background.
   */
  private void bindColorCircle(View colorRing, int colorCode, int position){

    colorRing.setVisibility(View.VISIBLE);

    ShapeDrawable borderCircle = new ShapeDrawable(new OvalShape());
    borderCircle.setIntrinsicHeight(20);
    borderCircle.setIntrinsicWidth(20);
    borderCircle.setBounds(new Rect(0, 0, 20, 20));
    borderCircle.getPaint().setColor(colorCode);

    ShapeDrawable insideCircle = new ShapeDrawable(new OvalShape());
    insideCircle.setIntrinsicHeight(5);
    insideCircle.setIntrinsicWidth(5);
    insideCircle.setBounds(new Rect(0, 0, 5, 5));
    insideCircle.getPaint().setColor(Color.WHITE);

    if(position == selectedPosition) {
      insideCircle.setPadding(10, 10, 10, 10);
      insideCircle.setAlpha(255);
    } else {
      insideCircle.setPadding(5, 5, 5, 5);
      insideCircle.setAlpha(76);
    }

    Drawable[] circles  = {insideCircle, borderCircle};
    LayerDrawable iconsLayerDrawable = new LayerDrawable(circles);

    colorRing.setBackgroundDrawable(iconsLayerDrawable);
  }

  @Override
  public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ColorViewHolder holder, int position){
    bindColor(holder, position);
  }

  @Override
  public int getItemCount(){
    return colors.size();
  }
}
