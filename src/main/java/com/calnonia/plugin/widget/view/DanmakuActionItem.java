/*
 * Draws one rising action danmaku as a rounded card: the sender's avatar, an action text and, when
 * there is a receiver, the receiver's avatar, a content text and an optional tail icon. Content
 * that does not fit is wrapped onto a second, ellipsized row. The constructor measures everything,
 * writes any split back into nodeInfo's line fields, sizes an offscreen bitmap and derives the
 * rise distance and duration. Each draw call keeps the avatar loads going and does nothing until
 * both avatars are settled. The first frame it draws renders the card into the bitmap once; every
 * frame after that blits the bitmap with fade alpha and moves it up by elapsed time.
 */
package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.DanmakuNode;
import com.calnonia.core.widget.view.image.LogoDrawable;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DensityUtil;

import account.AccountManager;
import app.ids.ColorRes;
import app.ids.DrawableIds;

public class DanmakuActionItem implements DanmakuNode {
    private DanmakuNodeInfo nodeInfo;
    private Context context;

    /**
     * Returned by getX and set by setPosition, but draw places the bitmap horizontally from
     * maxWidth and bitmapWidth alone.
     */
    private int positionX;
    /**
     * Top edge of the card: starts at danmakuHeight minus bitmapHeight and falls to 0 and below as
     * the card rises.
     */
    private int positionY;

    private Bitmap senderLogoBitmap;
    private Bitmap receiverLogoBitmap;
    private LogoDrawable senderLogoDrawable;
    private LogoDrawable receiverLogoDrawable;
    /**
     * True while a request is in flight; it stays true after success or after giving up, so
     * loadLogos, which runs every frame, sends no duplicate request.
     */
    private boolean senderLoading;
    private boolean receiverLoading;
    private Drawable creatorBadge;
    private Drawable managerBadge;

    /**
     * Doubled into a 20px gap in getWidth and collidesWith.
     */
    final int topMargin = 10;
    final int baseOffset = 0;
    private Paint backgroundPaint = new Paint();
    private Paint borderPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private Paint whitePaint = new Paint();
    private Paint alphaPaint = new Paint();
    private float contentWidth;
    /**
     * Icon, text and padding sizes are dp values, converted with dpToPx where they are drawn.
     */
    private final int iconSize = 24;
    private final int textSize = 12;
    private final int padding = 4;
    private final int maxAlpha = 240;
    private int maxWidth;

    /**
     * 0 means not ready; 1 means the drawable is ready, retries are used up, or (receiver only)
     * there is no receiver. draw waits until both are 1.
     */
    private int senderLogoState = 0;
    private int receiverLogoState = 0;
    private int senderLoadFailures = 0;
    private int receiverLoadFailures = 0;

    /**
     * Rendered once by drawContent on the first shown frame, then reused for every later frame.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas = new Canvas();
    private float bitmapWidth, bitmapHeight;
    private int initialY;

    private long startTime = 0;
    /**
     * 7000 ms is the time to rise the full danmakuHeight; the constructor rescales it from this
     * starting value, so it must not be changed before then.
     */
    private long durationMillis = 7000;
    private int riseDistance = 0;

