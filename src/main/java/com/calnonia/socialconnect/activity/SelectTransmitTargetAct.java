/*
 * Lets the user pick where to forward the chat messages currently held by ImSelectionManager.
 * readArguments stores the caller's account id and filter, then reads recent friend conversations
 * from the content provider into modelList: rows with a positive group id are fetched
 * asynchronously as VirtualHomeInfo, and rows with group id 0 become CloudContact entries.
 * createAdapter filters that list through onSortData and gives it to the adapter, while a header
 * row opens another screen whose picked target comes back through onActivityResult.
 * transmitToTarget and showTransmitDialog build a preview of the selection, show a
 * RecommendDialog, and on confirm split the target's model uid into the ids passed to
 * ImTransmitManager.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import app.transfer.ContactCache;
import selectlist.SelectListBaseAct;
import logging.Logger;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SelectTransmitTargetAdapter;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ImTransmitManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectTransmitTargetAct extends SelectListBaseAct {
    protected String title = "转发到";
    /**
     * A nonzero value makes openCreateNewChat pass a MyFilter to the next screen.
     */
    protected long toAccountId;
    /**
     * Read from the "ARG_FILTER" extra and applied to the list in onSortData.
     */
    protected AbsFilter filter;
    /**
     * Holds VirtualHomeInfo entries (model type 2, uid "0_<groupId>") and CloudContact entries
     * (model type 0, uid "<rid>_0_<flag>"), which the confirm handlers later split on "_".
     */
    protected ArrayList modelList = new ArrayList<>();
    private boolean voiceCanPlay = false;
    /**
     * Replaced by the "RETURN_ROOM_SELECTLIST" result; when that result is non-empty it is
     * forwarded through showTransmitDialog.
     */
    protected List roomSelectList = new ArrayList<>();

    @Override
    protected ArrayList sortAndGetData() {
        // The filter removes entries in place; onSortData's boolean result is ignored, and the
        // same list object is returned.
        onSortData(modelList);
        return modelList;
    }

    @Override
    protected void readArguments(Bundle extras) {
        if (extras != null) {
            toAccountId = extras.getLong("ARG_TOACCOUNT_ID");
            filter = (AbsFilter) extras.getSerializable("ARG_FILTER");
            voiceCanPlay = extras.getBoolean("KEY_VOICE_CAN_PLAY", false);
        }
        // Runs even when extras is null, in which case toAccountId, filter and voiceCanPlay keep
        // their defaults.
        loadRecentConversations();
    }

    private void loadRecentConversations() {
        // Clearing first keeps a repeated load from duplicating conversations.
        modelList.clear();

        String selection = WidgetUtil.getFriendSessionSelection(true);
        String sort = WidgetUtil.getSessionSortOrder();
        Cursor c = activity.getContentResolver()
                .query(ConversationUris.getConversationUri(activity), null, selection, null, sort);
        if (c == null || c.getCount() <= 0) {
            return;
        }
        while (c.moveToNext()) {
            IMConver im = new IMConver(c);
            final long groupId = im.getImgroupid();
            // Rows with a negative group id match neither branch and are skipped.
            if (groupId > 0) {
                final PrivateQuanController controller = PrivateQuanController.loadForAccount(
                        AccountManager.getInstance().getAccountId());
                // The home may arrive later, so it is appended to modelList only when onLoaded
                // runs; onError adds nothing.
                controller.getHomeOrFetch(groupId, new PrivateQuanController.HomeInfoCallback() {
                    @Override
                    public void onLoaded(VirtualHomeInfo homeInfo) {
                        homeInfo.setModelType(2);
                        homeInfo.setModelUid("0_" + groupId);
                        modelList.add(homeInfo);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else if (groupId == 0) {
                final long rid = im.getRids();
                CloudContact model;
                // Flag 0 looks the id up in the friends cache and any other value in the group
                // cache; the same flag becomes the uid's third segment.
                if (im.getShowFlagNew() == 0) {
                    model = ContactCache.getInstance().getFriend(rid);
                } else {
                    model = ContactCache.getInstance().getGroup(rid);
                }
                // With no cached entry, a minimal contact is built from the conversation row's id,
                // logo and name.
                if (model == null) {
                    model = new CloudContact();
                    model.setAccountId(rid);
                    model.setLogo(im.getLogo());
                    model.setName(im.getName());
                }
                model.setModelType(0);
                model.setModelUid(rid + "_0_" + im.getShowFlagNew());
                modelList.add(model);
            }
        }
        c.close();
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList list = sortAndGetData();
        if (list == null) {
            list = new ArrayList<>();
        }
        return new SelectTransmitTargetAdapter(activity, list);

    }

    @Override
    protected void setupTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility(title, true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002)
                        .getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, Object object, ImageView imgLogo) {
        return fillLogo(holder, (AbsModel) object, imgLogo);
    }

    public boolean fillLogo(BaseViewHolder holder, AbsModel model, ImageView imgLogo) {
        // Type 2 homes return true without loading an image, type 1 entries load their logo and
        // return true, and every other type, including type 0 contacts, returns false.
        if (model.getModelType() == 2) {
            return true;
        } else if (model.getModelType() == 1) {
            ImageLoader.getInstance()
                    .loadImage(activity, imgLogo, model.getLogo());
            return true;
        }
        return false;
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Object object, TextView txtName) {
        return fillName(holder, (AbsModel) object, txtName);
    }

    public boolean fillName(BaseViewHolder holder, AbsModel absModel, TextView txtName) {
        return false;
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, Object object, Object lastObject, TextView txtSection) {
        return fillSection(holder, (AbsModel) object, (AbsModel) lastObject, txtSection);
    }

    public boolean fillSection(BaseViewHolder holder, AbsModel absModel, AbsModel lastObject, TextView txtSection) {
        View sectionView = holder.getView(R.id.section);
        txtSection.setVisibility(View.VISIBLE);
        if (sectionView != null) {
            sectionView.setVisibility(View.VISIBLE);
        }

        // Subtracting the header count makes the first data row position 0; with the single
        // create-chat header, adapter position 1 maps to 0.
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        // Only the first data row shows the "最近聊天" label, and every later row hides both the text
        // and the section view.
        if (position == 0) {
            txtSection.setText("最近聊天");
        } else {
            txtSection.setVisibility(View.GONE);
            if (sectionView != null) {
                sectionView.setVisibility(View.GONE);
            }
        }

        return true;
    }

    @Override
    public boolean onSortData(ArrayList list) {
        // With no filter, the list is left unchanged.
        if (filter != null) {
            filter.doFilter(list);
        }
        return false;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object object, CheckBox checkLeft) {
        return fillLeftCheckBox(holder, (AbsModel) object, checkLeft);
    }

    public boolean fillLeftCheckBox(BaseViewHolder holder, AbsModel absModel, CheckBox checkLeft) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder holder, AbsModel absModel, ImageView imgTail) {
        return false;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, Object object, ImageView imgTail) {
        return fillNameTailImg(holder, (AbsModel) object, imgTail);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object object, ImageView imgIcon) {
        return fillLogoBottomIcon(holder, (AbsModel) object, imgIcon);
    }

    public boolean fillLogoBottomIcon(BaseViewHolder holder, AbsModel absModel, ImageView imgIcon) {
        return false;
    }

    @Override
    protected void initView() {
        addCreateChatHeader();
    }

    private void addCreateChatHeader() {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_select_transmit_target_create_new_chat_header, null);
        addHeaderView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateNewChat();
            }
        });
    }

    protected void openCreateNewChat() {
        Intent intent = new Intent(activity, SelectContactsForTransmitCreateNewTalkAct.class);
        // The account id travels inside a MyFilter only when one was supplied; otherwise the next
        // screen gets no "ARG_FILTER".
        if (toAccountId != 0) {
            MyFilter filter = new MyFilter();
            filter.toAccountId = toAccountId;
            intent.putExtra("ARG_FILTER", filter);
        }
        // Request code 1000 is the one matched in onActivityResult.
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            // A returned contact takes precedence over any room results in the same intent.
            final CloudContact model = (CloudContact) data.getSerializableExtra("RETURN_CLOUD_CONTACT");
            if (model != null) {
                model.setModelType(0);
                // A friend flag of 1 gives "<accountId>_0_1" and any other value gives "_0_0"; for
                // account 42 with flag 1 the uid is "42_0_1", which the confirm handler parses as
                // rid 42 and fid 0.
                if (model.getFriendFlag() == 1) {
                    model.setModelUid(model.getAccountId() + "_0_1");
                } else {
                    model.setModelUid(model.getAccountId() + "_0_0");
                }
                transmitToTarget(model);
            } else {
                // Without a returned list, roomSelectList keeps its earlier value.
                if (data.getSerializableExtra("RETURN_ROOM_SELECTLIST") != null) {
                    roomSelectList = (ArrayList) data.getSerializableExtra(
                            "RETURN_ROOM_SELECTLIST");
                }
                if (roomSelectList != null && roomSelectList.size() > 0) {
                    showTransmitDialog(roomSelectList);
                } else {
                    // Single-room fallback: a home is forwarded only with a nonzero id and a
                    // non-empty name, and otherwise nothing happens.
                    final long homeId = data.getLongExtra("RETURN_ROOM_ID", 0);
                    final String name = data.getStringExtra("RETURN_ROOM_NAME");
                    final String logo = data.getStringExtra("RETURN_ROOM_LOGO");
                    final int privacy = data.getIntExtra("RETURN_ROOM_PRIVACY", 0);
                    if (homeId != 0 && !TextUtils.isEmpty(name)) {
                        VirtualHomeInfo home = new VirtualHomeInfo();
                        home.setModelType(2);
                        home.setModelUid("0_" + homeId);
                        home.setId(homeId);
                        home.setName(name);
                        home.setIcon(logo);
                        home.setPrivacy(privacy);
                        transmitToTarget(home);
                    }
                }
            }
        }
    }

    @Override
    protected void transmitToTarget(AbsModel model) {
        int size = ImSelectionManager.getInstance()
                .getPreviewableMessages().size();
        // The toast and early return trigger whenever there are no previewable messages.
        if (size == 0 && ImSelectionManager.getInstance()
                .getMessages().size() >= 0) {
            Logger.showToast("当前没有可转发的内容");
            return;
        }
        // True leads to the branch labelled one-by-one forwarding ("[逐条转发]") and false to merged
        // forwarding ("[合并转发]").
        boolean fileType = ImSelectionManager.getInstance()
                .getFilterFileTypes();
        String content = null;
        int sendtype = 0;
        String path = null;
        if (fileType) {
            // Size 0 has already returned, so this branch handles exactly one message.
            if (size <= 1) {
                IM previewMessage = ((IM) ImSelectionManager.getInstance()
                        .getPreviewableMessages()
                        .get(0));
                int type = previewMessage.getFileType();
                // Voice shows the "[语音]" label and its type is reset to 0, so the dialog receives
                // type 0. Types 1 and 2 pass a file path, type 5 an image path, type 0 the message
                // text, and any other type a summary.
                if (previewMessage.getFileType() == 3) {
                    content = "[语音]";
                    type = 0;
                } else if (type == 1 || type == 2) {
                    path = previewMessage.getFilePath();
                } else if (type == 5) {
                    path = previewMessage.getFileImagePath();
                } else if (type == 0) {
                    content = previewMessage.getMsg();
                } else {
                    content = ImConversationHelper.getMessageSummaryWithSender(previewMessage, false);
                }
                sendtype = type;
            } else {
                // Four selected messages produce "[逐条转发]共4条记录" with send type 15.
                content = String.format("%s共%d条记录", "[逐条转发]", size);
                sendtype = 15;
            }
        } else {
            //合并转发
            content = String.format("%s共%d条记录", "[合并转发]", size);
            sendtype = 15;
        }
        int finalType = sendtype;
        RecommendDialog recommendDialog = new RecommendDialog(activity, finalType, model, content, path, true);
        recommendDialog.setListener(new RecommendDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String str) {
                try {
                    String modelUid = model.getModelUid();
                    // A home uid "0_123" gives rid 0 and fid 123 with no third segment. A contact
                    // uid "456_0_1" gives rid 456, fid 0 and content type 1.
                    long rid = Long.parseLong(modelUid.split("_")[0]);
                    long fid = Long.parseLong(modelUid.split("_")[1]);
                    int contentType = 0;
                    if (modelUid.split("_").length > 2) {
                        contentType = Integer.parseInt(modelUid.split("_")[2]);
                    }
                    int privacy = -1;
                    // Privacy is taken only from homes with a positive fid; contacts always send
                    // -1.
                    if (fid > 0 && model instanceof VirtualHomeInfo) {
                        privacy = ((VirtualHomeInfo) model).getPrivacy();
                    }
                    ImTransmitManager.getInstance()
                            .transmit(activity, str, rid, fid, model.getName(), privacy, null, null,
                                    new ImTransmitManager.TransmitCallback() {
                                        @Override
                                        public void onComplete() {
                                            Logger.showToast("已转发");
                                            // After the transmit completes, the edit-mode close
                                            // action is posted on the event bus.
                                            eventBus.post(new Intent(
                                                    "com.calnonia.lx.help.group.ACTION_EDIT_MODE_CLOSE"));
                                        }
                                    });
                    // The activity closes as soon as transmit is called, without waiting for
                    // onComplete.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showErrorToast(activity, "转发数据异常");
                }
            }
        });
        recommendDialog.show();
    }

    /**
     * Builds the same preview as transmitTargetTarget but hands the whole list to the dialog.
     */
    protected void showTransmitDialog(List list) {
        int size = ImSelectionManager.getInstance()
                .getPreviewableMessages().size();
        if (size == 0 && ImSelectionManager.getInstance()
                .getMessages().size() >= 0) {
            Logger.showToast("当前没有可转发的内容");
            return;
        }
        boolean fileType = ImSelectionManager.getInstance()
                .getFilterFileTypes();
        String content = null;
        int sendtype = 0;
        String path = null;
        if (fileType) {
            if (size <= 1) {
                IM previewMessage = ((IM) ImSelectionManager.getInstance()
                        .getPreviewableMessages()
                        .get(0));
                int type = previewMessage.getFileType();
                if (previewMessage.getFileType() == 3) {
                    content = "[语音]";
                    type = 0;
                } else if (type == 1 || type == 2) {
                    path = previewMessage.getFilePath();
                } else if (type == 5) {
                    path = previewMessage.getFileImagePath();
                } else if (type == 0) {
                    content = previewMessage.getMsg();
                } else {
                    content = ImConversationHelper.getMessageSummaryWithSender(previewMessage, false);
                }
                sendtype = type;
            } else {
                content = String.format("%s共%d条记录", "[逐条转发]", size);
                sendtype = 15;
            }
        } else {
            content = String.format("%s共%d条记录", "[合并转发]", size);
            sendtype = 15;
        }
        int finalType = sendtype;
        RecommendDialog recommendDialog = new RecommendDialog(activity, finalType, list, content, path, true);
        recommendDialog.setListener(new RecommendDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String str) {
                try {
                    // Only the first element of the list supplies the ids, name and privacy sent
                    // to ImTransmitManager.
                    AbsModel absModel = (AbsModel) list.get(0);
                    String modelUid = absModel.getModelUid();
                    long rid = Long.parseLong(modelUid.split("_")[0]);
                    long fid = Long.parseLong(modelUid.split("_")[1]);
                    int contentType = 0;
                    if (modelUid.split("_").length > 2) {
                        contentType = Integer.parseInt(modelUid.split("_")[2]);
                    }
                    int privacy = -1;
                    if (fid > 0 && absModel instanceof VirtualHomeInfo) {
                        privacy = ((VirtualHomeInfo) absModel).getPrivacy();
                    }
                    ImTransmitManager.getInstance()
                            .transmit(activity, str, rid, fid, absModel.getName(), privacy, null, null,
                                    new ImTransmitManager.TransmitCallback() {
                                        @Override
                                        public void onComplete() {
                                            // Unlike transmitToTarget, completion here only shows
                                            // a toast and posts no edit-mode event.
                                            Logger.showToast("已转发");
                                        }
                                    });
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showErrorToast(activity, "转发数据异常");
                }
            }
        });
        recommendDialog.show();
    }

    /**
     * Passed to the new-chat screen. needRemove returns false for each contact, and toAccountId is
     * only carried along with the object.
     */
    private static class MyFilter extends AbsFilter<CloudContact> {
        private long toAccountId;

        @Override
        public boolean needRemove(CloudContact model) {
            return false;
        }
    }
}
