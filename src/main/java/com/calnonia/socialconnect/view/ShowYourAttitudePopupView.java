/*
 * Shows an overlay where the current user answers a comment: they choose agree or disagree, type
 * up to 150 characters, toggle a forward flag and pick circles and a topic, and everything is then
 * handed to a SubmitListener. show() stores the comment and listener, fills the header texts
 * through bindComment and bindAttitude, and fades the board in after a short delay. dismiss()
 * fades the board out and notifies a DismissListener. The shown flag, not the view's visibility,
 * tracks state: it flips at once in show and dismiss, while visibility changes only when an
 * animation starts or ends. Circles, topic and the forward flag live in fields that show does not
 * reset.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

import account.AccountManager;

public class ShowYourAttitudePopupView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set true in show and false in dismiss. isShown reports it, and the fade-out end callback
     * checks it so that a quick show after a dismiss is not hidden.
     */
    private boolean shown;

    private View contentFrame;
    private CusPersonLogoView senderLogo;
    private TextView attitudeText;
    private EditText commentEdit;
    private TextView submitButton;
    private View oriCommentFrame;
    private CusPersonLogoView oriSenderLogo;
    private TextView oriSenderDesc;
    private TextView agreeButton;
    private TextView disagreeButton;
    private View bgRoot;
    private View circleFrame;
    private View topicFrame;
    private TextView topicKeyword;
    /**
     * Starts true and flips on each tap of the forward row. It is passed to onSubmit as it stands.
     */
    private boolean forward=true;
    /**
     * Circle names chosen through the circle picker; on submit they are joined into one
     * comma-separated string.
     */
    private ArrayList circles=new ArrayList();
    /**
     * Empty until a topic is picked, and sent with every submit.
     */
    private String topic="";
    private LinearLayout forwardLayout;
    private ImageView forwardIcon;

    private SubmitListener submitListener;
    private DismissListener dismissListener;

    /**
     * The attitude bound last. The agree and disagree buttons change it, and submit sends it.
     */
    private Attitude attitude = Attitude.AGREE;

    private Comment comment;

    //当前用户的态度
    public enum Attitude {
        AGREE,    //拥护
        DISAGREE; //反对
    }

    public ShowYourAttitudePopupView(Context context) {
        super(context);
        initViews();
    }

    public ShowYourAttitudePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowYourAttitudePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_show_your_attitude_board, this);

        circleFrame=findViewById(R.id.circle_frame);
        circleFrame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Opens the circle picker with the current list; the callback replaces the list
                // with the strings it gets from intentObject(). Casting getContext() requires this
                // view to sit in a FragmentActivity.
                WidgetUtil.buildCircleListIntent((FragmentActivity)getContext(),circles, new WidgetUtil.SimpleCallback() {

                    @Override
                    public void onCallback() {
                        ArrayList<String> cs=(ArrayList<String>)intentObject();
                        circles.clear();
                        circles.addAll(cs);
                    }
                });
            }
        });

        topicFrame=findViewById(R.id.topic_frame);
        topicFrame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                WidgetUtil.buildSearchTopicIntent((FragmentActivity)getContext(), new WidgetUtil.SimpleCallback() {

                    @Override
                    public void onCallback() {
                        // The picked topic replaces any earlier one and is shown in the keyword
                        // label.
                        topic=(String)intentObject();
                        topicKeyword.setText(topic);
                    }
                });
            }
        });

        topicKeyword=(TextView)findViewById(R.id.topic_keyword);

        bgRoot = findViewById(R.id.bg_root);
        // Tapping the dimmed background closes the overlay.
        bgRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentFrame = findViewById(R.id.comment_board_frame);

        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

        oriCommentFrame = findViewById(R.id.ori_comment_frame);
        oriSenderLogo = (CusPersonLogoView) findViewById(R.id.ori_comment_sender_logo);
        oriSenderDesc = (TextView) findViewById(R.id.ori_comment_sender_desc);


        agreeButton = (TextView) findViewById(R.id.btn_agree);
        disagreeButton = (TextView) findViewById(R.id.btn_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);

        senderLogo = (CusPersonLogoView) findViewById(R.id.sender_logo);
        // The reply's sender logo shows the current user, read once here when the view is
        // inflated.
        senderLogo.showContact(AccountManager.getInstance().getCurrentUser());

        attitudeText = (TextView) findViewById(R.id.attitude_text);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        
        forwardLayout = (LinearLayout) findViewById(R.id.ll_attitude_forward);
        forwardLayout.setOnClickListener(this);
        forwardIcon = (ImageView) findViewById(R.id.iv_attitude_forward);

        // Starts invisible, so it keeps its layout space but draws nothing until show's fade-in
        // sets it visible.
        setVisibility(INVISIBLE);
    }

    private void bindComment() {
        Attitude curAttitude;
        // A score of 0 counts as agree here, so a zero score gets the agree color and verb.
        if (comment.getScore() >= 0) {
            curAttitude = Attitude.AGREE;
        } else {
            curAttitude = Attitude.DISAGREE;
        }
        boolean isAgree = comment.getScore() > 0;
        String verb = comment.getScore()>=0 ? "\u62ac" : "\u6760";
        // Prefers the target comment and falls back to the source comment. When there is neither,
        // the line describes the score flag instead of naming a second person.
        Comment oriComment = comment.getTargetComment() != null ? comment.getTargetComment() : comment.getSourceComment();
        if (oriComment == null) {
            oriSenderDesc.setText(String.format("%s 表示 %s", comment.getSender().getName(), Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag())));
        } else {
            String content = String.format("%s %s %s", comment.getSender().getName(), verb, oriComment.getSender().getName());
            SpannableString colorContent = new SpannableString(content);
            int color = curAttitude == Attitude.AGREE ? R.color.public_bg_color_red_F75F7B : R.color.public_bg_color_blue_4A81F8;
            // Colors two characters starting at the end of the sender name, covering the space and
            // the one-character verb. For a sender name of length 3, the span runs from index 3 to
            // 5, covering the space at 3 and the verb at 4.
            colorContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), comment.getSender().getName().length(), comment.getSender().getName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oriSenderDesc.setText(colorContent);
        }
        this.oriSenderLogo.showContact(comment.getSender());
    }

    private void bindAttitude(Attitude attitude) {
        // Must run after show has stored comment, because the text uses its sender's name.
        this.attitude = attitude;
        String verb = this.attitude == Attitude.AGREE ? "\u62ac" : "\u6760";
        CloudContact oriSender = comment.getSender();
        String content = String.format("%s %s", verb, oriSender.getName());
        SpannableString colorContent = new SpannableString(content);
        int color = this.attitude == Attitude.AGREE ? R.color.public_bg_color_red_F75F7B : R.color.public_bg_color_blue_4A81F8;
        // Only the first character, the verb, is colored.
        colorContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        attitudeText.setText(colorContent);


        submitButton.setText("提交");
        // The chosen button and the submit button share the attitude's color, and the other button
        // turns gray.
        if (this.attitude == Attitude.AGREE) {
            submitButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_red_f75f7b_1000dp);
            agreeButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_red_f75f7b_1000dp);
            disagreeButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_gray_dbdbdb_1000dp);
        } else {
            submitButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_blue_4a81f8_1000dp);
            agreeButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_gray_dbdbdb_1000dp);
            disagreeButton.setBackgroundResource(R.drawable.cus_round_corner_solid_bg_blue_4a81f8_1000dp);
        }
    }

    public boolean dismiss() {
        // Returns false without animating when the overlay is already dismissed, so callers can
        // tell whether a close actually happened.
        if (!shown) {
            return false;
        }

        // Fades the board out while sliding it down. The end callback sets GONE only if show has
        // not been called again in the meantime.
        YoYo.with(new FadeOutAnimator())
                .duration(250)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        if (!shown) {
                            setVisibility(GONE);
                        }
                    }
                })
                .playOn(contentFrame);
        YoYo.with(Techniques.FadeOut)
                .duration(250)
                .playOn(bgRoot);

        // The listener call and the keyboard hiding run at once, not after the 250 ms fade.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        KeyboardUtil2.hideSoftInput(getContext(), commentEdit);

        // Cleared synchronously, before the fade-out finishes.
        shown = false;
        return true;
    }

    public View getContentFrame() {
        return contentFrame;
    }

    public void show(Comment comment, Attitude attitude, SubmitListener submitListener) {
        this.submitListener = submitListener;
        this.comment = comment;

        // Clears the previous draft text; circles, topic and forward keep their earlier values.
        commentEdit.setText("");
        bindComment();
        bindAttitude(attitude);

        // Marked shown before the delayed fade-in, so isShown and dismiss treat the overlay as
        // open during the 100 ms wait.
        shown = true;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Visibility switches to VISIBLE only when this animation starts, not when show
                // returns.
                YoYo.with(Techniques.FadeInUp)
                        .duration(250)
                        .onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                setVisibility(VISIBLE);
                            }
                        })
                        .playOn(contentFrame);

                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .playOn(bgRoot);
            }
        }, 100);
    }

    /**
     * Overrides View.isShown to report the flag, so it reads true from the moment show is called,
     * even while the view is still invisible.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onClick(View v) {
        // These are independent ifs, and each compares v against one child, so only the branch for
        // the tapped view acts.
        if (v == agreeButton) {
            bindAttitude(Attitude.AGREE);
        }

        if (v == disagreeButton) {
            bindAttitude(Attitude.DISAGREE);
        }

        if (v == submitButton) {
            // Without a listener the tap does nothing, and submitting does not dismiss the overlay
            // by itself.
            if (submitListener != null) {
                String circleNames="";
                // Joins the circles with commas and no trailing comma: ["a","b"] gives "a,b", and
                // an empty list gives an empty string.
                for(int i=0;i<circles.size();i++)
                {
                	circleNames+=circles.get(i)+(i==(circles.size()-1)?"":",");
                }
                submitListener.onSubmit(this, attitude, commentEdit.getText().toString(),forward,circleNames,topic);
            }
        }
        
        if(v==forwardLayout)
        {
            // Flips the flag, then shows the pressed icon while forwarding is on and the normal
            // icon while it is off.
            forward=!forward;
        	if(forward)
            {
                forwardIcon.setImageResource(R.drawable.icon_attitude_forward_pressed);
            }
            else
            {
                forwardIcon.setImageResource(R.drawable.icon_attitude_forward_normal);
            }
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Receives the view itself along with the chosen attitude, the comment text, the forward flag,
     * the comma-joined circles and the topic.
     */
    public static interface SubmitListener {
        void onSubmit(ShowYourAttitudePopupView view, Attitude attitude, String comment, boolean forward, String circleNames, String topic);
    }

    public static interface DismissListener {
        void onDismiss();
    }

    private static class FadeOutAnimator extends BaseViewAnimator {

        @Override
        protected void prepare(View target) {
            // Plays the fade and the slide together. The slide ends a quarter of the view's height
            // down, using integer division, so a 402-px view ends at 100.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), target.getHeight() / 4)
            );
        }

        /**
         * Nothing is restored here, so the board keeps alpha 0 and its offset after fading out.
         */
        @Override
        public void reset(View target) {
            // do nothing
        }
    }
}
