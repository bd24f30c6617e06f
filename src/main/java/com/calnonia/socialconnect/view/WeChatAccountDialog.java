/*
 * Dialog listing official accounts to bind, built through its Builder. setAccounts supplies the
 * rows and the callback, then build inflates the layout and wires the close button, the list and
 * the submit button. Picking a row keeps that account and its view holder in the Builder. Submit
 * closes the dialog and hands the account to the callback only when one is picked. setAccounts
 * must come before build, since build reads the list and submit calls the listener without a null
 * check.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.List;

public class WeChatAccountDialog extends Dialog {
    public WeChatAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private List<WeChatOfficialAccount> accounts;
        private Context context;
        private OnAccountSelectListener listener;
        /**
         * The holder showing the chosen row is kept so its check icon can be cleared when another
         * row is picked. Selection lives only in this state, not in the adapter data.
         */
        private BaseViewHolder selectedHolder;
        /**
         * Chosen account, compared by reference with each bound row, so only the same object from
         * the list counts as chosen; null means nothing is picked yet.
         */
        private WeChatOfficialAccount selectedAccount;
        private AccountAdapter accountAdapter;
        public Builder(Context context) {
            this.context = context;
        }

        public WeChatAccountDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final WeChatAccountDialog dialog = new WeChatAccountDialog(context, R.style.transparentFrameWindowStyle);
            View layout = inflater.inflate(R.layout.dialog_wechat_offical_account_list, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A tap outside the content cancels the dialog, just as the close button does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView)layout.findViewById(R.id.title)).setText("请选择想要绑定的微信公众号");
            layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter takes whatever list setAccounts stored at the moment build runs.
            recyclerView.setAdapter(accountAdapter = new AccountAdapter(context, accounts));


            layout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectedAccount == null){
                        ToastUtil.showShortMessage("请先选择一个！");
                        return;
                    }
                    // Closes before handing the pick to the callback.
                    dialog.dismiss();
                    listener.onAccountSelected(selectedAccount);
                }
            });
            return dialog;
        }

        private class AccountAdapter extends BaseQuickAdapter {
            private Context context;
            public AccountAdapter(Context context, List<WeChatOfficialAccount> list) {
                super(R.layout.item_wechat_official_account, list);
                this.context = context;
            }

            @Override
            protected void convert(BaseViewHolder holder, Object item) {
                bindAccount(holder, (WeChatOfficialAccount)item);
            }

            /**
             * Binds one row. The check icon is reset on every bind because a recycled holder keeps
             * the icon of the row it last showed.
             */
            protected void bindAccount(final BaseViewHolder holder, final WeChatOfficialAccount account) {
                ImageView logo = holder.getView(R.id.logo);
                // A blank logo URL falls back to the default icon; otherwise the URL is loaded
                // with that icon as its fallback image.
                if(StringUtil.isNotBlank(account.getWxLogo())) {
                    ImageLoader.getInstance().displayScaled(context, logo, account.getWxLogo(), -1, R.drawable.wechat_official_account_icon, ImageView.ScaleType.CENTER_CROP);
                }else {
                    ImageLoader.getInstance().showResource(context, logo, R.drawable.wechat_official_account_icon);
                }
                TextView name = holder.getView(R.id.name);
                name.setText(account.getWxName());
                TextView wxAccount = holder.getView(R.id.account);
                wxAccount.setText("微信号： " + account.getWxAccount());
                TextView desc = holder.getView(R.id.desc);
                desc.setText(account.getWxDesc());

                View selectLayout = holder.getView(R.id.select_layout);
                final ImageView selectIcon = holder.getView(R.id.select);
                selectIcon.setImageResource(account == selectedAccount ? R.drawable.check_agree_on : R.drawable.check_agree_off);
                // When the chosen row is bound again, possibly into another holder after
                // scrolling, the stored holder is updated so the next pick clears the right icon.
                if(account == selectedAccount){
                    selectedHolder = holder;
                }
                selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The old icon is cleared directly on its holder instead of rebinding the
                        // list; the new row is then marked and remembered.
                        if(selectedHolder != null){
                            ((ImageView)selectedHolder.getView(R.id.select)).setImageResource(R.drawable.check_agree_off);
                        }
                        selectedHolder = holder;
                        selectedAccount = account;
                        selectIcon.setImageResource(R.drawable.check_agree_on);
                    }
                });
            }

        }

        public interface OnAccountSelectListener{
            void onAccountSelected(WeChatOfficialAccount account);
        }



        /**
         * Stores the list and callback and returns the Builder for chaining; it has to be called
         * before build.
         */
        public Builder setAccounts(List<WeChatOfficialAccount> accounts, OnAccountSelectListener listener) {
            this.accounts = accounts;
            this.listener = listener;
            return this;
        }
    }
}
