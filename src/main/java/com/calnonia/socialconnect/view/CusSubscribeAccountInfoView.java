/*
 * Shows one subscription account (VirtualHomeInfo) as a card: a logo, a name and description with
 * the keyword highlighted, a counts line, a personal subscribe button and a group-subscribe entry.
 * bind must run before any button is used, because it sets subscribeAccount, which every update
 * method and network callback reads. Group subscription happens in a bottom dialog that lists the
 * cached groups with managers first; each row's switch calls ContactHelper and, on success,
 * updates the cached group, the account's count and the group button label. Personal subscribe
 * results are saved through EntityCacheController.scheduleSave and announced as Intents posted on
 * EventBus.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import com.calnonia.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CusSubscribeAccountInfoView extends FrameLayout {

    private ImageView logoView;
    private View subscribeBtnFrame;
    private TextView subscribeButton;
    private TextView groupSubscribeButton;
    private TextView nameView;
    private TextView infoView;
    private TextView descView;
    private View rootView;
    /**
     * Raw Comparator, created lazily by the first sortGroups call and reused on later binds.
     */
    private Comparator comparator;

    /**
     * Shared list instance: loadGroups refills it in place, and each dialog's adapter is built
     * over this same object.
     */
    private ArrayList groups = new ArrayList();
    VirtualHomeInfo subscribeAccount;

    /**
     * Hides the entry when the user has no eligible groups. Otherwise the label carries the
     * account's beSubscribedNum, e.g. 3 shows "(3)" after the text and 0 shows the plain text.
     * Runs on bind and after each successful switch toggle, so the label follows local count
     * changes.
     */
    final void updateGroupSubscribeButton() {
        if (groups.isEmpty()) {
            groupSubscribeButton.setVisibility(GONE);
            return;
        }

        int size = subscribeAccount.getBeSubscribedNum();
        if (size == 0) {
            groupSubscribeButton.setText("群订阅");
        } else {
            groupSubscribeButton.setText("群订阅清单(" + size + ")");
        }
        groupSubscribeButton.setVisibility(VISIBLE);
        groupSubscribeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showGroupSelectionDialog();
            }
        });
    }

    /**
     * Three states: the creator gets no button; a subscribed user gets white text on
     * cus_radius_4dp_cfcfcf and a tap unsubscribes; anyone else gets main_blue text on an outlined
     * background and a tap subscribes.
     */
    private void updateSubscribeButton() {
        // Creator is decided by comparing creatorAid with the logged-in account id from
        // AccountManager.
        boolean isCreator = subscribeAccount.getCreatorAid() == AccountManager.getInstance().getAccountId();
        boolean isSubscribed = subscribeAccount.getJoinFlag() == 1;
        String str = isCreator ? "创建者" : isSubscribed ? "个人已订阅" : "个人订阅";
        subscribeButton.setText(str);
        subscribeButton.setVisibility(isCreator ? GONE : VISIBLE);

        if (isCreator || isSubscribed) {
            subscribeButton.setTextColor(Color.WHITE);
            subscribeButton.setBackgroundResource(R.drawable.cus_radius_4dp_cfcfcf);
        } else {
            subscribeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_blue));
            subscribeButton.setBackgroundResource(R.drawable.round_rect_radius_4dp_stroke_main_blue);
        }

        // The listener captures isCreator and isSubscribed as they are now, so it must be rebuilt
        // after any state change; subscribe and unsubscribe call this method again on success for
        // that reason.
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreator) {
                    return;
                }
                if (isSubscribed) {
                    unsubscribe();
                } else {
                    subscribe();
                }
            }
        });

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_subscribe_account_info, this);
        logoView = (ImageView) findViewById(R.id.subscribe_account_logo);
        subscribeBtnFrame = findViewById(R.id.subscribe_btn_frame);
        subscribeButton = (TextView) findViewById(R.id.subscribe_btn);
        groupSubscribeButton = (TextView) findViewById(R.id.group_subscribe_btn);
        nameView = (TextView) findViewById(R.id.name);
        infoView = (TextView) findViewById(R.id.info);
        descView = (TextView) findViewById(R.id.desc);
        rootView = findViewById(R.id.root);
    }

    /**
     * Refills the shared list from the entity cache and sorts it, so the dialog and the group
     * button always see the groups as of the latest bind.
     */
    private void loadGroups() {
        groups.clear();
        groups.addAll(EntityCacheController.getInstance().getPrivacy6Homes());
        sortGroups();
    }

    /**
     * A new dialog is built on each tap; its content is created in onCreate, which the platform
     * runs during show.
     */
    private void showGroupSelectionDialog() {
        GroupSelectionDialog gd = new GroupSelectionDialog(getContext());
        gd.showFullWidth();
    }

    private void sortGroups() {
        if (comparator == null) {
            comparator = new Comparator() {

                // Managers first: -1 when only g1 isAboveManager, 1 when only g2 is, otherwise 0.
                public int compareAboveManager(VirtualHomeInfo g1, VirtualHomeInfo g2) {

                    if (g1.isAboveManager() && !g2.isAboveManager()) {
                        return -1;
                    } else if (!g1.isAboveManager() && g2.isAboveManager()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareAboveManager((VirtualHomeInfo) o1, (VirtualHomeInfo) o2);
                }
            };
        }

        // Collections.sort is stable, so within each half the groups keep their cache order; the
        // adapter's section headers depend on the two halves being contiguous.
        Collections.sort(groups, comparator);

    }


    /**
     * Bottom-anchored dialog with a close control and tap-outside dismissal, listing the groups
     * from the shared list with a subscription switch per row.
     */
    private class GroupSelectionDialog extends Dialog {
        private RecyclerView recyclerView;
        private GroupSubscribeAdapter adapter;

        public GroupSelectionDialog(Context ctx) {
            super(ctx, R.style.DialogMenu_STYLE);
        }

        private void initViews() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_subscribe_group_selection);
            setCanceledOnTouchOutside(true);
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Taps on the parent of the root view also dismiss, covering the area of the
            // full-screen window outside the content.
            ViewGroup root = (ViewGroup) findViewById(R.id.root).getParent();
            if (root != null) {
                root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new GroupSubscribeAdapter(groups);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Sizes the window to the display width and anchors it to the bottom, then setLayout
         * stretches it to match parent both ways before show creates the content.
         */
        public void showFullWidth() {
            Window dialogWindow = getWindow();
            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = -1;
            lp.y = -1;
            lp.width = widthPixels;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            onWindowAttributesChanged(lp);
            setCanceledOnTouchOutside(true);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            show();
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initViews();
        }

    }

    /**
     * On success, joinFlag becomes 1, a cache save is scheduled, the button is rebuilt and two
     * refresh Intents go out on EventBus. On failure only the server message is shown and local
     * state is left as it was.
     */
    private void subscribe() {
        ContactHelper.subscribeAccount(subscribeAccount.getId(), null, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String errorMsg) {
                ToastUtil.showError(errorMsg);
            }

            @Override
            public void onSuccess(Object object, JSONObject response) {
                subscribeAccount.setJoinFlag(1);
                EntityCacheController.scheduleSave();
                updateSubscribeButton();
                ToastUtil.show("已订阅");
                EventBus.getDefault().post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_MSG_WIDGET"));
                EventBus.getDefault().post(new Intent("GroupSubscribeAccountFragment_INTENT_ACTION_REFRESH_PAGE"));
            }
        });
    }

    /**
     * Same flow as subscribe, but resets joinFlag to 0.
     */
    private void unsubscribe() {
        ContactHelper.unsubscribeAccount(subscribeAccount.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String errorMsg) {
                ToastUtil.showError(errorMsg);
            }

            @Override
            public void onSuccess(Object object, JSONObject response) {
                subscribeAccount.setJoinFlag(0);
                EntityCacheController.scheduleSave();
                updateSubscribeButton();
                ToastUtil.show("已取消订阅");
                EventBus.getDefault().post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_MSG_WIDGET"));
                EventBus.getDefault().post(new Intent("GroupSubscribeAccountFragment_INTENT_ACTION_REFRESH_PAGE"));
            }

        });
    }

    /**
     * Compact mode hides both subscribe buttons, caps the description at two lines and makes the
     * whole card open the account through WidgetUtil. Full mode removes that click and uses a
     * plain white background. The keyword drives highlighting in both the name and the
     * description.
     */
    public void bind(final VirtualHomeInfo account, final boolean compact, String keyword) {
        this.subscribeAccount = account;
        ImageLoader.getInstance().display(getContext(), logoView, ImageUrlUtil.getImageUrl(account.getLogo()));

        CharSequence title = WidgetUtil.highlightKeyword(account.getName(), keyword, 0xFFFC962C);
        nameView.setText(title);

        // The subscriber total adds group subscriptions to guests; e.g. 5 and 12 show 17.
        int total = account.getBeSubscribedNum() + account.getGuestNum();
        String info = account.getRmsgNum() + "篇内容" + " · " + total + "个订阅";
        infoView.setText(info);

        // The non-compact value is a very large cap, so in practice the description is not
        // truncated.
        int maxLines = compact ? 2 : 536870911;
        descView.setMaxLines(maxLines);
        CharSequence desc = WidgetUtil.highlightKeyword(account.getDes(), keyword, 0xFFFC962C);
        descView.setText(desc);

        // Groups must be loaded before updateGroupSubscribeButton, which hides the entry when the
        // list is empty.
        loadGroups();
        subscribeBtnFrame.setVisibility(compact ? GONE : VISIBLE);
        updateSubscribeButton();
        updateGroupSubscribeButton();

        if (!compact) {
            // Clearing the listener undoes a click handler left by an earlier compact bind of this
            // same view.
            rootView.setOnClickListener(null);
            rootView.setBackgroundResource(R.color.white);
        } else {
            rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WidgetUtil.openSubscribeAccount(getContext(), account.getId());
                }
            });
            rootView.setBackgroundResource(R.drawable.default_ripple);
        }
    }

    public CusSubscribeAccountInfoView(Context context) {
        super(context);
        initView();
    }

    public CusSubscribeAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusSubscribeAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    class GroupSubscribeAdapter extends BaseQuickAdapter {

        public GroupSubscribeAdapter(List data) {
            super(R.layout.item_group_subscribe_with_checkbox, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            final VirtualHomeInfo group = (VirtualHomeInfo) item;
            bindItem(helper, group);
        }

        /**
         * The title is reset to GONE first because rows are recycled. Row 0 always shows a header
         * based on its own isAboveManager; a later row shows the non-manager header only when it
         * is the first non-manager after a manager. E.g. [M, M, N, N] gets headers on rows 0 and
         * 2.
         */
        protected void bindItem(BaseViewHolder holder, final VirtualHomeInfo group) {
            TextView titleView = (TextView) holder.getView(R.id.title);
            titleView.setVisibility(GONE);
            if (holder.getAdapterPosition() == 0) {
                titleView.setVisibility(VISIBLE);
                if (group.isAboveManager()) {
                    titleView.setText("具备管理权限的缘群");
                } else {
                    titleView.setText("不具备管理权限的缘群");
                }
            } else {
                if (!group.isAboveManager()
                        && ((VirtualHomeInfo) getData().get(holder.getAdapterPosition() - 1)).isAboveManager()) {
                    titleView.setVisibility(VISIBLE);
                    titleView.setText("不具备管理权限的缘群");
                }
            }
            SubscribeGroupLogoView logoView = (SubscribeGroupLogoView) holder.getView(R.id.subscribe_group_logo);
            logoView.setData(group);
            TextView nameView = (TextView) holder.getView(R.id.name);
            nameView.setText(group.getName());

            // Set without firing the listener, so binding a recycled row never starts a request;
            // only groups where the user isAboveManager can be toggled.
            SwitchButton checkbox = (SwitchButton) holder.getView(R.id.checkbox);
            checkbox.setCheckedImmediatelyNoEvent(group.isSubscribed(subscribeAccount.getId()));
            checkbox.setEnabled(group.isAboveManager());

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean checked) {
                    ImRequest.ImCallback cb = new ImRequest.ImCallback() {

                        @Override
                        public void onFailure(Object object, String errorMsg) {
                            // Flipped back without an event, so restoring the switch does not
                            // start a reverse request.
                            checkbox.setCheckedNoEvent(!checked);
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onSuccess(Object object, JSONObject response) {
                            // Local bookkeeping only: the group's subscription state and
                            // beSubscribedNum change by one, and then the group button label is
                            // refreshed.
                            if (checked) {
                                group.subscribe(subscribeAccount.getId());
                                subscribeAccount.setBeSubscribedNum(subscribeAccount.getBeSubscribedNum() + 1);
                            } else {
                                group.unsubscribe(subscribeAccount.getId());
                                subscribeAccount.setBeSubscribedNum(subscribeAccount.getBeSubscribedNum() - 1);
                            }

                            EntityCacheController.scheduleSave();
                            updateGroupSubscribeButton();
                        }
                    };

                    if (checked) {
                        // The add call takes the account id as a string, while the remove call
                        // takes it unchanged.
                        ContactHelper.addGroupSubscription(group.getId(), "" + subscribeAccount.getId(), null, cb);
                    } else {
                        ContactHelper.removeGroupSubscription(group.getId(), subscribeAccount.getId(), cb);
                    }
                }
            });
        }

    }
}
