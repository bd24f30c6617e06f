/*
 * Shows a room header with the online guest count, the watcher count and a row of guest avatars,
 * refreshed by polling. refreshTask runs only while polling is true. Each run requests info for
 * roomId through ContactHelper.getValraLiaInfo, then reposts itself 3000 ms later on the
 * AccountManager handler, whether the request succeeds or fails. A successful reply rebuilds
 * guestContacts and guestLogos and pushes the logos into the TwoLinesLogoView.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.TwoLinesLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class CusValraLiaHeadInfoView extends FrameLayout {
    private TextView onlineText;
    private TextView watcherText;
    private TwoLinesLogoView logosView;
    private ArrayList guestContacts=new ArrayList();
    private ArrayList guestLogos=new ArrayList();
    private long roomId;
    private boolean polling=false;
    /**
     * Self-rescheduling poll task. Each run leads to at most one request, and each callback
     * schedules at most one next run.
     */
    private Runnable refreshTask= new Runnable() {
        @Override
        public void run() {
            // This guard is the only exit from the loop: once polling is false, the next scheduled
            // run neither requests nor reposts.
            if(!polling){
                return;
            }
            ContactHelper.getValraLiaInfo(roomId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object obj, String err) {
                    // A failed request is retried after the same fixed 3000 ms delay, so a network
                    // error does not end the polling.
                    AccountManager.getInstance().getHandler().postDelayed(refreshTask,3000);
                }

                @Override
                public void onSuccess(Object obj, JSONObject o) {
                    try {
                        // Both lists are cleared first, so each poll replaces the previous guest
                        // set instead of appending to it.
                        guestContacts.clear();
                        guestLogos.clear();

                        JSONObject obj_watchInfo = o.optJSONObject("watchInfo");
                        // If the reply has no watchInfo, optJSONObject yields null and this call
                        // throws. The catch below absorbs it, and the labels keep their previous
                        // text for this round.
                        int watchCount=obj_watchInfo.optInt("watchTotalNum");
                        JSONArray arr_guest = o.optJSONArray("guestList");
                        int onlineCount=0;
                        // A missing guestList is treated as zero online guests.
                        if (arr_guest==null){
                            onlineCount=0;
                        }else {
                            onlineCount=arr_guest.length();
                        }
                        for (int i = 0; i < onlineCount; i++) {
                            JSONObject obj_guestItem = arr_guest.optJSONObject(i);
                            CloudContact user = CloudContact.toCloudContact(obj_guestItem, "");
                            guestContacts.add(user);
                            // Logos are added in the same loop as contacts, so index i in
                            // guestLogos belongs to the contact at index i in guestContacts.
                            guestLogos.add(ImageUrlUtil.resolve(user.getLogo()));
                        }
                        onlineText.setText(String.format("当前在线成员（%d）：",onlineCount));
                        watcherText.setText(String.format("当前围观群众%d人",watchCount));

                        // The logo row is set to display-only on every refresh, before its data is
                        // replaced.
                        logosView.setAllowClick(false);
                        logosView.setNeedRightButton(false);
                        logosView.setHorizontalPaddingDp(2);
                        logosView.setData(guestLogos,null,CircularImage.class,null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The repost sits after the try/catch, so a parse error still keeps the loop
                    // running.
                    AccountManager.getInstance().getHandler().postDelayed(refreshTask,3000);
                }
            });

        }
    };

    /**
     * Every constructor calls this, so the three cached views exist before any refresh touches
     * them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_watch_room_head_info_view,this);
        onlineText=findViewById(R.id.cur_online_text);
        watcherText=findViewById(R.id.cur_online_watcher_text);
        logosView=findViewById(R.id.watch_room_logos);
    }
    public CusValraLiaHeadInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CusValraLiaHeadInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public CusValraLiaHeadInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
