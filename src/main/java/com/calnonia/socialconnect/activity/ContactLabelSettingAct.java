/*
 * Shows the person tags held by PersonTagStateController as a flow of chips that can be reordered,
 * deleted and saved. In browse mode a shared "new label" entry sits at index 0 of labelNodes, and
 * tapping a chip opens the label editor. The top bar's right slot, a long press or a drag start
 * enters edit mode: the entry is removed and delete and drag handles appear. Moves and deletes set
 * labelsEdited, which makes back or cancel ask whether to save; saving goes through updateNodes.
 * The event bus is registered in initLayout and unregistered in onReleased, and an
 * EVENT_UPDATE_TAGS event reloads the list.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class ContactLabelSettingAct extends AbsBaseActivity {


    private RecyclerView recyclerView;
    private LabelAdapter labelAdapter;
    private ItemDragAndSwipeCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private Topbar topbar;
    /**
     * Backing list handed straight to the adapter, so every change here must be followed by an
     * adapter notify. It holds LabelNode items, and outside edit mode index 0 is newLabelNode.
     */
    private ArrayList labelNodes = new ArrayList();
    /**
     * Built once and reused, so later indexOf and contains checks look for the same instance that
     * was inserted.
     */
    private LabelNode newLabelNode;
    private boolean editMode = false;
    /**
     * Set only by a real move or a delete and cleared only in exitEditMode. It decides whether
     * leaving edit mode asks to save, and whether an incoming tag update may overwrite the list.
     */
    private boolean labelsEdited;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_contact_label_setting;
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View mainView) {
        initTopbar();
        // loadLabels clears and refills the list, so the entry must be added after it, and both
        // must run before the adapter is built on that list.
        loadLabels();
        addNewLabelButton();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        FlowLayoutManager mLayoutManager = new FlowLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        labelAdapter = new LabelAdapter(labelNodes);
        recyclerView.setAdapter(labelAdapter);

        dragCallback = new ItemDragAndSwipeCallback(labelAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The drag_cover view is the drag handle, and it is only visible in edit mode.
        labelAdapter.enableDragItem(itemTouchHelper, R.id.drag_cover, false);
        labelAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                enterEditMode();
                itemTouchHelper.startDrag(viewHolder);

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                // Only an actual change of position counts as an edit; the relayout lets the flow
                // layout reposition the chips of varying width.
                if (from != to) {
                    recyclerView.requestLayout();
                    labelsEdited = true;
                }
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("标签", true, false, true);
        topbar.setSlotText("编辑", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                // Finish only when the helper did not take over the back action.
                if (!showUnsavedChangesDialog()) {
                    finish();
                }
            }

            @Override
            public void onRightClick(View view) {
                onTopbarRightClick();
            }
        });

    }

    private class LabelAdapter extends BaseItemDraggableAdapter {
        public LabelAdapter(List datas) {
            super(R.layout.item_contact_label_setting, datas);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object datas) {
            bindLabelItem(baseViewHolder, (LabelNode) datas);
        }

        /**
         * Chip text is the tag plus its count, e.g. tag "Family" with count 3 shows "Family(3)".
         * The delete button removes this node object from labelNodes and notifies the holder's
         * current adapter position, which stays correct after earlier moves.
         */
        private void bindLabelItem(final BaseViewHolder holder, final LabelNode node) {
            TextView createNewTxt = (TextView) holder.getView(R.id.create_new);
            TextView labelTxt = (TextView) holder.getView(R.id.name);
            labelTxt.setText(node.getPersonTag() + String.format("(%d)", node.getCount()));
            View delView = holder.getView(R.id.delete);
            delView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    labelNodes.remove(node);
                    notifyItemRemoved(holder.getAdapterPosition());
                    recyclerView.requestLayout();
                    labelsEdited = true;
                    if (labelNodes.isEmpty()) {
                    }
                }
            });
            View dragView = holder.getView(R.id.drag_cover);
            dragView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            if (node.isNewLabelButton) {
                // The "new label" entry is never deletable or draggable
                dragView.setVisibility(View.GONE);
                delView.setVisibility(View.GONE);
                createNewTxt.setVisibility(View.VISIBLE);
                labelTxt.setVisibility(View.GONE);
                createNewTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The create entry opens the editor with mode 1 and no label data.
                        Intent intent = new Intent(activity, ContactCreateNewOrChangeSettingLabelAct.class);
                        intent.putExtra("KEY_MODE", 1);
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
            } else if (editMode) {
                labelTxt.setVisibility(View.VISIBLE);
                createNewTxt.setVisibility(View.GONE);
                // In edit mode tapping a chip does nothing, so only delete and drag act on it.
                labelTxt.setOnClickListener(null);
                labelTxt.setClickable(false);
            } else {
                labelTxt.setVisibility(View.VISIBLE);
                createNewTxt.setVisibility(View.GONE);
                labelTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A real label opens the editor with mode 0, its current name and its
                        // getAids() value.
                        Intent intent = new Intent(activity, ContactCreateNewOrChangeSettingLabelAct.class);
                        intent.putExtra("KEY_MODE", 0);
                        intent.putExtra("KEY_LABEL_ORI_NAME", node.getPersonTag());
                        intent.putExtra("KEY_LABEL_CONTAINS_AIDS", node.getAids());
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    }
                });
            }
            // Attached in every mode. The create entry's label text is hidden, so in practice this
            // reaches only real labels.
            labelTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enterEditMode();
                    return true;
                }
            });
        }
    }

    /**
     * Copies tag, aids and count from a controller node. isNewLabelButton keeps its default false,
     * so only addNewLabelButton marks the special entry.
     */
    public static class LabelNode extends PersonTagStateController.PersonTagNode {
        boolean isNewLabelButton;

        public static LabelNode toLabelNode(PersonTagStateController.PersonTagNode node) {
            LabelNode label = new LabelNode();
            label.setPersonTag(node.getPersonTag());
            label.setAids(node.getAids());
            label.setCount(node.getCount());
            return label;
        }
    }


    /**
     * Returns true when it took over the back action. Outside edit mode it returns false and the
     * caller proceeds. With no edits it just leaves edit mode. With edits it shows a save or
     * discard dialog and returns true straight away, so the screen stays open while the user
     * decides.
     */
    private boolean showUnsavedChangesDialog() {
        if (!editMode) {
            return false;
        }
        if (!labelsEdited) {
            exitEditMode();
            return true;
        }
        new InputDialog.Builder(activity).setMessage("保存此次编辑？").setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View v) {
                // Discard reloads the stored tags first, so the reordered or shortened list is
                // replaced before exitEditMode schedules the entry to come back.
                loadLabels();
                exitEditMode();
            }
        }).setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View v) {
                saveLabels();
            }
        }).create().show();
        return true;
    }

    /**
     * The clear also drops the new-label entry, so callers that need it must add it again.
     */
    private void loadLabels() {
        labelNodes.clear();
        ArrayList<PersonTagStateController.PersonTagNode> list = PersonTagStateController.getInstance().getAllNodes();
        for (int i = 0; i < list.size(); i++) {
            labelNodes.add(LabelNode.toLabelNode(list.get(i)));
        }
    }

    /**
     * Returns false if not editing. It resets both flags, restores the top bar and rebinds all
     * rows to hide the handles. The re-insert waits 100 ms and then for the item animator to go
     * idle. It is skipped if edit mode was entered again or the entry is already present, so it is
     * never inserted twice.
     */
    private boolean exitEditMode() {
        if (!editMode) {
            return false;
        }
        editMode = false;
        labelsEdited = false;
        topbar.setSlotText("编辑", 4);
        topbar.setSlotIcon(R.drawable.top_goback_normal, 1);
        labelAdapter.notifyDataSetChanged();
        // Re-insert the "new label" entry once pending item animations have finished
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        if (editMode || labelNodes.contains(newLabelNode)) {
                            return;
                        }
                        addNewLabelButton();
                        labelAdapter.notifyItemInserted(0);
                        recyclerView.requestLayout();
                    }
                });
            }
        }, 100L);
        return true;
    }

    /**
     * Always inserts at index 0 without a presence check; callers guard against duplicates.
     */
    private void addNewLabelButton() {
        if (newLabelNode == null) {
            newLabelNode = new LabelNode();
            newLabelNode.isNewLabelButton = true;
            newLabelNode.setPersonTag("新建标签");
        }
        labelNodes.add(0, newLabelNode);
    }

    /**
     * Sends labelNodes, which lacks the new-label entry during edit mode, in its current order. On
     * error the screen stays in edit mode with labelsEdited still true, so the user can retry or
     * discard.
     */
    private void saveLabels() {
        if (!labelsEdited) {
            exitEditMode();
            return;
        }
        showWaitDialog();
        PersonTagStateController cor = PersonTagStateController.getInstance();
        cor.updateNodes(labelNodes, new PersonTagStateController.TagCallback() {
            @Override
            public void onSuccess() {
                dismissTipDialogSafely();
                exitEditMode();
                // Tells other screens that the tag data changed.
                eventBus.post(new Intent("SelectBatchIMToWhomFragment_INTENT_UPDATE_TAG_DATA"));
            }

            @Override
            public void onError(String error) {
                dismissTipDialogSafely();
                Logger.showMessage("网络异常");
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (showUnsavedChangesDialog()) {
            return;
        }
        super.onBackPressed();
    }

    private void onTopbarRightClick() {
        if (editMode) {
            saveLabels();
        } else {
            enterEditMode();
        }
    }

    /**
     * Does nothing if already editing. Example: the list [entry, A, B] gives index 0, which is
     * removed and notified, leaving [A, B]. The rows showing handles are rebound later by
     * refreshAdapterDelayed.
     */
    private void enterEditMode() {
        if (editMode) {
            return;
        }
        editMode = true;
        topbar.setSlotText("完成", 4);
        topbar.setSlotText("取消", 1);
        // The entry is removed so it cannot be dragged or saved. The adapter is told only when it
        // was actually in the list.
        int newLabelIndex = labelNodes.indexOf(newLabelNode);
        if (newLabelIndex >= 0) {
            labelNodes.remove(newLabelIndex);
            labelAdapter.notifyItemRemoved(newLabelIndex);
        }
        refreshAdapterDelayed();
    }

    /**
     * The full rebind runs after 100 ms and once pending item animations finish, so the removal
     * animation plays before every row is rebound.
     */
    private void refreshAdapterDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        labelAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 100L);
    }

    @Override
    public void onEventMainThread(Intent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        // When tags change elsewhere, the list is rebuilt and the "new label" entry is put back at
        // the top. In edit mode unsaved edits are kept, and the entry is not added.
        if ("EVENT_UPDATE_TAGS".equals(action)) {
            // Ignores null events and any other action.
            if (editMode && labelsEdited) {
                return;
            }
            loadLabels();
            if (!editMode) {
                addNewLabelButton();
            }
            labelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

}
