/*
 * Provides a list section header with a title, a subtitle and a "see all" control. Callers set the
 * text, the visibility of "see all" and its click listener. The view also carries a
 * VirtualHomeInfo that it stores and returns but never reads for drawing.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

public class CusValraLiaListDecorationView extends RelativeLayout {
    private TextView titleView;
    private TextView subTitleView;
    private TextView seeAllView;
    /**
     * Held for the caller only, for example so a click handler can find out which section was
     * tapped. The view does not render it.
     */
    private VirtualHomeInfo homeInfo;


    /**
     * Each setter dereferences a view cached here. Every constructor calls this first, so the
     * setters are usable right after construction.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_watch_room_list_decoration, this);
        titleView=findViewById(R.id.title);
        subTitleView=findViewById(R.id.sub_title);
        seeAllView=findViewById(R.id.see_all);
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public void setSeeAllClick(OnClickListener onClickListener){
        seeAllView.setOnClickListener(onClickListener);
    }
    /**
     * Takes the View visibility constants VISIBLE, INVISIBLE or GONE. It applies only to the "see
     * all" view, not the whole header.
     */
    public void setSeeAllViewVisibility(int visibility){
        seeAllView.setVisibility(visibility);
    }
    public void setSubTitle(String s){
        subTitleView.setText(s);
    }
    public void setTitle(String s){
        titleView.setText(s);
    }
    public CusValraLiaListDecorationView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CusValraLiaListDecorationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusValraLiaListDecorationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
