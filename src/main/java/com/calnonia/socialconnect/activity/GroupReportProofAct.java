/*
 * Collects complaint evidence and submits it with the target ids passed in by the caller. The
 * evidence is free text plus images picked into a grid. readIntentExtras copies the ids that match
 * complaintFrom out of the GroupReportModel extra, and initViews wires the image grid, the text
 * counter and a top-bar submit button. If the first grid entry has no path, submit sends at once;
 * otherwise it uploads local images, and the upload callback joins the returned URLs into picPaths
 * on the UI thread and posts message 1 to uiHandler, which calls sendReport. sendReport builds a
 * field map keyed by complaintFrom, turns picPaths into a JSON array and opens
 * GroupReportSuccessActivity on success.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostGridAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.transfer.MediaUploader;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupReportProofAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;
    private RecyclerView recyclerView;
    private EditText contentEdit;
    private TextView contentCounter;
    private TextView submitText;
    private TextView noticeText;
    private TextView picCountText;
    private TextView reportDesc;

    /**
     * Backing list of the grid, holding ImageBean entries. When fewer than nine images are picked,
     * the last entry is an empty ImageBean that acts as the add-image slot, which is why the
     * counts below subtract one. initViews seeds it with that single slot.
     */
    private List selectedImages = new ArrayList();
    private PostGridAdapter postAdapter;
    /**
     * Last result from the picker, handed back to openSelectorWithList so the picker reopens with
     * the same selection. Entries are added to selectedImages in the same order, so the delete
     * callback removes the same index from both lists.
     */
    private List<LocalMedia> pickedMedia = new ArrayList<>();
    /**
     * Comma-joined image URLs. They are appended to by collectPicPaths for remote paths and by
     * buildPicPathString for uploaded ones, and submit resets the string before each attempt.
     */
    private String picPaths = "";
    private String content = "";
    private CusSubmitButton submitButton;
    /**
     * Selects which ids readIntentExtras copies out of the model and which keys sendReport puts in
     * the request map; it is 0 when the extra is absent.
     */
    private int complaintFrom;
    private long feedId;
    private String reportedUrl;
    private long feedCommentId;
    private long homeId;
    private long showAccountId;
    private long rmsgCommentId;
    private long areaId;
    private int subtype;

    private String reportTitle;
    private GroupReportModel report = new GroupReportModel();
    private String reasonText;
    /**
     * Chooses the description text in initViews; the value 8 keeps the submit button enabled even
     * with no text and no image.
     */
    private int complaintType;
    private String complaintReason;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_proof_layout;
    }

    @Override
    protected void initViews(View v) {

        topbar = findView(R.id.topbar);
        recyclerView = findView(R.id.recycle_view);
        contentEdit = findView(R.id.et_content);
        contentCounter = findView(R.id.tv_content_number);
        submitText = findView(R.id.tv_submit);
        submitText.setEnabled(false);
        noticeText = findView(R.id.tv_notice);
        picCountText = findView(R.id.tv_pic_num);
        reportDesc = findView(R.id.tv_report_des);
        // Reads complaintType, so this depends on readIntentExtras having set it first; any value
        // not listed leaves the description as the layout set it.
        switch (complaintType) {
            case 1:
                reportDesc.setText(R.string.report_des_youhai);
                break;
            case 2:
                reportDesc.setText(R.string.report_des_yinhui);
                break;
            case 3:
                reportDesc.setText(R.string.report_des_weifa);
                break;
            case 4:
                reportDesc.setText(R.string.report_des_renshen);
                break;
            case 5:
                reportDesc.setText(R.string.report_des_youhai);
                reportDesc.setText(R.string.report_des_404);
                break;
            case 8:
                reportDesc.setText(R.string.report_des_404);

                break;
            default:
                break;
        }
        reasonText = complaintReason;
        topbar.setTitle("投诉");
        // Slot 4 is emptied and given a CusSubmitButton whose onSubmit calls submit directly, so
        // it skips the empty-evidence toast that onClick shows for tv_submit.
        ViewGroup layoutRight = topbar.getSlot(4);
        layoutRight.removeAllViews();
        submitButton = new CusSubmitButton(activity);
        layoutRight.addView(submitButton);
        submitButton.setListener(new CusSubmitButton.OnSubmitListener() {
            @Override
            public void onSubmit() {
                submit();
            }
        });
        // The cast assumes slot 4 is a RelativeLayout, since addView gave the button that parent's
        // params; requestLayout applies the vertical centring and the 14dp right margin.
        RelativeLayout.LayoutParams submitParam = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
        submitParam.addRule(RelativeLayout.CENTER_VERTICAL);
        submitParam.rightMargin = DensityUtil.dpToPx(activity, 14);
        submitButton.requestLayout();

        submitText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
//        选图片
        ImageBean imageBean = new ImageBean();
        selectedImages.add(imageBean);
        postAdapter = new PostGridAdapter(activity, selectedImages, null, true);
        // Three-column grid over selectedImages, starting with only the add-image slot.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(postAdapter);
        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // buildMediaResources returns null only for a null or empty list, in which case
                // the tap does nothing.
                List<MediaResource> mediaList = buildMediaResources();
                if (mediaList != null) {
                    // The picker menu opens only for the last entry with a blank path at an index
                    // below 9, which is the add slot; every other tap previews from that position.
                    // Example: three images plus the slot give size 4, so tapping position 3 opens
                    // the menu and tapping 1 opens the gallery at index 1.
                    if (position < 9 && position == selectedImages.size() - 1) {
                        if (StringUtil.isBlank(((ImageBean) selectedImages.get(position)).getPath())) {
                            showPickMenu();
                        } else {
                            SocialActivityLauncher.openTouchGalleryDefault(activity,
                                    mediaList, position,
                                    TouchGalleryActivity.TYPE_PREVIEW);
                        }
                    } else {
                        SocialActivityLauncher.openTouchGalleryDefault(activity, mediaList,
                                position, TouchGalleryActivity.TYPE_PREVIEW);
                    }
                }
            }
        });
        postAdapter.setDeleteListener(new PostGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // After removal, the count label is worked out from what is left. Example: nine
                // picked images (no slot) minus one leave size 8 with a real last entry, shown as
                // 8; five images plus the slot minus one leave size 5, shown as 4.
                selectedImages.remove(position);
                pickedMedia.remove(position);
                if (selectedImages.size() == 8 && !StringUtil.isBlank(((ImageBean) selectedImages.get(selectedImages.size() - 1)).getPath())) {
                    picCountText.setText("8张");
                } else if (selectedImages.size() == 8 && StringUtil.isBlank(((ImageBean) selectedImages.get(selectedImages.size() - 1)).getPath())) {
                    picCountText.setText(selectedImages.size() - 1 + "张");
                } else if (selectedImages.size() < 8) {
                    picCountText.setText(selectedImages.size() - 1 + "张");
                }
                // A real path in the last entry means the list was full before deletion, so the
                // add slot is appended again before the grid redraws.
                if (!StringUtil.isBlank(((ImageBean) selectedImages.get(selectedImages.size() - 1)).getPath())) {
                    selectedImages.add(new ImageBean());
                }
                refreshPicGrid(selectedImages);

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 500 minus the trimmed length, so leading and trailing spaces
                // don't count; example: "abc " trims to 3 characters and shows 497.
                String text = s.toString().trim();
                int textLen = text.length();
                int remain = 500 - textLen;
                contentCounter.setText("" + remain);
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the button's starting state, which is disabled while the text is empty and only the
        // add slot exists, unless complaintType is 8.
        updateSubmitEnabled();
    }

    /**
     * 图片和审核理由都为空情况下submit不可点，图片>1,submit可点
     */
    private void updateSubmitEnabled() {
        // Disabled only when all three hold: the untrimmed text length is 0, the first entry's
        // path is null, and the type is not 8. Whitespace-only text therefore enables the button.
        if (contentEdit.getText().length() == 0 && ((ImageBean) this.selectedImages.get(0)).getPath() == null && complaintType != 8) {
            this.submitButton.setEnable(false);
        } else {
            this.submitButton.setEnable(true);
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permission,
                                               boolean[] result) {
        // When granted, the picker reopens with pickedMedia so earlier picks stay selected; the
        // result is passed on to the superclass either way.
        if (allPermissionsGranted(result)) {
            PictureSelectorHelper.getInstance().openSelectorWithList(this, pickedMedia);
        } else {
            showToast(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES.getTipsWhenUserDeny());
        }
        return super.onRequestPermissionsResult2(requestCode, permission, result);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Every case of the switch below dereferences report, so callers must pass a
        // GroupReportModel whenever complaintFrom matches one of them. Values with no case copy
        // nothing; sendReport reads some keys for 5, 6 and 7 from report directly.
        complaintType = getIntent().getIntExtra("complaintType", 0);
        complaintFrom = getIntent().getIntExtra("complaintFrom", 0);
        complaintReason = getIntent().getStringExtra("complaintReason");
        report = (GroupReportModel) getIntent().getSerializableExtra("GroupReportModel");

        switch (complaintFrom) {
            case 0:
                feedId = report.getFeedId();
                reportedUrl = report.getReportedcurl();
                break;
            case 7:
                rmsgCommentId = report.getRmsgCommentId();
                break;
            case 5:
                showAccountId = report.getShowAccountId();
                reportedUrl = report.getReportedcurl();
                reportTitle = report.getReportTitle();

                rmsgCommentId = report.getRmsgCommentId();
                break;
            case 1:
                feedCommentId = report.getFeedCommentId();
                break;
            case 3:
                showAccountId = report.getShowAccountId();
                areaId = report.getAreaid();
                subtype = report.getSubtype();
                break;
            case 2:
                homeId = report.getHomeId();
                break;
            case 4:
                showAccountId = report.getShowAccountId();
                break;
            default:
                break;
        }
    }


    /**
     * 将上传后的图片地址拼接为逗号分隔的字符串
     */
    private void buildPicPathString(final ArrayList picPathList) {
        // Runs on the UI thread, so picPaths changes on the same thread as uiHandler and
        // sendReport. It appends to whatever collectPicPaths already left there. Example: picPaths
        // "r," plus uploaded [u] gives "r,u". It then strips every backslash and posts message 1
        // to send the report.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < picPathList.size(); i++) {
                    if (i == picPathList.size() - 1) {
                        picPaths = picPaths + picPathList.get(i);
                    } else {
                        picPaths += picPathList.get(i) + ",";
                    }
                }
                picPaths = picPaths.replace("\\", "");
                uiHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * 刷新本地贴图
     */
    private void refreshPicGrid(List list) {
        // diskCacheAll stays true only if every entry reports isCache; an empty list gives true.
        // The submit state is recomputed before the grid redraws.
        boolean diskCacheAll = true;
        for (Object o : list) {
            if (!((ImageBean) o).isCache()) {
                diskCacheAll = false;
                break;
            }
        }
        updateSubmitEnabled();
        postAdapter.setDiskCacheAll(diskCacheAll);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * 显示图片选择菜单
     */
    private void showPickMenu() {
        // The single menu item requests READ_MEDIA_IMAGES and READ_MEDIA_VIDEO on API 33 and
        // above, and WRITE_EXTERNAL_STORAGE below it; the picker itself opens later from
        // onRequestPermissionsResult2.
        String[] array = new String[]{"从手机相册选择"};
        ListMenuDialog d = new ListMenuDialog(activity, array);
        d.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES,
                                IPermissionEnum.PERMISSION.READ_MEDIA_VIDEO);
                    } else {
                        requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });
        d.showAtBottom();
    }

    private void submit() {
        // Clearing picPaths stops a repeated submit from appending to the URLs of an earlier
        // attempt. Only the first entry is checked because, with any picked image, index 0 holds a
        // real path; with none, it is the add slot.
        picPaths = "";
        if (selectedImages.size() <= 0 || TextUtils.isEmpty(((ImageBean) selectedImages.get(0)).getPath())) {
            this.sendReport();
        } else {
            // The tip dialog stays up until uiHandler handles message 1 or 2, both of which
            // dismiss it.
            this.showTipDialog("正在上传,请稍等...");
            uploadImages(selectedImages);
        }
    }

    /**
     * 上传帖子图片
     */
    private void uploadImages(List images) {
        // Paths that ImageUrlUtil.isLocalFile accepts come back for upload, while other non-null
        // paths are written straight into picPaths.
        final ArrayList picPathList = collectPicPaths(images);
        MediaUploader uploader = new MediaUploader();
        uploader.setListener(new MediaUploader.UploadListener() {
            @Override
            public void onSuccess(ArrayList jsonUrls) {
                buildPicPathString(jsonUrls);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onComplete() {
                // uploadFileList calls onComplete only when an upload fails, so message 2 shows
                // the failure and the report is not sent without its images.
                uiHandler.sendEmptyMessage(2);
            }

        });
        // With no local files there is nothing to upload, so message 1 sends the report using only
        // the paths collected above.
        if (picPathList.size() == 0) {
            uiHandler.sendEmptyMessage(1);
            return;
        }
        uploader.uploadFileList(ContactHelper.getUploadUrl(1, 0, 2, null), picPathList, false);
    }

    /**
     * 构建图片对象数组
     */
    private ArrayList buildMediaResources() {
        // With fewer than nine entries the last one is the add slot and is left out; otherwise at
        // most nine are taken. Example: four images plus the slot give 4 resources. A path ending
        // exactly in ".gif" gets type 2, anything else type 1, and the size is stored as
        // "width,height".
        if (selectedImages == null || selectedImages.size() == 0) return null;
        ArrayList mediaResList = new ArrayList();
        int size = selectedImages.size() < 9 ? selectedImages.size() - 1 : 9;

        for (int i = 0; i < size; i++) {
            MediaResource mediaRes = new MediaResource();
            mediaRes.setFilePath(((ImageBean) selectedImages.get(i)).getPath());
            int type = 1;
            if (StringUtil.isNotBlank(((com.calnonia.core.model.ImageBean) selectedImages.get(i)).getPath())) {
                if (((com.calnonia.core.model.ImageBean) selectedImages.get(i)).getPath().endsWith(".gif")) {
                    type = 2;
                }
            }
            mediaRes.setFileType(type);
            mediaRes.setImageSize(((com.calnonia.core.model.ImageBean) selectedImages.get(i)).getRealWidth() + ","
                    + ((com.calnonia.core.model.ImageBean) selectedImages.get(i)).getRealHeight());
            mediaResList.add(mediaRes);
        }
        return mediaResList;
    }

    /**
     * 收集图片路径
     */
    private ArrayList collectPicPaths(List images) {
        // Non-local, non-null paths are joined into picPaths with a comma after each one except
        // the last index. Example: [remote r1, local l1, remote r2] leaves picPaths "r1,r2" and
        // returns [l1].
        ArrayList picPathList = new ArrayList();
        for (int i = 0; i < images.size(); i++) {
            com.calnonia.core.model.ImageBean thumb = (com.calnonia.core.model.ImageBean) images.get(i);
            if (ImageUrlUtil.isLocalFile(thumb.getPath())) {
                picPathList.add(thumb.getPath());
            } else {
                if (i == (images.size() - 1)) {
                    if (thumb.getPath() != null) {
                        picPaths = picPaths + thumb.getPath();

                    }
                } else {
                    if (thumb.getPath() != null) {
                        picPaths += thumb.getPath() + ",";
                    }
                }
            }
        }
        return picPathList;
    }

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * activity. Message 1 means the paths are ready and sends the report; message 2 logs the
     * upload failure. The tip dialog is dismissed for every message.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissTipDialog();
            switch (msg.what) {
                case 1: {
                    sendReport();
                }

                break;
                case 2: {//上传失败
                    Logger.warn(activity, "上传失败");
                    dismissTipDialog();
                }

                break;
                default:
                    break;
            }
        }
    };

    //提交审核方法
    public void sendReport() {
        // The wait dialog is closed by dismissTipDialogSafely in both request callbacks.
        showWaitDialog();

        content = contentEdit.getText().toString().trim();
        HashMap<String, Object> reportMap = new HashMap<>();
        // Cases 0 to 4 send fields copied in readIntentExtras, while 5 to 7 read report directly;
        // any other complaintFrom sends an empty map.
        switch (this.complaintFrom) {
            case 0:

                reportMap.put("feedId", feedId);
                //空非空都要传
                reportMap.put("reportedcurl", reportedUrl);
                break;
            case 1:

                //空非空都要传
                reportMap.put("feedCommentId", feedCommentId);
                break;
            case 2:

                reportMap.put("homeId", homeId);
                break;
            case 3:

                reportMap.put("showAccountId", showAccountId);
                reportMap.put("areaid", areaId);
                reportMap.put("subtype", subtype);
                break;

            case 4:

                reportMap.put("showAccountId", showAccountId);
                break;
            case 5:

                reportMap.put("articleId", report.getArticleId());
                //空非空都要传
                reportMap.put("reportedcurl", report.getReportedcurl());
                break;
            case 6:

                //会话
                reportMap.put("rmsgId", report.getRmsgId());
                break;
            case 7:
                reportMap.put("rmsgCommentId", report.getRmsgCommentId());
                break;
        }
        // Each comma-separated path becomes one array element; example: "r1,r2" gives ["r1","r2"].
        String[] split = picPaths.split(",");
        JSONArray array = new JSONArray();
        for (int i = 0; i < split.length; i++) {
            array.put(split[i]);
        }
        Log.d("test", "sendReport: -----" + array);
        Log.d("test", "sendReport: -----" + array.toString());
        // The regex matches a single literal backslash, so every backslash that JSONArray.toString
        // added, such as before "/" in URLs, is removed from the string sent.
        String replace = array.toString().replaceAll("\\\\", "");
        // Success opens the success screen but doesn't finish this activity; failure only shows a
        // toast, so the user can submit again.
        ContactHelper.submitReport(complaintFrom, reportMap, reasonText, replace, content, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject body) {
                dismissTipDialogSafely();
                Intent intentSuccess = new Intent(GroupReportProofAct.this, GroupReportSuccessActivity.class);
                startActivity(intentSuccess);
            }

            @Override
            public void onFailure(Object tag, String info) {
                dismissTipDialogSafely();
                showToast("投诉失败，请稍后再试~");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and request 188 carries the picker result. A
        // non-empty pick replaces the whole grid, preferring the compressed path. Example: three
        // picked give three entries plus the slot, labelled 3; nine picked add no slot and are
        // labelled 9.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    if (data != null) {
                        pickedMedia = PictureSelector.obtainMultipleResult(data);
                        if (pickedMedia != null && !pickedMedia.isEmpty()) {
                            selectedImages.clear();
                        }
                        for (int i = 0; i < pickedMedia.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setRealWidth(pickedMedia.get(i).getWidth());
                            imageBean.setRealHeight(pickedMedia.get(i).getHeight());
                            if (pickedMedia.get(i).getCompressPath() != null) {
                                imageBean.setPath(pickedMedia.get(i).getCompressPath());
                            } else {
                                imageBean.setPath(pickedMedia.get(i).getPath());
                            }
                            selectedImages.add(imageBean);
                        }
                        if (pickedMedia.size() < 9) {
                            selectedImages.add(new ImageBean());
                            picCountText.setText(selectedImages.size() - 1 + "张");
                        } else {
                            picCountText.setText("9张");
                        }
                        refreshPicGrid(selectedImages);
                        break;
                    } else {
                        Logger.info(activity, "参数错误，请重试");
                        return;
                    }
                // Other request codes only log.
                default:
                    Logger.info(activity, "参数异常");
                    break;
            }
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice:
                SocialActivityLauncher.openReportDescription(activity);
                break;
            case R.id.tv_submit:
                // Uses the untrimmed text, and shows the toast only when that text is empty and no
                // first image has a path; otherwise the same submit path as the top-bar button
                // runs.
                if (TextUtils.isEmpty(contentEdit.getText().toString()) &&
                        (selectedImages.size() == 0 || TextUtils.isEmpty(((ImageBean) selectedImages.get(0)).getPath()))) {
                    ToastUtil.showShort("请输入要投诉的内容证据！");
                    return;
                }
                submit();
                break;
            default:
                break;
        }
    }
}
