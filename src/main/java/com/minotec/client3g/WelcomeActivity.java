/*
 * Runs the launch screen, starting by filling the shared DataApplication with domain, language,
 * preferences and push settings. A worker thread then derives a device token, starts the push
 * service, refreshes the member flags and checks for an update. On the main thread the screen asks
 * once whether to add a launcher shortcut, remembering the answer under is_install, then waits
 * three seconds before opening MainActivity and finishing. initData() must run first because the
 * later steps read the editor and the application fields it sets. The back key and the menu both
 * lead to Activities.exit().
 */
package com.minotec.client3g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.minotec.client3g.notification.PushServiceTool;
import com.minotec.client3g.notification.ServiceManager;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.util.DataTool;
import com.minotec.client3g.wwwkerongcom.MainActivity;
import com.minotec.client3g.wwwkerongcom.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements DialogInterface.OnClickListener {
	private AlertDialog dialog = null;
	private DataApplication dataApplication = null;
	private SharedPreferences.Editor editor = null; 
	/**
	 * Null until redirect() runs, which is why onDestroy checks it before cancelling.
	 */
	private Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activities.getInstance().addActivity(WelcomeActivity.this);
		setContentView(R.layout.welcome);
		initData();
		// Started after initData() so the worker sees the application fields and the editor
		// already set.
		new Thread(new UpdateHandler()).start();
		installShortcut();
	}
	
	public void installShortcut(){
		// Both dialog buttons store true, so the question appears only while this preferences file
		// lacks the flag.
		boolean isInstall = dataApplication.getPrefs().getBoolean("is_install", false);
		if(isInstall){
			redirect();
		} else {
			// Not cancelable, so the dialog cannot be dismissed without a choice; both buttons end
			// in redirect(), so the timer is always started.
			new AlertDialog.Builder(this).setMessage("是否创建桌面快捷方式")
			.setCancelable(false)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent shortcutintent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT"); 
					// Passing false for duplicate asks the launcher not to add a second shortcut
					// with the same name.
					shortcutintent.putExtra("duplicate", false); 
					shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,WelcomeActivity.this.getResources().getString(org.elderen.demoapp.R.string.app_name)); 
					Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.app_icon); 
					shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
					// The shortcut launches this activity as a MAIN/LAUNCHER entry, so opening it
					// runs the welcome flow again.
					shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(getApplicationContext(), WelcomeActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)); 
					sendBroadcast(shortcutintent); 
					editor.putBoolean("is_install", true);
					editor.commit();
					redirect();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					editor.putBoolean("is_install", true);
					editor.commit();
					dialog.cancel();
					redirect();
				}
			}).create().show();
		}
	}
	
	public void initData(){
		dataApplication = (DataApplication)getApplicationContext();//初始化全局数据
		dataApplication.setDomain(getResources().getString(R.string.domain));//公司域名
		dataApplication.setLangid(getResources().getString(R.string.langid));//公司语言族
		
		ServiceManager serviceManager = new ServiceManager(this,"yjk_data");
		serviceManager.setNotificationIcon(R.drawable.push_icon);
		dataApplication.setServiceManager(serviceManager);
		// Set before the editor is created at the end of this method; SettingsActivity reads the
		// same preferences through getPrefs().
		dataApplication.setPrefs(getSharedPreferences("minotec_settings", MODE_PRIVATE));
		dataApplication.setPushInfoSymbol(getResources().getString(R.string.pushinfo_symbol));//推送标示
		dataApplication.setPushInfoSystemCode(getResources().getString(R.string.push_info_systemCode));
		// Built from the symbol set two lines above, so the order of these calls matters.
		dataApplication.setServiceIntent(new Intent(dataApplication.getPushInfoSymbol()));
		dataApplication.setReceivePushinfoList(new ArrayList<>());
		editor = dataApplication.getPrefs().edit();
	}
	
	//生成设备token并启动推送服务
	public void receivePushInfo(){
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE); 
		String appCode = dataApplication.getPushInfoSymbol();
		String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text "null", so the
		// hashCode() calls below never see null.
		tmDevice = "" + tm.getDeviceId(); 
		tmSerial = "" + tm.getSimSerialNumber(); 
		androidId = appCode + android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		// The most significant half is the hash of androidId widened to long; the least
		// significant half ORs the device hash, shifted left 32 bits, with the serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		// Removing the four dashes leaves the 32 hex digits of the UUID.
		String deviceId = deviceUuid.toString().replaceAll("-", "");
		// yjk_data is the same preferences name given to ServiceManager in initData, and the token
		// is committed before the push service starts.
		SharedPreferences sharedPrefs = getSharedPreferences("yjk_data",MODE_PRIVATE);
	    sharedPrefs.edit().putString("token", deviceId).commit();
	    new PushServiceTool(this).start();
	}
	
	//3秒自动跳转到APP界面
	public void redirect(){
		// The task runs once, on the Timer's own thread, after 3000 ms, and finishes this activity
		// so the back key does not return to it.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		};
		timer.schedule(task, 3000);
	}
	
	// 退出后不再跳转，并结束计时线程
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	//实现确定按钮
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			// The positive button hands off to Activities.exit(); the negative one only dismisses
			// the dialog, and the welcome flow carries on.
			Activities.getInstance().exit();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so this activity stays open unless the
			// dialog's positive button is chosen.
			dialog = new AlertDialog.Builder(WelcomeActivity.this).create();
			dialog.setMessage("确定要退出吗？");
			dialog.setButton("确定退出", WelcomeActivity.this);
			dialog.setButton2("返回", WelcomeActivity.this);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "退出").setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Activities.getInstance().exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//检测用户是否已经登录
	public void checkIsMember(){
		new Thread() {
			@Override
			public void run() {
				DataTool dataTool = new DataTool(WelcomeActivity.this);
				JSONObject object = dataTool.config();
				JSONObject dataObject;
				try {
					// get() throws JSONException when the data key is missing, which the catch
					// below logs; the cast expects data to be an object.
					dataObject = (JSONObject) object.get("data");
					// Only the string "1" counts as a member; any other value, or a missing
					// ismember key, also clears the stored account and password.
					if(dataObject != null && dataObject.has("ismember") && "1".equals(dataObject.getString("ismember"))){
						editor.putInt("has_member", 1);
					} else {
						editor.putInt("has_member", 0);
						editor.putString("member_account", "");
						editor.putString("member_password", "");
					}
					// The writes are committed together, and nothing is written when a JSON lookup
					// throws first.
					editor.commit();
				} catch (JSONException e) {
					Log.e("WelcomeActivity", e.getMessage());
				}
			};
		}.start();
	}
	
	class UpdateHandler implements Runnable {
		@Override
		public void run() {
			// prepare() gives this worker thread a Looper so code called here that needs one can
			// run; loop() then blocks to deliver this thread's messages.
			Looper.prepare();
			receivePushInfo();
			// This call starts its own thread, so the member check runs alongside the update check
			// rather than before it.
			checkIsMember();
			UpdateApp updateApp = new UpdateApp(WelcomeActivity.this);
			updateApp.version();
			Looper.loop();
		}
	}
}
