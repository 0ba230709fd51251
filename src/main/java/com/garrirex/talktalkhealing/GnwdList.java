/*
 * Shows the notes of one category as a scrollable list, sorted by an order saved in the "myPref"
 * preferences, and opens a tapped note in GnwdView. onCreate wires the views, reads the category
 * from saved state or the launching intent, colors the header, sets the title and fills the list
 * through loadList, which queries TalkAdapter and binds the cursor with ListRowAdapter. A native
 * ad is loaded into a frame holder and an interstitial is kept loaded; onListItemClick stores the
 * tapped id so the interstitial's close handler can open the same note afterwards. The sort order,
 * the click counter and the first-ad flag all live in the same preferences file and are reread on
 * each use.
 */
package com.garrirex.talktalkhealing;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;

public class GnwdList extends ListActivity {

	/**
	 * Cursor backing the current list adapter; loadList replaces it on every reload.
	 */
	private Cursor cur = null;
	private ListView mListView;
	/**
	 * Id of the row tapped last; it is set before an interstitial is shown so onAdClosed can open
	 * that same note once the ad is dismissed.
	 */
	private Long clickedId;
	
    // =================================================================
    // 광고
    // =================================================================
    InterstitialAd interstitialAd;
    /**
     * Copy of the "isFirstAdsShowed" preference, refreshed on each list click before the ad
     * decision.
     */
    private boolean firstAdsShown = false;
    /**
     * Copy of the stored "userClickCount", read on each list click; 20 or more makes a loaded
     * interstitial show.
     */
    private int userClickCount; 
    /**
     * The native ad currently bound in the holder, kept so it can be destroyed when replaced or
     * when the activity ends.
     */
    private UnifiedNativeAd nativeAd;
    
    /**
     * Rebuilds the list from scratch: reads the stored sort order (0 when unset), asks TalkAdapter
     * for the notes of the current category in that order, then binds a new adapter. It runs from
     * onCreate, after each sort choice and from the context menu, so mTalkAdapter and category
     * must already be set.
     */
    private void loadList() {
    	SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
    	int byOrder = pref.getInt("byOrder", 0);
    	cur = mTalkAdapter.getNotesByCategory(category, byOrder);
        ListRowAdapter notes = new ListRowAdapter(this, cur);        
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(notes);
    }
    
