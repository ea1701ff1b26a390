// Stand-in for com.shreyaspatil.EasyUpiPayment.EasyUpiPayment (the EasyUpiPayment library, which
// no registry serves: UPI payment apps are not rebuilt here). No payment can be made on this host,
// so startPayment() answers the listener that the payment was cancelled. Only a test may make it
// answer paid, by setting paid from the package com.shreyaspatil.EasyUpiPayment.
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public final class EasyUpiPayment {

    /** Set by tests alone: when true, startPayment() answers that the payment succeeded. */
    static boolean paid;

    private final String transactionId;
    private final String transactionRefId;
    private final String amount;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder builder) {
        transactionId = builder.transactionId;
        transactionRefId = builder.transactionRefId;
        amount = builder.amount;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the listener on the main thread.
     */
    public void startPayment() {
        final boolean success = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onTransactionCompleted(new TransactionDetails(transactionId, transactionRefId, "SUCCESS", amount));
                    listener.onTransactionSuccess();
                } else {
                    listener.onTransactionCancelled();
                }
            }
        });
    }

    public static final class Builder {

        private String transactionId;
        private String transactionRefId;
        private String amount;

        /**
         * The activity would start the UPI app; there is none here.
         */
        public Builder with(Activity activity) {
            return this;
        }

        /**
         * The payee's UPI address; no UPI app receives it here.
         */
        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        /**
         * The payee's name; no UPI app shows it here.
         */
        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        /**
         * The note a UPI app would show; there is none here.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
