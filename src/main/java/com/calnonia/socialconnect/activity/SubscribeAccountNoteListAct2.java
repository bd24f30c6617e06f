package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsPersonListActivity2;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.activity.BasePublishNotetAct;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

/**
 * List screen of notes for one home, built on the shared person-list base. It fills rows through
 * the fill* hooks and reloads whenever it resumes or a matching Note event arrives.
 */
public class SubscribeAccountNoteListAct2 extends AbsPersonListActivity2 {
    /**
     * Shared with the adapter created in createAdapter, so changes here appear in the list after a
     * notify.
     */
    private ArrayList notes = new ArrayList();
    private long homeId;

    /**
     * Only closes the swipe and marks the note's session read under type 1400001; nothing is
     * removed from notes. The row stays and its red point clears on the next bind.
     */
    private void deleteNote(SwipeLayout layout, Note note, View view) {
        layout.close();
        QuanAssistantController.getInstance().markHomeExtRead(this.homeId, note.getSessionId(), 1400001);
    }

    /**
     * Pushes the current list into the adapter first, then asks the server for the first page
     * again, which replaces notes when it returns.
     */
    private void reloadNotes() {
        if (this.adapter != null) {
            this.adapter.setData(this.notes);
        }
        loadNotes(0);
    }

    /**
     * n == 0 means refresh: the list is cleared before the results go in. Any other value appends.
     * The request carries no page, so load-more asks with 0 and the whole list replaces the old one.
     */
    private void loadNotes(final int n) {
        ContactHelper.getNoteList(this.homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String error) {
                Logger.i(SubscribeAccountNoteListAct2.this.activity, error);
                SubscribeAccountNoteListAct2.this.refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object o, JSONObject object) {
                try {
                    JSONArray array = object.optJSONArray("list");
                    ArrayList list = new ArrayList();
                    // A missing or empty "list" still runs the clear and the finishLoad below. A
                    // refresh can therefore leave the screen empty.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            list.add(new Note(item));
                        }
                    }
                    // The list is only cleared after a reply parses. On failure the old rows stay
                    // and only the loading indicator stops.
                    if (n == 0) {
                        SubscribeAccountNoteListAct2.this.notes.clear();
                    }
                    SubscribeAccountNoteListAct2.this.notes.addAll(list);
                    SubscribeAccountNoteListAct2.this.refreshIndex();
                    SubscribeAccountNoteListAct2.this.refreshLayout.onFirstPageLoaded(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returning false means the server order is kept as it is.
     */
    @Override
    public boolean onSortData(ArrayList arrayList) {
        return false;
    }

    /**
     * Each fill* hook returning false lets the base adapter apply its default filling for that
     * part of the row.
     */
    public boolean fillLeftCheckBox(BaseViewHolder helper, Note item, CheckBox checkBox) {
        return false;
    }

    public boolean fillName(BaseViewHolder helper, Note item, TextView tv_name) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder helper, Note item, ImageView iv_logo) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, Note item, ImageView iv) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, Note item, ImageView iv_img) {
        return false;
    }

    public boolean fillSection(BaseViewHolder helper, Note item, Note preItem, TextView section) {
        return false;
    }

    @Override
    protected void onItemSelected(AbsModel model) {
        openNote((Note) model);
    }

    /**
     * Returning true tells bindSwipeLayout that swipe was handled here. The delete button is then
     * shown only if swipe is still enabled after convert's unread check.
     */
    public boolean fillSwipeLayout(BaseViewHolder helper, Note item, SwipeLayout swipeLayout) {
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.setClickToClose(true);

        // 点击删除按钮：关闭侧滑并标记已读
        helper.getView(R.id.delete_button).setOnClickListener(
                v -> deleteNote(swipeLayout, item, v)
        );
        return true;
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        return new MyAdapter(this.activity, this.notes);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Page size 20 with auto load-more off, so load-more runs only when the user pulls up.
        this.refreshLayout.setCurPageSize(20);
        this.refreshLayout.setRefreshEnable(true);
        this.refreshLayout.setAutoLoadMoreEnable(false);
        this.refreshLayout.getRecyclerView().setBackgroundResource(R.color.white);
        this.refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SubscribeAccountNoteListAct2.this.loadNotes(0);
            }

            @Override
            public void onLoadMore() {
                SubscribeAccountNoteListAct2.this.loadNotes(0);
            }
        });
    }

    /**
     * Runs on the main thread. Only notes whose app id equals this homeId trigger a reload; null
     * or other homes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Note note) {
        if (note != null && note.getAppId() == this.homeId) {
            reloadNotes();
        }
    }

    @Override
    protected ArrayList getDataList() {
        return this.notes;
    }

    protected void openNote(Note note) {
        WidgetUtil.openNoteSession(this.activity, note, 0L);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // A new top bar replaces the R.id.topbar view inside block_touch_root rather than reusing
        // the layout's one.
        final TopBarForMultiFunc multiFuncTopbar = new TopBarForMultiFunc(this.activity);
        multiFuncTopbar.setTitleList("留言列表");
        multiFuncTopbar.fitTitleToRight();
        multiFuncTopbar.showBackArrow();
        multiFuncTopbar.setRightButtons(new int[]{0});
        multiFuncTopbar.setTransparentBackground();
        View parent = this.findViewById(R.id.block_touch_root);
        parent.setBackgroundResource(R.color.white);
        AccountManager.getInstance().replaceViewById(parent, R.id.topbar, multiFuncTopbar);
        multiFuncTopbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int rightButton_idx) {
                // Index 99 is handled as back and closes the screen; index 0 is the single right
                // button set above, which opens the publish screen.
                if (rightButton_idx == 99) {
                    SubscribeAccountNoteListAct2.this.finish();
                    return;
                }
                if (rightButton_idx == 0) {
                    Intent intent = new Intent(SubscribeAccountNoteListAct2.this.activity, BasePublishNotetAct.class);
                    // The publish screen gets the id under "BUNDLE_HOME_ID", while this screen
                    // reads "BUNDLE_KEY_HOME_ID".
                    intent.putExtra("BUNDLE_HOME_ID", SubscribeAccountNoteListAct2.this.homeId);
                    SubscribeAccountNoteListAct2.this.startActivity(intent);
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int itemIndex) {
            }

            @Override
            public void onLogoClick() {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Without the extra, homeId stays 0 and the list is requested for home 0.
            this.homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, for example after publishing, so new notes and unread counts
        // show.
        reloadNotes();
    }

    @Override
    protected void initExtraViews() {
        hideSearchParent();
    }

    @Override
    public void initLayout() {
        // Registration is paired with the unregister in release; both must stay, or events reach a
        // finished activity.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        int type = payload.getType();
        // Type 101 only redraws the rows, for instance to refresh unread counts, without a network
        // reload.
        if (type == 101 && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public class MyAdapter extends NormalPersonAdapter<Note> {

        public MyAdapter(Context context, ArrayList data) {
            super(context, R.layout.item_normal_subscribe_accout_note_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Note item) {
            CusAutoSizeNameAndRelationDegreeView tvName = helper.getView(R.id.tv_name);
            CusPersonLogoView ivImg = helper.getView(R.id.iv_img);
            CusRedPointView redPointView = helper.getView(R.id.red_point);
            int unreadCount = QuanAssistantController.getInstance().
                    countUnreadByHomeExt(item.getAppId(), item.getSessionId(), 1400001);
            redPointView.updateCount(unreadCount, 0);
            SwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
            // Swipe is enabled only while the note has unread messages, since deleting just marks
            // them read. This runs after bindSwipeLayout, which has already set visibility using
            // the hook's enabled state.
            swipeLayout.close(false);

            bindSwipeLayout(helper, item, swipeLayout);
            if (unreadCount > 0) {
                swipeLayout.setSwipeEnabled(true);
            } else {
                swipeLayout.setSwipeEnabled(false);
            }

            ivImg.showContact(item.getNoteJoinPerson());

            tvName.setContactNoRequest(item.getNoteJoinPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

            TextView desc = helper.getView(R.id.desc);
            // Text wins. With no text but a file, file type 1 or 2 shows as image, 3 as voice, 4
            // as video, any other as other. With neither, desc is cleared.
            if (StringUtil.isNotBlank(item.getContent())) {
                desc.setText(item.getContent());
            } else if (StringUtil.isBlank(item.getContent()) && StringUtil.isNotBlank(item.getFilePath())) {
                if (item.getFileType() == 1 || item.getFileType() == 2) {
                    desc.setText("[图片]");
                } else if (item.getFileType() == 3) {
                    desc.setText("[语音]");
                } else if (item.getFileType() == 4) {
                    desc.setText("[视频]");
                } else {
                    desc.setText("[其他]");
                }
            } else {
                desc.setText("");
            }
            TextView timeView = (TextView) helper.getView(R.id.time);
            timeView.setText(DateUtil.formatChatTimeMillis(item.getCreateTime()));

            View rootView = helper.getView(R.id.root);
            rootView.setBackgroundResource(R.drawable.default_ripple);
        }

        /**
         * 绑定 SwipeLayout 状态；未启用侧滑时隐藏删除按钮
         */
        private void bindSwipeLayout(BaseViewHolder helper, Note item, SwipeLayout swipeLayout) {
            // If the activity hook takes over, swipe gets the fade handling. Otherwise swipe is
            // turned off and the delete button hidden.
            if (this.listener != null && this.listener.onFillingSwipeLayout(helper, item, swipeLayout)) {
                dealSwipeLayoutSmoothChange(helper, swipeLayout);
                return;
            }
            if (swipeLayout != null) {
                swipeLayout.setSwipeEnabled(false);
                swipeLayout.setClickToClose(false);
            }
            View deleteButton = helper.getView(R.id.delete_button);
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
        }

        /**
         * 平滑处理侧滑事件（复用时先移除旧监听，再绑定新监听）
         */
        private void dealSwipeLayoutSmoothChange(BaseViewHolder helper, SwipeLayout swipeLayout) {
            View deleteButton = helper.getView(R.id.delete_button);
            if (deleteButton == null) {
                return;
            }
            if (swipeLayout != null && swipeLayout.isSwipeEnabled()) {
                deleteButton.setVisibility(View.VISIBLE);
                int deleteButtonWidth = DensityUtil.dpToPx(context, 75.0F);

                SwipeLayout.SwipeListener newListener = new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {}
                    @Override
                    public void onStartOpen(SwipeLayout layout) {}
                    @Override
                    public void onClose(SwipeLayout layout) {}
                    @Override
                    public void onStartClose(SwipeLayout layout) {}
                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {}
                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                        // The button fades in with the swipe distance, capped at 1. With a 75dp
                        // button at density 2 (150px), an offset of -75 gives alpha 0.5.
                        float alpha = Math.min(1.0f, (float) Math.abs(leftOffset) / deleteButtonWidth);
                        deleteButton.setAlpha(alpha);
                    }
                };

                // 移除旧监听
                swipeLayout.removeSwipeListener((SwipeLayout.SwipeListener) helper.getAssociatedObject());
                // 绑定新监听
                swipeLayout.addSwipeListener(newListener);
                // 存储新监听（用于下次复用时移除）
                helper.setAssociatedObject(newListener);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onFillingSwipeLayout(BaseViewHolder helper, Object item, SwipeLayout swipeLayout) {
        return fillSwipeLayout(helper, (Note) item, swipeLayout);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox checkBox) {
        return fillLeftCheckBox(helper, (Note) item, checkBox);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView tv_name) {
        return fillName(helper, (Note) item, tv_name);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView iv_logo) {
        return fillLogo(helper, (Note) item, iv_logo);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView iv) {
        return fillLogoBottomIcon(helper, (Note) item, iv);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView iv_img) {
        return fillNameTailImg(helper, (Note) item, iv_img);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object preItem, TextView section) {
        return fillSection(helper, (Note) item, (Note) preItem, section);
    }
}
