/*
 * Runs callbacks keyed by string on a Handler: mode 0 runs once right away, and mode 1 waits until
 * addTask calls go quiet or a total time runs out. Re-adding an existing key only replaces its
 * settings and restarts the quiet timer, while a 100 ms loop checks every task and stops once the
 * list is empty.
 */
package com.calnonia.core.controller;

import android.os.Handler;

import java.util.ArrayList;

public class TaskScheduler
{
	private Handler handler = new Handler();
	private boolean looping = false;
	private Runnable loopTask = new Runnable() {
		@Override
		public void run() {
			for(int i=0;i<tasks.size();i++) {
				tasks.get(i).checkExpired();	
			}
			// Re-posts itself every 100 ms until updateLoop removes it.
			handler.postDelayed(loopTask, 100);
		}
	};

	private void updateLoop() {
		if(tasks.isEmpty()) {
			looping = false;
			handler.removeCallbacks(loopTask);
		}else {
			// The flag keeps a second copy of loopTask from being posted.
			if(!looping) {
				handler.postDelayed(loopTask, 100);
			}
			looping = true;
		}
	}
	
	private static class Task {
		int mode = 0;
		Runnable callback;
		String key;
		long interval;
		long duration;
		long startTime;
		long lastTime;

		public void checkExpired() {

			if (callback == null) {
				return;
			}
			if (mode == 1) {
				long hasUsetime = System.currentTimeMillis() - startTime;
				long lateTime = System.currentTimeMillis() - lastTime;
				// Example: interval 500 and duration 3000 with re-adds every 200 ms fire near 3000
				// ms; if re-adds stop, the task fires about 500 ms after the last one. A clock
				// moved backwards also fires it.
				if (lateTime < 0 || lateTime > interval || hasUsetime < 0 || hasUsetime > duration) {
					// Removed before running so that the callback can add the same key again as a
					// fresh task.
					TaskScheduler.getInstance().removeTask(key);
					callback.run();
				}
			}
		}

		public void execute() {
			if (callback == null) {
				return;
			}
			if (mode == 0) {
				TaskScheduler.getInstance().removeTask(key);
				callback.run();
			} else if (mode == 1) {
				startTime = System.currentTimeMillis();
				lastTime = System.currentTimeMillis();
			}
			TaskScheduler.getInstance().updateLoop();
		}
	}
	
	private static TaskScheduler instance = new TaskScheduler();
	private static ArrayList<Task> tasks = new ArrayList<Task>();
	
	/**
	 * 获取实例
	 * */
	public static TaskScheduler getInstance()
	{
		return instance;
	}
	
	private void removeTask(String key)
	{
		for(int i=0;i<tasks.size();i++) {
			if(tasks.get(i).key.equals(key)) {
				tasks.remove(i);
				// Steps back so that the element shifted into slot i is checked too.
				i--;
			}
		}
		updateLoop();
	}
	
	//mode 0: run at once; mode 1: run once the interval since the last update or the whole duration has passed
	public void addTask(Runnable callback,String key,int mode,long interval,long duration)
	{
		Task task = new Task();
		task.mode = mode;
		task.callback = callback;
		task.key = key;
		task.interval = interval;
		task.duration = duration;
		Task found = null;
		for(int i=0;i<tasks.size();i++) {
			if(tasks.get(i).key.equals(key)) {
				found = tasks.get(i);
				break;
			}
		}
		if(found != null) {
			found.callback = callback;
			found.mode = mode;
			found.interval = interval;
			found.duration = duration;
			found.lastTime = System.currentTimeMillis();
		}else {
			tasks.add(task);
			task.execute();
		}
	}
}
