/*
 * Renders a mixed search-result list in which each SearchLineItem's item type chooses both a
 * layout, registered in initItemTypes, and a branch in convert that binds it. Section header rows
 * show a fixed category label, and "more" rows post an Intent on EventBus carrying a page index
 * for whatever subscriber switches result pages. Content rows either bind in place or call static
 * binders on other adapters, and most then set their divider through WidgetUtil.updateDividerLine
 * using highlightPosition. Chat-history rows load avatars asynchronously and use a view tag to
 * drop callbacks that arrive after the holder is recycled. Keyword, style, source and
 * highlightPosition come from setters and are read on every bind, so rows already on screen keep
 * their old values until they are rebound.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.transfer.ContactCache;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.core.widget.BaseMultiItemQuickAdapterWithDebugInfo;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDiscussDescAct;
import com.calnonia.socialconnect.activity.SearchIMListAct;
import com.calnonia.socialconnect.activity.WxgzhSubscribedListAct;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.IMHistory;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusPersonRobotInfoView;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchMultipleTypeAdapter extends BaseMultiItemQuickAdapterWithDebugInfo<SearchLineItem, BaseViewHolder> {
    private Context context;
    /**
     * Stays null until setKeyword is called, and is passed unchanged to every highlighter and
     * delegate binder.
     */
    private String keyword;
    /**
     * The divider check needs highlightPosition > 0 and equal to the item's getItemPosition() + 1,
     * so the default -1 and the value 0 never flag a row; for example, 3 flags the item whose
     * position is 2.
     */
    private int highlightPosition=-1;
    /**
     * Read only when building the display state for rows of type 1000–1199; it stays 0 until
     * setStyle is called.
     */
    private int style;
    /**
     * Like style, it reaches only the rows of type 1000–1199 and stays 0 until setSource is
     * called.
     */
    private int source;
    public SearchMultipleTypeAdapter(Context context, List<SearchLineItem> data) {
        super(data);
        this.context = context;
        // Layouts are registered here, before any holder can be created, because convert assumes
        // every type it handles already has a layout.
        initItemTypes();
    }

    /**
     * Binds a chat-history hit into the conversation-list layout it shares with the chat list,
     * hiding that layout's list-only widgets (flags, icons, date, marquee). Avatar and name are
     * resolved through callbacks that may run after this method returns.
     */
    private void bindImHistory(final BaseViewHolder helper, final IMHistory item) {
        SwipeLayout swipeLayout = (SwipeLayout) helper.getView(R.id.swipe_layout);
        swipeLayout.setSwipeEnabled(false);
        helper.getView(R.id.video_icon).setVisibility(View.GONE);
        helper.getView(R.id.appointment_flag_icon).setVisibility(View.GONE);
        helper.getView(R.id.hurry_flag_icon).setVisibility(View.GONE);
        helper.getView(R.id.wait_to_do_flag_icon).setVisibility(View.GONE);
        helper.getView(R.id.mood_icon).setVisibility(View.GONE);
        helper.getView(R.id.single_nameView).setVisibility(View.GONE);
        helper.getView(R.id.ring_icon).setVisibility(View.GONE);
        helper.getView(R.id.nameView_parent).setVisibility(View.VISIBLE);


        final CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);

        cusPersonLogoView.setVisibility(View.VISIBLE);
        helper.getView(R.id.logo_view_not_contact).setVisibility(View.GONE);
        helper.getView(R.id.at_you).setVisibility(View.GONE);
        helper.getView(R.id.cus_marquee_for_im_list_view).setVisibility(View.GONE);
        final CusAutoSizeNameAndRelationDegreeView nameView = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.nameView);
        nameView.setNameOnlyDefault(item.getName());
        // Records which IMHistory this holder currently shows; bindContact and the home callback
        // compare against it by reference and skip results for a row that has since been rebound.
        nameView.setTag(R.id.nameView, item);
        final long rid = item.getRids();
        final TextView dateView = helper.getView(R.id.dateView);
        dateView.setVisibility(View.GONE);
        final HighLightKeyWordMultiLinesTextView contentView = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.contentView);

        contentView.setMaxLines(1);
        // Shows only one line of the matched message, with the keyword highlighted in it.
        contentView.setKeyWordText(item.getDisplayStr(), keyword);
        final MultiLogoView logoView = (MultiLogoView) helper.getView(R.id.groupLogo);
        // A non-zero room id selects the group-logo path and otherwise rid > 0 selects a single
        // contact; if both are zero or below, no avatar is fetched and the views keep the
        // visibility set above.
        if (item.getRoomId() != 0) {
            //虚拟家园消息项
            cusPersonLogoView.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
            // The callback can arrive after this holder has been recycled for another row, so it
            // only binds while the holder still shows this item. onError leaves the views as
            // they were bound before.
            PrivateQuanController.getInstance().getHomeOrFetch(item.getRoomId(), new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onLoaded(VirtualHomeInfo vhi) {
                    if (nameView.getTag(R.id.nameView) == item) {
                        bindVirtualHome(vhi, nameView, logoView);
                    }
                }
            });
        } else if (rid > 0) {
            //单聊头像
            cusPersonLogoView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            // Each of the three outcomes ends in bindContact, which applies the tag check, so a
            // late reply for a recycled holder does nothing.
            EntityCacheController.getInstance().fetchModel(CloudContact.class, rid, false, new EntityCacheController.EntityCallback() {
                @Override
                public void onModel(AbsModel absModel, boolean isFromNet, JSONObject extra) {
                    CloudContact contact = (CloudContact) absModel;
                    handleContact(contact, isFromNet, extra);
                }

                @Override
                public void onError(String errormsg) {
                    // Falls back to the cached copy; if that is also missing, bindContact builds a
                    // placeholder from the item's own name and logo.
                    CloudContact contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, rid);
                    bindContact(item, contact, nameView, cusPersonLogoView);
                }

                @Override
                public void onEmpty() {
                    bindContact(item, null, nameView, cusPersonLogoView);
                }

                // When ContactCache holds a group under the same rid, the contact's min depth is
                // forced to 1 before binding.
                public void handleContact(CloudContact contact, boolean isFromNet, JSONObject extra) {
                    if (ContactCache.getInstance().getGroup(rid) != null) {
                        contact.setMinDepth(1);
                    }
                    bindContact(item, contact, nameView, cusPersonLogoView);
                }
            });
        }

        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With exactly one hit, the chat opens focused on that message (imId 0 when there
                // is no current message); otherwise the whole hit list opens in SearchIMListAct.
                if (item.getSearchResultCount() == 1) {
                    //如果只有一个命中，那么就直接调用聊天页面聚焦到对应的位置
                    long imId;
                    if (item.getCurrentDisplayIM() == null) {
                        imId = 0;
                    } else {
                        imId = item.getCurrentDisplayIM().getImId();
                    }
                    // Room id 0 means a single chat addressed by rids; any other value opens the
                    // room chat with that message id.
                    if (item.getRoomId() == 0) {
                        ChatLauncher.startSingleChatById(context, item.getRids(), imId);
                    } else {
                        ChatLauncher.startChatTalkWithMsg(context, item.getRoomId(), 0, imId);
                    }

                } else {
                    Intent i = new Intent(context, SearchIMListAct.class);
                    // The item travels as an Intent extra, so IMHistory must be Serializable or
                    // Parcelable for this overload to compile.
                    i.putExtra("BUNDLE_IM_HISTORY", item);
                    ActivityLauncher.startActivityFromContext(context, i);
                }
            }
        });

    }

    /**
     * Shared sink for all contact callbacks: it returns early when the holder now shows another
     * item, and replaces a null contact with one built from the item's account id, name and logo
     * so the row still renders.
     */
    private void bindContact(IMHistory item, CloudContact contact, CusAutoSizeNameAndRelationDegreeView
            nameView, CusPersonLogoView cusPersonLogoView) {
        if (nameView.getTag(R.id.nameView) != item) {
            return;
        }
        if (contact == null) {
            contact = new CloudContact();
            contact.setAccountId(item.getRids());
            contact.setName(item.getName());
            contact.setLogo(item.getLogo());
        }
        cusPersonLogoView.showContact(contact);
        nameView.setClickToPersonalPage(false);
        nameView.setBindCusPersonLogoView(cusPersonLogoView);
        // The name view is linked to the logo view before the contact is set.
        nameView.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
    }

    /**
     * Overwrites the placeholder name set from the item with the home's own name and fills the
     * group logo with the home's logos and guest count. The caller performs the stale-holder
     * check.
     */
    private void bindVirtualHome(VirtualHomeInfo vhi, CusAutoSizeNameAndRelationDegreeView nameView, MultiLogoView logoView) {
        String name = vhi.getName();
        logoView.setImages(vhi.getChatGroupLogos(), vhi.getGuestNumFirstCheckListSize());
        nameView.setClickToPersonalPage(false);
        nameView.setNameOnlyDefault(name);
    }

    /**
     * Dispatches on item type. The casts in each branch rely on the type matching the concrete
     * class, since a mismatch throws ClassCastException. Types outside every case and range below
     * bind nothing.
     */
    @Override
    protected void convert(BaseViewHolder helper, final SearchLineItem item) {
        switch (item.getItemType()) {
            case 0:
            case 3:
            case 18:
            case 24:
            case 9924:
            case 21:
            case 9915:
            case 9921:
            case 9927:
            // The ten header types all use item_search_title_section, and each maps to exactly one
            // label below.
            case 27: {
                //类型title
                TextView title = helper.getView(R.id.title);
                String titleString = "";
                //评论
                if (item.getItemType() == 0) {
                    titleString = "评论";
                }
                //文章
                if (item.getItemType() == 3) {
                    titleString = "文章";
                }
                //用户
                if (item.getItemType() == 18) {
                    titleString = "用户";
                }

                if (item.getItemType() == 27) {
                    titleString = "内容";
                }
                //聊天记录
                if (item.getItemType() == 24) {
                    titleString = "聊天记录";
                }
                if (item.getItemType() == 9924) {
                    titleString = "分类";
                }
                if (item.getItemType() == 9915) {
                    titleString = "分享号";
                }
                //组织
                if (item.getItemType() == 9921) {
                    titleString = "组织";
                }
                if (item.getItemType() == 9927) {
                    titleString = "订阅号";
                }
                if (item.getItemType() == 21) {
                    titleString = "社交名片";
                }
                title.setText(titleString);
            }
            break;
            case 2:
            case 5:
            case 29:
            case 26:
            case 9926:
            case 23:
            case 9917:
            case 9923:
            case 9929:
            // The ten "more" types all use item_search_more_title_section. Type 9926 matches none
            // of the checks below, so it shows an empty title and posts page 0.
            case 20: {
                //类型more_title
                TextView title = helper.getView(R.id.title);
                View morTitleFrame = helper.getView(R.id.more_title_frame);
                String titleString = "";
                // Page targets: 5, 9917 and 9923 go to 0; 20 to 1; 23 to 2; 26 to 3; 2 and 29 to
                // 4; and 9929 to 5.
                int page = 0;
                //评论
                if (item.getItemType() == 2) {
                    titleString = "更多评论";
                    page = 4;
                }
                //文章
                if (item.getItemType() == 5) {
                    titleString = "更多文章";
                    page = 0;
                }
                //用户
                if (item.getItemType() == 20) {
                    titleString = "更多用户";
                    page = 1;
                }
                //社交名片
                if (item.getItemType() == 23) {
                    titleString = "更多社交名片";
                    page = 2;
                }
                if (item.getItemType() == 9917) {
                    titleString = "更多分享号";
                    page = 0;
                }
                // 内容
                if (item.getItemType() == 29) {
                    titleString = "更多内容";
                    page = 4;
                }

                //组织
                if (item.getItemType() == 9923) {
                    titleString = "更多组织";
                    page = 0;
                }
                if (item.getItemType() == 9929) {
                    titleString = "更多订阅号";
                    page = 5;
                }
                //聊天记录
                if (item.getItemType() == 26) {
                    titleString = "更多聊天记录";
                    page = 3;
                }
                title.setText(titleString);
                // Copied into a final local so the anonymous listener can capture it.
                final int pageIndex = page;
                morTitleFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Intent is not used to start an activity; it is posted on the default
                        // EventBus, where a subscriber reads the action string and the pageIndex
                        // extra.
                        Intent i = new Intent("SearchAllAct_INTENT_GOTO_PAGE");
                        i.putExtra("pageIndex", pageIndex);
                        EventBus.getDefault().post(i);
                    }
                });
            }
            break;
            case 1: {
                Comment c = (Comment) item;
                DiscussFollowAndRecommendAdapter.bindItemContent(context, helper, c, keyword, null);
                // The same divider rule is repeated for every content type.
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);

            }
            break;
            case 4: {
                final Article article = (Article) item;
                DiscussFollowAndRecommendAdapter.bindArticleCardWithKeyword(context, helper, null, article, keyword);
                TextView tvShowAttitude = (TextView) helper.getView(R.id.show_attitude_des);
                String showAttitude;
                // Positive scores get an explicit plus sign, so 5 gives "+5", -3 gives "-3" and 0
                // gives "0".
                if (article.getRealScore() > 0) {
                    showAttitude = "+" + article.getRealScore();
                } else if (article.getRealScore() < 0) {
                    showAttitude = String.valueOf(article.getRealScore());
                } else if (article.getRealScore() == 0) {
                    showAttitude = "0";
                } else {
                    showAttitude = "";
                }
                // For example, a score of 5, 12 comments, 3 forwards and 40 views builds "本文分值+5 •
                // 12评论 • 3表态 • 40阅读".
                showAttitude = "本文分值" + showAttitude + " • " + article.getCommentNum() + "评论" + " • " + article.getForwardNum() + "表态" + " • " + article.getViewNum() + "阅读";
                tvShowAttitude.setText(showAttitude);
                tvShowAttitude.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, ArticleDiscussDescAct.class);
                        i.putExtra("article", article);
                        context.startActivity(i);
                    }
                });
                TextView commentSender = (TextView) helper.getView(R.id.first_comment_sender_name);
                // May be null, and the else branch handles that case.
                final CloudContact contact = article.getFirstCommenter();
                if (contact != null) {
                    commentSender.setText(contact.getName());
                    commentSender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SocialActivityLauncher.openUserHomeById(context, contact.getAccountId());
                        }
                    });
                } else {
                    // The text and click listener are cleared so a recycled holder doesn't show
                    // or open an earlier article's commenter.
                    commentSender.setText("");
                    commentSender.setOnClickListener(null);
                }
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
            }
            break;
            case 19: {
                final CloudContact contact = (CloudContact) item;
                CusPersonLogoView personLogoView = (CusPersonLogoView) helper.getView(R.id.person_logo);
                personLogoView.showContact(contact);

                CusAutoSizeNameAndRelationDegreeView nameView = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.person_name);
                // The keyword is set before the contact so that the name view has it when it
                // renders the contact.
                nameView.setExtraText(keyword);
                nameView.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
                CusFollowStateButton followBtn = (CusFollowStateButton) helper.getView(R.id.person_follow_btn);
                followBtn.bindContact(contact, null);
                helper.getView(R.id.user_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(context, contact.getAccountId());
                    }
                });
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
            }
            break;
            case 1500: {
                VirtualHomeInfo vhi = (VirtualHomeInfo) item;
                int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                CusSubscribeAccountInfoView csaiv = (CusSubscribeAccountInfoView) helper.getView(R.id.subscribe_account_view);
                csaiv.bind(vhi, true, keyword);
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
            }
            break;
            case 1600: {
                // WeChat official account row: shows its logo, name, account and description, and
                // a tap opens WxgzhSubscribedListAct with the account as an extra.
                final WeChatOfficialAccount wxAccount = (WeChatOfficialAccount) item;
                ImageView ivHead = (ImageView) helper.getView(R.id.logo);
                // A blank logo URL shows the bundled account icon directly; otherwise that icon is
                // the placeholder while the URL loads.
                if (StringUtil.isNotBlank(wxAccount.getWxLogo())) {
                    ImageLoader.getInstance().displayScaled(context, ivHead, wxAccount.getWxLogo(), -1, R.drawable.wechat_official_account_icon, ImageView.ScaleType.CENTER_CROP);
                } else {
                    ImageLoader.getInstance().showResource(context, ivHead, R.drawable.wechat_official_account_icon);
                }
                TextView tvName = (TextView) helper.getView(R.id.name);
                tvName.setText(wxAccount.getWxName());
                TextView tvAccount = (TextView) helper.getView(R.id.account);
                tvAccount.setText("微信号： " + wxAccount.getWxAccount());
                TextView desView = (TextView) helper.getView(R.id.desc);
                desView.setText(wxAccount.getWxDesc());
                View itemFrame = helper.getView(R.id.root);
                itemFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, WxgzhSubscribedListAct.class);
                        i.putExtra("BUNDLE_WXGZH", wxAccount);
                        ActivityLauncher.startActivityFromContext(context, i);
                    }
                });
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
            }
            break;
            case 2000: {
                bindImHistory(helper, (IMHistory) item);
            }
            break;
            case 1800: {
                CusPersonRobotInfoView v = (CusPersonRobotInfoView) helper.getView(R.id.person_robot_card);
                // The robot card binds itself and gets no divider update.
                v.bind((AIRobotInfo) item,keyword);
            }
            break;
            default:
                // Rows of type 1000–1199 are rendered by CommonRmsgAdapter using a display state
                // built fresh on each bind: at most six lines, no top bar, and this adapter's name
                // as the origin tag.
                if(item.getItemType()>=1000&&item.getItemType()<=1199){
                    Rmsg rmsg= (Rmsg) item;
                    CommonRmsgAdapter.RmsgDisplayState displayState = new CommonRmsgAdapter.RmsgDisplayState();
                    displayState.setContext(context);
                    displayState.setStyle(style);
                    displayState.setSource(source);
                    displayState.setMaxLines(6);
                    displayState.setFromTag("SearchMultipleTypeAdapter");
                    displayState.setKeyword(keyword);
                    displayState.setShowTopBar(false);
                    CommonRmsgAdapter.renderItem(helper,rmsg,displayState);
                    WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
                } else if (item.getItemType() >= 1200 && item.getItemType() <= 1204) {
                Channel channel = (Channel) item;
                // Subtracting the header count turns the layout position into an index within the
                // data list for the channel binder.
                int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                ChannelAdapter.bindChannel(helper, channel, keyword, position, 0, false, null);
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);

            } else if (item.getItemType() >= 1300 && item.getItemType() <= 1311) {
                VirtualHomeInfo vhi = (VirtualHomeInfo) item;
                int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                OrganizationAdapter.bindOrganization(helper, vhi, keyword, position, 0, null);
                WidgetUtil.updateDividerLine(item, helper,highlightPosition>0&&highlightPosition==item.getItemPosition()+1);
            }
            break;
        }
    }

    /**
     * Maps each item type to its layout. Header and "more" types share one layout each, while
     * several message types share the pic-and-text layout. Every type that convert binds needs an
     * entry here.
     */
    protected void initItemTypes() {
        addItemType(1, R.layout.item_discuss_for_reply_quote);
        addItemType(4, R.layout.item_article);
        addItemType(19, R.layout.item_search_user);
        //添加 title layout
        addItemType(0, R.layout.item_search_title_section);
        addItemType(3, R.layout.item_search_title_section);
        addItemType(18, R.layout.item_search_title_section);
        addItemType(9921, R.layout.item_search_title_section);
        addItemType(9927, R.layout.item_search_title_section);
        addItemType(21, R.layout.item_search_title_section);
        //添加 more layout
        addItemType(2, R.layout.item_search_more_title_section);
        addItemType(5, R.layout.item_search_more_title_section);
        addItemType(20, R.layout.item_search_more_title_section);
        addItemType(9923, R.layout.item_search_more_title_section);
        addItemType(9929, R.layout.item_search_more_title_section);
        addItemType(23, R.layout.item_search_more_title_section);

        //添加 rmsg layout
        addItemType(1001, R.layout.item_rmsg_list_pic_and_text);
        addItemType(1101, R.layout.item_rmsg_sb_join_relation_circle);
        addItemType(1002, R.layout.item_rmsg_list_share_url);
        addItemType(1003, R.layout.item_rmsg_list_vote);
        addItemType(1004, R.layout.item_rmsg_list_pic_and_text);
        addItemType(1005, R.layout.item_rmsg_list_pic_and_text);
        addItemType(1105, R.layout.item_rmsg_list_call);
        addItemType(1199, R.layout.item_rmsg_list_unknown);
        addItemType(27, R.layout.item_search_title_section);
        addItemType(29, R.layout.item_search_more_title_section);

        addItemType(2000, R.layout.item_conv_list_item_for_im_list);
        addItemType(24, R.layout.item_search_title_section);
        addItemType(26, R.layout.item_search_more_title_section);

        addItemType(9924, R.layout.item_search_title_section);
        addItemType(9926, R.layout.item_search_more_title_section);

        addItemType(9915, R.layout.item_search_title_section);
        addItemType(9917, R.layout.item_search_more_title_section);

        //通用通道类
        addItemType(1200, R.layout.item_channel);
        addItemType(1201, R.layout.item_share_account);
        addItemType(1204, R.layout.item_channel);
        addItemType(1311, R.layout.item_organization);
        addItemType(1500, R.layout.item_subscribe_account);
        addItemType(1600, R.layout.item_wxgzh);
        addItemType(1800, R.layout.item_person_robot_info);
    }

    /**
     * Affects only rows of type 1000–1199 bound after this call.
     */
    public void setSource(int source){
        this.source=source;
    }

    /**
     * Rows already bound keep the previous highlight until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    /**
     * The value is compared against getItemPosition() + 1, and values of 0 or below disable the
     * divider highlight.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
