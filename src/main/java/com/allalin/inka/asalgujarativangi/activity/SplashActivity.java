/*
 * Splash screen that sends the device's push token to the server and downloads the category list,
 * then hands over to CategoryActivity. A successful reply is saved verbatim in preferences under
 * CATEGORIES before the switch. Any failure leaves the user on this screen with a toast, and
 * nothing here retries. The recipe screens also redirect here when their stored state is missing.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.model.request.RequestCategoryList;
import com.allalin.inka.asalgujarativangi.model.response.ResponseCategoryList;
import com.allalin.inka.asalgujarativangi.util.Constants;
import com.allalin.inka.asalgujarativangi.util.SendGCMToServer;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ctx = this;
        MobileAds.initialize(ctx, Constants.PUBLISHER_ID);
        TextView txtAppName = (TextView) findViewById(R.id.splashAppName);
        setAllTypeface(txtAppName, ctx, true);
        // Send the device's push token to the server
        SendGCMToServer mSendGCMToServer = new SendGCMToServer(this);
        // The current FirebaseInstanceId token is sent each time this screen is created.
        mSendGCMToServer.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
        requestInterstitialAd();
        // The category list is requested with isRandom "0" and an empty query.
        GetCategoryList("0", "");
    }

    /**
     * No progress dialog is shown. Limit and skip are "0" and Query is sent as tags.
     */
    public void GetCategoryList(final String isRandom, final String Query) {
        if (isNetworkAvailable()) {
            final RequestCategoryList mRequestCategoryList = new RequestCategoryList(ctx);
            mRequestCategoryList.setIsrandom(isRandom);
            mRequestCategoryList.setLimit("0");
            mRequestCategoryList.setSkip("0");
            mRequestCategoryList.setTags(Query);

            RequestQueue queue = getRequestQueue(this);
            StringRequest myReq = new StringRequest(Request.Method.POST, Constants.APIURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseCategoryList mResponseCategoryList = fromJson(response, ResponseCategoryList.class);
                    if (mResponseCategoryList != null && mResponseCategoryList.getSettings().isSuccess()) {
                        // The raw response text, not the parsed object, is stored, and only after
                        // success is confirmed; the activity switch follows the save.
                        Constants.setPref(ctx, Constants.CATEGORIES, response);
                        beginActivity(true, true, CategoryActivity.class);
                    } else
                        ShowToast("Something went wrong.\nTry again later");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts get the same message as an unsuccessful reply.
                    ShowToast("Something went wrong.\nTry again later");
                }
            }) {
                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    // Replaces the error's message with the response body text; the error listener
                    // ignores it.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    return volleyError;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Only the base fields are sent, with no category or recipe id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.ACTION, mRequestCategoryList.getAction());
                    params.put(Constants.APP_VERSION, mRequestCategoryList.getAppversion());
                    params.put(Constants.SKIP, mRequestCategoryList.getSkip());
                    params.put(Constants.LIMIT, mRequestCategoryList.getLimit());
                    params.put(Constants.TAGS, mRequestCategoryList.getTags());
                    params.put(Constants.DEVICE_ID, mRequestCategoryList.getDeviceid());
                    params.put(Constants.IS_RANDOM, mRequestCategoryList.getIsrandom());
                    return params;
                }
            };
            // A single attempt with a 10000 ms timeout, and caching is off.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            myReq.setShouldCache(false);
            queue.add(myReq);
        } else
            ShowToast(Constants.NO_INTERNET);
    }
}
