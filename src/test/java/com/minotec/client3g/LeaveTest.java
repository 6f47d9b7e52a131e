/*
 * Checks the ways to leave the app. The back key on the splash asks first: no keeps every screen
 * open and yes finishes every registered screen. Exiting before the splash moves on must start no
 * main screen. Menu item 1 exits from both the splash and settings.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.minotec.client3g.wwwkerongcom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	@Before
	public void service() throws Exception {
		ServiceStub.start();
	}

	@Test
	public void backKeyOnTheSplashAsksBeforeFinishingEveryScreen() {
		WelcomeActivity welcome = launchAnswered();
		MainActivity main = open(MainActivity.class);

		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗？", message(dialog()));
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(welcome.isFinishing() || main.isFinishing());

		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The main screen was never touched, so it finishes through the shared activity registry.
		assertTrue(welcome.isFinishing() && main.isFinishing());
	}

	@Test
	public void exitingBeforeTheSplashMovesOnOpensNoMainScreen() throws Exception {
		// Built directly rather than with launch(), so that this splash's own delayed work is what
		// the test observes.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		splash.destroy(); // as Android does with a finished screen
		// Real time passes and the main looper is idled once, so any delayed start the splash
		// scheduled has had its chance before the check.
		Thread.sleep(3500);
		waitUntil(() -> true);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void menuExitOnTheSplashAndOnSettingsFinishesEveryScreen() {
		WelcomeActivity welcome = launchAnswered();
		// Item id 1 is the exit entry on both screens.
		welcome.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(welcome.isFinishing());

		welcome = launchAnswered();
		SettingsActivity settings = open(SettingsActivity.class);
		shadowOf(settings).clickMenuItem(1);
		assertTrue(welcome.isFinishing() && settings.isFinishing());
	}
}
