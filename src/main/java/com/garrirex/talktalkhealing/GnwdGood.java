/*
 * Lists posts fetched from a server as JSON and shows them in a ListView, with a native ad, a
 * downloaded background image, a favourites popup and a search filter. The search kind and text
 * live in the "myPref" SharedPreferences. The search handlers write them, and loadGoodList and
 * updateSearchButtonText read them back, so writes are committed before either runs. On each
 * server response the shared goodList is refilled, the adapter is notified, and the list scrolls
 * to the post whose id was last saved under "Goodtid". That id is saved whenever a row or a
 * favourite is opened.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.adapter.GoodAdapter;
import com.garrirex.talktalkhealing.model.GoodItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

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

public class GnwdGood extends Activity {
	private static final String TAG = GnwdGood.class.getSimpleName();

	private ListView listView;
	private GoodAdapter adapter;
	/**
	 * Each instance and its adapter share one list. It is cleared in onDestroy and refilled on
	 * each server response.
	 */
	public List<GoodItem> goodList = new ArrayList<GoodItem>();
	private RelativeLayout backLayout;
	private ProgressDialog progressDialog;
	/**
	 * List index that scrollToSelected jumps to. Each server response sets it from the saved
	 * "Goodtid".
	 */
	private int selectedPosition = 0;

	/** 글씨 검색 기능 **/

	private Button searchButton;
	private LinearLayout searchLayout;
	private EditText searchInput;

	// favor_menu를 위한 초기화
	private static ArrayList<Integer> favoriteIds = new ArrayList<>();
	/**
	 * Parallel lists shared by every instance because they are static. loadFavorites rebuilds both
	 * with five entries each before the favourites popup reads them.
	 */
	private static ArrayList<String> favoriteTitles = new ArrayList<>();
	private Button favorButton;

	/**
	 * Deletes depth-first: children go before their directory because File.delete fails on a
	 * non-empty directory. The first child that cannot be deleted stops the walk and yields false.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory())
			for (String child : fileOrDirectory.list())
				if (!deleteRecursive(new File(fileOrDirectory, child)))
					return false;

		return fileOrDirectory.delete();
	}

	// 광고를 위한
	private UnifiedNativeAd nativeAd;

	/**
	 * Any exception from the walk is swallowed, so a partial delete is silent. This runs on pause,
	 * on resume and on destroy.
	 */
	public static void clearCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteRecursive(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing main screen and removes the activities above
	 * it in the task. This screen then finishes either way.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			Intent intent = new Intent(this, GnwdMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_good);

		// Starts loading asynchronously. The ad is placed into the frame later, from the load
		// callback.
		loadNativeAd();
		
		// 뒤로 버튼
		Button backButton = (Button) findViewById (R.id.backButton);
		// Unlike onBackPressed, this uses FLAG_ACTIVITY_SINGLE_TOP, which reuses the main screen
		// only if it is already on top.
		backButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				try {
					Intent i = new Intent (GnwdGood.this, GnwdMain.class);
					i.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity (i);
				} catch (android.content.ActivityNotFoundException ex) {
				}
				finish ();
			}
		})
				;

		Button topBtn = (Button) findViewById(R.id.btnGoTop);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List을 맨 위로 이동시킨다
				listView.setSelection(0);
			}
		});

		listView = (ListView) findViewById(R.id.listGood);
		// The list index is used as the id only when the row's item is null. The resolved id is
		// saved as "Goodtid" so the next list load scrolls back to this post, and it is sent as a
		// Long extra together with Source 1 and the row position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodItem item = goodList.get(position);
				// default
				int no = position;
				if (item != null)
					no = item.getPostId();

				// 함께하는 말씀 위치정보 저장 <<
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("Goodtid", no);
				editor.commit();

				// 함께하는 말씀 위치정보 저장 >>

				try {
					Intent i = new Intent(GnwdGood.this, GnwdGoodDetail.class);
					i.putExtra("Source", 1);
					i.putExtra("_id", Long.valueOf(no));
					i.putExtra("Position", position);
					startActivity(i);
				} catch (android.content.ActivityNotFoundException ex) {
				}

			}

		});

		// 즐겨찾기 값 가져오기
		favorButton = (Button) findViewById(R.id.btnFavorpop);
		favorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFavorites();
				PopupMenu popup = new PopupMenu(GnwdGood.this, favorButton);
				popup.getMenuInflater()
						.inflate(R.menu.good_popup_menu, popup.getMenu());
				popup.getMenu().clear();

				// A zero id in slot 0 means no favourites. Otherwise the loop stops at the first
				// zero slot, so for ids 12, 40, 0, 55, 0 only the first two are shown.
				if (favoriteIds.size() == 0 || favoriteIds.get(0) == 0) {
					popup.getMenu().add(0, 1, 0, "즐겨찾기 글이 없습니다.");
				} else {
					for (int i = 0; i < favoriteIds.size(); i++) {
						if (favoriteIds.get(i) == 0)
							break;

						// The menu item id equals the index into favoriteIds, which onMenuItemClick uses
						// to look up the post id.
						popup.getMenu().add(0, i, i, favoriteTitles.get(i));
					}
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Same emptiness test as when the menu was built, so the placeholder entry
						// opens nothing when there are no favourites.
						if (favoriteIds.size() > 0 && favoriteIds.get(0) > 0) {
							// 함께하는 말씀 위치정보 저장 <<
							SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							// The menu item id is the slot index, so favoriteIds yields the post
							// id. Saving it as "Goodtid" makes the list scroll to that post when
							// it next loads.
							editor.putInt("Goodtid", favoriteIds.get(item.getItemId()).intValue());
							editor.commit();
							// 함께하는 말씀 위치정보 저장 >>

							try {
								Intent i = new Intent(GnwdGood.this, GnwdGoodDetail.class);
								i.putExtra("Source", 1);
								i.putExtra("_id", Long.valueOf(favoriteIds.get(item.getItemId())));
								startActivity(i);
							} catch (android.content.ActivityNotFoundException ex) {
							}
						}

						return true;
					}
				});
				popup.show();
			}
		});

	//====글 검색
		searchLayout = findViewById(R.id.layBySearch);
		searchInput = findViewById(R.id.edtByText);

		TextView txtByTitle = findViewById(R.id.txtByTitle);
		// The three search handlers differ only in the kind they store (2 title, 3 body, 4 both).
		// The commit comes before updateSearchButtonText and the reload because both read the
		// preferences back.
		txtByTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 조건 저장 후 검색창 숨김
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("goodBySearch", 2); //제목 검색
				editor.putString("goodByText", searchInput.getText().toString());
				editor.commit();

				updateSearchButtonText();

				searchLayout.setVisibility(View.GONE);
				hideKeyboardAndReload();
			}
		});

		TextView txtByDesc = findViewById(R.id.txtByDesc);
		txtByDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 조건 저장 후 검색창 숨김
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("goodBySearch", 3); //내용 검색
				editor.putString("goodByText", searchInput.getText().toString());
				editor.commit();

				updateSearchButtonText();

				searchLayout.setVisibility(View.GONE);
				hideKeyboardAndReload();
			}
		});

		TextView txtByTitleDesc = findViewById(R.id.txtByTitleDesc);
		txtByTitleDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 조건 저장 후 검색창 숨김
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("goodBySearch", 4); //제목+내용 검색
				editor.putString("goodByText", searchInput.getText().toString());
				editor.commit();

				updateSearchButtonText();

				searchLayout.setVisibility(View.GONE);
				hideKeyboardAndReload();
			}
		});

		TextView txtByAll = findViewById(R.id.txtByAll);
		txtByAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 검색 조건 초기화 후 검색창 숨김
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Kind 1 means every post, so the stored text is emptied and the button label and
				// query carry no filter.
				editor.putInt("goodBySearch", 1); //전체글
				editor.putString("goodByText", "");
				editor.commit();

				updateSearchButtonText();

				searchLayout.setVisibility(View.GONE);
				hideKeyboardAndReload();
			}
		});

		searchButton = (Button) findViewById(R.id.btnBySearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the search panel. Its option handlers hide it again once a choice is
				// made.
				if (searchLayout.getVisibility() == View.GONE)
					searchLayout.setVisibility(View.VISIBLE);
				else
					searchLayout.setVisibility(View.GONE);
			}
		});

		//전체글로 표시
		SharedPreferences pref1 = getSharedPreferences("myPref", MODE_PRIVATE);
		// Each creation of this screen resets the filter to all posts, so a search from an earlier
		// visit is not carried over to the first load.
		SharedPreferences.Editor editor = pref1.edit();
		editor.putInt("goodBySearch", 1); //전체글
		editor.putString("goodByText", "");
		editor.commit();

		updateSearchButtonText();

		// The adapter must wrap goodList before loadGoodList runs, because the response refills
		// that same list and calls notifyDataSetChanged on this adapter.
		adapter = new GoodAdapter(this, goodList);
		listView.setAdapter(adapter);

		loadGoodList();

		// 함께하는 말씀 배경이미지
		String backimg = "https://app.example/img/good_back.jpg";
		SharedPreferences pref2 = getSharedPreferences("myPref", MODE_PRIVATE);
		// A background URL saved under "GoodBackimg" replaces the built-in default.
		backimg = pref2.getString("GoodBackimg", backimg);

		backLayout = findViewById(R.id.layBack);
		// The download runs off the UI thread. onPostExecute then sets the layout background on
		// the UI thread.
		new BackgroundImageTask(backimg, "backimgfilegd").execute();

	}

	/**
	 * Downloads one image from the given URL and applies it to backLayout. The name passed to the
	 * constructor is only used as the source name in Drawable.createFromStream.
	 */
	private class BackgroundImageTask extends AsyncTask<String, Void, Drawable> {
		private String url;
		private String srcName;

		public BackgroundImageTask(String url, String srcName) {
			this.url = url;
			this.srcName = srcName;
		}

		private Object fetch(String address) throws MalformedURLException, IOException {
			URL url = new URL(address);
			// URL.getContent returns an object chosen by the response's content type.
			// doInBackground casts it to InputStream.
			return url.getContent();
		}

		@Override
		protected Drawable doInBackground(String... values) {
			Object content = null;
			try {
				content = fetch(url);
				// The content from fetch is treated as an InputStream, decoded into a Drawable and
				// closed.
				Drawable drawable = Drawable.createFromStream((InputStream) content, srcName);
				((InputStream) content).close();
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

			// A null result from a failed download or decode falls back to the bundled background
			// drawable.
			if (result == null)
				backLayout.setBackgroundResource(R.drawable.backmain);
			else
				backLayout.setBackgroundDrawable(result);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These item ids are the cases handled in onMenuItemSelected.
		menu.add(0, 1, 0, "검색").setIcon(R.drawable.search24);

		menu.add(0, 2, 0, "읽기목록").setIcon(R.drawable.readit24);
		menu.add(0, 3, 0, "즐겨찾기").setIcon(R.drawable.favor24);

		menu.add(0, 7, 0, "따뜻한하루").setIcon(R.drawable.onday16);
		menu.add(0, 8, 0, "갤러리").setIcon(R.drawable.gallery24);
		menu.add(0, 9, 0, "자기계발 도서").setIcon(R.drawable.book24);

		menu.add(0, 4, 0, "홈").setIcon(R.drawable.home24);

		return true;
	}

	@Override
	public void onDestroy() {
		// The ad is released before the list is cleared and the dialog dismissed. Releasing it
		// frees the resources it holds.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		goodList.clear();

		try {
			clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			// Each handled case opens its screen and finishes this one. Case 10 reopens this same
			// screen. If no activity is found, control falls through to super.
			switch (item.getItemId()) {
				case 1:
					// 전체 글 검색
					Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
					intent.putExtra("search_kind", "0");
					intent.putExtra("search_str", "");
					startActivity(intent);
					finish();

					return true;

				case 2:
					startActivity(new Intent(getApplicationContext(), GnwdReaditList.class));
					finish();
					return true;

				case 3:
					startActivity(new Intent(getApplicationContext(), GnwdFavorList.class));
					finish();
					return true;

				case 4:
					startActivity(new Intent(getApplicationContext(), GnwdMain.class));
					finish();
					return true;

				case 7:
					startActivity(new Intent(getApplicationContext(), GnwdOnday.class));
					finish();
					return true;

				case 8:
					startActivity(new Intent(getApplicationContext(), GnwdGallery.class));
					finish();
					return true;

				case 9:
					startActivity(new Intent(getApplicationContext(), GnwdBook.class));
					finish();
					return true;

				case 10:
					startActivity(new Intent(getApplicationContext(), GnwdGood.class));
					finish();
					return true;

			}
		} catch (ActivityNotFoundException e) {
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onPause() {
		try {
			// The cache directory is emptied on pause, on resume and on destroy.
			clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	private void loadNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// 화면이 이미 종료되었으면 새 광고를 버린다
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
					unifiedNativeAd.destroy();
					return;
				}
				// 이전 광고 해제
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = unifiedNativeAd;
				FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);

				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified_good, null);
				populateNativeAdView(unifiedNativeAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);

		// Load failures are ignored, so the ad frame keeps whatever it held before.
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		}).build().loadAd(new AdRequest.Builder().build());
	}

	private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set the media view.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);

		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					// Caps image height at 240 dp converted to pixels with rounding. At density
					// 2.0 that is 480 + 0.5, which truncates to 480 px.
					imageView.setMaxHeight((int) (240 * parent.getContext().getResources().getDisplayMetrics().density
							+ 0.5f));
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		// 글자마다 폭 없는 공백을 넣어 어디서든 줄바꿈되게 한다
		String line = nativeAd.getHeadline();
		// Inserts a zero-width space after every character except the last, so "abc" becomes a,
		// ZWSP, b, ZWSP, c. This lets the TextView wrap at any character before the end ellipsis
		// applies.
		line = line.replaceAll(".(?!$)", "$0\u200B");

		((TextView) adView.getHeadlineView()).setText(line);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// Optional assets are checked before display.
		if (nativeAd.getBody() == null) {
			// INVISIBLE keeps the body's space in the layout. The advertiser view below uses GONE,
			// which removes it.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());

			// The plain body text set just above is replaced by the same text with zero-width
			// spaces, matching the headline treatment.
			line = nativeAd.getBody();
			line = line.replaceAll(".(?!$)", "$0\u200B");
			((TextView) adView.getBodyView()).setText(line);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		nativeAd.getMediaContent();
		// Icon, price and star rating are always hidden, whatever the ad supplies.
		adView.getIconView().setVisibility(View.GONE);

		adView.getPriceView().setVisibility(View.GONE);

		adView.getStarRatingView().setVisibility(View.GONE);

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Register the populated view with this native ad.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Each call shows a new progress dialog, builds the query from the stored search kind and
	 * text, and queues a Volley request. The list is replaced only when a response arrives.
	 */
	public void loadGoodList() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("로딩하는 중...");
		progressDialog.show();

		SharedPreferences pref2 = getSharedPreferences("myPref", MODE_PRIVATE);
		int searchKind = pref2.getInt("goodBySearch", 1);
		String searchStr = pref2.getString("goodByText", "");

		try {
			// Percent-encodes the search text, including spaces and Korean characters, for the
			// query string. If UTF-8 were unsupported, the raw text would be sent instead.
			searchStr = URLEncoder.encode(searchStr, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = "https://app.example/calgrp/gtalkgood.php?cnt=100&gubun=" + String.valueOf(searchKind) + "&srt=" + searchStr;

		JsonArrayRequest req =
				new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						dismissProgressDialog();

						// 함께하는 말씀 위치정보 가져오기
						int lastPostId = 0;
						int tid;

						SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
						// The id saved when a post was last opened, or 0 if none was saved.
						lastPostId = pref.getInt("Goodtid", 0);

						goodList.clear();
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject post = response.getJSONObject(i);
								GoodItem item = new GoodItem();

								// Ids and the "gubun" field arrive as strings and are parsed. A
								// missing key or a non-numeric value throws before add, so that
								// entry is skipped and the rest still load.
								item.setPostId(Integer.parseInt(post.getString("post_id")));
								item.setPostUrl(post.getString("post_url"));
								item.setPostTitle(post.getString("post_title"));
								item.setPostDesc(post.getString("post_desc"));
								item.setPostDate(post.getString("post_date"));
								item.setGubun(Integer.parseInt(post.getString("gubun")));
								item.setImgPath(post.getString("img_path"));
								item.setPostEtc1(post.getString("post_etc1"));
								item.setPostEtc2(post.getString("post_etc2"));

								goodList.add(item);
								tid = item.getPostId();
								// selectedPosition becomes the list index of the last item
								// whose id matches the saved Goodtid. If none matches, it keeps
								// its previous value, which starts at 0.
								if (tid == lastPostId)
									selectedPosition = goodList.size() - 1;

							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// notifying list adapter about data changes
						// so that it renders the list view with updated data

						adapter.notifyDataSetChanged();

						// last data 위치로 이동 <<
						scrollToSelected (150);
						// last data 위치로 이동 >>
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//dismissProgressDialog, handle network error.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// On failure the dialog is closed and the list keeps its previous
						// contents.
						dismissProgressDialog();
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}

	/**
	 * Nulling the field makes repeated calls harmless. The response, the error handler and
	 * onDestroy all call this.
	 */
	private void dismissProgressDialog () {
		if (null != progressDialog) {
			progressDialog.dismiss ();
			progressDialog = null;
		}
	}

	/**
	 * Reads five slots, "GoodFavNo0".."GoodFavNo4" with matching "GoodFavNm" titles. A slot
	 * missing from the preferences is written back as id 0 with a placeholder title, so both lists
	 * always end up with exactly five entries.
	 */
	private void loadFavorites() {
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		favoriteIds.clear();
		favoriteTitles.clear();

		for (int i = 0; i < 5; i++) {
			if (!prefs.contains("GoodFavNo" + String.valueOf(i))) {
				editor.putInt("GoodFavNo" + String.valueOf(i), 0);
				editor.putString("GoodFavNm" + String.valueOf(i), "미입력");
				favoriteIds.add(0);
				favoriteTitles.add("미입력");
			} else {
				favoriteIds.add(prefs.getInt("GoodFavNo" + String.valueOf(i), 0));
				favoriteTitles.add(prefs.getString("GoodFavNm" + String.valueOf(i), "미입력"));
			}
		}
		editor.commit();
	}

	public void hideKeyboardAndReload () {
		// The Handler is created on the UI thread, so the runnable runs there 100 ms later. It
		// hides the keyboard and then reloads using the search preferences just committed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run () {
				InputMethodManager inputManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow (searchInput.getWindowToken(), 0);

				loadGoodList();
			}
		}, 100);
	}

	public void updateSearchButtonText () {
		SharedPreferences pref2 = getSharedPreferences("myPref", MODE_PRIVATE);
		int searchKind = pref2.getInt("goodBySearch", 1);
		String searchStr = pref2.getString("goodByText", "");

		// Kinds outside 1 to 4 leave the button text unchanged.
		switch (searchKind) {
			case 1: // 전체글
				searchButton.setText("검색: 전체글");
				break;

			case 2: // 제목글
				searchButton.setText("제목: " + searchStr);
				break;

			case 3: // 내용글
				searchButton.setText("내용: " + searchStr);
				break;

			case 4: // 제목+내용글
				searchButton.setText("제목+내용: " + searchStr);
				break;

			default:
				break;
		}
	}

	/**
	 * Posts setSelection after the given delay. Any exception it throws, such as a position
	 * outside the refilled list, is swallowed.
	 */
	public void scrollToSelected (long delayMillis) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					listView.setSelection (selectedPosition);
				} catch (Exception e) {
				}
			}
		}, delayMillis);
	}
}
