/*
 * Shows one of four fixed wallet FAQ entries, chosen by the integer "type" extra that
 * readIntentExtras stores in faqType before initViews fills the title bar and text views. Type 3
 * also reveals a second heading and body pair, so the settlement answer can describe two payout
 * methods.
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/**
 * 疑问详情
 */
public class WalletFaqDetailAct extends AbsBaseActivity {

    /**
     * Defaults to 0, so a missing Bundle or a Bundle without "type" shows the first entry;
     * Bundle.getInt returns 0 for an absent key.
     */
    private int faqType = 0;


    @Override
    protected void initViews(View view) {

        Topbar topbar = (Topbar) findView(R.id.topbar);
        TextView tvFaqTitle = (TextView) findView(R.id.tv_faq_title);
        TextView tvFaqContent = (TextView) findView(R.id.tv_faq_content);
        TextView tvFaqTitle1 = (TextView) findView(R.id.tv_faq_title1);
        TextView tvFaqContent1 = (TextView) findView(R.id.tv_faq_content1);

        // Only type 3 makes the second pair visible and fills it below; for other types its
        // visibility stays as the layout sets it.
        if (faqType == 3) {
            tvFaqTitle1.setVisibility(View.VISIBLE);
            tvFaqContent1.setVisibility(View.VISIBLE);
        }

        // Any value outside 0 to 3 matches no case, leaving the title bar and texts as the layout
        // sets them.
        switch (faqType) {
            case 0:
                topbar.setTitle("什么是友接接豆");
                tvFaqTitle.setText("什么是友接接豆？");
                tvFaqContent.setText("“友接接豆”是平台向你提供的用于在本平台进行相关消费的虚拟货币，您可以用“友接接豆”自由购买相关服务，但是“友接接豆”不能兑换人民币，您应根据自己的时间需求购买相应的“友接接豆”");
                break;
            case 1:
                topbar.setTitle("什么是友接接币");
                tvFaqTitle.setText("什么是友接接币？");
                tvFaqContent.setText("友接接币是由用户本人设置加粉丝好友的条件,他人申请加“我”为粉丝好友所支付的友接接豆折算。基于用户对平台的贡献,平台会根据相应规则，奖励用户友接接币。参与官方活动也可获得其他友接接币。");
                break;
            case 2:
                topbar.setTitle("如何充值");
                tvFaqTitle.setText("如何充值？");
                tvFaqContent.setText("打开「我」- 「钱包」进入友接接豆界面，选择充值档位，即可充值友接接豆。");
                break;
            case 3:
                topbar.setTitle("如何结算");
                tvFaqTitle.setText("支付宝结算");
                tvFaqContent.setText("打开「我」- 「钱包」进入友接接币界面，选择「结算友接接币」（需要实名认证），选择「使用支付宝结算友接接币」开通你的支付宝账户后，就可结算到你的支付宝了。");
                tvFaqTitle1.setText("微信结算");
                tvFaqContent1.setText("根据提示打开微信搜索并关注公众号“友接接”，并复制链接粘贴到公众号内，点击该链接，绑定友接接号后返回友接接即可进行结算。");
                break;
        }


    }


    @Override
    protected void readIntentExtras(Bundle intent) {
        if (intent != null) {
            faqType = intent.getInt("type");
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_faq_detail;
    }
}
