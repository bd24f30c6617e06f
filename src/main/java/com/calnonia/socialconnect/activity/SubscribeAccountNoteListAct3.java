package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.leftslidelib.CustomLinearLayout;
import com.calnonia.plugin.leftslidelib.LeftSlideView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.activity.BasePublishNotetAct;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import density.DensityConverter;
import logging.Logger;

/**
 * 使用左滑菜单（LeftSlideView）实现侧滑操作的留言列表
 */
public class SubscribeAccountNoteListAct3 extends BaseActivity {

    private NoteListAdapter noteAdapter;
    private ArrayList notes = new ArrayList();
    private long homeId;
    private CusCanRefreshLayout refreshLayout;

    /**
     * n == 0 replaces the list and any other value appends. The request carries no page, so
     * load-more asks with 0 and the whole list replaces the old one. Failure keeps the old rows.
     */
    private void loadNotes(final int n) {
        ContactHelper.getNoteList(this.homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String error) {
                Logger.i(SubscribeAccountNoteListAct3.this.activity, error);
                SubscribeAccountNoteListAct3.this.refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object o, JSONObject object) {
                try {
                    JSONArray array = object.optJSONArray("list");
                    ArrayList list = new ArrayList();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            list.add(new Note(item));
                        }
                    }
                    if (n == 0) {
                        notes.clear();
                    }
                    notes.addAll(list);
                    // Any parse error skips this notify.
                    noteAdapter.notifyDataSetChanged();
                    refreshLayout.onFirstPageLoaded(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshLayout.onFirstPageLoaded(null);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        // Must run before the adapter builds rows, because row height and menu width use
        // DensityConverter.dpToPx.
        DensityConverter.setDensity(getResources().getDisplayMetrics().density);
        // 初始化 CusCanRefreshLayout（包含 RecyclerView）
        refreshLayout = findViewById(R.id.recyclerView);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.getRecyclerView().setBackgroundResource(R.color.white);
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
        // 设置 RecyclerView 的适配器
        noteAdapter = new NoteListAdapter(this, refreshLayout.getRecyclerView(), notes);
        refreshLayout.setAdapter(noteAdapter);

        View root = findViewById(R.id.root);
        // Touches on the root are forwarded so an open slide menu can close when the user taps
        // elsewhere.
        if (root instanceof CustomLinearLayout) {
            ((CustomLinearLayout) root).setOnTouchListener(new CustomLinearLayout.TouchListener() {
                @Override
                public void onTouch(Point point) {
                    if (noteAdapter != null) {
                        noteAdapter.dismissIfTouchOutside(point);
                    }
                }
            });
        }
    }


    protected void initTopBar() {
        TopBarForMultiFunc topbar = findViewById(R.id.topbar);
        topbar.setTitleList("留言列表");
        topbar.fitTitleToRight();
        topbar.showBackArrow();
        topbar.setRightButtons(new int[]{0});
        topbar.setTransparentBackground();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int rightButton_idx) {
                if (rightButton_idx == 99) {
                    SubscribeAccountNoteListAct3.this.finish();
                    return;
                }
                if (rightButton_idx == 0) {
                    Intent intent = new Intent(SubscribeAccountNoteListAct3.this.activity, BasePublishNotetAct.class);
                    // Sent under "BUNDLE_HOME_ID", while readIntentExtras reads
                    // "BUNDLE_KEY_HOME_ID".
                    intent.putExtra("BUNDLE_HOME_ID", homeId);
                    startActivity(intent);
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
            this.homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.subscribeaccount_note_main;
    }

    // ✅ RecyclerView 的适配器
    public class NoteListAdapter extends RecyclerView.Adapter<NoteViewHolder> {
        private ArrayList notes;
        /**
         * Holds the last row that reported opening; it is never cleared on close.
         */
        private LeftSlideView openedSlide;
        private Context context;
        private RecyclerView recyclerView;

        // 构造函数接受 Context 和 notes，以及传入 RecyclerView
        public NoteListAdapter(Context context, RecyclerView recyclerView, ArrayList notes) {
            this.context = context;
            this.recyclerView = recyclerView;
            this.notes = notes;
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 动态创建布局
            LeftSlideView slide = new LeftSlideView(context);
            // Each row is 100dp high and its menu 80dp wide.
            slide.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityConverter.dpToPx(100.0F)));

            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.item_subscribe_account_note, null);
            View menuView = inflater.inflate(R.layout.item_note_right_menu, null);
            slide.setContentView(contentView);
            slide.setMenuView(menuView, DensityConverter.dpToPx(80.0F));
            slide.setRecyclerView(recyclerView);
            slide.setStatusChangeLister(new LeftSlideView.StatusChangeListener() {
                @Override
                public void onStatusChanged(boolean isOpen) {
                    // Only the open state is recorded, so openedSlide can point to a closed or
                    // recycled row.
                    if (isOpen) {
                        openedSlide = slide;
                    }
                }
            });

            return new NoteViewHolder(slide);
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            bindNote(holder, position);
        }

