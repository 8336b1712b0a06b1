/*
 * Posts this device's push token to the API so the device gets registered. It uses a Volley form
 * request that is sent once and carries the app version and device id read into a
 * RequestCategoryList. The Context given to the constructor supplies both those values and the
 * request queue.
 */
package com.allalin.inka.asalgujarativangi.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allalin.inka.asalgujarativangi.activity.BaseActivity;
import com.allalin.inka.asalgujarativangi.model.request.RequestCategoryList;

import java.util.HashMap;
import java.util.Map;

public class SendGCMToServer {
    Context ctx;

    public SendGCMToServer(Context ctx) {
        this.ctx = ctx;
    }

    // Registers this device's push token with the API
    public void sendRegistrationToServer(final String token) {
        // appversion and deviceid, filled from the Context as in every request
        final RequestCategoryList mRequest = new RequestCategoryList(ctx);
        RequestQueue queue = BaseActivity.getRequestQueue(ctx);
        // The request goes to APIURL as it stands now. The reply and any error are not acted on.
        StringRequest myReq = new StringRequest(Request.Method.POST, Constants.APIURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the body, so these go out as form fields;
                // the action here is registerdevice, not the categorylist action that mRequest
                // holds.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.ACTION, "registerdevice");
                params.put(Constants.APP_VERSION, mRequest.getAppversion());
                params.put(Constants.DEVICE_ID, mRequest.getDeviceid());
                params.put(Constants.TOKEN, token);
                return params;
            }
        };
        // A 10 second timeout with zero retries, so each call makes one attempt.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Not cached, so every call reaches the server.
        myReq.setShouldCache(false);
        queue.add(myReq);
    }
}
