package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 聊天/动态里分享的客厅卡片：logo、名称、成员数。
 * 取到的家资料按所在会话（群 id 或对方 id）缓存，离开会话时 removeFromCache 清掉。
 */
public class CusValraLiaShareCardView extends LinearLayout {
    // 会话 id -> (家 id -> 家资料)
    private static final HashMap<Long, HashMap<Long, VirtualHomeInfo>> cache = new HashMap<>();

    private ValraLiaLogoView logoView;
    private TextView nameView;
    private TextView descView;
    private long homeId;

    public CusValraLiaShareCardView(Context context) {
        super(context);
        init(context);
    }

    public CusValraLiaShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static void removeFromCache(long chatId) {
        synchronized (cache) {
            cache.remove(chatId);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(10), dp(10), dp(10), dp(10));
        logoView = new ValraLiaLogoView(context);
        addView(logoView, new LayoutParams(dp(48), dp(48)));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(dp(10), 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF333333);
        nameView.setTextSize(15);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        descView = new TextView(context);
        descView.setTextColor(0xFF999999);
        descView.setTextSize(12);
        descView.setText("客厅");
        textLayout.addView(nameView);
        textLayout.addView(descView);
        addView(textLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
    }

    /**
     * 动态列表（白色主题）里用的卡片底色。
     */
    public void applyThemeBackground() {
        setBackgroundResource(R.drawable.round_solid_f4f4f4_r_6dp);
    }

    /**
     * @param homeId 分享的家
     * @param chatId 卡片所在会话（群 id 或对方 id），0 表示不在会话里
     */
    public void loadHomeInfo(final long homeId, final long chatId) {
        this.homeId = homeId;
        VirtualHomeInfo cached = null;
        synchronized (cache) {
            HashMap<Long, VirtualHomeInfo> homes = cache.get(chatId);
            if (homes != null) {
                cached = homes.get(homeId);
            }
        }
        if (cached != null) {
            bind(cached);
            return;
        }
        nameView.setText("");
        descView.setText("客厅");
        logoView.loadLogo("");
        if (homeId <= 0) {
            return;
        }
        ContactHelper.getVirtualHomeInfo(homeId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject json) {
                VirtualHomeInfo info = new VirtualHomeInfo(json);
                synchronized (cache) {
                    HashMap<Long, VirtualHomeInfo> homes = cache.get(chatId);
                    if (homes == null) {
                        homes = new HashMap<>();
                        cache.put(chatId, homes);
                    }
                    homes.put(homeId, info);
                }
                // 视图可能已被复用到别的卡片
                if (CusValraLiaShareCardView.this.homeId == homeId) {
                    bind(info);
                }
            }

            @Override
            public void onFailure(Object tag, String msg) {
            }
        });
    }

    private void bind(VirtualHomeInfo info) {
        logoView.loadLogo(info.getLogo());
        nameView.setText(info.getName() == null ? "" : info.getName());
        descView.setText(info.getMemberNum() > 0 ? "客厅 · " + info.getMemberNum() + "人" : "客厅");
    }
}
