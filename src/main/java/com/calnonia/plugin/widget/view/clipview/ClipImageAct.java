/*
 * Lets the user crop an image whose path arrives in the intent's "image-path" extra. onCreate
 * decodes a downsampled copy, shows it in the zoom view under the border view's square frame, and
 * creates an empty temp JPEG file to receive the result. The rotate buttons replace the shared
 * bitmap field with a rotated copy and redisplay it, and discard cancels. Save runs the zoom
 * view's clip followed by saveBitmap through BitmapRotator.runWithProgress; saveBitmap returns
 * RESULT_OK with the temp path. startTime is set first in onCreate because createTempUri uses it
 * to name the file.
 */
package com.calnonia.plugin.widget.view.clipview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.logging.Logger;

import com.calnonia.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ui.task.BitmapRotator;
import ui.task.LifecycleAwareActivity;

public class ClipImageAct extends LifecycleAwareActivity implements View.OnClickListener {
	private String sourcePath;
	private static final String TAG = "ClipImageAct";
	private ClipImageBorderView borderView;
	private Bitmap bitmap;
	/**
	 * Largest side, in pixels, above which loadSampledBitmap downsamples.
	 */
	private final int maxSize = 1024;
	/**
	 * Starts as 100 dp and is overwritten in onCreate with the pixel value, which is safe only
	 * because that conversion runs once.
	 */
	private int padding = 100;
	private ClipZoomImageView zoomImageView;
	private Uri outputUri = null;

	private Bitmap loadSampledBitmap(String filePath) {
		final Uri imageUri = pathToUri(filePath);
		try {
			InputStream tempStream = getContentResolver().openInputStream(imageUri);

			// first decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass reads outWidth and outHeight without allocating pixels; the
			// stream is consumed by it, so it is closed and reopened for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(tempStream, null, options);
			tempStream.close();

			// Calculate inSampleSize
			int scale = 1;
			// Picks the power of two nearest to longest side / maxSize: a 4000 px side gives
			// log(0.256)/log(0.5) ≈ 1.97, rounded to 2, so scale 4 and about 1000 px; a 1500 px
			// side rounds 0.55 to 1, giving scale 2 and 750 px.
			if (options.outHeight > maxSize || options.outWidth > maxSize) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize
						/ (double) Math.max(options.outHeight, options.outWidth))
						/ Math.log(0.5)));
			}

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options sampleOption = new BitmapFactory.Options();
			sampleOption.inSampleSize = scale;
			tempStream = getContentResolver().openInputStream(imageUri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(tempStream, null, sampleOption);
			} finally {
				tempStream.close();
			}

			return bitmap;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "file " + filePath + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + filePath + " not found");
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "file " + filePath + " OutOfMemoryError");
		}

		// Reached only after a logged failure; onCreate answers null with a toast and a delayed
		// finish.
		return null;
	}

	private Uri pathToUri(String filePath) {
		File file = new File(filePath);
		return Uri.fromFile(file);
	}

	private String getTempPath() {
		return str_temp;
	}

	private String str_temp;
	private long startTime = 0;

	/**
	 * Creates an empty file named from startTime in the image_crop temp dir and records its path
	 * for getTempPath; on IOException it returns null and str_temp stays unset.
	 */
	private Uri createTempUri() {
		String path = FileUtils.getTempDir(getApplicationContext(), "image_crop");
		String temp = startTime + "temp.jpg";
		try {
			File file = new File(path + temp);
			file.createNewFile();
			str_temp = path + temp;
			return Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to outputUri; the result intent carries that URI as
	 * its action and the temp path in "image-path". An open failure cancels and finishes early
	 * without recycling, and with no outputUri the activity finishes without setting a result.
	 */
	private void saveBitmap(Bitmap bitmap) {
		if (outputUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver().openOutputStream(outputUri);
				if (outputStream != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				}
			} catch (IOException e) {
				Log.e(TAG, "Cannot open file: " + outputUri, e);
				setResult(RESULT_CANCELED);
				finish();
				return;
			} finally {
				BitmapRotator.closeQuietly(outputStream);
			}
			Bundle extras = new Bundle();
			Intent intent = new Intent(outputUri.toString());
			intent.putExtras(extras);
			intent.putExtra("image-path", this.getTempPath());
			setResult(RESULT_OK, intent);
		} else {
			Log.e(TAG, "not defined image url");
		}
		bitmap.recycle();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.discard) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == ViewIds.rotateLeft) {
			// Rotation replaces the shared bitmap, so later rotations and the save clip build on
			// it; the view is cleared before taking the new bitmap and is then reset.
			bitmap = BitmapRotator.rotateBitmap(bitmap, -90.0F);
			zoomImageView.setImageBitmap(null);
			zoomImageView.setImageBitmap(bitmap);
			zoomImageView.reset();
		} else if (v.getId() == ViewIds.rotateRight) {
			bitmap = BitmapRotator.rotateBitmap(bitmap, 90.0F);
			zoomImageView.setImageBitmap(null);
			zoomImageView.setImageBitmap(bitmap);
			zoomImageView.reset();
		} else if (v.getId() == ViewIds.save) {
			try {
				BitmapRotator.runWithProgress(this, null, "保存", new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = zoomImageView.clip();
						saveBitmap(bitmap);
					}
				}, new Handler());
			} catch (Exception e) {
				// Any exception while starting the save closes the activity without setting a
				// result.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startTime = System.currentTimeMillis();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sourcePath = bundle.getString("image-path");
			bitmap = loadSampledBitmap(sourcePath);
			if (bitmap == null) {
				Log.d(TAG, "finish!!!");
				Logger.showToast(this, "未找到图片文件");
				// Finishes 500 ms later; returning here skips setContentView and the listener
				// setup below.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ClipImageAct.this.finish();
					}
				}, 500);
				return;
		    }
			setContentView(LayoutIds.act_clip_image);
			zoomImageView = findViewById(ViewIds.mZoomImageView);
			borderView = findViewById(ViewIds.mClipImageView);
			outputUri = createTempUri();
			zoomImageView.setImageBitmap(bitmap);
			// Converts the 100 dp padding to pixels and gives both views the same value so the
			// frame and the zoom view agree on the crop width.
			padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
			zoomImageView.setHorizontalPadding(padding);
			borderView.setHorizontalPadding(padding);
		} else {
			finish();
			return;
		}
		findViewById(ViewIds.discard).setOnClickListener(this);
		findViewById(ViewIds.save).setOnClickListener(this);
		findViewById(ViewIds.rotateLeft).setOnClickListener(this);
		findViewById(ViewIds.rotateRight).setOnClickListener(this);
	}
}
