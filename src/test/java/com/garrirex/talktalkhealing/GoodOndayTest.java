/*
 * Drives the good-news and warm-day list and detail screens under Robolectric against a
 * ContentServer started before each test and stopped after it, so every test sees the same posts,
 * 301–303 and 401–403. Most tests build a list, wait in awaitLoad for its loading dialog to close,
 * then open a row with openRow, which follows the started intent to the detail screen and waits
 * for its title. From there they press step, bookmark and share buttons. The Kind records let one
 * helper run the same scenario over both screen families. The helpers read the latest dialog,
 * popup or started intent, so each call must come right after the action that produces it.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.text;
import static com.garrirex.talktalkhealing.AppTestSupport.follow;
import static com.garrirex.talktalkhealing.AppTestSupport.nextStarted;
import static com.garrirex.talktalkhealing.AppTestSupport.shownTexts;
import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Good news and warm day against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodOndayTest {
	/**
	 * Share and clipboard texts join their lines with the platform separator, while post bodies
	 * keep a literal "\n", so the expected strings mix the two.
	 */
	private static final String NL = System.getProperty("line.separator");

	/** A list screen with its list view, its detail screen and its bookmark keys. */
	private static final class Kind {
		final Class<? extends Activity> list;
		/**
		 * A view id, not a row count: openRow and search look the ListView up by it.
		 */
		final int rows;
		final Class<? extends Activity> detail;
		/**
		 * Prefix of the bookmark keys in myPref. Slot i holds the post number under
		 * favorKey+"No"+i and the title under favorKey+"Nm"+i, the same layout bookmarks() seeds.
		 */
		final String favorKey;

		Kind(Class<? extends Activity> list, int rows, Class<? extends Activity> detail, String favorKey) {
			this.list = list;
			this.rows = rows;
			this.detail = detail;
			this.favorKey = favorKey;
		}
	}

	private static final Kind GOOD = new Kind(GnwdGood.class, R.id.listGood, GnwdGoodDetail.class, "GoodFav");
	private static final Kind ONDAY = new Kind(GnwdOnday.class, R.id.listOnday, GnwdOndayDetail.class, "OndayFav");

	/**
	 * A new server for every test, started in startServer and stopped in stopServer.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The main screen's good news button, a row, its post, the next post, its share, and a post without a background. */
	@Test
	public void goodNewsListOpensAPostThatStepsAndSharesThePostShown() {
		// setup() takes the activity through create, start and resume, so its buttons respond to
		// clicks.
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btn_main_top_good).performClick();
		Activity list = follow(GnwdGood.class);
		// The list loads asynchronously behind a dialog; asserting the rows before the dialog
		// closes would see an empty list.
		awaitLoad();
		// Rows come newest first, and each row shows its number, title and summary, plus a
		// category label for good news.
		assertEquals(asList("303", "마음을 나눈 식당", "어르신께 따뜻한 밥을 대접한 식당 이야기.", "추천글",
				"302", "도서관에 온 편지", "어린이가 도서관에 보낸 감사의 편지.",
				"301", "이웃을 도운 청년", "폭설 속에 이웃의 길을 치운 청년의 이야기.", "좋은소식"),
				shownTexts(list.findViewById(R.id.listGood)));

		// Position 2 is the third row, post 301, the oldest.
		Activity detail = openRow(GOOD, list, 2, "이웃을 도운 청년");
		assertTrue(shownTexts(detail.getWindow().getDecorView()).containsAll(
				asList("폭설 속에 이웃의 길을 치운 청년의 이야기.", "좋은소식", "301. 닫기")));

		// Next moves to the next higher number, here from 301 to 302.
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, "도서관에 온 편지");
		// The shared text is the title, a blank line, the body, the category tag, and two links
		// that both end in 302.
		assertEquals("도서관에 온 편지" + NL + NL + "어린이가 도서관에 보낸 감사의 편지. #좋은소식 "
				+ "https://app-server.example/gd/302 #톡톡힐링 https://app-server.example/good/302",
				shareTo(detail, "com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));

		// 303 has no background image: the screen falls back to backmain and stores the fixed address.
		SharedPreferences pref = detail.getSharedPreferences("myPref", Context.MODE_PRIVATE);
		// Waiting until 302's background address is stored means the change checked below can only
		// come from stepping to 303.
		waitFor("302's background", 10000, () -> "http://img.example/img/good.png".equals(pref.getString("GoodBackimg", null)));
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, "마음을 나눈 식당");
		waitFor("the fallback background", 10000, () -> "https://app-server.example/img/good_back.jpg".equals(pref.getString("GoodBackimg", null)));
		// The layout's background must be the bundled backmain drawable, identified by the
		// resource id Robolectric recorded when the drawable was created.
		assertEquals(R.drawable.backmain, shadowOf(detail.findViewById(R.id.layBack).getBackground()).getCreatedFromResId());
	}

	/** The home menu's warm day, a row through OndayAdapter, its post split at "===", the next, its share. */
	@Test
	public void warmDayListOpensAPostThatStepsAndSharesThePostShown() throws Exception {
		Activity home = AppTestSupport.launch().get();
		// The follow below expects this menu item to start GnwdOnday.
		shadowOf(home).clickMenuItem(7);
		Activity list = follow(GnwdOnday.class);
		awaitLoad();
		// Warm-day rows have no category label, and their summaries keep the raw "===" separator.
		assertEquals(asList("403", "할아버지의 시계", "멈춘 시계를 고치며 시간을 생각합니다.\n===\n소중한 것은 늘 곁에 있습니다.",
				"402", "작은 우산", "비 오는 날 우산을 씌워 준 낯선 사람의 마음.",
				"401", "엄마의 도시락", "새벽마다 도시락을 싸 주시던 엄마.\n===\n그 도시락에는 사랑이 담겨 있었습니다."),
				shownTexts(list.findViewById(R.id.listOnday)));

		Activity detail = openRow(ONDAY, list, 2, "엄마의 도시락");
		// The detail splits the body at "===". The part before it, with its trailing newline, goes
		// to textPostDesc; the part after it, plus the source line, goes to textPostDesc2.
		assertEquals("새벽마다 도시락을 싸 주시던 엄마.\n", text(detail, R.id.textPostDesc));
		assertEquals("\n그 도시락에는 사랑이 담겨 있었습니다.\n\n- 출처: 따뜻한하루 www.onday.or.kr", text(detail, R.id.textPostDesc2));

		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, "작은 우산");
		// Post 402 has no separator, so the whole body and the source line stay in textPostDesc.
		assertEquals("비 오는 날 우산을 씌워 준 낯선 사람의 마음.\n\n- 출처: 따뜻한하루 www.onday.or.kr", text(detail, R.id.textPostDesc));
		// Unlike good news, the warm-day share joins its two links with " | " and has no app tag.
		assertEquals("작은 우산" + NL + NL + "비 오는 날 우산을 씌워 준 낯선 사람의 마음. #따뜻한하루 "
				+ "https://app.example/dy/402 | https://app.example/onday/402",
				shareTo(detail, "com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));

		ImageView image = detail.findViewById(R.id.ivImage);
		// Waiting for 402's picture first means a null bitmap below can only come from stepping to
		// 403. Because the check casts again, the screen is expected to keep a BitmapDrawable
		// whose bitmap is null.
		waitFor("the post's picture", 10000, () -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, "할아버지의 시계");
		waitFor("no picture for a post without one", 10000, () -> ((BitmapDrawable) image.getDrawable()).getBitmap() == null);
	}

	/** Each search choice sends its mode and text and labels the button; a search with no match empties the list. */
	@Test
	public void searchChoicesSendTheirModeAndText() {
		Activity good = Robolectric.buildActivity(GnwdGood.class).setup().get();
		awaitLoad();
		// "이야기" appears only in summaries, so a title search returns no rows, yet the button label
		// still records the mode and the text.
		assertEquals(asList(), search(good, GOOD, R.id.txtByTitle, "이야기"));
		assertEquals("제목: 이야기", text(good, R.id.btnBySearch));
		assertEquals(asList("303", "301"), search(good, GOOD, R.id.txtByDesc, "이야기"));
		assertEquals("내용: 이야기", text(good, R.id.btnBySearch));
		assertEquals(asList("301"), search(good, GOOD, R.id.txtByTitleDesc, "도운"));
		assertEquals("제목+내용: 도운", text(good, R.id.btnBySearch));
		// The all-posts choice ignores the typed text: all three posts return, and the label shows
		// the fixed all-posts wording.
		assertEquals(asList("303", "302", "301"), search(good, GOOD, R.id.txtByAll, "도운"));
		assertEquals("검색: 전체글", text(good, R.id.btnBySearch));

		Activity onday = Robolectric.buildActivity(GnwdOnday.class).setup().get();
		awaitLoad();
		assertEquals(asList(), search(onday, ONDAY, R.id.txtByTitle, "마음"));
		assertEquals("제목: 마음", text(onday, R.id.btnBySearch));
		assertEquals(asList("402"), search(onday, ONDAY, R.id.txtByTitleDesc, "작은"));
		assertEquals("제목+내용: 작은", text(onday, R.id.btnBySearch));
		assertEquals(asList("403"), search(onday, ONDAY, R.id.txtByDesc, "시간"));
		assertEquals("내용: 시간", text(onday, R.id.btnBySearch));
		assertEquals(asList("403", "402", "401"), search(onday, ONDAY, R.id.txtByAll, "작은"));
		assertEquals("검색: 전체글", text(onday, R.id.btnBySearch));
	}

	/** Previous and next step from the post on screen; a step before the first post finds none and keeps it for share. */
	@Test
	public void previousAndNextStepFromThePostShown() {
		stepsFromThePostShown(GOOD, "도서관에 온 편지", "이웃을 도운 청년");
		stepsFromThePostShown(ONDAY, "작은 우산", "엄마의 도시락");
	}

	private void stepsFromThePostShown(Kind kind, String second, String first) {
		Activity list = Robolectric.buildActivity(kind.list).setup().get();
		awaitLoad();
		// Row 1 is the middle post; second is that post and first is the oldest one.
		Activity detail = openRow(kind, list, 1, second);
		detail.findViewById(R.id.btnPrevConts).performClick();
		awaitTitle(detail, first);
		// A second previous from the oldest post finds nothing. The share below shows the screen
		// still holds the oldest post.
		detail.findViewById(R.id.btnPrevConts).performClick();
		assertTrue(shareTo(detail, "com.twitter.android").getStringExtra(Intent.EXTRA_TEXT).startsWith(first + NL + NL));
		// Next then steps from the oldest post and lands on the middle one again.
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, second);
		assertEquals(second, text(detail, R.id.textHeadTitle));
	}

	/** The five bookmark slots: newest first, a saved post moves to the front, the oldest drops out; both popups open them. */
	@Test
	public void bookmarksFillFiveSlotsNewestFirst() {
		bookmarks(GOOD, 301, "이웃을 도운 청년", 302, "도서관에 온 편지");
		bookmarks(ONDAY, 401, "엄마의 도시락", 402, "작은 우산");
	}

	private void bookmarks(Kind kind, int firstId, String first, int secondId, String second) {
		Activity list = Robolectric.buildActivity(kind.list).setup().get();
		awaitLoad();
		// With no bookmarks, the popup holds only the empty message, and picking it starts
		// nothing.
		list.findViewById(R.id.btnFavorpop).performClick();
		assertEquals(asList("즐겨찾기 글이 없습니다."), popupTitles());
		pickFromPopup(0);
		assertNull(nextStarted());

		// Fills all five slots with numbers 91 to 95 and titles 옛글0 to 옛글4, so each new save below
		// has to push the oldest entry out.
		SharedPreferences.Editor saved = list.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < 5; i++) {
			saved.putInt(kind.favorKey + "No" + i, 91 + i).putString(kind.favorKey + "Nm" + i, "옛글" + i);
		}
		saved.commit();

		Activity detail = openRow(kind, list, 2, first);
		detail.findViewById(R.id.btnFavor).performClick();
		assertEquals("책갈피에 저장하였습니다.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, second);
		// Saving second and then first again moves first back to the front instead of giving it a
		// second slot.
		detail.findViewById(R.id.btnFavor).performClick();
		detail.findViewById(R.id.btnPrevConts).performClick();
		awaitTitle(detail, first);
		detail.findViewById(R.id.btnFavor).performClick();

		detail.findViewById(R.id.btnFavorpop).performClick();
		// Traced: [옛글0..4] becomes [first, 옛글0..3] after the first save, then [second, first,
		// 옛글0..2], then [first, second, 옛글0..2].
		assertEquals(asList(first, second, "옛글0", "옛글1", "옛글2"), popupTitles());
		// Picking from the detail screen's own popup loads the post in place, and the close button
		// then shows its number.
		pickFromPopup(1);
		awaitTitle(detail, second);
		assertEquals(secondId + ". 닫기", text(detail, R.id.btnClose));

		list.findViewById(R.id.btnFavorpop).performClick();
		assertEquals(asList(first, second, "옛글0", "옛글1", "옛글2"), popupTitles());
		pickFromPopup(0);
		// Picking from the list's popup starts the detail screen with the bookmarked number as the
		// long extra "_id".
		Intent opened = nextStarted();
		assertEquals(firstId, opened.getLongExtra("_id", 0));
		awaitTitle(Robolectric.buildActivity(kind.detail, opened).setup().get(), first);
	}

	/** Facebook's entry carries no text; the post goes to the clipboard for pasting, as in the warm day's twin. */
	@Test
	public void goodNewsShareToFacebookPutsThePostOnTheClipboard() {
		Activity list = Robolectric.buildActivity(GnwdGood.class).setup().get();
		awaitLoad();
		Activity detail = openRow(GOOD, list, 2, "이웃을 도운 청년");

		Intent facebook = shareTo(detail, "com.facebook.katana");
		assertNull(facebook.getStringExtra(Intent.EXTRA_TEXT));
		// The clipboard copy leaves out the title and puts the tag and each link on lines of their
		// own, using the platform separator.
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("폭설 속에 이웃의 길을 치운 청년의 이야기." + NL + NL + "#좋은소식 " + NL + "https://app-server.example/gd/301"
				+ NL + "#톡톡힐링 https://app-server.example/good/301", clipboard.getText().toString());
	}

	/** A post asked for by id is the one shown: at start over the stored id, and by a new intent after a step. */
	@Test
	public void aPostAskedForByIdIsTheOneShown() {
		askedById(GOOD, "Goodtid", 301, "이웃을 도운 청년", 302, "도서관에 온 편지", "마음을 나눈 식당");
		askedById(ONDAY, "Ondaytid", 401, "엄마의 도시락", 402, "작은 우산", "할아버지의 시계");
	}

	private void askedById(Kind kind, String key, int firstId, String first, int secondId, String second, String third) {
		Context app = RuntimeEnvironment.getApplication();
		// The stored id names a different post than the intent, so the intent's "_id" has to take
		// precedence.
		app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putInt(key, firstId).commit();
		Intent asked = new Intent(app, kind.detail).putExtra("_id", (long) secondId);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(kind.detail, asked).setup();
		Activity detail = controller.get();
		awaitTitle(detail, second);
		detail.findViewById(R.id.btnNextConts).performClick();
		awaitTitle(detail, third);
		// A new intent delivered to the running screen has to switch the shown post, even after a
		// step has moved away from the first one.
		controller.newIntent(new Intent(asked).putExtra("_id", (long) firstId));
		awaitTitle(detail, first);
	}

	/** A good news link without a number opens post 1, at start and as a new intent. */
	@Test
	public void goodNewsLinkWithoutANumberOpensPostOne() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences pref = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
		// The link's path ends with no post number.
		Intent link = new Intent(app, GnwdGoodDetail.class).setData(Uri.parse("https://app-server.example/good"));
		Robolectric.buildActivity(GnwdGoodDetail.class, link).setup();
		assertEquals(1, pref.getInt("Goodtid", 0));

		// A second screen, first showing 302, then receives the same link as a new intent;
		// afterwards the stored id must read 1.
		ActivityController<GnwdGoodDetail> controller = Robolectric.buildActivity(GnwdGoodDetail.class,
				new Intent(app, GnwdGoodDetail.class).putExtra("_id", 302L)).setup();
		awaitTitle(controller.get(), "도서관에 온 편지");
		controller.newIntent(link);
		assertEquals(1, pref.getInt("Goodtid", 0));
	}

	/** Waits until the list's loading dialog is gone, that is until the server's answer is in. */
	private static void awaitLoad() {
		// Call only after the screen has shown its loading dialog. The dialog is captured once and
		// polled for up to 10000 ms.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the list from the server", 10000, () -> !loading.isShowing());
	}

	private static Activity openRow(Kind kind, Activity list, int position, String title) {
		((ListView) list.findViewById(kind.rows)).performItemClick(null, position, position);
		Activity detail = follow(kind.detail);
		awaitTitle(detail, title);
		return detail;
	}

	private static void awaitTitle(Activity detail, String title) {
		// Polls the title view instead of asserting once, because posts load asynchronously.
		waitFor("the post " + title, 10000, () -> title.equals(text(detail, R.id.textPostTitle)));
	}

	/** Opens the search panel, types the text, picks the choice and returns the post numbers of the reloaded list. */
	private static List<String> search(Activity list, Kind kind, int choice, String text) {
		list.findViewById(R.id.btnBySearch).performClick();
		// The panel must be open while the text is typed and closed once a choice is picked.
		assertTrue(list.findViewById(R.id.layBySearch).isShown());
		((EditText) list.findViewById(R.id.edtByText)).setText(text);
		list.findViewById(choice).performClick();
		assertFalse(list.findViewById(R.id.layBySearch).isShown());
		// Lets the posted reload run, so awaitLoad captures the new load's dialog rather than the
		// previous one, which is already closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitLoad();
		ListView rows = list.findViewById(kind.rows);
		List<String> numbers = new ArrayList<>();
		// Builds each row's view from the adapter and reads its number, so the result keeps list
		// order.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			numbers.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textPostNo)).getText().toString());
		}
		return numbers;
	}

	private static List<String> popupTitles() {
		// Reads the most recently shown popup, so this must run right after the button that opens
		// it.
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	private static void pickFromPopup(int index) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the listener directly, just as a tap on that item would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
	}

	/** Installs one share target, presses share and returns the chooser's entry for it. */
	private static Intent shareTo(Activity detail, String packageName) {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = packageName;
		target.activityInfo.name = packageName + ".Share";
		target.nonLocalizedLabel = packageName;
		// Registers the fake target for the plain-text send intent, so the chooser gets an entry
		// for that package.
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
		((Button) detail.findViewById(R.id.btn_main_top_share)).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The per-app entries are in EXTRA_INITIAL_INTENTS; the one whose component belongs to the
		// package is returned.
		for (Parcelable entry : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			if (packageName.equals(((Intent) entry).getComponent().getPackageName())) {
				return (Intent) entry;
			}
		}
		fail("no share entry for " + packageName);
		// fail throws, so this return only satisfies the compiler.
		return null;
	}
}
