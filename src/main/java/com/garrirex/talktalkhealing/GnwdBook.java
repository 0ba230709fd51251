/*
 * Shows a searchable list of book posts loaded as JSON from a server, along with a native ad, a
 * remote background image and a popup of saved favorites. onCreate wires up the buttons, resets
 * the search mode in the "myPref" preferences to 1 with empty text, builds the adapter on bookList
 * and calls loadBooks. The search-option clicks store a mode (2, 3 or 4, or 1 for all) and the
 * typed text in preferences before calling reloadBooks, so loadBooks and updateSearchLabel read
 * the mode from preferences rather than from fields. Tapping a row saves its post id under
 * "Booktid" and opens the detail screen; the next load uses that key to set selectedPosition and
 * scroll back to that row. The app cache directory is wiped on every resume and on destroy.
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
import android.view.MenuInflater;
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
import com.garrirex.talktalkhealing.adapter.BookAdapter;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.model.BookItem;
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

public class GnwdBook extends Activity {
	
	/**
	 * Tag passed to VolleyLog when a book request fails.
	 */
	private static final String TAG = GnwdBook.class.getSimpleName();
	/**
	 * Static, so every instance of this activity shares it; loadFavorites clears and refills this
	 * list and favoriteNames together, so index i in one matches index i in the other, five
	 * entries each.
	 */
	private static ArrayList<Integer> favoriteNos = new ArrayList<Integer>();
	private static ArrayList<String> favoriteNames = new ArrayList<String>();
	
	private ProgressDialog progressDialog;
	
	private ListView listView;
	private BookAdapter bookAdapter;
	
	/**
	 * loadBooks clears and refills this same list and then notifies the adapter, rather than
	 * assigning a new list.
	 */
	public List<BookItem> bookList = new ArrayList<BookItem>();
	
	private Button searchButton;
	private Button favorButton;
	
	private LinearLayout searchLayout;
	private EditText searchText;
	
	/**
	 * Index in bookList of the row whose post id equals the saved "Booktid"; if no row matches, it
	 * keeps its previous value (0 at first), and scrollToSelected jumps to it.
	 */
	private int selectedPosition = 0;
	
	private RelativeLayout backLayout;

	/**
	 * Ad currently on screen; the load callback destroys the old one before replacing it, and
	 * onDestroy destroys the last one.
	 */
	private UnifiedNativeAd nativeAd;

	
	
	
/**
 * 디렉토리 재귀 삭제
 */
