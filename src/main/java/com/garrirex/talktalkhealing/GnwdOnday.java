/*
 * Shows a list of posts fetched as JSON from a remote endpoint, filtered by a search kind and text
 * kept in the "myPref" SharedPreferences. onCreate wires the buttons, resets the search to kind 1
 * with empty text, binds OndayAdapter to ondayList and calls loadList. loadList rebuilds that
 * shared list when the Volley response arrives, then scrolls to the post whose id was last stored
 * under "Ondaytid". Tapping a row or a favorite popup entry stores that id and opens the detail
 * screen. A native ad goes into a frame holder, a background image downloads off the UI thread,
 * and the cache directory is cleared on pause, resume and destroy.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.adapter.OndayAdapter;
import com.garrirex.talktalkhealing.model.OndayPost;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdOnday extends Activity {

	/**
	 * Used only as the tag for the Volley debug log on request errors.
	 */
	private static final String TAG = GnwdOnday.class.getSimpleName();
	private Button favorButton;

	private ListView listView;
	private OndayAdapter adapter;
	/**
	 * The adapter holds this same list object, so every clear and add here changes what the
	 * ListView shows once notifyDataSetChanged runs.
	 */
	public List<OndayPost> ondayList = new ArrayList<OndayPost>();
	private ProgressDialog progressDialog;
	private RelativeLayout backgroundLayout;

	/**
	 * Static, so shared by every instance of this activity. It is rebuilt by loadFavorites, and
	 * index i here lines up with index i of favoriteTitles.
	 */
	private static ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
	private static ArrayList<String> favoriteTitles = new ArrayList<String>();

	private LinearLayout searchLayout;
	private Button searchButton;
	private EditText searchText; 
	/**
	 * Index into ondayList of the last opened post. It changes only when a loaded post matches the
	 * stored id, so otherwise it keeps its old value (0 at first).
	 */
	private int selectedPosition = 0;

	/**
	 * Depth first: children go before their directory, because File.delete fails on a non-empty
	 * directory. The first failing child stops the walk and returns false, leaving the remaining
	 * entries in place.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();

			for (int i = 0; i < children.length; i++) {
				if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
					return false;
				}
			}
		}

		return fileOrDirectory.delete();
	};

	/**
	 * Nulling the field makes later calls no-ops, so both the response handlers and onDestroy can
	 * call this.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Reads five favorite slots from the keys "OndayFavNo"+i and "OndayFavNm"+i. A missing slot is
	 * written back with id 0 and the default title, so after one call all five keys exist. Both
	 * lists always end with exactly five entries in slot order, and id 0 marks an empty slot.
	 */
	private void loadFavorites() {
		int favoriteId;
		String favoriteTitle;

		SharedPreferences retrievedPref = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor edit = retrievedPref.edit();
		favoriteIds.clear();
		favoriteTitles.clear();

		// Example: if only slots 0 and 1 are stored, with ids 12 and 30, favoriteIds becomes [12,
		// 30, 0, 0, 0].
		for (int i = 0; i < 5; i++) {
			if (!retrievedPref.contains("OndayFavNo" + String.valueOf(i))) {
				edit.putInt("OndayFavNo" + String.valueOf(i), 0);
				edit.putString("OndayFavNm" + String.valueOf(i), "미입력");
				favoriteIds.add(0);
				favoriteTitles.add("미입력");
			} else {
				favoriteId = retrievedPref.getInt("OndayFavNo" + String.valueOf(i), 0);
				favoriteTitle = retrievedPref.getString("OndayFavNm" + String.valueOf(i), "미입력");
				favoriteIds.add(Integer.valueOf(favoriteId));
				favoriteTitles.add(favoriteTitle);
			}
		}

		// commit writes synchronously. Only the missing slots were put, so stored favorites are
		// left unchanged.
		edit.commit();
	}

	/**
	 * The ad currently on screen. It is destroyed when a newer ad replaces it and in onDestroy.
	 */
	private UnifiedNativeAd nativeAd;

	/**
	 * Registers each asset view with the ad view so the SDK can attach the ad to them, fills in
	 * the texts, and hides assets the ad lacks. setNativeAd comes last, after every asset view is
	 * registered and filled.
	 */
	private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Caps any image the MediaView adds at 240dp in pixels. At density 2.0 this is (int)(480 +
		// 0.5) = 480 px; the +0.5 rounds to the nearest pixel before truncation.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					imageView.setMaxHeight((int) (240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f));
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		// Zero-width spaces after each character let the text wrap anywhere.
		String headline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200b");
		((TextView) adView.getHeadlineView()).setText(headline);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// INVISIBLE keeps the body's space in the layout, so the rest of the ad view does not
		// shift when an ad has no body.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			String body = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200b");
			((TextView) adView.getBodyView()).setText(body);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}

		// A missing call to action is also INVISIBLE rather than GONE, so it keeps its space.
		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getMediaContent() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			adView.getIconView().setVisibility(View.GONE);
		}

		// Price and star rating are hidden for every ad, whatever it supplies.
		adView.getPriceView().setVisibility(View.GONE);

		adView.getStarRatingView().setVisibility(View.GONE);

		// Unlike body and call to action, a missing advertiser is GONE and takes no space.
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);

	}

	/**
	 * Builds an AdLoader for unified native ads with muted video, then sends one request. The load
	 * callback swaps the new ad into frameAdsHolder, which only exists after setContentView.
	 */
	private void loadNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
				boolean isDestroyed = false;
				// isDestroyed() exists only from API 17, one above JELLY_BEAN, so older devices
				// always take the callback as arriving on a live activity.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					isDestroyed = isDestroyed();
				}
				// A callback arriving after destruction destroys the new ad and never
				// touches views.
				if (isDestroyed) {
					loadedAd.destroy();
					return;
				}
				// The held ad is destroyed before it is replaced, so only one is kept at a
				// time. onDestroy does the same for the last one.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = loadedAd;
				FrameLayout frameLayout =
						findViewById(R.id.frameAdsHolder);

				UnifiedNativeAdView adView;
				// Inflated without a parent. removeAllViews then keeps at most one ad view in the
				// holder.
				adView = (UnifiedNativeAdView)getLayoutInflater()
						.inflate(R.layout.ad_unified_onday, null);
				bindNativeAd(loadedAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
		// Video assets start muted.
		videoOptionsBuilder.setStartMuted(true);
		VideoOptions videoOptions = videoOptionsBuilder.build();

		NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
		adOptionsBuilder.setVideoOptions(videoOptions);
		NativeAdOptions adOptions = adOptionsBuilder.build();

		builder.withNativeAdOptions(adOptions);

		// A failed load does nothing, so the holder keeps whatever it already showed (nothing on
		// the first load).
		builder.withAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		});

		AdLoader adLoader = builder.build();


		AdRequest adRequest;
		adRequest = new AdRequest.Builder()
				.build();

		adLoader.loadAd(adRequest);

	}

	/**
	 * Returns quietly when there is no cache directory. Every exception is swallowed, so a
	 * lifecycle method that calls this never fails because of it.
	 */
	public static void clearAppCache(Context context) {
		try {
			final File cache = context.getCacheDir();

			if(cache == null || !cache.isDirectory())
				return;

			deleteRecursive(cache);
		} catch (final Exception e) { }
	};

