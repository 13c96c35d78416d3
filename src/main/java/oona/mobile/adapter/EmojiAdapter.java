/*
 * Shows emoji from strings made of "U+" followed by hex digits, turning each into its character
 * when the row is bound. A tap on an emoji's text passes the original code string, not the
 * converted character, to the optional listener.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

  private Context context;
  private LayoutInflater inflater;

  private List<String> emojis;
  private EmojiSelectionListener listener;

  public interface EmojiSelectionListener {
    void onEmojiSelected(String emoji);
  }

  class EmojiViewHolder extends RecyclerView.ViewHolder {

    TextView emojiText;

    public EmojiViewHolder(View itemView) {
      super(itemView);


      emojiText =(TextView) itemView.findViewById(R.id.text_emoji);

      emojiText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          if(listener != null) {
            // getAdapterPosition gives the row's current position in the list at the moment of the
            // tap.
            listener.onEmojiSelected(emojis.get(getAdapterPosition()));
          }
        }
      });
    }
  }
  public EmojiAdapter(Context context, List<String> emojis) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.emojis = emojis;
  }

  public EmojiViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = inflater.inflate(R.layout.list_emoji_item, parent, false);
    return new EmojiViewHolder(view);
  }

  public void setOnEmojiClickListener(EmojiSelectionListener listener) {
    this.listener = listener;
  }

  public void bindEmoji(EmojiViewHolder holder, int position){
    String emojiCode = emojis.get(position);
    holder.emojiText.setText(parseEmojiCode(emojiCode));
  }

  // Turns a code such as "U+1F600" into its character, or "" if the hex part is invalid
  private String parseEmojiCode(String emojiCode) {
    String emoji = "";
    try{
      // The first two characters are dropped as the prefix; for example, "U+1F600" parses as hex
      // 1F600, which is 128512.
      emoji = codePointToString(Integer.parseInt(emojiCode.substring(2), 16));
    }catch (NumberFormatException error){
    }
    return emoji;
  }

  /**
   * Code points above U+FFFF, such as 128512, come back from Character.toChars as a surrogate
   * pair, so the resulting string holds two chars.
   */
  private String codePointToString(int unicode){
    char[] chars = Character.toChars(unicode);
    return new String(chars);
  }

  @Override
  public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(EmojiViewHolder holder, int position){
    bindEmoji(holder, position);
  }

  @Override
  public int getItemCount(){
    return emojis.size();
  }
}
