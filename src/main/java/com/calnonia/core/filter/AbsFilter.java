/*
 * Serializable filter for a list: doFilter walks the list once and removes each item for which
 * needRemove returns true.
 */
package com.calnonia.core.filter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 列表过滤器，可序列化后通过 Intent 传给选择页面；doFilter 就地删除 needRemove 返回 true 的项。
 */
public abstract class AbsFilter<T> implements Serializable {
    private static final long serialVersionUID = 0L;

    public abstract boolean needRemove(T item);

    @SuppressWarnings("unchecked")
    public void doFilter(List list) {
        // A null list is ignored.
        if (list == null) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // The unchecked cast throws ClassCastException if an element is not a T.
            if (needRemove((T) it.next())) {
                // Needs a list whose iterator supports remove; a fixed-size list throws
                // UnsupportedOperationException.
                it.remove();
            }
        }
    }
}
