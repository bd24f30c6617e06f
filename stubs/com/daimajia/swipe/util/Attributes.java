// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.util.Attributes).
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: at most one row open at a time; Multiple: any number. */
    public enum Mode {Single, Multiple}
}
