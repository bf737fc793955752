/*
 * A React Native module that lets JS request the storage permissions, check any single permission
 * and open this app's settings page. It also keeps one denial counter per JS-chosen storeFlag key
 * in the private preferences file SP_NAME. recordDeniedTimes raises that counter, needShowGuide
 * reads it back together with the current rationale flag, and clearDeniedTimes resets it. JS must
 * pass the same storeFlag to all three for them to act on one counter. Results reach JS only
 * through the Callback arguments, each invoked once per call.
 */
package co.alrorex.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class Permission extends ReactContextBaseJavaModule {
	//构造方法（必须要有，且传递context参数给父类）
    public Permission(ReactApplicationContext reactContext) {
        super(reactContext);
    }
	//返回react native对外暴露的类名
    @Override
    public String getName() {
        return "Permission";
    }
    
	/**
	 * Preferences file shared by the three counter methods; every storeFlag is a separate int key
	 * inside it.
	 */
	public static final String SP_NAME = "Permission_Sp";
	//react native（js）调用的方法，需要添加@ReactMethod注解
    @ReactMethod
	public void requestPermission(final String title) {
		// Below Android M permissions are granted at install, so nothing is requested there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			// The user's answer goes to the activity's onRequestPermissionsResult with this
			// request code, not back to JS from this method.
			ActivityCompat.requestPermissions(this.getCurrentActivity(), mPermissionList, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}
	/**
	 * Request code sent with the storage request so the activity can tell its result apart from
	 * other requests.
	 */
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 999;
	
	//permission
	@ReactMethod
	public void recordDeniedTimes(String storeFlag,String permissionKey) {
		SharedPreferences.Editor editor = this.getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		SharedPreferences sharedPreferences = this.getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// After a denial, a false rationale means the system will not show its prompt again, so
		// only that case is counted.
		boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.getCurrentActivity(), permissionKey);
		int times = sharedPreferences.getInt(storeFlag, 0);
		// Example: a stored 2 with rationale false becomes 3, and with rationale true it stays 2;
		// a missing key starts from 0.
		editor.putInt(storeFlag, !shouldShowRequestPermissionRationale ? times + 1 : times);
		// commit writes synchronously, so a following needShowGuide already reads the new count.
		editor.commit();
	}
	@ReactMethod
	public void needShowGuide(String storeFlag,String permissionKey,Callback callback) {
		// An unknown storeFlag reads as 0.
		int times = this.getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(storeFlag, 0);
		boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this.getCurrentActivity(), permissionKey);
		// JS gets {flag, times} and decides from both whether to show its guide.
		WritableMap map = Arguments.createMap();
		map.putBoolean("flag", flag);
		map.putInt("times", times);
		callback.invoke(map);
	}
	@ReactMethod
	public void clearDeniedTimes(String storeFlag) {
		SharedPreferences sharedPreferences = this.getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only storeFlag goes back to 0; the other counters in SP_NAME stay.
		editor.putInt(storeFlag, 0);
		editor.commit();
	}
	@ReactMethod
	public void lowThanAndroidMIgonre(Callback callback){
		WritableMap map = Arguments.createMap();
		// "value" is false below M, where runtime permissions don't apply, and true from M on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			map.putBoolean("value", false);
		}else{
			map.putBoolean("value", true);
		}
		callback.invoke(map);
	}
	/**
	 * 判断权限是否拥有
	 * 
	 * @param permission 权限名称
	 * @param callback 回调方法
	 */
	@ReactMethod
	public void permissionGranted(String permission,Callback callback) throws PackageManager.NameNotFoundException {
		// Before M there is no runtime grant to check, so true is reported without looking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callback.invoke(true);
		}else{
			// Reads this app's own targetSdkVersion, which picks the check below.
			PackageInfo info = this.getCurrentActivity().getPackageManager().getPackageInfo(this.getCurrentActivity().getPackageName(), 0);
			// For apps targeting below M, PermissionChecker also reflects app-op revocation. From
			// here on the callback gets true when the permission is granted.
			if (info.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
				callback.invoke(PermissionChecker.checkSelfPermission(this.getCurrentActivity(), permission) == PackageManager.PERMISSION_GRANTED);
				return;
			} else {
				// Unlike the other methods, the callback gets a bare boolean here, not a map.
				callback.invoke(this.getCurrentActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
				return;
			}
		}
	}
  /**
   * 打开设置页面
   */
	@ReactMethod
	public void gotoAppSetting() {
		try{
			// This opens this app's settings screen; if no activity handles it, the failure is
			// ignored.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", this.getCurrentActivity().getPackageName(), null));
			// NEW_TASK lets the settings screen start as its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getCurrentActivity().startActivity(intent);
		} catch(ActivityNotFoundException e) {

		}
	}
}
