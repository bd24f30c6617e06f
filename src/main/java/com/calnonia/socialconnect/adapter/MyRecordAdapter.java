/*
 * Binds each MyRecord to one timeline row of a RecyclerView. convert drives every row: it resets
 * recycled views, chooses the icon, the time and the side of the row from the record type, and
 * then hands off to helpers for related-contact avatars, collapsible text with emoji, links and
 * keyword highlight, image grids, video thumbnails and voice frames. The helpers toggle shared
 * ViewStubs, so the order convert calls them in matters. State kept across binds is the expand
 * state per record id, edit mode with the selected list, and the playing flag and position the
 * caller sets. User actions go back through ItemActionListener with integer codes.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusPopupWindowRootRelativeLayout;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.ScrollListener;
import com.calnonia.core.widget.view.TwoLinesLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SelectRelationPersonListAct;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.socialconnect.view.CusVoiceTranslatingViewLeft;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.constants.AppUrls;
import app.voice.VoiceRecorder;

/**
 * Every row inflates item_my_record, and the record list given to the constructor is the one the
 * base class displays.
 */
public class MyRecordAdapter extends BaseQuickAdapter<MyRecord, BaseViewHolder> {

    // 折叠最大行数
    private final int collapsedMaxLines = 3;
    /**
     * 内容状态
     */
    private final int STATE_UNKNOWN = -1;//未知状态
    /**
     * These values are stored per record in expandStates, and STATE_UNKNOWN is only the default
     * returned for a record with no entry yet, which makes bindContent measure the text.
     */
    private final int STATE_SHORT = 1;//短文本，无需折叠
    private final int STATE_COLLAPSED = 2;//长文本，折叠状态
    private final int STATE_EXPANDED = 3;//长文本，展开状态

    protected float maxWidth = 600;
    private Context context;
    private VoiceRecorder audioPlayer;// 播放控制
    protected ItemActionListener actionListener;  // 声明监听器
    /**
     * A raw list checked with contains, so selection follows MyRecord equality; setEditMode
     * empties it and setSelectedRecords replaces it.
     */
    public List selectedRecords = new ArrayList();// 选中我的记录
    /**
     * Set only from outside through setAudioPlaying; convert reads it together with
     * playingPosition to decide whether a voice row shows its running animation and seek bar.
     */
    private boolean audioPlaying;// 是否播放中
    /**
     * Compared with the holder's adapter position, so it must be given in the same numbering,
     * including any header rows.
     */
    private int playingPosition;// 播放语音的位置
    private boolean editMode;// 是否为编辑模式

    private List<MyRecord> records;
    /**
     * Keys are the record id cast to int, so only the low 32 bits of the id take part; values are
     * the STATE_ constants boxed as Integer.
     */
    private SparseArray expandStates;// 按记录id保存的内容展开状态
    /**
     * When empty, bindContent sets the text without any highlight spans.
     */
    private String keyword;

    /**
     * expandStates starts empty, so each record's text is measured the first time it is bound.
     */
    public MyRecordAdapter(Context context, List<MyRecord> records, VoiceRecorder audioPlayer) {
        super(R.layout.item_my_record, records);
        this.context = context;
        this.audioPlayer = audioPlayer;
        this.records = records;
        this.expandStates = new SparseArray();
    }

