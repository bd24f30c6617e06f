/*
 * Bottom dialog where the user sets a mood: one of eight preset labels in a swipeable carousel, or
 * a short custom text with an end time from a date-time picker. Taps, carousel changes and the
 * contact's saved mood all go through setSelectionMode, which switches between preset mode 0 and
 * text mode 1. Together with selectedName, lastName and selectedPosition, that mode decides how
 * the adapter marks each row. Confirming validates the active mode and calls submitFeeling, which
 * sends the mood, saves the updated contact and posts a change event.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.discreteScrollView.DiscreteScrollView;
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

import account.AccountManager;
import logging.Logger;

public class SelectHeartDialog extends Dialog implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.OnScrollListener {
    private static final String TAG = "com.calnonia.socialconnect.view.i0";
    private ImageView cancelIcon;
    private LinearLayout heartLayout;
    private LinearLayout textLayout;

    private DiscreteScrollView recyclerView;
    private ImageView textIcon;
    private EditText contentEdit;
    private TextView numberText;
    private TextView endTimeText;
    private DateTimePickerView timePicker;
    private TextView ensureText;

    private boolean textSelected = false;
    /**
     * Label drawn with the checked icon and background; matched by string against each row, and
     * emptied in text mode so no row shows as chosen.
     */
    private String selectedName = "";
    /**
     * Label drawn with the unchecked icon while text mode is on, marking which preset index the
     * custom text will carry; empty means none.
     */
    private String lastName = "";
    /**
     * Carousel index of the current preset; restored per account from shared preferences and saved
     * back on each preset pick.
     */
    private int selectedPosition = 0;
    private int selectionMode = 0;//0表示图标选择，1表示自定义文字输入
    private HeartAdapter adapter;
    private List heartNames;
    private Context context;
    /**
     * Largest window y of the anchor seen while the keyboard is up. It only grows, so later layout
     * passes, where the scroll has already moved the anchor up, don't shrink the offset.
     */
    private int maxScrollY;
    /**
     * Index sent to the server: alone in preset mode, or as the prefix before the colon in text
     * mode.
     */
    private int feelingIndex = 0;
    /**
     * End time in epoch milliseconds for a text mood; 0 means unset, and initView then defaults it
     * to one day ahead.
     */
    private long feelingTime = 0;

    public SelectHeartDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        initView();
    }

    /**
     * 输入法弹出后，滚动根视图，使锚点视图保持可见
     *
     * @param rootView
     * @param anchorView
     */
    private void keepInputVisible(final View rootView, final View anchorView) {
        // Runs on every layout pass of the root, which includes the soft keyboard opening and
        // closing.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                //获取根视界面绘制的高度
                int rootViewHeight = rootView.getRootView().getHeight();
                //计算根视图被遮挡的高度
                int rootInvisibleHeight = rootViewHeight - r.bottom;

                // The height hidden below the visible frame is measured; a gap over 100 px is
                // taken as the keyboard being open, and smaller gaps leave the view unscrolled.
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    //获取anchorView在窗体的坐标
                    anchorView.getLocationInWindow(location);
                    //计算根视图的滚动高度，使anchorView在上方可见
                    if (maxScrollY < location[1]) {
                        maxScrollY = location[1];
                    }
                    Logger.info(TAG, " RECT.BOTTOM = " + r.bottom + " rootInvisibleHeight = " + rootInvisibleHeight + " location[1] = " + location[1]);
                    // Example: visible bottom 1200, anchor y 1300 and height 40 give 1300 + 40 -
                    // 1200 = 140, and scrolling by 240 leaves the anchor's bottom 100 px above the
                    // keyboard edge.
                    int scrollHeight = (maxScrollY + anchorView.getHeight()) - r.bottom;
                    rootView.scrollTo(0, scrollHeight + 100);
                } else {
                    //键盘隐藏
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Sends the mood through ContactHelper.updateFeeling while a wait dialog shows. Type 0 sends
     * just the index, and any other type sends index:content, e.g. index 4 and text "exam" give
     * "4:exam". The context must be an AbsBaseActivity, since it is cast for the wait dialog and
     * toasts.
     */
    private void submitFeeling(final int type, final String content) {
        ((AbsBaseActivity) context).showWaitDialog();
        ContactHelper.updateFeeling(type == 0 ? feelingIndex + "" : feelingIndex + ":" + content, feelingTime, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object data, JSONObject ret) {
                ((AbsBaseActivity) context).dismissTipDialogSafely();
                CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();
                // On success the current contact mirrors what was sent; only text mode also stores
                // the end time on it.
                if (type == 0) {
                    cloudContact.setFeeling(feelingIndex + "");
                } else {
                    cloudContact.setFeeling(feelingIndex + ":" + content);
                    cloudContact.setFeelingTime(feelingTime);
                }
                AccountManager.getInstance().saveContact(cloudContact);
                // Subscribers on the default EventBus learn of the change from an Intent carrying
                // this action.
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_CHANGE_HEART"));
                dismiss();
            }

            @Override
            public void onFailure(Object data, String errmsg) {
                ((AbsBaseActivity) context).dismissTipDialogSafely();
                ((AbsBaseActivity) context).showToast(errmsg);
                // A failure shows the server message and still closes the dialog.
                dismiss();
            }
        });
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_heart, null);
        // Window features must be requested before content is set, hence this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = this.getWindow();
        WindowManager windowManager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        window.setWindowAnimations(R.style.share_menu_animstyle_new); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();

        // 根据xy坐标设置窗口需要显示的位置
        wl.x = -1;// x小于0左移，大于0右移
        wl.y = -1;// y小于0上移，大于0下移
        // The window is stretched to the full screen width and pinned to the bottom edge below.
        wl.width = width;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        onWindowAttributesChanged(wl);

        cancelIcon = (ImageView) layout.findViewById(R.id.iv_cancel);
        heartLayout = (LinearLayout) layout.findViewById(R.id.ll_select_heart);
        recyclerView = (DiscreteScrollView) layout.findViewById(R.id.recycle_view);

        textLayout = (LinearLayout) layout.findViewById(R.id.ll_select_text);
        textIcon = (ImageView) layout.findViewById(R.id.iv_text);
        contentEdit = (EditText) layout.findViewById(R.id.et_content);
        numberText = (TextView) layout.findViewById(R.id.tv_number);
        endTimeText = (TextView) layout.findViewById(R.id.tv_end_time);
        ensureText = (TextView) layout.findViewById(R.id.tv_ensure);
        timePicker = (DateTimePickerView) layout.findViewById(R.id.select_time);

        cancelIcon.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        layout.findViewById(R.id.view).setOnClickListener(this);
        // The remaining-characters counter is the anchor that keepInputVisible keeps above the
        // keyboard.
        keepInputVisible(layout, numberText);

        // heart
        heartNames = new ArrayList();

        // Order matters: a label's index is the mood index sent to the server and also picks the
        // icon resource icon_person_heart_big_ plus that index.
        heartNames.add("无");
        heartNames.add("开心");
        heartNames.add("生病");
        heartNames.add("生气");
        heartNames.add("伤心");
        heartNames.add("忙碌");
        heartNames.add("惊讶");
        heartNames.add("休假");

        adapter = new HeartAdapter(heartNames);
        recyclerView.setAdapter(adapter);



        recyclerView.setSlideOnFling(true);
        recyclerView.addOnItemChangedListener(this);
        recyclerView.addScrollListener(this);
        // Each item settles in 200 ms, and flings past the threshold slide on to the next item.
        recyclerView.setItemTransitionTimeMillis(200);
        recyclerView.setSlideOnFlingThreshold(500);
        recyclerView.setItemTransformer(new com.calnonia.socialconnect.view.discreteScrollView.transform.ItemTransformer.Builder()
                .setMinScale(0.6f)
                .setMaxScale(1f)
                .build());
        // Starts from the preset last picked on this device for the current account, defaulting to
        // index 0; the contact's saved mood below can override it.
        selectedPosition = SharedPrefsUtil.getInt(context, "cusSelectHeartPosition", "cusSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), 0);
        selectedName = ((String) heartNames.get(selectedPosition));
        // feelingIndex is only set again by a preset pick, by entering text mode or by the saved
        // mood below.
        feelingIndex = 0;
        adapter.notifyDataSetChanged();
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap selects that preset and leaves text mode, which also clears any typed
                // text; the choice is saved per account.
                selectedName = ((String) heartNames.get(position));
                lastName = "";
                selectedPosition = position;
                feelingIndex = position;
                SelectHeartDialog.this.adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(selectedPosition);
                selectionMode = 0;
                setSelectionMode(selectionMode);
                SharedPrefsUtil.putInt(context, "cusSelectHeartPosition", "cusSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), selectedPosition);
                KeyboardUtil2.hideSoftInput(context, contentEdit);
            }
        });

        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles text mode. On leaving it, selectedName is refilled from
                // selectedPosition, because setSelectionMode(0) doesn't restore the value that
                // text mode emptied.
                if (!textSelected) {
                    selectionMode = 1;
                    setSelectionMode(selectionMode);
                    textIcon.setImageResource(R.drawable.cb_public_checked);
                } else {
                    selectionMode = 0;
                    setSelectionMode(selectionMode);
                    selectedName = ((String) heartNames.get(selectedPosition));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The contact's saved mood overrides the preference: a value without a colon is a preset
        // index, and one with a colon is index:text for text mode.
        CloudContact contact = GroupApplication.getInstance().getCurrentContact();
        if (StringUtil.isNotBlank(contact.getFeeling())) {
            if (!contact.getFeeling().contains(":")) {
                selectionMode = 0;
                feelingIndex = Integer.valueOf(contact.getFeeling());
                // Only an index within the list selects a row; any other value leaves the carousel
                // on the preference choice.
                for (int i = 0; i < heartNames.size(); ++i) {
                    if (feelingIndex == i) {
                        selectedName = ((String) heartNames.get(i));
                        lastName = "";
                        selectedPosition = i;
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(selectedPosition);
                        break;
                    }
                }
            } else {
                selectionMode = 1;
                lastName = "";
                // split with limit -1 keeps an empty text part, so "3:" yields an empty box rather
                // than an index error.
                contentEdit.setText(contact.getFeeling().split(":", -1)[1]);
                // Shows characters left out of 20, e.g. a 5-character text shows 15.
                numberText.setText((20 - contentEdit.getText().length()) + "");
                textIcon.setImageResource(R.drawable.cb_public_checked);
                textSelected = true;

                // The index part isn't parsed here; setSelectionMode(1) below sets feelingIndex
                // from the preference position instead.
                feelingTime = contact.getFeelingTime();
                Date date = new Date(feelingTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                timePicker.setDate(cal);
            }
            // Applies the restored mode; in text mode this also replaces lastName with the current
            // preset so that row is marked.
            setSelectionMode(selectionMode);
        }
        // feelingTime is still 0 when no text mood was restored, and the default end is exactly
        // one day from now.
        if (feelingTime == 0) {
            Calendar endTime = Calendar.getInstance();
            endTime.getTime();
            endTime.add(Calendar.DATE, 1);
            feelingTime = endTime.getTimeInMillis();
            timePicker.setDate(endTime);
        }
        endTimeText.setText(DateUtil.formatWithPattern(feelingTime, "yyyy年MM月dd日 HH:mm"));

        // Touching the text box switches to text mode; returning false lets the EditText still
        // take focus and place the cursor.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                selectionMode = 1;
                setSelectionMode(selectionMode);
                textIcon.setImageResource(R.drawable.cb_public_checked);
                textSelected = true;
                return false;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Blank text, including spaces only, shows the full 20 even though its length is
                // not zero.
                String content = s.toString();
                if (StringUtil.isNotBlank(content)) {
                    numberText.setText((20 - content.length()) + "");
                } else {
                    numberText.setText("20");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        timePicker.setOnSelectDateListener(new DateTimePickerView.OnSelectDateListener() {
            @Override
            public void onDateSelected(Date date) {
                // The picked date becomes the new end time, and its label updates at once.
                feelingTime = date.getTime();
                endTimeText.setText(DateUtil.formatWithPattern(feelingTime, "yyyy年MM月dd日 HH:mm"));
            }
        });
    }

    /**
     * Mode 0 hides the end-time views and clears the text box but leaves selectedName alone. Any
     * other value shows those views, empties selectedName, puts the current preset in lastName so
     * the adapter marks it with the unchecked icon, and ties feelingIndex to that preset.
     */
    private void setSelectionMode(int selectionMode) {
        if (selectionMode == 0) {
            textIcon.setImageResource(R.drawable.cb_public_unchecked);
            textSelected = false;
            timePicker.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            contentEdit.setText("");
        } else {
            textIcon.setImageResource(R.drawable.cb_public_checked);
            textSelected = true;
            timePicker.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            selectedName = "";
            lastName = (String) heartNames.get(selectedPosition);

            feelingIndex = selectedPosition;
            // Only this branch refreshes the rows; switching to mode 0 relies on the caller to do
            // it.
            adapter.notifyDataSetChanged();
        }
    }

    public void onScrollStarted(BaseViewHolder currentItemHolder, int adapterPosition) {

    }

    public void onScrollProgress(float scrollPosition, int currentPosition, int newPosition, BaseViewHolder currentHolder, BaseViewHolder newCurrent) {

    }

    /**
     * Runs when the carousel settles on a new item, with the same effect as tapping it: preset
     * mode, typed text cleared, position saved for the account and keyboard hidden.
     */
    public void onItemSelected(BaseViewHolder currentItemHolder, int adapterPosition) {
        if (adapter != null) {
            selectedName = (String) heartNames.get(adapterPosition);
            lastName = "";
            selectedPosition = adapterPosition;
            feelingIndex = adapterPosition;
            selectionMode = 0;
            setSelectionMode(selectionMode);
            SharedPrefsUtil.putInt(context, "cusSelectHeartPosition", "cusSelectHeartPosition" + GroupApplication.getInstance().getAccountId(), selectedPosition);
            KeyboardUtil2.hideSoftInput(context, contentEdit);
            adapter.notifyDataSetChanged();
        }
    }

    public void onScrollEnded(BaseViewHolder currentItemHolder, int adapterPosition) {

    }

    /**
     * The DiscreteScrollView callbacks below forward to the BaseViewHolder variants; the casts
     * hold because BaseQuickAdapter creates BaseViewHolder rows.
     */
    @Override
    public void onScrollStart(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        onScrollStarted((BaseViewHolder) viewHolder, adapterPosition);
    }

    @Override
    public void onScrollStateChanged(int adapterPosition) {

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        onScrollEnded((BaseViewHolder) currentItemHolder, adapterPosition);
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        onItemSelected((BaseViewHolder) viewHolder, adapterPosition);
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {
        onScrollProgress(scrollPosition, currentPosition, newPosition, (BaseViewHolder) currentHolder, (BaseViewHolder) newCurrent);
    }

    @Override
    public void onItemTransform(View view, float position) {

    }

    /**
     * Adapter over the label strings. Each row's look depends on the dialog's selectedName and
     * lastName, so changes to them show only after notifyDataSetChanged.
     */
    private class HeartAdapter extends BaseQuickAdapter {


        public HeartAdapter(List data) {
            super(R.layout.item_select_heart_dialog, data);
        }

        protected void bindName(BaseViewHolder holder, String item) {
            ImageView bgImageView = holder.getView(R.id.iv_bg);
            ImageView heartImageView = holder.getView(R.id.iv_img);
            TextView nameText = holder.getView(R.id.tv_name);
            ImageView selectedImageView = holder.getView(R.id.iv_select);
            nameText.setText(item);

            heartImageView.setVisibility(View.VISIBLE);
            // The icon is looked up by name from the row's layout position, e.g. position 3 loads
            // icon_person_heart_big_3 from this package's drawables.
            heartImageView.setImageResource(mContext.getResources().getIdentifier("icon_person_heart_big_" + holder.getLayoutPosition(),"drawable",mContext.getPackageName()));


            // Three states by label: checked with background for selectedName, unchecked without
            // background for lastName unless it is empty or the first label, and no mark
            // otherwise. Matching is by string, so equal labels would be marked together.
            if (selectedName.equals(item)) {
                selectedImageView.setVisibility(View.VISIBLE);
                selectedImageView.setImageResource(R.drawable.cb_public_checked);
                bgImageView.setVisibility(View.VISIBLE);
            } else if (!lastName.equals("") && !lastName.equals("无") && lastName.equals(item)) {
                selectedImageView.setVisibility(View.VISIBLE);
                selectedImageView.setImageResource(R.drawable.cb_public_unchecked);
                bgImageView.setVisibility(View.INVISIBLE);
            } else {
                selectedImageView.setVisibility(View.GONE);
                bgImageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindName(holder, (String) item);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Hides the keyboard, then closes without sending anything.
            case R.id.iv_cancel:
                KeyboardUtil2.hideSoftInput(context, contentEdit);
                this.dismiss();
                break;
            case R.id.ll_select_heart:
                selectionMode = 0;
                setSelectionMode(selectionMode);
                break;
            // Tapping the end-time label only switches to text mode, which makes the picker
            // visible.
            case R.id.tv_end_time:
                selectionMode = 1;
                setSelectionMode(selectionMode);
                break;
            case R.id.tv_ensure:
                String content = contentEdit.getText().toString().trim();
                if (selectionMode == 1) {
                    if (StringUtil.isBlank(content)) {
                        Toast.makeText(context, "请填写当前状态", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The end must lie more than one minute ahead: with now at 1,000,000 ms, an
                    // end of 1,060,000 ms is rejected and 1,060,001 ms passes.
                    if (feelingTime <= System.currentTimeMillis() + 60 * 1000) {
                        Toast.makeText(context, "结束时间不能晚于当前时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // After leaving text mode by tapping the preset area, selectedName stays empty
                    // until a preset is picked, so this asks for one.
                    if (StringUtil.isBlank(selectedName)) {
                        Toast.makeText(context, "请选择当前心情状态", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                submitFeeling(selectionMode, content);
                break;
            // This view closes the dialog only once ready is set 700 ms after show, so an earlier
            // tap on it is ignored.
            case R.id.view:
                if (ready) {
                    dismiss();
                }
                break;
        }
    }

    private boolean ready = false;
    private Handler handler = new Handler();

    @Override
    public void show() {
        super.show();
        // The Handler uses the looper of the thread that built the dialog, so the flag is set on
        // that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 700);
    }
}
