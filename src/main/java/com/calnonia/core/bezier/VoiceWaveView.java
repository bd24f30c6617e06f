/*
 * Draws a voice-level wave as a filled shape mirrored into four quadrants, with a circle cut out
 * at the top center. A list of WavePoint segments is rebuilt from the view's center every 100 ms,
 * using the loudest strength reported since the last rebuild. Each frame the segments scroll left,
 * so ripples appear at the center and travel out to both edges. Each WavePoint animates its own
 * start and end heights, and WaveBezier turns it into a cubic curve. While startWave has set the
 * view active, onDraw runs the loop of rebuild, draw, advance and schedule, and the list object
 * serves as the lock around the points.
 */
package com.calnonia.core.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

public class VoiceWaveView extends View {

    /**
     * One curve segment of the wave, with y measured down from the top. Its end first rises from
     * just above the baseline to its target height. After that both ends sink toward a limit near
     * the baseline and bounce there, while decay slides the segment left.
     */
    public static class WavePoint {

        private static Random random = new Random();

        // 起始点X
        float startX;
        // 起始点Y
        float startY;
        // 结束点X
        float endX;
        // 结束点Y
        float endY;
        // 控制点1 相对 start X的偏移因数（0.0f--1.0f）
        float ctrlLeftFactor;
        // 控制点1 相对 start Y的偏移因数（0.0f--1.0f）
        float ctrlLeftOffset;
        // 控制点2 相对 start X的偏移因数（0.0f--1.0f）
        float ctrlRightFactor;
        // 控制点2 相对 start Y的偏移因数（0.0f--1.0f）
        float ctrlRightOffset;
        // endY to descend to first; set to -1 once reached
        float endY4Animate;
        /**
         * speedB, limitB and speedFactorB drive endY after its rise, and the E fields drive
         * startY. Each step is speed times factor times the frame ratio, and the sign of the speed
         * gives the direction.
         */
        float speedB;
        float speedE;
        /**
         * The limit both ends return to after a bounce; init sets it from the limit argument.
         */
        float baseY;
        float limitB;
        float limitE;
        float speedFactorB;
        float speedFactorE;

        public WavePoint(float startX, float startY,
                         float endX, float endY, float speedB, float limitB, float speedFactorB, float speedFactorE, float baseY) {
            init(startX, startY, endX, endY, speedB, limitB, speedFactorB, speedFactorE, baseY);
        }

        public float getCtrlLeftFactor() {
            return ctrlLeftFactor;
        }

        public float getCtrlLeftOffset() {
            return ctrlLeftOffset;
        }

        public float getCtrlRightFactor() {
            return ctrlRightFactor;
        }

