package com.calnonia.core.controller;

import android.content.Context;

import app.constants.AppUrls;
import com.calnonia.util.FileUtils;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide countdown registry, driven by one java.util.Timer that ticks every countdown every
 * 250 ms on the timer's background thread, so listeners are called off the UI thread.
 */
public class TimerManager {
	/**
	 * The store key carries AppUrls.env and a version number, so each environment and each store
	 * format reads its own file; bumping the trailing 4 orphans previously saved entries.
	 */
	private static final int storeVersion = AppUrls.env * 1000 + 4;
	private static final String storeKey = "timerManager_" + storeVersion;
	private static long userId;
	private static HashMap entries;
	private static final ArrayList countdowns = new ArrayList();
	private static Timer timer;
	/**
	 * Created eagerly, so the 250 ms timer starts as soon as the class loads, before any
	 * getInstance call.
	 */
	private static TimerManager instance = new TimerManager();

	public static interface ElapsedListener extends TimerManager.TickListener {
		public void onElapsed(String key, long time);
	}

	public static interface TickListener {
		public void onTick(String key, long time);
	}

	public static class Countdown {
		String key;
		long startTime;
		long interval;
		long duration;
		TimerManager.TickListener listener;
		long remaining;

		private Countdown() {
			this.startTime = System.currentTimeMillis();
		}

		private void clearListener() {
			this.listener = null;
		}

		private String serialize() {
			return this.key + "#" + this.startTime + "#" + this.duration + "#" + this.interval;
		}

