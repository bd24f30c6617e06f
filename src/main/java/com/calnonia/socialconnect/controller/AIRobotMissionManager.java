/*
 * Queues short-lived typing animations for an AI robot, each tagged with an account and a session,
 * and holds the robot's info in one shared instance. enqueueMission builds a TypingMission, adds
 * it to the list under the list's lock, posts an Intent on EventBus, and then schedules cleanup. A
 * reader calls takeMission to claim a matching mission, then polls getTypingProgress for the text
 * to show at the current time. While the list is not empty, cleanupTask runs on the AccountManager
 * handler every 200 ms and drops expired missions.
 */
package com.calnonia.socialconnect.controller;

import android.content.Intent;

import account.AccountManager;

import com.calnonia.core.model.AIRobotInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AIRobotMissionManager {
	// 有定时器进行清理的任务列表，保证总是保存0~n个任务，不至于因为没有任务领取以至于数组无限增长
	private static AIRobotMissionManager instance = new AIRobotMissionManager();
	/**
	 * Raw list of TypingMission. Every read or write of it inside the class locks on the list
	 * itself.
	 */
	private ArrayList pendingMissions = new ArrayList();
	private AIRobotInfo aiRobotInfo;

	// 需要定时移除消息
	private Runnable cleanupTask = new Runnable() {
		@Override
		public void run() {
			// Expired entries are removed in place. The i-- makes the loop re-check the index that
			// the next element has moved into.
			synchronized (pendingMissions) {
				for (int i = 0; i < pendingMissions.size(); i++) {
					TypingMission mission = (TypingMission) pendingMissions
							.get(i);
					if (mission.isExpired()) {
						pendingMissions.remove(i);
						i--;
					}
				}
			}
			if (pendingMissions.isEmpty()) {
				return;
			}

			// The task reposts itself only while missions remain, so the timer stops once the list
			// is empty.
			scheduleCleanup();
		}

	};

	private AIRobotMissionManager() {
	}

	public static class TypingMission {
		long startTime;
		long endTime;
		boolean taken = false;
		String content;
		long accountId;
		long sourceId;
		final long durationMs = 500;// 延迟的时间长度

		public TypingMission(long startTime, long offset, String typingContent,
				long acountId, long sessionId) {
			this.startTime = startTime;
			// The end time is offset plus the fixed 500 ms and does not use startTime. An offset
			// of 2000 gives an endTime of 2500.
			this.endTime = offset + durationMs;
			this.content = typingContent;
			this.accountId = acountId;
			this.sourceId = sessionId;
		}

		public ArrayList getTypingProgress() {
			ArrayList result = new ArrayList();
			long current = System.currentTimeMillis();
			// p is the fraction of the start-to-end span that has elapsed, clamped below at 0.
			// With start 1000, end 1500 and now 1250, p is 0.5, so a 10-character content gives r
			// 5 and shows the first five characters. At now 1460, p is 0.92 and r is 9, which
			// equals length-1, so the whole text shows.
			float p = Math.max(0, (float) (current - startTime)
					/ (endTime - startTime));// 限制最小为数组下标0
			int r = (int) (p * content.length());
			if (r >= content.length() - 1) {// 如果过了头，显示全部
				r = content.length();
			}
			r = Math.max(1, r);// 显示不少于一个文字，避免开头不动
			result.add(content.substring(0, r));
			// The second element is a Boolean that becomes true once the end time has been
			// reached.
			result.add(p >= 1 ? true : false);
			return result;
		}

		public boolean isExpired() {
			return endTime < System.currentTimeMillis();
		}
	}

	public static AIRobotMissionManager getInstance() {
		return instance;
	}

	private void addMission(final TypingMission mission) {
		synchronized (pendingMissions) {
			pendingMissions.add(mission);
			EventBus.getDefault().post(
					new Intent("INTENT_INCOMING_REPLY_MISSION"));
		}

	}

	private void scheduleCleanup() {
		// Removing the pending callback before posting keeps at most one cleanup queued, however
		// many missions are added.
		AccountManager.getInstance().getHandler().removeCallbacks(cleanupTask);
		AccountManager.getInstance().getHandler().postDelayed(cleanupTask, 200);
	}

	public void clearMissions() {
		synchronized (pendingMissions) {
			pendingMissions.clear();
			AccountManager.getInstance().getHandler().removeCallbacks(cleanupTask);
		}
	}

	public AIRobotInfo getAiRobotInfo() {
		return aiRobotInfo;
	}

	public TypingMission takeMission(long session) {
		synchronized (pendingMissions) {
			for (int i = 0; i < pendingMissions.size(); i++) {
				TypingMission mission = (TypingMission) pendingMissions.get(i);
				// Claims the first mission that is unexpired, unclaimed and matches both the
				// current account and the given session. Setting taken stops later calls from
				// returning the same mission. Null means no mission matched.
				if (mission.endTime > System.currentTimeMillis()
						&& mission.taken == false
						&& mission.accountId == AccountManager.getInstance().getAccountId()
						&& mission.sourceId == session) {
					mission.taken = true;
					return mission;
				}
			}
			return null;
		}
	}

	public void enqueueMission(long current, long offset, String content,
			long accountId, long sourceId) {
		addMission(
				new TypingMission(current, offset, content, accountId, sourceId));
		scheduleCleanup();
	}

	public void setAiRobotInfo(AIRobotInfo aiRobotInfo) {
		this.aiRobotInfo = aiRobotInfo;
		EventBus.getDefault().post(
				new Intent("INTENT_UPDATE_SELF_AI_ROBOT_INFO"));
	}
}
