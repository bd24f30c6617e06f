/*
 * Card for a VirtualHomeInfo entry that shows a logo, a name and a description, and opens that
 * account's message list on tap. bindData fills the views only when getPrivacy() is 8. For any
 * other value the views and the click listener keep whatever an earlier bind left. setData is
 * bindData with source 0.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

public class CusIMSubscribeCardView extends RelativeLayout {
    private ImageView logoView;
    private TextView nameView;
    private TextView descView;

    public CusIMSubscribeCardView(Context context) {
        super(context);
        initViews();
    }

    public CusIMSubscribeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusIMSubscribeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_cus_im_subscribe_card, this);
        this.logoView = (ImageView)this.findViewById(R.id.subscribe_account_logo);
        this.nameView = (TextView)this.findViewById(R.id.subscribe_account_name);
        this.descView = (TextView)this.findViewById(R.id.desc);
    }

    public void bindData(final VirtualHomeInfo info, final long source) {
        // 8: 订阅号
        if (info.getPrivacy() == 8) {
            // The logo path goes through ImageUrlUtil.getImageUrl before loading.
            ImageLoader.getInstance().display(this.getContext(), logoView, ImageUrlUtil.getImageUrl(info.getLogo()));
            nameView.setText(info.getName());

            descView.setText(info.getDesDisplay());

            // Both the account id and the caller's source value are captured here and passed on
            // when the card is tapped.
            setOnClickListener(new OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       WidgetUtil.openSubscribeAccountRmsgList(getContext(),info.getId(),source);
                                   }
                               }
            );
        }
    }
    /**
     * Shortcut for callers with no source value; it passes 0.
     */
    public void setData(final VirtualHomeInfo info){
        bindData(info,0);
    }

}
