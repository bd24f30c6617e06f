// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.interfaces.SwipeAdapterInterface).
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
