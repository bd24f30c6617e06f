// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.CameraView), not on Maven Central. There is no camera engine in this build: the
// camera opens at start(), a capture hands the picture-taken listeners a plain picture (one solid colour, JPEG, the size of the view),
// and a recording writes a plain clip file that is reported as recorded when it stops. Settings are kept.
package com.priyankvasa.android.cameraviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class CameraView extends FrameLayout {
    private final List<Function2<Throwable, ErrorLevel, Unit>> errorListeners = new ArrayList<>();
    private final List<Function1<Image, Unit>> pictureTakenListeners = new ArrayList<>();
    private final List<Function1<Boolean, Unit>> videoRecordStoppedListeners = new ArrayList<>();
    private int facing;
    private int autoFocus;
    private int flash;
    private int cameraMode = 1;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private File recording;

    private void reportUnavailable() {
        IllegalStateException error = new IllegalStateException("Camera is not available");
        for (Function2<Throwable, ErrorLevel, Unit> l : new ArrayList<>(errorListeners)) l.invoke(error, ErrorLevel.Error);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        stop();
        errorListeners.clear();
        pictureTakenListeners.clear();
        videoRecordStoppedListeners.clear();
    }

    public boolean isCameraOpened() {
        return started;
    }

    public void capture() {
        if (!started) {
            reportUnavailable();
            return;
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 320), Math.max(getHeight(), 240), Bitmap.Config.ARGB_8888);
        picture.eraseColor(facing == 0 ? 0xff3f7fbf : 0xffbf7f3f);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The rotation is always 0 here, while the library reports the rotation of the captured
        // picture.
        final Image image = new Image(jpeg.toByteArray(), 0);
        post(() -> {
            for (Function1<Image, Unit> l : new ArrayList<>(pictureTakenListeners)) l.invoke(image);
        });
    }

    public void startVideoRecording(File outputFile, Function1<VideoConfiguration, Unit> config) {
        // The configured values are dropped here, while the library applies them to the recording.
        if (config != null) config.invoke(new VideoConfiguration());
        if (!started) {
            reportUnavailable();
            for (Function1<Boolean, Unit> l : new ArrayList<>(videoRecordStoppedListeners)) l.invoke(false);
            return;
        }
        recording = outputFile;
    }

    public void stopVideoRecording() {
        if (recording == null) {
            return;
        }
        boolean recorded;
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The file holds 4096 zero bytes, not a playable clip, unlike the library, which
            // writes encoded video.
            out.write(new byte[4096]);
            recorded = true;
        } catch (IOException e) {
            recorded = false;
        }
        recording = null;
        final boolean result = recorded;
        post(() -> {
            for (Function1<Boolean, Unit> l : new ArrayList<>(videoRecordStoppedListeners)) l.invoke(result);
        });
    }

    public void nextCamera() {
        facing = facing == 0 ? 1 : 0;
    }

    public void setFacing(int facing) { this.facing = facing; }

    public int getFacing() { return facing; }

    public void setAutoFocus(int autoFocus) { this.autoFocus = autoFocus; }

    public int getAutoFocus() { return autoFocus; }

    public void setFlash(int flash) { this.flash = flash; }

    public int getFlash() { return flash; }

    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }

    public int getCameraMode() { return cameraMode; }

    public void addCameraErrorListener(Function2<Throwable, ErrorLevel, Unit> listener) {
        errorListeners.add(listener);
    }

    public void addPictureTakenListener(Function1<Image, Unit> listener) {
        pictureTakenListeners.add(listener);
    }

    public void addVideoRecordStoppedListener(Function1<Boolean, Unit> listener) {
        videoRecordStoppedListeners.add(listener);
    }
}