        public float getCtrlRightOffset() {
            return ctrlRightOffset;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        /**
         * Advances one frame scaled by ratio, which is 1.0 at 60 fps. Example with height 100,
         * target 30 and speed 0.02: speedFactorB is 70, so endY climbs 1.4 px per frame from 98
         * until it reaches 30, then sinks toward limitB.
         */
        void animate(float ratio) {
            if (endY4Animate >= 0) {
                this.endY -= speedB * speedFactorB * ratio;
                if (this.endY <= endY4Animate) {
                    endY4Animate = -1;
                }
            } else {
                float oldBaseY = this.endY;
                float stepB = speedFactorB * speedB * ratio;
                this.endY += stepB;
                // On the first overshoot endY is clamped to the limit. On the next frame it starts
                // exactly at the limit, so it reverses with factor 8 and a new limit 8 px higher,
                // making a short bounce.
                if (speedB > 0 && this.endY > limitB) {
                    if (oldBaseY == limitB) {
                        speedFactorB = 8;
                        speedB = -speedB;
                        this.endY = limitB - stepB;
                        limitB = this.endY - 8;
                    } else {
                        this.endY = limitB;
                    }
                } else if (speedB < 0 && this.endY < limitB) {
                    speedB = -speedB;
                    limitB = baseY;
                }
            }
            // The start follows the same sink-and-bounce rule with no rise phase. Its factor is
            // the target end height, so a target of 30 with speed 0.02 sinks 0.6 px per frame.
            float oldBaseY = startY;
            float stepE = speedFactorE * speedE * ratio;
            startY += stepE;
            if (speedE > 0 && startY > limitE) {
                if (oldBaseY == limitE) {
                    speedFactorE = 8;
                    speedE = -speedE;
                    startY = limitE - stepE;
                    limitE = startY - 8;
                } else {
                    startY = limitE;
                }
            } else if (speedE < 0 && startY < limitE) {
                speedE = -speedE;
                limitE = baseY;
            }
        }

        /**
         * Scrolls left 5 px per 60 fps frame, about 300 px per second, and stops both ends at x 0.
         */
        void decay(float ratio) {
            endX -= ratio * 5;
            startX -= ratio * 5;
            if (endX < 0) {
                endX = 0;
            }
            if (startX < 0) {
                startX = 0;
            }
        }

        /**
         * Resets every field so updateWavePoints can reuse an instance. The end starts at mBaseY -
         * 2, and the endY argument is kept only as the rise target.
         */
        void init(float startX, float startY, float endX, float endY,
                  float speed, float limit, float speedFactorB, float speedFactorE, float mBaseY) {
            this.endX = endX;
            this.endY = mBaseY - 2;
            this.endY4Animate = endY;
            this.startX = startX;
            this.startY = startY;
            this.speedB = speed;
            this.speedE = speed;
            this.limitB = limit;
            this.limitE = limit;
            this.baseY = limit;
            this.speedFactorB = speedFactorB;
            this.speedFactorE = speedFactorE;
            // For a rising segment the first control gets a random x share and height offset, and
            // the second sits at mid-width on the end height. For a flat or falling one the first
            // control moves to mid-width and the second takes the complementary x. The test uses
            // the target end, not the current one.
            this.ctrlLeftFactor = 0 + (random.nextFloat() * 1);
            this.ctrlLeftOffset = 0 + random.nextFloat() * 0.5f;
            this.ctrlRightFactor = 0.5f;
            this.ctrlRightOffset = 1;
            if (!(endY - startY < 0)) {
                this.ctrlRightFactor = 1 - this.ctrlLeftFactor;
                this.ctrlLeftFactor = 0.5f;
            }
        }
    }

    private final float waveHeight = 60;
    private LinearGradient primaryGradient, secondaryGradient, highlightGradient;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Paint highlightPaint;
    /**
     * Segments in left-to-right order; the list object is also the lock shared by stopWave,
     * updateWavePoints and onDraw.
     */
    private ArrayList wavePoints = new ArrayList();
    private Random random = new Random();
    private Path wavePath;
    private Matrix transformMatrix = new Matrix();
    /**
     * Time of the previous frame, or 0 before the first active draw.
     */
    private long lastDrawTime;
    private long lastUpdateTime;
    /**
     * Loudest strength since the last rebuild; onDraw resets it to 0 after each rebuild.
     */
    private int voiceStrength = 0;

    public VoiceWaveView(Context context) {
        super(context);

        initPaints();
    }

    private boolean active = false;

    /**
     * Only sets the flag and requests a draw; onDraw keeps posting frames until stopWave clears
     * it.
     */
    public void startWave() {
        active = true;
        invalidate();
    }

    /**
     * With the points cleared, the next active draw starts again from a flat strength-0 wave.
     */
    public void stopWave() {
        active = false;
        synchronized (wavePoints) {
            wavePoints.clear();
        }
        invalidate();
    }

