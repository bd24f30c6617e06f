/*
 * Shows a paged, pull-to-refresh list of membership change records for one home and lets the user
 * narrow it to a single member. initViews sets up the top bar, the refresh layout and the adapter
 * over the shared records list, then starts the first load. loadRecords asks ContactHelper for a
 * page using the home id from readIntentExtras, the selected member id and the ids already loaded.
 * Its success callback parses the reply into that same list. Tapping a row or a member name inside
 * a record's text calls filterByMember, which reloads from the first page; top-bar action 13
 * resets the filter to 0.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.HomeActivity;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMemberChangeRecordListAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;
    private CusCanRefreshLayout refreshLayout;
    private MemberChangeRecordAdapter adapter;
    private long homeId;
    private long selectedMemberId; // 0表示查看所有人
    private TopBarForMultiFunc.TextButton allMembersButton;
    private ArrayList<HomeActivity> records = new ArrayList<HomeActivity>();

    @Override
    protected int getLayoutId2() {
        return R.layout.act_home_member_change_record_list;
    }

    @Override
    protected void initViews(View rootView) {
        // The only right-hand button; setRightButtonEnabled and onAction refer to it by id 13.
        allMembersButton = new TopBarForMultiFunc.DoneButton(activity) {
            @Override
            public String getText() {
                return "全部";
            }
        };
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("成员变更记录列表");
        topBar.setRightButtons(new TopBarForMultiFunc.TopBarButton[]{allMembersButton});
        // Starts disabled because the list opens unfiltered, with selectedMemberId at 0;
        // filterByMember enables it once a single member is chosen.
        topBar.setRightButtonEnabled(13, false);
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int button) {
                // Action 99 closes the screen; action 13 clears the member filter, which also
                // starts a fresh load.
                if (button == 99) {
                    finish();
                }
                if (button == 13) {
                    filterByMember(0);
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int currentClickTimesInFrequency) {

            }
        });
        refreshLayout = rootView.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Null ids mark a refresh: loadRecords sizes the page to cover what is already
                // shown, and the result callback clears the list before refilling it.
                loadRecords(null, selectedMemberId, false);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the comma-joined ids of every record already shown, so the
                // request continues after them rather than restarting.
                loadRecords(getRecordIds(), selectedMemberId, false);
            }
        });
        adapter = new MemberChangeRecordAdapter(records);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        tvTip.setText("当前还没有成员变更记录哦～");
        adapter.setEmptyView(emptyView);
        refreshLayout.setAdapter(adapter);
        filterByMember(selectedMemberId);
        loadRecords(null, selectedMemberId, true);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Sole source of homeId, which every request and every in-home name lookup uses.
        homeId = extras.getLong("BUNDLE_HOME_ID");
    }

    /**
     * Joins record ids with commas and no trailing comma, e.g. ids 5, 9 and 12 give "5,9,12". An
     * empty list gives "", which loadRecords treats like null, so a load-more on an empty list
     * behaves as a refresh and clears the list.
     */
    private String getRecordIds() {
        String ids = "";
        for (int i = 0; i < records.size(); i++) {
            HomeActivity record = records.get(i);
            ids = ids + record.getId() + (i == records.size() - 1 ? "" : ",");
        }
        return ids;
    }

    /**
     * Null or empty ids mean start from the first page; aid is the member filter, 0 for everyone;
     * reload forces a plain 20-item page instead of one sized to the current list.
     */
    private void loadRecords(final String ids, long aid, boolean reload) {
        // A refresh asks for at least as many rows as are already loaded, so items the user has
        // scrolled in survive it: with 47 loaded it asks for 47, with 5 it asks for 20. Paging
        // always asks for 20.
        int pageSize = TextUtils.isEmpty(ids) ? Math.max(records.size(), 20) : 20;
        // After a filter change the old list's length says nothing about the new result, so the
        // request goes back to 20.
        pageSize = reload ? 20 : pageSize;
        ContactHelper.getHomeMemberChangeRecordList(homeId, aid, ids, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object refer, String errMsg) {
                Logger.log(errMsg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object refer, final JSONObject jsonObject) {
                // Parsing runs inside getCount, so the list only changes when the refresh layout
                // consumes the result; the returned number is how many rows this response carried.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Clearing happens here, after the response has arrived, so the old rows
                        // stay visible while a refresh is in flight.
                        if (TextUtils.isEmpty(ids)) {
                            // 说明是下拉 清空一下
                            records.clear();
                        }
                        int dataSize = 0;
                        try {
                            // A missing or non-array "list" leaves dataSize at 0 and adds nothing.
                            JSONArray array = jsonObject.optJSONArray("list");
                            if (array != null) {
                                dataSize = array.length();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject item = array.getJSONObject(j);
                                    HomeActivity record = new HomeActivity(item);
                                    records.add(record);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                        return dataSize;
                    }

                });
            }
        });
    }

    /**
     * Turns each HomeActivity into one row: the avatar and name of the record's member, a relative
     * time, and a sentence chosen by record type in which other members appear as tappable names.
     */
    private class MemberChangeRecordAdapter extends BaseQuickAdapter<HomeActivity, BaseViewHolder> {
        public MemberChangeRecordAdapter(@Nullable List<HomeActivity> data) {
            super(R.layout.item_home_member_change_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeActivity item) {
            CusPersonLogoView logoView = helper.getView(R.id.logo);
            CusAutoSizeNameAndRelationDegreeView nameView = helper.getView(R.id.item_name);
            TextView tvContent = helper.getView(R.id.content);
            TextView tvTime = helper.getView(R.id.time);
            View root = helper.getView(R.id.root);
            logoView.setFromHomeId(item.getHomeId());
            logoView.showContact(item.getCurPerson());
            nameView.setHomeId(item.getHomeId());
            nameView.setContactAutoMode(item.getCurPerson());
            tvTime.setText(DateUtil.formatRecentTime(item.getCreateTime()));
            // Tapping a row filters to that record's member; tapping again while already filtered
            // to the same member does nothing, because filterByMember ignores an unchanged id.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterByMember(item.getAid());
                }
            });
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // 根据type来决定显示的文字内容
            switch (item.getType()) {
                case 2: {
                    // The three branches test distinct combinations of at-person, opp-person and
                    // join source; a record matching none of them leaves the text empty.
                    if (item.getAtPerson() == null && item.getOppPerson() == null && item.getJoinSource() == 2) {
                        // aid加入群
                        ssb.append("通过面对面进群");
                    }
                    if (item.getAtPerson() != null && item.getOppPerson() == null && item.getJoinSource() == 1) {
                        // aid邀请xxx进群
                        ssb.append("被");
                        ssb.append(buildMemberSpan(item.getAtPerson()));
                        ssb.append("邀请加入群");
                    }
                    if (item.getAtPerson() != null && item.getOppPerson() != null && item.getJoinSource() == 1) {
                        // aid邀请xxx审批进群
                        ssb.append("被");
                        ssb.append(buildMemberSpan(item.getAtPerson()));
                        ssb.append("邀请");
                        ssb.append(buildMemberSpan(item.getOppPerson()));
                        ssb.append("审批入群");
                    }
                }
                break;
                case 1: {
                    // aid创建群
                    ssb.append("创建群");
                }
                break;
                case 3: {
                    if (item.getOppPerson() != null) {
                        // aid踢xxx
                        Integer type = JsonReflector.extractValue(item.getExt(), "type", Integer.class);
                        if (type == 1) {
                            // 1踢出了并拉黑
                            ssb.append("被");
                            ssb.append(buildMemberSpan(item.getOppPerson()));
                            ssb.append("踢出群并且拉黑");
                        } else {
                            ssb.append("被");
                            ssb.append(buildMemberSpan(item.getOppPerson()));
                            ssb.append("踢出群");
                        }
                    } else {
                        // aid主动退群
                        ssb.append("主动退出群");
                    }
                }
                break;
                case 4: {
                    // 设置aid为管理员
                    ssb.append("被");
                    ssb.append(buildMemberSpan(item.getOppPerson()));
                    ssb.append("设置为管理员");
                }
                break;
                case 5: {
                    // 撤销aid的管理员权限
                    ssb.append("被");
                    ssb.append(buildMemberSpan(item.getOppPerson()));
                    ssb.append("取消管理员");
                }
                break;
                case 6: {
                    // 转让群主给aid
                    ssb.append("转让群主给：");
                    ssb.append(buildMemberSpan(item.getAtPerson()));
                }
                break;
                case 7: {
                    // 群昵称变更为aid设置的
                    ssb.append("群昵称变更为：");
                    ssb.append(JsonReflector.extractValue(item.getExt(), "nickname", String.class));
                }
                break;
                case 8: {
                    // aid被禁言xxx
                    ssb.append("被");
                    ssb.append(buildMemberSpan(item.getOppPerson()));
                    // silentTime is read in milliseconds and split into days, hours and minutes of
                    // seconds. For 90,061,000 ms that is 90,061 s: 1 day with 3,661 s left, then 1
                    // hour and 1 minute. Any value under 60 seconds, 0 included, makes every part
                    // 0 and shows 永久禁言.
                    Long sliceinterval = JsonReflector.extractValue(item.getExt(), "silentTime", Long.class);
                    sliceinterval = sliceinterval / 1000;
                    int day = (int) (sliceinterval / (24 * 3600));
                    int hour = (int) ((sliceinterval - day * 24 * 3600) / 3600);
                    int min = (int) ((sliceinterval - day * 24 * 3600 - hour * 3600) / 60);
                    // The largest nonzero unit picks the format, and smaller units are still shown
                    // when they are 0, e.g. 1天0小时5分钟.
                    if (day > 0) {
                        ssb.append("禁言" + day + "天" + hour + "小时" + min + "分钟");
                    } else if (hour > 0) {
                        ssb.append("禁言" + hour + "小时" + min + "分钟");
                    } else if (min > 0) {
                        ssb.append("禁言" + min + "分钟");
                    } else {
                        ssb.append("永久禁言");
                    }
                }
                break;
                case 9: {
                    // aid被取消禁言
                    ssb.append("被");
                    ssb.append(buildMemberSpan(item.getOppPerson()));
                    ssb.append("取消禁言");
                }
                break;
                default:
                    ssb.append("未知类型");
                    break;
            }
            // Without a movement method on the TextView, the clickable name spans would not
            // receive taps.
            tvContent.setMovementMethod(new LinkMovementMethod2());
            tvContent.setText(ssb);
        }
    }

    /**
     * Builds a span over the member's in-home display name whose click filters the list by that
     * member's account id. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended around it out of the
     * clickable range.
     */
    private SpannableString buildMemberSpan(CloudContact person) {
        String name = person.getNameConcernBackupConcernQuanNick(homeId);
        ClickableTextSpan clickableTextSpan = new ClickableTextSpan(name);
        clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onClick3(View arg0) {
                filterByMember(person.getAccountId());
            }
        });
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(clickableTextSpan, 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns at once when the filter is unchanged, avoiding a duplicate request. Otherwise it
     * stores the new filter, reloads from the first page with 20 rows, and enables action 13 only
     * while a single member is selected.
     */
    private void filterByMember(final long aid) {
        if (selectedMemberId == aid) {
            return;
        }
        selectedMemberId = aid;
        loadRecords(null, aid, true);
        topBar.setRightButtonEnabled(13, aid != 0);
    }
}
