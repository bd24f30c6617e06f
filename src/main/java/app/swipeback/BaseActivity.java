/*
 * Sets up swipe-back for every subclass: onCreate builds the SwipeBackHelper and its layout, then
 * onPostCreate attaches it to the activity. findViewById falls back to the helper when the normal
 * lookup finds nothing.
 */
package app.swipeback;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calnonia.core.widget.view.FixedSwipeBackLayout;
import com.calnonia.core.widget.view.SwipeBackHelper;

/**
 * 带滑动返回功能的 Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    private SwipeBackHelper swipeBackHelper;

    public FixedSwipeBackLayout getSwipeBackLayout() {
        // swipeBackHelper is assigned in onCreate, so this must not be called before it.
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // Before onCreate the helper is null, so only the normal lookup's result is returned.
        if (v == null && swipeBackHelper != null) {
            return (T) swipeBackHelper.findViewById(id);
        }
        return (T) v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.initLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attachToActivity();
    }
}
