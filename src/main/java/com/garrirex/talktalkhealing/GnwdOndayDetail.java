/*
 * Shows one post fetched as JSON from a web endpoint, with a native ad, bookmarks, previous/next
 * navigation, sharing and text alignment and size controls. onCreate works out a post id from
 * saved state, an "_id" extra or a data URI's "n" parameter, writes it to the "Ondaytid"
 * preference and calls loadPost. loadPost reads that preference back and starts PostLoadTask,
 * which fills the views, stores the returned post_id in "Ondaytid" again and starts
 * ImageDownloadTask for the picture. "Ondaytid" is the current-post state that the previous/next
 * buttons, the bookmark popup and onNewIntent all go through, and navigationMode travels with it
 * as "tgn". Bookmarks are five numbered preference slots, mirrored into two static lists by
 * loadFavorites. The cache directory is cleared on pause, resume and destroy.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything it keeps between launches lives in the private "myPref" preferences file: the current
 * id, the bookmark slots, the alignment and size codes and the last image path.
 */
public class GnwdOndayDetail extends Activity {

	/**
	 * Post id sent as "tid"; loadPost and the previous/next buttons reset it from the "Ondaytid"
	 * preference rather than keeping their own value.
	 */
	private Long talkId;
	
	/**
	 * Opened by the blog button and copied into shareText by onShareClick; holds a fixed home
	 * address until a post arrives.
	 */
	private String postUrl;
	private String imagePath;
	private String postTitle;
	private String postDesc;
	private String postDate;

	/**
	 * Id of the post on screen, taken from the server's post_id; used for the bookmark slots, the
	 * share link and the close button label.
	 */
	private int postId;
	private int postGubun;
	private int postPosition;
	private int postSource;
	/**
	 * Sent to the server as "tgn": 0 when a bookmark is picked or a new intent brings an id, 1 for
	 * the previous button, 2 for the next button.
	 */
	private int navigationMode = 0;

	private TextView headTitleView;
	private TextView postTitleView;
	private TextView postDescView;
	private TextView postDesc2View;
	private ImageView postImageView;

	private Button closeButton;
	private Button favorButton;

	private ScrollView bodyScrollView;

	private LinearLayout fontSettingLayout;
	
	private String favorMemo;
	/**
	 * Text placed after the "| " separator in most share messages; onShareClick sets it to postUrl
	 * just before calling share.
	 */
	private String shareText;
	
	private ClipboardManager clipboard;
	/**
	 * Static, so every instance shares the same lists; loadFavorites rebuilds both from
	 * preferences with equal lengths, and index i of one belongs with index i of the other.
	 */
	private static ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
	private static ArrayList<String> favoriteTitles = new ArrayList<String>();

	// The native ad currently shown.
	private UnifiedNativeAd nativeAd;

    /**
     * True only when onCreate found a data URI on the launching intent; back navigation then also
     * starts the list screen before finishing.
     */
    private boolean hasIntentData = false;
    
	private TalkAdapter talkAdapter;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// FLAG_ACTIVITY_SINGLE_TOP reuses the list activity if it is already at the top of the
		// task rather than stacking another copy.
		if(hasIntentData) {
			try	{
				Intent intent = new Intent(this, GnwdOnday.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)	{
			}
		}
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gnwd_onday_detail);

		// The ad request is asynchronous, so it runs alongside the post fetch and its callback
		// fills the ad frame whenever it arrives.
		loadAd();

		talkAdapter = new TalkAdapter(this);
		talkAdapter.applyPendingUpdates();

		headTitleView = (TextView) findViewById(R.id.textHeadTitle);
		postTitleView = (TextView) findViewById(R.id.textPostTitle);
		postDescView = (TextView) findViewById(R.id.textPostDesc);
		postDesc2View = (TextView) findViewById(R.id.textPostDesc2);
		postImageView = (ImageView) findViewById(R.id.ivImage);
		bodyScrollView = (ScrollView) findViewById(R.id.Scrollbody);

		((Button) findViewById(R.id.backButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: the list screen is started only for a data-URI
				// launch.
				if(hasIntentData) {
					try {
						Intent intent = new Intent(GnwdOndayDetail.this, GnwdOnday.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} catch (ActivityNotFoundException e)    {
					}
				}
				finish();
			}
		});

