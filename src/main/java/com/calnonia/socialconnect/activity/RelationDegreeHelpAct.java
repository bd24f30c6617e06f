/*
 * Shows a full-screen overlay listing contacts at one relation degree, taken from the
 * "BUNDLE_DEGREE" extra, and closes when the user taps the background or the header.
 * readIntentExtras stores the degree. initViews then moves the scroll_root view into the
 * RecyclerView as an adapter header and fires one of three ContactHelper requests. The request's
 * callback parses the reply into CloudContact objects and appends them to the shared contacts
 * list. ContactAdapter renders that same list and reads degree again to decide whether to show the
 * mutual-friend count.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationDegreeHelpAct extends AbsBaseActivity {
    /**
     * Degree being shown: 1 when the bundle exists but lacks the key, and 0 if readIntentExtras
     * received no bundle, which sends initViews down the requestFriendsByDegree branch.
     */
    private int degree;
    /**
     * Raw list that backs the adapter; only onSuccess adds to it, and only CloudContact instances,
     * which is what lets convert cast every item.
     */
    private ArrayList contacts = new ArrayList();
    private ContactAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Status bar drawn over the content with light icons; applied after the base setup so
        // these settings are the last ones made.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init();
    }

    @Override
    protected void initViews(View savedInstanceState) {
        // A tap anywhere on the root layout closes the overlay.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only a single tap is acted on: it finishes the activity and reports the event as
        // handled, while scrolls, flings and long presses return false or do nothing.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                finish();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Touches on the header go through the detector, so a tap there closes the screen just as
        // a tap on root does.
        findViewById(R.id.scroll_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        // The header is detached from its layout parent first, because a view that already has a
        // parent cannot be added to another container; addHeaderView then places it inside the
        // list.
        View headerRoot = findViewById(R.id.scroll_root);
        ((ViewGroup)headerRoot.getParent()).removeView(headerRoot);
        recyclerView = (RecyclerView)findViewById(R.id.recycle_view);
        adapter = new ContactAdapter(contacts);
        // Lets the header stay visible even when the adapter shows an empty view instead of rows.
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(headerRoot);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

            // 好友不足6人时不请求联系人列表
            if(CusAutoSizeNameAndRelationDegreeView.getMyFriendCount() < 6) {
                // Returning here leaves contacts empty, so the list shows only the header.
                return ;
            }
            // Each element of the "list" array becomes one CloudContact tagged with the current
            // degree. Its profile is read from "profileSimple" when that key exists, otherwise
            // from "profile", and the mutual-friend count is copied only when "count" is present.
            // Any exception, including a reply without "list", stops the loop and skips
            // notifyDataSetChanged for the items already added.
            ImRequest.ImCallback callback = new ImRequest.ImCallback() {

                @Override
                public void onSuccess(Object o, JSONObject object) {
                    try {
                        JSONArray array = object.optJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            int count = jsonObject.optInt("count");
                            CloudContact cloudContact = CloudContact.toCloudContact(jsonObject, jsonObject.has("profileSimple") ? "profileSimple" : "profile");
                            cloudContact.setMinDepth(degree);
                            if(jsonObject.has("count")){
                                cloudContact.setSameFriendCount(count);
                            }
                            contacts.add(cloudContact);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Object o, String s) {

                }
            };
            // Degree 1 asks for the signed-in account's friend list, and degree 2 uses the
            // dedicated second-degree call. Every other value, 0 included, goes to the generic
            // by-degree request.
            if (degree == 1) {
                ContactHelper.requestFriendList(AccountManager.getInstance().getAccountId(), callback);
            } else {
                if (degree == 2) {
                    ContactHelper.requestSecondDegreeFriends(20, callback);
                } else {
                    ContactHelper.requestFriendsByDegree(degree, callback);
                }
            }

    }


    @Override
    protected void overrideExitAnimation() {
        // Fades between screens on exit; the call is skipped when the activity field is null.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.act_fade_in, R.anim.act_fade_out);
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // The default of 1 applies only when the bundle exists but has no "BUNDLE_DEGREE"
            // entry.
            degree = extras.getInt("BUNDLE_DEGREE", 1);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_relation_degree_help;
    }

    /**
     * Single-layout adapter over contacts; the header added in initViews sits above these rows.
     */
    private class ContactAdapter extends BaseQuickAdapter {
        public ContactAdapter(List data) {
            super(R.layout.item_help_page_contact, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindContact(helper, (CloudContact) item);
        }

        protected void bindContact(BaseViewHolder holder, final CloudContact contact) {
            ((CusPersonLogoView) holder.getView(R.id.cus_person_logo)).showContact(contact);
            ((CusAutoSizeNameAndRelationDegreeView) holder.getView(R.id.name)).setContactAutoMode(contact);
            TextView sameFriend = (TextView) holder.getView(R.id.same_friend);
            // Mutual-friend counts appear only for degrees up to 2: degree 1 with a count of 3
            // reads "3个共同好友", while degree 3 sets the view to GONE so it takes no space.
            if (degree > 2) {
                sameFriend.setVisibility(View.GONE);
            } else {
                sameFriend.setVisibility(View.VISIBLE);
                sameFriend.setText(contact.getSameFriendCount() + "个共同好友");
            }
        }

    }
}
