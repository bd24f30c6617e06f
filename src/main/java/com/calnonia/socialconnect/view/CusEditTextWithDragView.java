/*
 * Hosts a multi-line text editor inside a container that the user can drag around the screen. It
 * reports submitted text and drag positions to one DragActionCallback. dispatchTouchEvent moves
 * the view through its translation on each move and passes raw screen coordinates to onDrag. On
 * release, onDrag's return value chooses between shrinking the view to nothing around the touch
 * point and sliding it back to its starting place. Voice results are shown with any matched
 * command keyword in red, and the keyboard's search action submits the trimmed text.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusMultiFuncCoverView;
import com.calnonia.util.KeyboardUtil2;

public class CusEditTextWithDragView extends RelativeLayout {
    private EditText voiceTextView;
    /**
     * Raised on ACTION_DOWN, so every gesture on this view drags it.
     */
    private boolean dragging = false;
    /**
     * True until the first ACTION_MOVE of the current gesture has recorded touchDownX and
     * touchDownY.
     */
    private boolean firstMove = true;
    /**
     * Anchor in view-local coordinates. touchDownY is stored 10 px above the touch, so the first
     * move shifts the view down by 10 px; playScaleOutAnimation adds the 10 back when it sets the
     * pivot.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Receives both submissions and drag reports. Every use is null-checked, so the view works
     * without a callback, but it then never scales out on release.
     */
    private DragActionCallback actionCallback;

    public CusEditTextWithDragView(Context context) {
        super(context);
        initView();
    }

    public CusEditTextWithDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusEditTextWithDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void resetState() {

    }

    public void clearText() {
        if (voiceTextView != null) {
            voiceTextView.setText("");
        }
    }
    public void clearHint(){
        if(voiceTextView!=null){
            voiceTextView.setHint("");
        }
    }

    /**
     * Returns the editor text trimmed, whereas submitText hands over the raw Editable.
     */
    public String getCurrentEditTextContent() {
        return voiceTextView.getText().toString().trim();
    }

    public EditText getVoiceTextView() {
        return voiceTextView;
    }
    /**
     * Submits the untrimmed editor content with andShowShareDialog true; the keyboard search
     * action instead submits a trimmed String with false.
     */
    public void submitText(){
        if(actionCallback!=null){
            actionCallback.onSubmit(voiceTextView.getText(),true);
        }
    }
    /**
     * Empties the editor and restores the prompt hint, whereas clearText and clearHint each clear
     * only one of the two.
     */
    public void clearTextAndSetHint(){
        if(voiceTextView!=null){
            voiceTextView.setText("");
            voiceTextView.setHint("请说话...");
        }
    }

    /**
     * Animates translationX and translationY together from their current values to 0 over 300 ms,
     * which returns the view to its laid-out position; scale is left untouched.
     */
    private void animateBackToOrigin() {
        Animator animX = ObjectAnimator.ofFloat(this, "translationX", new float[]{this.getTranslationX(), 0});
        animX.setDuration(300);
        Animator animY = ObjectAnimator.ofFloat(this, "translationY", new float[]{this.getTranslationY(), 0});
        animY.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.start();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_edit_text_with_drag, this);
        // Tapping anywhere on the frame focuses the editor and opens the keyboard. The cast
        // requires the view to be created with an Activity context.
        this.findViewById(R.id.editor_parent_frame).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                voiceTextView.requestFocus();
                KeyboardUtil2.showKeyboardDelayed((Activity) getContext(), voiceTextView,0L);
            }
        });
        voiceTextView = (EditText) findViewById(R.id.voice_text);
        // These three settings make long text wrap onto further lines instead of scrolling
        // sideways.
        voiceTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        voiceTextView.setSingleLine(false);
        voiceTextView.setHorizontallyScrolling(false);
        voiceTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed: the trimmed text goes to onSubmit with false
                // and the keyboard is hidden. Returning false for any other action leaves it to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (actionCallback != null) {
                        actionCallback.onSubmit(voiceTextView.getText().toString().trim(),false);
                    }
                    KeyboardUtil2.hideSoftInput(getContext(), voiceTextView);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A drag move returns true without calling super, so children never see moves while
        // dragging. Down, up and cancel always reach super, so children still receive them.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 松手时由回调决定是缩小消失还是回到原位
                if (dragging) {
                    // If onDrag returns true for the release point, the view shrinks out.
                    // Otherwise, or when there is no callback, it slides back to zero translation.
                    boolean doShowCircleAnimator = false;
                    if (actionCallback != null) {
                        doShowCircleAnimator =
                                actionCallback.onDrag(ev.getRawX(), ev.getRawY(), true);
                    }
                    if (doShowCircleAnimator) {
                        playScaleOutAnimation();
                    } else {
                        animateBackToOrigin();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each new gesture drags the view, and the next drag move re-anchors the touch
                // point.
                dragging = true;
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (firstMove) {
                        firstMove = false;
                        // The anchor is taken on the first move rather than on ACTION_DOWN, so the
                        // view does not jump by the finger's travel before that move.
                        touchDownX = ev.getX();
                        touchDownY = ev.getY()-10 ;
                    }
                    // getX is measured relative to the already-translated view, so the offset from
                    // the anchor is the finger's travel since the last event. Example: with anchor
                    // 50, an event at 60 adds 10 to translationX, after which the finger sits at
                    // local 50 again.
                    setTranslationX(getTranslationX() + (ev.getX() - touchDownX));
                    setTranslationY(getTranslationY() + (ev.getY() -touchDownY));
                    if (actionCallback != null) {
                        // Move reports pass up=false, and their return value is ignored.
                        actionCallback.onDrag(ev.getRawX(), ev.getRawY(), false);
                    }
                    return true;
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Shrinks the view around the first-move touch point; scaleX reaches 0 after 200 ms and scaleY
     * after 300 ms, given a base duration of 300. Two seconds later the translation animates back
     * to 0 and scale snaps back to 1, so the view reappears at its start.
     */
    private void playScaleOutAnimation() {

        this.setPivotX(touchDownX);
        this.setPivotY(touchDownY + 10);

        Animator animScaleX = ObjectAnimator.ofFloat(this,"scaleX",new float[]{1.0f,0.0f});
        animScaleX.setDuration(getCreateAnimationDuration() - 100);
        Animator animScaleY = ObjectAnimator.ofFloat(this,"scaleY",new float[]{1.0f,0.0f});
        animScaleY.setDuration(getCreateAnimationDuration() );
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animScaleX,animScaleY);
        set.start();

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBackToOrigin();
                CusEditTextWithDragView.this.setScaleX(1.0f);
                CusEditTextWithDragView.this.setScaleY(1.0f);
            }
        },2000);
    }
    /**
     * Base duration in ms for the scale-out. An override changes both scale animations and must be
     * at least 100, because scaleX runs 100 ms shorter and a negative duration is rejected.
     */
    public int getCreateAnimationDuration() {
        return 300;
    }
    public void setOnActionCallback(DragActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * onSubmit receives the text and whether to show a share dialog. onDrag receives raw screen
     * coordinates, with up true only on release, and its return value matters only then.
     */
    public interface DragActionCallback {
        public void onSubmit(CharSequence text, boolean andShowShareDialog);
        public boolean onDrag(float x, float y, boolean up);
    }

    public void setVoiceTranslateResult(String text) {
        CusMultiFuncCoverView.SearchCommand cmd = CusMultiFuncCoverView.CommandMatcher.getInstance().match(text);
        // A type of -1 means the text is shown plainly. Otherwise the keyword's length is cut from
        // the front of text and those leading characters are coloured red. Example: text "open
        // maps" with keyword "open" gives remain " maps", and characters 0 to 4 are red.
        if (cmd.getType() == -1) {
            voiceTextView.setText(text);
        } else {
            String remain = text.substring(cmd.getKeyword().length());
            String totalText = cmd.getKeyword() + remain;
            SpannableString ss = new SpannableString(totalText);
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ffff0000")),
                    0,
                    cmd.getKeyword().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceTextView.setText(ss);
        }
        // Puts the cursor after the last character, so further typing appends.
        voiceTextView.setSelection(voiceTextView.getText().length());
    }
}
