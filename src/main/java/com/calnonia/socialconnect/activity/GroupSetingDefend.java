/*
 * Manages the account-protection switch and the list of verification devices. The stored enabled
 * flag, read in readIntentExtras, decides in setupViews whether the checkbox starts checked and
 * whether the device list is shown and loaded. Tapping the check row either asks to turn
 * protection off or, depending on whether the current user has a mobile number, leads to binding a
 * phone or to GroupSetingDefendVerification. Enabling is finished on that screen and reported back
 * through an event-bus Intent handled in onEventMainThread, which reloads devices; disabling posts
 * the same action with isOpen false. Device fetches and removals go through DefendHelper, parse an
 * ok/msg/data JSON reply, and then refreshAdapter rebinds devices.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import adapter.DefendDeviceAdapter;
import account.AccountManager;
import app.constants.NotificationSettings;
import http.HttpCallback;
import logging.Logger;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.DefendHelper;
import com.calnonia.socialconnect.login.BindOauthMobileAct0;
import com.calnonia.socialconnect.model.DefendDevice;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetingDefend extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private LinearLayout checkLayout;
    private CheckBox checkBox;
    /**
     * Mirrors the stored protection setting; it sets the starting state of the checkbox and list,
     * and closeDefend and onEventMainThread keep it updated afterwards.
     */
    private boolean defendEnabled = false;
    private ListView deviceList;

    /**
     * Starts empty so refreshAdapter can bind a list before any fetch has returned.
     */
    private ArrayList<DefendDevice> devices = new ArrayList<>();
    private DefendDeviceAdapter adapter;

    /**
     * 移除指定设备的请求
     */
    private void removeDevice(DefendDevice target) {
        // The wait dialog shown here is dismissed in both callbacks. On an ok reply, target is
        // dropped from the local list through List.remove, which matches by DefendDevice's equals;
        // a non-ok reply only logs the server's msg.
        showWaitDialog();
        DefendHelper.removeDevice(target.getDeviceId(), new HttpCallback() {
            @Override
            public void onFailure(Object reqTag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object reqTag, String resultDesc) {
                dismissTipDialog();
                try {
                    JSONObject jo = new JSONObject(resultDesc);
                    boolean ok = jo.optBoolean("ok");
                    String message = jo.optString("msg");

                    if (ok) {
                        if (devices != null && devices.size() > 0) {
                            devices.remove(target);
                        }
                    } else {
                        Logger.i(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.i(activity, "数据异常");
                }
                // Runs even after a JSON error, so the adapter always reflects whatever devices
                // holds at this point.
                refreshAdapter();
            }
        });
    }

    /**
     * 获取防护设备列表
     */
    private void loadDevices() {
        // Unlike removeDevice, this method shows no wait dialog itself, although both callbacks
        // still call dismissTipDialog.
        DefendHelper.getDevices(new HttpCallback() {
            @Override
            public void onFailure(Object reqTag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object reqTag, String resultDesc) {
                dismissTipDialog();
                try {
                    JSONObject jo = new JSONObject(resultDesc);
                    boolean ok = jo.optBoolean("ok");
                    String message = jo.optString("msg");

                    if (ok) {
                        // A fresh list replaces the old one only on an ok reply, so a rejected
                        // reply leaves the previous devices on screen. Entries come from
                        // data.bodiesList, and a missing or empty array yields an empty list.
                        devices = new ArrayList<DefendDevice>();

                        JSONObject dataObject = jo.optJSONObject("data");
                        JSONArray dataArray = dataObject.optJSONArray("bodiesList");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                // getJSONObject throws JSONException for a non-object element;
                                // that ends the loop and leaves devices holding only the entries
                                // parsed before it.
                                JSONObject obj = dataArray.getJSONObject(i);
                                DefendDevice d = new DefendDevice(obj);
                                devices.add(d);
                            }
                        }
                    } else {
                        Logger.i(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.i(activity, "数据异常");
                }
                refreshAdapter();
            }
        });
    }

    /**
     * 初始化视图显示和点击事件
     */
    private void setupViews() {
        topbar.setTitle("账号保护");
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                GroupSetingDefend.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        // 点击事件
        checkLayout.setOnClickListener(this);

        // 刷新用户的开启状态
        if (defendEnabled) {
            // Devices are fetched only when protection is on; otherwise the list stays hidden and
            // keeps its empty contents.
            checkBox.setChecked(true);
            deviceList.setVisibility(View.VISIBLE);
            loadDevices();
        } else {
            deviceList.setVisibility(View.GONE);
            checkBox.setChecked(false);
        }

        // 点击设备后确认移除
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Header rows shift positions, so subtracting the header count maps a list
                    // position to an index in devices; for example, with one header, position 3
                    // becomes index 2. Exceptions raised while picking or confirming are printed
                    // and swallowed, so the tap is then ignored.
                    int choicePosition = position - deviceList.getHeaderViewsCount();
                    if (choicePosition < 0 || choicePosition > devices.size()) {
                        return;
                    }
                    DefendDevice deviceInfo = devices.get(choicePosition);
                    confirmRemoveDevice(deviceInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置 adapter 显示当前列表数据
     */
    private void refreshAdapter() {
        // Creates and attaches the adapter on the first call only; later calls reuse it. setData
        // is called each time because loadDevices swaps in a new list object rather than filling
        // the old one.
        if (adapter == null) {
            adapter = new DefendDeviceAdapter(activity);
            adapter.setData(devices);
            deviceList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(devices);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示尚未绑定手机号下的提示信息
     */
    private void showBindMobileDialog() {
        LXDialog_Deprecated checkDevice = new LXDialog_Deprecated(activity, "开启账号保护", "你需要先绑定手机号");
        checkDevice.setPositiveText("绑定手机");
        checkDevice.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(activity, BindOauthMobileAct0.class);
                intent.putExtra("defendFlag", 1);
                startActivity(intent);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        checkDevice.show();
    }

    /**
     * 显示关闭账号保护的对话框
     */
    private void showCloseDefendDialog() {
        LXDialog_Deprecated cdef = new LXDialog_Deprecated(activity, "关闭账号保护", "关闭后，账号的安全性将降低");
        cdef.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                // Protection is turned off only after this positive confirmation; the negative
                // button does nothing.
                closeDefend();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        cdef.show();
    }

    /**
     * 二次确认移除设备
     *
     * @param device 待移除设备
     */
    private void confirmRemoveDevice(final DefendDevice device) {
        final String msg = "确认将" + device.getTitle() + "从验证设备中删除？";
        LXDialog_Deprecated confirmRemoveDialog = new LXDialog_Deprecated(activity, "提示", msg);
        confirmRemoveDialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                // The device id is compared with this phone's id from KeyboardUtil2.getMobileId,
                // so the device in use cannot remove itself; getDeviceId must not be null for this
                // comparison.
                if (device.getDeviceId().equals(KeyboardUtil2.getMobileId(activity))) {
                    showToast("删除设备为当前设备，不能进行该操作");
                } else {
                    removeDevice(device);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        confirmRemoveDialog.show();
    }

    /**
     * 显示开启账号保护的对话框
     */
    private void showVerifyDialog() {
        LXDialog_Deprecated checkDevice = new LXDialog_Deprecated(activity, "开启账号保护", "你需要先验证当前设备");
        checkDevice.setPositiveText("开启验证");
        checkDevice.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                // 打开验证码处理
                Intent intent = new Intent(activity, GroupSetingDefendVerification.class);
                // Enabling is completed on that screen, which reports back through the event bus
                // rather than through an activity result.
                startActivity(intent);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        checkDevice.show();
    }

    /**
     * 关闭账号保护
     */
    private void closeDefend() {
        // On an ok reply, the stored flag, the checkbox and the list visibility are updated
        // together. Then the same action used for enabling is posted with isOpen false. This
        // screen's own onEventMainThread ignores the false case, so the local updates here are
        // what hide the list.
        showWaitDialog();
        DefendHelper.closeDefend(new HttpCallback() {
            @Override
            public void onFailure(Object reqTag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object reqTag, String resultDesc) {
                dismissTipDialog();
                try {
                    JSONObject jo = new JSONObject(resultDesc);
                    boolean ok = jo.optBoolean("ok");
                    String message = jo.optString("msg");

                    if (ok) {
                        defendEnabled = false;
                        NotificationSettings.setSeeInformation(activity, defendEnabled);
                        checkBox.setChecked(false);
                        deviceList.setVisibility(View.GONE);

                        Intent intent = new Intent("com.calnonia.socialconnect.defend.device.success");
                        intent.putExtra("isOpen", false);
                        eventBus.post(intent);
                    } else {
                        Logger.i(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.i(activity, "数据异常");
                }
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        // Views are looked up before setupViews because it uses every one of them. refreshAdapter
        // runs afterwards so the list gets its adapter even when protection is off and nothing is
        // loaded.
        topbar = (Topbar) findView(R.id.topbar);
        checkLayout = (LinearLayout) findView(R.id.ll_check);
        checkBox = (CheckBox) findView(R.id.check_btn);
        deviceList = (ListView) findView(R.id.list);

        setupViews();
        refreshAdapter();
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout; onEventMainThread receives posts only
        // between the two.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The bundle is not used; the starting state comes from the stored setting, which
        // setupViews then reads through defendEnabled.
        defendEnabled = NotificationSettings.isSeeInformationEnabled(activity);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set_defend;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_check) {
            // The checkbox is not flipped here; it changes only after the server confirms closing
            // or after the enable event arrives, so its current state tells which direction the
            // user wants.
            if (checkBox.isChecked()) {
                // 关闭账号保护逻辑，二次确认
                showCloseDefendDialog();
            } else {
                // 开启账号保护；根据手机绑定状态进入不同流程
                if (StringUtil.isNotBlank(AccountManager.getInstance().getCurrentUser().getMobile())) {
                    // A user whose mobile number fails StringUtil.isNotBlank is sent to bind a
                    // phone first, since verification sends its SMS to that number.
                    showVerifyDialog();
                } else {
                    showBindMobileDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only the device-success action is handled, and getAction is compared with equals on the
        // returned value, so every Intent posted to this handler must carry an action.
        if (intent.getAction().equals("com.calnonia.socialconnect.defend.device.success")) {
            // 获取开启状态

            boolean isOpen = intent.getBooleanExtra("isOpen", false);
            if (isOpen) {
                // The flag is re-read from storage, where the verification screen saves true
                // before posting this event.
                defendEnabled = NotificationSettings.isSeeInformationEnabled(activity);
                checkBox.setChecked(true);
                deviceList.setVisibility(View.VISIBLE);
                loadDevices();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
