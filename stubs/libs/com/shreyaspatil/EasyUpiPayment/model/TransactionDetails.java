// Stand-in for com.shreyaspatil.EasyUpiPayment.model.TransactionDetails (the EasyUpiPayment
// library, which no registry serves): what a UPI app reported of a payment.
package com.shreyaspatil.EasyUpiPayment.model;

public class TransactionDetails {

    private final String transactionId;
    private final String transactionRefId;
    private final String status;
    private final String amount;

    public TransactionDetails(String transactionId, String transactionRefId, String status, String amount) {
        this.transactionId = transactionId;
        this.transactionRefId = transactionRefId;
        this.status = status;
        this.amount = amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionRefId() {
        return transactionRefId;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', transactionRefId='" + transactionRefId
                + "', status='" + status + "', amount='" + amount + "'}";
    }
}
