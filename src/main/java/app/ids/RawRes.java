package app.ids;

import com.calnonia.socialconnect.R;

/**
 * raw资源ID，取自 R
 */
public final class RawRes {

    private RawRes() {
    }

    public static final int beep = R.raw.beep;
    public static final int city = R.raw.city;
}
