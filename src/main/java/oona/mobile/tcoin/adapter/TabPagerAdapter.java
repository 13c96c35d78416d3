/*
 * Pages a fixed list of fragments with optional titles, and builds custom tab views from Tab data
 * that show an icon and a label.
 */
package oona.mobile.tcoin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.oonatv.mobile.R;

import java.util.List;

import oona.tv.network.response.gift.Tab;

public class TabPagerAdapter extends FragmentPagerAdapter {
  List<Fragment> fragments;
  List<String> titles;

  public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  /**
   * Inflates a fresh tab view. The icon and label views are made visible only when their URL or
   * text is non-empty; otherwise they keep the layout's own visibility.
   */
  public View createTabView(Context context, Tab tab) {
    View tabItem = View.inflate(context, R.layout.custom_tablayout, null);
    String iconUrl = tab.getIconUrl();
    ImageView customIcon = (ImageView)tabItem.findViewById(R.id.tab_icon);
    if (!TextUtils.isEmpty(iconUrl)) {
      com.bumptech.glide.Glide.with(context).load(iconUrl).into(customIcon);
      customIcon.setVisibility(0);
    }

    String label = tab.getLabel();
    TextView customLabel = (TextView)tabItem.findViewById(R.id.tab_label);
    if (!TextUtils.isEmpty(label)) {
      customLabel.setText(tab.getLabel());
      customLabel.setVisibility(0);
    }

    return tabItem;
  }

  @Override
  public Fragment getItem(int position) {
    return (Fragment)this.fragments.get(position);
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Uses the matching title when the list and entry exist, otherwise the base class title; the
    // titles list must be at least as long as the fragment list.
    return this.titles != null && this.titles.get(position) != null ? (CharSequence)this.titles.get(position) : super.getPageTitle(position);
  }
}
