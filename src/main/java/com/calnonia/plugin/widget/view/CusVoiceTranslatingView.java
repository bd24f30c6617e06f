package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;

import app.chat.media.AudioManager;

/**
 * Shows the speech-to-text result under a voice message in the chat list, with a loading state
 * while the message is queued for translation.
 */
public class CusVoiceTranslatingView extends RelativeLayout {

    private View contentView;
    private ProgressBar loadingBar;
    private TextView translateTextView;
    private IM im;

    public CusVoiceTranslatingView(Context context) {
        super(context);
        initView();
    }

    public CusVoiceTranslatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusVoiceTranslatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_voice_translating_view, this);

        contentView = findViewById(R.id.content);
        translateTextView = (TextView) findViewById(R.id.chat_voice_translate_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
    }

    /**
     * The view that takes the item's click and long-click listeners.
     */
    public View getClickableView() {
        return contentView;
    }

    private void showLoading(boolean loading) {
        setVisibility(VISIBLE);
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
        translateTextView.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Only voice messages (file type 3) show anything: the translated text stored in msg, or the
     * loading state while the message is queued for translation.
     */
    public void setData(IM im) {
        this.im = im;
        if (im.getFileType() != 3) {
            setVisibility(GONE);
            return;
        }
        if (AudioManager.getInstance().containsModel(im)) {
            translateTextView.setText("");
            showLoading(true);
            invalidate();
        } else if (!TextUtils.isEmpty(im.getMsg())) {
            translateTextView.setText(im.getMsg());
            showLoading(false);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * While the message is being translated, redraws every 200 ms and rebinds once it is done.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (im == null || loadingBar.getVisibility() != VISIBLE) {
            return;
        }
        if (AudioManager.getInstance().containsModel(im)) {
            postInvalidateDelayed(200);
        } else {
            setData(im);
        }
    }
}
