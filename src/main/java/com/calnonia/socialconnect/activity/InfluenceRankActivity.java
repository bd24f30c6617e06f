/*
 * Shows a ranking of invitation codes ordered by how many new users each one brought in, with the
 * current user's own entry in a header above the list. Pages come from
 * ContactHelper.requestInfluenceRank. Each successful page is appended to codes, then the whole
 * list is re-sorted and re-indexed and the adapter is told to redraw. Pull-down refresh clears the
 * list and raises requestGeneration so that responses to earlier requests are dropped, while
 * pull-up asks for the next page. Tapping a row or the header's copy button puts that code's id on
 * the clipboard.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.InvitationCodeListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.statusbar.StatusBarHelper;

public class InfluenceRankActivity extends AbsBaseActivity implements View.OnClickListener {

    private SpringView refreshLayout;
    private ImageView copyButton;
    private RelativeLayout titleBg;
    private InvitationCode invitationCode;
    private List codes;
    private InvitationCodeListAdapter adapter;
    private Comparator comparator;
    /**
     * 1-based page requested next; reset to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;
    private int pageSize = 50;
    /**
     * Comma-joined ids of the loaded codes, rebuilt on each load-more and cleared on refresh.
     */
    private String ids = "";
    /**
     * Stamp for in-flight requests; a refresh increments it, so any response that arrives later
     * for a request sent before the refresh is ignored.
     */
    private int requestGeneration = 0;

    /**
     * 加载邀请码列表
     */
    private void loadInvitationCodes() {
        showWaitDialog();
        // Captured now so the callback can tell whether a refresh happened while this request was
        // pending.
        final int generation = requestGeneration;
        // Every response since the latest refresh is appended to codes and never replaces it, so a
        // refresh has to clear codes before it calls this method.
        ContactHelper.requestInfluenceRank(page, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onError(Object o, String msg) {
                dismissTipDialog();
            }

            @Override
            public void onSuccess(Object o, JSONObject jo) {
                // The dialog is dismissed before the generation check, so even a response that is
                // then discarded closes it.
                dismissTipDialog();
                if (generation != requestGeneration) return;
                JSONArray list = JsonReflector.extractValue(jo, "list", JSONArray.class);
                // A missing or empty list leaves codes and the adapter untouched.
                if (list == null || list.length() <= 0) return;
                for (int i = 0; i < list.length(); i++) {
                    InvitationCode codeObj = new InvitationCode(list.optJSONObject(i));
                    codes.add(codeObj);
                }
                // The whole list is re-sorted after each page, so rows already shown can move down
                // when a later page holds codes with higher counts.
                sortAndIndex();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 排序和下标
     */
    private void sortAndIndex() {
        // The comparator is built on first use and reused for later sorts.
        if (comparator == null) {
            comparator = new Comparator() {
                /**
                 * 通过邀请码使用取新人数逆序排序
                 */
                public int compareByUsedNum(InvitationCode o1,
                                            InvitationCode o2) {
                    // A larger usedNum sorts first: counts 3, 7, 5 end up as 7, 5, 3.
                    if (o1.getUsedNum() < o2.getUsedNum()) {
                        return 1;
                    } else if (o1.getUsedNum() > o2.getUsedNum()) {
                        return -1;
                    } else {
                        // Equal counts compare as 0, and Collections.sort is stable, so such codes
                        // keep their arrival order.
                        return 0;
                    }
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    InvitationCode first = (InvitationCode) lhs;
                    InvitationCode second = (InvitationCode) rhs;
                    return compareByUsedNum(first, second);
                }
            };
        }

        // Sorts in place, then the loop below gives every code its 0-based sorted position as its
        // index; counts 3, 7, 5 become 7→0, 5→1, 3→2.
        Collections.sort(codes, comparator);
        /**
         * 遍历添加下标
         */
        for (int i = 0, inviteCodeIndex = 0; i < codes.size(); i++, inviteCodeIndex++) {
            ((InvitationCode) codes.get(i)).setInviteCodeIndex(inviteCodeIndex);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_influence_rank;
    }

    @Override
    protected void initViews(View view) {
        codes = new ArrayList();
        invitationCode = (InvitationCode) getIntent().getSerializableExtra("invitationCode");
        // The header is inflated on its own and added to the adapter as a header view, so it
        // scrolls with the list.
        View topView = View.inflate(activity, R.layout.activity_influence_rank_head, null);
        ImageView iv_back = (ImageView) topView.findViewById(R.id.iv_back);
        TextView tv_status = (TextView) topView.findViewById(R.id.tv_status);
        titleBg = (RelativeLayout) topView.findViewById(R.id.rl_title_bg);
        CircularImage iv_head = (CircularImage) topView.findViewById(R.id.iv_head);
        ImageView iv_diademo = (ImageView) topView.findViewById(R.id.iv_diademo);
        TextView tv_name = (TextView) topView.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) topView.findViewById(R.id.tv_num);
        TextView tv_code = (TextView) topView.findViewById(R.id.tv_code);
        copyButton = (ImageView) topView.findViewById(R.id.iv_copy);
        RecyclerView rvRecyclerView = findView(R.id.recyclerView);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        iv_back.setOnClickListener(this);
        loadInvitationCodes();
        /**
         *  配置上拉，下拉刷新
         */
        refreshLayout.setFooter(new SpringFooter(activity));
        refreshLayout.setHeader(new SpringHeader(activity));
        refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing codes and bumping requestGeneration before the new request keeps rows
                // from older, still-pending responses out of the refreshed list.
                codes.clear();
                requestGeneration++;
                adapter.notifyDataSetChanged();
                ids = "";
                page = 1;
                pageSize = 50;
                loadInvitationCodes();
                // The spring header is closed right after the request is sent, not when its
                // response arrives; load-more does the same.
                refreshLayout.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                if (codes != null && codes.size() > 0) {
                    ids = "";
                    for (int i = 0; i < codes.size(); i++) {
                        // Each id is prepended, so codes a, b, c give "c,b,a,", which becomes
                        // "c,b,a" once the trailing comma is removed.
                        ids = ((InvitationCode) codes.get(i)).getId() + "," + ids;
                    }
                    ids = StringUtil.removeTrailingComma(ids);
                }
                // The page number goes up before the request is sent, even if that request later
                // fails.
                page = page + 1;
                // Each load-more raises page by 1 and keeps pageSize at 50.
                pageSize = 50;
                loadInvitationCodes();
                refreshLayout.onFinishFreshAndLoad();
            }
        });
        adapter = new InvitationCodeListAdapter(activity, codes);
        adapter.addHeaderView(topView);
        rvRecyclerView.setAdapter(adapter);
        if (invitationCode != null) {
            // The header shows the user's rank from getIndex; the diadem icon is visible only for
            // rank 1.
            tv_status.setText(invitationCode.getIndex() + "");
            if (invitationCode.getIndex() == 1) {
                iv_diademo.setVisibility(View.VISIBLE);
            } else {
                iv_diademo.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().display(activity, iv_head, invitationCode.getImg());
            tv_name.setText(invitationCode.getName());
            tv_num.setText(invitationCode.getUsedNum() + "粉丝");
            tv_code.setText(invitationCode.getId());
            copyButton.setOnClickListener(this);
            // A view holds one click listener, so this replaces the one set on the previous line:
            // tapping the copy button copies the header code's id and does not reach onClick.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardUtils.copyToClipboard(InfluenceRankActivity.this, invitationCode.getId());
                }
            });
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int postion) {
                ClipboardUtils.copyToClipboard(InfluenceRankActivity.this, ((InvitationCode) codes.get(postion)).getId());
            }
        });
    }

    @Override
    public void setupStatusBar() {
        StatusBarHelper.setTranslucentForView(this, 0, titleBg);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; it closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