    /**
     * Regenerates the wave from the center to 10% past it, while segments already left of the
     * center keep their shape. The last of those supplies the start point; with none, the start is
     * the center at baseline height.
     */
    private void updateWavePoints(int voiceStrength) {
        // height is half the view height and is the baseline the filled shape closes to;
        // sigle_height sits 2 px above it.
        final float height = this.getHeight() / 2;
        float sigle_height = height - 2;
        final float width = this.getWidth() / 2.0f;
        float currentX = width;
        float currentY = height;

        synchronized (wavePoints) {
            int lastIndex = wavePoints.size() - 1;
            for (int i = 0; i < wavePoints.size(); i++) {
                WavePoint tmp = (WavePoint) wavePoints.get(i);
                // The first segment ending at or past the center is rebuilt, along with every
                // segment after it.
                if (tmp.getEndX() >= getWidth() / 2.0f) {
                    lastIndex = i - 1;
                    break;
                }
            }
            if (wavePoints.isEmpty() || lastIndex < 0) { // 数据空
            } else {
                currentX = ((WavePoint) wavePoints.get(lastIndex)).getEndX();
                currentY = ((WavePoint) wavePoints.get(lastIndex)).getEndY();

            }

            do {
                float min_random = 5;
                float max_random = height / 2;
                // Maps strength to a y range for the peak. With height 100: 75 and above gives
                // 5..50, 50 or less gives 90..98, a near-flat ripple, and values between move
                // linearly from the flat range toward the loud one.
                if (voiceStrength >= 75) {
                    max_random = height / 2;
                    min_random = 5;
                } else if (voiceStrength > 50) {
                    // Example with height 100 and strength 60: max is 98 - 48 * 10 / 25 = 78.8 and
                    // min is 90 - 85 * 0.4 = 56.
                    max_random = sigle_height - (sigle_height - height / 2) * (voiceStrength - 50) / 25;
                    min_random = height - 10 - (height - 15) * (voiceStrength - 50) / 25;
                } else {
                    max_random = sigle_height;
                    min_random = height - 10;
                }
                float itemWidth = 10 + random.nextFloat() * 40;
                float endY = min_random + random.nextFloat() * (max_random - min_random);
                float speedFactor = 0.015f + random.nextFloat() * 0.015f;
                WavePoint wavePoint = null;
                lastIndex++;
                // An existing object at this index is reused before a new one is appended.
                if (wavePoints.size() > lastIndex) {
                    wavePoint = (WavePoint) wavePoints.get(lastIndex);
                    wavePoint.init(currentX, currentY,
                            currentX + itemWidth, endY, speedFactor, sigle_height,
                            height - endY, endY, height);
                } else {
                    wavePoint = new WavePoint(currentX, currentY,
                            currentX + itemWidth, endY, speedFactor, sigle_height,
                            height - endY, endY, height);
                    wavePoints.add(wavePoint);
                }
                currentX += itemWidth;
                // The segment that crosses 1.1 times the center x is the last one: its current end
                // drops to the baseline and any leftover segments are removed. The do-while exits
                // on the same test, so at least one segment is always built.
                if (currentX >= width * 1.1f) {
                    wavePoint.endY = height;
                    while (wavePoints.size() > lastIndex + 1) {
                        wavePoints.remove(wavePoints.size() - 1);
                    }
                }
                // The next segment starts at this segment's target height, not its animated one.
                currentY = endY;
            } while (currentX < (width * 1.1f));
            return;
        }
    }

    private void initPaints() {
        primaryPaint = new Paint();
        primaryPaint.setAntiAlias(true);
        primaryPaint.setStyle(Paint.Style.FILL);

        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        wavePath = new Path();
    }

