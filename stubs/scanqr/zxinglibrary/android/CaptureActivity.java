// Stand-in for the zxing scanner library (scanqr.zxinglibrary.android.CaptureActivity), not on Maven Central. A
// scanner is a device and this build has no camera: the stand-in reads the code from a picture, picked as from the
// album (ACTION_PICK, image/*, the picture's Uri handed back), decodes it with zxing (the real package) and hands the
// code to the app as the library does, through the application's handleScanResult (appbase.AccountManager), which
// opens what the code points to and closes the scanner. No picture, or none with a code: it ends with RESULT_CANCELED.
package scanqr.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import appbase.AccountManager;

public class CaptureActivity extends Activity {
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Result result = null;
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                result = decode(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((AccountManager) getApplication()).handleScanResult(this, result, requestCode, true);
    }

    /** The QR code in the picture: looked for as in a photograph, else read as a code drawn alone. */
    private static Result decode(Bitmap picture) {
        if (picture == null) return null;
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(bitmap, hints);
        } catch (Exception notFound) {
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new QRCodeReader().decode(bitmap, hints);
            } catch (Exception none) {
                return null;
            }
        }
    }
}
