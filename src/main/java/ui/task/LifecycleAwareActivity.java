/*
 * A FragmentActivity that passes onCreate, onStart, onStop and onDestroy on to registered
 * listeners, each after the super call.
 */
package ui.task;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LifecycleAwareActivity extends FragmentActivity {
	/**
	 * addListener skips a listener the list already contains by equals.
	 */
	private final ArrayList listeners = new ArrayList();

	public void addListener(LifecycleAwareActivity.LifecycleListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}

	}

	public void removeListener(LifecycleAwareActivity.LifecycleListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This loop and the onStart and onStop loops iterate the live list. A listener that adds
		// or removes listeners during these callbacks makes the iterator throw
		// ConcurrentModificationException; only onDestroy tolerates that.
		Iterator iterator = this.listeners.iterator();

		while(iterator.hasNext()) {
			((LifecycleAwareActivity.LifecycleListener)iterator.next()).onCreate(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// iterate over a copy: listeners may remove themselves while being notified
		Iterator iterator = new ArrayList(this.listeners).iterator();

		while(iterator.hasNext()) {
			((LifecycleAwareActivity.LifecycleListener)iterator.next()).onDestroy(this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Iterator iterator = this.listeners.iterator();

		while(iterator.hasNext()) {
			((LifecycleAwareActivity.LifecycleListener)iterator.next()).onStart(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Iterator iterator = this.listeners.iterator();

		while(iterator.hasNext()) {
			((LifecycleAwareActivity.LifecycleListener)iterator.next()).onStop(this);
		}

	}

	public interface LifecycleListener {
		void onCreate(LifecycleAwareActivity activity);

		void onDestroy(LifecycleAwareActivity activity);

		void onStart(LifecycleAwareActivity activity);

		void onStop(LifecycleAwareActivity activity);
	}

	/**
	 * Supplies only an empty onCreate, so subclasses still implement onDestroy, onStart and
	 * onStop, as ProgressTask does.
	 */
	public abstract static class LifecycleListenerAdapter implements LifecycleAwareActivity.LifecycleListener {
		@Override
		public void onCreate(LifecycleAwareActivity activity) {
		}
	}
}
