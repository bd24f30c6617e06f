/*
 * Binds cloud contacts into rows of a view-holder list: the base adapter takes the row layout from
 * getLayoutId and hands each row holder and item to convert, which fills the name text and the
 * person logo view.
 */
package adapter;

import android.content.Context;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;

public class ContactItemAdapter extends AbsViewHolderAdapter {

    public ContactItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_detail_fan;
    }

    @Override
    public void convert(BaseViewHodler holder, Object item) {
        // Items must be CloudContact instances; any other type fails here with a
        // ClassCastException.
        bindContact(holder, (CloudContact) item);
    }

    public void bindContact(BaseViewHodler holder, CloudContact item) {
        TextView name = (TextView) holder.getView(R.id.name);
        CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
        name.setText(item.getName());
        logo.showContact(item);
    }
}
