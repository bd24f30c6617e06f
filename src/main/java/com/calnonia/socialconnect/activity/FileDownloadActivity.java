/*
 * Declares an Activity subclass with no members, so it behaves as a plain Activity.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;

public class FileDownloadActivity extends Activity {
}
