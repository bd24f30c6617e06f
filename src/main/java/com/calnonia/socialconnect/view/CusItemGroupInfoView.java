/*
 * Inflates a group info item layout into this RelativeLayout and binds its logo, title,
 * certification, rating, content, boy, girl and flag children to fields. No data is written to
 * these children here. The fields are package-private, so other classes in the package can reach
 * them.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.socialconnect.R;

public class CusItemGroupInfoView extends RelativeLayout {

	private Context context;

	public CusItemGroupInfoView(Context context) {
		super(context);
		initView(context);
	}

	public CusItemGroupInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CusItemGroupInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	RoundRectImage logoView;

	TextView titleView;// 标题

	TextView certificationView;//认证

	RatingBar ratingBar;

	TextView contentView;// 内容

	TextView boyView;

	TextView girlView;

	TextView flagView;


	/**
	 * Every constructor runs this once, so the fields are set right after construction;
	 * findViewById gives null for any id the layout lacks.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.cus_item_group_info_view, this);
		logoView = (RoundRectImage)findViewById(R.id.logoView);

		titleView = (TextView) findViewById(R.id.title);
		certificationView = (TextView) findViewById(R.id.tv_certification);

		ratingBar = (RatingBar)findViewById(R.id.ratingbar);
		contentView = (TextView) findViewById(R.id.tv_content);
		boyView = (TextView) findViewById(R.id.tv_boy);
		girlView = (TextView) findViewById(R.id.tv_girl);
		flagView = (TextView) findViewById(R.id.tv_flag);

	}

}