    public DanmakuActionItem(Context context, DanmakuNodeInfo nodeInfo, int danmakuHeight, int screenWidth) {
        // Leaves an 8dp margin from the screen width.
        this.maxWidth = screenWidth - DensityUtil.dpToPx(context, 8);
        this.nodeInfo = nodeInfo;
        this.context = context;
        this.positionX = 0;
        this.positionY = danmakuHeight;
        this.initialY = positionY;

        this.backgroundPaint.setColor(Color.parseColor("#4026243D"));
        this.borderPaint.setColor(context.getResources().getColor(ColorRes.public_bg_ffd559));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(DensityUtil.dpToPx(this.context, textSize));
        this.textPaint.setColor(context.getResources().getColor(ColorRes.white));
        this.textPaint.setShadowLayer(3, 0, 1, 0x80000000);
        this.whitePaint.setColor(context.getResources().getColor(ColorRes.white));

        String actionStr = nodeInfo.getActionStr();
        // First-row width: 3dp, the avatar slot and 3dp around the sender, then the action text,
        // then padding on both sides.
        int totalWidth = (int) (
                DensityUtil.dpToPx(this.context, 3)
                        + DensityUtil.dpToPx(this.context, iconSize)
                        + DensityUtil.dpToPx(this.context, 3)
                        + textPaint.measureText(actionStr));
        totalWidth += DensityUtil.dpToPx(this.context, padding * 2);
        // 计算布局
        String contentStr = nodeInfo.getContentStr();
        if (!TextUtils.isEmpty(contentStr)) {
            float contentTextWidth = textPaint.measureText(contentStr);
            // The receiver-avatar slot is added to the width only when there is content.
            totalWidth += (DensityUtil.dpToPx(this.context, 3)
                    + DensityUtil.dpToPx(this.context, iconSize)
                    + DensityUtil.dpToPx(this.context, 3));

            // Room left on row one for the content after everything measured so far.
            int availableWidth = maxWidth - padding - totalWidth;

            totalWidth += contentTextWidth;

            // Only content wider than the remaining room is split; shorter content stays in
            // contentStr and both line fields are left untouched.
            if (contentTextWidth > availableWidth) {
                // 内容过长，需要换行
                // 计算第一行最多能显示的内容
                int line1Length = 0;
                String currentText = "";

                // Grows a prefix one character at a time and stops at the first character that
                // overflows. For example, with 100px of room and 30px per character, prefixes of
                // 30, 60 and 90 fit and 120 fails at i = 3, so line one holds three characters.
                for (int i = 0; i < contentStr.length(); i++) {
                    String testText = currentText + contentStr.charAt(i);
                    if (textPaint.measureText(testText) > availableWidth) {
                        line1Length = i;
                        break;
                    }
                    line1Length = i;
                    currentText = testText;
                }

                String line1Content = contentStr.substring(0, line1Length);
                String line2Content = contentStr.substring(line1Length, contentStr.length());

                // 设置第一行和第二行内容
                nodeInfo.setContentLine1(line1Content);
                nodeInfo.setContentLine2(line2Content);
            }
        }

        // The measured width uses the drawable's intrinsic width plus padding, while drawContent
        // draws the icon at 21dp.
        if (nodeInfo.getTailIconResIdAfterContentStr() != 0) {
            Drawable addOnDrawable = ContextCompat.getDrawable(AccountManager.getAppContext(), nodeInfo.getTailIconResIdAfterContentStr());
            totalWidth += DensityUtil.dpToPx(this.context, padding) + addOnDrawable.getIntrinsicWidth();
        }


        // Reads line two back from nodeInfo, either the split just made or its earlier value;
        // measureText needs it to be non-null.
        String line2Content = nodeInfo.getContentLine2();
        float currentLine2Width = textPaint.measureText(line2Content);
        // Room for row two: maxWidth less padding and 6dp.
        float availableWidth2 = maxWidth - padding - DensityUtil.dpToPx(context,6);

        if (currentLine2Width > availableWidth2) {
            // 截断处理，保留左侧内容，只取前几个字符，超出部分显示为 "..."
            int byteSize = textPaint.breakText(line2Content, 0, line2Content.length(), true, availableWidth2, null);
            String truncatedContent = line2Content.substring(0, byteSize);
            String truncatedContent1 = truncatedContent.substring(0, byteSize - 1);
            String truncatedContent2 = truncatedContent.substring(0, byteSize - 2);
            float truncatedWidth1 = textPaint.measureText(truncatedContent1 + "...");
            float truncatedWidth2 = textPaint.measureText(truncatedContent2 + "...");

            if (truncatedWidth1 <= availableWidth2) {
                line2Content = truncatedContent1 + "...";
            } else if (truncatedWidth2 <= availableWidth2) {
                line2Content = truncatedContent2 + "...";
            } else {
                line2Content =  line2Content.substring(0, byteSize-3 ) + "...";
            }
            // 设置第二行内容
            nodeInfo.setContentLine2(line2Content);
        }

        // totalWidth still counts the full content width after a split, so a wrapped card is
        // clamped to maxWidth.
        this.contentWidth = totalWidth;
        this.bitmapWidth = Math.min(maxWidth, this.contentWidth);
        // One row is 30dp high; a second row makes the card 50dp.
        this.bitmapHeight = TextUtils.isEmpty(line2Content) ? DensityUtil.dpToPx(this.context, 30) : DensityUtil.dpToPx(this.context, 50);
        // 创建位图
        this.bitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, Bitmap.Config.ARGB_8888);
        this.bitmapCanvas.setBitmap(bitmap);

        // Moves the card up by its own height so its bottom edge starts at danmakuHeight.
        this.positionY -= bitmapHeight;
        this.initialY = this.positionY;

