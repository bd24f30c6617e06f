package activitybase;

import android.view.View;

import com.calnonia.core.widget.activity.AbsPersonListActivity;

/**
 * AbsPersonListActivity plus an index-bar hook that runs once the list and adapter are set up.
 */
public abstract class BaseListActivity extends AbsPersonListActivity {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initIndexBar();
    }

    /**
     * 列表初始化完成后设置侧边索引栏，默认不处理
     */
    protected void initIndexBar() {
    }
}