    /**
     * Binds each cursor row to the gnwd_list_row layout, reading columns by position, so it
     * depends on the column order of the cursor it is given.
     */
    private class ListRowAdapter extends CursorAdapter {
        public ListRowAdapter(Context ctx, Cursor cursor) {
            super(ctx, cursor);
            LayoutInflater.from(ctx);
        }
        @Override
        public void bindView(View row, Context ctx, Cursor cursor) {
        	TextView text1 = (TextView) row.findViewById(R.id.text1);
        	TextView text2 = (TextView) row.findViewById(R.id.text2);        	
        	TextView text3 = (TextView) row.findViewById(R.id.text3);
        	TextView text4 = (TextView) row.findViewById(R.id.text4);
        	ImageView btnPhoto = (ImageView) row.findViewById(R.id.btnPhoto);
        	ImageView btnFavor = (ImageView) row.findViewById(R.id.btnFavor);
        	// Column 0 is shown with a leading "#", e.g. a value 42 appears as "#42", while
        	// columns 1 to 3 fill the other text views as they are. Columns 4 and 5 show the photo
        	// and favorite icons only when their value is exactly the string "1"; null or any
        	// other value hides the icon with GONE.
        	text1.setText(cursor.getString(1));
        	text2.setText(cursor.getString(2));
        	text3.setText(cursor.getString(3));
        	text4.setText("#" + cursor.getString(0));
        	
        	// 사진 아이콘
        	if (cursor.getString(4) != null && cursor.getString(4).toString().equals("1")) {
        		btnPhoto.setVisibility(View.VISIBLE);  
        	} else {
            	// Each branch sets visibility explicitly because row views are recycled and could
            	// otherwise keep the icon state of an earlier row.
            	btnPhoto.setVisibility(View.GONE);
        	}   
        	
        	// 즐겨찾기 아이콘
        	if (cursor.getString(5) != null && cursor.getString(5).toString().equals("1")) {
        		btnFavor.setVisibility(View.VISIBLE);  
        	} else {
        		btnFavor.setVisibility(View.GONE);
        	}   	
        }
        @Override
        public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
            // Inflates without attaching (false) because the ListView attaches the row itself;
            // bindView fills it afterwards.
            return LayoutInflater.from(ctx).inflate(R.layout.gnwd_list_row, parent, false);
        }
    }
    
    /** 카테고리 제목 표시 */
    private TextView tvTitle1;
    private TextView tvViewCnt;	// 왼쪽 하단 뷰 횟수
    /**
     * Category id from saved state or the intent; when null, neither the header color nor the
     * title is set.
     */
    private Long category;
    /**
     * Sets the header title: id 999 uses the fixed default label directly, and any other id takes
     * the "cat_title" column of the category cursor, falling back to the same label when the
     * cursor is empty.
     */
    private void showCatalogTitle() {
    	if (category != null) {
    		if (category == 999l) {
    			tvTitle1.setText("전체글");
    		} else {
    	    	Cursor cur = mTalkAdapter.getCategory(category);
    			if (cur != null && cur.getCount() > 0) {
    				tvTitle1.setText(cur.getString(cur.getColumnIndexOrThrow("cat_title")));
    			} else {
    				tvTitle1.setText("전체글");
    			}  
    			cur.close();
    		}
    	}  	
    }	
    
	/**
	 * Registers each asset view with the native ad view, fills those the ad provides and hides the
	 * rest, then calls setNativeAd last, after every asset view is registered and filled.
	 */
	private void bindNativeAd(UnifiedNativeAd nativeAd ,UnifiedNativeAdView adView) {

		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// When the media view adds an image child, the image keeps its aspect ratio and its height
		// is capped at 240 dp converted to pixels with rounding; at density 2.0 that is 240 × 2.0
		// + 0.5 = 480.5, truncated to 480 px.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					imageView.setAdjustViewBounds(true);
					float density = parent.getContext().getResources().getDisplayMetrics().density;
					imageView.setMaxHeight((int) (240 * density + 0.5f));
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

		String headline = nativeAd.getHeadline();
		String headline2 = headline.replaceAll("."+"(?!$)", "$0"+"\u200B");       
		((TextView) adView.getHeadlineView()).setText(headline2);
		((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);       
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// A null body leaves its view INVISIBLE, so it keeps its space in the layout, unlike the
		// GONE used for the advertiser.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			String body = nativeAd.getBody();
			// Same zero-width-space treatment as the headline; the plain body set just above is
			// overwritten by this version.
			String body2 = body.replaceAll("."+"(?!$)", "$0"+"\u200B");               
			((TextView) adView.getBodyView()).setText(body2);
			((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);        	                
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView())
			.setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getMediaContent() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			adView.getIconView().setVisibility(View.GONE);
		}

		// Price and star rating are hidden whatever the ad carries.
		adView.getPriceView().setVisibility(View.GONE);

		adView.getStarRatingView().setVisibility(View.GONE);

		// The advertiser line is shown only when getAdvertiser() returns text.
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);        
	}
    
	/**
	 * Requests one native ad; on success it is bound to a freshly inflated ad_unified_list view
	 * that replaces whatever the frameAdsHolder holds. Video assets start muted, and a failed load
	 * is ignored, so the holder keeps its previous content.
	 */
	private void loadNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

				// isDestroyed() exists only from API 17, hence the version check. An ad that
				// arrives after the activity is gone is destroyed and never bound.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
					nativeAd.destroy();
					return;
				}
				// Only one native ad is held at a time: the previous one is destroyed before the
				// new one replaces it, and onDestroy does the same for the last one.
				if (GnwdList.this.nativeAd != null) {
					GnwdList.this.nativeAd.destroy();
				}

				// Assign native ad object to our reference.
				GnwdList.this.nativeAd = nativeAd;

				FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
				UnifiedNativeAdView adView =
						(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_list, null);
				bindNativeAd(nativeAd, adView);

				// Place the ad in the FrameLayout holder
				frameLayout.removeAllViews();
				// removeAllViews just above keeps at most one ad view in the holder across
				// repeated loads.
				frameLayout.addView(adView);
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
		builder.withNativeAdOptions(builder2.build());				

		com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
			}
		};

		builder.withAdListener(adListener);

		AdLoader adLoader = builder.build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}	
	
	/**
	 * Starts loading a fresh interstitial; it is called once in onCreate and again after each ad
	 * closes, so a later eligible click can find one loaded.
	 */
	private void requestInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();		
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows the label for the stored order 0, 1 or 2; any other stored value leaves the button
	 * text unchanged. It uses btnByOrder, so it must not run before onCreate has looked that
	 * button up.
	 */
	public void updateOrderLabel() {
    	SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
    	int byOrder = pref.getInt("byOrder", 0);
    	
    	switch (byOrder) {
    	case 0: btnByOrder.setText("무작위"); break;
    	case 1: btnByOrder.setText("최신순"); break;
    	case 2: btnByOrder.setText("등록순"); break;
    	}
	}
	
	private LinearLayout layByOrder;
	private Button btnByOrder;
	
	/**
	 * Opens the note with the given row id in GnwdView with request code 2; if no activity
	 * matches, the exception is caught and the tap does nothing.
	 */
	public void openView(long selectedId) {
	    try {
	        Intent intent = new Intent(this, GnwdView.class);
	        intent.putExtra("_id", selectedId);
	        startActivityForResult(intent, 2);
	    } catch (ActivityNotFoundException e) {}	    
	}
	
    /** Called when the activity is first created. */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gnwd_list);
        
        // 광고 =========================================================
        loadNativeAd();
        
		// 전면 광고 준비
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");		
		requestInterstitial();
        
        AppState.screenState = 0;

        // The database helper must exist before showCatalogTitle and loadList below use it;
        // applyPendingUpdates runs once per creation, before any query.
        mTalkAdapter = new TalkAdapter(this);
        mTalkAdapter.applyPendingUpdates();
        
        mListView = (ListView) findViewById(android.R.id.list);
        
		// After the interstitial is dismissed, a new one is requested and the note tapped before
		// the ad (clickedId) is opened, so the ad delays the navigation instead of replacing it.
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				requestInterstitial();
				
				openView(clickedId);
			}
		});
		
        //======================================================================
        //정렬상자 시작
        //======================================================================
        layByOrder = (LinearLayout) findViewById(R.id.layByOrder);        
        // Each of the three sort options stores its code (0, 1 or 2) under "byOrder" with commit,
        // which writes synchronously, so the loadList call that follows already reads the new
        // value; it also updates the button label and closes the option box.
        TextView txtByRandom = (TextView) findViewById(R.id.txtByRandom);
        txtByRandom.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	            	SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
	            	SharedPreferences.Editor editor = pref.edit();
	            	editor.putInt("byOrder", 0);
	            	editor.commit(); 
	            	
	        		updateOrderLabel();
	        		layByOrder.setVisibility(View.GONE);

	        		loadList();
	           }
        });
        
        TextView txtByRecent = (TextView) findViewById(R.id.txtByRecent);
        txtByRecent.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	            	SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
	            	SharedPreferences.Editor editor = pref.edit();
	            	editor.putInt("byOrder", 1);	// 최신순
	            	editor.commit(); 
	        		
	        		updateOrderLabel();
	        		layByOrder.setVisibility(View.GONE);
	        		
	        		loadList();
	           }
        });
        
        TextView txtByOrder = (TextView) findViewById(R.id.txtByOrder);
        txtByOrder.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	            	SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
	            	SharedPreferences.Editor editor = pref.edit();
	            	editor.putInt("byOrder", 2); //등록순
	            	editor.commit();  
	        		
	        		updateOrderLabel();
	        		layByOrder.setVisibility(View.GONE);
	        		
	        		loadList();
	           }
        });          
	    // 정렬 =====================================================
        btnByOrder = (Button) findViewById(R.id.btnByOrder);
	    // Toggles the option box: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
	    btnByOrder.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v)  
	        {  
	        	// 하단 메뉴 표시
		        if (layByOrder.getVisibility() == View.GONE) {
		        	layByOrder.setVisibility(View.VISIBLE);
			    } else {
			    	layByOrder.setVisibility(View.GONE); 
			    }	
	        }
	    });
	    
	    // 업데이트 라벨
	    updateOrderLabel();

        // 화면 구성 =====
        Button btnBack = (Button) findViewById(R.id.backButton);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { GnwdList.this.finish(); }
        });
        
        Button btnGoList = (Button) findViewById(R.id.btnGoList);
        btnGoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // SINGLE_TOP reuses GnwdMain when it is already on top of the task instead of
                    // stacking another; this activity finishes even when starting fails.
                    Intent i = new Intent(GnwdList.this, GnwdMain.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } catch (ActivityNotFoundException e) { }
                GnwdList.this.finish();
            }
        });
        
        // 앱 소개 페이지
        Button btnApp = (Button) findViewById(R.id.appButton);
        btnApp.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) { 
			    try {
			        Intent i = new Intent(Intent.ACTION_VIEW);
			        // Opens a market search URI; without a handler the exception is caught and the
			        // tap does nothing.
			        i.setData(Uri.parse("market://search?q=pub:Example Publisher"));
			        startActivity(i);
			    } catch (ActivityNotFoundException e) { }
            }  
        });
        
	    // 설치처가 Tstore 인 경우, 앱 버튼을 숨김
	    if ("com.skt.skaf.A000Z00040".equals(getApplicationContext().getPackageManager().getInstallerPackageName("com.garrirex.talktalkhealing"))) {
	        // The button is hidden only when the installer package reported for this app equals
	        // the fixed name in the check above; any other or null installer keeps it.
	        btnApp.setVisibility(View.GONE);
	    }
        
        tvTitle1 = (TextView)findViewById(R.id.catalog_title_text);
        tvViewCnt = (TextView)findViewById(R.id.tvViewCnt);
        
        // Saved state is checked first; the intent extra is used only when that yields null.
        category = savedInstanceState == null ? null :
        	(Long)savedInstanceState.getSerializable("catcode");
        
        if (category == null) {
        	Bundle extras = getIntent().getExtras();
	        // getLong returns 0 when extras exist without "catcode", so category becomes 0, not
	        // null, and takes the default header color; it stays null only when the intent has no
	        // extras at all.
	        category = extras != null? extras.getLong("catcode") : null;
        }
        
        // 카테고리에 따른 상단 색상 변화
        if (category != null) {
	        LinearLayout layHeader = (LinearLayout) findViewById(R.id.header);
	        // Picks a semi-transparent header color per category id, each string in #AARRGGBB form
	        // with the same alpha byte; ids 5 and 12 share one color, and any id outside 1 to 15,
	        // such as 999, falls to the default.
	        switch (category.intValue()) {
	        case 1:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA006400"));
	        	break;
	        case 2:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAFF1493"));
	        	break;
	        case 3:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA008080"));
	        	break;
	        case 4:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAFF8200"));
	        	break;        	
	        case 5:
	        	case 12:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA8B4513"));
	        	break;
	        case 6:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAD2691E"));
	        	break;      
	        case 7:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA46B4B4"));
	            break;        	
	        case 8:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA1E90FF"));
	        	break;
	        case 9:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA5F9EA0"));
	        	break;
	       case 10:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAFF5675"));
	        	break;        	
	       case 11:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAC71585"));
	        	break;        	
	       case 13:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA9932CC"));
	        	break;        	
	       case 14:
	        	layHeader.setBackgroundColor(Color.parseColor("#AAFF7F50"));
	        	break;        	
	       case 15:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA2E8B57"));
	        	break;        	
	       default:
	        	layHeader.setBackgroundColor(Color.parseColor("#AA0281E4"));
	        	break;
	        }
        }
		
    	// 카테고리 이름 표시
        showCatalogTitle();
        
    	// 아답터
        loadList();
        
        // Registers the list so long presses open a context menu; onContextItemSelected below
        // handles its item.
        registerForContextMenu(getListView());    
	}
    
    private TalkAdapter mTalkAdapter;
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        userClickCount = pref.getInt("userClickCount", 0);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("userClickCount", userClickCount); 
        editor.commit();     
        
        SharedPreferences pref2 = getSharedPreferences("myPref", MODE_PRIVATE);
        this.firstAdsShown = pref2.getBoolean("isFirstAdsShowed", false);
        
        // Set before any show() so the interstitial's close handler opens this row.
        clickedId = id;
        // 보기화면 표시        
        if (interstitialAd.isLoaded()) {
	        // 첫 클릭 광고
	        if (firstAdsShown == false && userClickCount >= 20) {
	            // Example: with the flag false and 20 stored clicks, the counter is reset to 0,
	            // the flag becomes true and the ad shows, with the note opening from onAdClosed.
	            // Under 20 clicks, or with no ad loaded, the note opens at once.
	            SharedPreferences.Editor editorAds = pref2.edit();
	            editorAds.putInt("userClickCount", 0);
	            editorAds.putBoolean("isFirstAdsShowed", true); 
	            editorAds.commit(); 
	            
	            interstitialAd.show();
	        // 광고 구현부		 
	        } else if (firstAdsShown == true && userClickCount >= 20) {
	            // Later ads use the same 20-click threshold but only reset the counter; this
	            // commit goes through the first editor, which was opened on the same preferences
	            // file.
	            editor.putInt("userClickCount", 0);
	            editor.commit();   
	            
	            interstitialAd.show();
	        } else {  
	    		openView(id);   
	        }
		} else {
			openView(id);   
		}
 
    }

  @Override
  public void onDestroy() {
	// Destroys the last bound native ad before the activity is torn down; earlier ones were
	// destroyed when replaced.
	if (nativeAd != null) {
		nativeAd.destroy();
	}
	    
    super.onDestroy();
  }
    
    @Override
    protected void onResume() {
    	super.onResume();
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        boolean isFirstAdsShowed = pref.getBoolean("isFirstAdsShowed", false);  
        // 클릭 이력 표시
        int clickCount = pref.getInt("userClickCount", 0);
        // A count of 20 or more shows with a trailing plus, e.g. 23 shows as "23+"; below 20 the
        // plain number is shown.
        if (clickCount >= 20) {
        	tvViewCnt.setText(String.valueOf(clickCount) + '+');
        } else {
	        if (isFirstAdsShowed || clickCount < 20) {
	        	tvViewCnt.setText(String.valueOf(clickCount));        	
	        } else {
	        	tvViewCnt.setText(String.valueOf(clickCount) + '+');
	        }
        }
    	// Refreshes the sort label from the preference each time the activity comes back to the
    	// front.
    	updateOrderLabel();
        
    	int appState = AppState.screenState;
    }// onResume 
    
    ///////////////////////////////////////////////////
    // 리스트형 코드 시작
    ///////////////////////////////////////////////////
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids run from Menu.FIRST + 0 to 3 and 6 to 9, with 4 and 5 unused; they are added in
    	// display order, not id order.
    	super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, Menu.FIRST + 0, Menu.NONE, "검색").setIcon(R.drawable.search24);		
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "읽기목록").setIcon(R.drawable.readit24); 	
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "즐겨찾기").setIcon(R.drawable.favor24); 
        menu.add(Menu.NONE, Menu.FIRST + 6, Menu.NONE, "따뜻한하루").setIcon(R.drawable.onday16); 
        menu.add(Menu.NONE, Menu.FIRST + 7, Menu.NONE, "갤러리").setIcon(R.drawable.gallery24); 
        menu.add(Menu.NONE, Menu.FIRST + 9, Menu.NONE, "추천글").setIcon(R.drawable.good24);              
        menu.add(Menu.NONE, Menu.FIRST + 8, Menu.NONE, "자기계발 도서").setIcon(R.drawable.book24); 
        menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, "홈").setIcon(R.drawable.home24); 
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        try {
            // Search opens with kind "0" and an empty query. Ids 6 to 9 finish this list after
            // starting their target, while 0 to 3 leave it on the back stack. Any other id, or a
            // missing activity, falls through to the superclass handler.
            switch (item.getItemId()) {
                case Menu.FIRST + 0:
                    Intent intentSearch = new Intent(getApplicationContext(), GnwdSearch.class);
		            intentSearch.putExtra("search_kind", "0");
		            intentSearch.putExtra("search_str", "");                    
		            startActivity(intentSearch); 
                    return true;
                case Menu.FIRST + 1:
                    startActivity(new Intent(getApplicationContext(), GnwdReaditList.class));
                    return true;
                case Menu.FIRST + 2:
                    startActivity(new Intent(getApplicationContext(), GnwdFavorList.class)); 
                    return true;
                case Menu.FIRST + 3:
                    startActivity(new Intent(getApplicationContext(), GnwdMain.class)); 
                    return true;
                case Menu.FIRST + 6:
                    startActivity(new Intent(getApplicationContext(), GnwdOnday.class)); 
                    finish();						
                    return true;
                case Menu.FIRST + 7:
                    startActivity(new Intent(getApplicationContext(), GnwdGallery.class)); 
                    finish();						
                    return true;
                case Menu.FIRST + 8:
                    startActivity(new Intent(getApplicationContext(), GnwdBook.class)); 
                    finish();						
                    return true;
                case Menu.FIRST + 9:
                    startActivity(new Intent(getApplicationContext(), GnwdGood.class)); 
                    finish();						
                    return true;                    
            }
        } catch (ActivityNotFoundException e) { }
        return super.onMenuItemSelected(featureId, item);
    }
		
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only context item Menu.FIRST + 1 is handled here, and it just reloads the list; every
		// other item goes to the superclass.
		if (item.getItemId() != Menu.FIRST + 1) {
			return super.onContextItemSelected(item);
		}
	    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
	            .getMenuInfo();

		loadList();
	    return true;
	}		
		
    // E: 리스트형 코드 끝
    ///////////////////////////////////////////////////////
}
