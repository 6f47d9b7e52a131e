/*
 * Starts the app's Cordova web view. A launch with action "notification" opens the push-info page
 * for the id in extra "retention_value1". Any other launch loads the configured start URL and
 * checks in the background whether the installed version code is below the application object's,
 * offering an update dialog if so.
 */
package com.minotec.client3g.wwwkerongcom;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.minotec.client3g.UpdateApp;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
	private DataApplication dataApplication = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registers this activity with the Activities singleton before any page loads.
      Activities.getInstance().addActivity(this);
    //定义全局变量
      dataApplication = (DataApplication) getApplicationContext();
      
      String action=getIntent().getStringExtra("action");
      if("notification".equals(action)){
    	  String id=getIntent().getExtras().getString("retention_value1");
    	  super.loadUrl("file:///android_asset/www/displaypushinfo.html?update=1&id="+id);
      }else{
    	  // doInBackground ignores the 1000 argument.
    	  new versionAsyncTask().execute(1000);
    	  super.loadUrl(Config.getStartUrl());
      }
    }
	
	public class versionAsyncTask extends AsyncTask<Object,Object,Integer>{
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo packInfo=pm.getPackageInfo(getPackageName(), 0);
				// For example, installed 5 against stored 6 returns 1, meaning a newer version
				// exists.
				if(packInfo.versionCode<dataApplication.getVersion3gCode()){
					return 1;//新版本
				}else{
					return 0;//当前版本
				}
				
			} catch (Exception e) {
				// Any failure counts as up to date, so no dialog appears.
				return 0;
			}
			
		}

		
		@Override
		protected void onPostExecute(Integer params) {
			// Only a result of exactly 1 shows the dialog.
			if(params ==null || params !=1 ){
				return;
			}
			UpdateApp updateApp =new  UpdateApp(MainActivity.this);
			updateApp.showNoticeDialog();
		}
    	
    }
    
}
