/*
 * Shows DefendDevice entries as a title plus the device time, formatted as yyyy-MM-dd HH:mm
 * through DateUtil. The base adapter calls convert, which casts each item and hands it to
 * bindDevice.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.socialconnect.model.DefendDevice;
import com.calnonia.util.DateUtil;
import com.calnonia.socialconnect.R;

public class DefendDeviceAdapter extends AbsViewHolderAdapter {

    public DefendDeviceAdapter(Context context) {
        super(context);
    }

    public void bindDevice(BaseViewHodler baseViewHodler, DefendDevice device) {
        TextView title = (TextView) baseViewHodler.getView(R.id.title);
        TextView time = (TextView) baseViewHodler.getView(R.id.time);
        TextView desc = (TextView) baseViewHodler.getView(com.calnonia.socialconnect.R.id.tv_desc);
        title.setText(device.getTitle());
        time.setText(DateUtil.formatWithPattern(device.getDeviceTime(),"yyyy-MM-dd HH:mm"));

        // The description shows only on the last row, found by comparing the holder position with
        // the size of the inherited data list. With 4 items only position 3 shows it, and a null
        // or empty list hides it.
        if (data != null && data.size() > 0) {
            if (baseViewHodler.getPosition() == data.size() - 1) {
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }
        }else {
            desc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return com.calnonia.socialconnect.R.layout.item_defend_device;
    }

    @Override
    public void convert(BaseViewHodler baseViewHodler, Object item) {
        bindDevice(baseViewHodler,(DefendDevice)item);
    }
}
