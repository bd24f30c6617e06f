/*
 * Base for the older scan screen. onCreate inflates the layout from getLayoutId and hands the root
 * view to initContent, and subclasses supply the decode Handler, the viewfinder and the result
 * handling that CaptureActivityHandler calls. Permission requests go through PermissionHelper with
 * this activity as the callback object. Two static helpers build a black-and-white QR bitmap with
 * ZXing, one from an account id and one from any string.
 */
package com.calnonia.plugin.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.PermissionCallback;
import com.calnonia.core.controller.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;

/**
 * 旧版扫码页面基类：负责加载布局和权限请求，扫码相机与解码由子类实现；另提供生成二维码图片的静态方法。
 */
public abstract class CaptureActivityDeprecated extends BaseActivity implements PermissionCallback {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initContent runs, so subclasses can already use this reference while building
        // the page.
        context = this;
        View rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        // Runs after setContentView, so findView and findViewById already see the inflated views.
        initContent(rootView);
    }

    protected abstract int getLayoutId();

    /**
     * 布局加载后调用，初始化页面内容
     */
    protected abstract void initContent(View rootView);

    /**
     * 解码线程把结果发往的 Handler
     */
    public abstract Handler getHandler();

    public abstract ViewfinderView getViewfinderView();

    /**
     * 清除取景框上的结果图，重新开始绘制
     */
    public abstract void resetViewfinder();

    /**
     * 解码成功
     *
     * @param barcode 预览帧的截图，从文件解码时为 null
     */
    public abstract void handleDecodeResult(Result rawResult, Bitmap barcode);

    protected View findView(int id) {
        return findViewById(id);
    }

    public void requestPermissions(int requestCode, IPermissionEnum.PERMISSION... permissions) {
        PermissionHelper.requestPermissions(this, null, requestCode, permissions);
    }

    protected boolean allGranted(boolean[] results) {
        return PermissionHelper.allGranted(results);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, null, requestCode, permissions, grantResults);
    }

    /**
     * This is the PermissionCallback entry point, and it only forwards to onPermissionResult, so
     * subclasses override that method instead.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] results) {
        return onPermissionResult(requestCode, permissions, results);
    }

    /**
     * 权限请求结果，返回 true 表示已处理
     */
    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] results) {
        // By default the result is reported as unhandled.
        return false;
    }

    /**
     * 生成内容为账号 id 的二维码
     *
     * @param size     边长（像素）
     * @param withLogo 保留参数，未使用
     */
    public static Bitmap createQrCode(long accountId, int size, boolean withLogo) {
        try {
            // The id is encoded as its decimal text, e.g. 42 becomes "42", in a square code. A
            // WriterException is logged and turned into null, so callers must null-check.
            return createQRCode(String.valueOf(accountId), size, size);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成黑白二维码图片；内容为空或尺寸不合法时返回 null，编码失败时抛出 WriterException
     */
    public static Bitmap createQRCode(String content, int width, int height) throws WriterException {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        // UTF-8 keeps non-ASCII content intact, and MARGIN 1 leaves a one-module quiet zone
        // instead of ZXing's wider default.
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // The matrix is copied row by row: in a 200-wide code, pixel (x=5, y=2) goes to index
        // 2*200+5 = 405. Set modules become opaque black and the rest opaque white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
