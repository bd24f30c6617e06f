/*
 * Renders a forwarded bundle of chat records as a bubble with a title, up to five message
 * summaries and a label for the record type. The data comes from a message's ext JSON. setData
 * reads clientJson.recordSet either as a nested object or as a compressed Base64 string, then
 * fills the text views. Subclasses change only the inflated layout, through getInflateLayout,
 * which runs inside the constructor.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRecordSetView extends RelativeLayout {
    protected View rootView;
    private TextView titleView;
    private TextView bottomTitleView;
    private TextView contentView;


    public CusRecordSetView(Context context) {
        super(context);
        initView();
    }

    public CusRecordSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusRecordSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from initView during construction, so an override must not rely on subclass fields,
     * which are not yet initialised at that point.
     */
    protected int getInflateLayout() {
        return R.layout.layout_cus_record_set;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);

        titleView = findViewById(R.id.record_set_title);
        contentView = findViewById(R.id.record_set_content);
        bottomTitleView = findViewById(R.id.bottom_title);
        // findViewById returns null when the layout has no record_set_root; the two styling
        // methods check for that before use.
        rootView = findViewById(R.id.record_set_root);
    }

    public void setBubbleSide(int bubbleSide) {
        if (rootView == null) {
            return;
        }
        // 0 selects the left-side bubble; any other value selects the right-side one.
        if (bubbleSide == 0) {
            rootView.setBackgroundResource(R.drawable.bubble_from_left_bg);
        } else {
            rootView.setBackgroundResource(R.drawable.bubble_from_right_bg);
        }
    }

    public void setWhiteTheme() {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundResource(R.drawable.cus_gray_f4f4f4_radius_5dp);
        bottomTitleView.setBackgroundResource(R.drawable.record_set_view_bottom_bar_white_theme_bg);
    }

    public void setData(IM im) {
        setData(im.getExtJson());
    }

    public void setData(String extJsonStr) {
        // Null or empty input leaves every view untouched.
        if (TextUtils.isEmpty(extJsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extJsonStr);
            JSONObject clientJsonObject = jsonObject.optJSONObject("clientJson");
            JSONObject recordSetJsonObject = clientJsonObject.optJSONObject("recordSet");
            // When recordSet is a string rather than an object, its URL-safe Base64 characters are
            // mapped back (_ to /, - to +), then it is decompressed and parsed as JSON.
            if(recordSetJsonObject == null){
                recordSetJsonObject = new JSONObject(StringUtil.decompressBase64(clientJsonObject.optString("recordSet").replaceAll("_","/").replaceAll("-","\\+")));
            }
            String title = recordSetJsonObject.optString("title");
            String titleBottom = recordSetJsonObject.optString("title_bottom");
            int recordType = recordSetJsonObject.optInt("recordType");
            JSONArray recordListJsonArray = recordSetJsonObject.optJSONArray("recordList");

            // Summaries are joined by newlines, with none before the first, so three records give
            // "a\nb\nc". A missing or empty list gives empty content.
            String content = "";
            if (recordListJsonArray != null && recordListJsonArray.length() > 0) {

                //最多显示5条
                int count = Math.min(5, recordListJsonArray.length());
                for (int i = 0; i < count; i++) {
                    JSONObject messageJsonObject = recordListJsonArray.optJSONObject(i);
                    MessageSummaryHelper.MessageInfo messageInfo = new MessageSummaryHelper.MessageInfo(messageJsonObject);
                    String messageSummary = MessageSummaryHelper.getMessageSummary(messageInfo);
                    content += ((i == 0 ? "" : "\n") + messageSummary);
                }
            }

            titleView.setText(title);
            contentView.setText(content);
            // optInt returns 0 when recordType is missing, so such data gets the 聊天记录 label.
            // Values 1 and 2 have their own labels, and any other value falls back to 记录.
            if (recordType == 0) {
                bottomTitleView.setText("聊天记录");
            } else if (recordType == 1) {
                bottomTitleView.setText("自我记录");
            } else if (recordType == 2) {
                bottomTitleView.setText("脸聊记录");
            } else {
                bottomTitleView.setText("记录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
