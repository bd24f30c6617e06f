package com.calnonia.socialconnect.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.GroupSetAdapter;
import app.constants.AppUrls;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.socialconnect.view.CusTestShowView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;

import java.io.InputStream;
import java.util.ArrayList;

/** 关于页面 */
public class SettingAboutAct extends AbsBaseActivity implements View.OnClickListener {

  /**
   * Holds the GroupSetItem rows given to GroupSetAdapter; the list's item click handler looks rows
   * up here by position.
   */
  private ArrayList items;
  private ListView aboutList;
  private TextView versionsText;
  private TextView agreeText;
  private TextView agreePrivacyText;
  private TextView bottomText;
  private GroupSetAdapter adapter;
  /**
   * Hidden at the end of initViews and made visible only by the click counter below.
   */
  private CusTestShowView testShowView;

  /* 点击计数达到5次后显示测试视图，两次点击间隔过长时重新计数 */
  private final View.OnClickListener easterEggListener =
      new View.OnClickListener() {
        // The counter state lives inside this listener instance, so it carries over between taps
        // for the life of the activity.
        private long lastClickTime = 0;
        private int clickCount = 0;
        private final int requiredClicks = 5;
        private final int maxIntervalMs = 800;

        @Override
        public void onClick(View v) {
          // With the flag off, taps are ignored entirely and are not counted.
          if (!AppUrls.debugEnabled) {
            return;
          }
          long e = System.currentTimeMillis();
          // A gap of 800 ms or more restarts the count. That tap then counts as the first, and
          // lastClickTime stays 0, so the next tap only records its time. Example: taps at 0, 300,
          // 600, 900 and 1200 ms give counts 1 to 5 and show the view, while a 1000 ms pause after
          // the third tap drops the count back to 1.
          if (lastClickTime != 0 && e - lastClickTime >= maxIntervalMs) {
            lastClickTime = 0;
            clickCount = 0;
          } else {
            lastClickTime = e;
          }
          ++clickCount;
          // The count keeps rising past 5, so each further tap re-applies VISIBLE; nothing here
          // hides the view again.
          if (clickCount >= requiredClicks) {
            testShowView.setVisibility(View.VISIBLE);
          }
        }
      };

  @Override
  protected int getLayoutId2() {
    return R.layout.act_set_about;
  }

  @Override
  protected void initViews(View parent) {
    Topbar t = parent.findViewById(R.id.topbar);
    t.getLine().setVisibility(View.VISIBLE);
    versionsText = parent.findViewById(R.id.versions);
    aboutList = parent.findViewById(R.id.list_about);
    agreeText = (TextView) findView(R.id.tv_agree);
    agreePrivacyText = (TextView) findView(R.id.tv_agree_privacy);
    bottomText = parent.findViewById(R.id.bottom_text2);
    // The version line is a fixed label followed by whatever KeyboardUtil2.getChannelId returns.
    versionsText.setText("版本  " + KeyboardUtil2.getChannelId(this));
    t.setTitle("关于友接接");
    initSettingItems();

    // These setters write into agreeText, agreePrivacyText and bottomText, so they must run after
    // those views are found above.
    showCopyright();
    setupServiceAgreementLink();
    setupPrivacyLink();

    /* 连续点击应用名称可显示测试视图 */
    findViewById(R.id.appName).setOnClickListener(easterEggListener);
    // The footer record view is handled by this activity's own onClick, which opens a web page.
    findViewById(R.id.bottom_text_beian).setOnClickListener(this);

    // testShowView is assigned after the counter listener is attached. This is fine because the
    // listener can only fire on a tap after initViews returns.
    testShowView = (CusTestShowView) parent.findViewById(R.id.testShowView);
    testShowView.setVisibility(View.GONE);
  }

  private void showCopyright() {
    String b = "示例软件股份公司";
    String t = b + "\n\nCopyright ©" + " " + "2024" + ".All Rights Reserved.";
    bottomText.setText(t);
  }

