/*
 * Builds a payment confirmation dialog from values collected on a Builder and wires its buttons
 * when create() runs. The confirmable flag picks the mode. When it is set, the confirm button
 * calls the listener and closes the dialog. When it is not set, the confirm button only gets a
 * different background and a top-up link to the wallet screen is shown instead. The payee, amount
 * and remaining-balance texts are each shown only when non-blank.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.act.WalletHomeAct;
import com.calnonia.util.StringUtil;

// 粉丝支付确认对话框
public class FansPaymentDialog extends Dialog {

    /**
     * Plain dialog with the default theme, built through Builder.create rather than set up
     * directly.
     */
    public FansPaymentDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return this for chaining; nothing touches views until
     * create(), so setter order does not matter and each create() builds a fresh dialog from the
     * current fields.
     */
    public static class Builder {
        private Context context;
        private String paymentBean;
        private String paymentTo;
        private String remainBean;
        /**
         * Defaults to false, so a builder that never calls setConfirmable gets the top-up mode.
         */
        private boolean confirmable;

        /**
         * May stay null; a confirm click then just dismisses.
         */
        private ConfirmClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPaymentBean(String paymentBean) {
            this.paymentBean = paymentBean;

            return this;
        }

        public Builder setPaymentTo(String paymentTo) {
            this.paymentTo = paymentTo;

            return this;
        }

        public Builder setConfirmable(boolean confirmable) {
            this.confirmable = confirmable;

            return this;
        }

        public Builder setOnConfirmListener(ConfirmClickListener listener) {
            this.listener = listener;

            return this;
        }

        public Builder setRemainBean(String remainBean) {
            this.remainBean = remainBean;

            return this;
        }

        public FansPaymentDialog create() {
            final FansPaymentDialog dialog = new FansPaymentDialog(context);

            // It has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wallet_fans_payment);

            ImageView exitBtn = (ImageView) dialog.findViewById(R.id.ibtn_exit);
            RelativeLayout confirmBtn = (RelativeLayout) dialog.findViewById(R.id.layout_confirm);
            TextView payToView = (TextView) dialog.findViewById(R.id.tv_paymentto);
            TextView payValueView = (TextView) dialog.findViewById(R.id.tv_payment_bean);
            TextView currentValueView = (TextView) dialog.findViewById(R.id.tv_remain_bean);
            TextView topupBtn = (TextView) dialog.findViewById(R.id.topup);


            // Only the confirmable branch attaches a click handler to confirmBtn; in the other
            // branch tapping it does nothing.
            if (this.confirmable) {
                topupBtn.setVisibility(View.GONE);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it receives the dialog while it is
                        // still showing.
                        if (listener != null) {
                            listener.onConfirm(dialog, v);
                        }

                        dialog.dismiss();
                    }
                });
            } else {
                topupBtn.setVisibility(View.VISIBLE);
                confirmBtn.setBackgroundResource(R.drawable.btn_group_black_un_click_bgd);
            }


            // All three texts follow the same rule: StringUtil.isNotBlank decides between filling
            // and showing the view or hiding it with GONE, which also frees its layout space.
            if (StringUtil.isNotBlank(paymentTo)) {
                payToView.setText(paymentTo);
                payToView.setVisibility(View.VISIBLE);
            } else {
                payToView.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(paymentBean)) {
                payValueView.setText(paymentBean);
                payValueView.setVisibility(View.VISIBLE);
            } else {
                payValueView.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(remainBean)) {
                currentValueView.setText(remainBean);
                currentValueView.setVisibility(View.VISIBLE);
            } else {
                currentValueView.setVisibility(View.GONE);
            }

            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            topupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder's context is used both to create the dialog and to launch the
                    // wallet screen.
                    dialog.dismiss();
                    context.startActivity(new Intent(context, WalletHomeAct.class));
                }
            });

            return dialog;
        }

        public interface ConfirmClickListener {
            void onConfirm(DialogInterface dialog, View v);
        }

    }
}
