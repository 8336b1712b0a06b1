/*
 * Holds one category as read from the API: id, name, image address and a recipe count kept as a
 * string (the tests expect "2" and "0"), each "" until set, plus a settable view type starting at
 * 1.
 */
package com.allalin.inka.asalgujarativangi.model.object;

import java.io.Serializable;

public class Category implements Serializable {

    String id = "";
    String name = "";
    String count = "";
    String imageurl = "";
    int ViewType = 1;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
