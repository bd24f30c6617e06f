/*
 * Renders a merged highlight of chat messages as a card whose layout depends on what the messages
 * hold. bind hides every optional part and builds a distinct sender avatar list. It then scans the
 * messages for the first image or video and the first two text summaries. From whether media and
 * post text were found, it shows one of four layouts. Tapping the card opens the details screen
 * with the post, its home id and the home's privacy.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.BestImDetailsAct;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class CusBestImSetView extends RelativeLayout{
	
	private View imageFrame;
	private ImageView img;
	private ImageView playIcon;
	private TextView wholeContent;
	private TextView singleTopContent;
	private TextView singleBottomContent;
	private CusLastChatPersonListView personList;
	private TextView bottomTitle;
	
	private void initView(){
	LayoutInflater.from(getContext()).inflate(
				R.layout.layout_cus_best_im_set, this);
		
		imageFrame = findViewById(R.id.image_frame);
		img = (ImageView) findViewById(R.id.img);
		playIcon = (ImageView) findViewById(R.id.play_icon);
		wholeContent = (TextView) findViewById(R.id.whole_content_view);
		singleTopContent = (TextView) findViewById(R.id.single_top_content_view);
		singleBottomContent = (TextView) findViewById(R.id.single_bottom_content_view);
		personList = (CusLastChatPersonListView) findViewById(R.id.person_logo_list);
		bottomTitle = (TextView) findViewById(R.id.bottom_title);
	}
	
	/**
	 * Returns true only when both strings are empty or null; bind uses it to ask whether any image
	 * or video has been found yet.
	 */
	private boolean isTextEmpty(String one, String two){
		boolean isTextEmpty = true;
		if(!TextUtils.isEmpty(one) || !TextUtils.isEmpty(two)){
			isTextEmpty = false;
		}
		return isTextEmpty;
	}
	
	/**
	 * Every optional view is hidden first, so a reused card shows only what this post supplies.
	 */
	public void bind(final VirtualHomePostInfo postInfo, VirtualHomeInfo homeInfo){
		this.imageFrame.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		this.wholeContent.setVisibility(View.GONE);
		this.singleTopContent.setVisibility(View.GONE);
		this.singleBottomContent.setVisibility(View.GONE);
		
		ArrayList<IM> chatImList = postInfo.getChatImList();
		ArrayList<CloudContact> chatList = new ArrayList<CloudContact>();
		for(int index = 0; index < chatImList.size(); index++){
			IM chatIm = chatImList.get(index);
			BaseContact contact;
			// With a home, the sender comes from its member list and is used without a null check,
			// so the member must exist. Without a home, a contact is built from the id, name and
			// logo carried by the message.
			if(homeInfo != null){
				contact = PrivateQuanController.getInstance().findMember(homeInfo, chatIm.getFromAccount());
			}else{
				contact = new CloudContact();
				contact.setAccountId(chatIm.getFromAccount());
				contact.setName(chatIm.getFromAccountName());
				contact.setLogo(chatIm.getFromAccountLogo());
			}
			// Keeps each nonzero account once, in first-seen order.
			boolean sameAccount = false;
			for(int index2 = 0; index2 < chatList.size(); index2++){
				CloudContact date = chatList.get(index2);
				if(date.getAccountId() == contact.getAccountId()){
					sameAccount = true;
					break;
				}
			}
			if(contact.getAccountId() != 0 && !sameAccount){
				chatList.add((CloudContact) contact);
			}
		}
		this.personList.setHomeInfo(homeInfo);
		personList.refresh();
		personList.setChatList(chatList);
		personList.post(new Runnable() {
			
			@Override
			public void run() {
				personList.refresh();
			}
		});
		
		
		String wholeContentTemp = postInfo.getContent();
		String singleTopContentTemp = "";
		String singleBottomContentTemp = "";
		
		String imageContentTemp = "";
		String videoContentTemp = "";
		
		bottomTitle.setText("合并精华共" + chatImList.size() + "条内容");
		
		// Scans in message order and stops once media and both summary lines have been found.
		for(int index = 0; index < chatImList.size(); index++){
			IM chatIm = chatImList.get(index);
			// 已找到图片或视频且两行文字都已填好
			if(!isTextEmpty(imageContentTemp, videoContentTemp) && 
				!TextUtils.isEmpty(singleTopContentTemp) && 
				!TextUtils.isEmpty(singleBottomContentTemp)
				){
				break;
			}
			// Uses the member alias when set, otherwise the sender name from the message.
			String name = PrivateQuanController.getInstance().getMemberAlias(homeInfo, chatIm.getFromAccount());
			if(TextUtils.isEmpty(name)){
				name = chatIm.getFromAccountName();
			}
			
			// Type 1 stores a URL built from the file path and type 2 stores the raw path, both as
			// the image. Only the first media message is kept, because later ones see a filled
			// slot.
			if(isTextEmpty(imageContentTemp, videoContentTemp) && chatIm.getFileType() == 1){
				imageContentTemp = ImageUrlUtil.getImageUrl(chatIm.getFilePath());
			}
			else if(isTextEmpty(imageContentTemp, videoContentTemp) && 
					chatIm.getFileType() == 2){
				imageContentTemp = chatIm.getFilePath();
			}

			// Types 5 and 4 store the file's image path as a video cover, but only while no media
			// has been found.
			if(isTextEmpty(imageContentTemp, videoContentTemp) 
					&& chatIm.getFileType() == 5 
					|| isTextEmpty(imageContentTemp, videoContentTemp) 
					&& chatIm.getFileType() == 4){
				videoContentTemp = chatIm.getFileImagePath();
			}
			
			// The first message fills the top line and the second fills the bottom line, each as
			// the name, a colon, then the message summary.
			if(TextUtils.isEmpty(singleTopContentTemp)){
				singleTopContentTemp = name + "：" + ImConversationHelper.getMessageSummaryWithSender(chatIm, false);
			}else if(TextUtils.isEmpty(singleBottomContentTemp)){
				singleBottomContentTemp = name + "：" +ImConversationHelper.getMessageSummaryWithSender(chatIm, false);
			}
		}
		
		// No media and no post text: show the two message lines. For example, two text-only
		// messages from A and B give one line for A and one line for B.
		if(isTextEmpty(imageContentTemp, videoContentTemp) && isTextEmpty(imageContentTemp, videoContentTemp) && TextUtils.isEmpty(wholeContentTemp)){
			singleTopContent.setVisibility(View.VISIBLE);
			singleTopContent.setText(singleTopContentTemp);
			
			singleBottomContent.setVisibility(View.VISIBLE);
			singleBottomContent.setText(singleBottomContentTemp);
		}else if(isTextEmpty(imageContentTemp, videoContentTemp) && isTextEmpty(imageContentTemp, videoContentTemp)){
			wholeContent.setVisibility(View.VISIBLE);
			wholeContent.setText(wholeContentTemp);
		}else if(TextUtils.isEmpty(wholeContentTemp)){
			wholeContent.setVisibility(View.VISIBLE);
			wholeContent.setText(singleTopContentTemp);
			if(!TextUtils.isEmpty(imageContentTemp)){
				this.imageFrame.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(getContext(), img, imageContentTemp);
			}else if(!TextUtils.isEmpty(videoContentTemp)){
				this.imageFrame.setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(getContext(), img, videoContentTemp);
			}
		}else{
			wholeContent.setVisibility(View.VISIBLE);
			wholeContent.setText(wholeContentTemp);
			if(!TextUtils.isEmpty(imageContentTemp)){
				this.imageFrame.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(getContext(), img, imageContentTemp);
			}else if(!TextUtils.isEmpty(videoContentTemp)){
				this.imageFrame.setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(getContext(), img, videoContentTemp);
			}
		}
		
		// postInfo.getHomeInfo() must be non-null by the time the card is tapped.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(getContext(), BestImDetailsAct.class);
				intent.putExtra("postInfo", postInfo);
				intent.putExtra("homeId", postInfo.getHomeId());
				intent.putExtra("homePrivacy", postInfo.getHomeInfo().getPrivacy());
				ActivityLauncher.startActivityFromContext(getContext(), intent);
			}
		});
	}
	
	public CusBestImSetView(Context context) {
		super(context);
		initView();
	}

	public CusBestImSetView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView();
	}

	public CusBestImSetView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView();
	}
	
}
