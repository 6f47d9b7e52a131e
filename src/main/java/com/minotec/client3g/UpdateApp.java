/*
 * Fetches the newest version record into the shared DataApplication, offers it in a notice dialog,
 * and on acceptance downloads the package on a worker thread behind a progress dialog before
 * handing the file to the system installer. version() has to run before showNoticeDialog(),
 * because the notice and the download read the name, note and URL that it stored. The cancelled
 * flag is shared by the cancel button on the main thread and the download thread. Every UI change
 * is posted through a handler bound to the main looper.
 */
package com.minotec.client3g;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.util.DataTool;
import com.minotec.client3g.wwwkerongcom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：获取最新版本信息，提示更新，下载并安装新版本。
 * 对话框总在主线程显示，所以可以从主线程或带Looper的工作线程调用。
 */
public class UpdateApp {
	private Context context = null;
	private DataApplication dataApplication = null;
	private Handler handler = null;
	private ProgressBar progressBar = null;
	/**
	 * Set by the cancel button or by a failed read. The copy loop checks it between chunks, and
	 * the final step deletes the file instead of installing it when it is set.
	 */
	private volatile boolean cancelled = false;

	public UpdateApp(Context context) {
		this.context = context;
		this.dataApplication = (DataApplication) context.getApplicationContext();
		// Bound to the main looper, so dialogs and progress updates posted from the caller's
		// thread or the download thread always run on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 从服务器获取最新版本信息；失败时保留原来的信息
	 */
	public void version() {
		JSONObject object = new DataTool(context).version();
		JSONObject data = object.optJSONObject("data");
		try {
			// Only a response whose code is the string "1" and that carries a data object is used;
			// anything else leaves the stored version untouched.
			if ("1".equals(object.optString("code")) && data != null) {
				// All five get calls run before any setter, so a record missing any field throws
				// here and nothing is stored: either all five values change or none do.
				int code = data.getInt("versionCode");
				String name = data.getString("versionName");
				String url = data.getString("url");
				String date = data.getString("date");
				String note = data.getString("note");
				dataApplication.setVersion3gCode(code);
				dataApplication.setVersion3gName(name);
				dataApplication.setVersion3gUrl(url);
				dataApplication.setVersion3gDate(date);
				dataApplication.setVersion3gNote(note);
			}
		} catch (Exception e) {
			Log.e("UpdateApp", "版本信息不完整: " + e.getMessage());
		}
	}

	/**
	 * 提示有新版本
	 */
	public void showNoticeDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(R.string.version_update)
						.setMessage(context.getString(R.string.version_update_info,
								dataApplication.getVersion3gName(), dataApplication.getVersion3gNote()))
						.setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog();
							}
						})
						.setNegativeButton(R.string.version_update_later, null)
						.show();
			}
		});
	}

	/**
	 * 下载进度，可以取消
	 */
	private void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		// Not cancelable, so the back key cannot close it; only the cancel button or the end of
		// the download dismisses it. The cancel button only raises the flag, and the worker
		// finishes its current chunk before stopping.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.version_update)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(R.string.version_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
					}
				})
				.show();
		// The network and file I/O run off the main thread; the dialog is passed in so the worker
		// can dismiss it when it is done.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(dialog);
			}
		}).start();
	}

	private void download(final AlertDialog dialog) {
		// A fixed name in the app's external files directory, so each download overwrites the
		// previous file.
		final File file = new File(context.getExternalFilesDir(null), "update.apk");
		try {
			URLConnection connection = new URL(dataApplication.getVersion3gUrl()).openConnection();
			// getContentLength gives -1 when the server sends no length, which keeps the progress
			// at 0 below.
			long length = connection.getContentLength();
			long count = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				// The flag is tested after each read, so a chunk read after a cancel is dropped
				// unwritten.
				for (int n = in.read(buffer); n != -1 && !cancelled; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					count += n;
					// Computed in long to avoid overflow. For a 10000-byte file: after 4096 bytes
					// 409600/10000 = 40, after 8192 bytes 81, at 10000 bytes 100.
					final int progress = length > 0 ? (int) (count * 100 / length) : 0;
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
						}
					});
				}
			}
		} catch (IOException e) {
			Log.e("UpdateApp", "下载失败: " + e.getMessage());
			// A failed connection or read is treated like a cancel, so the partial file is deleted
			// rather than installed.
			cancelled = true;
		}
		// Runs after try-with-resources has closed both streams, so the file is complete before
		// the installer sees it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				if (cancelled) {
					file.delete();
				} else {
					install(file);
				}
			}
		});
	}

	/**
	 * 打开安装界面
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context may not be an activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
