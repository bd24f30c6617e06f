/*
 * Lists the homes related to one room, with a recycler view and a load-more footer; the room is
 * taken from the arguments. initViews builds the list, its empty view and footer space, hands both
 * views to the FeedHostActivity host and shows loading. The first onLoadData call fetches the list
 * through ContactHelper.fetchRelativeHomes, and every load-more pull fetches it again, replacing
 * homeList. The nested adapter binds each row and opens a dialog offering follow or quiet follow.
 * That dialog's listeners and callbacks update the shared VirtualHomeInfo and refresh this
 * adapter.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.FeedHostActivity;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;
import com.tixa.core.observableView.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.VirtualHomeEnter;

import account.AccountManager;

import app.base.LazyFragment;

public class RelativeHomeListFragment extends LazyFragment {
    private ObservableRecyclerView recyclerView;
    private SpringView springView;
    private MyRelativeHomeListAdapter adapter;
    /**
     * Passed to the adapter in initViews; loadHomeList clears and refills it and then notifies the
     * adapter.
     */
    private ArrayList homeList = new ArrayList<VirtualHomeInfo>();
    private long roomId;
    /**
     * When onCreateView looks up roomInfo, privacy 6 selects PrivateQuanController and any other
     * value selects HomeRefController.
     */
    private int privacy = 0;
    private VirtualHomeInfo roomInfo;

    @Override
    protected void parseArguments(Bundle argument) {
        // With null arguments both roomId and privacy stay 0, so the lookup goes to
        // HomeRefController.
        if (argument != null) {
            roomId = argument.getLong("roomId");
            privacy = argument.getInt("privacy");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_relative_home_list;
    }

    @Override
    protected void initViews(View rootView) {
        springView = (SpringView) rootView.findViewById(R.id.springView);
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.recyclerView);
        springView.setGive(SpringView.Give.BOTTOM);

        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            // onRefresh does nothing, so this is the only pull that fetches. It reloads the whole
            // list instead of appending a page, because loadHomeList clears homeList first.
            @Override
            public void onLoadMore() {
                loadHomeList();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyRelativeHomeListAdapter(activity, homeList);
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 50.0F));
        // The empty view is inflated with a null parent, so its root layout params from the XML
        // are not applied at this point.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        tv_tip.setText("还没有相关客厅");
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);


        ((FeedHostActivity) activity).onListLoaded(recyclerView, springView);

        // Each callback in loadHomeList calls hideLoading to end this loading state. The cast just
        // above needs the host activity to be a FeedHostActivity, or it throws ClassCastException.
        showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // roomInfo is looked up after super.onCreateView returns, and only while it is still null.
        // A recreated view therefore keeps the first result.
        if(roomInfo == null){
            if (privacy == 6) {
                roomInfo = PrivateQuanController.getInstance().findHome(roomId);
            }else {
                roomInfo = HomeRefController.getInstance().getHome(roomId);
            }
        }

        return view;
    }
    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadData(boolean isFirst) {
        // The intent is posted with show=false on every call, not only the first.
        Intent intent = new Intent("ValraLiaIMConverDetailsAct_INTENT_REQUEST_DANMU_VISIBLE");
        intent.putExtra("show", false);
        EventBus.getDefault().post(intent);
        // Only the first call fetches. Later calls just post the intent and set the home state, so
        // the list keeps its contents.
        if (isFirst) {
            loadHomeList();
        }
        // The state is set on every call, whether or not a fetch ran.
        HomeUnreadCounts.setHomeState(roomId, 2);
    }

    private void loadHomeList() {
        ContactHelper.fetchRelativeHomes(roomId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object data, JSONObject response) {
                try {
                    // The list is cleared before parsing, so a response with a missing or empty
                    // "list" leaves it empty and the empty view shows. If parsing throws part way,
                    // the homes added so far remain but notifyAndScrollTo is skipped; hideLoading
                    // and the spring finish still run after the catch.
                    homeList.clear();
                    JSONArray jList = response.optJSONArray("list");
                    if (jList != null && jList.length() > 0) {
                        for (int i = 0; i < jList.length(); i++) {
                            JSONObject jHome = jList.optJSONObject(i);
                            // This local roomInfo shadows the field of the same name, and the
                            // field is left unchanged.
                            VirtualHomeInfo roomInfo = new VirtualHomeInfo(jHome);
                            homeList.add(roomInfo);
                        }
                    }

                    ViewHelper.notifyAndScrollTo(recyclerView, adapter, homeList.size(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(Object requestData, String errMsg) {
                // On failure homeList is left as it was and the error text is not shown. Only the
                // loading state and the spring are finished.
                hideLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }


    /**
     * Public and static so that the follow and quiet-follow listeners in this package can hold it
     * and call notifyDataSetChanged after a success.
     */
    public static class MyRelativeHomeListAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
        private Context context;

        public MyRelativeHomeListAdapter(Context context, List data) {
            super(R.layout.item_relative_home_list, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeInfo info) {
            TextView nameSufffix = helper.getView(R.id.name_suffix);
            // The widths are reset on every bind because rows are recycled.
            nameSufffix.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            TextView name = helper.getView(R.id.name);
            name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            name.setText(info.getName());
            // For privacy 3 the name is replaced with the user name plus a fixed suffix only when
            // the current account created the home. For homes created by other accounts the name
            // from info stays.
            if (info.getPrivacy() == 3 && info.getCreatorAid() == AccountManager.getInstance().getAccountId()) {
                name.setText(AccountManager.getInstance().getUserName() + "的个人客厅");
            }
            // Example: privacy 3 gets no suffix; privacy 1 with id 5 gets the suffix; a negative
            // id gets none whatever the privacy.
            if (info.getPrivacy() != 3 && info.getId() >= 0) {
                nameSufffix.setText("的客厅");
            } else {
                nameSufffix.setText("");
            }
            View nameFrame = helper.getView(R.id.name_frame);
            // The frame is set to MATCH_PARENT after both texts are reset to WRAP_CONTENT, and
            // requestLayout applies the changed params on a recycled row.
            nameFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            nameFrame.requestLayout();

            CusFollowStateButton followBtn = helper.getView(R.id.follow_btn);
            // The button is drawn from the join and follow flags; the middle argument is always
            // false here.
            followBtn.updateState(info.getJoinFlag() == 1, false, info.getFollowFlag() == 1);
            // A new listener is set on each bind and reads info at click time. The dialog opens
            // only when the home is neither followed nor joined; otherwise the click does nothing.
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getFollowFlag() == 0 && info.getJoinFlag() == 0) {
                        showFollowDialog(info);
                    }
                }
            });


            ImageView logoView = helper.getView(R.id.multi_logo);
            String url = info.getOnlyLogo();
            // A null or empty URL shows a flat colour instead of loading an image. This also
            // replaces any image left from a recycled row.
            if (TextUtils.isEmpty(url)) {
                logoView.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(context, logoView, ImageUrlUtil.getImageUrl(url));
            }

            TextView lableTotle = helper.getView(R.id.label_total);
            lableTotle.setText(info.getHangyeTypeStr());

            View label1Frame = helper.getView(R.id.label_1_frame);
            View label2Frame = helper.getView(R.id.label_2_frame);
            View label3Frame = helper.getView(R.id.label_3_frame);

            TextView label1 = helper.getView(R.id.label_1);
            TextView label2 = helper.getView(R.id.label_2);
            TextView label3 = helper.getView(R.id.label_3);
            // All three frames are hidden first so that a recycled row does not keep labels from
            // an earlier home. Up to three keywords are then shown.
            label1Frame.setVisibility(View.GONE);
            label2Frame.setVisibility(View.GONE);
            label3Frame.setVisibility(View.GONE);
            String[] keywords = null;
            if (!TextUtils.isEmpty(info.getKeywords())) {
                // The keywords are split on a single space. For example, "a b c d" gives four
                // parts and only the first three are shown. Two spaces in a row give an empty
                // part, which is shown as an empty label.
                keywords = info.getKeywords().split(" ");
            }
            if (keywords != null) {
                if (keywords.length > 0) {
                    label1Frame.setVisibility(View.VISIBLE);
                    label1.setText(keywords[0]);
                }
                if (keywords.length > 1) {
                    label2Frame.setVisibility(View.VISIBLE);
                    label2.setText(keywords[1]);
                }

                if (keywords.length > 2) {
                    label3Frame.setVisibility(View.VISIBLE);
                    label3.setText(keywords[2]);
                }
            }

            helper.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter's context to be an AbsBaseActivity; the fragment
                    // passes its activity.
                    VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, info.getId(), null);
                }
            });

            // The divider is hidden on the last data row. Subtracting the header count turns the
            // adapter position into an index into getData(). For example, with one header and 4
            // homes, position 4 gives index 3, the last row, so it has no divider.
            helper.getView(R.id.room_view_divider).setVisibility(helper.getAdapterPosition() - this.getHeaderLayoutCount() == getData().size() - 1 ? View.GONE : View.VISIBLE);
        }

        private void showFollowDialog(VirtualHomeInfo info) {
            // A new dialog is made on each click. Both option listeners get this dialog, so a
            // success from either one dismisses it.
            final InputDialog dialog = new InputDialog(context, R.style.transparentFrameWindowStyle);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_frienddetails_quietly_attention, null);
            TextView tv_lead_yi = dialogLayout.findViewById(R.id.tv_quiet_attention);
            TextView tv_lead_to = dialogLayout.findViewById(R.id.tv_attention);
            ImageView iv_cancel = dialogLayout.findViewById(R.id.iv_cancel);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
            // Both listeners get this adapter and the same info, so a success updates the row's
            // info and then refreshes the whole list.
            tv_lead_yi.setOnClickListener(new QuietFollowClickListener(this, info, dialog));
            tv_lead_to.setOnClickListener(new FollowClickListener(this, info, dialog));
            // Cancel only dismisses the dialog; no request is sent.
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

}
