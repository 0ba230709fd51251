/*
 * Shows a searchable list of gallery posts fetched as JSON over Volley, with one native ad above
 * it. The chosen list mode and search text live in the "myPref" shared preferences. The filter
 * labels and search panel write them, and loadGallery reads them back to build the request. Each
 * response replaces the contents of galleryItems in place, then the adapter is notified and the
 * list scrolls back to the top. Tapping a row stores the post id and opens the detail screen.
 * Pausing the activity clears the app cache directory.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.adapter.GalleryAdapter;
import com.garrirex.talktalkhealing.model.GalleryItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The preference keys "galleryBySearch" (list mode) and "galleryByText" (search text) carry the
 * query between the click handlers, updateSearchLabel and loadGallery; the handlers here write
 * only modes 1, 4 and 5.
 */
public class GnwdGallery extends Activity {
	
	private static final String logTag = GnwdGallery.class.getSimpleName();

	/**
	 * The adapter wraps this same instance, which is why clearing and refilling it in place is
	 * enough for notifyDataSetChanged to see the changes.
	 */
	public List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
	/**
	 * Non-null only while a loading dialog is on screen; dismissLoadingDialog resets it so a later
	 * dismiss call does nothing.
	 */
	private ProgressDialog loadingDialog;
	private ListView listView;
	private Button searchButton;
	private LinearLayout searchLayout;
	private EditText searchText;
	private GalleryAdapter adapter;
	
