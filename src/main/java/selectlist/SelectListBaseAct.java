/*
 * Adapter layer over AbsPersonListActivity: each base-class hook is overridden to call one
 * abstract method of this class, so subclasses supply the sorted data, the top bar, the extra
 * views and the click target.
 */
package selectlist;

import android.os.Bundle;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.view.Topbar;

import java.util.ArrayList;

/**
 * 选择转发目标等列表页的基类：在 AbsPersonListActivity 上用本组页面的钩子名称。
 */
public abstract class SelectListBaseAct extends AbsPersonListActivity {

    /**
     * 排好序的列表数据
     */
    protected abstract ArrayList sortAndGetData();

    protected abstract void setupTopbar(Topbar topbar);

    /**
     * 初始化列表以外的视图
     */
    protected abstract void initView();

    /**
     * 点击列表项：发给选中的目标
     */
    protected abstract void transmitToTarget(AbsModel model);

    protected void readArguments(Bundle extras) {
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The base class reads its extras first; readArguments then gets the same bundle and does
        // nothing unless overridden.
        super.readIntentExtras(bundle);
        readArguments(bundle);
    }

    @Override
    protected ArrayList getDataList() {
        return sortAndGetData();
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        transmitToTarget(model);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        setupTopbar(topbar);
    }

    @Override
    protected void initSubViews() {
        initView();
    }
}
