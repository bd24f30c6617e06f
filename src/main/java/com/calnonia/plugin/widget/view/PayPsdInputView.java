/*
 * Digit-only, six-character password field that draws its own cell grid and dots and reports input
 * to up to five listener styles. Every setup method stores one shared compare password (null
 * becomes empty) along with its own listener. Several listeners can therefore be active at once,
 * and the last call sets the compare value for all of them. onTextChanged sends change events, and
 * at length six onInputFull judges the input separately for each listener. verify is true by
 * default and is changed only by setup and verifyPassword.
 */
package com.calnonia.plugin.widget.view;

import com.calnonia.util.Md5Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位支付密码输入框：画 6 个格子，已输入的位数显示圆点。
 * 输满 6 位时与设置的比较密码对比（没有比较密码时视为首次输入），按结果回调监听。
 */
public class PayPsdInputView extends EditText {

    private static final int MAX_COUNT = 6;

    /** 输入变化、输满、清空、与比较密码不一致 */
    public abstract static class InputListener {
        public void onInputChanged(String input) {
        }

        public void onInputFinished(String input) {
        }

        public void onInputCleared() {
        }

        public void onInputFailed() {
        }
    }

    /** 首次输入、两次输入一致、不一致 */
    public abstract static class OnPasswordListener {
        public void onFirstInput(String password) {
        }

        public void onPasswordEqual(String password) {
        }

        public void onPasswordDiffer() {
        }
    }

    /** 没有比较密码时输满回调 onInputFinished，有比较密码时回调 onEqual / onDifferent */
    public abstract static class PasswordListener {
        public void onInputFinished(String password) {
        }

        public void onEqual(String password) {
        }

        public void onDifferent() {
        }
    }

    /** 每次变化回调 onChange，输满且正确回调 onComplete，错误回调 onWrong */
    public abstract static class PasswordInputListener {
        public void onChange(String input) {
        }

        public void onComplete(String password) {
        }

        public void onWrong() {
        }
    }

    /** 每次变化回调 onInputChanged，输满且正确回调 onInputSuccess，错误回调 onPasswordError */
    public abstract static class PayPsdInputListener {
        public void onInputChanged(String input) {
        }

        public void onInputSuccess(String password) {
        }

        public void onPasswordError() {
        }
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String comparePassword = "";
    private boolean verify = true;
    private InputListener inputListener;
    private OnPasswordListener onPasswordListener;
    private PasswordListener passwordListener;
    private PasswordInputListener passwordInputListener;
    private PayPsdInputListener payPsdInputListener;

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter keeps the text at six characters or fewer, so the full-length check in
        // onTextChanged fires only when the text becomes exactly six long.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One density unit wide, e.g. 3 px on a density-3 screen; onDraw insets everything by half
        // of it.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xffd5d5d5);
        dotPaint.setColor(0xff222222);
    }

    /** 设置比较密码，空字符串表示下一次是首次输入 */
    public void setmComparePassword(String password) {
        // The empty string is what onInputFull reads as a first input, for the listeners that have
        // that case.
        this.comparePassword = password == null ? "" : password;
    }

    public void initPassword(String password, OnPasswordListener listener) {
        setmComparePassword(password);
        this.onPasswordListener = listener;
    }

    public void setPasswordListener(String password, PasswordListener listener) {
        setmComparePassword(password);
        this.passwordListener = listener;
    }

    /** @param verify 为 true 时输满后以输入的 Md5Util 摘要与 password（服务器或 WalletPrefs 保存的支付密码摘要）比较 */
    public void setup(boolean verify, String password, InputListener listener) {
        this.verify = verify;
        setmComparePassword(password);
        this.inputListener = listener;
    }

    public void setComparePassword(String password, PasswordInputListener listener) {
        setmComparePassword(password);
        this.passwordInputListener = listener;
    }

    public void verifyPassword(boolean verify, String password, PayPsdInputListener listener) {
        this.verify = verify;
        setmComparePassword(password);
        this.payPsdInputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Change events go out before the full-length check, so listeners see the sixth digit as a
        // change before the finished or error callback.
        String input = text == null ? "" : text.toString();
        if (inputListener != null) {
            inputListener.onInputChanged(input);
            if (input.isEmpty()) {
                inputListener.onInputCleared();
            }
        }
        if (passwordInputListener != null) {
            passwordInputListener.onChange(input);
        }
        if (payPsdInputListener != null) {
            payPsdInputListener.onInputChanged(input);
        }
        if (input.length() == MAX_COUNT) {
            onInputFull(input);
        }
        // Redraws so the number of dots follows the text length.
        invalidate();
    }

    private void onInputFull(String input) {
        // first and equal use the raw input. Only inputListener and payPsdInputListener compare
        // the Md5Util digest of the input instead.
        boolean first = comparePassword == null || comparePassword.isEmpty();
        boolean equal = input.equals(comparePassword);
        if (inputListener != null) {
            // PasswordDialog 给的是钱包的支付密码，即激活、设置时上传的 Md5Util 摘要
            if (!verify || first || Md5Util.signString(input).equals(comparePassword)) {
                inputListener.onInputFinished(input);
            } else {
                inputListener.onInputFailed();
            }
        }
        if (onPasswordListener != null) {
            // A first input takes precedence over comparison; otherwise the six digits must equal
            // the compare password exactly.
            if (first) {
                onPasswordListener.onFirstInput(input);
            } else if (equal) {
                onPasswordListener.onPasswordEqual(input);
            } else {
                onPasswordListener.onPasswordDiffer();
            }
        }
        if (passwordListener != null) {
            if (first) {
                passwordListener.onInputFinished(input);
            } else if (equal) {
                passwordListener.onEqual(input);
            } else {
                passwordListener.onDifferent();
            }
        }
        if (passwordInputListener != null) {
            // This listener has no separate first-input callback, so a first input also counts as
            // complete.
            if (first || equal) {
                passwordInputListener.onComplete(input);
            } else {
                passwordInputListener.onWrong();
            }
        }
        // Unlike inputListener, this branch has no first-input case: with verify on, only a
        // matching digest succeeds.
        if (payPsdInputListener != null) {
            // verifyPassword 给的是保存的支付密码，即激活、设置时上传的或 WalletPrefs、EquityPasswordStore 存的 Md5Util 摘要
            if (!verify || Md5Util.signString(input).equals(comparePassword)) {
                payPsdInputListener.onInputSuccess(input);
            } else {
                payPsdInputListener.onPasswordError();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the grid and the dots appear, never the digits
        // themselves.
        float w = getWidth();
        float h = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (w <= 0 || h <= 0) {
            return;
        }
        float half = borderPaint.getStrokeWidth() / 2;
        // Example: width 600 and a 2 px stroke give half = 1 and cell = (600 - 2) / 6 ≈ 99.67, so
        // the five inner lines sit at x = 1 + 99.67·i.
        float cell = (w - 2 * half) / MAX_COUNT;
        rect.set(half, half, w - half, h - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < MAX_COUNT; i++) {
            float x = half + cell * i;
            canvas.drawLine(x, half, x, h - half, borderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        // The radius is an eighth of the smaller of cell width and height, e.g. min(99.67, 100) /
        // 8 ≈ 12.5. Dot i is centered in cell i.
        float radius = Math.min(cell, h) / 8;
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, h / 2, radius, dotPaint);
        }
    }
}
