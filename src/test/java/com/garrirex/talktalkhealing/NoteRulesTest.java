/*
 * Drives the note list and viewer through Robolectric activities and checks the results against
 * the readcnt and readdate columns of the tthwdsdat notes database. It borrows NotesTest's helpers
 * for three jobs: allNotesInOrder reaches the catcode 999 list in a chosen order, clickRow clicks
 * a row by position, and readCounts reads every note's count. AppTestSupport.follow builds the
 * activity a click started. The fixture holds notes with _id 1 to 17, so every list order must be
 * some arrangement of ALL. Read counts add up over one test, so later sums include the reads made
 * by earlier steps.
 */
package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.follow;
import static com.garrirex.talktalkhealing.AppTestSupport.rowIds;
import static com.garrirex.talktalkhealing.AppTestSupport.started;
import static com.garrirex.talktalkhealing.AppTestSupport.text;
import static com.garrirex.talktalkhealing.AppTestSupport.shownTexts;
import static com.garrirex.talktalkhealing.NotesTest.allNotesInOrder;
import static com.garrirex.talktalkhealing.NotesTest.clickRow;
import static com.garrirex.talktalkhealing.NotesTest.sorted;
import static com.garrirex.talktalkhealing.NotesTest.notes;
import static com.garrirex.talktalkhealing.NotesTest.readCounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the notes screens rest on: the list orders, the 999 category and the read count. */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {
	/**
	 * Ids 1 to 17 in ascending order. A list shown in insertion order must equal it directly, and
	 * a random list must equal it once sorted.
	 */
	private static final List<Long> ALL = LongStream.rangeClosed(1, 17).boxed().collect(Collectors.toList());

	/** Random, oldest and latest order the rows; prev and next follow the rows shown; the order is kept. */
	@Test
	public void listOrdersAreFollowedAndKept() {
		// The random order is unknown in advance, so the check below sorts before comparing, and
		// the later steps pick notes by their shown position.
		Activity list = allNotesInOrder(R.id.txtByRandom);
		ListView rows = list.findViewById(android.R.id.list);
		List<Long> shown = rowIds(rows);
		assertEquals(ALL, sorted(shown));
		assertEquals("무작위", text(list, R.id.btnByOrder));
		// Position 3 must open the id shown at position 3, which proves the viewer receives the
		// row's _id and not its position.
		clickRow(rows, 3);
		Activity view = follow(GnwdView.class);
		assertEquals(shown.get(3).longValue(), view.getIntent().getLongExtra("_id", 0));
		// Next steps to shown position 4 of the random order, not to _id + 1. Only two notes were
		// read, so the total count is 2: the opened one and the next one.
		view.findViewById(R.id.btnNextConts).performClick();
		List<Integer> counts = readCounts();
		// Counts are indexed by _id - 1 because readCounts returns notes 1 to 17 in _id order.
		assertEquals(1, (int) counts.get(shown.get(4).intValue() - 1));
		assertEquals(2, counts.stream().mapToInt(Integer::intValue).sum());

		// The order button only opens the picker, so both clicks are needed before the rows
		// change.
		list.findViewById(R.id.btnByOrder).performClick();
		list.findViewById(R.id.txtByOrder).performClick();
		assertEquals(ALL, rowIds(rows));
		assertEquals("등록순", text(list, R.id.btnByOrder));

		list.findViewById(R.id.btnByOrder).performClick();
		list.findViewById(R.id.txtByRecent).performClick();
		// Latest first is ALL reversed, that is 17 down to 1.
		List<Long> latest = new ArrayList<>(ALL);
		Collections.reverse(latest);
		assertEquals(latest, rowIds(rows));
		assertEquals("최신순", text(list, R.id.btnByOrder));

		// A fresh GnwdMain and another category still show the latest-first label, so the chosen
		// order outlives the list activity that set it. That category holds notes 17 and 2, listed
		// in descending _id.
		GnwdMain main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		main.findViewById(R.id.btnRow12).performClick();
		Activity again = follow(GnwdList.class);
		assertEquals("최신순", text(again, R.id.btnByOrder));
		assertEquals(List.of(17L, 2L), rowIds(again.findViewById(android.R.id.list)));
	}

	/** Catcode 999 lists the notes of every category under "전체글", untitled and long ones cut. */
	@Test
	public void category999ListsEveryNote() {
		Activity list = allNotesInOrder(R.id.txtByOrder);
		// btnRow82 in allNotesInOrder leads to the list whose catcode extra is 999. The header
		// colour is compared as the ARGB int parsed from the same hex string.
		assertEquals(999L, list.getIntent().getExtras().getLong("catcode"));
		assertEquals("전체글", text(list, R.id.catalog_title_text));
		assertEquals(Color.parseColor("#AA0281E4"),
				((ColorDrawable) list.findViewById(R.id.header).getBackground()).getColor());

		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(ALL, rowIds(rows));
		// In ascending order, position 1 is note 2. That note is untitled, so its first shown text
		// is the opening of its body.
		List<String> texts = shownTexts(rows.getAdapter().getView(1, null, rows));
		assertEquals("행복은 멀리 있지 않습니다. 매일 아침 마시는 ", texts.get(0));
		// Position 4 is note 5. Its third shown text is the cut body, which must be exactly 202
		// characters long and end with "..".
		String cut = shownTexts(rows.getAdapter().getView(4, null, rows)).get(2);
		assertEquals(202, cut.length());
		assertTrue(cut.endsWith(".."));
	}

	/** Each showing of a note counts one read with today's date; a missing note counts nothing. */
	@Test
	public void readCountRisesOnEachShowing() {
		// Formatted in the same yyyyMMdd form that the viewer writes to readdate.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Each call builds a new GnwdView, so the count goes from 1 to 2 while the date stays
		// today.
		open(3L);
		assertEquals(List.of("1", today), readState(3));
		open(3L);
		assertEquals(List.of("2", today), readState(3));
		assertEquals(2, readCounts().stream().mapToInt(Integer::intValue).sum());

		// Id 9999 has no row. The viewer shows a dialog instead of counting, so the total across
		// all notes stays 2.
		open(9999L);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("설치된 앱에는 읽을 자료가 부족합니다.\n\n설치한 앱스토어에서 [톡톡힐링 참좋은글] 앱을 검색하여 업데이트 하세요.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(2, readCounts().stream().mapToInt(Integer::intValue).sum());

		// Id 0 is also what getLongExtra returns when the extra is absent. The viewer starts
		// GnwdMain and finishes itself.
		Activity none = open(0L);
		started(GnwdMain.class);
		assertTrue(none.isFinishing());
	}

	/**
	 * setup runs the whole create-to-resume lifecycle, so the read is already counted when this
	 * returns.
	 */
	private static Activity open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GnwdView.class).putExtra("_id", id);
		return Robolectric.buildActivity(GnwdView.class, intent).setup().get();
	}

	/** readcnt and readdate of one note. */
	private static List<String> readState(long id) {
		// try-with-resources closes the cursor first and then the read-only database.
		try (SQLiteDatabase db = notes();
				Cursor row = db.rawQuery("SELECT readcnt, readdate FROM ginwnote WHERE _id = ?",
						new String[] {String.valueOf(id)})) {
			row.moveToFirst();
			return List.of(row.getString(0), row.getString(1));
		}
	}
}
