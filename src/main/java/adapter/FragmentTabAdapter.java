/*
 * Feeds a ViewPager with fragments from a caller-supplied list and tab titles from a parallel
 * array, both indexed by page position. The page count follows the list size, so the titles array
 * must be at least as long as the list.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 返回fragment的适配器类
 **/
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private ArrayList fragments; //fragment列表
    private String[] titles; //tab名的列表

    public FragmentTabAdapter(FragmentManager fm, ArrayList fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    /**
     * 得到每个页面
     */
    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }


    /**
     * 每个选项页的title
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //空实现，不移除页面中的Fragment
    }
}
