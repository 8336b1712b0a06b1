/*
 * Holds a parsed recipe-list reply: the Settings type from ResponseCategoryList for its success
 * flag, and the recipes, which start as an empty list.
 */
package com.allalin.inka.asalgujarativangi.model.response;

import com.allalin.inka.asalgujarativangi.model.object.Recipe;

import java.util.ArrayList;
import java.util.List;

public class ResponseRecipeList {

    ResponseCategoryList.Settings settings = new ResponseCategoryList.Settings();
    List<Recipe> data = new ArrayList<>();

    public ResponseCategoryList.Settings getSettings() {
        return settings;
    }

    public List<Recipe> getData() {
        return data;
    }
}
