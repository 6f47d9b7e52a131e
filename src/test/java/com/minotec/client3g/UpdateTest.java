/*
 * Checks the update flow against the version service. A newer version shows a notice with its name
 * and note; accepting downloads the exact bytes and hands them to the installer at 100% progress.
 * Cancelling leaves no file and starts nothing. An equal version or an unreachable service shows
 * no notice and keeps the stored version.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.minotec.client3g.wwwkerongcom.MainActivity;
import com.minotec.client3g.wwwkerongcom.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private ServiceStub service;

	@Before
	public void service() throws Exception {
		service = ServiceStub.start();
	}

	/** Starts the app against the service's version, opens the main screen once the splash has it, and gives the notice. */
	private AlertDialog startWithServiceVersion(int versionCode) throws Exception {
		service.setVersion(versionCode, "1." + versionCode, "修复问题");
		launchAnswered();
		AlertDialog shortcut = dialog();
		// Waits until the launch has stored the service's version before the main screen opens.
		waitUntil(() -> app().getVersion3gCode() == versionCode);
		open(MainActivity.class);
		// Code 1 equals the app's own version, so no notice is expected and only newer versions
		// are waited for.
		if (versionCode > 1) {
			waitUntil(() -> dialog() != shortcut);
		}
		// An extra pause and idle let a late notice appear, so a null result really means none was
		// shown.
		Thread.sleep(300);
		waitUntil(() -> true);
		return dialog() == shortcut ? null : dialog();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		AlertDialog notice = startWithServiceVersion(2);
		assertEquals("版本更新", String.valueOf(shadowOf(notice).getTitle()));
		assertEquals("发现新版本 1.2\n修复问题", message(notice));

		click(notice, AlertDialog.BUTTON_POSITIVE);
		ProgressBar bar = (ProgressBar) dialog().findViewById(R.id.update_progress);
		// The installer intent is implicit, so started(null) is what matches it.
		Intent install = started(null);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, bar.getProgress());
		// The installed file must hold exactly the bytes the service served.
		assertArrayEquals(service.update(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void cancellingStopsTheDownload() throws Exception {
		click(startWithServiceVersion(2), AlertDialog.BUTTON_POSITIVE);
		// The second click hits the progress dialog's cancel button.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		Thread.sleep(1000);
		waitUntil(() -> true);
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The partial file must have been deleted.
		assertFalse(new File(app().getExternalFilesDir(null), "update.apk").exists());
	}

	@Test
	public void noNoticeWhenTheServiceHasNoNewerVersionOrNoAnswer() throws Exception {
		assertNull(startWithServiceVersion(1));
		// With the service gone, version() keeps the values the first launch stored: code 1 and
		// name "1.1".
		ServiceStub.stop();
		new UpdateApp(app()).version();
		assertEquals(1, app().getVersion3gCode());
		assertEquals("1.1", app().getVersion3gName());
	}
}
