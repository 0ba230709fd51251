/*
 * Runs the main menu screen, which is the hub that sends the user to the app's other screens. On
 * creation it asks for one native ad and shows it in a frame. It wires the category buttons to
 * GnwdList with a "catcode", sets up a text search with two search kinds, adds the top-bar
 * shortcuts and a settings dialog that switches the "talkhealing" push topic on or off. The
 * back-button flow uses backPressPending and homeRequested to decide when to hand over to
 * GnwdHome. onCreate, onResume and the dialog all read or write "TalkPushEnabled" in the "myPref"
 * preferences, and nativeAd keeps the one loaded ad so it can be destroyed when replaced or when
 * the activity ends.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.firebase.messaging.FirebaseMessaging;


public class GnwdMain extends Activity{

	/**
	 * True from a first back press until resetBackPressRunnable clears it 2000 ms later. A second
	 * press inside that window opens the home screen.
	 */
	private boolean backPressPending;
	/**
	 * Set only by the top-bar button wired in onCreate. When true, onBackPressed goes home at once
	 * and skips the double-press prompt. The activity finishes in that branch, so the flag is
	 * never reset.
	 */
	private boolean homeRequested = false;
	/**
	 * Posts resetBackPressRunnable on the thread that created the activity, which is the main
	 * thread.
	 */
	private Handler backPressHandler = new Handler();
    /**
     * A single instance is reused for every reset, so each posting clears the same flag.
     */
    private final Runnable resetBackPressRunnable = new Runnable() {
        public void run() {
            backPressPending = false;
        }
    };
	private TalkAdapter talkAdapter;
	/**
	 * The ad now on screen. This activity owns it: it is destroyed when a newer ad replaces it and
	 * again in onDestroy.
	 */
	private UnifiedNativeAd nativeAd;
    /**
     * Binds the asset views of an ad_unified_main view by id, writes the text assets and then
     * registers the ad with the view. Body and call-to-action become INVISIBLE when missing, so
     * they keep their space. The advertiser line becomes GONE, so it collapses. Price and star
     * rating are always hidden.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Limit the height of any image the media view adds.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    float density =
                            parent.getContext().getResources().getDisplayMetrics().density;
                    // Turns 240 dp into pixels, and adding 0.5 rounds to the nearest pixel. At
                    // density 2.0 this is 480.5, which becomes 480. At density 2.625 it is 630.5,
                    // which becomes 630.
                    int maxHeight = (int) (240.0f * density + 0.5f);
                    imageView.setMaxHeight(maxHeight);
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

        String headline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's slot in the layout, so the button below does not shift
            // when an ad has no body.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // Same zero-width-space treatment as the headline, applied to the body text.
            String bodyText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(bodyText); // 본문 일 때
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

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

        // The price and star rating views are hidden for every ad, whether or not the ad supplies
        // these assets.
        adView.getPriceView().setVisibility(View.GONE);

        adView.getStarRatingView().setVisibility(View.GONE);

        // When the ad has no advertiser, GONE collapses the line, so no empty row is left.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());  //광고 사이트 출력
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
    /**
     * Builds a loader that sends each loaded ad to the callback, starts video muted and ignores
     * failures. One loadAd call makes one request, and onCreate calls this method once.
     */
    private void loadNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                boolean isDestroyed = false;
                // isDestroyed exists only from API 17 onward, and JELLY_BEAN is API 16. On older
                // devices the flag stays false and the ad is always shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    isDestroyed = isDestroyed();

                // The ad arrived after the activity ended. It is released and not stored, so
                // nativeAd never points to an ad for a destroyed screen.
                if (isDestroyed) {
                    nativeAd.destroy();

                    return;
                }

                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (GnwdMain.this.nativeAd != null) {
                    GnwdMain.this.nativeAd.destroy();
                }
                // The new ad is stored before it is shown, so onDestroy can release it even if the
                // view steps below throw.
                GnwdMain.this.nativeAd = nativeAd;

                FrameLayout frameLayout =
                        findViewById(R.id.frameAdsHolder);

                // Inflated with no parent, so the frame added below becomes its parent.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_main, null);

                populateNativeAdView(nativeAd, adView);
                // Clearing the frame first keeps only the newest ad view inside it when more than
                // one ad arrives.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start with sound off. These options go into NativeAdOptions before the loader
        // is built.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Only the failure callback is overridden. Every other ad event keeps the AdListener
        // default.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load leaves the ad holder as it is.
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows msg centered for the short duration, using the custom_toast layout instead of the
     * default toast view. The settings dialog uses it to confirm a change.
     */
    private void showCustomToast(String msg)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));   // toast_layout_root : custom_toast에 추가한 Layout의 id값.

        // 이 아래로는 기존 Toast 코드와 동일합니다.
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        // The toast is built on the application context, so it does not depend on this activity's
        // window.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Decides between going home now, going home on a second press within 2 seconds, or prompting
     * on the first press. Both exits call the default back handling, start GnwdHome with
     * SINGLE_TOP, and finish this activity.
     */
    @Override
    public void onBackPressed()
    {
        if (homeRequested == true) {
            // The default handling already finishes the activity. The home screen is still started
            // after it, because the activity is not destroyed until this method returns.
            super.onBackPressed();
            try
            {
                Intent homeIntent = new Intent(GnwdMain.this, GnwdHome.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // If GnwdHome cannot be resolved, the exception is swallowed and this screen still
                // finishes.
                startActivity(homeIntent);
            }
            catch(ActivityNotFoundException e) {}
            GnwdMain.this.finish();
            return;
        }
        homeRequested = false;
        // Pending means a first press happened less than 2000 ms ago, so this press counts as the
        // confirming second press.
        if (backPressPending) {
            super.onBackPressed();

            try
            {
                Intent homeIntent = new Intent(GnwdMain.this, GnwdHome.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeIntent);
            }
            catch(ActivityNotFoundException e) {}
            GnwdMain.this.finish();
            return;
        } else {
            backPressPending = true;
            Toast toast = Toast.makeText(getApplicationContext(), "뒤로 버튼을 한번 더 누르시면\n첫화면이 열립니다.",
                    Toast.LENGTH_SHORT);
            toast.show();
            Handler handler = new Handler();
            // Cancels the prompt after 800 ms, which is shorter than the standard short toast,
            // while the press window stays open for the full 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 800);
            // Each posting happens only when no press is pending, so a second reset is never
            // queued before the first has run.
            backPressHandler.postDelayed(resetBackPressRunnable, 2000);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Consumes the context item with id 2 and does nothing else with it. Any other id goes to
        // the default handling.
        if (item.getItemId() == 2)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            //포지션값 얻어오기 (리스트목록)
            return true;
        }
        return super.onContextItemSelected(item);
    }
    /**
     * The order is layout, then the ad request, then the adapter, then every click and key
     * handler, and last the push-topic check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_main);

        loadNativeAd();

        talkAdapter = new TalkAdapter(this);
        // Runs once per creation, before any button can be pressed.
        talkAdapter.applyPendingUpdates();

        Button btn = (Button) findViewById(R.id.btnHomeSearch);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdHomeSearch.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        // Each category button opens GnwdList with its own code as a boxed Long under "catcode".
        // The codes do not follow the button order: row 3-1 sends 3, row 2-1 sends 4, and row 8-2
        // sends 999.
        btn = (Button) findViewById(R.id.btnRow11);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(1));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow12);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(2));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow21);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(4));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow22);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(5));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow31);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(3));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow32);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(14));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow41);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(7));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow42);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(8));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow51);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(9));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow52);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(12));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow61);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(11));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow62);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(10));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow71);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(13));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow72);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(6));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow81);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(15));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });
        btn = (Button) findViewById(R.id.btnRow82);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdList.class);
                    intent.putExtra("catcode", Long.valueOf(999));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){}
            }
        });

        // Sets homeRequested and then calls onBackPressed, so this button goes to the home screen
        // in one tap with no prompt.
        Button btnHome = (Button) findViewById(R.id.btn_main_top_search);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeRequested = true;

                onBackPressed();
            }
        });
        final EditText searchEdit = (EditText) findViewById(R.id.edt_search_main);
        Button btnSearch = (Button) findViewById(R.id.btn_bottom_search_main);
        btnSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String findStr = searchEdit.getText().toString();
                // Empty or whitespace-only input shows a centered toast and opens nothing.
                if ((findStr == null)||(findStr.trim().length() <= 0)) {
                    String msg = "";
                    if (findStr.trim().length() == 0)
                        msg = "찾을 내용을 입력하세요.";
                    else
                        msg = "찾을 내용에는 한 글자이상 입력하세요.";
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    try
                    {
                        Intent intent = new Intent(GnwdMain.this, GnwdSearch.class);
                        // This button sends search kind "1". The button below sends "2", and the
                        // options menu sends "0" with an empty string. The text is passed without
                        // trimming.
                        intent.putExtra("search_kind", "1");
                        intent.putExtra("search_str", findStr);
                        startActivity(intent);
                    }catch(ActivityNotFoundException e){}
                }
            }
        });
        Button btnTSearch = (Button) findViewById(R.id.btn_bottom_searchT_main);
        btnTSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String findStr = searchEdit.getText().toString();
                if ((findStr == null)||(findStr.trim().length() <= 0)) {
                    String msg = "";
                    if (findStr.trim().length() == 0)
                        msg = "찾을 내용을 입력하세요.";
                    else
                        msg = "찾을 내용에는 한 글자이상 입력하세요.";
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    try
                    {
                        Intent intent = new Intent(GnwdMain.this, GnwdSearch.class);
                        intent.putExtra("search_kind", "2");
                        intent.putExtra("search_str", searchEdit.getText().toString());
                        startActivity(intent);
                    }catch(ActivityNotFoundException e){}
                }
            }
        });
        // Consumes only the key-down of Enter and shows a hint toast. So Enter neither adds a line
        // nor starts a search, and the search buttons are the only way to search. The key-up and
        // all other keys return false and get the default handling.
        searchEdit.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_ENTER))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "검색 버튼을 누르세요.", Toast.LENGTH_SHORT);
                    // Places the hint 100 pixels above the bottom edge, so it sits clear of the
                    // keyboard area.
                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                    toast.show();
                    return true;
                }
                return false;
            }
        });

        Button btnRead = (Button) findViewById(R.id.btn_main_top_readit);
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdReaditList.class);
                    startActivity(intent);
                }catch(ActivityNotFoundException ex){}
            }
        });
        Button btnFavor = (Button) findViewById(R.id.btn_main_top_favor);
        btnFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdFavorList.class);
                    startActivity(intent);
                }catch(ActivityNotFoundException ex){}
            }
        });
        Button btnBest = (Button) findViewById(R.id.btn_main_top_best);
        btnBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdGallery.class);
                    startActivity(intent);
                }catch(ActivityNotFoundException ex){}
            }
        });
        Button btnGood = (Button) findViewById(R.id.btn_main_top_good);
        btnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    Intent intent = new Intent(GnwdMain.this, GnwdGood.class);
                    startActivity(intent);
                }catch(ActivityNotFoundException ex){}
            }
        });

        Button btnBlog = (Button) findViewById(R.id.btn_main_top_blog);
        btnBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // If no app can handle the link, the exception is swallowed and nothing
                    // happens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/channel"));
                    startActivity(intent	);
                }catch(ActivityNotFoundException ex){}
            }
        });

        // Builds a new dialog on every tap, so it always shows the stored values at the time of
        // the tap. Nothing is saved until the positive button is pressed.
        Button btnSet = (Button) findViewById(R.id.btn_main_top_setting);
        btnSet.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                //inflate 하면 XML 객체를 실제 사용할 수 있는 View객체로 변환해서 메모리에 띄운다.
                final View layout = inflater.inflate(R.layout.gnwd_setting_dialog, (ViewGroup)findViewById(R.id.layout_root));
                final RadioGroup radioGroupInterval = (RadioGroup) layout.findViewById(R.id.radioGroupInterval);
                final TextView titledata = (TextView) layout.findViewById(R.id.titledata);

                SharedPreferences prefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
                // This read uses a default of 1, so a missing key shows as "on". Any stored value
                // other than 1, including 2, checks the second button.
                int pushSet = prefs.getInt("TalkPushEnabled", 1);
                RadioButton radioButton = null;
                if (pushSet == 1)
                    radioButton = (RadioButton) radioGroupInterval.getChildAt(0);
                else
                    radioButton = (RadioButton) radioGroupInterval.getChildAt(1);
                radioButton.setChecked(true);
                // Shows the last saved push message, or a fixed placeholder when none has been
                // saved.
                String pushTitle = prefs.getString("lastPushMsg", "알림이 없습니다.");
                titledata.setText(pushTitle);
                AlertDialog.Builder builder = new AlertDialog.Builder(GnwdMain.this);
                builder.setIcon(R.drawable.pushtop);
                builder.setTitle("참좋은글 알림");
                builder.setView(layout);
                // Only this button changes the setting: it updates the topic subscription and the
                // stored flag, and then confirms with the custom toast.
                builder.setPositiveButton("적용", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        int checkedID = radioGroupInterval.getCheckedRadioButtonId();
                        View radioBtn = radioGroupInterval.findViewById(checkedID);
                        // Position in the group decides the setting, not the view id. Index 0
                        // stores 1 and subscribes, any other stores 2 and unsubscribes. Reordering
                        // the radio buttons in gnwd_setting_dialog flips the meaning. A group with
                        // nothing checked gives -1 and takes the "off" branch.
                        int idx = radioGroupInterval.indexOfChild(radioBtn);
                        String sMsg = "";
                        if (idx == 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic("talkhealing");
                            sMsg = "알림이 허용 되었습니다.";
                            editor.putInt("TalkPushEnabled", 1);
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("talkhealing");
                            sMsg = "알림이 차단 되었습니다.";
                            editor.putInt("TalkPushEnabled", 2);
                        }
                        // commit writes at once and synchronously, so onResume and onCreate read
                        // the new value on their next run.
                        editor.commit();

                        showCustomToast(sMsg);
                    }
                });
                // The view button is added only when a nonzero post number is stored when the
                // dialog is built. The click handler reads the number again at the time of the
                // click.
                String sNum = prefs.getString("lastPushNo", "0");
                if (!sNum.equals("0"))
                {
                    builder.setNeutralButton("글내용 보기", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
                            String sNum = pref.getString("lastPushNo", "0");
                            if (!sNum.equals("0")) {
                                Intent vp = new Intent(GnwdMain.this, GnwdViewPush.class);
                                // Expects "lastPushNo" to hold a decimal number, which is sent to
                                // GnwdViewPush as a long "_id" extra.
                                long iNum = Long.parseLong(sNum);
                                vp.putExtra("_id", iNum);
                                startActivity(vp);
                            }
                        }
                    });
                }
                // Closing shows a cancel toast and changes neither the preferences nor the
                // subscription.
                builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast = Toast.makeText(getApplicationContext(), "취소 되었습니다.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        SharedPreferences prefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        int pushSet = prefs.getInt("TalkPushEnabled", 0);
        // "TalkPushEnabled" holds 1 for on and 2 for off. A missing key reads as 0 here, is
        // treated as on, and is written back as 1. Every launch with 0 or 1 subscribes to
        // "talkhealing" again, and 2 unsubscribes. Any other value does neither and leaves the
        // preference as it is.
        if (pushSet < 2) // 기본 알림 허용
        {
            // subscribeToTopic runs asynchronously, and its result is not checked. The stored flag
            // is written as 1 whatever the outcome.
            FirebaseMessaging.getInstance().subscribeToTopic("talkhealing");
            SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref.edit();
            editor.putInt("TalkPushEnabled", 1);
            editor.commit();
        }
        else if (pushSet == 2)
            FirebaseMessaging.getInstance().unsubscribeFromTopic("talkhealing");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true whatever the base result is, so the options menu is allowed to show.
        super.onCreateOptionsMenu(menu);
        return true;
    }
    @Override
    public void onDestroy()
    {
        // The held ad is destroyed before AppState.release, and super.onDestroy() runs last,
        // after both.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Any exception from release is printed and swallowed, so the base teardown below still
        // runs.
        try{
            AppState.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item)
    {
        try
        {
            final int itemId = item.getItemId();
            // Menu.FIRST is 1, so the items handled here have ids 1 to 4, 7 and 8. Ids 5 and 6 and
            // all others fall through to the default handling.
            if (itemId == Menu.FIRST)
            {
                Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
                intent.putExtra("search_kind", "0");
                intent.putExtra("search_str", "");
                startActivity(intent);

                return true;
            }
            else if (itemId == Menu.FIRST + 1) {
                Intent intent = new Intent(getApplicationContext(), GnwdReaditList.class);
                startActivity(intent);

                return true;
            }
            else if (itemId == Menu.FIRST + 2) {
                Intent intent = new Intent(getApplicationContext(), GnwdFavorList.class);
                startActivity(intent);

                return true;
            }
            else if (itemId == Menu.FIRST + 3) {
                // Starts another instance of this screen with no flags, on top of the current one.
                Intent intent = new Intent(getApplicationContext(), GnwdMain.class);
                startActivity(intent);

                return true;
            }
            else if (itemId == Menu.FIRST + 6) {
                Intent intent = new Intent(getApplicationContext(), GnwdOnday.class);
                startActivity(intent);

                // The last two items replace this screen instead of stacking on top of it.
                GnwdMain.this.finish();
                return true;
            }
            else if (itemId == Menu.FIRST + 7) {
                Intent intent = new Intent(getApplicationContext(), GnwdGallery.class);
                startActivity(intent);

                GnwdMain.this.finish();
                return true;
            }
        }catch(ActivityNotFoundException e){}
        return super.onMenuItemSelected(featureId, item);
    }
    @Override
    public void onPause()
    {
        // Runs on every pause. Failures are printed so that super.onPause is still reached.
        try{
            AppState.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the screen returns, even though the search field is
        // on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Unlike onCreate, only a missing or nonpositive value acts here. The values 1 and 2 are
        // left alone, so resuming the screen never undoes a choice to turn alerts off.
        SharedPreferences prefs = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        int pushSet = prefs.getInt("TalkPushEnabled", 0);
        if (pushSet < 1) // 기본 알림 허용
        {
            FirebaseMessaging.getInstance().subscribeToTopic("talkhealing");
            SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor =  pref.edit();
            editor.putInt("TalkPushEnabled", 1);
            editor.commit();
        }
    }
}
