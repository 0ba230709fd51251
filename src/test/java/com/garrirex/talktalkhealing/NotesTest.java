/*
 * Walks the main grid, the category lists, the note viewer, the notification settings dialog and
 * the favorites list the way a user goes through them. A stub ContentServer is started before each
 * test and stopped after it. The static helpers are shared with NoteRulesTest. allNotesInOrder
 * opens the catcode 999 list in a chosen order, clickRow clicks by position, and readCounts reads
 * every note's readcnt from the tthwdsdat file. press, clickRow and contextMenu idle the main
 * looper after clicking so that dialogs, toasts and database writes finish before the assertions.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.toastText;
import static com.garrirex.talktalkhealing.AppTestSupport.text;
import static com.garrirex.talktalkhealing.AppTestSupport.rowIds;
import static com.garrirex.talktalkhealing.AppTestSupport.follow;
import static com.garrirex.talktalkhealing.AppTestSupport.started;
import static com.garrirex.talktalkhealing.AppTestSupport.nextStarted;
import static com.garrirex.talktalkhealing.AppTestSupport.shownTexts;
import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** The notes screens as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The category grid, the search box, the top bar, and back twice to the home page. */
	@Test
	public void mainOpensTheScreensOfItsButtons() {
		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();

		// btnRow32 opens catcode 14, which holds only note 14.
		main.findViewById(R.id.btnRow32).performClick();
		Activity list = follow(GnwdList.class);
		assertEquals(14L, list.getIntent().getExtras().getLong("catcode"));
		assertEquals(List.of(14L), rowIds(list.findViewById(android.R.id.list)));

		// With the box empty, searching shows a toast and starts nothing. With text, the two
		// buttons start GnwdSearch with kinds "1" and "2".
		main.findViewById(R.id.btn_bottom_search_main).performClick();
		assertEquals("찾을 내용을 입력하세요.", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		((EditText) main.findViewById(R.id.edt_search_main)).setText("행복");
		main.findViewById(R.id.btn_bottom_search_main).performClick();
		Intent search = started(GnwdSearch.class);
		assertEquals("1", search.getStringExtra("search_kind"));
		assertEquals("행복", search.getStringExtra("search_str"));
		main.findViewById(R.id.btn_bottom_searchT_main).performClick();
		assertEquals("2", started(GnwdSearch.class).getStringExtra("search_kind"));

		main.findViewById(R.id.btn_main_top_readit).performClick();
		started(GnwdReaditList.class);
		main.findViewById(R.id.btn_main_top_favor).performClick();
		started(GnwdFavorList.class);
		main.findViewById(R.id.btn_main_top_best).performClick();
		started(GnwdGallery.class);
		main.findViewById(R.id.btn_main_top_good).performClick();
		started(GnwdGood.class);
		main.findViewById(R.id.btn_main_top_blog).performClick();
		// The blog button starts an intent whose data is the channel address.
		assertEquals("https://blog.example/channel", nextStarted().getDataString());
		main.findViewById(R.id.btnHomeSearch).performClick();
		started(GnwdHomeSearch.class);

		// The first back press only warns with a toast. The second starts GnwdHome and finishes
		// the main screen.
		main.onBackPressed();
		assertEquals("뒤로 버튼을 한번 더 누르시면\n첫화면이 열립니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		started(GnwdHome.class);
		assertTrue(main.isFinishing());

		main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btn_main_top_search).performClick();
		started(GnwdHome.class);
		assertTrue(main.isFinishing());
	}

	/** The notification dialog blocks and allows the topic and opens the last push. */
	@Test
	public void notificationDialogSetsTheTopicAndOpensTheLastPush() {
		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		// Starting GnwdMain subscribes to the talkhealing topic.
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("talkhealing"));

		AlertDialog dialog = openSettings(main);
		// Before any push, the dialog shows its empty text and hides the neutral button that would
		// open the last push.
		assertEquals("알림이 없습니다.", ((TextView) dialog.findViewById(R.id.titledata)).getText().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		((RadioGroup) dialog.findViewById(R.id.radioGroupInterval)).getChildAt(1).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(FirebaseMessaging.getInstance().getTopics().contains("talkhealing"));
		assertEquals(2, main.getSharedPreferences("myPref", 0).getInt("TalkPushEnabled", 0));
		assertEquals("알림이 차단 되었습니다.", toastText());

		// A push stores gno 5 and its msg. The next settings dialog shows that msg and keeps the
		// block choice checked.
		Intent push = new Intent(main, GnwdViewPush.class).putExtra("gno", "5").putExtra("msg", "인생이라는 길");
		Robolectric.buildActivity(GnwdViewPush.class, push).setup();

		dialog = openSettings(main);
		RadioGroup group = dialog.findViewById(R.id.radioGroupInterval);
		assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
		assertEquals("인생이라는 길", ((TextView) dialog.findViewById(R.id.titledata)).getText().toString());
		// The first radio button allows notifications again: it subscribes and stores 1.
		group.getChildAt(0).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("talkhealing"));
		assertEquals(1, main.getSharedPreferences("myPref", 0).getInt("TalkPushEnabled", 0));

		// The neutral button opens the stored push with its gno as a long _id extra.
		press(openSettings(main), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(5L, started(GnwdViewPush.class).getLongExtra("_id", 0));
	}

	/** A category button lists that category's notes; a note opens GnwdView. */
	@Test
	public void listShowsTheCategoryAndOpensANote() {
		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btnRow11).performClick();
		Activity list = follow(GnwdList.class);
		ListView rows = list.findViewById(android.R.id.list);

		assertEquals("사랑", ((TextView) list.findViewById(R.id.catalog_title_text)).getText().toString());
		// Sorted before comparing because this list's order is not asserted here. A row shows the
		// note's title and its "#"-prefixed number.
		assertEquals(List.of(1L, 16L), sorted(rowIds(rows)));
		assertTrue(shownTexts(rows).contains("다시 사랑"));
		assertTrue(shownTexts(rows).contains("#16"));

		clickRow(rows, rowIds(rows).indexOf(16L));
		Activity view = follow(GnwdView.class);
		assertEquals(16L, view.getIntent().getLongExtra("_id", 0));
		assertEquals("다시 사랑", text(view, R.id.edtTextTitle1));
	}

	/** A note with its source line, counted, stepped through the list, with its side tools. */
	@Test
	public void viewShowsANoteAndStepsThroughTheList() {
		// In ascending order, position 0 is note 1.
		Activity list = allNotesInOrder(R.id.txtByOrder);
		clickRow(list.findViewById(android.R.id.list), 0);
		GnwdView view = follow(GnwdView.class);

		assertEquals("사랑의 시작", text(view, R.id.edtTextTitle1));
		// The source line follows the body after blank lines. The book button is shown for note
		// 1's book source and hidden for note 2's movie source.
		assertTrue(text(view, R.id.edtTextBody).endsWith("\n\n\n- 책 '마음의 정원' 중에서"));
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnBookDetail).getVisibility());
		assertEquals(1, (int) readCounts().get(0));

		view.findViewById(R.id.btnNextConts).performClick();
		assertTrue(text(view, R.id.edtTextBody).endsWith("- 영화 '봄날의 편지' 중에서"));
		assertEquals(View.GONE, view.findViewById(R.id.btnBookDetail).getVisibility());
		assertEquals(1, (int) readCounts().get(1));
		// The related list holds 1 entry at note 2 and none back at note 1.
		assertEquals(1, ((ListView) view.findViewById(R.id.listView1)).getAdapter().getCount());
		view.findViewById(R.id.btnPrevConts).performClick();
		assertEquals("no note comes before the first", 0, ((ListView) view.findViewById(R.id.listView1)).getAdapter().getCount());
		// At the first note, Prev only toasts. Note 1's count is 2 because stepping back to it
		// counted another read.
		view.findViewById(R.id.btnPrevConts).performClick();
		assertEquals("첫번째 글입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, (int) readCounts().get(0));

		// Position 16 is note 17, the last, so Next only toasts.
		clickRow(list.findViewById(android.R.id.list), 16);
		view = follow(GnwdView.class);
		assertEquals("행복한 습관", text(view, R.id.edtTextTitle1));
		view.findViewById(R.id.btnNextConts).performClick();
		assertEquals("마지막 글입니다.", ShadowToast.getTextOfLatestToast());
		ListView related = view.findViewById(R.id.listView1);
		assertEquals(6, related.getAdapter().getCount());
		// Clicking a related row shows that note in the same viewer, replacing the current one.
		clickRow(related, 2);
		assertEquals("봄비", text(view, R.id.edtTextTitle1));
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnBookDetail).getVisibility());

		view.findViewById(R.id.btnShowSearch).performClick();
		((EditText) view.findViewById(R.id.edt_search_main)).setText("걸음");
		view.findViewById(R.id.btn_bottom_search_main).performClick();
		ListView found = view.findViewById(R.id.listViewSearch);
		// The in-view search fills listViewSearch. A later search with no hits empties that same
		// adapter.
		assertEquals(2, found.getAdapter().getCount());
		clickRow(found, 1);
		assertEquals("천 리 길도 한 걸음부터.", text(view, R.id.edtTextBody).split("\n")[0]);
		assertEquals(View.GONE, view.findViewById(R.id.btnBookDetail).getVisibility());
		((EditText) view.findViewById(R.id.edt_search_main)).setText("바다");
		view.findViewById(R.id.btn_bottom_search_main).performClick();
		assertEquals(0, found.getAdapter().getCount());

		EditText body = view.findViewById(R.id.edtTextBody);
		float size = body.getTextSize();
		// One step up and two steps down ends below the start, so each step applies to the current
		// size.
		view.findViewById(R.id.btnFontBig).performClick();
		assertTrue(body.getTextSize() > size);
		view.findViewById(R.id.btnFontSmall).performClick();
		view.findViewById(R.id.btnFontSmall).performClick();
		assertTrue(body.getTextSize() < size);

		// Tapping the tags starts GnwdSearch with kind "3" and the shown tags text.
		view.findViewById(R.id.edtTextTags).performClick();
		Intent tags = started(GnwdSearch.class);
		assertEquals("3", tags.getStringExtra("search_kind"));
		assertEquals(text(view, R.id.edtTextTags), tags.getStringExtra("search_str"));
	}

	/** A link whose note number is not a number still opens the note screen, with home in place of back. */
	@Test
	public void viewLinkWithoutANumberOpensTheScreen() {
		Intent link = new Intent(RuntimeEnvironment.getApplication(), GnwdView.class).setData(Uri.parse("https://share.example/view?r=abc"));
		GnwdView view = Robolectric.buildActivity(GnwdView.class, link).setup().get();
		// Opened from a link, the viewer shows the home button.
		assertEquals(View.VISIBLE, view.findViewById(R.id.homeButton).getVisibility());
	}

	/** Favorites with a memo from both viewers, listed latest first, edited and removed. */
	@Test
	public void favoritesAreListedEditedAndRemoved() {
		Activity list = allNotesInOrder(R.id.txtByOrder);
		clickRow(list.findViewById(android.R.id.list), 0);
		GnwdView view = follow(GnwdView.class);
		view.findViewById(R.id.btnFavor).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.memo)).setText("첫 메모");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("즐겨찾기에 추가 하였습니다.", toastText());

		// favortime is stored to the second, so the test waits for the next second. That gives the
		// second favorite a later time and a fixed place in the list.
		String second = now();
		waitFor("the clock's next second", 3000, () -> !now().equals(second));
		// A favorite from GnwdViewPush uses the same memo dialog as one from GnwdView.
		Intent byId = new Intent(view, GnwdViewPush.class).putExtra("_id", 4L);
		Activity push = Robolectric.buildActivity(GnwdViewPush.class, byId).setup().get();
		push.findViewById(R.id.btnFavor).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.memo)).setText("둘째 메모");
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btn_main_top_favor).performClick();
		Activity favorites = follow(GnwdFavorList.class);
		ListView rows = favorites.findViewById(android.R.id.list);
		// Latest favorite first, so note 4 comes before note 1.
		assertEquals(List.of(4L, 1L), rowIds(rows));
		assertTrue(shownTexts(rows).containsAll(List.of("둘째 메모", "첫 메모")));

		// Context item 0 edits. Its dialog opens with the saved memo, and the ids are compared
		// sorted because the edit may reorder the rows.
		dialog = contextMenu(rows, 1, 0);
		EditText memo = dialog.findViewById(R.id.memo);
		assertEquals("첫 메모", memo.getText().toString());
		memo.setText("고친 메모");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(1L, 4L), sorted(rowIds(rows)));
		assertTrue(shownTexts(rows).contains("고친 메모"));

		long removed = rowIds(rows).get(1);
		// Item 1 removes the row after confirmation. The remaining row then opens GnwdViewPush
		// with its own id.
		press(contextMenu(rows, 1, 1), DialogInterface.BUTTON_POSITIVE);
		assertEquals("선택한 즐겨찾기가 삭제 됩니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows.getAdapter().getCount());
		long left = rowIds(rows).get(0);
		assertTrue(left != removed);
		clickRow(rows, 0);
		assertEquals(left, started(GnwdViewPush.class).getLongExtra("_id", 0));
	}

	/** GnwdMain's grid, then the all-notes list put in the given order. */
	static Activity allNotesInOrder(int orderButton) {
		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btnRow82).performClick();
		Activity list = follow(GnwdList.class);
		list.findViewById(R.id.btnByOrder).performClick();
		list.findViewById(orderButton).performClick();
		return list;
	}

	/**
	 * Returns a sorted copy and leaves the given list unchanged.
	 */
	static List<Long> sorted(List<Long> ids) {
		Long[] array = ids.toArray(new Long[0]);
		Arrays.sort(array);
		return Arrays.asList(array);
	}

	/**
	 * Builds the row's view through getView and passes the adapter's id, so the click carries the
	 * same view, position and id a real tap would. It then idles the looper.
	 */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		idle();
	}

	/**
	 * Opens the same file the app writes, read-only. The caller has to close it.
	 */
	static SQLiteDatabase notes() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("tthwdsdat").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
	}

	/** readcnt of notes 1 to 17, in _id order. */
	static List<Integer> readCounts() {
		List<Integer> counts = new ArrayList<>();
		try (SQLiteDatabase db = notes(); Cursor rows = db.rawQuery("SELECT readcnt FROM ginwnote ORDER BY _id", null)) {
			while (rows.moveToNext()) {
				counts.add(rows.getInt(0));
			}
		}
		return counts;
	}

	private static AlertDialog openSettings(Activity main) {
		main.findViewById(R.id.btn_main_top_setting).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses a row of the list and picks an item of the context menu it shows. */
	private static AlertDialog contextMenu(ListView list, int row, int item) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static String now() {
		// The same HHmmss form as favortime.
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
