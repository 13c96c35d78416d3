/*
 * Builds a search result section: a title, an optional see-all link, a divider and a grid
 * RecyclerView, all inflated into this RelativeLayout. A single SearchResultAdapter is created in
 * the constructor and backs the grid for the life of the view. Callers pass items together with a
 * type string that picks the grid's column count. Click listeners and the selected position are
 * passed straight through to that adapter.
 */
package oona.mobile.fragment.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import oona.tv.api.BaseInfoObject;

public final class TitlewithItemView
  extends RelativeLayout
{
  private final SearchResultAdapter adapter;
  private final View breakerView;
  private final RecyclerView recyclerView;
  private final TextView seeAllTextView;
  private final TextView titleTextView;
  
  /**
   * Goes through the mask constructor with mask 6, which has bits 2 and 4 set, so attrs becomes
   * null and defStyleAttr becomes 0.
   */
  public TitlewithItemView(Context context)
  {
    this(context, null, 0, 6, null);
  }
  
  /**
   * Mask 4 sets only bit 4, so the given attrs are kept and defStyleAttr becomes 0.
   */
  public TitlewithItemView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0, 4, null);
  }
  
  public TitlewithItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    adapter = new SearchResultAdapter(context);
    // Inflated with attachToRoot false and added explicitly below, at MATCH_PARENT width (-1) and
    // WRAP_CONTENT height (-2).
    View view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_search_title_with_item_view, (ViewGroup)this, false);
    View child = view.findViewById(R.id.mobile_layout_search_title_with_item_recyclerview);
    // Each lookup is checked for null, so a layout missing any of these ids fails here during
    // construction.
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.m…e_with_item_recyclerview)");
    recyclerView = ((RecyclerView)child);
    child = view.findViewById(R.id.mobile_layout_search_title_with_item_title_textview);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.m…with_item_title_textview)");
    titleTextView = ((TextView)child);
    child = view.findViewById(R.id.mobile_layout_search_title_with_item_seeall_textview);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.m…ith_item_seeall_textview)");
    seeAllTextView = ((TextView)child);
    child = view.findViewById(R.id.mobile_layout_search_title_with_item_breaker);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.m…_title_with_item_breaker)");
    breakerView = child;
    recyclerView.setAdapter((RecyclerView.Adapter)adapter);
    addView(view, (ViewGroup.LayoutParams)new RelativeLayout.LayoutParams(-1, -2));
    // Both start GONE (8). The divider is never made visible by this class, and the see-all link
    // appears only through setSeeAllVisible.
    seeAllTextView.setVisibility(8);
    breakerView.setVisibility(8);
  }
  
  /**
   * A set bit 2 replaces attrs with null, and a set bit 4 replaces defStyleAttr with 0. Any other
   * bits are ignored.
   */
  public TitlewithItemView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker)
  {
    this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }
  
  public final SearchResultAdapter getAdapter()
  {
    return adapter;
  }
  
  public final int getDataListSize()
  {
    return adapter.getItemCount();
  }
  
  public final void setItemOnClickListener(View.OnClickListener clickListener)
  {
    Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
    adapter.setItemClickListener(clickListener);
  }
  
  /**
   * "channels" gives a 5-column grid, while "episodes" and any other type give 4. A new layout
   * manager is installed on every call.
   */
  public final void setItems(ArrayList<? extends BaseInfoObject> list, String type)
  {
    Intrinsics.checkParameterIsNotNull(type, "type");
    if ("episodes".equals(type)) {
      recyclerView.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManager(getContext(), 4));
    } else if ("channels".equals(type)) {
      recyclerView.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManager(getContext(), 5));
    } else {
      recyclerView.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManager(getContext(), 4));
    }
    // The old selection is cleared before the new list goes in, so a highlight is not carried over
    // to an unrelated item. The whole grid is then redrawn.
    adapter.setSelectedPosition(null);
    adapter.setItems((ArrayList)list, type);
    adapter.notifyDataSetChanged();
  }
  
  public final void setSeeAllViewOnClickListener(View.OnClickListener listener)
  {
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    seeAllTextView.setOnClickListener(listener);
  }
  
  public final void setSeeAllVisible(boolean visible)
  {
    if (visible)
    {
      // 0 is VISIBLE and 8 is GONE, so a hidden link also takes up no space.
      seeAllTextView.setVisibility(0);
      return;
    }
    seeAllTextView.setVisibility(8);
  }
  
  public final void setSelectedItem(int position)
  {
    // The position is boxed into the adapter's nullable selection, and a full notifyDataSetChanged
    // redraws both the old and the new highlight.
    adapter.setSelectedPosition(Integer.valueOf(position));
    adapter.notifyDataSetChanged();
  }
  
  public final void setTitleText(int resId)
  {
    titleTextView.setText(resId);
  }
  
  public final void setTitleText(String text)
  {
    Intrinsics.checkParameterIsNotNull(text, "text");
    titleTextView.setText((CharSequence)text);
  }
}
