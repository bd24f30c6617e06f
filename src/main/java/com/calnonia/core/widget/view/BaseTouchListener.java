package com.calnonia.core.widget.view;

import android.view.View;

/**
 * OnTouch的公共抽象类
 */
abstract class BaseTouchListener implements View.OnTouchListener {
}
