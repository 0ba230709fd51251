/*
 * Displays one stored note read through TalkAdapter and lets the user move between notes, search,
 * mark favorites, add to a read list and share the text. onCreate wires every view and listener,
 * then works out articleId from saved state, a push "gno" extra, an "_id" or "widget" extra, or
 * the "r" query parameter of a data URI, and calls showArticle. Each way of changing notes
 * (related list, search list, prev/next, new push) sets articleId, calls showArticle(1), and then
 * shows or hides the book button from sourceLink. showArticle writes the shared fields
 * (sourceLink, categoryCode, favorMemo, favorYn, imageYn, shareUrl), and the click handlers read
 * them later. A native ad requested at startup is placed into frameAdsHolder when it arrives and
 * is destroyed in onDestroy.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one article with its related list, a search footer, favorite and read-list actions,
 * sharing, prev/next stepping through AppState.noteIds, and a native ad in frameAdsHolder.
 */
public class GnwdView extends Activity {
	/**
	 * Row id of the note on screen. It stays null until onCreate resolves it, and it is boxed so
	 * that "nothing chosen" can be told apart from a real id; showArticle does nothing with the
	 * database while it is null.
	 */
	private Long articleId;
	
    /**
     * Holds the article body. Its text and selection are the source for every share action and for
     * the favorite preview, and its text size is the value the font buttons change and save.
     */
    private EditText bodyEdit;
    private Button searchButton;
    private TextView titleView;
    private TextView categoryTitleView;
    private TextView categoryView;
    private TextView tagsView;
    private TextView otherView;
    /**
     * Search footer. showArticle reloads the related list only while this layout is GONE, so its
     * visibility also controls whether that list gets refreshed.
     */
    private LinearLayout footerSearchLayout;
    
    private Button favorButton;
    private Button photoButton;
    
    private Button bookDetailButton;
    
    /**
     * Memo and flag of the favorite row for the current note. showArticle clears them first and
     * then reloads them; favorYn equal to "1" selects the filled star icon.
     */
    private String favorMemo;
    private String favorYn;
    /**
     * Set to "1" when the note has images, which makes photoButton visible.
     */
    private String imageYn;
    
    /**
     * Filled only for notes whose srccat is the book category and whose srclink is non-null. The
     * book button is shown only when this is non-null, and its value goes into that button's query
     * string.
     */
    private String sourceLink;
    /**
     * catcode of the current note. A value above zero lets the list button and the category label
     * open GnwdList for that category.
     */
    private long categoryCode;
    
    private TalkAdapter adapter;
    
    /**
     * Link appended to shared text. showArticle builds it from articleId, and the end of onCreate
     * builds it again.
     */
    private String shareUrl;
    
    /**
     * The related list. Each row in listItems is a map with keys "dummy", "no" and "title", and a
     * click turns "no" at the clicked position back into an article id.
     */
    ListView listView;
    ArrayList<HashMap<String, String>> listItems;
    
    /**
     * Search results list. It is filled the same way as listView and resolved to an id the same
     * way when a row is clicked.
     */
    ListView searchListView;
    ArrayList<HashMap<String, String>> searchItems;
    
    /**
     * Rebuilt each time showArticle finds no row for the requested id; it backs the update notice
     * shown at the top of the screen.
     */
    private AlertDialog.Builder updateDialogBuilder;
    /**
     * Built once in onCreate. Each readit click calls create() on it, so every click gets a fresh
     * dialog with the same title, message and buttons.
     */
    private AlertDialog.Builder readitDialogBuilder;
    
    final Handler handler = new Handler();
    
    private ScrollView scrollView ;
    
    private EditText searchEdit;
    
    /**
     * Set when the screen was opened by a push or a data URI. In that case onBackPressed starts
     * GnwdMain before finishing, so the user does not leave the app entirely.
     */
    private boolean returnToMain = false;
    
    private LinearLayout dummyTextLayout;
    
    /**
     * Set for launches from the widget extra; onPause then finishes the activity, so leaving the
     * screen closes it.
     */
    private boolean finishOnPause = false;
    
    /**
     * Marks a launch through the "gno" push extra. When set, onCreate skips the "_id" extra,
     * widget and data URI handling.
     */
    private boolean fromPush = false;
    
    @Override
    public void onBackPressed() {
    	// The default back handling runs first, and returnToMain then decides whether the main
    	// screen is started before the explicit finish().
    	super.onBackPressed();
    	
    	if (returnToMain) {
    		try {
    			Intent intent = new Intent(GnwdView.this, GnwdMain.class);
    			startActivity(intent);
	        }
	        catch (ActivityNotFoundException e){
	        } 	
    	}
    	
    	finish();
    }
    
    /**
     * The ad currently shown. It is destroyed when a newer ad replaces it or when the activity is
     * destroyed.
     */
    private UnifiedNativeAd nativeAd;
    
    /**
     * Asks the package manager for the package's info. Only a NameNotFoundException turns the
     * result to false; any successful lookup counts as installed.
     */
    private boolean isAppInstalled(String packageName) {

    	PackageManager packageManager = GnwdView.this.getPackageManager();

    	boolean installed = true;

    	try {

    		packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

    	} catch (PackageManager.NameNotFoundException e) {

    		installed = false;

    	}

    	return installed;

    }
    
