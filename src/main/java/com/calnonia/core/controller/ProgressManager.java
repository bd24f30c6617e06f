/*
 * Keeps one process-wide list of progress trackers, found either by their text or by their start
 * time. Start methods create a tracker or re-arm the first match, and the set and mark-complete
 * methods change its target. The get methods read a tracker back through advanceProgress, and
 * removeFinished drops expired trackers. Every list access locks the list itself, so calls from
 * several threads never interleave mid-scan.
 */
package com.calnonia.core.controller;

import com.calnonia.core.model.ProgressTracker;

import java.util.ArrayList;

public class ProgressManager {
	private static ProgressManager instance = new ProgressManager();
	/**
	 * Raw list of ProgressTracker objects; it is also the lock object for every method here.
	 */
	private final ArrayList items = new ArrayList();

	private ProgressManager() {
		// Do nothing
	}

	public static ProgressManager getInstance() {
		return instance;
	}

	public void removeFinished() {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.isExpired()) {
					items.remove(i);
					// Step back one index because the removal shifted the next tracker into slot
					// i; without this, that tracker would be skipped.
					i--;
				}
			}
		}
	}

	public void markCompleteByName(String goal) {
		setProgressByName(goal, 100);
	}

	public void markCompleteById(long startTime) {
		setProgressById(startTime, 100);
	}

	public int getProgressByName(String id) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getText().equals(id)) {
					return tracker.advanceProgress();
				}
			}

			// An unknown name reports 100, the same value markComplete sets, so a caller polling a
			// tracker that has since been removed reads it as complete.
			return 100;
		}
	}

	public int getProgressById(long startTime) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getStartTime() == startTime) {
					return tracker.advanceProgress();
				}
			}

			return 100;
		}
	}

	public boolean isActiveById(long startTime) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getStartTime() == startTime) {
					// Answers with the tracker's done flag; an unknown start time gives false.
					return tracker.isDone();
				}
			}

			return false;
		}
	}

	public void startByName(String operation) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getText().equals(operation)) {
					// A named tracker that already has a non-zero start time is left untouched;
					// only a match with start time 0 is re-armed.
					if (tracker.getStartTime() != 0L) {
						return;
					}
					tracker.setTarget(0);
					tracker.reset();
					tracker.setDone(true);
					return;
				}
			}

			ProgressTracker tracker = new ProgressTracker();
			tracker.setText(operation);
			tracker.reset();
			tracker.setDone(true);

			items.add(tracker);
		}
	}

	public void startById(long startTime, String operation) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				// A match is re-armed and renamed even if it is already running, unlike
				// startByName.
				if (tracker.getStartTime() == startTime) {
					tracker.setTarget(0);
					tracker.setText(operation);
					tracker.reset();
					tracker.setDone(true);
					return;
				}
			}

			ProgressTracker tracker = new ProgressTracker();
			tracker.setStartTime(startTime);
			tracker.setText(operation);
			tracker.reset();
			tracker.setDone(true);

			items.add(tracker);
		}
	}

	public void setProgressByName(String id, int target) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getText().equals(id)) {
					tracker.setTarget(target);
					// Reaching 100 clears the done flag that both start methods set to true.
					if (target == 100) {
						tracker.setDone(false);
					}
					return;
				}
			}
		}
	}

	public void setProgressById(long startTime, int target) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				ProgressTracker tracker = (ProgressTracker) items.get(i);
				if (tracker.getStartTime() == startTime) {
					tracker.setTarget(target);
					if (target == 100) {
						tracker.setDone(false);
					}
					return;
				}
			}
		}
	}
}
