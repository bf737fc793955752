/*
 * A React Native module that returns the device's phone numbers to JS, grouped by an index letter.
 * getContactsFromPhone first checks READ_CONTACTS through hasPermission. It then queries phone
 * rows in sort_key order and turns each row into {name, sortKey, number}. getSortKey reduces a
 * row's sort key to one uppercase letter or "#", using ChineseToFirstCharUtil to turn Chinese
 * characters into pinyin first. The result map always has "contacts" as a JSON array string, plus
 * "permission" set to "0" when the permission is missing.
 */
package co.alrorex.base.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.util.Log;

import co.alrorex.base.contact.utils.ChineseToFirstCharUtil;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native module "AlrorexContacts" that returns the device phone contacts to JS.
 */
public class RCTAlrorexContacts extends ReactContextBaseJavaModule {
	//通讯录（本地）
    @Override
    public String getName() {
        return "AlrorexContacts";
    }
	//构造方法
	public RCTAlrorexContacts(ReactApplicationContext context) {
		super(context);
	}
	/**
	 * Example: "张三" gives pinyin "zhangsan" and then "Z"; "123" gives "1", which fails the letter
	 * test, so it becomes "#". Null or empty input is also "#".
	 */
	private String getSortKey(String sourceStr) {
		if(sourceStr == null){
			return "#";
		}
		if (sourceStr.length() == 0) {
			return "#";
		}
		String PinYinStr = ChineseToFirstCharUtil.getPingYin(sourceStr);
		if(PinYinStr==null || PinYinStr.length()==0){
			return "#";
		}
		String keyStr = PinYinStr.substring(0, 1).toUpperCase();
		if (keyStr.matches("[A-Za-z]")) {
			return keyStr;
		}
		return "#";
	}
	@ReactMethod
	public void requestContactAuthorization(){
		try{
			// Opens the general system Settings screen, not this app's details page.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getCurrentActivity().startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取通讯录
	@ReactMethod
	public void getContactsFromPhone(Callback callback){
		// Without READ_CONTACTS the query would throw, so it runs only when the permission is held.
		boolean hasRead = hasPermission(getCurrentActivity(),Manifest.permission.READ_CONTACTS);
		JSONArray contacts = new JSONArray();
		// Phone rows hold one number each, so a contact with two numbers becomes two entries.
		Uri uri = Phone.CONTENT_URI;
		String[] columns = {
			Phone.DISPLAY_NAME,
			Phone.SORT_KEY_PRIMARY,
			Phone.NUMBER
		};
		//按照sort_key升序查
		Cursor cursor = hasRead ? getCurrentActivity().getContentResolver().query(uri, columns, null, null, "sort_key") : null;
		// An empty or missing cursor leaves contacts as [].
		if (cursor != null && cursor.moveToFirst()) {
			String name,numberstr,sortKey;
			do {
				//姓名
				name = cursor.getString(0);
				if (name != null){
					name = name.trim();
				}
				//简拼
				sortKey = cursor.getString(1);
				sortKey = getSortKey(sortKey);
				Log.d("RNAppUtil", sortKey);
				//电话号码
				numberstr = cursor.getString(2);
				if (numberstr != null){
					numberstr = numberstr.trim();
				}
				JSONObject json = new JSONObject();
				try {
					json.put("name", name);
					json.put("sortKey", sortKey);
					json.put("number", numberstr);
					contacts.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		WritableMap map = Arguments.createMap();
  		// The array is sent as a string, so JS must parse it.
  		map.putString("contacts", contacts.toString());
		// Without this key an empty list can't be told apart from a device with no contacts.
		if(!hasRead){
			map.putString("permission", "0");
		}
   		callback.invoke(map);
	}
	//区分Android 6.0
	public boolean hasPermission(Context cx,String permission){
		int sdk = Build.VERSION.SDK_INT;
		// API is lower than 23 ,always return true;
		if(sdk < Build.VERSION_CODES.M){
			return true;
		}
		//method 'checkSelfPermission' was added in API level 23
		return cx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
