/*
 * Builds a photo picker in code: a 完成 counter on top and a three-column grid fed by
 * PhotoGridAdapter. A background thread loads the images through AlbumLoader and puts an empty
 * ImageBean at index 0, the cell that opens the camera. It then hands the album to the adapter on
 * the UI thread. The adapter reports checks through PictureSelectListener, which maintains
 * selectedPaths, and reads the count back through SelectCounter. Tapping 完成 returns the selected
 * paths; a successful capture instead returns only the new photo's path, kept in cameraPath across
 * recreation.
 */
package com.calnonia.plugin.widget.view.selectphoto.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calnonia.core.model.ImageBean;
import com.calnonia.util.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.media.AlbumLoader;
import model.Album;

/**
 * 选图页：网格显示手机里的全部图片，第 0 格是拍照；最多选 PathConfig.pageSize 张（由调用方在打开前设置）。
 * 点“完成”或拍照成功后以 RESULT_OK 返回，所选图片的路径放在 "images_strlist"（ArrayList&lt;String&gt;）中。
 * intent 参数 "isShowGif" 为 true 时也列出 GIF。
 */
public class PicSelectAct extends Activity {

    /**
     * 已选张数，网格用来判断是否已到上限
     */
    public interface SelectCounter {
        /**
         * Lets the adapter check the limit without holding the selection list.
         */
        int getSelectedCount();
    }

    /**
     * 网格里某张图被选中/取消，以及选中数变化
     */
    public interface PictureSelectListener {
        void onPictureChecked(ImageBean image, boolean checked);

        void onSelectionChanged();
    }

    private static final int REQUEST_CAMERA = 1;

    /**
     * Keeps selection order; onPictureChecked keeps each path in it only once.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoGridAdapter adapter;
    private TextView doneText;
    /**
     * Absolute path of the file given to the camera, saved under "camera_path" so it survives
     * recreation while the camera is open.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here so onActivityResult still knows which file the camera wrote.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("camera_path");
        }
        final boolean showGif = getIntent().getBooleanExtra("isShowGif", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        doneText = new TextView(this);
        doneText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        doneText.setPadding(pad, pad, pad, pad);
        doneText.setTextSize(16);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing, so this button never returns an empty list.
                if (!selectedPaths.isEmpty()) {
                    finishWith(selectedPaths);
                }
            }
        });
        root.addView(doneText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Runs before the adapter exists, so the counter shows 0 from the start.
        updateDoneText();

        adapter = new PhotoGridAdapter(this, gridView, new SelectCounter() {
            @Override
            public int getSelectedCount() {
                return selectedPaths.size();
            }
        });
        adapter.setSelectionListener(new PictureSelectListener() {
            @Override
            public void onPictureChecked(ImageBean image, boolean checked) {
                if (checked) {
                    // The contains check keeps a path once even if the same check is reported
                    // twice.
                    if (!selectedPaths.contains(image.getPath())) {
                        selectedPaths.add(image.getPath());
                    }
                } else {
                    // Removes the first equal path; nothing happens if it is absent.
                    selectedPaths.remove(image.getPath());
                }
            }

            @Override
            public void onSelectionChanged() {
                updateDoneText();
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 格是拍照
                if (position == 0) {
                    openCamera();
                }
            }
        });

        // 查询媒体库较慢，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loader runs off the UI thread. Only the finished album crosses back through
                // runOnUiThread.
                AlbumLoader loader = new AlbumLoader();
                loader.loadAlbums(showGif);
                final Album all = new Album();
                // Index 0 is the position the click listener treats as the camera cell; count
                // includes it, so 30 photos give 31.
                all.images.add(new ImageBean());
                all.images.addAll(loader.getImages());
                all.count = all.images.size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the user has left, so a finishing screen is
                        // not fed.
                        if (!isFinishing()) {
                            adapter.setAlbum(all);
                        }
                    }
                });
            }
        }).start();
    }

    private void updateDoneText() {
        // Two selected with a limit of 9 reads 完成(2/9).
        doneText.setText("完成(" + selectedPaths.size() + "/" + PathConfig.pageSize + ")");
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles image capture, the tap is ignored.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        File imageFile;
        try {
            // createTempFile adds random digits after the prefix, so two captures in the same
            // millisecond still get distinct files.
            imageFile = File.createTempFile("img_" + System.currentTimeMillis(), ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        cameraPath = imageFile.getAbsolutePath();
        // The camera app writes through this content URI; the write-permission flag grants it that
        // access.
        Uri uri = FileProvider.getUriForFile(this, "com.calnonia.socialconnect.provider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the screen open. On success the grid selection is ignored and
        // only the photo is returned.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null) {
            List<String> list = new ArrayList<>();
            list.add(cameraPath);
            finishWith(list);
        }
    }

    private void finishWith(List<String> paths) {
        Intent result = new Intent();
        // putStringArrayListExtra needs an ArrayList, so the List is copied into one.
        result.putStringArrayListExtra("images_strlist", new ArrayList<>(paths));
        setResult(RESULT_OK, result);
        finish();
    }
}