    private float radius = 30f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Keeps the largest value between rebuilds, so a peak inside a 100 ms window decides the next
     * wave even if quieter values follow.
     */
    public void setVoiceStrongInt(int strength) {
        if (strength < voiceStrength) {
            return;
        }else{
            voiceStrength = strength;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning without scheduling a frame ends the loop; a transparent fill leaves the canvas
        // unchanged.
        if (!active) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        // The first frame, or any gap of 500 ms or more, counts as 16 ms so a pause does not make
        // the wave jump. frameFactor scales motion to a 60 fps frame: a 33 ms step gives about
        // 1.98.
        long stepTime = 16;
        if (lastDrawTime != 0 && (System.currentTimeMillis() - lastDrawTime) < 500) {
            stepTime = System.currentTimeMillis() - lastDrawTime;
        }
        float frameFactor = stepTime / 16.666666f;
        lastDrawTime = System.currentTimeMillis();
        // Built once, from the width at the first active draw. Each gradient runs from transparent
        // at x 0 to full color at the center, then mirrors back to transparent at the right edge.
        if (primaryGradient == null || secondaryGradient == null) {
            final float width = this.getWidth() / 2;
            primaryGradient = new LinearGradient(0, 0, width, 0, Color.parseColor("#0076af9e"), Color.parseColor("#FF76af9e"), Shader.TileMode.MIRROR);
            primaryPaint.setShader(primaryGradient);
            secondaryGradient = new LinearGradient(0, 0, width, 0, Color.parseColor("#0076af9e"), Color.parseColor("#7F76af9e"), Shader.TileMode.MIRROR);
            secondaryPaint.setShader(secondaryGradient);
            highlightGradient = new LinearGradient(0, 0, width, 0, Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFFFF"), Shader.TileMode.MIRROR);
            highlightPaint.setShader(highlightGradient);
        }

        // An empty list gets a flat wave so there is something to draw before the first timed
        // rebuild.
        if (wavePoints.isEmpty()) {
            updateWavePoints(0);
        }
        if (lastDrawTime - lastUpdateTime >= 100) {
            lastUpdateTime = lastDrawTime;
            updateWavePoints(voiceStrength);
            voiceStrength = 0;
        }
        final float width = this.getWidth() / 2;
        final float height = this.getHeight() / 2;

        wavePath.reset();
        synchronized (wavePoints) {
            if (wavePoints.isEmpty()) {
                return;
            }
            // The path traces the curves, drops to the baseline, runs back along it and closes at
            // the first start. This fills the area between the wave and the center line in the
            // left part of the top half.
            for (int j = 0; j < wavePoints.size(); j++) {
                WavePoint wavePoint = (WavePoint) wavePoints.get(j);
                if (j == 0) {
                    wavePath.moveTo(wavePoint.startX, wavePoint.startY);
                }
                WaveBezier.appendCurve(wavePoint, wavePath);
            }
            wavePath.lineTo(((WavePoint) wavePoints.get(wavePoints.size() - 1)).endX, height);
            wavePath.lineTo(((WavePoint) wavePoints.get(0)).startX, height);
            wavePath.lineTo(((WavePoint) wavePoints.get(0)).startX, ((WavePoint) wavePoints.get(0)).startY);
            canvas.save();
            // The circle is centered horizontally, one radius down, so it touches the top edge.
            // DIFFERENCE keeps it out of every copy drawn before the outer restore.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            Path path = new Path();
            path.addCircle(getWidth() / 2, DensityUtil.dpToPx(getContext(), radius), DensityUtil.dpToPx(getContext(), radius), Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(wavePath, highlightPaint);
            canvas.drawPath(wavePath, primaryPaint);
            // 1.0 transform "vertical"
            transformMatrix.reset();
            // Each transform rewrites wavePath itself, so the matrix builds on the previous flip.
            // Flipping y and shifting by the height mirrors the shape into the bottom half, drawn
            // with the fainter secondaryPaint.
            transformMatrix.postScale(1, -1);
            wavePath.transform(transformMatrix);
            // 1.0.1
            // push
            canvas.save();
            canvas.translate(0, getHeight());
            canvas.drawPath(wavePath, secondaryPaint);
            //pop
            canvas.restore();

            // 1.1
            // push
            canvas.save();
            canvas.translate(getWidth(), 0);
            // The matrix now flips both axes, which applied to the y-flipped path leaves a pure x
            // flip. Shifting by the width puts the shape top-right.
            transformMatrix.postScale(-1, 1);
            wavePath.transform(transformMatrix);
            canvas.drawPath(wavePath, highlightPaint);
            canvas.drawPath(wavePath, primaryPaint);
            // pop
            canvas.restore();

            // 1.1.1
            // push
            canvas.save();
            canvas.translate(getWidth(), getHeight());
            // Flipping x again leaves a y flip, so the path ends with both axes flipped, and
            // shifting by width and height places it bottom-right.
            transformMatrix.postScale(-1, 1);
            wavePath.transform(transformMatrix);
            canvas.drawPath(wavePath, secondaryPaint);
            // pop
            canvas.restore();
            canvas.restore();
            // update points
            for (int i = 0; i < wavePoints.size(); i++) {
                WavePoint wavePoint = (WavePoint) wavePoints.get(i);
                if (wavePoint.getStartX() <= width) {
                    wavePoint.animate(frameFactor);
                }
                wavePoint.decay(frameFactor);
            }
            // At most one expired segment is dropped per frame.
            if(((WavePoint) wavePoints.get(0)).endX <= 0){
                wavePoints.remove(0);
            }
        }
        // A slow frame schedules the next one at once; otherwise it waits out the rest of a 16 ms
        // slot, for example 6 ms after a 10 ms step.
        if (stepTime > 16.666666f) {
            postInvalidate();
        } else {
            postInvalidateDelayed(16 - (stepTime));
        }
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


}
