/*
 * Shows food categories as rows with a name, a count and an optional image, and opens the recipe
 * list for a category when its image is tapped. The adapter keeps one list that addAll appends to
 * and clear empties, each followed by notifyDataSetChanged. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, which also runs a fade-in animation and
 * attaches the click handler. When the context is a CategoryActivity, the adapter calls back into
 * it to log the selection, start the next screen and set the row's typeface.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.activity.CategoryActivity;
import com.allalin.inka.asalgujarativangi.activity.RecipeListActivity;
import com.allalin.inka.asalgujarativangi.model.object.Category;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivityAdapter extends RecyclerView.Adapter<CategoryActivityAdapter.ViewHolder> {

    private ArrayList<Category> mDataset;
    private Context ctx;
    private String isRandom = "";
    private String query = "";
    /**
     * Loaded once in the constructor from the context and shared by every bound row.
     */
    Animation animFadein;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewCategory;
        public TextView textViewCategoryCount;
        public ImageView imageViewCategory;

        public ViewHolder (View itemView) {
            super(itemView);
            textViewCategory = (TextView) itemView.findViewById(R.id.textViewCategory);
            textViewCategoryCount = (TextView) itemView.findViewById(R.id.textViewCategoryCount);
            imageViewCategory = (ImageView) itemView.findViewById(R.id.imageViewCategory);
        }
    }

    public CategoryActivityAdapter(Context ctx) {
        mDataset = new ArrayList<>();
        this.ctx = ctx;
        animFadein = AnimationUtils.loadAnimation(ctx, R.anim.main_animation);
    }

    /**
     * isRandom and query overwrite their earlier values on each call, while categories are
     * appended after those already held. Every added category gets view type 1, the only one
     * bound.
     */
    public void addAll(List<Category> dataObj,String isRandom,String query) {
        this.isRandom = isRandom;
        this.query = query;

        for(int i=0;i<dataObj.size();i++){
            Category mCategory = dataObj.get(i);
            mCategory.setViewType(1);
            mDataset.add(mCategory);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public CategoryActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_category_row, parent, false);
        CategoryActivityAdapter.ViewHolder vh = new CategoryActivityAdapter.ViewHolder(v);
        return  vh;
    }

    @Override
    public void onBindViewHolder(CategoryActivityAdapter.ViewHolder holder,int position) {

        final Category mCategory = mDataset.get(position);

        switch(mCategory.getViewType()) {
            case 1:

                holder.textViewCategory.setText(mCategory.getName());
                holder.textViewCategoryCount.setText(mCategory.getCount());

                // Recycled holders may still show an earlier category's image, so an absent or
                // blank URL clears the view rather than leaving it untouched.
                if (mCategory.getImageurl() != null && mCategory.getImageurl().trim().length() > 0) {
                    Glide.with(ctx).load(mCategory.getImageurl()).asBitmap().into(holder.imageViewCategory);
                } else {
                    Glide.clear(holder.imageViewCategory);
                }

                holder.textViewCategory.startAnimation(animFadein);
                holder.textViewCategoryCount.startAnimation(animFadein);

                holder.imageViewCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chosen category's name, not its id, is stored under CATEGORY_ID; the
                        // intent below carries no extras, so this preference is the only place the
                        // choice is passed on.
                        Constants.setPref(ctx, Constants.CATEGORY_ID, mCategory.getName());

                        if (ctx instanceof CategoryActivity) {
                            ((CategoryActivity)ctx).record(mCategory.getId(), mCategory.getName(), Constants.SELECT_CATEGORY);
                            ((CategoryActivity) ctx).beginActivity(true, false, RecipeListActivity.class);
                        } else {
                            // With any other context, RecipeListActivity is started directly and
                            // no selection is recorded.
                            Intent intent = new Intent(ctx, RecipeListActivity.class);
                            ctx.startActivity(intent);
                        }
                    }
                });

                // Only the category name gets the custom typeface; the count keeps its layout
                // font.
                if (ctx instanceof CategoryActivity) {
                    ((CategoryActivity) ctx).setAllTypeface(holder.textViewCategory, ctx, false);
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
