/*
 * Lets the user set a mood in one of two ways: as one of eight preset labels picked from a
 * carousel, or as a short text status with an end time. inputMode holds the choice as 0 or 1.
 * applyStatusMode switches the controls between modes and moves the carousel highlight between
 * selectedFeeling (the preset, drawn checked) and pendingFeeling (the item whose index prefixes
 * the text, drawn unchecked). Taps, carousel settles, the heart icon and touches on the text box
 * all write these same fields, and the carousel position is saved per account. Submitting sends
 * the index or index:text, then updates and saves the current contact and posts a change event.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.DateTimePickerView;
import com.calnonia.socialconnect.view.discreteScrollView.DiscreteScrollView;
import com.calnonia.socialconnect.view.discreteScrollView.transform.ItemTransformer;
import com.calnonia.util.DateUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The class registers itself as click, item-change and scroll listener. Only the item-change
 * callback and the click handler do work; the other scroll callbacks are empty or forward to empty
 * hooks.
 */
public class GroupSelectHeartAct extends AbsBaseActivity  implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.OnScrollListener {
    private Topbar topbar;
    private DiscreteScrollView scrollView;
    private LinearLayout selectTextLayout;  // 选择文字
    private LinearLayout endTimeLayout;    // 设置对外显示文本计入时间
    private TextView ensureButton;   // 确定
    private ImageView heartIcon;
    private EditText contentEdit;  // 输入内容
    private TextView numberText;  // 输入内容数字
    private TextView endTimeText; // 对外显示截至时间
    private DateTimePickerView timePicker; // 选择结束时间
    private HeartAdapter adapter;
    /**
     * Raw list of the eight label strings; an item's position is the numeric feeling code that is
     * submitted and stored.
     */
    private List feelingOptions;
    /**
     * Mirrors the heart icon's checked image; the icon's click handler reads it to decide which
     * mode to switch to.
     */
    private boolean heartChecked = false;
    /**
     * Drawn with a checked mark and background, and must be non-blank for a preset submission.
     */
    private String selectedFeeling = ""; // 当前选中
    /**
     * Set only in text mode; the adapter marks this item unchecked unless it is "无".
     */
    private String pendingFeeling = ""; // 在点击但未选中
    /**
     * Carousel position last chosen; it is loaded from and saved to shared preferences and copied
     * into feelingIndex when entering text mode.
     */
    private int selectedIndex = 0;
    /**
     * 0 for preset mode, 1 for text mode; decides which checks run and which status format
     * submitFeeling builds.
     */
    private int inputMode = 0;
    /**
     * Number actually submitted; it can differ from selectedIndex until a tap, a settle or the
     * switch to text mode copies it over.
     */
    private int feelingIndex = 0;
    /**
     * Status end time in epoch milliseconds; it is sent with every submission but stored on the
     * contact only for a text status.
     */
    private long endTime = 0;
    /**
     * Lets pickHeartItem treat the carousel's first settle separately from later ones.
     */
    private boolean initialSettleSeen = false;


    @Override
    protected int getLayoutId2() {
        return R.layout.act_select_heart;
    }

