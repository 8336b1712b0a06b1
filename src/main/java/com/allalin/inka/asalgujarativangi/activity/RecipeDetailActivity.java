/*
 * Shows one recipe in full. onCreate reads a Recipe saved as JSON in preferences and uses only its
 * id to POST a single-recipe request. The response replaces mRecipe, and setTextData then fills
 * the title, ingredients, method and optional image. Every outcome of that request, including
 * failure, ends in setTextData, which also closes the progress dialog that GetRecipe opens. When
 * no stored recipe can be read, or the loaded title is empty, the user is sent to SplashActivity.
 * The options menu toggles the font preference, opens AppListActivity, or copies or shares the
 * recipe as plain text.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.MobileAds;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.model.object.Recipe;
import com.allalin.inka.asalgujarativangi.model.request.RequestRecipe;
import com.allalin.inka.asalgujarativangi.model.response.ResponseRecipeList;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class RecipeDetailActivity extends BaseActivity
{
    Context ctx;
    /**
     * Starts as the copy stored in preferences, then is replaced by the server's version or by a
     * blank Recipe once GetRecipe completes; the copy and share actions read whatever it holds at
     * that moment.
     */
    Recipe mRecipe;
    TextView textViewRecipe, textViewRecipeIngredients, textViewRecipeMethod;
    ImageView imageViewRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        ctx = this;
        MobileAds.initialize(ctx, Constants.PUBLISHER_ID);
        textViewRecipe = (TextView) findViewById(R.id.textViewRecipe);
        textViewRecipeIngredients = (TextView) findViewById(R.id.textViewRecipeIngredients);
        textViewRecipeMethod = (TextView) findViewById(R.id.textViewRecipeMethod);
        imageViewRecipe = (ImageView) findViewById(R.id.imageViewRecipe);
        setAllTypeface(textViewRecipe, ctx, false);
        setAllTypeface(textViewRecipeIngredients, ctx, false);
        setAllTypeface(textViewRecipeMethod, ctx, false);
        // This placeholder text stays until setTextData runs, so it is still shown when there is
        // no network and GetRecipe only shows a toast.
        textViewRecipeIngredients.setText(Constants.PLEASE_WAIT);
        textViewRecipeMethod.setText(Constants.PLEASE_WAIT);
        // Gson returns null for a null or empty string, so a missing stored recipe leaves mRecipe
        // null and the check below redirects instead of fetching.
        mRecipe = mGson.fromJson(Constants.getPref(ctx, Constants.RECIPE), Recipe.class);
        displayAdmobBannerAd();
        requestInterstitialAd();
        if (mRecipe != null)
            GetRecipe(mRecipe.getId());
        else
            beginActivity(true, true, SplashActivity.class);
    }

    private void setTextData()
    {
        textViewRecipe.setText(mRecipe.getRecipe());
        textViewRecipeIngredients.setText(mRecipe.getIngredients());
        textViewRecipeMethod.setText(mRecipe.getMethod());
        // The image is requested only for a non-blank URL; without one, the ImageView keeps its
        // current visibility.
        if (mRecipe.getImageurl() != null && mRecipe.getImageurl().trim().length() > 0)
        {
            Glide.with(ctx).load(mRecipe.getImageurl()).listener(new RequestListener<String, GlideDrawable>()
            {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
                {
                    // Returning false after hiding the view lets Glide carry on with its normal
                    // failure handling.
                    imageViewRecipe.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                {
                    // Returning false lets Glide still put the drawable into imageViewRecipe
                    // itself.
                    imageViewRecipe.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(imageViewRecipe);
        }
        // An empty title is treated as no usable recipe and sends the user back to SplashActivity.
        if (mRecipe.getRecipe().length() <= 0)
            beginActivity(true, true, SplashActivity.class);
        // On the success path, the dialog opened in GetRecipe is closed here. The error listener
        // closes it before calling this method, so the isShowing check avoids a second dismiss.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A new interstitial is requested on every pause as well as in onCreate.
        requestInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.recipe_detail_menu, menu);
        String fontPref = getFontPref();
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.action_saveFont)
            {
                // The title offers the opposite of the current setting: any value other than
                // "system", including null, makes the item offer the system font.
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
            case R.id.action_copy:
                // Copy and share build the same text: the title, the ingredients and the method
                // each under a heading, then the app URL. Before that, record is given the recipe
                // id, the title and the action's constant.
                record(mRecipe.getId(), mRecipe.getRecipe(), Constants.COPY_RECIPE);
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Asal Gujarati Recipe", mRecipe.getRecipe() + "\n Ingredients : \n " + mRecipe.getIngredients() + "\n Method : \n" + mRecipe.getMethod() + "\n" + Constants.APP_URL);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, "Recipe Copied", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_share:
                record(mRecipe.getId(), mRecipe.getRecipe(), Constants.SHARE_RECIPE);
                Intent sendIntent = new Intent();
                // The send intent is started directly rather than wrapped in a chooser.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mRecipe.getRecipe() + "\n Ingredients : \n " + mRecipe.getIngredients() + "\n Method : \n" + mRecipe.getMethod() + "\n" + Constants.APP_URL);
                sendIntent.setType("text/plain");
                ctx.startActivity(sendIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches one recipe by id. Limit, skip and random are all "0" and tags are empty, so only the
     * recipe id selects the result. The dialog goes into the shared mProgressDialog field so that
     * setTextData or the error listener can close it.
     */
    public void GetRecipe(final String RecipeId)
    {
        if (isNetworkAvailable())
        {
            final RequestRecipe mRequestRecipe = new RequestRecipe(ctx);
            mRequestRecipe.setIsrandom("0");
            mRequestRecipe.setLimit("0");
            mRequestRecipe.setSkip("0");
            mRequestRecipe.setTags("");
            mRequestRecipe.setRecipeid(RecipeId);
            mProgressDialog = ProgressDialog.show(this, "", Constants.PLEASE_WAIT);
            RequestQueue queue = getRequestQueue(this);
            StringRequest myReq = new StringRequest(Request.Method.POST, Constants.APIURL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    ResponseRecipeList mResponseRecipeList = fromJson(response, ResponseRecipeList.class);
                    // A reply that is both parsed and successful is needed before its data is
                    // read; otherwise mRecipe becomes a blank Recipe without a toast.
                    if (mResponseRecipeList != null && mResponseRecipeList.getSettings().isSuccess())
                    {
                        // Only the first element is used if several come back; an empty list gives
                        // a blank Recipe plus a NO_RECIPE toast.
                        if (mResponseRecipeList.getData().size() > 0)
                            mRecipe = mResponseRecipeList.getData().get(0);
                        else
                        {
                            mRecipe = new Recipe();
                            ShowToast(Constants.NO_RECIPE);
                        }
                    }
                    else
                        mRecipe = new Recipe();
                    // Every branch reaches setTextData, so the dialog is closed and the
                    // empty-title check can redirect.
                    setTextData();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // A failed request is handled like an empty reply: a blank Recipe goes through
                    // setTextData.
                    mRecipe = new Recipe();
                    setTextData();
                }
            })
            {
                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError)
                {
                    // Replaces the error with one whose message is the response body, decoded with
                    // the platform default charset; the error listener here does not read it.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    return volleyError;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // Volley calls getParams when it builds the POST body; the values come from
                    // the final mRequestRecipe captured above.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.ACTION, mRequestRecipe.getAction());
                    params.put(Constants.APP_VERSION, mRequestRecipe.getAppversion());
                    params.put(Constants.SKIP, mRequestRecipe.getSkip());
                    params.put(Constants.LIMIT, mRequestRecipe.getLimit());
                    params.put(Constants.TAGS, mRequestRecipe.getTags());
                    params.put(Constants.DEVICE_ID, mRequestRecipe.getDeviceid());
                    params.put(Constants.IS_RANDOM, mRequestRecipe.getIsrandom());
                    params.put(Constants.RECIPE_ID, mRequestRecipe.getRecipeid());
                    return params;
                }
            };
            // A 10000 ms timeout with 0 retries means the request is tried once, and a timeout
            // goes to the error listener.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With caching off, each call reaches the server, and the reply is not kept in
            // Volley's cache.
            myReq.setShouldCache(false);
            queue.add(myReq);
        }
        else
            ShowToast(Constants.NO_INTERNET);
    }
}
