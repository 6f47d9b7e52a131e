/*
 * Checks the settings screen: it shows the current version, and the push checkbox stops the push
 * service only after a confirmation. Checking the box again enables push with a toast and restarts
 * the service after a delay. The update row fetches the version and shows the notice when the
 * service offers a newer one.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minotec.client3g.wwwkerongcom.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ServiceStub service;
	private SettingsActivity settings;

	@Before
	public void startApp() throws Exception {
		service = ServiceStub.start();
		launchAnswered();
		settings = open(SettingsActivity.class);
	}

	@Test
	public void pushBoxTurnsPushOffAfterConfirmingAndOnAgain() {
		assertEquals("(当前版本:1.0)", ((TextView) settings.findViewById(R.id.setting_update_textView_2)).getText().toString());
		CheckBox box = (CheckBox) settings.findViewById(R.id.settings_pushinfo_checkBox);
		assertTrue(box.isChecked());

		box.performClick();
		assertEquals("确定要关闭吗？", message(dialog()));
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(box.isChecked());
		// Declining the confirmation leaves the box checked and never writes the preference.
		assertFalse(app().getPrefs().contains("minotec_receivepush_enable"));

		box.performClick();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, app().getPrefs().getInt("minotec_receivepush_enable", 1));
		// Confirming stores 0 and stops the push service.
		assertNotNull(shadowOf(app()).getNextStoppedService());

		// Cleared so the start found below comes from re-enabling, not from the launch.
		shadowOf(app()).clearStartedServices();
		box.performClick();
		assertEquals(1, app().getPrefs().getInt("minotec_receivepush_enable", 0));
		assertEquals("成功开启接收推送信息", ShadowToast.getTextOfLatestToast());
		// The restart is not immediate: looper time is moved on 15 seconds before a started
		// service is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertNotNull(shadowOf(app()).getNextStartedService());

		settings.findViewById(R.id.setting_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateRowOffersANewerVersion() throws Exception {
		service.setVersion(2, "1.2", "修复问题");
		AlertDialog shortcut = dialog();
		settings.findViewById(R.id.setting_update).performClick();
		// The notice appears after the version fetch, so the test waits for any dialog that
		// differs from the shortcut question.
		waitUntil(() -> dialog() != shortcut);
		assertEquals("版本更新", String.valueOf(shadowOf(dialog()).getTitle()));
	}
}
