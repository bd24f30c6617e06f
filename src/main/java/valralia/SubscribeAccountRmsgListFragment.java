package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.RmsgListSingleFragment;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.socialconnect.view.SubscribeAccountMsgFloatingButton;
import com.calnonia.util.CacheManager;
import com.calnonia.util.JsonReflector;

import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeAccountRmsgListFragment extends RmsgListSingleFragment {
    private CusSubscribeAccountInfoView infoView;
    private VirtualHomeInfo homeInfo;
    private SubscribeAccountMsgFloatingButton floatingButton;
    private long homeId;

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            this.homeId = arguments.getLong("BUNDLE_REQUEST_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_list_single_page_for_subscribe_account;
    }

    private void loadHomeInfo() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean isCache, JSONObject result) {
                handleModel((VirtualHomeInfo) model, isCache, result);
            }

            @Override
            public void onError(String errorMsg) {
                Logger.notice("发布号异常");
                finish();
            }

            public void handleModel(VirtualHomeInfo model, boolean isCache, JSONObject result) {
                homeInfo = model;
                infoView.bind(homeInfo, false, null);
                refreshFloatingButton();
            }
        });
    }

    private void refreshFloatingButton() {
        floatingButton.setData(homeInfo);
    }

    /**
     * Builds an IM message carrying this account's home card, or null if the info is not loaded yet.
     */
    public IM buildShareMessage() {
        if (null == homeInfo) {
            return null;
        }
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        im.setMsg(homeId + "");
        im.setFileType(35);
        im.setDate(System.currentTimeMillis());
        JSONObject v2Jo = new JSONObject();
        JSONObject homeCard = new JSONObject();
        try {
            homeCard.put("createTime", homeInfo.getCreateTime());
            homeCard.put("des", homeInfo.getDes());
            homeCard.put("creatorAid", homeInfo.getCreatorAid());
            homeCard.put("logo", homeInfo.getLogo());
            homeCard.put("name", homeInfo.getName());
            homeCard.put("privacy", homeInfo.getPrivacy());
            homeCard.put("id", homeInfo.getId());
            homeCard.put("type", homeInfo.getType());
            homeCard.put("status", homeInfo.getStatus());
            v2Jo.put("homeCard", homeCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setExtJson(v2Jo.toString());
        im.setStatus(0);
        return im;
    }

    @Override
    public void addTopHeader(View parent) {
        infoView = new CusSubscribeAccountInfoView(activity);
        rmsgAdapter.setHeaderAndEmpty(true);
        rmsgAdapter.addHeaderView(infoView);
        floatingButton = (SubscribeAccountMsgFloatingButton) findViewSafe(R.id.floating_btn);
        refreshBadge();
        loadHomeInfo();
    }

    @Override
    protected void onAdapterCreated(CommonRmsgAdapter adapter) {
        adapter.setShowDivider(false);
    }

    @Override
    protected void requestRmsgs(final String key, boolean clear) {
        if (clear) {
            refreshLayout.reset();
            refreshLayout.showLoading();
        }
        // A fresh load fetches at least as many items as are currently shown
        int records = 20;
        if (TextUtils.isEmpty(key)) {
            records = Math.max(records, rmsgAdapter.countRealRmsg());
        }
        ImRequest.ImCallback2 cb = new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object result, String msg) {
                Logger.error(msg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object sender, JSONObject response1) {
                final JSONArray ja = JsonReflector.extractValue(response1, "list", JSONArray.class);
                ArrayList<Rmsg> list = new ArrayList<>();

                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            final JSONObject obj = ja.getJSONObject(i);
                            Rmsg cmt = new Rmsg(obj);
                            list.add(cmt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(Object sender, final Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        if (TextUtils.isEmpty(key)) {
                            rmsgList.clear();
                            CacheManager.getInstance().removeActivityByName(getRequestKey());
                        }
                        @SuppressWarnings("unchecked")
                        ArrayList<Rmsg> list = (ArrayList<Rmsg>) result;
                        if (null == list) {
                            return 0;
                        }
                        rmsgList.addAll(list);
                        return list.size();
                    }
                });
            }
        };
        ContactHelper.requestRmsgList(homeId, 0, null, null, 0, 0, 0, 0, 0, key, records, cb);
    }

    @Override
    protected String getRequestKey() {
        return SubscribeAccountRmsgListFragment.class.getSimpleName() + homeId;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(Note note) {
        if (null == note) {
            return;
        }
        if (note.getAppId() == homeId) {
            refreshBadge();
        }
    }

    public void refreshBadge() {
        if (floatingButton == null || homeInfo == null) {
            return;
        }

        final int count = QuanAssistantController.getInstance().countUnreadByHomeAndType(homeId, 1400001);
        floatingButton.post(new Runnable() {
            @Override
            public void run() {
                floatingButton.setRedPoint(count, 0);
            }
        });
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if ("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST".equals(intent.getAction())) {
            reloadRmsgs(null);
        }
        if ("com.calnonia.help.action.update.INTENT_ACTION_UPDATE_INFO".equals(intent.getAction())) {
            loadHomeInfo();
        }

        if ("com.calnonia.help.action.INTENT_ACTION_UPDATE_MSG_WIDGET".equals(intent.getAction())) {
            infoView.bind(homeInfo, false, null);
            refreshFloatingButton();
        }
    }

}
