/*
 * Passes camera questions through to a CameraProvider. The constructor always sets that provider
 * to DefaultCameraProvider and does not use the Context. The front and back checks pass CameraInfo
 * facing constants to hasCamera, while openCamera takes a camera index.
 */
package hardware.camera;

import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

    private final CameraProvider provider;

    /**
     * Provides an abstraction for camera-related hardware services.
     */
    public interface CameraProvider {

        int getCameraCount();

        Camera openCamera(int id);

        boolean hasCamera(int id);
    }

    public CameraHelper(Context context) {
        provider = new DefaultCameraProvider();
    }

    public int getCameraCount() {
        return provider.getCameraCount();
    }

    public boolean hasFrontCamera() {
        return provider.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return provider.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public Camera openCamera(int cameraId) {
        return provider.openCamera(cameraId);
    }

}