    /**
     * 绑定人联的头像
     */
    private void bindRelationPersons(BaseViewHolder helper, MyRecord data) {
        // Avatars are built only from contacts already in the entity cache; each missing id starts
        // an async fetch whose result re-runs this whole method on the same holder and record,
        // which then finds the contact in the cache.
        View personView = helper.getView(R.id.relation_person_frame);// 人联列表部分
        TwoLinesLogoView relationLogos = helper.getView(R.id.relation_person_logos);
        relationLogos.setTopMaxCount(3);
        relationLogos.setAllowClick(false);
        relationLogos.setNeedRightButton(false);
        relationLogos.setNeedResetWidth(true);
        relationLogos.setHorizontalPaddingDp(2);
        ArrayList<String> logos = new ArrayList<>();
        ArrayList<CloudContact> contacts = new ArrayList<>();
        try {
            String relationPersonIds = data.getRelationPersonIds();// 获取所有人联信息
            if (!TextUtils.isEmpty(relationPersonIds)) {
                // The id string is expected to be wrapped in one character on each side, for
                // example "[12,34]" becomes "12,34" and splits into ids 12 and 34; a one-character
                // string or a non-numeric part throws, the catch below swallows it, and setData is
                // skipped for that pass.
                relationPersonIds = relationPersonIds.substring(1, relationPersonIds.length() - 1);
                String[] persons = relationPersonIds.split(",");
                for (int i = 0; i < persons.length; i++) {
                    long personId = Long.parseLong(persons[i]);
                    // 获取人联信息
                    CloudContact cacheObj = EntityCacheController.getInstance().getCachedModel(CloudContact.class, personId);
                    if (cacheObj != null) {
                        contacts.add(cacheObj);
                        logos.add(ImageUrlUtil.getLogoUrl(cacheObj.getLogo()));
                    } else {
                        // 缓存中没有时异步获取
                        EntityCacheController.getInstance().fetchModel(CloudContact.class, personId, false, new EntityCacheController.EntityCallback() {
                            @Override
                            public void onEmpty() {

                            }

                            @Override
                            public void onModel(AbsModel entity, boolean needUpdateUI, JSONObject res) {
                                onContactLoaded((CloudContact) entity, needUpdateUI, res);
                            }

                            @Override
                            public void onError(String errMsg) {

                            }

                            public void onContactLoaded(CloudContact entity, boolean needUpdateUI, JSONObject res) {
                                // Only a non-null response triggers the rebind; an empty result or
                                // an error leaves the row with the avatars it already has.
                                if (res != null) {
                                    bindRelationPersons(helper, data);// 重新绑定，更新界面
                                }
                            }
                        });
                    }
                }
            }
            // Logos keep the order of the ids, minus any not yet cached, for example ids 12,34
            // with only 34 cached give one avatar.
            relationLogos.setData(logos, null, CircularImage.class, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 人联列表点击事件
        personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected list passed on holds only the contacts found in the cache during
                // this bind, not every id in the record.
                Intent intent = new Intent(context, SelectRelationPersonListAct.class);
                intent.putExtra("KEY_SELECTED", contacts);
                intent.putExtra("UPDATE_KEY_EXTRA",
                        LocalRecordDrawerLayout.buildLocalRecordKey(data.getId()));
                ActivityLauncher.startActivityFromContext(context, intent);
            }
        });
    }

    /**
     * 绑定图片类型的媒体资源
     */
    private void bindImageMedia(BaseViewHolder helper, MyRecord data, ViewStub singleViewStub, ViewStub recyclerStub, ViewStub rootViewStub, CheckBox mCheckBox) {
        // Types 3 and 4 return before touching any stub, relying on convert having hidden the
        // image stubs already; a single item goes to a fixed-size image, two or more to a grid.
        if (data.getMediaList() != null && data.getMediaList().size() > 0) {
            if (data.getType() == 3 || data.getType() == 4)
                return;
            if (data.getMediaList().size() == 1) {
                if (rootViewStub.getVisibility() == View.VISIBLE)
                    rootViewStub.setVisibility(View.GONE);
                // The first VISIBLE call inflates the stub; after that the stub forwards
                // visibility to the inflated layout, which is why child_image and iv_gif can be
                // looked up only after this line.
                singleViewStub.setVisibility(View.VISIBLE);
                ImageView iv_gif = helper.getView(R.id.iv_gif);
                RoundRectImage imageView = helper.getView(R.id.child_image);
                iv_gif.setVisibility(View.GONE);
                bindSingleImage(data, imageView, iv_gif, mCheckBox);
                if (recyclerStub.getVisibility() == View.VISIBLE)
                    recyclerStub.setVisibility(View.GONE);
            } else {
                if (rootViewStub.getVisibility() == View.VISIBLE)
                    rootViewStub.setVisibility(View.GONE);
                recyclerStub.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                if (singleViewStub.getVisibility() == View.VISIBLE)
                    singleViewStub.setVisibility(View.GONE);
                List<ImageBean> images = new ArrayList<>();
                for (MediaResource mediaResource : data.getMediaList()) {
                    ImageBean imageBean = new ImageBean(ImageUrlUtil.getImageUrl(mediaResource.getFilePath(), AppUrls.IMAGE_SERVER));
                    // The size string is "width,height", for example "1080,1920" gives 1080 by
                    // 1920; with no comma the image is sized 500 by 500, and a non-numeric part
                    // throws NumberFormatException, which is not caught here.
                    if (!TextUtils.isEmpty(mediaResource.getImageSize()) && mediaResource.getImageSize().split(",").length > 1) {
                        String[] size = mediaResource.getImageSize().split(",");
                        imageBean.setRealWidth(Integer.parseInt(size[0]));
                        imageBean.setRealHeight(Integer.parseInt(size[1]));
                    } else {
                        imageBean.setRealWidth(500);
                        imageBean.setRealHeight(500);
                    }
                    images.add(imageBean);
                }
                // The image count, not the column count, is passed to the grid adapter; the column
                // count is chosen just below.
                int spanCount = data.getMediaList().size();
                // A new grid adapter is created on every bind, so the grid never shows images left
                // from a recycled row.
                PostGridShowAdapter adapter = new PostGridShowAdapter(mContext, images, spanCount, true);
                // 两张、四张图以2列展示，其余以3列展示
                if (data.getMediaList().size() == 2 || data.getMediaList().size() == 4) {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else {
                    // Every count other than 2 and 4 uses three columns, for example 5 images lay
                    // out as 3 then 2, and 9 as three rows of 3.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                recyclerView.setAdapter(adapter);

                // 点击事件
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped grid position is used as the start index in the record's
                        // media list, which holds because the images were built from that list in
                        // the same order.
                        SocialActivityLauncher.openTouchGalleryDefault(mContext, data.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);

                    }
                });
            }
        } else {
            // Without media only the image stubs are hidden; the video stub is left to
            // bindVideoOrVoice.
            if (singleViewStub.getVisibility() == View.VISIBLE)
                singleViewStub.setVisibility(View.GONE);
            if (recyclerStub.getVisibility() == View.VISIBLE)
                recyclerStub.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定单个展示的图片
     *
     * @param data
     * @param imageView
     */
    private void bindSingleImage(MyRecord data, RoundRectImage imageView, ImageView iv_gif, CheckBox mCheckBox) {
        // Called only when the media list has exactly one item, so index 0 always exists.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<MediaResource> list = data.getMediaList();
        iv_gif.setVisibility(View.GONE);
        String imageSize = list.get(0).getImageSize();
        if (StringUtil.isNotEmpty(imageSize)) {
            String[] split = imageSize.split(",");
            // The long-image badge is shown only when the size has exactly two parts and
            // BitmapUtil classes it as long; otherwise it stays hidden.
            if (split.length == 2) {
                int widthSize = Integer.valueOf(split[0]).intValue();
                int heightSize = Integer.valueOf(split[1]).intValue();
                if (BitmapUtil.getLongImageType(mContext, widthSize, heightSize) > 0) {
                    iv_gif.setVisibility(View.VISIBLE);
                    iv_gif.setImageResource(R.drawable.icon_image_long);
                } else {
                    iv_gif.setVisibility(View.GONE);
                }
            }
        }
        String imgUrl = ImageUrlUtil.getImageUrl(list.get(0).getFilePath(), AppUrls.IMAGE_SERVER);
        // The thumbnail is always a 90dp square cropped to fill, whatever the real image size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(mContext, 90.0F), DensityUtil.dip2px(mContext, 90.0F));
        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
        ImageLoader.getInstance().loadImage(mContext, imageView, imgUrl);
    }

    /**
     * 绑定视频或语音类型的媒体资源
     */
    private void bindVideoOrVoice(BaseViewHolder helper, MyRecord data, ViewStub singleViewStub, ViewStub recyclerStub, ViewStub rootViewStub, LinearLayout ll_voice_frame, CheckBox mCheckBox) {
        // Called after bindImageMedia, so the type 4 and type 3 branches hide the image stubs that
        // method may have shown, while other types leave them as set.
        if (data.getMediaList() != null && data.getMediaList().size() > 0) {
            MediaResource resource = data.getMediaList().get(0);
            if (data.getType() == 4) {// 视频资源绑定
                if (ll_voice_frame.getVisibility() == View.VISIBLE)
                    ll_voice_frame.setVisibility(View.GONE);
                if (singleViewStub.getVisibility() == View.VISIBLE)
                    singleViewStub.setVisibility(View.GONE);
                if (recyclerStub.getVisibility() == View.VISIBLE)
                    recyclerStub.setVisibility(View.GONE);
                rootViewStub.setVisibility(View.VISIBLE);
                RelativeLayout mRelativeLayout = helper.getView(R.id.rl_root);
                mRelativeLayout.setVisibility(View.VISIBLE);
                TextView mFileTimeTv = helper.getView(R.id.file_time);
                mFileTimeTv.setVisibility(View.VISIBLE);
                long fileTime = resource.getFileTime();
                // The duration is read as whole seconds; zero or less hides the label instead of
                // showing 00:00.
                if (fileTime <= 0) {
                    mFileTimeTv.setVisibility(View.GONE);
                } else {
                    int time = (int) fileTime;
                    // For example a duration of 125 gives minutes 2 and seconds 5, each passed
                    // through padTwoDigits and joined with a colon.
                    int minutes = time / 60;
                    int seconds = time % 60;
                    mFileTimeTv.setText(DateUtil.padTwoDigits(minutes) + ":" + DateUtil.padTwoDigits(seconds));

                }
                ImageView mImageView = helper.getView(R.id.iv_video);
                //加载缩略图
                ImageLoader.getInstance().loadImage(mContext, mImageView,
                        ImageUrlUtil.getImageUrl(resource.getFileImagePath(), AppUrls.IMAGE_SERVER));
            } else if (data.getType() == 3) {// 语音资源绑定
                if (rootViewStub.getVisibility() == View.VISIBLE)
                    rootViewStub.setVisibility(View.GONE);
                if (singleViewStub.getVisibility() == View.VISIBLE)
                    singleViewStub.setVisibility(View.GONE);
                if (recyclerStub.getVisibility() == View.VISIBLE)
                    recyclerStub.setVisibility(View.GONE);
                ll_voice_frame.setVisibility(View.VISIBLE);
            } else {
                // Image and text types come here; the image stubs are not touched, so the single
                // image or grid that bindImageMedia chose stays visible.
                if (rootViewStub.getVisibility() == View.VISIBLE)
                    rootViewStub.setVisibility(View.GONE);
                if (ll_voice_frame.getVisibility() == View.VISIBLE)
                    ll_voice_frame.setVisibility(View.GONE);
            }
        } else {
            // With no media the voice frame is hidden even for a type 3 record that convert had
            // just made visible.
            if (rootViewStub.getVisibility() == View.VISIBLE)
                rootViewStub.setVisibility(View.GONE);
            if (ll_voice_frame.getVisibility() == View.VISIBLE)
                ll_voice_frame.setVisibility(View.GONE);
        }
    }

    /**
     * 高亮搜索关键字
     *
     * @param spannableString 原文
     * @param text            内容
     * @param keyword         关键字
     * @return returnSpannable
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String text, String keyword) {
        // Returns an empty spannable when text or keyword is empty; otherwise it adds spans to the
        // spannable passed in and returns that same object.
        SpannableString returnSpannable;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            returnSpannable = new SpannableString("");
        } else {
            String lowerCaseText = text.toLowerCase();
            String lowerCaseKeyword = keyword.toLowerCase();
            SpannableString builder = spannableString;

            // The lower-cased keyword is matched literally. Matching runs on the
            // lower-cased text, so highlighting ignores case. Span offsets are taken from the
            // lower-cased copy and applied to the original spannable.
            Pattern pattern = Pattern.compile(Pattern.quote(lowerCaseKeyword));
            Matcher matcher = pattern.matcher(lowerCaseText);

            // Each non-overlapping match gets its own color span, for example text "Hello hello"
            // with keyword "HE" colors ranges 0 to 2 and 6 to 8.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.public_txt_color_09c6d2));
                builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            returnSpannable = builder;
        }

        return returnSpannable;
    }

    /**
     * 绑定文本类型内容
     *
     * @param data
     * @param mTextView            文本
     * @param tv_content_more_view 展开/收起按钮
     */
    private void bindContent(MyRecord data, TextView mTextView, TextView tv_content_more_view) {
        // In edit mode or with empty text the content is set plainly, limited to three lines, with
        // no toggle, and expandStates is not touched.
        String text = data.getContent();
        mTextView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text) || editMode) {
            mTextView.setText(text);
            mTextView.setMaxLines(collapsedMaxLines);
            tv_content_more_view.setVisibility(View.GONE);
        } else {
            SpannableString ss = new SpannableString(text);
            // Faces and links are applied before highlighting, so the keyword spans sit on top of
            // the already processed text.
            ss = RichTextUtils.applyFaces(ss, mContext, mTextView);
            ss = RichTextUtils.linkifyUrls(ss, mContext);

            //字符串处理完再处理搜索关键字
            // 如果有关键字，高亮显示
            if (TextUtils.isEmpty(keyword)) {
                mTextView.setText(ss);
            } else {
                ss = highlightKeyword(ss, text, keyword);
                mTextView.setText(ss);
            }
            // 状态为 -1，表示是初始状态，需要计算判断
            int expandStatus = (int) expandStates.get((int) data.getId(), STATE_UNKNOWN);
            if (expandStatus == STATE_UNKNOWN) {
                // The line count is known only after layout, so it is read in a pre-draw pass
                // while maxLines is still unlimited; the listener removes itself first so it runs
                // only once per bind.
                mTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 获取布局行数
                        if (mTextView.getLineCount() > collapsedMaxLines) {
                            // 长文本，显示折叠/展开按钮
                            tv_content_more_view.setVisibility(View.VISIBLE);
                            // 默认折叠3行
                            if (data.isOpen()) {
                                // 默认不折叠
                                tv_content_more_view.setText("收起");
                                // isOpen decides only the first state of a long text; later binds
                                // use the stored state, even if the record changes.
                                mTextView.setMaxLines(Integer.MAX_VALUE);
                                expandStates.put((int) data.getId(), STATE_EXPANDED);
                            } else {
                                // 默认折叠
                                mTextView.setMaxLines(collapsedMaxLines);
                                tv_content_more_view.setText("全文");
                                expandStates.put((int) data.getId(), STATE_COLLAPSED);

                            }
                        } else {
                            // 短文本，隐藏按钮
                            tv_content_more_view.setVisibility(View.GONE);
                            // Text of three lines or fewer is stored as short, so later binds
                            // never show the toggle for it.
                            expandStates.put((int) data.getId(), STATE_SHORT);
                        }
                        // Returning false skips the current frame, so the row is not drawn at full
                        // height before its line limit is applied.
                        return false;
                    }
                });
                // 初始状态设置为最大行
                mTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // 根据已保存的状态恢复显示
                switch (expandStatus) {
                    // No measuring happens here; a short text fits within three lines, so the line
                    // limit left on a recycled view does not cut it.
                    case STATE_SHORT:
                        tv_content_more_view.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        mTextView.setMaxLines(collapsedMaxLines);
                        tv_content_more_view.setVisibility(View.VISIBLE);
                        tv_content_more_view.setText("全文");
                        break;
                    case STATE_EXPANDED:
                        mTextView.setMaxLines(Integer.MAX_VALUE);
                        tv_content_more_view.setVisibility(View.VISIBLE);
                        tv_content_more_view.setText("收起");
                        break;
                }
            }
            // 设置文本展开/收起点击事件
            tv_content_more_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 获取当前状态（确保是最新状态）
                    int currentState = (int) expandStates.get((int) data.getId(), STATE_UNKNOWN);
                    // The state is read at click time; anything other than collapsed, including an
                    // unmeasured entry, is treated as expanded and collapses.
                    if (currentState == STATE_COLLAPSED) {
                        // 当前是折叠状态，点击后展开
                        tv_content_more_view.setText("收起");
                        mTextView.setMaxLines(Integer.MAX_VALUE);
                        expandStates.put((int) data.getId(), STATE_EXPANDED); // 更新为展开状态
                    } else {
                        // 当前是展开状态，点击后折叠
                        tv_content_more_view.setText("全文");
                        mTextView.setMaxLines(collapsedMaxLines);
                        expandStates.put((int) data.getId(), STATE_COLLAPSED); // 更新为折叠状态
                    }
                }
            });
        }
    }


    /**
     * After clearing, every record's next bind measures its line count again and falls back to
     * isOpen for its first state.
     */
    public void clearExpandStates() {
        if (expandStates != null) {
            expandStates.clear(); // 清空SparseArray的所有数据
        }
    }

    /**
     * Because holders are recycled, every view is set again on each bind: visibility resets first,
     * then the type branch, edit mode, edit label, the media helpers and finally the click
     * callbacks, which capture this record and holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MyRecord data) {
        // 获取控件
        final TextView mTextView = helper.getView(R.id.tv_content);// 文字内容
        final TextView tv_content_more_view = helper.getView(R.id.tv_content_more);// 展开、收起按钮
        final TextView tv_left_time = helper.getView(R.id.tv_left_time);// 左侧时间
        final TextView tv_right_time = helper.getView(R.id.tv_right_time);// 右侧时间
        final ImageView iv_left_point = helper.getView(R.id.iv_left_point);// 左侧点
        ImageView iv_right_point = helper.getView(R.id.iv_right_point);// 右侧点
        CheckBox mCheckBox = helper.getView(R.id.check_box);// 编辑模式多选框
        final CusPopupWindowRootRelativeLayout rl_content = helper.getView(R.id.rl_content);// 文字区域
        bindRelationPersons(helper, data);// 绑定内容下方的人脉显示
        CusVoiceTranslatingViewLeft mCusVoiceTranslatingView = helper.getView(R.id.cus_audio_to_text);// 语音转文字过程
        CusPopupWindowRootRelativeLayout ll_root_content = helper.getView(R.id.rl_audio_to_text);// 语音转文字区域
        TextView mEditTextView = helper.getView(R.id.tv_edit);// 编辑视图
        LinearLayout mLinearLayout = helper.getView(R.id.ll_transpond);// 转发视图
        ViewStub singleViewStub = helper.getView(R.id.singleViewStub);// 单张图片
        ViewStub recyclerStub = helper.getView(R.id.recyclerViewStub);// 多张图片
        ViewStub rootViewStub = helper.getView(R.id.rootViewStub);// 视频ViewStub
        LinearLayout ll_voice_frame = helper.getView(R.id.ll_voice_frame);// 语音视图
        RelativeLayout rl_voice_frame = helper.getView(R.id.voice_frame);// 语音区域
        TextView voice_time_tv = helper.getView(R.id.voice_time);// 语音时长
        ImageView voice_play_iv = helper.getView(R.id.voice_play);// 播放/暂停按钮
        CusVoiceSeekBarView cus_voice_seekbarview = helper.getView(R.id.cus_voice_seekbarview);// 音频播放进度条
        CusUrlCardView mCusUrlCardView = helper.getView(R.id.url_card_view);// Url卡片控件
        ImageView mALLImageView = helper.getView(R.id.iv_all);// 全选图片
        TextView tvFromTyoe = helper.getView(R.id.tv_from_type);
        LinearLayout areaView = helper.getView(R.id.ll_address);
        TextView tvArea = helper.getView(R.id.tv_address);//视图可见性设置
        // These resets must run before the type switch, which may show the voice frame again for
        // type 3.
        ll_voice_frame.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        singleViewStub.setVisibility(View.GONE);
        recyclerStub.setVisibility(View.GONE);
        rootViewStub.setVisibility(View.GONE);// 视频容器默认隐藏
        // 根据类型设置点和内容
        if (data.getType() == 3 || data.getType() == 1 || data.getType() == 8) {
            iv_right_point.setVisibility(View.VISIBLE);
            iv_left_point.setVisibility(View.INVISIBLE);
            /* 根据类型绑定点：
             *  3 -> 语音录音
             *  1 -> 文本记录
             *  8 -> 链接记录
             */
            switch (data.getType()) {
                case 3:
                    iv_right_point.setImageResource(R.drawable.icon_myrecord_voice);
                    ll_voice_frame.setVisibility(View.VISIBLE);
                    mCusVoiceTranslatingView.setData(data);
                    mCusVoiceTranslatingView.setVisibility(View.VISIBLE);
                    // The play button drawable must be an AnimationDrawable, or this cast throws
                    // ClassCastException.
                    AnimationDrawable anim = (AnimationDrawable) voice_play_iv.getDrawable();
                    // 恢复状态
                    if (isAudioPlaying() && playingPosition == helper.getAdapterPosition()) {
                        if (!anim.isRunning()) {
                            anim.start();
                        }
                        cus_voice_seekbarview.setVisibility(View.VISIBLE);
                        cus_voice_seekbarview.setupPlayer(data.getMediaList().get(0).getFileTime(), audioPlayer.getPlayPosition(), false, 1, audioPlayer.getPlayer());
                    } else {
                        anim.selectDrawable(0);
                        anim.stop();
                        cus_voice_seekbarview.setVisibility(View.GONE);
                    }
                    // Voice records are expected to carry at least one media item, because get(0)
                    // runs without a size check.
                    MediaResource mediaResource = data.getMediaList().get(0);
                    if (mediaResource != null && mediaResource.getFileTime() != 0L) {
                        // 设置时长
                        voice_time_tv.setText(mediaResource.getFileTime() + "\"");
                        voice_time_tv.setText(TimeFormatUtil.formatDuration(mediaResource.getFileTime()));
                        // 控制语音视图宽度
                        int time = (int) mediaResource.getFileTime();
                        int maxWidth = DensityUtil.dip2px(mContext, 170.0F);
                        ViewGroup.LayoutParams para = rl_voice_frame.getLayoutParams();
                        // The voice frame is set to a fixed 100dp width whatever the duration.
                        para.width = DensityUtil.dip2px(mContext, 100.0F);
                        rl_voice_frame.setLayoutParams(para);
                    }
                    break;
                // The toggle shown here is provisional; bindContent later shows or hides it from
                // the measured or stored state.
                case 1:
                    iv_right_point.setImageResource(R.drawable.icon_myrecord_text);
                    mCusVoiceTranslatingView.setVisibility(View.GONE);
                    cus_voice_seekbarview.setVisibility(View.GONE);
                    mCusUrlCardView.setVisibility(View.GONE);
                    mEditTextView.setVisibility(View.VISIBLE);
                    mTextView.setVisibility(View.VISIBLE);
                    tv_content_more_view.setVisibility(View.VISIBLE);
                    break;
                // Link records are shown only through the URL card fed with the extra JSON, and
                // the later content and media binding is skipped for type 8.
                case 8:
                    iv_right_point.setImageResource(R.drawable.icon_myrecord_url);
                    mCusVoiceTranslatingView.setVisibility(View.GONE);
                    mEditTextView.setVisibility(View.GONE);
                    cus_voice_seekbarview.setVisibility(View.GONE);
                    mCusUrlCardView.setVisibility(View.VISIBLE);
                    mCusUrlCardView.setData(data.getExtJsonStr());
                    mCusUrlCardView.applyBackground(2, true);
                    //不展示全文按钮
                    mTextView.setVisibility(View.GONE);
                    tv_content_more_view.setVisibility(View.GONE);
                    break;
            }
            tv_right_time.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.INVISIBLE);
            tv_right_time.setText(DateUtil.formatSmartTimeMillis(data.getCreateTime()));
            tvFromTyoe.setVisibility(View.GONE);
            areaView.setVisibility(View.GONE);
        } else {
            // 其他类型绑定
            mCusUrlCardView.setVisibility(View.GONE);
            mCusVoiceTranslatingView.setVisibility(View.GONE);
            iv_right_point.setVisibility(View.INVISIBLE);
            iv_left_point.setVisibility(View.VISIBLE);
            // Type 2 gets the image icon; type 4 and any other value in this branch get the video
            // icon.
            if (data.getType() == 2) {
                iv_left_point.setImageResource(R.drawable.icon_myrecord_img);
            } else {
                iv_left_point.setImageResource(R.drawable.icon_myrecord_video);
            }
            tv_right_time.setVisibility(View.GONE);

            // Address and source appear only on left-side rows, and each is hidden when its value
            // is empty.
            if (StringUtil.isEmpty(data.getAddress()))
                areaView.setVisibility(View.GONE);
            else {
                areaView.setVisibility(View.VISIBLE);
                tvArea.setText(data.getAddress());
            }
            if (StringUtil.isEmpty(data.getFromType()))
                tvFromTyoe.setVisibility(View.GONE);
            else {
                tvFromTyoe.setVisibility(View.VISIBLE);
                tvFromTyoe.setText(data.getFromType());
            }
        }
        // 默认设置
        tv_left_time.setVisibility(View.VISIBLE);
        // This runs for every type after the branch above, so the left time ends up visible with
        // the creation time on all rows.
        tv_left_time.setText(DateUtil.formatSmartTimeMillis(data.getCreateTime()));
        // The checkbox and select-all view are hidden first, so they show only while edit mode is
        // on, checked when the record is in selectedRecords.
        mCheckBox.setVisibility(View.GONE);
        mALLImageView.setVisibility(View.GONE);
        // 编辑模式处理
        if (editMode) {
            mALLImageView.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.VISIBLE);
            // 设置复选框状态
            if (selectedRecords.contains(data)) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
        }
        // 语音内容需要识别
        if (data.getType() == 1 || (data.getType() == 3 && StringUtil.isNotEmpty(data.getAudioText())) || data.getType() == 2) {
            // The edit view is shown for types 1 and 2, and for type 3 only when recognized audio
            // text exists; the label differs for voice, and this overrides the visibility set in
            // the type switch.
            if (data.getType() == 1 || data.getType() == 2) {
                mEditTextView.setText("编辑");
            } else {
                mEditTextView.setText("编辑识别");
            }
            mEditTextView.setVisibility(View.VISIBLE);
        } else {
            mEditTextView.setVisibility(View.GONE);
        }
        // 链接类型不用绑定其他
        if (data.getType() != 8) {
            // 绑定文本内容
            bindContent(data, mTextView, tv_content_more_view);
            // 绑定图片内容
            bindImageMedia(helper, data, singleViewStub, recyclerStub, rootViewStub, mCheckBox);
            // 绑定视频、语音内容
            bindVideoOrVoice(helper, data, singleViewStub, recyclerStub, rootViewStub, ll_voice_frame, mCheckBox);
        }

        // 选中全选
        mALLImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editMode is read at click time, so a tap after leaving edit mode reports
                // nothing.
                if (editMode) {
                    if (actionListener != null) {
                        actionListener.onItemSelect(data);
                    }
                }
            }
        });

        //编辑
        mEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // The position sent excludes header rows; code 21 is sent for the edit view.
                    actionListener.onItemAction(21, helper.getLayoutPosition() - getHeaderLayoutCount(), data);
                }
            }
        });
        //转发
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // Code 22 is sent for the forward view, with the same header-adjusted
                    // position.
                    actionListener.onItemAction(22, helper.getLayoutPosition() - getHeaderLayoutCount(), data);
                }
            }
        });

        // 文字长按菜单
        rl_content.setCallback(new ScrollListener() {
            @Override
            public void onScrollStart() {
                // 处理单击事件
                if (actionListener != null) {
                    // A single tap passes the record type itself as the action code.
                    actionListener.onItemAction(data.getType(), helper.getLayoutPosition() - getHeaderLayoutCount(), data);
                }
            }

            @Override
            public void onScrolled(int x, int y) {
                // 处理长按事件
                if (actionListener != null) {
                    // The touch coordinates from the layout are passed on so the listener can
                    // place the popup.
                    actionListener.onItemPopup(data.getType(), helper.getLayoutPosition() - getHeaderLayoutCount(), data, x, y);
                }
            }
        });
        // 语音转文字内容监听
        ll_root_content.setCallback(new ScrollListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolled(int x, int y) {
                if (actionListener != null) {
                    // No popup is raised when the audio text equals this fixed placeholder;
                    // otherwise code 31 is sent with the touch point.
                    if (data.getAudioText().equals("[什么都没有听到]"))
                        return;
                    actionListener.onItemPopup(31, helper.getLayoutPosition() - getHeaderLayoutCount(), data, x, y);
                }
            }
        });
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    /**
     * Neither this setter nor setAudioPlaying refreshes any row; the new values show only when the
     * affected rows are bound again.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    /**
     * Switching mode always empties the selection and rebinds every row, so checkboxes and toggles
     * appear or disappear at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedRecords.clear();
        notifyDataSetChanged(); // 刷新界面
    }

    /**
     * The action codes are the record type for a tap, 21 for edit, 22 for forward and 31 for the
     * audio text popup; positions exclude header rows.
     */
    public interface ItemActionListener {// 回调监听
        void onItemAction(int type, int position, MyRecord data);

        void onItemPopup(int type, int position, MyRecord data, int x, int y);

        void onItemSelect(MyRecord record);
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        actionListener = listener;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }

    public void setSelectedRecords(List selectedRecords) {
        // The caller's list object is kept, not copied, so later changes the caller makes to it
        // show at the next bind.
        this.selectedRecords = selectedRecords;
        notifyDataSetChanged(); // 数据变化
    }
}
