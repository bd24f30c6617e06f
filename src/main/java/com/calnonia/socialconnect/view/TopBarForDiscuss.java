/*
 * Top bar for a discussion screen. Construction stores the context, inflates its layout into this
 * RelativeLayout, and looks up by id the back and more buttons and the avatar, logo, name, score,
 * multiple-score and attitude views. Only the back and more buttons get a click listener, and both
 * send clicks to this class's onClick, which only reads the clicked view's id. The other child
 * references are kept in private fields.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;

/**
 * 讨论的TopBar
 */
public class TopBarForDiscuss extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener
{

    // -------头像-------//
    private CircularImage headImage;
    private CusPersonLogoView personLogoView;

    private TextView nameView;
    private LinearLayout scoreLayout;
    private TextView scoreView;
    private TextView scoreFlagView;// 积分
    private TextView multiScoreView;// 倍数积分
    private RelativeLayout multiScoreLayout;
    private ImageView attitudeView;// 主张态度标示
    // -------end-------//

    public interface TopBarListener
    {
    }

    private Context context;

    public TopBarForDiscuss(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    public TopBarForDiscuss(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TopBarForDiscuss(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    private void initViews()
    {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById lookups below search them.
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_topbar_for_discuss, this);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        ImageView more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);

        // The casts require the layout to declare these ids with these view types, or construction
        // throws ClassCastException; a missing back or more id fails at setOnClickListener.
        headImage = (CircularImage) findViewById(R.id.iv_head);

        personLogoView = (CusPersonLogoView) findViewById(R.id.cus_person_logo);

        nameView = (TextView) findViewById(R.id.name);

        scoreLayout = (LinearLayout) findViewById(R.id.ll_score);
        scoreView = (TextView) findViewById(R.id.score);
        scoreFlagView = (TextView) findViewById(R.id.scoreFlag);

        multiScoreLayout = (RelativeLayout) findViewById(R.id.ll_multi_score);
        multiScoreView = (TextView) findViewById(R.id.multi_score);

        attitudeView = (ImageView) findViewById(R.id.attitude);
    }

    public void setTopBarListener(TopBarListener listener)
    {
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    @Override
    public boolean onLongClick(View v)
    {

        // Returning false reports the long click as not consumed.
        return false;
    }

}
