/*
 * Shows the user's invitation codes in a pull-to-refresh list, with a header that holds a top bar
 * and a field for entering someone else's code. Codes are fetched fifty per page through
 * ContactHelper and appended to one shared list. That list is then re-sorted by use count and
 * given rank indexes before the adapter redraws. The adapter receives that same list object, so
 * every clear, add and sort shows up after notifyDataSetChanged. Submitting a code stores the
 * returned child code in preferences and moves on to the main screen.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.LoginHandler;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.InvitationCodeListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationCodeActivity extends AbsBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Holds InvitationCode rows as a raw List. The adapter shares this instance, and
     * loadInviteCodes, the refresh listener and sortAndIndexCodes all change it in place.
     */
    private List codeList;
    private InvitationCodeListAdapter codeAdapter;
    private TextView tvInviteCode;
    private EditText etInviteCode;
    private TextView tvFinish;
    private String childRegCode;
    private SpringView springView;
    private Topbar topbar;
    /**
     * One-based page number sent with each fetch. Refresh resets it to 1 and each load-more adds
     * one, so the first pull-up asks for page 2 with 50 rows per page.
     */
    private int pageNum = 1;
    private int pageSize = 50;
    private String lastIds = "";
    /**
     * Built on the first sort and reused by every later one.
     */
    private Comparator codeComparator;
    @Override
    protected int getLayoutId2() {
        return R.layout.activity_invitation_code;
    }
    @Override
    protected void initViews(View view) {
        // The intent must carry flag, because equals is called on it directly. When flag equals
        // LoginDlg, all three visibility settings are false and the right slot shows 跳过, whose tap
        // goes straight to the main screen.
        String flag = getIntent().getStringExtra("flag");
        childRegCode = getIntent().getStringExtra("childRegCode");
        // The header is inflated separately and later attached to the adapter as a header view, so
        // its top bar and input field scroll with the list.
        View inflateTop = View.inflate(activity, R.layout.act_invitation_code_head, null);
        topbar = (Topbar) inflateTop.findViewById(R.id.topbar);
        topbar.setTitle("邀请码");
        if (flag.equals("LoginDlg")) {
            topbar.setVisibilities(false, false, false);
            topbar.setSlotText("跳过", 4);
        } else {
            topbar.setVisibilities(true, false, false);
        }

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View paramView) {
                LoginHandler.goToMainAct(activity);
            }

            @Override
            public void onBackClick(View paramView) {
                InvitationCodeActivity.this.finish();
            }

            @Override
            public void onMiddleClick(View paramView) {
            }
        });
        codeList=new ArrayList();
        etInviteCode = (EditText) inflateTop.findViewById(R.id.et_invitation_code);
        tvInviteCode = (TextView) inflateTop.findViewById(R.id.tv_invitation_code);
        tvFinish = (TextView) inflateTop.findViewById(R.id.tv_finish);
        StringUtil.isNotBlank(childRegCode);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        tvFinish.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadInviteCodes();

        springView.setFooter(new SpringFooter(activity));
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the rows already shown and starts again from the first page.
                lastIds = "";
                pageNum = 1;
                codeList.clear();
                codeAdapter.notifyDataSetChanged();
                loadInviteCodes();
                // The spring animation is closed straight after the request is issued, not in the
                // response callback.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                if (codeList != null && codeList.size() > 0) {
                    lastIds = "";
                    for (int i = 0; i < codeList.size(); i++) {
                        lastIds = ((InvitationCode) codeList.get(i)).getId() + "," + lastIds;
                    }
                    lastIds = StringUtil.removeTrailingComma(lastIds);
                }
                // Only the page number grows on each load-more; the page size stays the same.
                pageNum += 1;
                loadInviteCodes();
                springView.onFinishFreshAndLoad();
            }
        });

        // The adapter is created last, with the same list the loaders fill. The header is added
        // before the adapter is set on the RecyclerView.
        codeAdapter = new InvitationCodeListAdapter(activity, codeList);
        codeAdapter.addHeaderView(inflateTop);
        recyclerView.setAdapter(codeAdapter);
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.tv_finish:
                String s = etInviteCode.getText().toString();
                if (!StringUtil.isNotBlank(s)) {
                    ToastUtil.showShort("邀请码为空哦！");
                } else {
                    if (StringUtil.isNotBlank(s))
                        ContactHelper.submitInviteCode(s, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object data, String msg) {
                                ToastUtil.showShort(msg);
                            }

                            @Override
                            public void onSuccess(Object data, JSONObject resultObj) {
                                childRegCode = resultObj.optString("childRegCode");
                                // The CODE_NAME store is cleared before the new INVITATION_CODE is
                                // written. After that the user is sent to the main screen rather
                                // than back.
                                SharedPrefsUtil.clear(activity, "CODE_NAME");
                                SharedPrefsUtil.putString(activity, "CODE_NAME", "INVITATION_CODE", childRegCode);
                                LoginHandler.goToMainAct(activity);
                            }
                        });
                }
                break;
        }
    }

    private void loadInviteCodes() {
        ContactHelper.getInvitationCodes(pageNum, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
            }

            @Override
            public void onSuccess(Object resultObj, JSONObject object) {
                // A missing or empty list array adds no rows, but the list is still sorted and
                // redrawn. Rows are appended as they come, with no check against rows already
                // held.
                JSONArray jsonArray = JsonReflector.extractValue(object, "list", JSONArray.class);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobj = jsonArray.optJSONObject(i);
                        InvitationCode invitationCode = new InvitationCode(jsonobj);
                        codeList.add(invitationCode);
                    }
                }
                sortAndIndexCodes();
                codeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Orders the codes by use count, highest first, then gives each one a rank index. Ranks start
     * at 0 and rise by one only when the count changes, so counts 9, 9, 4, 1 get indexes 0, 0, 1,
     * 2.
     */
    private void sortAndIndexCodes() {
        if (codeComparator == null) {
            codeComparator = new Comparator<InvitationCode>() {
                @Override
                public int compare(InvitationCode left, InvitationCode right) {
                    if (left.getUsedNum() < right.getUsedNum()) {
                        return 1;
                    } else if (left.getUsedNum() > right.getUsedNum()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        // Collections.sort is stable, so codes with the same use count keep the order in which
        // their pages delivered them.
        Collections.sort(codeList, codeComparator);
        // 使用次数相同的邀请码共用同一个序号
        int index = 0;
        boolean first = true;
        int usedNum = 0;
        for (int i = 0; i < codeList.size(); ++i) {
            InvitationCode model = (InvitationCode) codeList.get(i);

            // The first row only seeds usedNum with its count and keeps index 0. An empty list
            // skips the loop and changes nothing.
            if (first) {
                first = false;
                model.setInviteCodeIndex(index);
                usedNum = model.getUsedNum();
                continue;
            }

            if (model.getUsedNum() != usedNum) {
                index++;
                usedNum = model.getUsedNum();
                model.setInviteCodeIndex(index);
            } else {
                model.setInviteCodeIndex(index);
            }
        }
    }
}
