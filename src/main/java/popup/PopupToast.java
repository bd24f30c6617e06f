/*
 * Builds a banner notification as a horizontal LinearLayout added to an Activity's decor view,
 * with an optional icon, title and message. Every setting lives in a static field: make() resets
 * them, and the setters change that shared state. setIcon fixes the colour scheme and calls
 * show(), so every other setting must come before it. show() removes any earlier banner with the
 * same id, slides the new one in and, when autoDismiss is set, removes it after duration ms. A
 * click also removes the banner. The activity and banner view are held through WeakReferences.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calnonia.socialconnect.R;
import com.calnonia.core.widget.view.image.RoundedImageView;

import java.lang.ref.WeakReference;

public class PopupToast implements View.OnClickListener {
    /**
     * -100000 marks an int setting as unset; show() checks for it before applying the height,
     * icon, tint and text colours.
     */
    private static int iconRes = -100000;
    private static int backgroundColor = -100000;
    private static int height = -100000;
    private static int iconTint = -100000;
    private static String title = "";
    private static String message = "";
    private static int titleColor = -100000;
    private static int messageColor = -100000;
    private static boolean autoDismiss = true;
    /**
     * Delay in milliseconds before auto-dismiss, passed to Handler.postDelayed; reset() does not
     * change it.
     */
    private static int duration = 3000;
    /**
     * context() and view() return null once the referenced Activity or banner has been collected.
     */
    private static WeakReference viewRef;
    private static WeakReference activityRef;
    private static boolean rounded;
    private static Typeface typeface;

    /**
     * Overwrites the shared activity reference, so a later make() retargets every instance.
     */
    private PopupToast(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    private int dpToPx(float dp) {
        Resources r = context().getResources();
        // Rounds dp to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5 = 68.
        return (int)((dp * r.getDisplayMetrics().density) + 0.5f);
    }

    private static ViewGroup decorView() {
        return ((ViewGroup) ((Activity) context()).getWindow().getDecorView());
    }

    private static Context context() {
        return (Context) activityRef.get();
    }

    private static View view() {
        return (View) viewRef.get();
    }

    /**
     * The top of the window's visible frame is used as the status bar height; the content view's
     * getTop() result is discarded.
     */
    private int statusBarHeight() {
        Rect rectangle = new Rect();
        Window window = ((Activity) context()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return statusBarHeight;
    }

    /**
     * Restores the defaults before a new toast is configured; message and duration are not
     * touched.
     */
    private static void reset() {
        title = "";
        iconRes = -100000;
        iconTint = -100000;
        backgroundColor = -100000;
        autoDismiss = true;
        titleColor = -100000;
        messageColor = -100000;
        height = -100000;
        rounded = false;
        typeface = null;
    }

    private void show() {
        LinearLayout mainLayout = new LinearLayout(context());
        LayoutParams mainLayoutParams;
        viewRef = new WeakReference(mainLayout);

        // The default height is the status bar height plus 45 dp. In both cases the top padding
        // below equals the status bar height, so a set height includes that padding.
        if (height == -100000)
            mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight() + dpToPx(45));
        else
            mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(height));

        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The top padding pushes the content below the status bar; the side padding is in raw
        // pixels, not dp.
        mainLayout.setPadding(46, statusBarHeight(), 46, 0);

        mainLayout.setElevation(6);

        // Applied with no unset check; setIcon assigns a colour before it calls show().
        mainLayout.setBackgroundColor(backgroundColor);

        if (iconRes != -100000) {
            // Both branches build the same 24 dp icon with an optional tint; rounded only chooses
            // RoundedImageView over AppCompatImageView.
            if (!rounded) {
                AppCompatImageView icon = new AppCompatImageView(context());
                LayoutParams iconParams = new LayoutParams(dpToPx(24), dpToPx(24));
                icon.setLayoutParams(iconParams);
                icon.setImageResource(iconRes);
                icon.setClickable(false);
                if (iconTint != -100000) {
                    icon.setColorFilter(iconTint);
                }
                mainLayout.addView(icon);
            } else {
                RoundedImageView icon = new RoundedImageView(context());
                LayoutParams iconParams = new LayoutParams(dpToPx(24), dpToPx(24));
                icon.setLayoutParams(iconParams);
                icon.setImageResource(iconRes);
                icon.setClickable(false);
                if (iconTint != -100000) {
                    icon.setColorFilter(iconTint);
                }
                mainLayout.addView(icon);
            }
        }

        LinearLayout container = new LinearLayout(context());
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // One LayoutParams instance is shared by the title and message views.
        LayoutParams textLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (!title.isEmpty()) {
            TextView titleTxt = new TextView(context());
            titleTxt.setLayoutParams(textLP);
            titleTxt.setGravity(Gravity.CENTER_VERTICAL);
            // The title gets top padding only when a message follows it, and the message gets
            // bottom padding only when a title precedes it.
            if (!message.isEmpty()) {
                titleTxt.setPadding(46,26, 26, 0);
            } else {
                titleTxt.setPadding(46, 0, 26, 0);
            }
            if (titleColor != -100000) {
                titleTxt.setTextColor(titleColor);
            }
            if (typeface != null) {
                titleTxt.setTypeface(typeface);
            }
            titleTxt.setTextSize(14);
            titleTxt.setText(title);
            titleTxt.setClickable(false);
            container.addView(titleTxt);
        }

        if (!message.isEmpty()) {
            TextView messageTxt = new TextView(context());
            messageTxt.setLayoutParams(textLP);
            messageTxt.setGravity(Gravity.CENTER_VERTICAL);
            if (!title.isEmpty()) {
                messageTxt.setPadding(46, 0, 26, 26);
            } else {
                messageTxt.setPadding(46, 0, 26, 0);
            }
            if (messageColor != -100000) {
                messageTxt.setTextColor(messageColor);
            }
            if (typeface != null) {
                messageTxt.setTypeface(typeface);
            }
            messageTxt.setTextSize(12);
            messageTxt.setText(message);
            messageTxt.setClickable(false);
            container.addView(messageTxt);
        }

        mainLayout.addView(container);

        // This fixed id marks the banner so that removeExisting can find it on the next show.
        mainLayout.setId(R.id.mainLayout);

        ViewGroup decorView = decorView();
        // An earlier banner is removed before the new one is added, so repeated calls replace it
        // instead of stacking banners.
        removeExisting(decorView);

        mainLayout.setOnClickListener(this);

        decorView.addView(mainLayout);

        Animation slideDown = AnimationUtils.loadAnimation(context(), R.anim.popup_show);
        mainLayout.startAnimation(slideDown);

        // new Handler() binds to the calling thread's Looper, so show must run on a Looper thread
        // such as the UI thread.
        if(autoDismiss) {
            final Handler handler = new Handler();
            handler.removeCallbacks(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation slideUp = AnimationUtils.loadAnimation(mainLayout.getContext(), R.anim.popup_hide);
                    // The timer acts only on the toast it was scheduled for.
                    mainLayout.startAnimation(slideUp);
                    decorView.removeView(mainLayout);
                }
            }, duration);
        }
    }

    public static PopupToast make(Activity activity) {
        PopupToast t = new PopupToast(activity);
        reset();
        return t;
    }

    public PopupToast setAutoDismiss(boolean ad) {
        autoDismiss = ad;
        return this;
    }

    public void removeExisting(ViewGroup viewGroup) {
        // Walks the whole view tree depth first. After a removal, i is stepped back so the child
        // that shifted into slot i is still checked.
        for (int i=0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() == R.id.mainLayout) {
                viewGroup.removeView(child);
                i--;
            }
            if (child instanceof ViewGroup) {
                removeExisting((ViewGroup) child);
            }
        }
    }

    public PopupToast setTitle(final String title) {
        // Writes the static field through this, so all instances share the title.
        this.title = title;
        return this;
    }

    /**
     * Applies a fixed colour scheme and the icon, then shows the banner if the activity can still
     * be reached. It returns null, so it must be the last call in a setter chain.
     */
    public PopupToast setIcon(final int res) {
        this.backgroundColor = Color.parseColor("#0ecdf0");
        this.titleColor = Color.parseColor("#FFFFFF");
        this.messageColor = Color.parseColor("#FFFFFF");
        this.iconTint = Color.parseColor("#FFFFFF");
        this.iconRes = res;
        if (context() != null) {
            show();
        }
       return null;
    }

    @Override
    public void onClick(View v) {
            // Uses the shared references, so the banner hidden is the last one show() built;
            // removeExisting ensures only that one is on screen.
            Animation slideUp = AnimationUtils.loadAnimation(context(), R.anim.popup_hide);
            view().startAnimation(slideUp);
            decorView().removeView(view());
    }
}
