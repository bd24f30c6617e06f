/*
 * Shows a "not logged in" prompt in place of a tab's content, built from one shared layout.
 * updateLoginCover overlays that layout on a ViewGroup and hides the content view, or removes the
 * overlay and shows the content again on login. showNoLoginView instead hands a freshly inflated
 * copy to a CusCanRefreshLayout as its no-login view. Tip texts depend on the ViewTypeEnum, and
 * the login link opens the login screen through WidgetUtil, which requires the context to be an
 * Activity.
 */
package com.calnonia.socialconnect.helper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;

import account.AccountManager;

public class NoLoginEmptyViewController {
    /**
     * Eagerly created singleton with no fields, so all callers share one instance.
     */
    private static NoLoginEmptyViewController instance = new NoLoginEmptyViewController();

    public enum ViewTypeEnum {
        TAB_FOLLOW,
        TAB_COLLECT,
        TAB_NOTIFICATION,
        TAB_MSG,
        TAB_CIRCLE,
        TAB_RMSG_LIST,
        TAB_CHANNEL_LIST,
        TAB_MY_SELF,
        TAB_DISCOVER,
        TAB_CHARACTERS
    }

    private NoLoginEmptyViewController() {
    }

    public static NoLoginEmptyViewController getInstance() {
        return instance;
    }

    /**
     * When logged in, removes any cover and shows contentView. Otherwise it hides contentView and
     * adds a cover unless one is already a direct child of viewGroup, so repeated calls never
     * stack covers.
     */
    public void updateLoginCover(Context context, ViewTypeEnum viewTypeEnum, ViewGroup viewGroup, View contentView, boolean isLogin) {
        if (isLogin) {
            View noLoginFrameCover = viewGroup.findViewById(R.id.not_login_frame_cover);
            if (noLoginFrameCover != null) {
                viewGroup.removeView(noLoginFrameCover);
            }
            contentView.setVisibility(View.VISIBLE);
            return;
        }
        contentView.setVisibility(View.GONE);
        int childCount = viewGroup.getChildCount();
        int i = 0;
        // Scans direct children for the cover id. Only when none is found does it inflate and add
        // a new cover.
        while (true) {
            if (i >= childCount) {
                // Inflated without a parent, so MATCH_PARENT params are supplied on the add to
                // fill viewGroup.
                View noLoginAddedView = LayoutInflater.from(context).inflate(R.layout.layout_public_empty_view_no_login, null);
                // Later calls recognise the cover by this id, both when scanning and when removing
                // it.
                noLoginAddedView.setId(R.id.not_login_frame_cover);
                viewGroup.addView(noLoginAddedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView tip1 = noLoginAddedView.findViewById(R.id.tv_tip);
                TextView tip2 = noLoginAddedView.findViewById(R.id.tv_tip_2);
                TextView tipLogin = noLoginAddedView.findViewById(R.id.tv_tip_login);
                // Only these four types set the tip text and the login click handler here.
                if (viewTypeEnum == ViewTypeEnum.TAB_RMSG_LIST || viewTypeEnum == ViewTypeEnum.TAB_CHANNEL_LIST || viewTypeEnum == ViewTypeEnum.TAB_DISCOVER || viewTypeEnum == ViewTypeEnum.TAB_MY_SELF) {
                    tip1.setText("登录后可查看更多精彩信息");
                    tip2.setVisibility(View.GONE);
                    tipLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires the context to be an Activity.
                            WidgetUtil.openLogin((Activity) context);
                        }
                    });
                    return;
                }
                return;
            } else if (viewGroup.getChildAt(i).getId() == R.id.not_login_frame_cover) {
                // The cover is already shown
                return;
            } else {
                i++;
            }
        }
    }

    /**
     * Inflates a new view on every call and replaces the layout's no-login view with it. Types not
     * matched below keep the layout's default tip texts.
     */
    public void showNoLoginView(final Context context, ViewTypeEnum viewTypeEnum, CusCanRefreshLayout cusCanRefreshLayout) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_public_empty_view_no_login, null);
        TextView tip1 = emptyView.findViewById(R.id.tv_tip);
        TextView tip2 = emptyView.findViewById(R.id.tv_tip_2);
        TextView tipLogin = emptyView.findViewById(R.id.tv_tip_login);
        if (viewTypeEnum == ViewTypeEnum.TAB_FOLLOW) {
            tip1.setText("你还没有登录\n登录后可查看关注人发布的精彩内容");
            tip2.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("还可以去热点先转转哟");
            // Colors the three characters starting at index 3.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AccountManager.getAppContext(), R.color.public_blue_6a70f8)), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip2.setText(spannableString);
            tip2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Switches the home screen to tab index 1.
                    WidgetUtil.selectHomeTab(1);
                }
            });
        } else if (viewTypeEnum == ViewTypeEnum.TAB_COLLECT) {
            tip1.setText("你还没有登录\n登录后可收藏喜欢的文章、评论");
            tip2.setVisibility(View.GONE);
        } else if (viewTypeEnum == ViewTypeEnum.TAB_NOTIFICATION) {
            tip1.setText("你还没有登录\n登录后可查看通知");
            tip2.setVisibility(View.GONE);
        } else if (viewTypeEnum == ViewTypeEnum.TAB_MSG) {
            tip1.setText("你还没有登录\n登录后可查看消息");
            tip2.setVisibility(View.GONE);
        } else if (viewTypeEnum == ViewTypeEnum.TAB_CIRCLE) {
            tip1.setText("你还没有登录\n登录后可查看圈子");
            tip2.setVisibility(View.GONE);
        } else if (viewTypeEnum == ViewTypeEnum.TAB_CHARACTERS) {
            tip1.setText("你还没有登录\n登录后可查看人物的动态");
            tip2.setVisibility(View.GONE);
        }
        cusCanRefreshLayout.setNoLoginShowView(emptyView);
        // Unlike updateLoginCover, the login link gets a handler for every type.
        tipLogin.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                WidgetUtil.openLogin((Activity) context);
            }
        });
    }
}
