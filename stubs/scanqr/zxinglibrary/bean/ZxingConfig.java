// Stand-in for the zxing scanner library (scanqr.zxinglibrary.bean.ZxingConfig), not on Maven Central: scanner
// options passed to CaptureActivity in the "zxingConfig" extra.
package scanqr.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private boolean fullScreenScan = true;
    private int reactColor;
    private int frameLineColor;
    private int scanLineColor;

    public boolean isPlayBeep() { return playBeep; }

    public void setPlayBeep(boolean playBeep) { this.playBeep = playBeep; }

    public boolean isShake() { return shake; }

    public void setShake(boolean shake) { this.shake = shake; }

    public boolean isDecodeBarCode() { return decodeBarCode; }

    public void setDecodeBarCode(boolean decodeBarCode) { this.decodeBarCode = decodeBarCode; }

    public boolean isFullScreenScan() { return fullScreenScan; }

    public void setFullScreenScan(boolean fullScreenScan) { this.fullScreenScan = fullScreenScan; }

    public int getReactColor() { return reactColor; }

    public void setReactColor(int reactColor) { this.reactColor = reactColor; }

    public int getFrameLineColor() { return frameLineColor; }

    public void setFrameLineColor(int frameLineColor) { this.frameLineColor = frameLineColor; }

    public int getScanLineColor() { return scanLineColor; }

    public void setScanLineColor(int scanLineColor) { this.scanLineColor = scanLineColor; }
}
