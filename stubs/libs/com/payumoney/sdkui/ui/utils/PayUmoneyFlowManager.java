// Stand-in for com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager (the PayUmoney SDK, which no
// registry serves: a payment provider is not rebuilt here): starts the payment screen for a
// result, which the activity's onActivityResult receives under REQUEST_CODE_PAYMENT.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /**
     * The style and the result-screen choice shape the provider's screens; the stand-in screen
     * shows none.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
            int style, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class)
                .putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
