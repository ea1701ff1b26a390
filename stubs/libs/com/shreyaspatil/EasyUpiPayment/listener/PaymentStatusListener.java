// Stand-in for com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener (the EasyUpiPayment
// library, which no registry serves: UPI payment apps are not rebuilt here): hears how a UPI
// payment ended.
package com.shreyaspatil.EasyUpiPayment.listener;

import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public interface PaymentStatusListener {

    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionSuccess();

    void onTransactionSubmitted();

    void onTransactionFailed();

    void onTransactionCancelled();

    void onAppNotFound();
}
