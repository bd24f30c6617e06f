/*
 * Renders a merged highlight post as a card with a cover image and play icon, the post text, a row
 * of distinct senders' avatars and a title giving the item count. bind fills every part from one
 * post. When a home is given, senders are replaced by the matching members of that home.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class CusBestImSetForFaceChatView extends RelativeLayout {

	private View imageFrame;
	private ImageView img;
	private ImageView playIcon;
	private TextView content;
	private CusLastChatPersonListView personList;
	private TextView bottomTitle;

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_cus_best_im_set_for_face_chat, this);

		imageFrame = findViewById(R.id.image_frame);
		img = (ImageView) findViewById(R.id.img);
		playIcon = (ImageView) findViewById(R.id.play_icon);
		content = (TextView) findViewById(R.id.whole_content_view);
		personList = (CusLastChatPersonListView) findViewById(R.id.person_logo_list);
		bottomTitle = (TextView) findViewById(R.id.bottom_title);
	}

	/**
	 * Swaps in the light backgrounds for the card and its bottom bar.
	 */
	public void applyTheme() {
		findViewById(R.id.cus_best_im_root).setBackgroundResource(
				R.drawable.round_solid_f4f4f4_r_6dp);
		bottomTitle
				.setBackgroundResource(R.drawable.record_set_view_bottom_bar_white_theme_bg);
	}

	/**
	 * Reads the first media item of the first feed entry, so the feed list and that entry's media
	 * list must each hold at least one item.
	 */
	public void bind(final VirtualHomePostInfo postInfo, VirtualHomeInfo homeInfo) {
		this.imageFrame.setVisibility(View.VISIBLE);
		playIcon.setVisibility(View.VISIBLE);
		this.content.setVisibility(View.VISIBLE);

		ArrayList<VirtualHomePostInfo> bestImFeedList = postInfo
				.getBestImFeedList();
		bottomTitle.setText("合并精华共" + bestImFeedList.size() + "条内容");

		MediaResource mr = bestImFeedList.get(0).getMediaList().get(0);

		ArrayList<CloudContact> chatList = new ArrayList<CloudContact>();
		for (int index = 0; index < bestImFeedList.size(); index++) {
			VirtualHomePostInfo chatIm = bestImFeedList.get(index);
			BaseContact contact = chatIm.getSender();
			// Prefers the home's member record over the sender carried by the post, and keeps the
			// original sender if no member is found.
			if(homeInfo != null){
				BaseContact newContact = PrivateQuanController.getInstance().findMember(homeInfo, contact.getAccountId());
				if(newContact != null) {
					contact = newContact;
				}
			}
			// A linear check against contacts already added keeps each account once, in the order
			// first seen. Account id 0 is dropped. The cast requires the kept contact to be a
			// CloudContact.
			boolean sameAccount = false;
			for (int index2 = 0; index2 < chatList.size(); index2++) {
				CloudContact date = chatList.get(index2);
				if (date.getAccountId() == contact.getAccountId()) {
					sameAccount = true;
					break;
				}
			}
			if (contact.getAccountId() != 0 && !sameAccount) {
				chatList.add((CloudContact) contact);
			}
		}

		// The list is refreshed, given the new contacts, then refreshed again in a posted
		// runnable, so a second redraw runs after the current pass finishes.
		this.personList.setHomeInfo(homeInfo);
		personList.refresh();
		personList.setChatList(chatList);
		personList.post(new Runnable() {

			@Override
			public void run() {
				personList.refresh();
			}
		});

		content.setText(postInfo.getContent());
		ImageLoader.getInstance().loadImage(getContext(), img,
				ImageUrlUtil.getImageUrl(mr.getFileImagePath()));
	}

	public CusBestImSetForFaceChatView(Context context) {
		super(context);
		initView();
	}

	public CusBestImSetForFaceChatView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView();
	}

	public CusBestImSetForFaceChatView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView();
	}

}
