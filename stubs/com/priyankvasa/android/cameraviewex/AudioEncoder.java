// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.AudioEncoder).
package com.priyankvasa.android.cameraviewex;

public abstract class AudioEncoder {
    public static final class Aac extends AudioEncoder {
        public static final Aac INSTANCE = new Aac();

        private Aac() {
        }
    }
}
