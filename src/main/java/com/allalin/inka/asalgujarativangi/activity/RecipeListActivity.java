/*
 * Lists recipes for the category id saved in preferences, loading them page by page from the
 * server into a RecyclerView adapter. onCreate makes the first call with doClear true. Each
 * successful response advances the shared skip offset by the number of recipes received, so a
 * later call with doClear false asks for the next page. With no stored category id, the user is
 * sent to SplashActivity instead. The options menu offers only the font toggle and
 * AppListActivity.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.adapter.RecipeListActivityAdapter;
import com.allalin.inka.asalgujarativangi.model.request.RequestRecipeList;
import com.allalin.inka.asalgujarativangi.model.response.ResponseRecipeList;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class RecipeListActivity extends BaseActivity
{
    /**
     * skip is the server offset for the next page and limit is the page size; both are sent as
     * strings. For example, pages of 15 and then 7 recipes move skip from 0 to 15 to 22.
     */
    int skip = 0, limit = 15;
    Context ctx;
    // The RecyclerView
    private RecyclerView mRecyclerView;
    // The RecyclerView's Layout Manager
    private RecyclerView.LayoutManager mLayoutManager;
    // The RecyclerView's Adapter
    private RecipeListActivityAdapter mAdapter;
    String categoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipelist);
        ctx = this;
        categoryId = Constants.getPref(ctx, Constants.CATEGORY_ID);
        // An empty id means no category is available, so no list is built and the user goes back
        // to the splash screen; in that case mAdapter is never created.
        if (categoryId.length() > 0)
        {
            MobileAds.initialize(ctx, Constants.PUBLISHER_ID);
            mRecyclerView = (RecyclerView) findViewById(R.id.recipelist_recycler);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new RecipeListActivityAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
            displayAdmobBannerAd();
            // The first page uses isRandom "0" and an empty query; categoryId travels in the tags
            // field.
            GetRecipeList(true, "0", "", categoryId);
        }
        else
            beginActivity(true, true, SplashActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        String fontPref = getFontPref();
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.action_saveFont)
            {
                // The same rule as the detail screen applies: any preference other than "system",
                // including null, offers the system font.
                if (!"system".equals(fontPref))
                    item.setTitle("Use System Font");
                else
                    item.setTitle("Use Gujarati Font");
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_saveFont:
                saveFont();
                return true;
            case R.id.action_otherApps:
                beginActivity(true, false, AppListActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the next page. doClear empties the adapter and resets skip to 0 before skip is
     * written into the request, so a cleared call starts from the first recipe. The category goes
     * in the tags field, while categoryid is sent empty.
     */
    public void GetRecipeList(final boolean doClear, final String isRandom, final String Query, final String CategoryId)
    {
        if (isNetworkAvailable())
        {
            final RequestRecipeList mRequestRecipeList = new RequestRecipeList(ctx);
            if (doClear)
            {
                mAdapter.clear();
                skip = 0;
            }
            mRequestRecipeList.setIsrandom(isRandom);
            // limit and skip are copied into the request as strings here, so later changes to the
            // field do not alter a request already built.
            mRequestRecipeList.setLimit("" + limit);
            mRequestRecipeList.setSkip("" + skip);
            mRequestRecipeList.setTags(CategoryId);
            mRequestRecipeList.setCategoryid("");
            mProgressDialog = ProgressDialog.show(this, "", Constants.PLEASE_WAIT);
            RequestQueue queue = getRequestQueue(this);
            StringRequest myReq = new StringRequest(Request.Method.POST, Constants.APIURL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // Unlike the detail screen, this handler closes the dialog first, before
                    // parsing, so it goes away even when the reply is rejected.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    ResponseRecipeList mResponseRecipeList = fromJson(response, ResponseRecipeList.class);
                    if (mResponseRecipeList != null && mResponseRecipeList.getSettings().isSuccess())
                    {
                        // skip grows by the count actually received, not by limit, so a short page
                        // still leaves the correct offset.
                        skip += mResponseRecipeList.getData().size();
                        // isRandom and Query are passed to the adapter along with the new recipes.
                        mAdapter.addAll(mResponseRecipeList.getData(), isRandom, Query);
                        // A successful but empty page leaves skip unchanged and shows NO_RECIPE.
                        if (mResponseRecipeList.getData().size() > 0)
                        {
                            if (doClear && isRandom.equalsIgnoreCase("1"))
                            {

                            }
                        }
                        else
                            ShowToast(Constants.NO_RECIPE);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // A failure only closes the dialog; skip and the adapter keep their state.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }
            })
            {
                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError)
                {
                    // Turns the error's message into the response body text; the listener above
                    // does not read it.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    return volleyError;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // Unlike the detail request, this one sends CATEGORY_ID and no recipe id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.ACTION, mRequestRecipeList.getAction());
                    params.put(Constants.APP_VERSION, mRequestRecipeList.getAppversion());
                    params.put(Constants.SKIP, mRequestRecipeList.getSkip());
                    params.put(Constants.LIMIT, mRequestRecipeList.getLimit());
                    params.put(Constants.TAGS, mRequestRecipeList.getTags());
                    params.put(Constants.DEVICE_ID, mRequestRecipeList.getDeviceid());
                    params.put(Constants.IS_RANDOM, mRequestRecipeList.getIsrandom());
                    params.put(Constants.CATEGORY_ID, mRequestRecipeList.getCategoryid());
                    return params;
                }
            };
            // One attempt with a 10000 ms timeout, and no caching, as in the other screens.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            myReq.setShouldCache(false);
            queue.add(myReq);
        }
        else
            ShowToast(Constants.NO_INTERNET);
    }
}
