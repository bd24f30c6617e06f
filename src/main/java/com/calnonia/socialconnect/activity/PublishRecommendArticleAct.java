/*
 * Publishes a post recommending a web article. A link is parsed by BasePublishActivity into
 * parseResult and articleId, the parsed title and image are shown in a card, and the user's
 * comment is sent with an articleId extra. The link comes from the "url" extra, from a child
 * activity answered in onActivityResult, or from the clipboard check made on every resume; without
 * a starting url, onLinkClicked runs straight away. The right top-bar button calls
 * collectSelectedTags, which validates the input and calls publishArticle; on success two refresh
 * intents are posted on eventBus and the activity closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishRecommendArticleAct extends BasePublishActivity {
    private ImageView headImageView;
    private TextView titleView;
    private LinearLayout articleInfoLayout;
    private EditText contentEditText;
    private ImageView addImageView;
    private String url;
    /**
     * Text carried in the "interim_Content" extra and put back into the comment box when the
     * screen starts.
     */
    private String interimContent;
    /**
     * Matched in onActivityResult; a result with any other request code, or one that is not
     * RESULT_OK, is ignored.
     */
    private final int URL_REQUEST_CODE = 10091;
    private final int ARTICLE_REQUEST_CODE = 10092;

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
        if (data != null) {
            url = data.getString("url");
            interimContent = data.getString("interim_Content");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_rec_article;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        targetId = channelId;
        topbar.setTitle("发布文章");
        contentEditText = (EditText) view.findViewById(R.id.content);
        addImageView = (ImageView) view.findViewById(R.id.addImg);
        addImageView.setOnClickListener(this);
        articleInfoLayout = (LinearLayout) view.findViewById(R.id.ll_article_info);
        articleInfoLayout.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        headImageView = (ImageView) view.findViewById(R.id.iv_head);
        // Only non-blank interim text replaces the comment box's contents.
        if (StringUtil.isNotBlank(interimContent)){
            contentEditText.setText(interimContent);
        }
        // With a url in the extras parsing starts at once; otherwise onLinkClicked is called, the
        // same handler the add button and the article card use.
        if (StringUtil.isNotBlank(url)) {
            parseUrl(url);
        } else {
            onLinkClicked();
        }
    }

    @Override
    public int getPublishType() {
        // Type 2 marks article posts for the base class, and the same value is sent as the
        // template argument in publishArticle.
        return 2;
    }

    @Override
    protected boolean collectSelectedTags() {
        if (!super.collectSelectedTags()) return false;
        String content = contentEditText.getText().toString();
        if (StringUtil.isBlank(content)) {
            ToastUtil.showShort("此刻你想说些什么!");
            return false;
        }
        // A negative articleId means no parsed article is available, so publishing stops with an
        // error toast.
        if (articleId < 0) {
            ToastUtil.showShort("获取文章信息错误...");
            return false;
        }

        KeyboardUtil2.hideSoftInput(activity, contentEditText);
        // Visibility flag: privacy 3 gives type 1, and any other privacy value gives 0.
        int type = 0;
        if (privacy == 3) {
            type = 1;
        }
        try {
            JSONObject jsonExtra = new JSONObject();
            // The extra JSON always carries articleId, and rewardType is added only for target
            // 9998; for example, other targets send {"articleId":5}.
            jsonExtra.put("articleId", articleId);
            if (targetId == 9998L)
                jsonExtra.put("rewardType", rewardOption);
            // The JSON string goes into publishArticle's fourth parameter, which is forwarded in
            // the extra-data slot of publishDynamic.
            publishArticle(content, privacy, type, jsonExtra.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void initTopbar(View view) {
        super.initTopbar(view);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View caller) {
            }

            @Override
            public void onRightClick(View caller) {
                collectSelectedTags();
            }

            @Override
            public void onBackClick(View caller) {
                finish();
            }
        });

    }

    private void publishArticle(String content, final int whoVisible, final int type, String channelId) {
        // The progress dialog opens here rather than in collectSelectedTags, so it appears only
        // after validation has passed and the JSON was built.
        showTipDialog("正在发布");
        // Compared with PublishMomentAct, 2 takes the templateId slot and the empty JSON array
        // string "[]" fills the channel slot, while the article JSON goes in the slot the picture
        // screen uses for extraStr.
        ContactHelper.publishDynamic("", content, selectedTags, targetId, 2, longitude, latitude, locationName,
                locationAddress, new JSONArray().toString(), 0, 0, whoVisible, type, getWhiteListIds(), getBlackListIds(),
                channelId, getSelectedAccountIds(), displayMode, classId, new ImRequest.ImCallback() {

                    @Override
                    public void onStart(Object target, String message) {
                    }

                    @Override
                    public void onError(Object target, String message, String data) {
                        // Sensitive-word responses show a dedicated warning, and a true return
                        // sets displayMode to 1 for the next attempt; any other error shows
                        // message.
                        if (data.indexOf("sensitiveList") > 0) {
                            if (SensitiveWordChecker.showSensitiveWordWarning(activity, data)) {
                                displayMode = 1;
                            }
                        } else {
                            showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object target, JSONObject response) {
                        // A missing addActiveScore reads as 0 and shows no score view.
                        int addScore = response.optInt("addActiveScore");
                        if (addScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity, addScore);
                        }
                        showSuccess("发布成功", new ui.listener.DismissListener() {
                            @Override
                            public void onDismiss() {
                                eventBus.post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
                                eventBus.post(new Intent("ACTION_MAIN_CHANNEL_LIST_EVENT_UPDATE"));
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only when the child returned RESULT_OK for URL_REQUEST_CODE; the returned
        // "url" is parsed the same way as a url passed in at start.
        if (resultCode == RESULT_OK && requestCode == URL_REQUEST_CODE) {
            //获取url 去爬取
            String url = data.getStringExtra("url");
            parseUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.addImg) {
            onLinkClicked();
        } else if (id == R.id.ll_article_info) {
            onLinkClicked();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a link copied while away can be picked up; false
        // is passed through to the base check unchanged.
        checkClipboardLink(false);
    }

    @Override
    public void onParseStart() {
        // Once parsing begins the add button is hidden and the article card is shown; tapping the
        // card afterwards calls onLinkClicked again so the link can be changed.
        addImageView.setVisibility(View.GONE);
        articleInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onParseFinished(String s) {
        final String imageUrl = (String) parseResult.get("image");
        // Image loading and dialog dismissal are posted to titleView's message queue; a blank
        // image url falls back to the icon_shareweb drawable.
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
        // The parsed title is used when non-blank; otherwise the raw string s is shown.
        String title = (String) parseResult.get("title");
        if (StringUtil.isNotBlank(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(s);
        }
    }
}
