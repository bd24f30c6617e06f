/*
 * Shows a centred, long-duration toast with a title and an optional chapter name, fading its root
 * layout in when shown and out two seconds later. The constructor loads both animations and
 * inflates the layout before any showText call. showText and the posted hide runnable share the
 * animatingIn flag, so a repeat call while the toast is visible restarts the two-second timer
 * without replaying the fade-in. The handler comes from the AccountManager singleton.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.animation.AnimationUtils;

import account.AccountManager;
import app.resources.AnimRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class BookReadingToast extends Toast {
    private Context context;
    private RelativeLayout rootLayout;
    private TextView chapterNameView, titleView;
    /**
     * This shared handler posts and cancels the delayed hide. removeCallbacks on it only drops
     * this instance's hideRunnable.
     */
    private Handler handler = AccountManager.getInstance().getHandler();
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * True from the start of a fade-in until hideRunnable runs, so back-to-back showText calls do
     * not restart the in animation.
     */
    private boolean animatingIn = false;

    public BookReadingToast(Context context) {
        super(context);
        this.context = context;
        inAnimation = AnimationUtils.loadAnimation(context, AnimRes.anim_guide_alpha_in);
        outAnimation = AnimationUtils.loadAnimation(this.context,AnimRes.anim_guide_alpha_out);
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(context).inflate(
                LayoutIds.book_reading_toast, null);
        rootLayout = (RelativeLayout) view.findViewById(ViewIds.rl_root);
        chapterNameView = (TextView) view.findViewById(ViewIds.chapterName);
        titleView = (TextView) view.findViewById(ViewIds.title);
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setDuration(Toast.LENGTH_LONG);
        this.setView(view);
    }

    public void showText(String title, String chapterName) {
        // The views are bound in initView; if the chapter view was not found, nothing is shown.
        if(chapterNameView == null) return;
        show();
        titleView.setText(title);
        chapterNameView.setText(chapterName);
        // An empty or null chapter name collapses its row with GONE, so the title takes the space
        // alone.
        if(TextUtils.isEmpty(chapterName)){
            chapterNameView.setVisibility(View.GONE);
        }else{
            chapterNameView.setVisibility(View.VISIBLE);
        }
        rootLayout.setVisibility(View.VISIBLE);
        if (!animatingIn) {
            animatingIn = true;
            rootLayout.startAnimation(inAnimation);
        }
        // Cancelling first pushes the hide to 2000 ms after the latest call. For example, calls at
        // 0 ms and 1500 ms hide the toast at 3500 ms.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animatingIn = false;
            // INVISIBLE keeps the layout's size while the out animation plays.
            rootLayout.setVisibility(View.INVISIBLE);
            rootLayout.startAnimation(outAnimation);
        }
    };
}
