/*
 * Lets the user pick where a shared link is published before handing it to the real publish
 * screen. Tapping select_publish opens a bottom menu. Choosing 外链内转 sets publishType to 1 and
 * passes the url and typed text to PublishRecommendArticleAct. Choosing 组织 sets publishType to 3
 * and first opens the organization picker, whose result comes back through onActivityResult; that
 * method adds the chosen organization id and opens OrganizePublishRecommendArticleAct. Both routes
 * finish this screen once the next one has started.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.fragment.AllMyOrganizationListInterimAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

public class InterimPublishRecommendArticleAct extends PublishRecommendArticleAct implements View.OnClickListener {
    private int publishType = 1; // 1 外链内转，3 组织

    /**
     * Link from the url extra; null when absent, and sent as an empty string when blank.
     */
    private String url2;


    @Override
    protected void initViews(View view) {
        super.initViews(view);


        findViewById(com.calnonia.socialconnect.R.id.select_publish).setOnClickListener(this);

        ToastUtil.showToast("请先 '选择发布'.", 1);

        topbar.setTitle("发布到");

        hideToggleViews();
    }

    @Override
    protected boolean collectSelectedTags() {
        // Stops with a prompt when no publish type is set; otherwise the parent's own tag check
        // decides.
        if (publishType == -1) { // 没有选择发布类型
            ToastUtil.showShort("请先 '选择发布'.");
            return false;
        }

        if (!super.collectSelectedTags()) return false;


        return true;
    }

    @Override
    public void openPublishAct(Class clz) {


        if (publishType == -1) {
            // With no type set, the prompt is shown for every target except
            // PublishRecommendArticleAct, and nothing is opened.
            if (clz != PublishRecommendArticleAct.class)
                ToastUtil.showShort("请先 '选择发布'.");
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // publishType, not clz, decides which screen opens; clz only has to be one of these two
        // classes.
        if (clz == PublishRecommendArticleAct.class || clz == OrganizePublishRecommendArticleAct.class) {

            EditText content = (EditText) findViewById(com.calnonia.socialconnect.R.id.content);

            String str = content.getText().toString();

            // The keyboard is hidden before leaving the screen, and a blank url or text is sent as
            // an empty string, so the extras are never null.
            KeyboardUtil2.hideSoftInput(activity, content);

            if (StringUtil.isBlank(url2))
                url2 = "";
            if (StringUtil.isBlank(str))
                str = "";

            if (publishType == 1) {

                bundle.putString("url", url2);
                bundle.putString("interim_Content", str);
                intent.putExtras(bundle);
                intent.setClass(activity, PublishRecommendArticleAct.class);
                startActivity(intent);
                finish();
            } else if (publishType == 3) {
                intent.setClass(activity, AllMyOrganizationListInterimAct.class);
                // The picker's result, carrying the chosen organization, arrives in
                // onActivityResult under request code 10093.
                startActivityForResult(intent, 10093);
            }
        }
    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            url2 = extras.getString("url");
        }
    }

    @Override
    protected int getLayoutId2() {
        return com.calnonia.socialconnect.R.layout.act_interim_publish_rec_article;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10093:
                    // The picker returns the organization as a VirtualHomeInfo under
                    // INTENT_HOME_INFO; its id is passed on as BUNDLE_KEY_ORGANIZATION_ID.
                    VirtualHomeInfo cc = (VirtualHomeInfo) data.getSerializableExtra("INTENT_HOME_INFO");
                    EditText content = (EditText) findViewById(com.calnonia.socialconnect.R.id.content);

                    String str = content.getText().toString();


                    KeyboardUtil2.hideSoftInput(activity, content);

                    if (StringUtil.isBlank(url2))
                        url2 = "";
                    if (StringUtil.isBlank(str))
                        str = "";

                    Intent publishIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url2);
                    bundle.putString("interim_Content", str);
                    bundle.putLong("BUNDLE_KEY_ORGANIZATION_ID", cc.getId());
                    publishIntent.putExtras(bundle);
                    publishIntent.setClass(activity, OrganizePublishRecommendArticleAct.class);
                    startActivity(publishIntent);
                    finish();
                    // The clipboard is emptied once the article has been handed on.
                    WidgetUtil.emptyClipboard(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == com.calnonia.socialconnect.R.id.select_publish) {
            // Entry 0 is a heading. Only entries 1 and 2 act, so tapping the heading leaves
            // publishType as it was.
            String tyepCont[] = {"请选择你要发布内容的区域", "外链内转", "组织"};
            final ListMenuDialog menu = new ListMenuDialog(activity, tyepCont, true);
            menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter baseAdapter, int postion) {
                    switch (postion) {
                        case 1:
                            publishType = 1;
                            // 打开外链内转发布界面
                            openPublishAct(PublishRecommendArticleAct.class);
                            break;
                        case 2:
                            publishType = 3;
                            openPublishAct(OrganizePublishRecommendArticleAct.class);
                            break;
                    }
                }
            });
            menu.showAtBottom();
        }

    }

}
