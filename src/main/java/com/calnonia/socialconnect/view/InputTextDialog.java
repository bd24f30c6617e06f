/*
 * Builds and shows a borderless dialog with a title, one text field and a confirm button, set up
 * through a fluent builder. Each setter on the builder stores a value and returns the builder, and
 * create() reads all of them at once to inflate and wire the layout. Blank strings leave the
 * layout's own defaults in place. The field's clear icon follows the field's content through a
 * text watcher. On confirm, the dialog hides the keyboard, hands the field to the listener and
 * then dismisses itself.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

public class InputTextDialog extends Dialog {
    public InputTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class InputTextDialogBuilder {

        /**
         * Receives the live EditText instead of its string, so the caller reads or checks the
         * input itself before the dialog is dismissed.
         */
        public interface InputTextConfirmListener {
            void onConfirm(DialogInterface dialog, View v, EditText doName);
        }

        private Context context;
        private boolean cancelable = true;
        private String title;
        private String buttonText;
        private String hint;
        private String text;
        private boolean numericOnly = false;
        private String digits;
        private InputTextConfirmListener listener;

        public InputTextDialogBuilder(Context context) {
            this.context = context;
        }

        private static void dismissOnClick(InputTextDialog dialog, View v) {
            dialog.dismiss();
        }

        private static void clearOnClick(EditText editText, View v) {
            editText.setText("");
        }

        /**
         * Hides the soft keyboard before calling the listener and dismissing, so it does not stay
         * open after the dialog closes. A null listener still dismisses the dialog.
         */
        private void confirm(EditText editText, InputTextDialog dialog, View v) {
            KeyboardUtil2.hideSoftInput(context, editText);
            if (this.listener != null) {
                this.listener.onConfirm(dialog, v, editText);
            }
            dialog.dismiss();
        }

        /**
         * Each call inflates a new layout and creates a new dialog, so the builder can be reused.
         * Setters called after create() have no effect on a dialog that already exists.
         */
        public InputTextDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final InputTextDialog dialog = new InputTextDialog(context,
                    R.style.transparentFrameWindowStyle);
            View layout = inflater.inflate(R.layout.dialog_input_text, null);
            // Window features must be requested before content is added, so this has to come
            // before addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tvTitle = (TextView) layout.findViewById(R.id.title);
            if (StringUtil.isNotBlank(title)) {
                tvTitle.setText(title);
            }

            final ImageView ivDel = layout.findViewById(R.id.iv_del);
            ImageView ivClose = layout.findViewById(R.id.close);
            // cancelable only shows or hides the close icon. Touching outside the dialog still
            // cancels it, because of the call above.
            if (cancelable) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setOnClickListener(v -> dismissOnClick(dialog, v));
            } else {
                ivClose.setVisibility(View.GONE);
            }

            EditText editText = layout.findViewById(R.id.content);
            if (StringUtil.isNotBlank(hint)) {
                editText.setHint(hint);
            }
            // Blank text such as "   " is not copied into the field, and the clear icon starts
            // hidden. INVISIBLE keeps the icon's space in the layout, so the field does not shift
            // when it appears.
            if (StringUtil.isNotBlank(text)) {
                editText.setText(text);
                ivDel.setVisibility(View.VISIBLE);
            } else {
                ivDel.setVisibility(View.INVISIBLE);
            }
            // digits is the set of allowed characters passed to DigitsKeyListener. It is used only
            // when numericOnly is true.
            if (numericOnly) {
                editText.setKeyListener(DigitsKeyListener.getInstance(digits));
            }
            // The watcher is added after the initial setText, so the preset text does not fire it.
            // That is why the icon's starting visibility is set by hand above.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only input counts as blank and hides the clear icon, even though
                    // the field is not empty.
                    if (StringUtil.isBlank(s.toString())) {
                        ivDel.setVisibility(View.INVISIBLE);
                    } else {
                        ivDel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ivDel.setOnClickListener(v -> clearOnClick(editText, v));
            TextView confirmView = layout.findViewById(R.id.button1);
            if (StringUtil.isNotBlank(buttonText)) {
                confirmView.setText(buttonText);
            }
            confirmView.setOnClickListener(v -> confirm(editText, dialog, v));
            return dialog;
        }

        public InputTextDialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InputTextDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InputTextDialogBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public InputTextDialogBuilder setDigitsInput(final boolean numericOnly, String digits) {
            this.numericOnly = numericOnly;
            this.digits = digits;
            return this;
        }

        public InputTextDialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public InputTextDialogBuilder setButton(String text, InputTextConfirmListener listener) {
            this.buttonText = text;
            this.listener = listener;
            return this;
        }
    }
}
