/*
 * Asks the API for one recipe: the shared fields under action recipe, plus the recipeid that the
 * caller sets.
 */
package com.allalin.inka.asalgujarativangi.model.request;

import android.content.Context;

public class RequestRecipe extends RequestCategoryList {

    String recipeid = "";

    public RequestRecipe(Context ctx) {
        super(ctx, "recipe");
    }

    public String getRecipeid() {
        return recipeid;
    }

    public void setRecipeid(String recipeid) {
        this.recipeid = recipeid;
    }
}
