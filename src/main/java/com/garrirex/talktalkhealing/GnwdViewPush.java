/*
 * Shows one article from the local TalkAdapter store and lets the user favorite it, add it to a
 * reading list, share it, or move on to other screens. onCreate works out articleId from a push
 * extra "gno", a saved or extra "_id", or a link's "r" query parameter, wires every button, and
 * then calls loadArticle. loadArticle fills the views from the row and starts ImagePathTask and
 * BitmapLoadTask, which read articleId when they run and update the photo button and main image. A
 * native ad is loaded into frameAdsHolder, and nativeAd keeps it so it can be destroyed later.
 * State is shared with other screens through the "myPref" SharedPreferences and the AppState
 * static fields, and onNewIntent reloads the screen when a new push number arrives.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdViewPush extends Activity {

	/**
	 * Created in onCreate before any load, and used for every read and write: getNote,
	 * setImageFlag, addFavorite and addToRead.
	 */
	private TalkAdapter adapter;
	private EditText bodyView;
	private TextView titleView;
	private TextView categoryView;
	private TextView otherView;
	private Button searchButton;
	private ScrollView scrollView;
	private Button bookButton;
	private Button photoButton;
	private Button favorButton;
	private AlertDialog.Builder readitDialog;
	private AlertDialog.Builder noticeDialog;
	/**
	 * Stays null until onCreate resolves it. onNewIntent can replace it, and the background tasks
	 * read it when they run rather than when they are created.
	 */
	private Long articleId;
	private Handler handler = new Handler();
	/**
	 * Set when the screen was opened by a push or by a link URI. Both the back key and the back
	 * button then start GnwdMain before finishing.
	 */
	private boolean returnToMain = false;
	/**
	 * Set by the "widget" extra. It makes onPause finish the activity and makes the back button
	 * open the main screen.
	 */
	private boolean openedByWidget = false;
	/**
	 * When true, onCreate skips the saved-id, extras and link branch, so a push number takes
	 * priority over all of them.
	 */
	private boolean hasPushNo = false;
	/**
	 * Only book-category rows set this, from srclink. A null value hides bookButton; otherwise it
	 * becomes the ISBN query value of the book lookup URL.
	 */
	private String sourceLink;
	private String articleUrl;

	/**
	 * "1" means the flag is set. These values come from the imageyn and favoryn columns and are
	 * reset to null at the start of each load.
	 */
	private String imageFlag;
	private String favorFlag;
	/**
	 * The favorite memo. memoView shows it only when it has non-blank text, both after a load and
	 * after the favorite dialog saves.
	 */
	private String memo;
	private TextView memoView;

	/**
	 * Read from catcode. A value above 0 enables category navigation. loadArticle does not reset
	 * it, so it keeps the last loaded row's value.
	 */
	private long categoryCode;
	/**
	 * Holds the current ad so it can be destroyed when a newer ad replaces it and again in
	 * onDestroy.
	 */
	private UnifiedNativeAd nativeAd;
	/**
	 * onPreExecute clears it on the UI thread, and onPostExecute fills it from the server reply.
	 */
	private String imagePath;
	private ImageView mainImage;
	/**
	 * Builds a loader that starts ad videos muted. When an ad loads, the previous one is
	 * destroyed, ad_unified_home is inflated and filled by bindAdView, and the result replaces
	 * whatever frameAdsHolder held. A load failure is ignored and leaves the frame as it was.
	 */
	private void setupAds() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_AD_UNIT_ID");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// isDestroyed() exists only from API 17, hence the JELLY_BEAN guard. On older
				// devices an ad that arrives late is still bound.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
					if (isDestroyed()) {
						unifiedNativeAd.destroy();
						return;
					}
				}
				// Releases the ad being replaced so this activity holds at most one ad.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = unifiedNativeAd;
				FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_home, null);
				bindAdView(unifiedNativeAd, adView);
				// Clearing the frame first keeps at most one ad view in it.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		}).build();

		// Exactly one request is made for each onCreate.
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	
	// 중요한 알리미용 작은 토스트 만들기
	private void showShortToast(String msg){

		// Inflates custom_toast using the layout's toast_layout_root as the parent, puts msg into
		// R.id.text, and shows it centered for the short duration.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView textview = (TextView) layout.findViewById(R.id.text);
		textview.setText(msg);

    	Toast toast = new Toast(getApplicationContext());
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.setDuration(Toast.LENGTH_SHORT);
    	toast.setView(layout);
    	toast.show();
	}
	/**
	 * Same as showShortToast except that it uses LENGTH_LONG. It is used for the first-run notice.
	 */
	private void showLongToast(String msg){
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView textview = (TextView) layout.findViewById(R.id.text);
		textview.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Works depth first: each child is deleted before its directory, and the first failed child
	 * stops the walk and returns false, leaving the remaining entries in place. Otherwise the
	 * result is that of deleting pathFile itself. Example: for a directory a holding file b, b is
	 * deleted first and then a.delete() decides the return value.
	 */
	public static boolean deleteRecursively (File pathFile) {
		
		if (pathFile != null) {
			if(pathFile.isDirectory()) {
			
				String[] children = pathFile.list();
				for (int i = 0; i < children.length; i++) {
					boolean success;
				
					success = deleteRecursively (new File(pathFile, children[i]));
				
					if (!success) {
						return false;
					}
				}
			}
		}

		return pathFile.delete();
	}
	  
	/**
	 * The mode value is passed straight to adapter.getNote; both callers pass 1. If no row is
	 * found, an update notice dialog is shown instead of the article.
	 */
	private void loadArticle(int mode){
		scrollView.fullScroll(ScrollView.FOCUS_UP);

		// Cleared before the query so that a missing row never leaves the previous article's memo
		// or flags behind.
		memo = null; //init for every article
		favorFlag = null;
		imageFlag = null;
		// Both stay hidden until the row's imageyn, ImagePathTask or BitmapLoadTask shows them.
		photoButton.setVisibility(View.GONE);
		mainImage.setVisibility(View.GONE);
		if(articleId != null)
		{
			// The same URL is placed at the end of the share text by shareArticle.
			articleUrl = "https://share.example/" + articleId;
			Cursor cursor = adapter.getNote(articleId, mode);
			if(cursor != null && cursor.getCount () > 0)
			{
				titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				categoryView.setText(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));

				// Only the book branch sets this again. The caller decides bookButton's visibility
				// after this method returns.
				sourceLink = null;
				// For a book row, the suffix names the book when srctitle is present. Example:
				// body "X" and srctitle "Y" give "X", three newlines, then "- 책 'Y' 중에서".
				if(cursor.getString(cursor.getColumnIndexOrThrow("srccat")).equals("도서")){
					// 책 상세내용은 링크버튼으로 출력하자.
					if (cursor.getString(cursor.getColumnIndexOrThrow("srctitle")) == null) {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
					} else {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")) + "\n\n\n- 책 '" + cursor.getString(cursor.getColumnIndexOrThrow("srctitle")) + "' 중에서");
					}
					if(cursor.getString(cursor.getColumnIndexOrThrow("srclink")) == null){
						sourceLink = null;
					}else{
						sourceLink = cursor.getString(cursor.getColumnIndexOrThrow("srclink"));
					}
				}else if(cursor.getString(cursor.getColumnIndexOrThrow("srccat")).equals("영화")){
					if (cursor.getString(cursor.getColumnIndexOrThrow("srctitle")) == null) {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
					} else {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")) + "\n\n\n- 영화 '" + cursor.getString(cursor.getColumnIndexOrThrow("srctitle")) + "' 중에서");
					}
				}else {
					if (cursor.getString(cursor.getColumnIndexOrThrow("srctitle")) == null) {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
					} else {
						bodyView.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")) + "\n\n\n- " + cursor.getString(cursor.getColumnIndexOrThrow("srctitle")));
					}
				}

				categoryCode =  cursor.getLong(cursor.getColumnIndexOrThrow("catcode"));
				memo = cursor.getString(cursor.getColumnIndexOrThrow("favormem"));

				// A blank memo such as "   " trims to empty and hides memoView.
				if (memo == null || memo.trim().isEmpty() || memo.trim().equals("")) {
					memoView.setVisibility(View.GONE);
				} else {
					memoView.setVisibility(View.VISIBLE);
					memoView.setText(memo);
				}

				favorFlag = cursor.getString(cursor.getColumnIndexOrThrow("favoryn"));
				// Starts with the empty icon and switches to the filled one only when favoryn is
				// "1".
				int imageResource = R.drawable.favor24_new2;
				if (favorFlag != null && favorFlag.equals("1")) {
					imageResource = R.drawable.favor24_new2_add;
				}
				Drawable favorButtonIcon = getResources().getDrawable(imageResource);
				favorButton.setCompoundDrawablesWithIntrinsicBounds(null, favorButtonIcon, null, null);

				cursor.getString(cursor.getColumnIndexOrThrow("body_short"));

				// A local imageyn of "1" shows the photo button immediately, without asking the
				// server.
				imageFlag = cursor.getString(cursor.getColumnIndexOrThrow("imageyn"));
				if (imageFlag != null && imageFlag.equals("1")) {
					photoButton.setVisibility(View.VISIBLE);
				} else {
					photoButton.setVisibility(View.GONE);
				}

				// Counts every successful load in userClickCount. commit writes the new value
				// synchronously.
				SharedPreferences prefs = getSharedPreferences("myPref",MODE_PRIVATE);
				int clickCount = prefs.getInt("userClickCount", 0);
				clickCount++;
				SharedPreferences.Editor editorEdit = prefs.edit();
				editorEdit.putInt("userClickCount", clickCount);
				editorEdit.commit();
				// Scrolls back to the top after the text changes, because the new body can leave
				// the scroll position elsewhere.
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				scrollView.smoothScrollTo(0, 0);

				// 이미지 표시가 없는 글이면 서버에서 이미지 경로를 확인한다.
				if (photoButton.getVisibility() == View.GONE) {
					new ImagePathTask().execute();
				}

				// The image download starts for every found row, whatever the flag says. mainImage
				// becomes visible only if a bitmap decodes.
				new BitmapLoadTask().execute();

			} else {
				// 읽을 자료가 없으면 업데이트를 안내한다.
				noticeDialog = new AlertDialog.Builder(this);
				noticeDialog.setTitle("업데이트 안내");
				noticeDialog.setMessage("설치된 앱에는 읽을 자료가 부족합니다.\n\n설치한 앱스토어에서 [톡톡힐링 참좋은글] 앱을 검색하여 업데이트 하세요.");
				noticeDialog.setIcon(android.R.drawable.ic_dialog_info);

				noticeDialog.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog ad = noticeDialog.create();
				// Requested after create() but before show(), which is the point where a window
				// feature can still be changed.
				ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

				WindowManager.LayoutParams wmlp = ad.getWindow().getAttributes();
				// Top gravity is set on the window attributes before show, so the dialog appears
				// near the top.
				wmlp.gravity=Gravity.TOP;
				ad.show();
			}
			cursor.close();
		}
	}

	/**
	 * Issues a GET to the photo endpoint with tid set to the article id and tim set to the current
	 * local time as 14 digits in yyyyMMddHHmmss order. The reply is handled on the UI thread.
	 */
	private class ImagePathTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {

			JsonHttpClient jsonClient = new JsonHttpClient();

			// 현재 날짜 타임 스탬프 찍기.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			String timestamp = dateFormat.format(calendar.getTime());

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tid", String.valueOf(articleId));
			params.put("tim", timestamp);

			return jsonClient.request("https://share.example/calgrp/gtalkgeulphoto.php", "GET", params);
		}

		@Override
		protected void onPostExecute(JSONObject response) {

			if(response != null){

				try {

					// Only the first element of the "talktgeul" array is used. A missing key
					// throws JSONException, which is printed and leaves the views unchanged.
					JSONArray talkGeulArry = response.getJSONArray("talktgeul");
					if(talkGeulArry.length() > 0){
						JSONObject geulObj = talkGeulArry.getJSONObject(0);
						imagePath = geulObj.getString("img_path");
						// A non-empty img_path shows the photo button and stores the image flag
						// through the adapter.
						if(imagePath != null && imagePath != "" && !imagePath.equals("")){
							photoButton.setVisibility(View.VISIBLE);
							adapter.setImageFlag(articleId); // 이미지 존재표시를 해준다.
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so an earlier path never survives into
			// this request.
			imagePath = "";
		}

	}

	// 서버에서 글 번호로 이미지를 직접 가져온다.
	public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Opens the image URL built from articleId and decodes the stream. The result is null when
		 * opening or reading fails, or when BitmapFactory cannot decode the data.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				URL url = new URL("https://share.example/img/" + String.valueOf(articleId));

				URLConnection connection;
				InputStream inputStream;
				Bitmap bitmap = null;

				connection = url.openConnection();
				inputStream = connection.getInputStream();

				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				return bitmap;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// update the UI
			if (bitmap != null) {
				// Made visible before the bitmap is set, because loadArticle hid it at the start
				// of the load.
				mainImage.setVisibility(View.VISIBLE);
				mainImage.setImageBitmap(bitmap);
				mainImage.invalidate(); // request a redraw
			}

		}
	}


	/**
	 * Registers each asset view with adView, fills the ones the ad provides, and hides the ones it
	 * lacks, then calls setNativeAd last. Any ImageView later added inside the media view has its
	 * height capped at 240dp.
	 */
	private void bindAdView(UnifiedNativeAd nativeAd,
							UnifiedNativeAdView adView) {
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					Context context = parent.getContext();

					// Convert the dimensions to be interpreted in "density-independent" pixels which is "dp".
					Resources r = context.getResources();
					DisplayMetrics metrics = r.getDisplayMetrics();
					// Converts 240dp to pixels and rounds to the nearest pixel. At density 2.0
					// this gives 480.5, truncated to 480; at density 1.5 it gives 360.5, truncated
					// to 360.
					int height = (int)(240 * metrics.density + 0.5f);
					imageView.setMaxHeight(height);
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

		// A zero-width space after each character lets the text wrap anywhere.
		String headLineText = nativeAd.getHeadline();
		// The pattern matches every character except the last one. Example: "abc" becomes "a",
		// zero-width space, "b", zero-width space, "c". Dot does not match line terminators, so
		// newlines are left unchanged.
		headLineText = headLineText.replaceAll(".(?!$)","$0\u200B");
		((TextView) adView.getHeadlineView()).setText(headLineText);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout. The icon and advertiser views use
            // GONE, which collapses their space instead.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The plain body set just above is replaced here by the version with wrap points
            // added.
            String bodyText = nativeAd.getBody();
            bodyText = bodyText.replaceAll(".(?!$)","$0\u200B");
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
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The price view is hidden whether or not the ad has a price.
        adView.getPriceView().setVisibility(View.GONE);

        // The rating arrives as a Double and is narrowed to float for the RatingBar.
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
	 * super.onBackPressed runs first. GnwdMain is started only for screens opened by a push or a
	 * link, and finish is called on both paths.
	 */
	public void onBackPressed(){
		super.onBackPressed();

		if (returnToMain == true) {
			try {
				Intent intent = new Intent(this, GnwdMain.class);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnwd_view_push);

		setupAds();

		mainImage = findViewById(R.id.ivImageMain);

		// onPause sets the same value again.
		AppState.screenState = 1;

		adapter = new TalkAdapter(this);
		// Pending updates are applied before the first getNote, so the load sees them.
		adapter.applyPendingUpdates();
		
		titleView = (TextView)findViewById(R.id.edtTextTitle1);
		categoryView = (TextView)findViewById(R.id.edtTextCat);
		searchButton = (Button)findViewById(R.id.btnShowSearch);
		otherView = (TextView)findViewById(R.id.edtOther);
		memoView = (TextView)findViewById(R.id.txtFavorMemo);
		bodyView = (EditText)findViewById(R.id.edtTextBody);
		scrollView = (ScrollView)findViewById(R.id.Scrollbody);

		// listener
		bookButton = (Button)findViewById(R.id.btnBookDetail);
		// Puts sourceLink into the lookup URL as its ISBN value and opens it in a viewer. If no
		// app can handle it, the click does nothing.
		bookButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				try {
					String url = "http://m.aladin.co.kr/m/mproduct.aspx?ISBN=" + sourceLink + "&partner=talktalk";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		
		Button backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Opens the main screen for push, link or widget launches; in every case the
				// activity then finishes.
				if (returnToMain == true || openedByWidget == true) {
				try {
					Intent intent = new Intent(GnwdViewPush.this, GnwdMain.class);
					startActivity(intent);
				}
				catch(ActivityNotFoundException e) {}
				}
				finish();
			}
		});

		Button categoryListButton = (Button)findViewById(R.id.btnCatList);		
		// A category above 0 reopens GnwdList on that catcode; otherwise the main screen opens.
		// SINGLE_TOP reuses an instance already at the top, and this screen finishes either way.
		categoryListButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View view) {
				Intent intent;
				long latestHomeCat = categoryCode;
				
				try {
					
					if(latestHomeCat > 0)
					{
						intent = new Intent(GnwdViewPush.this, GnwdList.class);
						intent.putExtra("catcode", categoryCode ); // 이전에 보던 카테고리복귀
						intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );

					}
					else
					{
						intent = new Intent(GnwdViewPush.this, GnwdMain.class);
						intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
					}
					startActivity( intent );
				}
				catch(ActivityNotFoundException e) {}				
				finish();
			}
		});

		// 설정파일을 읽어서 글자크기를 조절한다.
		SharedPreferences prefs = getSharedPreferences("myPref",MODE_PRIVATE);
		
		// The size applies only when the key has been saved, so the 15.0 fallback is never used
		// here. The size is in dip.
		if (prefs != null && prefs.contains("TextBodySize"))
		{
			float textSize = prefs.getFloat("TextBodySize",15.0f);
			bodyView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, textSize );
			bodyView.invalidate();  // 즉 바로 적용되게한다.
		}

		// Read now but acted on only at the end of onCreate, after the article has loaded.
		int firstMsgShown = prefs.getInt("ShowMsgFirst", 0);
		
		photoButton = (Button)findViewById(R.id.btnPhoto);
		// Stores bestSource 2, bestPosition 0 and Gallerytid, and passes the same values as extras
		// to GnwdGalleryDetail. intValue keeps only the low 32 bits, so Gallerytid equals the id
		// only while the id fits in an int.
		photoButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences prefs = getSharedPreferences("myPref",MODE_PRIVATE);
				SharedPreferences.Editor editorEdit = prefs.edit();

				int mode = 2;
				editorEdit.putInt("bestSource", mode);
				editorEdit.putInt("bestPosition", 0);
				editorEdit.putInt("Gallerytid", articleId.intValue());
				editorEdit.commit();

				try {
					Intent intent = new Intent(GnwdViewPush.this, GnwdGalleryDetail.class);
					intent.putExtra("Source", mode);
					intent.putExtra("_id", articleId);        /* Talk 글 ID */
					intent.putExtra("Position", 0);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		favorButton = (Button)findViewById(R.id.btnFavor);		
		favorButton.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View view) {
				LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    		    
				final View dialogView = inflater.inflate(R.layout.gnwd_favor_dialog,(ViewGroup)findViewById(R.id.layout_root));
				
				TextView text = (TextView)dialogView.findViewById(R.id.title);
				// Bodies of up to 90 characters are shown whole. Longer ones are cut to the first
				// 88 characters; for example, 91 characters show 88.
				text.setText(bodyView.getText().toString().length() > 90 ? bodyView.getText().toString().substring(0,88) : bodyView.getText().toString());
				
				final EditText memoEdit = (EditText)dialogView.findViewById(R.id.memo);
				// Pre-filled with the current memo so that saving again edits it.
				memoEdit.setText(memo);
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(GnwdViewPush.this);

		    	dialog.setIcon(R.drawable.favor24_new2_add);
		    	dialog.setTitle("즐겨찾기");
		    	dialog.setView(dialogView);
		    	
		    	dialog.setPositiveButton("저장", 
		    			new DialogInterface.OnClickListener() {
		    		
		    				public void onClick(DialogInterface dialog, int which) {
		    					showShortToast( "즐겨찾기에 추가 하였습니다." );
		    					// The saved memo updates the field and memoView right away, before
		    					// addFavorite stores it, so the screen matches without a reload.
		    					memo = memoEdit.getText().toString();
		    					if(memo == null || memo.trim().isEmpty() || memo.trim().equals("")){
		    						memoView.setVisibility(View.GONE);
								}else {
									memoView.setVisibility(View.VISIBLE);
									memoView.setText(memo);
								}
		    					
		    					adapter.addFavorite(articleId, memoEdit.getText().toString());

		    					// 아이콘 상태 이미지 바꾸기
		    					favorFlag = "1";
		    					Drawable favorButtonIcon = getResources().getDrawable(R.drawable.favor24_new2_add);
		    					favorButton.setCompoundDrawablesWithIntrinsicBounds(null, favorButtonIcon, null, null);
		    				}
		    	});
		    	
		    	dialog.setNegativeButton("취소",
		    			new DialogInterface.OnClickListener() {

		    				public void onClick(DialogInterface dialog, int which) {
		    					showShortToast( "취소 되었습니다." );
		    				}
		    			});
		    	
		    	AlertDialog ad = dialog.create();
		    	ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	
		    	WindowManager.LayoutParams wmlp = ad.getWindow().getAttributes();
		    	wmlp.gravity=Gravity.TOP;
		    	ad.show();
			}			
		});			

		// Built once and reused. Each click calls create(), which makes a new dialog from the same
		// builder.
		readitDialog = new AlertDialog.Builder(this);

		readitDialog.setTitle("읽기목록");
		readitDialog.setMessage("읽기목록에 추가 하시겠습니까?");
		readitDialog.setIcon(R.drawable.readit24_new2);
		readitDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showShortToast( "읽기목록에 추가 합니다." );				    					
				// Adds the article currently shown, because articleId is read at click time.
				adapter.addToRead( articleId );
			}
		});
		
		readitDialog.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showShortToast( "취소 되었습니다." );	
			}
		});
				
		Button readitButton = (Button)findViewById(R.id.btnReadit);
	    readitButton.setOnClickListener(new Button.OnClickListener(){

	    	public void onClick(View v) {
	    		AlertDialog ad = readitDialog.create();
	    		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		WindowManager.LayoutParams wmlp = ad.getWindow().getAttributes();
	    		wmlp.gravity=Gravity.TOP;
	    		ad.show();
	    		return;
	    	}
	    });
	    
	    Button shareButton = (Button)findViewById(R.id.btnShare);
	    shareButton.setOnClickListener(new Button.OnClickListener(){

	    	public void onClick(View v) {
	    		shareArticle();
	    	}
	    });

	    categoryView.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Unlike the category list button, tapping the category title opens the list
	        	// without finishing this screen.
	        	if(categoryCode > 0)
	        	{
	        		try{
	        			Intent intent = new Intent(GnwdViewPush.this, GnwdList.class);
	        			intent.putExtra("catcode", categoryCode);
	        			startActivity(intent);
	        		}
	        		catch(ActivityNotFoundException e){}
	            }
	        }
	    });

		returnToMain = false;

		openedByWidget = false;

		// The id saved under "_id" is restored, if present; a fresh launch gets null.
		articleId = savedInstanceState == null ? null : (Long) savedInstanceState.getSerializable("_id");
		hasPushNo = false;

		Intent pushIntent = getIntent();	// get Intent which we used to start this Activity
		if(pushIntent != null) {
		    // A push id overrides the restored one. The number and message are stored as
		    // lastPushNo and lastPushMsg.
		    if (pushIntent.hasExtra("gno")){
				String pushNo = pushIntent.getStringExtra("gno");
				String pushMsg = pushIntent.getStringExtra("msg");
				if(pushNo != null)
				{
					articleId = Long.parseLong( pushNo );
					// shared값 반영
					SharedPreferences prefsPush = getSharedPreferences("myPref",MODE_PRIVATE);
					SharedPreferences.Editor editorEdit = prefsPush.edit();
					editorEdit.putString("lastPushNo", pushNo);
					editorEdit.putString("lastPushMsg", pushMsg);
					editorEdit.commit();
					returnToMain = true;
					hasPushNo = true;
				}
			}
		}

		// Here the restored id is used first, then the "_id" extra is read only if that is still
		// null, and a link URI overrides both.
		if (hasPushNo == false) {
			if (articleId == null) {
				Bundle extras = getIntent().getExtras();

				if (extras != null) {
					if (extras.containsKey("_id"))
						articleId = extras.getLong("_id");
					if (extras.containsKey("widget"))
						openedByWidget = true;
				}
			}

			if (articleId != null) {
				// indexOf gives -1 when the id is not in AppState.noteIds.
				AppState.currentIndex = AppState.noteIds.indexOf(articleId);
			}

			// A link URI replaces any id found earlier and also marks the screen to return to the
			// main screen.
			if (getIntent().getData() != null) // uri app call  deeplink or applink
			{
				Uri uri = getIntent().getData();
				// A link without "r", or with a non-numeric "r", gives -1, not null or 0.
				try {
					articleId = uri != null
							&& uri.getQueryParameter("r") != null ?
							Long.parseLong(uri.getQueryParameter("r")) :
							-1;
				} catch (NumberFormatException e) {
					articleId = -1L;
				}
				returnToMain = true;
			}

			// Only null or 0 takes this exit; a -1 from a link passes it. finish only schedules
			// the close, so the code below still runs, and loadArticle skips its body when the id
			// is null.
			if (articleId == null || articleId == 0) {   // safe exit
				try {
					Intent intent = new Intent(this, GnwdMain.class);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}

				finish();
			}
		}

		loadArticle(1);
		
		// Must come after loadArticle, because that is where sourceLink is set.
		if ( sourceLink == null ){
			bookButton.setVisibility(View.GONE);
		}else{
			bookButton.setVisibility(View.VISIBLE);
		}

		articleUrl = "https://share.example/" + articleId;

		// Shown once: the flag is saved as 1 right after the first display.
		if (firstMsgShown == 0) {
			showLongToast("[ 알림설정 안내 ]\n\n참좋은글 메인화면 상단에 있는 알림설정 버튼을 누르세요. 요일,시간대 알림 및 중지가 가능합니다.\n\n감사합니다.");
			SharedPreferences.Editor editorEdit = prefs.edit();
			editorEdit.putInt("ShowMsgFirst", 1);
			editorEdit.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    menu.add(0,1,0,"검색").setIcon(R.drawable.search24);	    	
	    menu.add(0,2,0,"읽기목록").setIcon(R.drawable.readit24);
	    menu.add(0,3,0,"즐겨찾기").setIcon(R.drawable.favor24);
		menu.add(0,7,0,"따뜻한하루").setIcon(R.drawable.onday16);
	    menu.add(0,8,0,"갤러리").setIcon(R.drawable.gallery24);
	    menu.add(0,10,0,"추천글").setIcon(R.drawable.good24);
		menu.add(0,9,0,"자기계발 도서").setIcon(R.drawable.book24);
	    menu.add(0,4,0,"홈").setIcon(R.drawable.home24);
	   	    
	    return true;
	}

	// 잔여 cache 파일 지우기
	@Override
	public void onDestroy() {

		// Runs both clean-up steps before super.onDestroy. Errors from clearing the cache are
		// swallowed so that super is still reached.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		try {
			clearCacheFiles();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId,MenuItem item) {
	    try {
	    	switch(item.getItemId())
	    	{
	    		case 1:  // 검색
	    			// Opens search with kind "0" and an empty query.
	    			Intent intent = new Intent(getApplicationContext(),GnwdSearch.class);
				    intent.putExtra("search_kind", "0" );
				    intent.putExtra("search_str", "" );

				    startActivity(intent);
					finish();
				    return true;
	    		case 3: // 즐겨찾기목록
	    			startActivity(new Intent(getApplicationContext(),GnwdFavorList.class));
	    			finish();
	    			return true;
	    		case 2: //읽기목록
	    			startActivity(new Intent(getApplicationContext(),GnwdReaditList.class));
	    			finish();
	    			return true;
	    		case 4: //홈화면
	    			startActivity(new Intent(getApplicationContext(),GnwdMain.class));
	    			finish();
	    			return true;
	    		case 8:
	    			startActivity(new Intent(getApplicationContext(),GnwdGallery.class));
	    			finish();
	    			return true;	    			
	    		case 7:
					startActivity(new Intent(getApplicationContext(), GnwdOnday.class));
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
	    catch (ActivityNotFoundException e) 
	    { }
	    return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Handles only intents carrying a non-null "gno". It writes the same preferences as onCreate's
	 * push path and reloads, but leaves returnToMain and hasPushNo unchanged.
	 */
	protected void onNewIntent (Intent intent) {
	    if(intent == null) return;

	    if(!intent.hasExtra("gno")) return;

	    String pushNo = intent.getStringExtra("gno");
	    if(pushNo == null) return;
		articleId = Long.parseLong(pushNo);
		String pushMsg = intent.getStringExtra("msg");

		// shared값 반영
		SharedPreferences prefsPush = getSharedPreferences("myPref",MODE_PRIVATE);
		SharedPreferences.Editor editorEdit = prefsPush.edit();
		editorEdit.putString("lastPushNo",pushNo);
		editorEdit.putString("lastPushMsg", pushMsg);
		editorEdit.commit();

		loadArticle(1);

		if ( sourceLink == null ){
			bookButton.setVisibility(View.GONE);
		}else{
			bookButton.setVisibility(View.VISIBLE);
		}

	    super.onNewIntent(intent);
	}

	@Override
	protected void onPause () {
	    super.onPause();
	    
	    AppState.screenState = 1;

		// A screen opened from the widget finishes as soon as it leaves the foreground.
		if(openedByWidget == true) finish();
	}
	
	@Override
	protected void onResume() {
	
	    super.onResume();    	    	   	
		// Keeps the keyboard hidden on resume, since the body is shown in an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * The parent of the cache directory is the app's data directory. Every top-level entry there
	 * whose name contains "cache" is deleted, except "lib". For example, "cache" and "code_cache"
	 * go, while "databases" stays.
	 */
	public void clearCacheFiles()
	{
		File cacheDir = getCacheDir();
		File appDataDir = new File(cacheDir.getParent());
			// get the names of the files in the app data directory
			if (appDataDir.exists()) {
				String[] names = appDataDir.list();
				for(String name : names) {
					// skip the lib, we need the lib directory
					if(name.equals("lib")) {
						continue;
					}
					// kill the next level recursive
					if(name.contains("cache")) {
						deleteRecursively(new File(appDataDir,name));
					}
				}
			}

	}

		/**
		 * Builds the text as the title, two line separators and the body; when the title is empty
		 * it uses the body alone. Two more separators, the hashtag and articleUrl follow. The
		 * subject falls back to the default title when the title view is empty.
		 */
		public void shareArticle() {

	    	String retStr = System.getProperty("line.separator");

	    	String bodyTitle;
			if(titleView.getText().toString().length() == 0)
				bodyTitle = "참좋은글";
			else
				bodyTitle = titleView.getText().toString();

	    	String sendText; // 제목과 본문 합치기
			if(titleView.getText().toString().length() == 0)
				sendText = bodyView.getText().toString();
			else
	    		sendText = titleView.getText().toString() + retStr + retStr + bodyView.getText().toString();

	    	sendText += retStr + retStr + "#톡톡힐링 " + articleUrl;
	    	
	    	Intent share = new Intent(android.content.Intent.ACTION_SEND);
	    	share.setType("text/plain");
	    	share.putExtra(Intent.EXTRA_SUBJECT, bodyTitle);
			share.putExtra(Intent.EXTRA_TEXT, sendText);
				    
		    PackageManager pm = getPackageManager ();
		    List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

			// With no ACTION_SEND handler, the method returns without showing anything.
			if (activityList != null && !activityList.isEmpty()) { // 브라우져를 제외한 설치된 앱은 모두 보내기 대상이다.
					List<LabeledIntent> targetedShareIntents = new ArrayList<LabeledIntent>();
		    		Intent chooserIntent;

		    		for(ResolveInfo resInfo : activityList ) {
						ActivityInfo activityInfo = resInfo.activityInfo;
						// Packages whose names contain "sbrowser" are left out of the labeled
						// list.
						if(activityInfo.packageName.contains("sbrowser"))
							continue;

						Intent customShare = new Intent(android.content.Intent.ACTION_SEND);
						customShare.setType("text/plain");
						customShare.putExtra(Intent.EXTRA_SUBJECT, bodyTitle);
						customShare.putExtra(Intent.EXTRA_TEXT, sendText);
				        customShare.setPackage(activityInfo.packageName);
				        customShare.setComponent(new ComponentName(activityInfo.packageName , activityInfo.name));
				        // Each entry targets one exact component and is labeled with its package
				        // name and the handler's label and icon.
				        targetedShareIntents.add(new LabeledIntent(customShare, activityInfo.packageName, resInfo.labelRes, resInfo.icon));
		    		}
		    		
		    		// From Q on, the chooser wraps the plain share intent. Below Q and from M on,
		    		// it wraps an empty Intent, so the labeled list supplies the targets. Below M,
		    		// the first labeled intent becomes the base and is removed so it is not listed
		    		// twice.
		    		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						chooserIntent = Intent.createChooser(share, "글 공유하기");
				    }
		    		else {
					        chooserIntent = Intent.createChooser(android.os.Build.VERSION.SDK_INT
					                >= android.os.Build.VERSION_CODES.M ? new Intent() :
					                targetedShareIntents.remove(0), "글 공유하기");
				    }

					if(chooserIntent == null )
						return;

					// The labeled list is attached as the initial intents on every branch,
					// including Q and later.
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						    targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));

					try {
				    startActivity(chooserIntent);
					}
					catch(ActivityNotFoundException e) {}
				}
		}
}
