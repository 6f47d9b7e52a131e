/*
 * Robolectric helpers shared by the tests and the start command. They build activities as the
 * launcher would, and poll for results while the main looper runs and the app's worker threads
 * make progress, giving up after ten seconds. The dialog helpers act on the latest AlertDialog
 * that Robolectric recorded.
 */
package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part, for the tests and the start command: starts screens as Android would, and waits
 * for what the app does on its own threads.
 */
public final class AppHost {
	public static final int PUSH_PORT = 5222;
	public static final String PUSH_API_KEY = "kerong3g";

	private AppHost() {
	}

	public static DataApplication app() {
		return (DataApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the app from the launcher, as a new process: no screens of an earlier run. */
	public static WelcomeActivity launch() {
		// Activities is a static singleton, so without this an exit would also finish screens from
		// an earlier launch in the same run.
		Activities.getInstance().getActivities().clear();
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Starts the app and answers the shortcut question with 否, so that later screens can start. */
	public static WelcomeActivity launchAnswered() {
		WelcomeActivity welcome = launch();
		// Answers only if the latest dialog is still open, so a launch that asks nothing is left
		// as it is.
		if (dialog() != null && dialog().isShowing()) {
			click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		}
		return welcome;
	}

	public static <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> activity) {
		return open(activity, new Intent(app(), activity));
	}

	/** Waits for the app to start this activity (null: one outside the app), and gives the intent. */
	public static Intent started(Class<?> activity) {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// getNextStartedActivity consumes each entry, so intents that don't match are dropped
			// while waiting.
			Intent next = shadowOf(app()).getNextStartedActivity();
			// An intent with no component is implicit, such as the installer's ACTION_VIEW;
			// passing null for activity matches only those.
			String name = next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
			if (next != null && (activity == null ? name == null : activity.getName().equals(name))) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main thread until the condition holds; the app's other threads run meanwhile. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task posted to the main thread; the 20 ms sleep between polls gives the
			// app's own threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles after the click so that work the click posted has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
