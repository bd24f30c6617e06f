package valralia;

import android.os.Bundle;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.HomeCommentListFragment;

import app.base.LazyFragment;

/**
 * 客厅/群聊页的"评论"标签：按参数 "roomId" 显示该家的评论列表（HomeCommentListFragment），首次显示时才放入。
 */
public class CommentListFragment extends LazyFragment {
    private long roomId;

    @Override
    protected void parseArguments(Bundle args) {
        if (args != null) {
            roomId = args.getLong("roomId", 0L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_with_container_layout;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void onLoadData(boolean firstShow) {
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        HomeCommentListFragment fragment = new HomeCommentListFragment();
        Bundle args = new Bundle();
        args.putLong("KEY_HOME_ID", roomId);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onHidden() {
    }
}
