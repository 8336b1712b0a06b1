/*
 * Shows a list of apps as image tiles in a RecyclerView and opens each app's store listing on tap.
 * The owning screen fills the adapter through addAll and empties it with clear. Both change one
 * internal list and call notifyDataSetChanged so the RecyclerView rebinds. onCreateViewHolder
 * inflates a row holding only an image, and onBindViewHolder loads the app's image URL with Glide
 * and attaches the click handler.
 */
package com.allalin.inka.asalgujarativangi.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.allalin.inka.asalgujarativangi.R;
import com.allalin.inka.asalgujarativangi.activity.AppListActivity;
import com.allalin.inka.asalgujarativangi.model.object.App;
import com.allalin.inka.asalgujarativangi.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class AppListActivityAdapter extends RecyclerView.Adapter<AppListActivityAdapter.ViewHolder> {

    /**
     * Items in display order; only addAll and clear change it, and getItemCount reports its size.
     */
    private ArrayList<App> mDataset;
    private Context ctx;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewApp;
        public ViewHolder (View itemView) {
            super(itemView);
            imageViewApp = (ImageView) itemView.findViewById(R.id.imageViewApp);
        }
    }

    public AppListActivityAdapter(Context ctx) {
        mDataset = new ArrayList<>();
        this.ctx = ctx;
    }

    /**
     * Appends rather than replaces, so callers wanting a fresh list must call clear first. Each
     * item's view type is forced to 1, the only case onBindViewHolder binds, and the App objects
     * themselves are modified.
     */
    public void addAll(List<App> dataObj) {
        for(int i=0;i<dataObj.size();i++){
            App mApp = dataObj.get(i);
            mApp.setViewType(1);
            mDataset.add(mApp);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public AppListActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_applist_row, parent, false);
        AppListActivityAdapter.ViewHolder vh = new AppListActivityAdapter.ViewHolder(v);
        return  vh;
    }

    @Override
    public void onBindViewHolder(AppListActivityAdapter.ViewHolder holder,int position) {

        final App mApp = mDataset.get(position);

        // Any view type other than 1 leaves the row as inflated, with no image and no click
        // handler.
        switch(mApp.getViewType()) {
            case 1:
                Glide.with(ctx).load(mApp.getImageurl()).asBitmap().into(holder.imageViewApp);

                holder.imageViewApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tap is logged only when the adapter was created with an
                        // AppListActivity as its context.
                        if (ctx instanceof AppListActivity) {
                            ((AppListActivity)ctx).record(mApp.getId(), mApp.getPackagename(), Constants.SELECT_APP);
                        }
                        Uri uri = Uri.parse("market://details?id=" + mApp.getPackagename());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // If no app handles market: links, the web store URL is tried next, and
                        // any failure there is caught so the tap does nothing.
                        try {
                            ctx.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // No market app installed: fall back to the Play Store web page
                            try {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApp.getPlaystoreurl())));
                            } catch (Exception e2) {
                            }
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
