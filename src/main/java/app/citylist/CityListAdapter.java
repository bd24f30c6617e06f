/*
 * Feeds a list view with a block of hot cities followed by the sorted city list, and gives a row a
 * header when it starts a new group. Adapter rows below hotCities.size() map into hotCities, and
 * later rows map into cities after that size is subtracted. setData swaps both lists and the
 * search-highlight state, then redraws. getView uses the SectionIndexer methods to decide which
 * rows show a header, and shows the desc view on the row whose name equals the current account's
 * address.
 */
package app.citylist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import account.AccountManager;

import app.ids.ColorRes;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import model.CityInfo;

import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private List cities = null;
    private List hotCities = null;
    /**
     * Read at the same index as cities in getView, so when non-empty it needs an offset for every
     * city; an empty list turns highlighting off.
     */
    private List matchStarts = new ArrayList();
    /**
     * Number of characters coloured from each match start.
     */
    private int matchLength = 0;
    private Context context;

    public CityListAdapter(Context context, List cities, List hotCities) {
        this.context = context;
        this.cities = cities;
        this.hotCities = hotCities;
    }

    /**
     * Stores the references it is given, so later changes to the passed lists show on the next
     * redraw.
     */
    public void setData(List newCities, List newHotCities, List starts, int matchLength) {
        this.cities = newCities;
        this.hotCities = newHotCities;
        this.matchStarts = starts;
        this.matchLength = matchLength;

        notifyDataSetChanged();

    }

    public int getCount() {
        // Hot cities come first in row order; e.g. 3 hot cities and 20 cities give 23 rows, and
        // row 3 is cities.get(0).
        return cities.size() + hotCities.size();
    }

    public Object getItem(int position) {
        if (position < hotCities.size()) {
            return hotCities.get(position);

        } else {
            return cities.get(position - hotCities.size());
        }
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // The bound works out to cities.size(). The scan returns the index in cities, not the
        // adapter row, of the first city whose upper-cased first sort letter matches the section
        // code, or -1 if none does.
        for (int i = 0; i < getCount() - hotCities.size(); i++) {
            String str = ((CityInfo) cities.get(i)).getSortLetters();

            if (StringUtil.isNotBlank(str) && str.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Takes an index into cities, not an adapter row, and returns the first sort character as
        // an int, or '#' when the sort letters are blank.
        if (StringUtil.isNotBlank(((CityInfo) cities.get(position)).getSortLetters())) {
            return ((CityInfo) cities.get(position)).getSortLetters().charAt(0);
        } else {
            return '#';
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        CityInfo mContent;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutIds.citysortlistview_item, null);

            holder.title = (TextView) convertView.findViewById(ViewIds.title);
            holder.catalog = (TextView) convertView.findViewById(ViewIds.catalog);
            holder.desc = (TextView) convertView.findViewById(ViewIds.tv_desc);
            holder.line = convertView.findViewById(ViewIds.line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < hotCities.size()) {

            // Only the first hot row gets the hot-cities header; the other hot rows show the
            // divider line instead.
            if (position == 0) {
                holder.catalog.setVisibility(View.VISIBLE);
                // 设置分类首字母对应的TextView
                holder.catalog.setText("热门城市");
                holder.line.setVisibility(View.GONE);
            } else {
                holder.catalog.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            }
            // 设置城市名称
            holder.title.setText(((CityInfo) hotCities.get(position)).getName());
            holder.desc.setVisibility(View.GONE);

            // Desc is hidden first because a recycled row may still show it, then shown only on an
            // exact match between the city name and the current account's address.
            if (((CityInfo) hotCities.get(position)).getName().equals(AccountManager.getInstance().getCurrentAccount().getAddress())) {
                holder.desc.setVisibility(View.VISIBLE);
            }

            return convertView;

        } else {
            // Converts the adapter row to an index in cities; e.g. with 3 hot cities, row 5
            // becomes 2.
            int catalog = position - hotCities.size();
            mContent = ((CityInfo) cities.get(catalog));

            int section = getSectionForPosition(catalog);

            // A header appears only on the first city of its letter group. With sort letters A, A,
            // B, index 2 finds B first at 2 and gets the header, while index 1 maps back to 0 and
            // shows the line.
            if (catalog == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                // 设置分类首字母对应的TextView
                holder.catalog.setText(mContent.getSortLetters());

                holder.line.setVisibility(View.GONE);

            } else {
                holder.catalog.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            }

            if (matchStarts.size() != 0) {
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(ColorRes.public_blue_6a70f8);
                SpannableStringBuilder spannable = new SpannableStringBuilder(((CityInfo) cities.get(catalog)).getName());
                // The span covers matchLength characters from this city's start offset; e.g. start
                // 1 with length 2 colours characters 1 and 2 of the name.
                spannable.setSpan(blueSpan, (Integer) matchStarts.get(catalog), (Integer) matchStarts.get(catalog) + matchLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置城市名称
                holder.title.setText(spannable);
            } else {
                holder.title.setText(((CityInfo) cities.get(catalog)).getName());
            }

            holder.desc.setVisibility(View.GONE);

            if (((CityInfo) cities.get(catalog)).getName().equals(AccountManager.getInstance().getCurrentAccount().getAddress())) {
                holder.desc.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


    }

    /**
     * Stored in the row's tag so that recycled rows skip findViewById.
     */
    final static class ViewHolder {
        TextView catalog;// 分类栏
        TextView title;// 城市名称
        TextView desc;
        View line;

    }

}
