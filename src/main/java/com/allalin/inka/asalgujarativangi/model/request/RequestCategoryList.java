/*
 * Carries the fields of a list request to the API. The action, app version and device id are fixed
 * when the object is built from a Context, and paging and filter values are set afterwards as
 * strings. Subclasses pass their own action to the protected constructor, and some of them add one
 * field of their own.
 */
package com.allalin.inka.asalgujarativangi.model.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class RequestCategoryList {

    /**
     * Each field starts as "", so a field that is never set reads as empty rather than null.
     */
    String action = "";
    String appversion = "";
    String deviceid = "";
    String skip = "";
    String limit = "";
    String tags = "";
    String israndom = "";

    public RequestCategoryList(Context ctx) {
        this(ctx, "categorylist");
    }

    // The other requests carry the same fields under their own action
    protected RequestCategoryList(Context ctx, String action) {
        this.action = action;
        try {
            // If the package can't be found, the exception is swallowed and appversion keeps its
            // "" default.
            appversion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // ANDROID_ID can come back null, and in that case deviceid stays "".
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            deviceid = androidId;
        }
    }

    public String getAction() {
        return action;
    }

    public String getAppversion() {
        return appversion;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIsrandom() {
        return israndom;
    }

    public void setIsrandom(String israndom) {
        this.israndom = israndom;
    }
}
