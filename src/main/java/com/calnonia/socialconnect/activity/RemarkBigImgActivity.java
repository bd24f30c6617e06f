/*
 * Displays one remark image at full width and lets the user save it to storage, collect it or
 * delete it, then returns the outcome to the caller. initData reads the "img" and "fromAid"
 * extras, loads the image into a square view and wires the top bar. The right-hand menu records
 * the chosen action in resultState; saving finishes later in onRequestPermissionsResult2, once the
 * write-storage permission is granted. Delete and back both finish with a "remarkImage" extra:
 * code 111 with an empty path for delete, and code 112 with the current path for back.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.unreadbadge.CollectManager;
import app.constants.AppUrls;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

public class RemarkBigImgActivity extends AbsBaseActivity {
    private Topbar topbar;
    private ImageView bigImg;
    /**
     * Set to "" on delete, so that result carries an empty path.
     */
    private String imagePath;// 传过来的图片路径
    private Intent resultIntent;
    /**
     * Last menu choice: 0 save, 1 collect, 2 delete. It starts at 0, and
     * onRequestPermissionsResult2 saves only while it is 0.
     */
    private int resultState = 0;
    private long aid;//从哪里收藏的临时图片
    /**
     * Kept apart from imagePath so clearing imagePath on delete does not touch it; getImagePath
     * strips the host prefix from it in place.
     */
    private String originalPath = null;

    private void findViews() {
        topbar = (Topbar) this.findView(R.id.topbar);
        bigImg = (ImageView) this.findView(R.id.iv_img);
    }

    private void initData() {
        imagePath = getIntent().getStringExtra("img");
        aid = getIntent().getLongExtra("fromAid",0l);
        originalPath = imagePath;
        topbar.setTitle("附加图片");
        topbar.setSlotIcon(R.drawable.top_point_menu_normal, 4);// 右
        topbar.setVisibilities(true, false, true);
        // New RelativeLayout params replace the ones the layout gave iv_img, so any alignment
        // rules or margins from the XML no longer apply.
        bigImg.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(activity),
                DensityUtil.getScreenWidth(activity)));// 设置图片高度等于屏幕的宽度
        ImageLoader.getInstance().display(activity, bigImg, imagePath
                );
        topbar.setmListener(new TopbarListener() {
            @Override
            public void onRightClick(View v) {// 右
                // Menu positions 0, 1 and 2 follow this array's order, so the index checks below
                // must change with it.
                String[] otherPerson = new String[]{"保存图片", "收藏", "删除图片"};
                ListMenuDialog listMenuDialog = new ListMenuDialog(activity, otherPerson, false);
                listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                         if (position == 0) {// 保存图片。
                            resultState = 0;
                            // Saving waits for the permission callback; resultState 0 is what
                            // tells that callback to go ahead.
                            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);// 调用权限管理器
                        } else if (position == 1) {
                             resultState = 1;
                             // Collect sends a one-item resource list whose path comes from
                             // getImagePath, so a host-prefixed URL is reduced to its relative
                             // part; the screen stays open afterwards.
                             ArrayList<MediaResource> resourceList = new ArrayList<>();
                             MediaResource resource = new MediaResource();
                             resource.setFilePath(getImagePath());
                             resourceList.add(resource);
                             CollectManager.getInstance().collect(activity, aid, 2,null,resourceList,null);
                        }else if (position == 2) {// 删除图片
                             resultState = 2;
                             // The path is cleared before it goes into the intent, so the caller
                             // receives an empty "remarkImage" under code 111.
                             imagePath = "";
                            resultIntent = new Intent(RemarkBigImgActivity.this,
                                    RemarkActivity.class);
                            resultIntent.putExtra("remarkImage", imagePath);
                            setResult(111, resultIntent);
                            finish();
                        }
                    }
                });
                listMenuDialog.showAtBottom();
            }

            @Override
            public void onMiddleClick(View v) {

            }


            @Override
            public void onBackClick(View v) {// 左
                // Back returns the path unchanged under code 112, which lets the caller tell a
                // plain exit from a deletion.
                resultIntent = new Intent(RemarkBigImgActivity.this,
                        RemarkActivity.class);
                resultIntent.putExtra("remarkImage", imagePath);
                setResult(112, resultIntent);
                finish();
            }
        });
    }

    @Override
    protected void initViews(View savedInstanceState) {
        findViews();
        initData();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // Runs on every permission result, but the view is captured and saved only when all
        // requested permissions were granted and the pending choice is save. A non-blank returned
        // path counts as success.
        if (allPermissionsGranted(grantResults)&&resultState == 0 ) {
            String imgPath = BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(bigImg));
            if (StringUtil.isNotBlank(imgPath)) {
                showToast("保存成功");
            } else {
                showToast("保存失败，请重新保存");
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    /**
     * Returns "" for a null or empty source. A path that starts with AppUrls.webHost loses that
     * prefix: webHost followed by "img/a.jpg" becomes "img/a.jpg", and replace removes every
     * occurrence, not only the leading one. The result is written back to originalPath, so later
     * calls see the already stripped value.
     */
    public String getImagePath() {
        if (TextUtils.isEmpty(originalPath)) {
            return "";
        }
        if (originalPath.startsWith(AppUrls.webHost)) {
            originalPath = originalPath.replace(AppUrls.webHost, "");
        }
        return originalPath;
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.activity_remark_bigimg;
    }
}
