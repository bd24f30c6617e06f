// Stand-in for the zxing scanner library (scanqr.zxinglibrary.android.CaptureActivity), not on Maven Central. There
// is no camera scanner in this build: the activity ends at once with RESULT_CANCELED and no code.
package scanqr.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
