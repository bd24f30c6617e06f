/*
 * Runs the screen that creates a new schedule entry or, when given an appointment bean, edits an
 * existing one. Views, the TimeSelectDialog callback and the results from RepetitleActivity and
 * RemindActivity all write the same fields: startTime, endTime, wholeDayFlag, repeatRule,
 * alarmMillis and reminderMinutes. saveEvent reads those fields, checks them and sends them to the
 * server through ContactHelper. On success it writes a new entry into the system calendar provider
 * and, for new and edited entries alike, a row into the local agenda table. initViews must call
 * bindViews before anything else, because every later step uses the views that bindViews looks up.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.AgendaUris;
import com.calnonia.socialconnect.model.CalendarListBean;
import com.calnonia.socialconnect.view.TimeSelectDialog;
import com.calnonia.util.ChineseDateParser;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ScheduleItem;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 创建日程
 **/

public class CreateCalendarActivity extends AbsBaseActivity implements View.OnClickListener,
        TimeSelectDialog.TimeSelectListener {
    private EditText titleEdit;
    private CheckBox wholeDayCheckBox;
    private TextView startTimeView;
    private TextView stopTimeView;
    private TextView repeatView;
    private TextView remindView;
    private Intent intent;
    /**
     * Request codes that onActivityResult uses to tell the reminder result from the repeat result.
     */
    private int remindRequestCode = 606;
    private int repeatRequestCode = 666;
    /**
     * Boolean twin of wholeDayFlag. The checkbox handler and initViews set both together, so they
     * must stay in step.
     */
    private boolean isAllDay;
    private Topbar topbar;
    private String summary = "";
    private String remark;
    private long eventId = 0; // 事件id，编辑已有日程时非0
    private int calendarType = 3; // 日历类型
    private int wholeDayFlag = 0; // 是否全天，0-否，1-是
    private int repeatRule = 0; // 重复周期 0-不重复，1-每天，2-工作日，3-每两天，4-每三天，5-每周，6-每月，7-每年
    private long startTime = 0; // 开始时间
    private long endTime = 0; // 结束时间
    /**
     * Set when the screen loads, in bindViews and again in initViews. Default times (+30 and +90
     * minutes) and the reset when all-day is switched off are both counted from this value, not
     * from the current clock.
     */
    private long currentTime;
    private int eventType = 1; // 日历事件类型
    private String location = ""; // 事件地点
    private String extraInfo = "0"; // 扩展信息
    /**
     * Absolute epoch milliseconds of the reminder, or 0 for none. onTimeSelected moves it along
     * with the start time, and it is sent to the server and stored locally as alarm_time.
     */
    private long alarmMillis = 0; // 提醒时间（毫秒）
    private long repeatUntil = 0; // 重复截止日期，设置了重复周期时使用
    private long reserved = 0; // 保留字
    private int priority = 0;
    /**
     * Label of the chosen reminder, passed back to RemindActivity so it can show the current
     * choice.
     */
    private String remindContent = ""; // 当前选中的提醒项
    /**
     * Lead time in minutes for the system calendar reminder row written by insertCalendarEvent. It
     * can be negative for all-day reminders that fall after the event's midnight start.
     */
    private int reminderMinutes = 0; // 提前提醒时间（分钟）
    /**
     * Scratch Calendar shared by onActivityResult and the all-day toggle. Each use first calls
     * setTime, so no earlier value carries over.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Raw calendar provider URIs used by insertCalendarEvent for the event insert and the reminder
     * insert.
     */
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";


    /**
     * Builds a new SimpleDateFormat on each call, so the result follows the device's default time
     * zone and locale.
     */
    private String formatMillis(long ms, String format) {
        Date date = new Date(ms);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Looks up every view, fills in a default one-hour slot and registers the listeners. For
     * example, at 10:00 the start shows 10:30 and the end shows 11:30. This runs before initViews
     * reads the title extra, so summary is still empty here.
     */
    private void bindViews() {
        titleEdit = findViewById(R.id.act_new_schedule_title);
        wholeDayCheckBox = findViewById(R.id.act_new_schedule_checkbox);
        RelativeLayout startTimeRl = findViewById(R.id.act_new_schedule_starttime_rl);
        startTimeView = findViewById(R.id.act_new_schedule_starttime);
        RelativeLayout stopTimeRl = findViewById(R.id.act_new_schedule_stoptime_rl);
        stopTimeView = findViewById(R.id.act_new_schedule_stoptime);
        repeatView = findViewById(R.id.act_new_schedule_repetitle);
        remindView = findViewById(R.id.act_new_schedule_remind);
        RelativeLayout repetitleRl = findViewById(R.id.rl_repetitle);
        RelativeLayout remindRl = findViewById(R.id.rl_remind);
        if (StringUtil.isNotBlank(summary)) {
            titleEdit.setText(summary);
        }
        currentTime = System.currentTimeMillis();
        startTime = currentTime + (60000 * 30);// 系统当前时间，默认弹出一个小时的时间
        endTime = currentTime + (60000 * 90);
        String startTimeStamp = formatMillis(startTime, "yyyy-MM-dd HH:mm");
        String endTimeStamp = formatMillis(endTime, "yyyy-MM-dd HH:mm");
        startTimeView.setText(startTimeStamp);
        stopTimeView.setText(endTimeStamp);
        startTimeRl.setOnClickListener(this);
        stopTimeRl.setOnClickListener(this);
        repetitleRl.setOnClickListener(this);
        remindRl.setOnClickListener(this);
        wholeDayCheckBox.setOnClickListener(this);
        topbar = findViewById(R.id.act_new_schedule_topbar);
        topbar.setTitleAndVisibility("新建日程", true, false, true);
        topbar.setSlotText("完成", 4);
        // Only afterTextChanged acts: the "完成" button can be clicked only while the title is not
        // blank.
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                topbar.setRightAreaTextBtnClickable(StringUtil.isNotBlank(s.toString()));
            }
        });
        // startTime was just set to now plus 30 minutes, so this block always runs. It reformats
        // both times through DateUtil and resets the repeat and reminder labels and values to
        // "none".
        if (startTime > 0) {
            String startTime = DateUtil.formatWithPattern(this.startTime, "yyyy-MM-dd HH:mm");
            startTimeView.setText(startTime);
            repeatView.setText("永不");
            remindView.setText("无");
            repeatRule = 0;
            reminderMinutes = 0;
        }
        if (endTime > 0) {
            String endTime = DateUtil.formatWithPattern(this.endTime, "yyyy-MM-dd HH:mm");
            stopTimeView.setText(endTime);
        }
    }

    /**
     * Writes one event into calendar 1 of the system provider, then one alert reminder for it
     * using reminderMinutes. Null context, empty title or empty description returns false at once.
     * A zero start becomes now, and a zero end becomes start plus 600,000 ms (10 minutes). The
     * event carries the device's default time zone id.
     */
    private boolean insertCalendarEvent(Context context, String title, String description, long start, long end) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }
        if (start == 0) {
            start = Calendar.getInstance().getTimeInMillis();
        }
        if (end == 0) {
            end = start + 1000 * 60 * 10;
        }
        try {
            // 1. 插入日历事件
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.EVENT_LOCATION, "示例中心");
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), values);// 将事件插入到相应的Uri中
            // This local eventId shadows the field, so the activity's edit id is not changed here.
            long eventId = ContentUris.parseId(eventUri);
            if (eventId == 0) {
                return false;
            }
            // 2.添加提醒
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminders.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri remindersUri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), reminders);
            // The success toast appears once the reminder insert returns, whatever its result. The
            // return value is true only when the reminder row got a nonzero id.
            ToastUtil.showShort("创建成功");
            return remindersUri != null && ContentUris.parseId(remindersUri) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析输入日历标题获取时间
     */
    private void parseTitleAndTime() {
        // Splits the incoming summary with ChineseDateParser into a name, a remark and an optional
        // date. currentTime must already be set, because the fallback branches count the default
        // slot from it.
        if (StringUtil.isNotBlank(summary)) {
            ScheduleItem item = new ChineseDateParser(CreateCalendarActivity.this).parse(summary);
            // A parsed name longer than two characters together with a non-blank remark puts only
            // the remark in the title. Every other case keeps the full summary as the title.
            if (StringUtil.isNotBlank(item.getName()) && item.getName().length() > 2) {
                if (StringUtil.isNotBlank(item.getRemark())) {
                    titleEdit.setText(item.getRemark());
                    if (item.getCalendar() != null) {
                        Date date = item.getCalendar().getTime();
                        long end = date.getTime();
                        // A future parsed date is offered in a dialog and applied only if
                        // confirmed. A past date falls back to the default now+30 to now+90 minute
                        // slot.
                        if (end > System.currentTimeMillis()) {
                            showPickDateDialog(date);
                        } else {
                            startTime = currentTime + (60000 * 30);
                            endTime = currentTime + (60000 * 90);
                        }
                    }
                } else {
                    titleEdit.setText(summary);
                    startTime = currentTime + (60000 * 30);
                    endTime = currentTime + (60000 * 90);
                }
            } else {
                titleEdit.setText(summary);
                if (item.getCalendar() != null) {
                    Date date = item.getCalendar().getTime();
                    long end = date.getTime();
                    if (end > System.currentTimeMillis()) {
                        showPickDateDialog(date);
                    } else {
                        startTime = currentTime + (60000 * 30);
                        endTime = currentTime + (60000 * 90);
                    }
                }
            }
            // With any non-blank summary the done button is enabled, even when no date was found.
            topbar.setRightAreaTextBtnClickable(true);
        } else {
            topbar.setRightAreaTextBtnClickable(false);
        }
    }

    /**
     * 特殊时间处理弹窗
     */
    private void showPickDateDialog(final Date date) {
        // Confirming sets start to the parsed moment and end to one hour (3,600,000 ms) later, in
        // both the views and the fields. For example, a parsed 15:00 gives 15:00–16:00. Cancelling
        // leaves the current times as they are.
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_creatcalendar_gegextime, null);
        final TextView positiveBtn = (TextView) view.findViewById(R.id.tv_ok);
        final TextView negativeBtn = (TextView) view.findViewById(R.id.tv_cancel);
        // The no-title window feature must be requested before content is added to the dialog;
        // Android rejects the request once content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _startTime = formatMillis(date.getTime(), "yyyy-MM-dd HH:mm");
                String _stopTime = formatMillis(date.getTime() + (60000 * 60), "yyyy-MM-dd HH:mm");
                startTimeView.setText(_startTime);
                stopTimeView.setText(_stopTime);
                CreateCalendarActivity.this.startTime = date.getTime();
                CreateCalendarActivity.this.endTime = date.getTime() + (60000 * 60);
                dialog.dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the local agenda table in step with the server, keyed by account id and event id. For
     * a new entry the id comes from the server reply, and for an edit the existing eventId wins
     * over it.
     */
    private void saveCalendarRecord(JSONObject resultObject) {
        // The result is unboxed, so a missing "eventid" fails unless eventId was already set for an
        // edit.
        long tempEventId = JsonReflector.extractValue(resultObject, "eventid", Long.class);
        if (eventId != 0) {
            tempEventId = eventId;
        }
        String[] where = {"" + AccountManager.getInstance().getAccountId(), "" + tempEventId};
        boolean recodeExist = false;
        // Only edits look for an existing row. A new entry always goes straight to insert.
        if (eventId > 0) {
            Cursor cursor = activity.getContentResolver().query(AgendaUris.getAgendaUri(activity), null,
                    "accountid =? and event_id =? ",
                    where, null);
            // The cursor is closed on both paths, whether or not a match was found.
            if (null != cursor && cursor.getCount() > 0) {
                recodeExist = true;
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("event_id", tempEventId);
        values.put("accountid", AccountManager.getInstance().getAccountId());
        values.put("alarm_time", alarmMillis);
        values.put("end_time", endTime);
        values.put("remark", remark);
        values.put("rule", repeatRule);
        values.put("start_time", startTime);
        // stop_time holds the repeat end date (repeatUntil), while end_time holds the event's own
        // end.
        values.put("stop_time", repeatUntil);
        values.put("summary", summary);
        values.put("whole_day", wholeDayFlag);
        // Update when the edit's row already exists, otherwise insert. An edit whose local row is
        // gone is therefore re-created.
        if (recodeExist) {
            activity.getContentResolver().update(AgendaUris.getAgendaUri(activity), values,
                    "accountid =? and event_id =? ",
                    where);
        } else {
            activity.getContentResolver().insert(AgendaUris.getAgendaUri(activity), values);
        }
    }

    /**
     * Sets up the screen in a fixed order: ask for calendar permission, bind views, read extras,
     * apply the default times, parse the title, then load an appointment bean if one was passed.
     * Each later step overwrites what the earlier ones put in the views.
     */
    @Override
    protected void initViews(View rootView) {
        requestPermissions(IPermissionEnum.PERMISSION.CALENDAR);
        bindViews();
        summary = getIntent().getStringExtra("titleTv");
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        // -1 marks a missing id. eventId then stays 0, which the rest of the class treats as
        // creating a new entry.
        long tempEventId = getIntent().getLongExtra("id", -1);
        if (tempEventId != -1) {
            eventId = tempEventId;
        }
        // Refreshed here so that parseTitleAndTime's fallbacks and the default slot use the same
        // base time.
        currentTime = System.currentTimeMillis();
        startTime = currentTime + (60000 * 30);// 系统当前时间，默认弹出一个小时的时间
        endTime = currentTime + (60000 * 90);
        parseTitleAndTime();

        // An appointment bean switches the screen into edit mode and loads title, all-day flag,
        // times, repeat rule, alarm and remark from it.
        CalendarListBean appointmentBean = (CalendarListBean) getIntent().getSerializableExtra("appointmentBean");
        if (appointmentBean != null) {
            topbar.setTitleAndVisibility("编辑日程", true, false, true);
            titleEdit.setText(appointmentBean.getSummary());
            // Puts the cursor after the loaded title, so the user can keep typing at the end.
            titleEdit.setSelection(appointmentBean.getSummary().length());
            int isAllDay = appointmentBean.getWholeday();
            wholeDayFlag = isAllDay;
            this.isAllDay = isAllDay == 1;
            wholeDayCheckBox.setChecked(this.isAllDay);
            // A timed entry shows both times with hours and minutes. An all-day entry shows the
            // start as a date only, while the end still shows its time.
            if (isAllDay == 0) {
                startTimeView.setText(DateUtil.formatWithPattern(appointmentBean.getStartTime(), "yyyy-MM-dd HH:mm"));
                stopTimeView.setText(DateUtil.formatWithPattern(appointmentBean.getEndTime(), "yyyy-MM-dd HH:mm"));
                startTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                stopTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                startTime = appointmentBean.getStartTime();
                endTime = appointmentBean.getEndTime();
            } else if (isAllDay == 1) {
                startTimeView.setText(DateUtil.formatWithPattern(appointmentBean.getStartTime(), "yyyy-MM-dd"));
                stopTimeView.setText(DateUtil.formatWithPattern(appointmentBean.getEndTime(), "yyyy-MM-dd HH:mm"));
                startTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                stopTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                startTime = appointmentBean.getStartTime();
                endTime = appointmentBean.getEndTime();
            }
            // Rules 0–7 get a label here. Any other value leaves the "永不" text that bindViews set,
            // while repeatRule keeps the raw value.
            int rule = appointmentBean.getRule();
            repeatRule = rule;
            if (rule == 0) {
                repeatView.setText("永不");
            } else if (rule == 1) {
                repeatView.setText("重复：每天");
            } else if (rule == 2) {
                repeatView.setText("重复：工作日(周一至周五)");
            } else if (rule == 3) {
                repeatView.setText("重复：每两天");
            } else if (rule == 4) {
                repeatView.setText("重复：每三天");
            } else if (rule == 5) {
                repeatView.setText("重复：每周");
            } else if (rule == 6) {
                repeatView.setText("重复：每月");
            } else if (rule == 7) {
                repeatView.setText("重复：每年");
            }
            long alarm = appointmentBean.getAlarmTime();
            alarmMillis = alarm;
            long currentTimeMillis = System.currentTimeMillis();
            if (alarm != 0) {
                // t is whole minutes from the alarm to the event start, with integer division truncating
                // toward zero; e.g. an alarm 20 minutes before the start gives t = 20, shown as
                // "15分钟前". Each label covers a range from its own minute count up to the next one.
                long t = (appointmentBean.getStartTime() - alarm) / (60 * 1000);
                // Lead times of 1 to 4 minutes match no range and fall to the final else. For
                // example, t = 3 shows "无", and so does a negative t, where the alarm lies after
                // the start.
                if (t == 0) {
                    remindView.setText("日程开始时");
                } else if ((t > 5 && t < 15) || t == 5) {
                    remindView.setText("5分钟前");
                } else if ((t > 15 && t < 30) || t == 15) {
                    remindView.setText("15分钟前");
                } else if ((t > 30 && t < 60) || t == 30) {
                    remindView.setText("30分钟前");
                } else if ((t > 60 && t < 120) || t == 60) {
                    remindView.setText("1小时前");
                } else if ((t > 120 && t < 1440) || t == 120) {
                    remindView.setText("2小时前");
                } else if ((t > 1440 && t < 2880) || t == 1440) {
                    remindView.setText("1天前");
                } else if ((t > 2880 && t < 10080) || t == 2880) {
                    remindView.setText("2天前");
                } else if (t > 10080 || t == 10080) {
                    remindView.setText("1周前");
                } else if (t < 0) {
                    remindView.setText("无");
                } else {
                    remindView.setText("无");
                }
            } else {
                remindView.setText("无");
            }
            remark = appointmentBean.getRemark();
        }
        // "完成" first checks login, then the title, then saves. Back returns to the details screen
        // only in edit mode.
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
                if (AccountManager.getInstance().checkNeedLogin(CreateCalendarActivity.this)) {
                    return;
                }
                // The save is refused only when both the typed title and the incoming summary are
                // blank. The button is then disabled again.
                if (StringUtil.isBlank(titleEdit.getText().toString()) && StringUtil.isBlank(summary)) {
                    topbar.setRightAreaTextBtnClickable(false);
                    ToastUtil.showShort("标题不能为空");
                } else {
                    // 提交日程
                    saveEvent();
                }
            }

            @Override
            public void onBackClick(View v) {
                // A new entry just closes the screen. An edit opens CalendarDetailsActivity for
                // the same event id before closing.
                if (eventId == 0) {
                    summary = "";
                    finish();
                } else {
                    Intent i = new Intent(CreateCalendarActivity.this, CalendarDetailsActivity.class);
                    i.putExtra("eventid", eventId);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    @Override
    public void onReleased() {
        // Unregisters from the event bus, so onEventMainThread stops receiving intents once the
        // screen is released.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle b) {

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. The title,
     * start and end must be present, the times must not be in the past, and end must come after
     * start. Only then is the save sent to the server.
     */
    public void saveEvent() {
        // The title is re-read from the edit box, so the text on screen at save time is what gets
        // stored.
        summary = titleEdit.getText().toString();// 标题
        if (StringUtil.isBlank(summary)) {
            ToastUtil.showShort("请输入标题");
            return;
        }
        if (startTime == 0) {
            ToastUtil.showShort("请输入开始时间");
            return;
        }
        if (endTime == 0) {
            ToastUtil.showShort("请输入结束时间");
            return;
        }
        // A past start is allowed only for all-day entries, whose start is midnight of the day.
        // For example, an all-day entry today runs 00:00:00–23:59:59 and passes because its end is
        // still ahead. A past end is always rejected.
        if ((startTime < System.currentTimeMillis() && wholeDayFlag == 0) || endTime < System.currentTimeMillis()) {
            ToastUtil.showShort("输入时间有误");
            return;
        }
        if (startTime >= endTime) {
            ToastUtil.showShort("结束时间必须大于开始时间");
            return;
        }
        // Repeating entries get a fixed repeat end date. Without a repeat rule, repeatUntil keeps
        // its current value, which starts at 0.
        if (repeatRule != 0) {
            repeatUntil = DateUtil.parseDate("2058-01-01");
        }
        // The wait dialog is closed in both the success and the failure callback.
        showWaitDialog();
        ContactHelper.requestSaveCalendarEvent(
                eventId,
                calendarType,
                summary,
                remark,
                location,
                startTime,
                endTime,
                alarmMillis,
                eventType,
                extraInfo,
                0,
                wholeDayFlag,
                repeatRule,
                repeatUntil,
                reserved,
                priority,
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, org.json.JSONObject resultObject) {
                        dismissTipDialogSafely();
                        if (eventId == 0) {
                            insertCalendarEvent(activity, summary, "示例应用", startTime, endTime);
                        }
                        saveCalendarRecord(resultObject);
                        if (eventId == 0) {
                            PersonTagStateController.getInstance().postUpdateEvent();
                            finish();
                        } else {
                            Intent i = new Intent(CreateCalendarActivity.this, CalendarDetailsActivity.class);
                            i.putExtra("eventid", eventId);
                            startActivity(i);
                            PersonTagStateController.getInstance().postUpdateEvent();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String resultNote) {
                        dismissTipDialogSafely();
                        ToastUtil.showShort(resultNote);
                    }
                });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_create_calendar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == remindRequestCode && resultCode == RemindActivity.RESULT_CODE) {
            if (data != null) {
                remindContent = data.getStringExtra("remindContent");
                // The returned label is shown as is, even if none of the branches below match it.
                remindView.setText(remindContent);
                // Midnight of the start day, used as the base for the whole-day reminder times below.
                calendar.setTime(new Date(startTime));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long todatyZeroTime = calendar.getTime().getTime();
                // For timed events alarmMillis = startTime minus the lead time; e.g. "15分钟前" gives
                // startTime - 900,000 ms. "日程开始时" stores startTime as the alarm.
                if (wholeDayFlag == 0) {// 非全天
                    // Labels that match no branch, such as "无", leave alarmMillis and
                    // reminderMinutes unchanged.
                    if (!StringUtil.isBlank(remindContent)) {
                        if (remindContent.equals("日程开始时")) {
                            reminderMinutes = 0;
                            alarmMillis = startTime;
                        } else if (remindContent.equals("5分钟前")) {
                            reminderMinutes = 5;
                            alarmMillis = startTime - 300000;
                        } else if (remindContent.equals("15分钟前")) {
                            reminderMinutes = 15;
                            alarmMillis = startTime - 900000;
                        } else if (remindContent.equals("30分钟前")) {
                            reminderMinutes = 30;
                            alarmMillis = startTime - 1800000;
                        } else if (remindContent.equals("1小时前")) {
                            reminderMinutes = 60;
                            alarmMillis = startTime - 3600000;
                        } else if (remindContent.equals("2小时前")) {
                            reminderMinutes = 120;
                            alarmMillis = startTime - 7200000;
                        } else if (remindContent.equals("1天前")) {
                            reminderMinutes = 1440;
                            alarmMillis = startTime - 86400000;
                        } else if (remindContent.equals("2天前")) {
                            reminderMinutes = 2880;
                            alarmMillis = startTime - 172800000;
                        } else if (remindContent.equals("1周前")) {
                            reminderMinutes = 10080;
                            alarmMillis = startTime - 604800000;
                        }
                    }
                } else if (remindContent.equals("日程当天(9:00)")) {
                    // 9:00 on the start day is 540 minutes after its midnight start.
                    alarmMillis = todatyZeroTime + 32400000;
                    // Negative because the alarm falls 540 minutes after the all-day start at
                    // midnight.
                    reminderMinutes = -540;
                } else if (remindContent.equals("1天前(9:00)")) {
                    // Midnight minus 54,000,000 ms (15 hours) is 9:00 the day before. 900 minutes
                    // is those same 15 hours.
                    alarmMillis = todatyZeroTime - 54000000;
                    reminderMinutes = 900;
                } else if (remindContent.equals("2天前(9:00)")) {
                    // 140,400,000 ms is 39 hours, so the alarm lands at 9:00 two days before; 2340
                    // minutes equals 39 × 60.
                    alarmMillis = todatyZeroTime - 140400000;
                    reminderMinutes = 2340;
                } else if (remindContent.equals("1周前(9:00)")) {
                    // 572,400,000 ms is 159 hours (7 days less 9 hours), so the alarm lands at
                    // 9:00 seven days before; 9540 = 159 × 60.
                    alarmMillis = todatyZeroTime - 572400000;
                    reminderMinutes = 9540;
                }
            }
        } else if (requestCode == repeatRequestCode && resultCode == RepetitleActivity.RESULT_CODE) {
            if (data != null) {
                String repeatContent = data.getStringExtra("repetitleContent");
                repeatView.setText(repeatContent);
                // Only these five labels change repeatRule. Any other returned text changes the
                // view only.
                if (!StringUtil.isBlank(repeatContent)) {
                    if (repeatContent.equals("永不")) {
                        repeatRule = 0; // 重复周期 0-不重复，1-每天，2-工作日，3-每两天，4-每三天，5-每周，6-每月，7-每年
                    } else if (repeatContent.equals("每天")) {
                        repeatRule = 1;
                    } else if (repeatContent.equals("每周")) {
                        repeatRule = 5;
                    } else if (repeatContent.equals("每月")) {
                        repeatRule = 6;
                    } else if (repeatContent.equals("每年")) {
                        repeatRule = 7;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The type passed to TimeSelectDialog is 1 for start and 2 for end, the same values
        // onTimeSelected uses to decide which field to set. The boolean follows isAllDay.
        switch (v.getId()) {
            case R.id.act_new_schedule_starttime_rl: // 默认取开始时间
                if (!isAllDay) {
                    new TimeSelectDialog(this, false, 1, startTimeView, this).show();
                } else {
                    new TimeSelectDialog(this, true, 1, startTimeView, this).show();
                }
                break;
            case R.id.act_new_schedule_stoptime_rl: // 默认取结束时间
                if (!isAllDay) {
                    new TimeSelectDialog(this, false, 2, stopTimeView, this).show();
                } else {
                    new TimeSelectDialog(this, true, 2, stopTimeView, this).show();
                }
                break;
            case R.id.rl_repetitle:
                intent = new Intent(this, RepetitleActivity.class);
                // Passes the current rule so that RepetitleActivity opens on it; the choice comes
                // back through onActivityResult.
                intent.putExtra("rrule", repeatRule);
                startActivityForResult(intent, repeatRequestCode);
                break;
            case R.id.rl_remind:
                intent = new Intent(this, RemindActivity.class);
                // Passes the all-day flag and the current label. onActivityResult reads timed
                // labels only when wholeDayFlag is 0 and the 9:00 labels otherwise.
                intent.putExtra("flag", isAllDay);
                intent.putExtra("remindContent", remindContent);
                startActivityForResult(intent, remindRequestCode);
                break;
            case R.id.act_new_schedule_checkbox: // 全天
                // Turning all-day on moves start to 00:00:00 of its day and end to 23:59:59 of the
                // end's day. For example, 10:30–11:30 on one day becomes that whole day. The
                // reminder is cleared because the timed and all-day reminder choices differ.
                if (!isAllDay) {
                    wholeDayCheckBox.setChecked(true);
                    isAllDay = true;
                    wholeDayFlag = 1;
                    calendar.setTime(new Date(startTime));
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    startTime = calendar.getTime().getTime();
                    Calendar ca = Calendar.getInstance();
                    ca.setTime(new Date(endTime));
                    ca.set(Calendar.HOUR_OF_DAY, 23);
                    ca.set(Calendar.MINUTE, 59);
                    ca.set(Calendar.SECOND, 59);
                    endTime = ca.getTime().getTime();
                    startTimeView.setText(DateUtil.formatDayLabel(startTime));
                    stopTimeView.setText(DateUtil.formatDayLabel(endTime));
                    remindContent = "无";
                    remindView.setText("无");
                    alarmMillis = 0;
                    reminderMinutes = 0;
                } else if (isAllDay) {
                    // Turning all-day off clears the reminder and restores the default slot
                    // counted from currentTime, the load time, so views and fields match again.
                    wholeDayCheckBox.setChecked(false);
                    isAllDay = false;
                    wholeDayFlag = 0;
                    remindContent = "无";
                    remindView.setText("无");
                    alarmMillis = 0;
                    reminderMinutes = 0;
                    String startTime = formatMillis(currentTime + (60000 * 30), "yyyy-MM-dd HH:mm");
                    String endTime = formatMillis(currentTime + (60000 * 90), "yyyy-MM-dd HH:mm");
                    startTimeView.setText(startTime);
                    stopTimeView.setText(endTime);
                    // 与显示的时间保持一致
                    this.startTime = currentTime + (60000 * 30);
                    this.endTime = currentTime + (60000 * 90);
                }
                // Resets both time colours, which also removes the red that onTimeSelected sets
                // for an invalid end.
                startTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                stopTimeView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
                break;
        }
    }

    /**
     * 收到标签更新事件时重新保存日程
     *
     * @param intent
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only the tag-update action triggers a resave. That resave runs saveEvent's full checks
        // and server request again.
        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
            saveEvent();
        }
    }

    /**
     * Applies a picked time. Type 1 sets the start and derives a new end. Any other type sets the
     * end and marks an end that is not after the start in red.
     */
    @Override
    public void onTimeSelected(long timestamp, int type) {
        if (type == 1) {// 开始时间
            // Moves the alarm by the same amount as the start, so the lead time stays the same.
            // For example, with start 10:00 and alarm 9:45, a new start of 14:00 moves the alarm
            // to 13:45.
            if (alarmMillis != 0) {
                alarmMillis += timestamp - startTime;
            }
            startTime = timestamp;
            // A timed entry ends one hour after the new start. An all-day entry ends at 23:59:59
            // of the start's day.
            if (!isAllDay) {
                endTime = startTime + (60000 * 60);// 结束时间默认为开始时间加一小时
                String time = formatMillis(endTime, "yyyy-MM-dd HH:mm");
                stopTimeView.setText(time);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(startTime));
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                endTime = calendar.getTime().getTime();
                String str = DateUtil.formatDayLabel(endTime);
                stopTimeView.setText(str);
            }
        } else {// 结束时间
            // The bad end is still stored before the early return, so saveEvent later rejects it
            // with its own toast.
            endTime = timestamp;
            if (endTime < startTime || endTime == startTime) {
                stopTimeView.setTextColor(activity.getResources().getColor(R.color.red));
                return;
            }
        }
    }
}
