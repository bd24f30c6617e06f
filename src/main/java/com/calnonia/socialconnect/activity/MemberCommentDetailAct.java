/*
 * Shows one comment from a social home in detail: the sender, the text and the time, an optional
 * quoted target comment, and below them the source the comment points at, which is either a chat
 * message or a home post. readIntentExtras reads the PostComment from the extras, marks it read
 * and resolves the home. initViews then fills the header and the target frame and calls
 * bindOriginMessage, which picks one bind method by the message file type or the post item type.
 * Each bind method inflates its own layout into the single ViewStub and wires its clicks. Voice
 * playback state is shared by playVoice, downloadVoiceFile, updateVoiceAnimation and the player's
 * completion listener through playingImId and voicePlayer.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.CusIMCardView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusBestImSetView;
import com.calnonia.socialconnect.view.CusMapViewForBestImList;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;

import app.constants.AppUrls;
import logging.Logger;
import app.chat.media.ImagePreview;
import app.voice.VoiceRecorder;

import java.io.File;

import org.json.JSONObject;

public class MemberCommentDetailAct extends AbsBaseActivity {
    /**
     * The comment on display, read from the extras in readIntentExtras. initViews and every bind
     * method dereference it without a null check, so it must be set before the views are built.
     */
    private PostComment postComment;
    /**
     * Selects which controller turns homeId into home: the value 6 goes to PrivateQuanController,
     * and any other value goes to HomeRefController.
     */
    private int homePrivacy;
    private long homeId;
    /**
     * Passed to every findMember lookup. It is asked for its privacy and creator account only when
     * a member was found, to pick that member's logo cover role.
     */
    private VirtualHomeInfo home;
    /**
     * Receives the layout of whichever source gets bound. A ViewStub can inflate only once and is
     * removed from its parent when it does, so exactly one bind method may inflate it.
     */
    private ViewStub viewStub;
    /**
     * Id of the voice message that is playing now, with 0 meaning nothing plays. playVoice sets
     * it, the completion listener clears it, and updateVoiceAnimation compares it to decide
     * whether the animation runs.
     */
    private long playingImId;
    /**
     * Created only in bindVoiceMessage, so it stays null for every other source type; onDestroy
     * checks for that.
     */
    protected VoiceRecorder voicePlayer;

    @Override
    protected void initViews(View view) {
        initTopbar();
        viewStub = findViewById(R.id.view_stub);
        CusPersonLogoView logoView = findViewById(R.id.sender_logo);
        logoView.showContact(postComment.getSender());
        // The member lookup is used only to add a role cover to the logo. When the sender is not a
        // member of this home, the plain contact logo stays.
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, postComment.getSender().getAccountId());
        if (member != null) {
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        }
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender's page inside the home the comment belongs to, not the sender's
                // own home.
                SocialActivityLauncher.openUserHomeByHomeId(activity, postComment.getSender().getAccountId(), postComment.getHomeId());
            }
        });
        ((TextView) findViewById(R.id.sender_name)).setText(postComment.getSender().getNameConcernBackupConcernQuanNick(postComment.getHomeId()));
        ((TextView) findViewById(R.id.sender_comment_content)).setText(postComment.getContent());
        ((TextView) findViewById(R.id.time)).setText(DateUtil.formatTimeAgoMillis(postComment.getCtime()));

        View targetFrame = findViewById(R.id.target_comment_frame);
        PostComment target = postComment.getTargetComment();
        // The quote is hidden both when there is no target and when the target carries the
        // comment's own id, so a comment never quotes itself.
        if (target == null || target.getId() == postComment.getId()) {
            targetFrame.setVisibility(View.GONE);
        } else {
            targetFrame.setVisibility(View.VISIBLE);
            CusPersonLogoView targetLogoView = findViewById(R.id.target_comment_logo);
            targetLogoView.showContact(target.getSender());
            VirtualHomeMember targetMember = PrivateQuanController.getInstance().findMember(home, target.getSender().getAccountId());
            if (targetMember != null) {
                targetLogoView.setCoverRole(targetMember.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
            }
            targetLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, target.getSender().getAccountId(), target.getHomeId());
                }
            });
            ((TextView) findViewById(R.id.target_comment_name)).setText(target.getSender().getNameConcernBackupConcernQuanNick(target.getHomeId()));
            ((TextView) findViewById(R.id.target_comment_text)).setText(target.getContent());
        }
        // isReply depends only on whether a target exists. A comment whose target has its own id
        // hides the quote frame but still gets the indented reply styling.
        bindOriginMessage(target != null);
    }


    /**
     * Binds a home post that is not a collection post. Only the first media item is shown, as a
     * thumbnail, and a tap plays it, opens it in the post editor or previews it as an image,
     * depending on its type.
     */
    private void bindFaceChatPostInfo(VirtualHomePostInfo postInfo) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_face_chat_post_info);
        viewStub.inflate();
        ImageView videoView = findViewById(R.id.video);
        // An empty media list becomes null here. The list itself is dereferenced, so getMediaList
        // must not return null.
        MediaResource media = postInfo.getMediaList().isEmpty() ? null : postInfo.getMediaList().get(0);
        // Without media, the method shows a gray placeholder and returns early. Neither the logo
        // nor the name nor a click handler is set up in that case.
        if (media == null) {
            videoView.setImageResource(R.color.gray);
            return;
        } else {
            CusPersonLogoView logoView = findViewById(R.id.logo);
            logoView.showContact(postInfo.getSender());
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, postInfo.getSender().getAccountId());
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, postInfo.getSender().getAccountId(), postInfo.getHomeId());
                }
            });
            ((TextView) findViewById(R.id.name)).setText(postInfo.getSender().getNameConcernBackupConcernQuanNick(postInfo.getHomeId()));
            // The thumbnail prefers the separate image path, such as a video cover, and falls back
            // to the file itself when there is none.
            String path = media.getFileImagePath();
            if (TextUtils.isEmpty(path))
                path = media.getFilePath();
            ImageLoader.getInstance().display(activity, videoView, ImageUrlUtil.getThumbnailUrl(path));
            View playBtn = findViewById(R.id.play_btn);
            // File types 4 and 5 are the ones the click handler plays as video, so the play
            // overlay is kept only for those two types.
            if (media.getFileType() != 5 && media.getFileType() != 4)
                playBtn.setVisibility(View.GONE);
        }
        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The media item is read again at click time instead of being captured, so the
                    // tap acts on whatever the post's list holds then.
                    MediaResource media = postInfo.getMediaList().isEmpty() ? null : postInfo.getMediaList().get(0);
                    if (media == null) return;
                    String filePath = ImageUrlUtil.buildUrl(media.getFilePath(), AppUrls.currentDomain);
                    if (media.getFileType() == 5 || media.getFileType() == 4) {
                        // Post message type 4 opens its video in the post editor with full file
                        // and cover URLs. Every other video or type 4 or 5 file goes to the plain
                        // media player.
                        if (postInfo.getMtype() == 4) {
                            SocialActivityLauncher.stubVirtualPostEditor(activity, ImageUrlUtil.toFullUrl(filePath), ImageUrlUtil.toFullUrl(media.getFileImagePath()), postInfo.getHomeId(), postInfo, false);
                        } else
                            ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.buildUrl(media.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.toFullUrl(media.getFileImagePath()), "");
                    } else {
                        // imageSize is expected as "width,height": "1080,720" gives width 1080 and
                        // height 720. A missing, short or non-numeric value throws, and the catch
                        // leaves the size at 0 by 0.
                        int width = 0, height = 0;
                        String imageSize = media.getImageSize();
                        try {
                            width = Integer.parseInt(imageSize.split(",")[0]);
                            height = Integer.parseInt(imageSize.split(",")[1]);
                        } catch (Exception ignored) {
                        }
                        // The thumbnail view is passed as the preview's source view, and the
                        // status bar height lets the preview place the image against the screen.
                        ImagePreview.previewImage(activity, media.getFilePath(), media.getFileImagePath(), width, height, videoView, 0, ViewHelper.getStatusBarHeight(activity));
                    }
                }
            });
        }
    }

    /**
     * Binds a collection post, either the one carried by the comment or a freshly fetched copy. It
     * sets the poster's logo and name and leaves the content to CusBestImSetView together with the
     * home.
     */
    private void bindBestImSetPost(VirtualHomePostInfo postInfo) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_best_im_set);
        viewStub.inflate();
        CusPersonLogoView logoView = findViewById(R.id.logo);
        logoView.showContact(postInfo.getSender());
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, postInfo.getSender().getAccountId());
        if (member != null) {
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        }
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, postInfo.getSender().getAccountId(), postInfo.getHomeId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(postInfo.getSender().getNameConcernBackupConcernQuanNick(postInfo.getHomeId()));
        CusBestImSetView bestImSetView = findViewById(R.id.cus_best_im_set);
        bestImSetView.bind(postInfo, home);
    }


    /**
     * Binds a plain text chat message. Every message binder uses the same logo logic: a member of
     * this home shows as a contact with a role cover, and anyone else shows with the account id
     * and logo URL stored on the message.
     */
    private void bindTextMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_text);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's chat group id is used as the home id, so the sender's page opens
                // in the context of that group.
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        ((TextView) findViewById(R.id.text)).setText(im.getMsg());

    }

    /**
     * Binds an image message. ImageMessageHelper loads the picture into the view held by the
     * picture layout, and the duration label, which this layout shares with video, is hidden.
     */
    private void bindImageMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_image);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());

        IMPictureParentLayout imPictureParentLayout = findViewById(R.id.chat_pic);
        ImageView imageView = imPictureParentLayout.getImPictureView();
        ImageMessageHelper.loadImageMessage(activity, imageView, im, imPictureParentLayout);
        ((TextView) findViewById(R.id.file_time)).setVisibility(View.GONE);

        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview starts from the message itself, and the thumbnail view is passed
                    // as its source view.
                    ImagePreview.previewMessage(activity, im, imageView, 0, ViewHelper.getStatusBarHeight(activity));
                }
            });
        }
    }

    /**
     * Binds a video message into the image layout. It adds a duration label and a play icon, and a
     * tap opens the media player on the full file URL.
     */
    private void bindVideoMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_image);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());

        TextView fileTimeTv = findViewById(R.id.file_time);
        // The label is made visible first and hidden again below when no duration is known,
        // because the shared layout may start with it hidden.
        fileTimeTv.setVisibility(View.VISIBLE);
        long fileVideoTime = im.getFileTime();
        if (fileVideoTime <= 0) {
            fileTimeTv.setVisibility(View.GONE);
        } else {
            // The file time is taken as milliseconds: 125000 gives 125 seconds, which splits into
            // 2 minutes and 5 seconds, shown through padTwoDigits on each side of a colon.
            int sec = (int) (fileVideoTime / 1000);
            int min = sec / 60;
            sec = sec % 60;
            fileTimeTv.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
        }
        IMPictureParentLayout subView = findViewById(R.id.chat_pic);
        // When the picture layout is missing, the thumbnail, the play icon and the click handler
        // are all skipped.
        if (subView == null) return;
        ImageLoader.getInstance().display(activity, subView.getImPictureView(), im.getFileImagePath());
        findViewById(R.id.video_play).setVisibility(View.VISIBLE);
        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.buildUrl(im.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.toFullUrl(im.getFileImagePath()), "");
                }
            });
        }
    }

    /**
     * Binds a voice message. It sets up a fresh player, shows the duration, sets the play
     * animation to match playingImId, and a tap goes to playVoice.
     */
    private void bindVoiceMessage(final IM im) {
        // getParent is null once the stub has inflated, so this guard keeps a second call from
        // inflating it again.
        if (viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_voice);
            viewStub.inflate();
        }

        voicePlayer = new VoiceRecorder(activity);
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                // When playback finishes, clearing the id before updating makes
                // updateVoiceAnimation take its stop branch and reset the frames.
                playingImId = 0;
                updateVoiceAnimation(im);
            }
        });

        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        TextView voiceContent = findViewById(R.id.chat_voice_content);
        // With a file time of 0 the duration view keeps whatever visibility the layout gave it.
        if (im.getFileTime() != 0) {
            long durationInSec = im.getFileTime();
            // A value of 60 or less is taken as seconds as it is. A larger value is taken as
            // milliseconds and turned into whole seconds, at least 1: 4500 becomes 4, and 45 stays
            // 45.
            if (durationInSec > 60)
                durationInSec = Math.max(durationInSec / 1000, 1);
            voiceContent.setText(TimeFormatter.formatVoiceDuration(durationInSec));
            voiceContent.setVisibility(View.VISIBLE);
        }
        updateVoiceAnimation(im);

        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            // There is a single message on this screen, so the position handed to playVoice is
            // always 0.
            final int position = 0;
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The temp path may be empty or point to no file yet. playVoice then downloads
                    // the file first and retries with the local path.
                    String voicePath = im.getTempFilePath();
                    playVoice(im, position, voicePath, VoiceRecorder.STREAM_SPEAKER);
                }
            });
        }
    }


    /**
     * Binds a location message whose msg field is JSON with lng, lat and location keys. The map
     * shows the point, and a tap passes the same values to checkLocationSupport.
     */
    private void bindLocationMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_location);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        CusMapViewForBestImList mapView = findViewById(R.id.map);
        String msg = im.getMsg();
        // JsonReflector reads boxed values for the map view. The click handler parses the same msg
        // again with JSONObject.
        Double lng = JsonReflector.parseField(msg, "lng", Double.class);
        Double lat = JsonReflector.parseField(msg, "lat", Double.class);
        String address = JsonReflector.parseField(msg, "location", String.class);
        mapView.showLocation(lng, lat, address);

        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = im.getMsg();
                    try {
                        JSONObject msgObject = new JSONObject(msg);
                        // optDouble gives NaN for a missing key instead of throwing. Only JSON
                        // that fails to parse reaches the catch, which prints the trace and
                        // launches nothing.
                        double lat = msgObject.optDouble("lat");
                        double lng = msgObject.optDouble("lng");
                        String address = msgObject.optString("location");
                        SocialActivityLauncher.checkLocationSupport(activity, address, lat, lng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Binds a record set message. CusRecordSetView draws it from the message, and a tap opens
     * RecordSetListAct on the message's ext JSON.
     */
    private void bindRecordSetMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_record_set);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        CusRecordSetView recordSetView = findViewById(R.id.record_set);
        recordSetView.setData(im);

        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = im.getExtJson();
                    // Without ext JSON there is nothing to list, so the tap does nothing.
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // The parsed JSON goes to RecordSetListAct through MessageSummaryHelper,
                        // not through the intent, so it is stored before the activity is started.
                        MessageSummaryHelper.setPendingJson(jsonObject);
                        Intent intent = new Intent(activity, RecordSetListAct.class);
                        intent.putExtra("from", 11);
                        ActivityLauncher.startActivityWithAnim(activity, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Binds a contact card message. Name, logo and account id come from the friendProfileSimple
     * object inside the ext JSON, and a tap opens that account's home.
     */
    private void bindCardMessage(IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_card);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        CusIMCardView cardView = findViewById(R.id.card_frame);
        cardView.setVisibility(View.VISIBLE);

        String jsonData = im.getExtJson();
        JSONObject jobj = JsonReflector.parseField(jsonData, "friendProfileSimple", JSONObject.class);
        String name = JsonReflector.extractValue(jobj, "name", String.class);
        String logo = JsonReflector.extractValue(jobj, "logo", String.class);
        // The account id is unboxed from a Long here, and it is also what the click handler opens.
        long aid = JsonReflector.extractValue(jobj, "aid", Long.class);
        String socialId = JsonReflector.parseField(jsonData, "socialId", String.class);

        cardView.setNameView(name);
        // The social id shows only when it is present and the card's account is already a friend.
        // In every other case the id line is blank.
        if (!TextUtils.isEmpty(socialId)) {
            cardView.setIdView(socialId);
            if (!CloudContactHelper.isFriend(aid)) {
                cardView.setIdView("");
            }
        } else {
            cardView.setIdView("");
        }
        cardView.setLogo(logo);
        cardView.setTitle("推荐好友");
        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, aid);
                }
            });
        }
    }

    /**
     * Binds a GIF message. It sizes the view from the client JSON when it can, then loads the
     * local temp file if it exists, or the remote GIF URL if not.
     */
    private void bindGifMessage(final IM im) {
        viewStub.setLayoutResource(R.layout.item_post_comment_detail_list_gif);
        viewStub.inflate();
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, im.getFromAccount());
        CusPersonLogoView logoView = findViewById(R.id.logo);
        if (member != null) {
            logoView.showContact(member);
        } else {
            logoView.showLogo(im.getFromAccount(), null, im.getFromAccountLogo());
        }
        if (member != null)
            logoView.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeByHomeId(activity, im.getFromAccount(), im.getImGroupId());
            }
        });
        ((TextView) findViewById(R.id.name)).setText(im.getFromAccountName());
        final MyGifMovieView gifView = findViewById(R.id.gif_frame);
        try {
            // The size is read from clientJson.imageSize in the ext JSON. If any part is missing
            // or fails to read, the catch leaves the view at its default size.
            JSONObject imageSize = im.getExtJsonNode("clientJson", "imageSize", JSONObject.class);
            int width = (int) JsonReflector.extractValue(imageSize, "width", Integer.class);
            int height = (int) JsonReflector.extractValue(imageSize, "height", Integer.class);
            gifView.setGifSize(width, height);
        } catch (Exception ignored) {
        }
        try {
            String path = ImageUrlUtil.toFullUrl(im.getFilePath());
            String tempPath = im.getTempFilePath();
            File tempFile;
            if (TextUtils.isEmpty(tempPath))
                tempFile = null;
            else
                tempFile = new File(tempPath);
            // The local copy is used only when the temp path is non-empty, passes isValidPath and
            // names a file that exists on disk. Otherwise the full remote path is turned into a
            // GIF URL.
            if (ImageUrlUtil.isValidPath(tempPath) && tempFile != null && tempFile.exists()) {
                ImageLoader.getInstance().display(activity, gifView, tempPath);
            } else {
                ImageLoader.getInstance().display(activity, gifView, ImageUrlUtil.getGifUrl(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View clickFrame = findViewById(R.id.click_frame);
        if (clickFrame != null) {
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreview.previewMessage(activity, im, gifView, 0, ViewHelper.getStatusBarHeight(activity));
                }
            });
        }
    }

    /**
     * Picks the source to show. An attached chat message wins over a post, and a file type not
     * listed in the switch binds nothing, leaving the stub uninflated. Styling is applied at the
     * end and again in the async callbacks.
     */
    private void bindOriginMessage(boolean isReply) {
        if (postComment.getOriginIM() != null) {
            IM im = postComment.getOriginIM();
            int itemType = im.getFileType();
            // File types 4 and 5 both go to the video binder.
            switch (itemType) {
                case 0:
                    bindTextMessage(im);
                    break;
                case 1:
                    bindImageMessage(im);
                    break;
                case 2:
                    bindGifMessage(im);
                    break;
                case 3:
                    bindVoiceMessage(im);
                    break;
                case 4:
                case 5:
                    bindVideoMessage(im);
                    break;
                case 6:
                    bindCardMessage(im);
                    break;
                case 8:
                    bindLocationMessage(im);
                    break;
                case 15:
                    bindRecordSetMessage(im);
                    break;
            }
        } else if (postComment.getPostInfo() != null) {
            VirtualHomePostInfo postInfo = postComment.getPostInfo();
            if (postInfo.getItemType() == 993) {//最选集动态
                // For a collection post the full post is fetched first. A failed request falls
                // back to the copy carried by the comment, and each callback binds first and then
                // styles.
                ContactHelper.requestPostInfo(postInfo.getId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        bindBestImSetPost(postInfo);//如果获取失败则用默认的好友籍数据
                        styleOriginFrame(isReply);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject result) {
                        VirtualHomePostInfo pi = new VirtualHomePostInfo(result);
                        bindBestImSetPost(pi);
                        styleOriginFrame(isReply);
                    }
                });
            } else bindFaceChatPostInfo(postInfo);
        }
        styleOriginFrame(isReply);
    }

    private void styleOriginFrame(boolean isReply) {
        // A reply is indented 42dp and boxed so it sits under the quoted comment. A direct comment
        // shows the source flush, with no box. The stub may not be inflated yet while the 993
        // request is still pending, and then origin_bg can be absent; the callback styles it after binding.
        View frame = findViewById(R.id.origin_bg);
        if (frame != null) {
            if (isReply) {
                // The cast expects the origin frame's parent to give it margin layout params.
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
                mp.leftMargin = DensityUtil.dip2px(activity, 42);
                // Changing the margin on the params object does not re-measure the view, so
                // requestLayout makes the new indent take effect.
                frame.requestLayout();
                frame.setBackgroundResource(R.drawable.cus_round_rect_ffffff_5dp);
                frame.setPadding(DensityUtil.dip2px(activity, 12),
                        DensityUtil.dip2px(activity, 12),
                        DensityUtil.dip2px(activity, 12),
                        DensityUtil.dip2px(activity, 12));
            } else {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
                mp.leftMargin = 0;
                frame.requestLayout();
                frame.setBackgroundResource(R.color.transparent);
                frame.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Sets up the top bar with a fixed title. Only the back button does anything: it closes the
     * activity. Right and middle taps are ignored.
     */
    private void initTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitle("详情");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View rightView) {
            }

            @Override
            public void onBackClick(View leftView) {
                finish();
            }

            @Override
            public void onMiddleClick(View titleView) {

            }
        });
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_member_comment_detail;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            postComment = (PostComment) bundle.getSerializable("VALUE_POST_COMMENT");
            // The comment is marked read as soon as it is opened, before any view is built.
            ContactHelper.markCommentRead(postComment.getId(), 0, null);
            homePrivacy = bundle.getInt("VALUE_HOME_PRIVACY");
            homeId = bundle.getLong("VALUE_HOME_ID");
            // The privacy value decides which controller knows the home. If the lookup finds
            // nothing, home stays null.
            if (homePrivacy == 6)
                home = PrivateQuanController.getInstance().findHome(homeId);
            else
                home = HomeRefController.getInstance().getHome(homeId);
        }
    }

    /**
     * Keeps the play animation in step with playback: it runs while this message is the one
     * playing, and otherwise it is reset to its first frame and stopped. A null message does
     * nothing.
     */
    private void updateVoiceAnimation(IM im) {
        if (im == null) return;
        final ImageView imgView = findViewById(R.id.chat_voice_play);
        // 播放动画
        final AnimationDrawable animDrawable = (AnimationDrawable) imgView.getDrawable();
        if (playingImId == im.getImId()) {
            if (!animDrawable.isRunning()) {
                animDrawable.start();
            }
        } else {
            // The reset runs after 200 ms through the view's message queue instead of immediately.
            imgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animDrawable.selectDrawable(0);
                    animDrawable.stop();
                }
            }, 200);
        }
    }

    /**
     * Gets the voice file ready before playback. If savePath already exists, fileExist runs at
     * once on the calling thread. Otherwise the remote file is fetched on a new thread, and
     * downloadFinished is posted to the UI thread after a successful save.
     */
    protected void downloadVoiceFile(final IM im, int position, final String savePath, final Runnable fileExist, final Runnable downloadFinished) {
        if (StringUtil.isNotBlank(savePath) && new File(savePath).exists()) {
            if (fileExist != null)
                fileExist.run();
        } else {
            // With no remote path there is nothing to fetch, so a message is shown and neither
            // callback runs.
            if (TextUtils.isEmpty(im.getFilePath())) {
                Logger.show("获取语音文件失败");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = im.getFilePath();
                        // The download target comes from ImChatHelper, and the same call in
                        // playVoice's retry yields the path that is then checked for existence.
                        String newPath = ImChatHelper.getLocalFilePath(im, false);
                        String url = ImageUrlUtil.toFullUrl(path);
                        long fileLength = FileUtils.downloadFile(url, newPath);
                        // Only a positive length counts as success. The message row then records
                        // the remote and local paths, so later loads of this message can find the
                        // saved file.
                        if (fileLength > 0) {
                            ContentValues values = new ContentValues();
                            values.put("filepath", path);
                            values.put("filelocalpath", newPath);
                            ImChatHelper.updateMessage(activity, im.getImId(), values);
                            // The follow-up is skipped when the activity is closing, so playback
                            // never starts on a finished screen.
                            if (!activity.isFinishing() && downloadFinished != null) {
                                activity.runOnUiThread(downloadFinished);
                            }
                        } else {
                            Logger.show("获取语音文件失败");
                        }
                    } catch (Exception ignored) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.show("获取语音文件失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * Plays or stops a voice message after checking storage permission and making sure the file is
     * local. When permission is missing it only asks for it, and nothing plays.
     */
    protected void playVoice(final IM im, final int position, final String tempSourcePath, final int streamType) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        } else {
            downloadVoiceFile(im, position, tempSourcePath, new Runnable() {
                @Override
                public void run() {
                    // A tap on the message that is playing stops it. A tap while another message
                    // plays stops that one and starts this one, and a tap while nothing plays
                    // starts this one. For example, with playingImId equal to this id, the first
                    // branch sets it back to 0.
                    if (playingImId > 0) {
                        if (playingImId == im.getImId()) {
                            voicePlayer.stopPlayback();
                            playingImId = 0;
                        } else {
                            voicePlayer.stopPlayback();
                            playingImId = im.getImId();
                            voicePlayer.startPlayback(tempSourcePath, streamType);
                        }
                    } else {
                        playingImId = im.getImId();
                        voicePlayer.startPlayback(tempSourcePath, streamType);
                    }
                    // The animation is updated after playingImId changes, so it starts or resets
                    // to match the new state.
                    updateVoiceAnimation(im);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // After a download, the local path is saved on the message and playVoice runs
                    // again. This time the file exists, so the first callback plays it.
                    String newTempPath = ImChatHelper.getLocalFilePath(im, false);
                    im.setTempFilePath(newTempPath);
                    playVoice(im, position, newTempPath, streamType);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.stopPlayer();
        }
    }
}
