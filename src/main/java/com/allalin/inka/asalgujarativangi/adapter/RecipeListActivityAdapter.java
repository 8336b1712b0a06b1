/*
 * Lists recipe titles, marks recently updated ones as new, and opens the detail screen for a
 * tapped row. It holds one list, appended to by addAll and reset by clear, with
 * notifyDataSetChanged after each change. On tap, the whole Recipe is serialized to JSON with Gson
 * and saved as a preference. The started intent carries no extras, so the recipe travels only
 * through that stored preference.
 */
package com.allalin.inka.asalgujarativangi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.activity.RecipeDetailActivity;
import com.allalin.inka.asalgujarativangi.activity.RecipeListActivity;
import com.allalin.inka.asalgujarativangi.model.object.Recipe;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecipeListActivityAdapter extends RecyclerView.Adapter<RecipeListActivityAdapter.ViewHolder> {

    private ArrayList<Recipe> mDataset;
    private Context ctx;
    private String isRandom = "";
    private String query = "";
    Animation animFadein;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewRecipe;
        public LinearLayout recipelist_row;
        public ViewHolder (View itemView) {
            super(itemView);
            textViewRecipe = (TextView) itemView.findViewById(R.id.textViewRecipe);
            recipelist_row = (LinearLayout) itemView.findViewById(R.id.recipelist_row);
        }
    }

    public RecipeListActivityAdapter(Context ctx) {
        mDataset = new ArrayList<>();
        this.ctx = ctx;

        animFadein = AnimationUtils.loadAnimation(ctx, R.anim.main_animation);
    }

    /**
     * Recipes are appended after those already held, and each gets view type 1, the one case
     * onBindViewHolder fills.
     */
    public void addAll(List<Recipe> dataObj,String isRandom,String query) {
        this.isRandom = isRandom;
        this.query = query;

        for(int i=0;i<dataObj.size();i++){
            Recipe mRecipe = dataObj.get(i);
            mRecipe.setViewType(1);
            mDataset.add(mRecipe);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecipeListActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_recipelist_row, parent, false);
        RecipeListActivityAdapter.ViewHolder vh = new RecipeListActivityAdapter.ViewHolder(v);
        return  vh;
    }

    @Override
    public void onBindViewHolder(RecipeListActivityAdapter.ViewHolder holder,int position) {

        final Recipe mRecipe = mDataset.get(position);

        switch(mRecipe.getViewType()) {

            case 1:

                // Recipes updated within the last 31 days are marked as new
                Calendar today = Calendar.getInstance();
                // getUpdatedat returns milliseconds, so dividing the gap by 86,400,000 ms per day
                // gives whole days, rounded toward zero. For example, a recipe updated 45 hours
                // ago gives 1 day and is marked new; one updated 40 days ago is not. The stored
                // value must be numeric, or parsing throws.
                long days = (today.getTimeInMillis() - Long.parseLong(mRecipe.getUpdatedat()))
                        / (24*60*60*1000);
                String isnew = "";
                if(days<31) {
                    isnew = "  - New";
                }

                // The marker is appended to the title text itself, so it takes the same typeface
                // and animation.
                holder.textViewRecipe.setText(mRecipe.getRecipe() + isnew);
                holder.textViewRecipe.startAnimation(animFadein);

                holder.recipelist_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference holds the whole object as JSON text, including its view type.
                Constants.setPref(ctx, Constants.RECIPE, new Gson().toJson(mRecipe));

                if (ctx instanceof RecipeListActivity) {
                    ((RecipeListActivity) ctx).record(mRecipe.getId(), mRecipe.getRecipe(), Constants.SELECT_RECIPE);
                    ((RecipeListActivity) ctx).beginActivity(true, false, RecipeDetailActivity.class);
                } else {
                    Intent intent = new Intent(ctx, RecipeDetailActivity.class);
                    ctx.startActivity(intent);
                }
            }
        });

                // The custom typeface is applied only when the host is a RecipeListActivity;
                // elsewhere the layout's font remains.
                if (ctx instanceof RecipeListActivity) {
                    ((RecipeListActivity) ctx).setAllTypeface(holder.textViewRecipe, ctx, false);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
