/*
 * Shows a member ranking in a ViewPager, three per page, reusing page layouts that destroyItem has
 * pooled. instantiateItem takes a pooled root or inflates one, hides its three rank views, then
 * binds the members at indices position*3 through position*3+2. The page count comes from the
 * caller rather than from the member list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.view.CusPersonRankView;

import java.util.ArrayList;

/**
 * 达人排行的分页适配器，每页显示3人
 **/
public class PersonRankPagerAdapter extends PagerAdapter {

    private int labelStyle, labelColor, pageCount;
    private ArrayList<VirtualHomeMember> members;
    private ArrayList recycledViews = new ArrayList();
    private boolean showNumbers;

    public PersonRankPagerAdapter(ArrayList<VirtualHomeMember> members, int labelStyle, int labelColor, int pageCount) {
        // Rank numbers are shown by default.
        this(members, labelStyle, labelColor, pageCount, true);
    }

    public PersonRankPagerAdapter(ArrayList<VirtualHomeMember> members, int labelStyle, int labelColor, int pageCount, boolean showNumbers) {
        this.pageCount = pageCount;
        this.members = members;
        this.showNumbers = showNumbers;
        this.labelStyle = labelStyle;
        this.labelColor = labelColor;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed root is pooled so that a later instantiateItem can rebind it instead of
        // inflating again.
        container.removeView((View) object);
        if (object != null) {
            //重复利用currentview
            recycledViews.add(object);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup root;
        // Recycled roots are reused first in, first out, and each still holds the bindings of the
        // page it last showed.
        if (recycledViews != null && recycledViews.size() > 0) {
            root = (ViewGroup) recycledViews.remove(0);
        } else {
            root = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_person_rank_person_grid_3_in_1, null);
        }
        final CusPersonRankView item1 = root.findViewById(R.id.item_1);
        final CusPersonRankView item2 = root.findViewById(R.id.item_2);
        final CusPersonRankView item3 = root.findViewById(R.id.item_3);
        // All slots start GONE to clear recycled state. After the first page they become
        // INVISIBLE, so unfilled slots keep their space.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.GONE);

        //非第一页时先占位
        if (position > 0) {
            item1.setVisibility(View.INVISIBLE);
            item2.setVisibility(View.INVISIBLE);
            item3.setVisibility(View.INVISIBLE);
        }

        ArrayList<VirtualHomeMember> list = new ArrayList<>();
        // The slice is clipped at the list end. With 7 members, page 2 runs i from 6 to min(7, 9)
        // = 7, giving only index 6. A position beyond the data yields an empty slice and three
        // blank slots.
        for (int i = position * 3; i < Math.min(members.size(), (position + 1) * 3); i++) {
            list.add(members.get(i));
        }

        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                item1.setVisibility(View.VISIBLE);
                // The rank passed is the overall 1-based place; for example, page 1 slot index 2
                // gives 1*3+2+1 = 6. With showNumbers off, 0 is passed instead.
                item1.bind(list.get(i), labelStyle, labelColor, showNumbers ? position * 3 + i + 1 : 0);
            }
            if (i == 1) {
                item2.setVisibility(View.VISIBLE);
                item2.bind(list.get(i), labelStyle, labelColor, showNumbers ? position * 3 + i + 1 : 0);
            }
            if (i == 2) {
                item3.setVisibility(View.VISIBLE);
                item3.bind(list.get(i), labelStyle, labelColor, showNumbers ? position * 3 + i + 1 : 0);
            }
        }

        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its root view, which is the object instantiateItem returns.
        return view == object;
    }
}
