/*
 * Holds a parsed app-list reply: the Settings type from ResponseCategoryList for its success flag,
 * and the apps, which start as an empty list rather than null.
 */
package com.allalin.inka.asalgujarativangi.model.response;

import com.allalin.inka.asalgujarativangi.model.object.App;

import java.util.ArrayList;
import java.util.List;

public class ResponseAppList {

    ResponseCategoryList.Settings settings = new ResponseCategoryList.Settings();
    List<App> data = new ArrayList<>();

    public ResponseCategoryList.Settings getSettings() {
        return settings;
    }

    public List<App> getData() {
        return data;
    }
}
