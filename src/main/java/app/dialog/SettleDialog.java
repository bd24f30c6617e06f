/*
 * Builds a generic confirmation dialog with an optional title, two optional message lines and one
 * confirm button. Each text view is shown only when its value is non-blank, and the button label
 * falls back to the app's R.string.ok text. Confirm calls the listener, if any, and then
 * dismisses. The exit icon dismisses without calling it.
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
import com.calnonia.util.StringUtil;

public class SettleDialog extends Dialog {
    public SettleDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return this; create() reads them all at once, so a new dialog
     * reflects the builder state at that moment.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String message2;
        private String confirmText;

        private SettleClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        /**
         * Fills a separate view, tv_dialog_msg2, under the same blank rule as the first message.
         */
        public Builder setMessage2(String message) {
            this.message2 = message;

            return this;
        }

        /**
         * Label and listener are set together. Passing a blank label with a listener keeps the
         * default label, and a null listener makes confirm only dismiss.
         */
        public Builder setConfirm(String confirmText, SettleClickListener listener) {
            this.confirmText = confirmText;
            this.listener = listener;

            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public SettleDialog create() {
            final SettleDialog dialog = new SettleDialog(this.context);

            // Requested before setContentView as Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wallet_settle);

            ImageView exitBtn = (ImageView) dialog.findViewById(R.id.ibtn_exit);
            RelativeLayout confirmBtn = (RelativeLayout) dialog.findViewById(R.id.layout_confirm);
            TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
            TextView message2View = (TextView) dialog.findViewById(R.id.tv_dialog_msg2);
            TextView btnText = (TextView) dialog.findViewById(R.id.tv_confirm);

            // Hiding with GONE removes the view from the layout, so a missing title leaves no
            // empty gap.
            if (StringUtil.isNotBlank(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(this.message2)) {
                message2View.setText(this.message2);
                message2View.setVisibility(View.VISIBLE);
            } else {
                message2View.setVisibility(View.GONE);
            }

            // When StringUtil.isNotBlank rejects confirmText, the label is loaded from resources
            // through the builder's context.
            btnText.setText(StringUtil.isNotBlank(this.confirmText) ? this.confirmText : this.context.getString(R.string.ok));

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it can still use the dialog.
                    if (listener != null) {
                        listener.onConfirm(dialog, v);
                    }

                    dialog.dismiss();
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

        public interface SettleClickListener {
            void onConfirm(DialogInterface dialog, View v);
        }
    }
}
