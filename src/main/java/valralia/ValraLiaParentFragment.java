package valralia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import account.AccountManager;
import app.base.BaseFragment;

/**
 * 单独页面里的"客厅"：自带一条 TopBarForMultiFunc，下面放 ValraLiaFragment，
 * 由 ValraLiaFragment 装配顶栏按钮（attachTo）并处理按钮动作（onAction）。
 */
public class ValraLiaParentFragment extends BaseFragment {

    @Override
    protected void parseArguments(Bundle args) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_with_container_layout;
    }

    @Override
    protected void initViews(View rootView) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.fragment_container);
        final ValraLiaFragment fragment = new ValraLiaFragment();
        TopBarForMultiFunc topBar = new TopBarForMultiFunc(rootView.getContext());
        ViewGroup parent = (ViewGroup) container.getParent();
        parent.addView(topBar, parent.indexOfChild(container));
        fragment.attachTo(topBar);
        topBar.setLogoUrl(AccountManager.getInstance().getLogo());
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
                fragment.onAction(action);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
