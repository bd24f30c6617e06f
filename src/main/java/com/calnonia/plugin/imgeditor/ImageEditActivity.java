/*
 * Lets the user annotate an image with freehand strokes, arrows, rectangles, circles and text,
 * then crop or rotate it and save the result as a JPEG. initViews runs bindViews and then
 * initData, which loads the image scaled to the screen into sourceBitmap, builds a mosaic bitmap
 * and adds a DoodleView surface to the content layout. Touches on DoodleView build DoodleShape
 * objects in the shared shapes list; drawShapes paints them live, renderShapes flattens them into
 * doodleBitmap, and mergeBitmaps lays that over sourceBitmap as resultBitmap, which saveBitmap
 * writes to disk. Tool and color picks arrive through onAction, while the clip tab hands the
 * merged image to ClipZoomImageView, where rotate and restore work on rotatedBitmap.
 */
package com.calnonia.plugin.imgeditor;

import com.calnonia.plugin.imgeditor.shape.ArrowShape;
import com.calnonia.plugin.imgeditor.shape.CircleShape;
import com.calnonia.plugin.imgeditor.shape.DoodleShape;
import com.calnonia.plugin.imgeditor.shape.FreehandShape;
import com.calnonia.plugin.imgeditor.shape.MosaicShape;
import com.calnonia.plugin.imgeditor.shape.RectShape;
import com.calnonia.plugin.imgeditor.shape.ShapePoint;
import com.calnonia.plugin.imgeditor.shape.TextShape;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ItemActionListener;

import com.calnonia.core.model.ImageBean;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.widget.view.clipview.ClipImageBorderView;
import com.calnonia.plugin.widget.view.clipview.ClipZoomImageView;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;

import zoom.ZoomHelper;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import ui.task.BitmapRotator;

