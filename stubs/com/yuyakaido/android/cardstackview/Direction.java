// Stand-in for CardStackView (com.yuyakaido.android.cardstackview.Direction), JitPack only.
package com.yuyakaido.android.cardstackview;

public enum Direction {Left, Right, Top, Bottom}
