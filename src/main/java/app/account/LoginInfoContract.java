/*
 * Builds the content URI for login records from the authority string resource plus the logininfo
 * path, matching the helper's table name.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.calnonia.socialconnect.R;

public abstract class LoginInfoContract implements BaseColumns {

    public static Uri getLoginInfoUri(Context context) {
        String ah = context.getResources().getString(R.string.authorities_login);
        return Uri.parse("content://" + ah + "/" + "logininfo");
    }

}
