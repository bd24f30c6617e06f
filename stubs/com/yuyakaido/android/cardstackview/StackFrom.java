// Stand-in for CardStackView (com.yuyakaido.android.cardstackview.StackFrom): the side the cards behind the top
// card peek out from.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {None, Top, Bottom, Left, Right}
