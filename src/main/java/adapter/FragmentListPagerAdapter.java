/*
 * Supplies fragments and optional tab titles from caller-supplied collections to a ViewPager
 * through FragmentPagerAdapter.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments;
    private String[] titles;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList fragments , String ... titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment rFragment=null;
        // A position past the end of the list falls back to the first fragment instead of
        // throwing; with 2 fragments, position 5 returns fragment 0.
        if(position<fragments.size())
            rFragment= (Fragment) fragments.get(position);
        else
            rFragment= (Fragment) fragments.get(0);
        return rFragment;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than fragments; positions without a title use the base class
        // title.
        return position < titles.length ? titles[position] : super.getPageTitle(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Empty override: the base destroyItem is not called, so fragments stay attached when their
     * pages leave the offscreen range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
