/*
 * Shows sticker bitmaps in a RecyclerView and reports a tap on an image to the optional listener,
 * passing the tapped Bitmap. The layout inflater comes from the first context, while the stored
 * context is the third argument.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

  private Context context;
  private List<Bitmap> bitmaps;
  private LayoutInflater inflater;
  private StickerSelectionListener listener;


  public interface StickerSelectionListener {
    void onStickerSelected(Bitmap bitmap);
  }

  class StickerViewHolder extends RecyclerView.ViewHolder {

    ImageView stickerImage;

    public StickerViewHolder(View itemView) {
      super(itemView);


      stickerImage = (ImageView) itemView.findViewById(R.id.fragment_photo_edit_image_iv);


      stickerImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(listener != null) {
            // getAdapterPosition picks the bitmap for the row's current position in the list.
            listener.onStickerSelected(bitmaps.get(getAdapterPosition()));
          }
        }
      });
    }
  }
  /**
   * Views are inflated from the first context; stickerContext is only stored.
   */
  public StickerAdapter(Context context, List<Bitmap> bitmaps, Context stickerContext) {

    this.inflater = LayoutInflater.from(context);
    this.bitmaps = bitmaps;
    this.context = stickerContext;
  }

  public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = inflater.inflate(R.layout.item_image_stickers, parent, false);
    return new StickerViewHolder(view);
  }

  public void setOnStickerClickListener(StickerSelectionListener listener) {
    this.listener = listener;
  }

  public void bindSticker(StickerViewHolder holder, int position){
    Bitmap bitmap = bitmaps.get(position);
    // The Bitmap from the list is set directly on the view.
    holder.stickerImage.setImageBitmap(bitmap);
  }

  @Override
  public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(StickerViewHolder holder, int position){
    bindSticker(holder, position);
  }

  @Override
  public int getItemCount(){
    return bitmaps.size();
  }
}