    /**
     * Deletes depth first: the children of a directory are removed before the directory itself,
     * and the first child that fails to delete stops the walk and returns false, leaving the rest
     * in place. A plain file goes straight to delete().
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;

        return fileOrDirectory.delete();
    }
    
    //목록 보여줌
    private void showListResults(String q_org, String rows)
    {
		// Rows are split on runs of CR/LF, so blank lines produce no empty tokens. Each row is
		// then split on runs of '#': field 0 is the id and field 1 the title. For example,
		// "12#Hello\r\n7#World" gives two rows, and "12#a#b" keeps only "a" as the title.
		String[] token = rows.split("[\r\n]+");
		
	    // Rebuilt in place rather than replaced, because the click listener reads this same list
	    // object by position.
	    listItems.clear();
	    
	    for(int i = 0; i < token.length; i++)
	    {
	        try 
	        {
	        	// A token with no '#' yields a single field. s[1] then throws, the catch skips the
	        	// row, and so input with zero records gives an empty list instead of an error.
	        	String[] s = token[i].split("[#]+");	        	
	        	
	        	HashMap < String, String > map = new HashMap < String, String > ();
	        	
	        	map.put("dummy", "");
	        	map.put("no", s[0].trim());
	        	map.put("title", s[1].trim());
	        	
	        	listItems.add(map);
	        } 
	        catch (Exception e) {
	        }
	    }
	    
	    // "dummy" is bound to textViewNo, so the number column shows an empty string while the id
	    // stays available only in the map.
	    SimpleAdapter sba = new SimpleAdapter(this, listItems, R.layout.gnwd_view_row, new String[] {"dummy", "title"}, new int[] {R.id.textViewNo, R.id.textViewTitle});
	    
	    listView.setAdapter(sba);
    }
    
  //목록 보여줌
    private void showSearchResults(String q_org, String rows)
    {
		// Same parsing as showListResults, but it fills searchItems and uses the search row
		// layout. Rows without a '#' are skipped in the same way.
		String[] token = rows.split("[\r\n]+");
		
		searchItems.clear();
	    
	    for(int i = 0; i < token.length; i++)
	    {
	        try 
	        {
	        	String[] s = token[i].split("[#]+");	        	
	        	
	        	HashMap < String, String > map = new HashMap < String, String > ();
	        	
	        	map.put("dummy", "");
	        	map.put("no", s[0].trim());
	        	map.put("title", s[1].trim());
	        	
	        	searchItems.add(map);
	        } 
	        catch (Exception e) {
	        }
	    }
	    
	    SimpleAdapter sba = new SimpleAdapter(this, searchItems, R.layout.gnwd_view_row_search, new String[] {"dummy", "title"}, new int[] {R.id.textViewNo, R.id.textViewTitle});
	    
	    searchListView.setAdapter(sba);
    }
    
    //연관 보여줌
    private void loadRelatedList(Long id)
    {
    	// Joins each related row as "_id#body_short" followed by CRLF and hands the text to
    	// showListResults. If body_short itself contains '#', only the part before it becomes the
    	// title.
    	if (id == null) return; 
    	
    	String s_content = "";
    	
    	Cursor result = adapter.getPreviousNotes(id);
    	
		if (result != null)
			 try {
				if (result.getCount() > 0)
				{
					 while  (result.moveToNext()) 					 
					 s_content += result.getString(result.getColumnIndexOrThrow("_id")) + "#" + result.getString(result.getColumnIndexOrThrow("body_short"))  + "\r\n";
				}
				// Runs even when there are no rows. The empty string splits into one empty token,
				// which is skipped, so the old related rows are cleared and not left on screen.
				showListResults("", s_content);
			} catch (Exception e) {
				s_content = "";
			}
		
		result.close();
		result = null;
    }
    
    //검색
    private void searchArticles(String query)
    {
    	// Same pipeline as loadRelatedList, but the rows come from
    	// adapter.searchNoteSnippets(query) and end up in searchListView.
    	if (query == null) return; 
    	
    	String s_content = "";
    	
    	Cursor result = adapter.searchNoteSnippets(query);
    	
		if (result != null)
			 try {
				if (result.getCount() > 0)
				{
					 while  (result.moveToNext()) 					 
					 s_content += result.getString(result.getColumnIndexOrThrow("_id")) + "#" + result.getString(result.getColumnIndexOrThrow("body_short")) + "\r\n";
				}
				// Runs for zero matches as well, so an unsuccessful search empties the previous
				// results.
				showSearchResults("",s_content);
			} catch (Exception e) {
				s_content = "";
			}
		
		result.close();
		result = null;
    }    
    
    /**
     * Fills the article views from adapter.getNote(articleId, readit) and updates the shared
     * per-note fields. Every caller shown passes 1.
     */
    private void showArticle(int readit) {
    	// 내용 보여주기
    	scrollView.fullScroll(ScrollView.FOCUS_UP);
    	
    	// Cleared before the lookup so that a missing row does not leave the previous note's
    	// favorite and image state behind.
    	favorMemo = null;
    	favorYn = null;
    	imageYn = null;
    	
	    	photoButton.setVisibility(View.GONE);
		
		// The dummy text layout is made visible on every call, whether or not a row is found.
		dummyTextLayout.setVisibility(View.VISIBLE);	
		
		  if (articleId != null) 
	    	{
		  	// Built from the id before the row is read, so the link follows articleId even when no
		  	// row exists.
		  	shareUrl = "https://share.example/"+articleId;
			Cursor note = adapter.getNote(articleId, readit);
	    	
	    	// Columns are read right after the count check without moving the cursor, so this
	    	// relies on getNote returning a cursor that is already on its row.
	    	if (note != null && note.getCount() > 0) {
	    			titleView.setText(note.getString(note.getColumnIndexOrThrow("title")));
	    			
	    			categoryTitleView.setText(note.getString(note.getColumnIndexOrThrow("cat_title")));
	    			categoryView.setText(note.getString(note.getColumnIndexOrThrow("cat_title")));
	    			
	    			tagsView.setText(note.getString(note.getColumnIndexOrThrow("tags")));
	    			
	    			sourceLink = null;
	    			
	    			// The attribution line is chosen by srccat. The book category adds a "from the
	    			// book" line and is the only branch that reads srclink; the movie category
	    			// adds a matching movie line; any other category adds "- " plus srctitle. A
	    			// null srctitle leaves the body unchanged.
	    			if (note.getString(note.getColumnIndexOrThrow("srccat")).equals("도서")) {
	    				if (note.getString(note.getColumnIndexOrThrow("srctitle")) == null) {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")));
	    				}
	    				else {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")) 
	    							+ '\n' + '\n' 
	    							+ '\n' 
	    							+ "- 책 '" +  note.getString(note.getColumnIndexOrThrow("srctitle")) + "' 중에서");
	    				}
	    				

	    				if (note.getString(note.getColumnIndexOrThrow("srclink")) == null) {
	    					sourceLink = null;
	    				}
	    				else {
	    					sourceLink = note.getString(note.getColumnIndexOrThrow("srclink"));
	    				}
	    			}
	    			else if (note.getString(note.getColumnIndexOrThrow("srccat")).equals("영화")) {
	    				if (note.getString(note.getColumnIndexOrThrow("srctitle")) == null) {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")));
	    				}
	    				else {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")) 
	    							+ '\n' + '\n' 
	    							+ '\n' 
	    							+ "- 영화 '" +  note.getString(note.getColumnIndexOrThrow("srctitle")) + "' 중에서");
	    				}
	    			}
	    			else  {
	    				if (note.getString(note.getColumnIndexOrThrow("srctitle")) == null) {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")));
	    				}
	    				else {
	    					bodyEdit.setText(note.getString(note.getColumnIndexOrThrow("body")) 
	    							+ '\n' + '\n' 
	    							+ '\n' 
	    							+ "- " +  note.getString(note.getColumnIndexOrThrow("srctitle")));
	    				}
	    			}
	    			// Stored for the list button and the category label, which both require a
	    			// value above zero.
	    			categoryCode = note.getLong(note.getColumnIndexOrThrow("catcode"));   			
	    			  			
		         
		         favorMemo = note.getString(note.getColumnIndexOrThrow("favormem"));
		         favorYn = note.getString(note.getColumnIndexOrThrow("favoryn"));
		         
		         Drawable favorIcon;
		         
		         // Only the exact string "1" counts as a favorite; a null or any other value shows
		         // the empty star.
		         if (favorYn != null && favorYn.equals("1")) {
		        	 favorIcon = getResources().getDrawable(R.drawable.favor24_new_add);
		         }
		         else {
		        	 favorIcon = getResources().getDrawable(R.drawable.favor24_new);
		         }
		         favorButton.setCompoundDrawablesWithIntrinsicBounds(favorIcon, null, null, null);
		         
		         String body_short = note.getString(note.getColumnIndexOrThrow("body_short"));
	 	         
	 	         imageYn = note.getString(note.getColumnIndexOrThrow("imageyn"));
	 	         
	 	         if (imageYn != null && imageYn.equals("1")) {
	 	        	photoButton.setVisibility(View.VISIBLE);
	 	         }
	 	         else {
	 	        	 photoButton.setVisibility(View.GONE);	 					
	 	         }
	 	        
	 	        // While the search footer is open, the related list keeps its earlier rows until
	 	        // the footer is hidden and another article is shown.
	 	        if (footerSearchLayout.getVisibility() == View.GONE) {
	 	        	loadRelatedList(articleId);
	 	        }
	 	         
	 	        //클릭 카운트 
	 	        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
	 	        // Counts every article that was found and displayed. commit() writes
	 	        // synchronously, so the new count is stored before the method goes on.
	 	        int clickCount = pref.getInt("userClickCount", 0);  
	 	    	clickCount += 1;
	 	    	SharedPreferences.Editor edit = pref.edit();	
	 	    	edit.putInt("userClickCount", clickCount);        	
	 	    	edit.commit();
		         
	 	    	// Scrolls to the top again after the new text is set, because the scroll at the
	 	    	// start ran before the content changed size.
	 	    	scrollView.fullScroll(ScrollView.FOCUS_UP);
		    	scrollView.smoothScrollTo(0, 0);
	    	}
		    else {
		    	// Branch for no matching row. The related list is filled for a fixed id, and an
		    	// informational dialog with a single close button is shown.
		    	loadRelatedList((long) 55);
		    	updateDialogBuilder = new AlertDialog.Builder(GnwdView.this);
		        
				updateDialogBuilder.setTitle("업데이트 안내");
				updateDialogBuilder.setMessage("설치된 앱에는 읽을 자료가 부족합니다.\n\n설치한 앱스토어에서 [톡톡힐링 참좋은글] 앱을 검색하여 업데이트 하세요.");
				updateDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
				updateDialogBuilder.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		          }		          
		        });
		        AlertDialog alert = updateDialogBuilder.create();
		        // Must be requested before show(), because window features cannot change once the
		        // dialog's content is set up.
		        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

		        WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();

		        // Gravity is written into the dialog window's attribute object before show(), so
		        // the dialog opens at the top of the screen.
		        wmlp.gravity = Gravity.TOP;
		        
		        alert.show();
		    }
		    // Closed in both branches, since every path through the non-null articleId block ends
		    // here.
		    note.close();
		    note = null;
	    }
    }

    /* admob 네이티브 광고 로드 */
	private void loadNativeAd() {
        // Builds an ad loader for the fixed ad unit, sets muted video and an empty failure
        // listener, and starts one request. The loaded callback replaces any current ad in
        // frameAdsHolder.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
	            // The ad can arrive after the activity is gone. isDestroyed() exists only from API
	            // 17, which is why the SDK check comes first; an ad that arrives late is destroyed
	            // instead of being bound.
	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
	                unifiedNativeAd.destroy();
	                return;				
	            }


				// The previous ad is destroyed before the field is overwritten, so at most one ad
				// stays alive per activity.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = unifiedNativeAd;

				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified_home, null);
				bindNativeAd(unifiedNativeAd, adView);
				
	    		// Clearing the holder first keeps exactly one ad view in it, even across repeated
	    		// loads.
	    		frameLayout.removeAllViews();
				frameLayout.addView(adView);

				
			}

		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		// A failed load is ignored, and the holder keeps whatever it showed before.
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		builder.build().loadAd(adRequest);
	}    

	/**
	 * Registers each asset view with the ad view, then fills them. Missing assets are hidden:
	 * body, call to action and stars use INVISIBLE, which keeps their space, while icon and
	 * advertiser use GONE, which collapses them.
	 */
	private void bindNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

		MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Caps any image the media view adds at 240dp, converted to pixels with rounding. At
		// density 2.0 the cap is (int)(480 + 0.5) = 480 px, and at density 2.75 it is (int)(660 +
		// 0.5) = 660 px.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					int imageMaxHeightInDp = 240;
					int imageMaxHeight =
							(int)(imageMaxHeightInDp * parent.getContext().getResources().getDisplayMetrics().density + 0.5f);
					imageView.setMaxHeight(imageMaxHeight);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {}
		});

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		// 글자 사이에 폭 없는 공백을 넣어 어디서든 줄바꿈되게 함
		String spacedHeadline = ad.getHeadline().replaceAll(".(?!$)", "$0\u200B");
		
		((TextView) adView.getHeadlineView()).setText(spacedHeadline);
		    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
		
		// The media view gets the ad's media content, which may be an image or a video.
		adView.getMediaView().setMediaContent(ad.getMediaContent());


	    if (ad.getBody() == null) {
	        adView.getBodyView().setVisibility(View.INVISIBLE);
	    } else {
	        adView.getBodyView().setVisibility(View.VISIBLE);
	        ((TextView) adView.getBodyView()).setText(ad.getBody());
	        
	        String spacedBody = ad.getBody().replaceAll(".(?!$)", "$0\u200B");
	        
	        ((TextView) adView.getBodyView()).setText(spacedBody);
	        ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
	    }

	    if (ad.getCallToAction() == null) {
	        adView.getCallToActionView().setVisibility(View.INVISIBLE);
	    } else {
	        adView.getCallToActionView().setVisibility(View.VISIBLE);
	        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
	    }

	    ad.getMediaContent();

	    if (ad.getIcon() == null) {
	        adView.getIconView().setVisibility(View.GONE);
	    } else {
	        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon()
	                .getDrawable());
	        adView.getIconView().setVisibility(View.VISIBLE);
	    }

	    // The price view is hidden whether or not the ad supplies a price.
	    adView.getPriceView().setVisibility(View.GONE);

	    if (ad.getStarRating() == null) {
	        adView.getStarRatingView().setVisibility(View.INVISIBLE);
	    } else {
	        ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
	        adView.getStarRatingView().setVisibility(View.VISIBLE);
	    }

	    if (ad.getAdvertiser() == null) {
	        adView.getAdvertiserView().setVisibility(View.GONE);
	    } else {
	        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
	        adView.getAdvertiserView().setVisibility(View.VISIBLE);
	    }

	    // Called last, after every asset view is registered and filled, so the ads library can
	    // attach its click and impression handling to the finished views.
	    adView.setNativeAd(ad);
	}    
    
    //Center Toast Message
    private void showCenterToastShort(String message) {
    	
    	// Inflates the shared custom_toast layout with the message and shows it centered for the
    	// short duration. The two methods below differ only in duration or position.
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
    	
    	TextView textV = (TextView) layout.findViewById(R.id.text);
        textV.setText(message);
        
        Toast toast = new Toast(getApplicationContext());
    	    toast.setGravity(Gravity.CENTER, 0, 0);
    	    toast.setDuration(Toast.LENGTH_SHORT);
    	    toast.setView(layout);
    	    toast.show();
    }
    
    /**
     * Same as showCenterToastShort, but uses the long duration; it is used for the longer "not
     * installed" notices.
     */
    private void showCenterToastLong(String message) {
    	
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
    	
    	TextView textV = (TextView) layout.findViewById(R.id.text);
        textV.setText(message);
        
        Toast toast = new Toast(getApplicationContext());
    	    toast.setGravity(Gravity.CENTER, 0, 0);
    	    toast.setDuration(Toast.LENGTH_LONG);
    	    toast.setView(layout);
    	    toast.show();
    }
    
    //Top Toast Message
    private void showTopToast(String message) {
    	
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
    	
    	TextView textV = (TextView) layout.findViewById(R.id.text);
        textV.setText(message);
        
        Toast toast = new Toast(getApplicationContext());
    	    // Shown near the top with a 120-pixel vertical offset so it stays clear of the soft
    	    // keyboard while search input is active.
    	    toast.setGravity(Gravity.TOP, 0, 120);
    	    toast.setDuration(Toast.LENGTH_SHORT);
    	    toast.setView(layout);
    	    toast.show();
    }
    
    //폰트사이즈
    public float pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(px / displayMetrics.density);
    }
    
    
    /**
     * clearCacheFiles() - 앱의 캐시 디렉토리를 비우는 method
     */
    public void clearCacheFiles() {
        // Takes the parent of the cache directory (the app's data directory) and deletes every
        // child whose name contains "cache", except "lib". For example, "cache" and "code_cache"
        // are removed, while "databases" and "shared_prefs" stay.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s : children){
                if(!s.equals("lib")){
                    if (s.contains("cache")) {
                        deleteRecursive(new File(appDir, s));
                    }
                }
            }
        }
    }
    
    
    
    /**
     * Builds the subject from the title and the text from title, body, a hashtag and shareUrl,
     * then asks for the ACTION_SEND activities that can take plain text. It returns when none
     * exist, and otherwise opens a chooser whose setup depends on the SDK level.
     */
    public void shareArticle() {
    	
    	 String sendTitle = "";
    	 String sendText = "";
    	 
    	 String newLineArg = System.getProperty("line.separator");
    	 
    	 // An empty title falls back to a fixed subject, and the text then starts with the body
    	 // alone.
    	 if (titleView.getText().toString().length() == 0) {
    		 sendTitle = "참좋은글";
    	 }
    	 else {
    		 sendTitle = titleView.getText().toString();
    	 }
    	 
    	 if (titleView.getText().toString().length() == 0) {
    		 sendText = bodyEdit.getText().toString() + newLineArg + newLineArg;
    	 }
    	 else {
    		 sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString() + newLineArg + newLineArg;
    	 }   	 
    	 sendText += "#톡톡힐링 "+shareUrl; 
    	 
    	 final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    shareIntent.setType("text/plain");
    	    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sendTitle);
    	    shareIntent.putExtra(Intent.EXTRA_TEXT, sendText);
    	    
    	    // The system is queried with flags 0, and the resulting list drives the per-app
    	    // intents below.
    	    List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
    	    
    	    if (resolveInfos == null || resolveInfos.isEmpty())
    	        return;

    	    List<Intent> targetedShareIntents = new ArrayList<Intent>();
    	    for (ResolveInfo resolveInfo : resolveInfos) {
    	        ActivityInfo info = resolveInfo.activityInfo;

    	        // Packages whose name contains "sbrowser" are left out of the targeted list.
    	        if (info.packageName.contains("sbrowser"))
    	            continue;

    	        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
    	        targetedShareIntent.setType("text/plain");
    	        targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sendTitle);
    	        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, sendText);
    	        
    	        targetedShareIntent.setPackage(info.packageName);
    	        
    	        // Setting both the package and the explicit component makes each targeted intent
    	        // open exactly that activity.
    	        targetedShareIntent.setComponent(new ComponentName(info.packageName, info.name));
    	        
    	        // Wrapped as a LabeledIntent with the target's own label resource and icon, so the
    	        // chooser shows each entry under that app's name.
    	        targetedShareIntents.add(new LabeledIntent(targetedShareIntent, info.packageName, resolveInfo.labelRes, resolveInfo.icon));
    	    }

    	    Intent chooserIntent;
    	    
			// Q and newer take the plain share intent and ignore the targeted list apart from the
			// initial-intents extra. M through P use an empty base intent with the targeted ones
			// as initial intents. Older versions take the first targeted intent as the base.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    	    	chooserIntent = Intent.createChooser(shareIntent, "글 공유하기");
    	    }
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    	    	chooserIntent = Intent.createChooser(new Intent(), "글 공유하기");
    	    }
    	    else {
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "글 공유하기");
    	    }
    	    
        	if (chooserIntent == null) {
        		return;
        	}

    	    // On older versions the base intent was already removed from the list, so it is not
    	    // listed twice.
    	    chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
    	    try {
    	    	startActivity(chooserIntent);
    	    }
    	    catch (ActivityNotFoundException e) {
    	    }
    	    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
		// The layout must be set before any findViewById below, and before loadNativeAd's callback
		// looks up frameAdsHolder.
		setContentView(R.layout.gnwd_view);
		
		loadNativeAd();
		
		dummyTextLayout = (LinearLayout) findViewById(R.id.layTextDummy);
		
		// Also set again in onPause, so any other screen that reads AppState sees this screen as
		// state 1.
		AppState.screenState = 1;

		adapter = new TalkAdapter(this);
		
		// Runs before any query, so the first showArticle reads data that already has the pending
		// updates applied.
		adapter.applyPendingUpdates();
		
		listItems = new ArrayList<HashMap< String, String >>();
		
		listView = (ListView)findViewById(R.id.listView1);
		
		listView.setOnItemClickListener(new OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
		    	// position+1-1 is just position; the row's "no" string is parsed as the article
		    	// id. Parsing does not update AppState.currentIndex, so prev/next keep stepping
		    	// from the earlier index.
		    	articleId = Long.parseLong(listItems.get(position+1-1).get("no"));
		    	
		    	showArticle(1);
		    	// The book button has to be updated after showArticle, because showArticle is what
		    	// sets sourceLink.
		    	bookDetailButton.setVisibility(sourceLink == null ? View.GONE : View.VISIBLE);
		    }
		});	
		
		searchItems = new ArrayList<HashMap< String, String >>();
		
		searchListView = (ListView)findViewById(R.id.listViewSearch);
		
		searchListView.setOnItemClickListener(new OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
		    	articleId = Long.parseLong(searchItems.get(position+1-1).get("no"));
		    	
		    	showArticle(1);
		    	bookDetailButton.setVisibility(sourceLink == null ? View.GONE : View.VISIBLE);
		    }
		});	
				
		// These lookups must finish before showArticle runs at the end of onCreate, because it
		// writes to all of these views.
		footerSearchLayout = (LinearLayout) findViewById(R.id.footerSearch);
    
		titleView = (TextView) findViewById(R.id.edtTextTitle1);
		categoryTitleView = (TextView) findViewById(R.id.edtTitle);
		categoryView = (TextView) findViewById(R.id.edtTextCat);
		tagsView = (TextView) findViewById(R.id.edtTextTags);
				
		searchButton = (Button) findViewById(R.id.btnShowSearch);	
		otherView = (TextView) findViewById(R.id.edtOther);
    
		bodyEdit = (EditText) findViewById(R.id.edtTextBody);
    	scrollView = (ScrollView) findViewById(R.id.Scrollbody);
    	    	
    	
    	//booklink
	    bookDetailButton = (Button) findViewById(R.id.btnBookDetail);
        bookDetailButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					String uri = "http://m.aladin.co.kr/m/mproduct.aspx?ISBN="+sourceLink+"&partner=PARTNER_ID";
					
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uri));
					
					startActivity(intent);
		        }
		        catch (ActivityNotFoundException e){
		        }
				
			}
		});
    
        Button prevButton = (Button) findViewById(R.id.btnPrevConts);
        prevButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// currentIndex is -1 when the article is not in noteIds, so this shows the
				// first-article toast, while next jumps to index 0.
				if (AppState.currentIndex <= 0) {
					Toast toast = Toast.makeText(getApplicationContext(), "첫번째 글입니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
		        	toast.show();
				}
				else {				
					// The index goes down first and is then used to read the id from
					// AppState.noteIds, so index and id stay in step.
					AppState.currentIndex -= 1;
					articleId = AppState.noteIds.get(AppState.currentIndex);
					
					showArticle(1);
					
					if (sourceLink == null) {
						bookDetailButton.setVisibility(View.GONE);
					}
					else {
						bookDetailButton.setVisibility(View.VISIBLE);
					}
				}
			}
    	});
    	
        Button nextButton = (Button) findViewById(R.id.btnNextConts);
        nextButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
								
				// Stops at the last index. For example, with 5 ids and currentIndex 4 a toast is
				// shown, while with currentIndex 3 it moves to index 4. With an empty list, size-1
				// is -1, so even index -1 shows the toast.
				if (AppState.currentIndex >= (AppState.noteIds.size()-1)) {
					Toast toast = Toast.makeText(getApplicationContext(), "마지막 글입니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
		        	toast.show();
				}
				else {				
					AppState.currentIndex += 1;
					articleId = AppState.noteIds.get(AppState.currentIndex);
					
					showArticle(1);
					
					if (sourceLink == null) {
						bookDetailButton.setVisibility(View.GONE);
					}
					else {
						bookDetailButton.setVisibility(View.VISIBLE);
					}
				}
			}
    	});
        
		//normal back
		Button backButton = (Button) findViewById(R.id.backButton);
        // Only finishes; unlike onBackPressed, it does not check returnToMain.
        backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
        
        //return main
        Button homeButton = (Button) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches the installed app's launch intent when the given package is present and
				// otherwise starts GnwdMain. In both cases this screen then finishes.
				boolean isAppInstalled=isAppInstalled("com.garrirex.talktalkhealpro");

				try {
					if(isAppInstalled) {
						Context context = getApplicationContext();
						Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.garrirex.talktalkhealpro");
						context.startActivity(launchIntent);   
					}
					else {
						Intent intent = new Intent(GnwdView.this, GnwdMain.class);
						startActivity(intent);
					}
				}
				catch (ActivityNotFoundException e) {
				}

				finish();
			}
		});
		
		Button listButton = (Button) findViewById(R.id.btnGoList);		
		listButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A category above zero opens GnwdList for that category; otherwise GnwdMain
				// opens. Both use SINGLE_TOP and this screen then finishes.
				long catcode = categoryCode;
		        
				try {
		            Intent intent;
	            	
	            	if (catcode > 0) {
	            		intent = new Intent(GnwdView.this, GnwdList.class);
						intent.putExtra("catcode", categoryCode);
						
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            	}
	            	else {
	            		intent = new Intent(GnwdView.this, GnwdMain.class);
	            		
	            		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            	}
		            
		            startActivity(intent);
		        }
		        catch (ActivityNotFoundException e){
		        } 
		        
		        finish();
			}
		});    
		
		Button fontSmallButton = (Button) findViewById(R.id.btnFontSmall);        
		fontSmallButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The step is computed from pxToDp, which rounds to whole dp: at 15dp on density 3.0
		    	// (45 px) one press sets 14dp.
		    	bodyEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pxToDp((int) bodyEdit.getTextSize()) - 1);		    		
		    	bodyEdit.invalidate();
		    	
		    	//save font size
				final SharedPreferences pref = GnwdView.this.getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				
				// The stored value is read back from the view after the change, converted with
				// pxToDp, and kept as whole dp. The float goes through a string and back before it
				// is saved.
				edit.putFloat("TextBodySize", Float.parseFloat(""+pxToDp((int)bodyEdit.getTextSize())));
				edit.commit();
		    }
		});  
		
		Button fontBigButton = (Button) findViewById(R.id.btnFontBig);        
		fontBigButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Grows the body by one dp from the rounded current size. For example, 45 px at
		    	// density 3.0 is 15dp, so the new size is 16dp.
		    	bodyEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pxToDp((int) bodyEdit.getTextSize()) + 1);
		    	bodyEdit.invalidate();
		    	
		    	//save font size
				final SharedPreferences pref = GnwdView.this.getSharedPreferences("myPref", MODE_PRIVATE);
	        	SharedPreferences.Editor edit = pref.edit();
	        	
	        	edit.putFloat("TextBodySize", Float.parseFloat(""+pxToDp((int)bodyEdit.getTextSize())));
	        	edit.commit();
		    }
		});   
		
		// A size saved by either font button overrides the layout size at startup. The default of
		// 15 is never used, because contains() is checked first.
		SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);		
        if (pref != null && pref.contains("TextBodySize")) {
        	bodyEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pref.getFloat("TextBodySize", 15));
        	bodyEdit.invalidate();
        }  
        
		photoButton = (Button) findViewById(R.id.btnPhoto);
		
		photoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final android.content.SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				SharedPreferences.Editor edit;
	        	edit = pref.edit();
	        	// The gallery parameters are written to preferences and also passed as extras.
	        	// Gallerytid stores the id narrowed to an int.
	        	edit.putInt("bestSource", 2);
	    		
				edit.putInt("bestPosition", 0);
				edit.putInt("Gallerytid", articleId.intValue());
	    		edit.commit();
				
	    		try {
					Intent intent = new Intent(GnwdView.this, GnwdGalleryDetail.class);

					intent.putExtra("Source", 2);
					intent.putExtra("_id", articleId);
					intent.putExtra("Position", 0);

					startActivity(intent);
		        }
		        catch (ActivityNotFoundException e){
		        }	
			}
		});
		
		
		
		favorButton = (Button) findViewById(R.id.btnFavor);
		
		// Opens a memo dialog at the top of the screen with a preview of the body and the current
		// memo pre-filled.
		favorButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 즐겨찾기 메모 추가
				LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = li.inflate(R.layout.gnwd_favor_dialog, (ViewGroup) findViewById(R.id.layout_root));

				TextView title = (TextView) layout.findViewById(R.id.title);
				
				String bodyPreview = "";
				
				// Bodies longer than 90 characters are cut to their first 88. For example, a
				// 95-character body shows 88 characters, while a 90-character body shows all 90.
				if (bodyEdit.getText().toString().length() > 90) {
					bodyPreview = bodyEdit.getText().toString().substring(0,88);
				}
				else {
					bodyPreview = bodyEdit.getText().toString();
				}
				
				title.setText(bodyPreview);

				final EditText memo = (EditText) layout.findViewById(R.id.memo);
				
				memo.setText(favorMemo);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GnwdView.this);
				builder.setIcon(android.R.drawable.btn_star);
				builder.setTitle("즐겨찾기");
				
				builder.setView(layout);
				
				builder.setPositiveButton("저장", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showCenterToastShort("즐겨찾기에 추가 하였습니다.");

						// The local memo, flag and icon are updated right away, so the screen
						// matches the saved favorite without reloading the note.
						favorMemo = memo.getText().toString();
						adapter.addFavorite(articleId, memo.getText().toString());
						
						favorYn = "1";
						
						Drawable favorIcon = getResources().getDrawable(R.drawable.favor24_new_add);
					    favorButton.setCompoundDrawablesWithIntrinsicBounds(favorIcon, null, null, null);
					}
				});
				
				builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showCenterToastShort("취소 되었습니다.");
					}
				});
				
				AlertDialog alert = builder.create();
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

				WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();

				wmlp.gravity = Gravity.TOP;
				
				alert.show();
			}
		});
		
		
		readitDialogBuilder = new AlertDialog.Builder(GnwdView.this);
        
		readitDialogBuilder.setTitle("읽기목록");
		readitDialogBuilder.setMessage("읽기목록에 추가 하시겠습니까?");
		readitDialogBuilder.setIcon(android.R.drawable.ic_menu_today);
		readitDialogBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
      		showCenterToastShort("읽기목록에 추가 합니다.");
  			
			// Uses articleId as it is when the button is pressed, so the note on screen is the one
			// added.
			adapter.addToRead(articleId);
          }
        });
		readitDialogBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
    		showCenterToastShort("취소 되었습니다.");
          }
        });

		Button readitButton = (Button) findViewById(R.id.btnReadit);
		readitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				AlertDialog alert = readitDialogBuilder.create();
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

				WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();

				wmlp.gravity = Gravity.TOP;
				
				alert.show();
			}
		});
		
		// Builds share text from the selection, or from the whole article when nothing is
		// selected, and passes it as "search_str" to GnwdViewKakaotalk.
		Button kakaoTalkButton = (Button) findViewById(R.id.btnKakaoTalk);
		kakaoTalkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		    String shareText = "";
		    
		    String newLineArg = System.getProperty("line.separator");	
		    		    
		    int selectionStart = bodyEdit.getSelectionStart();
			int selectionEnd = bodyEdit.getSelectionEnd();
			
			// min/max allow for a selection made backwards; equal start and end give an empty
			// string, which means "share the whole article".
			String selectStr = bodyEdit.getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
    	 			    	 
    	 String mybody_title = "";
    	 
    	 if (bodyEdit.getText().toString().length() >= 100) {
    		 
    		 if (titleView.getText().toString().length() == 0) {
    			 mybody_title = bodyEdit.getText().toString().substring(0, 100);
    		 }
    		 else {
    			 mybody_title = titleView.getText().toString();
    		 }
    	 } 
    	 else {
    		 if (titleView.getText().toString().length() == 0) {
    			 mybody_title = bodyEdit.getText().toString();	
    		 }
    		 else {
    			 mybody_title = titleView.getText().toString();
    		 }
    	 }  
				
    	 String sendText = "";
    	 
    	 if (titleView.getText().toString().length() == 0) {
    		 sendText = bodyEdit.getText().toString();
    	 }
    	 else {
    		 sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString();
    	 }
    	 
		// Only the body length is checked, and the limit is 900 characters. For example, a
		// 1200-character body is sent as the title, a blank line, the first 900 characters and "
		// ...". The title is added even when it is empty.
		if (selectStr.length() == 0) {
			// 긴 본문은 900자까지만 보냄
			if (bodyEdit.getText().toString().length() > 900) {
				sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString().substring(0, 900) + " ...";
			}
			shareText = sendText + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
		}
		else {
			// A selection is sent on its own, without the title, followed by the same footer and
			// link.
			shareText = selectStr + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
		}
		
		try {
			Intent intent = new Intent(getApplicationContext(), GnwdViewKakaotalk.class);
			
			intent.putExtra("search_str", shareText);	
			startActivity(intent);
			}
	        catch (ActivityNotFoundException e){
	        } 		
				
			}
		});
		
		// Shares only when the package in sendApp is installed, with ACTION_SEND restricted to
		// that package. Otherwise a long centered toast explains what is missing. The text rules
		// are the same as for the button above.
		Button kakaoStoryButton = (Button) findViewById(R.id.btnKakaoStory);
		kakaoStoryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String sendApp = "com.kakao.story";
				
				boolean isAppInstalled=isAppInstalled(sendApp);
				
				if(isAppInstalled) {
					
				String shareText = "";
				
				String newLineArg = System.getProperty("line.separator");	
				    		    
				int selectionStart = bodyEdit.getSelectionStart();
				int selectionEnd = bodyEdit.getSelectionEnd();
				    	
				String selectStr = bodyEdit.getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
		    	 			    	 
		    	 String mybody_title = "";
		    	 
		    	 if (bodyEdit.getText().toString().length() >= 100) {
		    		 
		    		 if (titleView.getText().toString().length() == 0) {
		    			 mybody_title = bodyEdit.getText().toString().substring(0, 100);
		    		 }
		    		 else {
		    			 mybody_title = titleView.getText().toString();
		    		 }
		    	 } 
		    	 else {
		    		 if (titleView.getText().toString().length() == 0) {
		    			 mybody_title = bodyEdit.getText().toString();	
		    		 }
		    		 else {
		    			 mybody_title = titleView.getText().toString();
		    		 }
		    	 }  
					
		    	 String sendText = "";
		    	 
		    	 if (titleView.getText().toString().length() == 0) {
		    		 sendText = bodyEdit.getText().toString();
		    	 }
		    	 else {
		    		 sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString();
		    	 }
		    	 
				if (selectStr.length() == 0) {
					// 긴 본문은 900자까지만 보냄
					if (bodyEdit.getText().toString().length() > 900) {
						sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString().substring(0, 900) + " ...";
					}
					shareText = sendText + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
				}
				else {
					shareText = selectStr + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
				}
				 
				 try {
				 Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				 sendIntent.setType("text/plain");
				 sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				 sendIntent.setPackage(sendApp);
				 startActivity(sendIntent);
				 }
			        catch (ActivityNotFoundException e){
			        } 
				}
				else {
					
					showCenterToastLong("카카오스토리가 설치되지 않았습니다.\n\n- 카카오스토리(KakaoStory) 앱을 설치하신 후 이용하십시오.");
				}
					
				
			}
		});
			
		
		// Same flow as the previous button, with a different target package and a different
		// not-installed message.
		Button naverBandButton = (Button) findViewById(R.id.btnNaverBand);
		naverBandButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String sendApp = "com.nhn.android.band";
				
				boolean isAppInstalled=isAppInstalled(sendApp);
				
				if(isAppInstalled) {
				
				String shareText = "";
				
				String newLineArg = System.getProperty("line.separator");	
				    		    
				int selectionStart = bodyEdit.getSelectionStart();
				int selectionEnd = bodyEdit.getSelectionEnd();
				    	
				String selectStr = bodyEdit.getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
		    	 			    	 
		    	 String mybody_title = "";
		    	 
		    	 if (bodyEdit.getText().toString().length() >= 100) {
		    		 
		    		 if (titleView.getText().toString().length() == 0) {
		    			 mybody_title = bodyEdit.getText().toString().substring(0, 100);
		    		 }
		    		 else {
		    			 mybody_title = titleView.getText().toString();
		    		 }
		    	 } 
		    	 else {
		    		 if (titleView.getText().toString().length() == 0) {
		    			 mybody_title = bodyEdit.getText().toString();	
		    		 }
		    		 else {
		    			 mybody_title = titleView.getText().toString();
		    		 }
		    	 }  
					
		    	 String sendText = "";
		    	 
		    	 if (titleView.getText().toString().length() == 0) {
		    		 sendText = bodyEdit.getText().toString();
		    	 }
		    	 else {
		    		 sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString();
		    	 }
		    	 
				if (selectStr.length() == 0) {
					// 긴 본문은 900자까지만 보냄
					if (bodyEdit.getText().toString().length() > 900) {
						sendText = titleView.getText().toString() + newLineArg + newLineArg + bodyEdit.getText().toString().substring(0, 900) + " ...";
					}
					shareText = sendText + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
				}
				else {
					shareText = selectStr + newLineArg + newLineArg + "* 톡톡힐링 앱에서 보기:"+ newLineArg + shareUrl;
				}
				 
				 try {
				 Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				 sendIntent.setType("text/plain");
				 sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				 sendIntent.setPackage(sendApp);
				 startActivity(sendIntent);
				 }
			        catch (ActivityNotFoundException e){
			        } 
				}
				else {
					showCenterToastLong("네이버 밴드가 설치되지 않았습니다.\n\n- 밴드(BAND) 앱을 설치하신 후 이용하십시오.");
				}
				
			}
		});
    	
		Button shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				shareArticle();
				
			}
		});
    	
		//Category Click
    	categoryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryCode > 0) {
				try {
					Intent intent = new Intent(GnwdView.this, GnwdList.class);
					intent.putExtra("catcode", categoryCode);
					
					startActivity(intent);
		        }
		        catch (ActivityNotFoundException e){
		        } 
				}
			}
		});
    	
    	tagsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole tags text is sent as the search string with kind "3". Blank tags do
				// nothing.
				String search_str = tagsView.getText().toString();
				
				if (search_str == null || search_str.trim().length() <= 0) return;
				
				String search_kind = "3";
				
				try {
					Intent intent = new Intent(GnwdView.this, GnwdSearch.class);
					intent.putExtra("search_kind", search_kind);
					intent.putExtra("search_str", search_str);
					
					startActivity(intent);
		        }
		        catch (ActivityNotFoundException e){
		        } 
			}
		});
    	
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE counts as hidden here and becomes VISIBLE.
				if (footerSearchLayout.getVisibility() == View.VISIBLE) {
					// Hiding the footer does not reload the related list; the next showArticle
					// call does that.
					footerSearchLayout.setVisibility(View.GONE);
				}
				else {
					footerSearchLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});    
		
		searchEdit = (EditText) findViewById(R.id.edt_search_main);
		
		final Button bottomButton = (Button) findViewById(R.id.btn_bottom_search_main);
        bottomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String search_str = searchEdit.getText().toString();
				String errmsg = null;				
				
				// Whitespace-only input counts as empty and shows the top toast; any other text is
				// passed unchanged to searchArticles.
				if (search_str.trim().length() == 0) {
					 errmsg = "찾을 내용을 입력하세요";
				}	 
				
				if(errmsg != null) {
					showTopToast(errmsg);
	    			return;
	    		} 
				else {
					searchArticles(search_str);					
				}
			}
		});

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only the IME search action hides the keyboard and runs the same path as the
	            // search button. Any other action shows a hint and returns false, so the default
	            // handling still runs.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) 
	            {
	            	final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (imm != null) imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	                
	                bottomButton.performClick();
	                
	            	return true;
	            }
	            else
	            {
	            	Toast toast = Toast.makeText(getApplicationContext(), "검색 버튼을 누르세요.", Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.TOP, 0, 120);
	                toast.show();
	                
	            	return false;
	            }
	        }
        });
        
        // Reset on every create, so only the launch paths below can set them.
        returnToMain = false;
        finishOnPause = false;
                
    	if (savedInstanceState == null) {
    		articleId = null;
    	} else {
    		// A saved "_id" restores the previous article.
    		articleId = (Long) savedInstanceState.getSerializable("_id");
    	}
    	
    	fromPush = false;
    	
        Intent intent = getIntent();
        
        if (intent != null)
        if (intent.hasExtra("gno")) {
        	String gnoStr = intent.getStringExtra("gno");
            String msgStr = intent.getStringExtra("msg");
        	
        	if(gnoStr != null) {
	            // A push id replaces any restored id. The id and message are kept in preferences
	            // as the last push, using the pref loaded above.
	            articleId = Long.parseLong(gnoStr);
	            
				SharedPreferences.Editor edit;
				edit = pref.edit();
				edit.putString("lastPushNo", gnoStr);
				edit.putString("lastPushMsg", msgStr);
	    		edit.commit();
	    		
                returnToMain = true;
                fromPush = true;
                
                backButton.setVisibility(View.INVISIBLE);
    			homeButton.setVisibility(View.VISIBLE);
    			
    			// Setting the width to 0 as well as INVISIBLE removes the back button's space from
    			// the header, so the home button takes its place.
    			ViewGroup.LayoutParams params = backButton.getLayoutParams();
    	        params.width = 0;
    	        backButton.setLayoutParams(params);
        	}
        }
        
        // Runs only for launches without a push. The "_id" extra is read only when no id was
        // restored, and the "widget" extra turns on finishOnPause.
        if (fromPush == false) {
        	if (articleId == null) {
            	Bundle extras = getIntent().getExtras();
                if (extras != null) {
                	if (extras.containsKey("_id")) {
                		articleId = extras.getLong("_id");
                	}
                	
                	//widget handle                    
                	if (extras.containsKey("widget")) {                        
                        backButton.setVisibility(View.GONE);
            			homeButton.setVisibility(View.VISIBLE);
            			finishOnPause = true;               			
                    }  

                }
            }
        	
        	if (articleId != null) {    		
        		// indexOf gives -1 when the id is not in the list. For example, with noteIds [10,
        		// 20, 30] and articleId 20 the index is 1.
        		AppState.currentIndex = AppState.noteIds.indexOf(articleId);
    		}
			
	        /* 이전화면에서 이화면으로 넘어온 strings. */
	        if (getIntent().getData() != null)
	        {
	            // A data URI overrides any earlier id and sets returnToMain. currentIndex was
	            // already computed above, so it reflects the id known before the URI was read.
	            Uri uri = getIntent().getData();   /* 데이터 얻기  */
	        	
	        	Long newArticleIdLong = null;

	            if(uri != null) {
	            	// A missing or non-numeric "r" leaves it null, which gives -1 below.
	            	try {
	            		newArticleIdLong = Long.valueOf(Long.parseLong(uri.getQueryParameter("r")));
	            	} catch (NumberFormatException e) {
	            		newArticleIdLong = null;
	            	}
	            }

	            if(newArticleIdLong != null) {
	            	articleId = Long.parseLong(uri.getQueryParameter("r"));
	            }
	            else{
	            	// -1 is neither null nor 0, so it passes the check below; if no row has that
	            	// id, showArticle takes its update-dialog branch.
	            	articleId = Long.parseLong("-1");
	            } 	       	
	            
                backButton.setVisibility(View.INVISIBLE);
    			homeButton.setVisibility(View.VISIBLE);
    			returnToMain = true;
    			
    			ViewGroup.LayoutParams params = backButton.getLayoutParams();
    	        params.width = 0;
    	        backButton.setLayoutParams(params);
	        }
	        
			// finish() does not end onCreate: showArticle below still runs, and with a null id it
			// only resets the views.
			if (articleId == null || articleId == 0) {
				try {
					Intent mainIntent = new Intent(GnwdView.this, GnwdMain.class);
					
					startActivity(mainIntent);
		        }
		        catch (ActivityNotFoundException e){
		        } 
				
				finish();
			}
        }
        
		showArticle(1);
        
        if (sourceLink == null) {
			bookDetailButton.setVisibility(View.GONE);
		}
		else {
			bookDetailButton.setVisibility(View.VISIBLE);
		}
        
        // Same value as the one showArticle built, written again here after every launch path.
        shareUrl = "https://share.example/"+articleId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // The numeric ids (1–4, 7–10) are the keys matched in onMenuItemSelected. Items appear in
        // the order added here, not in id order.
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
    public void onDestroy() {
    	// Releases the ad before the lists are cleared and the cache directories deleted. Any
    	// failure while clearing the cache is swallowed, so super.onDestroy() still runs.
    	if (nativeAd != null) {
			nativeAd.destroy();
		}
    	
        listItems.clear();
        searchItems.clear();
        
        try {
	    	clearCacheFiles();	 
        }
	    catch (Exception e) {
	    
	    }
	    
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        try 
        {
            // Each known id starts its screen and finishes this one. Search opens with kind "0"
            // and an empty query. An ActivityNotFoundException skips finish() and falls through to
            // the superclass.
            switch (item.getItemId())
            {
                case 1:
                	{
        				Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
        				intent.putExtra("search_kind", "0" );
        				intent.putExtra("search_str", "");      
        				
        				startActivity(intent);

        				finish();
        	        }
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
        }
        catch (ActivityNotFoundException e) {
        }
        
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Only intents with a non-null "gno" extra are handled; any other intent is dropped
        // without calling super.
        if (intent == null) {
            return;
        }
        
        if (intent.hasExtra("gno")) {
        	String gnoStr = intent.getStringExtra("gno");
        	
        	if(gnoStr == null) {
        		return;
        	}
        	
            // getIntent() still returns the first intent, since setIntent is not called. Unlike
            // onCreate, a new push changes neither returnToMain, the buttons nor
            // AppState.currentIndex.
            articleId = Long.parseLong(gnoStr);
            // Stored as the last push, as in onCreate, before showArticle reloads the screen and
            // the book button is updated from the new sourceLink.
            String msgStr = intent.getStringExtra("msg");
            
			final android.content.SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
			SharedPreferences.Editor edit;
        	edit = pref.edit();
        	edit.putString("lastPushNo", gnoStr);
        	edit.putString("lastPushMsg", msgStr);
    		edit.commit();

            showArticle(1);
            
            if (sourceLink == null) {
    			bookDetailButton.setVisibility(View.GONE);
    		}
    		else {
    			bookDetailButton.setVisibility(View.VISIBLE);
    		}
            
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	AppState.screenState = 1;
    	
    	// Only widget launches set this, so leaving a screen opened from the widget closes it,
    	// while every other launch stays in the back stack.
    	if (finishOnPause) finish();
    }
   
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Set on every resume, so the body and search fields do not open the soft keyboard when
    	// the screen returns to the front.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
