/*
 * Shows the speech-recognition text of a voice message (MyRecord) after a coloured prefix, with a
 * loading bar while text is pending and a three-line collapse with an expand toggle. setData binds
 * a record and shows its current text. dispatchDraw then polls AudioManager every 200 ms while the
 * record has no text: it shows the loading bar while AudioManager holds the record and shows the
 * result once one appears. bindExpandable measures the laid-out text once per bind to set the
 * collapse, toggle label and alignment.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.StringUtil;

import app.chat.media.AudioManager;

public class CusVoiceTranslatingViewLeft extends RelativeLayout {

    private View contentView;
    private ProgressBar loadingBar;
    private Context context;
    private MyRecord record;
    /**
     * These are colour resource ids, not colour values. They are resolved each time text is bound,
     * so useDarkTheme only takes effect from the next setData or shown result.
     */
    private int textColorRes = R.color.blackzi, subTextColorRes = R.color.public_txt_color_888888;
    private TextView translateTextView, moreTextView;
    private LinearLayout editedLayout;

    public CusVoiceTranslatingViewLeft(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusVoiceTranslatingViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusVoiceTranslatingViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void showLoading(boolean loading) {
        contentView.setVisibility(VISIBLE);
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
        translateTextView.setVisibility(loading ? GONE : VISIBLE);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_voice_translating_view_left, this);

        contentView = findViewById(R.id.content);
        translateTextView = (TextView) findViewById(R.id.chat_voice_translate_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        moreTextView = findViewById(R.id.tv_content_more);
        editedLayout = findViewById(R.id.ll_edited);
    }

    private void bindExpandable(String str, boolean edited) {
        // The edited marker appears only when the edited flag is set and the text is not blank.
        // showTranslation always passes false, so a shown result hides the marker.
        if (edited && StringUtil.isNotBlank(str))
            editedLayout.setVisibility(VISIBLE);
        else editedLayout.setVisibility(GONE);
        // One-shot pre-draw listener: it removes itself first, so it runs only for the next frame.
        // By then the text has been laid out with unlimited lines (set just below), so
        // getLineCount reports the full length.
        translateTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                translateTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                // An open record keeps all its lines and shows the collapse label. Otherwise text
                // of, say, five lines is cut to three and shows the expand label. Text of three
                // lines or fewer hides the toggle.
                if (translateTextView.getLineCount() > 3) {
                    if (record.isOpen()) {
                        moreTextView.setText("收起");
                        translateTextView.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        translateTextView.setMaxLines(3);
                        moreTextView.setText("全文");
                    }
                    moreTextView.setVisibility(View.VISIBLE);
                    translateTextView.requestLayout();
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
                if (translateTextView.getLineCount() <= 1) {
                    translateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    translateTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                return false;
            }
        });
        // The limit is reset to unlimited before measuring, because a collapse left over from an
        // earlier bind would otherwise cap getLineCount at three.
        translateTextView.setMaxLines(Integer.MAX_VALUE);
        translateTextView.requestLayout();
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing for text of 2000 characters or more. Otherwise the current label
                // sets the direction. Only the view changes, not record.isOpen, so a later bind
                // restores the state stored in the record.
                if (str.length() < 2000) {
                    if (moreTextView.getText().toString().contains("全文")) {
                        moreTextView.setText("收起");
                        translateTextView.setMaxLines(Integer.MAX_VALUE);
                        translateTextView.requestLayout();
                    } else {
                        moreTextView.setText("全文");
                        translateTextView.setMaxLines(3);
                        translateTextView.requestLayout();
                    }
                }
            }
        });
    }

    private void showTranslation(String text) {
        contentView.setVisibility(VISIBLE);
        showLoading(false);
        SpannableStringBuilder style = new SpannableStringBuilder("语音识别：" + text);
        // The span covers characters 0 to 5, which is exactly the five-character prefix including
        // its full-width colon, so only the prefix takes the secondary colour.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, subTextColorRes)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        translateTextView.setText(style);
        bindExpandable("语音识别：" + record.getAudioText(), false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Polling piggybacks on drawing: while no record is bound, each draw schedules another
        // invalidate 200 ms later until setData is called.
        super.dispatchDraw(canvas);
        if (null == record) {
            postInvalidateDelayed(200);
            return;
        }
        boolean isloading = TextUtils.isEmpty(record.getAudioText());
        String resultText = AudioManager.getInstance().getTranslateText(record);
        if (!TextUtils.isEmpty(resultText)) {
            showTranslation(resultText);
        } else if (AudioManager.getInstance().containsModel(record)) { //正在转换
            showLoading(true);
            translateTextView.setText("");
        } else {
            String temp = "语音识别：" + record.getAudioText();
            // Rebinds once the record has text that differs from what is on screen, for example
            // after its audio text is filled in. An equal string skips setData, so the view is not
            // rebound on every frame.
            if (!TextUtils.isEmpty(record.getAudioText()) && !isloading && !temp.equals(translateTextView.getText().toString())) {
                //转换完成后刷新
                setData(record);
            }
        }
        // Redrawing repeats every 200 ms only while the record's audio text is empty.
        if (isloading) //监听结果
            postInvalidateDelayed(200);
    }

    public void useDarkTheme() {
        textColorRes = R.color.black;
        subTextColorRes = R.color.public_txt_color_555555;
    }

    public void setData(MyRecord record) {
        showLoading(false);
        this.record = record;
        String text = record.getAudioText();
        translateTextView.setTextColor(ContextCompat.getColor(context, textColorRes));
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(GONE);
            editedLayout.setVisibility(GONE);
            moreTextView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder("语音识别：" + record.getAudioText());
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, subTextColorRes)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            translateTextView.setText(style);
            bindExpandable("语音识别：" + record.getAudioText(), record.isAudioTextEdited());
        }

        // If AudioManager already holds a result, the text is cleared and the loading bar shown.
        // invalidate then makes dispatchDraw show that result on the next frame.
        if (!TextUtils.isEmpty(AudioManager.getInstance().getTranslateText(record))) {
            contentView.setVisibility(VISIBLE);
            translateTextView.setText("");
            showLoading(true);
            invalidate();
        }
    }
}
