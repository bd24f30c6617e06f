package valralia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnonia.socialconnect.R;

import app.base.BaseFragment;

import java.io.File;
import java.io.IOException;

/**
 * 拍照页：点击拍照按钮打开系统相机，拍好后以 type 1 和 back_with_token_photo 返回照片路径。
 */
public class PhotoFragment extends BaseFragment {

    private static final int REQUEST_CAMERA = 1002;

    private Button takePictureButton;
    private String photoPath;//系统相机写入的照片路径

    public static PhotoFragment newInstance() {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_take_sight;
    }

    @Override
    protected void initViews(View view) {
        takePictureButton = (Button) findViewById2(R.id.takepicture);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById2(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "系统相机不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        File imageFile;
        try {
            imageFile = File.createTempFile("img_" + System.currentTimeMillis(), ".jpg",
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        photoPath = imageFile.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, "com.calnonia.socialconnect.provider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureButton.setEnabled(false);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takePictureButton.setEnabled(true);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photoPath != null
                && new File(photoPath).length() > 0) {
            Intent result = new Intent();
            result.putExtra("type", 1);
            result.putExtra("back_with_token_photo", photoPath);
            finishWithResult(result);
        }
    }

    /**
     * 切换到拍照页时恢复拍照按钮。
     */
    public void refreshOnPageSelected() {
        if (takePictureButton != null) {
            takePictureButton.setEnabled(true);
        }
    }

    /**
     * 回到本页时恢复拍照按钮。
     */
    public void refreshOnRestart() {
        if (takePictureButton != null) {
            takePictureButton.setEnabled(true);
        }
    }
}
