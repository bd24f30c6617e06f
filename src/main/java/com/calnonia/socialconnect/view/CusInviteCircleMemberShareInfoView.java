/*
 * Fills an invite share card for a circle from a VirtualHomeInfo and the inviting contact. The
 * constructor inflates the card layout into this LinearLayout. bindShareInfo then writes into its
 * children the sender's logo and name, an invite sentence, the circle's name, logo, creator and
 * description, and a QR code image. sender, homeInfo and homeInfo.getCreator() are read without
 * null checks, so all three must be non-null.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.WriterException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

public class CusInviteCircleMemberShareInfoView extends LinearLayout {

    public CusInviteCircleMemberShareInfoView(Context context) {
        super(context);
        initView();
    }


    public CusInviteCircleMemberShareInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusInviteCircleMemberShareInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_circle_member_invite_share_info, this);
    }


    /**
     * inviteType 0 picks the first role word for the invite sentence; any other value picks the
     * second.
     */
    public void bindShareInfo(VirtualHomeInfo homeInfo, CloudContact sender, int inviteType) {

        // Wraps this view only to look up its children by id; no adapter is involved.
        BaseViewHolder baseViewHolder = new BaseViewHolder(this);

        CusPersonLogoView senderLogo = baseViewHolder.getView(R.id.sender_logo);
        // Both logo views are set up the same way: updateLogoViews(false) first, then showContact
        // with the contact to display.
        senderLogo.updateLogoViews(false);
        senderLogo.showContact(sender);


        TextView senderName = baseViewHolder.getView(R.id.sender_name);
        senderName.setText(sender.getName());
        TextView senderContent = baseViewHolder.getView(R.id.sender_content);
        // The %s slot receives the circle name, so that name appears both in the sentence and in
        // the circle_name view.
        String content = "邀请你成为【%s】圈的"+(inviteType == 0?"圈咖":"圈粉");
        senderContent.setText(String.format(content, homeInfo.getName()));

        TextView circleName = baseViewHolder.getView(R.id.circle_name);
        circleName.setText(homeInfo.getName());

        ImageView circleLogo = baseViewHolder.getView(R.id.circle_logo);
        // The stored logo value passes through ImageUrlUtil.toImageUrl before ImageLoader displays
        // it in circle_logo.
        ImageLoader.getInstance().display(getContext(), circleLogo, ImageUrlUtil.toImageUrl(homeInfo.getLogo()));




        CusPersonLogoView circleCreatorLogo = baseViewHolder.getView(R.id.circle_creator_logo);
        circleCreatorLogo.updateLogoViews(false);
        circleCreatorLogo.showContact(homeInfo.getCreator());


        TextView circleCreatorName = baseViewHolder.getView(R.id.circle_creator_name);
        circleCreatorName.setText(homeInfo.getCreator().getName());


        TextView circleIntro = baseViewHolder.getView(R.id.circle_intro);
        circleIntro.setText(homeInfo.getDes());


        ImageView qrCodeIv = (ImageView) findViewById(R.id.qr_code);
        try {
            //生成二维码
            Bitmap qrBitmap = CaptureActivityDeprecated.createQRCode("", DensityUtil.dpToPx(getContext(), 115.0F), DensityUtil.dpToPx(getContext(), 115.0F));
            qrCodeIv.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
