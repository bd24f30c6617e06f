/*
 * Shows a QR business card for an account, plus a camera scan mode; a checkbox switches between
 * the two once camera and storage permissions are granted. initContent picks the account id, binds
 * the views, loads the contact name and logo, and renders the QR bitmap. onResume opens the camera
 * when the preview surface is ready, either directly or later from surfaceCreated, and onPause
 * quits the capture handler and closes the camera. The top bar menu either saves the QR bitmap to
 * storage or opens a picture selector, depending on the mode. A picked gallery image is decoded in
 * onActivityResult and passed to handleDecodeResult, which beeps, vibrates and hands the result to
 * QrCodeScanner.
 */
package com.calnonia.plugin.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.LXContactLogo;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.CloudContactLoader;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import app.chat.media.PicSelector;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.RawRes;
import app.ids.ViewIds;
import app.logging.Logger;
import account.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class CardDetailActivity
    extends CaptureActivityDeprecated
    implements SurfaceHolder.Callback, View.OnClickListener {
  /**
   * Both menus have one entry. showMoreMenu uses saveMenuItems when the checkbox is checked (card
   * mode) and pickMenuItems otherwise, so index 0 means a different action in each mode.
   */
  private static String[] pickMenuItems = new String[]{"从相册选取二维码"};
  private static String[] saveMenuItems = new String[]{"保存二维码名片"};
  private Topbar topBar;
  private LXContactLogo contactLogo;
  private TextView contactNameView;
  private ImageView bigCardImage;
  private RelativeLayout scanFrame;
  private ImageView sweepIcon;
  private LinearLayout checkLayout;
  private CheckBox checkBox;
  private ImageView qrCodeIcon;
  private CloudContact contact;
  private long accountId;
  private CaptureActivityHandler captureHandler;
  private ViewfinderView viewfinderView;
  /**
   * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to choose between
   * opening the camera now and waiting for the surface callback.
   */
  private boolean surfaceReady;
  private Vector decodeFormats;
  private String characterSet;
  private InactivityTimer inactivityTimer;
  private MediaPlayer beepPlayer;
  private boolean playBeep;
  private boolean vibrate;
  /**
   * Rendered in initContent, reused by the save menu action, and recycled in onDestroy.
   */
  private Bitmap qrBitmap;
  private ListMenuDialog menuDialog;
  /**
   * Ends with a separator, so a file name can be appended directly, as the save toast does.
   */
  private final String picturePath = StoragePaths.getYbDirFor("PICTURE") + File.separator;

  private final int loadingMessage = 0x44e;
  /**
   * Same value as the literal 0x44f that loadContact posts and mainHandler checks.
   */
  private final int contactLoadedMessage = 0x44f;

  /**
   * Built during activity construction, so it handles messages on that thread's looper. The loader
   * callback posts 0x44f here instead of touching views itself. The contact null check skips the
   * refresh when no contact was found.
   */
  private Handler mainHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0x44f && contact != null) {
        contactNameView.setText(contact.getName());
        contactLogo.bindLogoClickable(accountId, contact.getId(), contact.getLogo(), true, false);
        contactLogo.setSourceType("2");
      }
    }
  };

  private void showQrCode() {
    // The size is 200 dp converted to pixels. If createQrCode returns null, the image view keeps
    // its previous content and qrBitmap stays null.
    qrBitmap = CaptureActivityDeprecated.createQrCode(accountId, DensityUtil.dpToPx(this, 200), false);
    if (qrBitmap != null) {
      bigCardImage.setImageBitmap(qrBitmap);
    }
  }

  private void initBeepPlayer() {
    // Builds at most one player, and only while onResume has left playBeep true.
    if (!playBeep || beepPlayer != null) {
      return;
    }
    // Lets the volume keys adjust the music stream, which is the stream the beep plays on.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    beepPlayer = new MediaPlayer();
    beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    beepPlayer.setOnCompletionListener(beepCompletionListener);

    AssetFileDescriptor file = getResources().openRawResourceFd(RawRes.beep);
    try {
      beepPlayer.setDataSource(file.getFileDescriptor(),
          file.getStartOffset(), file.getLength());
      file.close();
      beepPlayer.setVolume(0.1f, 0.1f);
      beepPlayer.prepare();
    } catch (IOException e) {
      // If loading fails, the field is cleared, so playBeepAndVibrate skips the sound but still
      // vibrates.
      beepPlayer = null;
    }
  }

  private final MediaPlayer.OnCompletionListener beepCompletionListener =
      new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          // Rewinds after each play, so the next start() plays the beep from the beginning.
          mediaPlayer.seekTo(0);
        }
      };

  private void playBeepAndVibrate() {
    if (playBeep && beepPlayer != null) {
      beepPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(200L);
    }
  }

  /**
   * An IOException or RuntimeException from opening the driver returns silently. captureHandler
   * then stays null, so getHandler returns null.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.getInstance().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      return;
    } catch (RuntimeException e) {
      return;
    }
    // onPause nulls this field, so each successful camera open after a pause creates a fresh
    // handler.
    if (captureHandler == null) {
      captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  private void showMoreMenu() {
    // The checkbox state is read when the menu opens, which fixes what index 0 will do.
    menuDialog = new ListMenuDialog(context, checkBox.isChecked() ? saveMenuItems : pickMenuItems);
    menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
      @Override
      public void onItemSelected(BaseAdapter baseAdapter, int i) {
        onMenuItemSelected(i);
      }
    });
    menuDialog.showAtBottom();
  }

  private void onMenuItemSelected(int index) {
    if (index == 0) {
      if (checkBox.isChecked()) {
        // Always writes to myQRCode.png under picturePath, replacing any earlier save. The toast
        // appears only when saveBitmap returns true.
        if (saveBitmap(qrBitmap, picturePath, "myQRCode.png")) {
          Toast.makeText(context, "文件存储到 ：" + picturePath + "myQRCode.png", Toast.LENGTH_SHORT).show();
        }
      } else {
        PicSelector.getInstance().selectPicDefault(context, false);
      }
    }
  }

  private void initViews(View rootView) {
    topBar = (Topbar) findView(ViewIds.topbar);
    contactLogo = (LXContactLogo) findView(ViewIds.iv_small_card);
    contactNameView = (TextView) findView(ViewIds.tv_contact_name);
    bigCardImage = (ImageView) findView(ViewIds.iv_big_card);
    viewfinderView = (ViewfinderView) findView(ViewIds.viewfinder_view);
    scanFrame = (RelativeLayout) findView(ViewIds.scanFrame);
    sweepIcon = (ImageView) findView(ViewIds.iv_sweep);
    checkLayout = (LinearLayout) findView(ViewIds.ll_check);
    checkBox = (CheckBox) findView(ViewIds.check_btn);
    qrCodeIcon = (ImageView) findView(ViewIds.iv_qr_code);
    // Tapping the mode switch only requests permissions under code 2001. The mode actually flips
    // in onPermissionResult, and only when every permission was granted.
    checkLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestPermissions(2001, IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
      }
    });

    // Makes the initial icons and visibility match the checkbox's starting state.
    updateModeUi();
  }

  private void loadContact() {
    // The current user's own contact comes straight from AccountManager, with no loader call.
    if (accountId == AccountManager.getInstance().getCurrentAccountId()) {
      contact = AccountManager.getInstance().getCurrentAccount();
      mainHandler.sendEmptyMessage(0x44f);
    } else {
      CloudContactLoader contactLoader = CloudContactLoader.getInstance();
      // A non-null return value is shown right away, and the callback may also deliver a contact
      // later. Both paths post 0x44f, so the name and logo can be refreshed twice.
      contact = contactLoader.getCloudContactSimple(accountId, -1L, new CloudContactLoader.ContactCallback() {
        @Override
        public void onContactLoaded(CloudContact cloudContact) {
          if (cloudContact != null) {
            contact = cloudContact;
            mainHandler.sendEmptyMessage(0x44f);
          }
        }
      });
      if (contact != null) {
        mainHandler.sendEmptyMessage(0x44f);
      }
    }
  }

  private void initTopBar() {
    topBar.setTitle("二维码名片");
    topBar.setVisibilities(true, false, true);
    topBar.setIcons(0, 0, DrawableIds.top_point_menu);
    topBar.setmListener(new Topbar.TopbarListener() {
      @Override
      public void onBackClick(View view) {
        finish();
      }

      @Override
      public void onRightClick(View view) {
      }

      // The menu opens from onMiddleClick; onRightClick does nothing.
      @Override
      public void onMiddleClick(View view) {
        showMoreMenu();
      }
    });
  }

  /**
   * Creates missing directories and the file, then writes the bytes from BitmapUtil.toByteArray.
   * FileOutputStream truncates any existing content. Any exception is printed and turned into a
   * false result.
   */
  private boolean saveBitmap(Bitmap bitmap, String path, String filename) {
    try {
      File dirFile = new File(path);
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }
      File myCaptureFile = new File(path, filename);
      if (!myCaptureFile.exists()) {
        myCaptureFile.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(myCaptureFile);
      try {
        byte[] data = BitmapUtil.toByteArray(bitmap);
        fos.write(data);
        fos.flush();
      } finally {
        // Closes the stream even when the write fails; the exception then reaches the outer catch,
        // which returns false.
        fos.close();
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Checked means card mode: the big QR image is shown and the scan frame hidden. Unchecked means
   * scan mode, with the reverse visibility. The two icons swap their selected and unselected
   * drawables to match.
   */
  private void updateModeUi() {
    boolean checked = checkBox.isChecked();
    if (checked) {
      sweepIcon.setImageResource(DrawableIds.icon_sweep_unselect);
      qrCodeIcon.setImageResource(DrawableIds.icon_qr_code_select);
      bigCardImage.setVisibility(View.VISIBLE);
      scanFrame.setVisibility(View.GONE);
    } else {
      sweepIcon.setImageResource(DrawableIds.icon_sweep_select);
      qrCodeIcon.setImageResource(DrawableIds.icon_qr_code_unselect);
      bigCardImage.setVisibility(View.GONE);
      scanFrame.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initContent(View rootView) {
    // Without a login, the activity redirects and finishes. It returns before any view is bound or
    // the camera is set up.
    if (!KeyboardUtil2.isLoggedIn()) {
      KeyboardUtil2.redirectToLogin();
      finish();
      return;
    }
    // With no "accountId" extra, the card shows the current account.
    accountId = getIntent().getLongExtra("accountId", AccountManager.getInstance().getCurrentAccountId());
    initViews(rootView);
    initTopBar();
    loadContact();

    CameraManager.init(getApplication());
    // Starting false makes the first onResume register the surface callback instead of opening the
    // camera on a surface that doesn't exist yet.
    surfaceReady = false;
    inactivityTimer = new InactivityTimer(this);
    showQrCode();
  }

  @Override
  public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
    // Only request 2001 toggles the mode. The method returns true for every request code.
    if (requestCode == 2001) {
      if (allGranted(grantResults)) {
        checkBox.setChecked(!checkBox.isChecked());
        updateModeUi();
      }
    }
    return true;
  }

  @Override
  public void resetViewfinder() {
    viewfinderView.resetResultBitmap();
  }

  @Override
  public Handler getHandler() {
    return captureHandler;
  }

  @Override
  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.friends_fl_activity_card_detail;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // The first path in the "images_strlist" extra is decoded. A null result shows a dialog
        // whose buttons do nothing, and missing data shows a toast.
        case 17012:
          if (data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images_strlist");
            if (images != null && !images.isEmpty()) {
              String path = images.get(0);
              Result result = QrCodeScanner.getInstance().decodeQrCodeFromFile(path);
              if (result != null) {
                handleDecodeResult(result, null);
              } else {
                LXDialog_Deprecated dialog = new LXDialog_Deprecated(context, "提示", "无法识别二维码。", LXDialog_Deprecated.MODE.SINGLE_OK);
                dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
                  @Override
                  public void onPositiveClick() {
                  }

                  @Override
                  public void onNegativeClick() {
                  }
                });
                dialog.show();
              }
            } else {
              Logger.showToast(context, "参数错误，请重试");
            }
          } else {
            Logger.showToast(context, "参数错误，请重试");
          }
          break;
      }
    }
    // Runs for every request and result code, including cancelled results.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    int viewId = view.getId();
  }

  @Override
  protected void onDestroy() {
    // All release steps share one try, so an exception skips the later steps. super.onDestroy
    // still runs afterwards.
    try {
      if (inactivityTimer != null) {
        inactivityTimer.shutdown();
      }
      if (qrBitmap != null && !qrBitmap.isRecycled()) {
        qrBitmap.recycle();
      }
      if (beepPlayer != null) {
        beepPlayer.release();
        beepPlayer = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Quits the decode handler before the camera closes. Nulling it lets initCamera build a new
    // one on the next resume.
    if (captureHandler != null) {
      captureHandler.quit();
      captureHandler = null;
    }
    CameraManager.getInstance().close();
    super.onPause();
  }

  @Override
  protected void onResume() {
    SurfaceView surfaceView = (SurfaceView) findViewById(ViewIds.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // If the surface survived the pause, the camera opens now. Otherwise surfaceCreated opens it,
    // and its surfaceReady check stops repeated callback registrations from opening it twice.
    if (surfaceReady) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
      // Needed for camera preview on older Android versions; newer ones ignore it.
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    decodeFormats = null;
    characterSet = null;
    playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    // Any ringer mode other than normal, such as silent or vibrate, turns off the beep for this
    // resume.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      playBeep = false;
    }
    // Must come after playBeep is set, because initBeepPlayer returns early when playBeep is
    // false.
    initBeepPlayer();
    vibrate = true;
    super.onResume();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (!surfaceReady) {
      surfaceReady = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The next surfaceCreated call opens the camera again.
    surfaceReady = false;
  }

  /**
   * Called with a null bitmap for gallery images. It reports activity to the inactivity timer,
   * gives sound and vibration feedback, and passes the result to QrCodeScanner.
   */
  public void handleDecodeResult(Result rawResult, Bitmap barcode) {
    inactivityTimer.onActivity();
    playBeepAndVibrate();
    QrCodeScanner.getInstance().handleScanResultOptions(context, rawResult, false);
  }

}
