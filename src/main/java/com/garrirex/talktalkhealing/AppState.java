/*
 * Static note navigation state for the whole process: every screen reads and writes these same
 * fields, and they keep their values until release resets them.
 */
package com.garrirex.talktalkhealing;

import android.content.Context;

import java.util.ArrayList;

/**
 * State shared by the note screens: the _ids of the list last shown (filled by TalkAdapter's list
 * queries), the index of the note shown in it (for previous and next), and which kind of screen is
 * in front (0 a list, 1 a note).
 */
public class AppState {
	public static final ArrayList<Long> noteIds = new ArrayList<Long>();
	public static int currentIndex;
	public static int screenState;

	/** Forgets the list, its index and the screen kind. */
	public static void release(Context context) {
		// The list field is final and shared, so it is emptied in place instead of being replaced.
		noteIds.clear();
		currentIndex = 0;
		screenState = 0;
	}
}
