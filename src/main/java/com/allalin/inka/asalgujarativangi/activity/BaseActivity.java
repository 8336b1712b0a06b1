/*
 * Shared base for the app's activities: onCreate prepares an interstitial ad, analytics and a Gson
 * parser, and the class offers helpers for toasts, network checks, fonts, banner ads and one
 * app-wide Volley queue. Navigation goes through beginActivity. With a delay, it counts screen
 * openings in shared preferences and, once the count passes a maximum, shows the interstitial
 * first; the ad listener then starts the stored target when the ad closes. The cls and finish
 * fields carry that pending target between beginActivity, setAdPrefAndBegin and the listener. The
 * font choice is a string in a separate preferences file, and setAllTypeface applies it to every
 * text view in a view tree.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.Calendar;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {


    /**
     * Shown by subclasses around network calls and dismissed in their callbacks.
     */
    public ProgressDialog mProgressDialog;
    public Gson mGson;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loaded ahead of time so it can be shown at once when the counter passes its maximum.
     */
    InterstitialAd interstitialAd;

    /**
     * Set true only when setAdPrefAndBegin shows the ad, so the close listener starts cls only for
     * that ad.
     */
    boolean processAd = false;

    /**
     * Static and created lazily by getRequestQueue, so every activity shares it.
     */
    private static RequestQueue requestQueue;

    /**
     * Target class and finish flag saved by beginActivity, so they are still available when the ad
     * listener runs.
     */
    Class<?> cls;
    boolean finish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constants.INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {


                // Loads the next ad before leaving so one is ready later, then starts the saved
                // target directly; passing isDelay false avoids counting the visit again.
                if (processAd) {
                    requestInterstitialAd();
                    beginActivity(false, finish, cls);
                }

            }
        });
        // The first load starts at creation, so an ad may be ready by the first delayed
        // navigation.
        requestInterstitialAd();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mGson = new Gson();
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    // The reply read as cls, or null where it is empty or not JSON of that form
    public <T> T fromJson(String json, Class<T> cls) {
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Prefixing "" turns a null argument into the text "null" instead of failing.
     */
    public void ShowToast(String str) {
        Toast.makeText(this, "" + str, Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Having no active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Formats milliseconds since the epoch as dd-MM-yyyy in the device's default time zone.
     */
    private String getDate(long milliSeconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
        return date;
    }


    /**
     * Logs a select-content event to Firebase Analytics with the given id, name and content type.
     */
    public void record(String id, String name, String content_type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Toggles the font preference. A stored "system", or nothing stored (which reads as "system"),
     * becomes "gujarati"; any other value becomes "system".
     */
    public void saveFontPref() {

        String strSavePref = "";
        if ("system".equals(getFontPref())) {
            strSavePref = "gujarati";
        } else {
            strSavePref = "system";
        }

        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("fontPref", strSavePref.trim().toLowerCase());
        // commit writes synchronously, so the new value is in place before saveFont restarts at
        // the splash screen.
        editor.commit();
    }

    public String getFontPref() {
        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String defaultValue = "system";
        String strPref = sharedPref.getString("fontPref", defaultValue);
        return strPref;
    }

    /**
     * Restarts at the splash screen and closes this activity, so the screens are rebuilt after the
     * preference flips.
     */
    public void saveFont() {
        saveFontPref();
        Intent mIntent = new Intent(BaseActivity.this, SplashActivity.class);
        startActivity(mIntent);
        finish();

    }


    /**
     * Walks the view tree depth first. A non-empty group passes the call to each child, and a leaf
     * TextView gets a font from assets: notosansreg when the preference is "system" and force is
     * false, gujarati otherwise. Empty groups and other views are left unchanged.
     */
    public void setAllTypeface(View v, Context ctx, boolean force) {

        String font = getFontPref();
        if ((v instanceof ViewGroup) && (((ViewGroup) v).getChildCount() != 0)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                View nextChild = ((ViewGroup) v).getChildAt(i);
                setAllTypeface(nextChild, ctx, force);
            }
        } else if (v instanceof TextView) {
            if ("system".equals(font) && !force) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/notosansreg.ttf"));
            } else {
                ((TextView) v).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/gujarati.ttf"));
            }
        }
    }


    /**
     * The banner shows only when the layout has an adView and the device is online; offline, it is
     * set to GONE so it takes no space.
     */
    public void displayAdmobBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        if (mAdView != null) {
            if (isNetworkAvailable()) {
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    // Shows the interstitial once the counter exceeds the configured maximum, otherwise counts up and starts cls
    public void setAdPrefAndBegin() {
        processAd = false;

        int cAdPref = getAdPref();
        String strMaxFun = Constants.getPref(this, Constants.MAX_FUN);

        // A blank stored maximum falls back to 10.
        if (strMaxFun.trim().length() == 0 || strMaxFun.trim().equalsIgnoreCase("")) {
            strMaxFun = "10";
        }

        int maxFun = Integer.parseInt(strMaxFun);

        // Example with a maximum of 10: starting from 0, each call adds one until the counter
        // reaches 11, so the twelfth call shows the ad if it is loaded and resets the counter to
        // 0.
        if (cAdPref > maxFun) {


            if (interstitialAd.isLoaded()) {
                cAdPref = 0;
                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(Constants.AD_PREF, cAdPref);
                editor.commit();

                // Navigation is left to the onAdClosed listener, which sees processAd set just
                // below.
                interstitialAd.show();
                processAd = true;


            } else {
                // The ad is not loaded yet, so navigation happens anyway and the counter stays
                // above the maximum; the next call tries the ad again.
                beginActivity(false, finish, cls);
            }

        } else {

            cAdPref++;
            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.AD_PREF, cAdPref);
            editor.commit();

            beginActivity(false, finish, cls);
        }


    }

    /**
     * Counts a visit without navigating; beginActivity uses this when it gets a delay but no
     * target class.
     */
    public void setAdPref() {
        processAd = false;

        int cAdPref = getAdPref();

        cAdPref++;
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.AD_PREF, cAdPref);
        editor.commit();


    }

    /**
     * The counter lives in the preferences file named after the app and reads as zero when absent.
     */
    public int getAdPref() {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        int defaultValue = 0;
        int adPref = sharedPref.getInt(Constants.AD_PREF, defaultValue);
        return adPref;
    }

    /**
     * Reads from the same app-named preferences file and returns def when the key is absent.
     */
    public static String getPref(Context ctx, String key, String def) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE);
        String defaultValue = def;
        return sharedPref.getString(key, defaultValue);

    }

    // One queue for the whole app: each new queue starts threads of its own that nothing stops
    public static RequestQueue getRequestQueue(Context ctx) {
        if (requestQueue == null) {
            // The application context keeps the static queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return requestQueue;
    }

    public void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * With isDelay true, the call goes through the ad counter, and a null cls only raises the
     * count. With isDelay false, cls starts now and this activity finishes when finish is set.
     */
    public void beginActivity(boolean isDelay, boolean finish, Class<?> cls) {

        // Saved first, because the ad path may start cls later from the listener.
        this.cls = cls;
        this.finish = finish;

        if (isDelay) {
            if (cls == null) {
                setAdPref();
            } else {
                setAdPrefAndBegin();
            }

        } else {
            Intent i = new Intent(this, cls);
            startActivity(i);
            if (finish) {
                finish();
            }
        }

    }

}
