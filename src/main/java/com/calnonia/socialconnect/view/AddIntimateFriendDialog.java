/*
 * Shows a dialog telling the user their intimacy with a named friend has reached 20% and offers a
 * button to add that friend. The constructor inflates the layout, fills in the message and sizes
 * the window in one pass, so the dialog is ready to show once built. Clicking close only
 * dismisses. Clicking add dismisses and then opens the add-friend screen for the stored friend id.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import callback.ViewCallback;

public class AddIntimateFriendDialog extends Dialog implements ViewCallback, View.OnClickListener {

    private TextView contentView, addFriendView;
    private ImageView closeView;
    private long friendId;
    private Context context;


    private boolean canDismiss = true;

    public AddIntimateFriendDialog(Context context, String friendName, long friendId) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.friendId = friendId;
        initView(friendName);
    }

    private void initView(String friendName) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_add_intimate_friend, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = (TextView) view.findViewById(R.id.content);
        addFriendView = (TextView) view.findViewById(R.id.tv_addfriend);
        closeView = (ImageView) view.findViewById(R.id.close);

        // The name is HTML-escaped before it goes inside the font tag, so characters such as < or
        // & in a name show as text instead of being parsed as markup by Html.fromHtml.
        String temp = "你和<font color='#077EFF'>" + TextUtils.htmlEncode(friendName) + "</font>的亲密度已达20%";
        contentView.setText(Html.fromHtml(temp));

        addFriendView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        Window dialogWindow = AddIntimateFriendDialog.this.getWindow(); // 获取当前Activity所在的窗体
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        // The width is a share of the display width in pixels, e.g. a 1080-pixel-wide screen gives
        // 864; the height keeps the WRAP_CONTENT set above.
        lp.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tv_addfriend:
                // Dismisses before launching so the dialog is gone when the add-friend screen
                // opens; the other arguments are passed through unchanged.
                dismiss();
                SocialActivityLauncher.openAddFriend(context, friendId, "3", 31);
                break;
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Only delegates to Dialog and adds no behaviour of its own.
        super.setOnDismissListener(listener);
    }
}
