/*
 * Builds a settings-style ListView from GroupSetItem entries and picks a view for each item by its
 * type field. Negative types produce divider, cancel-user or personal-header rows from layouts,
 * and non-negative types produce a SetItemView set up for icon, text, right-side count or name,
 * right-side control and bottom text. getView inflates or constructs a fresh view on every call
 * and ignores convertView. isEnabled makes divider entries non-clickable.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SettingPrivacyAct;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.socialconnect.view.SetItemView;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import account.AccountManager;

public class GroupSetAdapter extends BaseAdapter{

    private LayoutInflater inflater; // 得到一个LayoutInfalter对象用来导入布局
    /**
     * setItems replaces this list without a refresh, so the list only shows the new items after
     * the caller signals a data-set change.
     */
    private ArrayList items;
    private Context context;

    public GroupSetAdapter(Context context,ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items=items;
        this.context=context;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public GroupSetItem getItem(int position) {
        return (GroupSetItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    public void setItems(ArrayList items){
        this.items=items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view =null;
        GroupSetItem item=getItem(position);
        // Type -3 is a divider row: it uses the titled layout when the item has text and the empty
        // layout otherwise.
        if(item.getType()==-3)
        {
            if(StringUtil.isNotBlank(getItem(position).getText()))
            {
                view = inflater.inflate(R.layout.item_set_divline_content, null);
                TextView title=(TextView)view.findViewById(com.youth.banner.R.id.title);
                title.setText(getItem(position).getText());
            }
            else
            {
                view = inflater.inflate(R.layout.item_set_divline_empty, null);
            }
        }
        else if(item.getType()==-1){
            view = inflater.inflate(R.layout.item_set_cancel_user, null);
        }else if(item.getType()==-2){
            // Type -2 shows the name and logo of the signed-in account from AccountManager, not
            // data from the item.
            view = inflater.inflate(R.layout.view_calendar_set_personal_item, null);
            CircleImg iv_funitem_left=(CircleImg)view.findViewById(R.id.iv_funitem_left);
            TextView tv_funitem_center = (TextView) view.findViewById(R.id.tv_funitem_center);
            tv_funitem_center.setText(AccountManager.getInstance().getUserName());
            ImageLoader.getInstance().display(context,iv_funitem_left, AccountManager.getInstance().getLogo());
        }else if(item.getType() >= 0){
            SetItemView setItemView = new SetItemView(context);
            // The background depends on the neighbouring items, so the first and last positions
            // are skipped and keep the SetItemView default. For a middle item with showDivide:
            // previous divide and next not gives 1, previous not and next divide gives 3, neither
            // gives 2, and both gives 0.
            if (position != 0 && (position + 1) < items.size()) {
                if (item.isShowDivide()) {
                    if (((GroupSetItem) items.get(position - 1)).isDivide()
                            && !((GroupSetItem) items.get(position + 1)).isDivide()){
                        setItemView.setMainBackground(1);
                    }else if (!((GroupSetItem)items.get(position - 1)).isDivide()
                            && ((GroupSetItem) items.get(position + 1)).isDivide()) {
                        setItemView.setMainBackground(3);
                    }else if ( !((GroupSetItem)items.get(position - 1)).isDivide()
                            && !((GroupSetItem) items.get(position + 1)).isDivide()) {
                        setItemView.setMainBackground(2);
                    } else {
                        setItemView.setMainBackground(0);
                    }
                } else {
                    setItemView.setMainBackground(0);
                }
            }
            setItemView.setLineConfig(item.isShowLine());

            // Icon values above 0 are used as drawable resource ids; 0 or less sets left config 0.
            if (item.getIcon() > 0) {
                setItemView.getIv_funitem_left().setImageResource(item.getIcon());
                setItemView.setLeftConfig(1);
            }else {
                setItemView.setLeftConfig(0);
            }
            setItemView.getTv_funitem_center().setText(item.getText());

            // The right text shows either a positive new count on a badge background in white, or
            // failing that a non-blank name in the secondary text colour on a transparent
            // background. With neither, it is hidden and cleared.
            if (item.getNewCount() > 0) {
                setItemView.getTv_funitem_right().setText(item.getNewCount()+"");
                setItemView.getTv_funitem_right().setBackgroundResource(R.drawable.p_count);
                setItemView.getTv_funitem_right().setTextColor(Color.WHITE);
                setItemView.getTv_funitem_right().setVisibility(View.VISIBLE);
            } else if (StringUtil.isNotBlank(item.getName())) {
                setItemView.getTv_funitem_right().setText(item.getName());
                setItemView.getTv_funitem_right().setBackgroundResource(R.color.transparent);
                setItemView.getTv_funitem_right().setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                setItemView.getTv_funitem_right().setVisibility(View.VISIBLE);
            } else {
                setItemView.getTv_funitem_right().setVisibility(View.GONE);
                setItemView.getTv_funitem_right().setText("");
            }
            // Type 1 shows a checkbox bound to isChecked and type 2 uses right config 2. Type 3
            // shows its right image and gets config 2 only when rImage is positive and the item is
            // checked. Every other case, including type 0 and types above 3, uses config 0.
            if (item.getType() == 1) {
                setItemView.setRightConfig(1);
                setItemView.getCb_funitem_right().setChecked(item.isChecked());
            }else if (item.getType() == 2){
                setItemView.setRightConfig(2);
            }
            else if (item.getType() == 3){
                if (item.getrImage()>0) {
                    setItemView.getIv_funitem_right().setImageResource(item.getrImage());
                    if (item.isChecked()) {
                        setItemView.setRightConfig(2);
                    }else{
                        setItemView.setRightConfig(0);
                    }
                }else{
                    setItemView.setRightConfig(0);
                }

            }
            else {
                setItemView.setRightConfig(0);
            }
            // Non-blank bottom text switches the bottom area on; otherwise it is switched off.
            if (StringUtil.isNotBlank(item.getBottomText())) {
                setItemView.setBottomConfig(1);
                setItemView.getTv_funitem_bottom().setText(item.getBottomText());
                // 隐私设置页使用白色背景
                if(context instanceof SettingPrivacyAct) setItemView.setBackgroundColor(context.getResources().getColor(com.luck.picture.lib.R.color.white));
            }else
                setItemView.setBottomConfig(0);
            view=setItemView;
        }else {
            // Any type below -3 falls through to an empty TextView.
            TextView rView=new TextView(context);
            view=rView;
        }
        return view;
    }

    //判断某一项是否可用
    @Override
    public boolean isEnabled(int position){
        GroupSetItem item=getItem(position);
        // Items flagged isDivide are never clickable; all others defer to BaseAdapter, which
        // enables every row.
        return item.isDivide()?false:super.isEnabled(position);
    }
}
