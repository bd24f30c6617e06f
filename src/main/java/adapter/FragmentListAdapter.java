/*
 * Feeds a caller-owned list of fragments to a ViewPager2 through FragmentStateAdapter, using each
 * fragment's own value as its item id.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;

import java.util.ArrayList;

import app.base.BaseFragment;

public class FragmentListAdapter extends FragmentStateAdapter {

    private ArrayList fragments;

    public FragmentListAdapter(AbsBaseActivity fragment, ArrayList fragments,
                               String... titles) {
        super(fragment);
        this.fragments = fragments;
    }

    /**
     * Ids come from each BaseFragment's getCreateTime2 value, so every element must be a
     * BaseFragment, and the state adapter keys its fragments by these ids.
     */
    @Override
    public long getItemId(int position) {
        BaseFragment frg = (BaseFragment) fragments.get(position);
        return frg.getCreateTime2();
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already held in the list rather than building a new fragment on
        // each call.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
