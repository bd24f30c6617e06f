/*
 * Do-nothing send task: every hook is empty, no password is needed and no request is made.
 */
package app.im.send;

import http.HttpCallback;

public class DefaultSendTask extends SendTask {

	public DefaultSendTask(Object data) {
		super(data);
	}

	@Override
	public void onStart() {
	}

	@Override
	public boolean needsPassword() {
		return false;
	}

	@Override
	public void onInit() {
	}

	@Override
	public void setResult(String result) {
	}

	@Override
	public boolean request(String password, HttpCallback callback) {
		// Returning false tells the dispatcher not to wait, since no callback will call
		// wakeDispatcher.
		return false;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onSetup() {
	}

	@Override
	public String getPassword() {
		return null;
	}

}
