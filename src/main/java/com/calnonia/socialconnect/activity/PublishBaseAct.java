/*
 * Shared base for the publish screens: it builds the top bar, the publish-type toggles, and the
 * who-can-see, invite, reward, link and tag rows, and picks which of them appear from channelId
 * and the channel's template ids. initViews reads channel, channelId and showTag, so
 * readIntentExtras must have set them before it runs. Clicking a row opens a picker screen under
 * request code 1000 to 1003, and onActivityResult writes the result back into shared fields and
 * redraws that row. Subclasses read that state when sending, through getWhiteListIds,
 * getBlackListIds, getSelectedAccountIds and collectSelectedTags.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布页面基类
 */
public abstract class PublishBaseAct extends AbsBaseActivity implements View.OnClickListener {
	
	protected Topbar topbar;

	private CircularImage logo1;
	private CircularImage logo2;
	private CircularImage logo3;
	private CircularImage logo1Bg;
	private CircularImage logo2Bg;
	private CircularImage logo3Bg;
	private TextView whoCanSeeTitle;
	private TextView whoCanSeeRightArrowText;
	private LinearLayout txtBgLayout;
	private RelativeLayout logoBgLayout;

	private TextView inviteFriendTitle;
	private TextView inviteRightArrowText;
	
	/**
	 * Rows that switch to another publish type; initViews hides all three, then shows those listed
	 * in the channel template.
	 */
	private View toggleMomentView,toggleRecommendView,toggleVoteView ;
	private ImageView ivToggleMoment,ivToggleRecommend,ivToggleVote;
	private String pendingText;
	protected int displayMode = 0;
	
	protected TextView rewardSelectedContent;
	protected TextView linkTailText;

	/**
	 * Compared in initViews against the reward-help and friend Q&A channel ids to choose which
	 * rows show; also sent to the tag creation screen.
	 */
	protected long channelId ;
	protected long classId;

	/**
	 * Space-separated tag names; when blank, initTagLayout hides the whole tag frame.
	 */
	protected String showTag  ;
	protected TextView tagNameText;
	protected CustomLabelLayout tagLayout;
	protected View tagFrameRoot;
	protected View belowFrameRoot;

	/**
	 * Raw list of CloudContact, cast on each read and replaced wholesale by the who-can-see
	 * result; when non-empty it outranks blackList in refreshWhoCanSee.
	 */
	protected ArrayList whiteList = new ArrayList();
	protected double longitude = -180;
	protected double latitude = -180;
	protected String locationName = "";
	protected String locationAddress = "";
	/**
	 * -1 means no reward chosen; getRewardNameRes maps 1 to 6 to reward names and anything else to
	 * the no-reward name.
	 */
	protected int rewardOption = -1;

	private ArrayList blackList = new ArrayList();
	
	/**
	 * In the label set by refreshWhoCanSee, 1 shows as public, 2 as secret and any other value as
	 * visible to first-degree friends.
	 */
	protected int privacy = 1;
	protected Channel channel = null;

	protected long typeLink = 2;
	protected long voteType = 3;	

	/**
	 * Request code for the link screen started from checkClipboardLink; the onActivityResult
	 * parameter of the same name hides this field, so the comparisons there use the incoming code.
	 */
	protected final int requestCode = 10091;

	protected long pageSize = 20;	
	/**
	 * Comma-joined account ids of the friends invited to answer, rebuilt on each result for code
	 * 1002.
	 */
	private String selectedAccountIds = "";
	protected String selectedTags = "";

	/**
	 * 1, 2 or 3 selects which toggle icon refreshTypeIcons draws pressed (picture, link, vote);
	 * other values leave all three normal.
	 */
	public abstract int getPublishType() ;

