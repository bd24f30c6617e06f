/*
 * Top bar for a media browser screen. It inflates the top-bar layout into this RelativeLayout and
 * looks up the back button, delete button and page title views once. The host then changes the
 * title text through setTitle. Every constructor runs the same initView, so the bar is fully built
 * whether it is created in code or from XML.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class CusVideoAndPicBrowserTopView extends RelativeLayout {

    private View backView, deleteView;
    private TextView pageTextView;

    public CusVideoAndPicBrowserTopView(Context context) {
        super(context);
        initView();
    }

    public CusVideoAndPicBrowserTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusVideoAndPicBrowserTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Writes straight to the title view found in initView. Each constructor finds that view first,
     * so this can be called at any time after construction.
     */
    public void setTitle(String title) {
        pageTextView.setText(title);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_media_player_top, this);
        backView = findViewById(R.id.top_back);
        deleteView = findViewById(R.id.top_delete);
        pageTextView = (TextView) findViewById(R.id.top_page);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {  //返回按钮
                // no listener is ever kept, so a tap fails
                throw new NullPointerException();
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {  //删除按钮
                // no listener is ever kept, so a tap fails
                throw new NullPointerException();
            }
        });

    }

    public void setTopBtnOnClickListener(OnTopBtnClickListener listener) {
    }

    public interface OnTopBtnClickListener {
    }

}
