/*
 * Builds a result dialog for a payment. The success flag picks the icon, the status text and the
 * button label, and on failure it also hides the prompt line. Content and price are copied into
 * their views as given. Both the confirm and exit buttons dismiss, and only confirm calls the
 * optional listener first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class PaymentStatusDialog extends Dialog {
    public PaymentStatusDialog(Context context) {
        super(context);
    }

    /**
     * Setters store values and return this; views are built only in create(), which makes a new
     * dialog on each call.
     */
    public static class Builder {
        private Context context;

        /**
         * Defaults to false, so a builder without setSuccess produces the failure look.
         */
        private boolean success;
        private String content;
        private String price;

        /**
         * Optional; when null, confirm only dismisses.
         */
        private ConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;

            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;

            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;

            return this;
        }

        public Builder setOnConfirmListener(ConfirmListener listener) {
            this.listener = listener;

            return this;
        }

        public PaymentStatusDialog create() {
            final PaymentStatusDialog dialog = new PaymentStatusDialog(this.context);

            // Requested before setContentView as Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wallet_payment_status);

            ImageView exitBtn = (ImageView) dialog.findViewById(R.id.ibtn_exit);
            RelativeLayout confirmBtn = (RelativeLayout) dialog.findViewById(R.id.layout_confirm);
            ImageView statusIcon = (ImageView) dialog.findViewById(R.id.iv_payment_icon);
            TextView statusText = (TextView) dialog.findViewById(R.id.tv_payment_result);
            TextView payDetailContent = (TextView) dialog.findViewById(R.id.tv_payment_content);
            TextView payValueView = (TextView) dialog.findViewById(R.id.tv_payment_bean_price);
            TextView btnText = (TextView) dialog.findViewById(R.id.tv_confirm);
            TextView details = (TextView) dialog.findViewById(R.id.tv_prompt);

            // On success tv_prompt keeps its layout state; only the failure branch sets it to
            // GONE.
            if (this.success) {
                statusIcon.setImageResource(R.drawable.wallet_status_success);
                statusText.setText("支付成功");
                btnText.setText("完成");
            } else {
                statusIcon.setImageResource(R.drawable.wallet_status_fail);
                statusText.setText("支付失败");
                btnText.setText("确认");
                details.setVisibility(View.GONE);
            }

            // There is no blank check here: the view stays visible and shows whatever was set,
            // which is empty for null.
            payDetailContent.setText(content);
            payValueView.setText(price);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss and receives the dialog and the clicked
                    // view.
                    if (listener != null) {
                        listener.onConfirm(dialog, v);
                    }

                    dialog.dismiss();
                }
            });


            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit closes the dialog without notifying the listener.
                    dialog.dismiss();
                }
            });


            return dialog;
        }

        public interface ConfirmListener {
            void onConfirm(DialogInterface dialog, View v);
        }
    }
}