        public void bindNote(NoteViewHolder holder, int position) {
            Note note = (Note) notes.get(position);
            int unreadCount = QuanAssistantController.getInstance().countUnreadByHomeExt(note.getAppId(), note.getSessionId(), 1400001);
            holder.redPointView.updateCount(unreadCount, 0);
            holder.logoView.showContact(note.getNoteJoinPerson());
            holder.nameView.setContactNoRequest(note.getNoteJoinPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
            if (StringUtil.isNotBlank(note.getContent())) {
                holder.descView.setText(note.getContent());
            } else if (StringUtil.isBlank(note.getContent()) && StringUtil.isNotBlank(note.getFilePath())) {
                if (note.getFileType() == 1 || note.getFileType() == 2) {
                    holder.descView.setText("[图片]");
                } else if (note.getFileType() == 3) {
                    holder.descView.setText("[语音]");
                } else if (note.getFileType() == 4) {
                    holder.descView.setText("[视频]");
                } else {
                    holder.descView.setText("[其他]");
                }
            } else {
                holder.descView.setText("");
            }
            holder.timeView.setText(DateUtil.formatChatTimeMillis(note.getCreateTime()));
            holder.rootView.setBackgroundResource(R.drawable.default_ripple);

            // 绑定点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openNoteSession(activity, note, 0L);
                }
            });

            // 设置右侧菜单的点击事件
            LeftSlideView rowSlide = (LeftSlideView) holder.itemView;
            if (rowSlide != null) {
                (rowSlide.getmMenuView()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort("note.getseid:" + note.getSessionId());
                        // Marking read does not redraw the row; the red point updates on the next
                        // bind or resume.
                        QuanAssistantController.getInstance().markHomeExtRead(homeId, note.getSessionId(), 1400001);
                    }
                });
            }

            // 设置内容区域的点击事件
            if (openedSlide != null) {
                (openedSlide.getmContentView()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        // 外部事件分发时，判断是否需要关闭菜单
        public void dismissIfTouchOutside(Point touchPoint) {
            if (openedSlide != null) {
                int[] location = new int[2];
                openedSlide.getLocationInWindow(location);
                int slideWidth = openedSlide.getWidth();
                int slideHeight = openedSlide.getHeight();
                boolean inside = touchPoint.x >= location[0] && touchPoint.y >= location[1] &&
                        touchPoint.x <= location[0] + slideWidth && touchPoint.y <= location[1] + slideHeight;
                if (!inside) {
                    openedSlide.closeMenu();
                }
            }
        }
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        public CusAutoSizeNameAndRelationDegreeView nameView;
        public CusPersonLogoView logoView;
        public CusRedPointView redPointView;
        public TextView descView;
        public TextView timeView;
        public View rootView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            logoView = itemView.findViewById(R.id.iv_img);
            redPointView = itemView.findViewById(R.id.red_point);
            descView = itemView.findViewById(R.id.desc);
            timeView = itemView.findViewById(R.id.time);
            rootView = itemView.findViewById(R.id.root);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refetches the first page and replaces the list.
        loadNotes(0);
    }
}
