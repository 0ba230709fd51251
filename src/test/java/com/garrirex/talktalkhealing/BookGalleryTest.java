/*
 * Screen tests for the book and gallery sections. Each test builds real activities against a
 * ContentServer started fresh for it, and checks lists, detail pages, search modes, bookmarks kept
 * in myPref, links and shares. Background tasks run on one counting executor, so settle can wait
 * until none are running and the main looper is idle. loaded waits on the list's loading dialog
 * instead. Starts are followed by hand through nextStarted, so each test must take starts in the
 * order the screens make them.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.text;
import static com.garrirex.talktalkhealing.AppTestSupport.nextStarted;
import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garrirex.talktalkhealing.model.GalleryItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Books and gallery against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookGalleryTest {
	/**
	 * Counts tasks that are queued or running. It rises before the hand-off, so settle never sees
	 * zero while a task is only queued.
	 */
	private final AtomicInteger running = new AtomicInteger();
	/**
	 * One thread runs the tasks one at a time in submission order.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// Started before each test and stopped after it, so no test sees another test's server.
		server = ContentServer.start();
		// Sends every AsyncTask to the background thread instead of running it inline.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			background.execute(() -> {
				try {
					task.run();
				} finally {
					// finally keeps the count right even when a task throws.
					running.decrementAndGet();
				}
			});
		});
		// Registers one com.kakao.talk activity for plain-text ACTION_SEND. sharedText depends on
		// there being exactly one share target.
		ResolveInfo talk = new ResolveInfo();
		talk.activityInfo = new ActivityInfo();
		talk.activityInfo.packageName = "com.kakao.talk";
		talk.activityInfo.name = "com.kakao.talk.Share";
		talk.nonLocalizedLabel = "카카오톡";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), talk);
	}

	@After
	public void tearDown() {
		// shutdownNow interrupts a task that is still running, so it cannot reach into the next
		// test.
		server.stop();
		background.shutdownNow();
	}

	/** List, a post, bookmark, link, share, then the list's bookmarks and background. */
	@Test
	public void bookListOpensAPostToBookmarkOpenAndShare() {
		// setup runs the whole lifecycle, and loaded then waits for the list's loading dialog to
		// close.
		GnwdBook list = Robolectric.buildActivity(GnwdBook.class).setup().get();
		ListView rows = list.findViewById(R.id.listBook);
		loaded();
		// Rows come with the newest id first, 104 down to 101.
		assertEquals(Arrays.asList("104", "103", "102", "101"), bookRows(rows));

		// Position 2 in that order is post 102. performItemClick accepts a null view.
		rows.performItemClick(null, 2, 2);
		GnwdBookDetail detail = Robolectric.buildActivity(GnwdBookDetail.class, nextStarted()).setup().get();
		// Waits for the detail's background work, including the image, to finish and post its
		// results.
		settle();
		assertEquals("하루 십 분 습관", text(detail, R.id.textPostTitle));
		assertEquals("지은이 이바다", text(detail, R.id.textPostEtc1));
		assertEquals(View.GONE, detail.findViewById(R.id.textPostEtc2).getVisibility());
		// The image is in place, as a bitmap drawable.
		assertTrue(((ImageView) detail.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);

		detail.findViewById(R.id.btnFavor).performClick();
		// showedCustomToast reads the text from the R.id.text child of the app's own toast layout.
		assertTrue(ShadowToast.showedCustomToast("책갈피에 저장하였습니다.", R.id.text));

		detail.findViewById(R.id.btnBookDetail).performClick();
		// The link button starts ACTION_VIEW on the post's detail page for 102.
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://healing.example/book/102", link.getDataString());

		detail.findViewById(R.id.btn_main_top_share).performClick();
		// Share goes through a chooser. The text starts with the title, a blank line, then the
		// post text.
		assertTrue(sharedText(nextStarted()).startsWith("하루 십 분 습관\n\n작은 습관이"));

		detail.findViewById(R.id.btnGoList).performClick();
		// Going back to the list is a fresh start of GnwdBook, followed by hand.
		Activity again = Robolectric.buildActivity(GnwdBook.class, nextStarted()).setup().get();
		loaded();
		// loaded covers the list load, and settle covers the background image work that follows
		// it.
		settle();
		// Once the list has loaded, its background image URL is stored under BookBackimg.
		assertEquals("http://img.example/img/book.png", prefs().getString("BookBackimg", null));
		BitmapDrawable background = (BitmapDrawable) again.findViewById(R.id.layBack).getBackground();
		// The background is a decoded bitmap 64 pixels wide.
		assertEquals(64, background.getBitmap().getWidth());

		// The bookmark popup lists saved titles. The post bookmarked above is the only entry.
		again.findViewById(R.id.btnFavorpop).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(Arrays.asList("하루 십 분 습관"), titles(popup.getMenu()));
		// The popup is not clicked through the UI. Its listener is called directly with the first
		// item.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		Intent opened = nextStarted();
		assertEquals(GnwdBookDetail.class.getName(), opened.getComponent().getClassName());
		// A bookmark opens the detail with the post id as the long extra _id.
		assertEquals(102L, opened.getLongExtra("_id", 0));
	}

	/** The search panel sends its mode and text: title, text, either, all, and a word found nowhere. */
	@Test
	public void bookSearchModesFilterTheList() {
		GnwdBook list = Robolectric.buildActivity(GnwdBook.class).setup().get();
		ListView rows = list.findViewById(R.id.listBook);
		TextView label = list.findViewById(R.id.btnBySearch);
		loaded();

		// Tapping the label shows the search panel.
		label.performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.layBySearch).getVisibility());
		((EditText) list.findViewById(R.id.edtByText)).setText("마음");
		// search taps a mode and advances the looper past the delayed reload. After each pick the
		// panel hides and the label shows the mode and the word.
		search(list, R.id.txtByTitle);
		assertEquals(Arrays.asList("101"), bookRows(rows));
		assertEquals("제목: 마음", label.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.layBySearch).getVisibility());
		search(list, R.id.txtByDesc);
		// Text search for the same word finds 104 and 103, and title-or-text finds their union
		// with 101.
		assertEquals(Arrays.asList("104", "103"), bookRows(rows));
		assertEquals("내용: 마음", label.getText().toString());
		search(list, R.id.txtByTitleDesc);
		assertEquals(Arrays.asList("104", "103", "101"), bookRows(rows));
		assertEquals("제목+내용: 마음", label.getText().toString());
		search(list, R.id.txtByAll);
		// All mode ignores the word and brings back every post.
		assertEquals(Arrays.asList("104", "103", "102", "101"), bookRows(rows));
		assertEquals("검색: 전체글", label.getText().toString());

		((EditText) list.findViewById(R.id.edtByText)).setText("없는말");
		search(list, R.id.txtByTitleDesc);
		assertEquals(Arrays.asList(), bookRows(rows));
	}

	/** Previous and next step by post id, a post without a picture shows none, and past the last the post on screen stays for share and link. */
	@Test
	public void bookPreviousAndNextStepAndShareThePostShown() {
		// Row 1 in id-descending order is post 103.
		GnwdBookDetail detail = bookDetail(1);
		assertEquals("느리게 걷는 즐거움", text(detail, R.id.textPostTitle));
		// This post has no link, so both link buttons are hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btnBookDetail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_main_top_blog).getVisibility());

		// Previous steps to the next lower id, 103 to 102. Next steps up, so two nexts from 102
		// reach 104.
		click(detail, R.id.btnPrevConts);
		assertEquals("하루 십 분 습관", text(detail, R.id.textPostTitle));
		click(detail, R.id.btnNextConts);
		click(detail, R.id.btnNextConts);
		assertEquals("감사 일기", text(detail, R.id.textPostTitle));
		// The close button carries the shown post's id, 104.
		assertEquals("104. 닫기", text(detail, R.id.btnClose));
		// Post 104 has no picture, so the drawable is a BitmapDrawable with no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivImage)).getDrawable()).getBitmap());

		// Next past the highest id keeps 104 on screen and Booktid at 104.
		click(detail, R.id.btnNextConts);
		assertEquals("감사 일기", text(detail, R.id.textPostTitle));
		assertEquals(104, prefs().getInt("Booktid", 0));
		detail.findViewById(R.id.btn_main_top_share).performClick();
		String shared = sharedText(nextStarted());
		// The share text ends with two tagged links: the post's outside link and its detail page.
		assertTrue(shared, shared.endsWith("#좋은책 https://books.example/bk/104\n#자세히 https://healing.example/book/104"));
		detail.findViewById(R.id.btnBookDetail).performClick();
		assertEquals("https://healing.example/book/104", nextStarted().getDataString());
		// Previous from 104 returns to 103.
		click(detail, R.id.btnPrevConts);
		assertEquals("느리게 걷는 즐거움", text(detail, R.id.textPostTitle));
	}

	/** Five bookmark slots, most recent first: a new one drops the oldest, a saved one moves up. */
	@Test
	public void bookBookmarksKeepFiveSlotsMostRecentFirst() {
		// Fills all five slots first: BookFavNo i holds id i+1 and BookFavNm i its title, with
		// slot 0 the most recent.
		SharedPreferences.Editor earlier = prefs().edit();
		for (int i = 0; i < 5; i++) {
			earlier.putInt("BookFavNo" + i, i + 1).putString("BookFavNm" + i, "책" + (i + 1));
		}
		earlier.commit();
		// Row 2 is post 102.
		GnwdBookDetail detail = bookDetail(2);

		// Saving 102 gives slots 102,1,2,3,4, dropping 5. Saving 103 gives 103,102,1,2,3. Saving
		// 102 again moves it up: 102,103,1,2,3.
		detail.findViewById(R.id.btnFavor).performClick();
		click(detail, R.id.btnNextConts);
		detail.findViewById(R.id.btnFavor).performClick();
		click(detail, R.id.btnPrevConts);
		detail.findViewById(R.id.btnFavor).performClick();

		detail.findViewById(R.id.btnFavorpop).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(Arrays.asList("하루 십 분 습관", "느리게 걷는 즐거움", "책1", "책2", "책3"), titles(popup.getMenu()));
		// Item 1 is post 103. Choosing it shows that post in the same detail screen.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		settle();
		assertEquals("느리게 걷는 즐거움", text(detail, R.id.textPostTitle));
	}

	/** Newest first, a post with its image, the next post, its link and its share. */
	@Test
	public void galleryListOpensAPostWithItsImageToStepAndShare() {
		GnwdGallery list = Robolectric.buildActivity(GnwdGallery.class).setup().get();
		ListView rows = list.findViewById(R.id.listBest);
		loaded();
		list.findViewById(R.id.btnBySearch).performClick();
		// Newest mode lists the five highest ids, 207 down to 203.
		search(list, R.id.txtByNew);
		assertEquals(Arrays.asList(207, 206, 205, 204, 203), galleryRows(rows));

		// Position 2 of that list is post 205.
		rows.performItemClick(null, 2, 2);
		GnwdGalleryDetail detail = Robolectric.buildActivity(GnwdGalleryDetail.class, nextStarted()).setup().get();
		settle();
		assertEquals("빗소리를 들으며 마시는 따뜻한 차 한 잔.", text(detail, R.id.textPostDesc));
		assertTrue(((ImageView) detail.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);

		// Next steps up by id, from 205 to 206.
		click(detail, R.id.btnNextConts);
		assertEquals("눈 덮인 숲의 고요함.", text(detail, R.id.textPostDesc));
		detail.findViewById(R.id.btn_main_top_share).performClick();
		// Gallery share is the text, a blank line, then one tagged link.
		assertEquals("눈 덮인 숲의 고요함.\n\n#갤러리 https://gallery.example/tg/206", sharedText(nextStarted()));
		detail.findViewById(R.id.btn_main_top_blog).performClick();
		// The blog button opens the post's own page.
		assertEquals("https://gallery.example/g/206", nextStarted().getDataString());
	}

	/** The gallery's modes: title or text, newest first, and random over all. */
	@Test
	public void gallerySearchModesFilterTheList() {
		GnwdGallery list = Robolectric.buildActivity(GnwdGallery.class).setup().get();
		ListView rows = list.findViewById(R.id.listBest);
		TextView label = list.findViewById(R.id.btnBySearch);
		loaded();
		// The gallery opens in random mode.
		assertEquals("검색: 무작위", label.getText().toString());

		((EditText) list.findViewById(R.id.edtByText)).setText("의");
		// In title-or-text search the label shows only the word, and the matches still come newest
		// first.
		search(list, R.id.txtByTitleDesc);
		assertEquals(Arrays.asList(207, 206, 202, 201), galleryRows(rows));
		assertEquals("검색: 의", label.getText().toString());
		search(list, R.id.txtByNew);
		assertEquals(Arrays.asList(207, 206, 205, 204, 203), galleryRows(rows));
		assertEquals("검색: 최신글", label.getText().toString());
		// Random mode draws five posts from 201 to 207 in no fixed order, so only the count and
		// membership are checked.
		search(list, R.id.txtByAll);
		assertEquals("검색: 무작위", label.getText().toString());
		assertEquals(5, galleryRows(rows).size());
		assertTrue(Arrays.asList(201, 202, 203, 204, 205, 206, 207).containsAll(galleryRows(rows)));
	}

	/** Gallery steps stay on the first post; five bookmark slots keep the most recent first. */
	@Test
	public void galleryStepsAndBookmarkSlots() {
		GnwdGallery list = Robolectric.buildActivity(GnwdGallery.class).setup().get();
		ListView rows = list.findViewById(R.id.listBest);
		loaded();
		// The mode button is clicked without opening the panel. performClick works whether or not
		// the view is shown.
		search(list, R.id.txtByNew);
		// Position 4 of 207 to 203 is post 203.
		rows.performItemClick(null, 4, 4);
		GnwdGalleryDetail detail = Robolectric.buildActivity(GnwdGalleryDetail.class, nextStarted()).setup().get();
		settle();

		// Saving 203, stepping to 202 and saving, then to 201 and saving leaves slots 201,202,203
		// and two empty.
		detail.findViewById(R.id.btnFavor).performClick();
		click(detail, R.id.btnPrevConts);
		detail.findViewById(R.id.btnFavor).performClick();
		click(detail, R.id.btnPrevConts);
		detail.findViewById(R.id.btnFavor).performClick();
		assertEquals("들판에 핀 작은 꽃에도 봄이 가득합니다.", text(detail, R.id.textPostDesc));
		// Previous at the lowest id keeps 201 shown, and Gallerytid stays 201.
		click(detail, R.id.btnPrevConts);
		assertEquals("들판에 핀 작은 꽃에도 봄이 가득합니다.", text(detail, R.id.textPostDesc));
		assertEquals(201, prefs().getInt("Gallerytid", 0));
		// Saving 201 again keeps it in slot 0 and does not add a second copy.
		detail.findViewById(R.id.btnFavor).performClick();
		assertEquals("들판에 핀 작은 꽃에도 봄이 가득합니다.", prefs().getString("GalleryFavNm0", null));
		// Steps to 202 and 203 without saving, then saves 204, 205 and 206. Each save goes to the
		// front and 203 drops off the end.
		for (int id = 202; id <= 206; id++) {
			click(detail, R.id.btnNextConts);
			if (id > 203) {
				detail.findViewById(R.id.btnFavor).performClick();
			}
		}
		assertEquals(Arrays.asList(206, 205, 204, 201, 202), gallerySlots());
		click(detail, R.id.btnPrevConts);
		// Back to 205 and save: the post is already saved, so it moves to the front without
		// dropping anything.
		detail.findViewById(R.id.btnFavor).performClick();
		assertEquals(Arrays.asList(205, 206, 204, 201, 202), gallerySlots());

		detail.findViewById(R.id.btnFavorpop).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("빗소리를 들으며 마시는 따뜻한 차 한 잔.", popup.getMenu().getItem(0).getTitle().toString());
		// Item 4 is the last slot, post 202. Choosing it shows that post in place.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(4));
		settle();
		assertEquals("파도 소리와 함께 시작하는 하루.", text(detail, R.id.textPostDesc));
	}

	/** A post asked for by id is the one shown: at start over the stored Booktid, and by a new intent after a step. */
	@Test
	public void bookPostAskedForByIdIsTheOneShown() {
		// A stored Booktid of 101 must lose to the intent's _id of 103.
		prefs().edit().putInt("Booktid", 101).commit();
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), GnwdBookDetail.class).putExtra("_id", 103L);
		ActivityController<GnwdBookDetail> controller = Robolectric.buildActivity(GnwdBookDetail.class, asked).setup();
		GnwdBookDetail detail = controller.get();
		settle();
		assertEquals("느리게 걷는 즐거움", text(detail, R.id.textPostTitle));

		click(detail, R.id.btnNextConts);
		assertEquals("감사 일기", text(detail, R.id.textPostTitle));
		// After stepping to 104, newIntent delivers _id 102 to the same screen, and the new id
		// wins over the stepped one.
		controller.newIntent(new Intent(asked).putExtra("_id", 102L));
		settle();
		assertEquals("하루 십 분 습관", text(detail, R.id.textPostTitle));
	}

	/** The list's own menu entry opens a new list, whose rows stay when the old list ends. */
	@Test
	public void bookListReopenedFromItsMenuKeepsItsRows() {
		ActivityController<GnwdBook> old = Robolectric.buildActivity(GnwdBook.class).setup();
		loaded();
		// Menu item 9 is the list's own entry, and it starts a new GnwdBook.
		shadowOf(old.get()).clickMenuItem(9);
		GnwdBook again = Robolectric.buildActivity(GnwdBook.class, nextStarted()).setup().get();
		loaded();
		// The old list's whole teardown runs after the new list has loaded, and the new rows must
		// still be there afterwards.
		old.pause().stop().destroy();
		assertEquals(Arrays.asList("104", "103", "102", "101"), bookRows(again.findViewById(R.id.listBook)));
	}

	/** A gallery link without a number opens post 1, at start and as a new intent; a new id after a step is the post shown. */
	@Test
	public void galleryLinkWithoutANumberAndANewIdAfterAStep() {
		// A link URI with no number in it.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), GnwdGalleryDetail.class)
				.setData(Uri.parse("https://gallery.example/view"));
		Robolectric.buildActivity(GnwdGalleryDetail.class, link).setup();
		settle();
		// With no number the screen falls back to post 1 and stores it as Gallerytid.
		assertEquals(1, prefs().getInt("Gallerytid", 0));

		Intent asked = new Intent(RuntimeEnvironment.getApplication(), GnwdGalleryDetail.class).putExtra("_id", 203L);
		ActivityController<GnwdGalleryDetail> controller = Robolectric.buildActivity(GnwdGalleryDetail.class, asked).setup();
		GnwdGalleryDetail detail = controller.get();
		settle();
		// Next from 203 goes to 204.
		click(detail, R.id.btnNextConts);
		assertEquals("하루를 마치는 붉은 노을.", text(detail, R.id.textPostDesc));
		// After that step, newIntent with _id 201 shows post 201.
		controller.newIntent(new Intent(asked).putExtra("_id", 201L));
		settle();
		assertEquals("들판에 핀 작은 꽃에도 봄이 가득합니다.", text(detail, R.id.textPostDesc));
		// The numberless link as a new intent leads back to post 1.
		controller.newIntent(link);
		settle();
		assertEquals(1, prefs().getInt("Gallerytid", 0));
	}

	/**
	 * Opens the list, waits for it, taps the row at the given position, and builds the detail from
	 * the started intent. Row 0 is the newest id.
	 */
	private GnwdBookDetail bookDetail(int row) {
		GnwdBook list = Robolectric.buildActivity(GnwdBook.class).setup().get();
		loaded();
		((ListView) list.findViewById(R.id.listBook)).performItemClick(null, row, row);
		GnwdBookDetail detail = Robolectric.buildActivity(GnwdBookDetail.class, nextStarted()).setup().get();
		settle();
		return detail;
	}

	/**
	 * A click followed by settle, for buttons whose effect runs in background tasks.
	 */
	private void click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		settle();
	}

	/** Waits until the screen's background tasks are done and their results shown. */
	private void settle() {
		// Both checks are needed: a task can finish with its result still queued on the looper.
		waitFor("the screen's tasks", 10000,
				() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Picks a search mode, lets its delayed reload start, and waits for the list. */
	private static void search(Activity list, int mode) {
		list.findViewById(mode).performClick();
		// Advances the looper clock 100 ms so a reload posted with a delay runs. Plain idle only
		// runs messages that are due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		loaded();
	}

	/** Waits until the list's loading dialog is gone. */
	private static void loaded() {
		// A loading dialog must already have been shown, since the latest dialog is read without a
		// null check. A dialog shown later replaces it as the one waited on.
		waitFor("the list", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static List<String> bookRows(ListView rows) {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Builds each row with no convertView and reads its number column, so the result is
			// what the screen shows, as strings.
			View row = rows.getAdapter().getView(i, null, rows);
			numbers.add(((TextView) row.findViewById(R.id.textPostNo)).getText().toString());
		}
		return numbers;
	}

	private static List<Integer> galleryRows(ListView rows) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Reads the item objects, so every adapter item must be a GalleryItem.
			ids.add(((GalleryItem) rows.getAdapter().getItem(i)).getPostId());
		}
		return ids;
	}

	private static List<Integer> gallerySlots() {
		List<Integer> slots = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			// -1 marks a slot that was never set.
			slots.add(prefs().getInt("GalleryFavNo" + i, -1));
		}
		return slots;
	}

	private static List<String> titles(Menu menu) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	/** The text the chooser offers its one share target. */
	private static String sharedText(Intent chooser) {
		// A share is ACTION_CHOOSER whose initial intents hold the targets. setUp registers
		// exactly one.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, targets.length);
		return ((Intent) targets[0]).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the same myPref store the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0);
	}
}
