/*
 * Shows a topic's text above a list of its halls. setData stores the topic, builds a fresh
 * HallAdapter over the shared rooms list, refills that list from the topic's rooms and sets the
 * topic text. It then calls the onDataSetChanged hook. Each row shows the hall's logos, name,
 * comment and watch counts, and end time. Tapping a row reports the click and enters the hall from
 * the top activity, using the id of the topic bound at that moment.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Hall;
import com.calnonia.socialconnect.model.HistoryTopicAndHalls;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryTopicAndHallsView extends LinearLayout {

    private TextView topicText ;
    protected ListView listView;

    private Context context;
    protected com.calnonia.socialconnect.model.HistoryTopicAndHalls data ;

    private HallAdapter adapter ;
    /**
     * Raw list shared with the adapter; setData hands the same instance to each new adapter and
     * then refills it in place.
     */
    private ArrayList rooms = new ArrayList();

    public HistoryTopicAndHallsView(Context context) {
        super(context);
        init(context);
    }

    public HistoryTopicAndHallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryTopicAndHallsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // getInflateLayout is called from the constructor, so an override runs before the
        // subclass's own field initializers; the layout it returns must still contain the topic
        // and list ids.
        LayoutInflater.from(context).inflate(getInflateLayout(), this);
        topicText = (TextView)findViewById(R.id.topic);
        listView = (ListView)findViewById(R.id.list);
        this.context = context;
    }

    protected int getInflateLayout(){
        return R.layout.layout_history_topic_and_halls;
    }

    private class HallAdapter extends AbsViewHolderAdapter {
        public HallAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_history_topic_inner_rooms ;
        }

        @Override
        public void convert(BaseViewHodler helper, Object item) {
            bind(helper,(Hall) item);
        }

        public void bind(BaseViewHodler hodler,final Hall hall){
            MultiLogoView logos = (MultiLogoView)hodler.getView(R.id.logos);
            TextView hallName = (TextView)hodler.getView(R.id.hall_name);
            TextView commentCount = (TextView)hodler.getView(R.id.comment_count);
            TextView watchCount = (TextView)hodler.getView(R.id.watch_count);
            TextView endTime = (TextView)hodler.getView(R.id.end_time);

            View root = hodler.getView(R.id.root);
            View line = hodler.getView(R.id.line);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads data at click time, so the topic id is whatever setData stored last;
                    // the top activity is cast to AbsBaseActivity.
                    ContactHelper.handleHallClick(hall.getId(), HistoryTopicAndHallsView.this.data.getId(), null);
                    JoinAndQuitHomePresenter.enterHall((AbsBaseActivity) ActivityStack.getInstance().getTopActivity(), hall, HistoryTopicAndHallsView.this.data.getId(),hall.getImCount());
                }
            });

            loadRoomIcons(hall,logos,true);
            hallName.setText(hall.getName());
            commentCount.setText(hall.getImCount()+"");
            watchCount.setText(hall.getSeeCount()+"");
            endTime.setText(String.format("结束时间：%s", DateUtil.formatSmartDateMillis(hall.getEndTime())));
            // Hides the separator only on the last row; with 3 halls, position 2 gets no line.
            if(hodler.getPosition() == getCount() - 1){
                line.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets an empty image when there are no icons; otherwise it splits the comma-separated icon
     * string, converts each URL and shows them on logos.
     */
    private synchronized void loadRoomIcons(final Hall hall, final MultiLogoView logos,boolean refresh) {
        String icon = hall.getRoomIcon() ;
        if(TextUtils.isEmpty(icon)){
            logos.setImage(null);
        }else {
            List<String> items = new ArrayList<String>();
            // split drops trailing empty pieces, so a trailing comma adds no entry, but an empty
            // piece between two commas is kept and converted.
            String[] array = icon.split(",");
            for(int i = 0 ;i <array.length;i++){
                String imgUrl = array[i];
                items.add(ImageUrlUtil.convertUrl(imgUrl));
            }
            logos.setImage(items.toArray(new String[0]));
        }
    }

    /**
     * Hook for subclasses, called at the end of setData after the list and topic text are updated;
     * it does nothing here.
     */
    protected void onDataSetChanged() {


    }
    public HistoryTopicAndHalls getHistoryTopicAndHalls() {
        return data;
    }
    public void setData(com.calnonia.socialconnect.model.HistoryTopicAndHalls data){
        this.data = data ;
        // A new adapter is made on every call and given rooms before the list is refilled;
        // notifyDataSetChanged then shows the new rows.
        adapter = new HallAdapter(context);
        adapter.setData(rooms);
        listView.setAdapter(adapter);
        rooms.clear();
        // getRoomList must not return null, because addAll throws on a null collection.
        rooms.addAll(this.data.getRoomList());
        adapter.notifyDataSetChanged();
        topicText.setText(data.getContent());
        onDataSetChanged() ;
    }
}
