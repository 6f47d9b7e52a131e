/*
 * Runs the app inside Robolectric with a version service that offers version 2 and a push server
 * listening, and walks through the shortcut question, the main screen and the update notice. At
 * each step it prints the visible texts; it makes no assertions and uses @Test only to get a
 * Robolectric environment.
 */
package com.minotec.client3g;

import static com.minotec.client3g.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotec.client3g.wwwkerongcom.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PushStub;
import stubs.ServiceStub;

/**
 * The start command (see README): starts the stand-ins and launches the app in Robolectric as a
 * launcher does, printing each screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Version code 2 is newer than the app's own, so an update notice is expected after the
		// main screen opens.
		ServiceStub.start().setVersion(2, "1.1", "新版本");
		PushStub.start(PUSH_PORT, PUSH_API_KEY);
		show(launch());
		AlertDialog shortcut = dialog();
		show(shortcut);
		System.out.println("  -> 是");
		click(shortcut, AlertDialog.BUTTON_POSITIVE);
		MainActivity main = open(MainActivity.class, started(MainActivity.class));
		show(main);
		System.out.println("  web view loads " + shadowOf(main.appView).getLastLoadedUrl());
		// Any dialog other than the shortcut question is taken as the update notice.
		waitUntil(() -> dialog() != shortcut);
		show(dialog());
	}

	private static void show(Activity screen) {
		System.out.println(screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView(), new ArrayList<>()));
	}

	private static void show(AlertDialog dialog) {
		System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
	}

	/**
	 * Depth-first walk that collects visible, non-empty TextViews; buttons are TextViews too, so
	 * their labels are printed.
	 */
	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
