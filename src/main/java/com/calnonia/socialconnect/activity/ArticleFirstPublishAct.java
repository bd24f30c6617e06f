/*
 * Lets the user enter or paste a link, takes the first http, https or ftp address found in the
 * input field, and opens PublishRecommendArticleAct with it under the "url" key. A link passed in
 * through the "url" extra is put into the field and forwarded automatically after 1.5 seconds.
 * Tapping next, cancel or introduction first cancels that pending forward. The text watcher gives
 * articleUrl its final value and either arms the next button or greys it out.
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
 * 首次发布链接页面(输入链接页面)
 */
public class ArticleFirstPublishAct extends AbsBaseActivity implements
		View.OnClickListener {

	public static final String LOG_TAG = ArticleFirstPublishAct.class.getSimpleName();

	/**
	 * Runs delayedNextTask. A no-argument Handler posts to the looper of the thread that creates
	 * the activity, and onClick and onDestroy remove the task from it.
	 */
	private Handler autoNextHandler = new Handler();

	/**
	 * First holds the raw "url" extra, then the watcher overwrites it with only the matched link.
	 */
	private String articleUrl;
	private TextView nextButton;

	/**
	 * Turns off the swipe-back gesture for this screen.
	 */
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
					// The link found in the field is stored, and it is what the next page receives.
					articleUrl = matcher.group();
					// Setting a click listener also makes the button clickable again after the
					// else branch turned that off.
					nextButton.setOnClickListener(ArticleFirstPublishAct.this);
                }else{
					ToastUtil.showShort("请输入正确的链接地址!");
					// Input without a link cancels any pending auto-forward.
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
			// setText fires afterTextChanged at once. The watcher therefore trims articleUrl to
			// the matched link and arms the button before the delayed task is queued.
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
		return R.layout.act_article_first_publish;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				// 跳转到发布页面
				autoNextHandler.removeCallbacks(delayedNextTask);
				KeyboardUtil2.hideSoftInput(activity, findViewById(R.id.url));
				openPublishPage();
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

	/**
	 * Turns off taps on the button, then forwards articleUrl just as a tap on next would.
	 */
	private Runnable delayedNextTask = new Runnable() {
		@Override
		public void run() {
			nextButton.setClickable(false);
			openPublishPage();
		}
	};

	/**
	 * 跳转到发布页面
	 * */
	private void openPublishPage() {
		Intent intent = new Intent(this, PublishRecommendArticleAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", articleUrl);
		intent.putExtras(bundle);
		startActivity(intent);
		// The clipboard is emptied once the link is handed on, and again in onDestroy, so it is
		// also cleared when the user cancels.
		WidgetUtil.emptyClipboard(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removed before teardown so the queued task does not run against a finished activity.
		autoNextHandler.removeCallbacks(delayedNextTask);
		super.onDestroy();
		WidgetUtil.emptyClipboard(this);
	}
}
