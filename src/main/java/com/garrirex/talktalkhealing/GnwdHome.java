/*
 * Shows a splash view with a rotating cached text while a timed background task runs, then swaps
 * in the home layout, wires its click listeners and binds adapters to static lists of HomeItem. At
 * creation, and again on reconnect, refresh or a stale resume, loadPosts queues one JSON request
 * per category code, and each response clears and refills its own static list. The adapters show
 * whatever those lists hold when they are built and measured, so RefreshTask rebinds all of them
 * after a fixed delay to pick up responses that arrived since. Shared preferences file myPref
 * holds the push topic setting, the splash texts and their rotation counter, and the last data
 * refresh time. A native ad is loaded into frameAdsHolder and a banner into adAdmobView each time
 * setupUi runs.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.adapter.HomeGridAdapter;
import com.garrirex.talktalkhealing.adapter.HomeGridTextAdapter;
import com.garrirex.talktalkhealing.adapter.HomeLineAdapter;
import com.garrirex.talktalkhealing.adapter.HomeLineLongAdapter;
import com.garrirex.talktalkhealing.adapter.HomeRowBookAdapter;
import com.garrirex.talktalkhealing.model.HomeItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content is a ViewSwitcher built in onCreate rather than a layout resource, because the splash
 * and home layouts must both live in it. Every view field below is assigned in setupUi, so it
 * stays null until the first SplashTask has finished.
 */
public class GnwdHome extends Activity {
    /**
     * Keeps at most two children: the splash layout at index 0 and the latest inflated home layout
     * at index 1, which SplashTask.onPostExecute replaces on each run.
     */
    private ViewSwitcher viewSwitcher;
    /**
     * Assigned and animated in SplashTask.onPreExecute; the same task's onPostExecute stops the
     * animation, so the two must run as a pair.
     */
    private TextView splashText;
    /**
     * Holds the ad currently shown in frameAdsHolder. Each new load destroys the previous one
     * before replacing it, and onDestroy does the same for the last one.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Created with the activity on the main thread, so resetExitTask runs on that thread and needs
     * no locking on exitArmed.
     */
    private Handler handler = new Handler();
    /**
     * SystemClock.elapsedRealtime() of the last refresh click that was accepted; 0 at start, so
     * the first click always passes the one second check.
     */
    private long lastRefreshClick = 0;
    /**
     * Written from isNetworkConnected in onCreate and in the reconnect and refresh handlers, and
     * read only in setupUi when it first sets the offline notice.
     */
    private boolean connected = false;
    /**
     * True from the first back press until resetExitTask runs two seconds later; a back press
     * while it is true leaves the activity.
     */
    private boolean exitArmed = false;
    /**
     * Posted with a 2000 ms delay by onBackPressed. It is only posted while exitArmed is false, so
     * at most one reset is pending at a time.
     */
    private final Runnable resetExitTask = new Runnable() {
        @Override
        public void run() {
            exitArmed = false;
        }
    };

    /**
     * Public static lists shared with every instance and any other class that reads them. Each is
     * cleared and refilled by its own response listener in loadPosts and cleared again in
     * onDestroy. Within this class only loadPosts and onDestroy touch posts11, posts13 and
     * posts16; the other seven are bound to adapters.
     */
    public static List<HomeItem> posts11 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts13 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts16 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts21 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts31 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts35 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts51 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts61 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts66 = new ArrayList<HomeItem>();
    public static List<HomeItem> posts72 = new ArrayList<HomeItem>();

    //ListView, GridView
    private ListView listHome21;
    /**
     * Each view and adapter pair is created in setupUi and rebuilt in RefreshTask.onPostExecute,
     * always over the static list with the same number.
     */
    private HomeRowBookAdapter listAdapter21;
    /**
     * The GridView fields are found through layout ids that start with listHome, for example
     * gridHome31 from R.id.listHome31.
     */
    private GridView gridHome31;
    private HomeGridAdapter gridAdapter31;
    private ListView listHome35;
    private HomeLineAdapter listAdapter35;
    private ListView listHome51;
    private HomeLineAdapter listAdapter51;
    private GridView gridHome61;
    private HomeGridAdapter gridAdapter61;
    private ListView listHome66;
    private HomeLineLongAdapter listAdapter66;
    private GridView gridHome72;
    private HomeGridTextAdapter gridAdapter72;

