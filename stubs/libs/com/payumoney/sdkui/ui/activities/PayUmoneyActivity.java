// Stand-in for the PayUmoney SDK's payment screen (the SDK is not served, and a payment provider is
// not rebuilt here). No payment can be made on this host, so it answers at once RESULT_CANCELED.
// Only a test may make it answer paid, by setting paidPayuMoneyId from the package
// com.payumoney.sdkui.ui.activities: it then answers RESULT_OK with a SUCCESSFUL TransactionResponse
// for the payment's txnid, amount and hash.
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PayUmoneyActivity extends Activity {

    public static final String EXTRA_PARAMS = "payment_params";

    /** Set by tests alone: when not null, the payment is answered paid under this PayUmoney id. */
    static String paidPayuMoneyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidPayuMoneyId == null) {
            setResult(RESULT_CANCELED);
        } else {
            @SuppressWarnings("unchecked")
            Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
            try {
                JSONObject result = new JSONObject()
                        .put("status", "success")
                        .put("payuMoneyId", paidPayuMoneyId)
                        .put("txnid", params.get("txnid"))
                        .put("amount", params.get("amount"))
                        .put("hash", params.get("hash"))
                        .put("cardnum", "")
                        .put("bank_ref_num", "");
                String response = new JSONObject().put("result", result).toString();
                setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                        new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL, response)));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
