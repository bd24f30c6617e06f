/*
 * Two tests on the voice edit screen. One holds the speak button with a raw touch and checks that
 * the wave shows on ACTION_DOWN and hides on ACTION_CANCEL. The other counts the button's direct
 * children and expects exactly one picture and one wave.
 */
package com.calnonia.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * 编辑内容 (edit spoken text): holding the speak button listens and shows the voice wave.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTextEditActTest {
    static { StartSupport.server(); }

    @Test
    public void aCancelledHoldStopsListening() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16910000001", "abc12345", "Yun");
        // Both audio permissions are granted before the activity is built, so the screen finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO);
        VoiceInputTextEditAct edit = Robolectric.buildActivity(VoiceInputTextEditAct.class).setup().get();
        View speak = edit.findViewById(R.id.voice_input_for_realtime);
        View wave = edit.findViewById(R.id.voice_wave);

        long t = SystemClock.uptimeMillis();
        // The wave is checked right after the down event with no looper idling, so it must show
        // within the touch handling itself.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertEquals(View.VISIBLE, wave.getVisibility());
        // the finger slides off the button and the system cancels the touch
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 20, 20, 0));
        // A cancel, not an up, must hide the wave too.
        assertEquals(View.GONE, wave.getVisibility());
    }

    @Test
    public void theSpeakButtonShowsOnePictureAndOneWave() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("17100000003", "abc12345", "Zoe");
        VoiceInputTextEditAct edit = Robolectric.buildActivity(VoiceInputTextEditAct.class).setup().get();
        ViewGroup speak = edit.findViewById(R.id.voice_input_for_realtime);

        // a second copy of the picture lay over the one the button changes when held
        int pictures = 0, waves = 0;
        // Only direct children are counted; a copy nested deeper inside a child would not be
        // caught.
        for (int i = 0; i < speak.getChildCount(); i++) {
            pictures += speak.getChildAt(i).getId() == R.id.voice_input_button ? 1 : 0;
            waves += speak.getChildAt(i).getId() == R.id.voice_wave ? 1 : 0;
        }
        assertEquals(1, pictures);
        assertEquals(1, waves);
    }
}
