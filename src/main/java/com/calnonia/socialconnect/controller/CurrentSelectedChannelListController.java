/*
 * Keeps one shared channel-view setting per signed-in account, covering the selected and excluded
 * channel lists plus flags and two integers, and stores it as a serialized object in that
 * account's directory. getInstance, synchronized on the class, checks the current account id on
 * every call: a new non-zero id loads the config from file or starts a default one, while id 0
 * reads no file and only makes sure a config exists. Callers edit a detached copy from copyConfig,
 * then updateConfig writes the edits back into the shared config under its lock and calls
 * saveToCache, which queues the file write on the TaskQueue. copyConfig and updateConfig lock the
 * static config, so getInstance must have run first to create it.
 */
package com.calnonia.socialconnect.controller;

import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.FileUtils;

import app.settings.TaskQueue;
import logging.Logger;
import account.AccountManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存自定QA圈查看配置信息
 */
public class CurrentSelectedChannelListController {

	/**
	 * Written whole to the per-user cache file; changing serialVersionUID would make files already
	 * written fail to deserialize.
	 */
	public static class SelectedChannelConfig implements Serializable {
		private ArrayList<Channel> selectedList = new ArrayList<Channel>();

		private ArrayList<Channel> noSelectedList = new ArrayList<Channel>();

		/**
		 * Both flags start true, so a fresh config shows all channels and friends' items.
		 */
		private boolean isSeeAll = true;// 是否查看所有问答圈

		private boolean isSeeFriendQA = true;// 是否查看好友问答 默认 打开

		private static final long serialVersionUID = 0L;

		public ArrayList<Channel> getNoSelectedList() {
			return noSelectedList;
		}

		private int requestInt = 0;

		public int getRequestInt() {
			return requestInt;
		}

		public ArrayList<Channel> getSelectedList() {
			return selectedList;
		}

		public void setNoSelectedList(ArrayList<Channel> noSelectedList) {
			this.noSelectedList = noSelectedList;
		}

		public void setRequestInt(int requestInt) {
			this.requestInt = requestInt;
		}

		public void setSeeAll(boolean isSeeAll) {
			this.isSeeAll = isSeeAll;
		}

		public void setSeeFriendQA(boolean isSeeFriendQA) {
			this.isSeeFriendQA = isSeeFriendQA;
		}

		public void setSelectedList(ArrayList<Channel> selectedList) {
			this.selectedList = selectedList;
		}

		public boolean isSeeAll() {
			return isSeeAll;
		}

		public boolean isSeeFriendQA() {
			return isSeeFriendQA;
		}

		public int getSymbol() {
			return symbol;
		}

		public void setSymbol(int symbol) {
			this.symbol = symbol;
		}

		private int symbol = 0;

        /**
         * Returns true when all four scalar fields match, both list sizes match, and each channel
         * id in config1's lists is found in the matching list of config2. Order is ignored:
         * selected ids [1,2] and [2,1] compare equal. A null argument gives false.
         */
        public static boolean checkSameCondition(SelectedChannelConfig config1, SelectedChannelConfig config2) {
            if (config1 == null || config2 == null) {
                return false;
            }
            if (config1.isSeeAll != config2.isSeeAll) {
                return false;
            }
            if (config1.isSeeFriendQA != config2.isSeeFriendQA) {
                return false;
            }
            if (config1.requestInt != config2.requestInt) {
                return false;
            }
            if (config1.symbol != config2.symbol) {
                return false;
            }
            if (config1.getSelectedList().size() != config2.getSelectedList().size()) {
                return false;
            }
            if (config1.getNoSelectedList().size() != config2.getNoSelectedList().size()) {
                return false;
            }
            ArrayList<Channel> l1 = config1.getSelectedList();
            ArrayList<Channel> l2 = config2.getSelectedList();
            // Linear search of l2 for each id of l1; the first id not found ends the comparison
            // with false.
            for (int i = 0; i < l1.size(); i++) {
                long c1 = l1.get(i).getId();
                boolean find = false;
                for(int j = 0; j < l2.size(); j++) {
                    long c2 = l2.get(j).getId();
                    if (c1 == c2) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return false;
                }
            }
            l1 = config1.getNoSelectedList();
            l2 = config2.getNoSelectedList();
            for (int i = 0; i < l1.size(); i++) {
                long c1 = l1.get(i).getId();
                boolean find = false;
                for(int j = 0; j < l2.size(); j++) {
                    long c2 = l2.get(j).getId();
                    if (c1 == c2) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return false;
                }
            }


            return true;
        }
	}

