/*
 * Implements CameraProvider with the android.hardware.Camera API. openCamera takes a camera index
 * directly. hasCamera takes a facing constant and checks every camera for one with that facing.
 */
package hardware.camera;

import android.hardware.Camera;

public class DefaultCameraProvider implements CameraHelper.CameraProvider {
    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    @Override
    public boolean hasCamera(int id) {
        return findCameraId(id) != -1;
    }

    /**
     * Returns the index of the first camera with the given facing, or -1 when none matches,
     * including when the device reports no cameras.
     */
    private int findCameraId(int facing) {
        final int count = Camera.getNumberOfCameras();
        final android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
