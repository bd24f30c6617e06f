/*
 * A screen that sends a friend request with an optional note, choosing one of several server calls
 * from the extras it was launched with. readIntentExtras stores the target: an account id, a
 * mobile, multi-select ids or mobiles, a fans source or guest ids. initViews(View) then finds the
 * views and wires the top bar, whose send slot routes to one request method. Every request method
 * calls a ContactHelper endpoint with the main-map location, and all but the fans one show a wait
 * dialog and post a friend-list-update Intent on EventBus when they succeed. The two static
 * senders also write a non-empty note into the local chat store. A phone field is shown only when
 * the home flag is 1, and whether it was ever typed in decides a give-up analytics event on
 * finish.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import analytics.Analytics;
import location.LocationHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddFriendActivity extends AbsBaseActivity {
    /**
     * Stays 0 when the screen gets no extras, and becomes -1 when the extras lack the key; the
     * mobile branch accepts both because it tests for accountId <= 0.
     */
    private long accountId;
    private String source;
    private String oneKeyAddIds;
    private boolean needToast = true;
    private EditText contentEdit;
    private Topbar topbar;
    private TextView contentNumberView;
    private String name;
    private String fansSource;
    private ImageView clearIcon;
    private String mobile;
    private String multiSelectIds;
    private String multiSelectMobiles;
    private View confirmMobileFrame;
    private EditText phoneEdit;
    private int homePrivacy;
    private long homeId;


    /**
     * Sends a request to one account id. It is static so other screens can reuse it with their own
     * AbsBaseActivity, which supplies the wait dialog, error display, result and finish. The id
     * goes out as a decimal string, so 1234 is sent as "1234".
     */
    public static void sendFriendRequest(final AbsBaseActivity activity, final String content, long accountId, String source, final boolean needToast, final boolean finishActivity) {
        activity.showWaitDialog();
        ContactHelper.requestAddFriend("", accountId + "", content, "", source, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                // Only the error is shown on failure, and the activity is not finished.
                activity.showError(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                // Posts an action Intent so listeners on the default EventBus can refresh their
                // new-friend lists.
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                // RESULT_OK with the extra type=1 is set only when the caller asked for a finish,
                // so the launching screen gets it as this one closes.
                if (finishActivity) {
                    Intent intent=new Intent();
                    intent.putExtra("type",1);
                    activity.setResult(RESULT_OK,intent);
                }
                if (needToast) {
                    ToastUtil.show("发送朋友申请成功");
                }
                // A blank note skips this step, so only a non-empty note is copied into the
                // sender's own message list.
                if (!TextUtils.isEmpty(content)) {
                    // 更新自己的消息列表
                    IM im = new IM();
                    // The stored message belongs to the current account, goes from it to the
                    // target id and is stamped with the current time; the numeric file type, type,
                    // flag and status values are written as they stand.
                    im.setAccountId(AccountManager.getInstance().getAccountId());
                    im.setFromAccount(AccountManager.getInstance().getAccountId());
                    im.setToAccount(accountId);
                    im.setFromAccountLogo(AccountManager.getInstance().getLogo());
                    im.setFromAccountName(AccountManager.getInstance().getUserName());
                    im.setFileType(104);
                    im.setDate(System.currentTimeMillis());
                    im.setMsg(content);
                    im.setType(0);
                    im.setShowFlagNew(1);
                    im.setStatus(1);
                    ImChatHelper.insertMessage(AccountManager.getInstance(), im);
                }
                activity.dismissTipDialogSafely();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Sends a request by mobile number and not by account id. The routing uses it only when a
     * mobile extra is present and the account id is not positive. Unlike the static senders, it
     * sets no result and writes no local message, but it reports the outcome to Analytics.
     */
    private void sendMobileFriendRequest(final AbsBaseActivity activity, final String content, final String mobile, String source, final boolean needToast, final boolean finishActivity) {
        activity.showWaitDialog();
        ContactHelper.requestAddFriends("", mobile, content, "", source, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                showError(message);
                // Only failures whose message contains this verification-failed text are counted
                // as an analytics event; other failures are just shown.
                if (message.contains("验证失败")) {
                    Analytics.getInstance().onEvent("evt_addfriend_failed");
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                // The success event is logged before the update Intent, the toast and the finish.
                Analytics.getInstance().onEvent("evt_addfriend_success");
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                if (needToast) {
                    ToastUtil.show("发送朋友申请成功");
                }
                activity.dismissTipDialogSafely();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Finds the views and shows the phone-confirmation frame only when shouldShowConfirmMobile
     * holds. This must run before initData, which attaches listeners to topbar, contentEdit and
     * clearIcon.
     */
    private void initViews() {
        topbar = (Topbar) this.findView(R.id.topbar);
        contentNumberView = (TextView) this.findView(R.id.tv_content_number);
        contentEdit = (EditText) this.findView(R.id.et_content);
        clearIcon = (ImageView) this.findView(R.id.iv_del);
        confirmMobileFrame = findView(R.id.confirm_mobile_frame);
        phoneEdit = (EditText) findView(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change at all, even deleting text, marks the phone as edited; finish() reads
                // this flag.
                phoneEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmMobileFrame.setVisibility(shouldShowConfirmMobile() ? View.VISIBLE : View.GONE);


    }

    /**
     * Stays false until the phone field's text changes for the first time, and is never reset.
     */
    private boolean phoneEdited = false;

    /**
     * Both the visibility of the phone frame and the choice of the phone endpoint depend on this
     * check, which accepts only a home flag of 1.
     */
    private boolean shouldShowConfirmMobile() {
        return WidgetUtil.getCheckFromHomeFlag(activity) == 1;
    }

    private void initData() {
        // The hint is the current user's own contact name, so the account info and its contact
        // must be non-null by this point.
        contentEdit.setHint("我是" + AccountManager.getInstance().getAccountInfo().getContact().getName());
        topbar.setTitle("申请好友");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("发送", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // The note is trimmed, so a note of only spaces counts as blank below.
                String content = contentEdit.getText().toString().trim();
                // A non-blank note is sent as typed. For a blank note the same routing runs, but
                // the fans and guest branches send the user's own contact name as the note and
                // every other branch sends "".
                if (StringUtil.isNotBlank(content)) {

                    // Branches are checked in a fixed order, and the first match wins:
                    // multi-select, then mobile with no positive id, then fans source, then guest
                    // ids with source "3", and otherwise the single-account request. The
                    // multi-select branch always sends source "6", whatever the source extra
                    // holds.
                    if (!TextUtils.isEmpty(multiSelectIds) || !TextUtils.isEmpty(multiSelectMobiles)) {
                        sendMultiSelectRequest(AddFriendActivity.this.activity, content, multiSelectIds, multiSelectMobiles, "6", needToast, true);
                    } else if (!TextUtils.isEmpty(mobile) && accountId <= 0) {
                        sendMobileFriendRequest(AddFriendActivity.this.activity, content, mobile, source, needToast, true);
                    } else if (StringUtil.isNotBlank(fansSource)) {
                        sendFansFriendRequest(accountId, content, fansSource, AddFriendActivity.this.activity);
                    } else if ("3".equals(source) && !TextUtils.isEmpty(oneKeyAddIds)) { // 表示是看房客的进入方式
                        sendGuestFriendRequest(AddFriendActivity.this.activity, content, oneKeyAddIds, needToast, true);
                    } else {
                        // When the phone frame is visible, the single-account request goes through
                        // the phone endpoint with the field's current text, even if that text is
                        // empty.
                        if (!shouldShowConfirmMobile()) {
                            sendFriendRequest(activity, content, accountId, source, needToast, true);
                        } else {
                            sendPhoneFriendRequest(activity, phoneEdit.getText().toString(), content, accountId, source, needToast, true);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(multiSelectIds) || !TextUtils.isEmpty(multiSelectMobiles)) {
                        sendMultiSelectRequest(AddFriendActivity.this.activity, "", multiSelectIds, multiSelectMobiles, "6", needToast, true);
                    } else if (!TextUtils.isEmpty(mobile) && accountId <= 0) {
                        sendMobileFriendRequest(AddFriendActivity.this.activity, "", mobile, source, needToast, true);
                    } else if (StringUtil.isNotBlank(fansSource)) {
                        sendFansFriendRequest(accountId, AccountManager.getInstance().getAccountInfo().getContact().getName(), fansSource, AddFriendActivity.this.activity);
                    } else if ("3".equals(source) && !TextUtils.isEmpty(oneKeyAddIds)) { // 表示是看房客的进入方式
                        sendGuestFriendRequest(AddFriendActivity.this.activity, AccountManager.getInstance().getAccountInfo().getContact().getName(), oneKeyAddIds, needToast, true);
                    } else {
                        if (!shouldShowConfirmMobile()) {
                            sendFriendRequest(activity, "", accountId, source, needToast, true);
                        } else {
                            sendPhoneFriendRequest(activity, phoneEdit.getText().toString(), "", accountId, source, needToast, true);
                        }
                    }
                }


            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the note has non-whitespace text. Clearing
                // the note through the icon hides it again through this same watcher.
                if (StringUtil.isNotBlank(s.toString().trim())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged above, which hides the icon.
                contentEdit.setText("");
            }
        });
    }

    /**
     * Fans request: it shows no wait dialog and posts no EventBus update. On success it finishes
     * this screen itself, not the activity passed in. A failure also only shows a short toast and
     * leaves the screen open.
     */
    private void sendFansFriendRequest(long accountId, String content, final String fansSource, final AbsBaseActivity activity) {
        ContactHelper.requestAddFansFriend(accountId + "", content, fansSource, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                ToastUtil.showShort("申请已发出，等待对方验证");
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                ToastUtil.showShort("粉丝朋友请求发送成功");
                finish();
            }
        });
    }

    /**
     * Sends the id list and the mobile list in one call. Either list may be null or empty, since
     * the caller checks only that at least one of them is non-empty.
     */
    private void sendMultiSelectRequest(final AbsBaseActivity activity, String content, String multiSelectIds, String multiSelectMobiles, String source, final boolean needToast, final boolean finishActivity) {
        activity.showWaitDialog();
        ContactHelper.requestAddMultiSelectFriends(multiSelectIds, multiSelectMobiles, content, source, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                if (needToast) {
                    ToastUtil.show("发送朋友申请成功");
                }
                activity.dismissTipDialogSafely();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Uses the same batch endpoint as the mobile request, but passes the guest ids in the first
     * slot, "" for the mobile and a fixed source "3". The source extra is ignored.
     */
    private void sendGuestFriendRequest(final AbsBaseActivity activity, String content, String oneKeyAddIds, final boolean needToast, final boolean finishActivity) {
        activity.showWaitDialog();
        ContactHelper.requestAddFriends(oneKeyAddIds, "", content, "", "3", LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                if (needToast) {
                    ToastUtil.show("发送朋友申请成功");
                }
                activity.dismissTipDialogSafely();
                if (finishActivity) {
                    // Before closing, a second action Intent goes out on the activity's eventBus
                    // field for other listeners.
                    eventBus.post(new Intent("com.calnonia.action.ACTION_FINISH_SELECT_ADD_WATCH_ROOM_GUEST_TO_STABLE_FRIEND_ACT"));
                    activity.finish();
                }
            }
        });
    }

    /**
     * This base-class hook builds the views first, because initData attaches listeners to them.
     */
    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }

    /**
     * Works like sendFriendRequest, but passes the typed phone number together with the account id
     * to a separate endpoint. The result extra and the local copy of the note work the same way.
     */
    public static void sendPhoneFriendRequest(final AbsBaseActivity activity, final String phone, final String content, final long accountId, String source, final boolean needToast, final boolean finishActivity) {
        activity.showWaitDialog();
        ContactHelper.requestAddFriendWithPhone(accountId, phone, content, "", source, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                activity.showError(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                if (finishActivity) {
                    Intent intent=new Intent();
                    intent.putExtra("type",1);
                    activity.setResult(RESULT_OK,intent);
                }
                if (needToast) {
                    ToastUtil.show("发送朋友申请成功");
                }
                if (!TextUtils.isEmpty(content)) {
                    // 更新自己的消息列表
                    IM im = new IM();
                    im.setAccountId(AccountManager.getInstance().getAccountId());
                    im.setFromAccount(AccountManager.getInstance().getAccountId());
                    im.setToAccount(accountId);
                    im.setFromAccountLogo(AccountManager.getInstance().getLogo());
                    im.setFromAccountName(AccountManager.getInstance().getUserName());
                    im.setFileType(104);
                    im.setDate(System.currentTimeMillis());
                    im.setMsg(content);
                    im.setType(0);
                    im.setShowFlagNew(1);
                    im.setStatus(1);
                    ImChatHelper.insertMessage(AccountManager.getInstance(), im);
                }
                activity.dismissTipDialogSafely();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // With null extras every field keeps its declared default: accountId 0, needToast true and
        // the strings null.
        if (extras != null) {
            this.accountId = extras.getLong("accountId", -1);
            this.oneKeyAddIds = extras.getString("idsForOneKeyAddAll");
            this.source = extras.getString("source");
            this.name = extras.getString("name");
            this.fansSource = extras.getString("fansSource");
            // The toast on success can be turned off by the caller; it defaults to shown.
            this.needToast = extras.getBoolean("needToast", true);
            this.mobile = extras.getString("mobile");
            this.multiSelectIds = extras.getString("idsForMultiSelect");// 多选的
            this.multiSelectMobiles = extras.getString("mobileForMultiSelect");// 多选的
            this.homePrivacy = extras.getInt("homePrivacy", 0);
            homeId = extras.getLong("BUNDLE_HOME_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_addfriend;
    }

    /**
     * super.finish() runs first. The give-up event is then logged whenever the phone field was
     * never changed, including after a successful send and when the phone frame is hidden.
     */
    @Override
    public void finish() {
        super.finish();
        if (!phoneEdited) {
            Analytics.getInstance().onEvent("evt_addfriend_giveup");
        }
    }
}
