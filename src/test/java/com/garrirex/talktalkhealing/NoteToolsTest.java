/*
 * Exercises the read list, the search screen, sharing, the push viewer, the TalkAdapter content
 * provider and the database upgrade. A stub ContentServer is started before each test and stopped
 * after it. Screens are reached the way a user reaches them: openNote clicks a category on
 * GnwdMain, clicks a row in the list, and follows the GnwdView that starts. Dialog buttons go
 * through clickDialogButton, which idles the main looper so the button's work and toasts finish
 * before the assertions. The upgrade tests write a user_version 29 database straight to the app's
 * database path, let the app replace it, then check which read, read-list and favorite state
 * survived.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.rowIds;
import static com.garrirex.talktalkhealing.AppTestSupport.toastText;
import static com.garrirex.talktalkhealing.AppTestSupport.follow;
import static com.garrirex.talktalkhealing.AppTestSupport.nextStarted;
import static com.garrirex.talktalkhealing.AppTestSupport.shownTexts;
import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Read list, search, share, the push view, the provider and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class NoteToolsTest {
	/**
	 * The provider's URI. Queries pass the query kind (TALK-n or FAVOR) as the selection and a
	 * single selection argument.
	 */
	private static final Uri NOTES = Uri.parse("content://com.garrirex.talktalkhealing.TalkAdapter/cte");
	/**
	 * Shared texts join the title and body with the platform line separator, so the expected
	 * prefixes are built from it rather than from "\n".
	 */
	private static final String NL = System.getProperty("line.separator");

	/**
	 * pushOpensItsNoteAndThePhotoCheckMarksIt stops the server early and sets this to null, which
	 * is why stopServer checks for null.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** A note put on the read list from GnwdView is listed, opens, and goes when removed there. */
	@Test
	public void readListKeepsANoteUntilItIsRemoved() {
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		// Note 1 in the btnRow11 category.
		GnwdView view = openNote(main, R.id.btnRow11, 1);
		view.findViewById(R.id.btnReadit).performClick();
		// The read-list button asks for confirmation first. The note is added only after the
		// positive button and the looper idle.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("읽기목록에 추가 합니다.", toastText());

		main.findViewById(R.id.btn_main_top_readit).performClick();
		GnwdReaditList readit = follow(GnwdReaditList.class);
		ListView list = readit.getListView();
		// Opening the note in openNote already counted a read. The default tab therefore lists
		// note 1 even before any tab is chosen.
		assertEquals(Arrays.asList(1L), rowIds(list));
		// The btnMnuFavor tab also lists read notes. In the upgrade test it orders them by count:
		// note 2 with 3 reads comes before note 3 with 1 read.
		readit.findViewById(R.id.btnMnuFavor).performClick();
		assertEquals(Arrays.asList(1L), rowIds(list));
		// Item 5 is the remove entry. Outside the read-list tab it only shows a toast and leaves
		// the row in place.
		readit.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(5, list, 0));
		assertTrue(toastText().startsWith("[읽기목록]에서만 삭제할 수 있습니다."));

		// The btnMnuReadit tab lists the notes put on the read list.
		readit.findViewById(R.id.btnMnuReadit).performClick();
		assertEquals(Arrays.asList(1L), rowIds(list));
		assertTrue(shownTexts(list).contains("등록일시 : "));
		// This is the file's own clickRow, which takes an _id. The read list opens notes in
		// GnwdViewPush, not GnwdView.
		clickRow(list, 1);
		assertEquals("사랑의 시작", ((TextView) follow(GnwdViewPush.class).findViewById(R.id.edtTextTitle1)).getText().toString());

		// Remove under the read-list tab asks for confirmation. After the positive button the list
		// is empty.
		readit.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(5, list, 0));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("선택한 읽기목록이 삭제 됩니다.", toastText());
		assertEquals(Arrays.asList(), rowIds(list));
	}

	/** The search box searches all fields, the buttons titles and tags, in the spinner's order. */
	@Test
	public void searchFindsNotesInTheSpinnersOrderAndOpensOne() {
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		((EditText) main.findViewById(R.id.edt_search_main)).setText("사랑");
		// With text typed, the main search button opens GnwdSearch over title and body. That finds
		// notes 1 and 16.
		main.findViewById(R.id.btn_bottom_search_main).performClick();
		GnwdSearch search = follow(GnwdSearch.class);
		ListView list = search.getListView();
		assertEquals("검색 (제목+내용) : 사랑", ((TextView) search.findViewById(R.id.search_title_text)).getText().toString());
		assertEquals(Arrays.asList(1L, 16L), rowIds(list));

		((Spinner) search.findViewById(R.id.spinner1)).setSelection(3);
		assertEquals(Arrays.asList(16L, 1L), rowIds(list));
		search(search, R.id.btn_bottom_searchTG_search, "행복");
		assertEquals(Arrays.asList(17L, 2L), rowIds(list));
		// Title-only search narrows the same word to note 17.
		search(search, R.id.btn_bottom_searchT_search, "행복");
		assertEquals(Arrays.asList(17L), rowIds(list));

		clickRow(list, 17);
		GnwdViewPush view = follow(GnwdViewPush.class);
		assertEquals("행복한 습관", ((TextView) view.findViewById(R.id.edtTextTitle1)).getText().toString());
	}

	/** Each search kind filters its own fields and sorts by the spinner; apostrophes match; blank input is refused. */
	@Test
	public void searchKindsFilterTheirFieldsAndKeepApostrophes() {
		// search_kind "1" with a word containing an apostrophe. The quote does not break the query
		// and matches note 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GnwdSearch.class)
				.putExtra("search_kind", "1").putExtra("search_str", "It's");
		GnwdSearch search = Robolectric.buildActivity(GnwdSearch.class, intent).setup().get();
		ListView list = search.getListView();
		assertEquals(Arrays.asList(3L), rowIds(list));
		// The title-only button finds nothing for the same word, so note 3's match lies outside
		// its title.
		search(search, R.id.btn_bottom_searchT_search, "It's");
		assertEquals(Arrays.asList(), rowIds(list));
		// The all-fields button also matches note 1's source line.
		search(search, R.id.btn_bottom_search_search, "마음의 정원");
		assertEquals(Arrays.asList(1L), rowIds(list));
		search(search, R.id.btn_bottom_searchTG_search, "관심");
		assertEquals(Arrays.asList(1L), rowIds(list));

		// The same two notes come back in opposite orders at spinner positions 0 and 1.
		search(search, R.id.btn_bottom_search_search, "행복");
		((Spinner) search.findViewById(R.id.spinner1)).setSelection(0);
		assertEquals(Arrays.asList(17L, 2L), rowIds(list));
		((Spinner) search.findViewById(R.id.spinner1)).setSelection(1);
		assertEquals(Arrays.asList(2L, 17L), rowIds(list));

		// Whitespace-only input is refused with a toast, and the previous results stay in the
		// list.
		search(search, R.id.btn_bottom_search_search, "  ");
		assertEquals("찾을 내용을 입력하세요.", toastText());
		assertEquals(Arrays.asList(2L, 17L), rowIds(list));
	}

	/** The search over all notes, opened from a menu with no text, changes its order without asking for a word. */
	@Test
	public void searchOverAllNotesChangesOrderWithoutAToast() {
		// search_kind "0" with an empty string. Changing the order then runs without asking for a
		// word: the list stays empty and no toast appears at all.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GnwdSearch.class)
				.putExtra("search_kind", "0").putExtra("search_str", "");
		GnwdSearch search = Robolectric.buildActivity(GnwdSearch.class, intent).setup().get();
		((Spinner) search.findViewById(R.id.spinner1)).setSelection(3);
		assertEquals(Arrays.asList(), rowIds(search.getListView()));
		assertNull(ShadowToast.getLatestToast());
	}

	/** The chooser, KakaoTalk through GnwdViewKakaotalk, KakaoStory and Band get the note and its link. */
	@Test
	public void shareSendsTheNoteAndItsLinkToEachApp() {
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(mail);
		packages.addIntentFilterForActivity(mail, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
		// Registers the three messenger packages with the shadow package manager, so the app finds
		// them installed.
		install("com.kakao.talk", "com.kakao.story", "com.nhn.android.band");
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		GnwdView view = openNote(main, R.id.btnRow11, 1);

		view.findViewById(R.id.btnShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("사랑의 시작", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The chooser text ends with the tag and the note's share link. The messengers get a
		// differently worded link ending, built below.
		String text = shared.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("사랑의 시작" + NL + NL + "사랑은 작은 관심에서 시작됩니다."));
		assertTrue(text.endsWith("#톡톡힐링 https://share.example/1"));
		Intent target = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(mail, target.getComponent());

		String link = NL + NL + "* 톡톡힐링 앱에서 보기:" + NL + "https://share.example/1";
		view.findViewById(R.id.btnKakaoTalk).performClick();
		// The KakaoTalk button starts GnwdViewKakaotalk. Building it through follow makes it send,
		// and the following assertSent reads that send.
		follow(GnwdViewKakaotalk.class);
		assertSent("com.kakao.talk", link);
		view.findViewById(R.id.btnKakaoStory).performClick();
		assertSent("com.kakao.story", link);
		view.findViewById(R.id.btnNaverBand).performClick();
		assertSent("com.nhn.android.band", link);
	}

	/** Without KakaoTalk, KakaoStory or Band each share button says so and sends nothing. */
	@Test
	public void shareToAMissingAppShowsItsToast() {
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		GnwdView view = openNote(main, R.id.btnRow11, 1);

		view.findViewById(R.id.btnKakaoTalk).performClick();
		// With the app missing, GnwdViewKakaotalk finishes at once and a toast explains why.
		assertTrue(follow(GnwdViewKakaotalk.class).isFinishing());
		assertTrue(toastText().startsWith("카카오톡이 설치되지 않았습니다."));
		view.findViewById(R.id.btnKakaoStory).performClick();
		assertTrue(toastText().startsWith("카카오스토리가 설치되지 않았습니다."));
		view.findViewById(R.id.btnNaverBand).performClick();
		assertTrue(toastText().startsWith("네이버 밴드가 설치되지 않았습니다."));
		// Every send attempt was refused, so nothing is left queued after the activities that
		// follow consumed.
		assertNull(nextStarted());
	}

	/** A push opens its note and is stored; the photo check shows the button and marks the note. */
	@Test
	public void pushOpensItsNoteAndThePhotoCheckMarksIt() {
		// gno arrives as a string. The viewer stores it and msg in myPref as lastPushNo and
		// lastPushMsg, and NotesTest's settings dialog later reads them.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), GnwdViewPush.class)
				.putExtra("gno", "1").putExtra("msg", "오늘의 글");
		GnwdViewPush view = Robolectric.buildActivity(GnwdViewPush.class, push).setup().get();
		assertEquals("사랑의 시작", ((TextView) view.findViewById(R.id.edtTextTitle1)).getText().toString());
		SharedPreferences prefs = view.getSharedPreferences("myPref", 0);
		assertEquals("1", prefs.getString("lastPushNo", null));
		assertEquals("오늘의 글", prefs.getString("lastPushMsg", null));
		// The photo check answers from the stub server off the main thread, so these waits poll
		// for up to 10 seconds.
		waitFor("the photo button", 10000, () -> view.findViewById(R.id.btnPhoto).getVisibility() == View.VISIBLE);
		waitFor("the note's image", 10000, () -> view.findViewById(R.id.ivImageMain).getVisibility() == View.VISIBLE);

		// With the server gone, a new viewer of note 1 still shows the photo button. The earlier
		// check's result was therefore kept with the note, not fetched again.
		server.stop();
		server = null;
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), GnwdViewPush.class).putExtra("_id", 1L);
		GnwdViewPush again = Robolectric.buildActivity(GnwdViewPush.class, byId).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnPhoto).getVisibility());
	}

	/** A link whose note number is not a number opens the screen, which finds no note to show. */
	@Test
	public void pushLinkWithoutANumberFindsNoNote() {
		// A non-numeric r parameter leads to the same update dialog that a missing note gets.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), GnwdViewPush.class).setData(Uri.parse("https://share.example/view?r=abc"));
		Robolectric.buildActivity(GnwdViewPush.class, link).setup();
		assertEquals("업데이트 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** A note the server has no photo for keeps its photo button hidden. */
	@Test
	public void aNoteWithoutAPhotoKeepsItsButtonHidden() {
		// Note 2 is opened first. Waiting until note 1's later check shows its button gives note
		// 2's check the same time to finish before its hidden state is asserted.
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), GnwdViewPush.class).putExtra("_id", 2L);
		GnwdViewPush plain = Robolectric.buildActivity(GnwdViewPush.class, byId).setup().get();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), GnwdViewPush.class).putExtra("gno", "1");
		GnwdViewPush photo = Robolectric.buildActivity(GnwdViewPush.class, push).setup().get();

		waitFor("the later note's photo check", 10000, () -> photo.findViewById(R.id.btnPhoto).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, plain.findViewById(R.id.btnPhoto).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.ivImageMain).getVisibility());
	}

	/** From a cold start, before any screen, TALK-n answers the next note of a category, and FAVOR the next favorite. */
	@Test
	public void providerAnswersTheNextNoteOfACategoryAndTheNextFavoriteFromAColdStart() throws Exception {
		// Clears TalkAdapter's static database field by reflection to act like a new process, so
		// the provider has to open the database itself.
		Field database = TalkAdapter.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null); // a new process: no screen has opened the notes database
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// TALK-2 with argument "0" returns note 2. Column 0 is its _id.
		try (Cursor next = resolver.query(NOTES, null, "TALK-2", new String[] {"0"}, null)) {
			assertTrue(next.moveToFirst());
			assertEquals(2L, next.getLong(0));
			assertEquals("행복은 멀리 있지 않습니다. 매일 아침 마시는 차 한 잔, 창밖의 햇살 속에 행복이 숨어 있습니다.",
					next.getString(next.getColumnIndexOrThrow("body")));
		}

		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		GnwdView view = openNote(main, R.id.btnRow11, 1);
		// Adding a favorite opens a dialog with a memo field, and the memo is saved on the
		// positive button.
		view.findViewById(R.id.btnFavor).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.memo)).setText("아침에 읽기");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		try (Cursor favorite = resolver.query(NOTES, null, "FAVOR", new String[] {"0"}, null)) {
			assertTrue(favorite.moveToFirst());
			assertEquals(1L, favorite.getLong(favorite.getColumnIndexOrThrow("_id")));
			assertEquals("아침에 읽기", favorite.getString(favorite.getColumnIndexOrThrow("favormem")));
		}
		// Argument "1" returns no rows while note 1 is the only favorite.
		try (Cursor none = resolver.query(NOTES, null, "FAVOR", new String[] {"1"}, null)) {
			assertEquals(0, none.getCount());
		}
	}

	/** An older install is replaced from the asset, its state shown in the read list, history and favorites. */
	@Test
	public void upgradeKeepsReadReadListAndFavoriteState() {
		// Note 2 read 3 times and note 3 read once later, note 5 on the read list, and note 1 a
		// favorite with a memo. All have placeholder bodies.
		installOlderDatabase(
				"INSERT INTO ginwnote (_id, body, readcnt, readdate, readtime) VALUES (2, '옛 글', 3, '20240101', '090000')",
				"INSERT INTO ginwnote (_id, body, readcnt, readdate, readtime) VALUES (3, '옛 글', 1, '20240301', '090000')",
				"INSERT INTO ginwnote (_id, body, toreadyn, toreaddate, toreadtime) VALUES (5, '옛 글', 1, '20240201', '101500')",
				"INSERT INTO ginwnote (_id, body, favoryn, favordate, favortime, favormem) VALUES (1, '옛 글', 1, '20240105', '070000', '처음 본 글')");
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();

		main.findViewById(R.id.btn_main_top_readit).performClick();
		GnwdReaditList readit = follow(GnwdReaditList.class);
		ListView list = readit.getListView();
		// The default tab lists read notes latest read first, so note 3 comes before note 2. The
		// read date is shown formatted with dots.
		assertEquals(Arrays.asList(3L, 2L), rowIds(list));
		assertTrue(shownTexts(list).contains("2024.03.01"));
		readit.findViewById(R.id.btnMnuFavor).performClick();
		assertEquals(Arrays.asList(2L, 3L), rowIds(list));
		readit.findViewById(R.id.btnMnuReadit).performClick();
		assertEquals(Arrays.asList(5L), rowIds(list));
		// The note is shown with the asset's body, not the placeholder one, so the old file was
		// replaced and only the state carried over.
		assertTrue(shownTexts(list).get(1).startsWith("인생은 긴 여행입니다."));

		main.findViewById(R.id.btn_main_top_favor).performClick();
		GnwdFavorList favorites = follow(GnwdFavorList.class);
		assertEquals(Arrays.asList(1L), rowIds(favorites.getListView()));
		assertTrue(shownTexts(favorites.getListView()).contains("처음 본 글"));
	}

	/** The state saved by the provider's upgrade goes back to the asset's notes by _id; unknown ids are dropped. */
	@Test
	public void upgradeRestoresStateByIdAfterTheProviderStarts() {
		// Note 4 has read and favorite state. Note 99 does not exist in the asset. Note 6 has no
		// state.
		installOlderDatabase(
				"INSERT INTO ginwnote (_id, body, readcnt, readdate, readtime, favoryn, favormem) VALUES (4, '가족 옛 글', 2, '20240101', '101010', 1, '저녁')",
				"INSERT INTO ginwnote (_id, body, readcnt, toreadyn) VALUES (99, '지워진 글', 7, 1)",
				"INSERT INTO ginwnote (_id, body) VALUES (6, '희망 옛 글')");
		// getType makes the provider start, and the provider upgrades the file to version 30
		// before any screen opens it.
		RuntimeEnvironment.getApplication().getContentResolver().getType(NOTES);
		SQLiteDatabase upgraded = notesDatabase();
		assertEquals(30, upgraded.getVersion());
		upgraded.close();
		// Only after GnwdMain starts is the saved state written back onto the asset's notes.
		Robolectric.buildActivity(GnwdMain.class).setup();

		SQLiteDatabase db = notesDatabase();
		try (Cursor rows = db.rawQuery("SELECT _id, body, readcnt, readdate, readtime, toreadyn, favoryn, favormem"
				+ " FROM ginwnote WHERE readcnt > 0 OR toreadyn = 1 OR favoryn = 1 OR _id IN (6, 99)", null)) {
			// Only notes 4 and 6 are found, so note 99's state was dropped along with its id.
			assertEquals(2, rows.getCount());
			rows.moveToFirst();
			assertEquals(4L, rows.getLong(0));
			assertEquals("함께 먹는 저녁 한 끼가 가족을 하나로 묶어 줍니다.", rows.getString(1));
			// Note 4's read columns and memo are copied over, and toreadyn is 0 because it was
			// never set.
			assertEquals(Arrays.asList("2", "20240101", "101010", "0", "1", "저녁"), Arrays.asList(
					rows.getString(2), rows.getString(3), rows.getString(4), rows.getString(5), rows.getString(6), rows.getString(7)));
			rows.moveToNext();
			assertEquals(6L, rows.getLong(0));
			assertEquals("희망은 어둠 속에서도 꺼지지 않는 작은 등불입니다.", rows.getString(1));
			assertEquals(0, rows.getInt(2));
		} finally {
			db.close();
		}
	}

	/** An installed notes database of user_version 29 holding only the given notes. */
	private static void installOlderDatabase(String... rows) {
		// The same file name that notes() and notesDatabase() open.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("tthwdsdat");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Only the columns the upgrade carries. The NOT NULL DEFAULT 0 flags let the INSERTs leave
		// state columns out.
		db.execSQL("CREATE TABLE ginwnote (_id INTEGER PRIMARY KEY, body TEXT, readcnt INTEGER NOT NULL DEFAULT 0,"
				+ " readdate TEXT, readtime TEXT, toreadyn INTEGER NOT NULL DEFAULT 0, toreaddate TEXT, toreadtime TEXT,"
				+ " favoryn INTEGER NOT NULL DEFAULT 0, favordate TEXT, favortime TEXT, favormem TEXT)");
		for (String row : rows) {
			db.execSQL(row);
		}
		// Below the version 30 that the provider upgrades to, so the upgrade runs.
		db.setVersion(29);
		db.close();
	}

	/**
	 * Opened read-only so that checking the result cannot change it. The caller closes it.
	 */
	private static SQLiteDatabase notesDatabase() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("tthwdsdat").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
	}

	private static void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/**
	 * Takes the next started intent and checks that it is a send to that exact package carrying
	 * the note's title and body.
	 */
	private static void assertSent(String app, String textEnd) {
		Intent sent = nextStarted();
		assertNotNull("nothing sent to " + app, sent);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(app, sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("사랑의 시작" + NL + NL + "사랑은 작은 관심에서"));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(textEnd));
	}

	private static GnwdView openNote(Activity main, int categoryButton, long id) {
		main.findViewById(categoryButton).performClick();
		clickRow(follow(GnwdList.class).getListView(), id);
		return follow(GnwdView.class);
	}

	private static void search(GnwdSearch search, int button, String text) {
		((EditText) search.findViewById(R.id.edt_search_search)).setText(text);
		search.findViewById(button).performClick();
	}

	/**
	 * Looks up the row's position from its _id, unlike NotesTest.clickRow which takes a position.
	 * It passes no view and does not idle the looper.
	 */
	private static void clickRow(ListView list, long id) {
		int position = rowIds(list).indexOf(id);
		assertTrue("no row " + id, position >= 0);
		list.performItemClick(null, position, id);
	}

	/** A long press's context menu item on the list row at the position. */
	private static MenuItem contextItem(int itemId, ListView list, int position) {
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position));
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/**
	 * Idles the main looper so the work the button posts, and its toast, happen before the next
	 * assertion.
	 */
	private static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