        // The card rises until its top reaches 0.
        this.riseDistance = (int)(danmakuHeight - bitmapHeight);
        // Keeps the speed at danmakuHeight per 7000 ms. For example, with danmakuHeight 1000 and
        // bitmapHeight 100, riseDistance is 900 and the duration becomes 900 / (1000 / 7000) =
        // 6300 ms.
        this.durationMillis = (long)(riseDistance / (danmakuHeight / (float) this.durationMillis));

        // Badge bounds start at the origin, so they land on the avatar through the same translate.
        this.creatorBadge = context.getResources().getDrawable(DrawableIds.contact_logo_cover_watch_room_creator_small_circle);
        this.creatorBadge.setBounds(0, 0, creatorBadge.getIntrinsicWidth(), creatorBadge.getIntrinsicHeight());
        this.managerBadge = context.getResources().getDrawable(DrawableIds.contact_logo_cover_watch_room_manager_small_circle);
        this.managerBadge.setBounds(0, 0, managerBadge.getIntrinsicWidth(), managerBadge.getIntrinsicHeight());
    }
    /**
     * Vertical centre of the 30dp first row, that is 15dp; the row-one text baselines and the tail
     * icon are centred on it.
     */
    private float getIconCenterOffset() {
        // 第一行的垂直中心
        return DensityUtil.dpToPx(this.context, 30) / 2;
    }

    /**
     * Reference height for row two: 39dp, which is 11dp above the bottom of the 50dp card.
     */
    private float getLine2Offset() {
        // 第二行文字的位置
        return DensityUtil.dpToPx(this.context, 50) - DensityUtil.dpToPx(this.context, 11);
    }

    /**
     * After a split this returns line one; otherwise it returns the whole content. The tail icon
     * uses its width for placement.
     */
    private String getFirstLineContent() {
        if (!nodeInfo.getContentLine1().isEmpty() || !TextUtils.isEmpty(nodeInfo.getContentLine2())) {
            return nodeInfo.getContentLine1();
        }
        return nodeInfo.getContentStr();
    }

    /**
     * Called on every draw. The loading flags decide whether a new request goes out.
     */
    private void loadLogos() {
        // 加载发送者Logo
        if (!senderLoading) {
            senderLoading = true;
            String sendLogo = nodeInfo.getSender().getLogo();
            ImageLoader.getInstance().preload(context, ImageUrlUtil.toImageUrl(sendLogo),
                    DensityUtil.dpToPx(context, iconSize), DensityUtil.dpToPx(context, iconSize), new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Clearing the flag lets the next frame retry. The fourth failure sets
                            // the flag again and marks the state ready, so the card is drawn with
                            // only the placeholder.
                            senderLoading = false;
                            senderLoadFailures++;
                            if (senderLoadFailures > 3) {
                                senderLoading = true;
                                senderLogoState = 1;
                            }
                            // Returning false lets Glide pass the failure on to the target as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the state becomes 1 and senderLoading stays true, so the
                            // avatar is never requested again.
                            senderLogoBitmap = resource;
                            senderLogoDrawable = LogoDrawable.fromBitmap(senderLogoBitmap);
                            senderLogoDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setCornerRadius(100)
                                    .setBorderWidth(0)
                                    .setBorderColor(Color.TRANSPARENT)
                                    .setOval(false);
                            // The avatar is drawn 22dp square, inside the 24dp size it was
                            // requested at.
                            senderLogoDrawable.setBounds(new Rect(0, 0, DensityUtil.dpToPx(context, iconSize-2), DensityUtil.dpToPx(context, iconSize-2)));
                            senderLogoState = 1;
                            // Returning true tells Glide the listener has consumed the resource.
                            return true;
                        }
                    });
        }

        if (nodeInfo.getReceiver() != null) {
            if (!receiverLoading) {
                // 加载接收者Logo
                receiverLoading = true;
                String receiveLogo = nodeInfo.getReceiver().getLogo();
                ImageLoader.getInstance().preload(context, ImageUrlUtil.toImageUrl(receiveLogo),
                        DensityUtil.dpToPx(context, iconSize), DensityUtil.dpToPx(context, iconSize), new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                receiverLoading = false;
                                receiverLoadFailures++;
                                if (receiverLoadFailures > 3) {
                                    receiverLoading = true;
                                    receiverLogoState = 1;
                                }

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                receiverLogoBitmap = resource;
                                receiverLogoDrawable = LogoDrawable.fromBitmap(receiverLogoBitmap);
                                receiverLogoDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                        .setCornerRadius(100)
                                        .setBorderWidth(0)
                                        .setBorderColor(Color.TRANSPARENT)
                                        .setOval(false);
                                receiverLogoDrawable.setBounds(new Rect(0, 0, DensityUtil.dpToPx(context, iconSize-2), DensityUtil.dpToPx(context, iconSize-2)));
                                receiverLogoState = 1;

                                return true;
                            }
                        });
            }
        }else {
            // With no receiver there is nothing to wait for.
            receiverLogoState = 1;
        }
    }

    private void drawContent() {
        // 清空画布
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 绘制背景
        bitmapCanvas.save();
        bitmapCanvas.translate(0, 0);
        RectF rectF = new RectF(0, 0, bitmapWidth, bitmapHeight);
        bitmapCanvas.drawRoundRect(rectF, DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5), backgroundPaint);
        bitmapCanvas.restore();

        // The sender avatar sits at (4dp, 4dp).
        int currentX = (DensityUtil.dpToPx(this.context, padding));
        bitmapCanvas.save();
        bitmapCanvas.translate(currentX, DensityUtil.dpToPx(this.context, padding));
        // Layer order: placeholder first, then the loaded avatar over it, then the role badge,
        // then the stable-friend mark on top.
        CusPersonLogoView.drawLogoPlaceholder(this.context, bitmapCanvas, nodeInfo.getSender(), DensityUtil.dpToPx(this.context, iconSize - 2));
        // 绘制发送者Logo
        if (senderLogoDrawable != null) {
            senderLogoDrawable.draw(bitmapCanvas);
        }
        // 2: 创建者, 3: 管理员
        if (nodeInfo.getSenderPersonLogoCoverType() == 2) {
            this.creatorBadge.draw(bitmapCanvas);
        } else if (nodeInfo.getSenderPersonLogoCoverType() == 3) {
            this.managerBadge.draw(bitmapCanvas);
        }
        CusPersonLogoView.drawStableFriendLogo(this.context, bitmapCanvas, nodeInfo.getSender(), DensityUtil.dpToPx(this.context, iconSize - 2));
        bitmapCanvas.restore();

        // 绘制内容文本
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // The action text starts after padding, the 22dp avatar and padding: x = 4 + 22 + 4 =
        // 30dp.
        currentX += (DensityUtil.dpToPx(this.context, iconSize - 2) + DensityUtil.dpToPx(this.context, padding));
        bitmapCanvas.save();
        // The baseline is the 15dp row centre plus an offset from the font metrics, which centres
        // the text vertically.
        bitmapCanvas.translate(currentX, 0 + getIconCenterOffset() + StringUtil.getBaselineOffset(fontMetrics));
        String actionStr = nodeInfo.getActionStr();
        bitmapCanvas.drawText(actionStr, 0, 0, textPaint);
        bitmapCanvas.restore();

        // 绘制接收者Logo（如果有）
        if (nodeInfo.getReceiver() != null) {
            currentX += textPaint.measureText(actionStr);
            currentX += DensityUtil.dpToPx(this.context, padding);

            bitmapCanvas.save();
            bitmapCanvas.translate(currentX, DensityUtil.dpToPx(this.context, padding));
            CusPersonLogoView.drawLogoPlaceholder(this.context, bitmapCanvas, nodeInfo.getReceiver(), DensityUtil.dpToPx(this.context, iconSize - 2));
            if (receiverLogoDrawable != null) {
                receiverLogoDrawable.draw(bitmapCanvas);
            }
            if (nodeInfo.getReceiverPersonLogoCoverType() == 2) {
                this.creatorBadge.draw(bitmapCanvas);
            } else if (nodeInfo.getReceiverPersonLogoCoverType() == 3) {
                this.managerBadge.draw(bitmapCanvas);
            }
            CusPersonLogoView.drawStableFriendLogo(this.context, bitmapCanvas, nodeInfo.getReceiver(), DensityUtil.dpToPx(this.context, iconSize - 2));
            bitmapCanvas.restore();


            // After a split only line one is drawn here; line two is drawn below at the left edge.
            if (!nodeInfo.getContentStr().isEmpty()) {
                String contentStr = nodeInfo.getContentStr();
                if (!nodeInfo.getContentLine1().isEmpty() || !TextUtils.isEmpty(nodeInfo.getContentLine2())) {
                    contentStr = nodeInfo.getContentLine1();
                }

                currentX += DensityUtil.dpToPx(this.context, iconSize - 2);
                currentX += DensityUtil.dpToPx(this.context, padding);
                bitmapCanvas.save();
                bitmapCanvas.translate(currentX, 0 + getIconCenterOffset() + StringUtil.getBaselineOffset(fontMetrics));
                bitmapCanvas.drawText(contentStr, 0, 0, textPaint);
                bitmapCanvas.restore();
            }

            if (nodeInfo.getTailIconResIdAfterContentStr() != 0) {
                Drawable addOnDrawable = ContextCompat.getDrawable(AccountManager.getAppContext(), nodeInfo.getTailIconResIdAfterContentStr());
                // Bounds are forced to 21dp square whatever the drawable's intrinsic size. The
                // drawable is fetched again on each render.
                addOnDrawable.setBounds(0, 0, DensityUtil.dpToPx(AccountManager.getAppContext(), 21), DensityUtil.dpToPx(AccountManager.getAppContext(), 21));
                currentX += DensityUtil.dpToPx(this.context, padding);
                // Advances by the width of the content drawn on the first line, so after a
                // split the tail icon follows the visible text.
                currentX += textPaint.measureText(getFirstLineContent());
                bitmapCanvas.save();
                // Centred on the first line by the 21dp bounds set above.
                float top = getIconCenterOffset() - addOnDrawable.getBounds().height() / 2f;
                bitmapCanvas.translate(currentX, top);
                addOnDrawable.draw(bitmapCanvas);
                bitmapCanvas.restore();
            }
        }

        // Row two is drawn whether or not there is a receiver, starting at the left padding.
        if (!TextUtils.isEmpty(nodeInfo.getContentLine2())) {
            currentX = (DensityUtil.dpToPx(this.context, padding));
            bitmapCanvas.save();
            bitmapCanvas.translate(currentX, getLine2Offset() + StringUtil.getBaselineOffset(fontMetrics));
            bitmapCanvas.drawText(nodeInfo.getContentLine2(), 0, 0, textPaint);
            bitmapCanvas.restore();
        }
    }

    public DanmakuNodeInfo getNodeInfo() {
        return nodeInfo;
    }


    /**
     * Setting startTime to 0 makes the next draw re-render the bitmap and restart the fade-in and
     * the rise.
     */
    public void resetPosition() {
        positionY = initialY;
        startTime = 0; // 重置动画开始时间
    }

    @Override
    public int getX() {
        return this.positionX;
    }

    @Override
    public int getY() {
        return this.positionY;
    }

    @Override
    public int getWidth() {
        // Adds the 20px gap to the bitmap width.
        return (int) (bitmapWidth + topMargin * 2);
    }

    @Override
    public int getHeight() {
        return (int) (bitmapHeight + 0);
    }

    @Override
    public boolean collidesWith(DanmakuNode upper) {
        // 比较两个item是否碰撞
        return (upper.getY() + upper.getHeight()) > (getY() - topMargin * 2);
    }

    @Override
    public boolean isVisible() {
        // 判断item 是否已经飞过了屏幕
        return positionY < 0 && Math.abs(positionY) > getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // 加载Logo
        loadLogos();

        // 如果没有加载完成则不绘制
        if (senderLogoState == 0 || receiverLogoState == 0) {
            return;
        }

        // 如果是第一次显示则初始化
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            // 背景透明和内容
            drawContent();
        }

        long elapsedTime = System.currentTimeMillis() - startTime;

        // Fades in over 300 ms; at 150 ms elapsed, alpha is 0.5 * 255 = 127.
        int alpha = (int) (Math.min(1.0f, elapsedTime / 300.0f) * 255);
        alphaPaint.setAlpha(alpha);

        // 结束动画前 300 ms 开始渐变消失   计算透明度
        if (elapsedTime >= durationMillis - 300) {
            alpha = (int) (Math.max(0.0f, (durationMillis - elapsedTime) / 300.0f) * 255);
            alphaPaint.setAlpha(alpha);
        }

        canvas.save();
        // Right-aligned within maxWidth at the current positionY.
        canvas.translate(maxWidth - bitmapWidth, positionY);
        canvas.drawBitmap(bitmap, 0, 0, alphaPaint);
        canvas.restore();

        float progress = elapsedTime / (float) durationMillis;
        // The new Y is computed after drawing, so each frame shows the previous frame's position.
        // It goes from riseDistance at the start to 0 at durationMillis, then below 0.
        positionY = (int) (riseDistance * (1-progress));
    }

    @Override
    public void setPosition(int x, int y) {
        // Once the animation has started, a Y set here is drawn on the next frame only and then
        // replaced by the elapsed-time position.
        positionX = x;
        positionY = y;
    }
}
