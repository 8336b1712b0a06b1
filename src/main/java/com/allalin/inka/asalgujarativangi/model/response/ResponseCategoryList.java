/*
 * Holds a parsed category-list reply: a settings block with the success flag, and the categories,
 * which start as an empty list rather than null.
 */
package com.allalin.inka.asalgujarativangi.model.response;

import com.allalin.inka.asalgujarativangi.model.object.Category;

import java.util.ArrayList;
import java.util.List;

public class ResponseCategoryList {

    Settings settings = new Settings();
    List<Category> data = new ArrayList<>();

    // The reply's settings: whether the API could answer
    public static class Settings {
        /**
         * Defaults to false, so a Settings that is never filled in reads as a failure.
         */
        boolean success;

        public boolean isSuccess() {
            return success;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public List<Category> getData() {
        return data;
    }
}
