/*
 * Shows the forwards of one rmsg as a refreshable, paged list, with each row drawn by the inner
 * multi-item adapter. initView creates the shared items list, the adapter and empty view, the
 * refresh and load-more listener, and one voice player, then starts the first load. loadForwards
 * asks ContactHelper for up to 30 forwards that are not among the given ids. On success it hands
 * the refresh layout a DataLoadCallback, and the parsing and appending happen inside getCount.
 * Refresh sends empty ids, which clears items first. Load more sends the joined ids of everything
 * already loaded.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import app.voice.VoiceRecorder;
import logging.Logger;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DateUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgDescForwardView extends AbsCategoryView {
    private Context context;
    /**
     * The message whose forwards are listed; its id keys every request.
     */
    private Rmsg rmsg;
    /**
     * The same list instance is handed to ForwardAdapter, so appending here is what the adapter
     * shows. It is null until initView runs, which initCategories and getCount depend on.
     */
    private ArrayList items;
    private long sessionId;
    /**
     * One player shared by every audio row and passed into each voice view's play call.
     */
    private VoiceRecorder voicePlayer;


    public CusRmsgDescForwardView(Context context, Rmsg rmsg,
                                  long sessionId) {
        super(context);
        this.context = context;
        this.rmsg = rmsg;
        this.sessionId = sessionId;
    }

    /**
     * An empty existIds marks a first page; otherwise it holds the ids already loaded, so the
     * server returns the next batch of at most 30.
     */
    private void loadForwards(final String existIds) {
        ContactHelper.getForwardList(rmsg.getId(), existIds, 30, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String errMsg) {
                Logger.log(errMsg);
                // No DataLoadCallback is given on failure, so no items are parsed or added.
                onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object object, final JSONObject json) {
                // Parsing is deferred into getCount, so items changes only when the refresh layout
                // asks for the count.
                onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // a first-page load replaces the current items
                        if (StringUtil.isBlank(existIds) && items.size() > 0) {
                            items.clear();
                        }
                        JSONArray jsonArray = json.optJSONArray("list");
                        ArrayList temp = new ArrayList();
                        // Entries that fail to parse are skipped with a stack trace. For example,
                        // a list of 5 with one bad entry adds 4.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    Rmsg msg = new Rmsg(jo);
                                    temp.add(msg);
                                } catch (Exception exceptinon) {
                                    exceptinon.printStackTrace();
                                }
                            }
                        }
                        if (temp.size() > 0) {
                            items.addAll(temp);
                        }
                        // Returns only this response's count, not the total size of items.
                        return temp.size();
                    }
                });
            }
        });
    }


    @Override
    public void initCategories() {
        // The empty id string makes this a first-page load, so getCount clears the old items.
        loadForwards("");
    }


    public void initView() {
        // items must exist before the adapter is built, because the adapter wraps this exact list.
        items = new ArrayList();
        ForwardAdapter adapter = new ForwardAdapter(context, items, sessionId);
        // The empty view is attached to the recycler's parent and its tip text is replaced with
        // this screen's message.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
        TextView emptyText = adapter.getEmptyView().findViewById(R.id.tv_tip);
        emptyText.setText("当前还没有人表态哦～");
        setAdapter(adapter);
        setCurPageSize(20);
        setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initCategories();
            }

            @Override
            public void onLoadMore() {
                // Sends every loaded item's id, joined by BeanIdJoiner, so the next page excludes
                // them.
                loadForwards(BeanIdJoiner.joinIds(items));
            }
        });
        voicePlayer = new VoiceRecorder(context);
        // When playback ends, the shared played states in CusVoiceView are cleared and every row
        // is rebound, so the voice views reset.
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                CusVoiceView.clearPlayedStates();
                adapter.notifyDataSetChanged();
            }
        });
        initCategories();
    }

    class ForwardAdapter extends BaseMultiItemQuickAdapter {
        private Context context;

        /**
         * Registers a layout for item type 1004 only, and every item is bound as an Rmsg.
         */
        public ForwardAdapter(Context context, List list, long sessionId) {
            super(list);
            this.context = context;
            addItemType(1004, R.layout.item_rmsg_desc_forward_comment);
        }


        /**
         * Fills one row from the message: avatar, name, relative time, rich content with its
         * forward chain, an optional audio clip, and the forward, like, comment and rank counts.
         */
        protected void bindItem(BaseViewHolder helper, Rmsg rmsg) {
            CusPersonLogoView logo = helper.getView(R.id.logo);
            CusAutoSizeNameAndRelationDegreeView name = helper.getView(R.id.name);
            TextView content = helper.getView(R.id.content);
            TextView time = helper.getView(R.id.time);
            TextView forwardNum = helper.getView(R.id.forward_num);
            TextView num = helper.getView(R.id.num);
            TextView commentNum = helper.getView(R.id.comment_num);
            ImageView multiAttitudeIcon = helper.getView(R.id.img_multi_attitude);

            TextView multiAttitudeNum = helper.getView(R.id.multi_attitude_num);

            multiAttitudeNum.setText(String.valueOf(rmsg.getRankCount()));

            CusVoiceViewLeft voiceView = helper.getView(R.id.voice_view);
            // Rows are recycled, so the voice view is hidden and its seek bar reset on every bind.
            // Otherwise an older row's clip could show.
            voiceView.setVisibility(View.GONE);
            voiceView.hideSeekBar();
            // Only the first media entry is checked.
            if (rmsg.getMediaList().size() > 0) {
                MediaResource media = rmsg.getMediaList().get(0);
                // audio attachment
                if (media.getFileType() == 3) {
                    voiceView.setVisibility(View.VISIBLE);
                    voiceView.findViewById(R.id.chat_frame).setBackgroundResource(R.drawable.note_chat_leftbubble);
                    // Passes this adapter and the row position. fileTime is scaled by 1000, so 12
                    // becomes 12000. The tag is the class name plus "_" and the id, e.g.
                    // "...CusRmsgDescForwardView_42".
                    voiceView.play(voicePlayer, this, helper.getAdapterPosition(), rmsg.getId(),
                            media.getFilePath(), media.getFileTime() * 1000, CusRmsgDescForwardView.this.getClass().getName() + "_" + rmsg.getId());
                }
            }


            // rankFlag selects the pressed icon; any other state shows the normal icon.
            if (rmsg.isRankFlag()) {
                multiAttitudeIcon.setImageResource(R.drawable.icon_multi_attitude_pressed);
            } else {
                multiAttitudeIcon.setImageResource(R.drawable.icon_multi_attitude_normal);
            }


            logo.showContact(rmsg.getSender());
            name.setContactWithRequest(rmsg.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
            time.setText(DateUtil.formatRecentTime(rmsg.getCreateTime()));
            // When the message's own text is blank, the whole content view is hidden, so its
            // forward chain is not shown either.
            if (StringUtil.isBlank(rmsg.getContent())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                // Face codes are turned into images before the text is wrapped in a builder, so
                // the forward segments can be appended.
                SpannableString spannableString = RichTextUtils.applyFaces(new SpannableString(rmsg.getContent()), CusRmsgDescForwardView.this.getContext(), content);
                SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
                if (rmsg.getForwardRmsgList() != null && rmsg.getForwardRmsgList().size() > 0) {
                    for (Rmsg forwardMsg : rmsg.getForwardRmsgList()) {
                        // Each forwarded message adds " //@name:content". For sender "Ann" with
                        // "hi", the segment is " //@Ann:hi" and the span covers indexes 3 to 7.
                        StringBuffer forwardContent = new StringBuffer(" //");
                        forwardContent.append("@");
                        forwardContent.append(forwardMsg.getSender().getName());
                        forwardContent.append(":");
                        forwardContent.append(forwardMsg.getContent());
                        SpannableString spannableString1 = new SpannableString(forwardContent.toString());
                        ClickableTextSpan tv = new ClickableTextSpan("@" + forwardMsg.getSender().getName());
                        tv.setColor(ContextCompat.getColor(CusRmsgDescForwardView.this.getContext(), R.color.public_color_blue_477ffc));
                        tv.setListener(new ClickableTextSpan.OnSpanClickListener() {
                            @Override
                            public void onClick3(View paramView) {
                                // Tapping the @name opens that forwarded sender's home page by
                                // account id.
                                SocialActivityLauncher.openUserHomeById(CusRmsgDescForwardView.this.getContext(), forwardMsg.getSender().getAccountId());
                            }
                        });
                        // span covers "@name" right after the leading " //"
                        spannableString1.setSpan(tv, 3, forwardMsg.getSender().getName().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Face codes are converted in each appended segment too, after the span is
                        // set.
                        builder.append(RichTextUtils.applyFaces(spannableString1, CusRmsgDescForwardView.this.getContext(), content));
                    }
                }
                content.setText(builder);
                // Without LinkMovementMethod the ClickableTextSpan would not receive taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            forwardNum.setText(String.valueOf(rmsg.getForwardCount()));
            num.setText(String.valueOf(rmsg.getLikeCount()));
            commentNum.setText(String.valueOf(rmsg.getCommentCount()));
        }


        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            Rmsg rmsg = (Rmsg) item;
            bindItem(helper, rmsg);
        }
    }
}
