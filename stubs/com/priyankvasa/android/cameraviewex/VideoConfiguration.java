// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.VideoConfiguration): how a video is recorded.
package com.priyankvasa.android.cameraviewex;

public class VideoConfiguration {
    private AudioEncoder audioEncoder = AudioEncoder.Aac.INSTANCE;
    private int videoFrameRate = 30;
    private boolean videoStabilization = true;
    private VideoSize videoSize = VideoSize.P720.INSTANCE;

    public AudioEncoder getAudioEncoder() { return audioEncoder; }

    public void setAudioEncoder(AudioEncoder audioEncoder) { this.audioEncoder = audioEncoder; }

    public int getVideoFrameRate() { return videoFrameRate; }

    public void setVideoFrameRate(int videoFrameRate) { this.videoFrameRate = videoFrameRate; }

    public boolean getVideoStabilization() { return videoStabilization; }

    public void setVideoStabilization(boolean videoStabilization) { this.videoStabilization = videoStabilization; }

    public VideoSize getVideoSize() { return videoSize; }

    public void setVideoSize(VideoSize videoSize) { this.videoSize = videoSize; }
}
