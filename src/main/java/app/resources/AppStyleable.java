package app.resources;

import com.calnonia.socialconnect.R;

/**
 * 自定义属性（styleable）资源ID，取自 R
 */
public final class AppStyleable {

    private AppStyleable() {
    }

    public static final int[] CusDashLineView = R.styleable.CusDashLineView;
    public static final int CusDashLineView_bg_color = R.styleable.CusDashLineView_bg_color;
    public static final int CusDashLineView_crossPositionY = R.styleable.CusDashLineView_crossPositionY;
    public static final int CusDashLineView_hollow_width = R.styleable.CusDashLineView_hollow_width;
    public static final int CusDashLineView_mode = R.styleable.CusDashLineView_mode;
    public static final int CusDashLineView_offset = R.styleable.CusDashLineView_offset;
    public static final int CusDashLineView_solid_color = R.styleable.CusDashLineView_solid_color;
    public static final int CusDashLineView_solid_width = R.styleable.CusDashLineView_solid_width;
    public static final int[] CusMeasureSizeFromTailLayout = R.styleable.CusMeasureSizeFromTailLayout;
    public static final int CusMeasureSizeFromTailLayout_gravity_rule = R.styleable.CusMeasureSizeFromTailLayout_gravity_rule;
    public static final int CusMeasureSizeFromTailLayout_wrapContent_rule = R.styleable.CusMeasureSizeFromTailLayout_wrapContent_rule;
    public static final int[] CusPersonLogoView = R.styleable.CusPersonLogoView;
    public static final int CusPersonLogoView_borderWidth = R.styleable.CusPersonLogoView_borderWidth;
    public static final int CusPersonLogoView_showBorder = R.styleable.CusPersonLogoView_showBorder;
    public static final int CusPersonLogoView_useBigBorder = R.styleable.CusPersonLogoView_useBigBorder;
    public static final int CusPersonLogoView_useHardwareAccelerate = R.styleable.CusPersonLogoView_useHardwareAccelerate;
    public static final int CusPersonLogoView_useSmallBorder = R.styleable.CusPersonLogoView_useSmallBorder;
    public static final int[] CusSettingBar = R.styleable.CusSettingBar;
    public static final int CusSettingBar_csb_backgroundMode = R.styleable.CusSettingBar_csb_backgroundMode;
    public static final int CusSettingBar_csb_desc = R.styleable.CusSettingBar_csb_desc;
    public static final int CusSettingBar_csb_left_img_res = R.styleable.CusSettingBar_csb_left_img_res;
    public static final int CusSettingBar_csb_tail_img_res = R.styleable.CusSettingBar_csb_tail_img_res;
    public static final int CusSettingBar_csb_tailMode = R.styleable.CusSettingBar_csb_tailMode;
    public static final int CusSettingBar_csb_title = R.styleable.CusSettingBar_csb_title;
    /** 主题里 GifMoviewView 的默认样式属性（defStyleAttr） */
    public static final int CustomTheme_gifMoviewViewStyle = R.attr.gifMoviewViewStyle;
    public static final int[] DanmakuView = R.styleable.DanmakuView;
    public static final int DanmakuView_end_Y_offset = R.styleable.DanmakuView_end_Y_offset;
    public static final int DanmakuView_max_row = R.styleable.DanmakuView_max_row;
    public static final int DanmakuView_max_running_per_row = R.styleable.DanmakuView_max_running_per_row;
    public static final int DanmakuView_pick_interval = R.styleable.DanmakuView_pick_interval;
    public static final int DanmakuView_pick_interval_random_wave = R.styleable.DanmakuView_pick_interval_random_wave;
    public static final int DanmakuView_show_debug = R.styleable.DanmakuView_show_debug;
    public static final int DanmakuView_start_Y_offset = R.styleable.DanmakuView_start_Y_offset;
    public static final int[] GifMoviewView = R.styleable.GifMoviewView;
    public static final int GifMoviewView_gif = R.styleable.GifMoviewView_gif;
    public static final int GifMoviewView_paused = R.styleable.GifMoviewView_paused;
    public static final int[] PxBlurringView = R.styleable.PxBlurringView;
    public static final int PxBlurringView_blurRadius = R.styleable.PxBlurringView_blurRadius;
    public static final int PxBlurringView_cornerRadius = R.styleable.PxBlurringView_cornerRadius;
    public static final int PxBlurringView_downsampleFactor = R.styleable.PxBlurringView_downsampleFactor;
    public static final int PxBlurringView_overlayColor = R.styleable.PxBlurringView_overlayColor;
}
