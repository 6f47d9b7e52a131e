/*
 * Shows the signed-in member's saved details and handles sign-out. onCreate reads the session keys
 * written by the login and registration screens. If the account or password is blank, it hands
 * over to MemberLoginActivity instead of drawing anything. Otherwise MemberMainAsyncTask does no
 * background work; on the UI thread it looks up the views, fills them from the fields loaded in
 * onCreate and attaches the listeners. Back, by key or button, closes every registered member
 * screen. Logout blanks the session keys, clears the account through DataTool and restarts the
 * push service.
 */
package com.minotec.client3g.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotec.client3g.notification.PushServiceTool;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.util.DataTool;
import com.minotec.client3g.wwwkerongcom.R;

import java.util.List;

public class MemberMainActivity extends MemberActivity
{

	private ImageView membermainBack = null;
	private TextView membermainAccount = null;
	private TextView membermainRegistertime = null;
	private Button membermainLogout = null;

	private String memberAccount = null;
	private String memberPassword = null;
	private String memberRegtime = null;
	private String memberAccountText = null;
	private String memberRegistertimeText = null;

	private DataApplication dataApplication = null;

	/**
	 * Created once in onCreate and reused by the logout listener.
	 */
	private SharedPreferences.Editor editor = null;
	private String memberMobile = null;
	private String memberNote = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 加入Activities
		Activities.getInstance().addActivity(this);

		dataApplication = (DataApplication)getApplicationContext();
		editor = dataApplication.getPrefs().edit();

		memberAccount = dataApplication.getPrefs().getString("member_account", "");
		memberPassword = dataApplication.getPrefs().getString("member_password", "");
		memberRegtime = dataApplication.getPrefs().getString("member_regtime", "");
		memberMobile = dataApplication.getPrefs().getString("member_mobile", "");
		memberNote = dataApplication.getPrefs().getString("member_note", "");

		// A blank value in either key means there is no session. setContentView is skipped, so
		// nothing is drawn before the login screen opens.
		if("".equals(memberAccount) || "".equals(memberPassword))
		{
			this.finish();
			this.startActivity(new Intent(this, MemberLoginActivity.class));
		}
		else
		{
			setContentView(R.layout.membermain);

			showProgressDialog("获取会员信息中...");
			// Views are only found and wired in onPostExecute, so the buttons do nothing until the
			// task completes.
			new MemberMainAsyncTask().execute(1000);
		}
	}

	/**
	 * 返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean ret = false;

		// Returning true consumes the back key, so the default finish does not run.
		// closeAllMemberActivity finishes this screen along with the other member screens.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeAllMemberActivity();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 返回按钮点击事件
	 */
	private View.OnClickListener membermainBackListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			closeAllMemberActivity();
		}
	};

	/**
	 * 退出按钮点击事件
	 */
	private View.OnClickListener membermainLogoutListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			//清空相关信息
			editor.putString("member_account", "");
			// These are the keys that MemberLoginActivity and MemberRegisterActivity write.
			// Blanking them makes the next onCreate redirect to login.
			// memberlogin_remember_account is left alone, so the login form still prefills the
			// account.
			editor.putString("member_password", "");
			editor.putString("member_regtime", "");
			editor.putString("member_mobile", "");
			editor.putString("member_note", "");

			editor.commit();

			//清空保存到服务器端的会员号
			DataTool dataTool = new DataTool(MemberMainActivity.this);
			// An empty account here mirrors the sendMemberAccount call that login makes with the
			// real account.
			dataTool.sendMemberAccount("");
			
			//重启推送服务
			new PushServiceTool(MemberMainActivity.this).restart();

			MemberMainActivity.this.finish();
			MemberMainActivity.this.startActivity(new Intent(MemberMainActivity.this, MemberLoginActivity.class));
		}
	};

	/**
	 * 关闭所有和会员相关的activity
	 */
	public void closeAllMemberActivity()
	{

		List<Activity> activities = Activities.getInstance().getActivities();
		for(Activity activity : activities)
		{
			// indexOf on the fully qualified name is case-sensitive, so the lowercase "member"
			// package segment does not match. Only class names containing "Member", such as
			// MemberLoginActivity, MemberRegisterActivity and this class, are finished, and only
			// activities held in the Activities list are considered.
			if(activity.getClass().getName().indexOf("Member") != -1)
			{
				activity.finish();
			}
		}
	}

	/**
	 * 显示保存的会员信息
	 */

	public class MemberMainAsyncTask extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params)
		{

			// No work is done here. The task only defers view setup to onPostExecute, after the
			// progress dialog has been shown.
			return null;
		}

		@Override
		protected void onPostExecute(Object params)
		{

			MemberMainActivity.this.closeProgressDialog();

			//定义控件
			membermainBack = (ImageView)findViewById(R.id.membermain_back);
			membermainAccount = (TextView)findViewById(R.id.membermain_account);
			membermainRegistertime = (TextView)findViewById(R.id.membermain_registertime);
			membermainLogout = (Button)findViewById(R.id.membermain_logout);

			//显示基础数据
			memberAccountText = memberAccount;
			memberRegistertimeText = memberRegtime;

			membermainAccount.setText(memberAccountText);
			membermainRegistertime.setText(memberRegistertimeText);

			TextView memberMobileText = (TextView)findViewById(R.id.membermain_mobile);
			TextView memberNoteText = (TextView)findViewById(R.id.membermain_note);
			memberMobileText.setText(memberMobile);
			memberNoteText.setText(memberNote);

			//添加点击事件
			membermainBack.setOnClickListener(membermainBackListener);
			membermainLogout.setOnClickListener(membermainLogoutListener);

		}

	}

}
