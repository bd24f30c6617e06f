/*
 * Lets the user edit a circle's keyword labels and save them. The home model is taken from the
 * entity cache by the intent's id, and its space-separated keywords are split into the labels
 * list. That list is shown in a flow-layout RecyclerView where labels can be reordered by
 * dragging. An empty-string entry at the end serves as the "create new" cell and is only kept
 * while there are fewer than five labels. Saving joins the labels with spaces, sends them to the
 * server, updates the model, posts the group-info update intent on the event bus and closes after
 * the success dialog.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.normal.FlowLayoutManager;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CreateCircleLabelDialog;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONObject;

import ui.listener.DismissListener;

public class ArticleCircleEditLabelAct extends AbsBaseActivity {
    private long homeId;
    private VirtualHomeInfo home;

    private TopBarForMultiFunc topBar;
    private RecyclerView labelRecyclerView;
    private LabelAdapter labelAdapter;
    private ItemDragAndSwipeCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Holds label strings plus the empty-string placeholder. The adapter is built on this same
     * list object, so every change here must be followed by a notify call to reach the screen.
     */
    private ArrayList labels = new ArrayList<>();

    /**
     * Skips the placeholder and appends a space after each real label. For example, ["a","b",""]
     * becomes "a b " here and "a b" after the trailing space is stripped below.
     */
    private void saveLabels() {
        showWaitDialog();
        String content = "";
        for (int i = 0; i < labels.size(); i++) {
            String label = (String) labels.get(i);
            if (!TextUtils.isEmpty(label)) {
                label = label + " ";
                content += label;
            }
        }
        final String labelsText = StringUtil.removeTrailingSuffix(content, " ");
        ContactHelper.updateCircleKeywords(homeId, labelsText, new ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject paramJSONObject) {
                // The model is changed only after the server accepts the update, so a failed
                // request leaves the cached keywords as they were.
                home.setKeywords(labelsText);
                // ArticleCircleInfoAct re-renders its views when it receives this action, so its
                // label strip shows the new keywords.
                eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                // Finishing waits until the success dialog is dismissed, so the user sees the
                // confirmation first.
                showSuccess("已修改标签", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Object tag, String msg) {
                // On failure the screen stays open with the edited labels intact, so saving can be
                // tried again.
                showError(msg);
            }
        });
    }

    /**
     * Drops the placeholder first so the new label lands before it, then re-adds the placeholder
     * only below the cap. Example: four labels plus the placeholder gives 4 after removal and 5
     * after adding, so no placeholder returns and the create cell disappears.
     */
    private void addLabel(String label) {
        labels.remove("");
        labels.add(label);
        if (labels.size() < 5) {
            labels.add("");
        }
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Removes by value, which takes out the first equal entry; the dialog path blocks duplicates
     * through hasLabel. If the placeholder had been dropped at the cap, it is put back at the end
     * so the create cell reappears.
     */
    private void removeLabel(String label, int position) {
        labels.remove(label);
        labelAdapter.notifyItemRemoved(position);
        if (!labels.contains("")) {
            labels.add("");
            labelAdapter.notifyItemInserted(labels.size() - 1);
        }
        // The RecyclerView has fixed size set, so the flow layout is asked to re-measure
        // explicitly after cells change.
        labelRecyclerView.requestLayout();
    }

    /**
     * Exact, case-sensitive match via equals, used to reject a new label that already exists.
     */
    private boolean hasLabel(String label) {
        return labels.contains(label);
    }

    private void initTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("编辑标签");
        topBar.showBackArrow();
        // Button 7 is the only right button registered, and onAction routes it to saving; 99
        // closes the screen.
        topBar.setRightButtons(new int[]{7});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onAction(int button) {
                if (button == 99) {
                    finish();
                }
                if (button == 7) {
                    onSaveClicked();
                }
            }
        });
    }

    /**
     * Splits on single spaces, so "a b" becomes ["a","b",""] once the placeholder is added. When
     * the keywords already hold five or more entries, no placeholder is added and no create cell
     * is shown.
     */
    private void loadLabels() {
        labels.clear();
        String tagStr = home.getKeywords();
        if (!TextUtils.isEmpty(tagStr)) {
            String[] tagArr = tagStr.split(" ");
            for (int i = 0; i < tagArr.length; i++) {
                labels.add(tagArr[i]);
            }
        }
        if (labels.size() < 5) {
            labels.add("");
        }
    }

    private void onSaveClicked() {
        saveLabels();
    }

    /**
     * The home is read only from the cache, with no network fetch. If it is absent, the screen is
     * closed at once, because saveLabels and loadLabels dereference it.
     */
    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        super.readIntentExtras(intentExtras);
        homeId = intentExtras.getLong("BUNDLE_KEY_HOME_ID");
        home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (home == null) {
            this.forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_circle_edit_label;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initViews(View contentView) {
        initTopBar();

        // Must run before the adapter is created, because the adapter is given this list.
        loadLabels();

        labelRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        labelRecyclerView.setHasFixedSize(true);
        FlowLayoutManager manager = new FlowLayoutManager();
        labelRecyclerView.setLayoutManager(manager);
        labelAdapter = new LabelAdapter(labels);
        labelRecyclerView.setAdapter(labelAdapter);

        // 标签拖动排序
        dragCallback = new LabelDragCallback(labelAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(labelRecyclerView);
        // Dragging is started from the drag_cover view inside each cell; bindLabel hides that
        // cover on the placeholder so it cannot be picked up.
        labelAdapter.enableDragItem(itemTouchHelper, R.id.drag_cover, false);
        labelAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                itemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                // Cells have different widths, so the flow layout is re-run whenever an item
                // actually changes position.
                if (from != to) {
                    labelRecyclerView.requestLayout();
                }
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {

    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Refuses any move whose target is the empty placeholder, which keeps the create cell last
     * while labels are reordered.
     */
    private class LabelDragCallback extends ItemDragAndSwipeCallback {

        public LabelDragCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int targetPos = target.getAdapterPosition();
            // 禁止移动到最后一位
            if (TextUtils.isEmpty((CharSequence) labels.get(targetPos))) {
                return false;
            }
            return super.onMove(recyclerView, source, target);
        }
    }

    private class LabelAdapter extends BaseItemDraggableAdapter {
        public LabelAdapter(List data) {
            super(R.layout.item_article_circle_edit_label, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, Object item) {
            String label = (String) item;
            bindLabel(helper, label);
        }

        /**
         * Every visibility is reset on each bind because recycled holders switch between label
         * cells and the placeholder. The delete click reads the holder's position at click time,
         * since earlier removals shift positions after binding.
         */
        protected void bindLabel(final BaseViewHolder holder, final String label) {
            final TextView createNew = (TextView) holder.getView(R.id.create_new);
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText(label);

            View delete = holder.getView(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeLabel(label, holder.getAdapterPosition());
                }
            });

            View cover = holder.getView(R.id.drag_cover);
            cover.setVisibility(View.VISIBLE);

            // 最后一个为新建标签
            if (TextUtils.isEmpty(label)) {
                cover.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                createNew.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                createNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateCircleLabelDialog dlg = new CreateCircleLabelDialog(activity);
                        dlg.setListener(new CreateCircleLabelDialog.LabelInputListener() {
                            @Override
                            public boolean onSubmit(String label) {
                                // A duplicate name shows a tip and returns true without touching
                                // the list. Otherwise the label is added and false is returned.
                                if (hasLabel(label)) {
                                    Logger.showTip("标签名称重复");
                                    return true;
                                }
                                addLabel(label);
                                return false;
                            }
                        });
                        dlg.show();
                    }
                });
            } else {
                name.setVisibility(View.VISIBLE);
                createNew.setVisibility(View.GONE);
            }
        }
    }
}
