/*
 * Shows recent chat contacts as one row of non-interactive items in a label layout. initView
 * configures the layout once to build PersonChatView items. setChatList turns each contact into a
 * comma-joined string and hands both the contacts and the strings to the layout. refresh asks the
 * layout to reset and lay out again. setHomeInfo must be called before setChatList for the
 * circle's privacy to be included.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CustomLabelLayoutUseCusViewHighPerformance;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;

public class CusLastChatPersonListView extends LinearLayout {

    private CustomLabelLayoutUseCusViewHighPerformance labelLayout;
    private VirtualHomeInfo homeInfo;

    public CusLastChatPersonListView(Context context) {
        super(context);
        initView();
    }

    public CusLastChatPersonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusLastChatPersonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_last_chat_person_list_view, this);
        labelLayout = (CustomLabelLayoutUseCusViewHighPerformance) findViewById(R.id.label_high_performance_view);
        // One line, no per-line count limit and no width cutting keep every contact on a single
        // row; touch and click are both off, so the row only displays.
        labelLayout.setItemClass(PersonChatView.class);

        labelLayout.setAutoCutWidth(false);
        labelLayout.setMaxLines(1);
        labelLayout.setUnlimitCountPerLine(true);

        labelLayout.setTouchEnable(false);

        labelLayout.setListAdapterMode(false);

        labelLayout.setAllowClick(false);

    }


    public void refresh() {
        labelLayout.resetAndRequestLayout();
    }

    /**
     * Example: a contact with logo "a.png", chat type 1 and title "T" in a home with privacy 0
     * gives "a.png,1,T,0"; with no home set it gives "a.png,1". A null list yields an empty string
     * list, while the null list itself is still passed to setObjList.
     */
    public void setChatList(ArrayList<CloudContact> chatList) {
        ArrayList<String> labelList = new ArrayList<>();
        if (chatList != null)
            for (int i = 0; i < chatList.size(); i++) {
                if (homeInfo != null) {
                    labelList.add(chatList.get(i).getLogo() + "," + chatList.get(i).getChatType() + "," + chatList.get(i).getTitle() + "," + homeInfo.getPrivacy());
                } else {
                    labelList.add(chatList.get(i).getLogo() + "," + chatList.get(i).getChatType());
                }
            }
        // The object list is set before the strings, so both are in place when setData runs.
        labelLayout.setObjList(chatList);
        labelLayout.setData(labelList);


    }


    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }
}
