/*
 * Lets the user doodle, mosaic, crop and undo on an image given by URI, and then save, send or
 * delete it. onCreate decodes the bitmap through loadBitmap before any layout exists; if that
 * yields null the activity simply finishes. Otherwise it reads the record id, save path and flag
 * extras, and only then calls setupViews, which depends on the flag. Editing actions are forwarded
 * to imgView. The done button either writes a JPEG to the save path and returns it (flag
 * "picSelect"), or shows a menu that routes to saveImage. Sending goes through a contact selector
 * whose answer comes back in onActivityResult with request code 1.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.imaging.core.IMGMode;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import imageedit.ImageEditBaseActivity;
import imagemodel.EditOption;
import imagesource.AssetImageSource;
import imagesource.FileImageSource;
import imagesource.ImageSource;
import com.calnonia.util.BitmapUtil;

/**新的图片编辑器，画笔、马赛克、裁剪
 */
public class IMGEdit2Activity extends ImageEditBaseActivity {


    /**
     * Starts at 0 but onCreate overwrites it, giving -1 when the extra is absent; it is carried by
     * the delete and modify events.
     */
    private long recordId=0L;//我的空间的图片的id
    /**
     * Target path for the edited JPEG; when it is null or empty, saveImage ends with
     * RESULT_CANCELED and the picSelect done button does nothing.
     */
    private String imageSavePath;
    /**
     * Only the value "picSelect" changes behaviour; it stays null when the intent has no "flag"
     * extra.
     */
    private String sourceFlag;

    /**
     * Returns null when the intent, URI, scheme or path is missing, or the scheme is neither asset
     * nor file; onCreate then finishes the activity.
     */
    @Override
    public Bitmap loadBitmap() {
        Intent intent = getIntent();
        if (intent == null) return null;

        Uri uri = intent.getParcelableExtra("IMAGE_URI");
        if (uri == null) return null;

        String scheme = uri.getScheme();
        ImageSource imageSource = null;
        if (scheme != null && !TextUtils.isEmpty(uri.getPath())) {
            switch (scheme) {
                case "asset":
                    imageSource = new AssetImageSource(this, uri);
                    break;
                case "file":
                    imageSource = new FileImageSource(uri);
                    break;
            }
        }

        if (imageSource == null) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        imageSource.decode(options);

        // The sample factor brings the longer side near 1024. For 4000x3000, 4000/1024 rounds to 4
        // and 3000/1024 rounds to 3, and each is passed through BitmapUtil.getSampleSize.
        if (options.outWidth > 1024)
            options.inSampleSize = BitmapUtil.getSampleSize(Math.round(((float) options.outWidth) / 1024));
        // Keeps the larger of the two factors, so each side is reduced at least as much as either
        // side alone needs.
        if (options.outHeight > 1024)
            options.inSampleSize = Math.max(options.inSampleSize, BitmapUtil.getSampleSize(Math.round(((float) options.outHeight) / 1024)));
        // Must be cleared, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = imageSource.decode(options);
        if (bitmap == null) return null;

        return bitmap;
    }

    @Override
    public void applyOption(EditOption option) {
        imgView.applyOption(option);
    }

    @Override
    public void cancelEdit() {
        finish();
    }

