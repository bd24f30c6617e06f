/*
 * Publishes a picture post built from a grid of media held by sudokuFragment, together with text,
 * tags, location and visibility settings kept by BasePublishActivity. Tapping the right top-bar
 * button runs collectSelectedTags, which checks the grid, caches the typed text in content, shows
 * a progress dialog and calls resetSudoku. When the fragment reports through onMediaChanged,
 * publishType is derived from privacy and everything goes to publishMoment. publishMoment sends
 * the request through ContactHelper.publishDynamic and, on success, posts two refresh intents on
 * eventBus and closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.note.publish.NoteEditorFragment;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

public class PublishMomentAct extends BasePublishActivity implements NoteEditorFragment.MediaChangeListener {
    private ImageView headImageView;
    private TextView titleView;
    private LinearLayout articleInfoLayout;
    protected EditText contentEditText;
    private String content;
    /**
     * Assigned only in onMediaChanged; getPublishType returns a constant 1 regardless of this
     * field.
     */
    private int publishType = 1;
    /**
     * Sent as the template argument of publishDynamic; readIntentExtras defaults it to 1 when the
     * extras lack the key, but it stays 0 when there are no extras at all.
     */
    private int templateId;//模板id

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
        if (data != null) {
            templateId = data.getInt("templateId", 1);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_moment;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Posts go to the channel the base class holds; 9998 is the one target value for which
        // toggle views are hidden and publishMoment builds extra JSON.
        targetId = channelId;
        contentEditText = findViewById(R.id.et_content);
        if (targetId == 9998L) {
            hideToggleViews();
        }
        // Attaches the media grid into R.id.container only when the base class created one, before
        // applySudokuData runs at the end of this method.
        if (sudokuFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, sudokuFragment);
            transaction.commit();
        }
        articleInfoLayout = (LinearLayout) findViewById(R.id.ll_article_info);
        titleView = (TextView) findViewById(R.id.tv_title);
        headImageView = (ImageView) findViewById(R.id.iv_head);
        applySudokuData(this);
    }

    @Override
    protected boolean collectSelectedTags() {
        // Base-class validation runs first; a false there stops publishing before the text or
        // pictures are checked.
        if (!super.collectSelectedTags()) return false;
        content = contentEditText.getText().toString();
        // Blank text, such as only spaces, becomes an empty string, so a post may carry pictures
        // without any text.
        if (StringUtil.isBlank(content)) {
            content = "";
        }
        // sudokuFragment is used without a null check here, while initViews tolerates null, so
        // this path assumes the fragment exists. The grid's add tile is no picture.
        if (sudokuFragment.getMediaList() == null || sudokuFragment.getMediaList().stream().allMatch(bean -> bean == sudokuFragment.addPlaceholder)) {
            ToastUtil.showShort("请选择要发布的图片!");
            return false;
        }
        KeyboardUtil2.hideSoftInput(activity, contentEditText);
        showTipDialog("正在发布");
        // content was stored in the field above because onMediaChanged later publishes from that
        // field rather than from the EditText.
        resetSudoku();
        return true;
    }

    @Override
    public int getPublishType() {
        // Fixed type 1 marks picture posts for the base class; the article screen returns 2.
        return 1;
    }

    @Override
    public void onParseStart() {
    }

    @Override
    public void onParseFinished(String s) {
        // Expects parseResult to hold the parsed link fields; the card is shown at once, while the
        // image load and dialog dismissal are queued on titleView's message queue.
        articleInfoLayout.setVisibility(View.VISIBLE);
        final String imageUrl = (String) parseResult.get("image");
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
        // The parsed title is shown when non-blank, otherwise the raw string s; linkTailText below
        // falls back to the parsed content instead.
        String title = (String) parseResult.get("title");
        if (StringUtil.isNotBlank(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(s);
        }
        if (StringUtil.isNotBlank((String) parseResult.get("title"))) {
            linkTailText.setText((CharSequence) parseResult.get("title"));
        } else {
            linkTailText.setText((CharSequence) parseResult.get("content"));
        }
    }

    @Override
    protected void initTopbar(View view) {
        super.initTopbar(view);
        topbar.setTitle("发布图文");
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

    @Override
    public void onMediaChanged(Fragment fragment, String channelId) {
        // Privacy 3 maps to type 1 and every other privacy value to 0; for example, privacy 1
        // publishes with type 0.
        if (privacy == 3) {
            publishType = 1;
        } else {
            publishType = 0;
        }
        publishMoment(content, channelId, privacy, publishType);
    }


    private void publishMoment(String content, String channelId, final int whoVisible, final int type) {
        // Stays empty for any target other than 9998, and also when building the JSON throws.
        String extraStr = "";
        if (targetId == 9998L) {
            try {
                JSONObject jsonExtra = new JSONObject();
                jsonExtra.put("rewardType", rewardOption);
                // The article object is added only when a parsed title exists, while rewardType is
                // added for target 9998 in every case.
                if (StringUtil.isNotBlank((String) parseResult.get("title"))) {
                    Article article = new Article();
                    article.setId(articleId);
                    article.setUrl((String) parseResult.get("url"));
                    article.setTitle((String) parseResult.get("title"));
                    article.setContent((String) parseResult.get("content"));
                    article.setImage((String) parseResult.get("image"));
                    article.setAuthor((String) parseResult.get("author"));
                    article.setSourceWeb((String) parseResult.get("sourceWeb"));
                    article.setSourceIcon((String) parseResult.get("sourceIcon"));
                    jsonExtra.put("article", article.articleToJson());
                }
                extraStr = jsonExtra.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // channelId here is the string passed in by the fragment callback; the numeric targetId
        // travels in its own argument slot.
        ContactHelper.publishDynamic("", content, selectedTags, targetId, templateId, longitude, latitude, locationName,
                locationAddress, channelId, 0, 0, whoVisible, type, getWhiteListIds(), getBlackListIds(), extraStr, getSelectedAccountIds(),
                displayMode, classId, new ImRequest.ImCallback() {

                    @Override
                    public void onStart(Object target, String message) {
                    }

                    @Override
                    public void onError(Object target, String message, String data) {
                        // A response naming a sensitive word list shows a dedicated warning
                        // instead of the generic error; if that warning returns true, displayMode
                        // becomes 1 and is sent with the next publishDynamic call.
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
                        // optInt yields 0 when the key is missing, so no score view appears in
                        // that case.
                        int addScore = response.optInt("addActiveScore");
                        if (addScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity, addScore);
                        }
                        showSuccess("发布成功", new ui.listener.DismissListener() {
                            @Override
                            public void onDismiss() {
                                // The refresh intents are posted only after the success dialog is
                                // dismissed, right before the activity closes.
                                eventBus.post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
                                eventBus.post(new Intent("ACTION_MAIN_CHANNEL_LIST_EVENT_UPDATE"));
                                finish();
                            }
                        });
                    }
                });
    }

}
