/*
 * Registers a new member. The register listener validates the account, the password and its
 * confirmation, then starts MemberRegisterAsyncTask. That task calls DataTool.register off the UI
 * thread with the account, password, mobile and note held in fields. A result code of "1" saves
 * the same session keys the login screen writes, opens MemberMainActivity and restarts the push
 * service. A code of "0" shows the server's message. Mobile and note are sent and stored as typed,
 * with no checks, and the remember-account key is not touched here.
 */
package com.minotec.client3g.member;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class MemberRegisterActivity extends MemberActivity
{

	private ImageView memberregisterBack = null;
	private EditText memberregisterAccount = null;
	private EditText memberregisterPassword = null;
	private EditText memberregisterPasswordConfirm = null;
	private EditText memberregisterMobile = null;
	private EditText memberregisterNote = null;
	private Button memberregisterRegister = null;

	//输入的账号、密码
	private String inputAccount = null;
	private String inputPassword = null;
	private String inputPasswordConfirm = null;
	private String mobile = null;
	private String note = null;

	private DataTool dataTool = null;

	/**
	 * Taken once in onCreate and used by the task after a successful registration.
	 */
	private SharedPreferences.Editor editor = null;
	private DataApplication dataApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 加入Activities
		Activities.getInstance().addActivity(this);

		setContentView(R.layout.memberregister);

		dataApplication = (DataApplication)getApplicationContext();
		editor = dataApplication.getPrefs().edit();

		dataTool = new DataTool(this);

		memberregisterBack = (ImageView)findViewById(R.id.memberregister_back);
		memberregisterAccount = (EditText)findViewById(R.id.memberregister_account);
		memberregisterPassword = (EditText)findViewById(R.id.memberregister_password);
		memberregisterPasswordConfirm = (EditText)findViewById(R.id.memberregister_password_confirm);
		memberregisterMobile = (EditText)findViewById(R.id.memberregister_mobile);
		memberregisterNote = (EditText)findViewById(R.id.memberregister_note);
		memberregisterRegister = (Button)findViewById(R.id.memberregister_register);

		memberregisterBack.setOnClickListener(memberregisterBackListener);
		memberregisterRegister.setOnClickListener(memberregisterRegisterListener);

	}

	/**
	 * 返回事件
	 */
	private View.OnClickListener memberregisterBackListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			MemberRegisterActivity.this.finish();
		}
	};

	/**
	 * 注册事件
	 */
	private View.OnClickListener memberregisterRegisterListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Kept in fields because MemberRegisterAsyncTask reads them on its background thread.
			inputAccount = memberregisterAccount.getText().toString();
			inputPassword = memberregisterPassword.getText().toString();
			inputPasswordConfirm = memberregisterPasswordConfirm.getText().toString();
			mobile = memberregisterMobile.getText().toString();
			note = memberregisterNote.getText().toString();

			// Checks stop at the first failure: empty account, account format, empty password,
			// password format, then the confirmation match.
			if("".equals(inputAccount))
			{
				Toast.makeText(MemberRegisterActivity.this, "请填写账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//6-16位字母或数字
				Pattern p = Pattern.compile("[a-zA-Z0-9]{6,16}");
				// The whole entry must be 6 to 16 letters or digits: "abc123" passes, while
				// "abc12" (5 chars) and "abc-123" fail. This is stricter than the 4-to-16 rule on
				// the login screen, so any account that registers here also fits the login check.
				if(!p.matcher(inputAccount).matches())
				{
					Toast.makeText(MemberRegisterActivity.this, "账号必须由6-16位字母或数字组成", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if("".equals(inputPassword))
					{
						Toast.makeText(MemberRegisterActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
					}
					else
					{
						p = Pattern.compile("[a-zA-Z0-9]{6,16}");
						if(!p.matcher(inputPassword).matches())
						{
							Toast.makeText(MemberRegisterActivity.this, "密码必须由6-16位字母或数字组成", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Compared only after the password itself has passed, so the
							// confirmation needs no format check of its own. The match must be
							// exact and case-sensitive.
							if(!inputPasswordConfirm.equals(inputPassword))
							{
								Toast.makeText(MemberRegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
							}
							else
							{
								showProgressDialog("注册中...");
								new MemberRegisterAsyncTask().execute(1000);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 注册用户
	 */
	public class MemberRegisterAsyncTask extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params)
		{

			// The reply is handed to onPostExecute, where null is reported as a connection
			// failure.
			return dataTool.register(inputAccount, inputPassword, mobile, note);
		}

		@Override
		protected void onPostExecute(Object params)
		{

			JSONObject resultObject = (JSONObject)params;

			// Dismissed before parsing so the dialog closes on every outcome.
			MemberRegisterActivity.this.closeProgressDialog();

			try
			{
				if(resultObject == null || resultObject.getString("code") == null)
				{
					Toast.makeText(MemberRegisterActivity.this, "服务器连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Only "0" and "1" are handled. Any other code closes the dialog and shows
					// nothing.
					if("0".equals(resultObject.getString("code")))
					{
						Toast.makeText(MemberRegisterActivity.this, resultObject.getString("mess"), Toast.LENGTH_SHORT).show();
					}
					else if("1".equals(resultObject.getString("code")))
					{
						// Only regtime is taken from the server. Mobile and note are stored from
						// the form as entered.
						JSONObject dataObject = (JSONObject)resultObject.get("data");

						//保存账号和密码
						editor.putString("member_account", inputAccount);
						editor.putString("member_password", inputPassword);
						editor.putString("member_regtime", dataObject.getString("regtime"));
						editor.putString("member_mobile", mobile);
						editor.putString("member_note", note);
						// Committed synchronously before MemberMainActivity starts, so its
						// onCreate finds a non-blank account and password and does not bounce back
						// to login.
						editor.commit();

						Toast.makeText(MemberRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						MemberRegisterActivity.this.finish();
						// The push service restart runs after this screen is finished and the main
						// screen is launched. Unlike login, no sendMemberAccount call is made
						// here.
						MemberRegisterActivity.this.startActivity(new Intent(MemberRegisterActivity.this, MemberMainActivity.class));

						//重启推送服务
						new PushServiceTool(MemberRegisterActivity.this).restart();
					}
				}
			}
			catch(Exception ex)
			{
				// A missing or mistyped field in the reply lands here and is reported as a
				// connection failure.
				Toast.makeText(MemberRegisterActivity.this, "服务器连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
				Log.e("MemberRegisterActivity", ex.getMessage());
			}
		}

	}
}
