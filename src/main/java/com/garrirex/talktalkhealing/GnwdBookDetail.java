/*
 * Shows one book post fetched from a server by id, with its image, text, previous/next navigation,
 * five bookmark slots, sharing and a native ad. The shared preference Booktid holds the id of the
 * post being shown. onCreate and onNewIntent write the requested id there, loadBook reads it and
 * starts BookFetchTask, and BookFetchTask writes back the post_id the server returned, so later
 * previous/next requests start from the post actually displayed. fetchMode goes with each request
 * and is set by the handlers that start one. Bookmarks live in the same preferences under numbered
 * keys and are mirrored in two static lists that loadFavorites refills before each use.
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
import android.view.MenuInflater;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnwdBookDetail extends Activity {


    /**
     * Bookmark ids by slot, index 0 being the newest, with 0 marking an empty slot. The list is
     * static, so every instance of this activity shares it, and loadFavorites rebuilds it from
     * preferences.
     */
    private static ArrayList<Integer> favorIds = new ArrayList<Integer>();
    /**
     * Bookmark titles, kept index-aligned with favorIds so slot i of both lists describes the same
     * post.
     */
    private static ArrayList<String> favorTitles = new ArrayList<String>();
    private ClipboardManager  clipboardManager;

    /**
     * Fields of the post currently shown. BookFetchTask and restoreState fill them, and
     * shareContent and the link buttons read them.
     */
    private String postUrl, postImgPath, postTitle, postDesc, postDate, postEtc1, postEtc2;
    /**
     * postSource and postPosition are only carried through saveState and restoreState.
     */
    private int postId, postGubun, postSource, postPosition;
    private int fetchMode = 0; // 0: fetch the given id, 1: previous post, 2: next post
    /**
     * True when the activity was opened through a URI. Back, close and the hardware back key then
     * also open the GnwdBook list.
     */
    private boolean fromLink = false ;

    private TextView headTitleView, postTitleView, postDescView, postEtc1View, postEtc2View;
    private ImageView postImageView;
    private Button closeButton,blogButton, favorPopButton, bookDetailButton;
    /**
     * Id to request next. It is boxed so onCreate can tell "no id yet" (null) from a given id, and
     * BookFetchTask sends it as tid.
     */
    private Long bookId;
    private String favorMemo;
    private ScrollView scrollBody;
    private TalkAdapter adapter;
    private String shareUrl;

    /**
     * The ad currently shown, held so it can be destroyed when a new one replaces it or when the
     * activity is destroyed.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Binds each asset of a loaded native ad to its view in the inflated ad layout, hides the
     * views of optional assets the ad lacks, then hands the ad to the view last.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Caps the height of any image the media view adds at 240 dp converted to pixels and
        // rounded. For example, density 2.0 gives 240 * 2.0 + 0.5 = 480.5, truncated to 480 px,
        // and adjustViewBounds keeps the aspect ratio under that cap.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    int maxHeightDp = 240;
                    imageView.setMaxHeight(
                            (int) (maxHeightDp * parent.getContext().getResources().getDisplayMetrics().density + 0.5f));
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
        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        String headlineText = nativeAd.getHeadline();
        // Inserts a zero-width space after every character except the last, since the lookahead
        // rejects the final one, so the text can wrap at any point. For example, "abc" becomes a,
        // ZWSP, b, ZWSP, c. The dot does not match line breaks, so none is added after them.
        headlineText = headlineText.replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headlineText);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // Body and call-to-action become INVISIBLE rather than GONE, so their space stays in
            // the layout, while icon and advertiser use GONE and collapse.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            String bodyText = nativeAd.getBody();
            // Same zero-width-space treatment as the headline; this text replaces the plain body
            // set just above.
            bodyText = bodyText.replaceAll(".(?!$)", "$0\u200B");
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The price view is hidden for every ad, whatever price it carries.
        adView.getPriceView().setVisibility(View.GONE);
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
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad and, when it arrives, inflates the ad layout, fills it through
     * populateAdView and makes it the only child of frameAdsHolder. Each call builds a new loader.
     */
    private void loadAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // An ad arriving after the activity is destroyed is released at once instead of
                // being attached to dead views. isDestroyed exists only from API 17, hence the
                // version check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Releases the previously shown ad before the field is overwritten, so only one ad
                // is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.frameAdsHolder);
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_home, null);
                populateAdView(unifiedNativeAd, adView);
                // Clears the holder first so a later ad replaces the earlier one rather than
                // stacking beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // A failed load does nothing, so the holder keeps whatever it showed before, which is
        // nothing on the first request.
        builder.withAdListener(new AdListener() {
                      @Override
                      public void onAdFailedToLoad(LoadAdError loadAdError) {
                      }
                  }
        ).build().loadAd(new AdRequest.Builder().build());
    }





    /**
     * Shows the message in the custom toast layout, centred on screen, for the short duration; the
     * bookmark button uses it to confirm a save.
     */
    private void showToast(String aToastMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(aToastMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same custom toast as showToast, but anchored at the bottom; shareContent uses it for its
     * clipboard hint.
     */
    private void showToastBottom(String aToastMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(aToastMsg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    // Loads the five bookmark slots, creating empty ones where missing
    private void loadFavorites () {

        int i;
        SharedPreferences myPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();

        favorIds.clear();
        favorTitles.clear();

        // Slots 0 to 4 use BookFavNo<i> for the id and BookFavNm<i> for the title. A slot without
        // an id key is written as id 0 with the placeholder title, so afterwards both lists hold
        // exactly five entries.
        for (i = 0; i < 5; i++ ) {
            if (! myPref.contains("BookFavNo" + String.valueOf(i))) {
                editor.putInt("BookFavNo" + String.valueOf(i), 0);
                editor.putString("BookFavNm" + String.valueOf(i), "\ubbf8\uc785\ub825");
                favorIds.add(0);
                favorTitles.add("\ubbf8\uc785\ub825");
            } else {
                favorIds.add(myPref.getInt("BookFavNo" + String.valueOf(i), 0));
                favorTitles.add(myPref.getString("BookFavNm" + String.valueOf(i), "\ubbf8\uc785\ub825"));
            }
        }
        // commit writes synchronously; when every slot already existed the editor carries no
        // changes.
        editor.commit();
    }

    // Reloads the book whose id is stored in the preferences
    private void loadBook() {
        SharedPreferences myPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Reads the id from Booktid, not from the bookId field, with 1 when unset, so callers must
        // store the id there first. The request also uses whatever fetchMode holds at this moment.
        bookId = Long.valueOf(myPref.getInt("Booktid",1));
        if (bookId != null) {
            new BookFetchTask().execute();
        }

    }

    // Fetches the book post (text and image path) from the server
    private class BookFetchTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            // Runs off the UI thread. JsonHttpClient sends tid and tgn as GET parameters, and its
            // JSONObject result goes to onPostExecute; the urls argument is not read.
            JsonHttpClient httpClient = new JsonHttpClient();
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("tid", String.valueOf(bookId));
            params.put("tgn", String.valueOf(fetchMode));

            String url = "https://books.example/calgrp/gtalkbookone.php";
            return httpClient.request(url, "GET", params);
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result != null) {
                    // Expects the post under the talktgeul array. Only its first element is used,
                    // and an empty array or a null result leaves the screen and the fields
                    // unchanged.
                    JSONArray jsonArray = result.getJSONArray("talktgeul");
                    if (jsonArray.length() > 0) {
                        JSONObject dataObj = jsonArray.getJSONObject(0);
                        // Fields are blanked only when a post arrives. If parsing stops at a missing
                        // key, the fields not yet read hold empty strings rather than the previous post's values.
                        postUrl = "" ; postImgPath = ""; postTitle = ""; postDesc = ""; postDate = ""; postEtc1 = ""; postEtc2 = "";
                        postId = dataObj.getInt("post_id");
                        SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = myPref.edit();
                        // Booktid becomes the id the server returned, which for previous/next
                        // requests differs from the tid sent, so the next step starts from this
                        // post. For example, tid 10 with tgn 2 may return post_id 11, and Booktid
                        // then holds 11.
                        editor.putInt("Booktid",postId);
                        editor.commit();
                        postGubun = dataObj.getInt("gubun");
                        postUrl = dataObj.getString("post_url");
                        postImgPath = dataObj.getString("img_path");
                        postTitle = dataObj.getString("post_title");
                        postDesc = dataObj.getString("post_desc");
                        postDate = dataObj.getString("post_date");
                        postEtc1 = dataObj.getString("post_etc1");
                        postEtc2 = dataObj.getString("post_etc2");

                        headTitleView.setText(postTitle);
                        postTitleView.setText(postTitle);
                        postDescView.setText(postDesc);
                        postEtc1View.setText(postEtc1) ;
                        postEtc2View.setText(postEtc2) ;

                        // org.json's getString turns a JSON null into the text "null", so both the
                        // empty string and "null" hide the line.
                        if (postEtc1.isEmpty() || postEtc1.equals("null")) {
                            postEtc1View.setVisibility(View.GONE);
                        } else {
                            postEtc1View.setVisibility(View.VISIBLE);
                        }
                        if (postEtc2.isEmpty() || postEtc2.equals("null")) {
                            postEtc2View.setVisibility(View.GONE);
                        } else {
                            postEtc2View.setVisibility(View.VISIBLE);
                        }

                        // Both link buttons open postUrl, so they are hidden together when it
                        // holds no usable link.
                        if (postUrl == null || postUrl.isEmpty() || postUrl.equals("null")) {
                            bookDetailButton.setVisibility(View.GONE);
                            blogButton.setVisibility(View.GONE);
                        } else {
                            bookDetailButton.setVisibility(View.VISIBLE);
                            blogButton.setVisibility(View.VISIBLE);
                        }

                        // The close button shows the post id followed by a fixed label; post 42
                        // gives "42. " plus the label.
                        closeButton.setText(String.valueOf(postId) + ". \ub2eb\uae30");
                        if (postImgPath != null){
                            // The image is fetched in a second task, which reads postImgPath when
                            // it runs.
                            new BookImageLoadTask().execute();
                        }
                        // Scrolls back to the top so a newly loaded post starts at its title.
                        scrollBody.fullScroll(ScrollView.FOCUS_UP);
                    }
                }
            } catch (JSONException e) {
                // Every key is read before any view is set, so on a missing key or wrong type the
                // screen still shows the previous post, even though some fields have changed.
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads the image at postImgPath, decodes it into a Bitmap in the background and shows it
     * in postImageView.
     */
    public class BookImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                URL newUrl = new URL(postImgPath);
                InputStream input = newUrl.openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                // The path is stored as BookBackimg only after download and decode finished
                // without an exception.
                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = myPref.edit();
                editor.putString("BookBackimg",postImgPath);
                editor.commit();
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On a malformed URL or an I/O error the result is null, and onPostExecute then clears
            // the image view.
            return null;
        }
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            postImageView.setImageBitmap(result);
        }
    }

    /**
     * Deletes a file, or a directory tree bottom-up, because a directory must be empty before it
     * can be deleted. It returns false at the first child that fails, leaving the remaining
     * children and the directory in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Delete the children of a directory first, then the file or directory itself
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String [] children = fileOrDirectory.list();
            int i;
            for (i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Deletes the app's cache directory and everything in it. Any exception is swallowed, so
     * callers never see a failure.
     */
    static public void clearCache(final Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir == null)
                return ;
            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Opens a chooser whose base entry is a mailto intent, plus one LabeledIntent for each app
     * that handles a plain-text ACTION_SEND. Each entry carries text shaped for that app. By
     * default this is title, blank line, description, blank line, a tag line with the post's page
     * link built from postId, then a tag line with shareUrl.
     */
    public void shareContent() {

        final String NEWLINE = System.getProperty("line.separator");
        // shareUrl comes from onShareClick; a post without a usable link shares an empty string in
        // its place.
        if (postUrl == null || postUrl.isEmpty() || postUrl.equals("null")) {shareUrl = ""; }

        String shareBody = "";
        getResources();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(android.content.Intent.ACTION_SEND);
        mainIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(emailIntent, "\uae00 \uacf5\uc720\ud558\uae30");
        List<ResolveInfo> launchables = pm.queryIntentActivities(mainIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < launchables.size(); i++) {
            ResolveInfo rInfo = launchables.get(i);
            String packageName = rInfo.activityInfo.packageName;
            // Packages whose name contains android.email get no entry of their own and become the
            // target of the mailto base intent instead.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
                continue;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, rInfo.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String subjectText = postTitle;
            String bodyText = postDesc;
            // Branches test substrings of the package name in order, and the first match wins. A
            // name containing both an earlier and a broader later substring takes the earlier
            // branch, and the generic "note" test is only reached by names no earlier test
            // matched.
            if (packageName.indexOf("twitter") > -1) {
                intent.putExtra(Intent.EXTRA_TEXT, subjectText + NEWLINE + NEWLINE + bodyText + " #\uc88b\uc740\ucc45 https://books.example/bk/" + postId + " #\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("facebook") > -1) {
                // Facebook gets the text through the clipboard
                clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // The full text goes to the clipboard while only the link goes in EXTRA_TEXT, and
                // a bottom toast tells the user to paste. The toast shows while the list is built,
                // before anything is chosen, and the clipboard is overwritten whether or not this
                // app is picked.
                if (clipboardManager != null){
                    clipboardManager.setText(postDesc + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                showToastBottom("\ud398\uc774\uc2a4\ubd81 \uacf5\uc720\ud560 \ub54c\n\uae00\uc4f0\uae30 \ube48\uacf5\uac04\uc744 \uafb9 \ub20c\ub7ec\uc11c \ubd99\uc5ec\ub123\uae30 \ud558\uc138\uc694.");
            } else if (packageName.indexOf("mms") > -1) {
                intent.putExtra(Intent.EXTRA_TEXT, subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("android.gm") > -1) {
                // Here and in the other subject branches the title goes in EXTRA_SUBJECT and is
                // left out of the text; this branch also changes the type to message/rfc822.
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
                intent.setType("message/rfc822");
            } else if (packageName.indexOf("kakao.talk") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);

            } else if (packageName.indexOf("kakao.story") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("nhn.android.band") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("naver.line.android") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("android.keep") > -1) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("android.navermemo") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("android.apps.plus") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("android.apps.docs") > -1) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("android.talk") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("dropbox.android") > -1) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("box.android") > -1) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl);
            } else if (packageName.indexOf("note") > -1) {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else if (packageName.indexOf("katalkims") > -1) {
                // This branch shares only title and description, without either link line.
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            } else {
                shareBody = subjectText + NEWLINE + NEWLINE + bodyText + NEWLINE + NEWLINE + "#\uc88b\uc740\ucc45 https://books.example/bk/" + postId + NEWLINE + "#\uc790\uc138\ud788 " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            }
            // Uses the app's own label and icon so the entry looks like a normal chooser item.
            intentList.add(new LabeledIntent(intent, packageName, rInfo.loadLabel(pm), rInfo.icon));
        }

        // convert intentList to array
        try {
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            // EXTRA_INITIAL_INTENTS puts the prepared intents in the chooser alongside its own
            // matches for the mailto intent.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Copies postUrl into shareUrl, which shareContent appends to most shared texts, then builds
     * the chooser.
     */
    public void onShareClick(View view) {
        String shareText = "";
        shareUrl = postUrl;
        shareText = String.format("https://tinyurl.com/api-create.php?url=%s", URLEncoder.encode(postUrl));
        if (shareText.equals("null")) {shareText = postUrl;}
        shareContent();
    }

    /**
     * Fills the post fields from the bundle that saveState wrote under BookKey; keys missing from
     * the bundle give 0 or null.
     */
    public void restoreState(Bundle inState) {
        postSource = inState.getInt("postSource");
        postPosition = inState.getInt("postPosition");
        postId = inState.getInt("postId");
        postUrl = inState.getString("postUrl");
        postGubun = inState.getInt("postGubun");
        postTitle = inState.getString("postTitle");
        favorMemo = inState.getString("favorMemo");
        postDesc = inState.getString("postDesc");
        postDate = inState.getString("postDate");
        postImgPath = inState.getString("postImgPath");
        postEtc1 = inState.getString("postEtc1");
        postEtc2 = inState.getString("postEtc2");
    }

    /**
     * Packs the post fields into a new bundle under the same keys restoreState reads, and
     * onSaveInstanceState stores it as BookKey.
     */
    public Bundle saveState() {
        Bundle myData = new Bundle();
        myData.putInt("postSource", postSource);
        myData.putInt("postPosition", postPosition);
        myData.putInt("postId", postId);
        myData.putString("postUrl", postUrl);
        myData.putInt("postGubun", postGubun);
        myData.putString("postTitle", postTitle);
        myData.putString("favorMemo", favorMemo);
        myData.putString("postDesc", postDesc);
        myData.putString("postDate", postDate);
        myData.putString("postImgPath", postImgPath);
        myData.putString("postEtc1", postEtc1);
        myData.putString("postEtc2", postEtc2);
        return myData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromLink) {
            try {
                Intent intent = new Intent(this, GnwdBook.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_book_detail);

        // Starts the ad request before the views are wired; the ad is placed later, whenever the
        // loader delivers it.
        loadAd();

        adapter = new TalkAdapter(this);
        adapter.applyPendingUpdates();

        headTitleView = (TextView) findViewById(R.id.textHeadTitle);
        postTitleView = (TextView) findViewById(R.id.textPostTitle);
        postDescView = (TextView) findViewById(R.id.textPostDesc) ;
        postEtc1View = (TextView) findViewById(R.id.textPostEtc1) ;
        postEtc2View = (TextView) findViewById(R.id.textPostEtc2) ;
        postImageView = (ImageView) findViewById(R.id.ivImage);
        scrollBody = (ScrollView) findViewById(R.id.Scrollbody);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and close behave alike: they finish, first opening the list when the post
                // came from a link, but without the SINGLE_TOP flag that onBackPressed and the
                // list button use.
                if (fromLink) {
                    try {
                        Intent intent = new Intent(GnwdBookDetail.this, GnwdBook.class);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                finish();
            }
        });

        Button btnGoList = (Button) findViewById(R.id.btnGoList);
        btnGoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The list button always opens GnwdBook, whether or not the post came from a
                    // link.
                    Intent intent = new Intent(GnwdBookDetail.this, GnwdBook.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                finish();
            }
        });


        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromLink) {
                    try {
                        Intent intent = new Intent(GnwdBookDetail.this, GnwdBook.class);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                finish();
            }
        });

        bookDetailButton = (Button) findViewById(R.id.btnBookDetail);
        bookDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens postUrl in whatever app handles ACTION_VIEW for it; when no app does,
                // nothing happens.
                String url = postUrl ;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        favorPopButton = (Button) findViewById(R.id.btnFavorpop) ;
        favorPopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the slots so the menu reflects bookmarks saved since it was last opened.
                loadFavorites();
                final PopupMenu popupMenu = new PopupMenu(GnwdBookDetail.this,favorPopButton);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.book_popup_menu, popupMenu.getMenu());
                // The inflated menu resource is cleared at once, so only the items added below are
                // shown.
                popupMenu.getMenu().clear();


                // Slot 0 being empty means there are no bookmarks, because saving always fills
                // from the front. A single placeholder item with id 1 is shown instead.
                if (favorIds.size() == 0 || favorIds.get(0) == 0){
                    popupMenu.getMenu().add(Menu.NONE, 1, 0, "\uc990\uaca8\ucc3e\uae30 \uae00\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                } else {
                    int i ;
                    // Items stop at the first empty slot, and each item id is its slot index,
                    // which the click handler uses to look up the post id.
                    for (i = 0; i < favorIds.size(); i++) {
                        if (favorIds.get(i) == 0){break;}
                        popupMenu.getMenu().add(Menu.NONE, i, i, favorTitles.get(i));
                    }
                }


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Clicking the placeholder does nothing, because slot 0 is then 0.
                        // Otherwise the chosen id is stored in Booktid and fetched with fetchMode
                        // 0, which requests that post itself.
                        if (favorIds.size() > 0 && favorIds.get(0) > 0) {
                            fetchMode = 0 ;
                            bookId = Long.valueOf(favorIds.get(item.getItemId())) ;
                            SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = myPref.edit();
                            editor.putInt("Booktid",bookId.intValue());
                            editor.commit();
                            new BookFetchTask().execute();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        Button favorButton = (Button) findViewById(R.id.btnFavor);
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFavorites();
                // Move the current post to the front, reusing its own slot, the first empty one or the last one
                for (int i = 0; i < 5; i++) {
                    // Example: ids [7,3,0,0,0] with post 3 give [3,7,0,0,0], and post 9 takes the
                    // first empty slot, giving [9,7,3,0,0]. With all five full, as in [1,2,3,4,5],
                    // slot 4 is dropped, giving [9,1,2,3,4]. The lists stay at five entries, and
                    // the title comes from the title view rather than postTitle.
                    if (favorIds.get(i) == postId || favorIds.get(i) == 0 || i == 4) {
                        favorIds.remove(i);
                        favorIds.add(0, postId);
                        favorTitles.remove(i);
                        favorTitles.add(0, postTitleView.getText().toString());
                        break;
                    }
                }
                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = myPref.edit();
                for (int i = 0; i < 5; i++) {
                    // Rewrites all five slots, so the stored order matches the list order.
                    editor.putInt("BookFavNo" + String.valueOf(i), favorIds.get(i));
                    editor.putString("BookFavNm" + String.valueOf(i), favorTitles.get(i));
                }
                editor.commit();
                showToast("\ucc45\uac08\ud53c\uc5d0 \uc800\uc7a5\ud558\uc600\uc2b5\ub2c8\ub2e4.");
            }
        });

        // previous post
        Button btnPrevConts = (Button) findViewById(R.id.btnPrevConts);
        btnPrevConts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous and next send the id in Booktid, the post on screen, with tgn 1 or 2.
                // fetchMode keeps that value until a bookmark or a new intent with an id sets it
                // back to 0.
                fetchMode = 1;
                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                bookId = Long.valueOf(myPref.getInt("Booktid",1));
                new BookFetchTask().execute();

            }
        });

        // next post
        Button btnNextConts = (Button) findViewById(R.id.btnNextConts);
        btnNextConts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchMode = 2;
                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                bookId = Long.valueOf(myPref.getInt("Booktid",1));
                new BookFetchTask().execute();
            }
        });

        blogButton = (Button) findViewById(R.id.btn_main_top_blog);
        blogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Same target as the detail button: postUrl through ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        Button shareButton = (Button) findViewById(R.id.btn_main_top_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(v);
            }
        });

        // Defaults used until the first fetch succeeds or restoreState overwrites them.
        postId = 1;
        postUrl = "https://blog.example/home";
        postImgPath = "http://img.example/profile512.png";
        postGubun = 1;
        postTitle = "";
        postDesc = "";
        postDate = "";
        postEtc1 = "";
        postEtc2 = "";


        // A restored instance takes its id from _id in the saved state; otherwise the launching
        // intent's _id extra is used.
        bookId = (savedInstanceState == null) ? null : (Long) savedInstanceState
                .getSerializable("_id");
        if (bookId == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("_id")) {
                bookId = extras.getLong("_id");
                // A first start stores the requested id in Booktid, which loadBook reads.
                if (savedInstanceState == null) {
                    getSharedPreferences("myPref", MODE_PRIVATE).edit().putInt("Booktid", bookId.intValue()).commit();
                }
            }
        }

        // Restored fields are applied after the defaults above, so they take precedence over them.
        if (savedInstanceState != null) {
            Bundle myBundle = savedInstanceState.getBundle("BookKey");
            if (myBundle != null) {restoreState(myBundle);}
        }

        // opened from an external link
        fromLink = false;
        // A URI on the intent overrides any id found above and marks the activity as opened from a
        // link.
        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();
            if (data!= null){
                String idParam = data.getQueryParameter("n");
                // A link without n, or whose n is not a number, opens post 1.
                try {
                    bookId = (idParam != null) ? Long.parseLong(idParam) : 1;
                } catch (NumberFormatException e) {
                    bookId = 1L;
                }
            } else {
                bookId = (savedInstanceState == null) ? null : (Long) savedInstanceState
                        .getSerializable("_id");
                if (bookId == null) {
                    Bundle extras = getIntent().getExtras();
                    if (extras != null && extras.containsKey("_id")) {
                        bookId = extras.getLong("_id");
                    }
                }
            }
            SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPref.edit();
            // The link's id is stored in Booktid, where loadBook reads it; intValue keeps only the
            // low 32 bits of a larger number.
            editor.putInt("Booktid",bookId.intValue());
            editor.commit();
            fromLink = true ;
        }

        // With no id, or id 0, the list opens and this activity finishes. finish only schedules
        // the close, so the loadBook call below still runs.
        if (bookId == null || bookId == 0) {
            Intent intent = new Intent(this, GnwdBook.class);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            finish();
        }

        // Fetches whatever Booktid now holds. On a first start that is the intent or link id; on a
        // restore without a link it is the post last shown, which BookFetchTask stored.
        loadBook();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, 1, Menu.NONE, "\uac80\uc0c9").setIcon(R.drawable.search24);
        menu.add(Menu.NONE, 2, Menu.NONE, "\uc77d\uae30\ubaa9\ub85d").setIcon(R.drawable.readit24);
        menu.add(Menu.NONE, 3, Menu.NONE, "\uc990\uaca8\ucc3e\uae30").setIcon(R.drawable.favor24);
        menu.add(Menu.NONE, 7, Menu.NONE, "\ub530\ub73b\ud55c\ud558\ub8e8").setIcon(R.drawable.onday16);
        menu.add(Menu.NONE, 8, Menu.NONE, "\uac24\ub7ec\ub9ac").setIcon(R.drawable.gallery24);
        menu.add(Menu.NONE, 4, Menu.NONE, "\ud648").setIcon(R.drawable.home24);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad held in nativeAd before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        try {
            final int itemId = item.getItemId();
            if (itemId == 1) {
                Intent intent = new Intent(getApplicationContext(), GnwdSearch.class);
                intent.putExtra("search_kind", "0");
                intent.putExtra("search_str", "");
                startActivity(intent);
                finish();
                return true;
            }
            if (itemId == 2) { // reading list

                Intent intent =  new Intent(getApplicationContext(), GnwdReaditList.class);
                startActivity(intent);
                finish();
                return true;
            }
            if (itemId == 3) { // favorites

                Intent intent =  new Intent(getApplicationContext(), GnwdFavorList.class);
                startActivity(intent);
                finish();
                return true;
            }
            if (itemId == 4) { // home

                Intent intent =  new Intent(getApplicationContext(), GnwdMain.class);
                startActivity(intent);
                finish();
                return true;
            }
            if (itemId == 7) {

                Intent intent =  new Intent(getApplicationContext(), GnwdOnday.class);

                startActivity(intent);
                finish();
                return true;
            }
            if (itemId == 8) {

                Intent intent =  new Intent(getApplicationContext(), GnwdGallery.class);

                startActivity(intent);
                finish();
                return true;
            }
        } catch (ActivityNotFoundException e) {
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A link's n (1 when missing or not a number) takes precedence over the "_id" extra. With
        // neither, bookId keeps its previous value. The id is stored in Booktid before loadBook
        // reads it back, and a new id sets fetchMode back to 0 so that this post itself is fetched.
        Uri data = intent.getData();
        if (data!= null){
           fetchMode = 0;
           String idParam = data.getQueryParameter("n");
           try {
               bookId = (idParam != null) ? Long.parseLong(idParam) : 1;
           } catch (NumberFormatException e) {
               bookId = 1L;
           }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("_id")) {
                fetchMode = 0;
                bookId = extras.getLong("_id");
            }
        }
        SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("Booktid",bookId.intValue());
        editor.commit();
        // The post is refetched into this same instance, which is reused rather than recreated.
        loadBook();

        super.onNewIntent(intent);
    }



    @Override
    public void onPause()
    {
        // The cache directory is deleted both when the activity pauses and when it resumes.
        super.onPause();
        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here the cache is cleared before super.onResume, whereas onPause clears it after
        // super.onPause.
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // Stores the post fields under BookKey, which onCreate passes to restoreState on the next
        // creation.
        savedInstanceState.putBundle("BookKey", saveState());
    }
}
