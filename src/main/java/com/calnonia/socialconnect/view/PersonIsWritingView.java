/*
 * Shows a typing indicator for one target account: an animated image plus the logo of someone who
 * is writing, and the view is hidden when nobody is. Handler message 1 drives a poll loop every 3
 * seconds. Each poll sends a stop-writing signal if this user signalled writing, then asks
 * ContactHelper for the target's writing status. The result's logos are parsed on a one-thread
 * executor, and the display update is posted back through the handler. startWriting sends a start
 * signal, pushes back the next poll and shows the user's own logo. release ends the loop.
 * setTarget must be called before the first poll, which runs 3 seconds after construction.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class PersonIsWritingView extends LinearLayout {

    private ImageView logoView;

    private long targetAccountId;
    private VirtualHomeInfo homeInfo;

    /**
     * Serves both as the poll interval and as the longest time a start-writing signal stands
     * before a poll sends stop.
     */
    private final long writingTimeoutMillis = 3 * 1000;
    private String currentLogo = null;

    /**
     * True from a start-writing signal until the next stop signal. It keeps start and stop from
     * being sent twice in a row.
     */
    private boolean writingSent = false;
    /**
     * Cleared only by release. Once it is false, pollWritingStatus returns at once and the loop
     * ends.
     */
    private boolean active = true;

    /**
     * One worker and a queue of one, so at most one parse runs and one waits. Any further
     * submission, and every submission after shutdown, is rejected with an exception that
     * onSuccess catches.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1));
    /**
     * Bound to the constructing thread's looper, so polls and the posted display updates run on
     * that thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            pollWritingStatus();
        }

    };

    public PersonIsWritingView(Context context) {
        super(context);

        initViews();
    }

    public PersonIsWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PersonIsWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_person_is_writing, this);

        ImageView animView = (ImageView) findViewById(R.id.anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.start();

        logoView = (ImageView) findViewById(R.id.logo);

        setVisibility(GONE);

        // Starts the loop: the first poll runs 3 seconds after construction.
        handler.sendEmptyMessageDelayed(1, writingTimeoutMillis);
    }

    private void pollWritingStatus() {
        if (!active)
            return;

        // Each poll ends an earlier startWriting, so a start signal lasts at most one interval
        // unless startWriting is called again.
        if (writingSent)
            ContactHelper.sendStopWriting(targetAccountId, null);
        writingSent = false;
        // Drops any queued poll, so only the one the query callback schedules stays pending.
        handler.removeMessages(1);

        ContactHelper.queryWritingStatus(targetAccountId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object arg0, String arg1) {
                handler.sendEmptyMessageDelayed(1, writingTimeoutMillis);
            }

            @Override
            public void onSuccess(Object tag, final JSONObject jb) {
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<String> logoList = new ArrayList<String>();
                            JSONArray list = jb.optJSONArray("list");
                            if (list != null && list.length() > 0) {
                                try {
                                    for (int i = 0; i < list.length(); i++) {
                                        logoList.add(VirtualHomeMember.homePersonJson(list.getJSONObject(i)).getLogo());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Schedules the next poll from the worker thread. The display update
                            // itself is posted so that it runs on the handler's thread.
                            handler.sendEmptyMessageDelayed(1, writingTimeoutMillis);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the current logo is still among the writers, it stays, so
                                    // the image does not jump between people on each poll.
                                    // Otherwise a random writer is picked; for example, with three
                                    // logos nextInt(3) gives 0, 1 or 2.
                                    if (logoList.isEmpty()) {
                                        showLogo(null);
                                        return;
                                    }

                                    if (logoList.contains(currentLogo)) {
                                        showLogo(currentLogo);
                                        return;
                                    }

                                    Random random = new Random();
                                    int index = random.nextInt(logoList.size());

                                    showLogo(logoList.get(index));
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // A rejected task still reschedules while the view is active and the executor
                    // is running. After release, the loop stops here.
                    if (active) {
                        if (executor != null && !executor.isShutdown())
                            handler.sendEmptyMessageDelayed(1, writingTimeoutMillis);
                    }
                }
            }
        });
    }

    /**
     * A null or empty logo hides the whole view. Any other logo is remembered for the next poll's
     * comparison and loaded into the image.
     */
    private void showLogo(String logo) {
        if (TextUtils.isEmpty(logo)) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            currentLogo = logo;
            ImageLoader.getInstance().display(getContext(), logoView, ImageUrlUtil.toImageUrl(currentLogo));
        }
    }

    /**
     * Clears pending polls, sends a stop signal if one is owed, and shuts down the executor so
     * that later parse submissions are rejected.
     */
    public void release() {
        handler.removeMessages(1);
        if (writingSent)
            ContactHelper.sendStopWriting(targetAccountId, null);
        writingSent = false;
        active = false;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

    }

    /**
     * Sets the account whose writing status is polled and signalled.
     */
    public void setTarget(long accountId, VirtualHomeInfo vhi) {
        targetAccountId = accountId;
        homeInfo = vhi;
    }

    /**
     * Repeated calls send start only while no signal is pending. Each call pushes the next poll
     * back 3 seconds, so stop is sent only after 3 seconds without another call.
     */
    public void startWriting() {
        if (!writingSent)
            ContactHelper.sendStartWriting(targetAccountId, null);

        writingSent = true;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, writingTimeoutMillis);

        showLogo(AccountManager.getInstance().getLogo());
    }
}
