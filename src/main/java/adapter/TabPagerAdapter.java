/*
 * Provides five fixed tabs of CollectFragment instances to a ViewPager. Each fragment gets the
 * same userId, tabType and model, plus a content type code that depends on the tab. The
 * FragmentStatePagerAdapter base creates fragments on demand, and instantiateItem and destroyItem
 * keep a position-keyed map of live fragments in step with it.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnonia.core.model.AbsModel;

import java.util.HashMap;

import valralia.CollectFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The title array fixes the tab count at five, and getItem has a branch for each position from
     * 0 to 4.
     */
    private String[] titles = {"全部", "图片", "视频", "文字", "语音"};
    private HashMap fragments = new HashMap();
    private long userId;
    private int tabType;
    private AbsModel model;

    public TabPagerAdapter(FragmentManager fm,long userId, int type, AbsModel model) {
        super(fm);
        this.userId = userId;
        this.tabType = type;
        this.model = model;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // Tab order and type code differ: positions 0 to 4 pass codes 0, 2, 4, 1 and 3, so the
        // second tab passes 2.
        if (position == 0) {
            // 全部
            fragment = CollectFragment.newInstance(userId,0, tabType, model);
        } else if (position == 1) {
            // 图片
            fragment = CollectFragment.newInstance(userId,2, tabType, model);
        } else if (position == 2) {
            // 视频
            fragment = CollectFragment.newInstance(userId,4, tabType, model);
        } else if (position == 3) {
            // 文字
            fragment = CollectFragment.newInstance(userId,1, tabType, model);
        } else if (position == 4) {
            // 语音
            fragment = CollectFragment.newInstance(userId,3, tabType, model);
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager treat every page as changed after a data-set change, so
        // all of its fragments are destroyed and recreated.
        return POSITION_NONE;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CollectFragment fragment = (CollectFragment) super.instantiateItem(container, position);
        // Keyed by the boxed position; destroyItem removes the same key, so the map holds only
        // fragments that are currently instantiated.
        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }
}