    /**
     * Deletes depth first: every child of a directory is removed before the directory itself. It
     * returns false at the first child that cannot be deleted and leaves the remaining children in
     * place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (final String child : children) {
                boolean success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return false;
                }
            }
        }
        // By this point a directory has been emptied, which File.delete() requires before it can
        // remove a directory.
        return fileOrDirectory.delete();
    }

    /**
     * Registers each asset view by its id in the ad_unified_home layout, fills it from the ad and
     * hides it when that asset is null. setNativeAd is called last, after every asset view has
     * been registered and filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the listener directly on the MediaView.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        // The SDK adds the media image as a child of the MediaView; this listener catches it as it
        // is added and caps its height.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    // The cap is 240 dp converted to pixels and rounded with + 0.5f. At density
                    // 2.0 that is 480.5, which truncates to 480 px; at density 2.625 it is 630.5,
                    // which gives 630 px.
                    imageView.setMaxHeight((int)(240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f));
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

        // Zero-width spaces let the text wrap at any character.
        String strHeadline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(strHeadline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // INVISIBLE keeps the empty body's space in the layout, while the icon and advertiser
        // views below use GONE and collapse.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The body gets the same zero-width space treatment as the headline, and this text
            // replaces what the line above set.
            String strBody = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(strBody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        // A null call to action hides the button but keeps its space, like the body.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();

        // The icon collapses entirely when the ad supplies none.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The price view is hidden for every ad, whatever price the ad carries.
        adView.getPriceView().setVisibility(View.GONE);

        // The rating is passed to the RatingBar as a float; without one the bar keeps its space
        // but is invisible.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds an AdLoader for the unified native format with video muted at start, then issues one
     * request. The load failure callback is empty, so a failed load leaves frameAdsHolder with
     * whatever it already showed. setupUi calls this each time it runs.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(GnwdHome.this, "YOUR_AD_UNIT_ID");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                      @Override
                      public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                          // Activity.isDestroyed() needs API level 17.
                          if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) && isDestroyed()) {
                              // An ad that arrives after the activity is gone is destroyed and
                              // never attached to a view.
                              ad.destroy();
                              return;
                          }
                          // Destroy the previous ad before replacing it.
                          if (nativeAd != null) {
                              nativeAd.destroy();
                          }
                          // The field now owns the new ad, and onDestroy or the next load destroys
                          // it.
                          nativeAd = ad;
                          // Looked up through the activity's content, which is the ViewSwitcher.
                          // That works because loadNativeAd is only called from setupUi, after the
                          // home layout has been added.
                          FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                          UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_home, null);
                          populateNativeAdView(ad, adView);
                          // Clearing first leaves exactly one ad view in the frame, so repeated
                          // loads do not stack.
                          frameLayout.removeAllViews();
                          frameLayout.addView(adView);
                      }
                  }

        );

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());

        // The failure handler is empty: a failed request leaves nativeAd and the frame as they
        // were.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        };

        builder.withAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        builder.build().loadAd(adRequest);
    }

    /**
     * Runs from SplashTask.onPostExecute right after a new home layout has been added, so every
     * findViewById here resolves against that layout. It runs again on each reconnect, which
     * recreates every listener and adapter against the fresh views. The adapters are built over
     * the static lists as they are at this moment; responses that arrive later only show after
     * RefreshTask rebinds.
     */
    private void setupUi() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        loadNativeAd();
        final SharedPreferences pref=getSharedPreferences("myPref", MODE_PRIVATE);
        // TalkPushEnabled rule. Values below 2 (0 when unset, or 1) subscribe and store 1.
        // A stored 2 unsubscribes and stays 2. Values above 2 take neither branch.
        final int pushSet  = pref.getInt("TalkPushEnabled", 0);
        if (pushSet < 2) {
            FirebaseMessaging.getInstance().subscribeToTopic("talkhealing");
            SharedPreferences.Editor editor= pref.edit();
            editor.putInt("TalkPushEnabled", 1);
            // commit() writes synchronously, so the stored 1 is in place before anything else
            // reads the key; onResume then finds 1 and skips its own subscribe step.
            editor.commit();
        } else if (pushSet == 2) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("talkhealing");
        }

        // This first setting from connected is replaced before setupUi returns by the post count
        // check at the end of the method.
        RelativeLayout layNotConnect=findViewById(R.id.layNotConnect);
        if (connected==false){
            layNotConnect.setVisibility(View.VISIBLE);
        } else {
            layNotConnect.setVisibility(View.GONE);
        }

        TextView txtReconnect=findViewById(R.id.btnReconnect);
        txtReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // execute() runs onPreExecute at once on this thread; the new home layout, and
                // another setupUi call, follow after about 4.25 s. The connected value and the
                // requests set up below are in place well before that second setupUi reads them.
                new SplashTask().execute();

                connected = isNetworkConnected(GnwdHome.this);
                loadPosts();
            }
        });

        TextView txtRefresh=findViewById(R.id.btnRefresh);
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms after the last accepted one are ignored. With a last
                // click at 50,000 ms, a click at 50,600 ms returns here and one at 51,200 ms goes
                // through.
                if (SystemClock.elapsedRealtime() - lastRefreshClick < 1000) return;
                lastRefreshClick = SystemClock.elapsedRealtime();
                // RefreshTask rebinds every adapter after about 3.4 s, by which point any of the
                // requests from loadPosts below that have answered have already refilled their
                // lists.
                new RefreshTask().execute();

                // The new connected value is not read again until setupUi runs next, so this
                // refresh does not change the offline notice by itself.
                connected = isNetworkConnected(GnwdHome.this);
                loadPosts();
            }
        });

        Button btnGoMain=findViewById(R.id.btnGoMain);
        btnGoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ActivityNotFoundException is caught and ignored here and in the other
                // navigation handlers, so a missing target leaves the user on this screen with no
                // message.
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        Button btnHomeSearch=findViewById(R.id.btnHomeSearch);
        btnHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdHomeSearch.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        Button btnGoBlog=findViewById(R.id.btnBlog);
        btnGoBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example"));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        ImageView btnImgPrivacy=findViewById(R.id.btnPrivacyInfo);
        btnImgPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and title go to the next screen through shared preferences rather than
                // intent extras; commit() writes them before startActivity is called.
                final SharedPreferences pref=getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor= pref.edit();
                editor.putString("goWebUrl", "https://service.example/policy/privacy.php");
                editor.putString("goWebTitle", "개인정보처리방침");
                editor.commit();
                Intent intent = new Intent(GnwdHome.this, GnwdWeb.class);
                startActivity(intent);
            }
        });

        listHome21 = findViewById(R.id.listHome21);
        listHome21.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                // The item comes from the adapter at the tapped position. Its id is stored under
                // Booktid and also sent as a long _id extra together with Source 1.
                int postId = ((HomeItem)parent.getAdapter().getItem(position)).getPostId();
                SharedPreferences.Editor editor= pref.edit();
                editor.putInt("Booktid", postId);
                editor.commit();
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdBookDetail.class);
                    intent.putExtra("Source", 1);
                    intent.putExtra("_id", Long.valueOf(postId));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        TextView txtTitle31=findViewById(R.id.txtTitle31);
        txtTitle31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdGallery.class);
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        // Taps here store the post id under Gallerytid and open GnwdGalleryDetail; the listHome35
        // list below does exactly the same.
        gridHome31 = findViewById(R.id.listHome31);
        gridHome31.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                int postId = ((HomeItem)parent.getAdapter().getItem(position)).getPostId();
                SharedPreferences.Editor editor= pref.edit();
                editor.putInt("Gallerytid", postId);
                editor.commit();
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdGalleryDetail.class);
                    intent.putExtra("Source", 1);
                    intent.putExtra("_id", Long.valueOf(postId));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        listHome35 = findViewById(R.id.listHome35);
        listHome35.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                int postId = ((HomeItem)parent.getAdapter().getItem(position)).getPostId();
                SharedPreferences.Editor editor= pref.edit();
                editor.putInt("Gallerytid", postId);
                editor.commit();
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdGalleryDetail.class);
                    intent.putExtra("Source", 1);
                    intent.putExtra("_id", Long.valueOf(postId));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        TextView txtTitle51=findViewById(R.id.txtTitle51);
        txtTitle51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Launches the main activity of another app by its explicit component name. If
                    // that app is not installed, startActivity throws and the catch block below
                    // offers to search for it in a store app.
                    intent.setComponent(new ComponentName("com.garrirex.talklistensaying", "com.garrirex.talklistensaying.GnwdMain"));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GnwdHome.this);
                    alertBuilder.setTitle("영어명언 안내");
                    alertBuilder.setMessage("영어명언 뜻을 보시려면 영어명언 앱이 필요합니다.\n설치 하시겠습니까?");
                    alertBuilder.setPositiveButton("예",   new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // If no app can handle this market URI, the nested catch shows a short
                            // toast instead of crashing.
                            Uri uri = Uri.parse("market://search?q=pname:com.garrirex.talklistensaying");
                            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);

                            try{
                                startActivity(goMarket);
                            }catch(ActivityNotFoundException e){
                                showShortToast("Google Play Market not found!");
                            }
                        }
                    });
                    alertBuilder.setNegativeButton("아니오",   new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.show();
                }
            }
        });

        listHome51 = findViewById(R.id.listHome51);
        listHome51.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                int postId = ((HomeItem)parent.getAdapter().getItem(position)).getPostId();
                try {
                    // The post id is added as the r query value, so a post with id 42 gives a URL
                    // ending in r=42. No app handling the scheme leads to the same install dialog
                    // as the title above.
                    String strUrl = "tthtls.kr://tlsay?r=" + String.valueOf(postId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GnwdHome.this);
                    alertBuilder.setTitle("영어명언 안내");
                    alertBuilder.setMessage("영어명언 뜻을 보시려면 영어명언 앱이 필요합니다.\n설치 하시겠습니까?");
                    alertBuilder.setPositiveButton("예",   new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("market://search?q=pname:com.garrirex.talklistensaying");
                            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try{
                                startActivity(goMarket);
                            }catch(ActivityNotFoundException e){
                                showShortToast("Google Play Market not found!");
                            }
                        }
                    });
                    alertBuilder.setNegativeButton("아니오",   new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.show();
                }

            }
        });

        TextView txtTitle61=findViewById(R.id.txtTitle61);
        txtTitle61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://other-blog.example"));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        gridHome61 = findViewById(R.id.listHome61);
        gridHome61.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                // Opens the item's own post URL in whatever app handles it; no id or preference is
                // stored for these taps.
                String strUrl = ((HomeItem)parent.getAdapter().getItem(position)).getPostUrl();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        listHome66 = findViewById(R.id.listHome66);
        listHome66.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                String strUrl = ((HomeItem)parent.getAdapter().getItem(position)).getPostUrl();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        TextView txtTitle72=findViewById(R.id.txtTitle72);
        txtTitle72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(GnwdHome.this, GnwdMain.class);
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        gridHome72 = findViewById(R.id.listHome72);
        gridHome72.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                int postId = ((HomeItem)parent.getAdapter().getItem(position)).getPostId();
                try {
                    // Only the post id travels, as a long _id extra; no preference is written for
                    // these taps.
                    Intent intent = new Intent(GnwdHome.this, GnwdViewPush.class);
                    intent.putExtra("_id", Long.valueOf(postId));
                    startActivity(intent);
                } catch(android.content.ActivityNotFoundException e) {
                }
            }
        });

        // Each adapter is given the static list itself, the same objects the response listeners in
        // loadPosts clear and refill.
        listAdapter21 = new HomeRowBookAdapter(this, posts21);
        listHome21.setAdapter(listAdapter21);

        gridAdapter31 = new HomeGridAdapter(this, posts31);
        gridHome31.setAdapter(gridAdapter31);

        listAdapter35 = new HomeLineAdapter(this, posts35);
        listHome35.setAdapter(listAdapter35);

        listAdapter51 = new HomeLineAdapter(this, posts51);
        listHome51.setAdapter(listAdapter51);

        gridAdapter61 = new HomeGridAdapter(this, posts61);
        gridHome61.setAdapter(gridAdapter61);

        listAdapter66 = new HomeLineLongAdapter(this, posts66);
        listHome66.setAdapter(listAdapter66);

        gridAdapter72 = new HomeGridTextAdapter(this, posts72);
        gridHome72.setAdapter(gridAdapter72);

        // Each notify is followed by an explicit height measurement, so every view is sized to fit
        // all the rows its adapter has at this moment.
        listAdapter21.notifyDataSetChanged();
        setListViewHeight(listHome21);

        gridAdapter31.notifyDataSetChanged();
        setGridViewHeight(gridHome31);

        listAdapter35.notifyDataSetChanged();
        setListViewHeight(listHome35);

        listAdapter51.notifyDataSetChanged();
        setListViewHeight(listHome51);

        gridAdapter61.notifyDataSetChanged();
        setGridViewHeight(gridHome61);

        listAdapter66.notifyDataSetChanged();
        setListViewHeight(listHome66);

        gridAdapter72.notifyDataSetChanged();
        setGridViewHeight(gridHome72);

        // The banner is loaded on every setupUi run; there is no failure handling.
        AdView adViewAdmob = findViewById(R.id.adAdmobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewAdmob.loadAd(adRequest);

        LinearLayout layFooterAds=findViewById(R.id.footerAds);
        // The footer shows only when posts31 has at least 4 items and posts35 at least 3. For
        // example, 4 and 3 show it, while 3 and 10 hide it.
        if (posts31.size()>3 && posts35.size()>2) {
            layFooterAds.setVisibility(View.VISIBLE);
        } else {
            layFooterAds.setVisibility(View.GONE);
        }
        // Keep the offline notice unless enough posts have been loaded.
        if (posts72.size()>4 && posts51.size()>1){
            // Reached when posts72 holds 5 or more items and posts51 holds 2 or more. With only 4
            // in posts72 the notice stays visible whatever connected was.
            layNotConnect.setVisibility(View.GONE);
        } else {
            layNotConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the custom_toast layout, puts the message into its text view and shows it centred
     * for the short duration. showLongToast below differs only in using the long duration.
     */
    private void showShortToast(String msg) {
        View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txtMsg = toastView.findViewById(R.id.text);
        txtMsg.setText(msg);
        Toast toastMsg = new Toast(getApplicationContext());
        toastMsg.setGravity(Gravity.CENTER, 0, 0);
        toastMsg.setDuration(Toast.LENGTH_SHORT);
        toastMsg.setView(toastView);
        toastMsg.show();
    }

    private void showLongToast(String msg) {
        View toastView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txtMsg = toastView.findViewById(R.id.text);
        txtMsg.setText(msg);
        Toast toastMsg = new Toast(getApplicationContext());
        toastMsg.setGravity(Gravity.CENTER, 0, 0);
        toastMsg.setDuration(Toast.LENGTH_LONG);
        toastMsg.setView(toastView);
        toastMsg.show();
    }

    /**
     * Deletes the app cache directory and everything in it through deleteRecursive. Any exception
     * is swallowed, so callers never see a failure. It runs on every pause and resume, on destroy,
     * and before each setupUi.
     */
    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();

            if (cacheDir != null && cacheDir.isDirectory())
                deleteRecursive(cacheDir);
        } catch(Exception e) {
        }
    }

    /**
     * True only when there is an active network that is connected and whose type is Wi-Fi or
     * mobile. No active network gives false, and so does any other type such as Ethernet.
     */
    public boolean isNetworkConnected (Context context){
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected())
            return activeInfo.getType() == ConnectivityManager.TYPE_WIFI || activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        else return false;
    }

    /**
     * Queues ten JSON array requests, each for one category code, all sharing the same timestamp
     * in the tim parameter; the url41 string is built but not queued. Responses come back in any
     * order on the main thread, and each one clears its list and refills it. A failed request is
     * ignored and leaves its list as it was. The refresh time is recorded as soon as the requests
     * are queued, not when they finish.
     */
    public void loadPosts(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // The format runs down to seconds, so two calls within the same second build identical
        // URLs, and calls in different seconds do not.
        String thetime = formatter.format(Calendar.getInstance().getTime());
        String url11 = "https://service.example/api/home.php?cnt=100&gubun=11&tim=" + thetime;
        String url13 = "https://service.example/api/home.php?cnt=100&gubun=13&tim=" + thetime;
        String url16 = "https://service.example/api/home.php?cnt=100&gubun=16&tim=" + thetime;
        String url21 = "https://service.example/api/home.php?cnt=100&gubun=21&tim=" + thetime;
        String url31 = "https://service.example/api/home.php?cnt=100&gubun=31&tim=" + thetime;
        String url35 = "https://service.example/api/home.php?cnt=100&gubun=35&tim=" + thetime;
        String url41 = "https://service.example/api/home.php?cnt=100&gubun=41&tim=" + thetime;
        String url51 = "https://service.example/api/home.php?cnt=100&gubun=51&tim=" + thetime;
        String url61 = "https://service.example/api/home.php?cnt=100&gubun=61&tim=" + thetime;
        String url66 = "https://service.example/api/home.php?cnt=100&gubun=66&tim=" + thetime;
        String url72 = "https://service.example/api/home.php?cnt=100&gubun=72&tim=" + thetime;

        JsonArrayRequest reqSync11 = new JsonArrayRequest(url11,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing before the loop means each list holds only the latest response,
                        // never a merge with an earlier one.
                        posts11.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    // Numeric fields arrive as strings and are parsed with
                                    // Integer.parseInt. A row with a missing key, or a value such
                                    // as "12.0" or "", throws, is logged and skipped while the
                                    // rest of the rows are kept.
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts11.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync11);

        JsonArrayRequest reqSync13 = new JsonArrayRequest(url13,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts13.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts13.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync13);

        JsonArrayRequest reqSync16 = new JsonArrayRequest(url16,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts16.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts16.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync16);

        JsonArrayRequest reqSync21 = new JsonArrayRequest(url21,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts21.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts21.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync21);

        JsonArrayRequest reqSync31 = new JsonArrayRequest(url31,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts31.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts31.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync31);

        JsonArrayRequest reqSync35 = new JsonArrayRequest(url35,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts35.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts35.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync35);

        JsonArrayRequest reqSync51 = new JsonArrayRequest(url51,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts51.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts51.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync51);

        JsonArrayRequest reqSync61 = new JsonArrayRequest(url61,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts61.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts61.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync61);

        JsonArrayRequest reqSync66 = new JsonArrayRequest(url66,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        posts66.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts66.add(item);

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync66);

        JsonArrayRequest reqSync72 = new JsonArrayRequest(url72,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Besides filling posts72, this listener saves the first six descriptions
                        // to preferences for SplashTask to show.
                        final SharedPreferences pref=getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor;
                        posts72.clear();
                        for (int i = 0; i < response.length(); i++) {
                            {
                                try {
                                    JSONObject post = response.getJSONObject(i);

                                    HomeItem item = new HomeItem();
                                    item.setPostId(Integer.parseInt(post.getString("post_id")));
                                    item.setGubun(Integer.parseInt(post.getString("gubun")));
                                    item.setPostTitle(post.getString("post_title"));
                                    item.setPostDesc(post.getString("post_desc"));
                                    item.setPostUrl(post.getString("post_url"));
                                    item.setImgPath(post.getString("img_path"));
                                    item.setPostGno(Integer.parseInt(post.getString("post_gno")));
                                    item.setPostEtc1(post.getString("post_etc1"));
                                    item.setPostEtc2(post.getString("post_etc2"));
                                    item.setPostGbn1(Integer.parseInt(post.getString("post_gbn1")));
                                    item.setPostGbn2(Integer.parseInt(post.getString("post_gbn2")));
                                    posts72.add(item);
                                    // Cache the first six descriptions for the splash screen.
                                    if (i == 0) {
                                        // Index 0 is stored under LoadPostDesc and indexes 1 to 5
                                        // under LoadPostDesc1 to LoadPostDesc5, each with " ..."
                                        // appended. From index 6 on, continue skips the commit. A
                                        // row whose parse fails before this point leaves its key
                                        // unchanged.
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc", post.getString("post_desc") + " ...");
                                    } else if (i == 1) {
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc1", post.getString("post_desc") + " ...");
                                    } else if (i == 2) {
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc2", post.getString("post_desc") + " ...");
                                    } else if (i == 3) {
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc3", post.getString("post_desc") + " ...");
                                    } else if (i == 4) {
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc4", post.getString("post_desc") + " ...");
                                    } else if (i == 5) {
                                        editor = pref.edit();
                                        editor.putString("LoadPostDesc5", post.getString("post_desc") + " ...");
                                    } else {
                                        continue;
                                    }
                                    editor.commit();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSync72);

        // elapsedRealtime counts from boot, so this value only makes sense compared with other
        // elapsedRealtime readings, as onResume does.
        SharedPreferences.Editor editor= getSharedPreferences("myPref", MODE_PRIVATE).edit();
        editor.putLong("DataRefreshLastTime", SystemClock.elapsedRealtime());
        editor.commit();

    }

    /**
     * Measures every item, sums the heights, halves the sum for two columns, adds 10 px and sets
     * the result as the grid's fixed height. It does nothing when no adapter is set.
     */
    public void setGridViewHeight(GridView gridView) {
        int desiredWidth = 0;
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int items = listAdapter.getCount();
        View view = null;
        for (int i = 0; i < items; i++) {
            // A null convertView makes the adapter create a new view for each measurement, and
            // none of these views is kept.
            view = listAdapter.getView(i, null, gridView);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so both width and height are
            // measured without a limit.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        // Two columns: half of the summed item heights.
        totalHeight = (totalHeight+(items-1)*0)/2;

        totalHeight += 10;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    /**
     * Sums the measured heights of all rows, adds one divider between each pair of rows plus 20
     * px, and sets that as the list's fixed height. For 3 rows of 100 px with a 2 px divider that
     * is 300 + 4 + 20 = 324. With no rows the divider term is negative, so a 2 px divider gives
     * 18.
     */
    public void setListViewHeight(ListView listView) {
        int desiredWidth = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int items = listAdapter.getCount();
        View view = null;
        for (int i = 0; i < items; i++) {
            view = listAdapter.getView(i, null, listView);
            // A null row view is skipped, but it still counts toward the divider total below.
            if (view != null) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
        }

        totalHeight += (listView.getDividerHeight() * (items - 1));
        totalHeight += 20;

        // The layout params come from the inflated home layout, so they exist by the time setupUi
        // or RefreshTask calls this.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * onPreExecute picks a cached text and animates it, doInBackground waits about 4.25 s, and
     * onPostExecute swaps in a new home layout and calls setupUi. It runs from onCreate and from
     * the reconnect button.
     */
    private class SplashTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            Animation animation = AnimationUtils.loadAnimation(GnwdHome.this, R.anim.setmove);
            animation.setRepeatCount(0);
            SharedPreferences pref= getSharedPreferences("myPref", MODE_PRIVATE);
            // This built-in text is the default for every lookup below, so it shows whenever the
            // chosen key has never been stored, as on a first launch.
            String strLoadPostDesc = "따스한 마음을 전하는 참좋은글\n\n설레이는 아침\n희망찬 긍정 에너지가\n당신의 마음과 몸에 가득하도록\n좋은글, 감동스토리를 제공해드립니다.";
            // Rotate through the cached post descriptions on each start.
            int loadPostDescCnt = pref.getInt("LoadPostDescCnt", 0);
            if (loadPostDescCnt == 1) { strLoadPostDesc = pref.getString("LoadPostDesc1", strLoadPostDesc); } else
            if (loadPostDescCnt == 2) { strLoadPostDesc = pref.getString("LoadPostDesc2", strLoadPostDesc); } else
            if (loadPostDescCnt == 3) { strLoadPostDesc = pref.getString("LoadPostDesc3", strLoadPostDesc); } else
            if (loadPostDescCnt == 4) { strLoadPostDesc = pref.getString("LoadPostDesc4", strLoadPostDesc); } else
            if (loadPostDescCnt == 5) { strLoadPostDesc = pref.getString("LoadPostDesc5", strLoadPostDesc); }
            else { strLoadPostDesc = pref.getString("LoadPostDesc", strLoadPostDesc); }
            // The counter goes from 0 to 5 and back to 0. A stored 0 shows LoadPostDesc and saves
            // 1, a stored 1 shows LoadPostDesc1 and saves 2, and so on until a stored 5 shows
            // LoadPostDesc5 and saves 6, which is reset to 0 here.
            loadPostDescCnt++;
            if (loadPostDescCnt > 5) loadPostDescCnt = 0;
            SharedPreferences.Editor editor= pref.edit();
            editor.putInt("LoadPostDescCnt", loadPostDescCnt);
            editor.commit();
            // Found through the activity's content, which still holds the splash layout at index
            // 0, so this also works on a reconnect run while the home layout is showing.
            splashText = findViewById(R.id.txtSplashMsg);
            splashText.setText(strLoadPostDesc);
            splashText.startAnimation(animation);
        }

        @Override
        protected void onPostExecute(Void result) {
            splashText.clearAnimation();
            // On the first run only the splash layout is present and nothing is removed. On later
            // runs the old home layout at index 1 goes first, so adding the new one keeps the
            // child count at two.
            if(viewSwitcher.getChildCount() > 1) {
                viewSwitcher.removeViewAt(viewSwitcher.getChildCount()-1);  // remove current view
            }
            viewSwitcher.addView(ViewSwitcher.inflate(GnwdHome.this, R.layout.gnwd_home, null));
            viewSwitcher.showNext();

            try {
                // The cache is cleared before setupUi, so anything it starts, such as ad loads,
                // writes into a cache that has just been emptied.
                clearCache(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must come after the addView above, because every findViewById in setupUi looks for
            // views in the new home layout.
            setupUi();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            int progress=0;
            try {
                synchronized (this) {
                    while (progress <=4) {
                        // Nothing in this class calls notify on the task, so each wait runs its
                        // full 850 ms. The loop runs for progress 0 to 4, five waits or about 4250
                        // ms.
                        this.wait(850);
                        progress++;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Shows a toast, waits about 3.4 s, then rebuilds and remeasures the same seven adapters that
     * setupUi binds. It requires setupUi to have run first so the view fields are set. It leaves
     * listeners, the footer and the offline notice as they were.
     */
    private class RefreshTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            showLongToast("화면을 새로고침 합니다...");
        }
        @Override
        protected void onPostExecute(Void result) {

            // A new adapter over the same static list makes each view show the list's current
            // contents, filled by any responses since the last binding.
            listAdapter21 = new HomeRowBookAdapter(GnwdHome.this, posts21);
            listHome21.setAdapter(listAdapter21);

            gridAdapter31 = new HomeGridAdapter(GnwdHome.this, posts31);
            gridHome31.setAdapter(gridAdapter31);

            listAdapter35 = new HomeLineAdapter(GnwdHome.this, posts35);
            listHome35.setAdapter(listAdapter35);

            listAdapter51 = new HomeLineAdapter(GnwdHome.this, posts51);
            listHome51.setAdapter(listAdapter51);

            gridAdapter61 = new HomeGridAdapter(GnwdHome.this, posts61);
            gridHome61.setAdapter(gridAdapter61);

            listAdapter66 = new HomeLineLongAdapter(GnwdHome.this, posts66);
            listHome66.setAdapter(listAdapter66);

            gridAdapter72 = new HomeGridTextAdapter(GnwdHome.this, posts72);
            gridHome72.setAdapter(gridAdapter72);

            listAdapter21.notifyDataSetChanged();
            setListViewHeight(listHome21);

            gridAdapter31.notifyDataSetChanged();
            setGridViewHeight(gridHome31);

            listAdapter35.notifyDataSetChanged();
            setListViewHeight(listHome35);

            listAdapter51.notifyDataSetChanged();
            setListViewHeight(listHome51);

            gridAdapter61.notifyDataSetChanged();
            setGridViewHeight(gridHome61);

            listAdapter66.notifyDataSetChanged();
            setListViewHeight(listHome66);

            gridAdapter72.notifyDataSetChanged();
            setGridViewHeight(gridHome72);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected Void doInBackground(Void... arg) {
            int progress=0;
            try {
                synchronized (this) {
                    // Runs for progress 0 to 3, four waits of 850 ms, about 3400 ms in total.
                    while (progress <=3) {
                        this.wait(850);
                        progress++;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press inside the two second window exits. Pressing at t and again at t + 1.5 s
        // leaves the activity; at t + 2.5 s the flag has been reset, so that press arms it again
        // and shows the toast once more.
        if (exitArmed) {
            super.onBackPressed();
            return;
        }
        exitArmed = true;
        showShortToast("뒤로 버튼을 한번 더\n누르시면 종료됩니다");
        handler.postDelayed(resetExitTask, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash layout is the switcher's only child, so it is what shows until SplashTask
        // adds the home layout.
        viewSwitcher = new ViewSwitcher(this);
        viewSwitcher.addView(ViewSwitcher.inflate(this, R.layout.splash, null));
        setContentView(viewSwitcher);

        // The splash wait is started before the requests are queued, so the requests have the
        // roughly 4.25 s splash to answer before setupUi binds the lists.
        new SplashTask().execute();

        connected = isNetworkConnected(GnwdHome.this);
        loadPosts();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // All items share order 0, so they appear in the order they are added. Their ids (1, 2, 3,
        // 7, 8, 10, 9, 4) are the cases in onMenuItemSelected.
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
        try {
            // Each handled id starts its screen and finishes this activity, which leads to
            // onDestroy clearing the static lists. If the start throws ActivityNotFoundException,
            // the catch falls through to the superclass call.
            switch (item.getItemId()) {
                case 1: {
                    Intent i = new Intent(getApplicationContext(), GnwdSearch.class);
                    i.putExtra("search_kind", "0");
                    i.putExtra("search_str", "");
                    startActivity(i);
                    finish();
                    return true;
                }
                case 2: {
                    Intent i = new Intent(getApplicationContext(), GnwdReaditList.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 3: {
                    Intent i = new Intent(getApplicationContext(), GnwdFavorList.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 7: {
                    Intent i = new Intent(getApplicationContext(), GnwdOnday.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 8: {
                    Intent i = new Intent(getApplicationContext(), GnwdGallery.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 9: {
                    Intent i = new Intent(getApplicationContext(), GnwdBook.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 10: {
                    Intent i = new Intent(getApplicationContext(), GnwdGood.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                case 4: {
                    Intent i = new Intent(getApplicationContext(), GnwdMain.class);
                    startActivity(i);
                    finish();
                    return true;
                }
            }
        }
        catch (android.content.ActivityNotFoundException e) {
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onDestroy() {
        // Destroys the last attached native ad before the activity goes away.
        if (nativeAd != null) {
            // Destroys the last ad assigned in loadNativeAd; ads that arrive after destruction are
            // destroyed in the load callback.
            nativeAd.destroy();
        }

        // The lists are static, so clearing them here also empties them for any other instance or
        // class that reads them.
        posts11.clear();
        posts13.clear();
        posts16.clear();
        posts21.clear();
        posts31.clear();
        posts35.clear();
        posts51.clear();
        posts61.clear();
        posts66.clear();
        posts72.clear();

        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // The cache is cleared on every pause, not only when the activity is finishing.
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        final SharedPreferences pref=getSharedPreferences("myPref", MODE_PRIVATE);
        final int saveAppGrantAgree  = pref.getInt("AppGrantAgree", 0);
        // With AppGrantAgree at 0 or unset, none of the cache, push or refresh steps below run.
        if (saveAppGrantAgree == 0) {
            super.onResume();
            return;
        }

        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int pushSet  = pref.getInt("TalkPushEnabled", 0);
        // Subscribes only when the value is below 1, that is 0 or unset, so a stored 2 stays
        // unsubscribed here. In setupUi a stored 1 also resubscribes.
        if (pushSet < 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("talkhealing");
            SharedPreferences.Editor editor= pref.edit();
            editor.putInt("TalkPushEnabled", 1);
            editor.commit();
        }


        // 100 * 60 * 1000 = 6,000,000 ms, which is 100 minutes.
        Long refreshInterval = 100 * 60 * 1000L;
        Long now = SystemClock.elapsedRealtime();
        // A missing key defaults to now, which makes the gap 0 so no refresh runs.
        Long lastRefreshTime = pref.getLong("DataRefreshLastTime", now);
        Long sinceRefresh = now - lastRefreshTime;
        // A refresh needs more than 100 minutes since the last loadPosts and a Wi-Fi or mobile
        // connection. A last refresh at 1,000,000 and now at 7,100,000 gives 6,100,000, which
        // qualifies.
        if (sinceRefresh > refreshInterval && isNetworkConnected(this)) {
            // As with the refresh button, RefreshTask rebinds after about 3.4 s, while loadPosts
            // queues the new requests and records the new refresh time at once.
            new RefreshTask().execute();
            loadPosts();
        }

        super.onResume();
    }
}
