/*
 * Models the reply of PaymentService.payParking: a charge with its currency, amount, type and
 * payment method id, plus a nested ExtraData object of card and transaction details. Gson fills
 * the private fields by reflection from the key in each @SerializedName, so the getters and
 * setters are not what parsing goes through, and renaming them leaves parsing unchanged. No value
 * is checked or converted here, and every field, all being reference types, stays null when its
 * key is missing from the reply.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOk {

    /**
     * The same key appears again inside ExtraData; the two are separate fields, each read from its
     * own JSON object.
     */
    @Expose
    @SerializedName("charge_id")
    private String chargeId;
    /**
     * Plain text as sent; no check limits it to a set of codes.
     */
    @Expose
    @SerializedName("currency")
    private String currency;
    /**
     * A String even for a numeric value: Gson's string adapter keeps the number's text, so 1500 in
     * the reply reads as "1500", and any arithmetic needs an explicit parse.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    /**
     * Null when extra_data is absent, so callers must check it before using the ExtraData getters.
     */
    @Expose
    @SerializedName("extra_data")
    private ExtraData extraData;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Boxed Integer, so a missing payment_method_id gives null rather than 0.
     */
    @Expose
    @SerializedName("payment_method_id")
    private Integer paymentMethodId;

    /**
     *
     * @return
     * The chargeId
     */
    public String getChargeId() {
        return chargeId;
    }

    /**
     *
     * @param chargeId
     * The charge_id
     */
    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    /**
     *
     * @return
     * The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     *
     * @param currency
     * The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     *
     * @return
     * The amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     *
     * @param amount
     * The amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     *
     * @return
     * The extraData
     */
    public ExtraData getExtraData() {
        // Returns the same nested instance Gson built, so changes made through its setters show in
        // this PaymentOk.
        return extraData;
    }

    /**
     *
     * @param extraData
     * The extra_data
     */
    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     *
     * @return
     * The paymentMethodId
     */
    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     *
     * @param paymentMethodId
     * The payment_method_id
     */
    public void setPaymentMethodId(Integer paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public class ExtraData {

        @Expose
        @SerializedName("authorizationCode")
        private String authorizationCode;
        /**
         * Kept as a String, so a value such as "0042" keeps its leading zeros.
         */
        @Expose
        @SerializedName("last4CardDigits")
        private String last4CardDigits;
        @Expose
        @SerializedName("buy_order")
        private String buyOrder;
        @Expose
        @SerializedName("charge_id")
        private String chargeId;
        @Expose
        @SerializedName("creditCardType")
        private String creditCardType;
        /**
         * Kept as text, so a numeric code such as 0 reads as "0"; compare it with equals, not ==.
         */
        @Expose
        @SerializedName("responseCode")
        private String responseCode;
        @Expose
        @SerializedName("action")
        private String action;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        /**
         * Separate from PaymentOk's own type field; each is read from its own level of the JSON.
         */
        @Expose
        @SerializedName("type")
        private String type;

        /**
         *
         * @return
         * The authorizationCode
         */
        public String getAuthorizationCode() {
            return authorizationCode;
        }

        /**
         *
         * @param authorizationCode
         * The authorizationCode
         */
        public void setAuthorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
        }

        /**
         *
         * @return
         * The last4CardDigits
         */
        public String getLast4CardDigits() {
            return last4CardDigits;
        }

        /**
         *
         * @param last4CardDigits
         * The last4CardDigits
         */
        public void setLast4CardDigits(String last4CardDigits) {
            this.last4CardDigits = last4CardDigits;
        }

        /**
         *
         * @return
         * The buyOrder
         */
        public String getBuyOrder() {
            return buyOrder;
        }

        /**
         *
         * @param buyOrder
         * The buy_order
         */
        public void setBuyOrder(String buyOrder) {
            this.buyOrder = buyOrder;
        }

        /**
         *
         * @return
         * The chargeId
         */
        public String getChargeId() {
            return chargeId;
        }

        /**
         *
         * @param chargeId
         * The charge_id
         */
        public void setChargeId(String chargeId) {
            this.chargeId = chargeId;
        }

        /**
         *
         * @return
         * The creditCardType
         */
        public String getCreditCardType() {
            return creditCardType;
        }

        /**
         *
         * @param creditCardType
         * The creditCardType
         */
        public void setCreditCardType(String creditCardType) {
            this.creditCardType = creditCardType;
        }

        /**
         *
         * @return
         * The responseCode
         */
        public String getResponseCode() {
            return responseCode;
        }

        /**
         *
         * @param responseCode
         * The responseCode
         */
        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        /**
         *
         * @return
         * The action
         */
        public String getAction() {
            return action;
        }

        /**
         *
         * @param action
         * The action
         */
        public void setAction(String action) {
            this.action = action;
        }

        /**
         *
         * @return
         * The transactionId
         */
        public String getTransactionId() {
            return transactionId;
        }

        /**
         *
         * @param transactionId
         * The transactionId
         */
        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        /**
         *
         * @return
         * The type
         */
        public String getType() {
            return type;
        }

        /**
         *
         * @param type
         * The type
         */
        public void setType(String type) {
            this.type = type;
        }

    }

}
