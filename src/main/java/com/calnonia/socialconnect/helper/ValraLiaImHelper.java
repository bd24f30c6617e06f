/*
 * Specialises FaceChatItemBinder for home chats. Sender names are resolved from cached home
 * membership, a cream-award badge is shown, and the voice layout changes for one side. The forward
 * action bar is bound by message kind, together with a forward counter for file types 26 and 27.
 */
package com.calnonia.socialconnect.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import account.AccountManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ValraLiaImHelper extends FaceChatItemBinder
{

	public ValraLiaImHelper(Activity activity)
	{
		super(activity);
	}

	/**
	 * The badge parent is shown for any non-zero cream flag. Layouts without best_im_award_parent
	 * are skipped.
	 */
	protected void bindCreamAward(BaseViewHodler holder, IM im)
	{
		View layoutView = holder.getView(R.id.best_im_award_parent);
		View bestAwardView = holder.getView(R.id.best_im_award);
		if (layoutView == null)
		{
			return;
		}
		layoutView.setVisibility(im.getCreamFlag() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * For a sender other than the current account, the cached home's member list is scanned. The
	 * first member with the matching account and a non-empty nickname replaces the real name in
	 * the mention intent; if none matches, the real name is kept.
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
			VirtualHomeInfo home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, imGroupId);
			if (home != null)
			{
				ArrayList<VirtualHomeMember> memberList = home.getMemberList();
				if (memberList != null)
				{
					for (int i = 0; i < memberList.size(); i++)
					{
						VirtualHomeMember member = memberList.get(i);
						if (member.getAccountId() == id)
						{
							String hisNickname = member.getNameOnlyQuanNick();
							if (!TextUtils.isEmpty(hisNickname))
							{
								name = hisNickname;
								break;
							}
						}
					}
				}
			}
			intent.putExtra("name", name);
			intent.putExtra("accountId", id);
			EventBus.getDefault().post(intent);
		}
		return true;
	}

	/**
	 * When HomeRefController holds this home, the cached member name is returned even if it is
	 * empty. Otherwise an empty cached name falls back to the message nickname. A sender id of 0
	 * means the current account.
	 */
	@Override
	protected String getNameForMessage(IM im)
	{
		long imGroupId = im.getImGroupId();
		long accountId = im.getFromAccount() == 0 ? AccountManager.getInstance().getAccountId() : im.getFromAccount();
		VirtualHomeInfo home = HomeRefController.getInstance().getHome(imGroupId);
		if (home != null && home.getId() == imGroupId)
		{
			return EntityCacheController.getInstance().getMemberName(imGroupId, accountId);
		}
		String name = EntityCacheController.getInstance().getMemberName(imGroupId, accountId);
		if (TextUtils.isEmpty(name))
		{
			return im.getNickName();
		}
		return name;
	}

	@Override
	protected void onBindFooterExtra(BaseViewHodler holder, final IM im)
	{
		// The award badge is bound after the parent binding, so its visibility is set last.
		super.onBindFooterExtra(holder, im);
		bindCreamAward(holder, im);
	}


	@Override
	protected int getLayoutIdFor(int side, int fileType)
	{
		// Only side 1 with file type 3 uses the watch-room voice layout.
		if (side == 1 && fileType == 3)
		{
			return R.layout.im_high_performance_layout_me_voice_for_watch_room;
		}
		return super.getLayoutIdFor(side, fileType);
	}

	@Override
	protected void bindForwardActionBar(BaseViewHodler holder, IM im)
	{
		// Type 99 and file types 13 and 14 get the default bar, and everything else goes through
		// the forward hook.
		if (im.getType() == 99)
		{
			onBindDefault(holder, im);
		}
		else
		{
			if (im.getFileType() == 13 ||
					im.getFileType() == 14)
			{
				onBindDefault(holder, im);
			}
			else
			{
				onForwardBindHook(holder, im);
			}
		}
		// The counter is shown for file types 26 and 27 and filled by ForwardCountManager. Other
		// rows hide it only if their layout contains the frame.
		if (im.getFileType() == 26 ||
				im.getFileType() == 27)
		{
			holder.getView(R.id.transmit_count_frame).setVisibility(View.VISIBLE);
			TextView forwardCountView = holder.getView(R.id.transmit_num);
			ForwardCountManager.getInstance().loadForwardCount(im, forwardCountView);
		}
		else
		{
			if (holder.getView(R.id.transmit_count_frame) != null)
			{
				holder.getView(R.id.transmit_count_frame).setVisibility(View.GONE);
			}
		}
	}

}
