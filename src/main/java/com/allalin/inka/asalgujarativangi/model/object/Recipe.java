/*
 * Holds one recipe's text fields, tags, timestamps and image URL, plus a view type that the list
 * adapter sets to choose how a row is bound. It is Serializable and is also turned into JSON with
 * Gson by the recipe list adapter, so every field, including the view type, is part of the stored
 * form.
 */
package com.allalin.inka.asalgujarativangi.model.object;

import java.io.Serializable;

public class Recipe implements Serializable{

    String id = "";
    String recipe = "";
    String ingredients = "";
    String method = "";
    String user = "";
    String islive = "";
    String tags = "";
    String createdat = "";
    String updatedat = "";
    String imageurl = "";
    int ViewType = 1;

    public String getRecipe() {
        return recipe;
    }

    public void setRecipe(String recipe) {
        // Titles are trimmed of surrounding whitespace on the way in; the other setters store
        // values as given.
        this.recipe = recipe.trim();
    }

    public  Recipe() {

    }

    public String getIngredients() {
        return ingredients;
    }
    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCreatedat() {
        // The field holds seconds since the epoch, and the getter returns milliseconds as a
        // decimal string, so "1500000000" becomes "1500000000000". A non-numeric value, including
        // the default empty string, makes Long.valueOf throw.
        return getDate(Long.valueOf(createdat) * 1000);
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public String getUpdatedat() {
        return getDate(Long.valueOf(updatedat)* 1000);
    }

    public void setUpdatedat(String updatedat) {
        this.updatedat = updatedat;
    }

    private String getDate(long time) {

        String date = String.valueOf(time);
        return date;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
