/*
 * Serves a caller-supplied list of fragments to a pager by position, taking the page count from
 * that list.
 */
package oona.mobile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list makes getItem return null instead of indexing into it.
        if (fragments == null) return null;
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
