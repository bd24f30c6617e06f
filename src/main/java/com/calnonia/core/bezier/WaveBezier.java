/*
 * Appends one WavePoint to a Path as a cubic curve whose control heights are the point's offsets
 * times its vertical span.
 */
package com.calnonia.core.bezier;

import android.graphics.Path;

public abstract class WaveBezier {

    public static void appendCurve(VoiceWaveView.WavePoint point, Path path) {
        float startX = point.getStartX();
        float startY = point.getStartY();
        float endX = point.getEndX();
        float endY = point.getEndY();
        float originWidth = point.getEndX() - point.getStartX();
        // sign is 0 when rising and 1 otherwise. Example: from (0,100) to (40,60) the span is 40,
        // so the second control's y is 100 - 40 * 1 = 60.
        int sign = point.getEndY() - point.getStartY() < 0 ? 0 : 1;

        float originHeightForCtrlLeft = Math.abs(startY - endY);
        float leftFactor = point.getCtrlLeftFactor();
        float leftOffsetForCtrl = point.getCtrlLeftOffset();
        float rightFactor = point.getCtrlRightFactor();
        float rightOffsetForCtrl = point.getCtrlRightOffset();
        path.cubicTo(startX + originWidth * leftFactor, startY - originHeightForCtrlLeft * (leftOffsetForCtrl - sign),
                startX + originWidth * rightFactor, startY - originHeightForCtrlLeft * (rightOffsetForCtrl - sign),
                endX, endY);
    }

}
