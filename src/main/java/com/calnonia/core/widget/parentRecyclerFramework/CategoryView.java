package com.calnonia.core.widget.parentRecyclerFramework;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** ViewPager 里的一页分类列表 */
public class CategoryView extends ChildRecyclerView {

    public CategoryView(@NonNull Context context) {
        super(context);
    }

    public CategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Only the page the ViewPager shows hands its scrolling on to the outer list. */
    public void setPageSelected(boolean selected) {
        setNestedScrollingEnabled(selected);
    }
}
