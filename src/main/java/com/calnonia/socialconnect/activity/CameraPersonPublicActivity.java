/*
 * Shows a full-screen, portrait JCameraViewOKCancle and closes as soon as it produces a result. A
 * photo is saved and its path is returned with result code 1111. A video's URL is returned with
 * code 1110. A camera error returns code 103 with an empty intent. onPause and onResume are
 * forwarded to the view, and onStart re-applies immersive system UI flags.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.camera.view.JCameraViewOKCancle;
import com.calnonia.util.FileUtils;
import com.calnonia.util.StoragePaths;

import listener.CameraResultListener;
import listener.ClickListener;
import listener.ErrorListener;

public class CameraPersonPublicActivity extends AbsBaseActivity {
	private JCameraViewOKCancle jCameraView;

	@Override
	protected int getLayoutId2() {
		return R.layout.activity_camera_personpublic;
	}

	@Override
	protected void initViews(View rootView) {
		// Full-screen and portrait are set before the camera view is looked up and configured.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
		jCameraView = (JCameraViewOKCancle) findView(R.id.jcameraview);
		//设置视频保存路径
		jCameraView.setSaveVideoPath(StoragePaths.getYbDirFor("VIDEO"));
		// The feature code and media quality values are passed to the view unchanged.
		jCameraView.setFeatures(259);
		jCameraView.setMediaQuality(1600000);
		jCameraView.setErrorLisenter(new ErrorListener() {
			@Override
			public void onError() {
				//错误监听
				Log.i("CJT", "camera error");
				Intent intent = new Intent();
				setResult(103, intent);
				CameraPersonPublicActivity.this.finish();

			}
		});
		//JCameraView监听
		jCameraView.setJCameraLisenter(new CameraResultListener() {
			@Override
			public void onPictureTaken(Bitmap bitmap) {
				//获取图片bitmap
				String path = FileUtils.saveBitmapToCamera(CameraPersonPublicActivity.this, bitmap);
				jCameraView.getImageRight().setImageBitmap(bitmap);

				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(1111, intent);
				CameraPersonPublicActivity.this.finish();
			}

			@Override
			public boolean onVideoRecorded(String url, Bitmap firstFrame) {
				//获取视频路径
				String path = FileUtils.saveBitmapToCamera(CameraPersonPublicActivity.this, firstFrame);
				Log.i("CJT", "url = " + url + ", Bitmap = " + path);
				jCameraView.getImageRight().setImageBitmap(firstFrame);

				Intent intent = new Intent();
				intent.putExtra("path", url);
				setResult(1110, intent);
				CameraPersonPublicActivity.this.finish();
				return true;
			}
		});
		jCameraView.setLeftClickListener(new ClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		jCameraView.setRightClickListener(new ClickListener() {
			@Override
			public void onClick() {
				// The right button only shows a toast.
				showToast("Right");
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The view needs the activity's pause and resume so it can release and reopen the camera.
		jCameraView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jCameraView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every onStart so that the immersive sticky mode returns after the activity
		// comes back to the front.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						|
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						|
						View.SYSTEM_UI_FLAG_FULLSCREEN
						|
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						|
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						|
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
