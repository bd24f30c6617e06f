/*
 * Renders a forwarded chat message or forwarded feed post inside a chat bubble. setMessage keeps
 * the IM and passes its ext JSON to bindExtJson, which parses the "forwardim" object, or else the
 * "forwardFeed" object, and routes it to bindImForward or bindFeedPost. Each of these first binds
 * the sender header: avatar, name and a colored source line with click and long-click handlers. It
 * then hides every content view and shows only those the payload needs. Long clicks are reported
 * to the ItemActionListener together with the IM stored by setMessage.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.AppUrls;
import app.unreadbadge.VirtualHomeEnter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider.ItemActionListener;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import org.json.JSONObject;

import app.chat.media.ImagePreview;

public class CusForwardImView extends RelativeLayout {

	private IMPictureParentLayout imPictureLayout;
	
	private TextView contentText;
	private TextView fileTimeText;
	private TextView addressText;
	
	private TextView sourceText;
	
	private View contentPicView;
	private View videoPlayView;
	private CusPersonLogoView senderLogo;

	/**
	 * Both stay null until bindExtJson and setMessage run; the long-click handlers check both, so
	 * binding through bindExtJson alone reports no long clicks unless setMessage ran earlier.
	 */
	private ItemActionListener listener;
	private IM im;

	private View rootView;
	
	public CusForwardImView(Context context) {
		super(context);
		initViews();
	}

	public CusForwardImView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CusForwardImView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Called from the constructors through initViews, so an override runs before any subclass
	 * field initializers and must not rely on them.
	 */
	protected int getInflateLayout() {
		return R.layout.layout_cus_forward_im;
	}
	
	/**
	 * Inflates into this view and caches the children; only rootView is checked for null later, in
	 * setBubbleBackground.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);
		contentText = (TextView)findViewById(R.id.forward_content_text);
		fileTimeText = (TextView)findViewById(R.id.forward_file_time);
		addressText = (TextView)findViewById(R.id.forward_address);

		sourceText = (TextView)findViewById(R.id.forward_source);
		contentPicView = findViewById(R.id.forward_content_pic);
		
		imPictureLayout = (IMPictureParentLayout)findViewById(R.id.forward_chat_pic);
		
		senderLogo = (CusPersonLogoView)findViewById(R.id.forward_sender_logo);
		
		videoPlayView = findViewById(R.id.video_play);

		rootView = findViewById(R.id.forward_im_root);
	}

	/**
	 * Direction 0 selects the left-pointing bubble and any other value the right one; nothing
	 * happens when the layout has no forward_im_root view.
	 */
	public void setBubbleBackground(int direction) {
		if(rootView == null) return;
		if (direction == 0) {
			rootView.setBackgroundResource(R.drawable.bubble_from_left_bg);
		} else {
			rootView.setBackgroundResource(R.drawable.bubble_from_right_bg);
		}
	}
	
	public void setMessage(IM im, ItemActionListener listener){
		this.im = im;
		String extString = im.getExtJson();
		bindExtJson(extString, listener);
	}

	/**
	 * A null or empty string returns before anything changes, keeping the previous listener and
	 * content. When both keys are present only forwardim is bound; with neither, only the listener
	 * is updated.
	 */
	public void bindExtJson(String extJsonStr, final ItemActionListener listener) {
		
		// Errors while parsing or binding, such as a missing homeJson or an empty media list, are
		// printed and leave the views as far as binding got.
		try {
			if(TextUtils.isEmpty(extJsonStr)) return;
			this.listener = listener;
			
			final JSONObject forwardIm = JsonReflector.parseField(extJsonStr, "forwardim", JSONObject.class);
			final JSONObject forwardFeed = JsonReflector.parseField(extJsonStr, "forwardFeed", JSONObject.class);
			
			if(forwardIm != null){
				bindImForward(forwardIm);
			}else if(forwardFeed != null){
				bindFeedPost(forwardFeed);
			}else{
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sender header is bound first, then all content views are reset to GONE so nothing from a
	 * previously bound message stays visible when this view is reused.
	 */
	private void bindImForward(final JSONObject forwardIm) {

		bindImSender(forwardIm);
		
		contentText.setVisibility(GONE);
		addressText.setVisibility(GONE);
		contentPicView.setVisibility(GONE);
		videoPlayView.setVisibility(GONE);
		fileTimeText.setVisibility(GONE);
		
		final String filePath = forwardIm.optString("filePath");
		final String fileImagePath = forwardIm.optString("fileImagePath");
		
		// fileType 0 shows the msg text; 1 or 2 shows an image with full-screen preview; 4 or 5
		// shows a thumbnail with duration and play overlay that opens the media player. Any other
		// value leaves only the header and address.
		int fileType = forwardIm.optInt("fileType");
		if (fileType == 0) {
					
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(forwardIm.optString("msg"));
			
		} else if (fileType == 1 || fileType == 2) {
			
			contentPicView.setVisibility(View.VISIBLE);
			imPictureLayout.detachUploadCompleteView();
			
			// With no fileImagePath, the preview falls back to a thumbnail path derived from
			// filePath.
			String tmpImagePath = fileImagePath;
			if (TextUtils.isEmpty(fileImagePath)) {
				tmpImagePath = ImageUrlUtil.getThumbnailPath(filePath);
			}
			ImageMessageHelper.loadImageFromPaths(getContext(), imPictureLayout.getImPictureView(),
					filePath, tmpImagePath);
			// A final copy is needed because tmpImagePath is reassigned and so cannot be captured
			// by the click listener.
			final String previewImagePath = tmpImagePath;
			
			imPictureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImagePreview.show((Activity) getContext(),
							filePath, previewImagePath, 1, 1,
							imPictureLayout.getImPictureView(), 0, KeyboardUtil2.getScreenInfo(getContext()));
				}

			});
			
		} else if ( fileType == 5 || fileType == 4) {
			contentPicView.setVisibility(View.VISIBLE);
			imPictureLayout.detachUploadCompleteView();
			
			fileTimeText.setVisibility(View.VISIBLE);
			//播放时间
			long fileTime = forwardIm.optLong("fileTime");// 单位毫秒
			// fileTime is in milliseconds, and zero or negative hides the duration. For example
			// 125000 ms becomes 125 s, so min 2 and s 5 are each padded with DateUtil.padTwoDigits
			// and joined with a colon.
			if (fileTime <= 0) {
				fileTimeText.setVisibility(View.GONE);
			} else {
				int seconds =  (int)(fileTime/1000);
				int min = seconds / 60;
				int s = seconds % 60;
				StringBuilder builder = new StringBuilder();
				builder.append(DateUtil.padTwoDigits(min)).append(":");
				builder.append(DateUtil.padTwoDigits(s));
				fileTimeText.setText(builder.toString());
			}

			videoPlayView.setVisibility(View.VISIBLE);
			
			ImageMessageHelper.loadImageFromPaths(getContext(), imPictureLayout.getImPictureView(),
					filePath, fileImagePath);
			
			// Unlike images, tapping plays the file from its full URL on the current domain,
			// passing the thumbnail URL alongside.
			imPictureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityLauncher.openMediaPlayer(getContext(),
							ImageUrlUtil.toFullUrl(filePath, AppUrls.currentDomain),
							ImageUrlUtil.toImageUrl(fileImagePath), "");
				}

			});
		}
		
		//地址
		if (!forwardIm.isNull("address")) {
			// isNull covers both a missing key and a JSON null; an empty string also keeps the
			// address hidden from the earlier reset.
			String address = forwardIm.optString("address");
			if (!TextUtils.isEmpty(address)){
				addressText.setText(address);
				addressText.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Feed posts always use the video look of thumbnail, duration and play overlay; only the first
	 * item of the post's media list is shown, and an empty list ends binding in the caller's
	 * catch.
	 */
	private void bindFeedPost(JSONObject forwardFeed) {
		bindFeedSender(forwardFeed);
		
		contentText.setVisibility(GONE);
		addressText.setVisibility(GONE);
		contentPicView.setVisibility(GONE);
		videoPlayView.setVisibility(GONE);
		fileTimeText.setVisibility(GONE);
		
		contentPicView.setVisibility(View.VISIBLE);
		imPictureLayout.detachUploadCompleteView();
		fileTimeText.setVisibility(View.VISIBLE);
		VirtualHomePostInfo postInfo = new VirtualHomePostInfo(forwardFeed);
		final MediaResource media = postInfo.getMediaList().get(0);
			//播放时间
			long fileTime = media.getFileTime();// 单位秒
			// Here fileTime is in seconds and only a negative value hides it, so 0 still displays;
			// for example 75 gives min 1 and s 15.
			if (fileTime < 0) {
				fileTimeText.setVisibility(View.GONE);
			} else {
				int seconds =  (int)fileTime;
				int min = seconds / 60;
				int s = seconds % 60;
				StringBuilder builder = new StringBuilder();
				builder.append(DateUtil.padTwoDigits(min)).append(":");
				builder.append(DateUtil.padTwoDigits(s));
				fileTimeText.setText(builder.toString());
			}

			videoPlayView.setVisibility(View.VISIBLE);
		
		ImageMessageHelper.loadImageFromPaths(getContext(), imPictureLayout.getImPictureView(),
				media.getFilePath(), media.getFileImagePath());
			
			imPictureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityLauncher.openMediaPlayer(getContext(),
							ImageUrlUtil.toFullUrl(media.getFilePath(), AppUrls.currentDomain),
									ImageUrlUtil.toImageUrl(media.getFileImagePath()), "");
				}

			});
			
		//地址
		if (!forwardFeed.isNull("address")) {
			String address = forwardFeed.optString("address");
			if (!TextUtils.isEmpty(address)){
				addressText.setText(address);
				addressText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void bindImSender(JSONObject forwardIm) {
		
		// The sender comes from the sProfileSimple object; the room name falls back to homeJson's
		// defaultName when its name is empty.
		final CloudContact contact = CloudContact.toCloudContact(forwardIm, "sProfileSimple");
		final String name = contact.getName();
		
		final long homeId = forwardIm.optLong("homeId");
		
		final JSONObject homeJson = forwardIm.optJSONObject("homeJson");
		final int privacy = homeJson.optInt("privacy");
		final String homeName = homeJson.optString("name");
		String tmpHome = homeName;
		if(TextUtils.isEmpty(homeName)){
			tmpHome = homeJson.optString("defaultName");
		}
		
		String fromName = name + "  来自 " + tmpHome;
		// Only the room-name part is colored: with the name "Ann", the prefix "Ann  来自 " is 8
		// characters, so the span runs from index 8 to the end.
		SpannableString fromSpan = new SpannableString(fromName);
		fromSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.public_txt_color_5e609f)), (name + "  来自 ").length(), fromName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sourceText.setText(fromSpan);
		
		senderLogo.showContact(contact);
		
		// Tapping the source line enters the room by homeId, which requires the context to be an
		// AbsBaseActivity; tapping the avatar opens the sender's home page instead.
		sourceText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VirtualHomeEnter.enterRoomById((AbsBaseActivity) getContext(), homeId, null);
			}
		});
		
		sourceText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long click is consumed even when nothing is reported, so no other long-click
				// handling runs.
				if(listener != null && im != null)
					listener.onItemLongClick(v, im, 0);
				return true;
			}
		});

		senderLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SocialActivityLauncher.openUserHomeById(getContext(), contact.getAccountId());
			}
		});
		
		senderLogo.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(listener != null && im != null)
					listener.onItemLongClick(v, im, 0);
				return true;
			}
		});
	}


	private void bindFeedSender(JSONObject forwardFeed) {
		// Feed payloads use different keys than chat forwards: sender, home_id and home.
		final CloudContact contact = CloudContact.toCloudContact(forwardFeed, "sender");
		final String name = contact.getName();
		
		final long homeId = forwardFeed.optLong("home_id");
		
		final JSONObject homeJson = forwardFeed.optJSONObject("home");
		final int privacy = homeJson.optInt("privacy");
		final String homeName = homeJson.optString("name");
		
		// Unless privacy is 3, the room name gets the 的客厅 suffix; unlike bindImSender, there is no
		// defaultName fallback.
		String fromName = name + "  来自 " + (privacy != 3 ? homeName + "的客厅" : homeName);
		SpannableString fromSpan = new SpannableString(fromName);
		fromSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.public_txt_color_5e609f)), (name + "  来自 ").length(), fromName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sourceText.setText(fromSpan);
		
		senderLogo.showContact(contact);
		
		sourceText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VirtualHomeEnter.enterRoomById((AbsBaseActivity) getContext(), homeId, null);
			}
		});
		
		sourceText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(listener != null && im != null)
					listener.onItemLongClick(v, im, 0);
				return true;
			}
		});

		senderLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SocialActivityLauncher.openUserHomeById(getContext(), contact.getAccountId());
			}
		});
		
		senderLogo.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(listener != null && im != null)
					listener.onItemLongClick(v, im, 0);
				return true;
			}
		});
	}
	
}
