/*
 * Asks the API for the app list, with the shared request fields under action applist.
 */
package com.allalin.inka.asalgujarativangi.model.request;

import android.content.Context;

public class RequestAppList extends RequestCategoryList {

    public RequestAppList(Context ctx) {
        super(ctx, "applist");
    }
}
