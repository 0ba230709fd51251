package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.shownTexts;
import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ContentServer;

/**
 * The start command (see the README), not a test: the app runs in its host, Robolectric, against the
 * content server stand-in; the launcher shows its splash, then the home page, whose texts and list
 * rows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			Activity home = AppTestSupport.launch().get();
			System.out.println("== " + home.getClass().getSimpleName() + ": splash");
			System.out.println(String.join("\n", shownTexts(home.getWindow().getDecorView())));
			waitFor("the home page", 30000, () -> {
				ListView notes = home.findViewById(R.id.listHome21);
				return notes != null && notes.getAdapter() != null && notes.getAdapter().getCount() > 0;
			});
			System.out.println("== " + home.getClass().getSimpleName() + ": home");
			System.out.println(String.join("\n", shownTexts(home.getWindow().getDecorView())));
		} finally {
			server.stop();
		}
	}
}
