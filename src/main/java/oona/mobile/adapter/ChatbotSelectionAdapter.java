/*
 * Renders a list of QueryParams as tappable chat choices, styled in one of two ways chosen by the
 * mode passed to setOptions. In mode 2 the options act as toggles: each option's limit is its
 * selected flag (1 on, 0 off). The option with a null sort value is a master switch that sets
 * selectionActive and locks the others. In any other mode the items are plain buttons with the
 * first one highlighted, and in mode 1 every tap also fires onSelectionConfirmed.
 * getSelectedOptions reads the resulting flags back for the caller.
 */
package oona.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.tv.model.data.QueryParams;
import oona.tv.util.CommonUtils;
import oona.tv.util2.FontLoader;

public class ChatbotSelectionAdapter extends RecyclerView.Adapter<ChatbotSelectionAdapter.ButtonViewHolder> {

  private List<QueryParams> options;
  private Context context;

  private LayoutInflater inflater;

  private SelectionListener selectionListener;
  /**
   * 2 gives toggle styling, and 1 confirms on every tap; any other value only styles the items as
   * buttons.
   */
  private int selectionMode = 0;


  public interface SelectionListener {
    void onSelectionConfirmed();
  }

  class ButtonViewHolder extends RecyclerView.ViewHolder {

    TextView optionText;

    public ButtonViewHolder(View itemView) {
      super(itemView);

      optionText = (TextView)itemView.findViewById(butterknife.R.id.title);
    }
  }

  /**
   * Set while the null-sort option is on. While it is set, every option with a sort value counts
   * as selected and ignores taps.
   */
  private boolean selectionActive = false;

  public ChatbotSelectionAdapter(Context context, SelectionListener selectionListener) {
    this.context = context;
    this.selectionListener = selectionListener;
    this.inflater = LayoutInflater.from(context);
    options = new ArrayList<>();
  }

  /**
   * Never returns the null-sort option. For example, options A (sort null, limit 1), B (limit 0)
   * and C (limit 1) with selectionActive true give [B, C]; with selectionActive false only C is
   * returned.
   */
  public ArrayList<QueryParams> getSelectedOptions(){
    ArrayList<QueryParams> selectedOptions = new ArrayList<>();
    for(int i = 0;options.size()>i;i++){
      QueryParams  queryParams = options.get(i);
      if((queryParams.getLimit() == 1 || selectionActive) && queryParams.getSort() != null){
        selectedOptions.add(queryParams);
      }
    }
    return selectedOptions;
  }


  public void enableSelection(){
    selectionActive = true;

    notifyDataSetChanged();
  }

  public void disableSelection(){
    selectionActive = false;
    notifyDataSetChanged();
  }

  private void toggleOption(int position, ButtonViewHolder holder){
    // The option without a sort value switches the selection of all options
    boolean isDefault = options.get(position).getSort() == null;
    // Taps on regular options are ignored while the master option is on.
    if(!isDefault){
      if(selectionActive)
        return;
    }

    // Flips the limit flag. For the master option the flip also switches selectionActive and
    // refreshes every row, because every alpha and the returned selection change.
    if(options.get(position).getLimit() == 1){
      options.get(position).setLimit(0);

      if(isDefault){
        disableSelection();
        return;
      }
    }else{
      options.get(position).setLimit(1);

      if(isDefault){
        enableSelection();
        return;
      }
    }
    // Only a regular option gets this far, so only its own row needs redrawing.
    notifyItemChanged(position);
  }

  public void applyOptionStyle(int position, ButtonViewHolder holder){
    boolean isDefault = options.get(position).getSort() == null;
    TextView textView = holder.optionText;

    if(isDefault){
      holder.itemView.setAlpha(1.0f);

      if(selectionActive){

        textView.setTextColor(context.getResources().getColor(com.just.agentweb.R.color.white));
        holder.itemView.setBackgroundResource(R.drawable.button_red_fill_rounded);
      }else{
        textView.setTextColor(context.getResources().getColor(com.just.agentweb.R.color.white));
        holder.itemView.setBackgroundResource(R.drawable.button_white_line_rounded);
      }

      textView.setTypeface(FontLoader.resolveFont(0, context));

    }else{
      // Regular options are dimmed to half opacity while the master option has selected them all.
      holder.itemView.setAlpha(selectionActive ? 0.5f : 1.0f);

      if(options.get(position).getLimit() == 1){

        textView.setTextColor(context.getResources().getColor(com.just.agentweb.R.color.white));
        holder.itemView.setBackgroundResource(R.drawable.button_red_fill_rounded);
      }else{

        textView.setTextColor(context.getResources().getColor(com.just.agentweb.R.color.white));
        holder.itemView.setBackgroundResource(R.drawable.button_white_line_rounded);
      }

      textView.setTypeface(FontLoader.resolveFont(8, context));
    }
  }


  public void applyButtonStyle(int position, ButtonViewHolder holder){
    holder.itemView.setAlpha(1.0f);

    // In button mode the first item gets a red fill and an 80 dp minimum width, and the others get
    // white fills. The minimum width is reset to 0 because a recycled view may still carry it.
    if(position == 0){

      holder.optionText.setMinWidth(CommonUtils.dpToPxInt(80,context));
      holder.optionText.setTextColor(context.getResources().getColor(com.just.agentweb.R.color.white));
      holder.itemView.setBackgroundResource(R.drawable.button_red_fill);
    }else{

      holder.optionText.setMinWidth(0);
      holder.optionText.setTextColor(context.getResources().getColor(R.color.black));
      holder.itemView.setBackgroundResource(R.drawable.button_white_fill);
    }
  }


  public void setOptions(List<QueryParams> options, int mode){
    this.options = options;
    this.selectionMode = mode;

    notifyDataSetChanged();
  }


  public ButtonViewHolder inflateViewHolder(ViewGroup parent, int viewType){
    View view = inflater.inflate(R.layout.mobile_chatbot_selection_item, parent, false);
    return new ButtonViewHolder(view);
  }


  public void bindOption(ButtonViewHolder holder, int position){

    // Padding is saved before styling and restored afterwards, because setBackgroundResource
    // replaces it with the new drawable's padding.
    int lp = holder.itemView.getPaddingLeft();
    int tp = holder.itemView.getPaddingTop();
    int rp = holder.itemView.getPaddingRight();
    int bp = holder.itemView.getPaddingBottom();


    if(selectionMode == 2){
      applyOptionStyle(position, holder);
    }else{
      applyButtonStyle(position, holder);
    }

    holder.optionText.setText(options.get(position).getQuery());

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Uses the position captured at bind time; each rebind installs a fresh listener.
        toggleOption(position, holder);

        switch (selectionMode){
          case 1:
            selectionListener.onSelectionConfirmed();
            break;
        }
      }
    });

    holder.itemView.setPadding(lp, tp, rp, bp);
  }


  @Override
  public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(ButtonViewHolder holder, int position){
    bindOption(holder, position);
  }

  @Override
  public int getItemCount(){
    return options.size();
  }
}
