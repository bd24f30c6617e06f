/*
 * Binds each saved record in a list to one recycled row layout, and the record's type code decides
 * which section of the row is shown. convert first hides every optional section and view stub,
 * then fills in the sender name and a relative date. It then dispatches on type: text goes to
 * bindExpandableText, images to bindImages (and loadSingleImage for a single image), and video and
 * voice to bindVideoOrVoice, while merged chat, record-set, location, link and file records are
 * handled inline. Once setKeyword holds a non-empty keyword, highlightKeyword colors matches
 * wherever text is shown. Expand state lives in expandStates keyed by record id, and the audio
 * flags and play position set by the host decide which voice row animates.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.media.ExtJsonCodec;
import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.plugin.im.CusMapView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.view.CollectSendFileLayout;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectAdapter extends BaseQuickAdapter<MyRecord, BaseViewHolder> {

    /**
     * Recorded for text that measured at most collapseMaxLines lines, so the toggle view stays
     * hidden.
     */
    private final int stateCollapsed = 1;
    /**
     * Line limit used both to decide whether text needs a toggle and as the clipped height; text
     * of 7 lines is clipped to 6.
     */
    private final int collapseMaxLines = 6;
    /**
     * Recorded for text longer than collapseMaxLines while it is clipped and the toggle reads
     * "全文".
     */
    private final int stateExpanded = 2;
    /**
     * Recorded after the toggle is tapped on clipped text: all lines show and the toggle reads
     * "收起".
     */
    private final int stateAllExpanded = 3;
    /**
     * Default returned by expandStates lookups for records never measured, which starts a
     * measuring pass.
     */
    private final int stateUnset = -1;

    private Context context;

    /**
     * Maps a record id cast to int to one of the state constants above. It is kept in the adapter
     * rather than the view so a recycled row restores the clipping of the record it now shows.
     */
    private SparseArray expandStates;

    /**
     * Compared with a voice row's holder position to pick the one row that animates.
     */
    public int getPlayPosition() {
        return playPosition;
    }

    private int playPosition;

    /**
     * While true, the voice row at playPosition runs its animation and every other voice row
     * resets to its first frame; it is read only during binding, so a change shows once rows are
     * rebound.
     */
    private boolean audioPlaying;

    /**
     * Divisor that scales a voice clip's duration into bubble width: a duration equal to this
     * value spans the full available width.
     */
    protected float maxVoiceDuration = 600.0f;

    /**
     * Text to highlight; null or empty turns highlighting off everywhere.
     */
    private String keyword;
    private CollectActionListener actionListener;

    /**
     * Starts with an empty expand-state map, so every text record is measured on its first bind.
     */
    public MyCollectAdapter(Context context, List MyRecords) {
        super(R.layout.item_my_collect, MyRecords);
        this.context = context;
        expandStates = new SparseArray();
    }

    /**
     * Shows one image in the single stub or several in a grid stub for type 2 records; any other
     * record, or a missing or empty media list, only hides those two stubs.
     */
    private void bindImages(BaseViewHolder vh, MyRecord ngRecord,
                            ViewStub viewStub, ViewStub gallery9Stub, ViewStub videoStub) {
        if (ngRecord.getType() != 2 || ngRecord.getMediaList() == null || ngRecord.getMediaList().size() <= 0) {
            if (viewStub.getVisibility() == View.VISIBLE) {
                viewStub.setVisibility(View.GONE);
            }
            if (gallery9Stub.getVisibility() == View.VISIBLE) {
                gallery9Stub.setVisibility(View.GONE);
            }
            return;
        } else {
            // When the first media item has file type 3, 4 or 5, the method returns without
            // revealing any stub, leaving the image area hidden as convert set it.
            MediaResource fileResource = ngRecord.getMediaList().get(0);
            if (fileResource.getFileType() == 5
                    || fileResource.getFileType() == 4
                    || fileResource.getFileType() == 3) {
                return;
            }
            if (ngRecord.getMediaList().size() == 1) {
                // 处理单张图的布局
                if (videoStub.getVisibility() == View.VISIBLE) {
                    videoStub.setVisibility(View.GONE);
                }
                // Setting a ViewStub to VISIBLE inflates its layout on first use, which is why
                // child_image and iv_gif can only be looked up after this line.
                viewStub.setVisibility(View.VISIBLE);
                ImageView iv_gif = (ImageView) vh.getView(R.id.iv_gif);
                RoundRectImage image = (RoundRectImage) vh.getView(R.id.child_image);
                iv_gif.setVisibility(View.GONE);
                loadSingleImage(ngRecord, image, iv_gif);
                if (gallery9Stub.getVisibility() == View.VISIBLE) {
                    gallery9Stub.setVisibility(View.GONE);
                }
            } else {
                if (videoStub.getVisibility() == View.VISIBLE) {
                    videoStub.setVisibility(View.GONE);
                }
                // The grid stub must be made visible first, or recyclerView would not exist to be
                // found.
                gallery9Stub.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = (RecyclerView) vh.getView(R.id.recyclerView);
                if (viewStub.getVisibility() == View.VISIBLE) {
                    viewStub.setVisibility(View.GONE);
                }

                // Each media item becomes an ImageBean with its full URL and size. imageSize holds
                // "width,height", so "800,600" gives 800 by 600, and both parts must parse as
                // integers; a blank value or one without a comma falls back to 500 by 500.
                List<ImageBean> imageBeans = new ArrayList<>();
                for (MediaResource bm : ngRecord.getMediaList()) {
                    ImageBean bean = new ImageBean(ImageUrlUtil.buildUrl(bm.getFilePath(), AppUrls.currentDomain));
                    if (!TextUtils.isEmpty(bm.getImageSize())) {
                        String[] array = bm.getImageSize().split(",");
                        if (array.length > 1) {
                            bean.setRealWidth(Integer.parseInt(array[0]));
                            bean.setRealHeight(Integer.parseInt(array[1]));
                        } else {
                            bean.setRealWidth(500);
                            bean.setRealHeight(500);
                        }
                    } else {
                        bean.setRealWidth(500);
                        bean.setRealHeight(500);
                    }
                    imageBeans.add(bean);
                }
                final int size = ngRecord.getMediaList().size();
                BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new PostGridShowAdapter(context, imageBeans, size, true);
                // Two or four images get two columns (a 2x2 grid for four), and any other count
                // gets three; five images, for example, fill a row of three and a row of two.
                recyclerView.setLayoutManager(ngRecord.getMediaList().size() == 2 || ngRecord.getMediaList().size() == 4 ? new GridLayoutManager(context, 2) : new GridLayoutManager(context, 3));
                recyclerView.setAdapter(adapter);

                // A tap opens the gallery preview over the record's whole media list, starting at
                // the tapped index.
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        SocialActivityLauncher.openTouchGalleryDefault(context,
                                ngRecord.getMediaList(), i, TouchGalleryActivity.TYPE_PREVIEW);
                    }
                });
            }
        }

    }

    /**
     * Shows the first media item center-cropped in a fixed 90dp square, with a badge in
     * iv_longImage. The badge is the gif icon for file type 2 and the long-image icon when
     * BitmapUtil.getLongImageType reports a positive type for the stored size; otherwise no badge
     * is shown.
     */
    private void loadSingleImage(MyRecord ngRecord, RoundRectImage image, ImageView iv_longImage) {
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<MediaResource> mediaList = ngRecord.getMediaList();
        // 处理 gif 逻辑
        if (mediaList.get(0).getFileType() == 2) {
            iv_longImage.setImageResource(R.drawable.icon_image_gif);
            iv_longImage.setVisibility(View.VISIBLE);
            //处理普通图,长图逻辑
        } else {
            iv_longImage.setVisibility(View.GONE);
            String imageSize = mediaList.get(0).getImageSize();
            // A blank size, or one that does not split into exactly two parts, leaves the badge
            // hidden by the line above; both parts must parse as integers.
            if (StringUtil.isNotBlank(imageSize)) {
                String[] widthAndHeight = imageSize.split(",");
                if (widthAndHeight.length == 2) {
                    int width = Integer.valueOf(widthAndHeight[0]);
                    int height = Integer.valueOf(widthAndHeight[1]);
                    if (BitmapUtil.getLongImageType(context, width, height) > 0) {
                        iv_longImage.setVisibility(View.VISIBLE);
                        iv_longImage.setImageResource(R.drawable.icon_image_long);
                    } else {
                        iv_longImage.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The stored path is turned into a full URL against the current domain before loading.
        String filePath = ImageUrlUtil.buildUrl(mediaList.get(0).getFilePath(), AppUrls.currentDomain);
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 90), DensityUtil.dpToPx(context, 90));
        image.setLayoutParams(para);
        ImageLoader.getInstance().display(context, image, filePath);
    }

    /**
     * Reveals the video stub for type 4 and the voice stub for type 3, hiding the other media
     * stubs; any other type, or an empty media list, just hides the video and voice stubs.
     */
    private void bindVideoOrVoice(BaseViewHolder vh, MyRecord ngRecord,
                                  ViewStub viewStub, ViewStub gallery9Stub, ViewStub videoStub, ViewStub audioStub) {
        if ((ngRecord.getType() != 3 && ngRecord.getType() != 4) || ngRecord.getMediaList() == null || ngRecord.getMediaList().size() <= 0) {
            if (videoStub.getVisibility() == View.VISIBLE) {
                videoStub.setVisibility(View.GONE);
            }
            if (audioStub.getVisibility() == View.VISIBLE) {
                audioStub.setVisibility(View.GONE);
            }
        } else {
            MediaResource mediaResource = ngRecord.getMediaList().get(0);
            if (ngRecord.getType() == 4) {
                if (audioStub.getVisibility() == View.VISIBLE) {
                    audioStub.setVisibility(View.GONE);
                }
                if (viewStub.getVisibility() == View.VISIBLE) {
                    viewStub.setVisibility(View.GONE);
                }
                if (gallery9Stub.getVisibility() == View.VISIBLE) {
                    gallery9Stub.setVisibility(View.GONE);
                }
                // Inflates the video layout on first use, so rl_root, file_time and iv_video exist
                // only after this line.
                videoStub.setVisibility(View.VISIBLE);
                RelativeLayout rl_root = (RelativeLayout) vh.getView(R.id.rl_root);
                rl_root.setVisibility(View.VISIBLE);
                TextView fileTimeTv = (TextView) vh.getView(R.id.file_time);
                fileTimeTv.setVisibility(View.VISIBLE);
                // The division by 1000 reads the value as milliseconds. For example, 125000 gives
                // 125 seconds, shown as minute 2 and second 5 joined by a colon; anything under
                // one second, such as 999, gives 0 and hides the label.
                long fileTime = mediaResource.getFileTime() / (1000);
                if (fileTime <= 0) {
                    fileTimeTv.setVisibility(View.GONE);
                } else {
                    int time = (int) fileTime;
                    int minute = time / 60;
                    int second = time % 60;
                    fileTimeTv.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second));

                }
                ImageView imageview = (ImageView) vh.getView(R.id.iv_video);
                // The poster frame comes from the file image path, not the video path.
                ImageLoader.getInstance().display(context, imageview, ImageUrlUtil.buildUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain));
            } else if (ngRecord.getType() == 3) {// 语音
                if ( viewStub.getVisibility() == View.VISIBLE) {
                    viewStub.setVisibility(View.GONE);
                }
                if (videoStub.getVisibility() == View.VISIBLE) {
                    videoStub.setVisibility(View.GONE);
                }
                if (gallery9Stub.getVisibility() == View.VISIBLE) {
                    gallery9Stub.setVisibility(View.GONE);
                }
                // Inflates the voice layout, so voice_frame, voice_time and voice_play are
                // reachable below.
                audioStub.setVisibility(View.VISIBLE);

                RelativeLayout voice_frame = (RelativeLayout) vh.getView(R.id.voice_frame);
                TextView tvTime = (TextView) vh.getView(R.id.voice_time);
                ImageView audio_play = (ImageView) vh.getView(R.id.voice_play);
                // A zero duration skips this block, so the text and width already on the recycled
                // views stay as they were.
                if (mediaResource != null && mediaResource.getFileTime() != 0) {
                    tvTime.setText(TimeFormatter.formatVoiceDuration(mediaResource.getFileTime()));
                    // Width is duration / maxVoiceDuration times the screen width minus 60dp, with
                    // a floor of 50dp; a duration of 300 on a 1080px screen at density 3 gives 300
                    // / 600 * (1080 - 180) = 450px.
                    int p = (int) (mediaResource.getFileTime() / maxVoiceDuration
                            * (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 60)));
                    ViewGroup.LayoutParams params = voice_frame.getLayoutParams();
                    params.width = Math.max(DensityUtil.dpToPx(context, 50), p);
                    voice_frame.setLayoutParams(params);
                }

                // The play icon's drawable must be an AnimationDrawable, or this cast throws.
                AnimationDrawable animation = (AnimationDrawable) audio_play.getDrawable();

                // Only the row whose holder position equals playPosition animates while audio is
                // playing; every other voice row is reset to frame 0 and stopped, which clears any
                // animation left on a recycled view.
                if (isAudioPlaying()) {
                    if (playPosition == vh.getPosition()) {
                        if (!animation.isRunning()) {
                            animation.start();
                        }
                    } else {
                        animation.selectDrawable(0);
                        animation.stop();
                    }
                } else {
                    animation.selectDrawable(0);
                    animation.stop();
                }
                // A tap reports action 3 with the row's position; playback itself is left to the
                // listener.
                voice_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onAction(3, vh.getPosition());
                        }
                    }
                });
            } else {
                if (videoStub.getVisibility() == View.VISIBLE) {
                    videoStub.setVisibility(View.GONE);
                }
                if (audioStub.getVisibility() == View.VISIBLE) {
                    audioStub.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 关键字高亮逻辑
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String content, String sqlKeywords) {
        // An empty content or keyword returns a new empty SpannableString instead of the input,
        // dropping its text, so callers check the keyword before calling.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sqlKeywords)) {
            return new SpannableString("");
        }
        // 下面是关键字高亮
        content = content.toLowerCase();
        String c_keywords = sqlKeywords.toLowerCase();
        // Matching ignores case because both sides are lowercased, and Pattern.quote makes the
        // keyword literal, so "a.b" matches only "a.b"; content "Hello hello" with keyword "HELLO"
        // colors 0-5 and 6-11.
        Pattern p = Pattern.compile(Pattern.quote(c_keywords));
        Matcher m = p.matcher(content);
        // 获取匹配结果
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Offsets come from the plain content string but are applied to spannableString, so
            // both must hold the same characters in the same order.
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.public_txt_color_6a70f8)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;

    }

    /**
     * Shows a type 1 record's text with faces, links and highlights, then clips it to
     * collapseMaxLines behind a toggle when it is longer.
     */
    private void bindExpandableText(MyRecord ngRecord, TextView tv_content, TextView tv_content_more) {

        String text = ngRecord.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            SpannableString spanText1 = new SpannableString(text);
            spanText1.setSpan(new TextAppearanceSpan(context, R.style.TextPost), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (TextUtils.isEmpty(keyword)) {
                builder.append(spanText1);
            } else {
                spanText1 = highlightKeyword(spanText1, text, keyword);
                builder.append(spanText1);
            }

        }

        //转换普通文本为超级文本
        String content = ngRecord.getContent();
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(content);
            spannableString = RichTextUtils.applyFaces(spannableString, context, tv_content);
            spannableString = RichTextUtils.linkifyUrls(spannableString, context);
            if (TextUtils.isEmpty(keyword)) {
                tv_content.setText(spannableString);
            } else {
                spannableString = highlightKeyword(spannableString, content, keyword);
                tv_content.setText(spannableString);
            }
            // A record with no stored state is measured: the line limit is lifted so the full
            // count is known, and the pre-draw listener runs once after layout to clip the text
            // and store the result.
            int expandState = (int) expandStates.get((int) ngRecord.getId(), stateUnset);
            if (expandState == stateUnset) {
                ViewTreeObserver viewTreeObserver = tv_content.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first limits the check to a single pass per bind.
                        tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (tv_content.getLineCount() > collapseMaxLines) {
                            tv_content_more.setVisibility(View.VISIBLE);
                            tv_content.setMaxLines(collapseMaxLines);
                            tv_content_more.setText("全文");
                            expandStates.put((int) ngRecord.getId(), stateExpanded);
                        } else {
                            tv_content_more.setVisibility(View.GONE);
                            expandStates.put((int) ngRecord.getId(), stateCollapsed);
                        }
                        // Returning false cancels this frame, so the view is drawn again with the
                        // new line limit instead of first showing the full text.
                        return false;
                    }
                });
                tv_content.setMaxLines(Integer.MAX_VALUE);
            } else {
                // Known states are restored without measuring, so a recycled row shows the same
                // clipping the record had before.
                switch (expandState) {
                    case stateCollapsed:
                        tv_content_more.setVisibility(View.GONE);
                        break;
                    case stateExpanded:
                        tv_content.setMaxLines(collapseMaxLines);
                        tv_content_more.setVisibility(View.VISIBLE);
                        tv_content_more.setText("全文");
                        break;
                    case stateAllExpanded:
                        tv_content.setMaxLines(Integer.MAX_VALUE);
                        tv_content_more.setVisibility(View.VISIBLE);
                        tv_content_more.setText("收起");
                        break;
                    default:
                        break;
                }
            }

            // Each tap flips between stateExpanded and stateAllExpanded; any other stored state
            // also moves to the clipped stateExpanded.
            tv_content_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int expandState = (int) expandStates.get((int) ngRecord.getId(), stateUnset);
                    if (expandState == stateExpanded) {
                        tv_content_more.setText("收起");
                        tv_content.setMaxLines(Integer.MAX_VALUE);
                        expandStates.put((int) ngRecord.getId(), stateAllExpanded);
                    } else {
                        tv_content_more.setText("全文");
                        tv_content.setMaxLines(collapseMaxLines);
                        expandStates.put((int) ngRecord.getId(), stateExpanded);
                    }
                }
            });

        } else {
            tv_content.setVisibility(View.GONE);
            tv_content_more.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every bind of a recycled row, so every section is hidden first and only the one
     * matching the record's type is shown again; without the reset, a previous record's content
     * would stay visible.
     */
    @Override
    protected void convert(BaseViewHolder vh, MyRecord ngRecord) {
        int position = vh.getLayoutPosition();
        int headLayoutCount = getHeaderLayoutCount();
        TextView tv_content = vh.getView(R.id.tv_content);
        TextView tv_content_more = vh.getView(R.id.tv_content_more);
        CusUrlCardView url_card_view = vh.getView(R.id.url_card_view);  //链接布局
        CollectSendFileLayout collectSendFileLayout = vh.getView(R.id.file_view);  //文件布局
        // Hiding a stub that was never inflated leaves it uninflated; hiding one that was inflated
        // hides the inflated view.
        ViewStub viewStub = (ViewStub) vh.getView(R.id.singleViewStub);
        viewStub.setVisibility(View.GONE);

        ViewStub gallery9sStub = (ViewStub) vh.getView(R.id.recyclerViewStub);
        gallery9sStub.setVisibility(View.GONE);
        ViewStub videoStub = (ViewStub) vh.getView(R.id.rootViewStub);
        videoStub.setVisibility(View.GONE);
        ViewStub audioStub = (ViewStub) vh.getView(R.id.audioViewStub);
        audioStub.setVisibility(View.GONE);

        CusMapView mapView = vh.getView(R.id.cus_location);
        mapView.setVisibility(View.GONE);
        CusRecordSetView recordSetView = vh.getView(R.id.cus_record_set);
        recordSetView.setVisibility(View.GONE);

        LinearLayout ll_from = vh.getView(R.id.ll_from);
        TextView tv_name = vh.getView(R.id.tv_username1);
        TextView tv_create_time = vh.getView(R.id.tv_create_time);

        LinearLayout ll_merge_record = vh.getView(R.id.ll_merge);
        RelativeLayout rl_img_layout = vh.getView(R.id.rl_merge_img);
        ImageView iv_merge = vh.getView(R.id.iv_merge);
        ImageView iv_video_icon = vh.getView(R.id.iv_merge_video_icon);
        LinearLayout ll_merge_content = vh.getView(R.id.ll_merge_content);

        //隐藏控制显示
        ll_merge_record.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        recordSetView.setVisibility(View.GONE);
        rl_img_layout.setVisibility(View.GONE);
        iv_merge.setVisibility(View.GONE);
        iv_video_icon.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        url_card_view.setVisibility(View.GONE);
        collectSendFileLayout.setVisibility(View.GONE);

        /**
         * 处理聊天记录的状态
         */
        List<MediaResource> mediaList = ngRecord.getMediaList();
        // Type 5 shows a merged summary: the first media item with file type 1 or 5 becomes the
        // thumbnail, and up to three items become name-and-summary line pairs. It expects a
        // non-null media list.
        if (ngRecord.getType() == 5) {
            ll_merge_record.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);

            /**
             * 处理图片的现实
             */
            MediaResource muImageRecord = null;
            for (MediaResource record : mediaList) {
                if (record.getFileType() == 1
                        || record.getFileType() == 5) {
                    muImageRecord = record;
                    break;
                }
            }
            if (muImageRecord != null) {
                rl_img_layout.setVisibility(View.VISIBLE);
                //处理图片的显示
                if (muImageRecord.getFileType() == 1) {
                    iv_video_icon.setVisibility(View.GONE);
                    iv_merge.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, iv_merge, muImageRecord.getFilePath());
                } else {
                    //处理视屏
                    iv_merge.setVisibility(View.VISIBLE);
                    iv_video_icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, iv_merge, muImageRecord.getFileImagePath());
                }
                iv_merge.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                rl_img_layout.setVisibility(View.GONE);
            }

            /**
             * 处理文字
             */
            ll_merge_content.removeAllViews();
            // The line count is the smaller of the list size and 3, so a list of 2 gives 2 and a
            // list of 7 gives 3. An item used as the thumbnail is skipped, so fewer lines may
            // appear.
            int contentNums = 3;
            if (mediaList.size() < 4) {
                contentNums = mediaList.size();
            }
            for (int i = 0; i < contentNums; i++) {
                MediaResource record = mediaList.get(i);
                if (muImageRecord == record) {
                    continue;
                }
                TextView textView = new TextView(context);
                textView.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_555555));
                // The sender name goes through the same face, link and highlight steps as body
                // text.
                SpannableString name = RichTextUtils.applyFaces(new SpannableString(record.getFromPersonName()), context, textView);
                name = RichTextUtils.linkifyUrls(name, context);
                if (TextUtils.isEmpty(keyword)) {
                    textView.setText(name);
                } else {
                    name = highlightKeyword(name, record.getFromPersonName(), keyword);
                    textView.setText(name);
                }

                textView.setTextSize(12);
                textView.setPadding(0, 0, 0, 0);
                ll_merge_content.addView(textView);
                TextView contentView = new TextView(context);
                contentView.setMaxLines(1);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                // Unlisted file types leave the summary line empty. Type 0 shows the text with its
                // faces and links, highlighted when a keyword is set.
                switch (record.getFileType()) {
                    case 5:
                        contentView.setText("[视频]");
                        break;
                    case 8:
                        contentView.setText("[位置]");
                        break;
                    case 3:
                        contentView.setText("[语音]");
                        break;
                    case 1:
                        contentView.setText("[图片]");
                        break;
                    case 15: //聊天记录
                        contentView.setText("[聊天记录]");
                        break;
                    case 0:
                        SpannableString content = RichTextUtils.applyFaces(new SpannableString(record.getContent()), context, textView);
                        content = RichTextUtils.linkifyUrls(content, context);
                        if (TextUtils.isEmpty(keyword)) {
                            contentView.setText(content);
                        } else {
                            content = highlightKeyword(content, record.getContent(), keyword);
                            contentView.setText(content);
                        }
                        break;
                }
                contentView.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_222222));
                contentView.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 3));
                contentView.setTextSize(16);
                ll_merge_content.addView(contentView);
            }
        } else if (ngRecord.getType() == 6) {
            // Type 6 passes the first item's content through ExtJsonCodec.buildClientJson to the
            // record-set view; an empty list leaves that view hidden.
            if (mediaList != null && mediaList.size() > 0) {
                MediaResource record = mediaList.get(0);
                recordSetView.setVisibility(View.VISIBLE);
                recordSetView.setData(ExtJsonCodec.buildClientJson(record.getContent()));
            }
        } else if (ngRecord.getType() == 7) {
            // Type 7 reads lat, lng and location from the first item's JSON content; a missing lat
            // or lng becomes NaN under optDouble, and a parse failure is only printed.
            if (mediaList != null) {
                JSONObject jsonObject;
                try {
                    if (mediaList.size() > 0) {
                        mapView.setVisibility(View.VISIBLE);
                        MediaResource record = mediaList.get(0);
                        jsonObject = new JSONObject(record.getContent());
                        double lat = jsonObject.optDouble("lat");
                        double lng = jsonObject.optDouble("lng");
                        String address = jsonObject.optString("location");
                        mapView.getTvAddress().setMaxLines(1);
                        mapView.getTvAddress().setBackgroundResource(R.drawable.cus_shadow_round_corner_solid_bg_radius_7);
                        mapView.getTvAddress().setEllipsize(TextUtils.TruncateAt.END);
                        // Longitude is passed before latitude here.
                        mapView.showStaticMap(lng, lat, address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (ngRecord.getFromPerson() != null) {
            tv_name.setText(ngRecord.getFromPerson().getName());
            tv_name.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.GONE);

        }
        // Today shows "今天". Otherwise a days value under 30 shows that value plus one followed by
        // "天前", so "0" gives "1天前" and "29" gives "30天前", and 30 or more shows the date as
        // yyyy-MM-dd. daysBetween's result must parse as an integer, and a non-positive time
        // clears the label.
        if (ngRecord.getCreateTime() > 0) {
            String days = DateUtil.daysBetween(ngRecord.getCreateTime(), System.currentTimeMillis());
            if (DateUtil.isToday(ngRecord.getCreateTime())) {
                tv_create_time.setText("今天");
            } else if (Integer.parseInt(days) < 30) {
                tv_create_time.setText(Integer.parseInt(days) + 1 + "天前");
            } else {
                tv_create_time.setText(DateUtil.formatWithPattern(ngRecord.getCreateTime(), "yyyy-MM-dd"));
            }
        } else {
            tv_create_time.setText("");
        }

        /**
         * 处理链接的显示数据
         */
        if (ngRecord.getType() == 8) {
            // Type 8 takes its card data from the record's ext JSON string, not from the media
            // list.
            url_card_view.setVisibility(View.VISIBLE);
            url_card_view.setData(ngRecord.getExtJsonStr());
            url_card_view.applyBackground(0, true);
        } else if (ngRecord.getType() == 9) {
            // Type 9 expects at least one media item, whose content, size and path go to the file
            // view.
            collectSendFileLayout.setVisibility(View.VISIBLE);
            //从文件里面取出对应的数据
            MediaResource mediaResource = ngRecord.getMediaList().get(0);
            collectSendFileLayout.setFileData(mediaResource.getContent(), mediaResource.getFileSize(), mediaResource.getFilePath(), 0, false);
        } else if (ngRecord.getType() == 1) {
            //处理文字逻辑
            bindExpandableText(ngRecord, tv_content, tv_content_more);
        } else if (ngRecord.getType() == 2) {
            //处理 单张和多张图片的逻辑
            bindImages(vh, ngRecord, viewStub, gallery9sStub, videoStub);
        } else if (ngRecord.getType() == 4 || ngRecord.getType() == 3) {
            //处理 视频 或者 语音的逻辑
            bindVideoOrVoice(vh, ngRecord, viewStub, gallery9sStub, videoStub, audioStub);
        }
    }

    /**
     * Read only while binding voice rows.
     */
    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    /**
     * Takes effect for a row only when that row is next bound.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Stored as given and lowercased only inside highlightKeyword; rows pick it up on their next
     * bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setActionListener(CollectActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * In this adapter only voice taps call it, with action 3 and the row's holder position.
     */
    public interface CollectActionListener {
        void onAction(int action, int position);
    }

    /**
     * Paired with setPlayPosition and read by voice rows on their next bind.
     */
    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }
}
