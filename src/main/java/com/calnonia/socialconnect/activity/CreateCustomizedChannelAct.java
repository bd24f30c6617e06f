/*
 * Builds a form for a new customized channel: a cover image, a name and a description with live
 * remaining-character counters, a grid of templates that can be toggled, a category picked in
 * another activity, and an agreement tick. Choosing an image opens a bottom menu that records
 * pickSource and requests permissions. When the permissions come back, onRequestPermissionsResult2
 * starts either the camera flow or the image selector. onActivityResult stores coverImagePath from
 * the selector result or from the camera photo after its crop step (7015, then 7012), and stores
 * the category returned under request 1000. The topbar's right button runs submitChannel, which
 * checks the fields in a fixed order and then uploads the cover through MediaUploader.
 */
package com.calnonia.socialconnect.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusExpandableGridView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.CustomChannelTemplate;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import adapter.CustomChannelAdapter;
import app.transfer.MediaUploader;
import logging.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建定制频道页
 */
public class CreateCustomizedChannelAct extends AbsBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String LOG_TAG = CreateCustomizedChannelAct.class.getSimpleName();
    private TextView categoryNameText;
    /**
     * Null until request 1000 returns a category; submitChannel will not upload while it is null.
     */
    private OfficialChannelNode selectedCategory = null;

    private ImageView readedCheck;
    private LinearLayout noIconLayout;
    private ImageView channelIconView;    //频道图片
    private EditText nameInput; //频道名称
    /**
     * Stays empty until a selector or crop result arrives, and submitChannel rejects an empty path
     * before any other check.
     */
    private String coverImagePath;  //图片路径
    private EditText contentInput;      //频道介绍

    /**
     * Passed to bindLimitCounter, which only displays how many characters remain.
     */
    private final int nameMaxLength = 16;//定制频道最大限制
    private final int contentMaxLength = 200;   //频道介绍最大限制

    /**
     * Holds the three templates built in initViews; the adapter shows them and onItemClick flips
     * their selected flags.
     */
    private List templates;
    private CustomChannelAdapter templateAdapter;

    private TextView agreementText;
    /**
     * False on start, flipped by each tap on ll_readed; submitChannel requires it to be true.
     */
    private boolean agreementRead;

    /**
     * Returns the whole asset decoded as UTF-8, or "" if opening or reading throws;
     * showRulesDialog uses it as the dialog message.
     */
    private String readAssetText(String name) {
        String text = "";
        try {
            InputStream is = getResources().getAssets().open(name);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            text = new String(buffer,"UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    //监听限制字符输入个数
    private void bindLimitCounter(EditText editText, TextView textView, int limitChar) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int beforeX, int count) {
                Logger.e(LOG_TAG, "onTextChanged: s:" + charSequence + ";start:" + start + ";beforeX:" + beforeX + ";count:" + count);
                // Appending "" turns the int into a String, so the CharSequence overload of
                // setText is used and not the resource-id overload.
                textView.setText(limitChar - charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    //创建频道
    private void submitChannel() {

        if (StringUtil.isEmpty(coverImagePath)) {
            ToastUtil.showToast("请选择分类的头像!");
            return;
        }

        if (StringUtil.isEmpty(nameInput.getText().toString())) {
            ToastUtil.showToast("请输入分类名称!");
            return;
        }

        if (StringUtil.isEmpty(contentInput.getText().toString())) {
            ToastUtil.showToast("请输入分类介绍!");
            return;
        }

        List<CustomChannelTemplate> templateList = templateAdapter.getData();
        if (templateList != null && templateList.size() > 0) {
            // Selected template ids are joined with a trailing comma, e.g. templates 1 and 3
            // selected give "1,3,".
            String ids = "";
            for (int i = 0; i < templateList.size(); i++) {
                CustomChannelTemplate customChannelTemplate = templateList.get(i);
                if (customChannelTemplate.isSelected()) {
                    ids += customChannelTemplate.getId() + ",";
                }
            }

            if (StringUtil.isEmpty(ids)) {
                ToastUtil.showToast("请先选择分类模板!");
                return;
            }

            // Drops the trailing comma ("1,3," becomes "1,3"); ids is non-empty here, so it ends
            // with a comma.
            ids = ids.substring(0, ids.length() - 1);

            if (selectedCategory == null) {
                ToastUtil.showToast("请先选择分类!");
                return;
            }

            if (!agreementRead) {
                ToastUtil.showToast("请先阅读协议!");
                return;
            }

            // The progress dialog opens before the upload starts; only a failed upload, which the
            // uploader reports through onComplete, replaces it with an error.
            showWaitDialog();


            MediaUploader mediaUploader = new MediaUploader();
            mediaUploader.setListener(new MediaUploader.UploadListener() {
                @Override
                public void onFailed() {
                    Logger.logWarning("上传图片失败");
                }

                @Override
                public void onComplete() {
                    showError("上传图片失败");
                }

                @Override
                public void onSuccess(ArrayList successPath) {

                }
            });
            // ContactHelper.getUploadUrl builds the upload target from these fixed arguments and
            // the cover path.
            int fictitiousProposerId = 1;
            int createType = 0;
            String path = ContactHelper.getUploadUrl(fictitiousProposerId, createType, 2, coverImagePath);
            // The upload list always holds exactly one entry, the cover image.
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(coverImagePath);
            mediaUploader.uploadFileList(path, pathList, false);
        } else {
            ToastUtil.showToast("请选择分类模板!");
        }

    }


    @Override
    protected void readIntentExtras(Bundle extras) {

    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_custom_channel;
    }

    @Override
    protected void initViews(View mainView) {
        setupTopbar(mainView);
        findViewById(R.id.choice_pic).setOnClickListener(this);

        noIconLayout = findViewById(R.id.channelIconNoshow);
        channelIconView = findViewById(R.id.channelIcon);
        // The placeholder stays visible and the image view hidden until onActivityResult receives
        // a usable path and swaps them.
        noIconLayout.setVisibility(View.VISIBLE);
        channelIconView.setVisibility(View.GONE);

        nameInput = findViewById(R.id.name);
        TextView name_limit = (TextView) findViewById(R.id.name_limit);
        bindLimitCounter(nameInput, name_limit, nameMaxLength);

        contentInput = findViewById(R.id.content);
        TextView content_limit = (TextView) findViewById(R.id.content_limit);
        bindLimitCounter(contentInput, content_limit, contentMaxLength);

        CusExpandableGridView gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);

        // 1文字/图/ 视频，2链接，3投票 定制频道模板类型
        int templateInitType = 1; //创建时默认的类型
        templates = new ArrayList<>();
        // Builds three templates of types 1, 2 and 3, each with its icon drawables and its final
        // flag set to true. The double-brace lists are anonymous ArrayList subclasses.
        templates.add(new CustomChannelTemplate(templateInitType, "文字/图/视频", new ArrayList() {{
            add(R.drawable.icon_channel_text);
            add(R.drawable.icon_channel_pic);
            add(R.drawable.icon_channel_video);
        }}, true));
        templates.add(new CustomChannelTemplate(2, "链接", new ArrayList() {{
            add(R.drawable.icon_channel_link);
        }}, true));
        templates.add(new CustomChannelTemplate(3, "投票", new ArrayList() {{
            add(R.drawable.icon_channel_vote);
        }}, true));

        // The grid shows the same list object that onItemClick and submitChannel read through
        // templateAdapter.
        templateAdapter = new CustomChannelAdapter(activity);
        templateAdapter.setData(templates);
        gridView.setAdapter(templateAdapter);

        agreementText = findViewById(R.id.agreement);
        setupAgreementText();

        findViewById(R.id.ll_readed).setOnClickListener(this);
        readedCheck = findViewById(R.id.readed);

        findViewById(R.id.ll_classific).setOnClickListener(this);

        categoryNameText = findViewById(R.id.categoryName);

    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // Nothing is launched unless every requested permission was granted; the super result is
        // returned in both cases.
        if (allPermissionsGranted(grantResults)) {
            // pickSource was set by showPickerDialog just before the permission request, so its
            // value tells which menu item led here.
            if (pickSource == 0) {
                //从相机获取
                ArrayList<String> oldPaths = new ArrayList<>();
                SocialManager.getInstance().pickPictureList(activity, 1, oldPaths, false, false, 1);
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance().openImageSelector(this, true);
            }
        }

        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    /**
     * Written only in showPickerDialog and read only in onRequestPermissionsResult2.
     */
    private int pickSource = 0;    //从相机还是相册获取，0相机，1相册

    private void showPickerDialog() {
        String[] menuItems = new String[]{"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, menuItems);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                // Position 0 sets pickSource to 1 (image selector) and requests CAMERA and
                // WRITE_EXTERNAL_STORAGE. Position 1 sets it to 0 (camera flow) and requests
                // CAMERA only.
                switch (position) {
                    case 0:
                        pickSource = 1;
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        pickSource = 0;
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    //用户协议和规则
    public void setupAgreementText() {
        String showRuleText_suffix = "";

        String showRuleText = "";
        // The prefix is empty, so the full text is the bracketed rule title alone.
        showRuleText_suffix = showRuleText + "《分类规则》";
        try {
            SpannableString ss = new SpannableString(showRuleText_suffix);
            // The span runs from the title's start to start + 6, the title's six characters, which
            // here is 0 to 6. The span draws the text blue without underline and opens the rules
            // dialog on tap.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showRulesDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_bg_color_blue_4A81F8));
                    ds.setUnderlineText(false);
                }
            }, showRuleText_suffix.indexOf("《分类规则》"), showRuleText_suffix.indexOf("《分类规则》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight hides the tap highlight on the clickable span.
            agreementText.setHighlightColor(this.getResources().getColor(R.color.transparent));
            // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan;
            // without it the span cannot be clicked.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the span throws, the title is shown as plain, unclickable text.
            agreementText.setText(showRuleText_suffix);
        }
    }

    protected void setupTopbar(View mainView) {
        Topbar topbar = ((Topbar) mainView.findViewById(R.id.topbar));
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        topbar.setTitle("创建分类");
        ViewGroup customView = topbar.getSlot(4);
        // Slot 4's content is cleared and replaced by a custom rounded "创建" button, whose size and
        // margin are converted from dp to pixels.
        customView.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);


        textView.setText("创建");
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setHeight(DensityUtil.dpToPx(this, 25));
        textView.setWidth(DensityUtil.dpToPx(this, 52));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        textView.setLayoutParams(lp);
        customView.addView(textView);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // The right-hand topbar click is the only caller of submitChannel.
                submitChannel();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    /**
     * 规则弹框
     */
    private void showRulesDialog() {
        // The message is the text of terms_of_service_privacy.txt read from assets; the button's
        // empty listener only lets the dialog close.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(readAssetText("terms_of_service_privacy.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 用来回调照相机和相册
     *
     * @param requestCode 标识
     * @param resultCode  标识
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, returns early, so the previous cover
        // and category are kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The cropped path is preferred; if there is none, the original path of the first
                // selected item is used.
                if (selectList != null && selectList.get(0).getCutPath() != null) {
                    coverImagePath = selectList.get(0).getCutPath();
                } else {
                    coverImagePath = selectList.get(0).getPath();
                }

                Logger.e(LOG_TAG, "相册: " + coverImagePath);
                noIconLayout.setVisibility(View.GONE);
                channelIconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, channelIconView, coverImagePath);
                break;

            // A photo result is read from "back_with_photo", falling back to
            // "back_with_token_photo", then sent to cropping with request code 7012 so the cropped
            // image returns through this method.
            case 7015:
                if (data != null) {
                    String filePath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isEmpty(filePath)) {
                        filePath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotEmpty(filePath)) {
                        SocialManager.getInstance().cropImage(activity, filePath, 7012);
                    } else {
                        Logger.i(activity, "拍照错误，请重试");
                    }
                }
                break;
            case 7012: //裁剪完成的回调
                // The crop output Uri becomes the cover path, and the image is shown only when
                // that path is non-empty.
                final Uri resultUri = UCrop.getOutput(data);
                coverImagePath = resultUri.getPath();
                if (StringUtil.isNotEmpty(coverImagePath)) {
                    Logger.e(LOG_TAG, "照相机: " + coverImagePath);
                    noIconLayout.setVisibility(View.GONE);
                    channelIconView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, channelIconView, coverImagePath);
                }
                break;
            case 1000:
                // Request code 1000 matches the ChannelCategoryListAct launch in onClick; the
                // chosen node arrives as the "category" extra.
                selectedCategory = (OfficialChannelNode) data.getSerializableExtra("category");
                Logger.e(LOG_TAG, "onActivityResult: " + selectedCategory.getName() + selectedCategory.getLogo());
                categoryNameText.setText(selectedCategory.getName());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_pic:
                showPickerDialog();
                break;

            case R.id.ll_readed:
                // The icon is set from the old value before the flag is flipped, so it ends up
                // showing the new state.
                if (agreementRead) {
                    readedCheck.setImageResource(R.drawable.check_agree_off);
                } else {
                    readedCheck.setImageResource(R.drawable.check_agree_on);
                }
                agreementRead = !agreementRead;
                break;
            case R.id.ll_classific:
                startActivityForResult(new Intent(activity, ChannelCategoryListAct.class), 1000);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Flips both the template's selected flag and its check icon directly in the tapped grid
        // cell; submitChannel later reads these flags through the adapter.
        CustomChannelTemplate item = (CustomChannelTemplate) templateAdapter.getItem(position);
        // parent.getChildAt uses the adapter position as a child index.
        View childAt = parent.getChildAt(position);
        ImageView checkIcon = childAt.findViewById(R.id.select_template);
        if (item.isSelected()) {
            checkIcon.setImageResource(R.drawable.check_agree_off);
            item.setSelected(false);
        } else {
            checkIcon.setImageResource(R.drawable.check_agree_on);
            item.setSelected(true);
        }
    }
}
