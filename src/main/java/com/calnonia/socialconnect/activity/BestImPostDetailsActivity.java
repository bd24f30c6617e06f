/*
 * Shows one post with its images, likes, follow state and a paged comment list in a single
 * RecyclerView, whose adapter carries an inflated post header and an empty-list footer. The post
 * is fetched in setFullscreen, and its success binds the header through bindPostInfo and only then
 * calls loadComments(0); pulling up calls loadComments(1). Likes, saves, follows and comment edits
 * go through ContactHelper callbacks that patch postInfo, the comments list and the labels in
 * place instead of reloading, and they set dataChanged so finish returns the post to the caller.
 * highlightPos ties loading, posting and scrolling together: it marks one comment, the handler
 * scrolls to it, and a scroll-idle check clears it once that row leaves the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.NoScrollListView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostCommentAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.ImageSizeUtil;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.PostDetailBottomBar;
import com.calnonia.socialconnect.view.PostDetailTopBar;
import com.calnonia.socialconnect.view.StackLogosView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import account.AccountManager;
import adapter.ImMessageAdapter;
import analytics.Analytics;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import app.im.send.IMSendManager;
import app.share.ShareHelper;
import com.calnonia.util.ToastUtil;
import progress.ProgressListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestImPostDetailsActivity extends AbsBaseActivity implements View.OnClickListener {

	private SpringView springView;
	private RecyclerView recyclerView;
	private PostCommentAdapter commentAdapter;
	private RelativeLayout rootLayout;
	/**
	 * Pixel distance, a third of the screen height, by which the root layout's bottom must grow
	 * before the layout listener treats the change as the soft keyboard closing.
	 */
	private int stickyThreshold;
	/**
	 * Bottom edge of the author row inside the header, read after layout in bindPostInfo. It is 0
	 * until measured, and while it is 0 the top bar header stays hidden.
	 */
	private int userLayoutBottom;
	private LinearLayout stickyLayout;
	private TextView stickyCommentTxt;
	private View headerView;
	private View footerView;
	private PostDetailBottomBar bottomBar;

	private ImageView genderImg;
	private TextView praiseCountTxt;
	private StackLogosView likeLogosView;
	private RelativeLayout userLayout;
	private CircularLogoImage userHeadImg;
	private TextView userNameTxt;
	private LinearLayout praiseLayout;
	private TextView followTxt;
	private TextView headerCommentTxt;
	private TextView titleTxt;
	private TextView contentTxt;
	private TextView createTimeTxt;
	private NoScrollListView listView;
	/**
	 * Running sum of every vertical scroll delta, compared with userLayoutBottom to decide whether
	 * the top bar shows its header.
	 */
	private int scrollOffset;

	private List<PostComment> comments;
	private ArrayList<CloudContact> likePersons;
	private ArrayList<String> likeLogos;

	/**
	 * dataChanged decides whether finish sets a result at all. resultChanged is sent as isChange;
	 * like, save and comment changes set it, but follow changes do not.
	 */
	private boolean dataChanged;
	private boolean deleted;
	private boolean resultChanged;

	private AccountManager accountManager;

	CusInputBottomBar inputBar;
	EditText inputEdit;
	private ImageView addImg;
	/**
	 * True while the input bar is in typing mode; the layout listener only leaves input mode while
	 * this is set.
	 */
	private boolean inputShowing;
	private PostDetailTopBar topBar;

	private long postId;
	private long homeId;
	private long creatorAid;
	private long targetCommentId;
	private int highlightPos = 0; // 高亮位置，从列表1开始，0表示无高亮
	private long sourceHomeId;
	private SocialManager postHelper;
	private String imagePath; // 要发送的图片路径
	private int[] imageSize;//图片大小
	private PostDetailHandler postDetailHandler;
	/**
	 * -1 means the next comment is top level. A comment id here makes sendComment add a reply
	 * under replyComment. setInputMode(false) resets it.
	 */
	long replyCommentId = -1;
	private int commentCount;
	private VirtualHomePostInfo postInfo;
	private int commentOrder = 3; // 评论排列方式，为3时新评论插到最前
	/**
	 * Row index in the caller's list, echoed back as pos by finish only when it is above -1.
	 */
	private int listPos = -1;
	/**
	 * Sent with every new comment. When it equals AppUrls.errorCodeSecond, it also picks which
	 * count field deleteComment writes and which id the comment detail screen receives.
	 */
	private int commentListType = AppUrls.errorCodeFirst;
	private boolean isShare = false;
	private ImMessageAdapter imageAdapter;
	private ListMenuDialog actionDialog;

	/**
	 * Comment being quoted, set together with replyCommentId by CommentMenuListener; sendComment
	 * inserts the reply at the front of its sub-comment list.
	 */
	PostComment replyComment;
	ClipboardManager clipboardManager;

	/**
	 * When true, the comment button in the bottom bar shows a toast instead of opening the input
	 * bar.
	 */
	private boolean commentForbidden;

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive.
	 * It is passed to the comment adapter in initData and emptied in onDestroy.
	 */
	private static class PostDetailHandler extends Handler {
		private final WeakReference<BestImPostDetailsActivity> activityRef;

		private PostDetailHandler(BestImPostDetailsActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BestImPostDetailsActivity activity = activityRef.get();
			if (activity != null) {
				// what 2 scrolls to the highlighted comment and what 99 hides the loading view.
				// Other codes are ignored, as is every message once the activity has been
				// collected.
				switch (msg.what) {
					case 2:
						activity.scrollToHighlight();
						break;
					case 99:
						activity.refreshView();
						break;
				}
			}
		}
	}


	/**
	 * Fetches one page of comments. action 0 replaces the list and takes the total from num;
	 * action 1 appends and sends the ids already loaded.
	 */
	private void loadComments(int action) {
		String ids = "";
		// Builds a comma list such as 5,8,9 from comments with ids 5, 8 and 9, then drops the
		// trailing comma. With no comments loaded, or for action 0, an empty string is sent.
		if (action == 1 && comments.size() != 0) {
			for (PostComment comment : comments) {
				ids += comment.getId() + ",";
			}
			ids = ids.substring(0, ids.length() - 1);
		}

		ContactHelper.getPostComments(homeId, postId, commentOrder, ids, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				springView.onFinishFreshAndLoad();
				hideLoading();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				springView.onFinishFreshAndLoad();
				// The list is cleared inside the callback, so the old comments stay on screen
				// until the new page arrives.
				if (action == 0) {
					comments.clear();
					commentCount = obj.optInt("num");
				}
				JSONArray list = obj.optJSONArray("list");
				JSONObject item;
				PostComment comment;
				for (int i = 0; i < list.length(); i++) {
					item = list.optJSONObject(i);
					comments.add(comment = new PostComment(item));
					// highlightPos is 1-based within the whole comment list, so position 0 of the
					// adapter stays the header view.
					if (targetCommentId != 0 && targetCommentId == comment.getId()) { // 查找目标评论
						highlightPos = comments.size();
						comment.setChanged(true); //高亮显示
					}
				}

				// The footer is removed first in both branches so it is never added twice; it is
				// shown only when no comments are loaded.
				if (comments.size() == 0) {
					commentAdapter.removeAllFooterView();
					commentAdapter.addFooterView(footerView);
				} else {
					commentAdapter.removeAllFooterView();
				}
				commentAdapter.notifyDataSetChanged();
				stickyCommentTxt.setText(String.format("全部评论（%d）", commentCount));
				headerCommentTxt.setText(String.format("全部评论（%d）", commentCount));
			}
		});

		// These labels are set right after the request is issued, before the callback runs, so
		// they show the count held at that moment; the callback sets them again with the fetched
		// total.
		stickyCommentTxt.setText(String.format("全部评论（%d）", commentCount));
		headerCommentTxt.setText(String.format("全部评论（%d）", commentCount));
	}

	/**
	 * Likes the post, forwarding likeFlag to the server as given. On success the local like count
	 * rises by one and the current user is appended to the liker avatars without refetching the
	 * post.
	 */
	private void likePost(long id, int likeFlag) {
		showWaitDialog();
		ContactHelper.likePost(homeId, id, likeFlag, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				resultChanged = true;
				dismissTipDialog();
				postInfo.setLikeFlag(true);
				postInfo.setLikeCount(postInfo.getLikeCount() + 1);
				if (bottomBar != null) {
					bottomBar.setLikeFlag(postInfo.isLikeFlag());
					bottomBar.setLikeCount(postInfo.getLikeCount());
				}
				// The current account is wrapped as a member so its logo can join the stack;
				// cancelLikePost later finds it again by account id.
				VirtualHomeMember member = new VirtualHomeMember(accountManager.getAccountId(), accountManager.getUserName(),
						accountManager.getLogo(), 1);
				praiseLayout.setVisibility(View.VISIBLE);
				likePersons.add(member);
				likeLogos.add(member.getLogo());
				likeLogosView.setData(likeLogos);

				Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_thumbsup");
			}
		});
	}

	/**
	 * Runs for handler message 2. Adapter position highlightPos is the highlighted comment because
	 * the header sits at position 0. Setting the suppress flag arms the scroll-idle check in
	 * bindListeners, which clears the highlight once that row scrolls out of view.
	 */
	private void scrollToHighlight() {
		if (recyclerView == null || commentAdapter == null) return;
		recyclerView.scrollToPosition(highlightPos);
		commentAdapter.setSuppressEmptyRefresh(true);
	}

	private void refreshView() {
		hideLoading();
	}

	@Override
	protected void initViews(View root) {
		accountManager = AccountManager.getInstance();
		clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		topBar = (PostDetailTopBar) findViewById(R.id.topbar);
		topBar.setHeaderVisible(false);
		topBar.setOnItemClickListener(new PostDetailTopBar.TopBarListener() {
			@Override
			public void onAction(int action) {
				// Top bar actions: 3 leaves input mode and closes the screen, 2 toggles following
				// the post author, and 1 runs sharePost.
				switch (action) {
					case 3:
						setInputMode(false);
						finish();
						break;
					case 2:
						if (!checkStatusValid()) return;
						if (postInfo == null) return;
						if (postInfo.getFollowFlag() == 0) {
							followUser(postInfo.getSender().getAccountId(), postInfo.getSender().getName());
						} else {
							unfollowUser(postInfo.getSender().getAccountId());
						}
						break;
					case 1:
						sharePost();
						break;
				}
			}
		});

		postDetailHandler = new PostDetailHandler(this);
		// For example, a 1920 px tall screen gives a threshold of 640 px.
		stickyThreshold = DensityUtil.getScreenHeight(activity) / 3;
		initData();
		findViews();
	}

	/**
	 * Finds the activity views, inflates the post header and the no-comments footer, and keeps
	 * references to the header widgets. The header's image list is driven by ImMessageAdapter.
	 */
	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl);
		inputBar = (CusInputBottomBar) findViewById(R.id.bottombar);
		inputEdit = inputBar.getIM_Text_Edit();
		addImg = inputBar.getAddImg();
		inputBar.setSendListener(this);

		springView = (SpringView) this.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		stickyLayout = (LinearLayout) this.findViewById(R.id.susLl);
		stickyCommentTxt = (TextView) this.findViewById(R.id.susCommentTxt);
		bottomBar = (PostDetailBottomBar) findViewById(R.id.bottomBar);

		// The RecyclerView's parent is passed only for layout params, with attach set to false;
		// the header is attached later through the adapter instead.
		headerView = activity.getLayoutInflater().inflate(
				R.layout.header_best_im_post_detail, (ViewGroup) recyclerView.getParent(), false);
		footerView = activity.getLayoutInflater().inflate(
				R.layout.footer_post_details, (ViewGroup) recyclerView.getParent(), false);

		genderImg = (ImageView) headerView.findViewById(R.id.genderImg);
		praiseCountTxt = (TextView) headerView.findViewById(R.id.praise_total_count);
		likeLogosView = (StackLogosView) headerView.findViewById(R.id.come_from_logos);
		praiseLayout = (LinearLayout) headerView.findViewById(R.id.praiseLl);
		userHeadImg = (CircularLogoImage) headerView.findViewById(R.id.user_head);
		userLayout = (RelativeLayout) headerView.findViewById(R.id.userRl);
		userNameTxt = (TextView) headerView.findViewById(R.id.tv_username);
		followTxt = (TextView) headerView.findViewById(R.id.followTxt);
		headerCommentTxt = (TextView) headerView.findViewById(R.id.commentTxt);
		titleTxt = (TextView) headerView.findViewById(R.id.titleTxt);
		contentTxt = (TextView) headerView.findViewById(R.id.tv_content);

		createTimeTxt = (TextView) headerView.findViewById(R.id.tv_create_time);

		listView=headerView.findViewById(R.id.listview);

		imageAdapter = new ImMessageAdapter(activity);
		listView.setAdapter(imageAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setHasFixedSize(true);

		springView.setHeader(new SpringHeader(activity));
		springView.setFooter(new SpringFooter(activity));
		springView.setType(SpringView.Type.FOLLOW);
		// Adding the header shifts comment i to adapter position i + 1, which is the offset
		// highlightPos relies on.
		commentAdapter.addHeaderView(headerView);

		recyclerView.setAdapter(commentAdapter);
		bindListeners();
		hideLoading();
	}

	/**
	 * Strict membership check through isMember, used before actions that change data; onAuthFailed
	 * runs when it refuses.
	 */
	private boolean checkStatusValid() {
		boolean isMember = isMember();
		if (!isMember) {
			onAuthFailed();
		}
		return isMember;
	}

	/**
	 * Looser variant through isMemberLoose, used by sharePost.
	 */
	private boolean checkJoinStatus() {
		boolean ret = isMemberLoose();
		if (!ret) {
			onAuthFailed();
		}
		return ret;
	}

	private void onAuthFailed() {
	}

	/**
	 * Deletes the comment at list index pos. On success the total drops by one, the row is removed
	 * locally, and the footer returns when the list becomes empty. CommentMenuListener also calls
	 * this.
	 */
	final void deleteComment(long id, final int pos) {
		showWaitDialog();
		ContactHelper.deletePostComment(id, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				resultChanged = true;
				if (postInfo != null) commentCount--;
				dismissTipDialog();
				comments.remove(pos);
				if (comments.size() == 0) {
					commentAdapter.addFooterView(footerView);
				}

				// Lists of type errorCodeSecond store the total as allCommentCount; every other
				// type stores it as commentsNum.
				if (commentListType == AppUrls.errorCodeSecond) {
					postInfo.setAllCommentCount(commentCount);
				} else {
					postInfo.setCommentsNum(commentCount);
				}
				highlightPos = pos;
				// With the suppress flag off, the scroll-idle listener leaves highlightPos alone.
				commentAdapter.setSuppressEmptyRefresh(false);
				commentAdapter.notifyDataSetChanged();

				stickyCommentTxt.setText(String.format("全部评论（%d）", commentCount));
				headerCommentTxt.setText(String.format("全部评论（%d）", commentCount));
			}
		});
	}

	/**
	 * Likes the comment at list index pos and updates its count and flag locally. highlightPos
	 * becomes pos + 1, turning the 0-based index into the 1-based highlight, so index 2 gives 3.
	 */
	private void likeComment(final PostComment comment, final int pos) {
		showWaitDialog();
		ContactHelper.likePostComment(comment.getId(), new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dismissTipDialog();
				comment.setLikeCount(comment.getLikeCount() + 1);
				comment.setLikeFlag(true);
				highlightPos = pos + 1;
				commentAdapter.setSuppressEmptyRefresh(false);
				commentAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Mirror of likeComment: clears the flag and lowers the count by one, with no lower bound on
	 * the count.
	 */
	private void unlikeComment(final PostComment comment, final int pos) {
		showWaitDialog();
		ContactHelper.unlikePostComment(comment.getId(), new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dismissTipDialog();
				comment.setLikeFlag(false);
				comment.setLikeCount(comment.getLikeCount() - 1);
				highlightPos = pos + 1;
				commentAdapter.setSuppressEmptyRefresh(false);
				commentAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Reports the comment with the chosen reason label; CommentReportListener calls it with the
	 * label tapped in the reasons menu.
	 */
	final void reportComment(long commentId, String reason) {
		showWaitDialog();
		ContactHelper.reportPostComment(commentId, reason, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dismissTipDialog();
				showToast("投诉成功");
			}
		});
	}

	/**
	 * Saves the post and raises the save count locally; bottomBar is updated only when it exists.
	 */
	private void collectPost(long postId) {
		showWaitDialog();
		ContactHelper.collectPost(postId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				resultChanged = true;
				dismissTipDialog();
				postInfo.setSaveFlag(true);
				postInfo.setSaveCount(postInfo.getSaveCount() + 1);

				if (bottomBar != null) {
					bottomBar.setSaveFlag(postInfo.isSaveFlag());
					bottomBar.setSaveCount(postInfo.getSaveCount());
				}

				Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_collect");
			}
		});
	}

	/**
	 * Unlikes the post. The like count is lowered only while it is above zero, so it never goes
	 * negative.
	 */
	private void cancelLikePost(long id) {
		showWaitDialog();
		ContactHelper.cancelLikePost(homeId, id, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				resultChanged = true;
				dismissTipDialog();
				postInfo.setLikeFlag(false);
				if (postInfo.getLikeCount() > 0)
					postInfo.setLikeCount(postInfo.getLikeCount() - 1);
				if (bottomBar != null) {
					bottomBar.setLikeFlag(postInfo.isLikeFlag());
					bottomBar.setLikeCount(postInfo.getLikeCount());
				}
				// 从点赞列表中移除自己
				int index = -1;
				// The loop has no break, so when the account appears more than once the last match
				// is removed; entries at 1 and 4 remove index 4.
				for (int i = 0; i < likePersons.size(); i++) {
					if (likePersons.get(i) != null && likePersons.get(i).getAccountId() == accountManager.getAccountId()) {
						index = i;
					}
				}
				if (index > -1) {
					likePersons.remove(index);
					// Logos are rebuilt from likePersons instead of removed by index, because null
					// persons have no logo entry and the two lists' indices can differ.
					likeLogos.clear();
					for (CloudContact likePerson : likePersons) {
						if (likePerson != null) {
							likeLogos.add(likePerson.getLogo());
						}
					}
					likeLogosView.setData(likeLogos);
				}
			}
		});
	}

	/**
	 * Unsaves the post; the save count stops at zero.
	 */
	private void cancelCollectPost(long postId) {
		showWaitDialog();
		ContactHelper.cancelCollectPost(postId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				resultChanged = true;
				dismissTipDialog();
				postInfo.setSaveFlag(false);
				if (postInfo.getSaveCount() > 0)
					postInfo.setSaveCount(postInfo.getSaveCount() - 1);
				if (bottomBar != null) {
					bottomBar.setSaveFlag(postInfo.isSaveFlag());
					bottomBar.setSaveCount(postInfo.getSaveCount());
				}
			}
		});
	}

	/**
	 * Copies a freshly fetched post into the header, top bar and bottom bar. It replaces the liker
	 * lists, trims paid content, takes the comment count from the post and schedules a read of the
	 * author row's bottom edge.
	 */
	private void bindPostInfo(final VirtualHomePostInfo postInfo) {
		String content = postInfo.getContent();
		String title = postInfo.getTitle();
		if (postInfo.getCtime() > 0) {
			createTimeTxt.setText(DateUtil.formatChatTimeMillis(postInfo.getCtime()));
		}

		// Both branches clear likePersons and likeLogos, so a refresh never keeps likers from an
		// earlier fetch. Null persons get no logo.
		if (postInfo.getLikePersonList() != null && postInfo.getLikePersonList().size() != 0) {
			praiseLayout.setVisibility(View.VISIBLE);

			likePersons.clear();
			likeLogos.clear();
			likePersons.addAll(postInfo.getLikePersonList());
			for (CloudContact likePerson : likePersons) {
				if (likePerson != null) {
					likeLogos.add(likePerson.getLogo());
				}
			}
			likeLogosView.setData(likeLogos);
		} else {
			likePersons.clear();
			likeLogos.clear();
			praiseLayout.setVisibility(View.GONE);
		}

		if (StringUtil.isNotBlank(content)) {
			// Paid preview: for a priced post with a preview length that the viewer has neither
			// bought nor written, only the first getSeeContent characters are shown. For example,
			// 100 characters with a preview of 30 keeps characters 0 to 29, while a preview of 99
			// or more keeps the whole text.
			if (postInfo.getPrice() > 0.0
					&& postInfo.getSeeContent() > 0
					&& !postInfo.isBuyFlag()
					&& postInfo.getSender().getAccountId() != AccountManager.getInstance().getAccountId()
					&& postInfo.getSeeContent() < (content.length() - 1)) {
				content = content.substring(0, postInfo.getSeeContent());
			}
			contentTxt.setVisibility(View.VISIBLE);
			// Face markup is turned into images first and URLs are linked second, both on the
			// possibly trimmed text.
			SpannableString span = RichTextUtils.linkifyUrls(RichTextUtils.applyFaces(new SpannableString(content), activity, contentTxt), activity);
			contentTxt.setText(span);
		} else {
			contentTxt.setVisibility(View.GONE);
		}

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(title)) {
			SpannableString contentSpan = new SpannableString(title);
			contentSpan.setSpan(new TextAppearanceSpan(activity, R.style.TextPostDetails), 0, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 拼接字符串
			spannableStringBuilder.append(contentSpan);
		}
		if (TextUtils.isEmpty(spannableStringBuilder)) {
			titleTxt.setVisibility(View.GONE);
		} else {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(spannableStringBuilder);
		}

		imageAdapter.setMessages(postInfo.getChatImList());
		imageAdapter.notifyDataSetChanged();


		// Taken from the post here; loadComments(0) replaces it with the list total once the
		// comments arrive.
		commentCount = postInfo.getCommentsNum();
		CloudContact sender = postInfo.getSender();
		if (sender != null) {
			topBar.bindData(sender.getLogo(), sender.getName(), postInfo.getFollowFlag(), sender.getGender());
			// The follow button is hidden on the viewer's own post. For other posts its text,
			// background and color follow getFollowFlag, where 1 means followed.
			if (sender.getAccountId() == AccountManager.getInstance().getAccountId()) {
				followTxt.setVisibility(View.GONE);
				topBar.setFollowed(false);
			} else {
				followTxt.setText(postInfo.getFollowFlag() == 1 ? "已关注" : "关注");
				followTxt.setBackgroundResource(postInfo.getFollowFlag() == 1
						? R.drawable.bg_txt_post_follow_pressed : R.drawable.bg_txt_post_follow_normal);
				followTxt.setTextColor(ContextCompat.getColor(activity, postInfo.getFollowFlag() == 1
						? R.color.public_txt_color_b5b5b5 : R.color.black));
				topBar.setFollowed(true);
			}
			// Genders 1 and 2 pick the specific icons; any other value keeps the neutral icon.
			int drawableRes = R.drawable.icon_public_gender_boy_or_girl;
			if (sender.getGender() == 1) {
				drawableRes = R.drawable.icon_public_gender_boy;
			} else if (sender.getGender() == 2) {
				drawableRes = R.drawable.icon_public_gender_girl;
			}
			genderImg.setImageResource(drawableRes);
			userNameTxt.setText(sender.getName());
			userHeadImg.loadLogo(activity, ImageUrlUtil.getFullUrl(sender.getLogo(), AppUrls.currentDomain), 4);
		} else {
			followTxt.setVisibility(View.GONE);
		}

		// Deferred with post so the bottom is read after the header has been laid out; until then
		// userLayoutBottom keeps its previous value.
		userLayout.post(new Runnable() {
			@Override
			public void run() {
				userLayoutBottom = userLayout.getBottom();
			}
		});

		bottomBar.bindData(postInfo.isSaveFlag(), postInfo.isLikeFlag(), postInfo.isDuiFlag(), postInfo.getSaveCount(),
				postInfo.getLikeCount(), commentCount, postInfo.getDuiCount());
	}

	/**
	 * Builds share data for the post after the loose membership check. The share text is the
	 * title, else the first 20 characters of the content, else a label chosen by post type 1 to 4,
	 * else an empty string.
	 */
	private void sharePost() {
		if (postInfo != null) {
			final VirtualHomeMember loginMember = postInfo.getLookerMember();
			if (!checkJoinStatus()) return;
			boolean isOwner = postInfo.getSender().getAccountId() == accountManager.getAccountId();
			boolean distribute = false;
			boolean advise = false;
			if (!isOwner && loginMember != null) {
				if ("1".equals(loginMember.getTitle())) {
					distribute = true;
				} else if ("2".equals(loginMember.getTitle())) {
					advise = true;
				}
			}
			int signStr = postInfo.getShareSign();
			String shareUrl = AppUrls.quanliaoDetailsUrl + postId;
			ShareContent shareContent = new ShareContent();
			shareContent.setUrl(shareUrl);
			shareContent.setWxUrl(shareUrl);
			shareContent.setTitle("分享");
			String filterContent;
			if (!TextUtils.isEmpty(postInfo.getTitle())) {
				filterContent = postInfo.getTitle();
			} else {
				filterContent = postInfo.getContent();
				if (!TextUtils.isEmpty(filterContent)) {
					if (filterContent.length() > 20)
						filterContent = filterContent.substring(0, 20);
				} else {
					if (postInfo.getType() == 1) {
						filterContent = "文";
					} else if (postInfo.getType() == 2) {
						filterContent = "图";
					} else if (postInfo.getType() == 3) {
						filterContent = "音频";
					} else if (postInfo.getType() == 4) {
						filterContent = "视频";
					} else {
						filterContent = "";
					}
				}
			}
			shareContent.setContent(filterContent);
			shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
		}
	}

	/**
	 * Sends the post as a one-to-one chat message to each account in a comma-separated id list, so
	 * 12,34 sends two messages. Each message carries the post id as its text with file type 12 and
	 * is queued through IMSendManager. A non-numeric id makes Long.parseLong throw and stops the
	 * loop.
	 */
	private void sendForwardMessages(String newIds) {
		String[] personsId = newIds.split(",");
		for (int i = 0; i < personsId.length; i++) {
			long id = Long.parseLong(personsId[i]);
			IM forwardIm = new IM();
			forwardIm.setSendToNet(true);
			forwardIm.setAccountId(AccountManager.getInstance().getAccountId());//消息发送依据
			forwardIm.setFromAccount(AccountManager.getInstance().getAccountId());//来源用户id
			forwardIm.setRoomType(0);
			forwardIm.setToAccount(id);
			forwardIm.setFileType(12);
			forwardIm.setDate(System.currentTimeMillis());
			forwardIm.setMsg("" + postInfo.getId());
			forwardIm.setNeedToUpload(false);
			forwardIm.setStatus(0);
			// The conversation thread is looked up or created from the message itself, so the
			// account fields above must be set first.
			forwardIm.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, forwardIm, 0));
			IMSendManager.getInstance().submit(activity, 6, forwardIm);
		}

		ToastUtil.show("已分享");
		Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_QjFriend");
	}

	/**
	 * Creates the comment list handed to PostCommentAdapter together with the handler, plus the
	 * empty liker lists that bindPostInfo fills.
	 */
	private void initData() {
		comments = new ArrayList<>();
		commentAdapter = new PostCommentAdapter(activity, comments, true, postDetailHandler);
		postHelper = SocialManager.getInstance();
		likePersons = new ArrayList<>();//点赞的人的信息
		likeLogos = new ArrayList<>();//点赞的人的头像
	}

	/**
	 * Lets the base class handle the result first. Request code 3 is ignored. Any other code, such
	 * as 4 from the image button, opens the media picker when the first permission is external
	 * storage and it was granted. The result is always reported as handled.
	 */
	@Override
	public boolean onRequestPermissionsResult2(int requestCode,
	                                           IPermissionEnum.PERMISSION[] requestPermissions,
	                                           boolean[] requestGrantResults) {
		if (super.onRequestPermissionsResult2(requestCode, requestPermissions, requestGrantResults)) {
			return true;
		}

		switch (requestCode) {
			case 3:
				break;
			default:
				if (requestPermissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE) {
					if (requestGrantResults[0]) {
						SocialManager.getInstance().pickMedia(activity, true, false, 1);
					}
				}
				break;
		}
		return true;
	}

	/**
	 * While no post is loaded, everyone passes. Otherwise the viewer needs a looker member with a
	 * non-zero account, status 1 and a title other than 0, 6 or 7.
	 */
	public boolean isMember() {
		if (postInfo == null) return true;
		VirtualHomeMember member = postInfo.getLookerMember();
		return member != null && member.getAccountId() != 0 && member.getTitle() != null
				&& !member.getTitle().equals("0") && !member.getTitle().equals("6") && !member.getTitle().equals("7")
				&& member.getStatus() == 1;
	}

	/**
	 * Same as isMember except that titles 6 and 7 also pass; only title 0 is refused.
	 */
	public boolean isMemberLoose() {
		if (postInfo == null) return true;
		VirtualHomeMember member = postInfo.getLookerMember();
		return member != null
				&& member.getAccountId() != 0
				&& member.getTitle() != null
				&& !member.getTitle().equals("0")
				&& member.getStatus() == 1;
	}

	/**
	 * Both modes hide the face and image panels. Leaving input mode also drops any pending quote
	 * by resetting replyCommentId to -1.
	 */
	public void setInputMode(boolean input) {
		inputShowing = input;
		if (inputShowing) {
			inputBar.hideFacePanel();
			inputBar.hideImagePanel();
			inputBar.setKeyboardVisible(true);
		} else {
			replyCommentId = -1;
			inputBar.hideFacePanel();
			inputBar.hideImagePanel();
			inputBar.setKeyboardVisible(false);
		}
	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	/**
	 * Returns a result only when dataChanged is set. The caller receives the updated post as info,
	 * its list row as pos when known, and the isDelete and isChange flags.
	 */
	@Override
	public void finish() {

		if (dataChanged) {
			Intent it = new Intent();
			if (postInfo != null) it.putExtra("info", postInfo);
			if (listPos > -1) it.putExtra("pos", listPos);
			it.putExtra("isDelete", deleted);
			it.putExtra("isChange", resultChanged);
			setResult(RESULT_OK, it);
		}

		super.finish();
	}

	/**
	 * Missing long and int extras read as 0, so without commentId no comment is targeted and pos
	 * comes back as 0. commentPos can seed highlightPos before any comment loads. sourceHomeId
	 * keeps the opening home id for new comments.
	 */
	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras == null) return;
		postId = extras.getLong("id");
		homeId = extras.getLong("homeId");
		sourceHomeId = homeId;
		creatorAid = extras.getLong("creatorAid");
		targetCommentId = extras.getLong("commentId");
		highlightPos = extras.getInt("commentPos", 0);
		listPos = extras.getInt("pos");
		isShare = extras.getBoolean("isShare");
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.activity_best_im_post_details;
	}

	/**
	 * Looks up the platform's status bar height dimension by name and returns 0 when that resource
	 * is not found.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	private void bindListeners() {
		followTxt.setOnClickListener(this);
		userHeadImg.setOnClickListener(this);

		// A root bottom that moves down by more than stickyThreshold is read as the keyboard
		// closing, for example 1000 to 1800 with a 640 threshold. Zero bottoms are skipped so the
		// first layout does not count, and an open face or image panel keeps input mode.
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop
					, int oldRight, int oldBottom) {
				//软键盘隐藏时，退出输入模式
				if (inputBar.getFaceviewVisibility() == View.GONE &&
						inputBar.getImgviewVisibility() == View.GONE &&
						inputShowing && oldBottom != 0 && bottom != 0 && (bottom - oldBottom > stickyThreshold)) {
					setInputMode(false);
					bottomBar.setVisibility(View.VISIBLE);
					inputBar.setVisibility(View.GONE);
				}
			}
		});

		bottomBar.setOnItemClickListener(new PostDetailBottomBar.BottomBarListener() {

			@Override
			public void onAction(int action) {
				// Bottom bar actions: 0 toggles save, 1 toggles like unless the post is already
				// disliked, 2 opens the input bar, and 4 scrolls to the first comment, whose
				// adapter position equals the header count.
				switch (action) {
					case 0:
						if (!checkStatusValid()) return;
						if (postInfo == null) return;
						if (!postInfo.isSaveFlag()) collectPost(postInfo.getId());
						else cancelCollectPost(postInfo.getId());
						break;
					case 1:
						if (!checkStatusValid()) return;
						if (postInfo == null) return;
						if (postInfo.isDuiFlag()) {
							showToast("你已经踩过");
							return;
						}
						if (!postInfo.isLikeFlag()) likePost(postInfo.getId(), 1);
						else cancelLikePost(postInfo.getId());
						break;
					case 2:
						if (commentForbidden) { //评论权限
							showToast("禁止评论");
							return;
						}
						bottomBar.setVisibility(View.GONE);
						inputBar.setVisibility(View.VISIBLE);
						inputEdit.setFocusable(true);
						inputEdit.requestFocus();
						setInputMode(true);
						break;
					case 4:
						recyclerView.smoothScrollToPosition(commentAdapter.getHeaderLayoutCount());
						break;
					default:
				}
			}
		});

		// The scan uses the full post content from postInfo, not the paid preview shown in
		// contentTxt.
		contentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (postInfo == null) return;
				String datastr = postInfo.getContent();
				SpannableString span = RichTextUtils.linkifyUrls(new SpannableString(datastr), activity);
				// Opens the first URL found in the post body; the match covers only the URL itself.
				Pattern patternUrl = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
				Matcher matcherUrl = patternUrl.matcher(span);
				if (matcherUrl.find()) {
					String url = matcherUrl.group();
					if (!TextUtils.isEmpty(url)) {
						KeyboardUtil2.openHelpPageWithHeader(activity, url, true);
					}
				}
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
						int firstCompletelyVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
						// Runs only while the suppress flag is set and highlightPos points into
						// the loaded data. When the highlighted row lies above the first visible
						// position or past the last one, its highlight is cleared and highlightPos
						// drops to 0; highlightPos 3 with rows 5 to 12 visible clears it.
						if (commentAdapter.isSuppressEmptyRefresh()
								&& highlightPos != 0
								&& commentAdapter.getData() != null
								&& commentAdapter.getData().size() >= highlightPos) {
							int lastCompletelyVisibleItemPosition = linearManager.findLastVisibleItemPosition();
							if (firstCompletelyVisibleItemPosition > highlightPos) {
								commentAdapter.getData().get(highlightPos - 1).setChanged(false);
								commentAdapter.notifyDataSetChanged();
								highlightPos = 0;
							} else if (lastCompletelyVisibleItemPosition < highlightPos) {
								commentAdapter.getData().get(highlightPos - 1).setChanged(false);
								commentAdapter.notifyDataSetChanged();
								highlightPos = 0;
							}
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//判断是recyclerview处于的状态
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
					//获取第一个可见的item position
					int position = linearManager.findFirstVisibleItemPosition();
					// Position 0 is the header. Its bottom edge is measured in window coordinates
					// below the top bar and status bar, and the sticky comment bar appears only
					// once that edge is within 49 dp. For example, 600 - 150 - 60 = 390 px keeps
					// the bar hidden when 49 dp is 147 px.
					if (position == 0) {
						View firstView = linearManager.findViewByPosition(position);
						int[] locationTemp = new int[2];
						firstView.getLocationInWindow(locationTemp);
						int itemTop = locationTemp[1] + firstView.getHeight() - topBar.getHeight() - getStatusBarHeight();
						if (itemTop > DensityUtil.dpToPx(activity, 49)) {
							stickyLayout.setVisibility(View.GONE);
						} else {
							stickyLayout.setVisibility(View.VISIBLE);
						}
					} else {
						stickyLayout.setVisibility(View.VISIBLE);
						topBar.setHeaderVisible(true);
					}
					// This check runs on every scroll after the branch above, so it decides the
					// final top bar header state.
					scrollOffset += dy;
					if (scrollOffset >= userLayoutBottom && userLayoutBottom != 0) {
						topBar.setHeaderVisible(true);
					} else {
						topBar.setHeaderVisible(false);
					}
				}
			}
		});

		inputBar.setOnInputImgClickListener(new CusInputBottomBar.OnInputImgClickListener() {
			@Override
			public void onInputImgClick(int action) {
				// Image actions: 0 picks a picture, first closing the face panel and keyboard; 1
				// discards the picked picture.
				if (action == 0) {
					// 选择图片
					inputBar.hideFacePanel();
					inputBar.setKeyboardVisible(false);
					// Request code 4 comes back to onRequestPermissionsResult2, whose default
					// branch opens the picker.
					requestPermissionsWithCode(4, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
				} else if (action == 1) {
					// 取消已选图片
					imagePath = "";
					inputBar.setCancelImgVisibility(View.GONE);
				}
			}
		});

		springView.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() { //刷新帖子和评论
				// The highlight and suppress flag are dropped before the list is replaced;
				// setFullscreen(true) then refetches the post and, after it, the first comment
				// page.
				highlightPos = 0;
				recyclerView.scrollToPosition(highlightPos);
				commentAdapter.setSuppressEmptyRefresh(false);
				BestImPostDetailsActivity.this.setFullscreen(true);
			}

			@Override
			public void onLoadMore() { //加载更多评论
				loadComments(1);
			}
		});

		commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// position is compared against comments, so positions past the last comment are
				// ignored.
				int commentSize = comments.size();
				if (commentSize - 1 < position) {
					return;
				}
				if (!checkStatusValid()) return;

				// Any current highlight is cleared before the menu opens; highlightPos - 1 is its
				// list index.
				if (highlightPos > 0 && comments.size() >= highlightPos) {
					commentAdapter.getData().get(highlightPos - 1).setChanged(false);
					commentAdapter.notifyDataSetChanged();
					highlightPos = 0;
				}
				showCommentMenu(commentAdapter.getItem(position), position);
			}
		});
		commentAdapter.setListener(new PostCommentAdapter.CommentActionListener() {
			@Override
			public void onCommentAction(int action, int pos) {

				int commentSize = comments.size();
				if (commentSize - 1 < pos) {
					return;
				}
				if (!checkStatusValid()) return;

				final PostComment comment = commentAdapter.getItem(pos);

				// Actions: 0 deletes, 1 opens the comment detail, 2 shows the menu, 3 toggles the
				// like, and 4 opens the commenter's home.
				switch (action) {
					case 0:
						deleteComment(comment.getId(), pos);
						break;
					case 1:
						if (postInfo == null) return;
						long type_id = postId;
						// For errorCodeSecond lists the detail screen gets the post's active id
						// instead of the post id. The final argument 5 matches the request code
						// onActivityResult uses to merge the detail screen's changes.
						if (commentListType == AppUrls.errorCodeSecond)
							type_id = postInfo.getActiveId();

						SocialActivityLauncher.openCommentDetail(activity, comment, homeId, type_id, sourceHomeId, 0, false, postInfo.getLookerMember(), pos, false, commentListType, 5);
						break;
					case 2:
						showCommentMenu(comment, pos);
						break;
					case 4:
						SocialActivityLauncher.openUserHomeByHomeId(activity, comment.getMember().getAid(), homeId);
						break;
					case 3:
						if (comment.isLikeFlag()) unlikeComment(comment, pos);
						else likeComment(comment, pos);
						break;
				}
			}
		});

		likeLogosView.setOnItemClickAndLayoutOkListener(new StackLogosView.LogoListener() {
			@Override
			public void onItemClicked(int pos) {
				if (postInfo == null) return;
				// Ignores a logo index beyond likePersons.
				if (likePersons.size() - 1 < pos) return;

				SocialActivityLauncher.openUserHomeByHomeId(activity, likePersons.get(pos).getAccountId(), homeId);
			}

			@Override
			public void onMoreClicked() {
				if (postInfo == null) return;
				VirtualHomeInfo homeInfo = postInfo.getHomeInfo();
				if (homeInfo != null) {
					SocialActivityLauncher.openPostPraise(activity,
							homeId, homeInfo.getName(), 0, postId, creatorAid, true);
				}
			}

			@Override
			public boolean onAllShownCheck(boolean allShow) {
				// When the stack cannot show every logo, the label shows the full like count, the
				// stack is laid out again after the current pass, and the label opens the liker
				// list. Otherwise the label stops reacting to taps.
				if (!allShow) {
					praiseCountTxt.setText(String.format("等%d人赞", postInfo.getLikeCount()));
					likeLogosView.post(new Runnable() {
						@Override
						public void run() {
							likeLogosView.layoutItems(true);
						}
					});
					praiseCountTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (postInfo == null) return;
							VirtualHomeInfo homeInfo = postInfo.getHomeInfo();
							if (homeInfo != null) {
								SocialActivityLauncher.openPostPraise(activity,
										homeId, homeInfo.getName(), 0, postId, creatorAid, true);
							}
						}
					});
				} else {
					praiseCountTxt.setClickable(false);
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open input bar and restores the bottom bar; only a second press
		// leaves the screen.
		if (inputBar != null && inputBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.VISIBLE);
			inputBar.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Row 0 of each menu is the comment itself as name:content and has no action. The viewer's own
	 * comments get copy and delete. Other comments get quote and copy, plus delete when the viewer
	 * is the receiver or canReply holds, and report otherwise; CommentMenuListener handles those.
	 */
	private void showCommentMenu(final PostComment comment, final int pos) {

		String message = comment.getMember().getName() + ":" + comment.getContent();

		if (comment.getMember().getAid() == AccountManager.getInstance().getAccountId()) {
			String[] items = {message, "复制", "删除"};
			int[] colors = {1, -2, -1};
			actionDialog = new ListMenuDialog(activity, items, colors, true);
			actionDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

				@Override
				public void onItemSelected(BaseAdapter adapter, int position) {
					if (position == 2) {
						deleteComment(comment.getId(), pos);
					} else if (position == 1) {
						ClipData plainText = ClipData.newPlainText("Label", comment.getContent());
						clipboardManager.setPrimaryClip(plainText);
						Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Boolean delete = false;
			if (comment.getReceiverAid() == accountManager.getAccountId() || canReply())
				delete = true;
			String[] items = null;
			int[] colors = null;
			if (delete) {
				items = new String[]{message, "引用", "复制", "删除"};
				colors = new int[]{1, -2, -2, -1};
			} else {
				items = new String[]{message, "引用", "复制", "投诉"};
				colors = new int[]{1, -2, -2, -1};
			}
			final Boolean isDelete = delete;
			actionDialog = new ListMenuDialog(activity, items, colors, true);
			actionDialog.setListener(new CommentMenuListener(this, isDelete, comment, pos));
		}

		if (actionDialog != null && !actionDialog.isShowing()) {
			actionDialog.showAtBottom();
		}
	}

	/**
	 * Throws if the post is missing; a missing home info or home person means no admin rights.
	 */
	private boolean canReply() {
		boolean isMember = isMember();
		VirtualHomeInfo homeInfo = postInfo.getHomeInfo();
		// Admin rights need the home person's title to be 2 or 1, combined with strict membership.
		boolean isCreator = homeInfo != null && homeInfo.getHomePerson() != null
				&& (homeInfo.getHomePerson().getTitle().equals("2")
				|| homeInfo.getHomePerson().getTitle().equals("1"));
		return isMember && isCreator;
	}

	/**
	 * On success marks the author as followed in postInfo, the header button and the top bar. It
	 * sets dataChanged but not resultChanged, and a failure only closes the wait dialog.
	 */
	private void followUser(long accountId, final String accountName) {
		showWaitDialog();
		ContactHelper.followUser(accountId, accountName, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				dismissTipDialog();
				postInfo.setFollowFlag(1);
				followTxt.setText("已关注");
				followTxt.setBackgroundResource(R.drawable.bg_txt_post_follow_pressed);
				followTxt.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_b5b5b5));
				topBar.setFollow(1);
			}
		});
	}

	/**
	 * Reverse of followUser, restoring the unfollowed text, background, color and top bar state.
	 */
	private void unfollowUser(long accountId) {
		showWaitDialog();
		ContactHelper.unfollowUser(accountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				dismissTipDialog();
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				dataChanged = true;
				dismissTipDialog();
				postInfo.setFollowFlag(0);
				followTxt.setText("关注");
				followTxt.setBackgroundResource(R.drawable.bg_txt_post_follow_normal);
				followTxt.setTextColor(ContextCompat.getColor(activity, R.color.black));
				topBar.setFollow(0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending handler message so no queued scroll or refresh runs after destroy;
		// the header image player is released next.
		if (postDetailHandler != null) {
			postDetailHandler.removeCallbacksAndMessages(null);
		}
		if (imageAdapter != null) {
			imageAdapter.releasePlayer();
		}
	}

	@Override
	public void onEventMainThread(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// For a title refresh about this post's home, marks the viewer as an active member with
		// status 1 and the current account id. It takes the new title, or keeps the old one when
		// none is sent, and later isMember checks read these values.
		if ("HallIMListController_INTENT_REFRESH_TITLE_INFO".equals(action)) {
			if (postInfo == null)
				return;

			long homeId = intent.getLongExtra("homeId", 0);
			if (homeId != postInfo.getHomeId()) return;
			if (postInfo.getLookerMember() == null) return;
			postInfo.getLookerMember().setStatus(1);
			String title = intent.getStringExtra("title");
			if (TextUtils.isEmpty(title)) {
				title = postInfo.getLookerMember().getTitle();
			}
			postInfo.getLookerMember().setTitle(title);
			postInfo.getLookerMember().setAccountId(AccountManager.getInstance().getAccountId());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imageAdapter != null) {
			imageAdapter.stopPlayback();
		}
	}

	@Override
	public void registerEvents() {
		eventBus.register(this);
	}

	/**
	 * Besides the base behavior, fetches the post. A not-found error replaces the header, footer
	 * and input bar with an empty view. Success rebinds the header and reloads the first comment
	 * page, so comments load only after the post arrives.
	 */
	@Override
	protected void setFullscreen(boolean inputMode) {
		super.setFullscreen(inputMode);

		ContactHelper.getPostDetail(postId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errorMsg) {
				hideLoading();
				springView.onFinishFreshAndLoad();
				if ("贴子不存在".equals(errorMsg)) {
					commentAdapter.removeAllHeaderView();
					commentAdapter.removeAllFooterView();
					inputBar.setVisibility(View.GONE);
					commentAdapter.setEmptyView(R.layout.view_post_empty_recycler, (ViewGroup) recyclerView.getParent());
				}
			}

			@Override
			public void onSuccess(Object tag, JSONObject obj) {
				springView.onFinishFreshAndLoad();
				postInfo = new VirtualHomePostInfo(obj);
				bindPostInfo(postInfo);
				loadComments(0);
			}
		});
	}

	/**
	 * Uploads the picked image, sets the returned filePath on the resource, and sends the comment
	 * with it serialized by Gson as a one-element JSON array. Upload failure, a parse error or an
	 * IOException each close the wait dialog, and progress reports are ignored.
	 */
	private void uploadImageComment(final String content, final long replyCommentId, final MediaResource compressedResource) {
		showWaitDialog();
		try {
			HttpClient.upload(postHelper.getCompressedUploadUrl(), imagePath, new HttpCallback() {
				@Override
				public void onFailure(Object arg, HTTPException e) {
					dismissTipDialog();
					showToast("上传失败");
				}

				@Override
				public void onSuccess(Object arg, String response) {
					try {
						JSONObject data = new JSONObject(response);
						String filePath = data.optJSONObject("data").optString("filePath");

						compressedResource.setFilePath(filePath);

						ArrayList<MediaResource> resourceList = new ArrayList<>();
						resourceList.add(compressedResource);
						Gson gson = new Gson();
						String resourceString = gson.toJson(resourceList);
						sendComment(homeId, replyCommentId, postId, content, resourceString, sourceHomeId, compressedResource);
					} catch (JSONException e) {
						e.printStackTrace();
						dismissTipDialog();
						showToast("上传失败");
					}
				}
			}, new ProgressListener() {
				@Override
				public void onProgress(long cc, long length, float rate, float netRate) {
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			dismissTipDialog();
		}
	}

	/**
	 * Clears any highlight, then posts the comment. The final replyCommentId parameter is captured
	 * here because onClick calls setInputMode(false) right after, which resets the field to -1
	 * before the reply arrives.
	 */
	private void sendComment(long homeId, final long replyCommentId, long postId, String content, String resource, long srcHomeId, MediaResource uploadResource) {
		if (highlightPos > 0 && comments.size() >= highlightPos) {
			commentAdapter.getData().get(highlightPos - 1).setChanged(false);
			commentAdapter.notifyDataSetChanged();
			highlightPos = 0;
		}

		ContactHelper.addPostComment(homeId, replyCommentId, postId, content, resource, srcHomeId,
				commentListType, new ImRequest.ImCallback() {
					@Override
					public void onFailure(Object tag, String errorMsg) {
						dismissTipDialog();
						inputEdit.setText("");
						inputEdit.setHint("评论");
						showToast(errorMsg);
					}

					@Override
					public void onSuccess(Object tag, JSONObject obj) {
						Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_comment");
						dataChanged = true;
						resultChanged = true;
						dismissTipDialog();
						long id = obj.optLong("id");
						inputEdit.setText("");
						inputEdit.setHint("评论");

						imagePath = "";
						ImageLoader.getInstance().showResource(activity, addImg, R.drawable.ic_add_bottom);
						inputBar.setCancelImgVisibility(View.GONE);

						// Top-level comments are placed by commentOrder: orders 1 and 2 append and
						// highlight the last row, while order 3 inserts at the front and
						// highlights row 1. A reply becomes the first sub-comment of replyComment
						// and moves no highlight.
						if (replyCommentId == -1) {
							VirtualHomeMember member = new VirtualHomeMember(accountManager.getAccountId(), accountManager.getUserName(), accountManager.getLogo(), 1);
							PostComment comment = new PostComment(id, System.currentTimeMillis(),
									content, uploadResource, false, 0, "");
							comment.setMember(member);
							if (commentOrder == 1) {
								comments.add(comment);
								highlightPos = comments.size();
							} else if (commentOrder == 2) {
								comments.add(comment);
								highlightPos = comments.size();
							} else if (commentOrder == 3) {
								comments.add(0, comment);
								highlightPos = 1;
							}
							commentAdapter.setSuppressEmptyRefresh(false);

						} else {
							VirtualHomeMember member = new VirtualHomeMember(accountManager.getAccountId(), accountManager.getUserName(), accountManager.getLogo(), 1);
							PostComment subComment = new PostComment(id,
									System.currentTimeMillis(), content, uploadResource, true,
									replyComment.getId(),
									replyComment.getMember().getName());
							subComment.setMember(member);
							replyComment.getComments().add(0, subComment);
						}

						// Removing the footer covers the case where this is the first comment on
						// the post.
						if (comments.size() > 0) {
							commentAdapter.removeAllFooterView();
							commentAdapter.notifyDataSetChanged();
						}

						if (postInfo != null) commentCount++;
						postInfo.setCommentsNum(commentCount);
						if (bottomBar != null) {
							bottomBar.setCommentsNum(commentCount);
						}
						stickyCommentTxt.setText(String.format("全部评论（%d）", commentCount));
						headerCommentTxt.setText(String.format("全部评论（%d）", commentCount));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled: 9990 forwards the post to the chosen people, 5
		// merges changes from the comment detail screen, and 7015 takes a picked photo.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 9990:
					String newIds = data.getStringExtra("RETURN_PERSON_IDS");
					if (TextUtils.isEmpty(newIds)) return;
					sendForwardMessages(newIds);
					break;
				case 5:
					int pos = data.getIntExtra("pos", -1);
					PostComment result = (PostComment) data.getSerializableExtra("comment");
					int num = data.getIntExtra("num", -1);
					if (pos != -1 && result != null && comments.size() > pos) {
						dataChanged = true;
						resultChanged = true;
						PostComment item = comments.get(pos);
						item.setLikeCount(result.getLikeCount());
						item.setLikeFlag(result.isLikeFlag());
						item.setComments(result.getComments());
						if (postInfo != null) {
							// The item's old reply count is taken out of the post total and the
							// new one added, so a total of 20 with num changing from 3 to 5 gives
							// 22. A missing num extra counts as -1.
							postInfo.setCommentsNum(postInfo.getCommentsNum() - item.getNum());
							item.setNum(num);
							postInfo.setCommentsNum(postInfo.getCommentsNum() + item.getNum());
							commentAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 7015:
					int type = data.getIntExtra("type", -1);
					String path;
					if (type == 0) {
						// Take photo
						path = data.getStringExtra("back_with_photo");
					} else if (type == 1) {
						// Album choice one
						path = data.getStringExtra("back_with_token_photo");
					} else {
						path = "";
					}
					if (StringUtil.isNotBlank(path)) {
						imageSize = ImageSizeUtil.getImageSize(path);
						imagePath = !path.startsWith("file://") ? "file://" + path : path;
						ImageLoader.getInstance().showImage(activity, addImg, imagePath);
						inputBar.setCancelImgVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_head:
				if (postInfo == null) return;
				SocialActivityLauncher.openUserHomeByHomeId(activity, postInfo.getSender().getAccountId(), homeId);
				break;
			case R.id.followTxt:
				if (!checkStatusValid()) return;
				if (postInfo == null) return;
				if (postInfo.getFollowFlag() == 0) {
					followUser(postInfo.getSender().getAccountId(), postInfo.getSender().getName());
				} else {
					unfollowUser(postInfo.getSender().getAccountId());
				}
				break;
			case R.id.btn_send:
				if (!checkStatusValid()) return;
				if (postInfo == null) return;
				// Stops when checkFollowBeforeInteract reports that it took over the interaction
				// for this home.
				if (GroupApplication.getInstance().checkFollowBeforeInteract(activity, homeId,
						postInfo.getLookerMember().getStatus()))
					return;

				String content = inputEdit.getText().toString().trim();
				// A comment needs text or an image. The text is trimmed first, so whitespace alone
				// counts as empty.
				if (StringUtil.isBlank(content) && TextUtils.isEmpty(imagePath)) {
					Toast.makeText(BestImPostDetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(imagePath)) {
					MediaResource imageResource = new MediaResource();
					imageResource.setSourcePathType(1);
					//是否为gif
					imageResource.setFileType(StringUtil.isNotBlank(imagePath) && imagePath.endsWith(".gif")
							? 2
							: 1);
					// imageSize comes from the 7015 result and is sent as its two values joined by
					// a comma.
					imageResource.setImageSize(imageSize[0] + "," + imageSize[1]);
					uploadImageComment(content, replyCommentId, imageResource);
				} else {
					sendComment(homeId, replyCommentId, postId, content, "", sourceHomeId, null);
				}
				// The input is cleared and input mode left as soon as the request is issued, not
				// after it succeeds.
				inputEdit.setText("");
				setInputMode(false);

				break;
		}
	}

}
