/*
 * Edits a single text value that arrives in Intent extras, validates it and hands it back, either
 * as an activity result or to an edit listener. initViews runs readIntentExtras, bindViews and
 * setupViews in that order, because each step reads fields the one before it filled. The bit flags
 * in mode decide which input is shown (a plain EditText, or an AutoCompleteTextView for email),
 * its layout, the counters and which checks submit applies. Text watchers on both inputs cut text
 * to countLimit and refresh the counters, and the email input also rebuilds its suffix
 * suggestions. onResume focuses whichever input is visible and opens the keyboard after a short
 * delay.
 */
package com.calnonia.core.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class EditActivity extends AbsBaseActivity {
    /**
     * Intent extra keys for the hint and the description; the other extras are read with literal
     * keys in readIntentExtras.
     */
    public static String EXTRA_HINT = "hint";
    public static String EXTRA_DESC = "desc";
    protected EditText inputEditText;
    private TextView dynamicCountTextView, descTextView;
    private AutoCompleteTextView autoCompleteTextView;
    private ImageButton clearButton;
    private TextView countTextView;
    private TextView countOutTextView;
    private LinearLayout countLayout;
    protected String inputText;
    private String defaultValue;
    /**
     * Bit flags read across the class: 1 and 2 pick single-line and minimum-height layouts and
     * enable the clear button, 0x20 shows the count row, 0x40 makes the inputs unfocusable, 0x80
     * gives eight lines, 0x100 allows empty input, 0x200 accepts a mobile or fixed-line number,
     * 0x400 requires a mobile number, and 0x800 switches to email input.
     */
    private int mode;
    /**
     * Maximum number of characters; limitTextLength cuts text down to it, and the counters show it
     * as the denominator.
     */
    private int countLimit;
    /**
     * Minimum length checked in submit; it is -1 when the extra is absent, so no length can fail
     * the check.
     */
    private int countLimitMin;
    private String title;
    private String hint, desc;
    protected String rightText = "完成";
    /**
     * Value 1 makes the right button return the trimmed text without any checks in submit; value
     * 18 makes limitTextLength drop carriage returns.
     */
    private int showType = 0;
    private Topbar topbar;
    private LinearLayout editLayout;
    private ArrayAdapter mailAdapter;
    /**
     * The one pending keyboard timer, kept so that a new focus request or onDestroy can cancel it.
     */
    private Timer keyboardTimer;
    /**
     * Each suffix is added after the text typed before "@" to build the email suggestions.
     */
    private String[] mailSuffixes = {"@staff.corp.example", "@qq.com", "@vip.sina.com", "@sina.com", "@126.com", "@163.com", "@hotmail.com", "@gmail.com", "@sohu.com"};

    /**
     * Called on every text change of the email input. A trailing "@" rebuilds the full suggestion
     * list. Text that already has an "@" rebuilds the list only when the first suggestion no
     * longer starts with the local part. Text with no "@" closes the dropdown.
     */
    private void updateMailSuggestions(CharSequence sequence) {
        // If the text ends with "@", show a list of mail suffixes
        if (sequence != null && sequence.toString().endsWith("@")) {
            String[] mails = new String[mailSuffixes.length];
            for (int i = 0; i < mailSuffixes.length; i++) {
                mails[i] = sequence.toString().substring(0, sequence.length() - 1) + mailSuffixes[i];
            }
            mailAdapter = new ArrayAdapter<>(activity, LayoutIds.login_item_textview, ViewIds.tv_mail, mails);
            autoCompleteTextView.setAdapter(mailAdapter);
            //设置此属性 则需要写到第几个字符，自动补全下拉列表才会显示（比如：写入行数在大于等于1元素时才会显示）
            autoCompleteTextView.setThreshold(sequence.length() - 1);
            // The dropdown hangs from the input row container rather than from the text view
            // itself.
            autoCompleteTextView.setDropDownAnchor(ViewIds.group_editview_ll);
            autoCompleteTextView.showDropDown();
        } else if (sequence.toString().contains("@")) {

            // Local part before the first "@", for example "al" for "al@q".
            String topQuery = sequence.toString().substring(0, sequence.toString().indexOf("@"));
            if (autoCompleteTextView.getAdapter() != null && autoCompleteTextView.getAdapter().getCount() > 0) {
                String topSuggestion = (String) autoCompleteTextView.getAdapter().getItem(0);
                // Example: the adapter holds "bob@…" entries and the user has changed the text to
                // "al@q". "bob@…" does not start with "al", so the list is rebuilt; while it still
                // matches, the existing adapter does the filtering and the dropdown is only shown
                // again.
                if (!topSuggestion.startsWith(topQuery)) {
                    // If the first item in the adapter doesn't start with the current query,
                    // then update the adapter with new suggestions
                    List<String> newSuggestions = new ArrayList<>();
                    for (int i = 0; i < mailSuffixes.length; i++) {
                        String suggestion = topQuery + mailSuffixes[i];
                        if (suggestion.startsWith(sequence.toString()) && !suggestion.equals(sequence.toString())) {
                            newSuggestions.add(suggestion);
                        }
                    }
                    // If no suffix fits, the previous adapter stays in place.
                    if (newSuggestions.size() > 0) {
                        mailAdapter = new ArrayAdapter<>(activity, LayoutIds.login_item_textview, ViewIds.tv_mail, newSuggestions);
                        autoCompleteTextView.setAdapter(mailAdapter);
                        autoCompleteTextView.setThreshold(topQuery.length());
                        autoCompleteTextView.setDropDownAnchor(ViewIds.group_editview_ll);
                        autoCompleteTextView.showDropDown();
                    }
                } else {
                    autoCompleteTextView.setDropDownAnchor(ViewIds.group_editview_ll);
                    autoCompleteTextView.showDropDown();
                }
            }
        } else {
            // No "@" in the text means there is nothing to complete.
            autoCompleteTextView.dismissDropDown();
        }
    }

    private void readIntentExtras() {
        // All values come from the starting Intent. String extras are null when absent, and the
        // later code checks them for emptiness before use.
        defaultValue = getIntent().getStringExtra("default_value");
        hint = getIntent().getStringExtra(EXTRA_HINT);
        desc = getIntent().getStringExtra(EXTRA_DESC);
        title = getIntent().getStringExtra("title");
        showType = getIntent().getIntExtra("showtype", 0);
        // The right button text replaces the default only when the extra is non-empty.
        String rtext = getIntent().getStringExtra("right_text");
        if (StringUtil.isNotEmpty(rtext)) {
            rightText = rtext;
        }
        countLimitMin = getIntent().getIntExtra("count_limit_min", -1);
        if (countLimit == 0) countLimit = Integer.MAX_VALUE;
        mode = getIntent().getIntExtra("mode", 0);
        countLimit = getIntent().getIntExtra("count_limit", 0);
        // Zero or a missing "count_limit" falls back to a limit of 100 characters.
        if (countLimit == 0) countLimit = 100;
    }

    /**
     * Looks up every view from the layout. It must run before setupViews, which uses each of these
     * fields without a null check.
     */
    private void bindViews() {
        topbar = findViewById(ViewIds.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        inputEditText = findViewById(ViewIds.group_editview);
        countLayout = findViewById(ViewIds.group_editview_count_ll);
        editLayout = findViewById(ViewIds.ll_edit);
        // A tap anywhere on the edit row moves focus into the plain input and opens the keyboard.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.requestFocus();
                KeyboardUtil2.requestFocusAndShowKeyboard(activity, inputEditText);
            }
        });
        countTextView = findViewById(ViewIds.group_editview_count_tv);
        countOutTextView = findViewById(ViewIds.group_editview_count_out_tv);
        clearButton = findViewById(ViewIds.group_editview_clear_ib);
        autoCompleteTextView = findViewById(ViewIds.group_actv);
        dynamicCountTextView = findViewById(ViewIds.tv_dynamic_count);
        descTextView = findViewById(ViewIds.tv_desc);
    }


    private boolean isValidPhone(String number) {
        if (null == number) {
            return false;
        }
        // Accepts exactly 11 digits: 1, then 3, 5 or 8, then nine more. "13812345678" passes,
        // while "12812345678" and 12-digit strings fail.
        return number.matches("^[1][358]\\d{9}$");
    }

    private boolean isNotNull(String number) {
        if (null == number) {
            return false;
        }
        return true;
    }


    /**
     * Applies the extras to the views: the top bar, which input is visible, focus and text
     * listeners, the counters, the default text, hint and description, the layout, and the
     * read-only and phone flags.
     */
    private void setupViews() {
        topbar.setTitleAndVisibility(title, true, false, true);
        topbar.setTexts("", "", rightText);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // With showType 1 the trimmed text goes straight back to the caller and skips
                // every check in submit.
                if (showType == 1) {
                    EditActivity.this.returnResult(inputEditText.getText().toString().trim());
                } else {
                    submit();
                }
            }

            @Override
            public void onBackClick(View v) {
                // The keyboard is hidden before finishing, so it does not stay open over the
                // previous screen.
                InputMethodManager heightProvider = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                heightProvider.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                EditActivity.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        // The dynamic counter is hidden only when mode equals 1 or 2 exactly, not when those bits
        // appear together with other flags.
        if ((this.mode == 1) || (this.mode == 2)) {
            dynamicCountTextView.setVisibility(View.GONE);
        }
        // Initial counter from the default value; a default of "abc" with the limit of 100 shows
        // "3/100字".
        dynamicCountTextView.setText((StringUtil.isEmpty(defaultValue) ? 0 : defaultValue.length()) + "/" + countLimit + "字");

        //check邮箱的时候特殊处理
        if ((this.mode & 0x800) != 0) {
            // In email mode the autocomplete view replaces the plain input, and submit reads from
            // it.
            autoCompleteTextView.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            // 初始化AutoCompleteTextView的适配器
            mailAdapter = new ArrayAdapter<>(
                    activity, LayoutIds.login_item_textview, ViewIds.tv_mail, mailSuffixes);
            // 设置AutoCompleteTextView的适配器
            autoCompleteTextView.setAdapter(mailAdapter);
            //设置此属性 则需要写到第几个字符，自动补全下拉列表才会显示（比如：写入行数在大于等于1元素时才会显示）
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setFocusable(true);
        } else {
            autoCompleteTextView.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.setFocusable(true);
        }

        // On focus the caret moves to the end. The clear button appears only when there is text
        // and mode has bit 1 or 2, and losing focus hides it.
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String inputText = autoCompleteTextView.getText().toString();
                    int length = inputText.length();
                    autoCompleteTextView.setSelection(length);

                    if (length > 0) {
                        if ((mode & 1) != 0 || ((mode & 2) != 0)) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String inputText = inputEditText.getText().toString();
                    int length = inputText.length();
                    inputEditText.setSelection(length);

                    if (length > 0) {
                        if ((mode & 1) != 0 || ((mode & 2) != 0)) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Both inputs are cleared, so the hidden one cannot keep stale text, and the count row is
        // reset to 0.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
                autoCompleteTextView.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                countTextView.setText(countText(0));
                countOutTextView.setVisibility(View.GONE);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // limitTextLength may replace the text here. That re-enters this watcher with the
                // shortened text, and the second pass finds it within the limit.
                String string = editable.toString();
                limitTextLength(string, inputEditText);
                int length = editable.length();
                // The shown count is capped. With a limit of 100 and 105 characters momentarily
                // present, it shows "100/100字".
                length = length > countLimit ? countLimit : length;
                dynamicCountTextView.setText(length + "/" + countLimit + "字");
            }
        });
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Suggestions are rebuilt as the characters change, before afterTextChanged
                // enforces the length limit.
                updateMailSuggestions(sequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                limitTextLength(string, autoCompleteTextView);
            }
        });
        // Bit 0x20 shows the count row, with the over-limit notice hidden at first.
        if ((mode & 0x20) != 0) {
            countLayout.setVisibility(View.VISIBLE);
            countTextView.setVisibility(View.VISIBLE);
            countOutTextView.setVisibility(View.GONE);
        } else {
            countLayout.setVisibility(View.GONE);
        }
        if (defaultValue != null && defaultValue.length() > 0) {
            if ((mode & 1) != 0 || ((mode & 2) != 0)) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        // Setting the default text fires the text watchers, so the counter, the clear button and,
        // in email mode, the suggestion logic all run on the initial value.
        if (StringUtil.isNotEmpty(defaultValue)) {
            inputEditText.setText(defaultValue);
            autoCompleteTextView.setText(defaultValue);
        }

        if (StringUtil.isNotEmpty(hint)) {
            inputEditText.setHint(hint);
            autoCompleteTextView.setHint(hint);
        }
        if (StringUtil.isNotEmpty(desc)) {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(desc);
        }
        LinearLayout.LayoutParams params;
        // Only one layout applies, checked in this order: bit 1 (single line, 53dp), then 0x80
        // (eight lines), then 2 (at least 45dp), otherwise four top-aligned lines.
        if ((mode & 1) != 0) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 53.0F), 1000);
            inputEditText.setLayoutParams(params);
            inputEditText.setSingleLine(true);
            inputEditText.setGravity(Gravity.CENTER_VERTICAL);
        } else if ((mode & 0x80) != 0) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputEditText.setLayoutParams(params);
            inputEditText.setLines(8);
            inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
            inputEditText.setScrollbarFadingEnabled(true);
        } else if ((mode & 2) != 0) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1000);
            inputEditText.setLayoutParams(params);
            inputEditText.setMinHeight(DensityUtil.dp2px(activity, 45.0F));

        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputEditText.setLayoutParams(params);
            inputEditText.setLines(4);
            inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
            inputEditText.setScrollbarFadingEnabled(true);

        }
        // Read-only mode
        if ((mode & 0x40) != 0) {
            // Read-only mode: both inputs refuse focus, so they cannot be edited.
            inputEditText.setFocusable(false);
            autoCompleteTextView.setFocusable(false);
        }
        // Phone number mode
        if ((mode & 0x400) != 0) {
            // Bit 0x400 switches the plain input to the phone keypad; submit then checks the
            // mobile number format.
            inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    /**
     * Makes the field focusable and focused, sets its line mode, and then shows the soft keyboard
     * 500 ms later on a timer thread, after the window has had time to take focus.
     */
    private void focusAndShowKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (mode == 1) {
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            // Setting the current text again re-applies it after the single-line switch, and the
            // caret is then moved to the end.
            editText.setText(editText.getText());
            editText.setSelection(editText.getText().toString().length());//移动光标到最后一位
        } else {
            editText.setMinLines(5);
        }
        // Cancels any earlier request, so at most one delayed keyboard show is pending.
        if (keyboardTimer != null) keyboardTimer.cancel();
        final Timer timer = new Timer();
        keyboardTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // The timer cancels itself after one run, which ends its thread.
                timer.cancel();
            }

        }, 500);
    }

    /**
     * Shared by both text watchers. If the text is longer than countLimit, it is cut to the limit,
     * the caret moves to the end and the over-limit notice is shown; otherwise the notice is
     * hidden. Empty text or a null view returns early, which leaves the clear button and the
     * notice as they were.
     */
    private void limitTextLength(String s, EditText etx) {
        if (StringUtil.isEmpty(s) || etx == null)
            return;
        int length;
        try {
            length = s.length();
            // Strip carriage returns for show type 18
            if (showType == 18) {
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '\r') {
                        String str = s.charAt(i) + "";
                        s = s.replace(str, "");
                    }
                }
            }

            // Trace with a limit of 100 and 105 pasted characters: setText with the first 100
            // re-enters through the watcher and hides the notice, then this call places the caret
            // at 100 and shows the notice again.
            if (exceedsLimit(length)) {
                etx.setText(s.substring(0, Math.min(countLimit, s.length())));
                etx.setSelection(Math.min(countLimit, s.length()));
                countOutTextView.setVisibility(View.VISIBLE);
            } else {
                countOutTextView.setVisibility(View.GONE);
            }
            // Shows the clear button for any non-empty text, whatever the mode bits are.
            if (length > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception is only logged, and the text stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Entry point for view setup; the order matters because each step reads fields set by the step
     * before.
     */
    @Override
    protected void initViews(View parentView) {
        readIntentExtras();
        bindViews();
        setupViews();
    }



    @Override
    protected void onDestroy() {
        // Cancels a pending keyboard show, so the timer does not touch a view after the activity
        // is destroyed.
        if (keyboardTimer != null) keyboardTimer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the trimmed text from whichever input the email flag selects, then runs the checks in
     * order. The first one that fails shows a toast and stops the submit.
     */
    protected void submit() {
        if ((mode & 0x800) != 0) {
            inputText = autoCompleteTextView.getText().toString().trim();
        } else {
            inputText = inputEditText.getText().toString().trim();
        }
        // Empty text is rejected unless mode has bit 0x100.
        if (StringUtil.isEmpty(inputText) && ((mode & 0x100) == 0)) {
            Toast.makeText(activity, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (inputText.length() < countLimitMin) {
            Toast.makeText(activity, "字数太少(最少" + countLimitMin + "个字符)", Toast.LENGTH_SHORT).show();
        } else if (((mode & 0x400) != 0) && !isValidPhone(inputText)) {
            Toast.makeText(activity, "请填写\"1(3/5/8)\" 开始的11位手机号码", Toast.LENGTH_SHORT).show();
        } else if (((mode & 0x200) != 0) && !isValidPhone(inputText) && !KeyboardUtil2.isPhoneNumber(inputText)) {
            Toast.makeText(activity, "请填写\"1(3/5/8)\" 开始的11位手机号码\n或者固定电话", Toast.LENGTH_SHORT).show();
        } else if (((mode & 0x800) != 0) && !isValidEmail(inputText)) {
            Toast.makeText(activity, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
        } else {
            // When a listener is set, it receives the text and this method does not finish the
            // activity; otherwise the text is returned as the activity result.
            if (listener != null) {
                listener.onEditFinish(activity, inputText);
            } else {
                returnResult(inputText);
            }
        }
    }

    /**
     * Count text without the character suffix, used when clearing resets the count row, for
     * example "0/100".
     */
    String countText(int count) {
        return count + "/" + countLimit;
    }

    boolean exceedsLimit(int length) {
        return length > countLimit;
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.edit_act;
    }

    public boolean isValidEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}" + "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\" + ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * Hides the keyboard, puts the text under "return_value" with RESULT_OK and finishes, so the
     * caller receives it in its result callback.
     */
    public void returnResult(String inputText) {
        InputMethodManager heightProvider = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        heightProvider.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        Intent intent = new Intent();
        intent.putExtra("return_value", inputText);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Callback that receives the final text in place of the activity result; implementations must
     * be Serializable.
     */
    public interface OnEditFinishListener extends Serializable {
        public void onEditFinish(Context activityContext, String content);
    }

    OnEditFinishListener listener;

    /**
     * Each resume focuses the visible input and schedules the keyboard. The plain input is checked
     * first, and the email input is used only when the plain one is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (inputEditText.getVisibility() == View.VISIBLE) {
            focusAndShowKeyboard(inputEditText);
        } else if (autoCompleteTextView.getVisibility() == View.VISIBLE) {
            focusAndShowKeyboard(autoCompleteTextView);
        }
    }
}
