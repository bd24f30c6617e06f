package valralia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;

import app.base.LazyFragment;

/**
 * 客厅/群聊页第一个标签"聊天"：承载页面里的聊天列表（talk cell 布局），并在本标签显示时显示输入栏、
 * 切到其他标签时收起输入栏。
 */
public class ImRootFragment extends LazyFragment {
    private ViewGroup singleView;
    private BottomIMBar bottomBar;

    @Override
    protected void parseArguments(Bundle args) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_with_container_layout;
    }

    @Override
    protected void initViews(View rootView) {
        attachSingleView();
    }

    /**
     * 放入聊天列表布局；视图还没建好时先记下，initViews 时再放。
     */
    public void showSingleView(ViewGroup view) {
        this.singleView = view;
        attachSingleView();
    }

    private void attachSingleView() {
        if (rootView == null || singleView == null) {
            return;
        }
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.fragment_container);
        if (container == null || singleView.getParent() == container) {
            return;
        }
        if (singleView.getParent() != null) {
            ((ViewGroup) singleView.getParent()).removeView(singleView);
        }
        container.addView(singleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBottomBar(BottomIMBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    protected void onLoadData(boolean firstShow) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHidden() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }
}
