/*
 * Lets the user take a photo or record a video with a CameraView, preview the result, and then
 * either discard it or return its file path to the caller. When camera permission is granted,
 * initViews wires the capture layout's callbacks to cameraView, and setupCameraListeners routes
 * the library's picture and record-stopped events back into the activity. A photo goes through
 * processPicture into capturedPhoto and the image preview. A finished video goes through playVideo
 * into a looping preview. The shared int captureState decides whether the function bar shows,
 * whether a stopped recording is kept, and whether onPause stops the camera. confirmCapture then
 * sends back the saved picture path, or the video path and duration.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.camera.view.CaptureLayoutOKCancle;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.StoragePaths;
import com.priyankvasa.android.cameraviewex.AudioEncoder;
import com.priyankvasa.android.cameraviewex.CameraView;
import com.priyankvasa.android.cameraviewex.ErrorLevel;
import com.priyankvasa.android.cameraviewex.Image;
import com.priyankvasa.android.cameraviewex.VideoConfiguration;
import com.priyankvasa.android.cameraviewex.VideoSize;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import listener.CaptureListener;
import listener.ClickListener;
import listener.TypeListener;
import logging.Logger;
import task.async.ObjectJob;
import task.async.ObjectTask;
import task.async.ObjectArrayTask;

public class CameraNewActivity3 extends AbsBaseActivity {
	private CaptureLayoutOKCancle captureLayout; // 右侧按钮。左侧按钮
	private VideoView videoPreview;
	private ImageView photoPreview;
	private CameraView cameraView;
	/**
	 * Only state 0 shows the function bar. States 3 and 5 make a stopped recording be thrown away,
	 * and state 5 also keeps onPause from stopping the camera.
	 */
	private int captureState = 0;//0 开始 1 拍照完成 2 录制视频中 3 录制视频取消 4 录制完成 5 等待录音权限
	/**
	 * Overwritten by the "mode" intent extra in readIntentExtras, and read once in
	 * setupCameraListeners to choose the button features.
	 */
	private int cameraMode = 2; // 录制模式，0 拍照，1 录制，2 统一
	private Bitmap capturedPhoto;

	public String tempVideoDir = StoragePaths.getUserDirFor("TEMP_VIDEO") + File.separator;
	/**
	 * Built once per activity instance from the current time, so every retake reuses the same file
	 * name; resetCapture deletes the file between attempts.
	 */
	public String tempVideoName = System.currentTimeMillis() + "_temp_record.mp4";

	public String tempPictureDir = StoragePaths.getUserDirFor("TEMP_PICTURE") + File.separator;
	public String tempPictureName = System.currentTimeMillis() + "_temp_pic.jpg";

	/**
	 * Set when a recording starts, and set to null when recording fails; confirmCapture and
	 * playVideo both read it.
	 */
	private String videoPath = ""; // 视频的路径
	private String lastPath = "";

	private ImageView switchButton, flashButton;
	private View functionBar;

	/**
	 * toggleFlash cycles flashMode through 0, 1 and 3 only, and both values are passed unchanged
	 * to cameraView.
	 */
	private int flashMode = 0, facing = 0;//0 后置，1 前置

	@Override
	protected int getLayoutId2() {
		return R.layout.act_camera_new_3;
	}

	@Override
	protected void initViews(View rootView) {
		// With the permission already held, the camera is not started here; onResume starts it
		// once cameraView is set. Otherwise onRequestPermissionsResult2 later calls
		// initViews(true), because onResume has already run while cameraView was still null.
		if (hasPermission(IPermissionEnum.PERMISSION.CAMERA)) {
			initViews(false);
		} else {
			requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
		}
	}

	private void initViews(boolean autoStart) {
		functionBar = findViewById(R.id.function_bar);
		switchButton = (ImageView) findViewById(R.id.image_switch);
		flashButton = (ImageView) findViewById(R.id.image_flash);
		// Must run after flashButton is looked up, since it sets that view's icon.
		updateFlashIcon();
		flashButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleFlash();
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between rear (0) and front (1). The front camera gets autofocus mode 0 and
				// the rear gets 4, set before nextCamera switches devices.
				if (facing == 1) {
					facing = 0;
				} else {
					facing = 1;
				}
				cameraView.setFacing(facing);
				if (facing == 1) {
					cameraView.setAutoFocus(0);
				} else {
					cameraView.setAutoFocus(4);
				}
				cameraView.nextCamera();
			}
		});
		cameraView = (CameraView) findViewById(R.id.camera_view);
		captureLayout = (CaptureLayoutOKCancle) findViewById(R.id.capture_layout);
		captureLayout.setDuration(15000);
		captureLayout.setLeftClickListener(new ClickListener() {
			@Override
			public void onClick() {
				CameraNewActivity3.this.finish();
			}
		});
		captureLayout.setCaptureLisenter(new CaptureListener() {
			@Override
			public void onZoom(float zoom) {
			}

			@Override
			public void onRecordTooShort(long time) {
				// State 3 makes the record-stopped listener discard the short clip through
				// resetCapture instead of previewing it.
				captureState = 3;
				captureLayout.setTextWithAnimation("录制时间过短");
				cameraView.stopVideoRecording();
			}

			@Override
			public void onRecordStart() {
				// Every version checks RECORD_AUDIO. Without it the recording is not started, and
				// state 5 marks that a permission answer is pending.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (!hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO)) {
						setCaptureState(5);
						requestPermissions(IPermissionEnum.PERMISSION.RECORD_AUDIO);
						return;
					}
				} else if (!hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO)) {
					setCaptureState(5);
					requestPermissions(IPermissionEnum.PERMISSION.RECORD_AUDIO);
					return;
				}
				//点击录制
				setCaptureState(2);
				File videoDir = new File(tempVideoDir);
				if (!videoDir.exists()) {
					videoDir.mkdirs();
				}
				// The target file is created ahead of recording; if that fails, the capture is
				// reset and no recording starts.
				File videoFile = new File(tempVideoDir, tempVideoName);
				try {
					if (!videoFile.exists()) {
						videoFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger.log("无法创建录制文件");
					resetCapture();
					return;
				}
				// Remembered so the stopped listener can play the clip and confirmCapture can
				// return it.
				videoPath = tempVideoDir + tempVideoName;
				cameraView.startVideoRecording(videoFile, new Function1<VideoConfiguration, Unit>() {
					@Override
					public Unit invoke(VideoConfiguration videoConfiguration) {
						// The recording uses AAC audio at 30 fps with stabilization and 720p
						// frames.
						videoConfiguration.setAudioEncoder(AudioEncoder.Aac.INSTANCE);
						videoConfiguration.setVideoFrameRate(30);
						videoConfiguration.setVideoStabilization(true);
						videoConfiguration.setVideoSize(VideoSize.P720.INSTANCE);
						return null;
					}
				});
			}

			@Override
			public void onRecordEnd(long time) {
				// The outcome is handled in the record-stopped listener, which either previews or
				// discards the clip depending on captureState.
				cameraView.stopVideoRecording();
			}

			@Override
			public void onTakePicture() {
				// The captured image arrives in the picture-taken listener, which passes it on to
				// processPicture.
				cameraView.capture();
			}

		});

		captureLayout.setTypeLisenter(new TypeListener() {

			@Override
			public void cancel() {
				resetCapture();
			}

			@Override
			public void onConfirm() {
				confirmCapture();
			}
		});
		setupCameraListeners();
		photoPreview = (ImageView) findViewById(R.id.image_photo);
		videoPreview = (VideoView) findViewById(R.id.video_preview);
		if (autoStart) {
			cameraView.start();
		}
	}

	/**
	 * 重置状态，即重新开始录制
	 */
	private void resetCapture() {
		// Both temp files are deleted whichever kind was captured. State 0 then brings back the
		// function bar, and the live preview is restarted in place of the photo and video views.
		new File(tempPictureDir, tempPictureName).delete(); // 移除临时文件
		new File(tempVideoDir, tempVideoName).delete(); // 移除临时文件
		capturedPhoto = null;
		setCaptureState(0);
		photoPreview.setVisibility(View.INVISIBLE);
		videoPreview.setVisibility(View.INVISIBLE);
		cameraView.start();
		cameraView.setVisibility(View.VISIBLE);
		captureLayout.resetLayout();
	}

	private void setCaptureState(int captureState) {
		this.captureState = captureState;
		updateFunctionBar();
	}

	private void updateFunctionBar() {
		if (captureState == 0) {// 开始
			functionBar.setVisibility(View.VISIBLE);
		} else {
			functionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 确认拍摄。把资源文件移动返回即可
	 */
	private void confirmCapture() {
		// A non-null capturedPhoto marks the last capture as a photo; in every other case the
		// result is treated as a video.
		if (this.capturedPhoto != null) {
			//拍照完成，点了确定
			showWaitDialog();
			// The job's return value, the target path, reaches onResult as objects[0].
			ObjectTask.withCallback(new ObjectArrayTask() {
				@Override
				public void onResult(Object... objects) {
					final String filePath = (String) objects[0];
					// If the bitmap was not written, an error is shown and the activity stays
					// open.
					if (!new File(filePath).exists()) {
						showError("无法创建拍摄文件"); // 创建文件失败
						return;
					}
					Intent intent = new Intent();
					intent.putExtra(CameraActivity.returnPicKey, filePath);
					setResult(Activity.RESULT_OK, intent);
					CameraNewActivity3.this.finish();
				}
			}).setJob(new ObjectJob() {

				@Override
				public Object run() {
					final String targetPath = tempPictureDir + tempPictureName;
					BitmapUtil.saveBitmap(capturedPhoto, targetPath); // 保存到临时文件目录
					return targetPath;
				}
			}).start();
		} else {//视频录制完成。点了确定
			File videoFile = new File(videoPath);
			// If the video file is missing, nothing is returned and the activity stays open.
			if (videoFile.exists()) {
				Intent intent = new Intent();
				intent.putExtra(CameraActivity.returnVideoKey, videoPath);
				intent.putExtra(CameraActivity.returnVideoFileTimeKey, ImageFileUtil.getVideoDuration(videoPath));
				setResult(Activity.RESULT_OK, intent);
				CameraNewActivity3.this.finish();
			}
		}
	}

	@Override
	protected void readIntentExtras(Bundle data) {
		if (data != null) {
			// Falls back to the current value, 2, when the extra is absent.
			cameraMode = data.getInt("mode", cameraMode);
		}
	}


	/**
	 * 播放视频
	 *
	 * @param videoFile 要播放的文件
	 */
	private void playVideo(File videoFile) {
		try {
			// The live preview is stopped and hidden so the recorded clip takes its place.
			cameraView.setVisibility(View.INVISIBLE);
			cameraView.stop();
			videoPreview.setVisibility(View.VISIBLE);
			videoPreview.setVideoURI(Uri.fromFile(videoFile));
			videoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true); // 循环播放
					videoPreview.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = videoPreview.getLayoutParams();
					float videoWidth = (float) mp.getVideoWidth();
					float videoHeight = (float) mp.getVideoHeight();
					// Keeps the clip's aspect ratio at the view's width: a 720x1280 clip in a view
					// 1080 wide gives a height of 1080 * 1280 / 720 = 1920.
					params.height = (int) ((videoPreview.getWidth()) * (videoHeight / videoWidth));
					videoPreview.setLayoutParams(params);
					if (!videoPreview.isPlaying()) {
						videoPreview.start();
					}
				}
			});
			// Playback is also requested right away; the isPlaying guard in onPrepared prevents a
			// second start.
			if (!videoPreview.isPlaying()) {
				videoPreview.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupCameraListeners() {
		// 按钮功能与相机模式：0 只拍照，1 只录制，其余两者都可
		int mode = 1;
		switch (cameraMode) {
			case 0:
				captureLayout.setButtonFeatures(257);
				break;
			case 1:
				captureLayout.setButtonFeatures(258);
				mode = 8;
				break;
			default:
				captureLayout.setButtonFeatures(259);
				mode = 9;
				break;
		}
		cameraView.setCameraMode(mode);
		updateFlashIcon();
		cameraView.addCameraErrorListener(new Function2<Throwable, ErrorLevel, Unit>() {
			@Override
			public Unit invoke(Throwable throwable, ErrorLevel errorLevel) {
				// Camera errors are only printed; the state and UI are not changed.
				throwable.printStackTrace();
				return null;
			}

		});
		cameraView.addPictureTakenListener(new Function1<Image, Unit>() {
			@Override
			public Unit invoke(Image image) {
				// Passes the JPEG bytes, the EXIF rotation and the temp picture path on to
				// processPicture.
				CameraNewActivity3.this.processPicture(tempPictureDir + tempPictureName, image.getData(), image.getExifInterface().getRotation());
				return null;
			}
		});

		cameraView.addVideoRecordStoppedListener(new Function1<Boolean, Unit>() {
			@Override
			public Unit invoke(Boolean result) {
				if (result) {  // Success
					// A clip stopped as too short (3), or while waiting for audio permission (5),
					// is deleted instead of shown.
					if (captureState == 3 || captureState == 5) {
						resetCapture();
						return null;
					}
					setCaptureState(4);
					playVideo(new File(videoPath));
				} else {  // Failure
					// On failure the temp files are removed and videoPath is cleared.
					resetCapture();
					videoPath = null;
					Logger.log("录制失败");
				}
				return null;
			}
		});
	}

	private void updateFlashIcon() {
		// toggleFlash only ever produces 0, 1 or 3, so these cases cover every value.
		switch (flashMode) {
			case 0:
				flashButton.setImageResource(R.drawable.ic_camera_flash_off);
				break;
			case 1:
				flashButton.setImageResource(R.drawable.ic_camera_flash_on);
				break;
			case 3:
				flashButton.setImageResource(R.drawable.ic_camera_flash_auto);
				break;
		}
	}

	private void processPicture(String picturePath, byte[] data, int rotation) {
		// State 1 is set at once, hiding the function bar while the bitmap is decoded.
		setCaptureState(1);
		ObjectTask.withCallback(new ObjectArrayTask() {
			@Override
			public void onResult(Object... objects) {
				Bitmap photo = (Bitmap) objects[0];
				// Storing the bitmap is what makes confirmCapture treat the result as a photo.
				capturedPhoto = photo;
				photoPreview.setVisibility(View.VISIBLE);
				photoPreview.setImageBitmap(photo);
				captureLayout.showTypeButtons();
				captureLayout.startTypeButtonAnimation();
			}
		}).setJob(new ObjectJob() {
			@Override
			public Object run() {
				Bitmap photo = BitmapUtil.decodeBitmap(picturePath, data);
				// Rotates only when EXIF reports a non-zero angle, for example 90 for a portrait
				// shot.
				if (rotation != 0) {
					photo = BitmapUtil.rotateBitmap(photo, rotation);
				}
				return photo;
			}
		}).start();
	}

	private void toggleFlash() {
		if (flashMode == 3) {
			flashMode = 0;
		} else if (flashMode == 0) {
			flashMode = 1;
		} else {
			flashMode = 3;
		}
		cameraView.setFlash(flashMode);
		updateFlashIcon();
	}

	@Override
	protected void initStatusBar() {
		super.initStatusBar();
		ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// cameraView stays null until initViews runs, which happens only after camera permission
		// is granted.
		if (cameraView != null) {
			cameraView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// In state 5 the audio permission request is pending, so the camera is left running while
		// the permission prompt pauses the activity.
		if (cameraView != null && captureState != 5) {
			cameraView.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cameraView != null) {
			cameraView.destroy();
		}
	}

	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
		// Only the first permission is checked. A camera denial closes the activity. Any other
		// answer given in state 5, granted or not, resets to state 0, so recording must be started
		// again.
		if (permissions[0] == IPermissionEnum.PERMISSION.CAMERA) {
			if (grantResults[0]) {
				initViews(true);
			} else {
				finish();
			}
		} else if (captureState == 5) {
			resetCapture();
		}
		return true;
	}
}
