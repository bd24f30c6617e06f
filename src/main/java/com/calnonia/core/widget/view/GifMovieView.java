/*
 * Plays an animated image decoded with android.graphics.Movie, from a raw resource named in XML
 * attributes or one passed later to a setter. onMeasure sizes the view from the movie and the
 * screen values and stores scale. onLayout centres the scaled frame, and onDraw picks the frame
 * time from the clock. movieStartTime, movieTime and paused are shared by the clock, setPaused and
 * setMovieTime. visibleToUser decides whether the redraw loop keeps going.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.resources.AppStyleable;
import app.resources.ThemeResources;
import com.calnonia.util.KeyboardUtil2;

import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends ImageView {

    private Movie movie;
    private long movieStartTime;
    private int movieTime = 0;
    /**
     * Static, so every instance sees the values that the most recent initView read from
     * KeyboardUtil2; onMeasure uses them for its size rule and its clamp.
     */
    private static int screenWidth = 720;
    private static int screenHeight = 1280;
    private float scale = 1.0F;
    private int realMovieWidth;
    private int realMovieHeight;
    private volatile boolean paused = false;
    private boolean visibleToUser = true;
    private float movieX, movieY;
    private int movieResId;
    private int scaledWidth, scaledHeight;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, AppStyleable.CustomTheme_gifMoviewViewStyle);
    }

    public GifMovieView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet, defStyleAttr);
    }



    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The canvas is already scaled, so the offset is divided by scale to land on movieX,
        // movieY in view pixels: with scale 2, movieX 100 draws at 50 in scaled units. save and
        // restore keep the scale off anything drawn later.
        movie.draw(canvas, movieX / scale, movieY / scale);
        canvas.restore();
    }

    private void invalidateIfVisible() {
        if (visibleToUser) {
            postInvalidateOnAnimation();
        }
    }

    private Movie decodeRawMovie(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppStyleable.GifMoviewView, defStyleAttr, ThemeResources.Widget_GifMoviewView);
        // -1 marks a missing gif attribute; the movie then stays null and onDraw polls until a
        // setter supplies one.
        movieResId = typedArray
                .getResourceId(AppStyleable.GifMoviewView_gif, -1);
        paused = typedArray.getBoolean(AppStyleable.GifMoviewView_paused, false);
        typedArray.recycle();
        if (movieResId != -1) {
            movie = decodeRawMovie(movieResId);
        }
        screenWidth = KeyboardUtil2.getScreenWidth(context);
        screenHeight = KeyboardUtil2.getScreenInfo(context);
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        // The first playing frame fixes the origin, so the animation starts at time 0.
        if (movieStartTime == 0) {
            movieStartTime = now;
        }
        int duration = movie.duration();
        // A duration of 0 would make the modulo throw ArithmeticException, so such a movie loops
        // over one second instead. Example: start 10000, now 12500 and duration 1000 give frame
        // time 500.
        if (duration == 0) {
            duration = 1000;
        }
        movieTime = (int) ((now - movieStartTime) % duration);
    }

    public Movie getMovie() {
        return movie;
    }

    public int getRealMovieHeight() {
        return realMovieHeight;
    }

    public int getRealMovieWidth() {
        return realMovieWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // While playing, each draw moves the clock on and posts the next frame only when
            // visible; while paused it draws the frame at movieTime and schedules nothing.
            if (!paused) {
                updateMovieTime();
                drawMovie(canvas);
                invalidateIfVisible();
            } else {
                drawMovie(canvas);
            }
        } else {
            this.postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the size from the last onMeasure inside the laid-out bounds, e.g. width 720 and
        // scaledWidth 360 give movieX 180.
        movieX = (getWidth() - scaledWidth) / 2F;
        movieY = (getHeight() - scaledHeight) / 2F;
        visibleToUser = getVisibility() == VISIBLE;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (movie != null) {
            width = movie.width();
            height = movie.height();
        } else {
            width = realMovieWidth;
            height = realMovieHeight;
        }
        if (width == 0 || height == 0) {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        } else {
            float scaleW = 1F;
            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            if (modeW != MeasureSpec.UNSPECIFIED) {
                int maximumW = MeasureSpec.getSize(widthMeasureSpec);
                // Ratio of available to natural size, e.g. 720 px available for a 600 px wide
                // movie gives 1.2; it stays 1 when the spec is UNSPECIFIED.
                scaleW = (float) maximumW / (float) width;
            }
            float scaleH = 1F;
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            if (modeH != MeasureSpec.UNSPECIFIED) {
                int maximumH = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = (float) maximumH / (float) height;
            }
            // The clamped scaleW/scaleH are used again below for large movies
            switch (getScaleType()) {
                case FIT_CENTER:
                    scale = Math.min(scaleH, scaleW);
                    break;
                case CENTER_CROP:
                    if (scaleH < 1F) {
                        scaleH = 1F;
                    }
                    if (scaleW < 1F) {
                        scaleW = 1F;
                    }
                    scale = Math.max(scaleH, scaleW);
                    break;
                case CENTER:
                    scale = 1F;
                    break;
                default:
                    if (scaleH > 1F) {
                        scaleH = 1F;
                    }
                    if (scaleW > 1F) {
                        scaleW = 1F;
                    }
                    scale = Math.min(scaleH, scaleW);
                    break;
            }
            scale = 1F;
            // The final scale depends on the movie's share of the screen values. Above half of
            // screenWidth or screenHeight, it takes the smaller of scaleH and scaleW as the switch
            // left them: at least 1 each for CENTER_CROP, at most 1 each for the default branch.
            // Otherwise it is a fixed 1.8, so a 200x200 movie with 720x1280 measures 360x360.
            float widthRate = (float) width / screenWidth;
            float HeightRate = (float) height / screenHeight;
            if ((widthRate > 0.5F) || (HeightRate > 0.5F)) {
                scale = Math.min(scaleH, scaleW);
            } else {
                scale = 1.8F;
            }
            scaledWidth = (int) (width * scale);
            scaledHeight = (int) (height * scale);
            // The result is clamped to the screen values, not to the measure spec, and set as the
            // measured size directly.
            scaledWidth = scaledWidth > screenWidth ? screenWidth : scaledWidth;
            scaledHeight = scaledHeight > screenHeight ? screenHeight : scaledHeight;
            setMeasuredDimension(scaledWidth, scaledHeight);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visibleToUser = (screenState == SCREEN_STATE_ON);
        invalidateIfVisible();

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visibleToUser = (visibility == VISIBLE);
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visibleToUser = (visibility == VISIBLE);
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // requestLayout makes onMeasure recompute scale and size for the new movie; movieStartTime
        // is kept, so playback goes on along the old clock.
        requestLayout();
    }

    public void setMovieByteArray(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        movie = decodeRawMovie(this.movieResId);
        requestLayout();
    }

    public void setMovieTime(int time) {
        // While playing, the next onDraw replaces this value with the clock time, so it only stays
        // in effect while paused.
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Resuming moves the origin back by movieTime, so playback goes on from the paused
            // frame: paused at 300 ms and resumed at uptime 5000 gives origin 4700.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    public void setRealMovieHeight(int realMovieHeight) {
        this.realMovieHeight = realMovieHeight;
    }

    public void setRealMovieWidth(int realMovieWidth) {
        this.realMovieWidth = realMovieWidth;
    }
}
