/*
 * Shows GameInfo entries, each row a cover image loaded by Glide plus a name, with every item view
 * forced to the pixel height given to the constructor. addGames only appends to the list, so the
 * caller has to notify the adapter before new rows appear. Taps go to the optional
 * GameClickListener with the row's layout position and its GameInfo.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.tv.api.GameInfo;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

  private List<GameInfo> games = new ArrayList<>();
  private GameClickListener clickListener;
  private Context context;
  private int itemHeight = 0;
  /**
   * The only row type. getItemViewType always returns it, so the check in bindGame always passes.
   */
  private final int viewType = 0;

  public interface GameClickListener {
    void onGameClick(int position, GameInfo game);
  }

  public class GameViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {

    public LinearLayout containerLayout;
    public RoundedImageView gameImage;
    public TextView gameTitle;

    public GameViewHolder(View v) {
      super(v);

      if (v instanceof ViewGroup) {

        containerLayout = (LinearLayout) v.findViewById(R.id.ll_mobile_game_container);
        gameImage = (RoundedImageView) v.findViewById(R.id.iv_mobile_game_image);
        gameTitle = (TextView) v.findViewById(R.id.tv_mobile_game_title);

        v.setOnClickListener(this);
      }
    }

    @Override
    public void onClick(View v) {
      if(clickListener != null) {
        // getLayoutPosition is the position as currently drawn, which is the row the user tapped.
        clickListener.onGameClick(getLayoutPosition(), games.get(getLayoutPosition()));
      }
    }
  }

  public GameAdapter(Context context, int type, int pxIemHeight) {
    this.context = context;
    itemHeight = pxIemHeight;
  }

  public GameViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_html5_mobile_game_item_view, parent, false);
    // Overrides the height from the XML layout; the view has layout params because it was inflated
    // against parent.
    view.getLayoutParams().height = itemHeight;
    return new GameViewHolder(view);
  }


  public void addGames(List<GameInfo> list) {
    // A null list argument is skipped.
    if(games != null) {
      if(list != null) {
        games.addAll(list);
      }
    }
  }
  public void bindGame(GameViewHolder holder, int position){

    if(getItemViewType(position)==0){

      GameInfo item = games.get(position);

      // Glide shows the games placeholder until the image arrives, and calling into on a recycled
      // view replaces the earlier request for that view.
      Glide.with(context)
          .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_games))
          .load(item.getimage()).into(holder.gameImage);
      holder.gameTitle.setText(item.getName());

      holder.itemView.setTag(position);
    }
  }

  public void setOnGameClickListener(GameClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(GameViewHolder holder, int position){
    bindGame(holder, position);
  }

  @Override
  public int getItemCount(){
    return games == null ? 0 : games.size();
  }

  @Override
  public int getItemViewType(int position){
    return viewType;
  }
}
