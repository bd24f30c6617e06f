/*
 * Shows a "contact us" screen with the app version and fixed contact details. The overriding
 * initViews(View) hands off to the private initViews, which looks up the views, reads the version
 * name from the package manager and fills the four text views. It then calls setupContactItems,
 * which wraps each contact entry in a GroupSetItem with its own click callback, framed by a
 * placeholder row above and below. The list's item click forwards the tapped position straight to
 * that row's callback, so list positions and the order of items must stay in step.
 */
package com.calnonia.socialconnect.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.GroupSetAdapter;
import browser.BrowserHelper;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

public class GroupSetingContactUs extends AbsBaseActivity {
    private Topbar topbar;
    private TextView appVersionText;
    private TextView weiboText;
    private TextView weixinText;
    private TextView websiteText;
    private ListView contactList;
    private ArrayList<GroupSetItem> items;
    private GroupSetAdapter adapter;

    /**
     * These three strings feed both the standalone text views and the list rows, so editing one
     * here changes both places.
     */
    private String weiboUrl = "http://weibo.com/exampleaccount";
    private String weixinId = "Example_Account";
    private String websiteUrl = "http://www.company.example";

    /**
     * 初始化“联系我们”列表，并绑定点击事件。
     */
    private void setupContactItems() {
        // Row order is top placeholder, website, weibo, weixin, bottom placeholder; the item-click
        // handler indexes items by raw position, so position 1 opens the website and position 2
        // the weibo link.
        items = new ArrayList<>();

        // 置顶占位
        items.add(new GroupSetItem(true));

        // 官方网站
        GroupSetItem website = new GroupSetItem("官方网站:  " + websiteUrl,
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        BrowserHelper.openUrl(activity, websiteUrl);
                    }
                });
        // Both link rows get type 2; the weixin row is not given this type.
        website.setType(2);
        items.add(website);

        // 新浪微博
        GroupSetItem weibo = new GroupSetItem("新浪微博:  " + weiboUrl,
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        // 点击微博，打开链接
                        BrowserHelper.openUrl(activity, weiboUrl);
                    }
                });
        weibo.setType(2);
        items.add(weibo);

        // 微信帐号（不支持点击）
        GroupSetItem weixin = new GroupSetItem("微信帐号:  " + weixinId,
                new GroupSetItem.ClickListener() {
                    @Override
                    public void onClick() {
                        // 点击微信，无动作
                    }
                });
        // The weixin row still carries a listener with an empty body, so the shared click handler
        // can call onClick on it like any other row.
        items.add(weixin);

        // 尾部占位
        items.add(new GroupSetItem(true));

        adapter = new GroupSetAdapter(this, items);
        // The adapter is built even when the list view is absent; only binding and the click
        // handler depend on contactList having been found in the layout.
        if (contactList != null) {
            contactList.setAdapter(adapter);
            contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点击后触发对应条目的 ClickListener
                    items.get(position).getListener().onClick();
                }
            });
        }
    }

    /**
     * 初始化顶部和文本控件，并设置列表。
     */
    private void initViews() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("联系我们");
        topbar.setTexts("", "", "");

        // 初始化视图引用（必须在设置列表前）
        appVersionText = findViewById(R.id.app_version);
        weiboText = findViewById(R.id.text_xinlangweibo);
        weixinText = findViewById(R.id.text_weixin);
        websiteText = findViewById(R.id.text_netweb);
        contactList = findViewById(R.id.list_contact_info);

        // 获取App版本号并设置文本
        String appVersion;
        // If the package lookup fails, the version text is set to null instead of stopping the
        // screen.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        appVersionText.setText(appVersion);
        weiboText.setText(weiboUrl);
        weixinText.setText(weixinId);
        websiteText.setText(websiteUrl);

        // Runs last so contactList already holds the view found above; called earlier, the null
        // check in setupContactItems would skip binding the list.
        setupContactItems();
    }

    @Override
    protected void initViews(View rootView) {
        // 页面根内容视图已设置，随后初始化控件与列表
        initViews();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_set_contact_us;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
