/*
 * Test helpers that drive Robolectric's paused main looper and inspect what the app shows or
 * starts. waitFor polls by idling the looper, so results posted from other threads run between
 * checks. shownTexts walks views and adapter rows. nextStarted, started and follow each remove the
 * next recorded activity start, so the calls must come in the order the app starts screens. launch
 * finds the first screen from the manifest instead of naming a class.
 */
package com.garrirex.talktalkhealing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting on the main looper, reading a screen, and following its starts. */
final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Runs the main looper until the condition holds, failing after the given time. */
	static void waitFor(String what, long millis, BooleanSupplier condition) {
		// The deadline uses wall-clock time, because background threads finish in real time, not
		// in looper time.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first lets results that background threads posted run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds on the pass after the
			// deadline still succeeds.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A short sleep lets other threads make progress without busy spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns without failing, so the caller carries
				// on as if the wait had ended.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The texts a person sees under the view, list rows included, in screen order. */
	static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// INVISIBLE and GONE views are skipped together with their whole subtrees.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// AdapterView is checked before ViewGroup because its rows come from the adapter, not from
		// attached children. Each row is built fresh with no convertView and the list as parent.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) view), texts);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
	}

	/** The next activity the app asked to start, or null. */
	static Intent nextStarted() {
		// Removes the start it returns from the recorded queue, so repeated calls step through
		// starts in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next start the app asked for, which must be of the given screen. */
	static Intent started(Class<? extends Activity> type) {
		Intent intent = nextStarted();
		assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
		// The intent must carry an explicit component, and its full class name must match.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen the app asked for, as the device would. */
	static <T extends Activity> T follow(Class<T> type) {
		// Builds the screen from the recorded intent and runs it through setup's full lifecycle up
		// to visible.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, the app's own layout or a plain one. */
	static String toastText() {
		// Idles first, so a toast posted to the looper has been shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("no toast", toast);
		// A toast with a custom view is read through that view's R.id.text child. A plain toast is
		// read through ShadowToast's recorded text.
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row ids of the list, in the order shown. */
	static List<Long> rowIds(ListView list) {
		// Idles first so that pending adapter updates are applied before counting.
		shadowOf(Looper.getMainLooper()).idle();
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each value is whatever the adapter reports as the row id at that position.
			ids.add(list.getAdapter().getItemId(i));
		}
		return ids;
	}

	/** The app's launcher activity, built from the manifest as the device would start it. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent supplies the class name, so this follows the manifest
		// without naming a screen.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The unchecked cast assumes the launcher component is an Activity.
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(type, launcher).setup();
	}
}
