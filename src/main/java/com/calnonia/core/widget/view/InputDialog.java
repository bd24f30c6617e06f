/*
 * Builds a confirm-style dialog with an optional title, two message lines, a length-limited text
 * field, and ok, cancel and close buttons. Builder setters record values; create() inflates the
 * layout, binds its views, applies those values, wires the buttons and hands the text field to the
 * new InputDialog. Most settings take effect at the next create(), but the click handlers read the
 * ok and cancel listeners and the dialog field only when clicked. Both action buttons run their
 * listener and then dismiss. InputDialog.dismiss runs its own listener before closing.
 */
package com.calnonia.core.widget.view;

import com.calnonia.socialconnect.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.core.widget.view.image.CusBgColorEditText;
import com.calnonia.util.StringUtil;

public class InputDialog extends Dialog {
    /**
     * Set by Builder.create(); null on a dialog not built through the Builder.
     */
    private EditText editText;

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setEditText(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Runs on every dismiss call, including those from the ok, cancel and close buttons.
     */
    private OnDismissListener dismissListener;

    public void setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnDismissListener {
        /**
         * Called before the dialog is dismissed.
         */
        void onDismiss();
    }

    /**
     * The listener runs before super.dismiss(), while the dialog's views are still attached.
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * Each create() builds a new dialog from the current field values and stores it in the dialog
     * field.
     */
    public static class Builder {
        private Context context;
        protected InputDialog dialog;
        protected View contentView;
        private String title;
        private String message;
        private String message2;
        private String okText;
        private String cancelText;
        private String hint;
        /**
         * Applied as a LengthFilter on the text field; for example, 10 stops input at 10
         * characters.
         */
        private int maxLength = 2000;
        private View dividerView;
        private View middleView;
        private Button okButton;
        private Button cancelButton;
        private TextView titleView;
        private TextView messageView;
        private TextView message2View;
        private ImageButton closeButton;
        private ImageView iconView;
        private CircularImage circularImage;
        private CusBgColorEditText messageEditText;
        private boolean closeVisible;
        private boolean editVisible;
        private boolean cancelHidden;
        private ViewGroup customViewContainer;
        private RelativeLayout customView;
        private boolean iconIsCircular;
        private int iconRes;
        private OnButtonClickListener okListener, cancelListener;
        /**
         * Color resource ids; 0 keeps the layout's own color.
         */
        private int messageColor, cancelColor, okColor;
        /**
         * Applied to each dialog built by create(); true matches the Dialog default.
         */
        private boolean cancelable = true;
        /**
         * 0 keeps the layout's text size; any other value is passed to setTextSize.
         */
        private int cancelTextSize = 0, okTextSize = 0;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Every id must exist in the layout from getLayoutResId() with a matching view type; a
         * missing view leaves a null field that create() then dereferences.
         */
        private void bindViews(View v) {
            okButton = (Button) v.findViewById(R.id.btn_dialog_ok);
            cancelButton = (Button) v.findViewById(R.id.btn_dialog_cancel);
            titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
            messageView = (TextView) v.findViewById(R.id.tv_dialog_msg);
            message2View = (TextView) v.findViewById(R.id.tv_dialog_msg2);
            closeButton = (ImageButton) v.findViewById(R.id.ibtn_exit);
            iconView = (ImageView) v.findViewById(R.id.img);
            circularImage = (CircularImage) v.findViewById(R.id.circularImage);
            messageEditText = (CusBgColorEditText) v.findViewById(R.id.edittext);
            customViewContainer = (ViewGroup) v.findViewById(R.id.cus_view_container);
            dividerView = v.findViewById(R.id.divider_view);
            middleView = v.findViewById(R.id.iv_middle_view);
        }

        /**
         * Can be overridden to use another layout, which must carry all the ids bindViews looks
         * up.
         */
        public int getLayoutResId() {
            return R.layout.lx_dialog;
        }

        public InputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new InputDialog(context, R.style.transparentFrameWindowStyle);
            contentView = inflater.inflate(getLayoutResId(), null);
            // Must come before addContentView, because Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            bindViews(contentView);

            // A blank title is hidden; a shown title is drawn in fake bold.
            if (StringUtil.isNotBlank(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // Checks for null rather than blank, so an empty message is still shown.
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
                // With no title, the message acts as the heading (17sp, bold); with a title, it is
                // body text (15sp, not bold).
                if (StringUtil.isBlank(title)) {
                    messageView.setTextColor(context.getResources().getColor(R.color.blackzi));
                    messageView.setTextSize(17);
                    messageView.getPaint().setFakeBoldText(true);
                } else {
                    messageView.setTextColor(context.getResources().getColor(R.color.public_txt_color_555555));
                    messageView.setTextSize(15);
                    messageView.getPaint().setFakeBoldText(false);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (StringUtil.isNotBlank(message2)) {
                message2View.setText(message2);
                message2View.setVisibility(View.VISIBLE);
            } else {
                message2View.setVisibility(View.GONE);
            }
            // Runs after the title-based styling, so a custom color overrides it either way.
            if (messageColor != 0) {
                messageView.setTextColor(context.getResources().getColor(messageColor));
            }

            if (customView != null) {
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(customView);
            }
            messageEditText.setVisibility(editVisible ? View.VISIBLE : View.GONE);
            // setFilters replaces any filters already on the field, so only this length limit is
            // left.
            messageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // A blank hint keeps whatever hint the layout defines.
            if (StringUtil.isNotBlank(hint)) {
                messageEditText.setHint(hint);
            }
            // The divider is hidden together with the cancel button, so a lone ok button has no
            // separator.
            cancelButton.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
            dividerView.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
            closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
            if (iconIsCircular && iconRes > 0) {
                iconView.setVisibility(View.GONE);
                circularImage.setVisibility(View.VISIBLE);
                circularImage.setBackground(context.getResources().getDrawable(iconRes));
            } else if (!iconIsCircular && iconRes > 0) {
                iconView.setVisibility(View.VISIBLE);
                circularImage.setVisibility(View.GONE);
                iconView.setBackgroundResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
                circularImage.setVisibility(View.GONE);
            }

            // Only null falls back to the default label; an empty string gives a blank button.
            okButton.setText(okText == null ? context.getString(R.string.ok) : okText);
            if (okColor != 0) {
                okButton.setTextColor(context.getResources().getColor(okColor));
            }
            if (okTextSize != 0) {
                okButton.setTextSize(okTextSize);
            }
            // The dialog is dismissed after the listener returns, so a listener cannot keep it
            // open. The dismiss listener fires after the ok listener.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick4(dialog, v);
                    }
                    dialog.dismiss();
                }
            });

            // Same null fallback as the ok button, using the default cancel label.
            cancelButton.setText(cancelText == null ? context.getString(R.string.cancel) : cancelText);
            if (cancelColor != 0) {
                cancelButton.setTextColor(context.getResources().getColor(cancelColor));
            }
            if (cancelTextSize != 0) {
                cancelButton.setTextSize(cancelTextSize);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick4(dialog, v);
                    }
                    dialog.dismiss();
                }
            });
            // Closes without calling either button listener.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Controls whether the back key and outside touches may cancel the dialog.
            dialog.setCancelable(cancelable);
            // Lets listeners read the entered text through getEditText() on the InputDialog they
            // receive.
            dialog.setEditText(messageEditText);
            return dialog;
        }

        public Builder setEditVisible(boolean editVisible) {
            this.editVisible = editVisible;
            return this;
        }

        /**
         * A later setCancelButton(String, ...) or setCancelButton(listener) sets this back to
         * false, so call order matters.
         */
        public Builder setCancelHidden(boolean cancelHidden) {
            this.cancelHidden = cancelHidden;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * null hides the message line; any other value, even empty, shows it.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A color resource id; create() applies it after the title-dependent default color.
         */
        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage2(String message2) {
            this.message2 = message2;
            return this;
        }


        /**
         * Unlike the String overload, this one leaves cancelHidden unchanged.
         */
        public Builder setCancelButton(int strId, final OnButtonClickListener listener) {
            this.cancelText = (String) context.getText(strId);
            this.cancelListener = listener;
            return this;
        }

        /**
         * Passing null picks the String overload, which gives the default label and clears
         * cancelHidden.
         */
        public Builder setCancelButton(final OnButtonClickListener listener) {
            return setCancelButton(null, listener);
        }

        public Builder setCancelButton(String btnName, final OnButtonClickListener listener) {
            this.cancelText = btnName;
            this.cancelListener = listener;
            this.cancelHidden = false;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setCancelTextSize(int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
            return this;
        }

        public Builder setOkButton(int strId, final OnButtonClickListener listener) {
            this.okText = (String) context.getText(strId);
            this.okListener = listener;
            return this;
        }

        /**
         * Passing null picks the String overload, so the button shows the default ok label.
         */
        public Builder setOkButton(final OnButtonClickListener listener) {
            return setOkButton(null, listener);
        }

        public Builder setOkButton(String btnName, final OnButtonClickListener listener) {
            this.okText = btnName;
            this.okListener = listener;
            return this;
        }

        public Builder setOkColor(int okColor) {
            this.okColor = okColor;
            return this;
        }

        public Builder setOkTextSize(int okTextSize) {
            this.okTextSize = okTextSize;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Receives the built dialog and the clicked button; the dialog is dismissed after this
         * returns.
         */
        public interface OnButtonClickListener {
            void onClick4(DialogInterface dialog, View v);
        }
    }

}
