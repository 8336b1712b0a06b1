/*
 * Asks the API for the recipes of one category, with action recipelist and a categoryid that the
 * caller sets, which is "" until then.
 */
package com.allalin.inka.asalgujarativangi.model.request;

import android.content.Context;

public class RequestRecipeList extends RequestCategoryList {

    String categoryid = "";

    public RequestRecipeList(Context ctx) {
        super(ctx, "recipelist");
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
}
