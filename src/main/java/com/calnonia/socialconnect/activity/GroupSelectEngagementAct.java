/*
 * Lets the user pick up to ten appointments from a server-loaded list, or exactly one when type is
 * 100000, and returns them to the caller. The caller's selection comes in through the "selectList"
 * extra and goes back under the same key when the right topbar button is tapped. Two shared lists
 * drive everything. appointments backs the adapter. selectedList holds the chosen items in order,
 * and each item's number field stores its 1-based position in that order. Row edits launch other
 * screens; clickedPosition tells onActivityResult which row to update, and an edit also selects
 * that row.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSelectEngagementAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;

    /**
     * Rows shown by the adapter; filled only by loadAppointments and never cleared here.
     */
    private List appointments = new ArrayList();
    private int type;
    /**
     * Selected appointments in selection order; replaced in initData by the list passed in the
     * intent.
     */
    private ArrayList selectedList = new ArrayList();
    /**
     * Row whose edit screen was last opened, or -1 before any; read back in onActivityResult.
     */
    private int clickedPosition = -1;

    /**
     * Shows a wait dialog, fetches the list, and appends one Appointment per JSON entry before
     * refreshing the adapter.
     */
    private void loadAppointments() {
        showWaitDialog();
        ContactHelper.getAppointmentList(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                dismissTipDialogSafely();
                showToast(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                dismissTipDialogSafely();
                JSONArray jArray = result.optJSONArray("list");
                // A missing or empty "list" leaves the rows as they were and skips the refresh.
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Appointment appointment = new Appointment(jArray.optJSONObject(i));
                        boolean isEquals = false;
                        // When a fetched entry has the same name as one already selected, the
                        // selected instance is added instead. The row and the selection then share
                        // one object, so order numbers and edits made through either list show in
                        // both.
                        for (Appointment app : (ArrayList<Appointment>) selectedList) {
                            if (app.getName().equals(appointment.getName())) {
                                appointments.add(app);
                                isEquals = true;
                                break;
                            }
                        }
                        if (!isEquals) {
                            appointments.add(appointment);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
    }

    private void initData() {
        // Defaults to 3 when the caller gives no type; the value picks the validation, the row
        // text and the edit screen used below.
        type = getIntent().getIntExtra("type", 3);
        selectedList = (ArrayList) getIntent().getSerializableExtra("selectList");
        topbar.setTitle("相约");
        topbar.setTexts("", "", "完成");
        // The right button is tinted with one color when something is already selected and a grey
        // one otherwise; the click handler re-applies this after every change.
        if (selectedList.size() > 0) {
            topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
        } else {
            topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        }
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // With nothing selected, tapping the right button does nothing.
                if (selectedList.size() > 0) {
                    // For type 2, every selected entry must have a non-blank rule plus positive
                    // begin and end times, or a toast is shown and nothing is returned.
                    if (type == 2) {
                        for (Appointment app : (ArrayList<Appointment>) selectedList) {
                            if (StringUtil.isBlank(app.getrRule())
                                    || app.getBeginTime() <= 0
                                    || app.getEndTime() <= 0) {
                                showToast("请完善相约类型的时间");
                                return;
                            }
                        }
                    }
                    Intent data = new Intent();
                    // Returns the selection under the same key it was received with.
                    data.putExtra("selectList", selectedList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before loadAppointments runs, because its success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new EngagementAdapter(activity, appointments);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(
                R.layout.view_empty_recycler,
                (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter parent, View view, int position) {
                // Ignores positions outside the current rows.
                if (position >= 0 && position < appointments.size()) {
                    Appointment appointment = (Appointment) appointments.get(position);
                    // Single-select mode replaces the selection with the tapped item; tapping the
                    // item that is already selected leaves it selected.
                    if (type == 100000) {
                        //始终只选中一个
                        if (!selectedList.contains(appointment)) {
                            selectedList.clear();
                            selectedList.add(appointment);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // In multi-select mode, a new item cannot be added once ten are chosen,
                        // but a chosen one can still be removed.
                        if (selectedList.size() == 10
                                && !selectedList.contains(appointment)) {
                            showToast("最多选择10个");
                            return;
                        }
                        if (selectedList.size() < 11) {
                            // Removing an item clears its number and moves each later item up one
                            // place. Example: numbers 1, 2, 3; removing number 2 leaves 1 and 3,
                            // and 3 becomes 2.
                            if (selectedList.contains(appointment)) {
                                int number = appointment.getNumber();
                                appointment.setNumber(0);
                                selectedList.remove(appointment);
                                for (Appointment app : (ArrayList<Appointment>) selectedList) {
                                    if (app.getNumber() > number) {
                                        app.setNumber(app.getNumber() - 1);
                                    }
                                }
                            } else {
                                // Appends with the next number. Example: with two selected, the
                                // new item gets 3.
                                appointment.setNumber(selectedList.size() + 1);
                                selectedList.add(appointment);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (selectedList.size() == 0) {
                        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
                    } else {
                        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
                    }
                }
            }
        });
        // Runs last, after the topbar and the adapter are set up.
        loadAppointments();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    @Override
    protected void initViews(View rootView) {
        // Views are bound first because initData uses topbar and recyclerView right away.
        bindViews();
        initData();
    }

    private class EngagementAdapter extends BaseQuickAdapter {
        public EngagementAdapter(Context context, List data) {
            // Rows are inflated from item_select_engagement over the shared appointments list.
            super(R.layout.item_select_engagement, data);
            this.mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (Appointment) item);
        }

        /**
         * Fills one row from an appointment and hooks its content text to the matching edit
         * screen.
         */
        protected void bindItem(final BaseViewHolder holder, final Appointment appointment) {
            TextView tvCheck = (TextView) holder.getView(R.id.tv_check);
            ImageView imgType = (ImageView) holder.getView(R.id.iv_type);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            ImageView imgArrow = (ImageView) holder.getView(R.id.iv_arrow);
            tvName.setText(appointment.getName());
            // Type 3 rows show the description, or a placeholder when it is blank; other types
            // show the repeat text, or a different placeholder.
            if (type == 3) {
                tvContent.setText(StringUtil.isBlank(appointment.getDes()) ? "添加描述" : appointment.getDes());
            } else {
                tvContent.setText(StringUtil.isBlank(appointment.getRepeat()) ? "编辑相约信息" : appointment.getRepeat());
            }
            // The icon is looked up by name from the appointment's type. getIdentifier returns 0
            // when no drawable has that name.
            imgType.setImageResource(getResources().getIdentifier(
                    "icon_appointtype_big_" + appointment.getType(), "drawable", activity.getPackageName()));

            if (GroupSelectEngagementAct.this.type == 100000) {
                tvContent.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                imgArrow.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                imgArrow.setVisibility(View.VISIBLE);
            }
            // The check badge shows the order number only for numbered items, and its selected
            // state follows membership in selectedList.
            if (appointment.getNumber() > 0) {
                tvCheck.setText("" + appointment.getNumber());
            } else {
                tvCheck.setText("");
            }
            if (selectedList != null && selectedList.contains(appointment)) {
                tvCheck.setSelected(true);
            } else {
                tvCheck.setSelected(false);
            }
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is saved so the result handler can find this row after
                    // the edit screen closes.
                    clickedPosition = holder.getLayoutPosition();
                    // Type 3 opens a text edit with request code 18. Other types open the
                    // appointment editor with request code 1001.
                    if (type == 3) {
                        ActivityLauncher.startEditForResult(GroupSelectEngagementAct.this.activity, 18,
                                2, 200, "描述", "相约", appointment.getDes());
                    } else {
                        SocialActivityLauncher.openEngagementTypeEdit(GroupSelectEngagementAct.this.activity,
                                appointment, 1001);
                    }
                }
            });
        }
    }

    /**
     * Assigned in initData; the load callback and onActivityResult refresh rows through it.
     */
    private EngagementAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, as when the edit screen sends nothing back, changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 18://描述
                String descp = data.getStringExtra("return_value");
                // The saved position is checked against the row count before the row is used.
                if (clickedPosition > -1 && clickedPosition < appointments.size()) {
                    Appointment app = (Appointment) appointments.get(clickedPosition);
                    if (!selectedList.contains(app) && selectedList.size() < 10) {
                        // Editing a description also selects the row if it wasn't already
                        // selected and fewer than ten are chosen, appending it with the next
                        // order number.
                        app.setNumber(selectedList.size() + 1);
                        selectedList.add(app);
                        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
                    }
                    // The new description is stored whether or not the row could be selected.
                    app.setDes(descp);
                    adapter.notifyItemChanged(clickedPosition);
                }
                break;
            case 1001://编辑相约数据
                Appointment responseAppointment = (Appointment) data.getSerializableExtra("appointment");
                // Copies the edited description, times and rule onto the row rather than replacing
                // the object, so any reference in selectedList sees the change.
                if (clickedPosition > -1 && clickedPosition < appointments.size()) {
                    Appointment app = (Appointment) appointments.get(clickedPosition);
                    app.setDes(responseAppointment.getDes());
                    app.setBeginTime(responseAppointment.getBeginTime());
                    app.setEndTime(responseAppointment.getEndTime());
                    app.setrRule(responseAppointment.getrRule());
                    // Builds a time range from the begin and end times. Example: 09:00 and 10:30
                    // give "09:00-10:30".
                    String times = DateUtil.formatWithPattern(
                            responseAppointment.getBeginTime(), "HH:mm") + "-" + DateUtil.formatWithPattern(
                            responseAppointment.getEndTime(), "HH:mm");
                    // If the returned repeat text has a space, only its first word is kept before
                    // the new range. Example: "Daily 08:00-09:00" becomes "Daily 09:00-10:30".
                    // Blank text becomes just the range; other text gets the range appended.
                    if (StringUtil.isNotBlank(responseAppointment.getRepeat())
                            && responseAppointment.getRepeat().contains(" ")) {
                        app.setRepeat(responseAppointment.getRepeat().split(" ")[0] + " " + times);
                    } else {
                        app.setRepeat(StringUtil.isBlank(responseAppointment.getRepeat())
                                ? times : responseAppointment.getRepeat() + " " + times);
                    }
                    // As with descriptions, an edited row is appended to the selection with the
                    // next number unless it is already chosen or ten are selected.
                    if (!selectedList.contains(app) && selectedList.size() < 10) {
                        app.setNumber(selectedList.size() + 1);
                        selectedList.add(app);
                        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
                    }
                    adapter.notifyItemChanged(clickedPosition);
                }
                break;
        }
    }
}