  private void initSettingItems() {
    items = new ArrayList();

    GroupSetItem e1 = new GroupSetItem(true);
    items.add(e1);

    GroupSetItem e2 =
        new GroupSetItem(
            "喜欢我们，去评分",
            new GroupSetItem.ClickListener() {

              @Override
              public void onClick() {
                // Opens a user home through SocialActivityLauncher with fixed arguments; the
                // contact row below does the same.
                SocialActivityLauncher.openUserHomeWithFrom(activity, 9527L, 0L, "0", 0);
              }
            });
    e2.setType(2);

    GroupSetItem e3 =
        new GroupSetItem(
            "欢迎页",
            new GroupSetItem.ClickListener() {

              @Override
              public void onClick() {
              }
            });
    e3.setType(2);
    e3.setShowLine(true);
    GroupSetItem e4 =
        new GroupSetItem(
            "联系我们",
            new GroupSetItem.ClickListener() {

              @Override
              public void onClick() {
                SocialActivityLauncher.openUserHomeWithFrom(activity, 9527L, 0L, "0", 0);
              }
            });
    e4.setType(2);
    e4.setShowLine(false);

    GroupSetItem e5 = new GroupSetItem(true);

    items.add(e5);

    // The adapter and the item click handler are attached only when the layout provides
    // list_about; otherwise the rows are built but not displayed.
    adapter = new GroupSetAdapter(this, items);
    if (aboutList != null) {
      aboutList.setAdapter(adapter);
      // Each tap forwards to the ClickListener stored in the row at the tapped position.
      aboutList.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              ((GroupSetItem) items.get(position)).getListener().onClick();
            }
          });
    }
  }

  /**
   * Shows the terms asset in a modal dialog, with two trailing newlines padding the end of the
   * message. The OK handler is empty because AlertDialog buttons dismiss the dialog on their own.
   */
  private void showTermsOfService() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String agr = readAssetText("terms_of_service.txt");
    builder.setMessage(agr + "\n\n");
    builder.setPositiveButton(
        "确定",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
          }
        });
    builder.show();
  }

  /**
   * Same as showTermsOfService, but reads the privacy asset.
   */
  private void showPrivacyPolicy() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String agr = readAssetText("terms_of_service_privacy.txt");
    builder.setMessage(agr + "\n\n");
    builder.setPositiveButton(
        "确定",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
          }
        });
    builder.show();
  }

  /**
   * Reads a whole asset into a UTF-8 string: the buffer is sized from available() and filled by
   * one read call. Any exception, such as a missing asset, is printed and an empty string is
   * returned, so the dialog then shows only the padding newlines.
   */
  public String readAssetText(String name) {
    String txt = "";
    try {
      InputStream is = getResources().getAssets().open(name);
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      txt = new String(buffer, "UTF-8");
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return txt;
  }

  /**
   * Turns agreeText into one tappable link. Because txt and txt1 are empty, sourceString equals
   * txt2, indexOf returns 0, and the span runs from 0 to txt2.length(). A tap calls
   * showTermsOfService.
   */
  public void setupServiceAgreementLink() {
    String txt = "";
    String txt1 = "";
    String sourceString = "";
    String txt2 = "《友接接平台服务使用协议》";
    sourceString = txt + txt2 + txt1;

    try {
      SpannableString spannableString = new SpannableString(sourceString);
      ClickableSpan span =
          new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              showTermsOfService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              // 设置链接的文本颜色
              ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));

              // 去掉默认的链接下划线
              ds.setUnderlineText(false);
            }
          };
      // 设置可点击文本的 Span
      spannableString.setSpan(
          span,
          sourceString.indexOf(txt2),
          sourceString.indexOf(txt2) + txt2.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The transparent highlight suppresses the pressed background. LinkMovementMethod is what
      // routes touches to the ClickableSpan, so without it the link would not respond.
      agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
      agreeText.setMovementMethod(LinkMovementMethod.getInstance());
      agreeText.setText(spannableString);
    } catch (Exception e) {
      // On any failure the label falls back to the same text without a link.
      e.printStackTrace();
      agreeText.setText(sourceString);
    }
  }

  /**
   * Follows the same pattern for the privacy label, but the span covers txt1 + txt2, so the
   * leading separator is part of the link. The text is one separator plus the eight-character
   * title, so indexOf returns 0 and the span runs from 0 to 9.
   */
  public void setupPrivacyLink() {
    String txt = "";
    String txt1 = "、";
    String sourceString = "";
    String txt2 = "《用户隐私协议》";
    sourceString = txt + txt1 + txt2;

    try {
      SpannableString spannableString = new SpannableString(sourceString);
      ClickableSpan span =
          new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              showPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              // 设置链接的文本颜色
              ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));

              // 去掉默认的链接下划线
              ds.setUnderlineText(false);
            }
          };
      // 设置可点击文本的 Span
      spannableString.setSpan(
          span,
          sourceString.indexOf(txt1 + txt2),
          sourceString.indexOf(txt1 + txt2) + (txt1 + txt2).length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      agreePrivacyText.setHighlightColor(getResources().getColor(R.color.transparent));
      agreePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
      agreePrivacyText.setText(spannableString);
    } catch (Exception e) {
      e.printStackTrace();
      agreePrivacyText.setText(sourceString);
    }
  }

  /**
   * The web activity receives the target address in a Bundle under the key url. Views with other
   * ids do nothing here.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.bottom_text_beian) {
      Intent goToRWebAtc = new Intent(this, SimpleLoadWebViewAct.class);
      Bundle bd = new Bundle();
      bd.putString("url", "https://beian.miit.gov.cn/#/home");
      goToRWebAtc.putExtras(bd);
      ActivityLauncher.startActivityWithAnim(activity, goToRWebAtc);
    }
  }
}
