// Stand-in for com.payumoney.core.PayUmoneySdkInitializer (the PayUmoney SDK, which no registry
// serves: a payment provider is not rebuilt here): the parameters of a payment.
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {

        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        /**
         * The parameters by name: key, merchantId, txnid, amount, productInfo, firstName, email,
         * phone, surl, furl, udf1 to udf10, hash.
         */
        public HashMap<String, String> getParams() {
            return params;
        }

        public static class Builder {

            private final HashMap<String, String> params = new HashMap<>();

            public Builder setAmount(String amount) {
                params.put("amount", amount);
                return this;
            }

            public Builder setTxnId(String txnId) {
                params.put("txnid", txnId);
                return this;
            }

            public Builder setPhone(String phone) {
                params.put("phone", phone);
                return this;
            }

            public Builder setProductName(String productName) {
                params.put("productInfo", productName);
                return this;
            }

            public Builder setFirstName(String firstName) {
                params.put("firstName", firstName);
                return this;
            }

            public Builder setEmail(String email) {
                params.put("email", email);
                return this;
            }

            public Builder setsUrl(String successUrl) {
                params.put("surl", successUrl);
                return this;
            }

            public Builder setfUrl(String failureUrl) {
                params.put("furl", failureUrl);
                return this;
            }

            public Builder setUdf1(String udf) {
                params.put("udf1", udf);
                return this;
            }

            public Builder setUdf2(String udf) {
                params.put("udf2", udf);
                return this;
            }

            public Builder setUdf3(String udf) {
                params.put("udf3", udf);
                return this;
            }

            public Builder setUdf4(String udf) {
                params.put("udf4", udf);
                return this;
            }

            public Builder setUdf5(String udf) {
                params.put("udf5", udf);
                return this;
            }

            public Builder setUdf6(String udf) {
                params.put("udf6", udf);
                return this;
            }

            public Builder setUdf7(String udf) {
                params.put("udf7", udf);
                return this;
            }

            public Builder setUdf8(String udf) {
                params.put("udf8", udf);
                return this;
            }

            public Builder setUdf9(String udf) {
                params.put("udf9", udf);
                return this;
            }

            public Builder setUdf10(String udf) {
                params.put("udf10", udf);
                return this;
            }

            /**
             * The provider's test or live environment; there is neither here.
             */
            public Builder setIsDebug(boolean isDebug) {
                return this;
            }

            public Builder setKey(String key) {
                params.put("key", key);
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                params.put("merchantId", merchantId);
                return this;
            }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
