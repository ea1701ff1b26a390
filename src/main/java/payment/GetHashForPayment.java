/*
 * Asks the backend for payment-gateway data over Volley: an order id for Razorpay, a hash and
 * merchant fields for PayU, and a check of a Razorpay signature. Each public method delegates to a
 * private one that builds a JSON body, queues a JsonObjectRequest on the shared AppController
 * queue and returns a result object at once; that object is filled in later by the request's
 * listeners. parseNetworkResponse copies the HTTP status into a field before the success listener
 * runs, and the listener reads it back to decide whether to fill the object. Backend calls send
 * the stored token as a JWT header, while the order call uses Basic auth from the given key pair.
 */
package payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import app.AppController;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;
import utils.AppConstants;

public class GetHashForPayment implements GetPaymentData {
    /**
     * Read once when the object is built, so a token saved to myPrefs afterwards is not seen by
     * this instance.
     */
    SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    String token = prefs.getString("token","");
    /**
     * Shared by the order and hash requests; each request's parseNetworkResponse writes it on the
     * network thread before Volley delivers onResponse, which checks it for 200.
     */
    int responseCode;
    /**
     * Same role as responseCode, but used only by the signature check.
     */
    int signatureResponseCode;
    Context context;
    public GetHashForPayment(Context context) {
    this.context= context;
    }

    @Override
    public PayuHashResponse getPayUPaymentHash(String amount, String phone, String email) {
        return getPayuPaymentHash(amount,phone);
    }

    @Override
    public RazorpayHashResponse getRazpayPaymentHash(String key_id, String secret_key, String name, String amount, String emailId, String contact) {
        return getRazorpayPaymentHash(key_id,secret_key,name,amount,emailId,contact);
    }

    @Override
    public RazorpaySignatureVerification verifyRazorpaySignature(String signature, String paymentId, String orderId) {
        return verifyRazorpaySignatureMethod(signature,paymentId,orderId);
    }

    private RazorpaySignatureVerification verifyRazorpaySignatureMethod(String signature, String paymentId, String orderId) {
        Log.i("PayVerificationCalled","RazorpayPaymentVerification");
        RazorpaySignatureVerification verificationResponse = new RazorpaySignatureVerification();
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("signature",signature);
            jsonObject.put("order_id",orderId);
            jsonObject.put("payment_id",paymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.RAZORPAY_SIGNATURE_CERIFICATION, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              // Only a 200 marks the signature verified; any other success code leaves verified as
              // it was, with status already set in parseNetworkResponse.
              if(signatureResponseCode == 200){
                  verificationResponse.setStatus(200);
                  verificationResponse.setVerified(true);
              }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // Any Volley error is recorded as status 400 and not verified, whatever HTTP code
              // actually came back.
              if(error != null){
                  verificationResponse.setStatus(400);
                  verificationResponse.setVerified(false);
              }
            }
        }){
            @Override
             protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
               // Runs on the network thread before onResponse, which is why onResponse can compare
               // signatureResponseCode.
               signatureResponseCode = response.statusCode;
               verificationResponse.setStatus(signatureResponseCode);
               return super.parseNetworkResponse(response);
            }

            @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String,String> params = new HashMap<>();
            params.put("Authorization","JWT "+ token);
            return params;
          }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);

        // Returned before the request completes; status and verified show up on this object only
        // once a listener has run.
        return verificationResponse;
    }


    private RazorpayHashResponse getRazorpayPaymentHash(String key_id, String secret_key,
                                                        String name, String amount, String emailId, String contact){
        RazorpayHashResponse hashResponse = new RazorpayHashResponse();
        // Non-numeric text throws NumberFormatException here, before any request is queued.
        double convert_amount = Double.parseDouble(amount);
        // Converts to hundredths of the currency unit: an amount of "250.5" gives 25050.0, rounded
        // to 25050 and sent as the string "25050".
        double get_amount = convert_amount*100;
        // Rounding instead of a plain cast keeps a product that floating-point error puts just
        // below a whole number from losing one unit.
        int get_double_val_in_int = (int) Math.round(get_amount);

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("amount",String.valueOf(get_double_val_in_int));
            jsonObject.put("currency","INR");
            jsonObject.put("payment_capture",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.GET_RAZORPAY_ORDERID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            // Fields are filled only when the parsed status was 200; any other success code leaves
            // status at its default of 0.
            if(responseCode == 200 && response != null){
                try {
                    hashResponse.setMerchantname(name);
                    // A missing id throws JSONException, caught below, leaving the merchant name
                    // set but no order id, contact, email or 200 status.
                    hashResponse.setOrderId(response.getString("id"));
                    hashResponse.setGuestContact(contact);
                    hashResponse.setGuestEmail(emailId);
                    hashResponse.setStatus(200);
                    // server_type tells the caller which environment, test or prod, the debug flag
                    // selected.
                    if(AppConstants.payu_isdebug) {
                        hashResponse.setServer_type("test");
                    } else {
                        hashResponse.setServer_type("prod");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors with no HTTP response, such as a timeout or no connection, leave status
                // unchanged.
                if(error != null && error.networkResponse != null){
                 hashResponse.setStatus(error.networkResponse.statusCode);
                }
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                responseCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

         @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
        // Basic auth built from key_id:secret_key; NO_WRAP stops Base64 from inserting a line
        // break, which would corrupt the header value.
        String creds = String.format("%s:%s",key_id,secret_key);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        Map<String,String> params = new HashMap<>();
        params.put("Authorization",auth);
       return params;
    }

        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);
        return hashResponse;
    }

    private PayuHashResponse getPayuPaymentHash(String amount, String phone){
        PayuHashResponse hashResponse = new PayuHashResponse();
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("amt",String.valueOf(amount));
            jsonObject.put("info",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,ApiUrls.GET_PAYU_HASH, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
             // Same status gate as the order request; a missing key throws JSONException partway
             // through and skips setStatus(200).
             if(responseCode == 200 && response != null){
                 try {
                     hashResponse.setHash(response.getString("hash"));
                     hashResponse.setTransactionId(response.getString("txnid"));
                     hashResponse.setPhone(response.getString("phone"));
                     hashResponse.setFirstname(response.getString("firstname"));
                     hashResponse.setEmail(response.getString("email"));
                     hashResponse.setMerchantId(response.getString("merchantid"));
                     hashResponse.setMerchantKey(response.getString("merchantkey"));
                     // Success and failure URLs are fixed test-environment addresses rather than
                     // values from the response.
                     hashResponse.setSuccessUrl("https://test.payumoney.com/mobileapp/payumoney/success.php");
                     hashResponse.setFailureUrl("https://test.payumoney.com/mobileapp/payumoney/failure.php");
                     hashResponse.setStatus(200);


                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
           if(error != null && error.networkResponse != null){
               hashResponse.setStatus(error.networkResponse.statusCode);
           }
            }
        }){
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        responseCode = response.statusCode;
        return super.parseNetworkResponse(response);
        }

        @Override
       public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<>();
        params.put("Authorization","JWT "+ token);
           return params;
        }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest);
        // As with the other requests, the caller receives the object before the backend has
        // answered.
        return hashResponse;
    }
}