    /**
     * The ad currently shown, kept so it can be destroyed when a newer ad replaces it or when the
     * activity is destroyed.
     */
    private UnifiedNativeAd nativeAd;
    
    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. It returns
     * false at the first child that fails and leaves the rest in place. The top directory itself
     * is deleted last.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
        return fileOrDirectory.delete();
    }
	   
    private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Binds the loaded ad's assets to the inflated ad layout. Body and call-to-action use
	 * INVISIBLE so they keep their space when missing, while the advertiser uses GONE and
	 * collapses. Icon, price and rating are always hidden.
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		final View adBox = adView;
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        
        // Set a hierarchy change listener on the media view so that the main image
        // view keeps its bounds and a limited height.
        mediaView.setOnHierarchyChangeListener(
            new ViewGroup.OnHierarchyChangeListener() {
              @Override
              public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                  ImageView mainImageView = (ImageView) child;
                  mainImageView.setAdjustViewBounds(true);
                  // Converts 240 dp to pixels, with +0.5 rounding to the nearest pixel; at density
                  // 2.0 this is 480.5, cast to 480, and at 1.5 it is 360.5, cast to 360.
                  mainImageView.setMaxHeight((int) (240 * parent.getContext().getResources()
                      .getDisplayMetrics().density + 0.5f));                
                }
              }

              @Override
              public void onChildViewRemoved(View parent, View child) {}
            });	    
        
        // Set other ad assets.
        adView.setHeadlineView(adBox.findViewById(R.id.ad_headline));
        adView.setBodyView(adBox.findViewById(R.id.ad_body));
        adView.setCallToActionView(adBox.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adBox.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adBox.findViewById(R.id.ad_price));
        adView.setStarRatingView(adBox.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adBox.findViewById(R.id.ad_advertiser));
        String headlineText = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headlineText);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
                
    	adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null) {
          adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
          adView.getBodyView().setVisibility(View.VISIBLE);
          ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
          // Same zero-width-space spacing as the headline; this replaces the plain body text set
          // on the line before.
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
        
        adView.getIconView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
          adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
          ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
          adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
	}		
	
    /**
     * Requests one native ad and, when it arrives, swaps it into the frameAdsHolder container.
     * Videos in the ad start muted, and nothing is shown if loading fails.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
          @Override
          public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            // OnUnifiedNativeAdLoadedListener implementation.
            // If this callback occurs after the activity is destroyed, you must call
            // destroy and return or you may get a memory leak.
            // Note `isDestroyed()` is a method on Activity.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
              nativeAd.destroy();
              return;
            }

            // You must call destroy on old ads when you are done with them,
            // otherwise you will have a memory leak.
            if (GnwdGallery.this.nativeAd != null) {
            	GnwdGallery.this.nativeAd.destroy();
            }
            
            GnwdGallery.this.nativeAd = nativeAd;
                     
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
            UnifiedNativeAdView adView =
                (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gallery, null);
            populateAdView(nativeAd, adView);
            // Removing the previous ad view first keeps the container holding a single ad after
            // repeated loads.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            
          }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            // Load failures are ignored.
          }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        builder.build().loadAd(adRequest);
	}	
    
	// Deletes the app's cache directory.
    public static void clearCacheDir(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory())
            	deleteRecursive(dir);
        } catch (Exception e) {
        }
    }
	 	
	/**
	 * Shows a loading dialog and builds the request from the stored mode and text. On success it
	 * refills galleryItems; on error it only logs and closes the dialog, leaving the current list
	 * as it was.
	 */
	public void loadGallery() {

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("로딩하는 중...");
		loadingDialog.show();
		
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		int galleryBySearch = prefs.getInt("galleryBySearch", 1);
		String galleryByText = prefs.getString("galleryByText", "");
		try {
			// URL-encodes the search text for the query string, e.g. "a b" becomes "a+b"; if
			// encoding fails the raw text is used.
			galleryByText = URLEncoder.encode(galleryByText, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
			
		final String requestUrl = "https://gallery-server.example/calgrp/gtalkgeulgallery.php?gubun=1&cnt=5&srtgbn=" + String.valueOf(galleryBySearch) + "&srt=" + galleryByText;
		JsonArrayRequest jsonArrReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Parsing json array response
                // loop through each json object
            	dismissLoadingDialog();
            	// The list is cleared only once a response arrives, so on a failed request the
            	// previous rows stay visible.
            	galleryItems.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject post = response.getJSONObject(i);
                        
                        GalleryItem item = new GalleryItem();
                        // post_id and gubun come as strings and are parsed to int. A malformed
                        // entry throws, is logged and skipped, and the other entries are still
                        // added.
                        item.setPostId(Integer.parseInt(post.getString("post_id")));
                        item.setPostUrl(post.getString("post_url"));
                        item.setPostTitle(post.getString("post_title"));
                        item.setPostDesc(post.getString("post_desc"));
                        item.setPostDate(post.getString("post_date"));
                        item.setGubun(Integer.parseInt(post.getString("gubun")));
                        item.setImgPath(post.getString("img_path"));
                        
                        galleryItems.add(item);                                                                       
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }           

                // The adapter must already exist here, which is why onCreate sets it before the
                // first loadGallery call.
                adapter.notifyDataSetChanged();
                scrollToTop(150);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
        		VolleyLog.d(logTag, "Error: " + error.getMessage());
        		dismissLoadingDialog();
            }
        });
 
        // Adding request to request queue
        AppController appController = AppController.getInstance();
        appController.addToRequestQueue(jsonArrReq);
	}

	/**
	 * Waits 100 ms on the calling thread's looper, then hides the soft keyboard for the search
	 * field and reloads. The handlers that call this have already written the new mode to
	 * preferences.
	 */
	public void hideKeyboardAndLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				loadGallery();
			}
		}, 100);
	}
		
	@Override
	public void onBackPressed() {
        // After the default back handling, GnwdMain is started with CLEAR_TOP, which removes any
        // activities above an existing GnwdMain instance in the task. This screen then finishes
        // either way, even if the start fails.
        super.onBackPressed();
		try {
			Intent intent = new Intent(this, GnwdMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (ActivityNotFoundException activityException) {
		}

		finish();				
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_gallery);
		
		// The ad request starts before the list is set up; its callback looks up frameAdsHolder
		// later, which setContentView has already inflated.
		loadNativeAd();

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(GnwdGallery.this, GnwdMain.class);
					// Unlike the system back key, this uses SINGLE_TOP, which reuses GnwdMain only
					// if it is already at the top of the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (ActivityNotFoundException activityException) {
				}
				finish();
			}
		});
		
        searchLayout = (LinearLayout) findViewById(R.id.layBySearch);
        searchText = (EditText) findViewById(R.id.edtByText);
        
		TextView txtByTitleDesc = (TextView) findViewById(R.id.txtByTitleDesc);
		txtByTitleDesc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
		    	// Mode 4 stores the typed text as the search term; the panel is then hidden and
		    	// the list reloaded with it.
		    	editor.putInt("galleryBySearch", 4);	// 검색
		    	editor.putString("galleryByText", searchText.getText().toString());
		    	editor.commit();
		    	updateSearchLabel();
				searchLayout.setVisibility(View.GONE); // gone

				// hide keyboard and reload
				hideKeyboardAndLoad();
			}
		});		

		TextView txtByAll = (TextView) findViewById(R.id.txtByAll);
		txtByAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
		    	// Mode 1 clears the search text, which gives the empty srt parameter in
		    	// loadGallery.
		    	editor.putInt("galleryBySearch", 1);	// 전체
		    	editor.putString("galleryByText", "");
		    	editor.commit();
		    	updateSearchLabel();
				searchLayout.setVisibility(View.GONE); // gone

				// hide keyboard and reload
				hideKeyboardAndLoad();
			}
		});		
				
		TextView txtByNew = (TextView) findViewById(R.id.txtByNew);
		txtByNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
		    	// Mode 5 also clears the text; updateSearchLabel shows the newest-posts label for
		    	// it.
		    	editor.putInt("galleryBySearch", 5);	// 최신글
		    	editor.putString("galleryByText", "");
		    	editor.commit();
		    	updateSearchLabel();
				searchLayout.setVisibility(View.GONE); // gone
				
				// hide keyboard and reload
				hideKeyboardAndLoad();
			}
		});		
		
		searchButton = (Button) findViewById(R.id.btnBySearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Show/Hide layBySearch
				searchLayout.setVisibility(searchLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
		
		listView = (ListView) findViewById(R.id.listBest);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Falls back to the row position as the id only when the stored item is null. The
				// chosen id is written to the "Gallerytid" preference and also passed as the "_id"
				// extra.
				GalleryItem item = galleryItems.get(position);
				int postId = position;
				if (item != null)
					postId = item.getPostId();
				
				SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
		    	editor.putInt("Gallerytid", postId);
		    	editor.commit();
				
				try {
					Intent intent = new Intent(GnwdGallery.this, GnwdGalleryDetail.class);
					intent.putExtra("Source", 1);
					// "_id" is sent as a Long, while the preference copy is an int.
					intent.putExtra("_id", Long.valueOf(postId));
					intent.putExtra("Position", position);
					startActivity(intent);					
				} catch (ActivityNotFoundException activityException) {
				}
			}
		});
				
		adapter = new GalleryAdapter(this, galleryItems);
		listView.setAdapter(adapter);
		
		// Each creation resets to mode 1 with empty text, so an earlier search is not kept across
		// launches. updateSearchLabel needs searchButton, which is assigned above.
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("galleryBySearch", 1);	// 전체
    	editor.putString("galleryByText", "");
    	editor.commit();
    	updateSearchLabel();
				
		loadGallery();			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);
		// The item ids added here (1, 2, 3, 7, 10, 9, 4) are the ones matched by the switch in
		// onMenuItemSelected; the order of the add calls sets the menu order.
		menu.add(0, 1, 0, "검색").setIcon(R.drawable.search24);
		menu.add(0, 2, 0, "읽기목록").setIcon(R.drawable.readit24);
		menu.add(0, 3, 0, "즐겨찾기").setIcon(R.drawable.favor24);
		menu.add(0, 7, 0, "따뜻한하루").setIcon(R.drawable.onday16);				
		menu.add(0, 10, 0, "추천글").setIcon(R.drawable.good24);
		menu.add(0, 9, 0, "자기계발 도서").setIcon(R.drawable.book24);
		menu.add(0, 4, 0, "홈").setIcon(R.drawable.home24);
		return true;
	}
	
    /**
     * The ad is destroyed and the dialog dismissed before super.onDestroy, so neither outlives the
     * activity window.
     */
    @Override
    public void onDestroy() {
      if (nativeAd != null) {
    	  nativeAd.destroy();
      }
      galleryItems.clear();
      dismissLoadingDialog();
      super.onDestroy();
    }	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			// Each handled id starts its screen and finishes this one. An
			// ActivityNotFoundException skips the return and falls through to the default
			// handling.
			switch (item.getItemId()) {
			case 1: // 검색
				{
					Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
					intent.putExtra("search_kind", "0");
					intent.putExtra("search_str", "");
					startActivity(intent);
					finish();
				}
				return true;
			case 2: // 목록
				{
					Intent intent = new Intent(getApplicationContext(), GnwdReaditList.class);
					startActivity(intent);
					finish();
				}
				return true;
			case 3: // 즐겨찾기
				{
					Intent intent = new Intent(getApplicationContext(), GnwdFavorList.class);
					startActivity(intent);
					finish();
				}
				return true;
			case 4:	// 홈
				{
					Intent intent = new Intent(getApplicationContext(), GnwdMain.class);
					startActivity(intent);
					finish();
				}
				return true;
			case 7:	// 따뜻한하루
				{
					Intent intent = new Intent(getApplicationContext(), GnwdOnday.class);
					startActivity(intent);
					finish();
				}
				return true;
			case 8:	// 갤러리
				{
					Intent intent = new Intent(getApplicationContext(), GnwdGallery.class);
					startActivity(intent);
					finish();					
				}
				return true;
			case 9: // 자기계발도서
				{
					Intent intent = new Intent(getApplicationContext(), GnwdBook.class);
					startActivity(intent);
					finish();
				}
				return true;
			case 10:	// 추천글
				{
					Intent intent = new Intent(getApplicationContext(), GnwdGood.class);
					startActivity(intent);
					finish();
				}
				return true;
			}
		} catch (ActivityNotFoundException e) {
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Runs on every pause, including when the detail screen opens over this one, so cached files
	 * are removed each time the list leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			clearCacheDir(this);    		
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	 	
	/**
	 * Sets the search button text from the stored mode. Modes 2 and 3 append the stored text under
	 * a different prefix, and any value outside 1 to 5 leaves the text unchanged.
	 */
	public void updateSearchLabel() {
		SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		int galleryBySearch = prefs.getInt("galleryBySearch", 1);
		String galleryByText = prefs.getString("galleryByText", "");
		
		if (galleryBySearch==1) {
		  searchButton.setText("검색: 무작위");
		}			
		else if (galleryBySearch==2) {
		  searchButton.setText("제목: "+galleryByText);
		}
		else if (galleryBySearch==3) {
		  searchButton.setText("내용: "+galleryByText);
		}
		else if (galleryBySearch==4)
		  searchButton.setText("검색: "+galleryByText);

		else if (galleryBySearch==5) {
		  searchButton.setText("검색: 최신글");
		}
		
	}	
	
	/**
	 * Posts setSelection(0) after the given delay instead of calling it at once; loadGallery
	 * passes 150 ms right after notifyDataSetChanged. Any exception from the list is ignored.
	 */
	public void scrollToTop(long milliseconds) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				try {				
					listView.setSelection(0);
				} catch (Exception e) {
				}

			}
		}, milliseconds);
		
}
	
}
