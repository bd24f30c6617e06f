/*
 * Rotates bitmaps and runs a Runnable on a new thread behind a non-cancelable, indeterminate
 * progress dialog. ProgressTask registers itself as a lifecycle listener of the activity. The
 * dialog is then hidden on stop, shown again on start, and dismissed on destroy. When the task
 * ends, the dismissal is posted to the given handler.
 */
package ui.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.Closeable;

public abstract class BitmapRotator {
	/**
	 * Null is ignored, and any Throwable from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}

		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new filtered bitmap that covers the whole source and leaves the source as it
		// is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Runs the task on a background thread while a progress dialog is shown; the dialog is dismissed via the handler
	public static void runWithProgress(LifecycleAwareActivity activity, String title, String message, Runnable task, Handler handler) {
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		(new Thread(new ProgressTask(activity, task, dialog, handler))).start();
	}

	private static class ProgressTask extends LifecycleAwareActivity.LifecycleListenerAdapter implements Runnable {
		private final Handler handler;
		private final LifecycleAwareActivity activity;
		private final ProgressDialog dialog;
		private final Runnable task;
		/**
		 * Unregisters the task and dismisses the dialog only while the dialog still has a window.
		 */
		private final Runnable dismissRunnable = new Runnable() {
			@Override
			public void run() {
				ProgressTask.this.activity.removeListener(ProgressTask.this);
				if (ProgressTask.this.dialog.getWindow() != null) {
					ProgressTask.this.dialog.dismiss();
				}

			}
		};

		public ProgressTask(LifecycleAwareActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
			this.activity = activity;
			this.dialog = dialog;
			this.task = task;
			// Registered before the thread starts, so stop and destroy are tracked for the whole
			// run.
			activity.addListener(this);
			this.handler = handler;
		}

		@Override
		public void onDestroy(LifecycleAwareActivity activity) {
			this.dismissRunnable.run();
			this.handler.removeCallbacks(this.dismissRunnable);
		}

		@Override
		public void onStart(LifecycleAwareActivity activity) {
			this.dialog.show();
		}

		@Override
		public void onStop(LifecycleAwareActivity activity) {
			this.dialog.hide();
		}

		@Override
		public void run() {
			// The dismissal is posted even if the task throws; the exception still propagates on
			// the worker thread.
			try {
				this.task.run();
			} finally {
				this.handler.post(this.dismissRunnable);
			}

		}
	}
}