public static boolean deleteRecursively(File dir) {
    // Children are deleted first because File.delete fails on a non-empty directory; the first
    // failure stops the walk and returns false, leaving the remaining entries in place. For a
    // plain file the loop is skipped and only delete runs.
    if (dir != null && dir.isDirectory()) {
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            boolean success = deleteRecursively(new File(dir, children[i]));
            if (!success) {
                return false;
            }
        }
    }
    // Deletes the directory itself too, so callers lose the directory, not just its contents.
    return dir.delete();
}

	/**
     * dismiss progress dialog
     */
    private void dismissProgress() {
        // Setting the field to null after dismiss means later calls from the response, error and
        // onDestroy paths do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
	/**
	 * Empties the cache each time the screen returns to the foreground; any exception is printed
	 * and the resume goes on.
	 */
	protected void onResume() {
		try {
			GnwdBook.clearCache(GnwdBook.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {

		// Releases the ad's resources before the activity's views go away.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		// bookList belongs to this activity, so clearing it here empties only the list this
		// activity's adapter was built on.
		bookList.clear();
		
		try {
			GnwdBook.clearCache(GnwdBook.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        dismissProgress();
        super.onDestroy();
    }
	
	
	/**
	 * Reads five favorite slots, BookFavNo0..BookFavNo4 with names BookFavNm0..BookFavNm4. A slot
	 * never written is seeded with id 0 and a placeholder name, both in memory and in preferences.
	 * Id 0 marks an empty slot, which the popup code treats as the end of the list.
	 */
	private void loadFavorites() {
		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		favoriteNos.clear();
		favoriteNames.clear();
		
		for(int i = 0; i < 5; i++){
			if (!pref.contains("BookFavNo" + String.valueOf(i))) {
				editor.putInt("BookFavNo" + String.valueOf(i), 0);
				editor.putString("BookFavNm" + String.valueOf(i), "미입력");
				favoriteNos.add(0);
				favoriteNames.add("미입력");
			} else {
				favoriteNos.add(pref.getInt("BookFavNo" + String.valueOf(i), 0));
				favoriteNames.add(pref.getString("BookFavNm" + String.valueOf(i), "미입력"));
			}
		}
		// commit writes synchronously, so the seeded defaults are stored before the popup is built
		// from the lists.
		editor.commit();
	}
	
	
	private void populateAdView(UnifiedNativeAd nativeAd,
								UnifiedNativeAdView adView) {
		
		// Set the media view. Media content will be automatically populated in the media view once
		// adView.setNativeAd() is called.
		
		MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Caps any image the media view adds at 240 dp tall; at density 2.0 that is (int)(240 *
		// 2.0 + 0.5) = 480 pixels, where the +0.5 rounds to the nearest pixel.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					final float scale = parent.getContext().getResources().getDisplayMetrics().density;
					int pixels = (int) (240 * scale + 0.5f);
					imageView.setMaxHeight(pixels);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {}
		});

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		String headlineText = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
		((TextView) adView.getHeadlineView()).setText(headlineText);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);


		// The MediaView will display a video asset if one is present in the ad, and the first image
		// asset otherwise.
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
		// check before trying to display them.
		if (nativeAd.getBody() == null) {
			// INVISIBLE keeps the body's space in the layout, unlike the GONE used for the
			// advertiser below.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			// Same zero-width-space treatment as the headline; it overwrites the plain body text
			// set on the line before.
			String bodyText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
			((TextView) adView.getBodyView()).setText(bodyText);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		nativeAd.getMediaContent();
		// icon, price and star rating are always hidden
		adView.getIconView().setVisibility(View.GONE);
		adView.getPriceView().setVisibility(View.GONE);
		adView.getStarRatingView().setVisibility(View.GONE);

		// A missing advertiser collapses its view completely instead of leaving a gap.
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd); // This method has to be called after assets are populated into the View
	}
	
	
	/**
	 * Requests one unified native ad. The loaded callback arrives later and may run after the
	 * activity is gone; isDestroyed exists only from API 17, so below that the check is skipped.
	 */
	private void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// Show the ad.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
					// The activity is destroyed, destroy the Native Ad as well.
					ad.destroy();
					return;
				}
				// Destroys the previous ad before replacing the reference, so only one loaded ad
				// is kept at a time.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = ad;

				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
				UnifiedNativeAdView adView =
						(UnifiedNativeAdView) getLayoutInflater()
								.inflate(R.layout.ad_unified_book2, null);
				populateAdView(ad, adView);
				// Clears the holder first so a repeat load swaps the ad instead of stacking views.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Video ads start with sound off.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(nativeAdOptions);

		builder.withAdListener(new AdListener() {
			// A failed load leaves the ad holder as it was.
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		}).build().loadAd(new AdRequest.Builder().build());
	}
	
	
	/**
	 * 캐시 초기화
	 */
	public static void clearCache(Context context) {    
		// Every exception is swallowed here, so callers never see a failure.
		try{  
			File dir = context.getCacheDir();  
			if( dir!= null && dir.isDirectory())
			{  
				deleteRecursively(dir);  
			}  
		} catch(Exception e){}  
	}
	
	

    /**
     * CLEAR_TOP brings an existing GnwdMain to the top and closes the activities above it, so back
     * always lands on the main screen rather than whatever was below this one.
     */
    @Override
    public void onBackPressed() 
    {    
        super.onBackPressed();
        
        try {
			Intent myIntent =new Intent(this, GnwdMain.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(myIntent);

		} catch(ActivityNotFoundException e) {}
        
        finish();
    }
    
    
	
	/**
	 * Order matters: the content view must be set before any findViewById, and the adapter must
	 * exist before loadBooks, whose response calls notifyDataSetChanged.
	 */
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_book);

		loadAd();
		
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					Intent myIntent =new Intent(GnwdBook.this, GnwdMain.class);
					// Unlike onBackPressed, this uses SINGLE_TOP, which reuses GnwdMain only when
					// it is already on top of the task.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    startActivity(myIntent);
				    
				} catch(ActivityNotFoundException e) {}
				
				finish();
			}
		});
		
		
		Button goTopButton = (Button) findViewById(R.id.btnGoTop);
		goTopButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Jumps back to the first row of the list.
				listView.setSelection(0);
			}
		});
		
		
		// Load book list
		listView = (ListView) findViewById(R.id.listBook);
		
		AdapterView.OnItemClickListener listViewItemClickListener =
			new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

                // Starts as the list position and is replaced by the row's post id when the row is
                // not null.
                int postId = position;
                BookItem item = bookList.get(position);

                if (item != null) {
                    postId = item.getPostId();
                }

                SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Saved so the next loadBooks can find this row again and restore
                // selectedPosition.
                editor.putInt("Booktid", postId);
                editor.commit();

                try {
                    Intent myIntent =new Intent(GnwdBook.this, GnwdBookDetail.class);
                    // The detail screen receives source 1, the post id as a Long, and the row's
                    // list position.
                    myIntent.putExtra("Source", 1);
                    myIntent.putExtra("_id", Long.valueOf(postId));
                    myIntent.putExtra("Position", position);
                    startActivity(myIntent);

                } catch(ActivityNotFoundException e) {}
			}
		};
		
		// Register OnItemClickListener for ListView
		listView.setOnItemClickListener(listViewItemClickListener);
		
		favorButton = (Button) findViewById(R.id.btnFavorpop);
        favorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

        		loadFavorites();
        		
        		PopupMenu favorPopup = new PopupMenu(GnwdBook.this, favorButton);
        		MenuInflater menuInflater = favorPopup.getMenuInflater();
        		menuInflater.inflate(R.menu.book_popup_menu, favorPopup.getMenu());
        		
        		// The inflated menu resource is cleared straight away, so only the items added
        		// below appear.
        		favorPopup.getMenu().clear();
        		
        		// An id of 0 in the first slot means no favorites are saved; the single
        		// placeholder item gets id 1.
        		if (favoriteNos.size() == 0 || favoriteNos.get(0) == 0) {
        			favorPopup.getMenu().add(0, 1, 0, "즐겨찾기 글이 없습니다.");
        		} else {
        			int i = 0;
        			// Stops at the first empty slot, so favorites after a gap are not listed; each
        			// item's id is its slot index, which the click handler uses to index
        			// favoriteNos.
        			while (i < favoriteNos.size() && favoriteNos.get(i) != 0) {
        				favorPopup.getMenu().add(0, i, i, favoriteNames.get(i));
        				i++;
        			}
        		}
        		
				favorPopup.setOnMenuItemClickListener(
						new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						
						// With no favorites saved, a click on the placeholder item does nothing.
						if (favoriteNos.size() > 0 && favoriteNos.get(0) > 0) {
							SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
				            SharedPreferences.Editor editor = pref.edit();
							// Stores the chosen favorite's post id as the last opened post, just
							// like a row tap does.
							editor.putInt("Booktid", Long.valueOf(favoriteNos.get(item.getItemId())).intValue());
							editor.commit();

							try {
								Intent myIntent =new Intent(GnwdBook.this, GnwdBookDetail.class);
								myIntent.putExtra("Source", 1);
								myIntent.putExtra("_id", Long.valueOf(favoriteNos.get(item.getItemId())));
								startActivity(myIntent);

							} catch(ActivityNotFoundException e) {}
						}
						
						return true;
					}
				});
				
				favorPopup.show();
			}
		});
		
		
		searchLayout = (LinearLayout) findViewById(R.id.layBySearch);
        searchText = (EditText) findViewById(R.id.edtByText);
        TextView byTitle = (TextView) findViewById(R.id.txtByTitle);
        byTitle.setOnClickListener(new View.OnClickListener() {
        	// Mode 2 searches titles with the typed text; the mode and text go to preferences
        	// because loadBooks and updateSearchLabel read them from there.
        	public void onClick(View v) {
        		
        		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
            	SharedPreferences.Editor editor = pref.edit();
				editor.putInt("bookBySearch", 2);
				editor.putString("bookByText", searchText.getText().toString());
				editor.commit();
				updateSearchLabel();
				
				searchLayout.setVisibility(View.GONE);
				
				reloadBooks();
			}
		});
        TextView byContent = (TextView) findViewById(R.id.txtByDesc);
        byContent.setOnClickListener(new View.OnClickListener() {
        	// Mode 3 searches content with the typed text.
        	public void onClick(View v) {
        		
        		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
            	SharedPreferences.Editor editor = pref.edit();
				editor.putInt("bookBySearch", 3);
				editor.putString("bookByText", searchText.getText().toString());
				editor.commit();
				updateSearchLabel();
				
				searchLayout.setVisibility(View.GONE);
				
				reloadBooks();
			}
		});
        TextView byTitleCont = (TextView) findViewById(R.id.txtByTitleDesc);
        byTitleCont.setOnClickListener(new View.OnClickListener() {
        	// Mode 4 searches both title and content.
        	public void onClick(View v) {
        		
        		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
            	SharedPreferences.Editor editor = pref.edit();
				editor.putInt("bookBySearch", 4);
				editor.putString("bookByText", searchText.getText().toString());
				editor.commit();
				updateSearchLabel();
				
				searchLayout.setVisibility(View.GONE);
				
				reloadBooks();
			}
		});
        TextView byAll = (TextView) findViewById(R.id.txtByAll);
        byAll.setOnClickListener(new View.OnClickListener() {
        	// Mode 1 lists all posts, so the stored text is reset to empty.
        	public void onClick(View v) {
        		
        		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
            	SharedPreferences.Editor editor = pref.edit();
				editor.putInt("bookBySearch", 1);
				editor.putString("bookByText", "");
				editor.commit();
				updateSearchLabel();
				
				searchLayout.setVisibility(View.GONE);
				
				reloadBooks();
			}
		});
		
		searchButton = (Button) findViewById(R.id.btnBySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {	
				// Toggles the panel of search options.
				searchLayout.setVisibility((searchLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
			}
		});
		
		
		// Every launch starts in mode 1 with no text, discarding a search left over from an
		// earlier visit, before the first load.
		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("bookBySearch", 1);
		editor.putString("bookByText", "");
		editor.commit();
		
		updateSearchLabel();
		
		bookAdapter = new BookAdapter(GnwdBook.this, bookList);

		listView.setAdapter(bookAdapter);

		loadBooks();
		
		//set Background image
		String front = pref.getString("BookBackimg", "https://healing.example/img/book_back.jpg");
		backLayout = (RelativeLayout) findViewById(R.id.layBack);
		// The BookBackimg preference can override the default image address; the name given here
		// becomes the Drawable's source name.
		new BackgroundImageTask(front, "backimgfilebk").execute();
	}
	
	
	/**
	 * 백그라운드 이미지 비동기 불러오기
	 */
	private class BackgroundImageTask extends AsyncTask<String, Void, Drawable> {
		
		/**
		 * Address of the image to download, set in the constructor.
		 */
		private String imgUrl;
		private String imgName;
		
		public BackgroundImageTask(String imgUrl, String imgName) {
			this.imgUrl = imgUrl;
			this.imgName = imgName;
		}
		
		/**
		 * doInBackground casts the object returned by URL.getContent to an InputStream.
		 */
		private Object fetch(String address) throws MalformedURLException,IOException {
			URL url = new URL(address);
			return url.getContent();
		}

		/**
		 * Runs off the main thread; a malformed address or any I/O failure returns null, which
		 * onPostExecute handles.
		 */
		@Override
		protected Drawable doInBackground(String... params) {
			
			try {
				InputStream content = (InputStream)fetch(imgUrl);
				Drawable realImage = Drawable.createFromStream(content, imgName);
				content.close();
				return realImage;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			
			// A null result falls back to the bundled backmain drawable; this runs on the main
			// thread, so touching the view is allowed.
			if (result == null) {
				backLayout.setBackgroundResource( R.drawable.backmain );
			} else {
				backLayout.setBackgroundDrawable( result );
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        // Item ids, not the order items are added in, drive the switch in onMenuItemSelected.
        menu.add(0, 1, 0, "검색").setIcon(R.drawable.search24);
        menu.add(0, 2, 0, "읽기목록").setIcon(R.drawable.readit24);
        menu.add(0, 3, 0, "즐겨찾기").setIcon(R.drawable.favor24);
        menu.add(0, 7, 0, "따뜻한하루").setIcon(R.drawable.onday16);
        menu.add(0, 8, 0, "갤러리").setIcon(R.drawable.gallery24);
        menu.add(0, 10, 0, "추천글").setIcon(R.drawable.good24);
        menu.add(0, 9, 0, "자기계발 도서").setIcon(R.drawable.book24);
        menu.add(0, 4, 0, "홈").setIcon(R.drawable.home24);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent myIntent = null;
		try {
			// Each case starts its target screen and finishes this one, so menu navigation
			// replaces this screen instead of stacking on it. Case 9 opens a fresh GnwdBook, whose
			// onCreate resets the search to mode 1.
			switch(item.getItemId())
	        {
		        case 1: // 검색
		        	myIntent = new Intent(getApplicationContext(), GnwdSearch.class);
		        	myIntent.putExtra("search_kind", "0");
		        	myIntent.putExtra("search_str", "");
					startActivity(myIntent);
					finish();
		            return true;
	            case 2: // 읽기목록
	            	startActivity(new Intent(getApplicationContext(), GnwdReaditList.class));
	            	finish();
					return true;
	            case 3: // 즐겨찾기
	            	startActivity(new Intent(getApplicationContext(), GnwdFavorList.class));
	            	finish();
					return true;
	            case 4: // 홈
	            	startActivity(new Intent(getApplicationContext(), GnwdMain.class));
	            	finish();
					return true;
		        case 7: // 따뜻한 하루
		        	startActivity(new Intent(getApplicationContext(), GnwdOnday.class));
		            finish();
		            return true;
		        case 8: // 갤러리
		        	startActivity(new Intent(getApplicationContext(), GnwdGallery.class));
		            finish();
		            return true;
		        case 9: // 자기계발 도서
		        	startActivity(new Intent(getApplicationContext(), GnwdBook.class));
		            finish();
		            return true;
		        case 10: // 추천 글
		        	startActivity(new Intent(getApplicationContext(), GnwdGood.class));
		            finish();
		            return true;
	        }
		} catch (ActivityNotFoundException e) {
		}

		// Ids not handled above, and a target activity that cannot be found, fall through to the
		// default handling.
		return super.onMenuItemSelected(featureId, item);
	}
	

	// Load list of books
	public void loadBooks() {

		// Each call creates a new dialog; the field keeps only the latest, and that is the one
		// dismissProgress closes.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("로딩하는 중...");
		progressDialog.show();

		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
		int bookBySearch = pref.getInt("bookBySearch", 1);
		
		String bookByText = pref.getString("bookByText", "");
		try {
			// Makes the text safe to put in the query, e.g. a space becomes "+"; mode 1 stores
			// empty text, so srt is sent empty.
			bookByText = URLEncoder.encode(bookByText, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Sends cnt=100, the search mode as gubun, and the encoded text as srt.
		String url = "https://healing.example/calgrp/gtalkbook.php" + "?cnt=100"
				+ "&gubun=" + String.valueOf(bookBySearch)
				+ "&srt=" + bookByText;

		// Volley's json array request object
		JsonArrayRequest bookReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			
			@Override
			public void onResponse(JSONArray response) {
				
				dismissProgress();
				
				int lastPostId;
				SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
				lastPostId = pref.getInt("Booktid", 0);
				
				// Cleared only after a successful response, so earlier results stay visible while
				// the request is in flight and after an error.
				bookList.clear();

				for (int i = 0; i < response.length(); i++) {

					// A row with a missing field or a non-numeric post_id or gubun is skipped, and
					// the loop moves on to the next row.
					try {

						JSONObject post = response.getJSONObject(i);
						BookItem row = new BookItem();

						row.setPostId(Integer.parseInt(post.getString("post_id")));
						row.setPostUrl(post.getString("post_url"));
						row.setTitle(post.getString("post_title"));
						row.setDescription(post.getString("post_desc"));

						row.setUpdateDate(post.getString("post_date"));
						row.setGubunId(Integer.parseInt(post.getString("gubun")));
						row.setImgPath(post.getString("img_path"));

						row.setPostEtc1(post.getString("post_etc1"));
						row.setPostEtc2(post.getString("post_etc2"));

						bookList.add(row);

						// When several rows share the saved id, the last match wins; the position
						// is taken after add, so size minus one is that row's index.
						if (row.getPostId() == lastPostId) {
							selectedPosition = bookList.size() - 1;
						}

					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}

				
				bookAdapter.notifyDataSetChanged();
				
				// The 150 ms delay gives the list time to lay out the new rows before jumping to
				// the saved row.
				scrollToSelected(150);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				// On error the list is left unchanged; only the loading dialog is closed.
				dismissProgress();
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(bookReq);
	}
	
	
	/**
	 * Waits 100 ms, then hides the keyboard opened for searchText and reloads using the mode just
	 * stored in preferences.
	 */
	public void reloadBooks() {
        // hide the keyboard and reload the book list
        new Handler().postDelayed(new Runnable() {
            public void run() {      
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            	loadBooks();
            }
        }, 100);
    }
	
	
	public void updateSearchLabel() {
		SharedPreferences pref = getSharedPreferences("myPref",MODE_PRIVATE);
		int bookBySearch = pref.getInt("bookBySearch", 1);
		String bookByText = pref.getString("bookByText", "");
		
		// Any value other than 1 to 4 leaves the button label as it was.
		switch (bookBySearch) {
		case 1:
			searchButton.setText("검색: 전체글");
			break;
		case 2:
			searchButton.setText("제목: " + bookByText);
			break;
		case 3:
			searchButton.setText("내용: " + bookByText);
			break;
		case 4:
			searchButton.setText("제목+내용: " + bookByText);
			break;
		}
	}
	
	/**
	 * Jumps to selectedPosition after the given delay, silently ignoring any exception from
	 * setSelection.
	 */
	public void scrollToSelected(long delay) {
		new Handler().postDelayed(new Runnable() {
            public void run() {  
            	try{
        			listView.setSelection(selectedPosition);
        		}catch(Exception e){
        		}
            }
        }, delay);
	}
}
