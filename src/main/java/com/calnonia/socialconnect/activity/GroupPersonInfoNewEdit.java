/*
 * Profile-editing screen for one contact. It reads the contact, or only an account id, from the
 * launching intent and shows name, avatar, signature, gender and area in setting bars; tapping a
 * bar opens an editor or picker. Results return through onActivityResult by request code and
 * change the shared contact field. They are then sent to the server through ContactHelper, either
 * with an inline ImCallback (saveContact) or with this activity as the HttpCallback (saveProfile).
 * After a save, onSaveSuccess redraws, stores the contact in AccountManager and posts events on
 * eventBus, which initLayout registers and onReleased unregisters.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.activity.SelectArea2Activity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import logging.Logger;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPersonInfoNewEdit extends AbsBaseActivity implements HttpCallback, View.OnClickListener {


    /**
     * The contact being edited; click handlers and result branches dereference and mutate it
     * directly before saving.
     */
    protected CloudContact contact;
    /**
     * Taken from the contact when one is passed, otherwise from the "accountId" extra; the
     * name-edit branch also uses it as the fallback name.
     */
    protected long accountId;

    private SocialManager photoPicker;

    private Topbar topbar;
    private CircularImage logoView;
    private CusSettingBar logoBar;
    private CusSettingBar nameBar;
    private CusSettingBar introduceBar;
    private CusSettingBar sexBar;
    private CusSettingBar areaBar;


    /**
     * Path of a newly chosen avatar; when non-empty, refreshViews shows it instead of the URL
     * built from contact.getLogo().
     */
    private String logoPath;


    /**
     * Maps a position from the two-item sex menu to a stored gender code: position 0 gives 1,
     * position 1 gives 2, anything else gives 0.
     */
    private void updateGender(int indx) {
        switch (indx) {
            case 0:
                contact.setGender(1);
                break;
            case 1:
                contact.setGender(2);
                break;
            default:
                contact.setGender(0);
                break;
        }
    }

    /**
     * Runs showLoading 300 ms later on the looper of the calling thread; both HTTP callbacks call
     * this first.
     */
    private void refreshLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        }, 300);
    }

    /**
     * Looks up the setting bars and routes their clicks to onClick; this must run before initData
     * and refreshViews, which use these fields.
     */
    private void initViews() {
        topbar = (Topbar) findView(R.id.topbar);
        logoBar = (CusSettingBar) findViewById(R.id.logo_bar);
        nameBar = (CusSettingBar) findViewById(R.id.name_bar);
        introduceBar = (CusSettingBar) findViewById(R.id.introduce_bar);
        sexBar = (CusSettingBar) findViewById(R.id.sex_bar);
        areaBar = (CusSettingBar) findViewById(R.id.area_bar);
        logoBar.setOnClickListener(this);
        nameBar.setOnClickListener(this);
        introduceBar.setOnClickListener(this);
        sexBar.setOnClickListener(this);
        areaBar.setOnClickListener(this);
    }

    /**
     * Reverses updateGender for display: code 1 and code 2 give the labels in the same order as
     * the sex menu items, and 0 or any other code gives an empty string.
     */
    private String genderText(int gender) {
        if (gender == 1)
            return "男";
        if (gender == 2)
            return "女";
        return "";
    }

    /**
     * The profile-update action travels as an Intent on the event bus, not as an Android
     * broadcast.
     */
    private void sendProfileUpdate() {
        Intent it = new Intent("com.calnonia.action.update.my.profile");
        eventBus.post(it);
    }

    /**
     * Redraws every bar from contact, so contact must be non-null. The avatar view is built on the
     * first call (44 dp square, 15 dp top and bottom margins) and attached to the logo bar once;
     * later calls only reload the image.
     */
    private void refreshViews() {
        nameBar.setTailText(valueOrUnset(contact.getName()));

        //头像
        if (logoView == null) {
            logoView = new CircularImage(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 44), DensityUtil.dpToPx(activity, 44));
            lp.topMargin = DensityUtil.dpToPx(activity, 15);
            lp.bottomMargin = DensityUtil.dpToPx(activity, 15);
            logoView.setLayoutParams(lp);
            logoBar.setTailAreaView(logoView);
        }
        if (logoPath != null && !"".equals(logoPath)) {
            ImageLoader.getInstance().display(activity, logoView, logoPath);
        } else {
            ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.getLogoUrl(contact.getLogo()));
        }
        introduceBar.setTailText(contact.getSignature());
        sexBar.setTailText(genderText(contact.getGender()));
        areaBar.setTailText(contact.getAddress());
    }

    /**
     * Blank names show the placeholder text instead of an empty tail.
     */
    private String valueOrUnset(String value) {
        return StringUtil.isNotBlank(value) ? value : "未设置";
    }


    /**
     * Sends contact with an inline callback: an error shows the server message, and success runs
     * onSaveSuccess. Gender, signature and area edits use this route, while name and avatar edits
     * go through saveProfile.
     */
    private void saveContact() {
        // 保存联系人信息
        showWaitDialog();
        ContactHelper.updateContactProfile(contact, new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String errMsg) {
                dismissTipDialogSafely();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                dismissTipDialogSafely();
                onSaveSuccess();
            }
        });
    }

    /**
     * Shared success path for both save routes. It redraws, persists the contact, broadcasts the
     * profile update and posts a ValueHolder carrying 105. Because this activity is registered for
     * ValueHolder events, that post also reaches onEventMainThread here, which replaces contact
     * with AccountManager's current contact and redraws again.
     */
    private void onSaveSuccess() {
        refreshViews();
        AccountManager.getInstance().saveContact(contact);
        sendProfileUpdate();
        ValueHolder this_valueHolder = new ValueHolder();
        this_valueHolder.setValue(105);
        eventBus.post(this_valueHolder);
        dismissTipDialogSafely();
    }

    /**
     * Decides which account to edit, sets up the top bar and fills the views. Example: a launch
     * with only accountId 42 leaves contact null, so refreshViews is skipped while the screen
     * stays open.
     */
    private void initData() {
        photoPicker = SocialManager.getInstance();
        contact = (CloudContact) getIntent().getSerializableExtra("contact");
        if (contact == null) {
            accountId = getIntent().getLongExtra("accountId", 0);
        } else {
            accountId = contact.getAccountId();
        }

        // Covers both launch paths: a missing "accountId" extra defaults to 0 and also ends the
        // activity here.
        if (accountId <= 0) {
            Logger.i(activity, "无效的联系人");
            finish();
            return;
        }

        topbar.setTitle("个人资料");
        topbar.setVisibilities(true, false, false);
        // Only the right action acts: it posts the tag-state update event and closes the screen;
        // back and middle clicks do nothing in this listener.
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                PersonTagStateController.getInstance().postUpdateEvent();
                finish();
            }

            @Override
            public void onBackClick(View v) {
            }
        });

        // refreshViews dereferences contact; a launch that passes only an accountId leaves contact
        // null here, so the views are filled only when a contact is present.
        if (contact != null)
            refreshViews();
    }

    /**
     * 请求失败
     *
     * @param httpException
     */
    @Override
    public void onFailure(Object tag, HTTPException httpException) {
        // Every failure dismisses the dialog and schedules the loading call; for the
        // "getMobilePerson" tag, the views are redrawn from the contact already held.
        dismissTipDialog();
        refreshLater();
        if (tag.equals("getMobilePerson")) {

            refreshViews();
        }
        showToast(getString(R.string.net_error));
    }

    @Override
    protected void initViews(View rootView) {
        initViews();
        initData();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] perms, boolean[] results) {
        // Opens the picture picker for a single image only when allPermissionsGranted accepts the
        // results; the superclass result is returned either way.
        if (allPermissionsGranted(results))
            SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList(), true, false, 0);
        return super.onRequestPermissionsResult2(requestCode, perms, results);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Copies any extras from data into an explicit intent for pClass and starts it for a result,
     * so the answer arrives in onActivityResult under request.
     */
    public void startPage(Class pClass, Intent data, int request) {

        Intent toAct = new Intent(activity, pClass);
        if (data != null) {
            toAct.putExtras(data);
        }

        startActivityForResult(toAct, request);

    }

    /**
     * Both branches do the same thing: show the wait dialog and submit contact with this activity
     * as callback, so the reply is handled in onSuccess or onFailure.
     */
    public void saveProfile(int type) {
        switch (type) {
            case 0:
                showWaitDialog();
                ContactHelper.updateContactProfile(contact, this);
                break;
            default:
                showWaitDialog();
                ContactHelper.updateContactProfile(contact, this);
                break;
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_personinfo_edit;
    }

    /**
     * 请求成功并成功获取数据
     *
     * @param s
     */
    @Override
    public void onSuccess(Object tag, String s) {
        // Parses the reply envelope. When ok is true, tag "getMobilePerson" rebuilds contact from
        // the "data" object and tag "editMTProfile" runs the success path. When ok is false, only
        // "editMTProfile" shows msg. Malformed JSON is only printed.
        dismissTipDialog();
        refreshLater();
        try {
            JSONObject jb = new JSONObject(s);
            String msg = jb.optString("msg");
            boolean ok = jb.optBoolean("ok");
            int code = jb.optInt("code");
            if (ok) {
                if (tag.equals("getMobilePerson")) {
                    // 设置各项值
                    JSONObject joData = jb.optJSONObject("data");
                    contact = CloudContact.toCloudContact(joData);
                    refreshViews();
                } else if (tag.equals("editMTProfile")) {//修改资料成功
                    onSaveSuccess();
                }
            } else {

                if (tag.equals("editMTProfile")) {
                    showToast(msg);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes used in this class: 9 from the name bar, 18 passed to openEditDes, 15 from
        // the area picker, 1001 passed to openMyHeaderIcon, and 7012 passed to clipImage from the
        // camera branch.
        switch (requestCode) {
            case 9:
                if (data != null) {
                    String nick = data.getStringExtra("return_value");
                    if (StringUtil.isBlank(nick)) {
                        // A blank nickname falls back to the account id as text, so accountId 42
                        // gives the name "42" and the saved name is never blank.
                        contact.setName(accountId + "");
                    } else {
                        contact.setName(nick);
                    }
                    saveProfile(1);
                }
                break;
            case 33:
                if (data != null) {
                    String value = data.getStringExtra("return_value");
                    contact.setSelfDes(value);
                    refreshViews();
                }
                break;
            case 18:
                if (data != null) {
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_alias");
                    String signature = data.getStringExtra("return_value");
                    contact.setSignature(signature);
                    saveContact();
                    refreshViews();
                }
                break;
            case 19:
                if (data != null) {
                    String address = data.getStringExtra("return_value");
                    contact.setAddress(address);
                    refreshViews();
                }
                break;
            // The picked area is written to both hometown and address; the area bar is set at
            // once, and saveContact redraws everything on success.
            case 15:
                if (data != null) {
                    String address = data.getStringExtra("return_value");
                    contact.setHometown(address);
                    contact.setAddress(address);
                    areaBar.setTailText(address);
                    saveContact();
                }
                break;
            case 1001:
                if (data != null) {
                    String path = data.getStringExtra("img");
                    if (StringUtil.isNotBlank(path)) {
                        logoPath = path;
                        contact.setLogo(path);
                        ImageLoader.getInstance().display(activity, logoView, logoPath);
                        saveProfile(0);
                    }
                }
                break;
            case 7015: // 拍照返回，交给裁剪
                if (data != null) {
                    String tempFilePath = data.getStringExtra("back_with_photo");

                    // A camera result may carry the path under either extra, and the second is
                    // read only when the first is blank. A found path goes to cropping with code
                    // 7012, which returns to the crop branch below.
                    if (StringUtil.isBlank(tempFilePath)) {
                        tempFilePath = data.getStringExtra("back_with_token_photo");
                    }

                    if (StringUtil.isNotBlank(tempFilePath)) {
                        Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempFilePath);
                        SocialManager.getInstance().clipImage(activity, null, tempFilePath, 7012);
                    } else {
                        Logger.i(activity, "拍照错误，请重试");
                    }

                }
                break;
            case 7011: //裁剪回来
            case 7012:
                if (data != null) {
                    String path = data.getStringExtra("image-path");
                    if (StringUtil.isNotBlank(path)) {
                        if (!path.startsWith("file://"))
                            path = "file://" + path;

                        logoPath = path;
                        contact.setLogo(path);
                        saveProfile(0);
                    }
                }
                break;
            // Any request code not listed above, whatever its data, runs the save-success path.
            default:
                onSaveSuccess();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but v is a single view, so at most one branch runs.
        if (v == nameBar) {
            // 名字
            ActivityLauncher.startEditForResult(activity, 9, 1, 16, "请输入名字", "设置名字", contact.getName());
        }
        if (v == logoBar) {
            SocialActivityLauncher.openMyHeaderIcon(activity, contact.getId(), contact.getLogo(), 1001);
        }
        if (v == introduceBar) {
            SocialActivityLauncher.openEditDes(activity,18,18);
        }
        if (v == sexBar) {
            // Item order must stay in step with updateGender (position 0 gives 1, position 1 gives
            // 2); a choice is saved immediately.
            String[] items = {"男", "女"};
            ListMenuDialog menuDialog = new ListMenuDialog(activity, items, false);
            menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int position) {
                    updateGender(position);
                    saveContact();
                }
            });
            menuDialog.showAtBottom();
        }
        if (v == areaBar) {
            // These extras configure the area picker, whose result returns through startPage under
            // request code 15.
            Intent addressIntent = new Intent();
            addressIntent.putExtra("title", "地区");
            addressIntent.putExtra("return_activity_name", getClass().getName());
            addressIntent.putExtra("is_not_have_buxian", true);
            addressIntent.putExtra("showLocateAddress", true);
            startPage(SelectArea2Activity.class, addressIntent, 15);
        }

    }

    @Override
    public void onEventMainThread(ValueHolder valueHolder) {
        // Matches the value posted by onSaveSuccess; the contact is reloaded from AccountManager
        // instead of keeping the local copy.
        if (valueHolder != null && valueHolder.getValue() == 105) {
            contact = AccountManager.getInstance().getCurrentContact();
            refreshViews();
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(Intent eventIntent) {
        super.onEventMainThread(eventIntent);
    }
}
