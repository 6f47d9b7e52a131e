/*
 * Copies the push server host, port and apiKey from a raw properties resource into a named
 * SharedPreferences file when constructed. It starts or stops the push service with an intent that
 * carries that file's name, so the service reads the same settings.
 */
package com.minotec.client3g.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minotec.client3g.util.DataApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 推送服务管理：读取推送服务器设置，启动和停止推送服务
 */
public class ServiceManager {

	private Context context = null;

	private String prefsName = null;

	private SharedPreferences prefs = null;

	public ServiceManager(Context context, String prefsName) {
		// The application context is kept because serviceIntent() casts it to DataApplication.
		this.context = context.getApplicationContext();
		this.prefsName = prefsName;
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		//推送服务器的地址、端口和apiKey
		Properties props = new Properties();
		try (InputStream in = context.getResources().openRawResource(org.elderen.demoapp.R.raw.elderen)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("raw/elderen can't be read", e);
		}
		// A missing or non-numeric port makes parseInt throw here. commit() writes synchronously,
		// so the settings are stored before any startService.
		prefs.edit().putString("host", props.getProperty("host"))
				.putInt("port", Integer.parseInt(props.getProperty("port")))
				.putString("apiKey", props.getProperty("apiKey")).commit();
	}

	public void setNotificationIcon(int icon) {
		prefs.edit().putInt("notification_icon", icon).commit();
	}

	public void startService() {
		context.startService(serviceIntent());
	}

	public void stopService() {
		context.stopService(serviceIntent());
	}

	private Intent serviceIntent() {
		// The service action comes from DataApplication; setPackage restricts the intent to this
		// app.
		Intent intent = new Intent(((DataApplication) context).getServiceIntent());
		intent.setPackage(context.getPackageName());
		intent.putExtra("prefs", prefsName);
		return intent;
	}
}
