/*
 * Shows a settings screen with a push-notification switch, the installed version name and an
 * update row. The switch mirrors the integer preference minotec_receivepush_enable, where 1 means
 * on, 0 means off and a missing key counts as on. Turning the switch on writes 1 and starts the
 * push service at once. Turning it off first asks for confirmation in a dialog whose buttons land
 * in this activity's onClick. Tapping the update row runs an update check on a new thread, and the
 * activity registers with Activities so the menu's exit item can close it.
 */
package com.minotec.client3g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.client3g.notification.PushServiceTool;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.wwwkerongcom.R;

public class SettingsActivity extends Activity implements DialogInterface.OnClickListener {
	private ImageView settingBack = null;
	private CheckBox checkBox = null;
	private RelativeLayout relativeLayout = null;
	private AlertDialog dialog = null;
	private TextView versionTextView = null;
	private DataApplication dataApplication = null;
	private SharedPreferences.Editor editor = null; 
	/**
	 * Stays 0, and the name stays empty, if the package lookup throws, because the exception is
	 * swallowed; the update check then compares 0 against getVersion3gCode().
	 */
	private Integer currentVersionCode = 0;
	private String currentVersionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activities.getInstance().addActivity(SettingsActivity.this);
		dataApplication = (DataApplication)getApplicationContext();
		editor = dataApplication.getPrefs().edit();
		setContentView(R.layout.settings);
		settingBack = (ImageView) findViewById(R.id.setting_back);
		checkBox = (CheckBox) findViewById(R.id.settings_pushinfo_checkBox);
		relativeLayout = (RelativeLayout) findViewById(R.id.setting_update);
		versionTextView = (TextView) findViewById(R.id.setting_update_textView_2);
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			currentVersionCode = packInfo.versionCode;
			currentVersionName = packInfo.versionName;
		} catch (Exception e) {
		}
		versionTextView.setText("(当前版本:" + currentVersionName + ")");
		
		//0为关闭，1为开启
		if(dataApplication.getPrefs().getInt("minotec_receivepush_enable", 1) == 1){
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		
		// The box state is set above before this listener is attached, so restoring it never
		// triggers start() or the confirmation dialog.
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		relativeLayout.setOnClickListener(onClickListener);
		settingBack.setOnClickListener(settingBackListener);
	}
	
	/**
	 * commit() writes the flag synchronously, so it is stored before PushServiceTool is started.
	 */
	public void start(){
		editor.putInt("minotec_receivepush_enable", 1);
		editor.commit();
		new PushServiceTool(this).start();
		Toast toast = Toast.makeText(this, "成功开启接收推送信息", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void close(){
		editor.putInt("minotec_receivepush_enable", 0);
		editor.commit();
		new PushServiceTool(this).stop();
	}

	private View.OnClickListener settingBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			SettingsActivity.this.finish();
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean value) {
			if(value){
				// This guard keeps a re-check from restarting the service: when the user picks the
				// negative button, onClick sets the box back to checked while the stored flag is
				// still 1, so nothing happens here.
				if(dataApplication.getPrefs().getInt("minotec_receivepush_enable", 1) == 0){
					start();
				}
			} else {
				// Unchecking alone does not touch the preference; only the positive button,
				// through close(), stores 0.
				dialog = new AlertDialog.Builder(SettingsActivity.this).create();
				dialog.setMessage("确定要关闭吗？");
				dialog.setButton("确定", SettingsActivity.this);
				dialog.setButton2("返回", SettingsActivity.this);
				dialog.show();
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap starts a fresh thread running UpdateHandler.
			new Thread(new UpdateHandler()).start();
		}
	};
	
	/**
	 * Runs on a worker thread. UpdateApp shows its dialogs on the main thread, so the loop ends once
	 * this thread's own messages are handled, and the thread with it.
	 */
	class UpdateHandler implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			UpdateApp updateApp = new UpdateApp(SettingsActivity.this);
			updateApp.version();
			// The code compared here is read after version() returns; for example, installed 5 and
			// 6 reported gives 5 < 6, so the notice dialog is shown.
			if(currentVersionCode < dataApplication.getVersion3gCode()){
				updateApp.showNoticeDialog();
			} 

			// Calling quitSafely() before loop() makes loop() handle only the messages already due
			// and then return, so run() ends instead of blocking forever.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			close();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Re-checking the box fires the change listener with true, and the stored flag of 1
			// turns that into a no-op.
			checkBox.setChecked(true);
			break;
		default:
			break;
		}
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
		// Id 1 is the item added in onCreateOptionsMenu.
		case 1:
			Activities.getInstance().exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
