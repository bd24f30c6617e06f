/*
 * Builds share content for a post and opens the share menu. A click fills a new ShareContent on
 * the adapter from the post's home, sender, text and first media item. It then stores a new
 * ShareMenuDialog on the adapter and attaches three callbacks that read this listener's adapter
 * and info: friend picks, menu actions, and an interceptor that routes shares through
 * downloadVideo.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageUrlUtil;

import account.AccountManager;
import app.constants.AppUrls;
import app.share.ShareMenuDialog;

class ShareClickListener implements View.OnClickListener {
    final CommonActiveAdapter adapter;
    final VirtualHomePostInfo info;
    final boolean flag;

    ShareClickListener(CommonActiveAdapter adapter, VirtualHomePostInfo info, boolean flag) {
        this.adapter = adapter;
        this.info = info;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        if (info.getId() == 0L) {

        } else {
            VirtualHomeInfo vh = info.getHomeInfo();
            // reportFlag is 1 when another account sent the post and 0 for the user's own post;
            // the dialog receives it.
            int reportFlag = info.getSender().getAccountId() != AccountManager.getInstance().getAccountId() ? 1 : 0;
            if (vh != null) {
                vh.isAboveManager();
            }
            if (info.getSender().getAccountId() != AccountManager.getInstance().getAccountId() && vh != null) {
                vh.isCreator();
            }
            // area becomes 2 when the constructor flag was true and 1 otherwise.
            int area = flag == true ? 2 : 1;
            adapter.shareContent = new ShareContent();
            // The home name and sender nickname are used only when the home has a name, and the
            // post text is appended only when non-empty; otherwise a fixed fallback title and text
            // apply.
            if (vh != null && vh.getName() != null) {
                adapter.shareContent.setTitle("友接接-" + vh.getName() + "的客厅");
                if (info.getContent() != null && !info.getContent().equals("")) {
                    adapter.shareContent.setContent("来自 " + info.getSender().getNameConcernQuanNick(info.getHomeId()) + "的脸聊 : "
                            + info.getContent());
                } else {
                    adapter.shareContent.setContent("来自 " + info.getSender().getNameConcernQuanNick(info.getHomeId()) + "的脸聊");
                }
            } else {
                adapter.shareContent.setTitle("脸聊");
                adapter.shareContent.setContent("分享视频");
            }
            adapter.shareContent.setHttpImg(true);
            adapter.shareContent.setQQOnlyImg(false);
            // Every media field uses element 0, so the media list must not be empty; relative
            // paths are made absolute against the current domain.
            adapter.shareContent.setPicUrl(ImageUrlUtil.getFullUrl(info
                    .getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
            adapter.shareContent.setType(82);
            adapter.shareContent.setFilePath(ImageUrlUtil.getFullUrl(info.getMediaList()
                    .get(0).getFilePath(), AppUrls.currentDomain));
            adapter.shareContent.setFileImagePath(ImageUrlUtil.getFullUrl(info
                    .getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
            adapter.shareContent.setUrl(AppUrls.videoChatUrl + info.getId()
                    + "&homeId=" + info.getHomeId());
            adapter.shareContent.setWxUrl(AppUrls.videoChatUrl + info.getId()
                    + "&homeId=" + info.getHomeId());
            adapter.mediaController = new ShareMenuDialog(adapter.context,
                    "", adapter.shareContent, 3, 12, 0, reportFlag, 1, 1, area);
            adapter.mediaController.setFriendClickListener(new TransmitTargetCallback(this));
            adapter.mediaController.setActionListener(new ShareMenuActionCallback(this));
            adapter.mediaController.showAtBottom();
            adapter.mediaController.setInterceptor(new ShareDispatchCallback(this));
        }
    }
}
