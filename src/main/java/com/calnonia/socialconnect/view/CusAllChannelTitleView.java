/*
 * Six-channel title bar whose indexes are 0 for all, then moment, recommend, reward help, friend
 * QA and vote, in the order that initView fills titleViews, countViews and frameViews. Tapping a
 * frame selects that index, recolouring its title and count blue and the rest in the default
 * colour, and notifies the listener. setAccountId stores the account and asks ContactHelper for
 * per-channel send counts. The callback places each channel's count at its tab index, writes their
 * sum into index 0 and shows all six.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusAllChannelTitleView extends FrameLayout {
    private int selectedIndex = 0;
    private ArrayList<TextView> titleViews = new ArrayList<>();
    private ArrayList<TextView> countViews = new ArrayList<>();
    private ArrayList<View> frameViews = new ArrayList<>();
    private OnTitleClickListener titleClickListener;
    /**
     * -1 marks no account; initView fetches counts only when this holds another value.
     */
    private long accountId=-1;
    /**
     * Index i holds the channel id for title index i, with an empty id at index 0 for the all tab;
     * the request in getChannelRmsgCount lists the same ids as indexes 1 to 5.
     */
    public final static String[] channelIds = {"", "2", "3", "9998", "9999", "20"};

    public CusAllChannelTitleView(Context context) {
        super(context);

        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_all_channel_title, this);

        titleViews.add((TextView) findViewById(R.id.channel_all));
        titleViews.add((TextView) findViewById(R.id.channel_moment));
        titleViews.add((TextView) findViewById(R.id.channel_recommend));
        titleViews.add((TextView) findViewById(R.id.channel_reward_help));
        titleViews.add((TextView) findViewById(R.id.channel_friend_qa));
        titleViews.add((TextView) findViewById(R.id.channel_vote));

        countViews.add((TextView) findViewById(R.id.rmsg_count_all));
        countViews.add((TextView) findViewById(R.id.rmsg_count_moment));
        countViews.add((TextView) findViewById(R.id.rmsg_count_recommend));
        countViews.add((TextView) findViewById(R.id.rmsg_count_reward_help));
        countViews.add((TextView) findViewById(R.id.rmsg_count_friend_qa));
        countViews.add((TextView) findViewById(R.id.rmsg_count_vote));

        frameViews.add(findViewById(R.id.frame_all));
        frameViews.add(findViewById(R.id.frame_moment));
        frameViews.add(findViewById(R.id.frame_recommend));
        frameViews.add(findViewById(R.id.frame_reward_help));
        frameViews.add(findViewById(R.id.frame_friend_qa));
        frameViews.add(findViewById(R.id.frame_vote));

        for (int i = 0; i < frameViews.size(); i++) {
            final int index = i;
            frameViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChannel(index, true);
                }
            });
        }

        updateTitleColors();
        if(accountId!=-1){
            getChannelRmsgCount();
        }
    }

    private void updateTitleColors() {
        for (int i = 0; i < titleViews.size(); i++) {
            // Title and count text share one colour rule: main_blue for the selected index and
            // blackzi for the rest.
            titleViews.get(i).setTextColor(ContextCompat.getColor(getContext(), i == selectedIndex ? R.color.main_blue : R.color.blackzi));
        }
        for (int i = 0; i < countViews.size(); i++) {
            countViews.get(i).setTextColor(ContextCompat.getColor(getContext(), i == selectedIndex ? R.color.main_blue : R.color.blackzi));
        }
    }

    /**
     * Same rules as tab selection elsewhere: a repeat index is ignored, and fromUser true calls
     * the listener, which must already be set.
     */
    public void selectChannel(int titleIndex, boolean fromUser) {
        if (selectedIndex == titleIndex) return;
        selectedIndex = titleIndex;
        updateTitleColors();
        if (fromUser)
            titleClickListener.onTitleSelected(selectedIndex);
    }

    /**
     * titleIndex must be from 0 to 5 to match countViews.
     */
    public void showCount(int titleIndex, int count) {
        countViews.get(titleIndex).setText(StringUtil.formatWan(count));
    }

    /**
     * Every call sends a new count request for the given account.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
        getChannelRmsgCount();
    }
    private void getChannelRmsgCount() {
        // This local builder hides the static channelIds field and yields "2,3,9998,9999,20".
        StringBuffer channelIds = new StringBuffer();
        channelIds.append(2L).append(",").append(3L)
                .append(",").append(9998L).append(",").append(9999L).append(",").append(20L);

        ContactHelper.getChannelCounts(accountId, channelIds.toString(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject response) {
                try {
                    JSONArray list = response.optJSONArray("list");
                    if (list != null) {
                        // Sized to the six count views; index 0 is kept for the total, and
                        // channels missing from the response stay at 0.
                        int[] channelCounts = new int[countViews.size()];
                        for(int i=0;i<list.length();i++){
                            JSONObject item=list.getJSONObject(i);
                            long channelId=item.optLong("channelId");
                            int count=item.optInt("sendCount");
                            // Each id maps to a fixed tab index; ids outside these five are
                            // ignored.
                            if(channelId==2)channelCounts[1]=count;
                            if(channelId==3)channelCounts[2]=count;
                            if(channelId==9998)channelCounts[3]=count;
                            if(channelId==9999)channelCounts[4]=count;
                            if(channelId==20)channelCounts[5]=count;
                        }
                        // Index 0 is still 0 when the loop adds it to itself, so the result is the
                        // sum of indexes 1 to 5. Example: 3, 0, 5, 1 and 2 give a total of 11.
                        for(int i=0;i<channelCounts.length;i++){
                            channelCounts[0] += channelCounts[i];
                        }
                        for(int i=0;i<channelCounts.length;i++){
                            // Counts are shown only after both loops, so a parse error thrown in
                            // the first loop leaves every label unchanged.
                            showCount(i,channelCounts[i]);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object tag, String errorMsg) {

            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public interface OnTitleClickListener {
        void onTitleSelected(int titlePosition);
    }

    public CusAllChannelTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusAllChannelTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