		/**
		 * Recomputes remaining from wall-clock time and returns true once the countdown has
		 * reached zero; e.g. duration 5000 started 5200 ms ago gives remaining 0 and removal.
		 */
		private boolean tick() {
			long time = System.currentTimeMillis();
			long elapsedTime = time - this.startTime;
			this.remaining = (this.duration - elapsedTime);

			// Check if remaining time is less than zero
			if (this.remaining <= 0) {
				this.remaining = 0;
			}

			// Trigger listener accordingly
			if (this.listener != null) {
				// Notify on every tick when interval is -1, otherwise only once the remaining time is within the interval
				if (interval == -1 || interval >= remaining) {
					if (this.listener instanceof TimerManager.ElapsedListener) {
						// An ElapsedListener gets onTick before onElapsed on the same tick;
						// onElapsed receives elapsed time, which can exceed duration on the final
						// tick.
						this.listener.onTick(this.key, this.remaining);
						((TimerManager.ElapsedListener) this.listener).onElapsed(this.key, elapsedTime);
					} else {
						this.listener.onTick(this.key, this.remaining);
					}
				}
			}

			// Time has finished, return the countdown should be removed
			if (this.remaining == 0) {
				// Dropping the listener on completion means no further callbacks even if removal
				// from the list is delayed.
				clearListener();
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Expects the "key#startTime#duration#interval" form written by serialize; a key
		 * containing '#' or a short string makes the parse fail.
		 */
		private void restore(String data) {
			String[] tmp = data.split("#");
			this.key = tmp[0];
			this.startTime = Long.parseLong(tmp[1]);
			this.duration = Long.parseLong(tmp[2]);
			this.interval = Long.parseLong(tmp[3]);
		}

		private long getRemainingMillis() {
			long timer = System.currentTimeMillis();
			long elapsedTime = timer - this.startTime;
			long time = this.duration - elapsedTime;
			if (time <= 0) {
				return 0;
			} else {
				return time;
			}
		}
	}

	private static synchronized HashMap getEntries() {
		return TimerManager.entries;
	}

	private TimerManager() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				TimerManager.this.tick();
			}
		};
		timer.schedule(task, 0L, 250L);
	}

	/**
	 * Reloads persisted countdowns only when the signed-in user id changes; with no user (id 0) a
	 * fresh empty map is used and nothing is loaded.
	 */
	public static TimerManager getInstance(Context context) {
		long currentUserId = AccountManager.getInstance().getAccountId();
		if (currentUserId == 0L) {
			userId = 0L;
			entries = new HashMap();
		} else if (userId != currentUserId) {
			userId = currentUserId;

			// A read that yields null, such as a first run, falls back to an empty map.
			HashMap temp = (HashMap) FileUtils.readObject(FileUtils.getUserDir(context, currentUserId) + storeKey);
			synchronized (countdowns) {
				if (temp != null) {
					entries = temp;
				} else {
					entries = new HashMap();
				}

				// Restored countdowns replace the shared list, so countdowns from a previous
				// user are dropped.
				for (int i = 0; i < countdowns.size(); i++) {
					((Countdown) countdowns.get(i)).clearListener();
				}
				countdowns.clear();
				Set<Map.Entry<String, String>> countdownSet = entries.entrySet();
				for (Map.Entry<String, String> entry : countdownSet) {
					Countdown countdown = new Countdown();
					countdown.restore(entry.getValue());
					countdowns.add(countdown);
				}
			}
		} else {
			if (entries == null) {
				entries = new HashMap();
			}
		}

		return instance;
	}

	/**
	 * Ticks all countdowns every 250 milliseconds and drops the finished ones.
	 */
	private void tick() {
		synchronized (countdowns) {
			// Removing by index inside the loop needs i-- so the element that shifts into slot i
			// is not skipped.
			for (int i = 0; i < countdowns.size(); i++) {
				Countdown countdown = (Countdown) countdowns.get(i);
				if (countdown.tick()) {
					countdowns.remove(i);
					// Keeps the persisted map in step with the in-memory list.
					getEntries().remove(countdown.key);

					i--;
				}
			}
		}
	}

	public void setListener(String key, TimerManager.TickListener listener) {
		synchronized (countdowns) {
			for (int i = 0; i < countdowns.size(); i++) {
				Countdown countdown = (Countdown) countdowns.get(i);
				// Every countdown with a matching key is updated, not just the first one.
				if (countdown.key.equals(key)) {
					countdown.listener = listener;
				}
			}
		}
	}

	public void removeListener(String key) {
		synchronized (countdowns) {
			for (int i = 0; i < countdowns.size(); i++) {
				Countdown countdown = (Countdown) countdowns.get(i);
				if (countdown.key.equals(key)) {
					countdown.clearListener();
				}
			}
		}
	}

	/**
	 * Get the remaining time for a countdown, if a countdown with given key is not found, return 0 as remaining.
	 *
	 * @param key identifier of this countdown
	 * @return remaining time
	 */
	public long getRemainingTime(String key) {
		long remaining = 0;

		synchronized (countdowns) {
			for (int i = 0; i < countdowns.size(); i++) {
				Countdown countdown = (Countdown) countdowns.get(i);
				if (countdown.key.equals(key)) {
					remaining = countdown.getRemainingMillis();
					break;
				}
			}
		}

		return remaining;
	}

	/**
	 * register a new countdown, which gets ticked every 250ms.
	 * 
	 * @param context execution context
	 * @param key key of the timer
	 * @param duration duration of the countdown
	 * @param override whether to replace an existing counter with the same key
	 * @param interval remaining time below which the listener is notified, or -1 to notify on every tick
	 * @param listener {@link TickListener} or {@link ElapsedListener} to get notified when timer ticks
	 */
	public void schedule(Context context, String key, long duration, boolean override, long interval, TickListener listener) {
		// Only one countdown per key: without override an existing key leaves the running
		// countdown untouched and the new listener is ignored.
		synchronized (countdowns) {

			// search for existing countdown
			for (int i = 0; i < countdowns.size(); i++) {
				Countdown countdown = (Countdown) countdowns.get(i);
				if (countdown.key.equals(key)) {
					if (override) {
						countdown.clearListener();
						TimerManager.getEntries().remove(countdown.key);
						countdowns.remove(i);
					} else {
						return;
					}
					break;
				}
			}

			// create a new countdown
			Countdown countdown = new Countdown();
			countdown.key = key;
			countdown.duration = duration;
			countdown.listener = listener;
			countdown.interval = interval;

			countdowns.add(countdown);

			// Ticking immediately delivers a first callback on the caller's thread, before the
			// timer's next 250 ms tick.
			countdown.tick();
			// Only the string form is stored; the listener is not persisted, so restored
			// countdowns have none until setListener.
			getEntries().put(key, countdown.serialize());
			FileUtils.saveObject(context, storeKey, userId, getEntries());
		}
	}
}
