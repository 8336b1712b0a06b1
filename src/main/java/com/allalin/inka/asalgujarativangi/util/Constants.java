/*
 * Holds the app's fixed keys and texts, plus helpers for its shared preferences. APIURL is the one
 * field that can change, and SendGCMToServer reads it each time it builds a request, so assigning
 * it points every later request at another server; the tests rely on this. The parameter names are
 * the form fields sent to the API. The preference names are keys in the private preferences file
 * named by the app_name string.
 */
package com.allalin.inka.asalgujarativangi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.activity.BaseActivity;

public class Constants {

    // The app's API: the setting "asal.apiurl" names it, this machine by default
    public static String APIURL = System.getProperty("asal.apiurl", "http://127.0.0.1:8080/api");
    /**
     * The tests expect this address as the last line of a copied or shared recipe.
     */
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=com.allalin.inka.asalgujarativangi";

    public static final String PUBLISHER_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    // Request parameters
    public static final String ACTION = "action";
    public static final String APP_VERSION = "appversion";
    public static final String DEVICE_ID = "deviceid";
    public static final String SKIP = "skip";
    public static final String LIMIT = "limit";
    public static final String TAGS = "tags";
    public static final String IS_RANDOM = "israndom";
    public static final String RECIPE_ID = "recipeid";
    /**
     * Sent together with the device's push token when it is registered.
     */
    public static final String TOKEN = "token";

    // Preferences
    public static final String CATEGORIES = "categories";
    /**
     * The tests read back the category's name under this key, such as "Farsan", not its id.
     */
    public static final String CATEGORY_ID = "categoryid";
    public static final String RECIPE = "recipe";
    /**
     * Holds an int counter, written with putInt rather than through setPref, in the same
     * preferences file.
     */
    public static final String AD_PREF = "adPref";
    public static final String MAX_FUN = "maxFun";

    // Analytics content types
    public static final String SELECT_CATEGORY = "select_category";
    public static final String SELECT_RECIPE = "select_recipe";
    public static final String SELECT_APP = "select_app";
    public static final String COPY_RECIPE = "copy_recipe";
    public static final String SHARE_RECIPE = "share_recipe";

    // Messages
    public static final String NO_INTERNET = "No internet connection.\nPlease check your network.";
    public static final String NO_RECIPE = "No recipe found.";
    public static final String PLEASE_WAIT = "Please wait...";

    /**
     * Passes "" as the default, so a missing key reads as empty.
     */
    public static String getPref(Context ctx, String key) {
        return BaseActivity.getPref(ctx, key, "");
    }

    /**
     * commit writes to storage before it returns, so an activity started next reads the new value.
     */
    public static void setPref(Context ctx, String key, String value) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