    /**
     * Views must be looked up before initData, which configures them and reads their fields.
     */
    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }


    private void initViews() {
        topbar = (Topbar) findView(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);

        scrollView = (DiscreteScrollView) findView(R.id.recycle_view);
        selectTextLayout = (LinearLayout) findView(R.id.ll_select_text);
        endTimeLayout = (LinearLayout) findView(R.id.ll_end_time_layout);
        ensureButton = (TextView) findView(R.id.tv_ensure);
        heartIcon = (ImageView) findView(R.id.iv_text);
        contentEdit = (EditText) findView(R.id.et_content);
        numberText = (TextView) findView(R.id.tv_number);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        timePicker = (DateTimePickerView) findView(R.id.select_time);

        // The confirm button and the top bar's right button run the same validation and then
        // submit.
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (inputMode == 1){  // 选择文本状态
                    if (StringUtil.isBlank(content)) {
                        showToast("请填写当前状态");
                        return;
                    }
                    // Text mode requires the end time to be more than one minute ahead: with now
                    // at 1,000,000 ms, 1,060,000 is rejected and 1,060,001 accepted. Unless a
                    // stored text status supplied it, endTime starts at the opening time, so a
                    // later time must be picked first.
                    if (endTime <= System.currentTimeMillis() + 60000){
                        showToast("结束时间不能晚于当前时间");
                        return;
                    }
                } else {
                    // selectedFeeling is emptied by every switch to text mode, so after one a
                    // preset must be chosen again or restored through the heart icon.
                    if (StringUtil.isBlank(selectedFeeling)){
                        showToast("请选择当前心情状态");
                        return;
                    }
                }
                submitFeeling(inputMode, content);
            }
        });
    }

    private void initData() {
        topbar.setTitle("设置心情");
        topbar.setTexts("", "", "完成");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (inputMode == 1){
                    if (StringUtil.isBlank(content)) {
                        showToast("请填写当前状态");
                        return;
                    }
                    if (endTime <= System.currentTimeMillis() + 60000){
                        showToast("结束时间不能晚于当前时间");
                        return;
                    }
                } else {
                    if (StringUtil.isBlank(selectedFeeling)){
                        showToast("请选择当前心情状态");
                        return;
                    }
                }
                submitFeeling(inputMode, content);
            }

            @Override
            public void onBackClick(View v) {
                KeyboardUtil2.hideSoftInput(activity,contentEdit);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });

        // Order matters: each label's position is its stored code and also picks the icon named
        // with that position.
        feelingOptions = new ArrayList();
        feelingOptions.add("无");
        feelingOptions.add("开心");
        feelingOptions.add("生病");
        feelingOptions.add("生气");
        feelingOptions.add("伤心");
        feelingOptions.add("忙碌");
        feelingOptions.add("惊讶");
        feelingOptions.add("休假");
        adapter = new HeartAdapter(activity, feelingOptions);
        scrollView.setAdapter(adapter);
        scrollView.setSlideOnFling(false);
        scrollView.addOnItemChangedListener(this);
        scrollView.addScrollListener(this);
        scrollView.setItemTransitionTimeMillis(100);
        scrollView.setSlideOnFlingThreshold(100);
        scrollView.setItemTransformer(new ItemTransformer.Builder()
                .setMinScale(0.6f)
                .setMaxScale(1.0f)
                .build());
        // The preferences key appends the account id, so each account restores its own last
        // position; the default 0 is "无".
        selectedIndex = SharedPrefsUtil.getInt(activity,
                "cusPersonalSelectHeartPosition", "cusPersonalSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), 0);
        selectedFeeling = (String) feelingOptions.get(selectedIndex);
        // feelingIndex starts at 0 and is set later by a tap, a settle, text mode or the contact's
        // stored code.
        feelingIndex = 0;
        adapter.notifyDataSetChanged();
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) scrollView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap selects the item in preset mode: all three index fields take the position,
                // applyStatusMode(0) clears the text, and the position is saved.
                selectedFeeling = (String) feelingOptions.get(position);
                pendingFeeling = "";
                selectedIndex = position;
                feelingIndex = position;
                GroupSelectHeartAct.this.adapter.notifyDataSetChanged();
                inputMode = 0;
                scrollView.scrollToPosition(selectedIndex);
                applyStatusMode(inputMode);
                SharedPrefsUtil.putInt(activity,  // 保存选择位置
                        "cusPersonalSelectHeartPosition", "cusPersonalSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), selectedIndex);
                KeyboardUtil2.hideSoftInput(activity,contentEdit);  // 每次选择都关闭键盘
            }
        });

        selectTextLayout.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        // Default end time is the moment of opening; a stored text status replaces it below.
        endTime = System.currentTimeMillis();

        // The contact's stored feeling decides the starting mode: a value containing ":" is a text
        // status, and anything else is parsed as a preset index.
        CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();
        if (StringUtil.isNotBlank(cloudContact.getFeeling())){
            // 有文字形式
            if (cloudContact.getFeeling().contains(":")){
                inputMode = 1;
                pendingFeeling = "";
                // The limit of 2 keeps later colons in the text, so "3:on call: busy" restores "on
                // call: busy" and the counter shows 20 - 13 = 7. Setting the text before
                // applyStatusMode(1) is safe because only mode 0 clears the box.
                contentEdit.setText(cloudContact.getFeeling().split(":", 2)[1]);
                numberText.setText("" + (20 - contentEdit.getText().length()));
                heartIcon.setImageResource(R.drawable.cb_public_checked);
                heartChecked = true;
                endTime = cloudContact.getFeelingTime();
            } else {
                inputMode = 0;
                // For example, "4" gives feelingIndex 4 and selects "伤心". A code outside 0 to 7
                // matches no item, so selectedFeeling keeps the preference value while
                // feelingIndex keeps the stored number.
                feelingIndex = Integer.valueOf(cloudContact.getFeeling());
                for (int i = 0; i < feelingOptions.size(); i++) {
                    if (feelingIndex == i){
                        selectedFeeling = (String) feelingOptions.get(i);
                        pendingFeeling = "";
                        selectedIndex = i;
                        GroupSelectHeartAct.this.adapter.notifyDataSetChanged();
                        scrollView.scrollToPosition(selectedIndex);
                        break;
                    }
                }
            }
            // For a text status this copies the saved carousel position, not the stored prefix,
            // into feelingIndex and pendingFeeling.
            applyStatusMode(inputMode);
        }
        // The label shows year, month, day, hours and minutes, and the picker starts at the same
        // moment.
        endTimeText.setText(DateUtil.formatWithPattern(endTime, "yyyy年MM月dd日 HH:mm"));
        Date selectedDate = new Date(endTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        timePicker.setDate(calendar);

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the text box switches to text mode; returning false lets the box
                // still handle the touch itself.
                inputMode = 1;
                applyStatusMode(inputMode);
                heartIcon.setImageResource(R.drawable.cb_public_checked);
                heartChecked = true;
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputtext = s.toString();
                if (StringUtil.isNotBlank(inputtext)){
                    // Counts down from 20: "hello" shows 15, and blank input shows 20.
                    numberText.setText(""+ (20-inputtext.length()));
                } else {
                    numberText.setText("20");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart icon toggles the mode: when unchecked it enters text mode, and when
                // checked it returns to preset mode.
                if (!heartChecked){
                    inputMode = 1;
                    applyStatusMode(inputMode);
                    heartIcon.setImageResource(R.drawable.cb_public_checked);
                }else {
                    inputMode = 0;
                    applyStatusMode(inputMode);
                    // applyStatusMode(1) had cleared selectedFeeling, so it is restored from
                    // selectedIndex to pass the preset check on submit; feelingIndex already
                    // equals selectedIndex from that switch.
                    selectedFeeling = (String) feelingOptions.get(selectedIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        timePicker.setOnSelectDateListener(new DateTimePickerView.OnSelectDateListener() {
            @Override
            public void onDateSelected(Date date) {
                // Only stores the choice; the one-minute check happens at submission.
                endTime = date.getTime();
                endTimeText.setText(DateUtil.formatWithPattern(endTime, "yyyy年MM月dd日 HH:mm"));
            }
        });
    }

    /**
     * Mode 0 hides the end-time controls, with INVISIBLE keeping the space of the text and its
     * row, and clears typed text. Any other value shows the controls, clears selectedFeeling,
     * points pendingFeeling and feelingIndex at selectedIndex, and redraws the carousel.
     */
    private void applyStatusMode(int status) {
        if (status == 0) {
            heartIcon.setImageResource(R.drawable.cb_public_unchecked);
            heartChecked = false;
            timePicker.setVisibility(View.GONE);
            endTimeText.setVisibility(View.INVISIBLE);
            endTimeLayout.setVisibility(View.INVISIBLE);
            contentEdit.setText("");
        } else {
            heartIcon.setImageResource(R.drawable.cb_public_checked);
            heartChecked = true;
            timePicker.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            selectedFeeling = "";
            pendingFeeling = (String) feelingOptions.get(selectedIndex);
            feelingIndex = selectedIndex;
            GroupSelectHeartAct.this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Shows the end-time row without changing mode.
        if (id == R.id.ll_select_text) {
            endTimeLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_end_time) {
            inputMode = 1;
            applyStatusMode(inputMode);
        } else if (id == R.id.ll_select_heart) {
            inputMode = 0;
            applyStatusMode(inputMode);
        }
    }

    /**
     * With index 3, preset mode sends "3" and text mode with "busy" sends "3:busy"; the end time
     * is sent in both modes.
     */
    private void submitFeeling(int mode, String content) {
        showWaitDialog();
        String status = "";
        // 文字状态以“序号:内容”的形式提交
        if (mode == 0) {
            status = feelingIndex + "";
        } else {
            status = feelingIndex + ":" + content;
        }
        ContactHelper.requestSetFeeling(status, endTime, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object seq, String data) {
                // On failure the page stays open and shows the returned message.
                dismissTipDialogSafely();
                showToast(data);
            }

            @Override
            public void onSuccess(Object seq, JSONObject resp) {
                dismissTipDialogSafely();
                // The local contact is updated in the same format as the request, so reopening
                // restores this state; feelingTime changes only for a text status.
                CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();
                if (mode == 0) {
                    cloudContact.setFeeling(feelingIndex + "");
                } else {
                    cloudContact.setFeeling(feelingIndex + ":" + content);
                    cloudContact.setFeelingTime(endTime);
                }
                AccountManager.getInstance().saveContact(cloudContact);
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_CHANGE_HEART"));
                finish();
            }
        });
    }


    /**
     * Binds each label with an icon chosen by position and a marker for the checked or pending
     * item. It reads the activity's selectedFeeling and pendingFeeling, so changes to those show
     * only after notifyDataSetChanged.
     */
    private class HeartAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Scratch references overwritten on every bind; they hold only the last bound row.
         */
        private ImageView bgImage, iconImage, selectImage;
        private TextView nameText;

        public HeartAdapter(Context context, List<String> entities) {
            super(R.layout.item_select_heart_dialog, entities);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindHeartView(helper, item);
        }


        protected void bindHeartView(BaseViewHolder holder, String feeling) {
            bgImage = holder.getView(R.id.iv_bg);
            iconImage = holder.getView(R.id.iv_img);
            nameText = holder.getView(R.id.tv_name);
            selectImage = holder.getView(R.id.iv_select);

            nameText.setText(feeling);
            iconImage.setVisibility(View.VISIBLE);
            // The icon is looked up by name from the layout position, so position 2 uses
            // icon_person_heart_big_2; getIdentifier returns 0 when no such drawable exists.
            iconImage.setImageResource(mContext.getResources().getIdentifier("icon_person_heart_big_" + holder.getLayoutPosition(), "drawable", mContext.getPackageName()));

            // The preset selection gets a checked mark plus background. A pending text-mode item
            // gets only an unchecked mark, and gets none when it is "无".
            if (selectedFeeling.equals(feeling)) {
                selectImage.setVisibility(View.VISIBLE);
                selectImage.setImageResource(R.drawable.cb_public_checked);
                bgImage.setVisibility(View.VISIBLE);
            } else if (!pendingFeeling.equals("") && !pendingFeeling.equals("无") && pendingFeeling.equals(feeling)) {
                selectImage.setVisibility(View.VISIBLE);
                selectImage.setImageResource(R.drawable.cb_public_unchecked);
                bgImage.setVisibility(View.INVISIBLE);
            } else {
                selectImage.setVisibility(View.INVISIBLE);
                bgImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty hooks called from onScrollEnd and onScrollStart.
     */
    public void bindHolderItem(BaseViewHolder holder, int position) {}
    public void bindHolder(BaseViewHolder holder, int position) {}

    @Override
    public void onScroll(float v, int i, int i1, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        // The casts rely on HeartAdapter, a BaseQuickAdapter, creating BaseViewHolder instances.
        onScrollItem(v, i, i1, (BaseViewHolder)fromViewHolder, (BaseViewHolder)toViewHolder);
    }

    public void onScrollItem(float v, int i, int i1, BaseViewHolder fromViewHolder, BaseViewHolder toViewHolder) {}

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // Fired when the carousel settles on an item; all selection logic is in pickHeartItem.
        pickHeartItem((BaseViewHolder)viewHolder, i);
    }

    /**
     * Called on every settle of the scroll, including the initial one. Each settle except an
     * initial one in text mode forces preset mode, clears typed text and saves the position.
     */
    public void pickHeartItem(BaseViewHolder holder, int position) {
        // Ignores callbacks while the adapter field is unset.
        if (adapter == null) {
            return;
        }
        // The first settle in text mode is skipped, because continuing would call
        // applyStatusMode(0) and erase the text status restored from the contact.
        if (!initialSettleSeen) {
            initialSettleSeen = true;
            if (inputMode == 1) {
                return;
            }
        }
        selectedFeeling = (String) feelingOptions.get(position);
        pendingFeeling = "";
        selectedIndex = position;
        feelingIndex = position;

        inputMode = 0;
        applyStatusMode(inputMode);

        // Same per-account key as initData and the tap handler.
        SharedPrefsUtil.putInt(activity,  // 保存选择位置
                "cusPersonalSelectHeartPosition", "cusPersonalSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), selectedIndex);
        KeyboardUtil2.hideSoftInput(activity,contentEdit);  // 每次选择都关闭键盘

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(int i) {

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder holder, int position) {
        bindHolderItem((BaseViewHolder)holder, position);
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder)holder, position);
    }

    @Override
    public void onItemTransform(View view, float position) {

    }
}
