/*
 * Pages a list of VirtualHomeInfo three at a time into a layout with three CusValraLiaView slots.
 * instantiateItem takes a detached page from recycledViews or inflates a new one, resets each
 * slot's mode, long-press listener and visibility, then binds the page's infos. destroyItem
 * detaches a page and queues it for reuse. In mode 0 each filled slot gets a
 * HomeLongClickListener, which leads through HomeMenuListener and HomeTopCallback to the
 * top-setting request.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusValraLiaView;

import java.util.ArrayList;

public class VirtualHomePagerAdapter extends PagerAdapter {
    private ArrayList infos;
    private ArrayList recycledViews = new ArrayList();
    /**
     * The page count is set by the caller, separately from infos.size(); pages past the data show
     * no filled slots.
     */
    private int count;
    /**
     * Read when a page is instantiated; setMode alone does not rebind pages already shown.
     */
    private int mode;
    private boolean showNumbers;

    public VirtualHomePagerAdapter(ArrayList infos, int count, boolean showNumbers) {
        super();
        this.count = count;
        this.infos = infos;
        this.showNumbers = showNumbers;
    }

    View.OnLongClickListener createLongClickListener(final VirtualHomeInfo info) {
        return new HomeLongClickListener(this, info);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (object != null) {
            // Keeps the detached page itself for reuse; instantiateItem casts recycled entries to
            // ViewGroup.
            View view = (View) object;
            recycledViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = null;
        if (recycledViews != null && recycledViews.size() > 0) {
            // Recycled pages are reused oldest first.
            view = (ViewGroup) recycledViews.remove(0);
        } else {
            view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_watch_room_for_horizontal_recycler_list_3_in_1, null);
        }
        CusValraLiaView roomItemView1 = (CusValraLiaView) view.findViewById(R.id.item_1);
        CusValraLiaView roomItemView2 = (CusValraLiaView) view.findViewById(R.id.item_2);
        CusValraLiaView roomItemView3 = (CusValraLiaView) view.findViewById(R.id.item_3);

        roomItemView1.setMode(mode);
        roomItemView2.setMode(mode);
        roomItemView3.setMode(mode);
        // Each slot is reset because a recycled page keeps the listeners and visibility from the
        // page it showed before.
        roomItemView1.getContentFrame().setOnLongClickListener(null);
        roomItemView2.getContentFrame().setOnLongClickListener(null);
        roomItemView3.getContentFrame().setOnLongClickListener(null);
        roomItemView1.setVisibility(View.GONE);
        roomItemView2.setVisibility(View.GONE);
        roomItemView3.setVisibility(View.GONE);
        // Unfilled slots are GONE on the first page but INVISIBLE on later pages, where they keep
        // their space in the layout.
        if (position > 0) {
            roomItemView1.setVisibility(View.INVISIBLE);
            roomItemView2.setVisibility(View.INVISIBLE);
            roomItemView3.setVisibility(View.INVISIBLE);
        }
        ArrayList pageDatas = new ArrayList();
        // Page p covers indices 3p to 3p+2, clipped to the list size. With seven infos, page 2
        // takes only index 6, so slot 1 is filled and slots 2 and 3 stay INVISIBLE.
        for (int i = position * 3; i < Math.min(infos.size(), (position + 1) * 3); i++) {
            VirtualHomeInfo info = (VirtualHomeInfo) infos.get(i);
            pageDatas.add(info);
        }
        for (int i = 0; i < pageDatas.size(); i++) {
            if (i == 0) {
                roomItemView1.setVisibility(View.VISIBLE);
                // With showNumbers on, the number is the 1-based overall index, for example 5 for
                // the second slot of page 1 (1 + 1 + 3); otherwise 0 is passed.
                roomItemView1.bindData((VirtualHomeInfo) pageDatas.get(i), showNumbers ? 1 + i + position * 3 : 0);
                // The long-press menu is attached only in mode 0; earlier listeners are cleared
                // above on each bind.
                if (mode == 0) {
                    roomItemView1.getContentFrame().setOnLongClickListener(createLongClickListener((VirtualHomeInfo) pageDatas.get(i)));
                }
            }
            if (i == 1) {
                roomItemView2.setVisibility(View.VISIBLE);
                roomItemView2.bindData((VirtualHomeInfo) pageDatas.get(i), showNumbers ? 1 + i + position * 3 : 0);
                if (mode == 0) {
                    roomItemView2.getContentFrame().setOnLongClickListener(createLongClickListener((VirtualHomeInfo) pageDatas.get(i)));
                }
            }
            if (i == 2) {
                roomItemView3.setVisibility(View.VISIBLE);
                roomItemView3.bindData((VirtualHomeInfo) pageDatas.get(i), showNumbers ? 1 + i + position * 3 : 0);
                if (mode == 0) {
                    roomItemView3.getContentFrame().setOnLongClickListener(createLongClickListener((VirtualHomeInfo) pageDatas.get(i)));
                }
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, since instantiateItem returns the page view itself.
        return view == object;
    }
}
