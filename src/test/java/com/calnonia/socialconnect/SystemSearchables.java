package com.calnonia.socialconnect;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/**
 * Test stand-in for the device's search service, which Robolectric's SearchManager lacks (it
 * answers no activity's searchable configuration): an activity's configuration is read from its
 * android.app.searchable meta-data in the manifest, as the service reads it; none without one.
 */
@Implements(SearchManager.class)
public class SystemSearchables {
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA).metaData;
        if (meta == null || meta.getInt("android.app.searchable") == 0) {
            return null;
        }
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, app),
                ClassParameter.from(XmlPullParser.class, app.getResources().getXml(meta.getInt("android.app.searchable"))),
                ClassParameter.from(ComponentName.class, name));
    }
}
