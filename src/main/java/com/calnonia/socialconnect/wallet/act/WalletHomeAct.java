/*
 * Loads the wallet balance and the wallet configuration each time the screen resumes, then
 * rebuilds a two-tab pager whose fragments receive both results as arguments. onResume clears old
 * fragments, starts a background pay status query when a payment result and an order id are both
 * pending, and starts a background task that fires both HTTP requests and blocks on latches until
 * their callbacks have counted down. Back on the main thread that task hides the loader, toggles
 * the tip bar and either builds the tabs or shows a network error. The order id arrives through
 * the event bus and the pay result through onActivityResult.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import account.AccountManager;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.socialconnect.wallet.model.WalletServerConfig;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.wallet.ui.WalletTopupFragment;
import app.wallet.ui.WalletCoinFragment;

import org.json.JSONObject;

/**
 * 钱包首页
 * 两个选项卡，分别管理友接接豆和友接接币
 */
public class WalletHomeAct extends AbsBaseActivity {

    private static final String TAG = "WalletHomeAct";

    /**
     * Filled by the request callbacks and then passed to both tab fragments; left unchanged when
     * its request fails or its reply does not parse.
     */
    private WalletServerConfig walletServerConfig;
    /**
     * A null model after loading makes the tip bar visible; status 1 enables the extra top-bar
     * slot.
     */
    private WalletModel walletModel;
    private Topbar topbar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout tipLayout;
    // 选项卡数据
    private String[] tabTitles = {"友接接豆", "友接接币"};
    // 所有Fragment集合
    private ArrayList fragments = new ArrayList<>();
    // 当前显示的选项卡
    private int currentTab = 0;

    // 支付结果代码
    private String payResultCode = null;
    // 服务器返回的订单号
    private static String orderId;

    /**
     * Counted down once by each of the two request callbacks, on success or failure, so it is
     * created with a count of 2 on every resume before the requests start.
     */
    private CountDownLatch configLatch = null;

    /**
     * Created with a count of 1 only when a status query is started; ConfigLoadTask waits on it
     * whenever it is non-null.
     */
    private CountDownLatch orderLatch = null;

    // 请求是否失败
    private boolean requestFailed = false;

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        tabLayout = (SlidingTabLayout) findView(R.id.tabLyout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tipLayout = (RelativeLayout) findView(R.id.rl_tip);


        topbar.setTitle("钱包");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent(activity, WalletPaySettingAct.class);
                startActivity(intent);
            }