	/**
	 * Maps the option to a string resource, e.g. 2 gives the money reward name, while -1 or 7 fall
	 * to the no-reward name.
	 */
	private int getRewardNameRes(int rewardOption) {
		if (rewardOption == 1) {
			return R.string.name_reward_meal;
		} else if (rewardOption == 2) {
			return R.string.name_reward_money;
		} else if (rewardOption == 3) {
			return R.string.name_reward_lifetime;
		} else if (rewardOption == 4) {
			return R.string.name_reward_cow;
		} else if (rewardOption == 5) {
			return R.string.name_reward_gift;
		} else if (rewardOption == 6) {
			return R.string.name_reward_coffee;
		} else{
			return R.string.name_reward_no;
		} 
	}

	/**
	 * Sets the label layout to multi-select, clickable and non-scrolling, and adds chosen tags as
	 * selected. The more-tags button gets a listener but stays hidden.
	 */
	private void initTagLayout() {

		tagFrameRoot = findViewById(R.id.tag_frame_root);				
		tagNameText = (TextView) findViewById(R.id.tagName);		
		tagNameText.setText("选择分类");
		findViewById(R.id.moreTag).setOnClickListener(this);
		findViewById(R.id.moreTag).setVisibility(View.GONE);


		tagLayout = (CustomLabelLayout) findViewById(
				R.id.cus_tag);
		tagLayout.setVisibility(View.VISIBLE);
		tagLayout.setAddFlagNeedShown(false);
		tagLayout.setIsAllowScroll(false);
		tagLayout.setAllowClick(true);
		tagLayout.setBodyTextSizeSp(13);
		tagLayout.setSingleSelection(false);
		tagLayout.setCellSpacing(10, 10);
		tagLayout.setSingleCellHorizontalSpacingDp(15);
		tagLayout.setCellExtWidthForPoint9Theme(20);
		tagLayout.setChangeToSelectedWhenAppend(true);


		if (StringUtil.isNotBlank(showTag)) {
			// Splitting on a single space turns "a b" into two cells; two spaces in a row leave an
			// empty entry between them.
			String[] strArray = showTag.split(" ");
			if (strArray!=null&&strArray.length>0) {

				tagLayout.setThemeColors(ContextCompat.getColor(activity, R.color.white),
						ContextCompat.getColor(activity, R.color.main_blue_press),
						R.color.main_blue, R.color.main_blue_alpha_darker);	

				List <String> dataList  = Arrays.asList(strArray);
				tagLayout.setItems(dataList);
			}

		} else{
			tagFrameRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Every avatar is hidden first, so each call redraws from scratch. A non-empty white list
	 * gives the title "谁可以看(n)" and up to three avatars; otherwise a non-empty black list gives a
	 * red "不给谁看(n)" with names only. With both empty, the privacy word is shown.
	 */
	private void refreshWhoCanSee() {
		// set logo start
		logo1.setVisibility(View.GONE);
		logo2.setVisibility(View.GONE);
		logo3.setVisibility(View.GONE);
		logo1Bg.setVisibility(View.GONE);
		logo2Bg.setVisibility(View.GONE);
		logo3Bg.setVisibility(View.GONE);
		logoBgLayout.setVisibility(View.GONE);

		if (whiteList.size() > 0) {
			txtBgLayout.setVisibility(View.VISIBLE);
			whoCanSeeTitle.setText(String.format("谁可以看(%d)", whiteList.size()));
			whoCanSeeTitle.setTextColor(activity.getResources().getColor(R.color.blackzi));
			whoCanSeeRightArrowText.setTextColor(activity.getResources().getColor(R.color.blackzi));

			// E.g. with two white-list contacts, logo1 and logo2 get their avatars and
			// setNameLabel runs for indices 0 and 1, while logo3 stays hidden.
			logo1Bg.setVisibility(View.VISIBLE);
			logo1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, logo1,
					ImageUrlUtil.resolve(((CloudContact) whiteList.get(0)).getLogo()));
			PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, whiteList, 0, null);

			if (whiteList.size() > 1) {
				logo2Bg.setVisibility(View.VISIBLE);
				logo2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().display(activity, logo2,
						ImageUrlUtil.resolve(((CloudContact) whiteList.get(1)).getLogo()));
				PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, whiteList, 1, null);
			}
			if (whiteList.size() > 2) {
				logo3Bg.setVisibility(View.VISIBLE);
				logo3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().display(activity, logo3,
						ImageUrlUtil.resolve(((CloudContact) whiteList.get(2)).getLogo()));
				PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, whiteList, 2, null);
			}

		} else {
			// Black-list entries only feed setNameLabel; no avatar is shown for them.
			if (blackList.size() > 0) {
				txtBgLayout.setVisibility(View.VISIBLE);
				whoCanSeeTitle.setText(String.format("不给谁看(%d)", blackList.size()));
				whoCanSeeTitle.setTextColor(activity.getResources().getColor(R.color.red));
				whoCanSeeRightArrowText.setTextColor(activity.getResources().getColor(R.color.red));

				PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, blackList, 0, null);

				if (blackList.size() > 1) {
					PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, blackList, 1, null);
				}
				if (blackList.size() > 2) {
					PublishWhoCanSeeAct.setNameLabel(whoCanSeeRightArrowText, blackList, 2, null);
				}
			} else {
				whoCanSeeTitle.setText("谁可以看");
				whoCanSeeTitle.setTextColor(activity.getResources().getColor(R.color.blackzi));
				whoCanSeeRightArrowText.setTextColor(activity.getResources().getColor(R.color.blackzi));
				whoCanSeeRightArrowText.setText(privacy == 1 ? "公开"
						: privacy == 2 ? "秘密" : "1度好友可见");
			}
		}
	}
	/**
	 * Order matters: the who-can-see views are looked up before refreshWhoCanSee uses them, the
	 * toggles are hidden before the template shows some again, and the channel branches run last
	 * so they can override the template.
	 */
	@Override
	protected void initViews(View view) {

		// 初始化顶部
		initTopbar(view);

		logo1 = (CircularImage) findViewById(R.id.logo_1);
		logo2 = (CircularImage) findViewById(R.id.logo_2);
		logo3 = (CircularImage) findViewById(R.id.logo_3);

		logo1Bg = (CircularImage) findViewById(R.id.logo_1_bg);
		logo2Bg = (CircularImage) findViewById(R.id.logo_2_bg);
		logo3Bg = (CircularImage) findViewById(R.id.logo_3_bg);

		whoCanSeeTitle = (TextView) findViewById(R.id.whocansee_title);
		whoCanSeeRightArrowText = (TextView) findViewById(R.id.whocanseeRightArrowTxt);

		txtBgLayout = 	(LinearLayout) findViewById(R.id.layout_txt_bg);
		logoBgLayout = 	(RelativeLayout) findViewById(R.id.layout_logo_bg);

		// Both lists are empty on first build, so this shows the privacy word for the current
		// privacy value.
		refreshWhoCanSee();

		toggleMomentView =findViewById(R.id.ll_toggle_moment);
		toggleMomentView.setOnClickListener(this);
		toggleRecommendView = findViewById(R.id.ll_toggle_recommend);
		toggleRecommendView.setOnClickListener(this);
		toggleVoteView= findViewById(R.id.ll_toggle_vote);
		toggleVoteView.setOnClickListener(this);

		hideToggleViews();

		ivToggleMoment = (ImageView)findViewById(R.id.iv_toggle_moment);
		ivToggleRecommend = (ImageView)findViewById(R.id.iv_toggle_recommend);
		ivToggleVote = (ImageView)findViewById(R.id.iv_toggle_vote);
		//根据频道模板来确定显示哪些发布类型
		if(channel!=null){
			String type = channel.getTemplateIds();
			if(StringUtil.isNotBlank(type)){
				String typeArray[] = type.split(",");
				// Integer.valueOf throws NumberFormatException when the first entry is not a plain
				// integer, which ends initViews here.
				int baseTypeId = Integer.valueOf(typeArray[0]);
				for(int i = 0;i<typeArray.length;i++){
					if(typeArray[i].equals("1")){
						toggleMomentView.setVisibility(View.VISIBLE);
					}else if(typeArray[i].equals("2")){
						toggleRecommendView.setVisibility(View.VISIBLE);;
					}else if(typeArray[i].equals("3")){
						toggleVoteView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				toggleMomentView.setVisibility(View.VISIBLE);
				toggleRecommendView.setVisibility(View.VISIBLE);;
				toggleVoteView.setVisibility(View.VISIBLE);
			}
		}else{
			toggleMomentView.setVisibility(View.VISIBLE);
			toggleRecommendView.setVisibility(View.VISIBLE);;
			toggleVoteView.setVisibility(View.VISIBLE);
		}

		refreshTypeIcons();


		belowFrameRoot = findViewById(R.id.below_frame_root);
		belowFrameRoot.setVisibility(View.GONE);

		View whoCanSeeFrame = findViewById(R.id.whocansee_frame);
		View inviteFriendFrame = findViewById(R.id.invite_friend_frame);
		inviteFriendFrame.setVisibility(View.GONE);
		inviteFriendTitle = (TextView) findViewById(R.id.invite_friend_title);
		inviteRightArrowText = (TextView) findViewById(R.id.inviteRightArrowTxt);

		View reward_frame = findViewById(R.id.reward_frame);
		rewardSelectedContent = (TextView) findViewById(R.id.reward_selected_content);
		// rewardOption is still -1 on first build, so the no-reward name appears.
		rewardSelectedContent.setText(getRewardNameRes(rewardOption));


		View link_frame = findViewById(R.id.link_frame);
		linkTailText = (TextView) findViewById(R.id.link_tail_txt);

		// The reward-help channel shows the clickable reward and link rows, hides the vote toggle
		// even if the template lists it, and hides who-can-see.
		if(channelId == Channel.CHANNEL_ID_REWARD_HELP ){

			reward_frame.setVisibility(View.VISIBLE);
			reward_frame.setOnClickListener(this);

			link_frame.setVisibility(View.VISIBLE);
			link_frame.setOnClickListener(this);

			toggleVoteView.setVisibility(View.GONE);

			whoCanSeeFrame.setVisibility(View.GONE);

		}else if(channelId == Channel.CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER ){
			inviteFriendFrame.setVisibility(View.VISIBLE);
			inviteFriendFrame.setOnClickListener(this);

			whoCanSeeFrame.setVisibility(View.VISIBLE);
			whoCanSeeFrame.setOnClickListener(this);
			
			reward_frame.setVisibility(View.GONE);
		
			
		}else{
			reward_frame.setVisibility(View.GONE);
			link_frame.setVisibility(View.GONE);
			

			// In any other channel the vote toggle is shown even when the template ids left it
			// out.
			toggleVoteView.setVisibility(View.VISIBLE);

			whoCanSeeFrame.setVisibility(View.VISIBLE);
			whoCanSeeFrame.setOnClickListener(this);
			
			
		}

		//标签
		initTagLayout();
	}

	/**
	 * Resets all three icons to normal, then presses the one for getPublishType, so calling it
	 * again after the type changes is enough.
	 */
	protected void refreshTypeIcons(){

		ivToggleMoment.setImageResource(R.drawable.icon_channel_publish_pic_normal);
		ivToggleRecommend.setImageResource(R.drawable.icon_channel_publish_link_normal);
		ivToggleVote.setImageResource(R.drawable.icon_channel_publish_vote_normal);

		if(getPublishType()== 1){
			ivToggleMoment.setImageResource(R.drawable.icon_channel_publish_pic_pressed);
		}else if(getPublishType()== 2){
			ivToggleRecommend.setImageResource(R.drawable.icon_channel_publish_link_pressed);
		}else if(getPublishType()== 3){
			ivToggleVote.setImageResource(R.drawable.icon_channel_publish_vote_pressed);
		}


	}
	/**
	 * Joins the current selection with single spaces, e.g. ["a","b"] gives "a b" and no selection
	 * gives "". It always returns true.
	 */
	protected boolean collectSelectedTags(){
		
		ArrayList tagList = tagLayout.getCurrentSelection();

		selectedTags = "";
		for (int i = 0; i < tagList.size(); i++) {
			if (i != tagList.size() - 1) {
				selectedTags += ((String) tagList.get(i) + " ");

			} else {
				selectedTags += ((String) tagList.get(i));
			}
		}
		return true;
	}

	/**
	 * A whitespace-only value is returned as "".
	 */
	protected String getSelectedAccountIds(){
		if (StringUtil.isNotBlank(selectedAccountIds)) {
			return selectedAccountIds;
		}
		return "";

	}
	/**
	 * Joins account ids with commas, e.g. ids 7 and 9 give "7,9". As a side effect, a non-empty
	 * black list sets privacy to 1; getWhiteListIds sets it to 2, so when both lists have entries
	 * the call made last decides privacy.
	 */
	protected String getBlackListIds() {
		String blackListIds = "";
		if (blackList != null && !blackList.isEmpty()) {
			for (int i = 0; i < blackList.size(); i++) {
				CloudContact contact = (CloudContact) blackList.get(i);
				blackListIds += (contact.getAccountId() + (i == blackList.size() - 1 ? "" : ","));
			}
			if (blackList.size() > 0) {
				privacy = 1;
			}
		}
		return blackListIds;
	}
	/**
	 * Same joining as getBlackListIds; a non-empty white list sets privacy to 2.
	 */
	protected String getWhiteListIds() {
		String whiteListIds = "";
		if (whiteList != null && !whiteList.isEmpty()) {
			for (int i = 0; i < whiteList.size(); i++) {
				CloudContact contact = (CloudContact) whiteList.get(i);
				whiteListIds += (contact.getAccountId() + (i == whiteList.size() - 1 ? "" : ","));
			}
			if (whiteList.size() > 0) {
				privacy = 2;
			}
		}
		return whiteListIds;

	}
	protected void hideToggleViews(){
		toggleMomentView.setVisibility(View.GONE);				
		toggleRecommendView.setVisibility(View.GONE);
		toggleVoteView.setVisibility(View.GONE);
	}

	@Override
	protected boolean isTipCancelable() {
		return false;
	}
	/**
	 * Fills slot 4 with a custom rounded "发布" button, 52×25 dp with 13 dp text and a 15 dp right
	 * margin.
	 */
	protected void initTopbar(View view) {

		topbar = (Topbar) view.findViewById(R.id.topbar);
		topbar.setVisibilities(true, false, true);				
		topbar.setSlotText("发布", 4);

		ViewGroup textLayout = topbar.getSlot(4);
		// Drops whatever setSlotText placed, so only the custom TextView remains in slot 4.
		textLayout.removeAllViews();

		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView tView = new TextView(this);
		tView.setText("发布");
		tView.setTextColor(activity.getResources().getColor(R.color.white));
		tView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
		tView.setGravity(Gravity.CENTER);
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		tView.setHeight(DensityUtil.dpToPx(this, 25));
		tView.setWidth(DensityUtil.dpToPx(this, 52));
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
		tView.setLayoutParams(mLayoutParams);

		textLayout.addView(tView);

	}

	/**
	 * Passing true means the link screen opens even when the clipboard has no link, just without a
	 * prefilled url.
	 */
	protected void onLinkClicked() {
		checkClipboardLink(true);

	}
	/**
	 * Scans clip items in order and stops at the first one containing an http, https or ftp link.
	 * It opens the link screen with the matched text as "url" under code 10091; the match ends at
	 * the first space, so surrounding words are dropped.
	 */
	protected void checkClipboardLink(boolean isAdd) {
		boolean fromClipBoard = false;
		ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData primaryClip = myClipboard.getPrimaryClip();

		if (primaryClip != null) {
			for (int i = 0; i < primaryClip.getItemCount(); i++) {

				ClipData.Item item = primaryClip.getItemAt(i);

				if (item == null || TextUtils.isEmpty(item.getText())) {
					continue;
				}

				String text = item.getText().toString();
				if (StringUtil.isBlank(text)) {
					continue;
				}
				// The scheme letters match in any case and any number of slashes may follow the
				// colon. After that comes a run of URL punctuation, letters, digits or CJK
				// ideographs.
				Pattern patten = Pattern.compile(
						"([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)([-A-Za-z0-9+&@#/%?=~_|!:,;'\\.\\/]|[\\u4e00-\\u9fa5])+");
				Matcher m = patten.matcher(text);

				if (m.find()) {
					fromClipBoard = true;

					Intent intent = new Intent(PublishBaseAct.this, ArticleRecommendPublishAct.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("url", m.group());
					intent.putExtras(mBundle);
					startActivityForResult(intent, requestCode);
					break;
				}
			}
		}

		// With isAdd false and no link found, nothing is opened.
		if (!fromClipBoard && isAdd) {
			startActivityForResult(new Intent(PublishBaseAct.this, ArticleRecommendPublishAct.class),
					requestCode);

		}

	}

	/**
	 * Passes channel, channel id, class id and tag text on to the chosen publish screen, then finishes this one, so
	 * switching type replaces the current page.
	 */
	public void openPublishAct(Class cls){

		Intent intent = new Intent();
		Bundle mBundle = new Bundle();

		mBundle.putSerializable("channel", (Serializable) channel);
		// The vote screen sends under the vote channel, so with a channel its own id is passed on.
		mBundle.putLong("channelId", channel == null ? channelId : channel.getId());
		// putExtras below merges the bundle's keys into the same intent extras as these two, so
		// the next screen finds all four keys together.
		intent.putExtra("BUNDLE_CLASS_ID", classId);
		intent.putExtra("BUNDLE_SHOW_TAG", showTag);		
		intent.putExtras(mBundle);
		intent.setClass(activity,cls);
		ActivityLauncher.startActivityWithAnim(activity, intent);

		this.finish();
	}

	@Override
	protected void readIntentExtras( Bundle bundle) {
		if (bundle != null) {
			// A channel's page hands over the channel itself; channelId falls back to its id, or
			// to 0 when neither extra is there, which takes the ordinary-channel branch in initViews.
			channel = (Channel) bundle.getSerializable("channel");
			channelId = bundle.getLong("channelId", channel == null ? 0L : channel.getId());
			// Absent extras leave showTag null, which hides the tag frame, and classId 0.
			showTag = bundle.getString("BUNDLE_SHOW_TAG");
			classId = bundle.getLong("BUNDLE_CLASS_ID");
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 当RESULT_CANCELED时不进行相应的处理
		if (resultCode != RESULT_OK) {
			return;
		}

		else if (requestCode == 1000) {
			//点击谁可以看后返回
			privacy = data.getIntExtra("privacy", 1);
			// Both lists are replaced by the returned objects, and refreshWhoCanSee redraws from
			// them.
			whiteList = (ArrayList) data.getSerializableExtra("whiteList");
			blackList = (ArrayList) data.getSerializableExtra("blackList");
			refreshWhoCanSee();
		}
		if (requestCode == 1002) {//点击邀请朋友回答
			ArrayList<CloudContact> selected = (ArrayList<CloudContact>) data
					.getSerializableExtra("RETURN_KEY_SELECTED");
			// Cleared first so a new pick replaces the old ids instead of appending.
			selectedAccountIds = "";
			if (selected != null && !selected.isEmpty()) {
				for (int i = 0; i < selected.size(); i++) {
					CloudContact cloudContact = selected.get(i);
					selectedAccountIds += (cloudContact.getAccountId()
							+ (i == selected.size() - 1 ? "" : ","));
				}
				
				// The index argument is capped at 2, e.g. one friend passes 1 and five friends
				// pass 2.
				PublishWhoCanSeeAct.setNameLabel(inviteRightArrowText, selected,
						selected.size() <= 2 ? selected.size() : 2, null);
				inviteFriendTitle.setText(String.format("邀请朋友回答(%d)", selected.size()));
			}
		}
		
		if (requestCode == 1001) {
			//		获取悬赏选项
			rewardOption = data.getIntExtra("INTENT_REWARDOPTION", -1);
			rewardSelectedContent.setText(getRewardNameRes(rewardOption));

		}

		if (requestCode == 1003) {

			// Keeps existing cells in order with their selection and appends unseen names as
			// selected. E.g. existing [a selected, b] plus returned [b, c] gives items [a, b, c]
			// with a and c selected. A repeat inside the returned array is caught by contains
			// after its first add.
			String[]  tagListS = data.getStringArrayExtra("INTENT_TAG_LIST");		
			if (tagListS!=null&&tagListS.length>0) {

				List<CustomLabelLayout.LabelCell>  olderList = tagLayout.getList();
				ArrayList<String> newTagList = new ArrayList<>();
				ArrayList<String> selectList = new ArrayList<>();

				for(CustomLabelLayout.LabelCell temp:olderList){
					newTagList.add(temp.getText().toString());
					if (temp.isSelected()) {
						selectList.add(temp.getText().toString());
					}
				}		

				for (int i = 0; i < tagListS.length; i++) {

					String newInputTag = tagListS[i];
					if (!newTagList.contains(newInputTag)) {
						newTagList.add(newInputTag);
						selectList.add(newInputTag);
					}
				}				
				tagLayout.setItems(newTagList);
				tagLayout.setSelectedBodies(selectList.toArray(new String[selectList.size()]));

			}	

		}
	}

	/**
	 * Each picker receives the current state so it can preselect, and answers under the request
	 * code handled in onActivityResult. The type toggles replace this screen through
	 * openPublishAct.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.moreTag:{
			Intent intent = new Intent(activity, CreateNewTagAct.class);
			intent.putExtra("INTENT_CHANNEL_ID", channelId);
			ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1003);
			break;
		}

		case R.id.invite_friend_frame:{ //点击邀请朋友回答后

			Intent intent = new Intent(activity, OrganizeSelectUserSubscribe.class);
			intent.putExtra("INTENT_TOPBAR_TITLE", "邀请朋友回答");
			ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1002);
			break;
		}
		case R.id.reward_frame:{
			
			Intent intentP = new Intent(activity, RmsgOfferARewardOptionsAct.class);
			intentP.putExtra("INTENT_REWARDOPTION", rewardOption);
			ActivityLauncher.startActivityForResultWithAnim(activity, intentP, 1001);
			break;
		}
		case R.id.link_frame:{
			
			onLinkClicked();
			break;
		}
		case R.id.ll_toggle_moment:{		
			openPublishAct(PublishMomentAct.class);			
			break;
		}
		case R.id.ll_toggle_recommend:{		
			openPublishAct(PublishRecommendArticleAct.class);	
			break;
		}
		case R.id.ll_toggle_vote:{
			
			
			openPublishAct(PublishVoteAct.class);
			
			break;
		}
		// privacy and both lists go to the who-can-see screen, which returns them under code 1000.
		case R.id.whocansee_frame:{//点击谁可以看后
			Intent intent = new Intent(activity, PublishWhoCanSeeAct.class);
			intent.putExtra("privacy", privacy);
			intent.putExtra("whiteList", whiteList);
			intent.putExtra("blackList", blackList);
			ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (StringUtil.isNotBlank( pendingText )) {
			pendingText = null;
		}
	}
	
}
