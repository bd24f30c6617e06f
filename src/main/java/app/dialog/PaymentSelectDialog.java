/*
 * Bottom sheet that lets the user pick between two payment methods for a shown price and reports
 * the choice as the string "wx" or "alipay". showAtBottom configures the window and calls show,
 * which triggers onCreate to inflate the layout and route the rows to this dialog's onClick.
 * Tapping a row swaps the checked icon and selectedPayment. Confirm passes the current choice to
 * the listener and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

/**
 * 支付方式选择弹出框
 */
public class PaymentSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private OnPaymentSelectListener listener;
    private ImageView wechatIcon, alipayIcon;

    private String price;
    /**
     * initViews sets it to "wx", and the two row clicks switch it.
     */
    private String selectedPayment;


    /**
     * The constructor that sets context and price; showAtBottom reads the screen size through this
     * context.
     */
    public PaymentSelectDialog(Context context, String price) {
        this(context, R.style.DialogMenu_STYLE);
        this.context = context;
        this.price = price;
    }

    public PaymentSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnPaymentSelectListener {
        void onPaymentSelected(String paymentMethod);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, since a window feature must be
        // set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_select_payment_dialog);
        initViews();
    }

    private void initViews(){
        RelativeLayout confirmPayment = (RelativeLayout) findViewById(R.id.confirm_payment);
        confirmPayment.setOnClickListener(this);
        RelativeLayout paymentWechat = (RelativeLayout) findViewById(R.id.rl_payment_wechat);
        paymentWechat.setOnClickListener(this);
        RelativeLayout paymentAlipay = (RelativeLayout) findViewById(R.id.rl_payment_alipay);
        paymentAlipay.setOnClickListener(this);

        // 设置要支付的金额
        TextView purchasePrice = (TextView) findViewById(R.id.purchasePrice);
        // The price is shown as given after a yuan sign, with no formatting; a null price prints
        // "null".
        purchasePrice.setText("￥" + price);

        // 设置默认支付方式
        wechatIcon = (ImageView) findViewById(R.id.payment_wechat);
        wechatIcon.setImageResource(R.drawable.cb_public_checked);
        selectedPayment = "wx";

        alipayIcon = (ImageView) findViewById(R.id.payment_alipay);
    }

    public void setListener(OnPaymentSelectListener listener) {
        this.listener = listener;
    }

    public void showAtBottom() {

        Window window = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        int width = metrics.widthPixels;


        window.setWindowAnimations(R.style.share_menu_animstyle_new);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置显示位置
        lp.x = LayoutParams.FILL_PARENT;
        lp.y = LayoutParams.FILL_PARENT;
        // Screen width in pixels from the default display; it is later replaced by the
        // MATCH_PARENT width from setLayout.
        lp.width = width;


        window.setAttributes(lp);

        window.setGravity(Gravity.BOTTOM);


        onWindowAttributesChanged(lp);
        // 设置点击外围解散
        setCanceledOnTouchOutside(true);
        // Runs after setAttributes, so its MATCH_PARENT width and WRAP_CONTENT height are the
        // final size.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Showing here fires onCreate the first time, so the views exist only after this call.
        this.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_payment) {
            // With a null listener, confirm still dismisses the dialog.
            if (listener != null)
                listener.onPaymentSelected(selectedPayment);
            dismiss();
        } else if (id == R.id.rl_payment_wechat) {
            wechatIcon.setImageResource(R.drawable.cb_public_checked);
            selectedPayment = "wx";
            alipayIcon.setImageResource(R.drawable.cb_public_unchecked);

        } else if (id == R.id.rl_payment_alipay) {
            alipayIcon.setImageResource(R.drawable.cb_public_checked);
            selectedPayment = "alipay";
            wechatIcon.setImageResource(R.drawable.cb_public_unchecked);

        }
    }
}
