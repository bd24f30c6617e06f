/*
 * Declares an abstract subclass of BaseListActivity with no members of its own.
 */
package com.calnonia.socialconnect.activity;

import activitybase.BaseListActivity;

public abstract class BaseSocialActivity extends BaseListActivity {

}
