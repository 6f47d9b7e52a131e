/*
 * Checks the first launch: the domain is set, a 32-hex-digit device token is stored, and the
 * shortcut question is asked once. Answering yes broadcasts an install-shortcut intent that points
 * back to the splash screen, and either answer leads to the main screen.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minotec.client3g.wwwkerongcom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void service() throws Exception {
		ServiceStub.start();
	}

	@Test
	public void firstStartAsksForTheShortcutOnceThenOpensTheStartPage() {
		launch();
		assertEquals("www.kerong.com", app().getDomain());
		SharedPreferences device = app().getSharedPreferences("yjk_data", 0);
		// The token is written off the main thread, so the test polls for it before it looks at
		// the dialog.
		waitUntil(() -> device.getString("token", "").matches("[0-9a-f]{32}"));
		assertEquals("是否创建桌面快捷方式", message(dialog()));

		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The shortcut request is the first broadcast the app sends.
		Intent shortcut = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("科荣", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(((Intent.ShortcutIconResource) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE))
				.resourceName.endsWith("drawable/app_icon"));
		assertEquals(WelcomeActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		MainActivity main = open(MainActivity.class, started(MainActivity.class));
		// The main screen loads the bundled start page from the assets.
		assertEquals("file:///android_asset/www/index.html", shadowOf(main.appView).getLastLoadedUrl());

		AlertDialog asked = dialog();
		// A second launch must not ask again: the latest dialog is still the one from the first
		// launch, yet the main screen still starts.
		launch();
		assertSame(asked, dialog());
		started(MainActivity.class);
	}

	@Test
	public void answeringNoSendsNoShortcutButStillOpensTheMainScreen() {
		launch();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
		// The answer is recorded even when it is no.
		assertTrue(app().getPrefs().getBoolean("is_install", false));
		started(MainActivity.class);
	}
}
