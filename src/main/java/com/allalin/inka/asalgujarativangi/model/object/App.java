/*
 * Holds one app listing as read from the API: id, package name, image and store addresses, each ""
 * until set, plus a view type that starts at 1 and that setViewType can change.
 */
package com.allalin.inka.asalgujarativangi.model.object;

import java.io.Serializable;

public class App implements Serializable {

    String id = "";
    String packagename = "";
    String imageurl = "";
    String playstoreurl = "";
    int ViewType = 1;

    public String getId() {
        return id;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getPlaystoreurl() {
        return playstoreurl;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