    /**
     * The panel shown afterwards follows the mode the view reports after the call, rather than
     * assuming clip mode was left.
     */
    @Override
    public void cancelClip() {
        imgView.cancelClip();
        setOpDisplay(imgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onPenColorSelected(int color) {
        imgView.setPenColor(color);
    }

    /**
     * Reads sourceFlag, so it must run after onCreate has read the extras. INVISIBLE hides the
     * delete button but keeps its layout space.
     */
    @Override
    public void setupViews() {
        findViewById(R.id.fl_top).setVisibility(View.GONE);
        findViewById(R.id.rg_modes).setBackgroundResource(R.color.transparent);

        //根据不同的参数判断是否需要隐藏 删除按钮
        if(sourceFlag!=null&&sourceFlag.equals("picSelect")){
            findViewById(R.id.tv_delete).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNoOp() {
    }

    @Override
    public void confirmClip() {
        imgView.doClip();
        setOpDisplay(imgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    /**
     * Choosing the mode that is already active toggles it off, so tapping doodle twice leaves
     * NONE. Only entering CLIP forces the clip panel on.
     */
    @Override
    public void switchMode(IMGMode mode) {
        if (imgView.getMode() == mode) mode = IMGMode.NONE;
        imgView.setMode(mode);
        updateModeUI();
        if (mode == IMGMode.CLIP) setOpDisplay(1);
    }

    @Override
    public void resetClip() {
        imgView.resetClip();
    }

    @Override
    public void rotateClip() {
        imgView.rotateClip();
    }

    /**
     * Only doodle and mosaic strokes can be undone; the call does nothing in any other mode.
     */
    @Override
    public void undo() {
        IMGMode mode = imgView.getMode();
        if (mode == IMGMode.DOODLE) imgView.undoDoodle();
        else if (mode == IMGMode.MOSAIC) imgView.undoMosaic();
    }

    /**
     * Request code 1 comes from openContactSelector in saveImage(0). Only the first selected
     * contact is sent the file already written to imageSavePath. The toast appears right after the
     * send call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            List<CloudContact> contacts = (List<CloudContact>) data.getSerializableExtra("selected_friend");
            if (contacts != null && contacts.size() > 0) {
                MediaResource fileRes = new MediaResource();
                fileRes.setFileType(1);
                fileRes.setFilePath(imageSavePath);
                ImChatHelper.sendMediaToAccount(this, fileRes, contacts.get(0).getAccountId(), 0L);
                Toast.makeText(this, R.string.transpond_success, Toast.LENGTH_SHORT).show();

            }

        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_doodle) {
            switchMode(IMGMode.DOODLE);
        } else if (id == R.id.btn_text) {
            onTextModeClick();
        } else if (id == R.id.rb_mosaic) {
            switchMode(IMGMode.MOSAIC);
        } else if (id == R.id.btn_clip) {
            switchMode(IMGMode.CLIP);
        } else if (id == R.id.btn_undo) {
            undo();
        } else if (id == R.id.tv_done1) {
            // In picSelect mode the image is written as a JPEG at quality 80, added to the gallery
            // and returned as "filePath" with RESULT_OK, with no menu shown. An empty save path
            // makes the click do nothing.
            if(sourceFlag!=null&&sourceFlag.equals("picSelect")){
                if (!TextUtils.isEmpty(imageSavePath)) {
                    Bitmap bitmap = imgView.getEditedBitmap();
                    if (bitmap != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imageSavePath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // 其次把文件插入到系统图库
                    try {
                        // If the write failed and no file exists, the thrown FileNotFoundException
                        // skips the gallery insert and the scan broadcast.
                        File file = new File(imageSavePath);
                        if (!file.isFile()) {
                            throw new FileNotFoundException(imageSavePath);
                        }
                        MediaStore.Images.Media.insertImage(this.getContentResolver(), imageSavePath, file.getName(), null);
                        // 最后通知图库更新
                        Uri uri = Uri.fromFile(file);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The result is still returned and the activity finished even when the gallery
                    // step was skipped.
                    Intent intentImg = new Intent();
                    intentImg.putExtra("filePath", imageSavePath);
                    setResult(RESULT_OK, intentImg);
                    finish();
                }
            }else {
                showSaveDialog();
            }

        } else if (id == R.id.tv_cancel1) {
            cancelEdit();
        }
        // 裁剪页面的几个
        else if (id == R.id.ib_clip_cancel) {
            cancelClip();
        } else if (id == R.id.ib_clip_done) {
            confirmClip();
        } else if (id == R.id.tv_clip_reset) {
            resetClip();
        } else if (id == R.id.ib_clip_rotate) {
            rotateClip();
        } else if (id == R.id.tv_delete) {
            // Deletion is not done here; an event carrying recordId is posted for whichever
            // EventBus subscriber handles the action.
            Intent intentDelete = new Intent("com.calnonia.action.ACTION_DELETE_IMG_GALLERY");
            intentDelete.putExtra("id", recordId);
            EventBus.getDefault().post(intentDelete);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap is decoded before setContentView, so a failed load finishes the activity
        // without inflating the layout.
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            setContentView(R.layout.image_edit2_activity);
            // initViews must run before imgView is used on the next line.
            super.initViews();
            imgView.setImageBitmap(bitmap);
            recordId = getIntent().getLongExtra("EXTRA_MYRECORD_ID", -1);
            imageSavePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
            //判断是否是来自picSelect
            if (getIntent().getStringExtra("flag") != null) {
                sourceFlag = getIntent().getStringExtra("flag");
            }
            setupViews();
        } else {
            finish();
        }
    }

    /**
     * 保存编辑后的图片，0 为发送，1 为保存到图库，
     * 没有可保存的图片时以取消结束
     */
    public void saveImage(int status) {

        if (!TextUtils.isEmpty(imageSavePath)) {
            Bitmap bitmap = imgView.getEditedBitmap();
            if (bitmap != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageSavePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (status == 0) {
                    //打开联系人选择页面
                    new ArrayList<>().add(AccountManager.getInstance().getCurrentContact());
                    // The return leaves the activity alive, so onActivityResult can send the saved
                    // file once a contact is picked.
                    SocialActivityLauncher.openContactSelector(this, 1, null, 1);
                    return;
                } else if (status == 1) {
                    // 其次把文件插入到系统图库
                    try {
                        File file = new File(imageSavePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        MediaStore.Images.Media.insertImage(this.getContentResolver(), imageSavePath, file.getName(), null);
                        // 最后通知图库更新
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Posted even when the gallery insert failed, so subscribers learn the
                    // record's file was rewritten at imageSavePath.
                    Intent intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD");
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("filePath", imageSavePath);
                    EventBus.getDefault().post(intent);
                }

                finish();
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 显示保存对话框
     */
    public void showSaveDialog() {
        String[] data = {"发送", "保存"};
        ListMenuDialog menuDialog = new ListMenuDialog(this, data);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (position == 0) {
                    saveImage(0);
                } else if (position == 1) {
                    saveImage(1);
                }


            }
        });

        if (!menuDialog.isShowing()) menuDialog.showAtBottom();
    }

}
