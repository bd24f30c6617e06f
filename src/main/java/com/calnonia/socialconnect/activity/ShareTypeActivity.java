/*
 * Handles a text share sent to the app: it pulls a title and a link out of the shared text,
 * previews the page with its first image, and offers several ways to pass the link on.
 * parseIntent, called from readIntentExtras, fills title, url and content, and initViews calls
 * loadPreview, which fetches the page on a background thread and stores imageUrl. Each button in
 * onClick reuses these four fields, mostly through buildImMessage, which packs them into a JSON
 * link payload. The private-home path stages that message in the shared ImSelectionManager
 * singleton and shows a RecommendDialog. On confirmation it sends to the parsed account and room,
 * then drains the selection through forwardMessages.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.socialconnect.activity.InterimPublishRecommendArticleAct;
import com.calnonia.socialconnect.activity.PostDynamicActivity;
import account.AccountManager;
import analytics.Analytics;
import app.unreadbadge.CollectManager;
import app.im.send.IMSendManager;
import logging.Logger;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ShareTypeActivity extends AbsBaseActivity implements View.OnClickListener {

    private String title;
    private String url;
    private TextView titleView;
    private TextView urlView;
    private ImageView headImageView;
    /**
     * Written by the background thread in loadPreview. It is empty when the page has no img tag or
     * the fetch fails, and it stays null until that thread assigns it.
     */
    private String imageUrl;
    private Intent postIntent;
    /**
     * The full shared text, sent along with title and url by every share path.
     */
    private String content;


    /**
     * Shows title and url right away, then stops with a toast if url is null or empty. That is the
     * case for shared text with no "http" in it, because parseIntent then leaves url unset.
     */
    private void loadPreview() {
        titleView.setText(this.title);
        urlView.setText(this.url);

        if (TextUtils.isEmpty(url)) {
            Logger.showToast("网址不能为空");
            return;
        }
        showWaitDialog();
        // Jsoup.connect(...).get() blocks on the network, so it runs off the main thread. The wait
        // dialog stays up until the posted runnable dismisses it.
        new Thread() {
            public void run() {
                try {
                    Document doc = Jsoup.connect(url).get();
                    Elements links = doc.getElementsByTag("img");
                    if (links.size() > 0) {
                        // "abs:src" makes Jsoup resolve the attribute against the page address, so
                        // a relative src like /a.png comes back as a full URL.
                        imageUrl = links.get(0).attr("abs:src");
                    } else {
                        imageUrl = "";
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    imageUrl = "";
                }

                // View.post runs the result handling on the UI thread, the only thread allowed to
                // touch headImageView and the dialog.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissTipDialogSafely();
                        if (StringUtil.isBlank(imageUrl)) {
                            ImageLoader.getInstance().showResource(activity, headImageView, R.drawable.icon_shareweb);
                        } else {
                            ImageLoader.getInstance().display(activity, headImageView, imageUrl);
                        }
                    }
                });
            }


        }.start();

    }

    /**
     * Only ACTION_SEND with a non-null MIME type is handled. For anything else title, url and
     * content stay null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        String mimetype = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && (mimetype != null)) {
            CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
            content = text == null ? null : text.toString();
            if (content == null) {
                return;
            }

            // shared text without a link: leave url empty so the preview reports it
            if (content.indexOf("http") < 0) {
                return;
            }

            //content -> title + url
            CharSequence subjectText = extras.getCharSequence(Intent.EXTRA_SUBJECT);
            String subject = subjectText == null ? null : subjectText.toString();
            if (subject == null) {
                subject = content.substring(0, content.indexOf("http"));
            }
            this.title = subject;
            // The url runs from the first "http" up to the next whitespace, so any text that
            // follows the link is left out.
            this.url = content.substring(content.indexOf("http")).split("\\s+")[0];
        }
    }

    /**
     * Builds a new IM on each call from the current fields, using the logged-in account as both
     * owner and sender and the time of the call. The payload shape is
     * {"clientJson":{"link":{"url","title","content","img"}}}; org.json's put drops a key whose
     * value is null, so unset fields are simply absent.
     */
    private IM buildImMessage() {
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setFileType(23);
        im.setDate(System.currentTimeMillis());
        im.setSendExtJson(true);
        im.setNeedToUpload(false);

        try {
            JSONObject json = new JSONObject();
            JSONObject clientJson = new JSONObject();
            JSONObject link = new JSONObject();

            link.put("url", url);
            link.put("title", title);
            link.put("content", content);
            link.put("img", imageUrl);

            clientJson.put("link", link);
            json.put("clientJson", clientJson);

            im.setExtJson(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return im;
    }

    /**
     * Runs only while the single-select flag is true and clears it. A repeated call returns at
     * once, with no toast and no event. When the filter flag is set, it pops messages until the
     * selection is empty, sending the previewable ones and discarding the rest.
     */
    private void forwardMessages(String KEY_LEAVE_MSG) {
        if (ImSelectionManager.getInstance().getSingleSelect()) {
            ImSelectionManager.getInstance().setSingleSelect(false);
        } else {
            return;
        }
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            while (true) {
                IM im = ImSelectionManager.getInstance().removeFirstMessage();
                if (im == null) break;
                if (!ImSelectionManager.getInstance().isPreviewable(im))
                    continue;

                sendIm(im);
            }
        }

        // The toast and the analytics event fire whenever the flag check passes, even if nothing
        // was sent.
        Toast.makeText(this.activity, "已转发", Toast.LENGTH_SHORT).show();
        Analytics.getInstance().onEvent_Deprecated("clk_home_IM_forwardMsg");


    }

    /**
     * Wires the five share rows to onClick and sets up the topbar, whose back button logs a
     * give-up event before finishing. It then starts the page preview.
     */
    @Override
    protected void initViews(View contentView) {
        findView(R.id.ll_sendfriend).setOnClickListener(this);
        findView(R.id.ll_sharepost).setOnClickListener(this);
        findView(R.id.ll_record).setOnClickListener(this);
        findView(R.id.ll_contact).setOnClickListener(this);
        findView(R.id.ll_share_valralia).setOnClickListener(this);
        titleView = findView(R.id.tv_title);
        urlView = findView(R.id.tv_url);
        headImageView = findView(R.id.iv_head);
        Topbar topbar = findView(R.id.topbar);
        topbar.setTitle("友接接");
        topbar.getLine().setVisibility(View.VISIBLE);
        topbar.setLeftVisible(true);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View rightView) {
            }

            @Override
            public void onBackClick(View leftView) {
                Analytics.getInstance().onEvent("evt_rmsg_add_link_giveup");
                finish();
            }

            @Override
            public void onMiddleClick(View centerView) {
            }
        });

        loadPreview();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        parseIntent();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_sharetype;
    }

    /**
     * Picks the dialog's type, summary and image from the current selection.
     */
    protected void showForwardDialog(final AbsModel model) {
        int nSize = ImSelectionManager.getInstance().getPreviewableMessages().size();
        // With no previewable messages, it shows a toast and never builds the dialog.
        if (nSize == 0 && ImSelectionManager.getInstance().getMessages().size() >= 0) {
            Logger.showToast("当前没有可转发的内容");
            return;
        }

        String summary = null;
        int fileType = 0;
        String imagePath = null;

        // With the filter on, two or more previewable messages give type 15 and a count summary,
        // while exactly one is summarised by its own type. From onClick the single staged message
        // has type 23, so if it is previewable it takes the last branch and keeps type 23.
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            if (nSize > 1) {
                fileType = 15;
                summary = String.format("%s共%d条记录", "[逐条转发]", nSize);
            } else {
                IM im = (IM) ImSelectionManager.getInstance().getPreviewableMessages().get(0);
                fileType = im.getFileType();

                // Type 3 gets a fixed summary and is shown as type 0. Types 1, 2 and 5 pass an
                // image path instead of a summary.
                if (im.getFileType() == 3) {
                    summary = "[语音]";
                    fileType = 0;
                } else if (fileType == 1 || fileType == 2) {
                    imagePath = im.getFilePath();
                } else if (fileType == 5) {
                    imagePath = im.getFileImagePath();
                } else if (fileType == 0) {
                    summary = im.getMsg();
                } else {
                    summary = ImConversationHelper.getMessageSummaryWithSender(im, false);
                }

            }
        } else {
            fileType = 15;
            summary = String.format("%s共%d条记录", "[合并转发]", nSize);
        }

        RecommendDialog recommendDialog = new RecommendDialog(activity, fileType, model, summary, imagePath, true);
        recommendDialog.setListener(new RecommendDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String leaveMsg) {
                try {
                    // The model uid is read as "accountId_roomId[_talkChannel]". For example,
                    // "123_45_2" gives account 123, room 45 and channel 2, and "123_0" leaves the
                    // channel at 0. Non-numeric parts or fewer than two parts throw, and the catch
                    // below shows a tip instead.
                    String split = model.getModelUid();
                    long accountId = Long.parseLong(split.split("_")[0]);
                    long roomId = Long.parseLong(split.split("_")[1]);
                    int talkChannel = 0;
                    int privacy = -1;
                    if (split.split("_").length > 2) {
                        talkChannel = Integer.parseInt(split.split("_")[2]);
                    }

                    // Privacy is read only for a positive room on a VirtualHomeInfo and stays -1
                    // otherwise. The flag passed on is true unless privacy is 0 or 3, so -1 gives
                    // true.
                    if (roomId > 0 && model instanceof VirtualHomeInfo) {
                        privacy = ((VirtualHomeInfo) model).getPrivacy();
                    }

                    if (ImSelectionManager.getInstance().getFilterFileTypes()) {
                        ImSelectionManager.getInstance().fillAllSendFields(activity, accountId, roomId, model.getName(), privacy != 0 && privacy != 3, talkChannel);
                    } else {
                        ImSelectionManager.getInstance().forwardAll(activity, accountId, roomId, privacy != 0 && privacy != 3, talkChannel);
                    }

                    if (StringUtil.isNotBlank(leaveMsg)) {
                        int talkChannel2 = talkChannel;
                        int privacy2 = privacy;
                        // The leave message is posted 500 ms later on a Handler for the current
                        // thread, rather than sent at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImChatHelper.sendTextMessage(activity, "", "", leaveMsg, 0, accountId, roomId, model.getName(), privacy2 != 0 && privacy2 != 3, talkChannel2);
                            }
                        }, 500);

                    }
                    // Setting the flag here lets the forwardMessages call just below pass its
                    // check and drain the selection.
                    ImSelectionManager.getInstance().setSingleSelect(true);
                    Intent intent = new Intent();
                    intent.putExtra("toAccountId", accountId);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("privacy", privacy);
                    intent.putExtra("talkChannel", talkChannel);
                    intent.putExtra("KEY_LEAVE_MSG", leaveMsg);
                    forwardMessages("");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showTip(activity, "转发数据异常");
                }
            }
        });
        recommendDialog.show();
    }

    /**
     * A null IM is ignored; anything else goes to IMSendManager.
     */
    public void sendIm(IM im) {
        if (im == null) {
            return;
        }
        IMSendManager.getInstance().submit(activity, 6, im);
    }

    /**
     * Saves the message's payload and text as a type 8 record. Id and create time take the same
     * millisecond value.
     */
    public void saveRecord(IM im) {
        MyRecord r = new MyRecord();
        r.setExtJsonStr(im.getExtJson());
        r.setType(8);
        r.setContent(im.getMsg());
        r.setId(System.currentTimeMillis());
        r.setCreateTime(System.currentTimeMillis());
        RecordHelper.getInstance().insertRecord(activity, r, GroupApplication.getInstance().getAccountId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request 1000 with RESULT_OK goes on to forwardMessages.
        if (requestCode == 1000) {
            String KEY_LEAVE_MSG = data.getStringExtra("KEY_LEAVE_MSG");
            forwardMessages(KEY_LEAVE_MSG);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sharepost:
                postIntent = new Intent(activity, PostDynamicActivity.class);
                postIntent.putExtra("SHAR_TYPE_ARTICLE", "SHAR_TYPE_ARTICLE");
                postIntent.putExtra("title", title);
                postIntent.putExtra("img", imageUrl);
                postIntent.putExtra("url", url);
                postIntent.putExtra("content", content);
                startActivity(postIntent);
                break;
            case R.id.ll_record:
                IM im = buildImMessage();
                saveRecord(im);
                ToastUtil.showShort("发送成功");
                break;
            case R.id.ll_sendfriend:
                // When WidgetUtil.ensureLoggedIn returns true, the click ends here.
                if (WidgetUtil.ensureLoggedIn(activity)) {
                    return;
                }
                Intent publishIntent = new Intent(this, InterimPublishRecommendArticleAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                publishIntent.putExtras(bundle);
                startActivity(publishIntent);
                // Only url is handed to the publish screen, and this activity finishes afterwards.
                finish();
                break;
            case R.id.ll_share_valralia:
                // onEmpty shows the wait dialog, and onModel or onError closes it. The selection
                // is cleared first, so the dialog sees only the link message.
                EntityCacheController.getInstance().loadFirstPrivateHome(new EntityCacheController.EntityCallback() {
                    @Override
                    public void onEmpty() {
                        showWaitDialog();
                    }

                    @Override
                    public void onModel(AbsModel model, boolean isFromCache, JSONObject extention) {
                        dismissTipDialogSafely();
                        IM im = buildImMessage();
                        ImSelectionManager.getInstance().clearMessages();
                        ImSelectionManager.getInstance().addMessage(im);
                        ImSelectionManager.getInstance().setFilterFileTypes(true);
                        showForwardDialog(model);
                    }

                    @Override
                    public void onError(String tip) {
                        dismissTipDialogSafely();
                        ToastUtil.showShort(tip);
                    }
                });
                break;
            case R.id.ll_contact:
                // Pulls the link object back out of a freshly built payload and collects it as
                // type 8.
                JSONObject link = JsonReflector.parseField(buildImMessage().getExtJson(),
                        "link", JSONObject.class);
                CollectManager.getInstance().collect(activity, AccountManager.getInstance().getAccountId(), 8, link.toString(), null, null);
                break;
            default:
                break;
        }

    }



}
