package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 数组资源ID，取自 R
 */
public final class ArrayRes {

    private ArrayRes() {
    }

    public static final int date = R.array.date;
    public static final int share_icons_all = R.array.share_icons_all;
    public static final int share_icons_for_article = R.array.share_icons_for_article;
    public static final int share_names_all = R.array.share_names_all;
    public static final int share_names_article = R.array.share_names_article;
}
