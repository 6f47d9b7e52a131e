/*
 * Starts and stops the push service held by DataApplication, following the PUSHINFO_ENABLE
 * preference, where a missing value counts as 1 (enabled). start schedules
 * ServiceManager.startService 15 seconds later and first cancels any start still pending, so
 * repeated calls leave only one scheduled start. restart stops the service and then schedules it
 * again, but only while enabled.
 */
package com.minotec.client3g.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.minotec.client3g.util.AppConstants;
import com.minotec.client3g.util.DataApplication;

public class PushServiceTool {
	
	public ServiceManager serviceManager=null;
	
	public Handler startHandler = null;
	
	public Runnable startRunnable = null;

	public SharedPreferences prefs=null;
	
	public Context context=null;
	
	public DataApplication dataApplication=null;
	
	
	
	public PushServiceTool(Context context){
		this.context = context;
		this.dataApplication = (DataApplication)context.getApplicationContext();
	}
	
	public void start(){
		// Cancels a start left pending by an earlier call before a new one is scheduled.
		if(this.startHandler!=null && this.startRunnable != null){
    		this.startHandler.removeCallbacks(this.startRunnable);
    	}
		int enable = dataApplication.getPrefs().getInt(AppConstants.PUSHINFO_ENABLE, 1);
		if(enable ==1){
			// The Handler binds to the calling thread's Looper, so start must run on a thread that
			// has one, such as the main thread.
			this.startHandler = new Handler();
			this.startRunnable = new Runnable(){
				@Override
				public void run() {
					dataApplication.getServiceManager().startService();
				}
			};
			// 15 * 1000 = 15000 ms before the service is started.
			startHandler.postDelayed(startRunnable, 15*1000);
		}
	}
	
	public void stop(){
		dataApplication.getServiceManager().stopService();
	}
	
	
	/**
	 * When the preference is not 1 nothing happens, and a running service keeps running.
	 */
	public void restart(){
		int enable = dataApplication.getPrefs().getInt(AppConstants.PUSHINFO_ENABLE, 1);
		if(enable ==1){
			this.stop();
			this.start();
		}
	}
}
