/*
 * Offers the same link-entry screen as the first-publish flow, reusing its layout. Instead of
 * opening another page, it returns the link to the caller as a RESULT_OK intent with the "url"
 * extra. The text watcher pulls the first http, https or ftp link from the field into articleUrl
 * and either arms the next button or greys it out. A link passed in as the "url" extra is filled
 * in and returned automatically after 1.5 seconds, unless a tap cancels that task first.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

/**
 * 输入链接并返回给上一个页面
 */
public class ArticleRecommendPublishAct extends AbsBaseActivity implements
        View.OnClickListener {

    public static final String LOG_TAG = ArticleRecommendPublishAct.class.getSimpleName();

    /**
     * Holds the pending auto-return. Each of the three click cases removes it, so it does not fire
     * after the user has acted.
     */
    private Handler autoNextHandler = new Handler();

    private String articleUrl;
    private TextView nextButton;

    @Override
    protected void addColorOverlay() {
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected void initViews(View v) {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.introduction).setOnClickListener(this);
        nextButton = (TextView)findViewById(R.id.next);

        final EditText urlView = (EditText) findViewById(R.id.url);

        // 监听EditText的输入
        urlView.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                Pattern pattern = Pattern.compile("([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)([-A-Za-z0-9+&@#/%?=~_|!:,;'\\.\\/]|[\\u4e00-\\u9fa5])+");
                Matcher matcher = pattern.matcher(s.toString());
                if (matcher.find()){
                    nextButton.setTextColor(getResources().getColor(R.color.public_bg_color_yellow_e98837));
                    // The link found in the field is stored and later returned as the "url" result.
                    articleUrl = matcher.group();
                    nextButton.setOnClickListener(ArticleRecommendPublishAct.this);
                }else{
                    ToastUtil.showShort("请输入正确的链接地址!");
                    // Input without a link stops a queued auto-return, so the earlier link is not
                    // sent back after the field is edited.
                    autoNextHandler.removeCallbacks(delayedNextTask);
                    nextButton.setTextColor(getResources().getColor(R.color.public_txt_color_989898));
                    nextButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // 有URL时，1.5秒后自动跳转到下一页
        if (StringUtil.isNotBlank(articleUrl)){
            // setText runs afterTextChanged synchronously, so articleUrl is reduced to the matched
            // link before the 1500 ms task is posted.
            urlView.setText(articleUrl);
            autoNextHandler.postDelayed(delayedNextTask, 1500);
        }

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            articleUrl = extras.getString("url");

            Logger.e(LOG_TAG, "articleUrl:" + articleUrl);
        }
    }

    @Override
    protected int getLayoutId2() {
        // Shares the first-publish layout, so both screens use the same view ids.
        return R.layout.act_article_first_publish;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // 把链接返回给前一个页面
                autoNextHandler.removeCallbacks(delayedNextTask);
                KeyboardUtil2.hideSoftInput(activity, findViewById(R.id.url));
                setResultAndFinish();
                break;
            case R.id.cancel:
                autoNextHandler.removeCallbacks(delayedNextTask);
                KeyboardUtil2.hideSoftInput(activity, findViewById(R.id.url));
                finish();
                break;
            case R.id.introduction:
                autoNextHandler.removeCallbacks(delayedNextTask);
                startActivity(new Intent(this, ArticlePublishIntroduceAct.class));
                break;
        }
    }

    private Runnable delayedNextTask = new Runnable() {
        @Override
        public void run() {
            // Turns off taps on the button before returning the link automatically.
            nextButton.setClickable(false);
            setResultAndFinish();
        }
    };



    /**
     * 返回链接地址并关闭页面
     * */
    private void setResultAndFinish() {
        // The caller reads the link from the "url" extra of this result. setResult has to come
        // before finish for the result to be delivered.
        Intent intent = new Intent();
        intent.putExtra("url", articleUrl);
        setResult(RESULT_OK, intent);
        WidgetUtil.emptyClipboard(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The clipboard is emptied again on teardown, so it is also cleared when the screen is
        // left through cancel.
        super.onDestroy();
        WidgetUtil.emptyClipboard(this);
    }
}
