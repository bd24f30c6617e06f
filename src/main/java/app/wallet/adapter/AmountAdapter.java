/*
 * Backs a grid of top-up amount cells for an AdapterView. getView builds a centred LinearLayout
 * holding one TextView, or reuses a recycled one, and shows the first dash-separated part of each
 * entry. The cell at selectedPosition gets the rounded colourful drawable and every other cell
 * gets white.
 */
package app.wallet.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

import java.util.List;

/**
 * Grid of top-up amounts. Each entry is "price-..." and the cell shows the price; the selected
 * cell gets the colourful background, the others white. The first amount starts selected.
 */
public class AmountAdapter extends BaseAdapter {
    private Context context;
    private List<String> amounts;
    /**
     * Starts at 0, so the first amount is highlighted; the value is never checked against
     * getCount.
     */
    private int selectedPosition = 0;

    public AmountAdapter(Context context, List<String> amounts) {
        this.context = context;
        this.amounts = amounts;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the grid shows the new highlight only after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly.
        return amounts == null ? 0 : amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        TextView text;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setId(R.id.item_ll_topup);
            cell.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dpToPx(context, 12);
            cell.setPadding(padding, padding, padding, padding);
            text = new TextView(context);
            cell.addView(text);
        } else {
            // A recycled cell was built in the branch above, so child 0 is always its TextView.
            text = (TextView) cell.getChildAt(0);
        }
        // For example, "30-300" shows "30"; an entry with no dash is shown whole.
        text.setText(amounts.get(position).split("-")[0]);
        cell.setBackgroundResource(position == selectedPosition ? R.drawable.cus_round_colorful_4dp : R.color.white);
        return cell;
    }
}
