/*
 * Image editing screen. loadBitmap decodes the image named by the IMAGE_URI extra, down-sampled
 * toward 1024 pixels per side, and most of the remaining methods forward editing actions to
 * imgView, which is inherited from ImageEditBaseActivity. The clip and mode callbacks keep the
 * base class's op display in step with imgView's current mode. onSave writes the edited bitmap as
 * JPEG to the path in the IMAGE_SAVE_PATH extra and finishes with RESULT_OK and that path. It
 * finishes with RESULT_CANCELED when the path or the bitmap is missing or the write fails.
 */
package com.calnonia.plugin.imaging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.calnonia.plugin.imaging.core.IMGMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import imagemodel.EditOption;

import imageedit.ImageEditBaseActivity;

import imagesource.AssetImageSource;
import imagesource.ImageSource;
import imagesource.FileImageSource;

import com.calnonia.util.BitmapUtil;

public class IMGEditActivity extends ImageEditBaseActivity {

    @Override
    public Bitmap loadBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getParcelableExtra("IMAGE_URI");
        if (uri == null) {
            return null;
        }

        // Resolve image source.
        ImageSource source = null;
        // Only asset and file URIs with a non-empty path get a source. Any other scheme, an empty
        // path, or a null scheme (mapped to "" so the string switch cannot throw) leaves source
        // null, and the method returns null.
        if (!TextUtils.isEmpty(uri.getPath())) {
            String scheme = uri.getScheme();
            switch (scheme == null ? "" : scheme) {
                case "asset": {
                    source = new AssetImageSource(this, uri);
                    break;
                }
                case "file": {
                    source = new FileImageSource(uri);
                    break;
                }
            }
        }
        if (source == null) {
            return null;
        }

        // Decode image size only.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        source.decode(options);

        // Decode bitmap with inSampleSize set.
        final float MAX_SIZE = 1024;
        // Each side over 1024 gets its own factor from its rounded ratio, and the larger factor
        // wins. For example, 3000x2000 passes round(2.93)=3 and round(1.95)=2 to
        // BitmapUtil.getSampleSize and keeps the bigger result. A side of 1024 or less leaves
        // inSampleSize at 1.
        if (options.outWidth > MAX_SIZE) {
            options.inSampleSize = BitmapUtil.getSampleSize(
                    Math.round(options.outWidth / MAX_SIZE));
        }
        if (options.outHeight > MAX_SIZE) {
            int sampleSize = BitmapUtil.getSampleSize(
                    Math.round(options.outHeight / MAX_SIZE));
            options.inSampleSize = Math.max(options.inSampleSize, sampleSize);
        }
        // Bounds-only mode must be switched off before this second decode, or it would return no
        // pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = source.decode(options);
        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

    @Override
    public void applyOption(EditOption action) {
        imgView.applyOption(action);
    }

    @Override
    public void cancelEdit() {
        finish();
    }

    @Override
    public void onNoOp() {

    }

    @Override
    public void cancelClip() {
        imgView.cancelClip();
        // The clip state is recomputed from the resulting mode: 1 in CLIP, otherwise 0.
        setOpDisplay(imgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onPenColorSelected(int color) {
        imgView.setPenColor(color);
    }

    @Override
    public void onSave() {
        String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        if (TextUtils.isEmpty(savePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap bitmap = imgView.getEditedBitmap();
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // saved stays false if the file cannot be opened or compress reports failure. The stream
        // is closed in finally either way, and close errors are only printed.
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(savePath);
            // JPEG at quality 80, so any transparency in the edited bitmap is not kept.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!saved) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Asks the media scanner to index the written file so it appears in the media store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(savePath)));
        sendBroadcast(mediaScanIntent);

        Intent intent = new Intent();
        intent.putExtra("IMAGE_SAVE_PATH", savePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void confirmClip() {
        imgView.doClip();
        setOpDisplay(imgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void switchMode(IMGMode mode) {
        // Choosing the mode that is already active toggles it off to NONE. Only entering CLIP
        // changes the op display here.
        if (imgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        imgView.setMode(mode);
        updateModeUI();

        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    @Override
    public void resetClip() {
        imgView.resetClip();
    }

    @Override
    public void rotateClip() {
        imgView.rotateClip();
    }

    @Override
    public void undo() {
        // Undo exists only for DOODLE and MOSAIC; the button does nothing in other modes.
        IMGMode activeMode = imgView.getMode();
        if (activeMode == IMGMode.DOODLE) {
            imgView.undoDoodle();
        } else if (activeMode == IMGMode.MOSAIC) {
            imgView.undoMosaic();
        }
    }

}
