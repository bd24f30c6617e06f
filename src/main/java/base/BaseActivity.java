package base;

import android.os.Bundle;

import com.calnonia.core.controller.IPermissionEnum;

/**
 * 应用内所有页面的基类，带滑动返回（见 app.swipeback.BaseActivity）；实现 IPermissionEnum，子类可直接使用 PERMISSION。
 * registerEvents 在 onCreate 末尾调用，unregisterEvents 在 onDestroy 开头调用，子类在其中注册/注销 EventBus。
 */
public abstract class BaseActivity extends app.swipeback.BaseActivity implements IPermissionEnum {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    @Override
    protected void onDestroy() {
        unregisterEvents();
        super.onDestroy();
    }

    /**
     * 注册事件（如 EventBus），默认不注册
     */
    protected void registerEvents() {
    }

    /**
     * 注销 registerEvents 中注册的事件
     */
    protected void unregisterEvents() {
    }
}
