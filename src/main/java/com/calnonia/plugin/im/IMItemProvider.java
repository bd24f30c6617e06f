/*
 * Binds one chat message at a time into a reusable list row. getItemView gets or reuses a view
 * holder, decides whether the new-message tip and timestamp frame show, then dispatches on the
 * message's side and file type to a binder that fills that row's views. Each message is reduced to
 * an int key that packs its file type above 12 bits and its side (1 own, 2 other, 3 system) below
 * them. getTypeKey registers each new key in layoutIndexMap, so an adapter can map keys to
 * view-type indices and back to layout resources. Voice playback state (playing id, paused flag,
 * the seek bar tied to the player) is shared across rows, and rows report back through
 * ItemActionListener, SizeChangeListener and EventBus intents. Many protected on-bind methods do
 * nothing in this class, and a subclass can override them.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LongClickLinkMovementMethod;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.plugin.widget.view.CusVoiceTranslatingView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.AppRouter;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatUtil;

import account.AccountManager;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import logging.Logger;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IMItemProvider {
   /**
    * Shared player set by setAudioPlayer. bindVoice dereferences it without a null check whenever
    * voice is enabled and a row's voice id equals playingVoiceId, so it must be set before that
    * state is reached.
    */
   protected VoiceRecorder audioPlayer;
   /**
    * Voice id of the message now playing. bindVoice compares it with each row's getVoiceId to
    * decide which row shows the running animation and the seek bar.
    */
   private long playingVoiceId;
   /**
    * Animations that bindVoice stops when the playing seek bar moves to a row for a different
    * voice.
    */
   protected YoYo.YoYoString secondaryVoiceAnimation;
   protected YoYo.YoYoString primaryVoiceAnimation;
   /**
    * Seek bar of the row last bound as playing. Its target id lets bindVoice tell whether a rebind
    * hits the same voice or a new one.
    */
   protected CusVoiceSeekBarView playingSeekBar;
   private long extraRoomId;
   /**
    * Newest id and date seen by animateOnBind. A row animates only when its message is newer on
    * both, so scrolling back over older rows does not animate them.
    */
   private long lastImId;
   private long lastDate;
   protected int width;
   protected int listTop;
   protected int screenHeight;
   /**
    * Maps each type key from getTypeKey to a view-type index in first-seen order. LinkedHashMap
    * keeps that order, and getLayoutByIndex scans it to turn an index back into a layout.
    */
   private LinkedHashMap layoutIndexMap;
   /**
    * Orders Long ids ascending, with equal ids giving 0. It is built in the constructor and is
    * reachable from subclasses.
    */
   protected Comparator idComparator;
   /**
    * Set when the user pauses through the seek bar, so a rebind of the playing row does not
    * restart its animation. onPlay and setVoiceEnabled clear it.
    */
   private boolean voicePaused;
   /**
    * Server message id whose first bind posts a flag-shown intent. getItemView resets it to 0
    * after posting, so each armed value posts once.
    */
   private long pendingFlagImId;
   protected boolean editMode;
   private boolean voiceEnabled;
   private boolean showName;
   private boolean showAvatar;
   /**
    * Minimum gap in milliseconds between a message and the one before it for the row to show its
    * timestamp. 300000 ms is five minutes.
    */
   private long timeGapMillis;
   protected RenderHook renderHook;
   /**
    * 16 dp in pixels, computed once using the AccountManager instance as the context. It is the
    * fixed part of timeFrameHeight.
    */
   private static int baseHeightPx = DensityUtil.dpToPx(AccountManager.getInstance(), 16.0F);
   /**
    * Static, so every provider shares it. It stays 0 until the first row that shows a timestamp is
    * bound.
    */
   private static int timeFrameHeight = 0;
   /**
    * Seconds of voice that map to 80 dp of extra bubble width in bindVoice.
    */
   protected float voiceScale;
   /**
    * Index 0 holds the other party's source room and index 1 the user's own. getTypeKey reads them
    * only while matchSourceRoom is true.
    */
   private long[] sourceRoomIds;
   private boolean matchSourceRoom;
   private boolean hideNames;
   private boolean showSendState;
   private boolean autoAnimate;
   private final int maxCount;
   protected int viewType;
   protected BaseAdapter adapter;
   /**
    * Server ids of messages not yet shown. removePendingUpTo only removes from the head, so it
    * expects them in ascending order. Access is guarded by the list's own monitor.
    */
   protected Vector pendingMessages;
   /**
    * Server id of the last message already read. While showNewMsgTip is true, the first row past
    * it gets the new-message tip.
    */
   private long newMsgBoundaryId;
   private boolean showNewMsgTip;
   protected ItemActionListener actionListener;
   protected SizeChangeListener sizeListener;
   protected Activity activity;

   /**
    * Sets display defaults: names and avatars shown, a five-minute timestamp gap, a 60-second
    * voice scale and auto-animation on. The comparator unboxes both arguments, so it expects Long
    * values.
    */
   public IMItemProvider(Activity context) {
      this.layoutIndexMap = new LinkedHashMap();
      this.voicePaused = false;
      this.pendingFlagImId = 0L;
      this.editMode = false;
      this.showName = true;
      this.showAvatar = true;
      this.timeGapMillis = 300000L;
      this.voiceScale = 60.0F;
      this.sourceRoomIds = new long[2];
      this.matchSourceRoom = false;
      this.hideNames = false;
      this.showSendState = false;
      this.autoAnimate = true;
      this.maxCount = 50;
      this.pendingMessages = new Vector();
      this.newMsgBoundaryId = 0L;
      this.showNewMsgTip = false;
      this.activity = context;
      this.idComparator = new Comparator() {
         public int compareIds(Long a, Long b) {
            if (a < b) {
               return -1;
            } else {
               return b < a ? 1 : 0;
            }
         }

         @Override
         public int compare(Object o1, Object o2) {
            return this.compareIds((Long)o1, (Long)o2);
         }
      };
   }

   /**
    * Fills a reputation-change row from the reputationChange node of the message's extension JSON:
    * the person's logo, the old and new reputation labels, and a description line. A positive
    * change shows the upgrade icon with red text. Zero or a negative change takes the downgrade
    * branch with blue text.
    */
   private void bindReputationChange(final BaseViewHodler holder, final IM im) {
      String personName = im.getExtJsonNode("reputationChange", "personName", String.class);
      String personLogo = im.getExtJsonNode("reputationChange", "personLogo", String.class);
      int change = im.getExtJsonNode("reputationChange", "change", Integer.class);
      long roomId = im.getExtJsonNode("reputationChange", "roomId", Long.class);
      String leftReputation = im.getExtJsonNode("reputationChange", "leftReputation", String.class);
      String rightReputation = im.getExtJsonNode("reputationChange", "rightReputation", String.class);
      String reputationDesc = im.getExtJsonNode("reputationChange", "reputationDesc", String.class);
      Object reputationFlag = (ImageView)holder.getView(ViewIds.reputation_flag);
      TextView tvDesc = (TextView)holder.getView(ViewIds.desc);
      TextView tvLeftReputation = (TextView)holder.getView(ViewIds.left_reputation);
      TextView tvRightReputation = (TextView)holder.getView(ViewIds.right_reputation);
      TextView tvReputationDesc = (TextView)holder.getView(ViewIds.reputation_desc);
      ImageLoader.getInstance().display(this.activity, (ImageView)holder.getView(ViewIds.logo), personLogo);
      String descContent = "";
      // In both branches the description is the person name, then a fixed phrase, then the new
      // reputation label.
      if (change > 0) {
         descContent = personName + "声望升级为" + reputationDesc;
         ((ImageView)reputationFlag).setImageResource(DrawableIds.icon_reputation_up_grade);
         tvDesc.setTextColor(this.activity.getResources().getColor(ColorRes.public_red_fc213c));
      } else {
         descContent = personName + "声望降级为" + reputationDesc;
         ((ImageView)reputationFlag).setImageResource(DrawableIds.icon_reputation_down_grade);
         tvDesc.setTextColor(this.activity.getResources().getColor(ColorRes.public_txt_color_0074cd));
      }

      tvDesc.setText(descContent);
      tvLeftReputation.setText(leftReputation);
      tvRightReputation.setText(rightReputation);
      tvReputationDesc.setText(reputationDesc);
   }

   /**
    * Reads lng, lat and location straight from the message body JSON and hands them to the map
    * view as a static map.
    */
   private void bindMapLocation(BaseViewHodler holder, IM im) {
      String msg = im.getMsg();
      Double lng = JsonReflector.parseField(msg, "lng", Double.class);
      Double lat = JsonReflector.parseField(msg, "lat", Double.class);
      String location = JsonReflector.parseField(msg, "location", String.class);
      CusMapView mapView = (CusMapView)holder.getView(ViewIds.map_view);
      mapView.showStaticMap(lng, lat, location);
   }

   /**
    * Request-card rows (file type 20) show the card frame and switch it to its request layout.
    * Nothing is read from the message.
    */
   private void bindCardFrame(BaseViewHodler holder, IM im) {
      CusIMCardView cardView = (CusIMCardView)holder.getView(ViewIds.card_frame);
      cardView.setVisibility(View.VISIBLE);
      cardView.showRequestCard();
   }

   /**
    * Fills a business-card row from the authJson object in the extension JSON, wrapped in a
    * BusinessCard model.
    */
   private void bindBusinessCard(BaseViewHodler holder, IM im) {
      TextView tvname = (TextView)holder.getView(ViewIds.tv_business_card_name);
      TextView tvCompanyName = (TextView)holder.getView(ViewIds.tv_busniss_card_company);
      ImageView ivEmail = (ImageView)holder.getView(ViewIds.iv_busniss_card_email);
      ImageView ivMobile = (ImageView)holder.getView(ViewIds.iv_busniss_card_mobile);
      ImageView ivLbsAddress = (ImageView)holder.getView(ViewIds.iv_busniss_card_lbsAddress);
      TextView tvEmailText = (TextView)holder.getView(ViewIds.tv_busniss_card_email);
      TextView tvMobile = (TextView)holder.getView(ViewIds.tv_busniss_card_mobile);
      TextView tvLbsAddress = (TextView)holder.getView(ViewIds.tv_busniss_card_lbsAddress);
      ImageView ivCompanyLogo = (ImageView)holder.getView(ViewIds.iv_business_card_logo);
      JSONObject authJson = JsonReflector.parseField(im.getExtJson(), "authJson", JSONObject.class);
      BusinessCard businessCard = new BusinessCard(authJson);
      // Example: name Li and duty CTO give the text "Li  CTO", length 7. Both spans then run from
      // 4 to 7, so only CTO is styled at 14 dp in grey.
      String nameStr = businessCard.getName() + "  " + businessCard.getDuty();
      SpannableString spannableString = new SpannableString(nameStr);
      TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, 0, DensityUtil.dpToPx(this.activity, 14.0F), null, null);
      // Both spans cover only the trailing duty text, starting at total length minus duty length.
      spannableString.setSpan(appearanceSpan, nameStr.length() - businessCard.getDuty().length(), nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(ColorRes.public_txt_color_555555)), nameStr.length() - businessCard.getDuty().length(), nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvname.setText(spannableString);
      // Company and occupation are joined with " | " only when an occupation exists. Otherwise the
      // company stands alone.
      String companyStr = "";
      if (!TextUtils.isEmpty(businessCard.getOccupation())) {
         companyStr = businessCard.getCompany() + " | " + businessCard.getOccupation();
      } else {
         companyStr = businessCard.getCompany();
      }

      tvCompanyName.setText(companyStr);
      tvEmailText.setText(businessCard.getEmail());
      tvMobile.setText(businessCard.getMobile());
      tvLbsAddress.setText(businessCard.getLbsAddress());
      // Each contact line is set twice. First it is set unconditionally; here it either keeps its
      // text with its icon visible, or has its text cleared with the icon gone, so a reused row
      // does not keep another card's email, mobile or address.
      if (StringUtil.isNotBlank(businessCard.getEmail())) {
         ivEmail.setVisibility(View.VISIBLE);
         tvEmailText.setText(businessCard.getEmail());
      } else {
         tvEmailText.setText("");
         ivEmail.setVisibility(View.GONE);
      }

      if (StringUtil.isNotBlank(businessCard.getMobile())) {
         ivMobile.setVisibility(View.VISIBLE);
         tvMobile.setText(businessCard.getMobile());
      } else {
         tvMobile.setText("");
         ivMobile.setVisibility(View.GONE);
      }

      if (StringUtil.isNotBlank(businessCard.getLbsAddress())) {
         ivLbsAddress.setVisibility(View.VISIBLE);
         tvLbsAddress.setText(businessCard.getLbsAddress());
      } else {
         tvLbsAddress.setText("");
         ivLbsAddress.setVisibility(View.GONE);
      }

      // The logo is loaded only when present. A blank logo leaves whatever image the view already
      // holds.
      if (StringUtil.isNotBlank(businessCard.getLogo())) {
         ImageLoader.getInstance().display(this.activity, ivCompanyLogo, ImageUrlUtil.toFullUrl(businessCard.getLogo()));
      }

   }

   /**
    * Own-side rows only: passes the message's local id to the upload-complete animation view
    * inside the picture layout, when the layout has one.
    */
   private void bindUploadComplete(BaseViewHodler holder, IM im) {
      IMPictureParentLayout pictureLayout = (IMPictureParentLayout)holder.getView(ViewIds.chat_pic);
      if (pictureLayout == null) {
         return;
      }
      IMPictureUploadCompleteAnimView animView = pictureLayout.getImPictureUploadCompleteAnimView();
      if (animView != null) {
         animView.setUid(im.getId());
      }

   }

   /**
    * Computes the static timestamp-frame height once, as 23 dp plus baseHeightPx (16 dp). At
    * density 2 that is 46 + 32 = 78 px. The passed view is not read.
    */
   private void calcTimeFrameHeight(TextView timeView) {
      if (timeFrameHeight <= 0) {
         timeFrameHeight = DensityUtil.dpToPx(this.activity, 23.0F) + baseHeightPx;
         Logger.log("calcTimeFrameHeight", "时间框体高度 " + timeFrameHeight);
      }

   }

   /**
    * Used for text containing "http". It builds rich text whose link taps open the link through
    * AccountManager.openPage with the sender's account. A long-press on a link reports the message
    * to the action listener with position 0.
    */
   private void setLinkedText(final TextView textView, String text, final long fromAccount, final IM im) {
      CharSequence richText = RichTextUtils.buildTextWithListener(  // 使用自定义链接点击监听器
         text,                                 // 原始文本
         this.activity,                        // 上下文
         false,
         textView,                             // 目标 TextView
         fromAccount,                          // 发送者账号
         new RichTextUtils.LinkActionListener() {
            public void onLinkClick(String link) {
               Activity currentActivity = IMItemProvider.this.activity;
               AccountManager accountManager = AccountManager.getInstance();
               accountManager.openPage(currentActivity, link, fromAccount, true);
            }

            public void onLinkLongPress(String link) {
               //链接被长按时的回调
               final IMItemProvider.ItemActionListener itemActionListener = IMItemProvider.this.actionListener;
               if (itemActionListener != null) {
                  itemActionListener.onItemLongClick(textView, im, 0);
               }

            }
         }
      );
      textView.setText(richText);
      // Each text view gets its own movement method, so a long-press on a link acts on this row's
      // message, not on the row bound last.
      LongClickLinkMovementMethod movementMethod = new LongClickLinkMovementMethod();
      movementMethod.setOnLinkLongClickListener(new View.OnLongClickListener() {
         public boolean onLongClick(View view) {
            ItemActionListener listener = IMItemProvider.this.actionListener;
            if (listener != null) {
               listener.onItemLongClick(textView, im, 0);
               return true;
            } else {
               return false;
            }
         }
      });
      // setMovementMethod makes a TextView clickable and long-clickable, so both are switched off
      // afterwards to let taps on plain text reach the bubble's own listeners.
      textView.setMovementMethod(movementMethod);
      textView.setClickable(false);
      textView.setLongClickable(false);
   }

   /**
    * Decides whether a newly bound row animates. This happens only with autoAnimate on, and only
    * for a message newer by both date and id than any seen before; that message becomes the new
    * high mark. Own-side rows (side 1) go to animateView with fromOther false and other-side rows
    * (2) with true, while system rows only move the mark.
    */
   private void animateOnBind(int position, IM im, View itemView) {
      if (!this.autoAnimate) {
         return;
      }
      if (im.getDate() > this.lastDate && im.getId() > this.lastImId) {
         this.lastDate = im.getDate();
         this.lastImId = im.getId();
         int typeKey = this.getTypeKey(im);
         int side = typeKey & 4095;
         if (side == 1) {
            // Clears any animation left on the reused view before a new one is applied.
            itemView.clearAnimation();
            this.animateView(itemView, false);
         }
         if (side == 2) {
            itemView.clearAnimation();
            this.animateView(itemView, true);
         }
      }

   }

   private void animateView(View view, boolean fromOther) {
   }

   /**
    * Chooses the bubble background by side and by whether bubbleType is 1, the AI style. The
    * ai_text label shows only for that type. System-side messages keep their current background.
    * Any exception is printed and the bind continues.
    */
   private void bindBubbleBackground(BaseViewHodler holder, IM im) {
      try {
         View bubble = holder.getView(ViewIds.chat_frame);//气泡
         if (bubble == null) {
            return;
         }
         // Padding is saved first because setting a background resource whose drawable has padding
         // replaces the view's padding. It is restored right after.
         int paddingTop = bubble.getPaddingTop();
         int paddingBottom = bubble.getPaddingBottom();
         int paddingLeft = bubble.getPaddingLeft();
         int paddingRight = bubble.getPaddingRight();
         if (im.getBubbleType() == 1) {//是否ai气泡
            if (this.getMessageSide(im) == 2) {//别人
               bubble.setBackgroundResource(DrawableIds.im_bg_chatfrom_ai);//ai气泡
            } else if (this.getMessageSide(im) == 1) {//自己
               bubble.setBackgroundResource(DrawableIds.im_bg_chatto_ai);//ai气泡
            }
         } else if (this.getMessageSide(im) == 2) {//别人
            bubble.setBackgroundResource(DrawableIds.im_bg_chatfrom);
         } else if (this.getMessageSide(im) == 1) {//自己
            bubble.setBackgroundResource(DrawableIds.im_bg_chatto);
         }
         bubble.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
         holder.getView(ViewIds.ai_text).setVisibility(im.getBubbleType() == 1 ? View.VISIBLE : View.GONE);
      } catch (java.lang.Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Attaches click and/or long-click listeners that forward to actionListener. The listener is
    * read at event time, so one set later still applies. The position is captured when the row is
    * bound. A long-click with no listener returns false, so it is not treated as consumed.
    */
   private void bindClickListeners(View view, final BaseViewHodler holder, final IM im, boolean clickable, boolean longClickable) {
      final int position = holder.getPosition();
      if (clickable) {
         view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
               IMItemProvider.ItemActionListener listener = IMItemProvider.this.actionListener;
               if (listener != null) {
                  listener.onItemClick(clickedView, im, position);
               }

            }
         });
      }
      if (longClickable) {
         view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View clickedView) {
               ItemActionListener listener = IMItemProvider.this.actionListener;
               return listener != null ? listener.onItemLongClick(clickedView, im, position) : false;
            }
         });
      }

   }

   /**
    * Friend profile card (file type 6): reads the friendProfileSimple object from the extension
    * JSON and fills the name, logo, an id line and a description.
    */
   private void bindFriendProfileCard(BaseViewHodler holder, IM im) {
      CusIMCardView cardView = (CusIMCardView)holder.getView(ViewIds.card_frame);
      cardView.setVisibility(View.VISIBLE);
      JSONObject profile = JsonReflector.parseField(im.getExtJson(), "friendProfileSimple", JSONObject.class);
      CloudContact contact = CloudContact.toCloudContact(profile, "");
      String name = JsonReflector.extractValue(profile, "name", String.class);
      String logo = JsonReflector.extractValue(profile, "logo", String.class);
      long aid = JsonReflector.extractValue(profile, "aid", Long.class);
      String des = JsonReflector.extractValue(profile, "des", String.class);
      cardView.setNameView(name);
      String authField = JsonReflector.extractValue(profile, "authField", String.class);
      String fieldText;
      fieldText = "";
      if (!TextUtils.isEmpty(authField)) {
         StringBuilder builder = new StringBuilder();
         builder.append(authField);
         builder.append("领域");
         fieldText = builder.toString();
      }

      String authIndustry = JsonReflector.extractValue(profile, "authIndustry", String.class);
      String industryText = "";
      if (!TextUtils.isEmpty(authIndustry)) {
         industryText = authIndustry;
      }

      // Example: field "AI" and industry "Finance" give "AI领域 Finance". With both empty, the id
      // line is a single space.
      String idText = fieldText + " " + industryText;
      cardView.setIdView(idText);
      cardView.setLogo(contact);
      // An empty description becomes placeholder text; otherwise the description gets a prefix
      // label.
      if (TextUtils.isEmpty(des)) {
         des = "[暂无简介]";
      } else {
         des = "简介：" + des;
      }

      cardView.setTitle(des);
      // The card's shown state follows the sender: the current account's own cards call
      // onCardShown, and all others call onCardHidden.
      if (im.getFromAccount() == AccountManager.getInstance().getAccountId()) {
         cardView.onCardShown();
      } else {
         cardView.onCardHidden();
      }

   }

   /**
    * Splits the message's type key back into side (low 12 bits) and file type (the rest) to pick
    * its layout resource. Like any getTypeKey call, this also registers the key.
    */
   private int getLayoutForMessage(IM im) {
      int typeKey = this.getTypeKey(im);
      return this.getLayoutIdFor(typeKey & 4095, typeKey >> 12);
   }

   /**
    * Returns 0 until calcTimeFrameHeight has run for some row.
    */
   public static int getTimeFrameHeight() {
      return timeFrameHeight;
   }

   /**
    * GIF rows first size the view from clientJson.imageSize when present, ignoring errors there.
    * The image then loads from the local temp file if that is an existing image file, else from
    * the full URL of the server path. The quote block is bound last.
    */
   private void bindGifImage(BaseViewHodler holder, IM im) {
      try {
         MyGifMovieView gifView = (MyGifMovieView)holder.getView(ViewIds.gif_frame);

         try {
            JSONObject imageSize = im.getExtJsonNode("clientJson", "imageSize", JSONObject.class);
            Integer imageWidth = JsonReflector.extractValue(imageSize, "width", Integer.class);
            Integer imageHeight = JsonReflector.extractValue(imageSize, "height", Integer.class);
            gifView.setGifSize(imageWidth, imageHeight);
         } catch (Exception ignored) {
         }

         String filePath = ImageUrlUtil.normalizeFilePath(im.getFilePath());
         String tempFilePath = im.getTempFilePath();
         File tempFile = null;
         if (!TextUtils.isEmpty(tempFilePath)) {
            tempFile = new File(tempFilePath);
         }
         //本地临时文件存在时使用本地路径，否则使用网络路径
         if (ImageUrlUtil.isImageFile(tempFilePath) && tempFile != null && tempFile.exists()) {
            ImageLoader.getInstance().display(this.activity, gifView, tempFilePath);
         } else {
            ImageLoader.getInstance().display(this.activity, gifView, ImageUrlUtil.toFullUrl(filePath));
         }
         this.bindQuote(holder, im);
      } catch (java.lang.Exception e) {
         e.printStackTrace();
      }
   }

   protected void onBindAdditional(BaseViewHodler holder, IM im, boolean flag) {
   }

   public void setAdapter(BaseAdapter adapter) {
      this.adapter = adapter;
   }

   protected void onBindHook(BaseViewHodler holder, IM im) {
   }

   public void setWidth(int width) {
      this.width = width;
   }

   /**
    * Screen y of the list's top edge and the screen height, measured by the chat screen once the
    * list is laid out.
    */
   public void setListTop(int listTop) {
      this.listTop = listTop;
   }

   public void setScreenHeight(int screenHeight) {
      this.screenHeight = screenHeight;
   }

   /**
    * Picture rows share their layout with video, so the duration label and play icon are hidden
    * first. ImageMessageHelper loads the image into the layout's picture view. A layout without
    * the picture container ends the bind before the quote is set.
    */
   protected void bindPicture(BaseViewHodler holder, IM im) {
      View fileTimeView = holder.getView(ViewIds.file_time);
      fileTimeView.setVisibility(View.GONE);
      View videoPlay = holder.getView(ViewIds.video_play);
      if (videoPlay != null) {
         videoPlay.setVisibility(View.GONE);
      }

      IMPictureParentLayout pictureLayout = (IMPictureParentLayout)holder.getView(ViewIds.chat_pic);
      if (pictureLayout == null) {
         return;
      }
      IMPictureView pictureView = pictureLayout.getImPictureView();
      ImageMessageHelper.loadImageMessage(this.activity, pictureView, im, pictureLayout);
      this.bindQuote(holder, im);
   }

   public void setPlayingVoiceId(long voiceId) {
      this.playingVoiceId = voiceId;
   }

   /**
    * Entering edit mode clears any earlier selection. Leaving it does not touch the selection.
    */
   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
      if (editMode) {
         ImSelectionManager.getInstance().clearSelection();
      }

   }

   public void setMatchSourceRoom(boolean matchSourceRoom) {
      this.matchSourceRoom = matchSourceRoom;
   }

   protected void onBindFiller(BaseViewHodler holder, IM im) {
   }

   public void setUnused(Object value) {
   }

   /**
    * Arms the one-shot flag-shown intent that getItemView posts when this server id is bound. A
    * value of 0 or less never triggers it.
    */
   public void setPendingFlagImId(long imId) {
      this.pendingFlagImId = imId;
   }

   public void setExtraRoomId(long roomId) {
      this.extraRoomId = roomId;
   }

   protected void onBindOther(BaseViewHodler holder, IM im) {
   }

   /**
    * Stores the room pair that getTypeKey compares with a message's source room id when
    * matchSourceRoom is on.
    */
   public void setSourceRoomIds(long otherRoomId, long myRoomId) {
      this.sourceRoomIds[0] = otherRoomId;
      this.sourceRoomIds[1] = myRoomId;
   }

   /**
    * Text rows: any message containing "http" goes through setLinkedText, and the rest go through
    * formatText, which by default only substitutes face images. Compound drawables are cleared
    * first so none carry over from an earlier bind.
    */
   protected void bindText(BaseViewHodler holder, IM im) {
      int position = holder.getPosition();
      String msg = im.getMsg();
      TextView textView = (TextView)holder.getView(ViewIds.chat_text_content);
      textView.setCompoundDrawables(null, null, null, null);
      if (!msg.contains("http") && !msg.contains("https")) {
         textView.setText(this.formatText(position, msg, textView, im));
      } else {
         this.setLinkedText(textView, msg, im.getFromAccount(), im);
      }
      this.bindQuote(holder, im);
   }

   public void setShowNewMsgTip(boolean show) {
      this.showNewMsgTip = show;
   }

   protected void onBindFileType23(BaseViewHodler holder, IM im) {
   }

   /**
    * Sets the read boundary and turns the tip on. getItemView then shows the tip on the row whose
    * previous message is at or below this id and whose own id is above it.
    */
   public void setNewMsgBoundary(long imId) {
      this.newMsgBoundaryId = imId;
      this.showNewMsgTip = true;
   }

   /**
    * Video rows with no thumbnail path show a transparent placeholder with no duration or play
    * icon. Otherwise the duration shows as mm:ss (hidden for a zero or negative length), and the
    * thumbnail loads with the play icon visible.
    */
   protected void bindVideo(BaseViewHodler holder, IM im) {
      TextView fileTimeView = (TextView)holder.getView(ViewIds.file_time);
      fileTimeView.setVisibility(View.GONE);
      this.bindQuote(holder, im);
      String fileImagePath = im.getFileImagePath();
      if (TextUtils.isEmpty(fileImagePath)) {
         IMPictureParentLayout pictureLayout = (IMPictureParentLayout)holder.getView(ViewIds.chat_pic);
         if (pictureLayout == null) {
            return;
         }
         ImageLoader.getInstance().showResource(this.activity, pictureLayout.getImPictureView(), ColorRes.transparent);
      } else {
         fileTimeView.setVisibility(View.VISIBLE);
         long fileTime = im.getFileTime();
         if (fileTime <= 0L) {
            fileTimeView.setVisibility(View.GONE);
         } else {
            // Example: 75000 ms is 75 s, which is 1 minute and 15 seconds, shown as 01:15.
            int totalSeconds = (int)(fileTime / 1000L);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            StringBuilder builder = new StringBuilder();
            builder.append(DateUtil.padTwoDigits(minutes));
            builder.append(":");
            builder.append(DateUtil.padTwoDigits(seconds));
            fileTimeView.setText(builder.toString());
         }
         IMPictureParentLayout pictureLayout = (IMPictureParentLayout)holder.getView(ViewIds.chat_pic);
         if (pictureLayout == null) {
            return;
         }
         ImageMessageHelper.loadImageMessage(this.activity, pictureLayout.getImPictureView(), im, pictureLayout);
         holder.getView(ViewIds.video_play).setVisibility(View.VISIBLE);
      }
   }

   public void setItemActionListener(ItemActionListener listener) {
      this.actionListener = listener;
   }

   /**
    * Voice rows: sizes the bubble from the clip length, shows the unheard red point, wires the
    * seek bar to the shared player and decides whether this row is the one now playing.
    */
   protected void bindVoice(final BaseViewHodler holder, IM im) {
      this.onBindHeader(holder, im);
      TextView tvDuration = (TextView)holder.getView(ViewIds.chat_voice_content);
      View tvFrame_Part_1 = holder.getView(ViewIds.chat_voice_parent);
      //语音播放的
      final ImageView ivPlay = (ImageView)holder.getView(ViewIds.chat_voice_play);
      View redPoint = holder.getView(ViewIds.img_red_point);
      final CusVoiceSeekBarView seekBar = (CusVoiceSeekBarView)holder.getView(ViewIds.voice_seek_bar);
      if (redPoint != null) {
         int paddingTop;
         if (this.showName) {
            paddingTop = DensityUtil.dpToPx(this.activity, 2.0F);
         } else {
            paddingTop = DensityUtil.dpToPx(this.activity, 0.0F);
         }

         redPoint.setPadding(0, paddingTop, 0, 0);
         int status = im.getStatus();
         // Status -2 shows the red point; any other status hides it.
         if (status == -2) {
            redPoint.setVisibility(View.VISIBLE);
         } else {
            redPoint.setVisibility(View.GONE);
         }
      }

      this.bindVoiceExtra(redPoint, holder, im);
      long fileTime = im.getFileTime();
      long seconds;
      seconds = fileTime;
      // Lengths above 500 are taken as milliseconds and converted to seconds, while 500 or less
      // are taken as seconds already. Example: 12000 becomes 12 and 8 stays 8. The result is then
      // raised to at least 1.
      if (fileTime > 500L) {
         seconds = fileTime / 1000L;
      }

      long duration = Math.max(seconds, 1L);//单位秒
      tvDuration.setText(TimeFormatUtil.formatVoiceDuration(duration));
      // Width grows by 80 dp per voiceScale seconds on top of 70 dp. For example, 30 s gives 30 /
      // 60 * 80 = 40, so 110 dp. The 135 dp cap is reached from 49 s (65 + 70).
      int widthDp = (int)(duration / this.voiceScale * 80.0F) + 70;
      int widthPx = DensityUtil.dpToPx(this.activity, (float)widthDp);
      ViewGroup.LayoutParams layoutParams = tvFrame_Part_1.getLayoutParams();
      layoutParams.width = Math.min(DensityUtil.dpToPx(this.activity, 135.0F), widthPx);//最大 135dp
      tvFrame_Part_1.setLayoutParams(layoutParams);
      tvDuration.setVisibility(View.VISIBLE);

      // Expects the play icon's drawable to be an AnimationDrawable. The seek-bar listener drives
      // that animation together with the shared player.
      final AnimationDrawable playAnimation = (AnimationDrawable)ivPlay.getDrawable();
      seekBar.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
         public void onPlay() {
            if (IMItemProvider.this.audioPlayer != null) {
               IMItemProvider.this.voicePaused = false;
               IMItemProvider.this.audioPlayer.getPlayer().start();
               if (!playAnimation.isRunning()) {
                  playAnimation.start();
               }
            }
         }

         public void onSeekTo(int position) {
            if (IMItemProvider.this.audioPlayer != null) {
               IMItemProvider.this.audioPlayer.seekPlayback(position);
            }
         }

         // Pausing pauses the player, sets voicePaused so later binds leave the animation stopped,
         // and resets the animation to its first frame.
         public void onPause() {
            if (IMItemProvider.this.audioPlayer != null) {
               IMItemProvider.this.voicePaused = true;
               IMItemProvider.this.audioPlayer.getPlayer().pause();
               playAnimation.selectDrawable(0);
               playAnimation.stop();
            }
         }
      });
      // This row is the playing one: its animation keeps running unless paused. If the seek bar
      // last tied to the player belonged to another voice, the shared animations are stopped
      // before this row takes over.
      if (this.voiceEnabled && this.playingVoiceId == im.getVoiceId()) {
         if (!playAnimation.isRunning() && !this.voicePaused) {
            playAnimation.start();
         }
         if (this.playingSeekBar != null && im.getVoiceId() == this.playingSeekBar.getTargetId()) {
            seekBar.setVisibility(View.VISIBLE);
         } else {
            // 停止之前的动画
            if (this.secondaryVoiceAnimation != null) {
               this.secondaryVoiceAnimation.stop();
            }
            if (this.primaryVoiceAnimation != null) {
               this.primaryVoiceAnimation.stop();
            }
            seekBar.setVisibility(View.VISIBLE);
         }
         // This seek bar becomes the playing one. It is set up with the clip length, the player's
         // current position, and 1 for own-side or 0 for other-side rows.
         this.playingSeekBar = seekBar;
         seekBar.setTargetId(im.getVoiceId());
         int typeKey = this.getTypeKey(im);
         int side = typeKey & 4095;
         seekBar.setupPlayer(im.getFileTime(), this.audioPlayer.getPlayPosition(), true, side == 1 ? 1 : 0, this.audioPlayer.getPlayer());
      } else {
         // Not playing: the animation reset is posted on the icon 100 ms later, and the seek bar
         // is hidden in both branches below.
         ivPlay.postDelayed(new Runnable() {
            public void run() {
               playAnimation.stop();
               playAnimation.selectDrawable(0);
            }
         }, 100L);
         // If this reused seek bar was the playing one, the shared animations are stopped as well.
         if (this.playingSeekBar != null && im.getVoiceId() == this.playingSeekBar.getTargetId()) {
            // 停止之前的动画
            if (this.primaryVoiceAnimation != null) {
               this.primaryVoiceAnimation.stop();
            }

            if (this.secondaryVoiceAnimation != null) {
               this.secondaryVoiceAnimation.stop();
            }
            seekBar.setVisibility(View.GONE);
         } else {
            seekBar.setVisibility(View.GONE);
         }

         tvDuration.setVisibility(View.VISIBLE);
      }

      this.bindVoiceTranslating(holder, (CusVoiceTranslatingView)holder.getView(ViewIds.voice_frame_part_2), im);
      this.bindQuote(holder, im);
   }

   public void setSizeListener(SizeChangeListener listener) {
      this.sizeListener = listener;
   }

   /**
    * Fills the avatar. Own messages use the account's logo; others use the group member's logo, or
    * the logo stored on the message when no member is found. Either goes through toLogoUrl. When
    * names are hidden, a message whose extension JSON has an anonymousjson object gets the fixed
    * anonymous logo instead.
    */
   protected void onBindLogo(BaseViewHodler holder, IM im) {
      // The rows' chat_logo is the person logo view the chat binder fills; this draws into its image.
      CusPersonLogoView personLogo = (CusPersonLogoView)holder.getView(ViewIds.chat_logo);
      ImageView logoView = personLogo == null ? null : personLogo.getImageView();
      if (logoView == null) {
         return;
      } else if (!this.shouldHideName(im)) {
         String logo = "";

         long fromAccount = im.getFromAccount();
         if (fromAccount == AccountManager.getInstance().getAccountId()) {//自己
            logo = AccountManager.getInstance().getLogo();
         } else {
            BaseContact member = ChatGroupManager.getInstance().findMember(im.getImGroupId(), fromAccount);
            if (member != null) {
               logo = member.getLogo();
            } else {
               logo = im.getFromAccountLogo();
            }
         }
         logo = ImageUrlUtil.toLogoUrl(logo);
         ImageLoader.getInstance().display(this.activity, logoView, logo);
      } else if (!TextUtils.isEmpty(im.getExtJson())) {
         try {
            JSONObject anonymous = JsonReflector.parseField(im.getExtJson(), "anonymousjson", JSONObject.class);
            if (anonymous != null) {
               logoView.setImageResource(DrawableIds.im_comment_hide_name_logo);
            }
         } catch (Exception ignored) {
         }
      }

   }

   public void setRenderHook(RenderHook hook) {
      this.renderHook = hook;
   }

   public void bindPersonLogo(CusPersonLogoView logoView, CloudContact contact, long groupId, long accountId, int type, String logo) {
   }

   /**
    * Clears the paused flag whenever voice is switched on or off, so the next playing row starts
    * animating.
    */
   public void setVoiceEnabled(boolean enabled) {
      this.voicePaused = false;
      this.voiceEnabled = enabled;
   }

   /**
    * An avatar tap does nothing for hidden names, and nothing if the listener intercepts it.
    * Otherwise it opens the sender's detail page for this group.
    */
   protected void onLogoClick(IM im) {
      if (this.shouldHideName(im)) {
         return;
      }
      ItemActionListener listener = this.actionListener;
      if (listener != null && listener.shouldInterceptLogoClick(im)) {
         return;
      }
      AppRouter.openRoomAccountDetail(this.activity, im.getImGroupId(), im.getFromAccount(), "3");
   }

   public void setShowName(boolean showName) {
      this.showName = showName;
   }

   /**
    * Both listeners defer to overridable methods, so a subclass can change avatar behaviour
    * without rebinding. Layouts without chat_logo are skipped.
    */
   protected void bindLogoClickListeners(BaseViewHodler holder, final IM im) {
      if (holder.getView(ViewIds.chat_logo) == null) {
      } else {
         holder.getView(ViewIds.chat_logo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               IMItemProvider.this.onLogoClick(im);
            }
         });
         holder.getView(ViewIds.chat_logo).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
               return IMItemProvider.this.onLogoLongClick(im);
            }
         });
      }
   }

   public void setViewType(int viewType) {
      this.viewType = viewType;
   }

   /**
    * A long-press on another member's visible avatar posts an intent with that member's name and
    * account id on EventBus and consumes the press. Own or hidden avatars return false.
    */
   protected boolean onLogoLongClick(IM im) {
      if (!this.shouldHideName(im) && im.getFromAccount() != AccountManager.getInstance().getAccountId()) {
         Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON_WITH_CONTACT_INFO");
         long fromAccount = im.getFromAccount();
         long groupId = im.getImGroupId();
         intent.putExtra("name", im.getFromAccountName());
         intent.putExtra("accountId", fromAccount);
         EventBus.getDefault().post(intent);
         return true;
      } else {
         return false;
      }
   }

   public void setAudioPlayer(VoiceRecorder player) {
      this.audioPlayer = player;
   }

   /**
    * With showName on, a custom name from getNameForMessage wins unless names are hidden. Failing
    * that, own messages show the account's user name and others the name on the message. If the
    * layout has a name-with-degree view, that view carries the name and chat_name stays hidden.
    */
   protected void bindName(BaseViewHodler holder, IM im) {
      if (this.showName) {
         String fromAccountName = im.getFromAccountName();
         if (AccountManager.getInstance().getAccountId() == im.getFromAccount()) {
            fromAccountName = AccountManager.getInstance().getUserName();
         }

         String customName = this.getNameForMessage(im);
         if (this.shouldHideName(im)) {
            customName = "";
         }

         holder.setText(ViewIds.chat_name, TextUtils.isEmpty(customName) ? fromAccountName : customName);
         holder.getView(ViewIds.chat_name).setVisibility(View.GONE);
         CusAutoSizeNameAndRelationDegreeView nameWithDegree = (CusAutoSizeNameAndRelationDegreeView)holder.getView(ViewIds.name_with_degree);
         if (nameWithDegree != null) {
            nameWithDegree.setVisibility(View.VISIBLE);
            String displayName;
            if (!TextUtils.isEmpty(customName)) {
               displayName = customName;
            } else {
               displayName = fromAccountName;
            }
            this.bindNameWithDegree(nameWithDegree, im, displayName);
         } else {
            holder.getView(ViewIds.chat_name).setVisibility(View.VISIBLE);
         }

         holder.getView(ViewIds.chat_name_parent).setVisibility(View.VISIBLE);
      } else {
         holder.getView(ViewIds.chat_name_parent).setVisibility(View.GONE);
      }

      // The discuss labels, admin title and onBindTitle hook run whether or not names are shown.
      this.hideDiscussFrom((TextView)holder.getView(ViewIds.chat_from_discuss), (TextView)holder.getView(ViewIds.chat_from_discuss_separater), im);
      // The admin flag shows the message's title string and is hidden when that string is empty.
      TextView adminFlag = (TextView)holder.getView(ViewIds.group_admin_flag_icon);
      String titleStr = im.getTitleStr();
      if (TextUtils.isEmpty(titleStr)) {
         adminFlag.setVisibility(View.GONE);
      } else {
         adminFlag.setVisibility(View.VISIBLE);
         adminFlag.setText(titleStr);
      }

      this.onBindTitle(holder, im);
   }

   public void bindNameWithDegree(CusAutoSizeNameAndRelationDegreeView view, IM im, String name) {
   }

   public void onBindTitle(BaseViewHodler holder, IM im) {
   }

   /**
    * Returns null here, so bindName falls back to the account names. A subclass can return a
    * per-message display name.
    */
   protected String getNameForMessage(IM im) {
      return null;
   }

   protected void onBindFooter(BaseViewHodler holder, IM im) {
   }

   /**
    * Layouts without a quote frame are skipped.
    */
   protected void bindQuote(BaseViewHodler holder, IM im) {
      IMQuoteLayout quoteLayout = (IMQuoteLayout)holder.getView(ViewIds.quote_frame);
      if (quoteLayout != null) {
         quoteLayout.setData(im);
      }

   }

   /**
    * Draws the check box for the given state. Silent calls only redraw. Non-silent calls also post
    * a selection-change intent on EventBus, and when a message is given they add it to or remove
    * it from ImSelectionManager.
    */
   protected void setSelectState(boolean selected, ImageView checkView, IM im, boolean silent) {
      if (checkView == null) {
      } else {
         if (selected) {
            checkView.setImageResource(DrawableIds.im_check_box_select);
            if (im != null && !silent) {
               ImSelectionManager.getInstance().addMessage(im);
            }

         } else {
            checkView.setImageResource(DrawableIds.im_check_box_unselect);
            if (im != null && !silent) {
               ImSelectionManager.getInstance().removeMessage(im);
            }

         }

         if (!silent) {
            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_EDIT_MODE_SELECTION_CHANGE");
            EventBus.getDefault().post(intent);
         }
      }
   }

   protected void onBindHeader(BaseViewHodler holder, IM im) {
   }

   /**
    * System-side rows render the body as HTML. File type 103 colours the tail and makes the notice
    * open the group's add-friend settings with its room id. Other types make the notice
    * non-clickable. A blank body only clears the text.
    */
   protected void bindNotification(BaseViewHodler holder, final IM im) {
      TextView notiView = (TextView)holder.getView(ViewIds.noti);
      String msg = im.getMsg();
      if (StringUtil.isBlank(msg)) {
         notiView.setText("");
      } else {
         notiView.setText(Html.fromHtml(msg));
         notiView.setVisibility(View.VISIBLE);
         if (im.getFileType() == 103) {//末尾文字高亮，点击进入群加好友设置
            SpannableString spannable = new SpannableString(Html.fromHtml(msg));
            // The last five characters are coloured as the tappable part; a message shorter than
            // five characters is coloured whole.
            spannable.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(ColorRes.public_txt_color_007aff)), Math.max(0, spannable.length() - 5), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notiView.setText(spannable);
            notiView.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  Intent intent = new Intent();
                  intent.setData(Uri.parse("lianxi_ismpbc://group_add_friend_setting/detail"));
                  intent.putExtra("roomId", im.getImGroupId());
                  IMItemProvider.this.activity.startActivity(intent);
               }
            });
         } else {
            notiView.setClickable(false);
         }
      }

   }

   /**
    * Default formatting only replaces face codes with images. Position and message are passed for
    * overrides.
    */
   protected CharSequence formatText(int position, String text, TextView textView, IM im) {
      return RichTextUtils.applyFaces(new SpannableString(text), this.activity, textView);
   }

   /**
    * Type 99 is a system message (3), type 0 is the user's own (1), and any other type is from
    * someone else (2).
    */
   protected int getMessageSide(IM im) {
      return im.getType() == 99 ? 3 : (im.getType() == 0 ? 1 : 2);
   }

   protected void bindVoiceExtra(View redPoint, BaseViewHodler holder, IM im) {
   }

   protected void bindAdminFlag(BaseViewHodler holder, IM im) {
      TextView adminText = (TextView)holder.getView(ViewIds.admin_text);
      // Card and forward layouts have no admin text view.
      if (adminText != null) {
         adminText.setVisibility(View.GONE);
      }
   }

   /**
    * Only long-clicks are forwarded from the translation view, with the position captured at bind
    * time.
    */
   protected void bindVoiceTranslating(BaseViewHodler holder, CusVoiceTranslatingView translatingView, IM im) {
      translatingView.setData(im);
      this.bindClickListeners(translatingView.getClickableView(), holder, im, false, true);
   }

   protected void onBindFooterExtra(BaseViewHodler holder, IM im) {
   }

   /**
    * Hides both discuss labels in every case in this class.
    */
   protected void hideDiscussFrom(TextView discussView, TextView separatorView, IM im) {
      discussView.setVisibility(View.GONE);
      separatorView.setVisibility(View.GONE);
   }

   /**
    * Text, voice and type 104 take clicks on chat_frame. Picture and video types 1, 4 and 5 take
    * them on pic_frame, and every other type on click_frame.
    */
   protected int getClickFrameId(BaseViewHodler holder, IM im) {
      return im.getFileType() != 0 && im.getFileType() != 3 && im.getFileType() != 104 ? (im.getFileType() != 1 && im.getFileType() != 5 && im.getFileType() != 4 ? ViewIds.click_frame : ViewIds.pic_frame) : ViewIds.chat_frame;
   }

   /**
    * Attaches both click and long-click to the frame chosen by getClickFrameId.
    */
   protected void bindMessageClicks(BaseViewHodler holder, IM im) {
      this.bindClickListeners(holder.getView(this.getClickFrameId(holder, im)), holder, im, true, true);
   }

   public long getPlayingVoiceId() {
      return this.playingVoiceId;
   }

   public CusVoiceSeekBarView getPlayingSeekBar() {
      return this.playingSeekBar;
   }

   /**
    * In edit mode a cover view over the row takes its taps. The check box shows only for messages
    * that ImSelectionManager reports as downloadable, and taps on other messages do nothing.
    */
   protected void bindEditMode(BaseViewHodler holder, final IM im) {
      final ImageView checkView = (ImageView)holder.getView(ViewIds.chat_im_is_check);
      if (this.editMode) {
         holder.getView(ViewIds.chat_cover_in_edit_mode).setVisibility(View.VISIBLE);
         if (ImSelectionManager.getInstance().isDownloadable(im)) {
            if (checkView != null) {
               checkView.setVisibility(View.VISIBLE);
            }
         } else if (checkView != null) {
            checkView.setVisibility(View.GONE);
         }
      } else {
         if (checkView != null) {
            checkView.setVisibility(View.GONE);
         }
         holder.getView(ViewIds.chat_cover_in_edit_mode).setVisibility(View.GONE);
      }

      // Redraws the box from the stored selection as a silent call with no message, so binding
      // alone does not change the selection or post events.
      this.setSelectState(ImSelectionManager.getInstance().isImIdSelected(im.getImId()), checkView, null, true);
      holder.getView(ViewIds.chat_cover_in_edit_mode).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (!ImSelectionManager.getInstance().isDownloadable(im)) {
            } else {
               // The toggle uses both the local id and the server id. Its result is drawn with a
               // non-silent call, which also updates the selection set and posts the change
               // intent.
               boolean selected = ImSelectionManager.getInstance().toggleSelectedByImId(im.getId(), im.getImId());
               IMItemProvider.this.setSelectState(selected, checkView, im, false);
            }
         }
      });
   }

   public long getExtraRoomId() {
      return this.extraRoomId;
   }

   /**
    * For messages in a group that ChatGroupManager finds, this sets the name colour from ImState.
    * When names are hidden, it replaces the name text with the anonymous name from the extension
    * JSON. getItemView runs it after bindName, so this text overrides the one bindName set.
    */
   protected void bindAnonymousName(BaseViewHodler holder, IM im) {
      TextView nameView = (TextView)holder.getView(ViewIds.chat_name);
      long groupId = im.getImGroupId();
      if (groupId <= 0L) {
      } else if (ChatGroupManager.getInstance().findGroup(groupId) == null) {
      } else {
         if (ImState.getInstance().isEnabled()) {
            nameView.setTextColor(Color.WHITE);
         } else {
            nameView.setTextColor(this.activity.getResources().getColor(ColorRes.blackzi));
         }

         if (this.shouldHideName(im)) {
            try {
               JSONObject anonymous = JsonReflector.parseField(im.getExtJson(), "anonymousjson", JSONObject.class);
               if (anonymous != null) {
                  String anonymousName = JsonReflector.extractValue(anonymous, "name", String.class);
                  nameView.setText(anonymousName);
               }
            } catch (Exception ignored) {
            }
         }

      }
   }

   /**
    * Returns the view-type index for the message, registering its key first if it is new.
    */
   public int getLayoutIndex(IM im) {
      return this.getTypeIndex(this.getTypeKey(im));
   }

   /**
    * Picks the rounded-corner style for the picture and for the upload animation view: 0 for
    * other-side messages, 1 for own and system ones.
    */
   protected void bindCorners(BaseViewHodler holder, IM im) {
      IMPictureParentLayout pictureLayout = (IMPictureParentLayout)holder.getView(ViewIds.chat_pic);
      if (pictureLayout == null) {
      } else {
         RoundRectImage pictureView = pictureLayout.getImPictureView();
         if (pictureView == null) {
         } else {
            int side = this.getMessageSide(im);
            int corner = side;
            if (side == 2) {
               corner = 0;
            } else {
               corner = 1;
            }

            pictureView.setTypeCorner(corner);
            pictureView = pictureLayout.getImPictureUploadCompleteAnimView();
            if (pictureView == null) {
            } else {
               if (side == 2) {
                  side = 0;
               } else {
                  side = 1;
               }

               pictureView.setTypeCorner(side);
            }
         }
      }

   }

   /**
    * Packs side into the low 12 bits and file type above them, as getTypeKey does. Example: side 2
    * with file type 1 gives 4096 | 2 = 4098; then 4098 & 4095 is 2 and 4098 >> 12 is 1.
    */
   public int encodeType(int side, int fileType) {
      return side | fileType << 12;
   }

   /**
    * Adds the send-error icon to the front of click_frame once per view, then sets it for each
    * message. Status -1 shows the icon with a tap that asks to resend; other statuses apply the
    * default visibility and drop the listener.
    */
   protected void bindSendError(BaseViewHodler holder, final IM im) {
      int visibility;
      // 4 is INVISIBLE and 8 is GONE. Own-side rows of file type 9 keep the icon's space, while
      // all others collapse it.
      if (im.getFileType() == 9 && (this.getTypeKey(im) & 4095) == 1) {
         visibility = 4;
      } else {
         visibility = 8;
      }
      int errorIconId = ViewIds.im_public_send_error_state_icon;
      ViewGroup clickFrame = (LinearLayout)holder.getView(ViewIds.click_frame);
      // Checking the first child's id stops a reused row from getting a second icon. putView
      // registers the new icon with the holder so that getOuterView finds it.
      if ((clickFrame.getChildCount() > 0 ? clickFrame.getChildAt(0).getId() : 0) != errorIconId) {
         ImageView errorIcon = new ImageView(this.activity);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.gravity = Gravity.CENTER_VERTICAL;
         params.rightMargin = DensityUtil.dpToPx(this.activity, 5.0F);
         errorIcon.setLayoutParams(params);
         errorIcon.setImageResource(DrawableIds.im_send_error_icon);
         errorIcon.setVisibility(visibility);
         errorIcon.setId(errorIconId);
         clickFrame.addView(errorIcon, 0);
         holder.putView(errorIconId, errorIcon);
      }

      try {
         final ImageView errorIcon = (ImageView)holder.getOuterView(errorIconId);
         if (im.getStatus() != -1) {
            errorIcon.setVisibility(visibility);
            errorIcon.setOnClickListener((View.OnClickListener)null);
         } else {
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  (new InputDialog.Builder(IMItemProvider.this.activity)).setMessage("重发该消息？").setOkButton("重发", new InputDialog.Builder.OnButtonClickListener() {
                     // Confirming posts a resend-request intent carrying the message itself on
                     // EventBus.
                     public void onClick4(DialogInterface dialog, View button) {
                        Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_REQUEST_RESENDING_IM");
                        intent.putExtra("im", im);
                        EventBus.getDefault().post(intent);
                     }
                  }).create().show();
               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Unboxes the stored index, so the key must already have been registered through getTypeKey.
    */
   public int getTypeIndex(int typeKey) {
      return (Integer)this.layoutIndexMap.get(typeKey);
   }

   protected void onBindSystem(BaseViewHodler holder, IM im) {
   }

   /**
    * Builds the message's type key and registers it in layoutIndexMap with the next free index. It
    * also updates ImTimestampUtil's last time and changes file types 17 and 13 to type 99, which
    * makes them system messages from then on.
    */
   public int getTypeKey(IM im) {
      ImTimestampUtil.updateLastTime(im);
      if (im.getFileType() == 17 || im.getFileType() == 13) {
         im.setType(99);
      }
      int side = this.getMessageSide(im);
      // With matchSourceRoom on, a non-system message's side comes from its source room, checked
      // in order: the other-party room gives side 2 and the user's own room gives side 1. Any
      // other room keeps the type-based side.
      if (this.matchSourceRoom && im.getType() != 99) {
         long srcRoomId = im.getSrcRoomIdFromExtJson();
         if (this.sourceRoomIds[0] == srcRoomId) {
            side = 2;
         } else if (this.sourceRoomIds[1] == srcRoomId) {
            side = 1;
         }
      }
      int typeKey = im.getFileType() << 12 | side;
      if (!this.layoutIndexMap.containsKey(typeKey)) {
         // Example: keys first seen in the order 1, 4098, 2 get indices 0, 1 and 2. An index is
         // added only when its key is absent, so existing indices are not reassigned.
         int index = this.layoutIndexMap.size();
         this.layoutIndexMap.put(typeKey, index);
      }

      return typeKey;
   }

   /**
    * Maps side and file type to a layout resource. File types 1, 4 and 5 share the image layout,
    * 104 uses the text layout, and 102 and 17 use one layout for both sides. Unknown types get the
    * side's unknown-format layout. Side 3 distinguishes only 13 and 106, and any other side value
    * gets the system layout.
    */
   protected int getLayoutIdFor(int side, int fileType) {
      if (side == 1) {//自己
         if (fileType == 0) {//文字
            return LayoutIds.im_high_performance_layout_me_text;
         } else if (fileType == 1) {//图片
            return LayoutIds.im_high_performance_layout_me_image;
         } else if (fileType == 2) {//动图
            return LayoutIds.im_high_performance_layout_me_gif;
         } else if (fileType == 3) {//语音消息
            return LayoutIds.im_high_performance_layout_me_voice;
         } else if (fileType == 5) {//视频
            return LayoutIds.im_high_performance_layout_me_image;
         } else if (fileType == 5) {//视频
            return LayoutIds.im_high_performance_layout_me_image;
         } else if (fileType == 4) {//视频
            return LayoutIds.im_high_performance_layout_me_image;
         } else if (fileType == 6) {//小名片消息
            return LayoutIds.im_high_performance_layout_me_card;
         } else if (fileType == 15) {//聊天记录
            return R.layout.im_high_performance_layout_me_im_recordset;
         } else if (fileType == 8) {//地图位置消息
            return LayoutIds.im_high_performance_layout_me_location;
         } else if (fileType == 20) {//名片消息
            return LayoutIds.im_high_performance_layout_me_want_personal_info_card;
         } else if (fileType == 21) {//名片消息 业务名片
            return LayoutIds.im_high_performance_layout_me_send_personal_info_card;
         } else if (fileType == 17) {//系统消息
            return LayoutIds.im_layout_item_sys;
         } else if (fileType == 102) {//声望变更
            return LayoutIds.im_high_performance_layout_reputation_change;
         } else if (fileType == 104) {
            return LayoutIds.im_high_performance_layout_me_text;
         } else {
            return LayoutIds.im_high_performance_layout_me_unknown_format;
         }
      } else if (side == 2) {//别人
         if (fileType == 0) {//文字
            return LayoutIds.im_high_performance_layout_other_text;
         } else if (fileType == 1) {//图片
            return LayoutIds.im_high_performance_layout_other_image;
         } else if (fileType == 2) {//动图
            return LayoutIds.im_high_performance_layout_other_gif;
         } else if (fileType == 3) {//语音消息
            return LayoutIds.im_high_performance_layout_other_voice;
         } else if (fileType == 5) {//视频
            return LayoutIds.im_high_performance_layout_other_image;
         } else if (fileType == 5) {//视频
            return LayoutIds.im_high_performance_layout_other_image;
         } else if (fileType == 4) {//视频
            return LayoutIds.im_high_performance_layout_other_image;
         } else if (fileType == 6) {//小名片消息
            return LayoutIds.im_high_performance_layout_other_card;
         } else if (fileType == 15) {//聊天记录
            return R.layout.im_high_performance_layout_other_im_recordset;
         } else if (fileType == 8) {//地图位置消息
            return LayoutIds.im_high_performance_layout_other_location;
         } else if (fileType == 20) {//名片消息
            return LayoutIds.im_high_performance_layout_other_want_personal_info_card;
         } else if (fileType == 21) {//名片消息 业务名片
            return LayoutIds.im_high_performance_layout_other_send_personal_info_card;
         } else if (fileType == 17) {//系统消息
            return LayoutIds.im_layout_item_sys;
         } else if (fileType == 102) {//声望变更
            return LayoutIds.im_high_performance_layout_reputation_change;
         } else if (fileType == 104) {
            return LayoutIds.im_high_performance_layout_other_text;
         } else {
            return LayoutIds.im_high_performance_layout_other_unknown_format;
         }
      } else if (side == 3) {//系统消息
         if (fileType == 13) {//打招呼
            return LayoutIds.im_high_performance_layout_me_say_hi;
         } else if (fileType == 106) {
            return LayoutIds.im_high_performance_layout_im_ask_assess;
         } else {
            return LayoutIds.im_layout_item_sys;
         }
      } else {
         return LayoutIds.im_layout_item_sys;
      }
   }

   protected void onBindFileType28(BaseViewHodler holder, IM im) {
   }

   protected void onBindFileType9(BaseViewHodler holder, IM im) {
   }

   /**
    * Reverse lookup by a linear scan over the index map. An index not yet handed out gives the
    * other-side unknown-format layout.
    */
   public int getLayoutByIndex(int index) {
      for (Map.Entry entry : (Set<Map.Entry>)this.layoutIndexMap.entrySet()) {
         if ((Integer)entry.getValue() == index) {
            int typeKey = (Integer)entry.getKey();
            return this.getLayoutIdFor(typeKey & 4095, typeKey >> 12);
         }
      }
      return LayoutIds.im_high_performance_layout_other_unknown_format;
   }

   protected void onBindFileType29(BaseViewHodler holder, IM im) {
   }

   public ItemActionListener getActionListener() {
      return this.actionListener;
   }

   protected void onBindFileType30(BaseViewHodler holder, IM im) {
   }

   protected void onBindFileType27(BaseViewHodler holder, IM im) {
   }

   /**
    * Binds one row. Without a RecyclerView holder it calls BaseViewHodler.get with this message's
    * layout. With one, it reuses the holder stored in the view's tag, or creates one and stores it
    * there.
    */
   public View getItemView(int position, View convertView, ViewGroup parent, IM currentMsg, IM prevMsg, RecyclerView.ViewHolder recyViewholder) {
      BaseViewHodler baseViewHodler;
      if (recyViewholder == null) {
         baseViewHodler = BaseViewHodler.get(convertView, parent, this.getLayoutForMessage(currentMsg), position);
      } else if (convertView.getTag() != null) {
         baseViewHodler = (BaseViewHodler)convertView.getTag();
      } else {
         baseViewHodler = BaseViewHodler.getForRecycler(recyViewholder, position);
         convertView.setTag(baseViewHodler);
      }
      // Before any view is filled, the animation choice runs, then pending ids up to this message
      // are trimmed and the remaining count goes to sizeListener.
      this.animateOnBind(position, currentMsg, baseViewHodler.getConvertView());
      this.removePendingUpTo(currentMsg);
      long imId = currentMsg.getImId();
      long pendingFlagImId = this.pendingFlagImId;
      // The first time the armed id is bound, this posts the flag-shown intent with the group id,
      // single-chat uid and channel, then disarms it.
      if (imId == pendingFlagImId && pendingFlagImId > 0L) {
         Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_FLAG_IM_ID_SHOWN");
         intent.putExtra("imGroupId", currentMsg.getImGroupId());
         intent.putExtra("rids", currentMsg.getSingleChatUid());
         intent.putExtra("talkChannel", currentMsg.getShowFlagNew());
         EventBus.getDefault().post(intent);
         this.pendingFlagImId = 0L;
      }
      currentMsg.getMsg();
      long msgId = currentMsg.getId();
      long currentImId = currentMsg.getImId();
      long prevImId;
      if (prevMsg == null) {
         prevImId = 0L;
      } else {
         prevImId = prevMsg.getImId();
      }
      AccountManager.getInstance().bindView(baseViewHodler.getView(ViewIds.chat_root), currentImId);

      // showTimeFrame starts from the tip's visibility and becomes true when the timestamp is
      // shown too. The time frame is shown if either one is; a layout without the tip view can
      // only show the frame through the timestamp.
      View newMsgTip = baseViewHodler.getView(ViewIds.new_msg_tip_layout_in_time_frame);
      boolean showTimeFrame;
      if (newMsgTip != null) {
         // The tip goes on the first message after the boundary. Example: with boundary 100,
         // previous 100 and current 101 shows it; previous 101 and current 102 does not.
         if (this.showNewMsgTip && this.newMsgBoundaryId > 0L && prevImId <= this.newMsgBoundaryId && currentMsg.getImId() > this.newMsgBoundaryId) {
            newMsgTip.setVisibility(View.VISIBLE);
            showTimeFrame = true;
         } else {
            newMsgTip.setVisibility(View.GONE);
            showTimeFrame = false;
         }
      } else {
         showTimeFrame = false;
      }

      String timeText = DateUtil.formatPeriodDateTime(currentMsg.getDate());
      long prevDate;
      if (prevMsg == null) {
         // With no previous message, the previous date is set one millisecond beyond the gap, so
         // the first row shows its time whenever the time text is not blank.
         prevDate = currentMsg.getDate() - this.timeGapMillis - 1L;
      } else {
         prevDate = prevMsg.getDate();
      }

      //与上一条消息的间隔不小于 timeGapMillis 时显示时间
      if (currentMsg.getDate() - prevDate >= this.timeGapMillis && !StringUtil.isBlank(timeText)) {
         baseViewHodler.getView(ViewIds.chat_time).setVisibility(View.VISIBLE);
         baseViewHodler.setText(ViewIds.chat_time, timeText);
         this.calcTimeFrameHeight((TextView)baseViewHodler.getView(ViewIds.chat_time));
         showTimeFrame = true;
      } else {
         baseViewHodler.getView(ViewIds.chat_time).setVisibility(View.GONE);
      }

      // 设置时间分隔框可见性
      if (showTimeFrame) {
         baseViewHodler.getView(ViewIds.chat_time_frame).setVisibility(View.VISIBLE);
      } else {
         baseViewHodler.getView(ViewIds.chat_time_frame).setVisibility(View.GONE);
      }

      try {
         int side = this.getTypeKey(currentMsg) & 4095;
         // System-side rows bind only their notification and skip the common binders below.
         if (side == 3) {//系统消息
            this.bindNotification(baseViewHodler, currentMsg);
         } else {
            switch(currentMsg.getFileType()) {
            case 0://文字
               this.bindText(baseViewHodler, currentMsg);
               break;
            case 1://图片
               this.bindPicture(baseViewHodler, currentMsg);
               break;
            case 2://动图
               this.bindGifImage(baseViewHodler, currentMsg);
               break;
            case 3://语音
               this.bindVoice(baseViewHodler, currentMsg);
               break;
            case 4://视频
            case 5://视频
               this.bindVideo(baseViewHodler, currentMsg);
               break;
            case 6:
               this.bindFriendProfileCard(baseViewHodler, currentMsg);
               break;
            case 15://聊天记录
               ((CusRecordSetView) baseViewHodler.getView(R.id.record_set_card)).setData(currentMsg);
               break;
            case 8:
               this.bindMapLocation(baseViewHodler, currentMsg);
               break;
            case 9:
               this.onBindFileType9(baseViewHodler, currentMsg);
               break;
            case 10:
               this.onBindAdditional(baseViewHodler, currentMsg, true);
               this.onBindFooterExtra(baseViewHodler, currentMsg);
               break;
            // File type 11 returns right after the footer hook, skipping the common binders.
            case 11:
               this.onBindFooterExtra(baseViewHodler, currentMsg);
               return baseViewHodler.getConvertView();
            case 20:
               this.bindCardFrame(baseViewHodler, currentMsg);
               break;
            case 21:
               this.bindBusinessCard(baseViewHodler, currentMsg);
               break;
            case 23:
               this.onBindFileType23(baseViewHodler, currentMsg);
               break;
            case 24:
               this.onBindOther(baseViewHodler, currentMsg);
               break;
            case 25:
               this.onBindHook(baseViewHodler, currentMsg);
               break;
            case 26:
               this.onBindFileType26(baseViewHodler, currentMsg);
               break;
            case 27:
               this.onBindFileType27(baseViewHodler, currentMsg);
               break;
            case 28:
               this.onBindFileType28(baseViewHodler, currentMsg);
               break;
            case 29:
               this.onBindFileType29(baseViewHodler, currentMsg);
               break;
            case 30:
               this.onBindFileType30(baseViewHodler, currentMsg);
               break;
            case 33:
               this.onBindFileType33(baseViewHodler, currentMsg);
               break;
            case 34:
               this.onBindFileType34(baseViewHodler, currentMsg);
               break;
            case 35:
               this.onBindFileType35(baseViewHodler, currentMsg);
               this.onBindFiller(baseViewHodler, currentMsg);
               break;
            case 37:
               this.onBindFiller(baseViewHodler, currentMsg);
               break;
            case 102:
               //声望变更
               this.bindReputationChange(baseViewHodler, currentMsg);
               // Reputation rows return after click and edit-mode binding, without bubble, avatar
               // or name binding.
               this.bindMessageClicks(baseViewHodler, currentMsg);
               this.bindEditMode(baseViewHodler, currentMsg);
               return baseViewHodler.getConvertView();
            case 104:
               this.bindText(baseViewHodler, currentMsg);
               break;
            case 105:
               this.onBindSystem(baseViewHodler, currentMsg);
               break;
            default:
               break;
            }

            // The common binders run in a fixed order. bindAnonymousName must stay after bindName
            // because it overwrites the name text.
            this.bindBubbleBackground(baseViewHodler, currentMsg);
            this.bindMessageClicks(baseViewHodler, currentMsg);
            this.bindLogoClickListeners(baseViewHodler, currentMsg);
            this.onBindLogo(baseViewHodler, currentMsg);
            this.bindName(baseViewHodler, currentMsg);
            this.bindEditMode(baseViewHodler, currentMsg);
            this.bindAdminFlag(baseViewHodler, currentMsg);
            this.bindCorners(baseViewHodler, currentMsg);
            this.bindAnonymousName(baseViewHodler, currentMsg);
            this.bindSendError(baseViewHodler, currentMsg);
            this.onBindFooterExtra(baseViewHodler, currentMsg);
            // Own-side rows set the upload animation id, and other-side rows get the footer hook.
            if (side == 1) {
               this.bindUploadComplete(baseViewHodler, currentMsg);
            } else if (side == 2) {
               this.onBindFooter(baseViewHodler, currentMsg);
            }
         }
      } catch (Exception e) {
         // If any binder throws, the name, avatar, edit mode, admin flag and click listeners are
         // bound again so the row still responds. Failures during this retry are ignored.
         try {
            this.bindName(baseViewHodler, currentMsg);
            this.onBindLogo(baseViewHodler, currentMsg);
            this.bindEditMode(baseViewHodler, currentMsg);
            this.bindAdminFlag(baseViewHodler, currentMsg);
            this.bindMessageClicks(baseViewHodler, currentMsg);
            this.bindLogoClickListeners(baseViewHodler, currentMsg);
         } catch (Exception ignored) {
         }
      }

      return baseViewHodler.getConvertView();
   }

   protected void onBindFileType26(BaseViewHodler holder, IM im) {
   }

   public int getDefaultLimit() {
      return 50;
   }

   protected void onBindFileType33(BaseViewHodler holder, IM im) {
   }

   /**
    * Names are hidden only when hideNames is true and the message carries its hide-name flag.
    */
   protected boolean shouldHideName(IM im) {
      return !this.hideNames ? false : im.hasHideNameFlag();
   }

   protected void onBindFileType35(BaseViewHodler holder, IM im) {
   }

   public boolean isEditMode() {
      return this.editMode;
   }

   protected void onBindFileType34(BaseViewHodler holder, IM im) {
   }

   public boolean isVoiceEnabled() {
      return this.voiceEnabled;
   }

   /**
    * Removes pending ids from the head while each is at or below this message's server id,
    * stopping at the first larger one. Example: [5, 7, 9] with id 7 leaves [9] and reports 1. The
    * listener is called on every pass over a non-empty list, even when nothing was removed.
    */
   public void removePendingUpTo(IM im) {
      if (im != null && !this.pendingMessages.isEmpty()) {
         // The emptiness check above runs without the lock; the removal and the size report hold
         // the list's monitor.
         synchronized(this.pendingMessages) {
            long imId = im.getImId();

            // 移除不大于当前消息 imId 的待处理 id
            while(this.pendingMessages.size() > 0) {
               long pendingId = ((Long)this.pendingMessages.get(0)).longValue();
               if (imId < pendingId) {
                  break;
               }

               this.pendingMessages.remove(0);
            }

            SizeChangeListener listener = this.sizeListener;
            if (listener != null) {
               listener.onSizeChanged(this.pendingMessages.size());
            }

         }
      }
   }

   /**
    * Receives row taps and long-presses. Positions are those captured at bind time, and link
    * long-presses pass 0. If shouldInterceptLogoClick returns true, the default avatar page does
    * not open.
    */
   public interface ItemActionListener {
      void onItemClick(View view, IM im, int position);
      boolean onItemLongClick(View view, IM im, int position);
      boolean shouldInterceptLogoClick(IM im);
   }

   public interface RenderHook {
   }

   /**
    * Told how many pending ids remain after each removePendingUpTo pass.
    */
   public interface SizeChangeListener {
      void onSizeChanged(int size);
   }
}
