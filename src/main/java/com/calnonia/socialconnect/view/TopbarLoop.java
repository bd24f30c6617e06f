/*
 * A top bar that shows hot titles as pages in a banner, built only when setContent is called
 * rather than in the constructors. initBanner inflates the layout, sets up the banner without
 * autoplay and with page spacing, and hands it the list. HotTitleItemFactory turns each page's
 * data into a title view. The item-click and page-change listeners have empty bodies, so the
 * banner only displays titles.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bannerview.BannerViewFactory;
import bannerview.OnBannerItemClickListener;
import com.calnonia.util.DensityUtil;

import com.calnonia.plugin.banner.Banner;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.HotTitle;

import java.util.List;

public class TopbarLoop extends RelativeLayout {
    private Context context;

    public TopbarLoop(Context context) {
        this(context, null);
    }

    /**
     * Takes a raw List that goes straight to setPages; every element must be a HotTitle because
     * the factory casts it.
     */
    protected void initBanner(List hotTitleList) {
        setBackgroundColor(context.getResources().getColor(R.color.topbar_background));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.topbar_loop, this);
        Banner banner = v.findViewById(R.id.banner);

        // The first spacing value is 130dp converted to pixels for the screen density, and the
        // second is 0.
        banner.setAutoPlay(false).setPageSpacing(DensityUtil.dp2px(context, 130.0F), 0).setViewFactory(new HotTitleItemFactory()).setOnBannerItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }).setPages(hotTitleList);

    }

    public void setContent(List<HotTitle> hotTitles) {
        initBanner(hotTitles);
    }

    /**
     * Only stores context; nothing is inflated until setContent runs.
     */
    public TopbarLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds one page per position by inflating the item layout with no parent and setting its
     * text to the HotTitle name; data that is not a HotTitle throws ClassCastException.
     */
    class HotTitleItemFactory implements BannerViewFactory {
        @Override
        public View createView(Context context, int position, Object data) {
            HotTitle hotTitle = (HotTitle) data;
            View view = LayoutInflater.from(context).inflate(R.layout.item_hot_title_loop, null);
            TextView textView = view.findViewById(R.id.title);
            textView.setText(hotTitle.getName());
            return view;

        }
    }
}
