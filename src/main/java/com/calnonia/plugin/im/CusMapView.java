/*
 * Shows a shared location in a chat as a static map image with an optional address line below it.
 * The constructor chain inflates the layout into this view once. showStaticMap then builds the
 * image URL from the coordinates and loads the image into the rounded image view.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.util.ImageLoader;

/**
 * 聊天中地址分享View
 *
 */
public class CusMapView extends RelativeLayout {

	public CusMapView(Context context) {
		this(context, null);
	}

	public CusMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Context context;
	private LayoutInflater inflater;
	private RoundRectImage ivMap;
	private TextView tvAddress;
	private boolean loaded=false;

	public CusMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(LayoutIds.cus_map_view, (RelativeLayout) CusMapView.this);
	
		ivMap = (RoundRectImage) view.findViewById(ViewIds.iv_map);
		tvAddress =(TextView) view.findViewById(ViewIds.tv_address);
	}
	
	/**
	 * 显示静态地图
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param address 地址
	 */
	public void showStaticMap(final double latitude,final double longitude,final String address){
		//拼接参数
		String param="&center="+latitude+","+longitude+
				"&markers="+latitude+","+longitude+
				"&markerStyles=m,A,0xFF0000";
		// The centre and the single marker use the same point, so latitude 31.2 and longitude
		// 121.5 give center=31.2,121.5 and markers=31.2,121.5 on a fixed 360 by 300 image at zoom
		// 17. The loader receives the context cast to Activity, so this view must be built with an
		// Activity context.
		final String urlpic = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&width=360&height=300&zoom=17"
				+param;
		//加载图片  
        ImageLoader.getInstance().loadImage((Activity) context, ivMap, urlpic);
        
        // A null or empty address hides the text line instead of showing a blank one.
        if (TextUtils.isEmpty(address)) {
			tvAddress.setVisibility(View.GONE);
		}else{
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
		}
	}
	
	public ImageView getImage(){
		return ivMap;
	}
	
	public TextView getTvAddress(){
		return tvAddress;
	}

}
