/*
 * Draws a static map picture for one location in the IM list, with a red marker at the centre and
 * an optional address below it. The constructor inflates this list's own layout and keeps the map
 * image and the address text. showLocation sizes the request to 0.75 of the image's pixels,
 * deferring to the first pre-draw when the image has no size yet. Because the context is cast to
 * Activity for ImageLoader, it must be an Activity.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

public class CusMapViewForBestImList extends RelativeLayout {

	private RoundRectImage mapImage;
	private TextView addressView;
	private LayoutInflater inflater;
	private boolean isLoaded = false;
	/**
	 * Scale applied to the image view's pixel width and height before they are written into the
	 * map request.
	 */
	private float imageScale = 0.75f;
	private Context context;

	public CusMapViewForBestImList(Context context) {
		this(context, null);
	}

	public CusMapViewForBestImList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CusMapViewForBestImList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_cus_map_view_for_best_im_list, this);
		mapImage = (RoundRectImage) view.findViewById(R.id.iv_map);
		addressView = (TextView) view.findViewById(R.id.tv_address);
	}

	/**
	 * 显示定位的地点以及地址
	 *
	 * @param lat     纬度
	 * @param lng     经度
	 * @param address 地址
	 */
	public void showLocation(double lat, double lng, String address) {
		String param = "&center=" + lat + "," + lng;
		// 设置地点标注（marker）
		param += "&markers=" + lat + "," + lng;
		// 设置地点标注物的样式
		param += "&markerStyles=m,A,0xFF0000";
		// Kept final so the pre-draw listener, which may run after this method returns, can append
		// the same marker part.
		final String markerParam = param;
		// 获取地图的宽高
		int width = mapImage.getWidth();
		int height = mapImage.getHeight();
		// When the image has no size yet, the map is loaded on the first pre-draw. A view that is
		// already laid out loads the new map at once.
		if (width == 0 || height == 0) {
			ViewTreeObserver observer = mapImage.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// 获取地图正确的宽高
					int width = (int) (((float) (mapImage.getMeasuredWidth())) * imageScale);
					int height = (int) (((float) (mapImage.getMeasuredHeight())) * imageScale);
					String mapUrl = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&width=xxx&height=xxx&zoom=17";
					mapUrl = mapUrl.replace("width=xxx", "width=" + width);
					mapUrl = mapUrl.replace("height=xxx", "height=" + height);
					mapUrl += markerParam;
					ImageLoader.getInstance().display((Activity) context, mapImage, mapUrl);

					// The listener unregisters itself on its first call, so only one map request
					// comes from this path.
					mapImage.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		} else {
			String mapUrl = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&width=xxx&height=xxx&zoom=17";
			// A width of 330 gives (int) 247.5, so the request asks for 247.
			mapUrl = mapUrl.replace("width=xxx", "width=" + (int) (((float) width) * imageScale));
			mapUrl = mapUrl.replace("height=xxx", "height=" + (int) (((float) height) * imageScale));
			mapUrl += markerParam;
			ImageLoader.getInstance().display((Activity) context, mapImage, mapUrl);
		}

		// The address line is shown only for text that is neither null nor empty; otherwise it is
		// set to GONE.
		if (TextUtils.isEmpty(address)) {
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			addressView.setText(address);
		}
	}

	/**
	 * Returns the map image so callers can act on it directly, for example by attaching a click
	 * listener.
	 */
	public ImageView getImage() {
		return mapImage;
	}

	public TextView getTvAddress() {
		return addressView;
	}
}
