/*
 * Lets the user fill in a certification request: pick an auth option, an industry and a skilled
 * field from string-array menus, attach up to nine images or one video in a drag-to-delete grid,
 * and submit. Each picker stores an index and, for industry and field, the chosen text.
 * selectedMedia is the one list shared by the grid adapter, the click, delete and trash listeners,
 * the picker and camera results and the event-bus handler. Changes to it are followed by
 * refreshImageList, except a trash drop that leaves neither 0 nor 8 entries, which only notifies
 * the adapter. Submitting runs SubmitCertificationTask, which uploads each image in the
 * background, joins the returned server paths with commas and passes them to uploadIdentity with
 * the three choices, then shows a dialog that closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.DraggableBoundsHelper;
import com.calnonia.socialconnect.helper.DragDeleteCallback;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import http.HttpClient;
import logging.Logger;
import app.im.send.IMSendManager;
import account.AccountManager;
import com.calnonia.socialconnect.adapter.WeChatMiniProgramGridDragAdapter.DragCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LPCertificationEditorAct extends AbsBaseActivity implements View.OnClickListener {
    private static final String TAG = LPCertificationEditorAct.class.getSimpleName();
    private Topbar topbar;

    private TextView qualificationDesc;
    private RecyclerView imageRecyclerView;
    private String authOptionDesc = null;
    /**
     * Holds ImageBean entries (real images or a video) plus addPlaceholder as the add cell; the
     * adapter is given this same list, so edits here change what the grid shows once it is
     * notified.
     */
    private List selectedMedia = new ArrayList();
    private PostGridDragToDeleteAdapter imageAdapter;
    /**
     * Created lazily by refreshImageList; it pushes entries with an empty path behind those with
     * one, which keeps the add cell last.
     */
    private Comparator sortComparator;
    private View dragDeleteFrame;
    private DraggableBoundsHelper dragDeleteHelper;
    private ItemTouchHelper itemTouchHelper;
    /**
     * This one instance is what refreshImageList adds or removes as the add cell and what
     * onPreExecute strips from the upload snapshot.
     */
    private ImageBean addPlaceholder = new ImageBean();

    private String[] authOptions;
    private String[] industryOptions;
    private String[] skilledFieldOptions;

    /**
     * Index into authOptions; submit rejects 0 and initViews5 starts at 1, and this raw index, not
     * its text, is what uploadIdentity sends.
     */
    private int authOptionIndex;
    private int industryIndex;
    private int skilledFieldIndex;

    /**
     * The chosen industry and field text are sent to the server as they are; the matching indexes
     * are only kept as state.
     */
    private String industry;
    private String skilledField;

    /**
     * Uses one position across three resource arrays (labels, upload hints and icons), so they
     * must share order and length; a position past the end of any of them throws. The hint is
     * cached in authOptionDesc for the empty-image toast in onRightClick.
     */
    private void selectAuthOption(int position) {
        authOptionIndex = position;
        TextView tv_authOption = (TextView) findViewById(R.id.tv_authOption);
        tv_authOption.setText(authOptions[authOptionIndex]);

        String[] upload_desc = getResources().getStringArray(R.array.auth_Option_upload_desc);
        authOptionDesc = upload_desc[authOptionIndex];
        qualificationDesc.setText(authOptionDesc);

        ImageView iv_authOption = (ImageView) findViewById(R.id.iv_authOption);
        // The TypedArray is read once per call and recycled after use. An index with no resource
        // gives -1.
        TypedArray ta = getResources().obtainTypedArray(R.array.auth_Option_resid);
        int resId = ta.getResourceId(authOptionIndex, -1);
        ta.recycle();
        iv_authOption.setImageResource(resId);
    }

    private void selectIndustry(int position) {
        industryIndex = position;
        TextView tv_industry = (TextView) findViewById(R.id.tv_industry);
        industry = industryOptions[industryIndex];
        tv_industry.setText(industry);
    }

    private void selectSkilledField(int position) {
        skilledFieldIndex = position;
        TextView tv_skilledField = (TextView) findViewById(R.id.tv_skilledField);
        skilledField = skilledFieldOptions[skilledFieldIndex];
        tv_skilledField.setText(skilledField);
    }

    /**
     * 计算已选择的图数量
     */
    private int countSelectedImages() {
        // Relies on refreshImageList having sorted the add cell to the end: when the last entry
        // has an empty path it is the add cell and is not counted. Example: three images plus the
        // add cell gives 4 - 1 = 3; nine images with no add cell gives 9.
        if (selectedMedia == null || selectedMedia.isEmpty())
            return 0;

        return TextUtils.isEmpty(((ImageBean) selectedMedia.get(selectedMedia.size() - 1)).getPath()) ? selectedMedia.size() - 1 : selectedMedia.size();
    }

    private void initTopbar(View v) {
        topbar = (Topbar) v.findViewById(R.id.topbar);
        topbar.setTitle("友接接认证");
        topbar.setSlotText("完成", 4);
        // Slot 4 is cleared and refilled with a fixed 52 x 25 dp gradient TextView, centered with
        // a 15 dp right margin; taps on it arrive in onRightClick through setmListener.
        ViewGroup right4 = topbar.getSlot(4);
        right4.removeAllViews();
        RelativeLayout.LayoutParams okcrImgParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvOk = new TextView(this);
        tvOk.setText("完成");
        tvOk.setTextColor(activity.getResources().getColor(R.color.white));
        tvOk.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
        tvOk.setGravity(Gravity.CENTER);
        tvOk.setHeight(DensityUtil.dpToPx(this, 25));
        tvOk.setWidth(DensityUtil.dpToPx(this, 52));
        okcrImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        okcrImgParam.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        tvOk.setLayoutParams(okcrImgParam);
        right4.addView(tvOk);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // Position 0 in authOptions is rejected here, so another entry must be chosen
                // before the image check runs.
                if (authOptionIndex == 0) {
                    ToastUtil.showShort("选择「认证选项」");
                    return;
                }

                // Only real images are counted, so the add cell alone does not satisfy this check.
                if (countSelectedImages() == 0) {
                    if (StringUtil.isNotBlank(authOptionDesc)) {
                        ToastUtil.showShort(authOptionDesc);
                    } else {
                        ToastUtil.showShort("请提供资质证明");
                    }
                    return;
                }

                // 提交申请
                new SubmitCertificationTask().execute();
            }

            @Override
            public void onBackClick(View v) {
                LPCertificationEditorAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * Runs the upload off the UI thread. execute() passes no params, so the params reaching
     * uploadImages are empty and unused. onPreExecute takes a snapshot, doInBackground uploads and
     * calls uploadIdentity, and onPostExecute shows either a retry toast or the success dialog;
     * uploadFailed is written on the worker thread and read in onPostExecute afterwards.
     */
    private class SubmitCertificationTask extends AsyncTask<String, String, Void> {
        private List images;
        private boolean uploadFailed;

        @Override
        protected void onPreExecute() {
            LPCertificationEditorAct.this.showLoading();
            // The copy is made on the UI thread so grid edits during the upload do not change what
            // is sent, and removing addPlaceholder leaves only real entries.
            images = new ArrayList(selectedMedia);
            images.remove(addPlaceholder);
        }

        @Override
        protected Void doInBackground(String... params) {
            return uploadImages(params);
        }

        protected void onProgressUpdate(String... progress) {
            onUploadProgress(progress);
        }

        protected void onPostExecute(Void result) {
            // True when any upload threw IOException; the loading indicator is hidden and the
            // screen stays open for another attempt.
            if (uploadFailed) {
                LPCertificationEditorAct.this.hideLoading();
                ToastUtil.showShort("图片上传失败，请重试");
                return;
            }
            showSubmitSuccess(result);
        }

        protected Void uploadImages(String... params) {
            // Every image goes to the same upload URL, which carries the account's api code as a
            // query parameter.
            String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=1&originalFlag=1&uploadModule=1";

            // 使用addPlaceholder来占位，但是给服务器端传图片的时候不能把占位的image传上去
            StringBuilder imgResult = new StringBuilder();
            // Uploads run one after another in grid order, and each response body is parsed for
            // its filePath field.
            for (int i = 0; i < images.size(); i++) {
                String filePath = null;
                try {
                    filePath = HttpClient.uploadFile(url, ((ImageBean) images.get(i)).getPath(), null);
                    filePath = JsonReflector.parseField(filePath, "filePath", String.class);

                } catch (IOException e) {
                    // The first IOException returns at once, before uploadIdentity, so nothing is
                    // submitted if any single upload fails. Example: with three images and the
                    // second failing, the first image's path is discarded.
                    e.printStackTrace();
                    uploadFailed = true;
                    return null;
                }
                // Blank upload results are skipped, so the joined string may contain fewer paths
                // than the images selected.
                if (StringUtil.isNotBlank(filePath)) {
                    // A comma separates each path from the one before it, so the string never
                    // ends with a trailing comma.
                    if (imgResult.length() > 0) {
                        imgResult.append(",");
                    }
                    imgResult.append(filePath);
                }
            }

            // Logs what is about to be submitted: the auth index, the industry and field text, and
            // the comma-joined server paths.
            Logger.e(TAG, "认证选项:" + authOptionIndex + ";\t从事行业:" + industry + ";\t擅长领域:"
                    + skilledField + ";\t图片服务器地址:" + imgResult.toString());

            // 资料提交到服务器
            uploadIdentity(authOptionIndex, industry, skilledField, imgResult.toString());

            return null;
        }

        protected void onUploadProgress(String... progress) {
        }

        /**
         * Hides the loading indicator, then shows a dialog with its cancel button hidden whose
         * only button finishes the activity.
         */
        protected void showSubmitSuccess(Void result) {
            LPCertificationEditorAct.this.hideLoading();
            new InputDialog.Builder(LPCertificationEditorAct.this.activity).setTitle("提交成功").setMessage("工作人员将会在3个工作日内审核你的申请，请耐心等待").setCancelHidden(true).setOkButton("知道了", new InputDialog.Builder.OnButtonClickListener() {

                @Override
                public void onClick4(DialogInterface dialog, View cancelBtn) {
                    finish();
                }
            }).create().show();
        }
    }

    /**
     * Order matters here: the option arrays are loaded before the select calls that index them,
     * and qualificationDesc is found before selectAuthOption writes to it. The form starts at auth
     * option 1 and the first industry and field. The adapter and touch helper are wired before the
     * final refreshImageList, which adds the first add cell and notifies the adapter.
     */
    private void initViews5(View v) {
        ((LinearLayout) v.findViewById(R.id.ll_authOption)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.ll_industry)).setOnClickListener(this);
        ((LinearLayout) v.findViewById(R.id.ll_skilledField)).setOnClickListener(this);

        qualificationDesc = (TextView) v.findViewById(R.id.tv_qualification_desc);
        dragDeleteFrame = v.findViewById(R.id.drag_pic_to_delete_frame);

        authOptions = getResources().getStringArray(R.array.auth_Option);
        industryOptions = getResources().getStringArray(R.array.auth_industry);
        skilledFieldOptions = getResources().getStringArray(R.array.auth_skilledField);

        selectAuthOption(1);
        selectIndustry(0);
        selectSkilledField(0);

        imageRecyclerView = (RecyclerView) v.findViewById(R.id.rv_img);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives selectedMedia itself and an empty DragCallback.
        imageAdapter = new PostGridDragToDeleteAdapter(activity, selectedMedia, new DragCallback() {
        }, true);
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(imageAdapter);

        // DraggableBoundsHelper serves as the ItemTouchHelper callback; its TrashListener reports
        // drops on the delete frame and hover changes, while the adapter's drag listener starts
        // each drag by hand.
        dragDeleteHelper = new DraggableBoundsHelper(imageAdapter);
        itemTouchHelper = new ItemTouchHelper(dragDeleteHelper);
        itemTouchHelper.attachToRecyclerView(imageRecyclerView);

        dragDeleteHelper.setListener(new DragDeleteCallback.TrashListener() {
            @Override
            public void onItemTrashed(int position) {
                Logger.e(TAG, "开始删除。。。。" + position);
                selectedMedia.remove(position);
                // After the removal, an empty list needs its add cell back, and 8 entries can mean
                // a full grid of nine just lost one, so the whole list is rebuilt; other sizes
                // only animate the removed item. Example: nine images and no add cell, one
                // trashed, leaves 8, and refreshImageList adds the add cell.
                if (selectedMedia.isEmpty() || selectedMedia.size() == 8) {
                    refreshImageList();
                    onImagesChanged();
                } else {
                    imageAdapter.notifyItemRemoved(position);
                }
            }

            @Override
            public void onHoverChanged(boolean hovering) {
                Logger.e(TAG, "接触到了。。。。" + hovering);
                // Red while the dragged item is over the delete frame, gray otherwise.
                dragDeleteFrame.setBackgroundResource(hovering ? R.color.red : R.color.gray);
            }

            @Override
            public void onDragFinished() {
                Logger.e(TAG, "结束接触。。。。");
                dragDeleteFrame.setVisibility(View.GONE);
                qualificationDesc.setVisibility(View.VISIBLE);
            }
        });
        imageAdapter.enableDragItem(itemTouchHelper);
        imageAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Each drag starts from a freshly reset helper, and the delete frame takes the
                // place of the qualification hint until onDragFinished swaps them back.
                dragDeleteHelper.reset();
                dragDeleteHelper.setHovering(true);
                itemTouchHelper.startDrag(viewHolder);
                dragDeleteFrame.setVisibility(View.VISIBLE);
                dragDeleteFrame.setBackgroundResource(R.color.gray);
                qualificationDesc.setVisibility(View.GONE);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });
        imageAdapter.setClickListener(new PostGridDragToDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The resource list leaves out blank-path entries, so its positions match the grid
                // only because the add cell sorts last; a null list or a position at or past its
                // size means the add cell was tapped and opens the source dialog.
                ArrayList<MediaResource> list = collectMediaResources();
                if (list == null || list.isEmpty() || position >= list.size()) {
                    showImageSourceDialog();
                    return;
                }
                // fileType 5 is set by collectMediaResources for mimeType 2 entries and opens the
                // player; every other type opens the gallery at the same position.
                MediaResource media = list.get(position);
                if (TextUtils.isEmpty(media.getFilePath())) {
                    showImageSourceDialog();
                } else if (media.getFileType() == 5) {
                    SocialActivityLauncher.openMediaPlayerSilently(activity,
                            ImageUrlUtil.getFullUrl(media.getFilePath()),
                            ImageUrlUtil.getFullUrl(media.getFilePath()), "", true);
                } else {
                    SocialActivityLauncher.openTouchGalleryDefault(activity, list, position, TouchGalleryActivity.TYPE_MANAGE);
                }
            }
        });
        imageAdapter.setDeleteListener(new PostGridDragToDeleteAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The entry is removed, then refreshImageList re-adds or drops the add cell and
                // calls notifyDataSetChanged before the removal is also notified.
                selectedMedia.remove(position);
                refreshImageList();
                imageAdapter.notifyItemRemoved(position);
                onImagesChanged();
            }
        });
        refreshImageList();
        onImagesChanged();
    }

    private void onImagesChanged() {
    }

    /**
     * Both choices cap new picks at 9 minus the real images already in the grid. The camera gets
     * faceType 6 when there are no real images; otherwise it gets 0 if the first entry has
     * mimeType 1 and 2 if not. Its result returns to onActivityResult under request code 10021.
     */
    private void showImageSourceDialog() {
        String[] items = {"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, items);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                switch (position) {
                    case 0:
                        PictureSelectorHelper.getInstance().openSelectorMax(activity, 9 - countSelectedImages());
                        break;
                    case 1:
                        Intent it = new Intent(activity, FaceChatCameraActivity.class);
                        int faceType = 6;
                        // countSelectedImages is 0 when only the add cell is present, so that case
                        // keeps faceType 6.
                        if (!selectedMedia.isEmpty() && countSelectedImages() != 0) {
                            faceType = ((ImageBean) selectedMedia.get(0)).getMimeType() == 1 ? 0 : 2;
                        }
                        it.putExtra(FaceChatCameraActivity.faceTypeKey, faceType);
                        it.putExtra(FaceChatCameraActivity.selectMaxKey, 9 - countSelectedImages());
                        it.putExtra("tagForActive", "tagForActive");
                        ActivityLauncher.startActivityForResultWithAnim(activity, it, 10021);
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Sends the auth index, the industry and field text and the comma-joined image paths through
     * ContactHelper.editIdentity. Only on success is the current account's contact fetched again
     * with queryMobilePerson and stored with saveContact. A failure of either call is at most
     * logged and does not reach the UI.
     */
    private void uploadIdentity(int authOptionIndex, String industry, String skilledField, String imgResult) {
        ContactHelper.editIdentity(
                authOptionIndex, industry, skilledField, imgResult, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object result, String errMsg) {
                        Logger.print(errMsg);
                    }

                    @Override
                    public void onSuccess(Object result, JSONObject rspObject) {
                        Logger.e(TAG, "editIdentity --> server response json:" + rspObject);
                        CloudContactHelper.queryMobilePerson(0, GroupApplication.getInstance().getAccountId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object result, String errMsg) {
                            }

                            @Override
                            public void onSuccess(Object result, JSONObject rspObject) {
                                Logger.e(TAG, "getMobilePerson --> server response json:" + rspObject);
                                CloudContact contact = CloudContact.toCloudContact(rspObject);
                                GroupApplication.getInstance().saveContact(contact);
                            }
                        });
                    }
                });
    }

    /**
     * Builds one MediaResource per entry with a non-blank path, in list order, so the add cell is
     * left out; it returns null instead of an empty list when selectedMedia is empty. fileType is
     * 2 for a path ending in .gif in any case, else 5 for mimeType 2, else 1. The image size is
     * written as width comma height, for example 1080,1920.
     */
    private ArrayList<MediaResource> collectMediaResources() {
        if (selectedMedia == null || selectedMedia.size() == 0) {
            return null;
        }

        ArrayList<MediaResource> mediaresourceList = new ArrayList<MediaResource>();
        for (int i = 0, len = selectedMedia.size(); i < len; i++) {
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(((ImageBean) selectedMedia.get(i)).getPath());
            if (StringUtil.isNotBlank(((ImageBean) selectedMedia.get(i)).getPath())) {
                mediaResource.setFileType(((ImageBean) selectedMedia.get(i)).getPath().toLowerCase().endsWith(".gif") ? 2 : ((ImageBean) selectedMedia.get(i)).getMimeType() == 2 ? 5 : 1);
                mediaResource.setImageSize(((ImageBean) selectedMedia.get(i)).getRealWidth() + "," + ((ImageBean) selectedMedia.get(i)).getRealHeight());
                mediaresourceList.add(mediaResource);
            }
        }
        return mediaresourceList;
    }

    /**
     * maxCount comes from the first entry with a path: mimeType 1 allows 9, any other type allows
     * 1. The add cell is removed once the real entries reach maxCount and added while there are
     * fewer, then empty-path entries are sorted last and the grid is redrawn. Examples: nine
     * images plus the add cell gives 10 - 1 = 9 >= 9, so it is removed; one video plus the add
     * cell gives 1 >= 1, so it is removed; five images without it gives 5 < 9, so it is added.
     */
    private void refreshImageList() {
        // 确保只有一个addPlaceholder在List
        int maxCount = 9;
        if (!selectedMedia.isEmpty()) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (!TextUtils.isEmpty(((ImageBean) selectedMedia.get(i)).getPath())) {
                    maxCount = ((ImageBean) selectedMedia.get(i)).getMimeType() == 1 ? 9 : 1;
                    break;
                }
            }
            if (selectedMedia.contains(addPlaceholder) && selectedMedia.size() - 1 >= maxCount) {
                selectedMedia.remove(addPlaceholder);
            } else if (!selectedMedia.contains(addPlaceholder) && selectedMedia.size() < maxCount) {
                selectedMedia.add(addPlaceholder);
            }
        } else {
            selectedMedia.add(addPlaceholder);
        }
        if (sortComparator == null) {
            sortComparator = new Comparator<ImageBean>() {

                @Override
                public int compare(ImageBean lhs, ImageBean rhs) {
                    if (TextUtils.isEmpty(lhs.getPath()))
                        return 1;
                    else if (TextUtils.isEmpty(rhs.getPath()))
                        return -1;
                    return 0;
                }
            };
        }
        // Collections.sort is stable, so real entries keep their order and only the add cell moves
        // to the end.
        Collections.sort(selectedMedia, sortComparator);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The topbar is set up before the form, which selects the default options and fills the grid.
     */
    @Override
    protected void initViews(View parent) {
        initTopbar(parent);
        initViews5(parent);
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_certification;
    }

    /**
     * Turns picker and camera results into ImageBean entries appended to selectedMedia, then
     * rebuilds the grid.
     */
    @Override
    @SuppressWarnings({"unchecked", "static-access"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 7015 a null result only rebuilds the grid; this check runs before the
        // RESULT_OK test, so it applies whatever the result code is.
        if (data == null && requestCode == 7015) {
            refreshImageList();
            onImagesChanged();
            return;
        }
        if (resultCode == RESULT_OK) {
            //PictureSelector 相册返回
            List<LocalMedia> selectList = null;
            ArrayList<ImageBean> iBeans = new ArrayList<>();
            switch (requestCode) {
                // Each picked LocalMedia becomes an ImageBean with its size and mime type, using
                // the compressed path when the picker produced one and the original path
                // otherwise.
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        ImageBean lb = new ImageBean();
                        lb.setRealWidth(selectList.get(i).getWidth());
                        lb.setRealHeight(selectList.get(i).getHeight());
                        lb.setMimeType(PictureMimeType.getMimeType(selectList.get(i).getMimeType()));
                        if (selectList.get(i).getCompressPath() != null) {
                            lb.setPath(selectList.get(i).getCompressPath());
                        } else {
                            lb.setPath(selectList.get(i).getPath());
                        }
                        iBeans.add(lb);
                    }
                    selectedMedia.addAll(iBeans);

                    refreshImageList();
                    onImagesChanged();
                    break;
                // The camera result is checked in a fixed order (single photo, then a photo list,
                // then a video), and the first non-empty extra is used and returns.
                case 10021:
                    //拍照图片回来
                    String picPath = data.getStringExtra(FaceChatCameraActivity.returnPicKey);
                    if (!TextUtils.isEmpty(picPath)) {
                        ImageBean iBean = new ImageBean();
                        iBean.setMimeType(1);
                        iBean.setPath(picPath);
                        selectedMedia.add(iBean);

                        refreshImageList();
                        onImagesChanged();
                        return;
                    }
                    //拍照多图回来
                    String picList = data.getStringExtra(FaceChatCameraActivity.returnPicListKey);
                    if (!TextUtils.isEmpty(picList)) {
                        // picList is only tested for presence; the entries themselves are read
                        // from the same intent through PictureSelector.obtainMultipleResult.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        for (int i = 0; i < selectList.size(); i++) {
                            ImageBean lb = new ImageBean();
                            lb.setRealWidth(selectList.get(i).getWidth());
                            lb.setRealHeight(selectList.get(i).getHeight());
                            lb.setMimeType(PictureMimeType.getMimeType(selectList.get(i).getMimeType()));
                            if (selectList.get(i).getCompressPath() != null) {
                                lb.setPath(selectList.get(i).getCompressPath());
                            } else {
                                lb.setPath(selectList.get(i).getPath());
                            }
                            iBeans.add(lb);
                        }
                        selectedMedia.addAll(iBeans);

                        refreshImageList();
                        onImagesChanged();
                        return;
                    }


                    //视频回来
                    String videoPath = data.getStringExtra(FaceChatCameraActivity.returnVideoKey);
                    if (!TextUtils.isEmpty(videoPath)) {
                        ImageBean iBean = new ImageBean();
                        // Videos are stored with mimeType 2, which collectMediaResources turns
                        // into fileType 5 and refreshImageList into a limit of one entry when the
                        // video is the first entry with a path.
                        iBean.setMimeType(2);
                        iBean.setPath(videoPath);
                        selectedMedia.add(iBean);

                        refreshImageList();
                        onImagesChanged();
                        return;
                    }

                    break;

            }

        }
    }

    /**
     * Each row opens a bottom menu over its own option array, and the chosen position goes to the
     * matching select method, which updates both the index and the shown text.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ll_authOption:
                ListMenuDialog authOption = new ListMenuDialog(activity, authOptions, false);
                authOption.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        selectAuthOption(position);
                    }
                });
                authOption.showAtBottom();
                break;
            case R.id.ll_industry:
                ListMenuDialog industry = new ListMenuDialog(activity, industryOptions, false);
                industry.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        selectIndustry(position);
                    }
                });
                industry.showAtBottom();
                break;
            case R.id.ll_skilledField:
                ListMenuDialog skilledField = new ListMenuDialog(activity, skilledFieldOptions, false);
                skilledField.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        selectSkilledField(position);
                    }
                });
                skilledField.showAtBottom();
                break;
        }
    }

    /**
     * Handles delete broadcasts from the event bus: the first entry whose path is a suffix of the
     * sent path is removed and the grid rebuilt, while other actions and a missing path are
     * ignored.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("PostDynamicActivity_INTENT_DELETE_SELECTED_DATA".equals(action)) {
            String fileName = intent.getStringExtra("path");
            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            for (int i = 0; i < selectedMedia.size(); i++) {
                if (fileName.endsWith(((ImageBean) selectedMedia.get(i)).getPath())) {
                    selectedMedia.remove(i);
                    refreshImageList();
                    onImagesChanged();
                    imageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Registers for onEventMainThread; onReleased unregisters.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
