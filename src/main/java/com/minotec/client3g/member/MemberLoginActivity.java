/*
 * Signs a member in. onCreate prefills a remembered account. The login listener checks the account
 * and password against a letters-and-digits rule and only then starts MemberLoginAsyncTask, which
 * calls DataTool.login off the UI thread. The inputAccount and inputPassword fields carry the
 * typed values from the click to the task, so they are set before execute. On a result code of "1"
 * the task writes the session keys that MemberMainActivity reads, reports the account through
 * DataTool, restarts the push service and replaces this screen with MemberMainActivity.
 */
package com.minotec.client3g.member;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.minotec.client3g.notification.PushServiceTool;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.util.DataTool;
import com.minotec.client3g.wwwkerongcom.R;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class MemberLoginActivity extends MemberActivity
{

	private ImageView memberloginBack = null;
	private EditText memberloginAccount = null;
	private EditText memberloginPassword = null;
	private CheckBox memberloginRememberAccount = null;
	private Button memberloginLogin = null;
	private Button memberloginRegister = null;

	//输入的账号
	private String inputAccount = null;
	//输入的密码
	private String inputPassword = null;

	private DataTool dataTool = null;
	private DataApplication dataApplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 加入Activities
		Activities.getInstance().addActivity(this);

		setContentView(R.layout.memberlogin);

		dataApplication = (DataApplication)getApplicationContext();
		dataTool = new DataTool(this);

		memberloginBack = (ImageView)findViewById(R.id.memberlogin_back);
		memberloginAccount = (EditText)findViewById(R.id.memberlogin_account);
		memberloginPassword = (EditText)findViewById(R.id.memberlogin_password);
		memberloginRememberAccount = (CheckBox)findViewById(R.id.memberlogin_remember_account);
		memberloginLogin = (Button)findViewById(R.id.memberlogin_login);
		memberloginRegister = (Button)findViewById(R.id.memberlogin_register);

		//先试着读取保存的账号
		String rememberAccount = dataApplication.getPrefs().getString("memberlogin_remember_account", "");
		// An empty string is what the login task stores when the box is left unchecked, so both a
		// missing key and an earlier unchecked login leave the field blank and the box off.
		if(!"".equals(rememberAccount))
		{
			memberloginAccount.setText(rememberAccount);
			memberloginRememberAccount.setChecked(true);
		}

		memberloginBack.setOnClickListener(memberloginBackListener);
		memberloginLogin.setOnClickListener(memberloginLoginListener);
		memberloginRegister.setOnClickListener(memberloginRegisterListener);

	}

	/**
	 * 返回
	 */
	private View.OnClickListener memberloginBackListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			MemberLoginActivity.this.finish();
		}
	};

	/**
	 * 登录
	 */
	private View.OnClickListener memberloginLoginListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// These are fields, not locals, because MemberLoginAsyncTask reads them on its
			// background thread after this handler has returned.
			inputAccount = memberloginAccount.getText().toString();
			inputPassword = memberloginPassword.getText().toString();

			// Checks run in order: empty account, account format, empty password, password format.
			// The first failure shows its toast and nothing is sent.
			if("".equals(inputAccount))
			{
				Toast.makeText(MemberLoginActivity.this, "请填写账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//4-16位字母或数字
				Pattern p = Pattern.compile("[a-zA-Z0-9]{4,16}");
				// matches() needs the whole string to fit, so "abcd" and "abc123" pass while "abc"
				// (3 chars), "ab_cd" or a 17-character entry fail. Login accepts 4 to 16
				// characters, which is looser than the 6 to 16 required at registration.
				if(!p.matcher(inputAccount).matches())
				{
					Toast.makeText(MemberLoginActivity.this, "账号必须由4-16位字母或数字组成", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if("".equals(inputPassword))
					{
						Toast.makeText(MemberLoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
					}
					else
					{
						p = Pattern.compile("[a-zA-Z0-9]{4,16}");
						if(!p.matcher(inputPassword).matches())
						{
							Toast.makeText(MemberLoginActivity.this, "密码必须由4-16位字母或数字组成", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The dialog stays up until onPostExecute closes it, whatever the
							// result.
							showProgressDialog("登录中...");
							new MemberLoginAsyncTask().execute(1000);
						}
					}
				}
			}
		}
	};

	/**
	 * 注册会员事件
	 */
	private View.OnClickListener memberloginRegisterListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			MemberLoginActivity.this.startActivity(new Intent(MemberLoginActivity.this, MemberRegisterActivity.class));

		}
	};

	/**
	 * 登录
	 */
	public class MemberLoginAsyncTask extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params)
		{

			// Runs off the UI thread. Its return value is cast to JSONObject in onPostExecute,
			// where null is reported as a connection failure.
			return dataTool.login(inputAccount, inputPassword);
		}

		@Override
		protected void onPostExecute(Object params)
		{

			JSONObject resultObject = (JSONObject)params;
			// Closed before parsing so that a failure inside the try block still dismisses it.
			MemberLoginActivity.this.closeProgressDialog();

			try
			{
				if(resultObject == null || resultObject.getString("code") == null)
				{
					Toast.makeText(MemberLoginActivity.this, "服务器连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Only the string "1" counts as success. Any other code shows the server's
					// "mess" text and keeps the form open.
					if(!"1".equals(resultObject.getString("code")))
					{
						Toast.makeText(MemberLoginActivity.this, resultObject.getString("mess"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						JSONObject dataObject = resultObject.getJSONObject("data");

						//保存数据
						SharedPreferences.Editor editor = dataApplication.getPrefs().edit();
						
						//记住账号
						if(memberloginRememberAccount.isChecked())
						{
							// The account is stored only when the box is ticked. Otherwise an
							// empty string overwrites it, which onCreate reads as nothing
							// remembered.
							editor.putString("memberlogin_remember_account", inputAccount);
						}
						else
						{
							editor.putString("memberlogin_remember_account", "");
						}
						
						//记住登录，保存账号和密码
						editor.putString("member_account", inputAccount);
						// member_account and member_password are saved whether or not the box is
						// ticked. MemberMainActivity treats a blank value in either as signed out
						// and sends the user back here. regtime, mobile and note come from the
						// server's data object.
						editor.putString("member_password", inputPassword);
						editor.putString("member_regtime", dataObject.getString("regtime"));
						editor.putString("member_mobile", dataObject.getString("mobile"));
						editor.putString("member_note", dataObject.getString("note"));

						// commit writes synchronously, so the new values are in place before
						// MemberMainActivity's onCreate reads them.
						editor.commit();

						//发送会员号
						dataTool.sendMemberAccount(inputAccount);
						
						//重启推送服务
						new PushServiceTool(MemberLoginActivity.this).restart();

						Toast.makeText(MemberLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						// Finishing before starting removes the login form from the back stack, so
						// backing out of the main screen does not return to it.
						MemberLoginActivity.this.finish();
						MemberLoginActivity.this.startActivity(new Intent(MemberLoginActivity.this, MemberMainActivity.class));

					}
				}
			}
			catch(Exception e)
			{
				// Any JSONException from a missing or mistyped key in the reply ends here and is
				// shown as a connection failure.
				Log.e("MemberLoginActivity", e.getMessage());
				Toast.makeText(MemberLoginActivity.this, "服务器连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
