package app.im.send;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import app.constants.AppUrls;

import com.calnonia.plugin.im.FeedbackHandler;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMContentProvider;
import com.calnonia.plugin.im.IMHandler;
import com.calnonia.plugin.im.ImDao;
import com.calnonia.plugin.im.ImSendHandler;
import com.calnonia.plugin.im.ImSendTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class IMSendManager {
	/**
	 * 文件上传地址
	 */
	public static String fileUploadUrl = AppUrls.apiHostSlash + "file/upload";

	public static final String FILE_UPLOAD_URL = AppUrls.apiHostSlash + "file/upload";

	/**
	 * Created when the class loads. The constructor starts both worker threads.
	 */
	private static IMSendManager instance = new IMSendManager();

	public static IMSendManager getInstance() {
		return instance;
	}

	/**
	 * Tasks flow from submit to prepareQueue, through the prepare thread to dispatchQueue, then to
	 * the dispatch thread. They are handled one at a time in submit order.
	 */
	private ArrayList prepareQueue = new ArrayList();
	private ArrayList dispatchQueue = new ArrayList();
	private Object dispatchLock = new Object();

	private PrepareThread prepareThread = new PrepareThread();
	private DispatchThread dispatchThread;

	private class PrepareThread extends Thread {
		public void enqueue(SendTask task) {
			// The list's own monitor guards it. notify wakes the prepare thread if it is waiting.
			synchronized (prepareQueue) {
				prepareQueue.add(task);

				prepareQueue.notify();
			}
		}

		public void run() {
			while (true) {
				try {
					SendTask task = null;

					synchronized (prepareQueue) {
						// The dispatcher is only woken once the prepare queue drains, so a burst
						// of submits is fully prepared before sending starts.
						if (prepareQueue.size() == 0) {
							dispatchThread.wake();

							// 等待数据
							prepareQueue.wait();
						}

						task = (SendTask) prepareQueue.remove(0);
					}

					// 准备
					task.prepare();

					// prepare() runs outside the queue lock, so submit never blocks on it. This
					// enqueue does not wake the dispatcher.
					dispatchThread.enqueue(task);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class DispatchThread extends Thread {
		public void enqueue(SendTask task) {
			// Adds without notify. The dispatcher is only woken through wake().
			synchronized (dispatchQueue) {
				dispatchQueue.add(task);
			}
		}

		public void wake() {
			synchronized (dispatchQueue) {
				dispatchQueue.notify();
			}
		}

		private boolean resumed;

		// 恢复下个数据
		public void resumeNext() {
			// Releases a dispatcher blocked in dispatchLock.wait(), or lets it pass if this call
			// comes before the wait.
			synchronized (dispatchLock) {
				resumed = true;
				dispatchLock.notify();
			}
		}

		public void run() {
			while (true) {
				try {
					SendTask task = null;

					synchronized (dispatchQueue) {
						if (dispatchQueue.size() == 0) {
							// Runs each time the queue is empty, before waiting, so the provider
							// refresh and the change intent go out once per batch.
							IMContentProvider.notifyImChanged();

							EventBus.getDefault().post(new Intent("com.calnonia.action.send.im.data.set.change.summon_room"));

							// 等待数据
							dispatchQueue.wait();
						}

						// wake() can arrive with nothing queued. In that case, loop back and wait
						// again.
						if (dispatchQueue.isEmpty()) {
							continue;
						}

						task = (SendTask) dispatchQueue.remove(0);
					}

					synchronized (dispatchLock) {
						resumed = false;
					}

					// True means the dispatch thread blocks until a send callback calls
					// wakeDispatcher. dispatchQueue is not held meanwhile, so the prepare
					// thread can still enqueue or wake.
					if (task.executeSync()) {
						// 需要等待网络结果，先等待
						synchronized (dispatchLock) {
							while (!resumed) {
								dispatchLock.wait();
							}
						}
					}
				} catch (Exception e) {
					// Any exception from a task is logged and the loop goes on with the next task.
					e.printStackTrace();
				}
			}
		}
	}

	protected IMSendManager() {
		dispatchThread = new DispatchThread();
		dispatchThread.start();

		prepareThread.start();
	}

	public void submit(Activity activity, int type, Object data) {
		// The task is built on the caller's thread. Preparing and sending happen on the worker
		// threads.
		SendTask task = createTask(activity, type, data);
		prepareThread.enqueue(task);
	}

	/** Queues a task already built (SendTask.submit). */
	void submit(SendTask task) {
		prepareThread.enqueue(task);
	}

	/**
	 * The resend of a message (IMConverDetailsAct) that has its row and its line in the chat: it is
	 * marked sending again (status 0, object and row) at once, so the chat's refresh that follows
	 * drops the failed mark; queued, it writes no second row, and the answer updates this one.
	 * Types 1-6, as createTask.
	 */
	public SendTask createResendTask(Activity activity, int type, Object data) {
		final IM im = (IM) data;
		ContentValues values = new ContentValues();
		values.put("status", 0);
		ImDao.updateIm(activity, im.getId(), values);
		im.setStatus(0);
		return new IMHandler(activity, im) {
			@Override
			public void onStart() {
				im.setInsertDBTime(System.currentTimeMillis());
			}
		};
	}

	public SendTask createTask(Activity activity, int type, Object data) {
		// Types 1–6 go through createImTask, 7 to FeedbackHandler, 8 to ImSendTask, and 9 through
		// createSimpleTask. Any other type, and any null or non-IM data, falls back to
		// DefaultSendTask.
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				if (data == null || !(data instanceof IM)) {
					return new DefaultSendTask(data);
				}

				return createImTask(activity, data);


			case 7:
				if (data == null || !(data instanceof IM)) {
					return new DefaultSendTask(data);
				}
				return new FeedbackHandler(activity, (IM) data);

			case 8:
				if (data == null || !(data instanceof IM)) {
					return new DefaultSendTask(data);
				}
				return new ImSendTask(activity, (IM) data);

			case 9:
				if (data == null || !(data instanceof IM)) {
					return new DefaultSendTask(data);
				}

				return createSimpleTask(activity, data);
			default:
				return new DefaultSendTask(data);
		}
	}

	/**
	 * Overridable factories for types 1–6 and 9. data has already been checked to be an IM.
	 */
	protected IMHandler createImTask(Activity activity, Object data) {
		return new IMHandler(activity, (IM) data);
	}

	protected ImSendHandler createSimpleTask(Activity activity, Object data) {
		return new ImSendHandler(activity, (IM) data);
	}

	public void wakeDispatcher() {
		// Called from send callbacks so the dispatch thread moves on to the next task.
		dispatchThread.resumeNext();
	}
}
