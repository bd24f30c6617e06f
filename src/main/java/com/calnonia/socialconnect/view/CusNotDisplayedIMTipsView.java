/*
 * Shows a tappable banner, meant to sit as a ListView header, that reports how many messages were
 * left out and fetches them when tapped. A tap calls loadMessages, which shows the loading text
 * and sends one ImRequest. On success the returned items become IM objects, are stored through
 * MessageReceiver, VirtualHomeManager is told to refresh, and the banner removes itself from the
 * list. On failure or an exception the count text comes back and taps are accepted again. The
 * close button only removes the banner.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.util.JsonReflector;
import app.im.receive.MessageReceiver;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusNotDisplayedIMTipsView extends RelativeLayout {
    /**
     * The %d is filled with unshownCount each time a load fails, restoring the prompt the user can
     * tap again.
     */
    private static String tipsFormat = "%d条消息未显示，点击加载全部";
    private static String loadingText = "正在加载...";

    private TextView tipsView;
    private View closeButton;

    private boolean loaded = false;
    private ListView listView;

    private int unshownCount;
    private long startId;
    private long endId;

    /**
     * Blocks overlapping requests: cleared on tap and set again only when a load fails. After a
     * successful load the banner is gone, and if the page was finishing it stays cleared.
     */
    private boolean canLoad = true;

    public CusNotDisplayedIMTipsView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_not_displayed_im_tips, this);

        tipsView = (TextView) findViewById(R.id.tips);
        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canLoad) {
                    return;
                }
                canLoad = false;
                loadMessages();
            }
        });
    }

    private void loadMessages() {
        tipsView.setText(loadingText);

        // The request carries endId, startId and unshownCount next to fixed arguments whose
        // meaning lies in ImRequest.
        ImRequest.requestImList(1, 0L, endId, 0L, startId, 1, unshownCount, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {

                Logger.log(message);

                tipsView.setText(String.format(tipsFormat, unshownCount));

                canLoad = true;
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {

                try {

                    ArrayList<IM> ims = new ArrayList<>();

                    JSONArray array = JsonReflector.getValue(response, "list", JSONArray.class);
                    // An empty or missing list saves nothing but still falls through to hide(), so
                    // the banner goes away either way.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ims.add(new IM(object, true));
                        }
                        // 页面已关闭则不再处理
                        if (((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        MessageReceiver.getInstance().saveBatchIm(ims);
                        VirtualHomeManager.getInstance().notifyDatasetChanged();
                    }
                    hide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tipsView.setText(String.format(tipsFormat, unshownCount));
                    canLoad = true;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured here so hide() can detach the banner from the ListView it was added to as a
        // header.
        if (getParent() instanceof ListView) {
            listView = (ListView) getParent();
        }
    }

    /**
     * listView is taken from the parent ListView once this header is attached.
     */
    public void hide() {
        // Falls back to the current parent when hide runs before onAttachedToWindow has captured
        // it. Outside a ListView the call does nothing.
        if (listView == null && getParent() instanceof ListView) {
            listView = (ListView) getParent();
        }
        if (listView != null) {
            listView.removeHeaderView(this);
        }
    }
}
