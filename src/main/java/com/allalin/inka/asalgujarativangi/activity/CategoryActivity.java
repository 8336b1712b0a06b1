/*
 * Lists categories parsed from a JSON string already kept in preferences under the categories key,
 * with a banner ad and the stored font applied. An empty list sends the user back to the splash
 * screen through the ad-counting navigation. The options menu toggles the font preference, with a
 * title naming the font not in use, and opens the app list.
 */
package com.allalin.inka.asalgujarativangi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.adapter.CategoryActivityAdapter;
import com.allalin.inka.asalgujarativangi.model.response.ResponseCategoryList;
import com.allalin.inka.asalgujarativangi.util.Constants;

public class CategoryActivity extends BaseActivity {

    Context ctx;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CategoryActivityAdapter mAdapter;
    ResponseCategoryList mResponseCategoryList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorylist);

        ctx = this;

        mRecyclerView = (RecyclerView) findViewById(R.id.category_recycler);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CategoryActivityAdapter(this);
        mRecyclerView.setAdapter(mAdapter);


        displayAdmobBannerAd();

        // Nothing is fetched here; the list depends on the categories JSON having been saved to
        // preferences beforehand.
        mResponseCategoryList = mGson.fromJson(Constants.getPref(ctx, Constants.CATEGORIES), ResponseCategoryList.class);
        mAdapter.addAll(mResponseCategoryList.getData(), "0", "");


        // Runs after the adapter is filled; with force false, the stored preference chooses
        // between the two fonts.
        setAllTypeface(mRecyclerView, ctx, false);


        // With no categories, the splash screen is opened through the delayed path with finish
        // set. The visit is counted, an interstitial may come first, and this screen closes once
        // the target starts.
        if (mResponseCategoryList.getData().size() <= 0) {
            beginActivity(true, true, SplashActivity.class);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        String font = getFontPref();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            if (menuItem.getItemId() == R.id.action_saveFont) {
                // The title offers whichever font is not currently chosen.
                if (!"system".equals(font)) {
                    menuItem.setTitle("Use System Font");
                } else {
                    menuItem.setTitle("Use Gujarati Font");
                }
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {

            case R.id.action_saveFont:
                // Flips the font preference and restarts the app at the splash screen.
                saveFont();
                break;
            case R.id.action_otherApps:
                // Opening the app list counts toward the interstitial and keeps this screen in the
                // back stack.
                beginActivity(true, false, AppListActivity.class);
                break;
            default:
                // Other items fall back to the default handling.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


}
