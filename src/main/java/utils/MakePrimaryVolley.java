package utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppController;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request that makes a map address the customer's primary one on the server: POST
 * SET_PRIMARY_ADDRESS {"address_id": id} with the stored token. DatabaseHelper.makeMapAddressPrimary
 * marks the local row itself before it sends this, so the answer is not read.
 */
public class MakePrimaryVolley {

    Context context;
    String address_id;
    String token;

    public MakePrimaryVolley(Context context, String address_id) {
        this.context = context;
        this.address_id = address_id;
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
    }

    public void create_request() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("address_id", address_id);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.SET_PRIMARY_ADDRESS, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
