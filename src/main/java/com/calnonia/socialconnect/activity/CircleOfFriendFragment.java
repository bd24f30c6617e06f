/*
 * Shows the signed-in user's friend feed in a RecyclerView, with a profile header, an unread-reply
 * entry and an end-of-feed footer, and handles liking, commenting, deleting and refreshing posts.
 * Pull-to-refresh clears lastPostIds and loads the first page. Load-more sends the ids of every
 * loaded post so the server can return the next page, and loadPosts then replaces or appends
 * postList. Network callbacks change postList, or a post inside it, in place and then notify the
 * adapter, which renders that same list instance. Results from other screens arrive through
 * onActivityResult and event-bus intents and patch postList directly.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.BasePostAdapter;
import com.calnonia.socialconnect.adapter.CircleOfFriendAdapter;
import com.calnonia.socialconnect.controller.ReplyMeController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActiveGZ;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.CircleOfFriendSettings;
import com.calnonia.socialconnect.util.FeedPrefs;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import analytics.Analytics;
import app.base.BaseFragment;
import app.constants.AppUrls;
import diff.DiffCallback;
import http.HttpCallback;
import http.HttpClient;
import ui.statusbar.StatusBarHelper;
import task.async.ThreadFactories;
import progress.ProgressListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleOfFriendFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * True while the comment input is meant to be open. The root layout-change listener hides the
	 * bar only when this is set, and setInputMode keeps it in step.
	 */
	private boolean inputVisible;

	/**
	 * One third of the screen height, set in initViews. The layout-change listener uses it as a
	 * threshold: a root bottom edge that grows by more than this counts as the keyboard closing.
	 */
	private int gridItemWidth;

	/**
	 * Account singleton, kept so sendComment can build the local author of a new comment from the
	 * current account's id, name, logo and gender.
	 */
	private AccountManager currentUser;

	private View headerView;
	private ImageView headerBgImage;
	private CircularImage headerLogo;
	private TextView headerName;
	private TextView headerSignature;

	private View messageEntryView;
	private CircularImage messageLogo;
	private TextView messageCount;

	private View footerView;
	private TextView footerDesc;
	private LinearLayout footerContainer;

	/**
	 * Post that the open input bar will comment on. showCommentInput sets it, and both sendComment
	 * callbacks set it back to null.
	 */
	private VirtualHomePostInfo replyPost;
	/**
	 * Comment being replied to, or null for a top-level comment. onClick copies its id into
	 * replyToId, and sendComment reads its id and member when building a reply.
	 */
	private PostComment replyComment;
	private String backgroundPath;
	private Topbar topbar;
	private RelativeLayout rootLayout;
	private CusInputBottomBar bottomBar;
	private EditText inputEdit;
	private RecyclerView recyclerView;
	private SpringView springView;
	/**
	 * Package-private, like postList, so DeletePostCallback can notify it after a post is deleted.
	 * It is null until bindAdapterListeners first runs setupAdapter.
	 */
	CircleOfFriendAdapter adapter;
	/**
	 * Built lazily by updateFollowFlag, together with executor, and reused by later calls.
	 */
	private ThreadFactories threadFactory;
	/**
	 * A single worker thread with a bounded queue of 1024 tasks. Under AbortPolicy, execute throws
	 * when that queue is full. onDestroy shuts it down and sets it to null, so a later
	 * updateFollowFlag builds a new one.
	 */
	private ThreadPoolExecutor executor;
	protected CloudContact selfContact;
	/**
	 * Paging cursor sent to the server. Empty means load the first page and replace the list.
	 * Otherwise it holds the comma-separated ids of every post loaded so far, and the next page is
	 * appended.
	 */
	private String lastPostIds;

	/**
	 * Passed unchanged as the flag extra when the publish screen is opened from a photo pick with
	 * request code 3001.
	 */
	private String publishFlag = "0";

	/**
	 * The one backing list the adapter renders. setupAdapter hands this instance to the adapter,
	 * so the list is changed in place and never reassigned.
	 */
	ArrayList<VirtualHomePostInfo> postList = new ArrayList<>();

	/**
	 * Set by scrollToPosition. checkLoadMore clears it and fires a single refresh once the list
	 * reaches its top.
	 */
	private boolean needRefresh = false;
	private int feedPageSize = 20;
	/**
	 * -1 means a top-level comment, and any other value is the id of the comment being replied to.
	 * setInputMode(false) and both sendComment callbacks reset it.
	 */
	private long replyToId = -1;
	/**
	 * Set by loadPosts when a page returns fewer than feedPageSize items, and read by
	 * updatePrivacyFooter to show the footer.
	 */
	private boolean noMoreData = false;

	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment.
	 * updateFollowFlag's worker posts a DiffResult here with what set to 1, so dispatchUpdatesTo
	 * touches the adapter on this thread instead of on the worker.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DiffUtil.DiffResult result = (DiffUtil.DiffResult) msg.obj;
				result.dispatchUpdatesTo(adapter);
			}
		}
	};

	/**
	 * Creates the adapter on the first call and otherwise redraws every row, then attaches all
	 * four listeners. loadPosts calls this after every page, so the listeners are replaced each
	 * time. Each listener uses position directly as an index into postList.
	 */
	private void bindAdapterListeners() {
		if (this.adapter == null)
			this.setupAdapter();
		else
			adapter.notifyDataSetChanged();

		this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position < 0 || position > postList.size())
					return;
				Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
				VirtualHomePostInfo task = postList.get(position);
				SocialActivityLauncher.openCircleFeedDetail(activity, task.getId());
			}
		});
		this.adapter.setCommentListener(new CircleOfFriendAdapter.CommentActionListener() {
			@Override
			public void onCommentAction(int type, int position, PostComment comment) {
				if (position < 0 || position > postList.size())
					return;
				VirtualHomePostInfo post = postList.get(position);
				// Type 8 deletes the given comment. Type 5 stores it as the reply target and opens
				// the input on its post.
				if (type == 8) {
					deleteComment(post, comment);
				} else if (type == 5) {
					replyComment = comment;
					showCommentInput(post);
				}

			}
		});
		this.adapter.setListener(new BasePostAdapter.OnItemActionListener() {

			@Override
			public void onItemAction(int type, int position) {
				if (position < 0 || position > postList.size())
					return;
				final VirtualHomePostInfo post = postList.get(position);
				// Type 1 asks to confirm deletion. Type 2 toggles the like using the post's
				// likeFlag. Type 4 opens the input for a top-level comment. Type 6 opens the
				// sender's home page. Type 7 only turns off the hint.
				if (type == 1) {
					confirmDeletePost(position);
				} else if (type == 2) {

					if (!post.isLikeFlag()) {// 点赞
						// A plain toggle likes with like type 1. The typed likes come through
						// onPostAction as type 3.
						likePost(post, position, 1);
					} else {
						unlikePost(post, position);
					}

					// The first like toggle or type-7 action turns the hint off for good. The
					// adapter stops showing it and CircleOfFriendSettings stores the choice, so
					// setupAdapter starts with it hidden next time.
					if (adapter.getHintVisible()) {
						adapter.setHintVisible(false);
						adapter.notifyDataSetChanged();
						CircleOfFriendSettings.setPriseHintEnabled(activity, false);
					}
				} else if (type == 4) {
					replyComment = null;
					showCommentInput(post);
				} else if (type == 6) {
					SocialActivityLauncher.openUserHomeById(activity, post.getSender().getAccountId());
				} else if (type == 7) {
					if (adapter.getHintVisible()) {
						adapter.setHintVisible(false);
						adapter.notifyDataSetChanged();
						CircleOfFriendSettings.setPriseHintEnabled(activity, false);
					}
				}
			}
		});
		adapter.setActionListener(new CircleOfFriendAdapter.PostActionListener() {
			@Override
			public void onPostAction(int type, int position, int likeBut) {
				if (position < 0 || position > postList.size())
					return;
				final VirtualHomePostInfo post = postList.get(position);
				// likeBut is passed through as the like type. In likePost, values 1 to 7 set the
				// matching per-type flag.
				if (type == 3) {
					likePost(post, position, likeBut);
				}
			}
		});
	}

	/**
	 * Runs after the upload has returned a URL. On success the URL is written to the cached
	 * current contact, which is saved, and to selfContact. updateHeader prefers selfContact's
	 * background, so both must change before the redraw.
	 */
	private void saveBackground(final String backgroundUrl) {
		ContactHelper.updateBackground(backgroundUrl, new ImRequest.ImCallback() {
			@Override
			public void onSuccess(Object tag, JSONObject msg) {
				AccountManager.getInstance().getCurrentContact().setBackground(backgroundUrl);
				AccountManager.getInstance().saveContact(AccountManager.getInstance().getCurrentContact());
				selfContact.setBackground(backgroundUrl);
				updateHeader();
				dismissTip();
			}

			@Override
			public void onFailure(Object tag, String msg) {
				dismissTip();
				showToast(msg);
			}
		});

	}

	/**
	 * synchronized keeps the lazy creation of the thread factory and pool from running twice. The
	 * list walk and the snapshot are also taken on the caller's thread under this lock.
	 */
	private synchronized void updateFollowFlag(final VirtualHomePostInfo post, final int followFlag) {
		if (threadFactory == null) {
			threadFactory = new ThreadFactories.ThreadFactoryBuilder().setNamePattern("follow-qpool-%d").setDaemon(true)
					.build();
		}
		if (executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
		}
		// This is a snapshot of ids and follow flags taken before the change, so the diff
		// can compare old values with new ones. postList itself is changed in place on the
		// calling thread, and the worker only diffs the two copies.
		final List<VirtualHomePostInfo> oldData = new ArrayList<>();
		for (VirtualHomePostInfo task : postList) {
			oldData.add(new VirtualHomePostInfo(task.getId(), task.getFollowFlag()));
			// Every post by the same sender gets the new flag, not only the opened one. For
			// example, three loaded posts from one account all change together.
			if (task.getSender().getAccountId() == post.getSender().getAccountId()) {
				task.setFollowFlag(followFlag);
			}
		}
		// newData holds the same post objects as postList, now carrying the new flags.
		// DiffCallback receives the snapshot and this copy, so the result reflects only the
		// follow-flag change.
		final List<VirtualHomePostInfo> newData = new ArrayList<>(postList);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// With detectMoves set to false, DiffUtil reports only inserts, removes and
				// changes. That fits here, because the order of items is the same in both lists.
				DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(oldData, newData), false);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				updateHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Package-private so DeletePostCallback can call it. It only forwards to updatePrivacyFooter
	 * once the list exists.
	 */
	final void refreshFooter() {
		if (this.postList == null) {
			return;
		}
		updatePrivacyFooter();
	}

	/**
	 * Leaves replyComment as the caller set it. Item type 4 clears it first, and comment type 5
	 * sets it, which decides whether onClick sends a reply.
	 */
	private void showCommentInput(VirtualHomePostInfo post) {
		this.replyPost = post;
		bottomBar.setVisibility(View.VISIBLE);
		inputEdit.setFocusable(true);
		inputEdit.requestFocus();
		setInputMode(true);
	}

	/**
	 * On success it clears the main like flag and all seven typed flags. It lowers likeCount
	 * without going below zero, so 5 becomes 4 and 0 stays 0. It then drops the current account's
	 * entry from likePersonList.
	 */
	private void unlikePost(final VirtualHomePostInfo post, final int position) {
		showWaitDialog();
		FeedApi.unlikeFeed(post.getId(), new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object caller, String msg) {
				dismissDialogs();
				showToast(msg);
			}

			@Override
			public void onSuccess(Object caller, JSONObject msg) {
				dismissDialogs();

				post.setLikeFlag(false);
				post.setLikeFlag_1(false);
				post.setLikeFlag_2(false);
				post.setLikeFlag_3(false);
				post.setLikeFlag_4(false);
				post.setLikeFlag_5(false);
				post.setLikeFlag_6(false);
				post.setLikeFlag_7(false);

				if (post.getLikeCount() < 1) {
					post.setLikeCount(0);
				} else {
					post.setLikeCount(post.getLikeCount() - 1);

				}
				if (post.getLikePersonList() != null && post.getLikePersonList().size() > 0) {
					for (int i = 0; i < post.getLikePersonList().size(); i++) {
						if (post.getLikePersonList().get(i).getAccountId() == AccountManager.getInstance()
								.getAccountId()) {
							// Removing and then breaking keeps the index loop valid, and only the
							// first matching entry is removed.
							post.getLikePersonList().remove(i);
							break;
						}
					}
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows the footer only after the last page has arrived. INVISIBLE, rather than GONE, keeps
	 * the footer's space in the layout while more pages may follow.
	 */
	private void updatePrivacyFooter() {
		if (selfContact == null) {
			return;
		}
		footerDesc.setText("·");
		footerContainer.setVisibility(this.noMoreData ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Uploads the file at backgroundPath. The success callback turns data.filePath from the JSON
	 * reply into the new cover URL, and saveBackground then stores it on the server and locally.
	 */
	private void uploadBackgroundImage() {
		showWaitDialog();
		try {
			HttpClient.upload(SocialManager.getInstance().getCompressedUploadUrl(),
					backgroundPath, new HttpCallback() {

						@Override
						public void onFailure(Object caller, HTTPException e) {
							dismissDialogs();
							showToast("头像上传失败");
						}

						@Override
						public void onSuccess(Object caller, String result) {
							showToast("背景上传成功");
							try {
								JSONObject json = new JSONObject(result);
								JSONObject dataJson = json.optJSONObject("data");
								String backgroundUrl = dataJson
										.optString("filePath");
								saveBackground(backgroundUrl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ProgressListener() {
						@Override
						public void onProgress(long transferedBytes,
											   long totalBytes, float speed, float percent) {

						}
					});
		} catch (final IOException e) {
			// An IOException thrown while starting the upload is only logged, and the wait dialog
			// is closed. No toast is shown.
			e.printStackTrace();
			dismissDialogs();
		}
	}

	/**
	 * The background falls back to the cached current contact when selfContact has none. If both
	 * are blank, the image view is left as it was. A blank signature sets empty text and hides the
	 * line.
	 */
	private void updateHeader() {
		if (selfContact == null) {
			return;
		}

		if (StringUtil.isNotBlank(selfContact.getBackground())) {
			ImageLoader.getInstance().display(activity, headerBgImage, selfContact.getBackground());
		} else {
			if (StringUtil.isNotBlank(AccountManager.getInstance().getCurrentContact().getBackground())) {
				ImageLoader.getInstance().display(activity, headerBgImage,
						AccountManager.getInstance().getCurrentContact().getBackground());
			}
		}

		ImageLoader.getInstance().display(activity, headerLogo, selfContact.getLogo());
		headerName.setText(selfContact.getName());
		headerSignature.setText(StringUtil.isBlank(selfContact.getSignature()) ? "" : selfContact.getSignature());
		headerSignature.setVisibility(StringUtil.isBlank(selfContact.getSignature()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The entry is shown only when the unread count is positive. For example, 3 unread sets the
	 * text to "3条新消息". The avatar comes from the first node, or from a default drawable when the
	 * node list is empty.
	 */
	private void updateNewMessageHint() {
		int getUnreadNum = ReplyMeController.getInstance().countUnread();
		if (getUnreadNum > 0) {
			messageEntryView.setVisibility(View.VISIBLE);
			messageCount.setText(getUnreadNum + "条新消息");
			ArrayList<ReplyMeController.ReplyMeNode> nodes = ReplyMeController.getInstance().getAllNodes();
			if (nodes != null && nodes.size() > 0) {
				ReplyMeController.ReplyMeNode node = nodes.get(0);
				ImageLoader.getInstance().display(activity, messageLogo, node.getCurrentCommentPersonLogo());
			} else {
				ImageLoader.getInstance().showResource(activity, messageLogo, R.drawable.default_boy);
			}
		} else {
			messageEntryView.setVisibility(View.GONE);
		}
	}

	/**
	 * replyId -1 adds a top-level comment, and any other value builds a reply to replyComment.
	 * replyPost, and replyComment for a reply, must therefore still be set when the callback runs.
	 * The new comment is built locally from the current account, with the id the server returned,
	 * and appended to replyPost's list instead of reloading the feed.
	 */
	private void sendComment(final long replyId, long posterId, final String content, String userNames, final MediaResource media) {
		FeedApi.addComment(replyId, posterId, content, userNames, AppUrls.errorCodeFirst, new ImRequest.ImCallback() {

			@Override
			public void onSuccess(Object caller, JSONObject msg) {
				dismissDialogs();
				long commentId = msg.optLong("id");
				inputEdit.setText(""); // 输入框
				inputEdit.setHint("评论");

				// -1 is the value onClick passes when no positive replyComment id was chosen.
				if (replyId == -1) {// 评论
					VirtualHomeMember member = new VirtualHomeMember(currentUser.getAccountId(),
							currentUser.getUserName(), currentUser.getLogo(), currentUser.getCurrentContact().getGender());
					PostComment comment = new PostComment(commentId, System.currentTimeMillis(), content, media, false, 0, "");
					comment.setMember(member);
					replyPost.getCommentList().add(comment);
				} else {// 回复
					VirtualHomeMember member = new VirtualHomeMember(currentUser.getAccountId(),
							currentUser.getUserName(), currentUser.getLogo(), currentUser.getCurrentContact().getGender());
					PostComment comment = new PostComment(commentId, System.currentTimeMillis(), content, media, true,
							replyComment.getId(), replyComment.getMember().getName());
					comment.setMember(member);
					comment.setTargetAid_person(replyComment.getMember());
					replyPost.getCommentList().add(comment);
				}
				// Both callbacks reset the reply state, so the next input starts as a top-level
				// comment.
				replyPost = null;
				replyComment = null;
				replyToId = -1;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Object tag, String msg) {
				dismissDialogs();
				replyPost = null;
				replyComment = null;
				replyToId = -1;
				inputEdit.setText(""); // 输入框
				inputEdit.setHint("评论");
				showToast(msg);
			}
		});

	}

	/**
	 * Builds one VirtualHomePostInfo per element of data.list. When ok is false it shows msg and
	 * returns an empty list. When anything throws it returns null. loadPosts treats null as no
	 * items and then sets noMoreData.
	 */
	private ArrayList parsePostList(String result) {
		ArrayList list = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(result);
			boolean ok = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (ok) {
				JSONObject dataJson = json.optJSONObject("data");
				JSONArray jsonArray = dataJson.optJSONArray("list");
				JSONObject feed;
				VirtualHomePostInfo vhi;
				for (int i = 0; i < jsonArray.length(); i++) {
					feed = jsonArray.optJSONObject(i);
					vhi = new VirtualHomePostInfo(feed);
					list.add(vhi);
				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Removal uses ArrayList.remove(Object), which matches by equals, and runs only after the
	 * server confirms. A null post or comment stops here with a toast and sends no request.
	 */
	private void deleteComment(final VirtualHomePostInfo post, final PostComment comment) {
		if (post == null || comment == null) {
			showToast("参数异常");
			return;
		}
		showWaitDialog();
		FeedApi.deleteComment(comment.getId(), new ImRequest.ImCallback() {

			@Override
			public void onFailure(Object tag, String msg) {
				dismissDialogs();
				showToast(msg);
			}

			@Override
			public void onSuccess(Object arg0, JSONObject arg1) {
				dismissDialogs();
				if (post.getCommentList() != null && post.getCommentList().size() > 0) {
					post.getCommentList().remove(comment);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Only the list index is captured here. DeletePostDialogListener and DeletePostCallback use it
	 * to send the request and to remove the post.
	 */
	private void confirmDeletePost(int position) {
		new InputDialog.Builder(activity).setMessage("确定删除？")
				.setOkColor(R.color.blackzi)
				.setOkButton("确定", new DeletePostDialogListener(this, position))
				.setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {

					@Override
					public void onClick4(DialogInterface dialog, View view) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * load posts from server
	 */
	private void loadPosts() {
		// An empty lastPostIds loads the first page and replaces the list. A non-empty value
		// appends the next page. A page smaller than feedPageSize (20) marks the end of the feed. For
		// example, a result of 20 items means more may follow, while 19 means the feed is done.
		FeedApi.getFriendFeedPage(feedPageSize, lastPostIds, new HttpCallback() {
			@Override
			public void onFailure(Object caller, HTTPException e) {
				springView.onFinishFreshAndLoad();
				dismissDialogs();
				hideLoading();
				refreshFooter();
				showToast(getString(R.string.net_error));

			}

			@Override
			public void onSuccess(Object caller, String result) {
				springView.onFinishFreshAndLoad();
				dismissDialogs();
				hideLoading();

				// The paging mode is read from lastPostIds when the response arrives, not when the
				// request was sent.
				if (StringUtil.isNotBlank(lastPostIds)) {
					ArrayList list = parsePostList(result);
					if (list != null) {
						postList.addAll(list);
					}
					// A full page of feedPageSize or more items means more pages may follow.
					// Anything shorter, including an empty or failed parse, marks the end of the
					// feed.
					if (list != null && list.size() > 0 && list.size() >= feedPageSize) {
						noMoreData = false;
					} else {
						noMoreData = true;
					}
				} else {
					ArrayList list = parsePostList(result);
					// The list is cleared only after a successful response, so a failed refresh
					// keeps the old posts on screen.
					postList.clear();
					if (list != null) {
						postList.addAll(list);
					}
					if (list != null && list.size() > 0 && list.size() >= feedPageSize) {
						noMoreData = false;
					} else {
						noMoreData = true;
					}
					if (postList != null && postList.size() > 0) {
						// After each first-page load, the id of the post at index 0 is stored
						// through FeedPrefs.
						FeedPrefs.saveLastFeedId(activity, postList.get(0).getId());
					}
				}
				// Creates the adapter if needed, otherwise redraws it, and then re-attaches the
				// listeners.
				bindAdapterListeners();
				refreshFooter();
			}
		});
	}

	/**
	 * Replaces selfContact, first seeded from the cached contact in parseArguments, with the
	 * server's copy and redraws the header. A failure leaves the cached contact in place.
	 */
	private void loadUserInfo() {
		CloudContactHelper.queryMobilePerson(0, AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object axt, String obj) {
				hideLoading();
			}

			@Override
			public void onSuccess(Object axt, JSONObject data) {
				hideLoading();
				selfContact = CloudContact.toCloudContact(data);
				updateHeader();
			}
		});

	}

	private void showPostMenu() {
		String[] menus = { "随感", "拍摄", "从手机相册选择" };
		String[] menus_sub = { "", "照片或视频", "" };
		ListMenuDialog dialog = new ListMenuDialog(activity, menus, menus_sub);
		dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

			@Override
			public void onItemSelected(BaseAdapter adapter, int position) {
			}
		});
		dialog.showAtBottom();
	}

	/**
	 * Needs the adapter to exist. initViews calls bindAdapterListeners before this for that
	 * reason.
	 */
	private void initFooter() {
		footerView = LayoutInflater.from(activity).inflate(R.layout.view_circle_of_friend_privacy_footer, null);
		footerContainer = (LinearLayout) footerView.findViewById(R.id.ll_footer);
		footerDesc = (TextView) footerView.findViewById(R.id.tv_desc_privacy);
		updatePrivacyFooter();
		adapter.addFooterView(footerView);
	}


	/**
	 * Also needs the adapter. Tapping the cover opens the change-cover menu, and tapping the
	 * avatar opens the user's own home page.
	 */
	private void initHeader() {
		headerView = LayoutInflater.from(activity).inflate(R.layout.view_circle_of_friend_header, null);
		headerBgImage = (ImageView) headerView.findViewById(R.id.iv_circle_bgd);
		headerLogo = (CircularImage) headerView.findViewById(R.id.iv_person_logo);
		headerName = (TextView) headerView.findViewById(R.id.tv_name);
		headerSignature = (TextView) headerView.findViewById(R.id.tv_signature);

		messageEntryView = headerView.findViewById(R.id.view_message);
		messageLogo = (CircularImage) messageEntryView.findViewById(R.id.iv_new_message_logo);
		messageCount = (TextView) messageEntryView.findViewById(R.id.tv_message_num);

		updateHeader();
		updateNewMessageHint();

		messageEntryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, ReplyMeListAct.class);
				intent.putExtra("KEY_TYPE", 1);
				ActivityLauncher.startActivityWithAnim(activity, intent);
			}
		});

		headerBgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCoverMenu();
			}
		});

		headerLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialActivityLauncher.openUserHomeById(activity, AccountManager.getInstance().getAccountId());
			}
		});
		adapter.addHeaderView(headerView);
	}

	/**
	 * Both entries request the same camera and storage permissions and differ only in their
	 * request code. onRequestPermissionsResult2 then branches on that code: 2001 opens the picker
	 * that returns with 3002, and 2002 opens the picker variant that takes no request code.
	 */
	private void showCoverSourceDialog() {
		String[] menus = new String[]{"从手机相册选择", "拍一张"};
		ListMenuDialog dialog = new ListMenuDialog(activity, menus);
		dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(BaseAdapter adapter, int position) {
				switch (position) {
					case 0:
						requestPermissionsWithCode(2001,
								IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
						break;
					case 1:
						requestPermissionsWithCode(2002,
								IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
						break;
				}
			}
		});
		dialog.showAtBottom();
	}

	private void showCoverMenu() {
		String[] menus = new String[]{"更换相册封面"};
		ListMenuDialog dialog = new ListMenuDialog(activity, menus);
		dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(BaseAdapter adapter, int position) {
				switch (position) {
					case 0:
						showCoverSourceDialog();
						break;
				}
			}
		});
		dialog.showAtBottom();
	}

	/**
	 * On success, likeFlag is set and likeCount increased only if the post was not liked yet.
	 * Changing from like type 1 to type 3 therefore keeps the count. Every typed flag is cleared,
	 * and then the one matching likeType 1 to 7 is set.
	 */
	private void likePost(final VirtualHomePostInfo post, final int position, final int likeType) {
		showWaitDialog();
		FeedApi.likeFeed(post.getId(), likeType, new ImRequest.ImCallback() {
			@Override
			public void onSuccess(Object caller, JSONObject msg) {
				dismissDialogs();
				if (!post.isLikeFlag()) {
					post.setLikeFlag(true);
					post.setLikeCount(post.getLikeCount() + 1);
				}

				post.setLikeFlag_1(false);
				post.setLikeFlag_2(false);
				post.setLikeFlag_3(false);
				post.setLikeFlag_4(false);
				post.setLikeFlag_5(false);
				post.setLikeFlag_6(false);
				post.setLikeFlag_7(false);
				switch (likeType) {
					case 1:
						post.setLikeFlag_1(true);
						break;
					case 2:
						post.setLikeFlag_2(true);
						break;
					case 3:
						post.setLikeFlag_3(true);
						break;
					case 4:
						post.setLikeFlag_4(true);
						break;
					case 5:
						post.setLikeFlag_5(true);
						break;
					case 6:
						post.setLikeFlag_6(true);
						break;
					case 7:
						post.setLikeFlag_7(true);
						break;
				}
				if (post.getLikePersonList() != null && post.getLikePersonList().size() > 0) {
					for (int i = 0; i < post.getLikePersonList().size(); i++) {
						if (post.getLikePersonList().get(i).getAccountId() == AccountManager.getInstance()
								.getAccountId()) {
							post.getLikePersonList().remove(i);
							break;
						}
					}
				}
				// The user's old entry was removed above, so the new entry, carrying the like
				// type, goes to the front. Each account appears at most once.
				CloudContact user = new CloudContact();
				user.setAccountId(AccountManager.getInstance().getCurrentContact().getAccountId());
				user.setName(AccountManager.getInstance().getCurrentContact().getName());
				user.setLikeFlag(likeType);
				post.getLikePersonList().add(0, user);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Object caller, String msg) {
				dismissDialogs();
				showToast(msg);
			}
		});
	}

	/**
	 * canScrollVertically(-1) is false when the list is at its top. Clearing needRefresh first
	 * makes the refresh fire only once per request, even though the scroll listener calls this on
	 * every scroll.
	 */
	private void checkLoadMore() {
		if (!recyclerView.canScrollVertically(-1) && needRefresh) {
			needRefresh = false;
			triggerRefresh();
		}
	}

	/**
	 * The adapter receives the postList instance itself, which is why postList is changed in place
	 * everywhere else.
	 */
	private void setupAdapter() {
		adapter = new CircleOfFriendAdapter(activity, postList);
		recyclerView.setAdapter(adapter);
		adapter.setHintVisible(CircleOfFriendSettings.isPriseHintEnabled(activity));
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View findViewSafe(int viewId) {
		return rootView.findViewById(viewId);
	}

	/**
	 * Does nothing until initViews has found the SpringView.
	 */
	public void triggerRefresh() {
		if (springView == null) {
			return;
		}
		springView.resetMoveFlag();
		springView.callFresh();
	}

	/**
	 * Stores needRefresh and checks it at once. If the list has not reached the top yet, the
	 * scroll listener's later checkLoadMore calls act on it.
	 */
	public void scrollToPosition(int position, boolean smooth, boolean needRefresh) {
		if (recyclerView == null) {
			return;
		}
		this.needRefresh = needRefresh;
		if (smooth) {
			recyclerView.smoothScrollToPosition(position);
		} else {
			recyclerView.scrollToPosition(position);
		}
		checkLoadMore();
	}

	public void setupStatusBar() {
		StatusBarHelper.setTopbarStatusBar(activity, 0, topbar);
		StatusBarHelper.setLightStatusBar(activity);
	}

	/**
	 * The bundle is not read. selfContact starts as the cached contact so the header can draw
	 * before loadUserInfo returns.
	 */
	@Override
	protected void parseArguments(Bundle bundle) {
		currentUser = AccountManager.getInstance();
		selfContact = AccountManager.getInstance().getCurrentContact();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fra_circle_of_friend_list;
	}

	/**
	 * The branch is chosen by shouldShowPermissionRationale(grantResults). 2001 and 2003 open
	 * pickers that return with 3002 and 3001. 2002 opens the single-pick picker. 2004 opens the
	 * camera screen with 1003. 2005 opens audio with 10001. It always returns true.
	 */
	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
											boolean[] grantResults) {
		super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
		if (this.shouldShowPermissionRationale(grantResults)) {
			if (2001 == requestCode) {
				SocialManager.getInstance().pickPictureListWithRequest(activity, 1, new ArrayList<String>(), false, false, 2,
						3002);
			} else if (2002 == requestCode) {
				SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<String>(), false, false, 1);
			} else if (2003 == requestCode) {
				SocialManager.getInstance().pickPictureListWithRequest(activity, 9, new ArrayList<String>(), false, true, 2,
						3001);
			} else if (2004 == requestCode) {
				SocialActivityLauncher.openCameraPersonPublic(activity, 1003);
			} else if (2005 == requestCode) {
				SocialActivityLauncher.openAudioDefault(activity, -1L, 2, 10001);
			}
		} else {
			showToast("需要录音，存储，相机等权限");
		}
		return true;
	}

	/**
	 * A back press while the input bar is shown only closes the bar. Later presses go to the base
	 * class.
	 */
	@Override
	public boolean handleBackPressed() {

		// 隐藏输入框
		if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
			setInputMode(false);
			bottomBar.setVisibility(View.GONE);
			return true;
		}

		return super.handleBackPressed();
	}

	/**
	 * Paired with onViewCleanup, which unregisters. Between the two, both onEventMainThread
	 * overloads receive events.
	 */
	@Override
	public void loadData() {
		eventBus.register(this);
	}

	@Override
	protected void initViews(View view) {
		// For example, a screen 1920 px tall gives a threshold of 640 px.
		gridItemWidth = DensityUtil.getScreenHeight(activity) / 3;
		topbar = (Topbar) findViewById2(R.id.topbar);
		recyclerView = (RecyclerView) findViewById2(R.id.recyclerView);
		springView = (SpringView) findViewById2(R.id.swipeRefreshLayout);
		rootLayout = (RelativeLayout) findViewSafe(R.id.rl);
		bottomBar = (CusInputBottomBar) findViewById2(R.id.bottombar);
		inputEdit = bottomBar.getIM_Text_Edit();

		bottomBar.setSendListener(this);

		topbar.setVisibility(View.VISIBLE);
		setupStatusBar();

		topbar.setTitleAndVisibility("", true, false, true);
		topbar.getLine().setVisibility(View.GONE);
		topbar.setSlotIcon(R.drawable.top__circle_photo_black, 4);
		topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
		topbar.getTitleView().setTextColor(ContextCompat.getColor(activity,R.color.white));

		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View arg0) {
			}

			@Override
			public void onRightClick(View arg0) {
				if (AccountManager.getInstance().checkNeedLogin(activity))
					return;
				showPostMenu();
			}

			@Override
			public void onBackClick(View arg0) {
				activity.finish();
			}
		});

		// Must run before initHeader and initFooter, because both add views to the adapter this
		// creates.
		bindAdapterListeners();

		// If the adapter survived a view recreation, its old header is removed so initHeader does
		// not add a second one.
		if (adapter != null)
			adapter.removeAllHeaderView();

		initHeader();
		initFooter();

		springView.setType(SpringView.Type.FOLLOW);
		springView.setGive(SpringView.Give.BOTH);
		springView.setHeader(new SpringHeader(activity));
		springView.setFooter(new SpringFooter(activity));

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		// 禁止刷新闪烁
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		springView.setListener(new SpringView.SpringListener() {

			@Override
			public void onRefresh() {
				// 重置postIds为空，加载最新一页
				lastPostIds = "";
				loadPosts();
			}

			@Override
			public void onLoadMore() {
				// With no posts loaded, lastPostIds keeps its previous value.
				if (postList != null && postList.size() > 0) {
					lastPostIds = "";
					for (int i = 0; i < postList.size(); i++) {
						// Each id is put in front of the string so far. Posts A, B and C give
						// "C,B,A," before the trailing comma is removed.
						lastPostIds = postList.get(i).getId() + "," + lastPostIds;
					}
					lastPostIds = StringUtil.removeTrailingComma(lastPostIds);
				}
				loadPosts();
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Running sum of every dy since the listener was attached, used as the scroll offset
			// from the top.
			private int totalScrolled = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				checkLoadMore();
				totalScrolled += dy;
				// Once scrolling passes 330 dp, the top bar and status bar become fully opaque
				// white, with a dark title and dark icons.
				if (totalScrolled > DensityUtil.dpToPx(activity, 330.0F)) {
					topbar.setIcons(0, 0, 0);
					topbar.setTitle("朋友圈");
					topbar.setSlotIcon(R.drawable.top__circle_photo_black, 4);
					topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
					topbar.getTitleView().setTextColor(ContextCompat.getColor(activity,R.color.public_txt_color_222222));
					topbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
					StatusBarHelper.setStatusBarColor(activity, Color.argb(255, 255, 255, 255), 0);
				} else {
					// percent is the share of the 330 dp distance scrolled so far. For example, at
					// 3x density 330 dp is 990 px, so 495 px gives percent 50 and alpha 127. Above
					// 40 percent the dark title and icons appear while the background is still
					// partly transparent.
					double percent = totalScrolled * 100 / DensityUtil.dpToPx(activity, 330.0F);
					int alpha = (int) (255 * percent / 100);
					if (percent > 40) {
						topbar.setIcons(0, 0, 0);
						topbar.setTitle("朋友圈");
						topbar.setSlotIcon(R.drawable.top__circle_photo_black, 4);
						topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
						topbar.getTitleView().setTextColor(ContextCompat.getColor(activity,R.color.public_txt_color_222222));
					} else {
						topbar.setTitle("");
						topbar.setSlotIcon(R.drawable.top__circle_photo_white, 4);
						topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
						topbar.getTitleView().setTextColor(ContextCompat.getColor(activity,R.color.white));
					}

					topbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
					StatusBarHelper.setStatusBarColor(activity, Color.argb(alpha, 255, 255, 255), 0);
				}
			}
		});

		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
									   int oldRight, int oldBottom) {
				// This check runs only while neither the face panel nor the image panel is open,
				// since their height changes would also move the bottom edge.
				if (bottomBar.getFaceviewVisibility() == View.GONE && bottomBar.getImgviewVisibility() == View.GONE) {
					// 布局底部明显下移（键盘收起）时，隐藏输入框
					if (inputVisible) {
						// For example, with a 640 px threshold, a bottom edge moving from 1100 to
						// 1800 (700 px) hides the bar. Zero values, as on a first layout, are
						// ignored.
						if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > gridItemWidth) {
							// 隐藏输入框
							setInputMode(false);
							bottomBar.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// The profile and the first page load at the same time, and the callbacks of each call
		// hideLoading.
		showLoading();
		loadUserInfo();
		loadPosts();

		KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
			@Override
			public void onKeyboardHeightChanged(int keyboardType, final int keyboardHeight) {
				// A negative height moves the bar after a 100 ms delay. A height of zero or more
				// hides the bar unless consumePendingShow returns true, then moves it at once.
				if (keyboardHeight < 0) {
					bottomBar.postDelayed(new Runnable() {
						@Override
						public void run() {
							bottomBar.setTranslationY(keyboardHeight);
						}
					}, 100);
				} else if (keyboardHeight >= 0) {
					if (!bottomBar.consumePendingShow()) {
						bottomBar.setVisibility(View.GONE);
					}
					bottomBar.setTranslationY(keyboardHeight);
				}
			}
		});
	}

	@Override
	public void onViewCleanup() {
		eventBus.unregister(this);
	}

	/**
	 * Only RESULT_OK results are handled. Each request code patches postList or starts the next
	 * step of the cover-image flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 1002 and 10001 put the returned post at the top. A list that was empty before needs
			// a full redraw. Otherwise one insert at index 0 is reported, and the view scrolls
			// there.
			if (requestCode == 1002) {
				if (data == null) {
					return;
				}
				ActiveGZ post = (ActiveGZ) data.getSerializableExtra("active");
				if (post != null && adapter != null && this.postList != null) {
					this.postList.add(0, post.getInfo());
					if (this.postList.size() == 1) {
						adapter.notifyDataSetChanged();
					} else if (this.postList.size() > 1) {
						adapter.notifyItemInserted(0);
					}
					scrollToPosition(0, true, false);
					refreshFooter();
				}

			} else if (requestCode == 10001) {
				if (data == null) {
					return;
				}
				ActiveGZ post = (ActiveGZ) data.getSerializableExtra("active");
				if (post != null && adapter != null && this.postList != null) {
					this.postList.add(0, post.getInfo());
					if (this.postList.size() == 1) {
						adapter.notifyDataSetChanged();
					} else if (this.postList.size() > 1) {
						adapter.notifyItemInserted(0);
					}
					scrollToPosition(0, true, false);
					refreshFooter();
				}
			} else if (requestCode == 1001) {
				if (data == null) {
					return;
				}
				// 返回了最新的post
				VirtualHomePostInfo newPost = (VirtualHomePostInfo) data.getSerializableExtra("info");
				boolean isDeletePost = data.getBooleanExtra("isDelete", false);
				boolean isChange = data.getBooleanExtra("isChange", false);
				int followFlag = data.getIntExtra("isFollow", -1);
				final int position = data.getIntExtra("pos", -1);
				// The post at pos is looked up before any change, for the follow-flag comparison.
				Object object = position > -1 && position < postList.size() ? postList.get(position) : null;
				// With a valid pos, a delete removes the post and notifies pos plus the header
				// count, so pos 2 with one header becomes adapter position 3. A changed follow
				// flag updates every post by that sender. isChange sends the new post as a
				// partial-update payload. Any other case scrolls to the top and asks for a
				// refresh.
				if (newPost != null && this.postList != null && this.postList != null && this.postList.size() > position) {
					if (position > -1) {
						// 判断是否删除
						if (isDeletePost) {
							this.postList.remove(position);
							adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
							refreshFooter();
						} else if (followFlag > -1 && object != null
								&& ((VirtualHomePostInfo) object).getFollowFlag() != followFlag) {
							updateFollowFlag((VirtualHomePostInfo) object, followFlag);
						} else if (isChange) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("newPost", newPost);
							adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), bundle);
						}
					} else {
						scrollToPosition(0, true, true);
					}
				} else {
					scrollToPosition(0, true, true);
				}
			} else if (requestCode == 7011 || requestCode == 7012) {
				if (data == null) {
					logging.Logger.info(activity, "拍照错误，请重试");
					return;
				}
				String path = data.getStringExtra("image-path");
				Log.v("test", "PHOTO_CROP path =" + path);
				if (StringUtil.isNotBlank(path)) {
					backgroundPath = path.startsWith("file://") ? path : ("file://" + path);
					uploadBackgroundImage();
				}
			} else if (requestCode == 3002) {
				if (data == null) {
					return;
				}
				// Type 0 and type 1 read the path from different extras. Type 2 is rejected with a
				// message, and the chosen image is sent to crop with 7012.
				int type = data.getIntExtra("type", -1);
				String tempFilePath = "";
				if (type == 0) {
					tempFilePath = data.getStringExtra("back_with_photo");
				} else if (type == 1) {
					tempFilePath = data.getStringExtra("back_with_token_photo");
				} else if (type == 2) {
					logging.Logger.info(activity, "不支持视频");
					return;
				}
				if (StringUtil.isNotBlank(tempFilePath)) {
					Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempFilePath);
					SocialManager.getInstance().clipImage(activity, null, tempFilePath, 7012);
				} else {
					logging.Logger.info(activity, "拍照错误，请重试");
				}

			} else if (requestCode == 7014) {
				// The camera writes to SocialManager's captured file. That file is sent to crop
				// with 7011 only if it exists.
				if (SocialManager.getInstance().getCapturedFile() != null
						&& SocialManager.getInstance().getCapturedFile().exists()) {
					String tempFilePath = SocialManager.getInstance().getCapturedFile().getPath();
					SocialManager.getInstance().clipImage(activity, null, tempFilePath, 7011);
				} else {
					logging.Logger.info(activity, "拍照错误，请重试");
				}
			} else if (requestCode == 3001) {
				// 从选照片返回
				if (data == null) {
					return;
				}
				List<String> items = new ArrayList<>();
				items = (List<String>) data.getSerializableExtra("back_with_photo");

				// The selected photo paths are passed to the publish screen along with
				// publishFlag.
				if (items.size() > 0) {
					Intent intent = new Intent(activity, PostPublistActivity.class);
					intent.putExtra("list", (Serializable) items);
					intent.putExtra("flag", publishFlag);
					startActivity(intent);
				} else {
					ToastUtil.showShort("最少要选择一张照片哦！");
				}

			}
		}
	}

	/**
	 * replyToId stays -1 unless replyComment has a positive id. Nothing is sent without a
	 * replyPost whose id is positive, but the input is cleared and closed either way.
	 * setInputMode(false) resets replyToId only after sendComment has received its value.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = this.inputEdit.getText().toString().trim();
			if (StringUtil.isBlank(content)) {
				Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (this.replyComment != null && this.replyComment.getId() > 0) {
				replyToId = this.replyComment.getId();
			}
			if (this.replyPost != null && this.replyPost.getId() > 0) {
				sendComment(replyToId, this.replyPost.getId(), content, "", null);
			}
			this.inputEdit.setText("");
			this.setInputMode(false);
			this.bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * shutdown lets diffs already queued finish running. Setting executor to null lets
	 * updateFollowFlag build a new pool if it is called again.
	 */
	@Override
	public void onDestroy() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		super.onDestroy();
	}

	/**
	 * Each action is checked in turn, not as an else chain. Delete and praise or comment events
	 * find their post by id in postList, then remove it or replace it with the sent copy.
	 */
	@Override
	public void onEventMainThread(Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		if ("CircleOfFriendListAct_ACTION_UPDATE_DATA_FROM_NET".equals(action)) {
			lastPostIds = "";
			loadPosts();
		}
		if ("com.calnonia.action.updata.bgd.success".equals(action)) {
			loadUserInfo();
		}
		if (("com.calnonia.action.create.post.success").equals(action)) {
			// Waits 1000 ms, then reloads the first page.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lastPostIds = "";
					loadPosts();
				}
			}, 1000);

		}
		if (("com.calnonia.action.delete.post").equals(action)) {
			VirtualHomePostInfo post = (VirtualHomePostInfo) intent.getSerializableExtra("postInfo");
			if (post == null) {
				return;
			}
			if (this.postList != null && this.postList.size() > 0) {
				for (int i = 0; i < this.postList.size(); i++) {
					if (this.postList.get(i).getId() == post.getId()) {
						this.postList.remove(i);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			refreshFooter();
		}
		if (("com.calnonia.action.praise.post").equals(action)
				|| ("com.calnonia.action.comment.post").equals(action)) {
			VirtualHomePostInfo newPost = (VirtualHomePostInfo) intent.getSerializableExtra("postInfo");
			if (newPost == null) {
				return;
			}
			if (this.postList != null && this.postList.size() > 0) {
				for (int i = 0; i < this.postList.size(); i++) {
					if (this.postList.get(i).getId() == newPost.getId()) {
						this.postList.set(i, newPost);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			refreshFooter();
		}
	}

	/**
	 * Both extra panels are always closed. Closing the input also resets replyToId, so the next
	 * send is a top-level comment unless a comment is chosen again.
	 */
	public void setInputMode(boolean isShow) {
		this.inputVisible = isShow;
		bottomBar.hideFacePanel();
		bottomBar.hideImagePanel();
		if (isShow) {
			bottomBar.setKeyboardVisible(true);
		} else {
			replyToId = -1;
			bottomBar.setKeyboardVisible(false);
		}
	}

	/**
	 * Only events of type 128 redraw the unread-reply entry in the header. Other types are
	 * ignored.
	 */
	@Override
	public void onEventMainThread(TypedPayload event) {
		if (event.getType() == 128) {
			updateNewMessageHint();
		}
	}
}
