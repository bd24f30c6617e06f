/*
 * Renders IM chat rows for a group chat list and adds behaviour on top of IMItemProvider. It picks
 * layouts for file types 10 and 11 and fills post cards and topic recommendation cards. All other
 * messages go to the abstract content binder, and divider lines are hidden where needed.
 * onBindFooterExtra is the central step: after the branch for the message kind, it always calls
 * the subclass's bindHeader and bindFooter. Selection in edit mode is kept in the shared
 * ImSelectionManager singleton, and each user-driven change is announced on the EventBus. A long
 * press on a sender's avatar posts an @-mention intent on the same bus.
 */
package com.calnonia.socialconnect.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.IMPictureUploadCompleteAnimView;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.Topic;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.socialconnect.view.IMPost;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ImageLoader;
import account.AccountManager;
import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseValraLiaImHelper extends IMItemProvider
{

	private long lastTopicId = -1;
	private boolean hasPendingAction = false;


	public BaseValraLiaImHelper(Activity activity)
	{
		super(activity);
	}

	/**
	 * Links the upload-complete animation to this message's id, so the animation follows the right
	 * row when views are recycled. Layouts without a chat_pic view skip this step.
	 */
	@Override
	protected void onBindFooter(BaseViewHodler holder, IM im)
	{
		IMPictureParentLayout parentLayout = (IMPictureParentLayout) holder.getView(R.id.chat_pic);
		if (parentLayout == null)
		{
			return;
		}
		IMPictureUploadCompleteAnimView imPictureUploadCompleteAnimView = parentLayout.getImPictureUploadCompleteAnimView();
		if (imPictureUploadCompleteAnimView != null)
		{
			imPictureUploadCompleteAnimView.setUid(im.getId());
		}
	}

	@Override
	protected void bindAdminFlag(BaseViewHodler holder, IM im)
	{
	}

	/**
	 * Posts the mention intent only for a positive sender id that is not the current account. The
	 * method returns true either way, so the long press is consumed even when nothing is posted.
	 */
	@Override
	protected boolean onLogoLongClick(IM im)
	{
		Intent intent;
		intent = new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON_WITH_CONTACT_INFO");
		long id = im.getFromAccount();
		long imGroupId = im.getImGroupId();
		String name = im.getFromAccountRealName();
		if (id > 0 && id != AccountManager.getInstance().getAccountId())
		{
			intent.putExtra("name", name);
			intent.putExtra("accountId", id);
			EventBus.getDefault().post(intent);
		}
		return true;
	}

	/**
	 * Privacy values other than 6 show the message nickname. For privacy 6 the alias comes from
	 * the private-circle data of the logged-in account, keyed by group id and sender. A sender id
	 * of 0 is treated as the current account.
	 */
	@Override
	protected String getNameForMessage(IM im)
	{
		int privacy = im.getPrivacy();
		long imGroupId = im.getImGroupId();
		long accountId = im.getFromAccount() == 0 ? AccountManager.getInstance().getAccountId() : im.getFromAccount();
		if (privacy != 6)
		{
			return im.getNickName();
		}
		else
		{
			return PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).getMemberAliasById(imGroupId, accountId);
		}
	}

	protected abstract void bindCommentArea(BaseViewHodler holder);

	protected abstract void bindHeader(BaseViewHodler holder, IM im);

	protected abstract void bindFooter(BaseViewHodler holder, IM im);

	@Override
	protected void bindNotification(BaseViewHodler holder, IM im)
	{
		super.bindNotification(holder, im);
	}

	/**
	 * Type 99 maps to side 3 and every other type to side 2. onBindLogo relies on this value to
	 * decide whether the comment area is bound.
	 */
	@Override
	protected int getMessageSide(IM im)
	{
		if (im.getType() == 99)
		{
			return 3;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * The superclass binds first, then the branch for the message kind. bindHeader and bindFooter
	 * run after every branch, so subclasses can depend on the content already being bound.
	 */
	@Override
	protected void onBindFooterExtra(BaseViewHodler holder, final IM im)
	{
		super.onBindFooterExtra(holder, im);
		if (im.getType() == 99)
		{
			hideDividers(holder, im);
		}
		else if (im.getFileType() == 10)
		{
			IMPost imChat_Post = holder.getView(R.id.im_post);
			// When the ext JSON has no feedJson object, the post view is left as the recycled row
			// had it.
			JSONObject json = JsonReflector.parseField(im.getExtJson(), "feedJson", JSONObject.class);
			if (json != null)
			{
				VirtualHomePostInfo post = new VirtualHomePostInfo(json);
				imChat_Post.bindPost(post, holder, im);
				imChat_Post.setOnItemClickListener(actionListener);
			}
		}
		else if (im.getFileType() == 11)
		{
			// The topic card reads clientJson.topicJson, and the sender's logo and nickname come
			// from its nested sender object.
			JSONObject topicJson = im.getExtJsonNode("clientJson", "topicJson", JSONObject.class);
			final Topic topic = new Topic(topicJson);
			JSONObject senderJson = JsonReflector.extractValue(topicJson, "sender", JSONObject.class);
			String logo = senderJson.optString("logo");
			// hid and topic are captured as finals for the click listener, which joins the home
			// and opens the topic details.
			final long hid = topic.getHid();
			final ImageView topic_recommend_logo = holder.getView(R.id.topic_recommend_logo);
			ImageLoader.getInstance().display(activity, topic_recommend_logo, ImageUrlUtil.formatImageUrl(logo));
			final TextView topic_recommend_sender_name = holder.getView(R.id.topic_recommend_sender_name);
			topic_recommend_sender_name.setText(senderJson.optString("nickname"));
			final TextView topic_recommend_same_ask = holder.getView(R.id.topic_recommend_same_ask);
			int likeCount = topic.getLikeCount();
			int type = topic.getType();
			// For example, likeCount 5 with type 1 shows "5人同问", and likeCount 5 with any other
			// type shows "5人参与".
			topic_recommend_same_ask.setText(likeCount + (type == 1 ? "人同问" : "人参与"));
			final TextView topic_recommend_content = holder.getView(R.id.topic_recommend_content);
			topic_recommend_content.setText(topic.getContent());
			holder.getView(R.id.click_frame).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					JoinAndQuitHomePresenter.joinHomeWithTopic((AbsBaseActivity) activity, hid, JoinAndQuitHomePresenter.JoinType.GO_TO_TOPIC_DETAILS_FROM_IN_SIDE, topic, true);
				}
			});
		}
		else
		{
			bindNormalContent(holder, im);
			// With a current under-count of 0, the bottom divider of a normal message is hidden.
			if (im.getCurUnderCount() == 0)
			{
				hideUnderLine(holder, im);
			}
		}
		bindHeader(holder, im);
		bindFooter(holder, im);
	}

	private void hideDividers(BaseViewHodler holder, IM im)
	{
		hideBesideLine(holder, im);
		hideUnderLine(holder, im);
	}

	/**
	 * The low 12 bits of the type key select the layout variant. For example, a key of 0x2001
	 * gives 1, which checks the second child of click_frame, while 2 checks the last child of
	 * chat_frame_internal_parent. A view is hidden only when its id is comment_beside_line, so
	 * other children are never touched.
	 */
	private void hideBesideLine(BaseViewHodler holder, IM im)
	{
		int type = getTypeKey(im) & 0xfff;
		if (type == 1)
		{
			LinearLayout click_frame = holder.getView(R.id.click_frame);
			if (click_frame.getChildCount() > 0 && click_frame.getChildAt(1).getId() == R.id.comment_beside_line)
			{
				click_frame.getChildAt(1).setVisibility(View.GONE);
			}
		}
		if (type == 2)
		{
			RelativeLayout recyclerView = holder.getView(R.id.chat_frame_internal_parent);
			int childCount = recyclerView.getChildCount();
			if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(recyclerView.getChildCount() - 1).getId() == R.id.comment_beside_line)
			{
				recyclerView.getChildAt(childCount - 1).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Hides the last sibling of chat_normal_board, but only when that sibling is the
	 * comment_under_line view.
	 */
	private void hideUnderLine(BaseViewHodler holder, IM im)
	{
		View childView = holder.getView(R.id.chat_normal_board);
		ViewGroup parent = (RelativeLayout) childView.getParent();
		if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1).getId() == R.id.comment_under_line)
		{
			parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBindLogo(BaseViewHodler holder, IM im)
	{
		super.onBindLogo(holder, im);
		int side = getMessageSide(im);
		if (side != 2)
		{
			return;
		}
		bindCommentArea(holder);
	}

	protected abstract void bindNormalContent(BaseViewHodler holder, IM im);

	/**
	 * In edit mode the cover view is shown and takes every tap on the row, and the checkbox
	 * appears only for transmittable messages. The first setSelectState call passes init=true,
	 * which restores the check image without changing the selection or posting an event.
	 */
	@Override
	protected void bindEditMode(BaseViewHodler holder, final IM im)
	{
		final ImageView checkBox = holder.getView(R.id.chat_im_is_check);
		if (editMode)
		{
			holder.getView(R.id.chat_cover_in_edit_mode).setVisibility(View.VISIBLE);
			if (ImSelectionManager.getInstance().isTransmittable(im))
			{
				if (checkBox != null)
				{
					checkBox.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (checkBox != null)
				{
					checkBox.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			if (checkBox != null)
			{
				checkBox.setVisibility(View.GONE);
			}
			holder.getView(R.id.chat_cover_in_edit_mode).setVisibility(View.GONE);
		}
		setSelectState(ImSelectionManager.getInstance().isImIdSelected(im.getImId()), checkBox, null, true);
		holder.getView(R.id.chat_cover_in_edit_mode).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ImSelectionManager.getInstance().isTransmittable(im))
				{
					// The toggle happens first and the limit is checked afterwards. With 99 items
					// already selected, selecting one more makes the count 100, so it is toggled
					// back and the method returns before the UI changes. Deselecting is never
					// reverted.
					boolean selected = ImSelectionManager.getInstance().toggleSelectedByImId(im.getId(), im.getImId());
					if (selected && ImSelectionManager.getInstance().getSelectedCount() >= 100)
					{
						// 超出上限时撤销本次选择
						ImSelectionManager.getInstance().toggleSelectedByImId(im.getId(), im.getImId());
						Logger.log(String.format("选择精华内容最多%d条", 100));
						return;
					}
					setSelectState(selected, checkBox, im, false);
				}
			}
		});
	}

	/**
	 * The check image follows the select flag. Outside init, a non-null message is also added to
	 * or removed from the manager, and a selection-change intent is posted so listeners can
	 * refresh counts.
	 */
	@Override
	protected void setSelectState(boolean select, final ImageView checkBox, IM im, boolean init)
	{
		if (checkBox == null)
		{
			return;
		}
		if (select)
		{
			checkBox.setImageResource(R.drawable.im_check_box_select);
			if (im != null && !init)
			{
				ImSelectionManager.getInstance().addSelected(im);
			}
		}
		else
		{
			checkBox.setImageResource(R.drawable.im_check_box_unselect);
			if (im != null && !init)
			{
				ImSelectionManager.getInstance().removeSelected(im);
			}
		}
		if (!init)
		{
			EventBus.getDefault().post(new Intent("com.calnonia.lx.help.group.ACTION_EDIT_MODE_SELECTION_CHANGE"));
		}
	}

	/**
	 * File types 10 and 11 use fixed layouts whatever the side; every other combination is left to
	 * the superclass.
	 */
	@Override
	protected int getLayoutIdFor(int side, int fileType)
	{
		if (fileType == 10)
		{
			return R.layout.im_high_performance_layout_other_post_im;
		}
		else if (fileType == 11)
		{
			return R.layout.im_high_performance_layout_other_topic_recommend;
		}
		return super.getLayoutIdFor(side, fileType);
	}
}
