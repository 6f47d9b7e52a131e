/*
 * Started service that opens one socket to the push server on a worker thread, using host, port,
 * token and apiKey from the preferences file named in the start intent. It sends a registration
 * line, then turns each received line into a broadcast limited to this package. The socket field
 * also marks that the worker has started, so later start commands do nothing. onDestroy closes the
 * socket, which ends the blocked read and the thread.
 */
package com.minotec.client3g.notification;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 推送服务：连接推送服务器，以token和apiKey登记本设备，
 * 把收到的每条消息（一行，制表符分隔的 name=value，value经URL编码）广播给NotificationReceiver
 */
public class NotificationService extends Service {

	private Socket socket = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (socket == null) {
			// The preferences name comes from the intent that ServiceManager builds; it is read
			// only on the first start.
			final SharedPreferences prefs = getSharedPreferences(intent.getStringExtra("prefs"), MODE_PRIVATE);
			socket = new Socket();
			new Thread(new Runnable() {
				@Override
				public void run() {
					receive(prefs);
				}
			}).start();
		}
		// If the process is killed, the system restarts the service with the same intent, so the
		// preferences name is available again.
		return START_REDELIVER_INTENT;
	}

	private void receive(SharedPreferences prefs) {
		try {
			socket.connect(new InetSocketAddress(prefs.getString("host", ""), prefs.getInt("port", 0)));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			// Registration line: token, a tab, the apiKey, then a newline that the server reads as
			// the end of the line.
			out.write(prefs.getString("token", "") + "\t" + prefs.getString("apiKey", "") + "\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				Intent notification = new Intent("com.minotec.client.SHOW_NOTIFICATION");
				notification.setPackage(getPackageName());
				// Each tab-separated field becomes one string extra; for example "id=7\tmsg=a%20b"
				// gives id="7" and msg="a b" after URL decoding.
				for (String field : line.split("\t")) {
					int eq = field.indexOf('=');
					notification.putExtra(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
				}
				sendBroadcast(notification);
			}
		} catch (IOException e) {
			Log.w("NotificationService", "推送服务器连接断开: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		super.onDestroy();
	}
}
