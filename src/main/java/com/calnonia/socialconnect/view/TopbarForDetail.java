/*
 * A top bar for detail screens that inflates a layout with left, right and middle areas, then
 * fills the middle with either the sender's logo and name or a subscription-account header.
 * bindMessage chooses between these from the message type and the viewer's account id, and setData
 * is the same call with no viewer id, so it always shows the sender. The left button finishes the
 * hosting Activity and the right button forwards to a listener set through setmListener. Both
 * constructors run init before any bind call can happen, and every bind path needs that, because
 * they all touch middleLayout, which init assigns.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import account.AccountManager;

public class TopbarForDetail extends RelativeLayout implements View.OnClickListener {
    /**
     * Used for resources and cast to Activity in onClick, so the bar must be created with an
     * Activity context or the left button throws ClassCastException.
     */
    private Context context;
    /**
     * Holds the person logo and name; hidden by init, shown only at the end of bindMessage's
     * person path, and hidden again by both subscription methods.
     */
    private RelativeLayout middleLayout;
    private TopbarForDetail.OnRightClickListener rightClickListener;

    public TopbarForDetail(Context context) {
        this(context, null);
    }

    /**
     * Inflates the bar layout into this view and routes both side buttons to onClick; the middle
     * starts hidden so nothing shows until a bind call.
     */
    protected void init() {
        setBackgroundColor(context.getResources().getColor(R.color.topbar_background));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.topbar_fordetail_layout, this);
        middleLayout = (RelativeLayout) findViewById(R.id.middle);
        middleLayout.setVisibility(GONE);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);

    }

    /**
     * Type 4 goes to the subscription header. Otherwise mineAid 0 shows the sender's logo and name
     * left-aligned, while any non-zero mineAid hides the logo and shows a fixed centred title.
     * pageMessageTitle is not read.
     */
    public void bindMessage(Rmsg rmsg, long mineAid, String pageMessageTitle) {
        // 订阅号消息
        if (rmsg.getType() == 4) {
            setDataForSubscribeAccount(rmsg);
            return;
        }
        CusPersonLogoView logoview = (CusPersonLogoView) findViewById(R.id.logo);
        logoview.setVisibility(VISIBLE);
        logoview.showContact(rmsg.getSender());
        // 更新标题
        CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) findViewById(R.id.name);
        // mineAid is 0 when called through setData, so that path always shows the real sender.
        if (mineAid == 0) {
            name.setContactWithRequest(rmsg.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
        } else if (mineAid != rmsg.getSender().getAccountId()) {
            TextUtils.isEmpty("好友评论区");
            logoview.setVisibility(GONE);
            // A new CloudContact with only a name set, so the name view shows the fixed title
            // instead of a real person.
            CloudContact ta = new CloudContact();
            ta.setName("好友评论区");
            name.setNameTextColor(ContextCompat.getColor(context, R.color.blackzi));
            name.setContactWithRequest(ta, CusAutoSizeNameAndRelationDegreeView.Mode.CENTER, false);
        } else {
            logoview.setVisibility(GONE);
            CloudContact ta = new CloudContact();
            ta.setName("好友评论区");
            name.setNameTextColor(ContextCompat.getColor(context, R.color.blackzi));
            name.setContactWithRequest(ta, CusAutoSizeNameAndRelationDegreeView.Mode.CENTER, false);
        }
        // Reached only by non-subscription messages; the type 4 path returns early and leaves the
        // middle hidden.
        middleLayout.setVisibility(VISIBLE);
    }

    /**
     * resId must belong to a view inside this bar, since findViewById searches only this view's
     * children.
     */
    public void setViewVisibility(int resId, int visibility) {
        findViewById(resId).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Left always finishes the Activity; right does nothing unless a listener has been set.
        switch (v.getId()) {
            case R.id.left:
                ((Activity) context).finish();
                break;
            case R.id.right:
                if (rightClickListener != null) {
                    rightClickListener.onRightClick(v);
                }
                break;
        }

    }

    public void setData(Rmsg rmsg) {
        bindMessage(rmsg, 0, null);
    }

    /**
     * Switches to the subscription header first, so a message with no home info still shows the
     * header, with its logo and name left as they were.
     */
    public void setDataForSubscribeAccount(Rmsg rmsg) {
        middleLayout.setVisibility(GONE);
        findViewById(R.id.middle_for_subscribe).setVisibility(VISIBLE);
        if (rmsg.getHomeInfo() == null) {
            return;
        }
        ImageView subscribeAccountlogo = (ImageView) findViewById(R.id.subscribe_account_logo);
        subscribeAccountlogo.setVisibility(VISIBLE);
        ImageLoader.getInstance().display(context, subscribeAccountlogo, ImageUrlUtil.getFullUrl(rmsg.getHomeInfo().getLogo()));
        TextView name = (TextView) findViewById(R.id.subscribe_account_name);
        name.setText(rmsg.getHomeInfo().getName());
    }

    public void setDataForSubscribeAccount(Note note) {
        // True when the note's home creator is the signed-in account; then the logo stays hidden
        // and the name shows the joining person instead of the home.
        boolean isMine = (note.getNoteToHome().getCreatorAid() == AccountManager.getInstance().getAccountId());
        middleLayout.setVisibility(GONE);
        findViewById(R.id.middle_for_subscribe).setVisibility(VISIBLE);
        View logoFrame = findViewById(R.id.subscribe_account_logo_frame);
        // Hidden on every call, so a bar reused for a note that is the viewer's own does not keep
        // an earlier logo visible.
        logoFrame.setVisibility(GONE);
        ImageView subscribeAccountlogo = (ImageView) findViewById(R.id.subscribe_account_logo);
        if (!isMine) {
            logoFrame.setVisibility(VISIBLE);
            ImageLoader.getInstance().display(context, subscribeAccountlogo, ImageUrlUtil.getFullUrl(note.getNoteToHome().getLogo()));
        }

        TextView name = (TextView) findViewById(R.id.subscribe_account_name);
        if (isMine) {
            name.setText(note.getNoteJoinPerson().getName());
        } else {
            name.setText(note.getNoteToHome().getName());
        }
    }


    public void setmListener(TopbarForDetail.OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Every constructor ends here; context must be stored before init, because init reads it.
     */
    public TopbarForDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Callback for the right button, receiving the clicked view.
     */
    public interface OnRightClickListener {
        public void onRightClick(View v);
    }
}
