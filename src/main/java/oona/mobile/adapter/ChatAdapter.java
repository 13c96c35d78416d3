/*
 * Shows a chat transcript of PlayerState entries in a RecyclerView, using each entry's duration as
 * its row type: 0 is a bot line and 1 is a user line. Messages arrive through addMessage, which
 * also decides whether a bot line shows its icon. bindMessage then reveals the matching half of
 * the shared row layout. The muted flag on each entry marks it as already presented, so the typing
 * animation and the listener callbacks happen only on its first bind, and later binds show plain
 * text. setRecyclerView must be called before rows bind or typing starts, because scrolling and
 * posted callbacks go through that view.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.tv.model.data.PlayerState;
import oona.tv.view.TypeWriterTextView;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

  private List<PlayerState> messages = new ArrayList<>();
  /**
   * Created on the looper of the thread that builds the adapter; it queues the scroll requested
   * for each typed character.
   */
  private Handler handler = new Handler();
  private ChatListener listener;

  private Context context;
  private RecyclerView recyclerView;

  /**
   * Receives typing progress from a bot row's TypeWriterTextView, and each typed character scrolls
   * the list so the growing text stays in view.
   */
  private TypeWriterTextView.Listener typeWriterCallback = new TypeWriterTextView.Listener() {
    @Override
    public void onTypingFinished() {
      Log.i(getClass().getName(), "onTypeFinish");
      listener.onTypeFinished();

    }

    @Override
    public void onCharacterTyped() {
      handler.post(() -> scrollAfterCharacter());
    }

    private void scrollAfterCharacter() {
      scrollToEnd();
    }
  };

  public interface ChatListener {
    void onTypeFinished();
    void onUserMessageShown();
  }

  public class MessageViewHolder extends RecyclerView.ViewHolder {
    public View tcoinSetView;

    public View botItemView;
    public ImageView botIconView;
    public TypeWriterTextView botTextView;
    public View userItemView;
    public TextView userTextView;

    public MessageViewHolder(View itemView) {
      super(itemView);

      if(itemView instanceof ViewGroup) {

        tcoinSetView = itemView.findViewById(R.id.tcoin_set);

        botItemView = itemView.findViewById(R.id.bot_item);
        botIconView = (ImageView) itemView.findViewById(R.id.bot_icon_iv);
        botTextView = (TypeWriterTextView) itemView.findViewById(R.id.bot_text);
        userItemView = itemView.findViewById(R.id.user_item);
        userTextView = (TextView) itemView.findViewById(R.id.user_text);
      }
    }
  }

  public ChatAdapter(Context context, ChatListener listener) {
    this.context = context;
    this.listener = listener;
  }


  /**
   * Jumps to the last row, then drops every pending message on the handler, so the scrolls queued
   * by a burst of typed characters collapse into the one just done.
   */
  private void scrollToEnd() {
    Log.i(getClass().getName(), "scrollToEnd");
    recyclerView.scrollToPosition(getItemCount() - 1);
    handler.removeCallbacksAndMessages( null);
  }

  public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_chatbot_item, parent, false);
    return new MessageViewHolder(view);
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  public void bindMessage(MessageViewHolder holder, int position){
    int viewType = getItemViewType(position);

    PlayerState stateItem = messages.get(position);

    // Reset first because rows are recycled; only the tcoins case below turns it back on.
    holder.tcoinSetView.setVisibility(View.GONE);
    switch (viewType){

      case 0:

        // Only one half of the row is visible at a time; the bot icon uses INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        holder.botItemView.setVisibility(View.VISIBLE);
        holder.userItemView.setVisibility(View.GONE);
        if(stateItem.isPlaying())
          holder.botIconView.setVisibility(View.VISIBLE);
        else
          holder.botIconView.setVisibility(View.INVISIBLE);


        // The tcoins placeholder shows the coin image instead of typed text
        if("{#tcoins_img_50}".equals(stateItem.getTitle())){

          holder.tcoinSetView.setVisibility(View.VISIBLE);

          holder.botTextView.setVisibility(View.GONE);
          // The first bind counts as typing having finished, and this is reported after the layout
          // pass.
          if(!stateItem.isMuted()) {
            stateItem.setMuted(true);
            recyclerView.post(() -> listener.onTypeFinished());
          }
        }else{

          holder.botTextView.setVisibility(View.VISIBLE);
          // Already presented, so the final HTML text is shown at once instead of being typed
          // again.
          if(stateItem.isMuted()) {
            holder.botTextView.setText(Html.fromHtml(stateItem.getTitle()));
          }else {
            // Marked before typing starts, so a rebind during scrolling shows static text rather
            // than restarting the animation.
            stateItem.setMuted(true);
            holder.botTextView.startTyping(stateItem, stateItem.getPosition(), typeWriterCallback);
          }
        }
        break;
      case 1:

        holder.botItemView.setVisibility(View.GONE);
        holder.userItemView.setVisibility(View.VISIBLE);
        holder.userTextView.setText(stateItem.getTitle());

        if(!stateItem.isMuted()) {
          stateItem.setMuted(true);
          // After the layout pass: the listener may add or clear messages, which a bind must not do.
          recyclerView.post(() -> listener.onUserMessageShown());
        }
        break;
    }
  }

  public void clearMessages(){
    messages.clear();
    notifyDataSetChanged();
  }

  public void addMessage(PlayerState message){

    // A bot message gets its icon only when it opens the chat or follows a user message. For
    // example, adding user, bot, bot sets playing on the first bot line and leaves the second
    // unchanged, so its icon stays INVISIBLE.
    if(message.getDuration()==0){

      if(messages.size()!=0){

        PlayerState beforeMessage = messages.get(messages.size()-1);
        if(beforeMessage.getDuration() == 1)
          message.setPlaying(true);
      }else{

        message.setPlaying(true);
      }
    }
    messages.add(message);
    notifyItemInserted(messages.size()-1);
  }

  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(MessageViewHolder holder, int position){
    bindMessage(holder, position);
  }

  @Override
  public int getItemCount(){
    return messages == null ? 0 : messages.size();
  }

  @Override
  public int getItemViewType(int position){
    // The entry's duration is used as the row type unchanged; bindMessage handles the values 0 and
    // 1.
    return messages.get(position).getDuration();
  }
}
