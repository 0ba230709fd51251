/*
 * Tests the home activity and the home search screen under Robolectric against a ContentServer
 * started fresh for each test. Before each test the static section lists on GnwdHome are cleared,
 * because they outlive activities and would otherwise carry rows over from an earlier test. After
 * each test, a home controller, if one was launched, is torn down and the server is stopped.
 * openHome waits for the page to replace the splash. search fills the three keyword boxes, sets
 * the all-or-any box and waits for the search button to become enabled again, and clickResult
 * finds a result row by any text it shows.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.toastText;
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrirex.talktalkhealing.model.HomeItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** The home page, its actions and the home search against the content server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ContentServer server;
	/**
	 * Set only by openHome; leave uses null to tell whether there is a home activity to tear down.
	 */
	private ActivityController<? extends Activity> home;

	@Before
	public void startFresh() throws Exception {
		// These lists are static, so without clearing them, sections from a previous test would
		// already be filled.
		for (List<HomeItem> section : Arrays.asList(GnwdHome.posts21, GnwdHome.posts31, GnwdHome.posts35,
				GnwdHome.posts51, GnwdHome.posts61, GnwdHome.posts66, GnwdHome.posts72)) {
			section.clear();
		}
		server = ContentServer.start();
	}

	@After
	public void leave() {
		if (home != null) {
			// Runs the activity through the rest of its lifecycle so it does not keep working into
			// the next test.
			home.pause().stop().destroy();
		}
		server.stop();
	}

	private Activity openHome() throws Exception {
		home = AppTestSupport.launch();
		Activity activity = home.get();
		// The section lists exist only once the page has replaced the splash, so a non-null lookup
		// marks the page as loaded.
		waitFor("the home page", 20000, () -> activity.findViewById(R.id.listHome21) != null);
		return activity;
	}

	private static int rows(Activity activity, int list) {
		return ((AbsListView) activity.findViewById(list)).getAdapter().getCount();
	}

	/**
	 * Words fill the boxes in order, and boxes without a word are cleared; for example, two words
	 * leave the third box empty. all checked means every keyword must match.
	 */
	private static String search(Activity activity, boolean all, String... words) {
		int[] boxes = {R.id.edtSearch1, R.id.edtSearch2, R.id.edtSearch3};
		for (int i = 0; i < boxes.length; i++) {
			((EditText) activity.findViewById(boxes[i])).setText(i < words.length ? words[i] : "");
		}
		((CheckBox) activity.findViewById(R.id.btnAndOr)).setChecked(all);
		TextView title = activity.findViewById(R.id.txtTitle);
		View button = activity.findViewById(R.id.btnGoSearch);
		button.performClick();
		// The button is disabled while a search runs, so its return to enabled marks the results
		// and the title as updated.
		waitFor("the search", 10000, () -> button.isEnabled());
		return title.getText().toString();
	}

	private static AbsListView results(Activity activity) {
		return activity.findViewById(R.id.listHome13);
	}

	private static void clickResult(Activity activity, String title) {
		AbsListView list = results(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row's view fresh from the adapter and matches any text shown in it.
			if (shownTexts(list.getAdapter().getView(i, null, list)).contains(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no result " + title);
	}

	/** The sections come from the server and the not-connected panel hides; back twice leaves. */
	@Test
	public void homeShowsTheSectionsFromTheServer() throws Exception {
		Activity activity = openHome();

		assertEquals(View.GONE, activity.findViewById(R.id.layNotConnect).getVisibility());
		List<String> texts = shownTexts(activity.findViewById(R.id.listHome21).getRootView());
		for (String title : new String[] {"마음을 여는 대화법", "봄날의 들꽃", "비 오는 창가", "Love yourself first.",
				"마음 챙김 명상", "감사 편지 쓰기", "감사의 힘"}) {
			assertTrue(title, texts.contains(title));
		}
		// A post that search can reach need not appear in any section.
		assertFalse("감사 일기 has no home section", texts.contains("감사 일기"));
		assertEquals(3, rows(activity, R.id.listHome21));
		assertEquals(5, rows(activity, R.id.listHome72));

		// The first back press only warns with a toast; the second finishes the activity.
		activity.onBackPressed();
		assertEquals("뒤로 버튼을 한번 더\n누르시면 종료됩니다", toastText());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** Section items open their screens with their id; the privacy button opens its page. */
	@Test
	public void sectionItemsAndThePrivacyButtonOpenTheirScreens() throws Exception {
		Activity activity = openHome();
		Map<Integer, Class<?>> targets = new LinkedHashMap<>();
		targets.put(R.id.listHome21, GnwdBookDetail.class);
		targets.put(R.id.listHome31, GnwdGalleryDetail.class);
		targets.put(R.id.listHome35, GnwdGalleryDetail.class);
		targets.put(R.id.listHome72, GnwdViewPush.class);
		// Ids of the first item in each list, in map order; LinkedHashMap keeps insertion order so
		// n stays aligned.
		long[] firstIds = {103, 204, 207, 8};
		int n = 0;
		for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
			AbsListView list = activity.findViewById(target.getKey());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Intent started = nextStarted();
			assertEquals(target.getValue().getName(), started.getComponent().getClassName());
			assertEquals(firstIds[n++], started.getLongExtra("_id", -1));
		}
		SharedPreferences pref = activity.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		// Opening a book or gallery item also stores its id. Two gallery lists were opened, so the
		// later one, 207, remains.
		assertEquals(103, pref.getInt("Booktid", 0));
		assertEquals(207, pref.getInt("Gallerytid", 0));

		AbsListView links = activity.findViewById(R.id.listHome66);
		// Item 1 of the link section starts a view of its web address rather than an app screen.
		links.performItemClick(null, 1, 1);
		assertEquals("https://blog.example/post/603", nextStarted().getDataString());

		activity.findViewById(R.id.btnPrivacyInfo).performClick();
		Intent web = nextStarted();
		assertEquals(GnwdWeb.class.getName(), web.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(GnwdWeb.class, web).setup().get();
		assertEquals("개인정보처리방침", page.getTitle().toString());
		// The web screen's content is the WebView itself, as the first child of the content frame.
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://service.example/policy/privacy.php", shadowOf(view).getLastLoadedUrl());
	}

	/** Each options menu item opens the screen it names, and the home screen closes. */
	@Test
	public void theOptionsMenuOpensEachScreen() throws Exception {
		Activity activity = openHome();
		RoboMenu menu = new RoboMenu(activity);
		// The options menu is built into a RoboMenu so its items can be counted and selected one
		// by one.
		activity.onCreateOptionsMenu(menu);
		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("검색", GnwdSearch.class);
		screens.put("읽기목록", GnwdReaditList.class);
		screens.put("즐겨찾기", GnwdFavorList.class);
		screens.put("따뜻한하루", GnwdOnday.class);
		screens.put("갤러리", GnwdGallery.class);
		screens.put("추천글", GnwdGood.class);
		screens.put("자기계발 도서", GnwdBook.class);
		screens.put("홈", GnwdMain.class);
		assertEquals(screens.size(), menu.size());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Each item must report itself handled and start the screen mapped to its title; the
			// title doubles as the failure message.
			assertTrue(activity.onMenuItemSelected(0, item));
			assertEquals(item.getTitle().toString(), screens.get(item.getTitle().toString()).getName(),
					nextStarted().getComponent().getClassName());
		}
		// Selecting menu items also finishes the home screen.
		assertTrue(activity.isFinishing());
	}

	/** Offline the panel shows and the sections stay empty; refresh, then reconnect, reload them. */
	@Test
	public void refreshAndReconnectReloadTheSections() throws Exception {
		// Stopping the server before launch makes the first load fail.
		server.stop();
		Activity activity = openHome();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layNotConnect).getVisibility());
		assertEquals(0, rows(activity, R.id.listHome21));

		server = ContentServer.start();
		// A device's clock has run longer than the refresh button's one-second guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Keeps the empty adapter so the wait below can detect the reload by its replacement.
		Object emptyAdapter = ((AbsListView) activity.findViewById(R.id.listHome72)).getAdapter();
		// The second click falls within the one-second guard.
		activity.findViewById(R.id.btnRefresh).performClick();
		activity.findViewById(R.id.btnRefresh).performClick();
		assertEquals("화면을 새로고침 합니다...", toastText());
		assertEquals("a second click within a second is dropped", 1, ShadowToast.shownToastCount());
		waitFor("the refreshed sections", 20000,
				() -> ((AbsListView) activity.findViewById(R.id.listHome72)).getAdapter() != emptyAdapter);
		assertEquals(3, rows(activity, R.id.listHome21));
		assertEquals(5, rows(activity, R.id.listHome72));
		assertPageOnScreen(activity);

		// Reconnect rebuilds the page, so comparing view identity detects the new page.
		View oldPage = activity.findViewById(R.id.listHome21);
		activity.findViewById(R.id.btnReconnect).performClick();
		waitFor("the reconnected page", 20000, () -> activity.findViewById(R.id.listHome21) != oldPage);
		assertFalse(activity.findViewById(R.id.layNotConnect).isShown());
		assertEquals(3, rows(activity, R.id.listHome21));
		assertPageOnScreen(activity);
	}

	/** The home page is the one shown, not the splash. */
	private static void assertPageOnScreen(Activity activity) {
		assertFalse(activity.findViewById(R.id.txtSplashMsg).isShown());
		assertTrue(activity.findViewById(R.id.listHome21).isShown());
	}

	/** The home page's search finds posts holding all keywords; a result opens its screen. */
	@Test
	public void homeSearchFindsPostsAndOpensOne() throws Exception {
		Activity activity = openHome();
		activity.findViewById(R.id.btnHomeSearch).performClick();
		// Builds the search screen from the very intent the home button started.
		Activity search = Robolectric.buildActivity(GnwdHomeSearch.class, nextStarted()).setup().get();

		// With all checked, only posts holding both words count: 2 results.
		assertEquals("검색결과 : 2 건", search(search, true, "감사", "마음"));
		assertEquals(Arrays.asList("감사 일기", "매일 감사한 일 세 가지를 적으면 마음이 밝아집니다.", "지은이 박노을",
				"감사의 힘", "감사하는 마음은 하루를 특별하게 합니다."), shownTexts(results(search)));

		clickResult(search, "감사 일기");
		Intent started = nextStarted();
		assertEquals(GnwdBookDetail.class.getName(), started.getComponent().getClassName());
		assertEquals(104, started.getLongExtra("_id", -1));
	}

	/** Any or all of the keywords, from any boxes, and a search that finds nothing. */
	@Test
	public void searchMatchesAnyOrAllKeywords() {
		Activity search = Robolectric.buildActivity(GnwdHomeSearch.class).setup().get();

		// The empty first box is ignored; any-match over the two remaining words finds 13 posts.
		assertEquals("검색결과 : 13 건", search(search, false, "", "마음", "하루"));
		assertEquals(13, results(search).getAdapter().getCount());
		assertEquals("검색결과 : 2 건", search(search, true, "", "마음", "하루"));
		assertEquals(Arrays.asList("마음 챙김 명상", "하루 오 분 명상하는 법.", "감사의 힘",
				"감사하는 마음은 하루를 특별하게 합니다."), shownTexts(results(search)));
		// No post holds all three words, so the list empties.
		assertEquals("검색결과 : 0 건", search(search, true, "마음", "하루", "시작"));
		assertEquals(0, results(search).getAdapter().getCount());
	}

	/** Each kind of result opens the screen its gubun names; a missing sayings app asks to install it. */
	@Test
	public void aResultOpensTheScreenOfItsKind() {
		Activity search = Robolectric.buildActivity(GnwdHomeSearch.class).setup().get();
		assertEquals("검색결과 : 13 건", search(search, false, "마음", "사랑"));
		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("작은 우산", GnwdOndayDetail.class);
		screens.put("골목길 풍경", GnwdGalleryDetail.class);
		screens.put("마음을 나눈 식당", GnwdGoodDetail.class);
		screens.put("오래된 친구", GnwdViewPush.class);
		// Expected ids, parallel to the map's insertion order.
		long[] ids = {402, 207, 303, 3};
		int n = 0;
		for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
			clickResult(search, screen.getKey());
			Intent started = nextStarted();
			assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
			assertEquals(ids[n++], started.getLongExtra("_id", -1));
		}
		SharedPreferences pref = search.getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		// Opening a warm-day, gallery or good-news result also stores its id under that kind's
		// key.
		assertEquals(402, pref.getInt("Ondaytid", 0));
		assertEquals(207, pref.getInt("Gallerytid", 0));
		assertEquals(303, pref.getInt("Goodtid", 0));

		clickResult(search, "마음 챙김 명상");
		// A blog result opens its web address instead of a screen.
		assertEquals("https://blog.example/post/601", nextStarted().getDataString());

		// With activity checking on, starting an activity that nothing installed handles throws,
		// so the sayings result falls back to its install dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickResult(search, "Love yourself first.");
		assertNull(nextStarted());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("영어명언 안내", shadowOf(install).getTitle().toString());
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No store app is present either, so the positive button ends in this toast.
		assertEquals("Google Play Market not found!", toastText());
	}

	/** A result whose number field is not a number is left out, and the others are listed. */
	@Test
	public void aResultWithABrokenNumberIsLeftOut() {
		Activity search = Robolectric.buildActivity(GnwdHomeSearch.class).setup().get();
		search(search, false, "명상");
		assertEquals(Arrays.asList("마음 챙김 명상", "하루 오 분 명상하는 법."), shownTexts(results(search)));
	}

	/** No keyword, or a keyword under two letters, gives its toast and sends nothing. */
	@Test
	public void missingOrShortKeywordsGiveTheirToasts() {
		Activity search = Robolectric.buildActivity(GnwdHomeSearch.class).setup().get();

		// A single space counts as no keyword: the title keeps its initial text and the
		// empty-keyword toast shows.
		assertEquals("검색결과", search(search, false, " ", "", ""));
		assertEquals("검색할 단어를 입력하세요.", toastText());
		// One one-letter word rejects the whole search, even though the other word is long enough.
		assertEquals("검색결과", search(search, true, "마음", "", "가"));
		assertEquals("검색어를 두 글자 이상 입력하세요.", toastText());
		// The button keeps its label after the rejected searches.
		assertEquals("검색", ((TextView) search.findViewById(R.id.btnGoSearch)).getText().toString());
	}
}
