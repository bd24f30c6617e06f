/*
 * List adapter that shows a list of WalletBill entries, one row per bill, with its details text
 * above its creation time. Rows are built in code as a vertical LinearLayout holding two
 * TextViews, reused through convertView and filled by child index. setData replaces the backing
 * list.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.wallet.model.WalletBill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 钱包明细列表：每行为账单内容和创建时间。
 */
public class WalletBillAdapter extends BaseAdapter {
    private final AbsBaseActivity activity;
    /**
     * Raw list whose items are cast to WalletBill in getItemId and getView; any other item type
     * throws ClassCastException.
     */
    private ArrayList data = new ArrayList();
    /**
     * createTime is read as epoch milliseconds and shown to the minute in the device's time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public WalletBillAdapter(AbsBaseActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList data) {
        // A null argument becomes an empty list, so getCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((WalletBill) data.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects recycled views to come from this adapter, with details at child 0 and
        // time at child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            // Converts 14dp to pixels; for example, density 2.0 gives 28px.
            int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView details = new TextView(activity);
            details.setTextSize(15);
            details.setTextColor(0xFF333333);
            TextView time = new TextView(activity);
            time.setTextSize(12);
            time.setTextColor(0xFF999999);
            row.addView(details);
            row.addView(time);
        }
        // A null details value is shown as "" on the next line.
        WalletBill bill = (WalletBill) data.get(position);
        ((TextView) row.getChildAt(0)).setText(bill.getDetails() == null ? "" : bill.getDetails());
        ((TextView) row.getChildAt(1)).setText(format.format(new Date(bill.getCreateTime())));
        return row;
    }
}