import com.calnonia.plugin.imgeditor.adapter.ColorAdapter;
import com.calnonia.plugin.imgeditor.adapter.ShapeAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageEditActivity extends AbsBaseActivity implements View.OnClickListener, ItemActionListener {
    /**
     * Static, so the directory path is resolved once when the class loads and is shared by every
     * instance and by the static saveBitmap.
     */
    private static String tempDir = StoragePaths.getUserDirFor("TEMP_PICTURE") + File.separator + "doodle";
    private LinearLayoutManager toolLayoutManager, colorLayoutManager;
    private ShapeAdapter toolAdapter;
    private ColorAdapter colorAdapter;
    private ImageView cancelIcon, moveIcon, zoomIcon;
    private Context context;
    private int screenWidth, screenHeight;

    private RelativeLayout contentLayout;
    private LinearLayout clipLayout, grafLayout;
    private RecyclerView toolRecycler, colorRecycler;

    private TextView cancelText, grafText, clipText, sendText, rotateText, restoreText, squareText;
    private ClipZoomImageView clipZoomView;
    private ClipImageBorderView clipBorderView;

    private float textX, textY;  //文字笔画的坐标
    private Bitmap sourceBitmap, doodleBitmap = null, mosaicBitmap, resultBitmap, rotatedBitmap;//rotatedBitmap:负责旋转作用
    /**
     * ARGB color with full alpha; onAction cases 10 to 14 replace it, and each shape takes it at
     * touch-down or, for text, when the dialog is confirmed.
     */
    private int penColor = 0xFFFF0000;
    private Path freePath;//马赛克路径
    private ImageBean imageBean;
    /**
     * Chooses the mode stored on new mosaic shapes: true gives mode 0, false gives mode 1.
     */
    private boolean freeDrawMode = true;
    /**
     * strokeWidth sets the shared paint and also sizes the arrowhead in drawArrow; rotation holds
     * the total degrees applied on the crop page so restore can turn the image back in one step.
     */
    private float strokeWidth = 10f, rotation = 0;
    /**
     * canvasPadding is the pixel margin left around displayRect in onLayout; clipPadding starts as
     * 100 in dp and is converted to pixels in initData.
     */
    private int canvasPadding, clipPadding = 100;
    /**
     * In pixels, because Paint.setTextSize takes pixels; used by both drawShapes and renderShapes.
     */
    private int textSize = 39;
    /**
     * One stroke paint shared by drawShapes, renderShapes and drawArrow; each shape overwrites its
     * color before drawing, so after a pass it holds the color of the last shape drawn.
     */
    private Paint paint;
    private Canvas drawCanvas;
    private DoodleView doodleView;
    /**
     * Area of DoodleView where the image is fitted, set in onLayout; the touch handler uses it to
     * map view coordinates to image pixels.
     */
    private Rect displayRect;
    /**
     * Reassigned several times while loading; after initData they equal the size of the scaled
     * sourceBitmap, and every bitmap made later (mosaic, doodle, result) uses this size.
     */
    private int imageWidth, imageHeight;
    //绘图模式: 1手写 2箭头 3矩形 4圆形 6马赛克 7文字 -1无
    private int drawMode, mosaicSize;
    /**
     * Raw list of DoodleShape subclasses in drawing order; the undo button removes the last
     * element, and both draw passes walk it from first to last.
     */
    private ArrayList shapes;
    /**
     * The shape the current gesture is building; it is already in shapes when MOVE events update
     * it, so the change shows on the next draw.
     */
    private DoodleShape currentShape;
    /**
     * Adapter position i of this list arrives in onAction as i: positions 0 to 3 select drawModes
     * 1 to 4, 4 and 5 select -1, and 6 selects 7.
     */
    private List<Integer> shapeIds = new ArrayList<Integer>(Arrays.asList(DrawableIds.shape_freehand_select, DrawableIds.shape_arrow_select, DrawableIds.shape_rect_select, DrawableIds.shape_circle_select, DrawableIds.shape_eraser_select, DrawableIds.shape_mosaic_select, DrawableIds.shape_text_select));
    /**
     * Order matches the selected positions 0 to 4 set in onAction cases 10 to 14: red, green,
     * blue, yellow, then 0xFFFF7F00.
     */
    private List<Integer> colorIds = new ArrayList<Integer>(Arrays.asList(DrawableIds.color_red_select, DrawableIds.color_green_select, DrawableIds.color_blue_select, DrawableIds.color_yellow_select, DrawableIds.color_brown_select));
    /**
     * Wraps zoomIcon, the merged-image preview shown in move mode; its scale is reset to 1 each
     * time that mode is entered.
     */
    private ZoomHelper zoomHelper;

    /**
     * Writes the bitmap as a JPEG under tempDir and returns its absolute path, or an empty string
     * when opening, writing or the MediaStore insert fails. With broadcast set, the file is also
     * inserted into MediaStore and announced to the media scanner.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap, boolean broadcast) {
        File savedir = new File(tempDir);
        if (!savedir.exists()) {
            savedir.mkdir();
        }

        // The name is unique only as far as the millisecond clock differs between saves.
        String fileName = "lianxi" + System.currentTimeMillis() + ".jpg";
        File f = new File(savedir, fileName);

        // Quality 100 is the highest JPEG setting; try-with-resources closes the stream on every
        // path out of the block.
        try (FileOutputStream out = new FileOutputStream(f)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // insertImage copies the written file into MediaStore; if it throws, the method returns an
        // empty string even though the JPEG already exists on disk.
        try {
            if (broadcast) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), fileName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        if (broadcast) {
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getAbsolutePath())));
        }
        return f.getAbsolutePath();
    }
    /**
     * Must run after bindViews because it dereferences the bound views; screen size is read before
     * loadBitmap, and canvasPadding and mosaicSize before initPaint, since those steps depend on
     * them.
     */
    private void initData() {
        context = this;
        imageBean = (ImageBean) getIntent().getSerializableExtra("imagePath");

        grafText.setSelected(true);
        grafText.setTextSize(20f);
        clipLayout.setVisibility(View.INVISIBLE);

        cancelText.setOnClickListener(this);
        grafText.setOnClickListener(this);
        clipText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        cancelIcon.setOnClickListener(this);
        moveIcon.setOnClickListener(this);

        rotateText.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        squareText.setOnClickListener(this);

        // loadBitmap decodes and scales against these values, so they must be set before the
        // bitmaps are loaded.
        screenWidth = KeyboardUtil2.getScreenWidth(context);
        screenHeight = KeyboardUtil2.getScreenInfo(context);

        // Each icon is one eighth of the screen width square, e.g. 135 px on a 1080 px wide
        // screen.
        cancelIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8));
        moveIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8));

        toolLayoutManager = new LinearLayoutManager(context);
        toolLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolRecycler.setLayoutManager(toolLayoutManager);
        toolRecycler.setHasFixedSize(true);
        toolAdapter = new ShapeAdapter(context, shapeIds, screenWidth);
        toolRecycler.setAdapter(toolAdapter);
        toolAdapter.setOnItemActionListener(this);

        colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setHasFixedSize(true);
        colorAdapter = new ColorAdapter(context, colorIds, screenWidth);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setOnItemActionListener(this);

        // mosaicSize is the side of one mosaic block; at density 3 it is 15 px.
        canvasPadding = DensityUtil.dpToPx(context, 6);
        mosaicSize = DensityUtil.dpToPx(context, 5);

        // These file dimensions are replaced by loadBitmap and again two lines below; only the
        // sizes of the scaled bitmap survive.
        BitmapUtil.ImageSize imageSize = BitmapUtil.getImageSize(imageBean.getPath());
        imageWidth = imageSize.width;
        imageHeight = imageSize.height;
        displayRect = new Rect();
        sourceBitmap = loadBitmap(imageBean.getPath());
        // loadBitmap also assigns the sourceBitmap field, so after this line sourceBitmap and
        // rotatedBitmap refer to the same bitmap.
        rotatedBitmap = loadBitmap(imageBean.getPath());
        // From here on, image dimensions match the scaled bitmap, so createMosaic can read
        // sourceBitmap pixels at any block origin below them.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        drawCanvas = new Canvas();
        paint = new Paint();
        // Also builds mosaicBitmap, which samples sourceBitmap and uses imageWidth, imageHeight
        // and mosaicSize, all set above.
        initPaint();
        drawCanvas.drawBitmap(sourceBitmap, 0, 0, paint);

        shapes = new ArrayList();
        currentShape = new DoodleShape();
        doodleView = new DoodleView(context);
        // The surface is sized in pixels to the scaled image.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(imageWidth, imageHeight);
        doodleView.setLayoutParams(lp);
        // Freehand is the starting tool, matching position 0 in the tool list.
        drawMode = 1;
        doodleView.setBackgroundColor(Color.WHITE);
        zoomHelper = new ZoomHelper(zoomIcon);
        contentLayout.addView(doodleView);

        // Converts dp to pixels by multiplying by the display density: at density 3, 100 dp
        // becomes 300 px, and both clip views get the same padding so the zoom area and border
        // line up.
        clipPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, clipPadding, getResources().getDisplayMetrics());
        clipZoomView.setHorizontalPadding(clipPadding);
        clipBorderView.setHorizontalPadding(clipPadding);
    }

    /**
     * On the doodle tab it hides the zoom preview, flattens the shapes and saves source plus
     * doodles; otherwise it saves the crop from clipZoomView. The path, empty if saving failed,
     * goes back under "path" with result code 101.
     */
    private void saveAndFinish(boolean broadcast) {
        String resultFilePath;
        if (grafText.isSelected()) {
            if (zoomIcon.getVisibility() == View.VISIBLE) {
                zoomIcon.setVisibility(View.GONE);
                moveIcon.setSelected(false);
            }
            // renderShapes must run first so doodleBitmap holds every current shape before
            // mergeBitmaps reads it.
            doodleView.renderShapes();
            resultFilePath = saveMergedBitmap(broadcast);
        } else {
            resultFilePath = saveBitmap(context, clipZoomView.clip(), broadcast);
        }
        Toast.makeText(context, "图片保存在:" + resultFilePath, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra("path", resultFilePath);
        setResult(101, intent);
        finish();
    }

    /**
     * Decodes a bitmap sampled down toward screen size, rotates it 90 degrees when the file is
     * larger than the screen on both axes, then scales it toward the screen. It also writes the
     * sourceBitmap field and sets imageWidth and imageHeight to the file's dimensions.
     */
    private Bitmap loadBitmap(String path) {
        sourceBitmap = BitmapUtil.decodeSampledBitmap(path, screenWidth, screenHeight);

        BitmapUtil.ImageSize imageSize = BitmapUtil.getImageSize(path);
        imageWidth = imageSize.width;
        imageHeight = imageSize.height;
        // The scales compare the screen against the already-sampled bitmap they are applied to.
        // For example, a 4000x3000 bitmap on a 1080x1920 screen gives widthScale 0.27 and
        // heightScale 0.64, and the last branch applies 0.27.
        float widthScale = (float) screenWidth / (float) sourceBitmap.getWidth();
        float heightScale = (float) screenHeight / (float) sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Compares the file's full dimensions, not the sampled bitmap, with the screen: a
        // 4000x3000 file on a 1080x1920 screen rotates, while a 1000x3000 file does not.
        if (imageWidth > screenWidth && imageHeight > screenHeight) {
            matrix.setRotate(90f);
        }
        // Example of the first branch: a 540x1280 bitmap on 1080x1920 gives widthScale 2.0 and
        // heightScale 1.5, so both axes scale by 2.0 to 1080x2560. Second branch: 2160x2000 gives
        // 0.5 and 0.96, so 0.96 is used.
        if (widthScale > heightScale && heightScale >= 1) {
            matrix.postScale(widthScale, widthScale);
        } else if (widthScale < heightScale && heightScale <= 1) {
            matrix.postScale(heightScale, heightScale);
        } else {
            matrix.postScale(widthScale, widthScale);
        }
        // The matrix rotates first and scales after, using scales measured on the unrotated
        // bitmap; filtering smooths the resampling.
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return sourceBitmap;
    }

    //马赛克方法
    private Bitmap createMosaic() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // rows counts blocks across the width and cols blocks down the height; ceil covers a
        // partial last block, e.g. width 1085 with 15 px blocks gives 73 blocks, the last one 5 px
        // wide after clamping.
        int rows = (int) Math.ceil((float) imageWidth / (float) mosaicSize);
        int cols = (int) Math.ceil((float) imageHeight / (float) mosaicSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                int left = i * mosaicSize;
                int top = j * mosaicSize;
                // Clamping keeps edge blocks inside the bitmap when the size is not a multiple of
                // mosaicSize.
                int right = left + mosaicSize > imageWidth ? imageWidth : left + mosaicSize;
                int bottom = top + mosaicSize > imageHeight ? imageHeight : top + mosaicSize;
                // Valid because left and top are multiples of mosaicSize below imageWidth and
                // imageHeight, which equal sourceBitmap's size when initPaint runs.
                int colorPixel = sourceBitmap.getPixel(left, top);
                Rect rect = new Rect(left, top, right, bottom);
                paint.setColor(colorPixel);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return bitmap;
    }

    /**
     * Must run before initData; each field is cast to the widget type the layout declares for that
     * id.
     */
    private void bindViews() {
        cancelText = (TextView) findView(ViewIds.tv_cancle);
        grafLayout = (LinearLayout) findView(ViewIds.ll_graf);
        grafText = (TextView) findView(ViewIds.tv_graf);
        clipLayout = (LinearLayout) findView(ViewIds.ll_clip);
        clipText = (TextView) findView(ViewIds.tv_clip);
        sendText = (TextView) findView(ViewIds.tv_send);
        contentLayout = (RelativeLayout) findView(ViewIds.realtabcontent);
        toolRecycler = (RecyclerView) findView(ViewIds.recycle_view);
        colorRecycler = (RecyclerView) findView(ViewIds.color_recycle);
        cancelIcon = (ImageView) findView(ViewIds.iv_cancle);
        moveIcon = (ImageView) findView(ViewIds.iv_move);
        zoomIcon = (ImageView) findView(ViewIds.iv_zoom);
        rotateText = (TextView) findView(ViewIds.tv_rotate);
        restoreText = (TextView) findView(ViewIds.tv_restore);
        squareText = (TextView) findView(ViewIds.tv_squre);
        clipZoomView = (ClipZoomImageView) findView(ViewIds.iv_clip);
        clipBorderView = (ClipImageBorderView) findView(ViewIds.mClipImageView);
    }

    /**
     * Sets the shared paint to a round-capped, round-joined stroke in the current pen color and
     * width, then rebuilds mosaicBitmap from the current sourceBitmap, so sourceBitmap and the
     * image size must already be set.
     */
    private void initPaint() {//初始化画笔
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(penColor);
        mosaicBitmap = createMosaic();
    }

    /**
     * Merges sourceBitmap with the current doodleBitmap and saves the result; callers run
     * renderShapes first so the doodles are up to date.
     */
    public java.lang.String saveMergedBitmap(boolean broadcast) {
        return ImageEditActivity.saveBitmap(context, mergeBitmaps(), broadcast);
    }

    /**
     * Binding comes first because initData reads the bound views.
     */
    @Override
    protected void initViews(View rootView) {
        bindViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_image_edit;
    }

    /**
     * Render loop for DoodleView: while running is set, it locks the surface canvas, has the view
     * draw into it and posts the frame.
     */
    class DrawThread extends Thread {
        private SurfaceHolder holder;
        private DoodleView doodleView;
        private boolean running = false;

        public DrawThread(SurfaceHolder holder, DoodleView doodleView) {
            this.holder = holder;
            this.doodleView = doodleView;
        }

        public boolean isRunning() {
            return running;
        }

        public SurfaceHolder getHolder2() {
            return this.holder;
        }

        public void setRunning(boolean run) {
            this.running = run;
        }

        @Override
        public void run() {
            while (running) {
                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    // Locks the same holder the touch handler synchronizes on, so a frame is never
                    // drawn while a touch event is changing the shapes.
                    synchronized (holder) {
                        doodleView.onDraw(c);
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    //封装画板
    class DoodleView extends SurfaceView implements SurfaceHolder.Callback {

        public DrawThread drawThread;

        public DoodleView(Context context) {
            super(context);
            getHolder().addCallback(this);
            // The thread is bound to this view's holder, whose lock also guards onTouchEvent.
            drawThread = new DrawThread(getHolder(), this);
            setFocusable(true);
            setDrawingCacheEnabled(true);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            drawThread.setRunning(true);
            if (!drawThread.isRunning()) {
                drawThread.start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            drawThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    drawThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            if (drawMode == 6) {//若是马赛克的画/已不使用此模式
                if (sourceBitmap != null) {
                    canvas.drawBitmap(sourceBitmap, null, displayRect, null);
                }
                if (doodleBitmap != null) {
                    canvas.drawBitmap(doodleBitmap, null, displayRect, null);
                }
            } else {
                drawShapes(canvas);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int canvasWidth = right - left;
            int canvasHeight = bottom - top;
            int availableWidth = canvasWidth - canvasPadding * 2;
            int availableHeight = canvasHeight - canvasPadding * 2;

            float widthRatio = (float) availableWidth / imageWidth;
            float heightRatio = (float) availableHeight / imageHeight;
            //放大/缩小比例
            float scale = widthRatio < heightRatio ? widthRatio : heightRatio;

            int newWidth = (int) (imageWidth * scale);
            int newHeight = (int) (imageHeight * scale);
            int x = (canvasWidth - newWidth) / 2;
            int y = (canvasHeight - newHeight) / 2;
            displayRect.set(x, y, x + newWidth, y + newHeight);
        }

        /**
         * Under the holder lock, it starts a shape for the current drawMode on touch-down, grows
         * it on move, and on touch-up in text mode asks for the text. It always returns true so
         * later events of the gesture are still delivered.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {//画图touch事件
            synchronized (drawThread.getHolder2()) {
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // Maps a touch to image pixels through displayRect; with the layout example above,
                // scaleRatio is 823/1080, and a touch at (500, 700) gives about (488, 894). Only
                // mosaic paths use these values; other shapes keep raw view coordinates.
                float scaleRatio = (float) (displayRect.right - displayRect.left) / (float) imageWidth;
                int imageX = (int) ((touchX - displayRect.left) / scaleRatio);
                int imageY = (int) ((touchY - displayRect.top) / scaleRatio);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击屏幕的事件
                    if (drawMode == 2) {//已使用此模式，传递坐标画箭头
                        currentShape = new ArrowShape();
                        ((ArrowShape) currentShape).getStartPoint().setX(event.getX());
                        ((ArrowShape) currentShape).getStartPoint().setY(event.getY());
                    }
                    if (drawMode == 1) {//已使用此模式，手写涂鸦画图
                        currentShape = new FreehandShape();
                        ((FreehandShape) currentShape).getPath().moveTo(event.getX(), event.getY());
                        ((FreehandShape) currentShape).getPath().lineTo(event.getX(), event.getY());
                    }
                    if (drawMode == 3) {//已使用此模式，画矩阵
                        currentShape = new RectShape();
                        ((RectShape) currentShape).setLeftTop(new ShapePoint(event.getX(), event.getY()));
                    }
                    if (drawMode == 4) {//已使用此模式，画圆
                        currentShape = new CircleShape();
                        ((CircleShape) currentShape).getStartPoint().setX(event.getX());
                        ((CircleShape) currentShape).getStartPoint().setY(event.getY());

                    }
                    if (drawMode == 6) {//马赛克
                        // Mosaic paths are recorded in image coordinates, and the mosaic shape is
                        // added to the list here.
                        freePath = new Path();
                        freePath.moveTo(imageX, imageY);
                        MosaicShape mosaicShape = new MosaicShape();
                        if (freeDrawMode) {
                            mosaicShape.setPath(freePath);
                            mosaicShape.setMode(0);//马赛克
                            shapes.add(mosaicShape);
                        } else {
                            mosaicShape.setPath(freePath);
                            mosaicShape.setMode(1);
                            shapes.add(mosaicShape);
                        }
                    }
                    if (drawMode == 7) {
                        // Only the position is kept here; the text shape is created on touch-up
                        // once the dialog is confirmed.
                        textX = event.getX();
                        textY = event.getY();
                    }
                    // In every mode other than text and -1, the current shape is recolored and
                    // appended on each touch-down.
                    if (drawMode != 7 && drawMode != -1) {
                        currentShape.setColor(penColor);
                        shapes.add(currentShape);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动事件
                    if (drawMode == 1) {
                        ((FreehandShape) currentShape).getPath().lineTo(event.getX(), event.getY());
                        ((FreehandShape) currentShape).getPaths().add(((FreehandShape) currentShape).getPath());
                    }
                    if (drawMode == 2) {
                        ((ArrowShape) currentShape).getEndPoint().setX(event.getX());
                        ((ArrowShape) currentShape).getEndPoint().setY(event.getY());
                        ShapePoint point1 = ((ArrowShape) currentShape).getStartPoint();
                        ShapePoint point2 = ((ArrowShape) currentShape).getEndPoint();
                        ((ArrowShape) currentShape).setStartPoint(point1);
                        ((ArrowShape) currentShape).getPath().moveTo(point1.getX(), point1.getY());
                        ((ArrowShape) currentShape).getPath().lineTo(point2.getX(), point2.getY());
                    }
                    if (drawMode == 3) {
                        float sx = ((RectShape) currentShape).getStartPoint().getX();
                        float sy = ((RectShape) currentShape).getStartPoint().getY();
                        float x = event.getX();
                        float y = event.getY();
                        //左下
                        if (sx < x && sy > y) {
                            ((RectShape) currentShape).setLeftTop(new ShapePoint(sx, y));
                            ((RectShape) currentShape).setRightBottom(new ShapePoint(x, sy));
                        }
                        //左上
                        if (sx < x && sy < y) {
                            ((RectShape) currentShape).setLeftTop(new ShapePoint(sx, sy));
                            ((RectShape) currentShape).setRightBottom(new ShapePoint(event.getX(), event.getY()));
                        }
                        //右下
                        if (sx > x && sy > y) {
                            ((RectShape) currentShape).setLeftTop(new ShapePoint(x, y));
                            ((RectShape) currentShape).setRightBottom(new ShapePoint(sx, sy));
                        }
                        //右上
                        if (sx > x && sy < y) {
                            ((RectShape) currentShape).setLeftTop(new ShapePoint(x, sy));
                            ((RectShape) currentShape).setRightBottom(new ShapePoint(sx, y));
                            ((RectShape) currentShape).getPath().addRect(x, sy, sx, y, Path.Direction.CW);
                        }
                    }
                    if (drawMode == 4) {
                        float sx = ((CircleShape) currentShape).getStartPoint().getX();
                        float sy = ((CircleShape) currentShape).getStartPoint().getY();
                        float x = event.getX();
                        float y = event.getY();
                        // The drag is the circle's diameter: start (0, 0) to (60, 80) gives a
                        // distance of 100, radius 50 and center (30, 40).
                        float distance = (float) (Math.sqrt(Math.pow((sx - x), 2) + Math.pow((sy - y), 2))) / 2;
                        ((CircleShape) currentShape).setCenterX((sx + x) / 2);
                        ((CircleShape) currentShape).setCenterY((sy + y) / 2);
                        ((CircleShape) currentShape).setRadius(distance);
                    }
                    if (drawMode == 6) {//已不使用此模式
                        freePath.lineTo(imageX, imageY);
                        renderShapes();
                    }
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (drawMode == 7) {
                        // The dialog is built at touch-up, so the point saved at touch-down is
                        // used once the user confirms.
                        final View dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialog_edittext, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("请输入文字").setView(dialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText editText = dialogView.findViewById(ViewIds.et_text);
                                // Trimmed input that is empty or only whitespace adds no shape.
                                String textContent = editText.getText().toString().trim();
                                if (!TextUtils.isEmpty(textContent)) {
                                    TextShape textShape = new TextShape();
                                    textShape.getPosition().setX(textX);
                                    textShape.getPosition().setY(textY);
                                    textShape.setText(textContent);
                                    textShape.setColor(penColor);
                                    shapes.add(textShape);
                                    invalidate();
                                }
                            }
                        }).setCancelable(true);
                        builder.show();
                    }
                }
            }
            return true;
        }

        //负责渲染图像的操作
        private void renderShapes() {
            if (imageWidth > 0 && imageHeight > 0) {
                if (doodleBitmap != null) {
                    doodleBitmap.recycle();
                }
                doodleBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Bitmap shapeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shapeBitmap);

                for (int i = 0; i < shapes.size(); i++) {
                    DoodleShape doodleShape = (DoodleShape) shapes.get(i);
                    if (doodleShape instanceof FreehandShape) {
                        ArrayList<Path> paths = ((FreehandShape) doodleShape).getPaths();
                        for (Path path2 : paths) {
                            paint.setColor(doodleShape.getColor());
                            canvas.drawPath(path2, paint);
                        }
                    } else if (doodleShape instanceof TextShape) {
                        TextShape textShape = (TextShape) doodleShape;
                        ShapePoint point = textShape.getPosition();
                        String text = textShape.getText();
                        int textPenColor = doodleShape.getColor();
                        Paint textPaint = new Paint();
                        textPaint.setTextSize(textSize);
                        textPaint.setStrokeWidth(1);
                        // Unlike drawShapes, the flattened text gets a one-pixel white shadow.
                        textPaint.setShadowLayer(1, 0, 1, Color.WHITE);
                        textPaint.setAntiAlias(true);
                        textPaint.setDither(true);
                        //设置画笔模式为填充
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setStrokeJoin(Paint.Join.ROUND);
                        textPaint.setStrokeCap(Paint.Cap.ROUND);
                        textPaint.setColor(textPenColor);
                        canvas.drawText(text, point.getX(), point.getY(), textPaint);
                    } else if (doodleShape instanceof ArrowShape) {
                        ArrowShape arrowShape = (ArrowShape) doodleShape;
                        int startX = (int) arrowShape.getStartPoint().getX();
                        int startY = (int) arrowShape.getStartPoint().getY();
                        int endX = (int) arrowShape.getEndPoint().getX();
                        int endY = (int) arrowShape.getEndPoint().getY();
                        paint.setColor(doodleShape.getColor());
                        drawArrow(canvas, startX, startY, endX, endY);
                    } else if (doodleShape instanceof RectShape) {
                        RectShape rectShape = (RectShape) doodleShape;
                        ShapePoint point1 = rectShape.getLeftTop();
                        ShapePoint point2 = rectShape.getRightBottom();
                        paint.setColor(doodleShape.getColor());
                        RectF rectF = new RectF(point1.getX(), point1.getY(), point2.getX(), point2.getY());
                        canvas.drawRect(rectF, paint);
                    } else if (doodleShape instanceof CircleShape) {
                        CircleShape circleShape = (CircleShape) doodleShape;
                        paint.setColor(doodleShape.getColor());
                        canvas.drawCircle(circleShape.getCenterX(), circleShape.getCenterY(), circleShape.getRadius(), paint);
                    } else if (doodleShape instanceof MosaicShape) {
                        Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        mosaicPaint.setStyle(Paint.Style.STROKE);
                        mosaicPaint.setAntiAlias(true);
                        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
                        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
                        mosaicPaint.setPathEffect(new CornerPathEffect(10));
                        mosaicPaint.setStrokeWidth(20);
                        mosaicPaint.setColor(Color.BLUE);
                        canvas.drawPath(((MosaicShape) doodleShape).getPath(), mosaicPaint);
                        canvas.setBitmap(doodleBitmap);
                        canvas.drawARGB(0, 0, 0, 0);
                        canvas.drawBitmap(mosaicBitmap, 0, 0, null);
                        mosaicPaint.reset();
                        mosaicPaint.setAntiAlias(true);
                        mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        canvas.drawBitmap(shapeBitmap, 0, 0, mosaicPaint);
                        mosaicPaint.setXfermode(null);
                    } else {
                        paint.setColor(doodleShape.getColor());
                        canvas.drawPath(doodleShape.getPath(), paint);
                    }
                    if (drawMode != 6) {//如果不是个马赛克
                        canvas.setBitmap(doodleBitmap);
                        canvas.drawARGB(0, 0, 0, 0);
                        paint.setColor(doodleShape.getColor());
                        // A paint's color does not tint a plain bitmap draw; only its alpha
                        // applies here.
                        canvas.drawBitmap(shapeBitmap, 0, 0, paint);
                    }
                    canvas.save();
                }
            }
        }

        /**
         * Live pass onto the surface canvas in view coordinates, called from onDraw for every
         * frame. It mirrors renderShapes without the mosaic masking; any other shape type,
         * MosaicShape included, is stroked from its path with the shared paint.
         */
        private void drawShapes(Canvas canvas) {
            for (int i = 0; i < shapes.size(); i++) {
                DoodleShape doodleShape = (DoodleShape) shapes.get(i);
                if (doodleShape instanceof FreehandShape) {
                    ArrayList<Path> paths = ((FreehandShape) doodleShape).getPaths();
                    for (Path path2 : paths) {
                        paint.setColor(doodleShape.getColor());
                        canvas.drawPath(path2, paint);
                    }
                } else if (doodleShape instanceof TextShape) {
                    TextShape textShape = (TextShape) doodleShape;
                    ShapePoint point = textShape.getPosition();
                    String text = textShape.getText();
                    int textPenColor = doodleShape.getColor();
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(textSize);
                    textPaint.setStrokeWidth(1);
                    textPaint.setAntiAlias(true);
                    textPaint.setDither(true);
                    //设置画笔模式为填充
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    textPaint.setStrokeJoin(Paint.Join.ROUND);
                    textPaint.setStrokeCap(Paint.Cap.ROUND);
                    textPaint.setColor(textPenColor);
                    canvas.drawText(text, point.getX(), point.getY(), textPaint);
                } else if (doodleShape instanceof ArrowShape) {
                    ArrowShape arrowShape = (ArrowShape) doodleShape;
                    int startX = (int) arrowShape.getStartPoint().getX();
                    int startY = (int) arrowShape.getStartPoint().getY();
                    int endX = (int) arrowShape.getEndPoint().getX();
                    int endY = (int) arrowShape.getEndPoint().getY();
                    paint.setColor(doodleShape.getColor());
                    drawArrow(canvas, startX, startY, endX, endY);
                } else if (doodleShape instanceof RectShape) {
                    RectShape rectShape = (RectShape) doodleShape;
                    ShapePoint point1 = rectShape.getLeftTop();
                    ShapePoint point2 = rectShape.getRightBottom();
                    paint.setColor(doodleShape.getColor());
                    RectF rectF = new RectF(point1.getX(), point1.getY(), point2.getX(), point2.getY());
                    canvas.drawRect(rectF, paint);
                } else if (doodleShape instanceof CircleShape) {
                    CircleShape circleShape = (CircleShape) doodleShape;
                    paint.setColor(doodleShape.getColor());
                    canvas.drawCircle(circleShape.getCenterX(), circleShape.getCenterY(), circleShape.getRadius(), paint);
                } else {
                    paint.setColor(doodleShape.getColor());
                    canvas.drawPath(doodleShape.getPath(), paint);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_cancle) {
            finish();
        } else if (v.getId() == ViewIds.tv_graf) {
            grafText.setSelected(true);
            grafText.setTextSize(20f);
            clipText.setSelected(false);
            clipText.setTextSize(18f);
            grafLayout.setVisibility(View.VISIBLE);
            clipLayout.setVisibility(View.INVISIBLE);
        } else if (v.getId() == ViewIds.tv_clip) {
            // Flattens the doodles and merges them with the source so the crop page shows the
            // edited image. rotatedBitmap is set to the merged image, so rotate and restore keep
            // the doodles.
            doodleView.renderShapes();
            // The merge runs on the UI thread between the wait dialog calls, and it leaves
            // resultBitmap set for the crop view.
            showWaitDialog();
            mergeBitmaps();
            dismissTipDialog();
            clipZoomView.setImageBitmap(resultBitmap);
            rotatedBitmap = resultBitmap;
            rotation = 0;
            clipText.setSelected(true);
            clipText.setTextSize(20f);
            grafText.setSelected(false);
            grafText.setTextSize(18f);
            grafLayout.setVisibility(View.INVISIBLE);
            clipLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == ViewIds.tv_send) {
            saveAndFinish(false);
        } else if (v.getId() == ViewIds.iv_cancle) {
            // Undo first leaves move mode and returns to freehand, then drops only the newest
            // shape and re-renders; with no shapes it changes only the mode.
            if (zoomIcon.getVisibility() == View.VISIBLE) {
                zoomIcon.setVisibility(View.GONE);
                moveIcon.setSelected(false);
            }
            drawMode = 1;
            toolAdapter.setSelectedPosition(0);
            toolAdapter.notifyDataSetChanged();
            if (shapes.size() > 0) {
                shapes.remove(shapes.size() - 1);
                doodleView.renderShapes();
                doodleView.invalidate();
            }
        } else if (v.getId() == ViewIds.iv_move) {
            // Runs only when move mode is not already on: it clears the tool selection, resets the
            // zoom and shows the merged image in zoomIcon. The saved file exists only to produce
            // resultBitmap and is deleted right after.
            if (!moveIcon.isSelected()) {
                toolAdapter.setSelectedPosition(-1);
                toolAdapter.notifyDataSetChanged();
                zoomHelper.setScale(1);
                zoomIcon.setVisibility(View.VISIBLE);
                moveIcon.setSelected(true);
                doodleView.renderShapes();
                showWaitDialog();
                String path = saveMergedBitmap(false);
                dismissTipDialog();
                zoomIcon.setImageBitmap(resultBitmap);
                new File(path).delete();
            }
        } else if (v.getId() == ViewIds.tv_rotate) {
            // Rotations accumulate: three taps give 270, and restore then rotates by -270 to undo
            // them in one step.
            rotation += 90f;
            rotatedBitmap = BitmapRotator.rotateBitmap(rotatedBitmap, 90f);
            clipZoomView.setImageBitmap(rotatedBitmap);
            clipZoomView.reset();
        } else if (v.getId() == ViewIds.tv_restore) {
            // 直接恢复到原始角度
            rotatedBitmap = BitmapRotator.rotateBitmap(rotatedBitmap, -rotation);
            clipZoomView.setImageBitmap(rotatedBitmap);
            clipZoomView.reset();
            rotation = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        if (doodleBitmap != null) {
            doodleBitmap.recycle();
        }
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        doodleView.surfaceDestroyed(doodleView.getHolder());
    }

    @Override
    public void onPause() {
        super.onPause();
        doodleView.surfaceDestroyed(doodleView.getHolder());
    }

    @Override
    public void onStop() {
        super.onStop();
        doodleView.surfaceDestroyed(doodleView.getHolder());
    }

    @Override
    public void onAction(View view, Object data) {
        int pos = (int) data;
        if (zoomIcon.getVisibility() == View.VISIBLE) {
            zoomIcon.setVisibility(View.GONE);
            moveIcon.setSelected(false);
        }

        switch (pos) {
            case 0:
                drawMode = 1;
                toolAdapter.setSelectedPosition(0);
                toolAdapter.notifyDataSetChanged();
                break;
            case 1:
                drawMode = 2;
                toolAdapter.setSelectedPosition(1);
                toolAdapter.notifyDataSetChanged();
                break;
            case 2:
                drawMode = 3;
                toolAdapter.setSelectedPosition(2);
                toolAdapter.notifyDataSetChanged();
                break;
            case 3:
                drawMode = 4;
                toolAdapter.setSelectedPosition(3);
                toolAdapter.notifyDataSetChanged();
                break;
            case 4:
                drawMode = -1;
                Toast.makeText(context, "开发中,尽请期待...", Toast.LENGTH_SHORT).show();
                toolAdapter.setSelectedPosition(4);
                toolAdapter.notifyDataSetChanged();
                break;
            case 5:
                drawMode = -1;
                Toast.makeText(context, "开发中,尽请期待...", Toast.LENGTH_SHORT).show();
                toolAdapter.setSelectedPosition(5);
                toolAdapter.notifyDataSetChanged();
                break;
            case 6:
                drawMode = 7;
                toolAdapter.setSelectedPosition(6);
                toolAdapter.notifyDataSetChanged();
                break;
            //画笔的颜色变化
            case 10:
                // The shared paint is updated along with penColor, so live drawing switches color
                // before a new shape sets it.
                penColor = 0xFFFF0000;
                paint.setColor(0xFFFF0000);
                colorAdapter.setSelectedPosition(0);
                colorAdapter.notifyDataSetChanged();
                break;
            case 11:
                penColor = 0xFF00FF00;
                paint.setColor(0xFF00FF00);
                colorAdapter.setSelectedPosition(1);
                colorAdapter.notifyDataSetChanged();
                break;
            case 12:
                penColor = 0xFF0000FF;
                paint.setColor(0xFF0000FF);
                colorAdapter.setSelectedPosition(2);
                colorAdapter.notifyDataSetChanged();
                break;
            case 13:
                penColor = 0xFFFFFF00;
                paint.setColor(0xFFFFFF00);
                colorAdapter.setSelectedPosition(3);
                colorAdapter.notifyDataSetChanged();
                break;
            case 14:
                penColor = 0xFFFF7F00;
                paint.setColor(0xFFFF7F00);
                colorAdapter.setSelectedPosition(4);
                colorAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Draws a line plus a triangular head whose tip is the end point. With strokeWidth 10, the
     * head is 20 long and 8 to each side: a 0,0 to 100,0 arrow gets base corners (80, -8) and (80,
     * 8). The shared paint is a stroke, so the triangle is outlined.
     */
    public void drawArrow(Canvas canvas, int startX, int startY, int endX, int endY) {
        double arrowWidth = strokeWidth * 2;
        double lineWidth = strokeWidth - 2;
        // Half-angle of the head, atan(8/20) or about 21.8 degrees; arrowLength is the hypotenuse,
        // sqrt(464) or about 21.54, so each side of the head reaches exactly 20 back along the
        // shaft.
        double angle = Math.atan(lineWidth / arrowWidth);
        double arrowLength = Math.sqrt(lineWidth * lineWidth + arrowWidth * arrowWidth);
        int deltaX = endX - startX;
        int deltaY = endY - startY;
        double[] rotatedC, rotatedD;
        rotatedC = rotateVector(deltaX, deltaY, angle, true, arrowLength);
        rotatedD = rotateVector(deltaX, deltaY, -angle, true, arrowLength);
        double x3 = endX - rotatedC[0];
        double y3 = endY - rotatedC[1];
        double x4 = endX - rotatedD[0];
        double y4 = endY - rotatedD[1];
        // intValue truncates toward zero, so corners move by under a pixel toward zero.
        Double X3 = new Double(x3);
        int X3_ = X3.intValue();
        Double Y3 = new Double(y3);
        int Y3_ = Y3.intValue();
        Double X4 = new Double(x4);
        int X4_ = X4.intValue();
        Double Y4 = new Double(y4);
        int Y4_ = Y4.intValue();
        // 画线
        canvas.drawLine(startX, startY, endX, endY, paint);
        Path triangle = new Path();
        triangle.moveTo(endX, endY);
        triangle.lineTo(X3_, Y3_);
        triangle.lineTo(X4_, Y4_);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }

    /**
     * Draws sourceBitmap and then doodleBitmap at the origin into a new image-sized resultBitmap,
     * keeps it in the field and returns it. It returns null if either input is missing.
     */
    public android.graphics.Bitmap mergeBitmaps() {
        if (sourceBitmap != null && doodleBitmap != null) {
            resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            canvas.drawBitmap(doodleBitmap, 0, 0, null);
            canvas.save();
            return resultBitmap;
        }
        return null;
    }

    /**
     * Applies the standard 2D rotation matrix to the vector, then, when shouldScale is set,
     * normalizes it and multiplies by scale. With shouldScale false the array is returned as
     * allocated, {0, 0}.
     */
    public double[] rotateVector(int initialX, int initialY, double angle, boolean shouldScale, double scale) {
        double x, y;
        double[] Rot_Matirx = new double[2];
        x = initialX * Math.cos(angle) - initialY * Math.sin(angle);
        y = initialX * Math.sin(angle) + initialY * Math.cos(angle);
        if (shouldScale) {
            // A zero input vector, such as an arrow whose end equals its start, has magnitude 0;
            // the division then yields NaN, and Double.intValue in drawArrow turns NaN into 0.
            double imagnitude = Math.sqrt(x * x + y * y);
            x = (x / imagnitude) * scale;
            y = (y / imagnitude) * scale;
            // 这个函数的意思是用一个2维向量的double[]来保存这个旋转了的向量。
            Rot_Matirx[0] = x;
            Rot_Matirx[1] = y;
        }
        return Rot_Matirx;
    }
}
