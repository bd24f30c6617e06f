/*
 * Static Android helpers cover regex input checks, soft-keyboard show and hide, toasts, and
 * intents for a browser, a help page and app settings. They also check storage space, choose a
 * camera picture size and read device and OS details. Delayed keyboard calls start a worker thread
 * that posts back to the UI thread. Several helpers use AccountManager.getInstance() as their
 * Context. Device identity flows from getMobileId to getUniqueId, which prefers the Android ID and
 * falls back to getUuid, built from the SIM serial, the Wi-Fi MAC and a build-derived code.
 */
package com.calnonia.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import account.AccountManager;
import app.constants.AppInfo;
import app.constants.AppUrls;
import logging.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class KeyboardUtil2 {
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String logTag = "e";
	
	/**
	 * True only when the top task's package starts with "com.calnonia." and the screen is on.
	 */
	public static boolean isAppActiveOnScreen() {
		// The AccountManager singleton serves as the Context for both the top-task check and the
		// power service lookup.
		boolean isTopApp = KeyboardUtil2.isTopAppLianxi(AccountManager.getInstance());
		PowerManager pWakeMgr = (PowerManager)  AccountManager.getInstance().getSystemService(Context.POWER_SERVICE);
		boolean screenOn = pWakeMgr.isScreenOn();
		return isTopApp && screenOn;
	}
	/**
	 * True when the top task's package starts with "com.calnonia."; a blank name, as
	 * getTopPackageName returns when task access is refused, gives false.
	 */
	public static boolean isTopAppLianxi (Context context) {
		String topName = KeyboardUtil2.getTopPackageName(context) ;
		if (StringUtil.isNotBlank(topName) ) {
			if (topName.startsWith("com.calnonia.") ) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	public static boolean isEmail(String email){
	    if (email == null) {
	        return false;
	    }
	    // Null gives false; otherwise the whole string must match. Before @ there must be at least
	    // two alphanumerics, optionally joined by single separators. After @ come one or more
	    // dot-terminated domain labels, each optionally hyphen-joined, and a final label of two or
	    // more letters.
	    Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	    Matcher m = p.matcher(email);
	    return m.matches();
	}
	
	public static boolean isLocalFile(String url) {
		if (StringUtil.isBlank(url)) {
			return false;
		}
		
		File file = new File(url);
		if (file.exists()) {
			return true;
		}
		
		// Prefix checks need no existing file, so a not-yet-written path under external storage
		// still counts as local.
		if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ) {
			return true;
		}
		
		if (url.startsWith("file://") ) {
			return true;
		}
		return false;
	}
	 public static boolean isMobileNumber(String mobiles){
		    // Matches exactly 11 characters: a leading 1, a second character from the listed set,
		    // then nine digits. For example, 13812345678 passes and the 10-digit 1381234567 fails.
		    String telRegex = "^[1][3,4,5,7,8][0-9]{9}$";    
		    return Pattern.compile(telRegex).matcher(mobiles).matches();
		}
	 /**
	  * 电话号码验证 
	  * @param  mobiles
	  * @return 验证通过返回true 
	  */
	 public static boolean isPhoneNumber(String mobiles) {
		 Pattern p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");  // 验证带区号的
		 Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");         // 验证没有区号的
	     // Length picks the pattern. Over 9 characters must be area-code form, e.g. 0755-1234567
	     // (0, two or three digits 1-9, hyphen, 5-10 digits). Otherwise a 6-9 digit number not
	     // starting with 0 is needed, e.g. 12345678.
	     if(mobiles.length() >9) {
	         Matcher m1 = p1.matcher(mobiles);
	         return m1.matches();
	     }else{
	         Matcher m2 = p2.matcher(mobiles);  
	         return m2.matches();
	     }
	}
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE removes the cap on how many running services are returned.
		List<ActivityManager.RunningServiceInfo> serviceList
		= activityManager.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i=0; i < serviceList.size(); i++) {
			// Compares the fully qualified class name exactly, so className must include the
			// package.
			if (className.equals(serviceList.get(i).service.getClassName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	public static boolean isSdCardMounted() {
		String sd = Environment.getExternalStorageState();
		if (sd.equals(Environment.MEDIA_MOUNTED) ) {
			return true;
		}
		return false;
	}
	
	public static boolean hasSdCardSpace() {
		// The default threshold is 10 MB, compared against getSdCardAvailableMb.
		return hasSdCardSpaceAtLeast(10);
	}
	
	public static boolean hasSdCardSpaceAtLeast(long atLeastMb) {
		// Unmounted storage counts as lacking space, without querying sizes.
		if (isSdCardMounted() == false) {
			return false;
		}
		
		long sdMb = getSdCardAvailableMb();
		if (sdMb < atLeastMb) {
			return false;
		}
		return true;
	}
	
	public static void setViewHardwareLayer(View v, boolean openHardWareLayer) {
		// false selects a software layer rather than no layer.
		int layer = openHardWareLayer ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE ;
		v.setLayerType(layer, null);
	}
	
	public static void openUrlInBrowser(Context context, String url) {
		if(context==null){
			Logger.errorTagged(logTag, "seeUrl context is null !!!");
			return;
		}
		
		if (StringUtil.isBlank(url)) {
			Logger.errorTagged(logTag, "seeUrl url is null !!!");
			return;
		}
		
		Logger.errorTagged(logTag, "seeUrl url is  " + url);
		
		// Any failure to start the view intent, such as no app handling the URL, is swallowed
		// silently.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    Uri content_url=Uri.parse(url);
		    intent.setData(content_url);
		    context.startActivity(intent);
		} catch (Exception ex) {
		}
	}
	
	public static void openHelpPage(Context context, String url) {
		// Delegates with the header hidden.
		KeyboardUtil2.openHelpPageWithHeader(context, url, false) ;
	}
	public static void openHelpPageWithHeader(Context context, String url, boolean showHeader) {
		if(context==null){
			Logger.errorTagged(logTag, "seeUrl context is null !!!");
			return;
		}
		
		if (StringUtil.isBlank(url)) {
			Logger.errorTagged(logTag, "seeUrl url is null !!!");
			return;
		}
		
		Logger.errorTagged(logTag, "seeUrl url is  " + url);
		
		try {
			// Targets whichever activity declares this custom action and data URI. The page
			// address and header flag travel as the url and showHeader extras, and start failures
			// are swallowed.
			Intent intent = new Intent("com.calnonia.action.view");
		    Uri content_url=Uri.parse("lianxi_ismpbc://common/help_url");
		    intent.putExtra("url", url) ;
		    intent.putExtra("showHeader",showHeader) ;
		    intent.setData(content_url);
		    context.startActivity(intent);
		} catch (Exception ex) {
		}
	}
	
	public static void showSdCardUnavailableToast() {
		// Uses the application context from AccountManager, so no activity is needed.
		Toast.makeText(AccountManager.getInstance().getApplicationContext(), "SD卡不存在或空间不足", Toast.LENGTH_SHORT).show();
	}
	
	public static void showToastOnUiThread(final Activity activity, final String msg, final int length) {
		// Posting to the UI thread lets callers on worker threads show the toast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, length).show();
			}
		});
	}
	
	public static void showKeyboardDelayed(Activity activity, View v, final long delay) {
		final InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each call starts a new thread that sleeps delay ms in DelayedShowKeyboard and then shows
		// the keyboard on the activity's UI thread. The caller returns immediately.
		Thread th = new Thread(new DelayedShowKeyboard(delay, activity, m, v));
		th.start();
	}
	
	public static boolean requestFocusAndShowKeyboard(Activity activity, View v) {
		v.requestFocus() ;
		// The returned value is showSoftInput's own result for the implicit show request.
		InputMethodManager inputManager =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Focus is requested first because the keyboard attaches to the focused view.
		return inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT); //显示输入软键盘 
	}
	
	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		// Starting only when an activity resolves avoids ActivityNotFoundException where no
		// settings screen handles the intent.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		}
	}
	public static void copyToClipboard (Context context,String content){
		// The older android.text.ClipboardManager type is used, which the clipboard service object
		// extends. The clipboard text is replaced before a long toast confirms it.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		Toast.makeText(context,"已复制到剪切板",Toast.LENGTH_LONG).show();
	}
	public static boolean hasPhoneStatePermission(Context context) {
		boolean flag = false;
		// Any exception leaves the flag false, and the return in finally discards it.
		try {
			PackageManager pm = context.getPackageManager();
			int permission = pm.checkPermission(
					Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			flag = permission == PackageManager.PERMISSION_GRANTED;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return flag;
		}
	}
	public static void hideKeyboardDelayed(Activity activity, View v, long delay) {
		final InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Mirrors showKeyboardDelayed: one new thread per call, with the hide posted to the UI
		// thread after delay ms.
		Thread th = new Thread(new DelayedHideKeyboard(delay, activity, m, v));
		th.start();
	}
	
	public static boolean hideSoftInput(Context context, View v) {
		InputMethodManager inputManger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides through the window token of v and returns the manager's result.
		return inputManger.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public static String formatFileSize(long l) {
		String ret = "";
		
		try {
			// Sizes up to 1024, including 0 and negatives, show as 1K. Larger ones are divided by
			// 1024 and truncated, e.g. 1536 gives 1K and 5000 gives 4K.
			if (l <= 1024) {
				return "1K";
			} else {
				ret = l/1024 + "K";
			}
		} catch (Exception e) {
			return ret;
		}
		
		return ret; 
	}
	
	/**
	 * 网络地址与本地地址互相转换
	 */
	public static String toLocalOrRemoteUrl(String fileUrl) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(fileUrl)) {
            return fileUrl;
        }
       
        if(isLocalFile(fileUrl) && !fileUrl.startsWith("file://")){
        	 fileUrl="file://"+fileUrl;
        }else if(!isLocalFile(fileUrl) && !fileUrl.startsWith("http")){
        	fileUrl=fileUrl.replace("opt/", "");
        	fileUrl=AppUrls.webHost+fileUrl;
        }
        return fileUrl;
    }
	
	private static String getAndroidId(Context context){
		try {
			// Settings.Secure.ANDROID_ID获得设备的识别码
			    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A lookup failure yields an empty string, which getUniqueId treats as no Android ID.
		return "";
	}
	public static Size getBestPictureSize(Camera camera, int definition_width,
			int definition_height) {
    	Parameters parameters = camera.getParameters();
		List<Size> sizes = parameters.getSupportedPictureSizes();
        Size[] pictureSizes = new Size[sizes.size()];
        pictureSizes=sizes.toArray(pictureSizes);
        Arrays.sort(pictureSizes, new Comparator() {  
            @Override
            public int compare(Object lhs, Object rhs) {  
            	// 根据像素数量,从小到大排序  
                Size l = (Size)lhs;  
                Size r =(Size) rhs;  
                // Pixel counts are computed in long so large sizes cannot overflow int; the sign
                // of the difference gives the order.
                long sub = (long) l.width * l.height - (long) r.width * r.height;  
                if (sub > 0) {  
                    return 1;  
                }  
  
                if (sub < 0) {  
                    return -1;  
                }  
                return 0;
                  
            }  
        }); 

		// Walks sizes in ascending pixel order while the distance to the target keeps falling. For
		// target 1280x720 (921600) against 640x480, 1280x720 and 1920x1080, the distances are
		// 614400, then 0, then 1152000. The last exceeds 0, so 1280x720 is returned.
		long needPixels = (long) definition_width * definition_height;
		long minDiff = Long.MAX_VALUE;
		for (int i = 0; i < pictureSizes.length; ++i) {
			long diff = needPixels - (long) pictureSizes[i].width * pictureSizes[i].height;
			// 像素差开始变大时，前一个尺寸即最接近的
			if(Math.abs(diff) > minDiff){
				Logger.debug(logTag, "当前摄像头支持的像素列表匹配结果为 " + pictureSizes[i-1].width + "x" + pictureSizes[i-1].height);
				return pictureSizes[i-1];
			}
			minDiff = Math.abs(diff);
		}
		// Reached when the distance never grew (an equal distance does not stop the walk), so the
		// largest size is returned.
		return pictureSizes[pictureSizes.length - 1];
	}
	private static String getDeviceCode() {
		String m_szDevIDShort = "";
		try {
	        // Builds a fixed two-character prefix followed by 13 digits, each the length of one
	        // Build field modulo 10. Returns "" if reading the fields throws.
	        m_szDevIDShort = "35" +
	        Build.BOARD.length()%10+ Build.BRAND.length()%10 +
	        Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
	        Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
	        Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
	        Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
	        Build.TAGS.length()%10 + Build.TYPE.length()%10 +
	        Build.USER.length()%10 ; //13 位
		}catch(Exception e){
			e.printStackTrace();
		}
		return m_szDevIDShort;
	}
	@SuppressWarnings("deprecation")
	public static String getTopPackageName(Context context) {
		// Stays "" when the platform refuses task access with SecurityException, which
		// isTopAppLianxi reads as not on top.
		String topPackageName = "";
		try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single most recent task is requested.
            List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            RunningTaskInfo currentTask = runningTasks.get(0);
            ComponentName componentName = currentTask.topActivity;
            topPackageName = componentName.getPackageName();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
		return topPackageName;
	}
	/**
	 * 根据设备及当前应用获取屏幕信息
	 */
	public static int getScreenInfo(Context context) {
		// Returns DensityUtil's screen height unchanged.
		int y =DensityUtil.getScreenHeight(context);
		return y;
	}
	
	public static int getScreenWidth(Context context) {
		// 获取屏幕大小
		DisplayMetrics dung = new DisplayMetrics();
		WindowManager wmManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Fills the metrics from the default display; the width is in pixels.
		wmManager.getDefaultDisplay().getMetrics(dung);
		return dung.widthPixels;
	}
	
	private static String getMacAddress2(Context context) {
		String macAddress = "";
		try {
			 // ACCESS_WIFI_STATE权限
			 WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			 WifiInfo wi = wm.getConnectionInfo();
			 macAddress = wi.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	public static String getOsBrand(Context context) {
		String osBRAND = null;
		try {
				// Reads Build.BRAND and logs it through the error channel; context is unused.
				osBRAND = Build.BRAND;
				Logger.errorTagged(logTag, "OsBRAND get:" + osBRAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osBRAND;
	}
	public static String getOsManufacturer(Context context) {
		String osManufacturer = null;
		try {
			// Reads Build.MANUFACTURER without logging; context is unused.
			osManufacturer = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osManufacturer;
	}
	public static String getMobileId(Context ctx) {

		// Appends a fixed suffix to getUniqueId's value, so ids from the Android ID and from
		// getUuid both carry it.
		String mobileId = getUniqueId(ctx) + "v1.0";
		Logger.info(logTag, "AndroidSysUtil.getMobileId()......mobileId:" + mobileId);
		return mobileId;
	}
	public static String getOsModel(Context context) {
		String osMODEL = null;
		try {
			// The model is returned only when READ_PHONE_STATE is granted; otherwise the result is
			// null and an error is logged.
			if (hasPhoneStatePermission(context)){
				osMODEL = Build.MODEL;
			}else{
				Logger.errorTagged(logTag, "osMODEL get failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osMODEL;
	}
	public static String getUuid(Context context) {
		 
		final String simNumber =getSimSerialNumber2(context);  
		
        final String macAdr = getMacAddress2(context);  
        final String deviceCode = getDeviceCode();  
    
        // The most significant 64 bits come from the SIM serial hash, with null treated as empty.
        // The least significant bits combine the MAC hash, shifted into the upper 32 bits, with
        // the device code hash.
        UUID deviceUuid = new UUID((simNumber == null ? "" : simNumber).hashCode(),  
                ((long)macAdr.hashCode() << 32) | deviceCode.hashCode());  
        String uuid = deviceUuid.toString();
        
        return uuid;
    }  
	/**
	 * 获取应用包名称
	 */
	public static String getPackageName(Context context) {
		PackageInfo i = null;
		try {
			// Looks up this app's own package; NameNotFoundException gives "".
			i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		return i.packageName;
	}
	/**
	 * 根据设备及当前应用获取SDCARD Mb信息
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getSdCardAvailableMb() {
		long lSize = 0;
		try {
			// 取得sdcard文件路径
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// 获取block的SIZE
			long blockSize = stat.getBlockSize();
			// 可使用的Block的数量
			long availableBlocks = stat.getAvailableBlocks();
			// Available bytes are block size times free blocks, in whole MB; e.g. 4096-byte blocks
			// times 262144 free blocks gives 1024. Any error leaves 0, which hasSdCardSpaceAtLeast
			// treats as too little space.
			lSize = (blockSize * availableBlocks) / 1024 / 1024;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return lSize;
	}
	/**
	 * 根据设备及当前应用获取安卓SDK版本
	 * 
	 * @return
	 */
	public static int getSdkVersionInt() {
		//获取版本号
		int sdk = 0;
		try{
			// Parses the legacy string field Build.VERSION.SDK; a non-numeric value leaves 0.
			sdk = Integer.valueOf(Build.VERSION.SDK);
		}catch(NumberFormatException e){
		}
		return sdk;
	}
	public static String getOsRelease(Context context) {
		String osRelease = null;
		try {
			// As in getOsModel, the release string is gated on READ_PHONE_STATE and is null
			// without it.
			if (hasPhoneStatePermission(context)) {
				osRelease = Build.VERSION.RELEASE;
			} else {
				Logger.errorTagged(logTag, "SdkVersion get failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osRelease;
	}
	private static String getSimSerialNumber2(Context context) {
		String isn = "";
		try {
			// READ_PHONE_STATE权限
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any thrown exception leaves "", which getUuid hashes like an absent serial.
			isn = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isn;
	}
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Resolves the platform's status_bar_height dimension by name; an id of 0 means not found,
		// so 0 is returned.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	public static String getUniqueId(Context context){
        String androidId=getAndroidId(context);
        Logger.info(logTag, "getUniqueId: androidId:"+androidId);
        // A non-blank Android ID wins; otherwise the id is derived by getUuid.
        if(StringUtil.isNotBlank(androidId)){
        	return androidId;
		}
        return getUuid(context);
    }
	public static String getChannelId(Context context) {
		// Returns the app version name as the channel id; context is unused.
		return AppInfo.getVersionName();
	}

	/**
	 * Name of the process this code runs in, "" when it is not found.
	 */
	public static String getProcessName(Context context) {
		// Matches this process's pid against the running app processes.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return "";
	}

	/**
	 * The window resizes above the soft keyboard, which stays hidden until an input is tapped.
	 */
	public static void setupKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static boolean isLoggedIn() {
		// Delegates to the AccountManager singleton's login state.
		return AccountManager.getInstance().isLoggedIn();
	}

	/**
	 * Opens the login screen, finishing every activity on the stack.
	 */
	public static void redirectToLogin() {
		// Passes the AccountManager singleton as the context for LoginHandler.
		app.account.LoginHandler.goToLogin(AccountManager.getInstance());
	}
}
