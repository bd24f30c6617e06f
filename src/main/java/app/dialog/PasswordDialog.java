/*
 * Builds a dialog that shows payee, amount and remaining balance above a payment-password input,
 * and reports the input outcome through two listeners. create() inflates the layout and fills each
 * text only when it is non-blank. It then hands the amount to PayPsdInputView.setup together with
 * a callback. A finished input fires the complete listener; a failed one clears the field and
 * fires the fail listener. Neither path closes the dialog itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

/**
 * 支付密码输入对话框
 */
public class PasswordDialog extends Dialog {
    public PasswordDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String paymentBean;
        private String paymentTo;
        private String remainBean;
        private String payAmount;

        /**
         * Both listeners are optional; when one is null, its input event does nothing, apart from
         * the field reset on failure.
         */
        private PasswordDialogListener onCompleteListener;
        private PasswordDialogListener onFailListener;

        /**
         * Set by each create() call and read from the input callback through Builder.this, so it
         * refers to the view of the dialog built last.
         */
        private PayPsdInputView inputView;

        /**
         * payAmount is taken up front because create() passes it to the input view's setup.
         */
        public Builder(String payAmount, Context context) {
            this.payAmount = payAmount;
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

        public Builder setOnFailListener(PasswordDialogListener listener) {
            this.onFailListener = listener;

            return this;
        }

        public Builder setOnCompleteListener(PasswordDialogListener listener) {
            this.onCompleteListener = listener;

            return this;
        }

        public Builder setRemainBean(String remainBean) {
            this.remainBean = remainBean;

            return this;
        }

        public PasswordDialog create() {
            final PasswordDialog dialog = new PasswordDialog(this.context);

            // Requested before setContentView as Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wallet_fans_payment_typing_pwd);

            ImageView exitBtn = (ImageView) dialog.findViewById(R.id.ibtn_exit);
            TextView payToView = (TextView) dialog.findViewById(R.id.tv_paymentto);
            TextView payValueView = (TextView) dialog.findViewById(R.id.tv_payment_bean);
            TextView currentValueView = (TextView) dialog.findViewById(R.id.tv_remain_bean);

            inputView = (PayPsdInputView) dialog.findViewById(R.id.psdView);

            // Each text view is shown with its value only when StringUtil.isNotBlank accepts it;
            // otherwise it is hidden with GONE.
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

            this.inputView.setup(true, this.payAmount, new PayPsdInputView.InputListener() {
               @Override
                    public void onInputFinished(String input)
               {
                   // The listener receives only the dialog, not the entered text, and the dialog
                   // stays open until the listener or the exit button dismisses it.
                   if (Builder.this.onCompleteListener != null) {
                       Builder.this.onCompleteListener.onResult(dialog);
                   }
            }

                  @Override
                  public void onInputFailed()
                  {
                      // The field is cleared before the fail listener runs, so the listener sees
                      // an empty input.
                      Builder.this.inputView.setText("");
                               if (Builder.this.onFailListener != null)
                      {
                                   Builder.this.onFailListener.onResult(dialog);
                    }
                 }

                     // Changes while typing are ignored.
                     @Override
                       public void onInputChanged(String input)
                   {
                  }
                });

            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        public interface PasswordDialogListener {
            void onResult(DialogInterface dialog);
        }
    }
}
