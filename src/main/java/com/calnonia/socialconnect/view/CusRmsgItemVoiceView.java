/*
 * Abstract base for a voice row layout. Each constructor inflates the layout named by the
 * subclass's getLayoutId and then finds the voice container, content text and play button, with
 * the container starting hidden.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public abstract class CusRmsgItemVoiceView extends LinearLayout {
    private ImageView playButton;
    private View layoutVoice;
    private TextView voiceContent;
    private Context context;
    private long curPlayingImSqlId;


    public CusRmsgItemVoiceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        layoutVoice = findViewById(R.id.layout_voice);
        // The voice container starts hidden when the view is built.
        layoutVoice.setVisibility(GONE);
        voiceContent = findViewById(R.id.chat_voice_content);
        playButton = findViewById(R.id.chat_voice_play);
    }

    private void setCurPlayingImSqlId(long curPlayingImSqlId) {
        this.curPlayingImSqlId = curPlayingImSqlId;
    }

    /**
     * Called from the base constructors through initView, before any subclass field is set, so
     * implementations must return a constant layout id.
     */
    abstract int getLayoutId();


    public CusRmsgItemVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusRmsgItemVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
