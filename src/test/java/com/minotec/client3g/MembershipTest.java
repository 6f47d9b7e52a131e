/*
 * Checks that every launch asks the version service whether the site has members and stores the
 * answer as has_member 1 or 0. With 1 the saved account is kept; with 0 the saved account and
 * password are cleared.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	@Test
	public void startAsksTheSiteAndClearsTheAccountWhenItHasNoMembers() throws Exception {
		ServiceStub service = ServiceStub.start();
		service.setMember("www.kerong.com", true);
		SharedPreferences prefs = app().getSharedPreferences("minotec_settings", 0);
		// An account and password are saved beforehand, so there is something for the app to keep
		// or clear.
		prefs.edit().putString("member_account", "abcd").putString("member_password", "pass1").commit();
		launchAnswered();
		waitUntil(() -> prefs.getInt("has_member", -1) == 1);
		assertEquals("abcd", prefs.getString("member_account", ""));

		service.setMember("www.kerong.com", false);
		launchAnswered();
		waitUntil(() -> prefs.getInt("has_member", -1) == 0);
		// Defaults of "x" make an absent key fail; the app must store empty strings.
		assertEquals("", prefs.getString("member_account", "x"));
		assertEquals("", prefs.getString("member_password", "x"));
	}
}
