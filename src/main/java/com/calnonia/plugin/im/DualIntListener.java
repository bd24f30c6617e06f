/*
 * Callback interface that delivers a pair of ints: a first visible item index and a visible item
 * count.
 */
package com.calnonia.plugin.im;

public interface DualIntListener {
    void onPair(int firstVisibleItem, int visibleItemCount);
}