            @Override
            public void onBackClick(View view) {
                activity.finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });


    }

    /**
     * 请求钱包
     */
    private void requestWalletInfo() {
        WalletApi.getWallet(new HttpCallback() {
            @Override
            public void onSuccess(Object object, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    String code = json.optString("code");
                    if (success) {
                        JSONObject data = json.optJSONObject("data");
                        // A reply with ok but no data object throws here; the catch swallows it
                        // and the finally still counts down, leaving walletModel unchanged.
                        JSONObject wallet = data.optJSONObject("wallet");
                        walletModel = new WalletModel(wallet);
                        // Also pushes balance and cash into the AccountManager singleton.
                        AccountManager.getInstance().setWalletBalance(walletModel.getBalance(), walletModel.getCash());
                    } else {
                        // Code "-1" builds a placeholder model with status -1 and the server
                        // message, so the tabs still get a model; any other failure only toasts
                        // and leaves walletModel as it was.
                        if (code.equals("-1")) {
                            // 未开通
                            walletModel = new WalletModel();
                            walletModel.setStatus(-1);
                            walletModel.setMsg(msg);
                        } else {
                            showToast(getString(R.string.wallet_error));
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Counts down however the parse ends. The same holds in requestServerConfig.
                    configLatch.countDown();
                }
            }

            @Override
            public void onFailure(Object object, HTTPException e) {
                // The flag is set before counting down, so the waiting task reads it after the
                // latch opens.
                requestFailed = true;
                configLatch.countDown();
            }
        });
    }

    /**
     * 获取钱包系统配置
     */
    private void requestServerConfig() {
        WalletApi.getConfiguration(new HttpCallback() {
            @Override
            public void onSuccess(Object object, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    String code = json.optString("code");
                    if (success) {
                        JSONObject data = json.optJSONObject("data");
                        JSONObject config = data.optJSONObject("config");
                        walletServerConfig = new WalletServerConfig(config);
                    } else {
                        showToast(getString(R.string.wallet_error));
                    }
                } catch (Exception e) {
                } finally {
                    configLatch.countDown();
                }
            }

            @Override
            public void onFailure(Object object, HTTPException e) {
                requestFailed = true;
                configLatch.countDown();
            }
        });
    }

    /**
     * 初始化tab
     */
    private void initTabs() {

        // Status 1 turns on the third top-bar slot with the menu icon; any other status or a null
        // model turns it off.
        if (walletModel != null && walletModel.getStatus() == 1) {
            topbar.setVisibilities(true, false, true);
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        } else {
            topbar.setVisibilities(true, false, false);
        }

        // Cleared so repeated resumes do not pile up pages; each call builds two fresh fragments
        // from the current model and config.
        fragments.clear();
        fragments.add(createFirstTab());
        fragments.add(createSecondTab());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // Screen width is split between the two tabs with the indicator at half a tab: if pxToDp
        // gives 360, tabs get 180 and the indicator 90.
        tabLayout.setTabWidth(DensityUtil.pxToDp(activity, DensityUtil.getScreenWidth(activity)) / 2);
        tabLayout.setIndicatorWidth(DensityUtil.pxToDp(activity, DensityUtil.getScreenWidth(activity)) / 4);
        tabLayout.setDividerColor(Color.parseColor("#DBDBDB"));
        tabLayout.setDividerWidth(2);

        // Drops listeners from earlier builds before adding one, so each page change is mirrored
        // to the tab strip once.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // currentTab keeps its initial 0 in this class, so the pager opens on the first tab.
        viewPager.setCurrentItem(currentTab);

    }

    /**
     * 创建每个Tab的Fragment
     */
    private Fragment createFirstTab() {
        Fragment f = new WalletTopupFragment();
        Bundle bundle = new Bundle();
        // Both fragments get the same two Serializable objects, and either may be null if its
        // request never succeeded.
        bundle.putSerializable("walletModel", walletModel);
        bundle.putSerializable("walletServerConfig", walletServerConfig);
        f.setArguments(bundle);
        return f;
    }


    private Fragment createSecondTab() {
        Fragment f = new WalletCoinFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("walletModel", walletModel);
        bundle.putSerializable("walletServerConfig", walletServerConfig);
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet;
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    public void clearFragments() {
        // Pops each back-stack entry immediately, then removes each listed fragment, before
        // onResume reloads and initTabs installs new ones.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            for (int w = 0; w < backStackCount; w++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0) {
            for (int y = 0; y < getSupportFragmentManager().getFragments().size(); y++) {
                Fragment fragment = getSupportFragmentManager().getFragments()
                        .get(y);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment)
                            .commit();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code records the payment outcome; respCode becomes payResultCode, which
        // onResume needs together with a non-blank orderId to start a status query.
        if (resultCode == 0x1020) {
            String respCode = data.getExtras().getString("respCode");
            String respMessage = data.getExtras().getString("respMessage");
            payResultCode = respCode;
            Logger.e(TAG, "respCode：" + respCode + ";respMessage:" + respMessage);
        }
    }


    @Override
    public void onEventMainThread(Intent i) {
        if (null == i) {
            return;
        }

        // Only this action carries the order id and other intents are ignored; the id stays in the
        // static field until onResume consumes it.
        if ("com.calnonia.socialconnect.wallet.payment.orderid".equals(i.getAction())) {
            orderId = i.getStringExtra("orderId");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        showLoading();

        clearFragments();

        // Both values must be present; a pay result without an order id, or the reverse, starts no
        // query and keeps the values for a later resume.
        if (!TextUtils.isEmpty(payResultCode) && StringUtil.isNotBlank(orderId)) {
            orderLatch = new CountDownLatch(1);
            QueryStatusTask queryTask = new QueryStatusTask();
            queryTask.execute(new Void[0]);
            // reset
            orderId = null;
            payResultCode = null;
        }

        // Cleared on each resume so a failure from an earlier load does not block the tabs.
        requestFailed = false;
        configLatch = new CountDownLatch(2);
        ConfigLoadTask configTask = new ConfigLoadTask();
        configTask.execute(new Void[0]);


    }


    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * 查询订单状态任务
     */
    private class QueryStatusTask extends AsyncTask {

        /**
         * Initialized when the task is constructed, before onResume nulls the static orderId, so
         * the background query still has the id.
         */
        private final String queryOrderId = orderId;

        protected String queryStatus(Void... params) {
            String status = null;
            try {
                status = queryPayStatus(queryOrderId);
            } finally {
                // Counts down before returning, so the waiting ConfigLoadTask can go on even if
                // no status was found.
                orderLatch.countDown();
            }
            return status;
        }

        protected void onStatusResult(String result) {
            // Status 1, a null from an unknown code or unparseable reply, show nothing; "2" and
            // "-1" show a success or failure dialog, and "statusFail" a toast.
            if (result == null || result.equals("1")) {
            } else if (result.equals("2")) {
                WalletPrefs.showDialog(activity, "", "支付成功!", "确认");
            } else if (result.equals("-1")) {
                WalletPrefs.showDialog(activity, "", "支付失败!", "确认");
            } else if (result.equals("statusFail")) {
                showToast(getString(R.string.wallet_error));
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryStatus((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onStatusResult((String) o);
        }
    }

    private class ConfigLoadTask extends AsyncTask {

        /**
         * Both requests are fired from this worker thread and answer through callbacks; the awaits
         * below hold back the result until they have counted down.
         */
        protected Boolean loadConfig(Void... params) {
            // 获取钱包信息
            requestWalletInfo();
            // 获取钱包系统配置
            requestServerConfig();

            try {
                // Waits off the main thread for a pending pay status query.
                if (orderLatch != null) {
                    // A query started on an earlier resume leaves orderLatch non-null but already
                    // at zero, so this await returns at once.
                    orderLatch.await();
                }
                // Waits until both requests have counted down.
                configLatch.await();
            } catch (InterruptedException e) {
                // If interrupted, the current requestFailed value is returned even though requests
                // may still be pending.
                e.printStackTrace();
            }
            return requestFailed;
        }

        protected void onLoadResult(Boolean failed) {
            // Runs on the main thread after the worker returns; the tip bar follows walletModel
            // even when loading failed.
            hideLoading();
            // 控制顶部tip
            updateTipVisibility();
            if (failed) {
                showToast(getString(R.string.net_error));
            } else {
                initTabs();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadConfig((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoadResult((Boolean) o);
        }
    }


    /**
     * 查询订单支付状态
     *
     * @param orderId 订单id
     */
    private String queryPayStatus(String orderId) {
        // Called on the QueryStatusTask worker; queryCharge returns the reply directly rather than
        // through a callback.
        String result = WalletApi.queryCharge(orderId);
        return parsePayStatus(result);
    }


    /**
     * 解析支付状态
     *
     * @param response 服务器响应
     */
    private String parsePayStatus(String response) {
        // Stays null for an unparseable reply, a missing data object, or a status other than 1, 2
        // or -1.
        String status = null;
        //服务器返回
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            String code = jsonObject.optString("code");

            if (success) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject wallet = data.optJSONObject("wallet");
                String orderid = data.optString("orderId");
                // Example: {"ok":true,"data":{"status":2}} gives "2", shown as a success dialog;
                // optInt gives 0 for a missing status, which maps to null.
                int statusCode = data.optInt("status");
                if (statusCode == 1) {
                    status = "1";
                } else if (statusCode == 2) {
                    status = "2";
                } else if (statusCode == -1) {
                    status = "-1";
                }
            } else {
                // Any reply with ok false becomes "statusFail", shown as the generic wallet error
                // toast.
                status = "statusFail";
            }


        } catch (Exception e) {
        }
        return status;
    }

    /**
     * 更新顶部tip提示
     */
    private void updateTipVisibility() {
        // Example: a failed wallet request on first load leaves walletModel null and shows the
        // tip, while an unopened wallet has its placeholder model and hides it.
        if (walletModel == null) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }
}