		((Button) findViewById(R.id.btnGoList)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the back button, this one always starts the list screen, whatever
				// hasIntentData holds.
				try	{
					Intent intent = new Intent(GnwdOndayDetail.this, GnwdOnday.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)	{
				}
				finish();		
			}
		});

		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		favorButton = (Button) findViewById(R.id.btnFavorpop);
		favorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the slots on every press, because the bookmark button rewrites the
				// preferences and the static lists.
				loadFavorites();
				PopupMenu popup = new PopupMenu(GnwdOndayDetail.this, favorButton);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.onday_popup_menu, popup.getMenu());
				
				// Items are added by hand after clearing; each item id is its slot index, which
				// the click listener uses to pick the id back out of favoriteIds.
				popup.getMenu().clear();
				// An empty first slot means no bookmarks: a single placeholder item is shown, and
				// the click listener ignores it through the same check.
				if( favoriteIds.size() == 0 || favoriteIds.get(0) == 0 ) {
					popup.getMenu().add(0, 1, 0, "즐겨찾기 글이 없습니다.");	
				} else {
					for (int i=0; i < favoriteIds.size(); i++) {
						// Listing stops at the first empty slot, so with ids [7,3,0,0,0] two items
						// appear, with item ids 0 and 1.
						if ( favoriteIds.get(i) == 0 ) {
							break;
						}
						popup.getMenu().add(0, i, i, favoriteTitles.get(i));					
					}				
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if(favoriteIds.size() > 0 && favoriteIds.get(0) > 0) {
							// Mode 0 asks for the chosen post itself; the id is also saved to
							// "Ondaytid" so the previous/next buttons start from it.
							navigationMode = 0;
							talkId = Long.valueOf(favoriteIds.get(item.getItemId()));
							SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
							SharedPreferences.Editor prefsEditor = appPrefs.edit();
							prefsEditor.putInt("Ondaytid", talkId.intValue());
							prefsEditor.commit();
							// The fetch uses talkId directly, and the post_id that comes back is
							// stored again when it arrives.
							new PostLoadTask().execute();
						}
						return true;
					}
				});

				popup.show();
			}
		});

		((Button) findViewById(R.id.btnFavor)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFavorites();
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();

				// Move the post to the front, replacing its old entry, the first empty slot or the last one
				for (int i=0; i < 5; i++) {
					if (favoriteIds.get(i) == postId) {
						favoriteIds.remove(i);
						favoriteIds.add(0, postId);
						favoriteTitles.remove(i);
						favoriteTitles.add(0, postTitleView.getText().toString());
						
						break;
					}
					else if (favoriteIds.get(i) == 0) {
						favoriteIds.remove(i);
						favoriteIds.add(0, postId);
						favoriteTitles.remove(i);
						favoriteTitles.add(0, postTitleView.getText().toString());
						
						break;
					}
					else if(i == 4) {
						favoriteIds.remove(4);
						favoriteIds.add(0, postId);
						favoriteTitles.remove(4);
						favoriteTitles.add(0, postTitleView.getText().toString());
						
						break;
					}
				}	

				// All five slots are written back, so the preferences mirror the reordered lists.
				for (int i=0; i < 5; i++) {
					prefsEditor.putInt("OndayFavNo"+String.valueOf(i), favoriteIds.get(i));
					prefsEditor.putString("OndayFavNm"+String.valueOf(i), favoriteTitles.get(i));
				}
				prefsEditor.commit();	

				// The popup reloads the slots on its next opening, so the new order shows there at
				// once.
				showCenterToast("책갈피에 저장하였습니다.");
			}
		});
		
		((Button) findViewById(R.id.btnPrevConts)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the stored current id with tgn 1; PostLoadTask then stores whatever
				// post_id comes back, and that becomes the base for the next press.
				navigationMode = 1;
				SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				talkId = (long) appPrefs.getInt("Ondaytid", 1);
				new PostLoadTask().execute();
			}
		});

		((Button) findViewById(R.id.btnNextConts)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the previous button, with tgn 2.
				navigationMode = 2;
				SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				talkId = (long) appPrefs.getInt("Ondaytid", 1);
				new PostLoadTask().execute();
			}
		});
		
		((Button) findViewById(R.id.btn_main_top_blog)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try	{
					// Before the first post loads, postUrl is still the home address, so an early
					// press opens that; if no app handles the URI, nothing happens.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)	{
				}
			}
		});
		
		((Button) findViewById(R.id.btn_main_top_share)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});

		((Button) findViewById(R.id.btnFontSetting)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// fontSettingLayout is assigned a few lines below, which is enough because no
				// click can arrive before onCreate returns.
				fontSettingLayout.setVisibility((fontSettingLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
			}
		});

		fontSettingLayout = (LinearLayout)findViewById(R.id.layFontSetting);

		((TextView) findViewById(R.id.txtRotate)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requests the orientation opposite to the screen's current shape: wider than tall
				// asks for portrait, otherwise landscape.
				if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} 
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});

		((TextView) findViewById(R.id.txtAlignLeft)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				// Alignment codes 1, 2 and 3 stand for left, center and right; the same codes are
				// read back at startup below.
				prefsEditor.putInt("ondaytextAlign", 1);
				prefsEditor.commit();

				postDescView.setGravity(Gravity.LEFT);
				postDesc2View.setGravity(Gravity.LEFT);
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.txtAlignCenter)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				prefsEditor.putInt("ondaytextAlign", 2);
				prefsEditor.commit();

				postDescView.setGravity(Gravity.CENTER);
				postDesc2View.setGravity(Gravity.CENTER);
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.txtAlignRight)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				prefsEditor.putInt("ondaytextAlign", 3);
				prefsEditor.commit();

				postDescView.setGravity(Gravity.RIGHT);
				postDesc2View.setGravity(Gravity.RIGHT);
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.txtSizeSmall)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				// Size codes 1, 2 and 3 map to the small, normal and large dimens; the unit is
				// pixels because getDimensionPixelSize has already converted the dimen.
				prefsEditor.putInt("ondaytextSize", 1);
				prefsEditor.commit();

				postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
				postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.txtSizeNormal)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				prefsEditor.putInt("ondaytextSize", 2);
				prefsEditor.commit();

				postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_normal));
				postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_normal));
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.txtSizeLarge)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor prefsEditor = appPrefs.edit();
				prefsEditor.putInt("ondaytextSize", 3);
				prefsEditor.commit();

				postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_large));
				postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_large));
				fontSettingLayout.setVisibility(View.GONE);
			}
		});

		SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		// With nothing stored, the default 2 centers the text; an unknown code falls to the
		// left-alignment branch.
		switch (appPrefs.getInt("ondaytextAlign", 2)) {
		case 1: 
			postDescView.setGravity(Gravity.LEFT);
			postDesc2View.setGravity(Gravity.LEFT);
			break;
		case 2: 
			postDescView.setGravity(Gravity.CENTER);
			postDesc2View.setGravity(Gravity.CENTER);
			break;
		case 3: 
			postDescView.setGravity(Gravity.RIGHT);
			postDesc2View.setGravity(Gravity.RIGHT);
			break;
		default: 
			postDescView.setGravity(Gravity.LEFT);
			postDesc2View.setGravity(Gravity.LEFT);
			break;
		}  	

		// The default 1 and any unknown code both give the small size.
		switch (appPrefs.getInt("ondaytextSize", 1)) {
		case 1: 
			postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
			postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
			break;
		case 2: 
			postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_normal));
			postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_normal));
			break;
		case 3: 
			postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_large));
			postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_large));
			break;
		default: 
			postDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
			postDesc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
			break;
		}  

		// Placeholder values that the share and blog buttons use until PostLoadTask replaces them.
		postId = 1;
		postUrl = "https://blog.example/home";
		imagePath = "http://img.example/cover512.png";
		postGubun = 1;
		postTitle = "";
		postDesc = "";
		postDate = "";

		// Id resolution order: a saved "_id", then the launching intent's "_id" extra, then a data
		// URI below, which overrides both.
		talkId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (talkId == null) {
			Bundle extras = getIntent().getExtras();
			talkId = extras != null && extras.containsKey("_id") ? extras.getLong("_id") : null;
			// A first start stores the requested id in "Ondaytid", which loadPost reads.
			if (talkId != null && savedInstanceState == null) {
				getSharedPreferences("myPref", Activity.MODE_PRIVATE).edit().putInt("Ondaytid", talkId.intValue()).commit();
			}
		}

		// Restores the post fields only; the views stay empty until the request started by
		// loadPost returns.
		if(savedInstanceState != null) {
			Bundle savedata = savedInstanceState.getBundle("OndayKey");
			if(savedata != null) {
				restoreState(savedata);
			}
		}

		hasIntentData = false;
		if(getIntent().getData() != null) {
			Uri dataUri = getIntent().getData();
			if (dataUri != null) {
				String navID = dataUri.getQueryParameter("n");
				// A data URI takes priority: its "n" query parameter is the id, or 1 if it is
				// absent or not a number.
				try {
					talkId = navID != null ? Long.parseLong(navID) : 1;
				} catch (NumberFormatException e) {
					talkId = 1L;
				}
			} else {
				talkId = (savedInstanceState == null) ? null : (Long)savedInstanceState.getSerializable("_id");
				if (talkId == null) {
					Bundle extras = getIntent().getExtras();
					talkId = extras != null && extras.containsKey("_id") ? extras.getLong("_id") : null;
				}
			}
			// Written to "Ondaytid" because loadPost ignores talkId and reads the id from that
			// preference.
			appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
			final SharedPreferences.Editor prefsEditor = appPrefs.edit();
			prefsEditor.putInt("Ondaytid", talkId.intValue());
			prefsEditor.commit();

			hasIntentData = true;
		}	

		// With no usable id (null or 0), the user is sent to the list screen and this activity
		// finishes.
		if (talkId == null || talkId == 0) {
			try {
				Intent intent = new Intent(this, GnwdOnday.class);
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)	{ }
			this.finish();
		}

		// loadPost reads "Ondaytid" rather than talkId, so after a restore the post shown is the
		// last one stored there.
		loadPost();
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 4, 7 and 8 are the values onMenuItemSelected switches on, so the two must
		// change together.
		menu.add(0, 1, 0, "검색").setIcon(R.drawable.search24);
		menu.add(0, 2, 0, "읽기목록").setIcon(R.drawable.readit24);
		menu.add(0, 3, 0, "즐겨찾기").setIcon(R.drawable.favor24);
		menu.add(0, 7, 0, "따뜻한하루").setIcon(R.drawable.onday16);
		menu.add(0,8,0,"갤러리").setIcon(R.drawable.gallery24);
		menu.add(0, 4, 0, "홈").setIcon(R.drawable.home24);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			// Each known item starts its screen and finishes this one; an unknown id, or a screen
			// that cannot be started, falls through to the superclass.
			switch(item.getItemId()){
			case 1:
				Intent searchIntent = new Intent(getApplicationContext(), GnwdSearch.class);
				searchIntent.putExtra("search_kind", "0");
				searchIntent.putExtra("search_str", "");
				startActivity(searchIntent);
				this.finish();
				return true;
			case 2:
				Intent readitIntent = new Intent(getApplicationContext(), GnwdReaditList.class);
				startActivity(readitIntent);
				this.finish();
				return true;
			case 3:
				Intent favorIntent = new Intent(getApplicationContext(), GnwdFavorList.class);
				startActivity(favorIntent);
				this.finish();
				return true;
			case 4:
				Intent homeIntent = new Intent(getApplicationContext(), GnwdMain.class);
				startActivity(homeIntent);
				this.finish();
				return true;
			case 7:
				Intent ondayIntent = new Intent(getApplicationContext(), GnwdOnday.class);
				startActivity(ondayIntent);
				this.finish();
				return true;
			case 8:
				Intent galleryIntent = new Intent(getApplicationContext(), GnwdGallery.class);
				startActivity(galleryIntent);
				this.finish();
				return true;
			}
		}
		catch(ActivityNotFoundException e){
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Binds each asset of the loaded ad to its view in the inflated ad layout and hides the views
	 * whose asset is null. The ad is registered with the view last, once every asset view is set.
	 */
	private void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);

		// The MediaView will display a video asset if one is present in the ad, and the
		// first image asset otherwise.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);

					// 240 dp converted to pixels and rounded: density 2.0 gives 480.5, truncated
					// to 480, and density 1.5 gives 360.
					int maxHeight = (int) ( 240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f );

					imageView.setMaxHeight(maxHeight);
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

		// Zero-width spaces let the text wrap and ellipsize at any character
		String headLine = ad.getHeadline().replaceAll(".(?!$)", "$0" + '\u200b');
		((TextView)adView.getHeadlineView()).setText(headLine);
		((TextView)adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

		// The media goes to the MediaView whose hierarchy listener above caps the height of any
		// image child it adds.
		adView.getMediaView().setMediaContent(ad.getMediaContent());
        
        // INVISIBLE keeps the body's space in the layout when the body is missing, whereas the
        // icon and advertiser views use GONE and collapse.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(ad.getBody());
	        // Replaces the plain text set just before with the zero-width-space version; ".(?!$)"
	        // matches every character except the last, so "ab" becomes "a", U+200B, "b".
	        String body = ad.getBody().replaceAll(".(?!$)", "$0" + '\u200b');
	        ((TextView)adView.getBodyView()).setText(body);
			((TextView)adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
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
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
		// The price view is hidden for every ad, whatever the ad carries.
		adView.getPriceView().setVisibility(View.GONE);

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

		// Called after all asset views are populated, so the ad is registered against the finished
		// layout.
		adView.setNativeAd(ad);
	}

	/**
	 * Requests one native ad with video starting muted and, on success, swaps it into the ad
	 * frame. A failure leaves the frame as it was, since the failure callback does nothing.
	 */
	private void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

				// isDestroyed exists only from API 17, hence the version guard; an ad that arrives
				// after the activity is gone is destroyed instead of shown.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
					ad.destroy();
					return;
				}

				// The ad shown before is destroyed before the field is overwritten, so at most one
				// live ad is held; onDestroy releases the last one.
				if(nativeAd != null) nativeAd.destroy();

				nativeAd = ad;

				FrameLayout adLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified_home, null);

				populateAdView(ad, adView);

				// removeAllViews keeps the frame to a single ad view when a later ad replaces an
				// earlier one.
				adLayout.removeAllViews();
				adLayout.addView(adView);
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
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		}).build().loadAd(new AdRequest.Builder().build());
            }

	/**
	 * Shows msg briefly in the custom toast layout, centered on the screen; used to confirm a
	 * saved bookmark.
	 */
	private void showCenterToast(String msg) {
    	// Inflate the Layout
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
    	TextView text = (TextView) layout.findViewById(R.id.text);
    	text.setText(msg);
    	Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.setDuration(Toast.LENGTH_SHORT);
    	toast.setView(layout);
    	toast.show();
    }
	
	private void showBottomToast(String msg) {
    	// Inflate the Layout
    	LayoutInflater inflater = getLayoutInflater();
    	// Same as showCenterToast, but placed at the bottom.
    	View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
    	TextView text = (TextView) layout.findViewById(R.id.text);
    	text.setText(msg);
    	Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
    	toast.setDuration(Toast.LENGTH_SHORT);
    	toast.setView(layout);
    	toast.show();
    }
    
    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. The first child
     * that fails stops the walk with false and leaves the remaining entries in place. The argument
     * itself is deleted last, so passing the cache directory removes the directory as well.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
	    return fileOrDirectory.delete();
    }

    /**
     * Empties and removes the app's cache directory and ignores any error.
     */
    public static void clearAppCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir!= null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) { }
    }
	
    /**
     * Builds a chooser whose base intent is a mailto SENDTO and adds one labeled SEND intent for
     * every other app that accepts text/plain, each carrying text shaped for that app.
     */
    public void share() {
		String newLine = System.getProperty("line.separator");
		String shareUrl = "https://app.example/dy/" + postId;
		getResources();
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
	
		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);      
		sendIntent.setType("text/plain");
	
		   Intent openInChooser = Intent.createChooser(emailIntent, "글 공유하기"); 
	
		   // Targets are the activities that answer a text/plain SEND.
		   List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		   List intentList = new ArrayList();  
		   String msg_fb=postDesc;
		   for (int i = 0; i < resInfo.size(); i++) {
		     // Extract the label, append it, and repackage it in a LabeledIntent
		     ResolveInfo ri = resInfo.get(i);
		     String packageName = ri.activityInfo.packageName;
		     
		     // An email app found here is not added to the list; instead, the base mailto intent
		     // is pinned to its package.
		     if(packageName.contains("android.email")) {
		       emailIntent.setPackage(packageName);
		     } else { 
		       Intent intent = new Intent();
		       intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		       intent.setAction(Intent.ACTION_SEND);
		       intent.setType("text/plain");
		       String msg_title=postTitle;
		       String msg_desc=postDesc;
		       // Substring tests run in order and the first match wins, so a later, shorter test
		       // such as "box.android" or "note" only catches packages that no earlier test took.
		       // Moving a test changes which text an app receives.
		       if(packageName.indexOf("twitter")>-1) {
		           intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+ " #따뜻한하루 "+shareUrl + " | " + shareText);
		       }
		       else if(packageName.indexOf("facebook")>-1) {
				   // This branch puts the full message on the clipboard and sends only shareText
				   // as the extra, with a toast telling the user to paste it by long-pressing.
				   clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				   if (clipboard != null) {
					   clipboard.setText(msg_fb+newLine+newLine+ "#따뜻한하루 "+shareUrl + newLine + "| " + shareText);
				   }

				   intent.putExtra(Intent.EXTRA_TEXT, shareText);
		           
		           showBottomToast("페이스북 공유할 때\n글쓰기 빈공간을 꾹 눌러서 붙여넣기 하세요.");
		       }
		       else if(packageName.indexOf("mms")>-1) {
		            intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+ newLine+newLine+"#따뜻한하루 "+shareUrl+newLine+ "| "+shareText);
		       }
		       else if(packageName.indexOf("android.gm")>-1) {
		    	   intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
				   intent.putExtra(Intent.EXTRA_TEXT, msg_desc+newLine+newLine+ "#따뜻한하루 "+shareUrl + newLine +"| "+shareText);
				   // Besides the subject, this branch switches the type to message/rfc822.
				   intent.setType("message/rfc822");
		       }
		       else if(packageName.indexOf("kakao.talk")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }	
		       else if(packageName.indexOf("kakao.story")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }	
		       else if(packageName.indexOf("nhn.android.band")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine + "| " +shareText);	   
		       }	
		       else if(packageName.indexOf("naver.line.android")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine + "| " + shareText);	   
		       }	
		       else if(packageName.indexOf("android.keep")>-1) {
		    	   intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);
		       }	
		       else if(packageName.indexOf("android.navermemo")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }	
		       else if(packageName.indexOf("android.apps.plus")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }	
		       else if(packageName.indexOf("android.apps.docs")>-1) {
		    	   intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }
		       else if(packageName.indexOf("android.talk")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }
		       else if(packageName.indexOf("dropbox.android")>-1) {
		    	   intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);	   
		       }
			   else if(packageName.indexOf("box.android")>-1) {
				   intent.putExtra(Intent.EXTRA_SUBJECT, msg_title);
				   intent.putExtra(Intent.EXTRA_TEXT, msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);
			   }
		       else if(packageName.indexOf("note")>-1) {
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);
		       }
		       else if(packageName.indexOf("katalkims")>-1) {
		    	   // The "katalkims" branch sends the title and description only, with no hashtag,
		    	   // link or shareText.
		    	   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc);
		       }
		       else {
				   // Default layout: the title, a blank line, the description, a blank line, the
				   // hashtag with the share link, then a new line with "| " and shareText.
				   intent.putExtra(Intent.EXTRA_TEXT, msg_title+newLine+newLine+msg_desc+newLine+newLine+"#따뜻한하루 "+shareUrl + newLine +"| "+shareText);
		       }
		     
		       // LabeledIntent keeps the app's own label and icon, so the chooser lists it like
		       // any other target.
		       intentList.add(new LabeledIntent(intent, packageName, 
		               ri.loadLabel(pm), ri.icon));
		     }
		   }
     
		   try {
			   // The labeled intents join the chooser as extra initial targets, next to whatever
			   // answers the mailto base intent.
			   LabeledIntent[] extraIntents = (LabeledIntent[]) intentList.toArray(new LabeledIntent[intentList.size()]);
			   openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents); 
		       startActivity(openInChooser);
		   }
		   catch (ActivityNotFoundException e) {
		   }
	
	}
    
	/**
	 * Reads the current id from "Ondaytid" into talkId, defaulting to 1, and starts a fetch. A
	 * caller that wants a different post must store its id there first, as onCreate and
	 * onNewIntent do.
	 */
	private void loadPost() {
		SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		talkId = (long) appPrefs.getInt("Ondaytid", 1);
		if (talkId != null) {
			new PostLoadTask().execute();
		}
	}
    
	/**
	 * Fetches one post for talkId and navigationMode in the background. Back on the main thread,
	 * it copies the first entry of the "talktgeul" array into the fields and views.
	 */
	private class PostLoadTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

			JsonHttpClient httpClient = new JsonHttpClient();

			HashMap<String, String> param = new HashMap<String, String>();
			// talkId and navigationMode are read when the background work runs, so a press that
			// changes them before then changes this request too.
			param.put("tid", String.valueOf(talkId));
			param.put("tgn", String.valueOf(navigationMode));

			return httpClient.request("https://app.example/calgrp/gtalkondayone.php", "GET", param);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null result or an empty array leaves the screen and the fields as they were.
                if (result != null) {
					JSONArray talkarray = result.getJSONArray("talktgeul");
                    if(talkarray.length() > 0) {

						JSONObject talk = talkarray.getJSONObject(0);
						// Cleared only when a post arrives, so the share and blog buttons keep the
						// post on screen until then.
						postUrl = ""; imagePath = ""; postTitle = ""; postDesc = ""; postDate = "";

                       // post_id is stored as "Ondaytid" before the other fields are read. If a
                       // later field throws JSONException, the new id stays stored, the fields
                       // stay cleared and the views still show the old post.
                       postId = talk.getInt("post_id");
                       SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
               		   SharedPreferences.Editor prefsEditor = appPrefs.edit();
                       prefsEditor.putInt("Ondaytid", postId);
                       prefsEditor.commit();

                       postGubun = talk.getInt("gubun");

                       postUrl = talk.getString("post_url");
					   imagePath = talk.getString("img_path");

					   postTitle = talk.getString("post_title");
					   postDesc = talk.getString("post_desc");
					   postDate = talk.getString("post_date");
                       headTitleView.setText(postTitle);
         		       postTitleView.setText(postTitle);
         		       
	 	            	// A run of three or more '=' splits the description. "A\n===\nB" gives
	 	            	// "A\n" in the first view, and "\nB" plus the source line in the second.
	 	            	// Without such a run, the whole text and the source line go to the first
	 	            	// view and the second is cleared. Only the first two parts are shown.
	 	            	String[] parts = postDesc.split("={3,}");

	 	            	if(parts.length > 1) {
	 	            		String body2 = parts[1] + "\n\n- 출처: 따뜻한하루 www.onday.or.kr";
	 	            		String body1 = parts[0];
	 	            		postDescView.setText(body1);
			                postDesc2View.setText(body2);
			            }
			            else {
			            	String body1 = postDesc + "\n\n- 출처: 따뜻한하루 www.onday.or.kr";
			            	postDescView.setText(body1);
			                postDesc2View.setText("");
			            }
                       
                       // The close label carries the id: post 12 gives "12. " followed by the
                       // close text.
                       closeButton.setText(String.valueOf(postId) + ". 닫기");

                       if (imagePath != null) {
                           // The download reads imagePath itself when it runs, so the task takes
                           // no argument.
                           new ImageDownloadTask().execute();
                       }

                       // To initialize on talk header
                       bodyScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
            	}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Downloads and decodes the picture at imagePath and shows it in postImageView; the path is
	 * read from the field when the background work starts.
	 */
	public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    	
    	@Override
        protected Bitmap doInBackground(String... urls) {
            try {
		        URL url = new URL(imagePath);
                InputStream input = url.openConnection().getInputStream();
                Bitmap image = BitmapFactory.decodeStream(input);
                input.close();

               	SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
       			SharedPreferences.Editor prefsEditor = appPrefs.edit();
    			// The path is remembered as "OndayBackimg" once the stream has been read, even
    			// when decoding produced no bitmap.
    			prefsEditor.putString("OndayBackimg", imagePath);
    			prefsEditor.commit();
                
    			return image;
             } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
           
            // On a malformed URL or an I/O error, null is returned and onPostExecute then clears
            // the image view.
            return null;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
        	super.onPostExecute(result);
        	postImageView.setImageBitmap(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The post fields go into their own bundle under "OndayKey", which onCreate hands to
    	// restoreState.
    	outState.putBundle("OndayKey", saveState());
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
        // Take the talk id from the new intent
        if(intent == null) return;
        
        Uri dataUri = intent.getData();
       if (dataUri != null) {
    	   String navID = dataUri.getQueryParameter("n");
    	   // A data URI takes priority, as in onCreate. If neither a URI nor an "_id" extra is
    	   // present, the current talkId is kept. A new id sets navigationMode back to 0, so that
    	   // the server returns this post itself.
    	   navigationMode = 0;
    	   try {
    		   talkId = navID != null ? Long.parseLong(navID) : 1;
    	   } catch (NumberFormatException e) {
    		   talkId = 1L;
    	   }
       } else {
    	   Bundle extras = intent.getExtras();
    	   if(extras != null && extras.containsKey("_id")) {
    		   navigationMode = 0;
    		   talkId = extras.getLong("_id");
    	   }
       } 
       
       // Written before loadPost, because loadPost reads the id from "Ondaytid" and not from
       // talkId.
       SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
	   SharedPreferences.Editor prefsEditor = appPrefs.edit();
	   prefsEditor.putInt("Ondaytid", talkId.intValue());
	   prefsEditor.commit(); 

        loadPost();
        
        super.onNewIntent(intent);
    }
	
	@Override
	public void onPause() {

		// Clean app cache
		try {
			// Clearing runs on pause, resume and destroy alike; errors are printed and ignored, so
			// the lifecycle call still reaches super.
			clearAppCache(this);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		super.onPause();
	}

	@Override
	protected void onResume() {

		try {
			clearAppCache(this);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		super.onResume();
	}

	@Override
    public void onDestroy() {

		// Releases the last ad kept by the callback in loadAd.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		// Clean app cache
		 try {
				clearAppCache(this);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }

		super.onDestroy();
    }
    
    @SuppressWarnings("unused")
	public void onShareClick(View view) {
        // shareText becomes postUrl here, so share places the post's blog address after "| " in
        // most messages.
        String originalUrl = shareText = postUrl;

        String tinyUrl = String.format("https://tinyurl.com/api-create.php?url=%s",URLEncoder.encode(originalUrl));

    	if (tinyUrl.equals("null"))
    		shareText = postUrl;
  	
    	share();
    }
  
	// ////////////////////////////////////////////////////////////////
	// Save / restore state
	// ////////////////////////////////////////////////////////////////
   
	public void restoreState(Bundle savedInstanceState) {
		// Keys must match the ones saveState writes; a missing key gives 0 for an int and null for
		// a string.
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
    
	public Bundle saveState() {
		Bundle savedInstanceState = new Bundle();
    	savedInstanceState.putInt("postSource", postSource);
    	savedInstanceState.putInt("postPosition", postPosition);
    	savedInstanceState.putInt("postId", postId);
    	
    	savedInstanceState.putString("postUrl", postUrl);
    	savedInstanceState.putInt("postGubun", postGubun);
    	savedInstanceState.putString("postTitle", postTitle);
    	savedInstanceState.putString("favorMemo", favorMemo);
    	savedInstanceState.putString("postDesc", postDesc);
    	savedInstanceState.putString("postDate", postDate);
    	savedInstanceState.putString("postImgPath", imagePath);
    	
    	return savedInstanceState;
    }
	
	/**
	 * Rebuilds both static lists with exactly five entries from the "OndayFavNo" and "OndayFavNm"
	 * slots. A slot never written gets id 0 and the placeholder title, and those defaults are
	 * saved too, so later reads find them.
	 */
	private void loadFavorites() {
		SharedPreferences appPrefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appPrefs.edit();
		favoriteIds.clear();
		favoriteTitles.clear();
		for (int i=0; i < 5; i++) {
			if (!appPrefs.contains("OndayFavNo"+String.valueOf(i))) {
				prefsEditor.putInt("OndayFavNo"+String.valueOf(i), 0);
				prefsEditor.putString("OndayFavNm"+String.valueOf(i), "미입력");		
				favoriteIds.add(0); 
				favoriteTitles.add("미입력");
			} 
			else {
				favoriteIds.add(appPrefs.getInt("OndayFavNo"+String.valueOf(i), 0));
				favoriteTitles.add(appPrefs.getString("OndayFavNm"+String.valueOf(i), "미입력"));
			}
		}
		prefsEditor.commit();
	}

}
