/*
 * Shows a contact card inside a chat. Every constructor inflates one layout into this view and
 * looks up its child views, and the setters then fill in the name, the id text and the logo. The
 * layout has two display modes: the card frame with the personal logo, or a title row used for a
 * card request. setLogo and setNameView switch the view back to card mode, while showRequestCard
 * switches it to the title row.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.RoundedImageView;
import com.calnonia.util.ImageUrlUtil;

public class CusIMCardView extends RelativeLayout {

	private View cardFrame;
	private View cardFrameMe;
	private Context context;
	private boolean hasReported = false;
	private boolean hasSelected = false;
	private CusPersonLogoView logoMe;
	private RoundedImageView groupLogoMe;
	private TextView nameMe,accountIdMe,titleBoardMe,personalInfoTitle;
	private LinearLayout cardEntity;
	
	public CusIMCardView(Context context) {
		super(context);
		initView(context);
	}

	public CusIMCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CusIMCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutIds.cus_im_card_view, this);
		cardEntity = (LinearLayout) this.findViewById(ViewIds.card_entity);
		cardFrameMe = this.findViewById(ViewIds.card_frame_me);
		logoMe = (CusPersonLogoView) this.findViewById(ViewIds.chat_card_logo_me);
		nameMe = (TextView) this.findViewById(ViewIds.chat_card_contact_name_me);
		accountIdMe = (TextView) this.findViewById(ViewIds.chat_card_contact_account_id_me);
		titleBoardMe=(TextView) this.findViewById(ViewIds.chat_card_title_board_me);
		groupLogoMe=(RoundedImageView) this.findViewById(ViewIds.chat_card_group_logo_me);
		cardFrame = this.findViewById(ViewIds.cus_im_card_frame);
		personalInfoTitle= (TextView)this.findViewById(ViewIds.personal_info_card_title);
		// The title row starts hidden, so a new view is in card mode until showRequestCard is
		// called.
		personalInfoTitle.setVisibility(View.GONE);
	}
	
	public void setIdView(long accountId) {
		// Appending "" turns the long into its decimal text, e.g. 10086 becomes "10086".
		accountIdMe.setText(accountId + "");
	}
	
	public void setLogo(String logo) {
		cardFrame.setVisibility(View.VISIBLE);
		personalInfoTitle.setVisibility(View.GONE);
		logoMe.setVisibility(View.VISIBLE);
		// The logo string is converted by ImageUrlUtil.toImageUrl before it is displayed, and the
		// group logo is hidden so only the personal logo shows.
		logoMe.showLogo(0L, null, ImageUrlUtil.toImageUrl(logo));
		groupLogoMe.setVisibility(View.GONE);
	}
	
	public void setNameView(String name) {
		cardFrame.setVisibility(View.VISIBLE);
		personalInfoTitle.setVisibility(View.GONE);
		nameMe.setText(name);
	}
	
	public void setTitle(String title){
		titleBoardMe.setText(title);
	}
	
	public void onCardShown() {
		
	}

	public void onCardHidden() {

	}

	public void setReport(boolean isReport) {
		
	}

	public void showRequestCard() {
		// Hides the card frame and shows the title row with a fixed request caption. A later
		// setLogo or setNameView call restores card mode.
		cardFrame.setVisibility(View.GONE);
		personalInfoTitle.setVisibility(View.VISIBLE);
		setTitle("名片请求");
	}

	public void setIdView(String accountId) {
		accountIdMe.setText(accountId);
	}

	public void setLogo(CloudContact selContact) {
		cardFrame.setVisibility(View.VISIBLE);
		personalInfoTitle.setVisibility(View.GONE);
		logoMe.setVisibility(View.VISIBLE);
		// This overload hands the whole contact to the logo view instead of a URL string, and
		// otherwise sets the same visibility as the string version.
		logoMe.showContact(selContact);
		groupLogoMe.setVisibility(View.GONE);	
	}
}
