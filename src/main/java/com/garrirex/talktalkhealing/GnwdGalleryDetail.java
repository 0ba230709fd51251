/*
 * Shows one gallery post fetched from a server as JSON, as a description text over a background
 * image, and lets the user step to previous or next posts, bookmark posts, share a post, or jump
 * to other screens. The current post id lives in the "Gallerytid" shared preference. onCreate and
 * onNewIntent resolve an id from saved state, intent extras or a link's "n" parameter and store it
 * there. loadPost and the previous and next buttons read it, and PostLoadTask writes back the id
 * of whatever post the server returns before starting BackgroundImageTask for its image. Up to
 * five bookmarks are kept in preferences and mirrored in two static lists, a native ad is loaded
 * into a holder frame at creation, and the cache directory is deleted on every pause and on
 * destroy.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.ScrollView;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdGalleryDetail  extends Activity {

	/**
	 * Start as the placeholders set in onCreate and are replaced only when PostLoadTask receives a
	 * non-empty post array.
	 */
	private String postUrl, imagePath, postTitle, postDesc, postTagLine, postMemo, postDate;
	/**
	 * postId tracks the post on screen and feeds both the share link and the bookmark button.
	 */
	private int postGubun, postId, postSource, postPosition;
	private String favorMemo;
	/**
	 * The id to request next; it is boxed so that null can mean no id was found, which onCreate
	 * treats like 0 by returning to the gallery list.
	 */
	private Long galleryId;
	private TextView descriptionView;
	private ImageView backgroundImage;
	private ScrollView scrollView;
	private Button blogButton, closeButton, favorButton;
	/**
	 * Sent to the server as "tgn"; it keeps its last value until a bookmark pick or onNewIntent
	 * sets it back to 0.
	 */
	private int loadMode = 0; // 0. 찾기, 1. 이전, 2. 다음
	/**
	 * Set to true only in onCreate, when the launch intent carries a data URI; back and close then
	 * open the gallery list before finishing.
	 */
	private boolean fromExternalLink = false;

	private static final String GALLERY_KEY = "GalleryKey";
	/**
	 * The ad currently shown, kept so it can be destroyed when a newer ad replaces it or when the
	 * activity is destroyed.
	 */
	private UnifiedNativeAd nativeAd;
	/**
	 * Parallel lists in which slot i of each describes one bookmark; an id of 0 marks an empty
	 * slot. They are static, so every instance of this screen shares them.
	 */
	private static ArrayList<Integer> favorIds = new ArrayList<Integer>();
	private static ArrayList<String> favorNames = new ArrayList<String>();
	private ClipboardManager mClipboard;

	/**
	 * Deletes depth first and stops at the first child that cannot be deleted, returning false
	 * without touching the remaining entries.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
	        for (String child : fileOrDirectory.list()) {
	            if (!deleteRecursive(new File(fileOrDirectory, child))) {
	                return false;
	            }
	        }
	    }
	    // Reached for plain files and for directories whose children were all removed, because
	    // File.delete fails on a non-empty directory.
	    return fileOrDirectory.delete();
	}
	/**
	 * Refills the shared lists from preferences, always to exactly five entries, so the index
	 * loops elsewhere can rely on that size.
	 */
	private void loadFavorites() {
		SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		favorIds.clear(); favorNames.clear();
		
		for (int i = 0; i < 5; i++) {
			// A slot never saved is written back with id 0 and the placeholder name, so the keys
			// exist from now on and the lists stay aligned with the preferences.
			if (!settings.contains("GalleryFavNo" + String.valueOf(i))) {
				editor.putInt("GalleryFavNo" + String.valueOf(i), 0);
				editor.putString("GalleryFavNm" + String.valueOf(i), "미입력");
				favorIds.add(0);
				favorNames.add("미입력");
			} else {
				favorIds.add(settings.getInt("GalleryFavNo" + String.valueOf(i), 0));
				favorNames.add(settings.getString("GalleryFavNm" + String.valueOf(i), "미입력"));
			}
		}
		editor.commit();
	}
	/**
	 * Requests the id stored in "Gallerytid" (1 if absent) rather than the galleryId field as it
	 * stands, so every caller stores the id before calling this.
	 */
	private void loadPost() {
		SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		galleryId = (long) settings.getInt("Gallerytid", 1);
		if(galleryId != null){
			new PostLoadTask().execute();
		}
	}
	/**
	 * Registers each asset view with the ad view and fills it from the ad. Missing optional assets
	 * are hidden: INVISIBLE keeps their layout space and GONE removes it.
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewAdded(View parent, View child) {
				if ((child instanceof ImageView)) {
					ImageView imageChild = (ImageView) child;
					imageChild.setAdjustViewBounds(true);
					// Caps image children at 240 dp converted to pixels with rounding; at density
					// 2.0 that is 240 * 2.0 + 0.5 = 480.5, cast to 480.
					imageChild.setMaxHeight((int) (240.0f * parent.getContext()
							.getResources().getDisplayMetrics().density + 0.5f));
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

		String str = nativeAd.getHeadline();
		// Inserts a zero-width space after every character except the last, e.g. "Ad" becomes "A",
		// U+200B, "d", giving the layout a break point between any two characters so wrapping and
		// the end ellipsis can fall mid-word.
		str = str.replaceAll(".(?!$)", "$0" + "\u200B");
		((TextView) adView.getHeadlineView()).setText(str);
		 ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			// The body goes through the same zero-width-space spacing as the headline and
			// overwrites the plain text set just above.
			str = nativeAd.getBody();
			str = str.replaceAll(".(?!$)", "$0" + "\u200B");
			((TextView) adView.getBodyView()).setText(str);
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
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
					.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// The price view is hidden for every ad, whatever the ad supplies.
		adView.getPriceView().setVisibility(View.GONE);

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd
					.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd
					.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Ties the ad to this view only after all asset views are registered and filled.
		adView.setNativeAd(nativeAd);
	}
	private void loadAd() {

		// Builds a loader for the given ad unit; the callback below receives each native ad it
		// delivers.
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
				// isDestroyed exists only above Jelly Bean, hence the version check; an ad that
				// arrives after the activity is gone is released and not shown.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
					nativeAd.destroy();
					return;
				}

				if (GnwdGalleryDetail.this.nativeAd != null) { // Repeated Ad
					GnwdGalleryDetail.this.nativeAd.destroy();

				}

				// The previous ad has been destroyed above, so the field now owns only the new ad.
				GnwdGalleryDetail.this.nativeAd = nativeAd;

				FrameLayout frameLayout = (FrameLayout) findViewById(
						R.id.frameAdsHolder);
				// Inflated without a parent; the holder is then emptied so it never holds more
				// than one ad view.
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified_home, null);
				populateAdView(nativeAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true).build();

		NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);

		builder.withNativeAdOptions(adOptions.build());

		// A failed load leaves the holder frame unchanged.
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
			}
		};

		builder.withAdListener(adListener);
		AdLoader adLoader = builder.build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Shows the custom toast layout centered; showBottomToast is the same except for its bottom
	 * gravity.
	 */
	private void showCenterToast(String messages) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(messages);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	private void showBottomToast(String messages) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(messages);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	/**
	 * Removes the whole cache directory, the directory itself included; any exception is dropped,
	 * so callers never see a failure.
	 */
	public static void clearCache(Context context) {
	    try {
	        File cache = context.getCacheDir();
	        if (cache != null && cache.isDirectory()) {
                deleteRecursive(cache);
            }
	    } catch (Exception e) {}
	}
	/**
	 * Returns the shared static list itself, not a copy, so the bookmark button's removals and
	 * inserts through it change favorNames directly.
	 */
	static ArrayList getFavorNames() {
		return favorNames;
	}
	/**
	 * Builds a share chooser whose base intent is a mailto send, then adds one explicit text/plain
	 * send intent for every other app that accepts text/plain, each carrying text shaped for that
	 * app.
	 */
	public void shareContent() { 
		String link;
		final String newLine = System.getProperty("line.separator"); 
 
		link = postUrl;
		link = (link != null && !link.isEmpty() ? postUrl : "");
		if(link.equals("null")){ link = ""; }
		// The shared link is built from postId, the post on screen.
		link = "https://gallery.example/tg/" + postId;
		 
		getResources();
		// An email app found in the loop is pinned into this intent with setPackage, so it is
		// offered through the base intent instead of being added to the extra list.
		Intent selectorIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String bodyText = "";

		Intent chooserIntent = Intent.createChooser(selectorIntent, "글 공유하기");

		// Every activity that accepts a plain-text send; each becomes at most one chooser entry.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0); 
		List<LabeledIntent> intents = new ArrayList<LabeledIntent>();

		for (int i = 0; i < resInfo.size(); i++) {
		    ResolveInfo ri = resInfo.get(i); 
		    String packageName = ri.activityInfo.packageName;

		    // Matching is by substring of the package name, so every branch below also catches any
		    // package whose name merely contains the tested text.
		    if(packageName.contains("android.email")) {  
		    	selectorIntent.setPackage(packageName);  
		    }else{ 

			    Intent intent = new Intent();
			    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name)); 
			    intent.setAction(Intent.ACTION_SEND); 
			    intent.setType("text/plain");
			    bodyText = postDesc;

			    // Branches are tested in order and the first match wins, e.g. a package containing
			    // "dropbox.android" takes the dropbox branch before the "box.android" test, and
			    // "note" catches any package name containing it that reached that test.
			    if (packageName.indexOf("twitter") > -1){ 
			        intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			         
			    } else if(packageName.indexOf("facegallery") > -1){ 
			    	// This app receives no text extra; the text is only copied to the clipboard.
			    	mClipboard =  (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (mClipboard != null)
                        mClipboard.setText(bodyText  + newLine + newLine + "#갤러리 " + link);
			    	 
			    }else if(packageName.indexOf("facebook") > -1){ 
			    	// The full text goes to the clipboard while the intent carries just the link,
			    	// and the toast tells the user to paste. Both happen while the list is built,
			    	// before any target is picked.
			    	mClipboard =  (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (mClipboard != null) 
                        mClipboard.setText(bodyText  + newLine + newLine + "#갤러리 " + link);
			    	intent.putExtra(Intent.EXTRA_TEXT, link); 
			    	showBottomToast("페이스북 공유할 때\n글쓰기 빈공간을 꾹 눌러서 붙여넣기 하세요.");
			    }else if (packageName.indexOf("mms") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.gm") > -1){ 
			    	intent.putExtra(Intent.EXTRA_SUBJECT, "톡톡힐링 갤러리");
			         intent.putExtra(Intent.EXTRA_TEXT, bodyText  + newLine + newLine + "#갤러리 " + link);
			         // Gmail gets the mail MIME type so it opens a message with subject and body.
			         intent.setType("message/rfc822");
			    }else if (packageName.indexOf("kakao.talk") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("kakao.story") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("nhn.android.band") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("naver.line.android") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.keep") > -1){ 
			        intent.putExtra(Intent.EXTRA_SUBJECT, "톡톡힐링 갤러리");
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.navermemo") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.apps.plus") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.apps.docs") > -1){ 
			    	intent.putExtra(Intent.EXTRA_SUBJECT, "톡톡힐링 갤러리");
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("android.talk") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("dropbox.android") > -1){ 
			    	intent.putExtra(Intent.EXTRA_SUBJECT, "톡톡힐링 갤러리");
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("box.android") > -1){ 
			    	intent.putExtra(Intent.EXTRA_SUBJECT, "톡톡힐링 갤러리");
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("note") > -1){ 
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    }else if (packageName.indexOf("katalkims") > -1){ 
			    	// This app receives the description alone, without the tag line or link.
			    	intent.putExtra(Intent.EXTRA_TEXT, bodyText); 
			    }else{ 
			         intent.putExtra(Intent.EXTRA_TEXT, bodyText + newLine + newLine + "#갤러리 " + link); 
			    } 
			    // Wraps the intent with the app's own label and icon so the chooser shows it like
			    // a regular entry.
			    intents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)); 
		   	}
		} 

		try{
		    LabeledIntent[] extraIntents = intents.toArray( new LabeledIntent[ intents.size() ]);
		    // The extra intents are listed in the chooser next to the targets of the base mailto
		    // intent; a missing chooser activity is ignored.
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		    startActivity(chooserIntent);
		}catch(ActivityNotFoundException e){}
	}
	/**
	 * Reads the fields written by saveState; a key that is absent reads as 0 for ints and null for
	 * strings.
	 */
	public void restoreState(Bundle savedInstanceState) {
		postSource = savedInstanceState.getInt("postSource");
		postPosition = savedInstanceState.getInt("postPosition");
		postId = savedInstanceState.getInt("postId");
		postUrl = savedInstanceState.getString("postUrl");
		postGubun = savedInstanceState.getInt("postGubun");
		postTitle = savedInstanceState.getString("postTitle");
		favorMemo = savedInstanceState.getString("favorMemo");
		postDesc = savedInstanceState.getString("postDesc");
		postDate = savedInstanceState.getString("postDate");
		imagePath = savedInstanceState.getString("postImgPath");
	}
	/**
	 * Packs the post fields into one bundle, which onSaveInstanceState stores under GALLERY_KEY.
	 */
	public Bundle saveState() {
		Bundle state = new Bundle();
		state.putInt("postSource", postSource);
		state.putInt("postPosition", postPosition);
		state.putInt("postId", postId);
		state.putString("postUrl", postUrl);
		state.putInt("postGubun", postGubun);
		state.putString("postTitle", postTitle);
		state.putString("favorMemo", favorMemo);
		state.putString("postDesc", postDesc);
		state.putString("postDate", postDate);
		state.putString("postImgPath", imagePath);
		return state;
	}
	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen; when it was opened from a link, the
		// gallery list is started as well.
		super.onBackPressed();
		if(fromExternalLink){
			try{
				Intent i = new Intent(this, GnwdGallery.class);
				startActivity(i);
			}catch (ActivityNotFoundException e) {}
		}

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_gallery_detail);
		// The ad is requested before any view lookup, so it loads in parallel with the post.
		loadAd();

		descriptionView = findViewById(R.id.textPostDesc);
		backgroundImage = findViewById(R.id.ivImage);
		scrollView = findViewById(R.id.Scrollbody);
		Button backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Like the close button, this opens the list only for link launches; SINGLE_TOP
				// reuses the list if it already sits on top of the stack instead of creating
				// another.
				if(fromExternalLink){
					try{ 
						Intent i = new Intent(GnwdGalleryDetail.this, GnwdGallery.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}catch (ActivityNotFoundException e) {}
				}
				
				finish();
			}
		});
		// Always returns to the gallery list, whatever the launch source, then finishes.
		Button btnGoList = findViewById(R.id.btnGoList);
		btnGoList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					Intent i = new Intent(GnwdGalleryDetail.this, GnwdGallery.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}catch (ActivityNotFoundException e) {}
				finish();
			}
		});
		closeButton = findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(fromExternalLink){
					try{
						Intent i = new Intent(GnwdGalleryDetail.this, GnwdGallery.class);
						startActivity(i);
					}catch (ActivityNotFoundException e) {}
				}
				finish();
			}
		});
		// Rebuilds the bookmark popup from preferences on every tap, so bookmarks saved meanwhile
		// appear.
		favorButton = findViewById(R.id.btnFavorpop);
		favorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadFavorites();
				PopupMenu popup = new PopupMenu(GnwdGalleryDetail.this, favorButton);
				popup.getMenuInflater().inflate(R.menu.gallery_popup_menu, popup.getMenu());
				// The inflated menu resource is cleared, so the popup holds only the entries added
				// below.
				popup.getMenu().clear();
				// Entries stop at the first empty slot; with no bookmarks a single message entry
				// is shown instead.
				if (favorIds.size() == 0 || favorIds.get(0) == 0) {
					popup.getMenu().add(0, 1, 0, "즐겨찾기 글이 없습니다.");
				} else {
					for (int i = 0; i < favorIds.size(); i++) {
						if (favorIds.get(i) == 0) {
							break;
						} else {
							// The menu item id is the slot index, which the click handler uses to
							// look up the id.
							popup.getMenu().add(0, i, i, (CharSequence) getFavorNames().get(i));
						}
					}
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// When there are no bookmarks the message entry does nothing, because slot
						// 0 holds id 0.
						if (favorIds.size() > 0 && favorIds.get(0) > 0) {
							loadMode = 0;
							// A bookmark pick stores its id and reloads in find mode; a slot added
							// to this menu always holds a nonzero id.
							galleryId = (long) favorIds.get(item.getItemId());
							SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("Gallerytid", galleryId.intValue());
							editor.commit();
							new PostLoadTask().execute();
						}
						return true;
					}
				});
				popup.show();

			}
		});
		// Saves the current post as the newest bookmark, keeping five slots, most recent first and
		// without duplicates.
		Button btnFavor = findViewById(R.id.btnFavor);
		btnFavor.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				loadFavorites();
				for(int i = 0; i < 5; i++){
					// Picks the first slot that holds this post, is empty, or is the last one,
					// removes it and inserts the post at the front. E.g. ids [7,3,0,0,0] with
					// postId 3 become [3,7,0,0,0]; a full [5,4,3,2,1] with postId 9 becomes
					// [9,5,4,3,2].
					if(favorIds.get(i) != postId && favorIds.get(i) != 0 && i < 4){ continue; }
					favorIds.remove(i);
					favorIds.add(0, postId);
					getFavorNames().remove(i);
					// The bookmark name is at most the first 30 characters of the description.
					getFavorNames().add(0, postDesc.substring(0, Math.min(30, postDesc.length())));
					break;
				}
				SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// All five slots are rewritten, since inserting at the front shifts every later
				// entry by one.
				for(int i = 0; i < 5; i++){
					editor.putInt("GalleryFavNo" + String.valueOf(i), favorIds.get(i));
					editor.putString("GalleryFavNm" + String.valueOf(i), (String) getFavorNames().get(i));
				}
				editor.commit();
				showCenterToast("책갈피에 저장하였습니다.");
			}
		});
		// Previous and next both send the stored id with their own mode; which post comes back is
		// decided by the server, and PostLoadTask then stores that post's id.
		Button btnPrevConts = findViewById(R.id.btnPrevConts);
		btnPrevConts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMode = 1;
				SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
				galleryId = (long) settings.getInt("Gallerytid", 1);
				new PostLoadTask().execute();
			}
		});
		Button btnNextConts = findViewById(R.id.btnNextConts);
		btnNextConts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMode = 2;
				SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
				galleryId = (long) settings.getInt("Gallerytid", 1);
				new PostLoadTask().execute();
			}
		});
		// Opens GnwdView on the stored post id, passed as a Long "_id" extra, and closes this
		// screen.
		Button btnGoView = findViewById(R.id.btnGoView);
		btnGoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
				try{
					Intent i = new Intent(GnwdGalleryDetail.this, GnwdView.class);
					i.putExtra("_id", Long.valueOf(settings.getInt("Gallerytid", 1)));
					startActivity(i);
				}catch (ActivityNotFoundException e) {}

				finish();
			}
		});

		blogButton = findViewById(R.id.btn_main_top_blog);
		blogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// Before the first post loads, this opens the default URL set in onCreate.
					Intent blogIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
					startActivity(blogIntent);
				}catch (ActivityNotFoundException e) {}
			}
		});
		Button shareButton = findViewById(R.id.btn_main_top_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onShareClick(v);
			}
		});
		// Placeholder values shown until PostLoadTask delivers a post.
		postId = 1;
		postUrl = "https://blog.example/home";
        imagePath = "http://images.example/profile512.png";
        postGubun = 1;
        postTitle = "";
        postDesc = "";
        postDate = "";
		// Id sources in order: the saved "_id", then the launch extras, then the link data below,
		// each later source overriding an earlier one.
		galleryId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (galleryId == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("_id")) {
				galleryId = extras.getLong("_id");
				// A first start stores the requested id in "Gallerytid", which loadPost reads.
				if (savedInstanceState == null) {
					getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putInt("Gallerytid", galleryId.intValue()).commit();
				}
			}
		}
        if (savedInstanceState != null) {
            // Restores the post fields from the bundle written by onSaveInstanceState.
            Bundle galleryState = savedInstanceState.getBundle(GALLERY_KEY);
            if (galleryState != null) {
                restoreState(galleryState);
            }
        }

		fromExternalLink = false;
        // A link-based launch takes priority over both sources above. Its "n" query parameter is
        // the id, or 1 when it is missing or not a number.
        if (getIntent().getData() != null) {
        	Uri data = getIntent().getData();
			if (data != null) {
				
				Long num ;
				try {
					num = Long.valueOf(Long.parseLong(data.getQueryParameter("n")));
				} catch (NumberFormatException e) {
					num = null;
				}
				galleryId = (num != null ? Long.parseLong(data.getQueryParameter("n")) : 1);
			} else {
				galleryId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
				if (galleryId == null) {
					Bundle extras = getIntent().getExtras();
					if (extras != null && extras.containsKey("_id")) {
						galleryId = extras.getLong("_id");
					}
				}
			}
			SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The link id is stored as an int, so loadPost and the navigation buttons work from
			// it.
			editor.putInt("Gallerytid", galleryId.intValue());
			editor.commit();
			fromExternalLink = true;
        }

		// Without a usable id the gallery list is opened and this screen finishes.
		if(galleryId == null || galleryId == 0){
			try{
				Intent i = new Intent(this, GnwdGallery.class);
				startActivity(i);
			}catch (ActivityNotFoundException e) {}

			finish();
        }
		loadPost();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids here must match the cases in onMenuItemSelected; all share order 0, so they
		// appear in the order added.
		menu.add(0, 1, 0, "검색")
		.setIcon(R.drawable.search24);
		menu.add(0, 2, 0, "읽기목록")
		.setIcon(R.drawable.readit24);
		menu.add(0, 3, 0, "즐겨찾기")
		.setIcon(R.drawable.favor24);
		menu.add(0, 7, 0, "따뜻한하루")
		.setIcon(R.drawable.onday16);
		menu.add(0, 8, 0, "갤러리")
		.setIcon(R.drawable.gallery24);
		menu.add(0, 4, 0, "홈")
		.setIcon(R.drawable.home24);
		return true;
	}
	@Override
	public void onDestroy() {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		try{
			clearCache(this);
		}catch(Exception e){e.printStackTrace();}
		super.onDestroy();
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;

		try{
			// Each known item starts its screen and finishes this one; unknown ids go to the
			// default handling.
			switch (item.getItemId()) {
			case 1:
				Intent searchIntent = new Intent(getApplicationContext(), GnwdSearch.class);
				searchIntent.putExtra("search_kind", "0");
				searchIntent.putExtra("search_str", "");
				startActivity(searchIntent);
				finish();
				break;
			case 2:
				Intent readitIntent = new Intent(getApplicationContext(), GnwdReaditList.class);
				startActivity(readitIntent);
				finish();
				break;
			case 3:
				Intent favorIntent = new Intent(getApplicationContext(), GnwdFavorList.class);
				startActivity(favorIntent);
				finish();
				break;
			case 4:
				Intent homeIntent = new Intent(getApplicationContext(), GnwdMain.class);
				startActivity(homeIntent);
				finish();
				break;
			case 7:
				Intent ondayIntent = new Intent(getApplicationContext(), GnwdOnday.class);
				startActivity(ondayIntent);
				finish();
				break;
			case 8:
				Intent galleryIntent = new Intent(getApplicationContext(), GnwdGallery.class);
				startActivity(galleryIntent);
				finish();
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
			}
			return result;
		}catch (ActivityNotFoundException e) {}

		// Reached only when a target activity is missing; the default handling then gets the item.
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to the running instance; getIntent still returns the
        // original launch intent, since setIntent is never called.
        if (intent == null) {
            return;
        }

        Long num ;
		Uri data = intent.getData();
		if (data != null) {
            // Same "n" rule as in onCreate. A new id sets loadMode back to 0, so that the server
            // returns this post itself.
            loadMode = 0;
            try {
                num = Long.valueOf(Long.parseLong(data.getQueryParameter("n")));
            } catch (NumberFormatException e) {
                num = null;
            }
			galleryId = (num != null ? Long.parseLong(data.getQueryParameter("n")) : 1);
        } else {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("_id")) {
				loadMode = 0;
				galleryId = extras.getLong("_id");
			}
		}
		// With neither link data nor an "_id" extra, galleryId keeps its current value, which is
		// stored again and reloaded.
		SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Gallerytid", galleryId.intValue());
		editor.commit();
		loadPost();

        super.onNewIntent(intent);
    }
	/**
	 * The cache is cleared on every pause, not only when the activity ends.
	 */
	@Override
	public void onPause() {
		try{
			clearCache(this);
		}catch(Exception e){e.printStackTrace();}
		super.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(GALLERY_KEY, saveState());	
	}
	public void onShareClick(View v) {
		shareContent();
	}

	/**
	 * Fetches one post on a background thread and shows it on the UI thread.
	 */
	private class PostLoadTask extends AsyncTask<String, String, JSONObject> {
		protected JSONObject doInBackground(String... args) {
			JsonHttpClient httpClient = new JsonHttpClient();
			// Getting JSON from URL
			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			// galleryId and loadMode are read when the background work runs, not when execute was
			// called.
			nameValuePairs.put("tid", String.valueOf(galleryId));
			nameValuePairs.put("tgn", String.valueOf(loadMode));
			// Sends the id as "tid" and the mode as "tgn" in a GET request.
			return httpClient.request("https://gallery.example/calgrp/gallone.php", "GET", nameValuePairs);
		}
		protected void onPostExecute(JSONObject json) {
			// A null response, e.g. from a failed request, leaves the screen unchanged.
			if (json != null) {
				try {
					JSONArray data = json.getJSONArray("talktgeul"); // JSON Array
					int num = data.length();
					// Only the first element is used; an empty array leaves the screen and the
					// fields as they were.
					if(num > 0){
						JSONObject post = data.getJSONObject(0); // get first object in array
						// Fields are cleared only when a post arrives, so none keeps the previous post's value.
						postUrl = ""; imagePath = ""; postTitle = ""; postDesc = ""; postDate = ""; postTagLine = ""; postMemo = "";

						// getInt and getString throw JSONException on a missing key; it is caught
						// below, so the fields read before it keep their new values, the rest stay
						// empty, and the views are not updated.
						postId = post.getInt("post_id");
						SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// The returned post's id becomes the stored id, so the next previous or
						// next request starts from the post actually shown.
						editor.putInt("Gallerytid", postId);
						editor.commit();
						postGubun = post.getInt("gubun");
						postUrl = post.getString("post_url");
						imagePath = post.getString("img_path");
						postTitle = post.getString("post_title");
						postDesc = post.getString("post_desc");
						postDate = post.getString("post_date");

						descriptionView.setText(postDesc);
						// The image is fetched only for a non-empty path; otherwise the previous
						// background stays.
						if (imagePath != null && !imagePath.isEmpty()) {
							new BackgroundImageTask().execute();
						}
						// Scrolls back to the top so every new post is read from its start.
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Downloads imagePath and shows it as the background image.
	 */
	public class BackgroundImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;

			try {
				// Uses the imagePath field as it is when this task runs.
				URL url = new URL(imagePath);
				InputStream input = url.openConnection().getInputStream();
				// decodeStream returns null when the data is not a decodable image.
				bitmap = BitmapFactory.decodeStream(input);
				input.close();

		        SharedPreferences settings = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        // The path is stored only after the stream was read, so a failed download leaves
		        // the earlier value.
		        editor.putString("GalleryBackimg", imagePath);
		        editor.commit();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null bitmap from a failed download clears the image view.
			backgroundImage.destroyDrawingCache();
			backgroundImage.setImageBitmap(bitmap);
		}

	}
}
