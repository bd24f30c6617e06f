/*
 * Shows, for the account given by the "aid" extra, the first find map of mtype 2 and the first of
 * mtype 3 from the user's find-map list, each in its own slot with an empty text when none exists.
 * initViews binds the views, reads aid, shows a wait dialog and calls loadFindMaps. loadFindMaps
 * fills the two shared fields and then initData binds them and sets click handlers that open the
 * full list for type 2 or 3. The activity registers with eventBus in initLayout and unregisters in
 * onReleased. A posted delete Intent clears both fields and repeats the load.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.view.CusFindMapItemView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMyFindMapAct extends AbsBaseActivity {
    private Topbar topBar;
    private ConstraintLayout longLayout;
    private CusFindMapItemView longView;
    private ConstraintLayout shortLayout;
    private CusFindMapItemView shortView;
    private RelativeLayout emptyLayout;
    private TextView longEmptyText;
    private TextView shortEmptyText;
    /**
     * First entry of mtype 2 (long) and of mtype 3 (short) found in the list; null means not found
     * yet. loadFindMaps only fills a slot that is still null, so both must be reset before
     * reloading.
     */
    private FindMap longMap,shortMap;

    /**
     * Account id from the "aid" extra, -1 when absent; it is not used for loading, only handed to
     * the list screens opened by the two slots.
     */
    private long aid;

    @Override
    public void initLayout() {
        // Registering here and unregistering in onReleased limits onEventMainThread delivery to
        // this activity's lifetime.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Without the reset, loadFindMaps would keep the old slots, because it skips any slot that
        // is already set, and a deleted item would stay on screen.
        if (intent != null && intent.getAction().equals("com.calnonia.action.ACTION_DELETE_MY_FINDMAP")) {
            longMap=null;
            shortMap=null;
            loadFindMaps();
        }
    }

    /**
     * 加载找图数据
     */
    private void loadFindMaps() {
        // Requests with type 0 and an empty id string, unlike the list screen, which passes 2 or 3
        // and a cursor; the failure path only toasts and leaves the slots as they were.
        ContactHelper.getMyFindMapList(0, "", new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
                dismissTipDialogSafely();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object data, JSONObject obj) {
                dismissTipDialogSafely();
                JSONArray array = obj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FindMap findMap = new FindMap(array.optJSONObject(i));

                        // Keeps the first match per mtype. Example: mtypes [3, 2, 2] set shortMap
                        // at index 0 and longMap at index 1, then the check below breaks out
                        // before index 2.
                        if (findMap.getMtype() == 2 && longMap==null) {
                            longMap = findMap;
                        }
                        if (findMap.getMtype() == 3 && shortMap==null) {
                            shortMap = findMap;
                        }
                        if(longMap!=null && shortMap!=null){
                            break;
                        }
                    }
                }
                // Runs even when "list" is missing or empty, so both slots then show their empty
                // texts.
                initData();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A slot left null shows its empty text and hides its item view.
        if(longMap!=null){
            // The same flag set and -1 are passed for both slots, so the two item views differ
            // only in the bound FindMap.
            longView.bindFindMap(longMap,false,false,false,true,true,false,-1);
            longView.setVisibility(View.VISIBLE);
            longEmptyText.setVisibility(View.GONE);
        } else {
            longView.setVisibility(View.GONE);
            longEmptyText.setVisibility(View.VISIBLE);
        }
        if(shortMap!=null) {
            shortView.bindFindMap(shortMap,false,false,false,true,true,false,-1);
            shortView.setVisibility(View.VISIBLE);
            shortEmptyText.setVisibility(View.GONE);
        } else {
            shortView.setVisibility(View.GONE);
            shortEmptyText.setVisibility(View.VISIBLE);
        }

        //点击进入固定找图
        longLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openMyFindMapInside(activity,2,aid);
            }
        });

        //点击进入临时找图
        shortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the type-3 list for the same aid.
                SocialActivityLauncher.openMyFindMapInside(activity,3,aid);
            }
        });
    }

    @Override
    protected void initViews(View topContentView) {
        topBar = (Topbar) findView(R.id.topbar);
        longLayout=(ConstraintLayout) findView(R.id.cons_layout_long);
        longView=(CusFindMapItemView) findView(R.id.cusview_long);
        shortLayout=(ConstraintLayout) findView(R.id.cons_layout_short);
        shortView=(CusFindMapItemView) findView(R.id.cusview_short);
        emptyLayout=(RelativeLayout) findView(R.id.rl_empty);
        longEmptyText=(TextView) findView(R.id.tv_long_empty);
        shortEmptyText=(TextView) findView(R.id.tv_short_empty);

        topBar.setTitle("朋友地图");
        topBar.setVisibilities(true, false, false);
        // Read before the load starts so the click handlers set in initData have the id.
        aid = getIntent().getLongExtra("aid", -1);

        // The dialog is closed by dismissTipDialogSafely in both callbacks of loadFindMaps.
        showWaitDialog();
        loadFindMaps();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_findmap;
    }
}
