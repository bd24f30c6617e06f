/*
 * Base for queued sends. Subclasses supply lifecycle hooks, an optional password and the HTTP
 * request, and this class runs them in a fixed order and routes the outcome. Queued tasks run
 * prepare on the prepare thread and executeSync on the dispatch thread. If request returns true,
 * the dispatch thread blocks until a callback calls wakeDispatcher. Each callback, and the
 * blank-password path, ends with setResult ("-1" for failure) followed by onFinished.
 */
package app.im.send;

import com.calnonia.core.http.HTTPException;
import com.calnonia.plugin.im.IM;
import com.calnonia.util.StringUtil;

import http.HttpCallback;

public abstract class SendTask<T> {
	public T data;

	public SendTask(T data) {
		this.data = data;
	}

	public abstract void onStart();

	public abstract void onInit();

	public abstract void onSetup();

	public abstract void onPreExecute();

	public abstract void onFinished();

	public abstract boolean needsPassword();

	public abstract String getPassword();

	public abstract boolean request(String password, HttpCallback callback);

	public abstract void setResult(String result);

	/**
	 * 发送数据
	 *
	 * @param needsNotify 是否需要唤醒线程
	 * @return 是否需要等待结果
	 */
	private boolean sendWithCallback(final String password, final boolean needsNotify) {
		// Returns request's own answer, so the caller learns whether a callback is still to come.
		return request(password, new HttpCallback() {
			@Override
			public void onSuccess(Object tag, String result) {
				setResult(result);
				onFinished();

				// 处理后续操作
				if (needsNotify) {
					IMSendManager.getInstance().wakeDispatcher();
				}
			}

			@Override
			public void onFailure(Object tag, HTTPException e) {
				setResult("-1");
				onFinished();

				// 处理后续操作
				if (needsNotify) {
					IMSendManager.getInstance().wakeDispatcher();
				}
			}
		});
	}

	private void sendIfNeeded() {
		if (needsPassword()) {
			// The password is read on a new thread, and the request it starts passes needsNotify
			// as false, so on this path only a blank password wakes the dispatcher.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String password = getPassword();

					if (StringUtil.isNotBlank(password)) {
						sendWithCallback(password, false);
					} else {
						setResult("-1");

						onFinished();
						IMSendManager.getInstance().wakeDispatcher();
					}
				}
			}).start();
		} else {
			request("", new HttpCallback() {
				@Override
				public void onSuccess(Object tag, String result) {
					setResult(result);
					onFinished();

					// 处理后续操作
					IMSendManager.getInstance().wakeDispatcher();
				}

				@Override
				public void onFailure(Object tag, HTTPException e) {
					setResult("-1");
					onFinished();

					IMSendManager.getInstance().wakeDispatcher();
				}
			});
		}
	}

	private boolean sendSync() {
		if (needsPassword()) {
			String password = getPassword();

			if (StringUtil.isNotBlank(password)) {
				return sendWithCallback(password, true);
			} else {
				// Waking before returning false leaves the dispatcher fine, because the resumed
				// flag is reset before the next task's executeSync.
				IMSendManager.getInstance().wakeDispatcher();

				setResult("-1");
				onFinished();

				return false;
			}
		}

		return request("", new HttpCallback() {
			@Override
			public void onSuccess(Object tag, String result) {
				setResult(result);

				onFinished();

				IMSendManager.getInstance().wakeDispatcher();
			}

			@Override
			public void onFailure(Object tag, HTTPException e) {
				setResult("-1");

				onFinished();
				IMSendManager.getInstance().wakeDispatcher();
			}
		});
	}

	/** Queues this task as IMSendManager.submit queues the ones it builds. */
	public void submit() {
		IMSendManager.getInstance().submit(this);
	}

	/**
	 * execute calls onSetup where prepare and executeWithRetry call onStart, and it sends at once
	 * without going through the queue.
	 */
	public final void execute() {
		onInit();
		onSetup();
		onPreExecute();

		sendIfNeeded();
	}

	public final void executeWithRetry() {
		onInit();
		onStart();
		onPreExecute();

		sendIfNeeded();
	}

	/**
	 * 准备工作
	 */
	public final void prepare() {
		// Runs the hooks without sending; the dispatcher sends later through executeSync.
		onInit();
		onStart();
		onPreExecute();
	}

	/**
	 * 同步发送数据
	 *
	 * @return 是否需要等待结果
	 */
	public final boolean executeSync() {
		if (data instanceof IM) {
			((IM) data).setNeedNotifyChange(false);
		}

		// When data is an IM, per-message change notification is turned off here; the dispatcher
		// notifies once when its queue drains.
		return sendSync();
	}
}
