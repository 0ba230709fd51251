/*
 * Shows one post fetched as JSON from the server by id, with previous and next navigation, five
 * bookmark slots, a native ad and a share chooser. The id moves through the goodTid field and the
 * "Goodtid" int in the "myPref" preferences. onCreate and onNewIntent take it from a data URI's
 * "n" parameter, an "_id" extra or saved state and store it, and loadPost reads it back before
 * PostLoadTask sends it with navMode. When a post arrives, PostLoadTask fills the fields and
 * views, writes the returned post_id back to "Goodtid" and starts BackgroundImageTask for the
 * background image. Bookmarks are GoodFavNo/GoodFavNm preference pairs for slots 0 to 4, loaded
 * into two static lists.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdGoodDetail extends Activity {

	private TextView textPostTitle;
	private TextView textPostDesc;			
	private Button btnGoodDetail;			
	private Button btnFavorPopup;
	private TextView textPostEtc1;			
	private TextView textPostEtc2;
	private RelativeLayout backLayout;
	private TalkAdapter talkAdapter;
	private Button btnBlog;
	private Button btnClose;
	private TextView textHeadTitle;	      	           
	private ScrollView scrollBody;
	private ImageView ivImage; 
	private String postUrl;
	private String imgPath;
	private String postTitle;
	private String postDesc;
	private String postDate;
	private String postEtc1; 
	private String postEtc2;
	private int postId;
	private int postGubun;	      	           
	/**
	 * postPosition, postSource and favorMemo are only copied to and from the saved-state bundle by
	 * saveState and restoreState; nothing else here reads or sets them.
	 */
	private int postPosition;
	private int postSource;	
	private String favorMemo;    	
    /**
     * Bookmark ids and titles stay index-aligned: entry i in both lists comes from GoodFavNo i and
     * GoodFavNm i, and an id of 0 marks an empty slot. Being static, the lists are shared by every
     * instance, so loadFavorites rebuilds them before each use.
     */
    private static ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
    private static ArrayList<String> favoriteTitles = new ArrayList<String>();
    /**
     * Id sent to the server as "tid"; null means none chosen yet. It is a Long, but it goes into
     * preferences as an int through intValue.
     */
    private Long goodTid;
	/**
	 * Sent as "tgn": 0 asks for goodTid's own post, while the previous and next buttons set 1 and
	 * 2.
	 */
	private int navMode = 0;
	/**
	 * Set to true only when onCreate finds a data URI; then the back key, the back button and the
	 * close button open the GnwdGood list before finishing.
	 */
	private boolean returnToList = false;	
	/**
	 * Appended after the tags in shared text; onShareClick sets it to postUrl just before
	 * shareGood, which blanks it when postUrl is empty or "null".
	 */
	private String shareUrl;
	private ClipboardManager clipboard;	
	private UnifiedNativeAd nativeAd;

	/**
	 * Deletes children depth-first and returns false at the first child that fails, leaving the
	 * remaining children in place; otherwise the file, or the directory once emptied, is deleted
	 * last and its result returned.
	 */
	public static boolean deleteRecursive(File fileOrDir) {  				// 디렉토리 삭제

		if (fileOrDir != null && fileOrDir.isDirectory()) {
			String[] children = fileOrDir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(fileOrDir, children[i]));
				if (!success) {
					return false;
				}
			}		            
		}

		// A directory can only be deleted once it is empty, which is why the loop above runs
		// first.
		return fileOrDir.delete();
	}
	
	/**
	 * Rebuilds both static lists with exactly five entries. Slots never written before get id 0
	 * and the title "미입력" in preferences too, so later code can index slots 0 to 4 without
	 * checking sizes.
	 */
	private void loadFavorites() {
		SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		favoriteIds.clear();
	    favoriteTitles.clear();
		
		for (int i = 0; i < 5; i++) {
			if (!pref.contains("GoodFavNo" + String.valueOf(i))) {
				edit.putInt("GoodFavNo" + String.valueOf(i), 0);
				edit.putString("GoodFavNm" + String.valueOf(i), "미입력");
				favoriteIds.add(0);
			    favoriteTitles.add("미입력");
			} else {
				favoriteIds.add(Integer.valueOf(pref.getInt("GoodFavNo" + String.valueOf(i), 0)));
		        favoriteTitles.add(pref.getString("GoodFavNm" + String.valueOf(i), "미입력"));				
			}		
		}
		
		// Commits so that default slots written above exist the next time preferences are read.
		edit.commit();					    	
	}	
	
	/**
	 * Reads the id from "Goodtid" instead of using the field, so every caller stores the id first;
	 * a missing key gives 1. Long.valueOf never returns null, so the task is always started.
	 */
	private void loadPost() {
		
		SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
		goodTid = Long.valueOf(pref.getInt("Goodtid", 1));
		
		//goodTid에 따라서 result를 가져온다.
		if (goodTid != null) {
			PostLoadTask postLoadTask = new PostLoadTask();  
	        postLoadTask.execute();   
		}	  
	}	
	
	/**
	 * Binds each asset of a loaded native ad to its child view in the inflated ad layout and hides
	 * views whose asset is missing. setNativeAd is called last, after every view is filled.
	 */
	private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
	    
	    MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
	    adView.setMediaView(mediaView);
	    // Caps every image the media view adds at 240 dp converted to pixels with rounding:
	    // density 2.0 gives (int)(480 + 0.5) = 480 px, and density 1.5 gives (int)(360.5) = 360
	    // px.
	    mediaView
	        .setOnHierarchyChangeListener(
	            new ViewGroup.OnHierarchyChangeListener() {
	              @Override
	              public void onChildViewAdded(View parent, View child) {
	                if (child instanceof ImageView) {
	                  ImageView imageView = (ImageView) child;
	                  imageView.setAdjustViewBounds(true);
	                  imageView.setMaxHeight(
	                      (int)
	                          (parent.getContext().getResources().getDisplayMetrics().density * 240
	                              + 0.5f));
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

	    // Zero-width spaces let the text wrap after any character.
	    String title = nativeAd.getHeadline();
        String strTitle = title.replaceAll(".(?!$)", "$0"+"\u200B"); 
	    ((TextView) adView.getHeadlineView()).setText(strTitle);
	    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

	    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

	    // These assets aren't guaranteed to be in every NativeAd, so it's important to
	    // check before trying to display them.
	    if (nativeAd.getBody() == null) {
	      // A missing body or call-to-action becomes INVISIBLE and keeps its space, whereas a
	      // missing icon or advertiser becomes GONE and collapses.
	      adView.getBodyView().setVisibility(View.INVISIBLE);
	    } else {
	      adView.getBodyView().setVisibility(View.VISIBLE);
	      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
	      
	      String body = nativeAd.getBody();
	      // The wrapped version replaces the plain body text set just above, so only this one is
	      // shown.
	      String strBody = body.replaceAll(".(?!$)", "$0"+"\u200B"); 
	      
	      ((TextView) adView.getBodyView()).setText(strBody);
	      ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
	    }

	    if (nativeAd.getCallToAction() == null) {
	      adView.getCallToActionView().setVisibility(View.INVISIBLE);
	    } else {
	      adView.getCallToActionView().setVisibility(View.VISIBLE);
	      ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
	    }

	    nativeAd.getMediaContent();

	    if (nativeAd.getIcon() == null) {
	      adView.getIconView().setVisibility(View.GONE);
	    } else {
	      ((ImageView) adView.getIconView()).setImageDrawable(
	          nativeAd.getIcon().getDrawable());
	      adView.getIconView().setVisibility(View.VISIBLE);
	    }

	    // The price view is hidden for every ad, whatever price the ad carries.
	    adView.getPriceView().setVisibility(View.GONE);

	    if (nativeAd.getStarRating() == null) {
	      adView.getStarRatingView().setVisibility(View.INVISIBLE);
	    } else {
	      ((RatingBar) adView.getStarRatingView())
	          .setRating(nativeAd.getStarRating().floatValue());
	          adView.getStarRatingView().setVisibility(View.VISIBLE);
	    }

	    if (nativeAd.getAdvertiser() == null) {
	      adView.getAdvertiserView().setVisibility(View.GONE);
	    } else {
	      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
	      adView.getAdvertiserView().setVisibility(View.VISIBLE);
	    }

	    // This method tells the Google Mobile Ads SDK that you have finished populating your
	    // native ad view with this native ad.
	    adView.setNativeAd(nativeAd);
	  }	
	
	/**
	 * Requests one native ad. When it loads, any earlier ad is destroyed, the new one is kept in
	 * nativeAd so onDestroy can release it, and a freshly inflated ad layout replaces whatever
	 * frameAdsHolder held.
	 */
	private void loadAd() {
	    
	    AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
	      // OnLoadedListener implementation.
	      @Override
	      public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
	        // If this callback occurs after the activity is destroyed, you must call
	        // destroy and return or you may get a memory leak.
	        boolean isDestroyed = false;
	        // isDestroyed exists only from API 17, so on older versions the check is skipped and
	        // the activity counts as alive.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
	          isDestroyed = isDestroyed();
	        }
	        if (isDestroyed) {
	          ad.destroy();
	          return;
	        }
	        // You must call destroy on old advertisements when you are done with them,
	        // otherwise you will have a memory leak.
	        if (nativeAd != null) {
	          nativeAd.destroy();
	        }
	        nativeAd = ad;
	        FrameLayout frameLayout =
	            (FrameLayout) findViewById(R.id.frameAdsHolder);
	        UnifiedNativeAdView adView =
	            (UnifiedNativeAdView) getLayoutInflater()
	                .inflate(R.layout.ad_unified_home, null);
	        populateNativeAdView(ad, adView);
	        frameLayout.removeAllViews();
	        frameLayout.addView(adView);
	      }

	    });		    
	    
	    
	    // Video ads start muted.
	    VideoOptions videoOptions =
	        new VideoOptions.Builder().setStartMuted(true).build();
	    NativeAdOptions adOptions = new NativeAdOptions.Builder()
	        .setVideoOptions(videoOptions)
	        .build();

	    builder.withNativeAdOptions(adOptions);

	    // A failed load leaves frameAdsHolder as it was, and no retry is made.
	    builder.withAdListener(new com.google.android.gms.ads.AdListener() {
	      @Override
	      public void onAdFailedToLoad(LoadAdError adError) {
	        // Load failures are ignored.
	      }
	    });

	    AdLoader adLoader = builder.build();

	    adLoader.loadAd(new AdRequest.Builder().build());
	}		
	
	/**
	 * Inflates the custom toast layout, puts str in its text view and shows it briefly in the
	 * screen centre.
	 */
	private void showToast(String str) {				    	    
		LayoutInflater inflater = getLayoutInflater();  
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);  
		text.setText(str);
		Toast toast = new Toast(getApplicationContext()); 
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}   
	
	/**
	 * Deletes the app cache directory together with everything in it. Any exception is swallowed,
	 * and onPause and onResume both call this.
	 */
	public static void clearCache(Context context) {
	    try {
	  	  File dir = context.getCacheDir(); 
	  	  if (dir != null && dir.isDirectory()) {   		   
	  	      deleteRecursive(dir);      
	  	  } 
	    } catch (Exception e) {   }
	}
	
	/**
	 * Builds a chooser around an empty mailto SENDTO intent and offers one explicit ACTION_SEND
	 * intent per app that handles text/plain, each with text shaped for that app. Package names
	 * are matched by substring in the order of the if chain, so the first match wins: a package
	 * containing both "android.talk" and "note" takes the "android.talk" branch.
	 */
	public void shareGood() {					    		
		
	    String newLine = System.getProperty("line.separator"); 
	    
		// Otherwise shareUrl keeps the postUrl set by onShareClick, so the post link follows the
		// app tag.
		if (postUrl == null || postUrl.isEmpty() || postUrl.equals(("null"))) {
	    	shareUrl = "";
	    }		    	    
	    
	    // The link is built from postId, the post on screen.
	    String linktext = "https://app-server.example/gd/" + String.valueOf(postId);	    

	    getResources();
	    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));    
	    
	    PackageManager pm = getPackageManager();
	    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");	    	    
	    // The mailto intent is the chooser's main target; every other app comes in through
	    // EXTRA_INITIAL_INTENTS below.
	    Intent openInChooser = Intent.createChooser(emailIntent, "글 공유하기");
	    List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);	    
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        

		String title = postTitle;
		String body;												
		
	    for (int i = 0; i < resInfo.size(); i++) {			
	        // 안드로이드에서 제공하는 정보 얻어오기            
	        ResolveInfo ri = resInfo.get(i);
	        String packageName = ri.activityInfo.packageName;
	        
	        body = postDesc;	        
	        
			// Apps whose package contains "android.email" are not added to the list. Their package
			// is set on emailIntent instead, so with several such apps the last one found wins.
			if (packageName.contains("android.email")) {				
				emailIntent.setPackage(packageName);								
			} else {
				// 인텐트 생성 및 데이터 넣기	            
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);	
				intent.setType("text/plain");
				  		  		
				// Twitter gets the title and a blank line, then the body, tags and links on a
				// single line joined by spaces.
				if (packageName.indexOf("twitter") > -1) {      
					intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine + 
							 body + " " + "#좋은소식 " + linktext + " " + "#톡톡힐링 " + shareUrl);
				} else if (packageName.indexOf("facebook") > -1) {
					// This branch puts no text on intent. The text goes to the clipboard while
					// the chooser is being built, before any target is picked, and the intent is
					// still added to the list.
					clipboard = (ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
					if (clipboard != null) {			            	 
		                 clipboard.setText(body + newLine + newLine + "#좋은소식 " + newLine + linktext + newLine + "#톡톡힐링 " + shareUrl);
		            }					                                          											
				} else if (packageName.indexOf("mms") > -1) {
				    intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine +
					         body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
					         "#톡톡힐링 " + shareUrl);                        
				} else if (packageName.indexOf("android.gm") > -1) {                            // Gmail
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
				    		   "#톡톡힐링 " + shareUrl);
				    intent.setType("message/rfc822");
				} else if (packageName.indexOf("kakao.talk") > -1) {                            // 카카오톡                     
					intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine + 
								 body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
								 "#톡톡힐링 " + shareUrl);                                              
				} else if (packageName.indexOf("kakao.story") > -1) {                                   // 카카오 스토리						    						
			        intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine +
				         body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
				         "#톡톡힐링 " + shareUrl);                        				    		   									           						  
				} else if (packageName.indexOf("nhn.android.band") > -1) {                              // 밴드                             
					intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine + 
								 body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
								 "#톡톡힐링 " + shareUrl);                                                                         
				} else if (packageName.indexOf("naver.line.android") > -1) {									// 라인
					intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine + 
							 body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
							 "#톡톡힐링 " + shareUrl);                                              
					} else if (packageName.indexOf("android.keep") > -1) {                              // 구글 킵
						// Keep, Drive, Dropbox and Box also get the title as subject and the body
						// with tags as text, like Gmail but with type text/plain.
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						intent.putExtra(Intent.EXTRA_TEXT, body + newLine + newLine + "#좋은소식 " + linktext + newLine + "#톡톡힐링 " + shareUrl);           
					} else if (packageName.indexOf("android.navermemo") > -1) {                        // 네이버 메모
						intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine +
	                                 body +  newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
	                                 "#톡톡힐링 " + shareUrl);                                     
					} else if (packageName.indexOf("android.apps.plus") > -1) {                        // 구글 플러스   
						intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine + 
				        		   body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
				        		   "#톡톡힐링 " + shareUrl);                                                                    
					}	else if (packageName.indexOf("android.apps.docs") > -1) {                          // Google Drive
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						intent.putExtra(Intent.EXTRA_TEXT, body + newLine + newLine + "#좋은소식 " + linktext + newLine + "#톡톡힐링 " + shareUrl);
					} else if (packageName.indexOf("android.talk") > -1) {                          // 네이버 TALK                                                                
	                    intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine +
	                             body +  newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
	                             "#톡톡힐링 " + shareUrl);                                     
	                } else if (packageName.indexOf("dropbox.android") > -1) {                          // Dropbox
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						intent.putExtra(Intent.EXTRA_TEXT, body + newLine + newLine + "#좋은소식 " + linktext + newLine + "#톡톡힐링 " + shareUrl);
					} else if (packageName.indexOf("box.android") > -1) {                          // Box
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
						intent.putExtra(Intent.EXTRA_TEXT, body + newLine + newLine + "#좋은소식 " + linktext + newLine + "#톡톡힐링 " + shareUrl);
					} else if (packageName.indexOf("note") > -1) {                          // Note
	                    intent.putExtra(Intent.EXTRA_TEXT, title + newLine  + newLine +
						         body + newLine + newLine  + "#좋은소식 " + linktext + newLine +                                             
						         "#톡톡힐링 " + shareUrl);                        
	                } else if (packageName.indexOf("katalkims") > -1) {                          // 카카오 전송
	                	// This branch sends only the title and body, without tags or links.
	                	intent.putExtra(Intent.EXTRA_TEXT, title + newLine  + newLine +
						         body);                        
	                } else {
						// Any other app gets the same title, body, tags and links layout as the
						// messaging apps.
						intent.putExtra(Intent.EXTRA_TEXT, title + newLine + newLine +
					                         body + newLine + newLine + "#좋은소식 " + linktext + newLine +                                             
					                         "#톡톡힐링 " + shareUrl);						                     
				}
                                       				
			   // The app's own label and icon make each entry look like a normal chooser target.
			   LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon);			   				
			   intentList.add(labeledIntent);
		}
	}
        
	try{
        // Entries from intentList are shown beside the mailto target; if no app can handle the
        // chooser, the exception is ignored and nothing opens.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        startActivity(openInChooser);
    } catch (android.content.ActivityNotFoundException exception) {}
	}
	 
	
	/**
	 * Downloads the background image off the main thread, sets it on backLayout or falls back to
	 * R.drawable.backmain, and stores the address used under "GoodBackimg".
	 */
	private class BackgroundImageTask extends AsyncTask<String, Void, Drawable> {

		private String sourceName;
		private String imageUrl;

		public BackgroundImageTask(String imageurl, String imagefile) {
			this.imageUrl = imageurl;
			this.sourceName = imagefile;
		}

		/**
		 * Returns whatever URL.getContent yields for the address; doInBackground treats it as an
		 * InputStream.
		 */
		private Object fetch(String address) throws IOException {
			URL url = new URL(address);
			return url.getContent();
		}

		@Override
		protected Drawable doInBackground(String... arg0) {
			try {
				Object content = fetch(imageUrl);
				// sourceName is only the name Drawable.createFromStream gives the drawable; the
				// bytes come from the stream.
				Drawable d = Drawable.createFromStream((InputStream) content, sourceName);
				((InputStream) content).close();
				return d;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			super.onPostExecute(drawable);			
			
			if (drawable == null) {			
				backLayout.setBackgroundResource(R.drawable.backmain);				
			} else {				
				backLayout.setBackgroundDrawable(drawable);							
			}
			
			SharedPreferences pref = GnwdGoodDetail.this.getSharedPreferences("myPref", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();

			// 배경 이미지가 없다면?
			String strBackImg;

			// Without a drawable, the stored value is a fixed default image address instead of the
			// one that failed.
			if (drawable == null) {				
				strBackImg = "https://app-server.example/img/good_back.jpg";
			} else {				
				strBackImg = imageUrl;
			}

			edit.putString("GoodBackimg", strBackImg);
			edit.commit();					      
		}

	}
	
	/**
	 * Fetches one post for goodTid and navMode. The fields and the views keep the post on screen
	 * until a non-empty result arrives.
	 */
	private class PostLoadTask extends AsyncTask<String, String, JSONObject> {        
		
		@Override
		protected JSONObject doInBackground(String... arg0) {
			
			JsonHttpClient httpClient = new JsonHttpClient();
			
			HashMap<String, String> talkParams = new HashMap<>();
			talkParams.put("tid", String.valueOf(goodTid));
			talkParams.put("tgn", String.valueOf(navMode));
											
			return httpClient.request("https://app-server.example/calgrp/gtalkgoodone.php", "GET", talkParams);
			
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
			
			try {
				if(result != null) {
					
			        // A missing "talktgeul" key throws JSONException before anything changes and
			        // is caught below.
			        JSONArray posts = result.getJSONArray("talktgeul");							        

					// An empty array leaves the views and the fields untouched.
					if( posts.length() > 0) {
						// Only the first element is used, even if the server returns several.
						JSONObject post = posts.getJSONObject(0);																
						// The fields are blanked before parsing. If a later key is missing,
						// JSONException stops here with the fields partly filled and the views
						// still showing the previous post.
						postUrl = ""; imgPath = ""; postTitle = ""; postDesc = ""; postDate = ""; postEtc1 = ""; postEtc2 = "";
						
						postId = post.getInt("post_id");
						
						//Goodtid를 저장
						SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						// Storing the returned post_id makes later previous and next requests
						// start from the post now shown, not from the id that was requested.
						edit.putInt("Goodtid", postId);	
						edit.commit();	
				
						postGubun = post.getInt("gubun");
						postUrl = post.getString("post_url");
						imgPath = post.getString("img_path");					
						postTitle = post.getString("post_title");						
				        postDesc = post.getString("post_desc");						    					    			    			    			    
				        postDate = post.getString("post_date");
				        postEtc1 = post.getString("post_etc1");
				        postEtc2 = post.getString("post_etc2");
				        
						textHeadTitle.setText(postTitle);
						
						textPostTitle.setText(postTitle);
						textPostDesc.setText(postDesc);
						textPostEtc1.setText(postEtc1);
						textPostEtc2.setText(postEtc2);
						
						// A JSON null reads through getString as the text "null", so empty, null
						// and "null" all hide the row.
						if (postEtc1 == null || postEtc1.isEmpty() || postEtc1.equals(("null"))) {
							textPostEtc1.setVisibility(View.GONE);
						} else {
							textPostEtc1.setVisibility(View.VISIBLE);
						}
						
						if (postEtc2 == null || postEtc2.isEmpty() || postEtc2.equals(("null"))) {
							textPostEtc2.setVisibility(View.GONE);
						} else {
							textPostEtc2.setVisibility(View.VISIBLE);
						}
				 
						// Without a post link, both link buttons are hidden.
						if (postUrl == null || postUrl.isEmpty() || postUrl.equals(("null"))) {
							btnGoodDetail.setVisibility(View.GONE);
							btnBlog.setVisibility(View.GONE);
						} else {
							btnGoodDetail.setVisibility(View.VISIBLE);
							btnBlog.setVisibility(View.VISIBLE);
						}
						
						// The post id prefixes the close label, so id 42 shows "42. 닫기".
						btnClose.setText(String.valueOf(postId) + ". " + "닫기");
						
						// imgPath comes from getString and is never null here. An empty value
						// makes new URL throw, and the background falls back to backmain.
						if (imgPath != null) {
							new BackgroundImageTask(imgPath, "backimgfilegd2").execute();														
						}
						
						// A new post is shown from its top, not at the scroll position of the
						// previous one.
						scrollBody.fullScroll(ScrollView.FOCUS_UP);	 					
					}      								
				}												
				
			} catch (JSONException e) {
				e.printStackTrace();
			}		  			  						  			  										    							    	            
		}
	}	
	
	/**
	 * Copies the values written by saveState back into the fields; a key absent from the bundle
	 * gives 0 or null.
	 */
	public void restoreState(Bundle map) {

		postSource = map.getInt("postSource");
		postPosition = map.getInt("postPosition");
		postId = map.getInt("postId");
		postUrl = map.getString("postUrl");
		postGubun = map.getInt("postGubun");
		postTitle = map.getString("postTitle");
		favorMemo = map.getString("favorMemo");		
		postDesc = map.getString("postDesc");			
		postDate = map.getString("postDate");
		imgPath = map.getString("postImgPath");		
		postEtc1 = map.getString("postEtc1");	
		postEtc2 = map.getString("postEtc2");				
	}  	  	  
	
	/**
	 * Packs the post fields under the keys restoreState reads back; onSaveInstanceState stores
	 * this bundle as "GoodKey".
	 */
	public Bundle saveState() {
		
		Bundle map = new Bundle();
		
		map.putInt("postSource", postSource);
		map.putInt("postPosition", postPosition);
		map.putInt("postId", postId);
		map.putString("postUrl", postUrl);
		map.putInt("postGubun", postGubun);
		map.putString("postTitle", postTitle);
		map.putString("favorMemo", favorMemo);
		map.putString("postDesc", postDesc);		
		map.putString("postDate", postDate);
		map.putString("postImgPath", imgPath);
		map.putString("postEtc1", postEtc1);
		map.putString("postEtc2", postEtc2);		
			                 
		return map;
	} 	  
	
    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, a GnwdGood already on top of the task gets the intent instead
     * of a new copy being started.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	if (returnToList) {
    		try {
    			Intent intent = new Intent(GnwdGoodDetail.this, GnwdGood.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		startActivity(intent);                    			
    	  	} catch (android.content.ActivityNotFoundException exception) {}
    	}
    	
        finish();
    }	  	  

	/**
	 * Sets the layout, requests the ad, finds the views and wires the buttons, then sets default
	 * post fields. It then resolves goodTid from saved state, the "_id" extra or a data URI,
	 * stores it, and calls loadPost last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gnwd_good_detail);							
		loadAd();
		
		talkAdapter = new TalkAdapter(this);
		talkAdapter.applyPendingUpdates();
		
		textHeadTitle = (TextView)findViewById(R.id.textHeadTitle);
		textPostTitle = (TextView)findViewById(R.id.textPostTitle);
		textPostDesc = (TextView)findViewById(R.id.textPostDesc);	
		textPostEtc1 = (TextView)findViewById(R.id.textPostEtc1);
		textPostEtc2 = (TextView)findViewById(R.id.textPostEtc2);		
		ivImage = (ImageView)findViewById(R.id.ivImage);		
		scrollBody = (ScrollView)findViewById(R.id.Scrollbody);	
		
		// Unlike btnGoList, the back and close buttons start GnwdGood without
		// FLAG_ACTIVITY_SINGLE_TOP, and only when returnToList is set.
		Button btnBack = (Button)findViewById(R.id.backButton);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (returnToList) {
			    	try {
			    		Intent intent = new Intent(GnwdGoodDetail.this, GnwdGood.class);
			    		startActivity(intent);                    			
					} catch (android.content.ActivityNotFoundException exception) {}
		    	}
		    	
				finish();
			}
		});
		
		Button btnGoList = (Button)findViewById(R.id.btnGoList);
		btnGoList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {	        		        		
	    			Intent intent = new Intent(GnwdGoodDetail.this, GnwdGood.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			startActivity(intent);                    			
	          	} catch (android.content.ActivityNotFoundException exception) {}
				finish();
			}
		});
		
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (returnToList) {
			    	try {
			    		Intent intent = new Intent(GnwdGoodDetail.this, GnwdGood.class);
			    		startActivity(intent);                    			
					} catch (android.content.ActivityNotFoundException exception) {}
		    	}
		    	
				finish();
			}
		});
		
		btnGoodDetail = (Button)findViewById(R.id.btnGoodDetail);
		btnGoodDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {										
                    String fullUrl = postUrl; 
                    
                	Intent intent = new Intent(Intent.ACTION_VIEW);  
                	intent.setData(Uri.parse(fullUrl));                        		
                    startActivity(intent);						    					    
				} catch (android.content.ActivityNotFoundException exception) {}
			}
		});
		
		btnFavorPopup = (Button)findViewById(R.id.btnFavorpop);
		btnFavorPopup.setOnClickListener(new View.OnClickListener(){	        		
	        public void onClick(View v) {	        		
	        	
	        	loadFavorites();
	        	
	        	PopupMenu popup = new PopupMenu(GnwdGoodDetail.this, btnFavorPopup); 
	        	
	        	MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.good_popup_menu, popup.getMenu());
                popup.getMenu().clear();

                // The list counts as empty when slot 0 is 0, since btnFavor always inserts at slot
                // 0 and pushes older entries down.
                if (favoriteIds.size() == 0 || favoriteIds.get(0) == 0) {
                	popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "즐겨찾기 글이 없습니다."); 
                } else {
                	// Items are listed up to the first empty slot, and each item id is its slot
                	// index, so a selection maps straight back to favoriteIds.
                	for (int i = 0; i < favoriteIds.size(); i++) {
                		if (favoriteIds.get(i) == 0) {
                			break;
                		}
                		popup.getMenu().add(Menu.NONE, i, i, favoriteTitles.get(i)); 
                	}
                }
	        		               
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                    	
                    	// The item added for an empty list does nothing here, because slot 0 is 0.
                    	if (favoriteIds.size() > 0) {
                    		if (favoriteIds.get(0) > 0) {	
        	                	int nIndex = item.getItemId();	
        	                	
        	                	// navMode 0 makes the server return the chosen post itself. The id
        	                	// is also stored so that later previous and next presses start
        	                	// from it.
        	                	navMode = 0;
        	                	goodTid = Long.valueOf(favoriteIds.get(nIndex));
                   			                	
        	                	//goodTid를 저장
        						SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                				SharedPreferences.Editor edit = pref.edit();
                				edit.putInt("Goodtid", goodTid.intValue());	
                				edit.commit();	
        						  
        	                	PostLoadTask postLoadTask = new PostLoadTask();  
        	                	postLoadTask.execute();                       
                        	}
                    	}
                    	
                    	return true;			                   
                    }
                });
                
                popup.show();	        		
	        }        		        		
		 });  
		
		Button btnFavor = (Button)findViewById(R.id.btnFavor);
		btnFavor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				loadFavorites();
				
				// Takes the first slot that holds this post, is empty, or is the last one, removes
				// it and inserts this post at the top. [7,3,0,0,0] with post 3 gives [3,7,0,0,0],
				// and a full [1,2,3,4,5] with post 9 gives [9,1,2,3,4]. Both lists always end with
				// five entries.
				for (int i = 0; i < 5; i++) {	
					if (favoriteIds.get(i) == postId || favoriteIds.get(i) == 0 || i == 4) {		// 현재 글이 즐겨찾기가 아닌 경우 기존 저장글 중 맨 아래 삭제
						
							favoriteIds.remove(i);
							favoriteIds.add(0, postId);	
							  
							favoriteTitles.remove(i);
							// The title comes from the on-screen text view, not from the postTitle
							// field.
							favoriteTitles.add(0, textPostTitle.getText().toString());
							  
							  break;						
					}
				}
				
			    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);               	
				SharedPreferences.Editor prefedit = pref.edit();	
							
				// Writes all five slots back, so shifted entries overwrite their old positions.
				for (int j= 0; j < 5; j++) {						
					prefedit.putInt("GoodFavNo" + String.valueOf(j), favoriteIds.get(j));
					prefedit.putString("GoodFavNm" + String.valueOf(j), favoriteTitles.get(j));
				}
									
				prefedit.commit();  
				showToast("책갈피에 저장하였습니다.");				
			}
		});
		
		Button btnPrevConts = (Button)findViewById(R.id.btnPrevConts);
		btnPrevConts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// navMode 1 or 2 is sent as "tgn" along with the last stored id, and the server
				// chooses the neighbouring post. navMode keeps this value for later loads until a
				// favorite pick or a new intent resets it to 0.
				navMode = 1;
				
        		SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        		// Reads the last stored post_id rather than the field, so the step starts from the
        		// post on screen.
        		goodTid = Long.valueOf(pref.getInt("Goodtid", 1));
				
				new PostLoadTask().execute();
				
			}
		});
		
		Button btnNextConts = (Button)findViewById(R.id.btnNextConts);
		btnNextConts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navMode = 2;
				
        		SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        		// Same as the previous button but with navMode 2, starting from the stored
        		// post_id.
        		goodTid = Long.valueOf(pref.getInt("Goodtid", 1));
				
				new PostLoadTask().execute();
				
			}
		});
		
		btnBlog = (Button)findViewById(R.id.btn_main_top_blog);
		btnBlog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// An empty postUrl still parses. If no app handles the view intent, the
					// exception is ignored, although the button is hidden whenever postUrl is
					// empty.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));  							
				    startActivity(intent);  								
				  } catch (android.content.ActivityNotFoundException exception) {}
			}
		});
		
		Button btnShare = (Button)findViewById(R.id.btn_main_top_share);		
			btnShare.setOnClickListener(new View.OnClickListener() {	    
				public void onClick(View v) {
					onShareClick(v);
				}		
		});		                 
		
		// Defaults shown until the first fetch succeeds; restoreState below may overwrite them.
		postId = 1;
        postUrl = "https://blog.example/app-blog";
        imgPath = "http://image-cdn.example/profile/app-icon512.png?type=w161";
        postGubun = 1;
        postTitle = "";
        postDesc = "";
        postDate = "";
        postEtc1 = "";
        postEtc2 = "";
        
		if (savedInstanceState == null) {
			goodTid = null;
    	} else {
    		// onSaveInstanceState never puts "_id", so after recreation this gives null and the
    		// "_id" extra from the launching intent is read again.
    		goodTid = (Long) savedInstanceState.getSerializable("_id");
    	}
		
    	if (goodTid == null) {
			Bundle extras = getIntent().getExtras();
			 
			if (extras != null && extras.containsKey("_id")) {
				goodTid = extras.getLong("_id");
				// A first start stores the requested id in "Goodtid", which loadPost reads.
				if (savedInstanceState == null) {
					getSharedPreferences("myPref", MODE_PRIVATE).edit().putInt("Goodtid", goodTid.intValue()).commit();
				}
    		}
    	} 
    	
    	// The saved post fields replace the defaults until PostLoadTask brings a fresh post.
    	if (savedInstanceState != null) {
			Bundle mapState = savedInstanceState.getBundle("GoodKey");
			if (mapState != null) {
			   restoreState(mapState);  
			}				
    	}  
    	
    	returnToList = false;	  	
  	  	 	    	  	  	  	
      	// A query of n=42 gives id 42. A missing or non-numeric "n" makes parseLong throw, and the
      	// id becomes 1. The id is then stored, and returnToList marks that back navigation should
      	// open the list.
      	if (getIntent().getData() != null) { 
    		Uri data = getIntent().getData();
    		if( data != null){
    			try {
    				goodTid = Long.valueOf(Long.parseLong(data.getQueryParameter("n")));
    			} catch (NumberFormatException e) {
    				// "n" is missing or not a number.
    				goodTid = null;
    			}
    			if(goodTid == null) goodTid = (long)1;
    		}else{
    			goodTid = savedInstanceState == null ? null : (Long) savedInstanceState .getSerializable("_id");
    	    	if (goodTid == null) {
    				Bundle extras = getIntent().getExtras();
    				if (extras != null && extras.containsKey("_id")) {
    					goodTid = extras.getLong("_id");
    	    		}
    	    	} 
    		}
    		
        	SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
        	SharedPreferences.Editor edit = pref.edit();
        	edit.putInt("Goodtid", goodTid.intValue());	
        	edit.commit();							
			    							
        	returnToList = true;
		}   	        	
                     
        backLayout = (RelativeLayout)findViewById(R.id.layBack);   
       	
       	// Without a usable id the list opens and this screen finishes. finish does not end
       	// onCreate, so loadPost below still runs with the stored id.
       	if (goodTid == null || goodTid == 0) {
       		try {        		        		
       			Intent intent = new Intent(GnwdGoodDetail.this, GnwdGood.class);                        				
       			startActivity(intent);
       		} catch (android.content.ActivityNotFoundException exception) {}
       		
       		finish();					
		}
       	
       	loadPost();       	       	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		    	
    	super.onCreateOptionsMenu(menu);
    	
    	// Item ids 1, 2, 3, 7, 8 and 4 match the constants in onMenuItemSelected; the insertion
    	// order sets the display order.
    	menu.add(0, 1, 0, "검색").setIcon(R.drawable.search24);  
        menu.add(0, 2, 0, "읽기목록").setIcon(R.drawable.readit24);
        menu.add(0, 3, 0, "즐겨찾기").setIcon(R.drawable.favor24);
        menu.add(0, 7, 0, "따뜻한하루").setIcon(R.drawable.onday16); 
        menu.add(0, 8, 0, "갤러리").setIcon(R.drawable.gallery24); 
        menu.add(0, 4, 0, "홈").setIcon(R.drawable.home24);              
           
		return true;						
	}
	
	@Override
	public void onDestroy(){
	    if (nativeAd != null) {
	        nativeAd.destroy();
	      }	  
		super.onDestroy();									    	
	}	
	
	/**
	 * Each known item opens its screen and finishes this one; other ids, and a launch that throws
	 * ActivityNotFoundException, fall through to super. Search starts with kind "0" and an empty
	 * query.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {						
		try {			
			final int MENU_SEARCH = 1;
			final int MENU_MEMO = 2;
			final int MENU_FAV = 3;
			final int MENU_MAIN = 4;
			final int MENU_DAY = 7;
			final int MENU_GALL = 8;
			
			switch (item.getItemId()) {
			case MENU_SEARCH:				
				Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);               
				intent.putExtra("search_kind", "0");                         
				intent.putExtra("search_str", "");	                    
				startActivity(intent);            	                 
				finish();
				return true;
			case MENU_MEMO:
				Intent readitIntent = new Intent(getApplicationContext(), GnwdReaditList.class);               
				startActivity(readitIntent);            	                 
				finish();
				return true;							
			case MENU_FAV:
				Intent favorIntent = new Intent(getApplicationContext(), GnwdFavorList.class);               
				startActivity(favorIntent);            	                 
				finish();
				return true;		
			case MENU_MAIN:        
				Intent homeIntent = new Intent(getApplicationContext(), GnwdMain.class);               
				startActivity(homeIntent);            	                 
				finish();
				return true;
			case MENU_DAY:
				Intent ondayIntent = new Intent(getApplicationContext(), GnwdOnday.class);               
				startActivity(ondayIntent);            	                 
				finish();
				return true;	
			case MENU_GALL:
				Intent galleryIntent = new Intent(getApplicationContext(), GnwdGallery.class);               
				startActivity(galleryIntent);            	                 
				finish();
				return true;							
			}	 	
		} catch (android.content.ActivityNotFoundException exception) {}
		return super.onMenuItemSelected(featureId, item); 
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		if (intent == null) {
			return;
		}
		
		Uri dataUri = intent.getData();
		if(dataUri != null){
			// A new data URI or "_id" extra replaces goodTid, which is stored before loadPost
			// reads it back, and sets navMode back to 0 so that the server returns this post
			// itself. setIntent is not called, so getIntent() still returns the original intent.
			navMode = 0;
			try {
				goodTid = Long.valueOf(dataUri.getQueryParameter("n"));
			} catch (NumberFormatException e) {
				// "n" is missing or not a number.
				goodTid = null;
			}
			if(goodTid == null) goodTid = (long)1;
		}else{
			// Extras without "_id" leave goodTid and navMode unchanged, so the current id is
			// stored again and reloaded.
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("_id")) {
				navMode = 0;
				goodTid = extras.getLong("_id");
    		}			
		}		
		
    	SharedPreferences pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
    	SharedPreferences.Editor edit = pref.edit();
    	edit.putInt("Goodtid", goodTid.intValue());	
    	edit.commit();				    					
		
		// loadPost reads "Goodtid" back, which is why it is stored just above.
		loadPost();
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// The cache is wiped on pause and again on resume, so nothing cached by this screen
		// outlives either transition.
		try {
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

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Besides the views' own state, only the "GoodKey" bundle from saveState is stored.
		savedInstanceState.putBundle("GoodKey", saveState());
	}	
	
	// The shortened link is built but not used; the post URL itself is shared.
	public void onShareClick(View v) {		
		// Set before shareGood, which blanks shareUrl again when postUrl is empty or "null".
		shareUrl = postUrl;		
		String.format("https://tinyurl.com/api-create.php?url=%s", URLEncoder.encode(shareUrl)).equals("null");
		shareGood();
	}		
}
