/*
 * Shows the labels of one type in a pull-to-refresh list, where tapping a label opens the matching
 * list screen. readIntentExtras sets typeId, sortType, areaCode and isHomeLabel. isHomeLabel picks
 * which ContactHelper request loadLabels sends and which activity openTypeDetail starts. initViews
 * builds the top bar and the adapter over the shared labels list, then makes the first request.
 * Pull-down refresh reloads from scratch. Pull-up load-more sends the ids already shown as the
 * keyword, so the results are appended.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.LabelInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllLabelListForOneTypeAct extends AbsBaseActivity {
    private Topbar topBar;
    private SpringView refreshView;
    private RecyclerView recycler;

    /**
     * The adapter is built over this same list instance, so the callbacks only change this list
     * and call notifyDataSetChanged to update the rows.
     */
    private ArrayList<LabelInfo> labels = new ArrayList<>();
    private LabelAdapter adapter;
    private int typeId = 0;
    private String typeName;
    private boolean isHomeLabel = true;

    /**
     * Neither sortType nor areaCode is used here except to forward them in openTypeDetail when
     * isHomeLabel is false.
     */
    private int sortType = 1;

    private String areaCode = "";

    /**
     * A null or empty keyword means a full reload, and a non-empty one (the comma-joined ids from
     * load-more) means append; count is the number of items requested.
     */
    private void loadLabels(String keyword, int count) {
        ImRequest.ImCallback cb = new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object jsonResult, JSONObject jso) {
                try {
                    // Clearing only on an empty keyword is what separates refresh from load-more:
                    // with keyword "5,8" the shown rows stay and the new ones are added after
                    // them.
                    if (TextUtils.isEmpty(keyword)) {
                        labels.clear();
                    }
                    // If "list" is absent, optJSONArray gives null and ja.length() throws into the
                    // empty catch, so a refresh then leaves the list cleared.
                    JSONArray ja = jso.optJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        LabelInfo item = new LabelInfo(ja.optJSONObject(i));
                        labels.add(item);
                    }
                } catch (Exception e) {
                }
                // This runs after the try, so the view and the spring indicator update even when
                // parsing stops partway, and items parsed before the failure remain.
                adapter.notifyDataSetChanged();
                refreshView.onFinishFreshAndLoad();
                // Called on both success and failure to pair with showLoading() in initViews, so
                // the loading state always ends however the request ends.
                hideLoading();
            }

            @Override
            public void onFailure(Object jsonRequest, String reason) {
                // On failure labels is left untouched; only the refresh or load animation and the
                // loading state are ended.
                refreshView.onFinishFreshAndLoad();
                hideLoading();
            }
        };
        if (isHomeLabel) {
            ContactHelper.getHomeLabelList(1, typeId, count, keyword, cb);
        } else {
            ContactHelper.getPersonLabelList(1, typeId, count, keyword, cb);
        }
    }

    private void initTopbar() {
        topBar = findViewById(R.id.topbar);
        // Fallback title kept when the lookup below throws. typeId is used as a 1-based index, so
        // typeId 3 reads element 2, and the default typeId 0 gives index -1, which fails and keeps
        // this text.
        typeName = "行业";
        try {
            typeName = AccountManager.getInstance().getQuanTypeList().get(typeId - 1).getName();
        } catch (Exception e) {
        }
        // The title is the type name followed by a fixed suffix.
        topBar.setTitle(typeName + "的标签");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void initViews(View mainView) {
        initTopbar();
        refreshView = mainView.findViewById(R.id.swipeRefreshLayout);
        recycler = mainView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        adapter = new LabelAdapter(labels);
        recycler.setAdapter(adapter);

        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for at least 100 items, or for as many as are shown if that is
                // more; after two loads of 100 a refresh requests 200, so the list keeps its
                // length.
                loadLabels(null, Math.max(labels.size(), 100));
            }

            @Override
            public void onLoadMore() {
                // Joins every shown id with commas, e.g. ids 5 and 8 give "5,8," before the
                // trailing comma is trimmed.
                String ids = "";
                for (int i = 0; i < labels.size(); i++) {
                    ids += labels.get(i).getId() + ",";
                }
                ids = StringUtil.removeTrailingComma(ids);
                loadLabels(ids, 100);
            }
        });

        // Must pair with the hideLoading() calls in the request callbacks.
        showLoading();
        loadLabels(null, 100);
    }

    /**
     * In home mode only type and tag are passed on; otherwise the person list also gets sortType
     * and areaCode so it keeps the same sort and area.
     */
    public void openTypeDetail(int type, String tag) {
        if (isHomeLabel) {
            Intent intent = new Intent(activity, TypeAndTagHomeListAct.class);
            intent.putExtra("type", type);
            intent.putExtra("tag", tag);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        } else {
            Intent intent = new Intent(activity, AllPersonListForOneTypeAct.class);
            intent.putExtra("sortType", sortType);
            intent.putExtra("areaCode", areaCode);
            intent.putExtra("type", type);
            intent.putExtra("tag", tag);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        // getInt yields 0 for a missing key, so a missing "sortType" replaces the field's default
        // of 1; areaCode falls back to "" and isHomeLabel to true.
        typeId = intentExtras.getInt("type");
        sortType = intentExtras.getInt("sortType");
        areaCode = intentExtras.getString("areaCode", "");
        isHomeLabel = intentExtras.getBoolean("isHomeLabel", true);

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_type_and_tag_home_list;
    }

    private class LabelAdapter extends BaseQuickAdapter<LabelInfo, BaseViewHolder> {
        public LabelAdapter(List<LabelInfo> data) {
            super(R.layout.item_type_label_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LabelInfo item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, final LabelInfo a) {
            TextView labelName = helper.getView(R.id.label_name);
            labelName.setText(a.getName());
            // The listener is set again on each bind so a recycled row opens the label it
            // currently shows.
            helper.getView(R.id.label_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTypeDetail(a.getType(), a.getName());
                }
            });
        }
    }
}
