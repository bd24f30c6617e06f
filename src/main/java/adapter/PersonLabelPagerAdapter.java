/*
 * Shows labels in a ViewPager, each page holding three groups of up to four labels. Pages removed
 * by destroyItem go into recycledViews, and instantiateItem takes one from there before inflating
 * a new layout, so every bind must reset what the previous page set. The page count comes from the
 * caller, not from the label list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.LabelInfo;
import com.calnonia.socialconnect.view.CusPersonLabelView;

import java.util.ArrayList;

/**
 * 标签的适配器
 * 每页将前12个标签分成三组显示，每组最多4个
 **/
public class PersonLabelPagerAdapter extends PagerAdapter {

    private int labelStyle, labelColor, pageCount;
    private String labelSource;
    private Context context;
    private ArrayList labels;
    private ArrayList recycledViews = new ArrayList();

    public PersonLabelPagerAdapter(Context context, ArrayList labels, int labelStyle, int labelColor, String labelSource, int pageCount) {
        this.context = context;
        this.pageCount = pageCount;
        this.labels = labels;
        this.labelStyle = labelStyle;
        this.labelColor = labelColor;
        this.labelSource = labelSource;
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
        // Recycled roots are taken first in, first out, and a reused root still carries the
        // visibility and labels of the page it last showed.
        if (recycledViews != null && recycledViews.size() > 0) {
            root = (ViewGroup) recycledViews.remove(0);
        } else {
            root = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_person_label_grid_12_in_1, null);
        }

        final CusPersonLabelView item1 = root.findViewById(R.id.item_1);
        final CusPersonLabelView item2 = root.findViewById(R.id.item_2);
        final CusPersonLabelView item3 = root.findViewById(R.id.item_3);

        // Every group starts GONE to clear a recycled root's state. After the first page, the
        // groups are then made INVISIBLE, so an empty group keeps its space while page 0 collapses
        // it.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.GONE);

        //非第一页时先占位
        if (position > 0) {
            item1.setVisibility(View.INVISIBLE);
            item2.setVisibility(View.INVISIBLE);
            item3.setVisibility(View.INVISIBLE);
        }

        // The slices always start at the beginning of the list and are never offset by position.
        // With 10 labels, every page gets indices 0-3, 4-7 and 8-9, and labels past index 11 are
        // never shown.
        if (labels.size() > 0) {
            item1.setVisibility(View.VISIBLE);
            ArrayList list = new ArrayList();
            for (int i = 0; i < Math.min(4, labels.size()); i++) {
                list.add((LabelInfo) labels.get(i));
            }
            item1.bindLabels(list, labelStyle, labelColor, labelSource);
        }

        if (labels.size() > 4) {
            item2.setVisibility(View.VISIBLE);
            ArrayList list = new ArrayList();
            for (int i = 4; i < Math.min(8, labels.size()); i++) {
                list.add((LabelInfo) labels.get(i));
            }
            item2.bindLabels(list, labelStyle, labelColor, labelSource);

        }

        if (labels.size() > 8) {
            item3.setVisibility(View.VISIBLE);
            ArrayList list = new ArrayList();
            for (int i = 8; i < Math.min(12, labels.size()); i++) {
                list.add((LabelInfo) labels.get(i));
            }
            item3.bindLabels(list, labelStyle, labelColor, labelSource);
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
