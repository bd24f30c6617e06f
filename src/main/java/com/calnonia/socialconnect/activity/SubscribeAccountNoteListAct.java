package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.activity.BasePublishNotetAct;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeAccountNoteListAct extends AbsBaseActivity {
    CusCanRefreshLayout refreshLayout;
    List notes = new ArrayList<>();
    private long homeId;
    private MyAdapter adapter;
    private int selectedPosition = -1;

    @Override
    public void finish() {
        super.finish();
    }

    private void initTopBar() {
        TopBarForMultiFunc topbar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topbar.setTitleList("留言列表");
        topbar.fitTitleToRight();
        topbar.showBackArrow();
        topbar.setRightButtons(new int[]{0});
        topbar.setTransparentBackground();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int id) {
                if (id == 99) {
                    finish();
                }
                if (id == 0) {
                    Intent intent = new Intent(SubscribeAccountNoteListAct.this, BasePublishNotetAct.class);
                    intent.putExtra("BUNDLE_HOME_ID", homeId);
                    startActivity(intent);
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }
        });

        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
    }

    private void loadNotes(final int page) {
        ContactHelper.getNoteList(homeId, new NoteListRequestCallback(this, page));
    }

    private void initData() {

        refreshLayout.setCurPageSize(20);
        adapter = new MyAdapter(notes);
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotes(0);
            }

            @Override
            public void onLoadMore() {
                loadNotes(0);
            }
        });
        ((SimpleItemAnimator) refreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= notes.size())
                    selectedPosition = position;
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        initData();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscribe_account_note_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Note note) {
        if (note != null && note.getAppId() == homeId && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
        loadNotes(0);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        if (payload.getType() == 101 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class MyAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {

        public MyAdapter(List data) {
            super(R.layout.item_subscribe_account_note, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Note item) {
            CusAutoSizeNameAndRelationDegreeView name = helper.getView(R.id.tv_name);
            CusPersonLogoView logo = helper.getView(R.id.iv_img);

            CusRedPointView redPointView = helper.getView(R.id.red_point);

            int count = QuanAssistantController.getInstance().countUnreadByHomeExt(item.getAppId(), item.getSessionId(), 1400001);
            redPointView.updateCount(count, 0);


            logo.showContact(item.getNoteJoinPerson());
            name.setContactNoRequest(item.getNoteJoinPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

            TextView desc = helper.getView(R.id.desc);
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
            }

            TextView time = helper.getView(R.id.time);
            time.setText(DateUtil.formatChatTimeMillis(item.getCreateTime()));


            View root = helper.getView(R.id.root);
            root.setBackgroundResource(R.drawable.default_ripple);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openNoteSession(activity, item, 0L);
                }
            });
        }
    }

}
