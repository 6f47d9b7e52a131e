/*
 * Checks the member screens against the member service. Logging in stores the member, remembers
 * the account, tells the web page the name and restarts push; bad fields, wrong passwords and an
 * unreachable server each give their own toast. Registering stores the new member and refuses bad
 * fields and taken accounts. The member page shows the account and logs out, sends a visitor
 * without an account to login, and closes every member screen on back.
 */
package com.minotec.client3g.member;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.minotec.client3g.util.DataTool;
import com.minotec.client3g.wwwkerongcom.MainActivity;
import com.minotec.client3g.wwwkerongcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	private ServiceStub service;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		service = ServiceStub.start();
		launchAnswered();
		main = open(MainActivity.class);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps the button and waits for the toast that answers it. */
	private static String tap(Activity screen, int button) {
		// Reset first, so a toast from an earlier step is never taken as this button's answer.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// The answer may come from a worker thread, so the toast is polled for rather than read at
		// once.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String login(String account, String password) {
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.memberlogin_account, account);
		type(login, R.id.memberlogin_password, password);
		((CheckBox) login.findViewById(R.id.memberlogin_remember_account)).setChecked(true);
		return tap(login, R.id.memberlogin_login);
	}

	private static String register(String account, String password, String confirm) {
		MemberRegisterActivity register = open(MemberRegisterActivity.class);
		type(register, R.id.memberregister_account, account);
		type(register, R.id.memberregister_password, password);
		type(register, R.id.memberregister_password_confirm, confirm);
		type(register, R.id.memberregister_mobile, "13800000000");
		type(register, R.id.memberregister_note, "vip member");
		return tap(register, R.id.memberregister_register);
	}

	@Test
	public void loginStoresTheMemberTellsThePageAndRestartsPush() {
		// The account is created directly on the service so that the login screen has a member to
		// find.
		new DataTool(app()).register("abcd", "pass1", "13800000000", "vip");
		assertEquals("登录成功", login("abcd", "pass1"));
		SharedPreferences prefs = app().getPrefs();
		assertEquals("13800000000", prefs.getString("member_mobile", ""));
		assertEquals("abcd", prefs.getString("memberlogin_remember_account", ""));
		// The web page is told the logged-in account through a JavaScript call.
		assertEquals("javascript:saveUsername(\"abcd\")", shadowOf(main.appView).getLastLoadedUrl());
		// Logging in stops the push service so it can come back with the member's settings.
		assertNotNull(shadowOf(app()).getNextStoppedService());
		started(MemberMainActivity.class);

		MemberLoginActivity again = open(MemberLoginActivity.class);
		// A new login screen shows the remembered account.
		assertEquals("abcd", ((EditText) again.findViewById(R.id.memberlogin_account)).getText().toString());
	}

	@Test
	public void loginRefusesBadFieldsWrongPasswordsAndAMissingServer() {
		assertEquals("请填写账号", login("", "pass1"));
		// Login accepts 4 to 16 letters or digits; registering, tested below, requires 6 to 16.
		assertEquals("账号必须由4-16位字母或数字组成", login("ab", "pass1"));
		assertEquals("请填写密码", login("abcd", ""));
		assertEquals("密码必须由4-16位字母或数字组成", login("abcd", "p!"));
		// The account was never registered in this test, so well-formed fields still fail here.
		assertEquals("账号或密码错误", login("abcd", "pass1"));
		ServiceStub.stop();
		// With the service stopped, login reports a connection failure and stores no account.
		assertEquals("服务器连接失败，请稍候再试", login("abcd", "pass1"));
		assertEquals("", app().getPrefs().getString("member_account", ""));

		MemberLoginActivity login = open(MemberLoginActivity.class);
		login.findViewById(R.id.memberlogin_back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerButtonOpensRegisterWhichStoresTheNewMember() {
		open(MemberLoginActivity.class).findViewById(R.id.memberlogin_register).performClick();
		started(MemberRegisterActivity.class);
		assertEquals("注册成功", register("newuser1", "secret1", "secret1"));
		assertEquals("newuser1", app().getPrefs().getString("member_account", ""));
		// The note typed on the form must reach the service as well as the local preferences.
		assertEquals("vip member", service.member("newuser1").get("note"));
		assertEquals("13800000000", app().getPrefs().getString("member_mobile", ""));
		assertEquals("vip member", app().getPrefs().getString("member_note", ""));
		started(MemberMainActivity.class);
	}

	@Test
	public void registerRefusesBadFieldsAndTakenAccounts() {
		assertEquals("账号必须由6-16位字母或数字组成", register("abc", "secret1", "secret1"));
		assertEquals("两次输入的密码不一致", register("newuser1", "secret1", "secret2"));
		new DataTool(app()).register("newuser1", "other1", "", "");
		// The account was already created on the service, so registering it again is refused.
		assertEquals("账号已存在", register("newuser1", "secret1", "secret1"));

		MemberRegisterActivity register = open(MemberRegisterActivity.class);
		register.findViewById(R.id.memberregister_back).performClick();
		assertTrue(register.isFinishing());
	}

	@Test
	public void memberPageShowsTheAccountAndLogsOut() {
		app().getPrefs().edit().putString("member_account", "abcd").putString("member_password", "pass1")
				.putString("member_regtime", "2026-12-01 10:00:00").putString("member_note", "vip").commit();
		MemberMainActivity page = open(MemberMainActivity.class);
		// Opening the page shows a progress dialog while it loads; the test waits until it closes.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("abcd", ((TextView) page.findViewById(R.id.membermain_account)).getText().toString());
		assertEquals("vip", ((TextView) page.findViewById(R.id.membermain_note)).getText().toString());

		page.findViewById(R.id.membermain_logout).performClick();
		assertEquals("", app().getPrefs().getString("member_account", "x"));
		// Logging out sends the page an empty name and opens the login screen.
		assertEquals("javascript:saveUsername(\"\")", shadowOf(main.appView).getLastLoadedUrl());
		started(MemberLoginActivity.class);

		// Without a saved account, the member page finishes itself at once and sends the user to
		// login.
		MemberMainActivity none = open(MemberMainActivity.class);
		assertTrue(none.isFinishing());
		started(MemberLoginActivity.class);
	}

	@Test
	public void backOnTheMemberPageClosesEveryMemberScreen() {
		app().getPrefs().edit().putString("member_account", "abcd").putString("member_password", "pass1").commit();
		MemberLoginActivity login = open(MemberLoginActivity.class);
		MemberMainActivity page = open(MemberMainActivity.class);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the member page also finishes the login screen below it, but leaves the main
		// screen open.
		assertTrue(login.isFinishing() && page.isFinishing());
		assertFalse(main.isFinishing());
	}
}