/**
 * CLEAR_TOP with SINGLE_TOP reuses a running GnwdMain and removes activities above it instead of
 * stacking a new copy. finish runs even when the start fails, so this screen closes either way.
 */
@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		try {
			Intent intent = new Intent(this, GnwdMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		finish();
	}

	/**
	 * Order matters: searchButton must be assigned before updateSearchLabel writes its text, and
	 * the adapter must be set before loadList, whose response calls notifyDataSetChanged on it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_onday);

		loadNativeAd();

		// Same navigation as onBackPressed: bring GnwdMain forward, then close this screen.
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(GnwdOnday.this, GnwdMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				finish();
			}
		});

		Button btnGoTop = (Button) findViewById(R.id.btnGoTop);
		btnGoTop.setOnClickListener(new View.OnClickListener() {

@Override
		public void onClick(View v) {
				listView.setSelection(0);
			}
		});

		listView = (ListView) findViewById(R.id.listOnday);
		// Position i indexes ondayList directly, and a null entry falls back to using the position
		// as the id. Storing the id under "Ondaytid" lets the next loadList scroll back to this
		// post.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					int postId;

					OndayPost onday = ondayList.get(i);
					if (onday != null) {
						postId = onday.getPostId();
					} else {
						postId = i;
					}

					SharedPreferences retrievedPref;
					SharedPreferences.Editor edit;

					retrievedPref = getSharedPreferences("myPref", MODE_PRIVATE);
					edit = retrievedPref.edit();
					edit.putInt("Ondaytid", postId);
					edit.commit();

				try {
					Intent intent = new Intent(GnwdOnday.this, GnwdOndayDetail.class);
					intent.putExtra("Source", 1);
					// Boxed as a Long extra, so the receiving screen must read it as a long.
					intent.putExtra("_id", Long.valueOf(postId));
					intent.putExtra("Position", i);
					startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
			});

		favorButton = (Button) findViewById(R.id.btnFavorpop);

		favorButton.setOnClickListener(new View.OnClickListener() {

@Override
			public void onClick(View v) {
				// Favorites are reread on every tap, so the popup reflects changes saved by other
				// screens.
				loadFavorites();
				final PopupMenu popup = new PopupMenu(GnwdOnday.this, favorButton);
				popup.getMenuInflater().inflate(R.menu.onday_popup_menu, popup.getMenu());
				// The inflated menu is emptied; every item shown is added below.
				popup.getMenu().clear();
				// An empty first slot gives a single placeholder item. Otherwise listing stops at
				// the first empty slot: ids [5, 9, 0, 7, 0] show only two items, with ids 0 and 1,
				// and slot 3 is skipped.
				if (favoriteIds.size() == 0 || favoriteIds.get(0) == 0) {
					popup.getMenu().add(0, 1, 0, "즐겨찾기 글이 없습니다.");
				} else {
					for (int i = 0; i < favoriteIds.size(); i++) {
						if (favoriteIds.get(i) == 0) {
							break;
						}

						String title = favoriteTitles.get(i);
						// The item id is the slot index, which the click handler uses to look up
						// the post id.
						popup.getMenu().add(0, i, i, title);
					}
				}

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Clicking the placeholder does nothing. Its id 1 would otherwise point at
						// slot 1, which holds no favorite.
						if (favoriteIds.size() <= 0 || favoriteIds.get(0) <= 0) {
							return true;
						}

						SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						// Stored as an int under "Ondaytid", so the next list load scrolls to this
						// post.
						editor.putInt("Ondaytid", Long.valueOf(favoriteIds.get(item.getItemId())).intValue());
						editor.commit();

						try {
							Intent intent = new Intent(GnwdOnday.this, GnwdOndayDetail.class);
							intent.putExtra("Source", 1);
							intent.putExtra("_id", Long.valueOf(favoriteIds.get(item.getItemId())));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}

						return true;
					}
				});
				popup.show();
			}
		});

		searchLayout = (LinearLayout) findViewById(R.id.layBySearch);
		searchText = (EditText) findViewById(R.id.edtByText);

		TextView txtByTitle = (TextView) findViewById(R.id.txtByTitle);
		// Title search is kind 2, body search kind 3, title plus body kind 4, and "all" is kind 1
		// with the text cleared. Each handler commits before reloading, so loadList reads the new
		// values.
		txtByTitle.setOnClickListener(new View.OnClickListener() {
@Override
			public void onClick(View v) {
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ondayBySearch", 2);
		editor.putString("ondayByText", searchText.getText().toString());
		editor.commit();

		updateSearchLabel();
		searchLayout.setVisibility(View.GONE);
		reloadListAfterSearch();
			}
		});

		TextView txtByDesc = (TextView) findViewById(R.id.txtByDesc);
		txtByDesc.setOnClickListener(new View.OnClickListener() {
@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ondayBySearch", 3);
				editor.putString("ondayByText", searchText.getText().toString());
				editor.commit();

				updateSearchLabel();
				searchLayout.setVisibility(View.GONE);
				reloadListAfterSearch();
			}
		});

		TextView txtByTitleDesc = (TextView) findViewById(R.id.txtByTitleDesc);
		txtByTitleDesc.setOnClickListener(new View.OnClickListener() {
@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ondayBySearch", 4);
				editor.putString("ondayByText", searchText.getText().toString());
				editor.commit();

				updateSearchLabel();
				searchLayout.setVisibility(View.GONE);
				reloadListAfterSearch();
			}
		});

		TextView txtByAll = (TextView) findViewById(R.id.txtByAll);
		txtByAll.setOnClickListener(new View.OnClickListener() {
@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ondayBySearch", 1);
				editor.putString("ondayByText", "");
				editor.commit();

				updateSearchLabel();
				searchLayout.setVisibility(View.GONE);
				reloadListAfterSearch();
			}
		});

		searchButton = (Button) findViewById(R.id.btnBySearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
@Override
			public void onClick(View v) {
				// The search panel toggles between shown and GONE on each tap.
				searchLayout.setVisibility(searchLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});

		// Every new screen starts showing all posts, whatever search was saved before.
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ondayBySearch", 1);
		editor.putString("ondayByText", "");
		editor.commit();
		updateSearchLabel();
		// The adapter wraps ondayList itself, so loadList's clear and add are what it shows.
		adapter = new OndayAdapter(this, ondayList);
		listView.setAdapter(adapter);
		loadList();

		// A stored background URL overrides the default.
		String backImgUrl = prefs.getString("OndayBackimg", "https://app.example/img/onday_back.jpg");
		backgroundLayout = (RelativeLayout)findViewById(R.id.layBack);
		// The download runs off the UI thread. sourceName only labels the decoded drawable.
		new BackgroundImageTask(backImgUrl, "backimgfile").execute();

	}

	/**
	 * Item ids must match the cases in onMenuItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "검색").setIcon(R.drawable.search24);
		menu.add(Menu.NONE, 2, Menu.NONE, "읽기목록").setIcon(R.drawable.readit24);
		menu.add(Menu.NONE, 3, Menu.NONE, "즐겨찾기").setIcon(R.drawable.favor24);
		menu.add(Menu.NONE, 8, Menu.NONE, "갤러리").setIcon(R.drawable.gallery24);
		menu.add(Menu.NONE, 4, Menu.NONE, "홈").setIcon(R.drawable.home24);
		return true;
	}

	/**
	 * The ad is destroyed and the dialog dismissed before super.onDestroy, so neither outlives the
	 * window.
	 */
	public void onDestroy() {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		ondayList.clear();
		try {
			clearAppCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissProgressDialog();
		super.onDestroy();
	}

@Override
	public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
		try {
			switch (menuItem.getItemId()) {
				case 1 : {
					Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
					intent.putExtra("search_kind", "0");
					intent.putExtra("search_str", "");
					startActivity(intent);
					finish();
					return true;
				}
				case 2 : {
					Intent intent = new Intent(getApplicationContext(), GnwdReaditList.class);
					startActivity(intent);
					finish();
					return true;
				}
				case 3 : {
					Intent intent = new Intent(getApplicationContext(), GnwdFavorList.class);
					startActivity(intent);
					finish();
					return true;
				}
				case 4 : {
					Intent intent = new Intent(getApplicationContext(), GnwdMain.class);
					startActivity(intent);
					finish();
					return true;
				}
				case 7 : {
					Intent intent = new Intent(getApplicationContext(), GnwdOnday.class);
					startActivity(intent);
					finish();
					return true;
				}
				case 8 : {
					Intent intent = new Intent(getApplicationContext(), GnwdGallery.class);
					startActivity(intent);
					finish();
					return true;
				}
			}
		} catch (ActivityNotFoundException e) {
		}
		return super.onMenuItemSelected(featureId, menuItem);
	}

	/**
	 * The cache is cleared each time the screen pauses, as well as on resume and destroy.
	 */
	public void onPause() {

		try {
			clearAppCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	protected void onResume() {

		try {
			clearAppCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Shows a progress dialog, then requests up to 100 posts with gubun set to the search kind and
	 * srt to the URL-encoded text. For example, text "a b" becomes srt=a+b, and kind 1 with empty
	 * text gives srt= with nothing after it. The request goes through AppController's shared
	 * Volley queue; both handlers dismiss the dialog.
	 */
	public void loadList() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("로딩하는 중...");
		progressDialog.show();

		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);

		int searchKind = prefs.getInt("ondayBySearch", 1);
		String searchStr = prefs.getString("ondayByText", "");
		try {
			searchStr = URLEncoder.encode(searchStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "https://app.example/calgrp/gtalkonday.php?cnt=100&gubun=" + String.valueOf(searchKind) + "&srt=" + searchStr;

		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				dismissProgressDialog();

				int lastPostId;
				SharedPreferences retrievedPref;
				retrievedPref = getSharedPreferences("myPref", MODE_PRIVATE);
				// Id of the last opened post, or 0 when none has been stored.
				lastPostId = retrievedPref.getInt("Ondaytid", 0);

				// The list is cleared only on success; an error response keeps the old rows.
				ondayList.clear();
				for (int i = 0; i < response.length(); i++) {
					try {
						JSONObject post = response.getJSONObject(i);
						OndayPost item = new OndayPost();
						// post_id and gubun arrive as strings and are parsed to int. A bad entry
						// throws before add, so it is logged and skipped without affecting the
						// others.
						item.setPostId(Integer.parseInt(post.getString("post_id")));
						item.setPostUrl(post.getString("post_url"));
						item.setPostTitle(post.getString("post_title"));
						item.setPostDesc(post.getString("post_desc"));
						item.setPostDate(post.getString("post_date"));
						item.setGubun(Integer.parseInt(post.getString("gubun")));
						item.setImgPath(post.getString("img_path"));
						ondayList.add(item);

						if (item.getPostId() == lastPostId) {
							// size() - 1 is the index of the item just added, i.e. the matching
							// post.
							selectedPosition = ondayList.size() - 1;
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}

				adapter.notifyDataSetChanged();
				// The 150 ms delay lets the ListView lay out the new rows before the selection is
				// set.
				scrollToSelected(150);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				dismissProgressDialog();
			}
		});

		AppController.getInstance().addToRequestQueue(req);

	}

	/**
	 * After 100 ms, hides the keyboard tied to the search field and reloads the list with the
	 * saved search.
	 */
	public void reloadListAfterSearch() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) GnwdOnday.this.getSystemService(GnwdOnday.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				loadList();
			}
		}, 100);
	}

	/**
	 * Builds the button label from the saved kind and text. A kind outside 1 to 4 leaves the label
	 * unchanged.
	 */
	public void updateSearchLabel() {
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);

		int searchKind = prefs.getInt("ondayBySearch", 1);
		String searchStr = prefs.getString("ondayByText", "");
		switch (searchKind) {
			case 1 : {
				searchButton.setText("검색: 전체글");
				break;
			}
			case 2 : {
				searchButton.setText("제목: " + searchStr);
				break;
			}
			case 3 : {
				searchButton.setText("내용: " + searchStr);
				break;
			}
			case 4 : {
				searchButton.setText("제목+내용: " + searchStr);
				break;
			}
		}
	}

	/**
	 * Posted through a Handler on the current thread's looper. An exception from setSelection is
	 * ignored, so a bad position just leaves the scroll as it was.
	 */
	public void scrollToSelected(long delay) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					listView.setSelection(selectedPosition);
				} catch (Exception ignored) {
				}
			}
		}, delay);
	}

	/**
	 * Downloads the image in doInBackground and applies it in onPostExecute, which runs on the UI
	 * thread. A null result (failed download or decode) sets a null background.
	 */
	private class BackgroundImageTask extends AsyncTask<String, Void, Drawable> {
		private String imageUrl, sourceName;

		public BackgroundImageTask(String url, String source) {
			this.imageUrl = url;
			this.sourceName = source;
		}

		@Override
		protected Drawable doInBackground(String... urls) {
			try {
				InputStream content = (InputStream) downloadContent(this.imageUrl);
				// Drawable.createFromStream returns null when the stream cannot be decoded. The
				// stream is closed after decoding.
				Drawable drawable = Drawable.createFromStream(content, this.sourceName);
				content.close();
				return drawable;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			backgroundLayout.setBackgroundDrawable(result);
		}

		private Object downloadContent(String myurl) throws IOException {
			URL url = new URL(myurl);
			// URL.getContent opens the connection and returns its content object, which the caller
			// casts to a stream.
			return url.getContent();
		}
	}

}
