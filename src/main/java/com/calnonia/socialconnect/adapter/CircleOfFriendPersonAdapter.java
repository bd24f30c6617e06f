/*
 * Binds one post per row into a per-person timeline list. convert reads the previous entry in
 * mData to decide whether to show a day label, a month label and a year label, so rows from the
 * same day or year share one header. It then picks one of three layouts: a post with media, a
 * text-only post, or an add-photo row for entries whose id is not positive. Taps on the add-photo
 * image go to an OnItemActionListener set through setListener.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CusImageCircleFriendPerson;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.List;

public class CircleOfFriendPersonAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {

    /**
     * Used only to load the add-photo drawable through ImageLoader.
     */
    protected Context context;
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    protected CircleOfFriendPersonAdapter.OnItemActionListener listener;

    public CircleOfFriendPersonAdapter(Context context, List data) {
        super(R.layout.item_list_circle_of_friend_person,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VirtualHomePostInfo item) {
        // Subtracts header rows so position indexes mData directly; it is also the value passed to
        // the listener.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        View topSpace = helper.getView(R.id.topSpace);
        TextView timeYear = helper.getView(R.id.timeYear);
        View viewTime = helper.getView(R.id.view_time);
        TextView timeDay = helper.getView(R.id.timeDay);
        TextView timeMonth = helper.getView(R.id.timeMonth);
        ImageView ivAdd = helper.getView(R.id.iv_add);
        TextView tvSingletContent = helper.getView(R.id.tv_singlet_content);
        View viewConcent = helper.getView(R.id.view_concent);
        CusImageCircleFriendPerson cover = helper.getView(R.id.cover);
        TextView textContent = helper.getView(R.id.textContent);
        TextView photoCount = helper.getView(R.id.photoCount);

        if (item != null) {
            // The first row has no previous row to compare with, so it always shows its date
            // header.
            if (position == 0) {
                viewTime.setVisibility(View.VISIBLE);
                topSpace.setVisibility(View.VISIBLE);
                if (DateUtil.isToday(item.getCtime())) {
                    timeDay.setText("今天");
                    timeMonth.setVisibility(View.GONE);
                } else if (DateUtil.isYesterday(item.getCtime())) {
                    timeDay.setText("昨天");
                    timeMonth.setVisibility(View.GONE);
                } else {
                    timeDay.setText(DateUtil.formatWithPattern(item.getCtime(), "dd"));
                    timeMonth.setVisibility(View.VISIBLE);
                    timeMonth.setText(DateUtil.formatWithPattern(item.getCtime(), "MM") + "月");
                }
            } else if (DateUtil.isSameDay(mData.get(position - 1).getCtime(), item.getCtime())) {
                viewTime.setVisibility(View.INVISIBLE);
                topSpace.setVisibility(View.GONE);
            } else {
                viewTime.setVisibility(View.VISIBLE);
                topSpace.setVisibility(View.VISIBLE);
                if (DateUtil.isToday(item.getCtime())) {
                    timeDay.setText("今天");
                    timeMonth.setVisibility(View.GONE);
                } else if (DateUtil.isYesterday(item.getCtime())) {
                    timeDay.setText("昨天");
                    timeMonth.setVisibility(View.GONE);
                } else {
                    timeDay.setText(DateUtil.formatWithPattern(item.getCtime(), "dd"));
                    timeMonth.setVisibility(View.VISIBLE);
                    timeMonth.setText(DateUtil.formatWithPattern(item.getCtime(), "MM") + "月");
                }
            }
            // The first row is compared with the current time, later rows with the previous row,
            // so the year label appears only when the year changes.
            if (DateUtil.isSameYear(position == 0 ? System.currentTimeMillis() : mData.get(position - 1).getCtime(), item.getCtime())) {
                timeYear.setVisibility(View.GONE);
            } else {
                // Forces the date column visible so a year label is never hidden inside an
                // invisible column.
                viewTime.setVisibility(View.VISIBLE);
                timeYear.setVisibility(View.VISIBLE);
                timeYear.setText(DateUtil.formatWithPattern(item.getCtime(), "yyyy") + "年");
            }

            // A positive id marks a real post; any other id makes this row the add-photo entry.
            if (item.getId() > 0) {
                ivAdd.setVisibility(View.GONE);
                tvSingletContent.setVisibility(View.GONE);
                viewConcent.setVisibility(View.VISIBLE);
                if (item.getMediaList() != null && item.getMediaList().size() > 0) {//有图片
                    MediaResource mediaResource = item.getMediaList().get(0);
                    photoCount.setVisibility(View.VISIBLE);
                    // With several media the count label takes space, so the text is cut to 3
                    // lines instead of 4. For example, 5 media show a count of 5 with 3 lines of
                    // text.
                    if (item.getMediaList().size() > 1) {
                        photoCount.setText(String.format("共%d张", item.getMediaList().size()));
                        textContent.setMaxLines(3);
                    } else {
                        photoCount.setText("");
                        textContent.setMaxLines(4);
                    }

                    tvSingletContent.setVisibility(View.GONE);
                    viewConcent.setVisibility(View.VISIBLE);
                    cover.setData(item);
                    // Falls back to the title when the content is blank.
                    textContent.setText(StringUtil.isNotBlank(item.getContent()) ? item.getContent() : item.getTitle());
                } else {
                    // Resets values a recycled row may still hold from a post with media.
                    textContent.setMaxLines(4);
                    photoCount.setVisibility(View.GONE);
                    textContent.setText("");
                    // Posts flagged isFeelings keep the cover layout even without media; other
                    // text-only posts show the text in the single-line view.
                    if (item.isFeelings()){
                        tvSingletContent.setVisibility(View.GONE);
                        viewConcent.setVisibility(View.VISIBLE);
                        cover.setData(item);
                    }else {
                        tvSingletContent.setVisibility(View.VISIBLE);
                        viewConcent.setVisibility(View.GONE);
                        cover.setData(item);
                        tvSingletContent.setText(StringUtil.isNotBlank(item.getContent()) ? item.getContent() : item.getTitle());
                    }

                }

            } else { //发图片添加的日期item布局
                ivAdd.setVisibility(View.VISIBLE);
                tvSingletContent.setVisibility(View.GONE);
                viewConcent.setVisibility(View.GONE);
                ImageLoader.getInstance().showResource(context, ivAdd, R.drawable.icon_circle_friend_add_photo_pic);
                // The listener is set again on every bind, so a recycled view reports the position
                // of its current row.
                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Action code 1001 is the only action this adapter sends.
                            listener.onItemAction(1001, position);
                        }
                    }
                });
            }
        }
    }


    /**
     * Callback for row actions, with the action code and the header-adjusted position.
     */
    public interface OnItemActionListener {
        void onItemAction(int action, int position);
    }

    public void setListener(CircleOfFriendPersonAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }
}
