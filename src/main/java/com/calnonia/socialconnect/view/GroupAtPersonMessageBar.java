/*
 * A bar that starts hidden and shows one notice item's text with an icon chosen by the item's
 * type. It reports taps on the bar and on its close button to a listener. bind stores the item,
 * sets the text and icon, and makes the bar visible. Both click handlers pass that stored item
 * back, so the listener always receives the item bound last.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class GroupAtPersonMessageBar extends RelativeLayout {

    public interface OnClickMessageBarListener {
        void onMessageClick(com.calnonia.socialconnect.helper.NoticeManager.NoticeItem message);

        void onCloseClick(com.calnonia.socialconnect.helper.NoticeManager.NoticeItem message);
    }

    private Context context;
    private TextView messageText;
    private View closeButton;
    private ImageView iconView;
    private OnClickMessageBarListener clickListener ;
    private com.calnonia.socialconnect.helper.NoticeManager.NoticeItem message;
    /**
     * Copied from the item on each bind; it gates only taps on the bar, not the close button.
     */
    private boolean clickable = true;

    public GroupAtPersonMessageBar(Context context) {
        super(context);
        init(context);
    }

    public GroupAtPersonMessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupAtPersonMessageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context ;
        // Starts gone, so the bar stays invisible until bind is called.
        hide();
        LayoutInflater.from(context).inflate(R.layout.layout_at_person_message_bar, this);
        messageText = (TextView) findViewById(R.id.msg);
        closeButton = findViewById(R.id.close);
        iconView = (ImageView) findViewById(R.id.icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when there is no listener or the bound item is not clickable; before any
                // bind, message is null and is passed on as null.
                if(clickListener!=null && clickable) clickListener.onMessageClick(message);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires whether or not the item is clickable.
                if(clickListener!=null ) clickListener.onCloseClick(message);
            }
        });
    }
    private void show(){
        setVisibility(View.VISIBLE);
    }
    public void hide(){
        setVisibility(View.GONE);
    }


    public void bind(SpannableStringBuilder text,com.calnonia.socialconnect.helper.NoticeManager.NoticeItem message){
        this.message = message;
        // message must be non-null, since isClickable is called on it directly.
        clickable = message.isClickable();
        messageText.setText(text);
        // Type 0 hides the icon, and 1 and 2 pick the invite and broadcast drawables. Any other
        // value leaves the icon as the previous bind set it.
        int type = message.getType();
        if(type == 0 ){
            iconView.setVisibility(View.GONE);
        }else if(type  == 2 ){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.at_msg_bar_icon_broadcast);
        }else if(type  == 1 ){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.at_msg_bar_icon_invite);
        }
        show();
    }

    public void setOnClickMessageBarListener(OnClickMessageBarListener listener){
        this.clickListener = listener ;
    }
}
