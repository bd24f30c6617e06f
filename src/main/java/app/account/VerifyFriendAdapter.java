/*
 * Binds CloudContact items to a row with an avatar, a name and a check box, and keeps each row's
 * checked state in a map keyed by row position. setChecked records a position's state and
 * refreshes the list, and each bind reads the map back so the box shows the stored state.
 */
package app.account;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import app.constants.AppUrls;

import java.util.HashMap;

public class VerifyFriendAdapter extends AbsViewHolderAdapter {

    /**
     * A raw map from row position to Boolean. getCheckedMap hands out this same object, not a
     * copy.
     */
    private HashMap checkedMap;

    public VerifyFriendAdapter(Context context
    ) {
        super(context);
        this.context = context;
        checkedMap = new HashMap();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_verifition_friend;
    }

    public void bindContactView(BaseViewHodler holder, CloudContact data) {
        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvName = (TextView) holder.getView(R.id.tv_showNum);
        TextView tvContent = (TextView) holder.getView(R.id.tv_title);
        CheckBox check = (CheckBox) holder.getView(R.id.cb_select_contact_check);
        tvContent.setText(data.getName());
        ImageLoader.getInstance()
                .loadImage(context, ivLogo, ImageUrlUtil.buildUrl(data.getLogo(), AppUrls.currentDomain));


        // State is looked up by getPosition(), so it follows positions rather than contacts. A
        // position that was never set shows unchecked.
        int position = getPosition();


        if (checkedMap.containsKey(position) && (Boolean) checkedMap.get(position)) {
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }
    }

    public HashMap getCheckedMap() {
        return checkedMap;
    }

    public void setChecked(int index, boolean isChecked) {
        checkedMap.put(index, isChecked);
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHodler holder, Object item) {
        bindContactView(holder, (CloudContact) item);
    }
}
