// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.VideoSize).
package com.priyankvasa.android.cameraviewex;

public abstract class VideoSize {
    public final int width;
    public final int height;

    VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static final class P720 extends VideoSize {
        public static final P720 INSTANCE = new P720();

        private P720() {
            super(1280, 720);
        }
    }
}
