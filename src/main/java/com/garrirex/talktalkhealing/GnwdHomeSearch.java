/*
 * Lets the user search by up to three keywords and opens the chosen result, while a native ad is
 * loaded into a frame at the top of the screen. A search-button tap validates and compacts the
 * keywords, URL-encodes them into fields, and calls requestSearch. requestSearch reads those
 * fields, sends a Volley JSON array request, and refills the static searchResults list that the
 * list adapter also holds. A result tap picks a detail screen or an external link by the item's
 * gubun code. The cache directory is wiped before each search, on every pause and on destroy.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.garrirex.talktalkhealing.adapter.HomeSearchAdapter;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.model.HomeItem;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdHomeSearch extends Activity {
    private Button searchButton;
    /**
     * Set to "0" on every tap before a search and sent as the gbn query parameter.
     */
    private String searchType;
    /**
     * Set to "2" when the operator checkbox is checked and "1" otherwise, then sent as the opr
     * query parameter.
     */
    private String searchOperator;
    /**
     * The three keyword fields hold trimmed text that has been shifted left past empties and then
     * URL-encoded. requestSearch pastes them into the URL as they are, so they must be encoded
     * before it runs.
     */
    private String keyword1;
    private String keyword2;
    private String keyword3;
    private HomeSearchAdapter resultAdapter;

    private ListView resultList;

    private UnifiedNativeAd nativeAd;

    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * reassigned. Being static it outlives one activity instance, which is why onDestroy clears
     * it.
     */
    public static List<HomeItem> searchResults = new ArrayList<HomeItem>();

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. For
     * dir/a/b.txt, b.txt goes first, then a, then dir. The first child that cannot be removed
     * makes it return false at once and leaves the remaining siblings in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {

            String[] children = fileOrDirectory.list();

            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }

        // For a plain file the loop is skipped and only this delete runs. For a directory it runs
        // after all its children are gone.
        return fileOrDirectory.delete();
    }

    /**
     * Binds each asset view by id, fills the text assets, and hides the assets this layout does
     * not show. setNativeAd comes last so the ad is registered with views that are already filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Caps any image the media view adds at 240 dp, converted to pixels with rounding. At
        // density 2.0 that is 240 * 2.0 + 0.5 = 480.5, truncated to 480 px.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight((int) ((240 * parent.getContext().getResources().getDisplayMetrics().density) + 0.5f));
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

        // Zero-width spaces between characters let the text wrap anywhere.
        String outputHeadline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0" + "\u200B");
        ((TextView) adView.getHeadlineView()).setText(outputHeadline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // INVISIBLE keeps the body's space in the layout, so the rows below do not shift. The
        // advertiser view instead uses GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The regex matches every character that is not at the end of the text, so "abc"
            // becomes a, zero-width space, b, zero-width space, c, with nothing after the last
            // character. Line terminators are not matched by "." and get no space after them.
            String outputBody = nativeAd.getBody().replaceAll(".(?!$)", "$0" + "\u200B");
            ((TextView) adView.getBodyView()).setText(outputBody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();
        // The icon, price and star views are hidden whatever the ad supplies.
        adView.getIconView().setVisibility(View.GONE);

        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Requests one unified native ad whose video starts muted. The loaded listener swaps it into
     * the frame. A failed load does nothing, so the frame keeps whatever it held before.
     */
    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Release the ad if it arrives after the activity was destroyed.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    // isDestroyed is only called above Jelly Bean; on older versions an ad that
                    // arrives late is still shown.
                    if (isDestroyed()) {
                        unifiedNativeAd.destroy();
                        return;
                    }
                }

                // The ad held from an earlier load is destroyed before it is replaced, so the
                // field holds one ad at a time. onDestroy does the same for the last one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
                populateNativeAdView(unifiedNativeAd, adView);
                // Removing the old view before adding the new one keeps one ad view in the holder.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the message in a custom layout, centered, with a short duration. It is used for
     * validation errors and for a missing store app.
     */
    private void showToast(final String message) {
        View layout = getLayoutInflater().inflate(
                R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Every exception is swallowed and the boolean from deleteRecursive is ignored, so callers
     * never learn whether anything was left. The cache directory itself is passed in, so on full
     * success it is removed along with its contents.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadAd and the findViewById calls below, since the ad
        // callback and the listeners look up views in it.
        setContentView(R.layout.gnwd_home_search);

        loadAd();

        // go to previous screen (back)
        final Button btnBack = (Button) findViewById(R.id.backButton);
        btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton = (Button) findViewById(R.id.btnGoSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeat searches while one is pending. Every early
                // return below, onResponse and onErrorResponse each restore it to the normal
                // label.
                searchButton.setEnabled(false);
                searchButton.setText("검색중");
                searchButton.invalidate();
                final TextView txtMsg = (TextView) findViewById(R.id.txtMsg);
                txtMsg.setVisibility(View.GONE);
                // Old results are dropped as soon as a search starts; onResponse clears the list
                // again before refilling it.
                searchResults.clear();
                final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
                txtTitle.setText("검색결과");

                try {
                    clearCache(GnwdHomeSearch.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final EditText edtSearch1 = (EditText) findViewById(R.id.edtSearch1);
                final EditText edtSearch2 = (EditText) findViewById(R.id.edtSearch2);
                final EditText edtSearch3 = (EditText) findViewById(R.id.edtSearch3);
                final CheckBox checkOperator = (CheckBox) findViewById(R.id.btnAndOr);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearch1.getWindowToken(), 0);

                searchType = "0";

                if(checkOperator.isChecked()) {
                    searchOperator = "2";
                } else {
                    searchOperator = "1";
                }

                keyword1 = edtSearch1.getText().toString().trim();
                keyword2 = edtSearch2.getText().toString().trim();
                keyword3 = edtSearch3.getText().toString().trim();

                // At least one of the three boxes must hold text after trimming; otherwise a toast
                // is shown and no request is sent.
                if(keyword1.length() == 0 && keyword2.length() == 0 && keyword3.length() == 0) {
                    searchButton.setEnabled(true);
                    searchButton.setText("검색");
                    searchButton.invalidate();
                    showToast("검색할 단어를 입력하세요.");
                    return;
                }

                // An empty box is allowed, but a one-character keyword is rejected: "a" fails,
                // "ab" passes. length counts UTF-16 units, so one Korean syllable counts as 1.
                if(keyword1.length() != 0 && keyword1.length() < 2) {
                    searchButton.setEnabled(true);
                    searchButton.setText("검색");
                    searchButton.invalidate();
                    showToast("검색어를 두 글자 이상 입력하세요.");
                    return;
                }

                if(keyword2.length() != 0 && keyword2.length() < 2) {
                    searchButton.setEnabled(true);
                    searchButton.setText("검색");
                    searchButton.invalidate();
                    showToast("검색어를 두 글자 이상 입력하세요.");
                    return;
                }

                if(keyword3.length() != 0 && keyword3.length() < 2) {
                    searchButton.setEnabled(true);
                    searchButton.setText("검색");
                    searchButton.invalidate();
                    showToast("검색어를 두 글자 이상 입력하세요.");
                    return;
                }

                // The order of these two passes matters. ("", "ab", "cd") becomes ("ab", "cd",
                // ""), ("ab", "", "cd") becomes ("ab", "cd", ""), and ("", "", "cd") becomes
                // ("cd", "", "").
                if(keyword2.length() == 0) {
                    keyword2 = keyword3;
                    keyword3 = "";
                }

                if(keyword1.length() == 0) {
                    keyword1 = keyword2;
                    keyword2 = keyword3;
                    keyword3 = "";
                }

                // Encoding comes after the empty checks and the compaction, which work on the raw
                // text. URLEncoder with UTF-8 turns "a b" into "a+b" and each non-ASCII character
                // into %XX escapes of its UTF-8 bytes.
                try {
                    if(keyword1.length() != 0) {
                        keyword1 = URLEncoder.encode(keyword1, "utf-8");
                    }

                    if(keyword2.length() != 0) {
                        keyword2 = URLEncoder.encode(keyword2, "utf-8");
                    }

                    if(keyword3.length() != 0) {
                        keyword3 = URLEncoder.encode(keyword3, "utf-8");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // requestSearch reads searchType, searchOperator and the three keyword fields set
                // above, so it must run after they are assigned.
                requestSearch();
            }
        });

        resultList = (ListView)findViewById(R.id.listHome13);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The item comes from the adapter at the tapped position; its gubun code selects
                // the branch below.
                HomeItem item = (HomeItem)parent.getAdapter().getItem(position);

                int selPostId = item.getPostId();
                int selGubun = item.getGubun();

                try {
                    Intent targetIntent = null;
                    // Codes 11, 21, 31 and 41 store the post id under their own preference key and
                    // open the matching detail screen with Source 1 and the id as a Long. The
                    // edits are committed only after startActivity returns; if it throws
                    // ActivityNotFoundException, the outer catch skips the commit.
                    SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = myPref.edit();

                    switch(selGubun) {
                        case 11 :
                            editor.putInt("Ondaytid", selPostId);
                            targetIntent = new Intent(GnwdHomeSearch.this, GnwdOndayDetail.class);
                            targetIntent.putExtra("Source", 1);
                            targetIntent.putExtra("_id", Long.valueOf(selPostId));
                            break;
                        case 21 :
                            editor.putInt("Booktid", selPostId);
                            targetIntent = new Intent(GnwdHomeSearch.this, GnwdBookDetail.class);
                            targetIntent.putExtra("Source", 1);
                            targetIntent.putExtra("_id", Long.valueOf(selPostId));
                            break;
                        case 31 :
                            editor.putInt("Gallerytid", selPostId);
                            targetIntent = new Intent(GnwdHomeSearch.this, GnwdGalleryDetail.class);
                            targetIntent.putExtra("Source", 1);
                            targetIntent.putExtra("_id", Long.valueOf(selPostId));
                            break;
                        case 41 :
                            editor.putInt("Goodtid", selPostId);
                            targetIntent = new Intent(GnwdHomeSearch.this, GnwdGoodDetail.class);
                            targetIntent.putExtra("Source", 1);
                            targetIntent.putExtra("_id", Long.valueOf(selPostId));
                            break;
                        // Code 51 opens a custom-scheme link that carries the post id. When no app
                        // handles it, a dialog offers to open a store search for that app, and a
                        // toast reports a missing store.
                        case 51 :
                            try {
                                String audioLink = "sayingapp://sayings.example?r=" + String.valueOf(selPostId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(audioLink));
                                startActivity(intent);
                            } catch(ActivityNotFoundException e) {
                                // Offer to install the sayings app when the link cannot be opened
                                try {
                                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(GnwdHomeSearch.this);
                                    alertDlg.setTitle("영어명언 안내");
                                    alertDlg.setMessage("영어명언 뜻을 보시려면 영어명언 앱이 필요합니다.\n설치 하시겠습니까?");

                                    alertDlg.setPositiveButton("예",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("market://search?q=pname:com.example.sayingapp");
                                                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                    try{
                                                        startActivity(goMarket);
                                                    }catch(ActivityNotFoundException ex){
                                                        showToast("Google Play Market not found!");
                                                    }
                                                }
                                            });

                                    alertDlg.setNegativeButton("아니오",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    alertDlg.show();

                                } catch (ActivityNotFoundException e1) {
                                    return;
                                }
                            }
                            break;
                        // Code 61 opens the item's post URL with whatever handles ACTION_VIEW for
                        // it. If nothing does, the outer catch swallows the error and the commit
                        // is skipped.
                        case 61 :
                            String postUrl = item.getPostUrl();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
                            startActivity(intent);
                            break;
                        // Code 71 opens the push-view screen with only the id and writes no
                        // preference.
                        case 71 :
                            targetIntent = new Intent(GnwdHomeSearch.this, GnwdViewPush.class);
                            targetIntent.putExtra("_id", Long.valueOf(selPostId));
                            break;
                        // Unknown codes open nothing; commit then writes an editor with no
                        // changes.
                        default :
                            break;
                    }

                    if (targetIntent != null) {
                        startActivity(targetIntent);
                    }
                    editor.commit();
                } catch (ActivityNotFoundException e) {
                    // ignored
                }
            } // END - onItemClick
        });

        resultAdapter = new HomeSearchAdapter(this, searchResults);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void onDestroy() {
        // Releases the last ad held. Ads replaced earlier were already destroyed in the load
        // listener.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // Cleared because the static list would otherwise keep this screen's results after the
        // activity is gone.
        searchResults.clear();

        try {
            clearCache(GnwdHomeSearch.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // The cache is wiped each time the screen leaves the foreground, not only when a
            // search starts.
            clearCache(GnwdHomeSearch.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Builds a GET URL from the fields set by the search tap and fills searchResults from the JSON
     * array reply. Both callbacks touch views directly, which relies on Volley delivering them on
     * the main thread.
     */
    public void requestSearch() {
        // The 14-digit timestamp, year through second, is appended as tim, so requests made in
        // different seconds never share a URL.
        SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMddHHmmss");
        String currDateTime = dayTime.format(Calendar.getInstance().getTime());

        // Keyword fields left empty by compaction are still sent as empty parameters, for example
        // "&sr3=&tim=...". cnt is fixed at 100.
        String searchUrl = "https://search.example/calgrp/gtalkhomesearch.php?cnt=100&gbn=" + searchType + "&opr=" + searchOperator +
                "&sr1=" + keyword1 + "&sr2=" + keyword2 + "&sr3=" + keyword3 + "&tim=" + currDateTime;

        JsonArrayRequest searchReq = new JsonArrayRequest(searchUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        searchResults.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // A row with any missing field, or a number field that is not a number,
                            // is left out, while the other rows still load.
                            try {
                                JSONObject post = response.getJSONObject(i);

                                HomeItem item = new HomeItem();
                                // Numeric fields are read as strings and parsed, so "12" works. A
                                // non-numeric value throws NumberFormatException and the row is
                                // caught below.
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

                                searchResults.add(item);

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is told of the change only after the whole array has been
                        // parsed into the shared list.
                        resultAdapter.notifyDataSetChanged();

                        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
                        // The count shows the rows kept, which can be fewer than the rows returned
                        // when some were skipped.
                        txtTitle.setText("검색결과 : " + String.valueOf(searchResults.size()) + " 건");

                        searchButton.setEnabled(true);
                        searchButton.setText("검색");
                        searchButton.invalidate();

                        // The jump to the first row is posted 150 ms later instead of being made
                        // at once.
                        scrollListToTop(150);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only restores the button. The list stays cleared from the tap,
                // and the title keeps the plain heading set at the tap.
                searchButton.setEnabled(true);
                searchButton.setText("검색");
                searchButton.invalidate();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(searchReq);
    }

    /**
     * The Handler is bound to the looper of the calling thread, which here is the main thread in
     * onResponse. Any exception from setSelection is swallowed.
     */
    public void scrollListToTop(long delayTime) {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resultList.setSelection(0);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }, delayTime);
    }

}
