/*
 * Shows a list of apps fetched from the server in a RecyclerView under a banner ad. onCreate sets
 * up the list and its adapter, then GetAppList posts one form request through the shared Volley
 * queue. The reply is parsed with the base class's Gson helper and added to the adapter. A
 * progress dialog covers the request and is dismissed on both success and error. Without a network
 * connection only a toast is shown, and the list is left as it was.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.adapter.AppListActivityAdapter;
import com.allalin.inka.asalgujarativangi.model.request.RequestAppList;
import com.allalin.inka.asalgujarativangi.model.response.ResponseAppList;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class AppListActivity extends BaseActivity {
    Context ctx;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppListActivityAdapter mAdapter;
    /**
     * Offset of the next page; reset to zero before each load and raised by the number of items
     * received.
     */
    int skip=0;
    /**
     * Page size sent as the limit parameter, so each request asks for 15 apps.
     */
    int limit=15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);

        // Kept so the request object and the anonymous callbacks can use the activity as a
        // context.
        ctx=this;

        MobileAds.initialize(ctx, Constants.PUBLISHER_ID);

        mRecyclerView = (RecyclerView) findViewById(R.id.recipelist_recycler);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter must exist before GetAppList runs, since that call clears it and then fills
        // it.
        mAdapter = new AppListActivityAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        displayAdmobBannerAd();

        GetAppList();

    }


    public void GetAppList() {
        if (isNetworkAvailable()) {

            final RequestAppList mRequestAppList = new RequestAppList(ctx);


            // Clearing here and zeroing skip makes every call reload from the first page rather
            // than append to the rows already shown.
            mAdapter.clear();
            skip=0;

            // Values are stored as strings because getParams sends them as form fields; for
            // example, limit 15 is sent as "15".
            mRequestAppList.setIsrandom("0");
            mRequestAppList.setLimit(""+limit);
            mRequestAppList.setSkip(""+skip);

            mRequestAppList.setTags("0");

            // Stored in the base class field so that either callback can dismiss it.
            mProgressDialog = ProgressDialog.show(this, "", Constants.PLEASE_WAIT);


            RequestQueue queue = getRequestQueue(this);
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constants.APIURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed first, so the dialog closes whatever the reply holds.
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();

                            ResponseAppList mResponseAppList = fromJson(response, ResponseAppList.class);
                            // A null result from an unparseable reply, or a false success flag,
                            // leaves the cleared list empty and shows no message.
                            if (mResponseAppList != null && mResponseAppList.getSettings().isSuccess()) {

                                // For example, after a reply with 15 items, skip becomes 15.
                                skip+=mResponseAppList.getData().size();


                                mAdapter.addAll(mResponseAppList.getData());
                                // A successful but empty reply still leaves the list cleared and
                                // shows a toast.
                                if (mResponseAppList.getData().size() <= 0) {
                                    ShowToast("No App Found..");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors only close the dialog; no message is shown and the list stays
                            // empty.
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }) {

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    // Replaces the error with one whose message is the server's response body, so
                    // that text is what reaches the error listener.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    }

                    return volleyError;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(Constants.ACTION, mRequestAppList.getAction());
                    params.put(Constants.APP_VERSION, mRequestAppList.getAppversion());
                    params.put(Constants.SKIP, mRequestAppList.getSkip());
                    params.put(Constants.LIMIT, mRequestAppList.getLimit());
                    params.put(Constants.TAGS, mRequestAppList.getTags());
                    params.put(Constants.DEVICE_ID, mRequestAppList.getDeviceid());
                    params.put(Constants.IS_RANDOM, mRequestAppList.getIsrandom());
                    return params;
                }

            };

            // A 10-second timeout with zero retries, so a slow server produces one error callback
            // instead of repeated posts.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Not cached, so each call reaches the server.
            myReq.setShouldCache(false);
            queue.add(myReq);


        } else {
            ShowToast(Constants.NO_INTERNET);
        }
    }


}
