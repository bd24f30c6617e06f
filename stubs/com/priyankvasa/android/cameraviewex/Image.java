// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.Image): a captured picture.
package com.priyankvasa.android.cameraviewex;

public class Image {
    private final byte[] data;
    private final Exif exif;

    Image(byte[] data, int rotation) {
        this.data = data;
        this.exif = new Exif(rotation);
    }

    public byte[] getData() {
        return data;
    }

    public Exif getExifInterface() {
        return exif;
    }

    public static class Exif {
        private final int rotation;

        Exif(int rotation) {
            this.rotation = rotation;
        }

        /** Degrees the picture must be turned to be upright. */
        public int getRotation() {
            return rotation;
        }
    }
}
