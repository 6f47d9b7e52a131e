/*
 * Checks push notifications. A message from the push server becomes a broadcast, the receiver
 * starts a dialog showing the first three lines, and OK opens the main screen on the pushed page.
 * Direct broadcasts show that the receiver drops repeated ids and other systems' messages, and
 * replaces the message of one info type with a fixed text.
 */
package com.minotec.client3g.notification;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minotec.client3g.wwwkerongcom.MainActivity;
import com.minotec.client3g.wwwkerongcom.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.PushStub;
import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void startApp() throws Exception {
		ServiceStub.start();
		// Robolectric's MediaPlayer needs media info for every source; this provider gives empty
		// info for any source, so sounds the app plays don't fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		launchAnswered();
	}

	/**
	 * Builds a broadcast shaped like those NotificationService sends; the message holds three
	 * lines separated by <br>.
	 */
	private static Intent notification(String id, String systemCode, String infoType) {
		return new Intent("com.minotec.client.SHOW_NOTIFICATION").setPackage(app().getPackageName())
				.putExtra("NOTIFICATION_ID", id).putExtra("systemCode", systemCode).putExtra("info_type", infoType)
				.putExtra("NOTIFICATION_MESSAGE", "第一行<br>第二行<br>第三行").putExtra("retention_value1", "{\"id\":\"" + id + "\"}");
	}

	private static String shown(Intent broadcast) {
		// Cleared so that the next started activity can only come from this broadcast.
		shadowOf(app()).clearNextStartedActivities();
		app().sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent dialog = shadowOf(app()).getNextStartedActivity();
		// null means the receiver showed nothing for this broadcast.
		if (dialog == null) {
			return null;
		}
		NotificationDialog shown = open(NotificationDialog.class, dialog);
		return ((TextView) shown.findViewById(R.id.notification_message)).getText().toString();
	}

	@Test
	public void aPushedNotificationOpensTheDialogAndThenThePushedPage() throws Exception {
		PushStub push = PushStub.start(PUSH_PORT, PUSH_API_KEY);
		Intent[] start = new Intent[1];
		waitUntil(() -> {
			// The push service start is delayed, so looper time is moved on 15 seconds on each
			// poll until it appears.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			return (start[0] = shadowOf(app()).getNextStartedService()) != null;
		});
		String token = app().getSharedPreferences("yjk_data", 0).getString("token", "");
		// Robolectric only records startService, so the test builds the service itself from the
		// recorded intent and runs its start command.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start[0])
				.create().startCommand(0, 1);
		// The push server must have received this device's token before a message is sent.
		waitUntil(() -> push.devices().contains(token));

		push.send(Map.of("NOTIFICATION_ID", "7", "systemCode", "wwwkerongcom", "retention_value1", "{\"id\":\"42\"}",
				"NOTIFICATION_MESSAGE", "一<br>二<br>三<br>四"));
		NotificationDialog dialog = open(NotificationDialog.class, started(NotificationDialog.class));
		// Four <br>-separated lines arrive, and only the first three are shown, one per line.
		assertEquals("一\n二\n三", ((TextView) dialog.findViewById(R.id.notification_message)).getText().toString());

		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Intent page = started(MainActivity.class);
		assertEquals("wwwkerongcom", page.getStringExtra("system_code"));
		MainActivity main = open(MainActivity.class, page);
		// The id from retention_value1, here 42, ends up in the pushed page's URL.
		assertEquals("file:///android_asset/www/displaypushinfo.html?update=1&id=42", shadowOf(main.appView).getLastLoadedUrl());
		// Destroying the service closes its socket and ends its read thread.
		service.destroy();
	}

	@Test
	public void theReceiverDropsRepeatsAndOtherAppsAndShowsBriefsByTheirLine() {
		assertEquals("第一行\n第二行\n第三行", shown(notification("7", "wwwkerongcom", "")));
		// The same NOTIFICATION_ID a second time shows nothing.
		assertNull(shown(notification("7", "wwwkerongcom", "")));
		// A systemCode that doesn't belong to this app shows nothing.
		assertNull(shown(notification("8", "another", "")));
		// The yyjb info type shows a fixed text instead of the message.
		assertEquals("您有新的运营简报信息", shown(notification("9", "wwwkerongcom", "yyjb")));
	}
}
