/*
 * Lists category suggestions by name in a RecyclerView and reports a tapped row's position to an
 * optional listener. Each row is a single LinearLayout whose first child is the title and second a
 * divider. The divider is hidden on the final row so the list has no trailing line.
 */
package oona.mobile.tcoin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.List;

import oona.tv.api.Category;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
  private Context context;
  private List<Category> categories;
  private SearchSuggestionAdapter.OnItemClickListener listener;
  private LayoutInflater inflater;

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public SearchSuggestionAdapter(Context context, List<Category> categories) {
    this.categories = categories;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public SearchSuggestionAdapter.SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = this.inflater.inflate(R.layout.search_suggestion_cell, parent, false);
    return new SuggestionViewHolder(view);
  }

  public void setOnItemClickListener(SearchSuggestionAdapter.OnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * The position is captured when the row is bound; with no listener set, taps do nothing.
   */
  public void onBindViewHolder(SearchSuggestionAdapter.SuggestionViewHolder holder, int position) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (SearchSuggestionAdapter.this.listener != null) {
          SearchSuggestionAdapter.this.listener.onItemClick(position);
        }

      }
    });
    Category category = this.categories.get(position);
    holder.title.setText(category.getName());
    // With 3 categories, rows 0 and 1 keep their divider and row 2 hides it.
    if (position == this.categories.size() - 1) {
      holder.divider.setVisibility(8);
    } else {
      holder.divider.setVisibility(0);
    }

  }

  /**
   * Logs the list size on every call. The list is read live, so changes to the caller's list show
   * up in the next count.
   */
  public int getItemCount() {
    Log.i("category", "size: "+String.valueOf(this.categories.size()));
    return this.categories.size();
  }

  class SuggestionViewHolder
          extends RecyclerView.ViewHolder {
    TextView title;
    View divider;

    public SuggestionViewHolder(View itemView) {
      super(itemView);
      // Children are taken by index, so the cell layout must keep the title first and the divider
      // second.
      LinearLayout ll = (LinearLayout)itemView;
      this.title = (TextView)ll.getChildAt(0);
      this.divider = ll.getChildAt(1);
    }
  }
}
