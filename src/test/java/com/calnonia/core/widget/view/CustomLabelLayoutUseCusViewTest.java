/*
 * Sets one label view into CustomLabelLayoutUseCusView after the layout is on screen, then sets an
 * empty list, and checks that the label's text is gone afterwards.
 */
package com.calnonia.core.widget.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.CusServiceScoreTagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Labels given as views, laid out in rows once the layout has its width. */
@RunWith(RobolectricTestRunner.class)
public class CustomLabelLayoutUseCusViewTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void anEmptyListClearsTheLabelsShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomLabelLayoutUseCusView labels = new CustomLabelLayoutUseCusView(host);
        host.setContentView(labels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets the layout be measured first, so it has a width when the items arrive.
        ShadowLooper.idleMainLooper();
        CusServiceScoreTagView tag = new CusServiceScoreTagView(host);
        // The bound tag shows the text checked below.
        tag.bindTag(0, 3);
        ArrayList<View> shown = new ArrayList<>();
        shown.add(tag);
        labels.setItems(shown);
        // Idles so whatever setItems posts has run before the texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(host).toString(), StartSupport.texts(host).contains("经验丰富"));

        // An empty list must remove the label shown before, not leave it in place.
        labels.setItems(new ArrayList<View>());
        ShadowLooper.idleMainLooper();
        assertFalse(StartSupport.texts(host).toString(), StartSupport.texts(host).contains("经验丰富"));
    }
}