	/**
	 * Holds no state itself; all data lives in the static fields below, so every caller shares one
	 * config.
	 */
	private static CurrentSelectedChannelListController INSTANCE = new CurrentSelectedChannelListController();

	private static long cachedUserId;

	private static SelectedChannelConfig config;

	public synchronized static CurrentSelectedChannelListController getInstance() {
		long userId = AccountManager.getInstance().getCurrentAccountId();
		// With account id 0 no file is read; an existing config is kept, otherwise a default one
		// is created.
		if (userId == 0) {
			if (config == null) {
				config = new SelectedChannelConfig();
			}
		} else if (cachedUserId != userId) {
			cachedUserId = userId;
			String cacheFileName = FileUtils.getUserDir(AccountManager.getInstance(), userId) + "CurrentSelectedChannelListController7";
			// A null result from readObject falls back to a new default config, and only a
			// successful load logs the file size.
			SelectedChannelConfig config = (SelectedChannelConfig) FileUtils.readObject(cacheFileName);
			if (config != null) {
				CurrentSelectedChannelListController.config = config;

				File f = new File(cacheFileName);
				Logger.log("EntityCacheController", "Cache Size = " + f.length());

			} else {
				CurrentSelectedChannelListController.config = new SelectedChannelConfig();
			}
		} else if (config == null) {
			config = new SelectedChannelConfig();
		}

		return INSTANCE;
	}

	public static void saveToCache() {
		// Makes sure config exists and reloads it if the account has changed. The account id and the
		// config are then captured together before the write is queued, so the save uses the account
		// that was current at call time.
		final long userId;
		final SelectedChannelConfig saved;
		synchronized (CurrentSelectedChannelListController.class) {
			getInstance();
			userId = cachedUserId;
			saved = config;
		}
		// Nothing is queued while the captured id is 0 or no config exists.
		if (userId == 0)
			return;
		if (saved == null)
			return;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The same config object is written, not a copy. Holding its lock keeps
				// updateConfig and copyConfig from changing or reading it during serialization,
				// and edits made after queuing but before the task runs are included in the file.
				synchronized (saved) {
					FileUtils.saveObject(AccountManager.getInstance(), "CurrentSelectedChannelListController7",
							userId, saved);
				}
			}
		};
		TaskQueue.getInstance().post(128, run);
	}

	/**
	 * The new lists are separate ArrayLists that hold the same Channel objects. Adding to or
	 * removing from the copy leaves config unchanged, but changes to a Channel are seen through
	 * both.
	 */
	public SelectedChannelConfig copyConfig() {
		synchronized (config) {
			SelectedChannelConfig returnConfig = new SelectedChannelConfig();
			returnConfig.isSeeAll = config.isSeeAll;
			returnConfig.isSeeFriendQA = config.isSeeFriendQA;
			returnConfig.selectedList.addAll(config.selectedList);
			returnConfig.noSelectedList.addAll(config.noSelectedList);
			returnConfig.requestInt = config.requestInt;
			returnConfig.symbol = config.symbol;
			return returnConfig;
		}
	}

	/**
	 * 是否用户未设置过 查看问答圈配置
	 */
	public boolean isUnfiltered(SelectedChannelConfig config) {
		// Returns true only when both flags are off and nothing is selected; noSelectedList,
		// requestInt and symbol are not consulted. The parameter hides the static config, so the
		// caller's object is locked and read.
		synchronized (config) {
			if (config.isSeeAll() || config.isSeeFriendQA() || !config.getSelectedList().isEmpty()) {
				return false;
			} else {
				return true;
			}
		}

	}

	/**
	 * Contents are copied into the existing lists rather than swapping references, so config and
	 * its lists remain the objects other methods lock and read. saveToCache runs while this lock
	 * is held and takes the class lock inside it; the write itself happens later on the queue.
	 */
	public void updateConfig(SelectedChannelConfig tempConfig) {
		synchronized (config) {
			config.setSeeAll(tempConfig.isSeeAll());
			config.setSeeFriendQA(tempConfig.isSeeFriendQA());
			config.getSelectedList().clear();
			config.getSelectedList().addAll(tempConfig.getSelectedList());
			config.getNoSelectedList().clear();
			config.getNoSelectedList().addAll(tempConfig.getNoSelectedList());
			config.setRequestInt(tempConfig.getRequestInt());
			config.setSymbol(tempConfig.getSymbol());
			saveToCache();
		}
	}
}
